/*
 * Builds the command 1401 request for a measurement step (data type 5) and checks the controller's
 * reply. The common header holds the arm number, the levels plus 1, the data number and the work
 * name. After it come the vision ID, the set-point type and the ngContinue flag, then the "1234"
 * end marker. The reply must start with 1401; the result is stored, and the end marker is checked
 * only when the result is a success. copyFrom copies settings only between instances of this
 * class.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_Measure;
import jp.dravador.robotteacher2.project.WorkTransfer;

// Controllerの物流ツールでの「計測」を行う
public class SendBatchMeasure extends MultipleWriteCmdBase implements WorkTransfer {

	public static final String COMMAND = "1401";
	public static final String COMMAND_CLASS_NAME = "SendBatchMeasure";

	// 作業指令のデータ番号
	public static final int BATCH_ITEM_TYPE = 5;

	public int			level2ID		= 1;		// レベル2 最大値
	public int			level3ID		= 1;		// レベル3 最大値

	public BatchItemInfo_Measure	info = new BatchItemInfo_Measure();

	//-----------------------------------------------------------------------
	/**
	 *	コンストラクタ
	 */
	public SendBatchMeasure(){
		super();
	}

	/**
	 *	コンストラクタ
	 */
	public SendBatchMeasure( long transactionId ){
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

		// Other source types get only the base copy; info is updated in place through its own
		// copyFrom.
		if( src instanceof SendBatchMeasure ){
			SendBatchMeasure	castedSrc = (SendBatchMeasure) src;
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

		pkt.putInt(	info.nRobotArmNo	);			// ・[ロボット種類判別用]
		pkt.putInt(	level2ID+1	);					// ･レベル2最大値(1から100)
		pkt.putInt(	level3ID+1	);					// ･レベル3最大値(1から100)
		pkt.putInt(	CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE,info.isExecutionStep)	);	// ･データ番号
		pkt.putString(	info.getTransferName()		);	// ･作業名称（半角16桁）
		// The three measurement values follow the work name in this order, with the end marker
		// directly after the NG flag.
		pkt.putInt(	info.mVisionID						);			// 視覚ID1～20
		pkt.putInt(	info.mSetPointType						);		// セットポイント指定
		pkt.putOnOff(	info.ngContinue						);		// ＮＧ時の停止 OFF or ON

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
		// A failure result ends parsing here with false, leaving the end marker unread.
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
		// Simulator mode stores result 0 directly; no packet is involved.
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
