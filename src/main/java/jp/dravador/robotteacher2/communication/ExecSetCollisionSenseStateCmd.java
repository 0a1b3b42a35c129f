/*
 * Switches a per-robot on/off state and validates the reply. The request carries the robot number
 * and onOffFlag after the command code. The flag is written with putOnOff rather than as an int,
 * so its wire form is whatever RobotPacket uses for on/off values. copyFrom takes both fields only
 * from another instance of this class. parceResponse returns false on a non-success result code
 * and throws on a wrong code or trailer.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetCollisionSenseStateCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1116";
	private static final String COMMAND_CLASS_NAME = "ExecSetCollisionSenseStateCmd";

	public int nRobotNo = 0;
	public boolean onOffFlag = false;	// false:OFF	true:ON

	public ExecSetCollisionSenseStateCmd () {
		super ();
	}

	public ExecSetCollisionSenseStateCmd (long nTransaction) {
		super (nTransaction);
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		if (src instanceof ExecSetCollisionSenseStateCmd) {
			ExecSetCollisionSenseStateCmd castedSrc = (ExecSetCollisionSenseStateCmd)src;

			this.nRobotNo = castedSrc.nRobotNo;
			this.onOffFlag = castedSrc.onOffFlag;
		}
	}

	@Override
	public RobotPacket createRequest () {
		RobotPacket result = new RobotPacket ();
		result.putString (COMMAND);

		result.putInt (nRobotNo);
		result.putOnOff (onOffFlag);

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

		// On failure the method returns false without reading the trailer, so nothing after the
		// result code is examined.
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
