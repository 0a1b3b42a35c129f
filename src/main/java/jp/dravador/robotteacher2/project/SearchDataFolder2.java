/*
 * Holds two int filters in which zero means unset, so the filter counts as empty only when both
 * are zero; copyFrom and isChanged cover both fields.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class SearchDataFolder2 {
	@Attribute(name = "WorkPieceNo", required = false)
	public int workpieceNo = 0;
	/**
	 * This field has no Simple XML annotation, so unlike workpieceNo it is not read from or
	 * written to XML.
	 */
	public int programType = 0;				// 0:All、1:Motion、2:Main、3:sub

	public SearchDataFolder2() {
	}

	public boolean isFilterEmpty() {
		return (workpieceNo == 0 && programType == 0);
	}

	// フィルタ未設定にします。
	public void setFilterEmpty() {
		workpieceNo = 0;
		programType = 0;
	}

	public void copyFrom(SearchDataFolder2 sdf2) {
		this.workpieceNo = sdf2.workpieceNo;
		this.programType = sdf2.programType;
	}
	
	public boolean isChanged(SearchDataFolder2 sdf2) {
		return (workpieceNo != sdf2.workpieceNo || programType != sdf2.programType? true: false);
	}
}
