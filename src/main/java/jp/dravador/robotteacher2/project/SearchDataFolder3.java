/*
 * Holds a class-name string filter, saved as an optional XML attribute, in which the empty string
 * means unset; isChanged compares the names by string equality.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class SearchDataFolder3 {
	@Attribute(name = "ClassName", required = false)
	public String className = "";

	public SearchDataFolder3() {
	}

	
	public boolean isFilterEmpty() {
		return (className.isEmpty());
	}

	// フィルタ未設定にします。
	public void setFilterEmpty() {
		className = "";
	}

	public void copyFrom(SearchDataFolder3 sdf3) {
		this.className = sdf3.className;
	}
	
	public boolean isChanged(SearchDataFolder3 sdf3) {
		return (!className.equals(sdf3.className)? true: false);
	}
}
