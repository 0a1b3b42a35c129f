/*
 * Reads how external signals are assigned for one signal type of a robot, writing the answer into
 * a caller-supplied SettingExternalSiganlAssignment. The caller must attach that object with
 * setExternalSignalAssignments before calling createRequest, parceResponse, parceSimulateData or
 * copyFrom, since each of them dereferences it. createRequest takes its signalType from that
 * object, and the response is decoded into its signalAssignmentDatas entries. Each wire value
 * carries an enable flag in its sign and the signal number in its magnitude.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingExternalSiganlAssignment;

public class ExecGetExternalSignalAssignmentCmd extends MultipleWriteCmdBase {

    private static final String COMMAND = "1046";
    private static final String COMMAND_CLASS_NAME = "ExecGetExternalSignalAssignmentCmd";

    public int nRobotNo = 0;
    /**
     * Starts null and holds the caller's object by reference, so results land in the object the
     * caller passed in.
     */
    public SettingExternalSiganlAssignment externalSignalAssignment = null;

    public ExecGetExternalSignalAssignmentCmd() {
        super();
    }

    public ExecGetExternalSignalAssignmentCmd(long transaction) {
        super(transaction);
    }

    public void setExternalSignalAssignments(SettingExternalSiganlAssignment obj) {
        this.externalSignalAssignment = obj;
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecGetExternalSignalAssignmentCmd)
        {
            ExecGetExternalSignalAssignmentCmd castedSrc = (ExecGetExternalSignalAssignmentCmd)src;
            this.nRobotNo = castedSrc.nRobotNo;
            // Calls copyFrom on the object this command already holds instead of taking src's
            // reference.
            this.externalSignalAssignment.copyFrom(castedSrc.externalSignalAssignment);
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        packet.putInt(externalSignalAssignment.signalType);
        packet.putString("1234");

        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception
    {
        boolean result = false;
        RobotPacket packet = new RobotPacket(inPacket);

        // get command
        String command = packet.getString();
        if( !command.contentEquals(COMMAND) ) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }

        // Result
        int resultCode = packet.getInt();
        setResult( resultCode );
        if( isSucceeded() ) {
            // response data
            for(int index = 0; index < externalSignalAssignment.signalAssignmentDatas.length; index++) {
                int value = packet.getInt();
                // A positive value enables the entry; zero or a negative value disables it, and
                // the magnitude is kept as the signal number. For example, 17 gives enabled 17,
                // -18 gives disabled 18 and 0 gives disabled 0.
                externalSignalAssignment.signalAssignmentDatas[index].enable = (value > 0);
                externalSignalAssignment.signalAssignmentDatas[index].signalNo = Math.abs(value);
            }
            String endSign = packet.getString();
            if( !endSign.contentEquals("1234") ) {
                throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
            }
            else {
                result = true;
            }
        }
        else {
            result = false;
        }

        return result;
    }

    @Override
    public void parceSimulateData() {
        // Result
        setResult(0);

        // response data
        int[] dummySignals = new int[19];
        if( externalSignalAssignment.signalType == 0 ) {
            dummySignals[0] = 17;
            dummySignals[1] = -18;
            dummySignals[2] = 0;
            dummySignals[3] = 256;

            dummySignals[4] = 1017;
            dummySignals[5] = 1256;

            dummySignals[6] = 2257;
            dummySignals[7] = 2512;
        }
        else if( externalSignalAssignment.signalType == 1 ) {
            dummySignals[0] = 18;
            dummySignals[1] = -19;
            dummySignals[2] = 0;
            dummySignals[3] = 257;

            dummySignals[4] = -256;
            dummySignals[5] = -1000;
            dummySignals[6] = -1017;
            dummySignals[7] = -1256;

            dummySignals[8] = -2000;
            dummySignals[9] = 2002;
            dummySignals[10] = -2001;
            dummySignals[11] = 2258;
            dummySignals[12] = -2257;
            dummySignals[13] = 2511;
            dummySignals[14] = -2512;

            dummySignals[15] = -3000;
            dummySignals[16] = -3001;
            dummySignals[17] = -9999;
        }
        else if( externalSignalAssignment.signalType == 2 ) {
            dummySignals[0] = 20;
            dummySignals[1] = 258;
            dummySignals[2] = 2003;
            dummySignals[3] = 2510;
        }
        // Uses the same sign-and-magnitude decoding as parceResponse, so -9999 becomes disabled
        // signal 9999.
        for(int index = 0; index < externalSignalAssignment.signalAssignmentDatas.length; index++) {
            int value = dummySignals[index];
            externalSignalAssignment.signalAssignmentDatas[index].enable = (value > 0);
            externalSignalAssignment.signalAssignmentDatas[index].signalNo = Math.abs(value);
        }
    }
}
