/*
 * Reads the level-1 settings of one robot: a folder name, a program count, a change-time string
 * and a subroutine count. The request carries only the robot number. Reply values are stored only
 * when the result code reports success, and both constructors set the same defaults.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetLevel1SettingCmd extends SingleWriteCmdBase {
	// コマンド
	private static final String COMMAND = "1002";
	// コマンドクラス名
	private static final String COMMAND_CLASS_NAME = "ExecGetLevel1SettingCmd";

	public int nRobotNo;  // ロボット番号
	public String folderName;  // レベル1フォルダ名
	public int programCount;  // プログラム数
	public String lastModified;  // 変更日時
	public int subProgramCount;  // サブルーチン数

	public ExecGetLevel1SettingCmd(){
		nRobotNo = 0;
		folderName = "";
		programCount = 0;
		// Fourteen zero digits give the change-time string a non-null default before any reply
		// arrives.
		lastModified = "00000000000000";
		subProgramCount = 0;
	}

	/**
	 * Same defaults as the no-argument constructor; only the transaction value is passed to the
	 * base class.
	 */
	public ExecGetLevel1SettingCmd(long transaction){
		super(transaction);
		nRobotNo = 0;
		folderName = "";
		programCount = 0;
		lastModified = "00000000000000";
		subProgramCount = 0;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if( src instanceof ExecGetLevel1SettingCmd ) {
			ExecGetLevel1SettingCmd castedSrc = (ExecGetLevel1SettingCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.folderName = castedSrc.folderName;
			this.programCount = castedSrc.programCount;
			this.lastModified = castedSrc.lastModified;
			this.subProgramCount = castedSrc.subProgramCount;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();

		// コマンド
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(this.nRobotNo);
		// EOF
		packet.putString( "1234" );

		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		String strWork = packet.getString();
		if( strWork.contentEquals( COMMAND ) ) {
			setResult(packet.getInt());
			// A string, an int, a string and an int are read in exactly this order. A failure
			// result leaves all four fields unchanged and skips the end-marker check.
			if( isSucceeded() ){
				this.folderName = packet.getString();
				this.programCount = packet.getInt();
				this.lastModified = packet.getString();
				this.subProgramCount = packet.getInt();

				// EOF の確認
				strWork = packet.getString();
				if( ! strWork.contentEquals( "1234" )) {
					throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
				}
			}
			return isSucceeded();
		}
		// Reached only when the first string is not this command's code.
		throw new PacketInvalidException(this, inPacket, "Mismatch command");
	}

	@Override
	public void parceSimulateData() {
		// Fixed values for offline use; nRobotNo is not consulted.
		setResult(0);
		this.folderName = "AirCon_Simulate";
		this.programCount = 8;
		this.lastModified = "20151231235959"; 
		this.subProgramCount = 3;
	}

}
