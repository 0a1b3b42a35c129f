/*
 * Sends collision-sense thresholds for one robot and checks the reply: a sense type, an operation
 * type and six joint values taken from a SenseValues object. copyFrom fills this command's own
 * SenseValues instance from the source's. createRequest serialises nRobotNo, senseType,
 * operationType and the joint values in that order, then the trailer string. The reply is parsed
 * like the other write commands: code echo, then result code, then the trailer on success.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SenseValues;

public class ExecSetCollisionSenseSettingCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1120";
	private static final String COMMAND_CLASS_NAME = "ExecSetCollisionSenseSettingCmd";

	/**
	 * Defaults to robot 1 rather than 0.
	 */
	public int nRobotNo = 1;
	public int senseType = 1;						// 1～4
	public int operationType = 0;					// 0～1	ON操作時のOperationタイプ反映
	public SenseValues senseValue = new SenseValues();

	public ExecSetCollisionSenseSettingCmd () {
		super ();
	}

	public ExecSetCollisionSenseSettingCmd (long nTransaction) {
		super (nTransaction);
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		if (src instanceof ExecSetCollisionSenseSettingCmd) {
			ExecSetCollisionSenseSettingCmd castedSrc = (ExecSetCollisionSenseSettingCmd)src;

			this.nRobotNo = castedSrc.nRobotNo;
			this.senseType = castedSrc.senseType;
			this.operationType = castedSrc.operationType;
			// Keeps this command's own SenseValues object and fills it through its copyFrom
			// instead of taking the source's reference.
			this.senseValue.copyFrom (castedSrc.senseValue);
		}
	}

	@Override
	public RobotPacket createRequest () {
		RobotPacket result = new RobotPacket ();
		result.putString (COMMAND);

		result.putInt (nRobotNo);
		result.putInt (senseType);
		result.putInt (operationType);
		// Nine ints follow the command code: robot, sense type and operation type, then jt1, jt2,
		// jt3, jt4, jt7 and jt8 from senseValue.
		result.putInt (senseValue.jt1);
		result.putInt (senseValue.jt2);
		result.putInt (senseValue.jt3);
		result.putInt (senseValue.jt4);
		result.putInt (senseValue.jt7);
		result.putInt (senseValue.jt8);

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
