/*
 * Builds the command 1401 request that marks the start of a parallel block (data type 6) and
 * checks the reply. The payload holds only the common header (arm number, levels with 1 added,
 * data number and work name), followed by the "1234" end marker. There are no step-specific
 * settings. parceResponse demands command code 1401, stores the result, and checks the marker only
 * after a successful result. parceSimulateData stores result 0.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelBegin;
import jp.dravador.robotteacher2.project.WorkTransfer;

// Controllerの物流ツールでの「並列開始」を行う
public class SendBatchParallelBegin extends MultipleWriteCmdBase implements WorkTransfer {

	public static final String COMMAND = "1401";
	public static final String COMMAND_CLASS_NAME = "SendBatchParallelBegin";

	// 作業指令のデータ番号
	public static final int BATCH_ITEM_TYPE = 6;

	/**
	 * Kept as given and sent as level+1. The getters return the stored values, so the default of 1
	 * reads back as 1 but is sent as 2.
	 */
	public int			level2ID		= 1;		// レベル2 最大値
	public int			level3ID		= 1;		// レベル3 最大値

	public BatchItemInfo_ParallelBegin	info = new BatchItemInfo_ParallelBegin();

	//-----------------------------------------------------------------------
	/**
	 *	コンストラクタ
	 */
	public SendBatchParallelBegin(){
		super();
	}

	/**
	 *	コンストラクタ
	 */
	public SendBatchParallelBegin( long transactionId ){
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

		// Levels and info are copied only from another SendBatchParallelBegin.
		if( src instanceof SendBatchParallelBegin ){
			SendBatchParallelBegin	castedSrc = (SendBatchParallelBegin) src;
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

		pkt.putInt(	info.nRobotArmNo	);			//・[ロボット種類判別用]
		pkt.putInt(	level2ID+1	);				//･レベル2最大値(1から100)
		pkt.putInt(	level3ID+1	);				//･レベル3最大値(1から100)
		pkt.putInt(	CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE,info.isExecutionStep)	);	// ･データ番号
		// The end marker follows the work name directly, since this step has no settings of its
		// own.
		pkt.putString(	info.getTransferName()		);	//･作業名称（半角16桁）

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
		// A reply with a different command code throws, passing inPacket to the exception.
		if( !cmdCode.contentEquals( COMMAND ) ){
			throw new PacketInvalidException( this, inPacket, "Mismatch command" );
		}

		// 通信結果を受け取る
		setResult( pkt.getInt() );
		// Returns false on a failure result, before the end marker is read.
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
