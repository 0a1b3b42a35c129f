/*
 * Fetches the low-speed area selected by areaNo for one robot and fills the existing
 * SettingLowSpeedArea. The request sends the robot and area numbers. On success, the reply's seven
 * float values become ints by truncation, followed by an int unit code. Offline runs get values
 * computed from areaNo, with unit code 1.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingLowSpeedArea;

public class ExecGetLowSpeedAreaSettingCmd extends SingleWriteCmdBase {
	// コマンド
	private static final String COMMAND = "1024";
	// コマンドクラス名
	private static final String COMMAND_CLASS_NAME = "ExecGetLowSpeedAreaSettingCmd";

	public int nRobotNo;  // ロボット番号
	public int areaNo;  // 領域番号
	public SettingLowSpeedArea lowSpeedArea;  // 低速領域範囲

	public ExecGetLowSpeedAreaSettingCmd(){
		nRobotNo = 0;
		// The area number starts at 1; the transaction constructor below uses the same defaults.
		areaNo = 1;
		lowSpeedArea = new SettingLowSpeedArea();
	}

	public ExecGetLowSpeedAreaSettingCmd(long transaction){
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
		// With any other source type, only the base-class state is copied and the area stays as it
		// was.
		if( src instanceof ExecGetLowSpeedAreaSettingCmd ) {
			ExecGetLowSpeedAreaSettingCmd castedSrc = (ExecGetLowSpeedAreaSettingCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.areaNo = castedSrc.areaNo;
			this.lowSpeedArea.copyFrom(castedSrc.lowSpeedArea);
		}
	}

	@Override
	public RobotPacket createRequest() {
		// Wire order: command code, robot number, area number, end marker; nothing from
		// lowSpeedArea is sent.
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
				// Read order is xMin, yMin, xMax, yMax, speed, zMin, zMax. The int cast drops the
				// fraction toward zero, so 99.99 is stored as 99.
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
				if( ! strWork.contentEquals( "1234" )) {
					throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
				}
			}
			return isSucceeded();
		}
		// Thrown when the first string in the reply is not this command's code.
		throw new PacketInvalidException(this, inPacket, "Mismatch command");
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
		// With areaNo 2 this gives xMin 211, yMin 221, xMax 212, yMax 222, speed 49, zMin 231 and
		// zMax 232.
		this.lowSpeedArea.xMin = areaNo*100+10+1;
		this.lowSpeedArea.yMin = areaNo*100+20+1;
		this.lowSpeedArea.xMax = areaNo*100+10+2;
		this.lowSpeedArea.yMax = areaNo*100+20+2;
		this.lowSpeedArea.speed = areaNo*20+9;
		this.lowSpeedArea.zMin = areaNo*100+30+1;
		this.lowSpeedArea.zMax = areaNo*100+30+2;
		// The simulated unit code here is 1.
		this.lowSpeedArea.unit = 1;
	}

}
