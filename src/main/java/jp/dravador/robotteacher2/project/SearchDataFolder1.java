/*
 * Holds one int filter, saved as an optional XML attribute, where zero means no filter; copyFrom
 * and isChanged copy and compare that value between instances.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class SearchDataFolder1 {
	@Attribute(name = "Temp", required = false)
	public int temp = 0;

	public SearchDataFolder1() {
	}

	public boolean isFilterEmpty() {
		return (temp == 0);
	}

	// フィルタ未設定にします。
	public void setFilterEmpty() {
		temp = 0;
	}
	
	public void copyFrom(SearchDataFolder1 sdf1) {
		this.temp = sdf1.temp;
	}
	
	public boolean isChanged(SearchDataFolder1 sdf1) {
		return (temp != sdf1.temp? true: false);
	}
}
