/*
 * Builds the command 1401 request that sends one hand-operation step (data type 9) to the
 * controller, and checks the controller's reply to it. The caller sets level2ID, level3ID and the
 * fields of info, then createRequest writes them in a fixed order ending with the "1234" marker.
 * parceResponse reads the reply in the same style: command code, then result, then the marker.
 * copyFrom copies settings from another instance, and parceSimulateData records a result of 0
 * without any packet.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_HandOperation;
import jp.dravador.robotteacher2.project.WorkTransfer;

// Controllerの物流ツールでの「ハンド動作」を行う
public class SendBatchHandOperation extends MultipleWriteCmdBase implements WorkTransfer {

	public static final String COMMAND = "1401";
	public static final String COMMAND_CLASS_NAME = "SendBatchHandOperation";

	// 作業指令のデータ番号
	public static final int BATCH_ITEM_TYPE = 9;

	/**
	 * Levels are stored as given and written with 1 added, so the default 1 is sent as 2.
	 * getLevel2Id and getLevel3Id return the stored value.
	 */
	public int			level2ID		= 1;		// レベル2 最大値
	public int			level3ID		= 1;		// レベル3 最大値

	public BatchItemInfo_HandOperation	info = new BatchItemInfo_HandOperation();

	//-----------------------------------------------------------------------
	/**
	 *	コンストラクタ
	 */
	public SendBatchHandOperation(){
		super();
	}

	/**
	 *	コンストラクタ
	 */
	public SendBatchHandOperation( long transactionId ){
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

		// Only another SendBatchHandOperation supplies levels and info; any other source leaves
		// them as they were after the base copy. info is filled in place, so the object this field
		// refers to does not change.
		if( src instanceof SendBatchHandOperation ){
			SendBatchHandOperation	castedSrc = (SendBatchHandOperation) src;

			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.info.copyFrom( castedSrc.info );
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

		pkt.putInt(	info.nRobotArmNo	);		// ・[ロボット種類判別用]
		pkt.putInt(	level2ID+1	);				// ･レベル2最大値(1から100)
		pkt.putInt(	level3ID+1	);				// ･レベル3最大値(1から100)
		// The data number is obtained from BATCH_ITEM_TYPE together with info.isExecutionStep, not
		// written as 9 directly.
		pkt.putInt(	CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE,info.isExecutionStep)	);	// ･データ番号
		pkt.putString(	info.getTransferName()		);	// ･作業名称（半角16桁）
		pkt.putInt(	info.mHandState	);				// ･ハンド状態指令(0から2)
			// 動作状態 0:クランプ,1:スキャッタ,2:オープン
		pkt.putInt(	info.handSolNo	);				// ･ハンド指定(0から2)
			// メインハンドの設定(0:メインハンド1,1:メインハンド2,2:メインハンド3)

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
		// A reply for another command throws before any result is stored.
		if( !cmdCode.contentEquals( COMMAND ) ){
			throw new PacketInvalidException( this, inPacket, "Mismatch command" );
		}

		// 通信結果を受け取る
		setResult( pkt.getInt() );
		// On a failure result the method returns false without reading the end marker, so Mismatch
		// EOF can only come from a reply that reported success.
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
