/*
 * Encodes command code COMMAND with a single robot number and checks that the controller's reply
 * echoes that code. A mismatched code or trailer throws PacketInvalidException, which carries the
 * original inPacket. A non-success result code makes parceResponse return false. parceSimulateData
 * stands in for a reply by storing result code 0.
 */
package jp.dravador.robotteacher2.communication;

public class ExecRestartCmd extends SingleWriteCmdBase {
	public static final String COMMAND = "1509";
	public static final String COMMAND_CLASS_NAME = "ExecRestartCmd";

	public int nRobotNo = 0;

	public ExecRestartCmd() {
		super();
		mTeachCommand = false;
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		// For a source of any other type only the base fields are copied, so nRobotNo keeps its
		// current value.
		if (src instanceof ExecRestartCmd) {
			ExecRestartCmd castedSrc = (ExecRestartCmd)src;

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
		// contentEquals compares only the characters. The reply is rejected here before any result
		// is stored.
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
