/*
 * Sends a target point for one robot, together with its motion options and shift settings, and
 * then validates the reply. The caller fills the public fields, including two TeachPoint objects:
 * one for the point itself and one for the shift scale. createRequest flattens these in a fixed
 * order: robot number, point type, tool number and move type; six coordinate floats; the axis-move
 * and base-shift ints; six shift-scale floats; and finally shift axis and shift direction.
 * copyFrom mirrors every field and fills this command's own TeachPoint objects. Reply handling
 * matches the other write commands.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.TeachPoint;

public class ExecSetCurrentPointCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1507";
	private static final String COMMAND_CLASS_NAME = "ExecSetCurrentPointCmd";

	public int nRobotNo = 0;

	public int pointType = 1;		// 1: 連続パス	2: ポイントトゥーポイント
	public int nToolNo = 1;			// 1: Tool Number 1
	public int moveType = 0;		// 0: Absolute	1: Relative

	// X, Y, Z, T, E1, E2
	public TeachPoint curPoint = new TeachPoint ();

	// 0: Simultaneous Movement (Linear Interpolation)		1: Axis Independence Movement
	public int axisMoveSpec = 0;

	// 0: User Coordinates	1: Absolute Coordinates	2:Tool Coordinates
	public int baseShiftType = 1;

	// List of shift Magnification
	public TeachPoint shiftScale = new TeachPoint ();

	// 0: X, Y, Z	1:, T, E1, E2	axisMoveSpec=0(Linear)の時しか指定無効
	public int shiftMoveAxis = 0;

	// ShiftType = 1に関係、0: -(Minus)	1: +(Plus)
	public int shiftDirection = 1;

	public ExecSetCurrentPointCmd () {
		super ();
		// Only the no-argument constructor sets mTeachCommand to true. The transaction constructor
		// leaves the flag as the base constructor set it.
		mTeachCommand = true;
	}

	public ExecSetCurrentPointCmd (long nTransaction) {
		super (nTransaction);
	}

	@Override
	public String getCommandClassName () {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom (WriteCmdBase src) {
		super.copyFrom (src);

		if (src instanceof ExecSetCurrentPointCmd) {
			ExecSetCurrentPointCmd castedSrc = (ExecSetCurrentPointCmd)src;

			this.nRobotNo = castedSrc.nRobotNo;

			this.pointType = castedSrc.pointType;
			this.nToolNo = castedSrc.nToolNo;
			this.moveType = castedSrc.moveType;
			// The TeachPoint objects are filled in place through copyFrom. The field references
			// themselves are never reassigned to the source's objects.
			this.curPoint.copyFrom (castedSrc.curPoint);

			this.axisMoveSpec = castedSrc.axisMoveSpec;
			this.baseShiftType = castedSrc.baseShiftType;
			this.shiftScale.copyFrom (castedSrc.shiftScale);
			this.shiftMoveAxis = castedSrc.shiftMoveAxis;
			this.shiftDirection = castedSrc.shiftDirection;
		}
	}

	@Override
	public RobotPacket createRequest () {
		RobotPacket result = new RobotPacket ();
		result.putString (COMMAND);

		result.putInt (nRobotNo);

		result.putInt (pointType);
		result.putInt (nToolNo);
		result.putInt (moveType);

		result.putFloat (curPoint.jt1_x);
		result.putFloat (curPoint.jt2_y);
		result.putFloat (curPoint.jt3_z);
		result.putFloat (curPoint.jt4_r1);

		result.putFloat (curPoint.jt7_ext1);
		result.putFloat (curPoint.jt8_ext2);

		result.putInt (axisMoveSpec);
		result.putInt (baseShiftType);

		// shiftScale uses the same six TeachPoint fields, in the same order, as curPoint, so the
		// receiver reads both blocks alike.
		result.putFloat (shiftScale.jt1_x);
		result.putFloat (shiftScale.jt2_y);
		result.putFloat (shiftScale.jt3_z);
		result.putFloat (shiftScale.jt4_r1);

		result.putFloat (shiftScale.jt7_ext1);
		result.putFloat (shiftScale.jt8_ext2);

		result.putInt (shiftMoveAxis);
		result.putInt (shiftDirection);

		// Between the command code and this trailer the request carries 8 ints and 12 floats, in
		// runs of 4 ints, 6 floats, 2 ints, 6 floats and 2 ints.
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
