/*
 * Sends command 1516 to switch one operating mode on or off, with a robot number, a mode number
 * and an on/off flag. The flag is the one boolean in these commands. It is written with putOnOff,
 * so RobotPacket decides its encoding on the wire. parceResponse checks the echoed command code
 * and stores the result, and checks the terminator only after a successful result.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 各動作モード変更
 *
 */
public class ExecOperatingModeCmd extends SingleWriteCmdBase {
	public static final String COMMAND_CLASS_NAME = "ExecOperatingModeCmd";
	public static final String COMMAND	= "1516";

	public int nRobotNo		= 0;		// ロボット番号 - 1固定
	public int 	operatingMode			= 0;		// モードタグ(1：速度方向補正モード、４：パルスアシストモード、６：パルス補正モード)
	/**
	 * The flag defaults to false, so a request built without setting it asks for Off.
	 */
	public boolean 	onOffFlag	= false;		// On/Off指定フラグ(0：Off、１：On)
	
	public ExecOperatingModeCmd() {
		// ティーチコマンドフラグ
		mTeachCommand = false;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	/**
	 * 内容をコピー
	 * @param src コピー元
	 */
	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if(src instanceof ExecOperatingModeCmd){
			ExecOperatingModeCmd castedSrc = (ExecOperatingModeCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.operatingMode = castedSrc.operatingMode;
			this.onOffFlag = castedSrc.onOffFlag;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		// operatingMode is sent as set, with no check against the mode numbers listed beside the
		// field.
		packet.putInt(operatingMode);
		packet.putOnOff(onOffFlag);
		packet.putString("1234");
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		boolean succeeded = false;
		RobotPacket packet = new RobotPacket(inPacket);
		// 応答コマンド
		if (!packet.getString().contentEquals(COMMAND))
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		// 戻り値
		setResult(packet.getInt());
		// On a failing result, false is returned without reading the terminator.
		if (isSucceeded()) {
			// 終端文字
			if (!packet.getString().contentEquals("1234"))
				throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
			succeeded = true;
		}
		return succeeded;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}
}
