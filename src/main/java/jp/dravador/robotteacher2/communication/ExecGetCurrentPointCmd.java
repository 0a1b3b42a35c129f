/*
 * Fetches one robot's current position into a TeachPoint. The request sends the robot number, the
 * point type and the tool number. A passing reply supplies eight axis values and then an
 * outOfRange integer, read in that order before the terminal string. Each constructor allocates
 * curPoint, and the object is later filled in place. copyFrom copies the source point's contents
 * instead of sharing its object.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.TeachPoint;

public class ExecGetCurrentPointCmd extends SingleWriteCmdBase {
    static private final String COMMAND = "1010";

    static private final String COMMAND_CLASS_NAME = "ExecGetCurrentPointCmd";

    public int nRobotNo;/*コントローラ内のロボット番号*/

    public int pointType;/*0:エンコーダー点、1.ダイレクト教示点*/

    public int nToolNo;/*ツール番号(1-n)*/

    public TeachPoint curPoint;

    public int outOfRange;
    
    public ExecGetCurrentPointCmd(){
        super();
        nRobotNo   = 0;
        pointType  = 0;
        nToolNo    = 1;
        // This object is owned by the command: parceResponse and copyFrom write into it but never
        // replace it.
        curPoint = new TeachPoint();
        outOfRange = 0;
    }

    public ExecGetCurrentPointCmd( long triid ) {
        super(triid);
        nRobotNo   = 0;
        pointType  = 0;
        nToolNo    = 1;
        curPoint = new TeachPoint();
        outOfRange = 0;
    }

    @Override
    public String getCommandClassName() { return COMMAND_CLASS_NAME; }

    @Override
    public void copyFrom( WriteCmdBase src ) {
        super.copyFrom(src);
        if(src instanceof ExecGetCurrentPointCmd) {
            // Only a source of this same type copies these fields; for other types only the base
            // copy runs.
            ExecGetCurrentPointCmd casted = (ExecGetCurrentPointCmd)src;
            nRobotNo   = casted.nRobotNo;
            pointType  = casted.pointType;
            nToolNo    = casted.nToolNo;
            curPoint.copyFrom(casted.curPoint);
            outOfRange = casted.outOfRange;
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        // Three request fields follow the command in this order, so pointType and nToolNo must be
        // set before createRequest is called.
        packet.putInt(pointType);
        packet.putInt(nToolNo);
        packet.putString("1234");

        return packet;
    }
    
    @Override
    public boolean parceResponse( RobotPacket inPacket ) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        // Verify Command
        if( !packet.getString().contentEquals(COMMAND) )
            throw new PacketInvalidException(this, inPacket, "Mismatch command");

        // Read Arguments
        setResult(packet.getInt());
        // A failing result returns false before any axis is read, so curPoint and outOfRange keep
        // their earlier values.
        if( !isSucceeded() )
            return false;

        // Read Arguments
        curPoint.jt1_x        = packet.getFloat(3);
        curPoint.jt2_y        = packet.getFloat(3);
        curPoint.jt3_z        = packet.getFloat(3);
        curPoint.jt4_r1       = packet.getFloat(3);
        curPoint.jt7_ext1     = packet.getFloat(3);
        curPoint.jt8_ext2     = packet.getFloat(3);
        // The last two axis values are read with getFloat(2), while the six before them use
        // getFloat(3). That difference has to stay if this layout is edited.
        curPoint.jt9_cv1      = packet.getFloat(2);
        curPoint.jt10_cv2     = packet.getFloat(2);
        // outOfRange is read as a plain int after all eight floats.
        outOfRange = packet.getInt();

        // Verify Terminal Code
        if( !packet.getString().contentEquals("1234") )
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

        return true;
    }

    @Override
    public void parceSimulateData() {
        // Each simulated axis is a base constant plus nRobotNo * 100 plus pointType * 10, with the
        // int products widened to float. For robot 2 and point type 1, jt1_x is 1.234 + 200 + 10 =
        // 211.234.
        setResult(0);

        // Simulation Data Dependented Robot No and Point Type
        curPoint.jt1_x        = 1.234f + nRobotNo * 100 + pointType * 10;
        curPoint.jt2_y        = 2.345f + nRobotNo * 100 + pointType * 10;
        curPoint.jt3_z        = 3.456f + nRobotNo * 100 + pointType * 10;
        curPoint.jt4_r1       = 4.567f + nRobotNo * 100 + pointType * 10;
        curPoint.jt7_ext1     = 5.678f + nRobotNo * 100 + pointType * 10;
        curPoint.jt8_ext2     = 6.789f + nRobotNo * 100 + pointType * 10;
        curPoint.jt9_cv1      = 7.89f + nRobotNo * 100 + pointType * 10;
        curPoint.jt10_cv2     = 8.9f + nRobotNo * 100 + pointType * 10;
        // This fixed value does not depend on the inputs.
        outOfRange = 170;
    }
}
