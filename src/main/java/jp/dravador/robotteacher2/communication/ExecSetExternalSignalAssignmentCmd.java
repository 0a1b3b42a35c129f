/*
 * Sends the signal assignments held in a SettingExternalSiganlAssignment object for one robot, and
 * checks the reply. The object must be passed in through setExternalSignalAssignments before
 * createRequest is called, because createRequest reads it without a null check. createRequest
 * writes the signal type, then one int for each entry of signalAssignmentDatas. Each entry's
 * enabled state is folded into the sign of that int.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingExternalSiganlAssignment;

public class ExecSetExternalSignalAssignmentCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1128";
	private static final String COMMAND_CLASS_NAME = "ExecSetExternalSignalAssignmentCmd";

	public int nRobotNo = 0;

	/**
	 * Stays null until the setter is called. The object is held by reference, so changes made to
	 * it later show up in the next createRequest.
	 */
	private SettingExternalSiganlAssignment externalSignalAssignment = null;

	public void setExternalSignalAssignments(SettingExternalSiganlAssignment assignment)
	{
		this.externalSignalAssignment = assignment;
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public RobotPacket createRequest () {
		RobotPacket result = new RobotPacket ();
		result.putString (COMMAND);

		result.putInt (nRobotNo);
		result.putInt(externalSignalAssignment.signalType);

		// 無効な割り当ては信号番号を負にして送る。未設定は 0
		for (int idx = 0; idx < externalSignalAssignment.signalAssignmentDatas.length; idx++)
		{
			// Example: an enabled entry with signalNo 5 sends 5, a disabled one sends -5, and a
			// null slot sends 0. A disabled entry numbered 0 also sends 0.
			if(externalSignalAssignment.signalAssignmentDatas[idx] != null)
			{
				if(externalSignalAssignment.signalAssignmentDatas[idx].enable)
				{
					result.putInt(externalSignalAssignment.signalAssignmentDatas[idx].signalNo);
				}
				else
				{
					result.putInt(externalSignalAssignment.signalAssignmentDatas[idx].signalNo * -1);
				}
			}
			else
			{
				result.putInt(0);
			}
		}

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
