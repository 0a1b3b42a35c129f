/*
 * Sends command code COMMAND for the robot in nRobotNo and validates the reply. createRequest
 * writes the code string, the robot number as an int and a fixed trailer string. parceResponse
 * reads them back in the same order, stores the reply's int result code through setResult, and
 * returns whether that code counts as success.
 */
package jp.dravador.robotteacher2.communication;

public class ExecReleaseWaitCmd extends SingleWriteCmdBase {
	public static final String COMMAND = "1515";
	public static final String COMMAND_CLASS_NAME = "ExecReleaseWaitCmd";

	public int nRobotNo = 0;

	public ExecReleaseWaitCmd() {
		super();
		// Set after super() so it replaces the flag value left by the base constructor.
		mTeachCommand = false;
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		if (src instanceof ExecReleaseWaitCmd) {
			ExecReleaseWaitCmd castedSrc = (ExecReleaseWaitCmd)src;

			this.nRobotNo = castedSrc.nRobotNo;
		}
	}

	@Override
	public RobotPacket createRequest () {
		RobotPacket result = new RobotPacket ();
		result.putString (COMMAND);

		result.putInt (nRobotNo);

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
			// The trailer is read only on success. A failed reply returns false without reading
			// past the result code.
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
