/*
 * Builds the command 1401 request that closes a parallel block (data type 7) and validates the
 * controller's reply. Its packet has the same layout as the parallel-begin command: the common
 * header and work name, then the "1234" marker, with only BATCH_ITEM_TYPE differing. A reply must
 * carry command code 1401. A success result is followed by the marker check, while a failure
 * result returns false. copyFrom copies levels and info only from another instance of this class.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelEnd;
import jp.dravador.robotteacher2.project.WorkTransfer;

// Controllerの物流ツールでの「並列終了」を行う
public class SendBatchParallelEnd extends MultipleWriteCmdBase implements WorkTransfer {

	public static final String COMMAND = "1401";
	public static final String COMMAND_CLASS_NAME = "SendBatchParallelEnd";

	// 作業指令のデータ番号
	public static final int BATCH_ITEM_TYPE = 7;

	/**
	 * Written as level2ID+1 and level3ID+1, so stored values 0 to 99 map to the 1 to 100 range
	 * noted in createRequest.
	 */
	public int			level2ID		= 1;		// レベル2 最大値
	public int			level3ID		= 1;		// レベル3 最大値

	public BatchItemInfo_ParallelEnd	info = new BatchItemInfo_ParallelEnd();

	//-----------------------------------------------------------------------
	/**
	 *	コンストラクタ
	 */
	public SendBatchParallelEnd(){
		super();
	}

	/**
	 *	コンストラクタ
	 */
	public SendBatchParallelEnd( long transactionId ){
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

		// Any other source type receives only the base copy.
		if( src instanceof SendBatchParallelEnd ){
			SendBatchParallelEnd	castedSrc = (SendBatchParallelEnd) src;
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
		// The data number is derived from BATCH_ITEM_TYPE and info.isExecutionStep via
		// CommConstants.
		pkt.putInt(	CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE,info.isExecutionStep)	);	// ･データ番号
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
		if( !cmdCode.contentEquals( COMMAND ) ){
			throw new PacketInvalidException( this, inPacket, "Mismatch command" );
		}

		// 通信結果を受け取る
		setResult( pkt.getInt() );
		if( !isSucceeded() ){
			return false;
		}

		String end;
		end = pkt.getString();
		// The end marker is read only after a successful result; a different string throws
		// Mismatch EOF.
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
		// Stores result 0 without reading any packet.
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
