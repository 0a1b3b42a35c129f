/*
 * Contract for a link to a robot: open it with robot and global settings, pass commands through
 * sendRecvCmd, then close; prefix and simulate mode are set separately.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.RobotInfo;

public interface IRobotPort {
	public void setPrefix(String prefix);
	public void setSimulateMode(boolean bSimulate);
	public String getConnectInfo(RobotInfo rInfo, CommSetting globalSetting);
	public boolean open(RobotInfo rInfo, CommSetting globalSetting)  throws Exception;
	public void close();
	public void sendRecvCmd(RobotCmdBase cmd) throws Exception;
}
