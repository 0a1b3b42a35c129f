/*
 * Builds write command "1401" for a base-position-shift batch item (type 23) and checks the reply.
 * createRequest writes the arm number, the level IDs plus one, a step item type derived from 23
 * and the execution-step flag, and the transfer name. It then adds the base position index, motion
 * settings, this command's conveyor number and target work, the shift direction and the "1234" end
 * mark. parceResponse checks the code and the result, and it checks the end mark only on success,
 * as SendArgumentSetting does.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_BasePosiShift;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchBaseShift extends MultipleWriteCmdBase implements WorkTransfer {

    public static final String COMMAND_CLASS_NAME = "SendBatchBaseShift";
    public static final String COMMAND = "1401";

    /**
     * Passed with info.isExecutionStep to getStepItemTypeForSetting to form the sent item type.
     */
    public static final int BATCH_ITEM_TYPE = 23;

    /**
     * Sent plus one, so the default 1 goes out as 2.
     */
    public int level2ID = 1;
    public int level3ID = 1;
    public BatchItemInfo_BasePosiShift info = new BatchItemInfo_BasePosiShift();
    /**
     * Conveyor values are held here, not in info, and are sent from these fields.
     */
    public int conveyorNo           = 0;
    public int conveyorTargetWork   = 0;

    public SendBatchBaseShift()
    {
        super();
    }

    public SendBatchBaseShift(long workTransaction)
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
        if(src instanceof SendBatchBaseShift) {
            SendBatchBaseShift castedSrc = (SendBatchBaseShift)src;
            // The level IDs, info and conveyor values are copied.
            level2ID = castedSrc.level2ID;
            level3ID = castedSrc.level3ID;
            this.info.copyFrom(castedSrc.info);
            conveyorNo = castedSrc.conveyorNo;
            conveyorTargetWork = castedSrc.conveyorTargetWork;
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        packet.putInt(info.nRobotArmNo);
        packet.putInt(level2ID + 1);
        packet.putInt(level3ID + 1);

        // The code sent comes from CommConstants, using type 23 and the execution-step flag.
        packet.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
        packet.putString(info.getTransferName());

        packet.putInt(info.basePositionIndex);
        packet.putInt(info.movingType);
        packet.putInt(info.movigWaitBefor);
        packet.putInt(info.movigWaitAfter);
        packet.putInt(info.movingSpeed);
        packet.putInt(info.movingAccel);
        packet.putInt(info.movingDecel);
        packet.putFloat(info.movingAccuracy);
        packet.putInt(info.absoluteSpeedType);
        packet.putInt(info.axisMoveSpec);

        // Conveyor values come from this object, while the shift direction that follows comes from
        // info.
        packet.putInt(this.conveyorNo);
        packet.putInt(this.conveyorTargetWork);

        packet.putInt(this.info.shiftDirection);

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
