/*
 * Sends a pulse move for Tool coordinates under command 1503, using the same request layout as the
 * Base move class. That layout is the command code, robot number, pointType, both tool numbers,
 * the constant move method 0, the master and slave values, and the terminator string.
 * parceResponse checks the echoed command, stores the returned value with setResult, and checks
 * the terminator only when isSucceeded holds.
 */
package jp.dravador.robotteacher2.communication;

/***
 * Tool座標へのパルス移動
 *
 */
public class ExecMoveToolCmd extends SingleWriteCmdBase {

	public static final String COMMAND_CLASS_NAME = "ExecMoveToolCmd";
	public static final String COMMAND				= "1503";

	public static final int MOVE_METHOD					= 0;		// 移動方法(0：Ｐｔｐ、１：Ｌｉｎｅ、２：Ｃｉｒｃｌｅ、４：Ｓｐｌｉｎｅ)
	
	public int nRobotNo	= 0;				// ロボット番号 - 1固定
	/**
	 * The default 1 is sent in the point-type slot unless the caller changes it, and copyFrom
	 * carries it across.
	 */
	public int pointType	= 1;			// ポイントタイプ(0：Ｊｏｉｎｔ、１：Ｂａｓｅ、２：Ｕｓｅｒ)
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

	public ExecMoveToolCmd() {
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
		// copyFrom runs super.copyFrom first. These fields are taken only from another
		// ExecMoveToolCmd, so a source of another type leaves them untouched.
		if(src instanceof ExecMoveToolCmd){
			ExecMoveToolCmd castedSrc = (ExecMoveToolCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.pointType	= castedSrc.pointType;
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
		packet.putInt(pointType);
		packet.putInt(nMasterToolNo);
		packet.putInt(nSlaveToolNo);
		packet.putInt(MOVE_METHOD);
		packet.putInt(master_jt1);
		packet.putInt(master_jt2);
		packet.putInt(master_jt3);
		packet.putInt(master_jt4);
		packet.putInt(master_ext1);
		// The slave values follow master_ext1, and the two ext2 values are sent last. This put
		// order must be kept because the packet holds no field names.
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
		// Without a successful result the method returns false before reading the terminator.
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
