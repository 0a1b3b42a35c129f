/*
 * Sends a pulse move to Joint coordinates under command 1503, shared with the Base and Tool move
 * classes. Its request differs from theirs in two slots. Where they send pointType and the move
 * method 0, this class sends the constants MOVE_TYPE (0) and MOVE_METHOD (1). The joint and
 * external values, tool numbers and response handling follow the same layout and steps as the
 * other two.
 */
package jp.dravador.robotteacher2.communication;

/***
 * Joint座標へのパルス移動
 *
 */
public class ExecMoveJointCmd extends SingleWriteCmdBase {

	public static final String COMMAND_CLASS_NAME = "ExecMoveJointCmd";
	public static final String COMMAND				= "1503";

	/**
	 * Both constants are written directly by createRequest. Every request therefore carries 0 and
	 * then 1 in these slots, whatever the instance holds.
	 */
	public static final int MOVE_TYPE			= 0;		// 移動タイプ
	public static final int MOVE_METHOD		= 1;		// 移動方法(0：Ｐｔｐ、１：Ｌｉｎｅ、２：Ｃｉｒｃｌｅ、４：Ｓｐｌｉｎｅ)
	
	public int nRobotNo	= 0;				// ロボット番号 - 1固定
	public int nMasterToolNo	= 1;		// マスタ座標系番号(1-16)
	public int nSlaveToolNo	= 1;		// スレーブ座標系番号(1-16)

	public int master_jt1 = 0;
	public int master_jt2 = 0;
	public int master_jt3 = 0;
	public int master_jt4 = 0;
	public int master_ext1 = 0;
	public int master_ext2 = 0;
	public int slave_jt1 = 0;
	public int slave_jt2 = 0;
	public int slave_jt3 = 0;
	public int slave_jt4 = 0;
	public int slave_ext1 = 0;
	public int slave_ext2 = 0;

	public ExecMoveJointCmd() {
		// ティーチコマンドフラグ
		mTeachCommand = true;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	
	/**
	 * 内容をコピー
	 * @param src コピー元
	 */
	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		// Only an ExecMoveJointCmd source has its fields copied. Any other type gets just the
		// base-class copy done by super.copyFrom.
		if(src instanceof ExecMoveJointCmd){
			ExecMoveJointCmd castedSrc = (ExecMoveJointCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.nMasterToolNo	= castedSrc.nMasterToolNo;
			this.nSlaveToolNo	= castedSrc.nSlaveToolNo;
			this.master_jt1= castedSrc.master_jt1;
			this.master_jt2= castedSrc.master_jt2;
			this.master_jt3= castedSrc.master_jt3;
			this.master_jt4= castedSrc.master_jt4;
			this.master_ext1= castedSrc.master_ext1;
			this.master_ext2= castedSrc.master_ext2;
			this.slave_jt1= castedSrc.slave_jt1;
			this.slave_jt2= castedSrc.slave_jt2;
			this.slave_jt3= castedSrc.slave_jt3;
			this.slave_jt4= castedSrc.slave_jt4;
			this.slave_ext1= castedSrc.slave_ext1;
			this.slave_ext2= castedSrc.slave_ext2;
		}
	}
	

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(MOVE_TYPE);		// 0固定
		packet.putInt(nMasterToolNo);
		packet.putInt(nSlaveToolNo);
		packet.putInt(MOVE_METHOD);		// 1固定
		packet.putInt(master_jt1);
		packet.putInt(master_jt2);
		packet.putInt(master_jt3);
		packet.putInt(master_jt4);
		packet.putInt(master_ext1);
		// The order is fixed by the wire layout: master jt1–jt4 and ext1, slave jt1–jt4 and ext1,
		// then master_ext2 and slave_ext2. Moving one put shifts every later value into the wrong
		// slot.
		packet.putInt(slave_jt1);
		packet.putInt(slave_jt2);
		packet.putInt(slave_jt3);
		packet.putInt(slave_jt4);
		packet.putInt(slave_ext1);
		packet.putInt(master_ext2);
		packet.putInt(slave_ext2);
		packet.putString("1234");
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		boolean succeeded = false;
		RobotPacket packet = new RobotPacket(inPacket);
		// 応答コマンド
		if (!packet.getString().contentEquals(COMMAND))
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		// 戻り値
		setResult(packet.getInt());
		// The terminator is read and compared only on success. A failing result returns false
		// without checking it.
		if (isSucceeded()) {
			// 終端文字
			if (!packet.getString().contentEquals("1234"))
				throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
			succeeded = true;
		}
		return succeeded;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}
}
