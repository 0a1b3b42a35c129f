/*
 * Builds the command 1401 request for a move step (data type 2) and checks the controller's reply.
 * It writes the common header of arm number, levels plus 1, data number and work name. The move
 * settings from info follow: vision use, three vision point numbers, speed, move type, waits,
 * acceleration and deceleration, accuracy as a float, and the abso and axis-move settings. Last
 * come conveyorNo and conveyorTargetWork, then the "1234" marker. The second vision point number
 * depends on the vision maker reported by App.getCommManager(). Reply handling matches the other
 * batch commands.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import jp.dravador.robotteacher2.project.WorkTransfer;

// Controllerの物流ツールでの「移動」を行う
public class SendBatchMove extends MultipleWriteCmdBase implements WorkTransfer {

	public static final String COMMAND = "1401";
	public static final String COMMAND_CLASS_NAME = "SendBatchMove";

	// 作業指令のデータ番号
	public static final int BATCH_ITEM_TYPE = 2;

	/**
	 * Stored as set and sent with 1 added, so a level3ID of 2 goes out as 3.
	 */
	public int			level2ID		= 1;		// レベル2 最大値
	public int			level3ID		= 1;		// レベル3 最大値

	public BatchItemInfo_Move	info = new BatchItemInfo_Move();

	/**
	 * Unlike the other move settings, these two live on the command rather than in info, so
	 * copyFrom copies them separately.
	 */
	public int			conveyorNo		= 0;		// コンベアの番号		0～2（１～３）
	public int			conveyorTargetWork = 0;		// コンベアの作業先	0～5（１～６）

	//-----------------------------------------------------------------------
	/**
	 *	コンストラクタ
	 */
	public SendBatchMove(){
		super();
	}

	/**
	 *	コンストラクタ
	 */
	public SendBatchMove( long transactionId ){
		super( transactionId );
	}

	//-----------------------------------------------------------------------
	/**
	 *	コマンドのクラス名を取得する
	 */
	@Override
	public String getCommandClassName() {	return COMMAND_CLASS_NAME;	}

	//-----------------------------------------------------------------------
	/**
	 *	内容をコピーする
	 */
	@Override
	public void copyFrom( WriteCmdBase src ) {
		super.copyFrom(src);

		// Levels, info and the conveyor fields are taken only from another SendBatchMove. Other
		// sources leave them as they were after the base copy.
		if( src instanceof SendBatchMove ){
			SendBatchMove	castedSrc = (SendBatchMove) src;
			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.info.copyFrom( castedSrc.info );
			this.conveyorNo = castedSrc.conveyorNo;
			this.conveyorTargetWork = castedSrc.conveyorTargetWork;
		}
	}

	//-----------------------------------------------------------------------
	/**
	 *	送信パケットを生成する
	 */
	@Override
	public RobotPacket createRequest() {
		RobotPacket pkt;
		pkt = new RobotPacket();
		pkt.putString( COMMAND );

		pkt.putInt(	info.nRobotArmNo	);			//・[ロボット種類判別用]
		pkt.putInt(	level2ID+1	);				//･レベル2最大値(1から100)
		pkt.putInt(	level3ID+1	);				//･レベル3最大値(1から100)
		pkt.putInt(	CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE,info.isExecutionStep)	);	//･データ番号（2:指令移動）
		pkt.putString(	info.getTransferName()		);	//･作業名称（半角16桁）
		pkt.putOnOff(	info.useVision				);		//センサ仕様or 空包仕様
		pkt.putInt(	info.visionId1Number		);	//視覚ID1 点データ番号（0～99,127非使用）
		// When the comm manager reports vision maker 2, 0 is written in place of
		// info.visionId2Number. The packet keeps the same field count, so the later fields stay in
		// their positions.
		if(App.getCommManager().getVisionMaker() != 2) {
			pkt.putInt(	info.visionId2Number		);	//視覚ID2 点データ番号（0～99,127非使用）
		}else {
			pkt.putInt(0);
		}
		pkt.putInt(	info.visionId3Number		);	//視覚ID3 点データ番号（0～99,127非使用）
		pkt.putInt(	info.moveSpeedPercent		);	//マニュアル移動速度（1～100）%
		pkt.putInt(	info.moveType				);	//移動形式（P:0,L:1,C:2,G:3）
		pkt.putInt(	info.beforeWait				);	//作業前待ち時間 0 ～ 9999
		pkt.putInt(	info.afterWait				);	//作業後待ち時間 0 ～ 9999
		pkt.putInt(	info.accelValue				);	//加速度 0 ～ 100
		pkt.putInt(	info.decelValue				);	//減速度 0 ～ 100

		// accuracyValue is the only float in the packet and is written with putFloat, while the
		// other numbers here use putInt.
		pkt.putFloat(	info.accuracyValue			);	//到達点精度 0.0 ～ 100.0mm
		pkt.putInt(	info.absEnable				);	//アブソ 位置有効/無効(1:アブソ無効 0:アブソ有効)
		pkt.putInt(	info.axisMoveSpec			);	//軸移動時の位置指定方法 [0:軸移動]=0より移動, [1:ｐ軸移動]=P点より移動
		// The conveyor number and target follow the axis-move method and come from this command's
		// own fields, not from info.
		pkt.putInt(	conveyorNo					);
		pkt.putInt(	conveyorTargetWork		);

		pkt.putString( "1234" );

		return pkt;
	}

	//-----------------------------------------------------------------------
	/**
	 *	受信パケットを解析する
	 *	@param		inPacket .. 受信パケット
	 *	@return		受信したコマンドが自コマンドの場合true
	 */
	@Override
	public boolean parceResponse( RobotPacket inPacket ) throws Exception {
		RobotPacket pkt;
		pkt = new RobotPacket(inPacket);

		String cmdCode;
		cmdCode = pkt.getString();
		if( !cmdCode.contentEquals( COMMAND ) ){
			throw new PacketInvalidException( this, inPacket, "Mismatch command" );
		}

		// 通信結果を受け取る
		setResult( pkt.getInt() );
		// A failure result returns false before the marker is read.
		if( !isSucceeded() ){
			return false;
		}

		String end;
		end = pkt.getString();
		if( !end.contentEquals( "1234" ) ){
			throw new PacketInvalidException( this, inPacket, "Mismatch EOF" );
		}

		return true;
	}

	//-----------------------------------------------------------------------
	/**
	 *	シミュレータモードの応答パケットの解析を行う
	 */
	@Override
	public void parceSimulateData() {
		setResult( 0 );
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
