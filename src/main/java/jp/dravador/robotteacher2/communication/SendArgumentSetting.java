/*
 * Builds write command "1405", which sends one argument's settings to the robot, and checks the
 * reply. createRequest writes the robot number, both level IDs plus one, and the argument's
 * number, name and type. Next come a value whose form depends on the type, then the teaching way,
 * tool, eight point coordinates, vision ID and the "1234" end mark. parceResponse expects the same
 * code back, then a result code, and checks the end mark only on success.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.ArgumentData;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendArgumentSetting extends MultipleWriteCmdBase implements WorkTransfer {

    public static final String COMMAND_CLASS_NAME = "SendArgumentSetting";
    public static final String COMMAND = "1405";

    public int nRobotNo = 0;
    /**
     * Sent plus one, so the default 1 goes out as 2.
     */
    public int level2ID = 1;
    public int level3ID = 1;

    public ArgumentData argData = new ArgumentData();

    public SendArgumentSetting()
    {
        super();
    }

    public SendArgumentSetting(long workTransaction)
    {
        super(workTransaction);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);

        // A source of another class gets only the base-class copy.
        if(src instanceof SendArgumentSetting) {
            SendArgumentSetting castedSrc = (SendArgumentSetting)src;
            nRobotNo = castedSrc.nRobotNo;
            level2ID = castedSrc.level2ID;
            level3ID = castedSrc.level3ID;
            argData.copyFrom(castedSrc.argData);
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        packet.putInt(level2ID + 1);
        packet.putInt(level3ID + 1);

        packet.putInt(argData.argumentNo);
        packet.putString(argData.argumentName);
        packet.putInt(argData.argumentType);

        // 引数の種類ごとに値を送る
        switch (argData.argumentType)
        {
            case 0:
                packet.putFloat(argData.argRealNum, 5);
                break;
            case 1:
                packet.putString(argData.argString);
                break;
            case 2:
            case 3:
                packet.putString(argData.argVariableName);
                break;
            default:
                break;
        }

        packet.putInt(argData.teachingWay);
        packet.putInt(argData.toolNo);
        packet.putFloat(argData.directTeachPoint.jt1_x);
        packet.putFloat(argData.directTeachPoint.jt2_y);
        packet.putFloat(argData.directTeachPoint.jt3_z);
        packet.putFloat(argData.directTeachPoint.jt4_r1);
        packet.putFloat(argData.directTeachPoint.jt7_ext1);
        packet.putFloat(argData.directTeachPoint.jt8_ext2);
        packet.putFloat(argData.directTeachPoint.jt9_cv1);
        packet.putFloat(argData.directTeachPoint.jt10_cv2);

        packet.putInt(argData.visionId);

        // End mark; parceResponse checks for it in the reply.
        packet.putString("1234");

        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        // A different code raises PacketInvalidException, which the port classes retry by waiting
        // for another reply.
        if (!packet.getString().contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }
        else {
            setResult(packet.getInt());
            // On a failed result this returns false before the end mark is read.
            if (!isSucceeded()) {
                return false;
            } else if (!packet.getString().contentEquals("1234")) {
                throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
            }
            return true;
        }
    }

    @Override
    public void parceSimulateData() {
        // Simulate mode always reports result 0.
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
