/*
 * Fetches the optional-feature configuration of one robot with command "1040" and unpacks it into
 * a RobotOptions object. createRequest sends the command code, nRobotNo and the "1234" end marker.
 * parceResponse checks the returned code and result, then reads twenty-one items in a fixed order
 * into robotOptions and its nested extAxisInfo, cvAxisInfo and conveyorAssign parts. Both
 * constructors create robotOptions, and later calls write into that object rather than replace it.
 * parceSimulateData fills the same fields with fixed numbers, taking the model and controller
 * types from App's verification value when one exists.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.RobotOptions;

/**
 * オプション機能設定取得タスクコマンド
 * @category Communication
 */
public class ExecGetOptionalFeatureSettingCmd extends SingleWriteCmdBase {
	/** コマンド名 */
	private final static String COMMAND_CLASS_NAME = "ExecGetOptionalFeatureSettingCmd";
	/** コマンド */
	private static final String COMMAND = "1040";
	/** ロボット番号 */
	public int nRobotNo;
	/** ロボットオプション(返値) */
	public RobotOptions robotOptions;
	
	/**
	 * Starts at robot 0 with a new RobotOptions; the instance must exist because copyFrom,
	 * parceResponse and parceSimulateData all write into it without creating one.
	 */
	public ExecGetOptionalFeatureSettingCmd() {
		super();
		nRobotNo = 0;
		robotOptions = new RobotOptions();
	}
	public ExecGetOptionalFeatureSettingCmd(long transaction) {
		super(transaction);
		nRobotNo = 0;
		robotOptions = new RobotOptions();
	}
	/**
	 * コマンド名取得（オーバーライド）
	 * @return コマンド名
	 */
	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	/**
	 * コマンドのコピー（オーバーライド）
	 * @param src コマンドのコピー元
	 */
	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecGetOptionalFeatureSettingCmd) {
			ExecGetOptionalFeatureSettingCmd source = (ExecGetOptionalFeatureSettingCmd)src;
			this.nRobotNo = source.nRobotNo;
			// Keeps this command's own robotOptions object and calls its copyFrom with the
			// source's object, instead of reassigning the reference.
			this.robotOptions.copyFrom(source.robotOptions);
		}
	}
	/**
	 * リクエストパケットの生成（オーバーライド）
	 */
	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		outPacket.putString("1234");
		return outPacket;
	}
	/**
	 * リプライからデータ解析（オーバーライド）
	 * @param repPacket リプライ取得データ
	 * @throws java.lang.Exception 例外
	 */
	@Override
	public boolean parceResponse(RobotPacket repPacket) throws Exception {
		RobotPacket inPacket = new RobotPacket(repPacket);
		// コマンドチェック
		if (inPacket.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, repPacket, "Mismatch command");
		}
		// 結果取得
		setResult(inPacket.getInt());
		// On a failing result code the method returns before any field of robotOptions is written,
		// leaving its previous contents in place.
		if (isSucceeded() == false) return false;
		// 各種データ取得
        robotOptions.outputSignalMax = inPacket.getInt();
        // Every read advances through the packet, so this sequence must match the reply layout
        // exactly; moving or dropping one line shifts every later field and the end-marker check.
        robotOptions.inputSignalMax = inPacket.getInt();
        robotOptions.internalSignalMax = inPacket.getInt();
        robotOptions.enabledCubicS = inPacket.getInt();
        robotOptions.visionMaker = inPacket.getInt();
        robotOptions.extAxisInfo.lowerArmExt1 = inPacket.getInt();
        robotOptions.extAxisInfo.lowerArmExt2 = inPacket.getInt();
        robotOptions.extAxisInfo.upperArmExt1 = inPacket.getInt();
        robotOptions.extAxisInfo.upperArmExt2 = inPacket.getInt();
        // The two cooperation flags are decoded with getOnOff rather than getInt, unlike the
        // integer items around them.
        robotOptions.extAxisInfo.ext1CoopStatus = inPacket.getOnOff();
        robotOptions.extAxisInfo.ext2CoopStatus = inPacket.getOnOff();
        robotOptions.cvAxisInfo.lowerArmCv = inPacket.getInt();
        robotOptions.cvAxisInfo.upperArmCv = inPacket.getInt();
        robotOptions.conveyorVision = inPacket.getInt();
        robotOptions.conveyorAssign.lowerConveyor = inPacket.getInt();
        robotOptions.conveyorAssign.upperConveyor = inPacket.getInt();
        robotOptions.lowerArmUnitNum = inPacket.getInt();
        robotOptions.upperArmUnitNum = inPacket.getInt();
        robotOptions.fieldbusStatus = inPacket.getInt();
        robotOptions.robotModelType =inPacket.getInt(); 
        robotOptions.controllerType = inPacket.getInt(); 
		// End Of Data(1234)が来ていれば成功
		if (inPacket.getString().contentEquals("1234") == false) {
			// Any mismatch here, including one caused by a wrong number of reads above, throws
			// PacketInvalidException carrying the original repPacket.
			throw new PacketInvalidException(this, repPacket, "Mismatch EOF");
		}
		return true;
	}
	@Override
	public void parceSimulateData() {
		setResult(0);
        
        // None of the simulated values depend on nRobotNo.
        robotOptions.outputSignalMax = 999;
        robotOptions.inputSignalMax = 999;
        robotOptions.internalSignalMax = 999;
        robotOptions.enabledCubicS = 0;

        robotOptions.visionMaker  = 0;
        	
        robotOptions.extAxisInfo.lowerArmExt1 = 2;
        robotOptions.extAxisInfo.lowerArmExt2 = 0;
        robotOptions.extAxisInfo.upperArmExt1 = 0;
        robotOptions.extAxisInfo.upperArmExt2 = 1;
        robotOptions.extAxisInfo.ext1CoopStatus = false;
        robotOptions.extAxisInfo.ext2CoopStatus = true;

        robotOptions.cvAxisInfo.lowerArmCv = 0;
        robotOptions.cvAxisInfo.upperArmCv = 3;
        robotOptions.conveyorVision = 1;

        robotOptions.conveyorAssign.lowerConveyor = 1;
        robotOptions.conveyorAssign.upperConveyor = 2;

        robotOptions.lowerArmUnitNum = 123;
        robotOptions.upperArmUnitNum = 987;
        robotOptions.fieldbusStatus = -1;

        // Without a verification value both types simulate as 1; otherwise its rm and rc fields
        // are used, with getVerificationValue called again for each read.
        robotOptions.robotModelType = (App.getVerificationValue() == null ? 1 : App.getVerificationValue().rm);
        robotOptions.controllerType = (App.getVerificationValue() == null ? 1 : App.getVerificationValue().rc);

	}
}
