/*
 * Reads a robot's interference-area settings into a SettingInterferenceArea owned by the command.
 * The request carries only the command code, the robot number and the "1234" trailer.
 * parceResponse checks the echoed code and records the result code; on success it reads eleven
 * floats and one integer in a fixed order into interferenceArea, then verifies the trailer.
 * parceSimulateData writes fixed, distinct values to the same fields.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingInterferenceArea;

public class ExecGetInterfereAreaSettingCmd extends SingleWriteCmdBase {

    private static final String COMMAND = "1031";
    private static final String COMMAND_CLASS_NAME = "ExecGetInterfereAreaSettingCmd";

    public int nRobotNo = 0;
    /**
     * Created together with the command, so it is not null unless reassigned. copyFrom copies into
     * this instance rather than replacing it.
     */
    public SettingInterferenceArea interferenceArea = new SettingInterferenceArea();

    public ExecGetInterfereAreaSettingCmd() {
        super();
    }

    public ExecGetInterfereAreaSettingCmd(long transaction) {
        super(transaction);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecGetInterfereAreaSettingCmd) {
            ExecGetInterfereAreaSettingCmd castedSrc = (ExecGetInterfereAreaSettingCmd)src;
            this.nRobotNo = castedSrc.nRobotNo;
            // Runs only when src is the same command type; any other source leaves the robot
            // number and the area unchanged.
            this.interferenceArea.copyFrom(castedSrc.interferenceArea);
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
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
        // On a failure code, interferenceArea is left as it was and false is returned.
        if( isSucceeded() ) {
            // response data
            interferenceArea.leftValue = packet.getFloat(3);
            interferenceArea.bottomValue = packet.getFloat(3);
            interferenceArea.rightValue = packet.getFloat(3);
            interferenceArea.upsideValue = packet.getFloat(3);
            interferenceArea.arm1RadiusValue = packet.getFloat(3);
            interferenceArea.arm2RadiusValue = packet.getFloat(3);
            interferenceArea.link2Split = packet.getInt();
            interferenceArea.link3RadiusValue = packet.getFloat(3);
            interferenceArea.xMinValue = packet.getFloat(3);
            interferenceArea.yMinValue = packet.getFloat(3);
            interferenceArea.xMaxValue = packet.getFloat(3);
            interferenceArea.yMaxValue = packet.getFloat(3);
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
        interferenceArea.leftValue = 0.1f;
        interferenceArea.bottomValue = 1.2f;
        interferenceArea.rightValue = 2.3f;
        interferenceArea.upsideValue = 3.4f;
        interferenceArea.arm1RadiusValue = 4.5f;
        interferenceArea.arm2RadiusValue = 5.6f;
        interferenceArea.link2Split = 1;
        interferenceArea.link3RadiusValue = 6.7f;
        interferenceArea.xMinValue = 7.8f;
        interferenceArea.yMinValue = 8.9f;
        interferenceArea.xMaxValue = 9.1f;
        interferenceArea.yMaxValue = 10.11f;
    }
}
