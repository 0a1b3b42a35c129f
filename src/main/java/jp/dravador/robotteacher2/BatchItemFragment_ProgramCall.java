/*
 * Edits one batch step that calls a program. The user either types a program name or picks a macro
 * program master, and can open sub-screens to teach position variables and set arguments. Every
 * edit goes into the temp item, which is compared with the current (applied) item to show or hide
 * the "not applied yet" message. On apply, the temp item's position and argument lists are
 * renumbered before the base class applies them. createOnlineEditCmds then sends one program-call
 * command, then one command per position variable, then one per argument, all under transaction id
 * 10040. The comm listener is registered only between onStart and onStop, and the transaction's
 * end command closes the progress dialog.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendArgumentSetting;
import jp.dravador.robotteacher2.communication.SendBatchProgramCall;
import jp.dravador.robotteacher2.communication.SendPositionVariableSetting;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ArgumentData;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGName;
import jp.dravador.robotteacher2.project.BatchItemInfo_ProgramCall;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.PositionVariable;
import jp.dravador.robotteacher2.project.ProgramInputStringFilter;

/*
 * このファイルのタブ幅の目安は、8文字分。
 */

public class BatchItemFragment_ProgramCall
		extends BatchItemFragmentBase<BatchItemInfo_ProgramCall>
		implements RobotCommManager.RobotCommCmdCallback
{
	// ------------------------------
	//  定数
	// ------------------------------

	public static final String BUNDLE_KEY_ARGUMENTS = "BUNDLE_KEY_ARGUMENTS";
	/**
	 * Keys under which onCreate looks for argument and position lists in the fragment's bundle;
	 * when found, they replace the temp item's lists.
	 */
	public static final String BUNDLE_KEY_POSITIONS = "BUNDLE_KEY_POSITIONS";


	// ------------------------------
	//  クラス メンバー変数
	// ------------------------------

	public final static FragmentBase.FragmentUtilBase<BatchItemFragment_ProgramCall> UTIL
		= new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_ProgramCall>(
				BatchItemFragment_ProgramCall.class )
		{
			// args[0] must be an Integer step type and args[1] a PathList, or the casts throw
			// ClassCastException. Only the args actually passed are stored: with one arg, only the
			// step type goes into the bundle.
			@Override
			protected Bundle
			createBundleFor( PathList path, Object... args )
			{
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
		// Runs once when the class is initialised, so UTIL is registered before any instance is
		// created through it.
		BatchItemFragment_ProgramCall.UTIL.register();
	}


	// ------------------------------
	//  クラス メソッド
	// ------------------------------

	public static String getMultiStackClassName() {
		// The name comes from UTIL; it is used both as this fragment's class name and as the log
		// tag.
		return BatchItemFragment_ProgramCall.UTIL.
											MULTISTACK_CLASSNAME; }


	// ------------------------------
	//  コンストラクタ
	// ------------------------------

	public BatchItemFragment_ProgramCall() {
		super( BatchItemInfo_ProgramCall.class ); }

	@SuppressLint( "ValidFragment" )
	public BatchItemFragment_ProgramCall( Bundle bundle )
	{
		// Bundle-taking constructor kept beside the no-arg one; the lint suppression covers
		// Android's rule that fragments be re-creatable without arguments.
		super( BatchItemInfo_ProgramCall.class, bundle );
	}


	// ------------------------------
	//  インターフェイス：Fragmentl
	// ------------------------------

	@Override
	public String
	onGetFragmentClassName()
	{
		return( BatchItemFragment_ProgramCall. getMultiStackClassName() );
	}

	@Override
	public void
	onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// A null bundle leaves the temp item as the base class built it.
		Bundle bundle = App.chooseFragmentBundle( this,
											savedInstanceState );
		if( bundle != null )
		{
			BatchItemInfo_ProgramCall tempItem = getmTempItem();
			if( bundle. containsKey( BUNDLE_KEY_ARGUMENTS ) )
			{
				Log. d( getMultiStackClassName(),
								"retrieve list from BUNDLE_KEY_ARGUMENTS" );
				// The whole list is replaced, and argumentNum is resynced to its size so the count
				// always matches the list; the positions branch below does the same.
				tempItem.arguments = (ArrayList)
									bundle.getSerializable(
										BUNDLE_KEY_ARGUMENTS );
				tempItem.argumentNum = tempItem.arguments.size();
			}
			if( bundle.containsKey( BUNDLE_KEY_POSITIONS ) )
			{
				Log. d( getMultiStackClassName(),
								"retrieve list from BUNDLE_KEY_POSITIONS" );
				tempItem.positions = (ArrayList)
						bundle.getSerializable( BUNDLE_KEY_POSITIONS );
				tempItem.positionNum = tempItem.positions.size();
			}
		}
	}

	@Override
	public void
	onSaveInstanceState( Bundle outState )
	{
		// Adds no state of its own; the lists restored in onCreate come from the bundle keys, not
		// from here.
		super.onSaveInstanceState( outState );
	}


	// ------------------------------
	//  メソッド：BatchItemFragmentBase
	// ------------------------------

	@Override
	protected int
	getFragmentLayoutId()
	{
		return( R. layout. fragment_batch_program_call );
	}

	@Override
	protected void
	initView( View view )
	{
		mProgramEdit = (EditText)view.findViewById(
								R. id. batch_program_edit );
		mPositionTeachingButton = (Button)view.findViewById(
								R. id. batch_position_teaching_button );
		mArgumentSettingButton = (Button)view.findViewById(
								R. id. batch_arg_setting_button );
		mMacroPgMasterBrowseButton = (Button)view.findViewById(
								R.id. macro_pg_master_browse_button );
		mProgramMasterText = (TextView)view.findViewById(
								R.id.batch_program_master_text );
		mUnAppliedMsgText = (TextView)view.findViewById(
								R.id.msg_not_applied_yet_text_view );

		// ProgramInputStringFilter runs first, then a hard 15-character cap. checkProgramName does
		// not recheck the length.
		InputFilter[] programFilters = {
										new ProgramInputStringFilter(),
										new InputFilter.LengthFilter(15)
									};
		mProgramEdit.setFilters( programFilters );

		// Every keystroke, and every setText, copies the field into temp.program at once, so the
		// temp item never lags behind the field.
		mProgramEdit.addTextChangedListener( new TextWatcher(){
			@Override
			public void beforeTextChanged( CharSequence s,
										   int start,
										   int count,
										   int after ){}

			// 文字が変更された直後に呼び出される
			@Override
			public void onTextChanged( CharSequence s,
									   int start,
									   int before,
									   int count )
			{
				BatchItemInfo_ProgramCall temp = getmTempItem();
				temp.program = mProgramEdit.getText().toString();
				
				mUnAppliedMsgText.setVisibility( isChangedAnyPgCallData()
											? View.VISIBLE
											: View.INVISIBLE );
			}

			@Override
			public void afterTextChanged( Editable s ){}
		} );

		mPositionTeachingButton. setOnClickListener( this );
		mArgumentSettingButton. setOnClickListener( this );
		mMacroPgMasterBrowseButton. setOnClickListener( this );
		// Shows either the free-text field or the master's display name, depending on whether the
		// temp item already has a master.
		updatemViewForProgramMaster( getmTempItem().getMaster() );

		// The browse button is made visible only when option g0001 is set; otherwise it keeps the
		// layout's visibility.
		if( App.getSetting().getSetting().switchFunctionOptions.g0001 )
		{
			mMacroPgMasterBrowseButton. setVisibility( View.VISIBLE );
		}
		// Sets the initial state of the message, for example when restored lists already differ
		// from the applied item.
		mUnAppliedMsgText.setVisibility( isChangedAnyPgCallData()
													? View.VISIBLE
													: View.INVISIBLE );
	}

	@Override
	protected void
	initViewAfterBatchItemFragmentBase( View view )
	{
		// mNameTextView belongs to the base class; this hook attaches a watcher to it that mirrors
		// the name into temp.name.
		mNameTextView.addTextChangedListener( new TextWatcher(){
			@Override
			public void beforeTextChanged( CharSequence s,
										   int start,
										   int count,
										   int after ){}

			// 文字が変更された直後に呼び出される
			@Override
			public void onTextChanged( CharSequence s,
									   int start,
									   int before,
									   int count )
			{
				BatchItemInfo_ProgramCall temp = getmTempItem();
				temp.name = mNameTextView.getText().toString();
				mUnAppliedMsgText.setVisibility( isChangedAnyPgCallData()
											? View.VISIBLE
											: View.INVISIBLE );
			}

			@Override
			public void afterTextChanged( Editable s ){}
		} );
	}

	/**
	 * Toggling the disable checkbox can make the temp item differ, so the message is re-evaluated.
	 */
	@Override
	protected void
	onWorkStepDisableCheckChanged( boolean isChecked )
	{
		mUnAppliedMsgText.setVisibility( isChangedAnyPgCallData()
											? View.VISIBLE
											: View.INVISIBLE );
	}

	@Override
	protected void
	onArmNoChanged( int armType )
	{
		mUnAppliedMsgText.setVisibility( isChangedAnyPgCallData()
											? View.VISIBLE
											: View.INVISIBLE );
	}

	@Override
	protected void
	updateToView( BatchItemInfo_ProgramCall tempItem )
	{
		// setText fires the watcher above, which also rewrites temp.program and refreshes the
		// message.
		mProgramEdit. setText( tempItem.program );
	}

	@Override
	protected void
	protectEditInSubprogram()
	{
		// Inside a sub-program, the program name and master choice are locked, but the teaching
		// and argument buttons stay enabled.
		mProgramEdit.setEnabled( false );
		mMacroPgMasterBrowseButton.setEnabled( false );
	}

	@Override
	protected void
	updateFromView( BatchItemInfo_ProgramCall tempItem )
	{
		tempItem.program = mProgramEdit.getText().toString();
	}


	// ------------------------------
	//  インターフェイス：View.OnClickListener
	// ------------------------------

	@Override
	public void
	onClick( View v )
	{
		// The base class handles its shared buttons first; the ids below are the only ones this
		// class adds.
		super.onClick( v );

		Fragment next;
		FragmentTransaction ft;
		PathList pathList;

		switch( v. getId() )
		{
			case R. id. macro_pg_master_browse_button:
			{
				openMacroPgMasterBrowseDialog();
				break;
			}
			case R.id.batch_position_teaching_button:
			{
				// 現在動いているFragmentを一時保存
				App.getMultiStack(). PushPageToCurrentStack(
												App.getMultiStack().
													getCurrentFragment() );
				// The current fragment has just been pushed onto the multistack, because replace()
				// below adds nothing to the FragmentManager back stack. The child's path is the
				// item's own path, or for a sub-program call step, the fragment path plus the item
				// name.
				pathList = getmCurrentItem().getPath();

				// サブプログラム内の場合
				if( stepType == App.BatchItemInfoStepType.
											SUB_PROGRAM_CALL_STEP )
				{
					pathList = mFragmentPath.clone();
					pathList. addChild(
								getmCurrentItem().getName() );
				}

				// Passes the temp item's positions, including edits not yet applied, together with
				// the arm number and step type.
				next = BatchPositionVariableListFragment. UTIL.
							newInstance(
								pathList,
								getmTempItem().
								positions,
								getmTempItem().
								nRobotArmNo,
								stepType.getType() );
				// Replaces the container in place with a slide-in-from-right animation.
				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(
										R. animator. slidenew_in_right,
										R. animator. slidenew_out_left );
				ft.replace(
							R. id. container,
							next );
				ft.commit();
				break;
			}
			case R.id.batch_arg_setting_button:
			{
				// 現在動いているFragmentを一時保存
				App.getMultiStack(). PushPageToCurrentStack(
												App.getMultiStack().
													getCurrentFragment() );
				pathList = getmCurrentItem().getPath();

				// サブプログラム内の場合
				if( stepType == App.BatchItemInfoStepType.
											SUB_PROGRAM_CALL_STEP )
				{
					pathList = mFragmentPath.clone();
					pathList. addChild(
								getmCurrentItem().getName() );
				}

				// Same flow as position teaching, but it also passes the temp item's
				// macroPgMasterId.
				next = BatchArgumentListFragment. UTIL.
							newInstance(
								pathList,
								getmTempItem().
								arguments,
								getmTempItem().
								macroPgMasterId,
								getmTempItem().
								nRobotArmNo,
								stepType.getType() );
				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(
										R. animator. slidenew_in_right,
										R. animator. slidenew_out_left );
				ft.replace(
							R. id. container,
							next );
				ft.commit();
				break;
			}
			default:
				break;
		}
	}


	/**
	 * Builds a list of the root's macro program master display names and appends one "direct
	 * input" entry last. For example, three masters give items 0 to 2 for the masters and item 3
	 * for direct input. With no masters, only a message is shown.
	 */
	private void
	openMacroPgMasterBrowseDialog()
	{
		ArrayList<String> macroPgNames = new ArrayList<String>();

		final BatchFolder.ItemList<
			BatchItemInfo_MasterMacroPGName> masters
				= App.getBatches().getRoot().masterMacroPGNameList;
		for( final BatchItemInfo_MasterMacroPGName master : masters )
		{
			macroPgNames.add( master.getDisplayName() );
		}
		if( macroPgNames.size() == 0 )
		{
			AlertHelper. showMessageBox(
								getFragmentManager(),
								getActivity(),
								R.string.select_macro_pg_name,
								R.string.
									msg_alert_create_macro_pg_name_first );
		}
		else
		{
			macroPgNames. add( getString(
								R.string.
									select_macro_pg_name_direct_input ) );
			final String[] items = macroPgNames.toArray(
										new String[macroPgNames.size()] );

			AlertHelperDialogData data = new AlertHelperDialogData();
			data.caption = R.string.select_macro_pg_name;
			data.useOkButton = false;
			data.useCancelButotn = true;
			data.onCreateItemsListener =
									new AlertHelperDialogData.AlertHelperOnCreateItemsListener()
			{
				@Override
				public String[]
				onCreateItems( Context context,
							   AlertHelperDialogData dlgData )
				{
					return( items );
				}

				@Override
				public void
				onSelectedItem( Context context,
								AlertHelperDialogData dlgData,
								int select )
				{
BatchItemInfo_MasterMacroPGName master = null;
// Any index at or past the master count is the appended direct-input entry, so master stays null
// and the master is cleared.
if( select >= ( masters. size() ) )
{
	// 直接入力
}
else
{
	master = masters. get(
							select );
}
final BatchItemInfo_MasterMacroPGName name = master;

AlertHelperDialogData.AlertHelperOnClickListener okListener = new AlertHelperDialogData.AlertHelperOnClickListener()
{
	@Override
	public boolean
	onClick( AlertHelperDialogData data )
	{
		BatchItemFragment_ProgramCall thiz = BatchItemFragment_ProgramCall.this;
		thiz.updatemProgramMaster( name );
		return( true );
	}
};

ArrayList<ArgumentData> tempArgs =
					getmTempItem().arguments;
// If a real master is picked while the temp item already has arguments, the user must confirm
// first, because the message warns they will be cleared. Direct input, or no arguments, applies at
// once.
if( tempArgs != null && tempArgs.size() > 0 && master != null )
{
	AlertHelper. showMessageBox(
									BatchItemFragment_ProgramCall.this.
														sThis_().
														getFragmentManager(),
									R.string.select_macro_pg_name,
									BatchItemFragment_ProgramCall.this.
														sThis_().
														getString(
														R.string.
														msg_alert_select_macro_pg_name_warn_before_clear ),
									true,
									okListener );
}
else
{
	BatchItemFragment_ProgramCall thiz = BatchItemFragment_ProgramCall.this;
	thiz.updatemProgramMaster( master );
}
				}
			};

			AlertHelper. showDialog(
							getFragmentManager(),
							data );
		}
	}


	/**
	 * The view is updated first: setting mProgramEdit to master.pgName fires the watcher, so
	 * temp.program already holds the master's program name before setMacroPGMaster runs.
	 */
	private void
	updatemProgramMaster( BatchItemInfo_MasterMacroPGName master )
	{
		BatchItemFragment_ProgramCall fragment = sThis_();
		BatchItemInfo_ProgramCall temp = fragment.getmTempItem();
		updatemViewForProgramMaster( master );
		temp.setMacroPGMaster( master );
		mUnAppliedMsgText.setVisibility( isChangedAnyPgCallData()
											? View.VISIBLE
											: View.INVISIBLE );
	}


	private void
	updatemViewForProgramMaster( BatchItemInfo_MasterMacroPGName master )
	{
		// A null master shows the editable field and leaves its text unchanged. A master hides the
		// field, but still copies pgName into it so temp.program follows.
		Log.d( getMultiStackClassName(),
						"updatemViewForProgramMaster() " + master );
		BatchItemFragment_ProgramCall fragment = sThis_();
		if( master == null )
		{
			fragment.mProgramEdit.setVisibility( View.VISIBLE );
			fragment.mProgramMasterText.setVisibility( View.GONE );
		}
		else
		{
			fragment.mProgramEdit.setVisibility( View.GONE );
			fragment.mProgramMasterText.setVisibility( View.VISIBLE );

			fragment.mProgramMasterText.setText(
											master.getDisplayName() );
			fragment.mProgramEdit.setText(
							master.pgName );
		}
	}


	private BatchItemFragment_ProgramCall
	sThis_()
	{
		// Narrows the base class's sThis() to this type so this class's own fields can be reached
		// from nested listeners.
		return( (BatchItemFragment_ProgramCall)super.sThis() );
	}


	// ------------------------------
	//  メソッド：BatchItemFragmentBase
	// ------------------------------

	@Override
	protected String
	canSetData( BatchItemInfo_ProgramCall tempItem )
	{
		// When the batch set is over its limit, an edit that raises this item's data count is
		// refused. If the count is equal or lower, the change is still allowed. Otherwise only the
		// program name is checked; null means the data can be set.
		if(    App.getBatches().isOverLimit()
			&& (    getmTempItem().getDataCount()
				 > getmCurrentItem().getDataCount() ) )
		{
			return( getString(
					R. string. msg_alert_data_count_limit_over ) );
		}
		else
		{
			return( checkProgramName( tempItem.program ) );
		}
	}


	@Override
	public void
	onStart()
	{
		super.onStart();
		// Paired with removal in onStop, so this fragment gets comm callbacks only while it is
		// started.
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
		// Losing the connection closes any progress dialog, so the user is not left blocked
		// waiting for a transaction end.
		if( status == false )
		{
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

		// Only commands carrying this fragment's transaction id are claimed (true); others are
		// left for other listeners. Only the end command closes the dialog and, if asked, goes
		// back a page.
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


	// ------------------------------
	//  メンバ変数
	// ------------------------------

	private EditText mProgramEdit = null;
	private Button mPositionTeachingButton = null;
	private Button mArgumentSettingButton = null;
	private Button mMacroPgMasterBrowseButton = null;
	private TextView mProgramMasterText = null;
	/**
	 * Shown whenever the temp item differs from the current item; every edit path above
	 * re-evaluates it.
	 */
	private TextView mUnAppliedMsgText = null;


	// ------------------------------
	//  その他
	// ------------------------------

	private boolean
	isChangedAnyPgCallData()
	{
		// Compares the edited temp item against the applied current item.
		return( getmTempItem().isChanged( getmCurrentItem() ) );
	}


	private String
	checkProgramName( String str )
	{
		String result;

		// A name that is empty or only whitespace fails with the "failed to change" message before
		// the rule check.
		if( str. trim(). isEmpty() )
		{
			// 空の場合はエラー
			result = getString(
					R.string.msg_alert_failed_to_change_program_name );
		}
		else
		{
// "^([a-zA-Z][0-9a-zA-Z\\.\\_]*)$"
			String regex = "^([a-zA-Z][0-9a-zA-Z\\"
									+ "." + "\\_]*)$";
			// The name must be a letter followed by letters, digits, dots or underscores. "PG_1.a"
			// passes, but "1PG" and " PG" fail, since the regex sees the untrimmed string.
			Pattern p = Pattern.compile( regex );
			Matcher m = p.matcher( str );
			if( ! m. find() )
			{
				// プログラム名が正しくない場合はエラー
				result = getString(
					R.string.msg_alert_failed_to_change_program_name_rule );
			}
			else
			{
				// 問題なし
				result = null;
			}
		}

		return( result );
	}


	@Override
	public void
	apllySetting( boolean backPage )
	{
		// Renumbers the temp item's position and argument lists before the base class applies
		// them.
		getmTempItem(). updatePositionListIndexAndSize();
		getmTempItem(). updateArgListIndexAndSize();
		super.apllySetting( backPage );

		mUnAppliedMsgText.setVisibility(
								isChangedAnyPgCallData()
									? View.VISIBLE
									: View.INVISIBLE );
	}


	@Override
	protected void
	onResultCheckEditData( boolean result )
	{
		// A true result means the edit data checked out, so the message is hidden.
		mUnAppliedMsgText.setVisibility( result
												? View.INVISIBLE
												: View.VISIBLE );
	}


	@Override
	protected String
	getConfirmMsgBeforeOK()
	{
		// The confirmation text depends on the current online edit state.
		return( getString(
					App.onlineEditState.getmApplySettingMessageId() ) );
	}


	@Override
	protected List<WriteCmdBase>
	createOnlineEditCmds()
	{
		// 送信用コマンドのリストを作成
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

		// プログラム呼び出しコマンド
		{
			// Built from the current (applied) item, not the temp item. level2ID is the parent's
			// expansion index and level3ID is the item's index in its level; the position and
			// argument commands below reuse the same pair and transaction id.
			SendBatchProgramCall cmd = new SendBatchProgramCall(
														SubProgramTransactionId );
			cmd. setReconnectWhenPacketError();
			cmd. setPublishCompleteEvent();
			cmd. level2ID = getmCurrentItem().getParent().
												getExpansionIndexInCurrentLevel();
			cmd. level3ID = getmCurrentItem().getIndexInCurrentLevel();
			cmd. info. copyFrom( getmCurrentItem() );
			cmds. add( cmd );
		}

		// 教示位置変数、実行時引数コマンド
		{
			List<WriteCmdBase> positionsCmds = new ArrayList<WriteCmdBase>();
			for( final PositionVariable posi
						: getmCurrentItem().positions )
			{
				SendPositionVariableSetting cmd
					= new SendPositionVariableSetting( SubProgramTransactionId );
				cmd. setReconnectWhenPacketError();
				cmd. setPublishCompleteEvent();
				cmd.nRobotNo = getmCurrentItem().nRobotArmNo;
				cmd. level2ID = getmCurrentItem(). getParent(). getExpansionIndexInCurrentLevel();
				cmd. level3ID = getmCurrentItem(). getIndexInCurrentLevel();
				cmd. positionVariable. copyFrom( posi );
				positionsCmds. add( cmd );
			}
			// Order sent: the call command, then all position variables, then all arguments. Empty
			// lists add nothing.
			cmds. addAll( positionsCmds );
			List<WriteCmdBase> argumentCmds = new ArrayList<WriteCmdBase>();
			for( final ArgumentData argData
						: getmCurrentItem().arguments )
			{
				SendArgumentSetting cmd
					= new SendArgumentSetting( SubProgramTransactionId );
				cmd. setReconnectWhenPacketError();
				cmd. setPublishCompleteEvent();
				cmd.nRobotNo = getmCurrentItem().nRobotArmNo;
				cmd. level2ID = getmCurrentItem(). getParent(). getExpansionIndexInCurrentLevel();
				cmd. level3ID = getmCurrentItem(). getIndexInCurrentLevel();
				cmd. argData. copyFrom( argData );
				argumentCmds. add( cmd );
			}
			cmds. addAll( argumentCmds );
		}
		return( cmds );
	}


	// ------------------------------
	//  定数
	// ------------------------------

	// 通信用トランザクションID
	private final static long SubProgramTransactionId = 10040;
}
