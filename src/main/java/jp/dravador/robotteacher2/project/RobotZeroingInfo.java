/*
 * Holds one string and one int that Simple XML writes as required attributes, so reading XML
 * missing either fails; cloneRobotZeroingInfo builds a new instance and fills it through copyFrom.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * ロボットゼロイング設定をカプセル化するクラスです。
 */
@Root
public class RobotZeroingInfo {
	@Attribute
	public String sDummy = "";
	
	@Attribute
	public int nDummy = 0;


	/**
	 * このインスタンスの複製したものを返します。
	 * 
	 * @return		複製
	 */
	public RobotZeroingInfo cloneRobotZeroingInfo() {
		RobotZeroingInfo zrgi = new RobotZeroingInfo();
		
		zrgi.copyFrom(this);

		return zrgi;
	}
	
	
	/**
	 * 引数のインスタンスの内容を自インスタンスにコピーします。
	 * 
	 * @param zrgi		コピー元
	 */
	public void copyFrom(RobotZeroingInfo zrgi) {
		sDummy = zrgi.sDummy;
		nDummy = zrgi.nDummy;
	}
}
