/*
 * Builds and checks the command 1401 packet for an interference-check step (data type 11). After
 * the arm number, both levels with 1 added, the data number and the work name, a single ON/OFF
 * value from info.mInterferCheck is written, followed by the "1234" end marker. parceResponse
 * accepts only replies with command code 1401 and stores the result. It checks the end marker only
 * when that result counts as success. parceSimulateData sets result 0 in place of a reply.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_InterfereCheck;
import jp.dravador.robotteacher2.project.WorkTransfer;

// Controllerの物流ツールでの「干渉チェック」を行う
public class SendBatchInterfereCheck extends MultipleWriteCmdBase implements WorkTransfer {

	public static final String COMMAND = "1401";
	public static final String COMMAND_CLASS_NAME = "SendBatchInterfereCheck";

	// 作業指令のデータ番号
	public static final int BATCH_ITEM_TYPE = 11;

	/**
	 * These values are stored as set and sent with 1 added; getLevel2Id and getLevel3Id hand back
	 * the stored values.
	 */
	public int			level2ID		= 1;		// レベル2 最大値
	public int			level3ID		= 1;		// レベル3 最大値

	public BatchItemInfo_InterfereCheck	info = new BatchItemInfo_InterfereCheck();

	//-----------------------------------------------------------------------
	/**
	 *	コンストラクタ
	 */
	public SendBatchInterfereCheck(){
		super();
	}

	/**
	 *	コンストラクタ
	 */
	public SendBatchInterfereCheck( long transactionId ){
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

		// For a source of any other class only the base copy happens, and levels and info are left
		// unchanged.
		if( src instanceof SendBatchInterfereCheck ){
			SendBatchInterfereCheck	castedSrc = (SendBatchInterfereCheck) src;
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
		// Written with putOnOff, not putInt, as the single setting after the work name.
		pkt.putOnOff(	info.mInterferCheck				);	// ･OFF or ON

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
		// The command code is read first; a mismatch throws PacketInvalidException carrying the
		// original inPacket.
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
