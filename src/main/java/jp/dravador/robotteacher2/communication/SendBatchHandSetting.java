/*
 * Builds the command 1401 request for a hand-setting step (data type 24) and validates the
 * controller's reply. Fields are sent in a fixed order: arm number, both levels plus 1, data
 * number, work name, the hand setting number from info.handCollectNo, and the "1234" end marker. A
 * reply must carry the same command code and, when its result reports success, the same end
 * marker. copyFrom and parceSimulateData follow the same pattern as the other batch commands in
 * this package.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_HandSetting;
import jp.dravador.robotteacher2.project.WorkTransfer;

// Controllerの「ハンド段取り」 を行う
public class SendBatchHandSetting extends MultipleWriteCmdBase implements WorkTransfer {

	public static final String COMMAND = "1401";
	public static final String COMMAND_CLASS_NAME = "SendBatchHandSetting";

	// 作業指令のデータ番号
	public static final int BATCH_ITEM_TYPE = 24;

	/**
	 * Sent as level2ID+1 and level3ID+1; for example a stored 0 goes out as 1, the bottom of the 1
	 * to 100 range noted in createRequest.
	 */
	public int			level2ID		= 1;		// レベル2 最大値
	public int			level3ID		= 1;		// レベル3 最大値

	public BatchItemInfo_HandSetting	info = new BatchItemInfo_HandSetting();

	//-----------------------------------------------------------------------
	/**
	 *	コンストラクタ
	 */
	public SendBatchHandSetting(){
		super();
	}

	/**
	 *	コンストラクタ
	 */
	public SendBatchHandSetting( long transactionId ){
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

		// Levels and info come across only when src is a SendBatchHandSetting; for other types
		// only the base copy runs. info.copyFrom writes into this object's existing info.
		if( src instanceof SendBatchHandSetting ){
			SendBatchHandSetting	castedSrc = (SendBatchHandSetting) src;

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
		pkt.putInt(	CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE,info.isExecutionStep)	);	// ･データ番号
		pkt.putString(	info.getTransferName()		);	// ･作業名称（半角16桁）
		// The hand setting number is the only item after the work name; the end marker follows it
		// directly.
		pkt.putInt(	info.handCollectNo	);			// ･ハンド段取り
			//  0 ～ 100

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
		// A failure result returns false before the marker is read, so only successful replies are
		// checked for Mismatch EOF.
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
