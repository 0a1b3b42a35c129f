/*
 * Edits a batch "return" step, which has no editable fields of its own. The title is changed only
 * when the step sits inside a sub-program folder, and canSetData always accepts. Applying online
 * sends a single SendBatchReturn command under transaction id 10040. The end of that transaction
 * is handled the same way as in the program-call editor: the progress dialog closes and the page
 * may go back. The comm listener is attached only between onStart and onStop.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchReturn;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfo_Return;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_Return
		extends BatchItemFragmentBase<BatchItemInfo_Return>
		implements RobotCommManager.RobotCommCmdCallback
{
	// ------------------------------
	//  クラス メンバー変数
	// ------------------------------

	public final static FragmentBase.FragmentUtilBase<BatchItemFragment_Return> UTIL
		= new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_Return>(
				BatchItemFragment_Return.class )
		{
			@Override
			protected Bundle
			createBundleFor( PathList path, Object... args )
			{
				// args[0] must be an Integer step type and args[1] a PathList; only the args
				// passed are stored.
				Bundle result = super.createBundleFor( path );
				if( args.length >= 1 )
				{
					result.putInt( "BatchItemInfoStepType",
											(Integer)args[ 0 ] );
				}
				if( args.length >= 2 )
				{
					result.putString( "FragmentPath",
										((PathList)args[1]).Selialize() );
				}
				return( result );
			}
		};

	static
	{
		// Registers UTIL when the class is initialised.
		BatchItemFragment_Return.UTIL.register();
	}


	// ------------------------------
	//  クラス メソッド
	// ------------------------------

	public static String getMultiStackClassName() {
		return BatchItemFragment_Return.UTIL.
											MULTISTACK_CLASSNAME; }


	// ------------------------------
	//  コンストラクタ
	// ------------------------------

	public BatchItemFragment_Return() {
		super( BatchItemInfo_Return.class ); }

	@SuppressLint( "ValidFragment" )
	public BatchItemFragment_Return( Bundle bundle )
	{
		super( BatchItemInfo_Return.class, bundle );
	}


	// ------------------------------
	//  インターフェイス：Fragmentl
	// ------------------------------

	@Override
	public String
	onGetFragmentClassName()
	{
		return( BatchItemFragment_Return. getMultiStackClassName() );
	}

	@Override
	public void
	onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	@Override
	public void
	onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
	}


	// ------------------------------
	//  メソッド：BatchItemFragmentBase
	// ------------------------------

	@Override
	protected int
	getFragmentLayoutId()
	{
		return( R.layout.fragment_batch_return );
	}

	@Override
	protected void
	initView( View view )
	{
		mTitleTextView = (TextView)view.findViewById(
								R. id. title_text_view );
		// When the step belongs to a sub-program, the title switches to the "return" function
		// label; otherwise the layout's title stays.
		if( getmCurrentItem().getParent() instanceof BatchFolderSubProgram )
		{
			mTitleTextView.setText( R.string.batch_work_function_return );
		}
	}

	/**
	 * The remaining hooks are empty because the step has no fields to sync, lock or react to.
	 */
	@Override
	protected void
	onArmNoChanged( int armType )
	{
	}

	@Override
	protected void
	updateToView( BatchItemInfo_Return tempItem )
	{
	}

	@Override
	protected void
	protectEditInSubprogram()
	{
	}

	@Override
	protected void
	updateFromView( BatchItemInfo_Return tempItem )
	{
	}


	// ------------------------------
	//  インターフェイス：View.OnClickListener
	// ------------------------------

	@Override
	public void
	onClick( View v )
	{
		super.onClick( v );
	}


	@Override
	protected String
	canSetData( BatchItemInfo_Return tempItem )
	{
		// There is nothing to validate, so every edit is accepted.
		return( null );
	}


	@Override
	protected String
	getConfirmMsgBeforeOK()
	{
		return( getString(
					App.onlineEditState.getmApplySettingMessageId() ) );
	}


	@Override
	public void
	onStart()
	{
		super.onStart();
		// Paired with removal in onStop.
		App.getCommManager().addCmdListener( this );
	}

	@Override
	public void
	onStop()
	{
		App.getCommManager().removeCmdListener( this );
		super.onStop();
	}

	@Override
	public void
	onUpdateCommunicating( RobotCommManager sender,
						   boolean communicating ){}

	@Override
	public void
	onUpdateConnectionStatus( RobotCommManager sender,
							  boolean status )
	{
		if( status == false )
		{
			// A dropped connection closes the progress dialog so it cannot wait forever.
			closeProgressDialog();
		}
	}

	@Override
	public void
	onFinishReadCycle( RobotCommManager sender ){}

	@Override
	public boolean
	onCompleteWriteCmd( RobotCommManager sender,
						WriteCmdBase cmd )
	{
		boolean handled = false;

		// Claims only commands with this transaction id; the end command closes the dialog and
		// goes back if its backPage flag is set.
		if( cmd. getTransactionId() == SubProgramTransactionId )
		{
			handled = true;

			if( cmd instanceof TransactionEndCmd )
			{
				closeProgressDialog();
				TransactionEndCmd endCmd = (TransactionEndCmd)cmd;
				if( endCmd. backPage )
				{
					App.BackPageStack( getActivity() );
				}
			}
		}

		return( handled );
	}


	@Override
	protected List<WriteCmdBase>
	createOnlineEditCmds()
	{
		// 送信用コマンドのリストを作成
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

		// リターンコマンド
		{
			// The only command sent, built from the current item, with level2ID taken from the
			// parent's expansion index and level3ID from the item's index in its level.
			SendBatchReturn cmd = new SendBatchReturn( SubProgramTransactionId );
			cmd. setReconnectWhenPacketError();
			cmd. setPublishCompleteEvent();
			cmd. level2ID = getmCurrentItem().getParent().
												getExpansionIndexInCurrentLevel();
			cmd. level3ID = getmCurrentItem().getIndexInCurrentLevel();
			cmd. info. copyFrom( getmCurrentItem() );
			cmds. add( cmd );
		}
		return( cmds );
	}


	// ------------------------------
	//  メンバ変数
	// ------------------------------

	private TextView mTitleTextView = null;


	// ------------------------------
	//  定数
	// ------------------------------

	// 通信用トランザクションID
	private final static long SubProgramTransactionId = 10040;
}
