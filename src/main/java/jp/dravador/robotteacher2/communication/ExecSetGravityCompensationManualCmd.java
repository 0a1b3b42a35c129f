/*
 * Sends manual master and slave values for one robot and validates the reply. Both values start at
 * VAL_INVALID and are sent unchanged unless the caller overwrites them. createRequest writes the
 * robot number, masterData and slaveData as three ints between the command code and the trailer.
 * copyFrom copies all three from another instance of this class.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetGravityCompensationManualCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1138";
	private static final String COMMAND_CLASS_NAME = "ExecSetGravityCompensationManualCmd";

	/**
	 * Public, and the starting value of both masterData and slaveData.
	 */
	public static final int VAL_INVALID = 9999;

	public int nRobotNo = 0;
	public int masterData = VAL_INVALID;
	public int slaveData = VAL_INVALID;

	public ExecSetGravityCompensationManualCmd () {
		super ();
	}

	public ExecSetGravityCompensationManualCmd (long nTransaction) {
		super (nTransaction);
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		if (src instanceof ExecSetGravityCompensationManualCmd) {
			ExecSetGravityCompensationManualCmd castedSrc = (ExecSetGravityCompensationManualCmd)src;

			this.nRobotNo = castedSrc.nRobotNo;
			this.masterData = castedSrc.masterData;
			this.slaveData = castedSrc.slaveData;
		}
	}

	@Override
	public RobotPacket createRequest () {
		RobotPacket result = new RobotPacket ();
		result.putString (COMMAND);

		result.putInt(nRobotNo);
		result.putInt(masterData);
		result.putInt(slaveData);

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

		// The int after the echoed command code is the result code. isSucceeded decides from it
		// whether the trailer must also be checked.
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
		// No packet is involved. Storing result code 0 lets code that reads the result run without
		// a controller reply.
		setResult (0);
	}

}
