/*
 * Checks the robot error-log, troubleshooting and operational-information screens against a
 * RobotController the test runs locally. connected launches the app and links it to that
 * controller, and openErrorLog then walks Setting, Select 1 and the error-log button and confirms
 * its dialog. Refresh and Get start background exchanges, so tests poll with AppStart.waitFor, for
 * App.mButtonEnableFlag, a filled text or an alert, before asserting. controller.received() holds
 * the request lines the app sent and proves which request went out. The troubleshooting test
 * writes a CSV page table and a PDF into the app's troubleshoot directory before it connects.
 */
package jp.dravador.robotteacher2;

import static jp.dravador.robotteacher2.SettingExternalToolTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RobotController;

/**
 * Setting tab -> Select 1 -> robot error log and robot operational information: the
 * RCC link through the androidRCC library stand-in to the controller stand-in's RCC port.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRobotLogTest {
	/**
	 * Set by connected and stopped after each test, so no controller outlives its test.
	 */
	private RobotController controller;

	@After
	public void stopController() {
		if (controller != null) {
			controller.stop();
		}
	}

	@Test
	public void systemAndApplicationLogsComeOverTheLinkWithPaging() throws Exception {
		MainActivity main = connected();
		// The loop count sets how many error entries the controller holds; the paging asserts
		// below expect exactly two pages from them.
		for (int i = 0; i < 3600; i++) {
			controller.setError(1001); // enough log lines for a second page
		}
		openErrorLog(main);
		refresh(main);
		// Refresh saves the system log to err_system.txt in the default error-log directory;
		// together with the "save /elog" request this shows the log came over the link.
		File system = new File(App.Directories.getDefaultErrLogsDirectory(), "err_system.txt");
		assertTrue(system.exists());
		assertTrue(controller.received().contains("save /elog"));
		TextView log = (TextView) main.findViewById(R.id.err_log_text);
		// Page 1 starts with the .ERRLOG header and page 2 ends with .END, so the two pages are
		// consecutive slices of one file.
		assertTrue(log.getText().toString().startsWith(".ERRLOG"));
		assertEquals("1 / 2", text(main, R.id.current_page_text));
		click(main, R.id.next_page_button);
		assertEquals("2 / 2", text(main, R.id.current_page_text));
		assertTrue(log.getText().toString().endsWith(".END"));
		// On the last page the next-page button is disabled.
		assertFalse(main.findViewById(R.id.next_page_button).isEnabled());

		// The application tab issues its own request ("save /s") and file, and shows its whole
		// list on one page, so the page bar is GONE.
		click(main, R.id.appli_err_tab_button);
		refresh(main);
		assertTrue(new File(App.Directories.getDefaultErrLogsDirectory(), "err_appli.txt").exists());
		assertTrue(controller.received().contains("save /s"));
		// newest first, numbered, the code shown with its text
		assertTrue(log.getText().toString().startsWith(" 01 - "));
		assertTrue(log.getText().toString().contains(" 1001 : "));
		assertEquals(View.GONE, main.findViewById(R.id.page_feed_view).getVisibility());
	}

	@Test
	public void troubleshootingOpensThePdfPageOfTheCode() throws Exception {
		File dir = App.Directories.getTroubleShootDirectory();
		// only the English column names a page the 3-page PDF has
		write(new File(dir, "trouble_shoot_f.csv"), "code,ja,en,zh_CN,zh_TW,ko\n4023,9,2,9,9,9\n");
		write(new File(dir, "trouble_shoot_en_f.pdf"), pdf(3));
		MainActivity main = connected();
		openErrorLog(main);
		((EditText) main.findViewById(R.id.error_code_edit)).setText("4023");
		click(main, R.id.troubleshooting_disp_button);
		assertEquals(View.VISIBLE, main.findViewById(R.id.troubleshooting_view).getVisibility());
		// After the page is shown, the progress view is INVISIBLE and no alert appears under the
		// troubleshoot title.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.pdf_progress_view).getVisibility());
		assertNull(AppStart.alert(main, R.string.robot_operational_disp_trouble_shoot));

		// a code the page table doesn't hold
		((EditText) main.findViewById(R.id.error_code_edit)).setText("9999");
		// 9999 is not in the CSV, so the app answers with the not-displayed alert instead of a
		// page.
		click(main, R.id.troubleshooting_disp_button);
		assertEquals(main.getString(R.string.msg_alert_troubleshoot_error_code_not_display),
				AppStart.message(AppStart.alert(main, R.string.robot_operational_disp_trouble_shoot)));
	}

	@Test
	public void operationalInformationComesOverTheLink() {
		MainActivity main = connected();
		click(main, R.id.tab_setting);
		click(main, R.id.select1_button);
		click(main, R.id.robot_operational_information_button);
		click(main, R.id.operational_information_get_button);
		// Get asks for confirmation in a dialog titled with the operational-information string;
		// pressing positive sends the request.
		AppStart.press(AppStart.alert(main, R.string.robot_operational_information), DialogInterface.BUTTON_POSITIVE);
		final TextView info = (TextView) main.findViewById(R.id.operational_info_text);
		// The reply arrives on a background exchange, so the test waits until the text view is
		// filled before checking it.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.getText().length() > 0;
			}
		});
		assertTrue(controller.received().contains("type zmopeinfo(5,1)"));
		assertTrue(info.getText().toString().contains("150.000")); // servo-on count
	}

	@Test
	public void aLinkThatFailsShowsTheAppsMessage() throws IOException {
		MainActivity main = connected();
		// Port 0 lets the OS pick a free loopback port; its number becomes the app's RCC port
		// before the log screen opens.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		App.getSetting().getSetting().rccPort = free.getLocalPort();
		free.close(); // nothing listens there now
		openErrorLog(main);
		// A plain click rather than refresh(), because refresh waits on the button flag while this
		// test waits for the failure alert.
		AppStart.click(main.findViewById(R.id.log_refresh_button));
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStart.alert(App.getMainActivity(), R.string.robot_err_log_system) != null;
			}
		});
		String msg = AppStart.message(AppStart.alert(main, R.string.robot_err_log_system));
		// The first argument prints the whole message if it doesn't start with the
		// constructor-exception text.
		assertTrue(msg, msg.startsWith(main.getString(R.string.msg_alert_failed_to_rcc_constructor_exception)));
		// After the failure the refresh button is enabled again, so the user can retry.
		assertTrue(main.findViewById(R.id.log_refresh_button).isEnabled());
	}

	// ---- helpers ----

	private MainActivity connected() {
		MainActivity main = AppStart.launchReady();
		controller = AppStart.connect(main);
		return main;
	}

	private static void openErrorLog(MainActivity main) {
		click(main, R.id.tab_setting);
		click(main, R.id.select1_button);
		click(main, R.id.robot_error_log_view_button);
		// The error-log view button first asks in a dialog; only after the positive press, the
		// pending transactions and idling do the log screen's views exist for the assertNotNull.
		AppStart.press(AppStart.alert(main, R.string.robot_error_log_view), DialogInterface.BUTTON_POSITIVE);
		main.getFragmentManager().executePendingTransactions();
		AppStart.idle();
		assertNotNull(main.findViewById(R.id.log_refresh_button));
	}

	/** Presses refresh and waits until the progress dialog is gone again. */
	private static void refresh(MainActivity main) {
		final View button = main.findViewById(R.id.log_refresh_button);
		AppStart.click(button);
		// waitFor polls until App.mButtonEnableFlag is true.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.mButtonEnableFlag;
			}
		});
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void write(File f, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// ISO_8859_1 writes each char as one byte, so the ASCII CSV and PDF text reach the
			// file unchanged.
			out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	/** A small PDF of n empty pages. */
	private static String pdf(int pages) {
		// Object 1 is the catalog and object 2 the page tree with /Count n; pages follow as
		// objects 3 to n + 2, each naming 2 as parent. For n = 3 they are objects 3, 4 and 5.
		StringBuilder sb = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
		sb.append("2 0 obj << /Type /Pages /Count ").append(pages).append(" >> endobj\n");
		for (int i = 0; i < pages; i++) {
			sb.append(i + 3).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
		}
		return sb.append("%%EOF\n").toString();
	}
}
