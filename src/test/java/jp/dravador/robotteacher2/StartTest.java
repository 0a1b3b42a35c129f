package jp.dravador.robotteacher2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashLoadsTheProjectAndHandsOverToMainActivity() {
		MainActivity main = AppStart.launch();
		assertNotNull(main.findViewById(R.id.robot_tab));
		assertTrue(new File(main.getFilesDir(), "Setting.xml").exists() || App.getSetting() != null);
	}
}
