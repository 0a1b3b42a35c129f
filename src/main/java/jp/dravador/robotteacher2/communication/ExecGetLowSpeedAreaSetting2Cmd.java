/*
 * Reads one low-speed area of a robot, chosen by area number, into a SettingLowSpeedArea that is
 * filled in place. The reply carries seven floats that are cast to ints, followed by an int unit
 * code and the end marker. The simulated data is computed from areaNo, so different areas give
 * different values.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingLowSpeedArea;

public class ExecGetLowSpeedAreaSetting2Cmd extends SingleWriteCmdBase {
	// コマンド
	private static final String COMMAND = "1024";
	// コマンドクラス名
	private static final String COMMAND_CLASS_NAME = "ExecGetLowSpeedAreaSetting2Cmd";

	public int nRobotNo;  // ロボット番号
	public int areaNo;  // 領域番号
	public SettingLowSpeedArea lowSpeedArea;  // 低速領域範囲

	public ExecGetLowSpeedAreaSetting2Cmd(){
		nRobotNo = 0;
		// Area numbers default to 1, while the robot number defaults to 0.
		areaNo = 1;
		lowSpeedArea = new SettingLowSpeedArea();
	}

	public ExecGetLowSpeedAreaSetting2Cmd(long transaction){
		super(transaction);
		nRobotNo = 0;
		areaNo = 1;
		lowSpeedArea = new SettingLowSpeedArea();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if( src instanceof ExecGetLowSpeedAreaSetting2Cmd ) {
			ExecGetLowSpeedAreaSetting2Cmd castedSrc = (ExecGetLowSpeedAreaSetting2Cmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.areaNo = castedSrc.areaNo;
			// Copies into this command's own SettingLowSpeedArea instead of taking over the
			// source's object.
			this.lowSpeedArea.copyFrom(castedSrc.lowSpeedArea);
		}
	}

	@Override
	public RobotPacket createRequest() {
		// Wire order: command code, robot number, area number, end marker.
		RobotPacket packet = new RobotPacket();

		// コマンド
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(this.nRobotNo);
		// 領域番号
		packet.putInt(this.areaNo);
		// EOF
		packet.putString( "1234" );

		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		String strWork = packet.getString();
		if( strWork.contentEquals( COMMAND ) ) {
			setResult(packet.getInt());
			if( isSucceeded() ){
				// The order is X and Y minimums, X and Y maximums, speed, then Z minimum and
				// maximum. Each float cast to int truncates toward zero, so 12.9 becomes 12 and
				// -3.7 becomes -3.
				this.lowSpeedArea.xMin = (int)packet.getFloat();
				this.lowSpeedArea.yMin = (int)packet.getFloat();
				this.lowSpeedArea.xMax = (int)packet.getFloat();
				this.lowSpeedArea.yMax = (int)packet.getFloat();
				this.lowSpeedArea.speed = (int)packet.getFloat();
				this.lowSpeedArea.zMin = (int)packet.getFloat();
				this.lowSpeedArea.zMax = (int)packet.getFloat();
				this.lowSpeedArea.unit = packet.getInt();

				// EOF の確認
				strWork = packet.getString();
				// Reached only after a success result; a failure returns false before any area
				// values are read.
				if( ! strWork.contentEquals( "1234" )) {
					throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
				}
			}
			return isSucceeded();
		}
		throw new PacketInvalidException(this, inPacket, "Mismatch command");
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
		// With areaNo 1 this gives xMin 111, yMin 121, xMax 112, yMax 122, speed 29, zMin 131 and
		// zMax 132. Each minimum is one below its maximum, and the unit code is 0.
		this.lowSpeedArea.xMin = areaNo*100+10+1;
		this.lowSpeedArea.yMin = areaNo*100+20+1;
		this.lowSpeedArea.xMax = areaNo*100+10+2;
		this.lowSpeedArea.yMax = areaNo*100+20+2;
		this.lowSpeedArea.speed = areaNo*20+9;
		this.lowSpeedArea.zMin = areaNo*100+30+1;
		this.lowSpeedArea.zMax = areaNo*100+30+2;
		this.lowSpeedArea.unit = 0;
	}

}
