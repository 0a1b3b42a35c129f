/*
 * Sends one taught work point with command 1402 for a robot, and reads back the robot's result.
 * createRequest writes the robot number, level2ID + 1 and level3ID + 1, the point type and the
 * tool number, then seven floats from the TeachPoint and the "1234" trailer. parceResponse checks
 * the command, the result and the trailer. getLevel2Id and getLevel3Id, from WorkTransfer, return
 * the stored IDs without the +1, so only the packet carries the shifted values.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.TeachPoint;
import jp.dravador.robotteacher2.project.WorkTransfer;

//データ転送コマンド
//1402 SendWorkPoint
//SendWorkPoint.0 1402
//SendWorkPoint.0 ロボットNo. 0-Base INT robotNo
//SendWorkPoint.1 ワークID INT (level2ID + 1)
//SendWorkPoint.2 地点ID INT (level3ID + 1)
//SendWorkPoint.3 地点種別 INT
//SendWorkPoint.4 ツール番号 INT
//SendWorkPoint.5 jt1_x, jt2_y, jt3_z, jt4_r1, jt7_ext1, jt8_ext2, jt9_cv1 FLOAT
//SendWorkPoint.6 1234
public class SendWorkPoint  extends MultipleWriteCmdBase implements WorkTransfer {

    // コマンド文字列
    public static final String COMMAND = "1402";

    // コマンドのクラス名
    public static final String COMMAND_CLASS_NAME = "SendWorkPoint";

    public SendWorkPoint() {
    }

    public SendWorkPoint(long transactionId) {
        super(transactionId);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if (src instanceof SendWorkPoint) {
            SendWorkPoint castedSrc = (SendWorkPoint) src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.level2ID = castedSrc.level2ID;
            this.level3ID = castedSrc.level3ID;
            this.pointType = castedSrc.pointType;
            this.nToolNo = castedSrc.nToolNo;
            // this.point keeps its own TeachPoint instance and calls copyFrom on it, rather than
            // being assigned castedSrc.point, so the two commands do not hold one shared point
            // field reference.
            this.point.copyFrom(castedSrc.point);
        }
    }

    // ロボットNo.（0-Base）
    public int nRobotNo = 0;

    // ワークID
    public int level2ID = 1;

    // 地点ID
    public int level3ID = 1;

    // ポイントタイプ
    public int pointType = 0;

    // ツール番号
    public int nToolNo = 1;

    // ワーク地点情報
    public TeachPoint point = new TeachPoint();

    /**
     * Both IDs gain 1 on the way out. For example, level2ID 0 and level3ID 4 are sent as 1 and 5,
     * and the field defaults of 1 are sent as 2.
     */
    @Override
    public RobotPacket createRequest() {
        // パケットを生成
        RobotPacket request = new RobotPacket();

        // SendWorkPoint.0 1402
        request.putString(COMMAND);
        // SendWorkPoint.0 ロボットNo. 0-Base
        request.putInt(nRobotNo);

        // SendWorkPoint.1 ワークID
        request.putInt(level2ID + 1);

        // SendWorkPoint.2 地点ID
        request.putInt(level3ID + 1);

        // SendWorkPoint.3 地点種別
        request.putInt(pointType);

        // SendWorkPoint.4 ツール番号
        request.putInt(nToolNo);

        // SendWorkPoint.5 ポイント
        request.putFloat(point.jt1_x);
        // The floats go out in a fixed order, jt1_x, jt2_y, jt3_z, jt4_r1, jt7_ext1, jt8_ext2,
        // jt9_cv1, which is the SendWorkPoint.5 entry of the header.
        request.putFloat(point.jt2_y);
        request.putFloat(point.jt3_z);
        request.putFloat(point.jt4_r1);
        request.putFloat(point.jt7_ext1);
        request.putFloat(point.jt8_ext2);
        request.putFloat(point.jt9_cv1);

        // SendWorkPoint.6 1234
        request.putString("1234");

        return request;
    }

    @Override
    public boolean parceResponse(RobotPacket packet) throws Exception {

        RobotPacket response = new RobotPacket(packet);

        // cmd
        String cmd = response.getString();
        if (!cmd.contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, packet, "Mismatch command");
        }

        // Result
        int result = response.getInt();
        setResult(result);
        if (!isSucceeded()) {
            return false;
        }

        // 1234
        String eofCmd = response.getString();
        if (!eofCmd.contentEquals("1234")) {
            throw new PacketInvalidException(this, packet, "Mismatch EOF");
        }

        return true;
    }

    public void parceSimulateData() {
        setResult(0);
    }

    @Override
    public int getLevel2Id() {
        return level2ID;
    }

    @Override
    public int getLevel3Id() {
        return level3ID;
    }

}
