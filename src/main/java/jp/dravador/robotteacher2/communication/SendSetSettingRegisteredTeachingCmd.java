/*
 * Builds command 1137, which registers one teaching point for a robot arm on the controller, and
 * checks the reply. createRequest sends, in order: arm number, registration number, point name as
 * a string, point type, four axis values, two external-axis values, the axis-move spec and three
 * provisional vision numbers. Whether the external-axis values are real depends on the
 * communication manager reached through App at the moment the request is built.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingRegisteredTeaching;

/**
 * ロボット制御装置への 教示点登録・登録書き込みコマンド
 */
public class SendSetSettingRegisteredTeachingCmd extends MultipleWriteCmdBase{
	private static final String COMMAND = "1137"; // コマンドNo.

	/**
	 * Registration number, defaulting to 1. The arm number comes from info instead.
	 */
	public int index = 1;
	public BatchItemInfo_SettingRegisteredTeaching info = new BatchItemInfo_SettingRegisteredTeaching();

	public SendSetSettingRegisteredTeachingCmd(){}

	public SendSetSettingRegisteredTeachingCmd(long transaction){
		super(transaction);
	}

    @Override
    public String getCommandClassName(){
        return COMMAND_CLASS_NAME;
    }
    private static final String COMMAND_CLASS_NAME = "SendSetSettingRegisteredTeachingCmd";

    @Override
    public void copyFrom(WriteCmdBase src){
        super.copyFrom(src);
        if (src instanceof SendSetSettingRegisteredTeachingCmd) {
            SendSetSettingRegisteredTeachingCmd castedSrc = (SendSetSettingRegisteredTeachingCmd)src;
            index = castedSrc.index;
            info.copyFrom(castedSrc.info);
        }
	}

	@Override
	public RobotPacket createRequest(){
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND); //コマンド
		packet.putInt(info.nRobotArmNo); //ロボット番号
		packet.putInt(index); //番号
		// Unlike the frame and hand-retreat commands, the name is sent as a string and is not
		// converted to an integer.
		packet.putString(info.getName()); //ポイント名
		packet.putInt(info.pointType);

		packet.putFloat(info.point.jt1_x);
		packet.putFloat(info.point.jt2_y);
		packet.putFloat(info.point.jt3_z);
		packet.putFloat(info.point.jt4_r1);

		// When the arm has no external axis, two zeros are sent in place of ext1 and ext2. This
		// keeps the packet the same length, so the fields that follow stay in place.
		if (App.getCommManager().getExtAxis().isExtAxis(info.nRobotArmNo)){
		    packet.putFloat(info.point.jt7_ext1);
	        packet.putFloat(info.point.jt8_ext2);
		}
		else{
		    packet.putFloat(0);
		    packet.putFloat(0);
		}

	      // 軸移動仕様と各ビジョンの仮番号
        packet.putInt(info.axisMoveSpec); //軸移動仕様
        packet.putInt(info.visionId1Number); //仮番号1
        packet.putInt(info.visionId2Number); //仮番号2
        packet.putInt(info.visionId3Number); //仮番号3

		packet.putString("1234"); // EOF
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception{
        RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの取得
        if (!packet.getString().contentEquals(COMMAND)){
            throw new PacketInvalidException(this,inPacket,"Mismatch command");
        }
        // 成否
        setResult(packet.getInt());
        // A failed result returns false before the end marker is read. A wrong command echo or
        // marker throws PacketInvalidException.
        if (!isSucceeded()){
            return false;
        }
        String eof = packet.getString(); // EOF
        if (!eof.contentEquals("1234")){
            throw new PacketInvalidException(this,inPacket,"Mismatch EOF");
        }

        return true;
	}
	@Override
    public void parceSimulateData(){
        setResult(0);
    }
}
