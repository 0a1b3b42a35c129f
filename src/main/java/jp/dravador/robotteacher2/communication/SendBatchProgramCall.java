/*
 * Builds the command 1401 request for a step that calls a named program (data type 18) and checks
 * the controller's reply. The common header holds the arm number, levels with 1 added, the data
 * number and the work name. It is followed by the program name as a string, the position data
 * number and the argument value as integers, and the "1234" end marker. parceResponse needs
 * command code 1401, stores the result, and checks the marker only on success. copyFrom and
 * parceSimulateData behave as in the other batch commands.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_ProgramCall;
import jp.dravador.robotteacher2.project.WorkTransfer;

// Controllerの物流ツールでの「ＰＣ作業呼出」を行う
public class SendBatchProgramCall extends MultipleWriteCmdBase implements WorkTransfer {

	public static final String COMMAND = "1401";
	public static final String COMMAND_CLASS_NAME = "SendBatchProgramCall";

	// 作業指令のデータ番号
	public static final int BATCH_ITEM_TYPE = 18;

	/**
	 * Stored as set and sent as value+1; for example, a level2ID of 5 is sent as 6.
	 */
	public int			level2ID		= 1;		// レベル2 最大値
	public int			level3ID		= 1;		// レベル3 最大値

	public BatchItemInfo_ProgramCall	info = new BatchItemInfo_ProgramCall();

	//-----------------------------------------------------------------------
	/**
	 *	コンストラクタ
	 */
	public SendBatchProgramCall(){
		super();
	}

	/**
	 *	コンストラクタ
	 */
	public SendBatchProgramCall( long transactionId ){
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

		// Only another SendBatchProgramCall provides levels and info; info is filled in place.
		if( src instanceof SendBatchProgramCall ){
			SendBatchProgramCall	castedSrc = (SendBatchProgramCall) src;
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
		pkt.putString(	info.getTransferName()		);			//･作業名称（半角16桁）
		// The program name is the second string after the work name. Both go through putString, so
		// swapping them would not be caught by any type difference.
		pkt.putString(	info.program							);		// プログラム名
		pkt.putInt( info.positionNum						);		// 実行時に使用する位置データ(0〜9) ※ 10 の位置データは使用できない
		pkt.putInt( info.argumentNum						);		// 実行時に使用するパラメータ引数 ( 0〜20000 )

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
		// A failure result returns false before the end marker is read.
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
