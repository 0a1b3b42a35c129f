/*
 * Builds the request that sends command code COMMAND for the robot in nRobotNo, and checks the
 * controller's reply to it. A caller sets nRobotNo, calls createRequest to get the packet, and
 * then passes the reply to parceResponse, which stores the reply's result code through setResult.
 */
package jp.dravador.robotteacher2.communication;

public class ExecPauseCmd extends SingleWriteCmdBase {
	public static final String COMMAND = "1505";
	public static final String COMMAND_CLASS_NAME = "ExecPauseCmd";

	public int nRobotNo = 0;

	public ExecPauseCmd() {
		super();
		// Runs after super() so it replaces whatever value the base constructor left in the
		// inherited mTeachCommand flag.
		mTeachCommand = false;
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		// The base fields are copied first. The robot number is taken only when src is also an
		// ExecPauseCmd; any other source leaves it unchanged.
		if (src instanceof ExecPauseCmd) {
			ExecPauseCmd castedSrc = (ExecPauseCmd)src;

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

		// The result code has to be stored before isSucceeded is asked. On failure the trailer is
		// never read and false is returned.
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
