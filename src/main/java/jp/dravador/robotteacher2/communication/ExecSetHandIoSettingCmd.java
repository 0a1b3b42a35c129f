/*
 * Sends per-hand I/O settings for four hands of one robot and checks the reply. Each hand has a
 * setting value plus an OFF and an ON hand number, held in three parallel four-element arrays
 * indexed by hand. createRequest writes the robot number, then the four settings, then the OFF/ON
 * number pair for each hand in turn: 13 ints in all. copyFrom copies element by element into this
 * command's own arrays.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetHandIoSettingCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1110";
	private static final String COMMAND_CLASS_NAME = "ExecSetHandIoSettingCmd";

	/**
	 * Defaults to robot 1 rather than 0.
	 */
	public int nRobotNo = 1;

	/** Hand 1～4 毎の設定値 */
	public int [] handSettings = {0, 0, 0, 0};
	/**
	 * In all three arrays, index 0 to 3 is hand 1 to 4. copyFrom and createRequest read exactly
	 * indices 0 to 3, so an array shorter than four elements causes an
	 * ArrayIndexOutOfBoundsException.
	 */
	public int [] handNumbers1 = {0x31, 0x33, 0x35, 0x37};	// OFF Hand番号
	public int [] handNumbers2 = {0x32, 0x34, 0x36, 0x38};	// ON  Hand番号

	public ExecSetHandIoSettingCmd () {
		super ();
	}

	public ExecSetHandIoSettingCmd (long nTransaction) {
		super (nTransaction);
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		if (src instanceof ExecSetHandIoSettingCmd) {
			ExecSetHandIoSettingCmd castedSrc = (ExecSetHandIoSettingCmd)src;

			this.nRobotNo = castedSrc.nRobotNo;
			// Copying elements instead of assigning the arrays keeps each command's arrays
			// separate, so editing one command after the copy does not change the other.
			this.handSettings[0] = castedSrc.handSettings[0];
			this.handSettings[1] = castedSrc.handSettings[1];
			this.handSettings[2] = castedSrc.handSettings[2];
			this.handSettings[3] = castedSrc.handSettings[3];

			this.handNumbers1[0] = castedSrc.handNumbers1[0];
			this.handNumbers2[0] = castedSrc.handNumbers2[0];

			this.handNumbers1[1] = castedSrc.handNumbers1[1];
			this.handNumbers2[1] = castedSrc.handNumbers2[1];

			this.handNumbers1[2] = castedSrc.handNumbers1[2];
			this.handNumbers2[2] = castedSrc.handNumbers2[2];

			this.handNumbers1[3] = castedSrc.handNumbers1[3];
			this.handNumbers2[3] = castedSrc.handNumbers2[3];
		}
	}

	@Override
	public RobotPacket createRequest () {
		RobotPacket result = new RobotPacket ();
		result.putString (COMMAND);

		result.putInt (nRobotNo);

		result.putInt (handSettings[0]);
		result.putInt (handSettings[1]);
		result.putInt (handSettings[2]);
		result.putInt (handSettings[3]);

		// The numbers alternate OFF then ON for each hand: hand 1 OFF, hand 1 ON, hand 2 OFF, and
		// so on. This differs from the handSettings block above, where all four settings are
		// grouped together.
		result.putInt(handNumbers1[0]);
		result.putInt(handNumbers2[0]);
		result.putInt(handNumbers1[1]);
		result.putInt(handNumbers2[1]);
		result.putInt(handNumbers1[2]);
		result.putInt(handNumbers2[2]);
		result.putInt(handNumbers1[3]);
		result.putInt(handNumbers2[3]);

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
