/*
 * Sends a tool point for one robot: a point type, a tool number and the values of a
 * ToolConvertPoint. createRequest writes the command string, the three ints, ten floats jt1 to
 * jt10, then link2_split as an int and link2_length as a float, then the trailer. parceResponse
 * checks the echoed command, stores the result and, after success only, the trailer. copyFrom
 * copies the three ints and fills the existing toolPoint through its own copyFrom.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.ToolConvertPoint;

/**
 * ツールポイントを設定するコマンドクラスです。
 */
public class ExecSetToolPointCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    private static final String COMMAND = "1105";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetToolPointCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
    //ロボット番号
    public int nRobotNo = 0;

    //ポイントタイプ
    public int pointType = 0;

    //ツール番号
    public int nToolNo = 1;

    //ツールポイント変換値
    public ToolConvertPoint toolPoint = new ToolConvertPoint();

    /**
     * 初期化
     */
    public ExecSetToolPointCmd() {
    }

    public ExecSetToolPointCmd(long transaction) {
        super(transaction);
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecSetToolPointCmd ) {
            ExecSetToolPointCmd castedSrc = (ExecSetToolPointCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            pointType = castedSrc.pointType;
            nToolNo = castedSrc.nToolNo;
            // toolPoint is filled in place, so the object held by this command stays the same one
            // after the copy.
            toolPoint.copyFrom(castedSrc.toolPoint);
        }
    }

    /**
     * リクエストパケットの作成。
     *
     * @return パケット。
     */
    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);			//	nRobotNo
        packet.putInt(pointType);           //	pointType
        packet.putInt(nToolNo);             //	nToolNo
        // The ten floats go out in jt1 to jt10 order; swapping two lines would, for example, send
        // jt4_mass in the slot of jt3_h1 with no error raised here.
        packet.putFloat(toolPoint.jt1_lx);			// jt1.lx
        packet.putFloat(toolPoint.jt2_lx2);			// jt2.lx2
        packet.putFloat(toolPoint.jt3_h1);			// jt3.h1
        packet.putFloat(toolPoint.jt4_mass);		// jt4.mass
        packet.putFloat(toolPoint.jt5_gx);			// jt5.gx
        packet.putFloat(toolPoint.jt6_gy);			// jt6.gy
        packet.putFloat(toolPoint.jt7_gz);			// jt7.gz
        packet.putFloat(toolPoint.jt8_ix);			// jt8.ix
        packet.putFloat(toolPoint.jt9_iy);			// jt9.iy
        packet.putFloat(toolPoint.jt10_iz);			// jt10.iz
        // link2_split is the one int among the tool values and link2_length follows as a float, so
        // their types must match this order.
        packet.putInt(toolPoint.link2_split);	    // link2_split
        packet.putFloat(toolPoint.link2_length);	// link2_length
        packet.putString("1234");
        return packet;
    }

    /**
     * レスポンスパケットの解析。
     *
     * @param inPacket パケット。
     * @return boolean 解析に成功した場合true
     * @throws Exception パケットの解析に失敗した場合にthrow
     */
    @Override public boolean parceResponse(RobotPacket inPacket) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        if( ! packet.getString().contentEquals(COMMAND) ) throw new PacketInvalidException(this, inPacket, "Mismatch command");
        setResult(packet.getInt());
        if( ! isSucceeded() ) return false;
        if( ! packet.getString().contentEquals("1234") ) throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        return true;
    }

    /**
     * レスポンスデータのシミュレート
     */
    @Override public void parceSimulateData() {
        setResult(0);
    }

}
