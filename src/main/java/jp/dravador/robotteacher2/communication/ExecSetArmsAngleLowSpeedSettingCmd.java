/*
 * Sends a per-robot setting made of an on/off flag, an angle, a speed and a unit code, and
 * validates the reply. The caller sets the public fields directly, or copyFrom clones them from
 * another instance of this class. createRequest writes the fields after the command code in a
 * fixed order that the receiver relies on. parceResponse then checks the echoed code, stores the
 * result code, and reads the trailer only on success.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetArmsAngleLowSpeedSettingCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1124";
	private static final String COMMAND_CLASS_NAME = "ExecSetArmsAngleLowSpeedSettingCmd";

	public int nRobotNo = 0;
	public boolean enable = false;
	public float angle = 0.0f;
	public float speed = 0.0f;
	public int unit = 0;

	public ExecSetArmsAngleLowSpeedSettingCmd () {
		super ();
	}

	public ExecSetArmsAngleLowSpeedSettingCmd (long nTransaction) {
		super (nTransaction);
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		if (src instanceof ExecSetArmsAngleLowSpeedSettingCmd) {
			ExecSetArmsAngleLowSpeedSettingCmd castedSrc = (ExecSetArmsAngleLowSpeedSettingCmd)src;

			this.nRobotNo = castedSrc.nRobotNo;
			this.enable = castedSrc.enable;
			this.angle = castedSrc.angle;
			this.speed = castedSrc.speed;
			this.unit = castedSrc.unit;
		}
	}

	@Override
	public RobotPacket createRequest () {
		RobotPacket result = new RobotPacket ();
		result.putString (COMMAND);

		result.putInt (nRobotNo);
		// The wire order is robot int, on/off flag, angle float, speed float, unit int. Reordering
		// these lines changes what the receiver reads for each value.
		result.putOnOff (enable);
		result.putFloat (angle);
		result.putFloat (speed);
		result.putInt (unit);

		result.putString ("1234");

		return result;
	}

	/** コマンド毎の、返信パケットのパース処理
	 * @param inPacket 返信パケット
	 * @return 送信成功した場合は true, 失敗した場合は false.
	 * @throws Exception 
	 */
	@Override
	public boolean parceResponse (RobotPacket inPacket) throws Exception {
		boolean result = true;
		RobotPacket src = new RobotPacket (inPacket);

		// コマンド番号確認
		String cmdCheck = src.getString ();
		if (! cmdCheck.contentEquals (COMMAND)) {
			throw new PacketInvalidException (this, inPacket, "Mismatch command");
		}

		setResult (src.getInt ());

		// 終了コード確認
		if (isSucceeded ()) {
			cmdCheck = src.getString ();
			if (! cmdCheck.contentEquals ("1234")) {
				throw new PacketInvalidException (this, inPacket, "Mismatch EOF");
			}
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public void parceSimulateData () {
		setResult (0);
	}

}
