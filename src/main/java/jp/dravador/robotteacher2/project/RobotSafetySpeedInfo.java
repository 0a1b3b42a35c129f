/*
 * Holds one string and one int that Simple XML writes as required attributes, so reading XML that
 * lacks either one fails; cloneRobotSafetySpeedInfo builds a new instance and fills it through
 * copyFrom.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * ロボット安全速度設定をカプセル化するクラスです。
 */
@Root
public class RobotSafetySpeedInfo {
	@Attribute
	public String sDummy = "";
	
	@Attribute
	public int nDummy = 0;


	/**
	 * このインスタンスの複製したものを返します。
	 * 
	 * @return		複製
	 */
	public RobotSafetySpeedInfo cloneRobotSafetySpeedInfo() {
		RobotSafetySpeedInfo sfsp = new RobotSafetySpeedInfo();
		
		sfsp.copyFrom(this);

		return sfsp;
	}
	
	
	/**
	 * 引数のインスタンスの内容を自インスタンスにコピーします。
	 * 
	 * @param sfsp		コピー元
	 */
	public void copyFrom(RobotSafetySpeedInfo sfsp) {
		sDummy = sfsp.sDummy;
		nDummy = sfsp.nDummy;
	}
}
