/*
 * Runs a robot settings screen that calibrates a pallet from two taught positions, with no camera
 * involved. When sending starts, it reads the robot's table count, then every table and a result
 * for each, into two lists. Replies come back through onCompleteWriteCmd, which steps mCommStatus;
 * the buttons only send in STANBY. The pedestal ID text watcher finds the typed ID in the loaded
 * lists and fills mCalData, the one working copy of the form, which is also saved with the
 * instance state. Master registration is a chain of three writes: the calibration command with
 * masterFlag 1, then the table entry, then the table count, after which the local lists are
 * updated.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecNoVisionCalibrationCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendGetVisionResultCmd;
import jp.dravador.robotteacher2.communication.SendGetVisionTableCmd;
import jp.dravador.robotteacher2.communication.SendGetVisionTableCountCmd;
import jp.dravador.robotteacher2.communication.SendSetVisioTableCmd;
import jp.dravador.robotteacher2.communication.SendSetVisionTableCountCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterPedestal;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.MasterTableList;
import jp.dravador.robotteacher2.project.NoVisionCalibrationData;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.TeachPoint;
import jp.dravador.robotteacher2.project.VisionResult;

/**
 * A single OnClickListener serves all five buttons; onClick dispatches on the clicked view's id.
 */
public class SettingNoVisionCalibrationFragment extends Setting2FragmentBase
                                                implements View.OnClickListener
{
	public SettingNoVisionCalibrationFragment() {}

	/**
	 * The annotation silences Android lint's ValidFragment check, which flags fragments that have
	 * a constructor taking arguments.
	 */
	@SuppressLint("ValidFragment")
	public SettingNoVisionCalibrationFragment(Bundle bundleOnRestoreSharedInstanceState) {
		super(bundleOnRestoreSharedInstanceState);
	}

	/**
	 * The static block registers UTIL when the class loads, and both the static and the instance
	 * getter return its MULTISTACK_CLASSNAME.
	 */
	public static final FragmentBase.FragmentUtilBase<SettingNoVisionCalibrationFragment> UTIL =
		new FragmentBase.FragmentUtilBase<SettingNoVisionCalibrationFragment>(SettingNoVisionCalibrationFragment.class);
	static {
		UTIL.register();
	}
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	@Override public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }

	/**
	 * The same key is used to write mCalData in onSaveInstanceState and to read it back in
	 * onCreate.
	 */
	private static final String ARG_CALIBRATION_DATA = "CalibrationData";

	private ExValueEditText mPedestalIdEdit = null;
	private Button mPedestalIdSelectButton = null;
	private Spinner mTargetArmSpinner = null;
	private EditText mPedestalTitleEdit = null;
	private ExValueEditText mToolXEdit = null;
	private ExValueEditText mToolYEdit = null;
	private TextView mCautionText = null;

	private Button mGetPoint1Button = null;
	/**
	 * Four views per point, for X, Y, Z and R1, filled from the ids at the same index in mPosi1Ids
	 * or mPosi2Ids; updatePointViewState writes getPointValue(i) into view i.
	 */
	private TextView[] mPoint1Text = new TextView[4];
	private Button mGetPoint2Button = null;
	private TextView[] mPoint2Text = new TextView[4];
	private Button mMasterRegistButton = null;
	private Button mExecCalibrationButton = null;

	private int[] mPosi1Ids = {R.id.posi1_x_value_text, R.id.posi1_y_value_text,
	                           R.id.posi1_z_value_text, R.id.posi1_r1_value_text};
	private int[] mPosi2Ids = {R.id.posi2_x_value_text, R.id.posi2_y_value_text,
	                           R.id.posi2_z_value_text, R.id.posi2_r1_value_text};

	/**
	 * Records the outcome of the last pedestal ID change. isValidState is true for an ID of this
	 * screen's own type, whether refreshed from the table or restored, and for an ID not in the
	 * table yet. INITIAL, VALID_ID_OTHER_VISION and INVALID_ID disable the editors.
	 */
	private static enum PedestalIdState {
		INITIAL,
		VALID_ID_UPDATE,
		VALID_ID_RESTORE,
		VALID_ID_OTHER_VISION,
		EMPTY_ID_UPDATE,
		EMPTY_ID_RESTORE,
		INVALID_ID;
		public boolean isValidState() {
			boolean ret;
			switch(this) {
			case VALID_ID_UPDATE:
			case VALID_ID_RESTORE:
			case EMPTY_ID_UPDATE:
			case EMPTY_ID_RESTORE:
				ret = true;
				break;
			default:
				ret = false;
				break;
			}
			return ret;
		}
		/**
		 * Only logs the transition and returns the argument, so the caller must assign the result
		 * back to pedestalIdState.
		 */
		public PedestalIdState changeStatus(PedestalIdState toThis) {
			Log.d("No Vision Cal", String.format("Change ID : %s -> %s", this, toThis));
			return toThis;
		}
	}
	PedestalIdState pedestalIdState = PedestalIdState.INITIAL;

	/**
	 * The code reads both lists with the same index (the text watcher and the table count reply),
	 * so entry i of the table list pairs with entry i of the result list.
	 */
	private ArrayList<BatchComponent> mVisionTableList = new ArrayList<BatchComponent>();
	private ArrayList<VisionResult> mResutlDataList = new ArrayList<VisionResult>();

	/**
	 * INITIAL makes the ID text watcher do nothing, INIT_READ covers the table load, and INIT_ERR
	 * follows a failed load. STANBY is the only state in which the buttons send. POINT1 and POINT2
	 * mark a pending current position read. REGIST_MASTER and EXEC_CALIBRATION mark a pending
	 * calibration command.
	 */
	private static enum CommStatus {
		INITIAL,
		STANBY,
		INIT_READ,
		INIT_ERR,
		POINT1,
		POINT2,
		REGIST_MASTER,
		EXEC_CALIBRATION;
	}

	private CommStatus mCommStatus = CommStatus.INITIAL;
	/**
	 * Index of the selected ID in mVisionTableList, or the list size when the ID is new. The size
	 * value means the entry will be appended, and it keeps the calibration button disabled.
	 */
	private int mSelectTableIndex = 0;
	/**
	 * Source of the transaction sub ids for table and result reads; the result reply handler
	 * compares against it to find the last reply.
	 */
	private int mSendingCmdCount = 0;
	/**
	 * Built when a registration calibration succeeds and held until the table count write
	 * finishes, then stored in the two lists.
	 */
	private BatchItemInfo_MasterPedestal mRegistTemp = null;
	private VisionResult mResultTemp = null;

	private static final String STR_PALLET_TITLE = "Pallet";
	/**
	 * Set when the state is saved or restored, so the next ID text change shows mCalData as it is
	 * instead of overwriting it from the table. It is cleared at the end of that change.
	 */
	private boolean mRestoreTextChanged = false;

	@Override
	protected int getFragmentLayoutId() { return R.layout.fragment_setting_no_vision_calibration; }

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// When the chosen bundle holds calibration data, mCalData is replaced with it and the
		// restore flag is set, so the ID text set after the reload redisplays the saved values.
		Bundle restore = App.chooseFragmentBundle( this, savedInstanceState );
		if( restore != null ) {
			if( restore.containsKey(ARG_CALIBRATION_DATA) ) {
				mCalData = (NoVisionCalibrationData)restore.getSerializable(ARG_CALIBRATION_DATA);
				mRestoreTextChanged = true;
				Log.d("No Vision Cal", String.format("Create : %d,%b/%b", mCalData.visionId, mCalData.point1Enable, mCalData.point2Enable));
			}
		}
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		// The flag is set here as well, because the ID text will be set again when the view comes
		// back and must not reload the form from the table.
		outState.putSerializable( ARG_CALIBRATION_DATA, mCalData );
		mRestoreTextChanged = true;
		Log.d("No Vision Cal", String.format("Save : %d,%b/%b", mCalData.visionId, mCalData.point1Enable, mCalData.point2Enable));
	}

	@Override
	protected void initView( View root_view )
	{
		mPedestalIdEdit = (ExValueEditText)root_view.findViewById( R.id.pedestal_id_edit );
		mPedestalIdSelectButton = (Button)root_view.findViewById( R.id.pedestal_id_select_button );
		mTargetArmSpinner = (Spinner)root_view.findViewById( R.id.target_arm_spinner );
		mPedestalTitleEdit = (EditText)root_view.findViewById( R.id.pedestal_title_edit );
		mToolXEdit = (ExValueEditText)root_view.findViewById( R.id.pedestal_tool_x_edit );
		mToolYEdit = (ExValueEditText)root_view.findViewById( R.id.pedestal_tool_y_edit );
		mCautionText = (TextView)root_view.findViewById( R.id.pedestal_id_caution_text );

		mGetPoint1Button = (Button)root_view.findViewById( R.id.point1_get_button );
		for( int i = 0; i < mPosi1Ids.length; i++ ) {
			mPoint1Text[ i ] = (TextView)root_view.findViewById( mPosi1Ids[ i ] );
		}
		mGetPoint2Button = (Button)root_view.findViewById( R.id.point2_get_button );
		for( int i = 0; i < mPosi2Ids.length; i++ ) {
			mPoint2Text[ i ] = (TextView)root_view.findViewById( mPosi2Ids[ i ] );
		}
		mMasterRegistButton = (Button)root_view.findViewById( R.id.master_regist_button );
		mExecCalibrationButton = (Button)root_view.findViewById( R.id.exec_calibration_button );
		// Titles pass RobotInputStringFilter and are cut to 63 characters; setInvalidView and
		// updateView lift these filters while they set the text themselves.
		InputFilter[] filters = {
				new RobotInputStringFilter(),
				new InputFilter.LengthFilter( 63 )
		};
		mPedestalTitleEdit.setFilters( filters );
		mPedestalIdSelectButton.setOnClickListener( this );
		mGetPoint1Button.setOnClickListener( this );
		mGetPoint2Button.setOnClickListener( this );
		mMasterRegistButton.setOnClickListener( this );
		mExecCalibrationButton.setOnClickListener( this );

		// The ID text change handler. For example, if ID 5 is table index 2 with mSetPointType 3,
		// typing 5 sets mSelectTableIndex to 2, copies arm and title from the table and the tool
		// offsets from result 2, and clears both points. With 3 tables, typing 7 (not found) sets
		// the index to 3 and the title to "Pallet 7" as EMPTY_ID_UPDATE. Empty text or 0 gives
		// INVALID_ID.
		mPedestalIdEdit.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				Log.d("No Vision Cal", mCommStatus.toString());
				// Ignored until loading has started, so text set while the view is built does not
				// touch mCalData.
				if( mCommStatus != CommStatus.INITIAL ) {
					MasterTableList tableList = new MasterTableList(mVisionTableList);
					mCalData.visionId = StringHelper.intOf( s.toString() );
					int index = tableList.getPedestalTableIdByVisionId( mCalData.visionId );
					if( index != -1 ) {
						mSelectTableIndex = index;
						BatchComponent comp = mVisionTableList.get( index );
						if( comp instanceof BatchItemInfo_MasterPedestal ) {
							BatchItemInfo_MasterPedestal master = (BatchItemInfo_MasterPedestal)comp;
							// Type 3 is the value this screen writes when it registers a master,
							// so only such entries count as its own; entries of other types give
							// VALID_ID_OTHER_VISION and the form is disabled.
							if( master.mSetPointType == 3 ) {
								if( !mRestoreTextChanged ) {
									// ペデスタルID変わった時、テーブルからデータ更新
									pedestalIdState = pedestalIdState.changeStatus( PedestalIdState.VALID_ID_UPDATE );
									VisionResult result = mResutlDataList.get( index );
									mCalData.targetArm = master.mTargetRobotArm;
									mCalData.visionTitle = master.mVisionTitle;
									mCalData.toolPosiX = result.mPointX;
									mCalData.toolPosiY = result.mPointY;
									mCalData.point1Enable = false;
									mCalData.point2Enable = false;
								}
								else {
									// ロード時は再表示のみ
									pedestalIdState = pedestalIdState.changeStatus( PedestalIdState.VALID_ID_RESTORE );
								}
							}
							else {
								// 他ビジョン
								pedestalIdState = pedestalIdState.changeStatus( PedestalIdState.VALID_ID_OTHER_VISION );
								VisionResult result = mResutlDataList.get( index );
								mCalData.targetArm = master.mTargetRobotArm;
								mCalData.visionTitle = master.mVisionTitle;
								mCalData.toolPosiX = result.mPointX;
								mCalData.toolPosiY = result.mPointY;
								mCalData.point1Enable = false;
								mCalData.point2Enable = false;
							}
						}
						else {
							// 他ビジョン
							pedestalIdState = pedestalIdState.changeStatus( PedestalIdState.VALID_ID_OTHER_VISION );
							// An entry that is not a master pedestal still counts as another
							// vision, but nothing can be copied from it, so the inputs are
							// cleared.
							mCalData.initInputData();
						}
					}
					else {
						// ペデスタルID変わった時、新規
						mSelectTableIndex = mVisionTableList.size();
						if( s.length() != 0 && mCalData.visionId != 0/* 未選択時は0がセットされる*/ ) {
							if( !mRestoreTextChanged) {
								pedestalIdState = pedestalIdState.changeStatus( PedestalIdState.EMPTY_ID_UPDATE );
								mCalData.initInputData();
								mCalData.visionTitle = String.format( "%s %d", STR_PALLET_TITLE, mCalData.visionId );
							}
							else {
								pedestalIdState = pedestalIdState.changeStatus( PedestalIdState.EMPTY_ID_RESTORE );
							}
						}
						else {
							// 無効
							pedestalIdState = pedestalIdState.changeStatus( PedestalIdState.INVALID_ID );
							mCalData.initInputData();
						}
					}
					// The view is refreshed from mCalData before the buttons. The flag is reset
					// last, so only the first change after a restore is treated as a redisplay.
					updateView( mCalData, pedestalIdState.isValidState(), mRestoreTextChanged );
					updateExecButtonStatus();
					mRestoreTextChanged = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		} );

		// Starting non-focusable makes the listener skip the next selection event. Each skipped
		// event makes the spinner focusable again, so only later selections count as user changes.
		mTargetArmSpinner.setFocusable( false );
		mTargetArmSpinner.setAdapter( App.RobotArmType.createArrayAdapter( getActivity(), 0 ) );
		mTargetArmSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// A real arm change clears both captured points, since they were read on the old
				// arm, and the point views and buttons are refreshed to match.
				if( parent.isFocusable() ) {
					Log.d("No Vision Cal", String.format("Change Arm : %d -> %d", mCalData.targetArm, ((IntStringPair)parent.getItemAtPosition(position)).getInt()));
					mCalData.targetArm = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
					mCalData.point1Enable = false;
					mCalData.point2Enable = false;
					updatePointViewState( NoVisionCalibrationData.PointNum.FIRST, pedestalIdState.isValidState() );
					updatePointViewState( NoVisionCalibrationData.PointNum.SECOND, pedestalIdState.isValidState() );
					updateExecButtonStatus();
				}
				else {
					parent.setFocusable( true );
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		} );

		// All inputs start disabled and stay so until the table load reaches STANBY and the ID
		// text is set.
		setInvalidView();
	}

	@Override
	public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy()
	{
		return SHOW_EMPTYVIEW_ON_AUTO_AND_ERROR;
	}

	@Override
	protected void updateToView()
	{
		super.updateToView();
	}

	@Override
	protected void updateFromView()
	{
		// Copies the current widget values into mCalData. onClick calls it first, so commands and
		// dialogs use what is on screen.
		super.updateFromView();

		mCalData.visionId = StringHelper.intOf( mPedestalIdEdit.getText().toString() );
		mCalData.targetArm = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
		mCalData.visionTitle = mPedestalTitleEdit.getText().toString();
		mCalData.toolPosiX = StringHelper.floatOf( mToolXEdit.getText().toString() );
		mCalData.toolPosiY = StringHelper.floatOf( mToolYEdit.getText().toString() );
	}

	@Override
	public void onClick(View v) {

		App.hideSoftKeyboard( getActivity().getApplication(), v );
		updateFromView();
		switch( v.getId() ) {
		case R.id.pedestal_id_select_button:
			selectIdWithAleart();
			break;
		case R.id.point1_get_button:
			// A click outside STANBY is ignored, which stops a second command while one is
			// pending.
			if( mCommStatus == CommStatus.STANBY ) {
				setHandIoSettingWithAlert(CommStatus.POINT1);
			}
			break;
		case R.id.point2_get_button:
			if( mCommStatus == CommStatus.STANBY ) {
				setHandIoSettingWithAlert(CommStatus.POINT2);
			}
			break;
		case R.id.master_regist_button:
			// The ID and both tool offsets must be in range before registration. Out-of-range
			// values show an error whatever the status.
			if( mPedestalIdEdit.isRange() && mToolXEdit.isRange() && mToolYEdit.isRange() ) {
				if( mCommStatus == CommStatus.STANBY ) {
					masterRegistWithAlert();
				}
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_calib_regist, getString(R.string.msg_alert_setting_value_error));
			}
			break;
		case R.id.exec_calibration_button:
			if( mPedestalIdEdit.isRange() && mToolXEdit.isRange() && mToolYEdit.isRange() ) {
				if( mCommStatus == CommStatus.STANBY ) {
					execCalibrationWithAlert();
				}
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_calib_exec, getString(R.string.msg_alert_setting_value_error));
			}
			break;
		}
	}

	@Override
	protected void onStartSendCommands()
	{
		super.onStartSendCommands();
		// Starts the load chain: count, then every table, then one result per table, all completed
		// in onCompleteWriteCmd.
		mCommStatus = CommStatus.INIT_READ;
		getVisionTableCount();
	}

	@Override public void onUpdateCommunicating( RobotCommManager sender, boolean on ) {}

	@Override
	public boolean onCompleteWriteCmd( RobotCommManager sender, WriteCmdBase cmd )
	{
		boolean handled = false;

		if( cmd instanceof SendGetVisionTableCountCmd  ) {
			SendGetVisionTableCountCmd cntCmd = (SendGetVisionTableCountCmd)cmd;
			if( cmd.isSucceeded() ) {
				// A positive count clears both lists before they are refilled. With no tables the
				// screen goes straight to STANBY. Setting the ID text then fires the text watcher,
				// which fills the form now that the status is no longer INITIAL.
				if( cntCmd.tableCount > 0 ) {
					// テーブル数読出し完了(>0)
					mVisionTableList.clear();
					mResutlDataList.clear();
					getVisionTableAll( cntCmd.tableCount );
				}
				else {
					// 未登録
					mCommStatus = CommStatus.STANBY;
					Log.d("No Vision Cal", String.format("Set ID : %d", mCalData.visionId));
					mPedestalIdEdit.setText( String.valueOf( mCalData.visionId ) );
				}
			}
			else {
				// A failed count read leaves the screen in INIT_ERR with all inputs disabled, so
				// no button sends again.
				mCommStatus = CommStatus.INIT_ERR;
				AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_data_get_table, getString(R.string.msg_alert_failed_to_get_pedestal_table));
				setInvalidView();
			}
			handled = true;
		}
		else if( cmd instanceof SendGetVisionTableCmd ) {
			// Table replies that arrive after the load has ended or failed are consumed and change
			// nothing.
			if( mCommStatus != CommStatus.INIT_READ ) {
				handled = true;
			}
			else {
				SendGetVisionTableCmd subCmd = (SendGetVisionTableCmd)cmd;
				if( cmd.isSucceeded() ) {
					// テーブル読出し完了
					mVisionTableList.add( subCmd.info );
					getVisionResult( subCmd );
				}
				else {
					mCommStatus = CommStatus.INIT_ERR;
					AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_data_get_table, getString(R.string.msg_alert_failed_to_get_pedestal_table));
					setInvalidView();
				}
				handled = true;
			}
		}
		else if( cmd instanceof SendGetVisionResultCmd ) {
			if( mCommStatus != CommStatus.INIT_READ ) {
				handled = true;
			}
			else {
				SendGetVisionResultCmd subCmd = (SendGetVisionResultCmd)cmd;
				if( cmd.isSucceeded() ) {
					// データ読出し完了
					mResutlDataList.add( subCmd.visionResult );
				}
				else {
					mCommStatus = CommStatus.INIT_ERR;
					AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_data_get_table, getString(R.string.msg_alert_failed_to_get_pedestal_table));
					setInvalidView();
				}
				// The load is done, if no read failed (status still INIT_READ), when a reply carries
				// the last sub id issued so far. With 3
				// tables and the counter at 0, the table reads take ids 0 to 2 and the result
				// reads take 3 to 5, so the end is result 5 with the counter at 6. This holds only
				// if every table read has finished, and so every result read has been issued,
				// before the first result read completes. A result reply arriving while table
				// reads are still pending would match too early.
				if( mCommStatus == CommStatus.INIT_READ && cmd.getTransactionSubId() == mSendingCmdCount - 1 ) {
					mCommStatus = CommStatus.STANBY;
					Log.d("No Vision Cal", String.format("Set ID : %d", mCalData.visionId));
					mPedestalIdEdit.setText( String.valueOf( mCalData.visionId ) );
				}
				handled = true;
			}
		}
		else if( cmd instanceof ExecGetCurrentPointCmd  ) {
			final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd)cmd;
			if( cmd.isSucceeded() ) {
				// A position outside an axis range needs confirmation. OK stores it only if a
				// point read is still pending; Cancel returns to STANBY without storing.
				if( curPointCmd.outOfRange != 0 ) {
					// 軸の範囲オーバーのメッセージを出す
					String showMsg = getString( R.string.msg_alert_confirm_get_out_of_range_position,
							CommConstants.CurrentPosition.getAxisOverRangeMsg( getActivity(), curPointCmd.outOfRange ) );
					AlertHelper.showMessageBox( getFragmentManager(), R.string.current_position_out_of_range, showMsg, true,
							new AlertHelperDialogData.AlertHelperOnClickListener() {
								@Override
								public boolean onClick(AlertHelperDialogData data) {
										// Like the other dialog callbacks here, this reaches the
										// fragment through sThis() rather than the enclosing
										// instance.
										SettingNoVisionCalibrationFragment _sThis = (SettingNoVisionCalibrationFragment)sThis();
										switch( _sThis.mCommStatus ) {
										case POINT1:
										case POINT2:
											_sThis.setCurrentPointEditViews( curPointCmd );
											int captionId = ( _sThis.mCommStatus == CommStatus.POINT1 ) ? R.string.no_vision_calib_pallet_1st : R.string.no_vision_calib_pallet_2nd;
											AlertHelper.showMessageBox(_sThis.getFragmentManager(), captionId, _sThis.getString(R.string.msg_alert_completed_get_current_positon));
											_sThis.mCommStatus = CommStatus.STANBY;
											_sThis.updateExecButtonStatus();
											break;
										default:
											AlertHelper.showMessageBox(_sThis.getFragmentManager(), R.string.get_current_position, _sThis.getString(R.string.msg_alert_failed_to_get_current_positon));
											break;
										}
										return true;
								}
							},
							new AlertHelperDialogData.AlertHelperOnClickListener()
							{
								@Override
								public boolean onClick(AlertHelperDialogData data) {
									// 取り消しが押された場合は待機状態に戻す
									SettingNoVisionCalibrationFragment _sThis = (SettingNoVisionCalibrationFragment)sThis();
									_sThis.mCommStatus = CommStatus.STANBY;
									_sThis.updateExecButtonStatus();
									return true;
								}
							}
					);
				}
				else {
					// The status is still POINT1 or POINT2 at this point; it picks both the point
					// to fill and the caption, and only then is it reset to STANBY.
					setCurrentPointEditViews( curPointCmd );
					int captionId = ( mCommStatus == CommStatus.POINT1 ) ? R.string.no_vision_calib_pallet_1st : R.string.no_vision_calib_pallet_2nd;
					AlertHelper.showMessageBox(getFragmentManager(), captionId, getString(R.string.msg_alert_completed_get_current_positon));
					mCommStatus = CommStatus.STANBY;
					updateExecButtonStatus();
				}
			}
			else {
				// On failure the stored point is left as it was and the status goes back to
				// STANBY.
				int captionId = ( mCommStatus == CommStatus.POINT1 ) ? R.string.no_vision_calib_pallet_1st : R.string.no_vision_calib_pallet_2nd;
				AlertHelper.showMessageBox(getFragmentManager(), captionId, getString(R.string.msg_alert_failed_to_get_current_positon));
				mCommStatus = CommStatus.STANBY;
			}
			handled = true;
		}
		else if( cmd instanceof ExecNoVisionCalibrationCmd ) {
			ExecNoVisionCalibrationCmd calCmd = (ExecNoVisionCalibrationCmd)cmd;
			if( cmd.isSucceeded() ) {
				// masterFlag 0 is the plain calibration run (execCalibrationWithAlert sets it);
				// the registration path sets 1.
				if( calCmd.calibData.masterFlag == 0 ) {
					// 実行完了
					mCommStatus = CommStatus.STANBY;
					confimPostProcessingWithAlert(PostProcessingState.CALIB_EXEC);
				}
				else {
					// マスタ登録完了、テーブル作成
					mRegistTemp = new BatchItemInfo_MasterPedestal();
					mRegistTemp.name = String.valueOf( calCmd.calibData.visionId );
					mRegistTemp.mCameraNo = 0;
					mRegistTemp.mCalibrationNo = 0;
					mRegistTemp.mCameraType = 0;
					mRegistTemp.mGripType = 0;
					mRegistTemp.mSetPointType = 3;
					mRegistTemp.mVisionTitle = mPedestalTitleEdit.getText().toString();
					mRegistTemp.mTargetRobotArm = calCmd.nRobotNo;
					mResultTemp = new VisionResult();
					mResultTemp.mPointX = calCmd.calibData.toolPosiX;
					mResultTemp.mPointY = calCmd.calibData.toolPosiY;
					sendSetVisionTable( mSelectTableIndex, mRegistTemp );
				}
			}
			else {
				mCommStatus = CommStatus.STANBY;
				if( calCmd.calibData.masterFlag == 0 ) {
					// The calibration failure message also passes the command's result to the
					// message box.
					AlertHelper.showMessageBox(getFragmentManager(), App.getMainActivity(), R.string.no_vision_calib_exec, R.string.msg_alert_failed_to_exec_calibration, calCmd.getResult());
				}
				else {
					AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_calib_regist, getString(R.string.msg_alert_failed_to_regist_master));
				}
			}
			handled = true;
		}
		else if( cmd instanceof SendSetVisioTableCmd ) {
			if( cmd.isSucceeded() ) {
				// The count sent grows by one only for a new entry. With 3 tables, a new ID at
				// index 3 sends 4, while replacing index 1 sends 3.
				int size = mVisionTableList.size();
				if( mSelectTableIndex >= size ) {
					size++;
				}
				sendSetVisionTableCount( size );
			}
			else {
				// テーブル作成失敗
				mCommStatus = CommStatus.STANBY;
				AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_calib_regist, getString(R.string.msg_alert_failed_to_regist_master));
			}
			handled = true;
		}
		else if( cmd instanceof SendSetVisionTableCountCmd ) {
			if( cmd.isSucceeded() ) {
				// マスタ登録完了
				int size = mVisionTableList.size();
				// After the count write succeeds, the local lists match the robot: a new entry is
				// appended, an existing one replaced.
				if( mSelectTableIndex >= size ) {
					mVisionTableList.add( mRegistTemp );
					mResutlDataList.add( mResultTemp );
				}
				else {
					mVisionTableList.set( mSelectTableIndex, mRegistTemp );
					mResutlDataList.set( mSelectTableIndex, mResultTemp );
				}
				confimPostProcessingWithAlert(PostProcessingState.MASTER_REGIST);
			}
			else {
				// テーブルカウント変更失敗
				AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_calib_regist, getString(R.string.msg_alert_failed_to_regist_master));
				// The table itself was written, so an existing entry is still replaced locally; a
				// new entry is not added.
				int size = mVisionTableList.size();
				if( mSelectTableIndex < size ) {
					mVisionTableList.set( mSelectTableIndex, mRegistTemp );
					mResutlDataList.set( mSelectTableIndex, mResultTemp );
				}
			}
			// Both outcomes end in STANBY with the buttons refreshed.
			mCommStatus = CommStatus.STANBY;
			updateExecButtonStatus();
			handled = true;
		}

		return handled;
	}

	private void setCurrentPointEditViews(ExecGetCurrentPointCmd curPointCmd)
	{
		// The status picks the point, so this must run while a point read is pending; any status
		// other than POINT1 fills the second point.
		TeachPoint point = ( mCommStatus == CommStatus.POINT1 ) ? mCalData.point1Posi : mCalData.point2Posi;
		point.copyFrom( curPointCmd.curPoint );
		if( mCommStatus == CommStatus.POINT1 ) {
			mCalData.point1Enable = true;
			updatePointViewState( NoVisionCalibrationData.PointNum.FIRST, true );
		}
		else {
			mCalData.point2Enable = true;
			updatePointViewState( NoVisionCalibrationData.PointNum.SECOND, true );
		}
	}

	/**
	 * Each value holds the caption, the completion message and the follow-up message shown after
	 * that operation succeeds.
	 */
	private enum PostProcessingState {
		MASTER_REGIST( R.string.no_vision_calib_regist,
					   R.string.msg_alert_completed_regist_master,
					   R.string.msg_alert_master_regist_post_processing ),
		CALIB_EXEC( R.string.no_vision_calib_exec,
				    R.string.msg_alert_completed_exec_calibration,
				    R.string.msg_alert_calibration_exec_post_processing );

		PostProcessingState( int captionId, int str1Id, int str2Id ) {
			this.capId = captionId;
			this.str1Id = str1Id;
			this.str2Id = str2Id;
		}

		private final int capId;
		public int getCapId() { return capId; }
		private final int str1Id;
		public int getStr1Id() { return str1Id; }
		private final int str2Id;
		public int getStr2Id() { return str2Id; }
	};
	/**
	 * Shows the completion and follow-up messages on two lines; the button opens the transfer tab
	 * through RobotTabFragment.OpenTab.
	 */
	private void confimPostProcessingWithAlert( PostProcessingState state )
	{
		String message1 = getString( state.getStr1Id() );
		String message2 = getString( state.getStr2Id() );
		AlertHelper.showMessageBox( getFragmentManager(), state.getCapId(),
				                    message1 + "\n" + message2, false,
				                    new AlertHelperDialogData.AlertHelperOnClickListener() {
										@Override
										public boolean onClick(AlertHelperDialogData data) {
											RobotTabFragment.OpenTab(App.getMainActivity(), R.id.robot_tab_transfer);
											return true;
										}
						   }
		);
	}

	/**
	 * Lists each pedestal entry as, for example, "ID 5  (Pallet 5)"; entries not of type 3 get a
	 * leading "* ". Choosing one sets the ID text, and the text watcher does the rest.
	 */
	private void selectIdWithAleart()
	{
		final MasterTableList tableList = new MasterTableList( mVisionTableList );
		final String[] itemParams = new String[ tableList.getPedestalListSize() ];
		for( int i = 0; i < tableList.getPedestalListSize(); i++ ) {
			int tableId = tableList.getPedestalTableId( i );
			BatchItemInfo_MasterPedestal master = (BatchItemInfo_MasterPedestal)mVisionTableList.get( tableId );
			if( master.mSetPointType == 3 ) {
				itemParams[ i ] = "ID " + master.name + "  (" + master.mVisionTitle + ")";
			}
			else {
				itemParams[ i ] = "* ID " + master.name + "  (" + master.mVisionTitle + ")";
			}
		}
		final AlertHelperDialogData dlgData = new AlertHelperDialogData();
		dlgData.caption = R.string.select_pedestal_id;
		dlgData.useOkButton = false;
		dlgData.useCancelButotn = true;
		dlgData.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
			@Override
			public String[] onCreateItems(Context context, AlertHelperDialogData data) {
				return itemParams;
			}

			@Override
			public void onSelectedItem(Context context, AlertHelperDialogData data, int position) {
				int id = tableList.getPedestalVisionId( position );
				((SettingNoVisionCalibrationFragment)sThis()).mPedestalIdEdit.setText( String.valueOf( id ) );
			}
		};
		AlertHelper.showDialog( getFragmentManager(), dlgData );
	}

	private void setHandIoSettingWithAlert( final CommStatus state )
	{
		// The arm is read when the dialog opens. OK sets the status before sending so the reply
		// handler knows which point to fill; if the push fails, the status returns to STANBY.
		final int robot = mCalData.targetArm;
		int captionId = (state == CommStatus.POINT1) ? R.string.no_vision_calib_pallet_1st : R.string.no_vision_calib_pallet_2nd;
		AlertHelper.showMessageBox(getFragmentManager(), captionId, getString(R.string.msg_alert_confirm_get_current_position), true,
					 new AlertHelperDialogData.AlertHelperOnClickListener() {
							@Override
							public boolean onClick(AlertHelperDialogData data) {
								((SettingNoVisionCalibrationFragment)sThis()).mCommStatus = state;
								if( !((SettingNoVisionCalibrationFragment)sThis()).sendGetCurrentPosiSettingCmd( robot, 1 ) ) {
									((SettingNoVisionCalibrationFragment)sThis()).mCommStatus = CommStatus.STANBY;
								}
								return true;
							}
					   }
		);
	}

	private void masterRegistWithAlert()
	{
		final int robot = mCalData.targetArm;
		// The data is copied when the dialog opens, but point validity is checked against the
		// fragment's current data when OK is pressed.
		final NoVisionCalibrationData calData = new NoVisionCalibrationData();
		calData.visionId = mCalData.visionId;
		calData.toolPosiX = mCalData.toolPosiX;
		calData.toolPosiY = mCalData.toolPosiY;
		calData.masterFlag = 1;
		calData.point1Posi.copyFrom( mCalData.point1Posi );
		calData.point2Posi.copyFrom( mCalData.point2Posi );
		AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_calib_regist, getString(R.string.msg_alert_confirm_regist_master), true,
					new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							if( ((SettingNoVisionCalibrationFragment)sThis()).mCalData.point1Enable && ((SettingNoVisionCalibrationFragment)sThis()).mCalData.point2Enable ) {
								((SettingNoVisionCalibrationFragment)sThis()).mCommStatus = CommStatus.REGIST_MASTER;
								((SettingNoVisionCalibrationFragment)sThis()).sendSetMasterRegist( robot, calData );
							}
							else {
								AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.no_vision_calib_regist, sThis().getString(R.string.msg_alert_failed_to_regist_master));
							}
							return true;
						}
				   }
		);
	}

	private void execCalibrationWithAlert()
	{
		final int robot = mCalData.targetArm;
		// Same as registration except masterFlag 0 and status EXEC_CALIBRATION; both send through
		// sendSetMasterRegist.
		final NoVisionCalibrationData calData = new NoVisionCalibrationData();
		calData.visionId = mCalData.visionId;
		calData.toolPosiX = mCalData.toolPosiX;
		calData.toolPosiY = mCalData.toolPosiY;
		calData.point1Posi.copyFrom( mCalData.point1Posi );
		calData.point2Posi.copyFrom( mCalData.point2Posi );
		calData.masterFlag = 0;
		AlertHelper.showMessageBox(getFragmentManager(), R.string.no_vision_calib_exec, getString(R.string.msg_alert_confirm_exec_calibration), true,
					new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							if( ((SettingNoVisionCalibrationFragment)sThis()).mCalData.point1Enable && ((SettingNoVisionCalibrationFragment)sThis()).mCalData.point2Enable ) {
								((SettingNoVisionCalibrationFragment)sThis()).mCommStatus = CommStatus.EXEC_CALIBRATION;
								((SettingNoVisionCalibrationFragment)sThis()).sendSetMasterRegist( robot, calData );
							}
							else {
								AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.no_vision_calib_exec, sThis().getString(R.string.msg_alert_failed_to_exec_calibration));
							}
							return true;
						}
				   }
		);
	}

	private void getVisionTableCount()
	{
		// Takes its sub id from the App-wide counter rather than mSendingCmdCount and asks robot
		// number 1.
		SendGetVisionTableCountCmd cmd = new SendGetVisionTableCountCmd( 10002L );
		cmd.setReconnectWhenPacketError();
		cmd.setTransactionSubId( App.mRobotWriteSendingCmdCount++ );
		cmd.setPublishCompleteEvent();
		cmd.nRobotNo = 1;
		App.getCommManager().pushWriteRequest( cmd );
	}

	/**
	 * All commands are built first, with table numbers 0 to tableCount - 1 and consecutive sub ids
	 * from mSendingCmdCount, and only then pushed.
	 */
	private void getVisionTableAll( int tableCount )
	{
		ArrayList<WriteCmdBase> cache = new ArrayList<WriteCmdBase>();

		for( int i = 0; i < tableCount; i++ ) {
			SendGetVisionTableCmd cmd = new SendGetVisionTableCmd( 10020L );
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId( mSendingCmdCount++ );
			cmd.setPublishCompleteEvent();
			cmd.nRobotNo = 0;
			cmd.tableNumber = i;
			cache.add( cmd );
		}

		for( WriteCmdBase cmd : cache ) {
			App.getCommManager().pushWriteRequest( cmd );
		}
	}

	private void getVisionResult( SendGetVisionTableCmd subCmd )
	{
		// Each result read takes the next mSendingCmdCount id, which the end-of-load check in the
		// reply handler depends on.
		SendGetVisionResultCmd cmd = new SendGetVisionResultCmd( 10020L );
		cmd.setReconnectWhenPacketError();
		cmd.setTransactionSubId( mSendingCmdCount++ );
		cmd.setPublishCompleteEvent();
		cmd.nRobotNo = subCmd.nRobotNo;
		cmd.visionID = subCmd.visionID;
		cmd.resultType = 1;
		cmd.setPointType = subCmd.setPointType;

		App.getCommManager().pushWriteRequest( cmd );
	}

	/**
	 * Returns whether the request was queued; the dialog callback uses a false return to restore
	 * STANBY.
	 */
	private boolean sendGetCurrentPosiSettingCmd(int robot, int pointType) {
		ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
		cmd.nRobotNo = robot;
		cmd.pointType = pointType;
		return App.getCommManager().pushWriteRequest( cmd );
	}

	/**
	 * Used for both registration and calibration; the masterFlag in calData tells the reply
	 * handler which path to follow.
	 */
	private boolean sendSetMasterRegist( int robot, NoVisionCalibrationData calData )
	{
		ExecNoVisionCalibrationCmd cmd = new ExecNoVisionCalibrationCmd();
		cmd.nRobotNo = robot;
		cmd.calibData.copyFrom( calData );
		return App.getCommManager().pushWriteRequest( cmd );
	}

	private boolean sendSetVisionTable( int index, BatchItemInfo_MasterPedestal info )
	{
		SendSetVisioTableCmd cmd = new SendSetVisioTableCmd();
		cmd.setReconnectWhenPacketError();
		cmd.setTransactionSubId( App.mRobotWriteSendingCmdCount++ );
		cmd.setPublishCompleteEvent();
		cmd.nRobotNo = 1;
		// The list index goes out plus one, so index 3 is sent as table 4.
		cmd.mTableNumber = index + 1;
		cmd.mVisionID = StringHelper.intOf( info.name );
		cmd.mCameraNo = info.mCameraNo;
		cmd.mCalibrationNo = info.mCalibrationNo;
		cmd.mCameraType = info.mCameraType;
		cmd.mGripType = info.mGripType;
		cmd.mSetPointType = info.mSetPointType;
		cmd.mVisionTitle = info.mVisionTitle;
		cmd.mTargetRobotArm = info.mTargetRobotArm;

		return App.getCommManager().pushWriteRequest( cmd );
	}

	private boolean sendSetVisionTableCount( int count )
	{
		SendSetVisionTableCountCmd cmd = new SendSetVisionTableCountCmd();
		cmd.setReconnectWhenPacketError();
		cmd.setPublishCompleteEvent();
		cmd.nRobotNo = 1;
		cmd.mTableCount = count;
		return App.getCommManager().pushWriteRequest( cmd );
	}

	/**
	 * The form's single working copy, shared by the text watcher, spinner, dialogs and reply
	 * handlers. onCreate replaces it when a saved copy exists.
	 */
	private NoVisionCalibrationData mCalData = new NoVisionCalibrationData();

	/**
	 * Disables every input, resets the arm to the entry for value 1, and zeroes the offsets. The
	 * title filters are taken off around setText because TextView runs filters on setText too,
	 * then put back.
	 */
	private void setInvalidView() {
		mPedestalIdEdit.setEnabled( false );
		mPedestalIdSelectButton.setEnabled( false );
		mTargetArmSpinner.setEnabled( false );
		mTargetArmSpinner.setFocusable( false );
		mTargetArmSpinner.setSelection( ((IntStringPairArrayAdapter)mTargetArmSpinner.getAdapter()).getPosition(1) );
		mPedestalTitleEdit.setEnabled( false );
		InputFilter[] filters = mPedestalTitleEdit.getFilters();
		mPedestalTitleEdit.setFilters( new InputFilter[ 0 ] );
		mPedestalTitleEdit.setText( "" );
		mPedestalTitleEdit.setFilters( filters );
		mToolXEdit.setEnabled( false );
		mToolXEdit.setText( "0" );
		mToolYEdit.setEnabled( false );
		mToolYEdit.setText( "0" );
		updatePointViewState( NoVisionCalibrationData.PointNum.FIRST, false );
		updatePointViewState( NoVisionCalibrationData.PointNum.SECOND, false );
		AppHelper.setButtonVisual( mMasterRegistButton, false );
		AppHelper.setButtonVisual( mExecCalibrationButton, false );
		mCautionText.setVisibility( View.GONE );
	}

	/**
	 * The get button follows enable. The four values are shown only when enable is true and the
	 * point has been captured; otherwise each view gets the blank placeholder.
	 */
	private void updatePointViewState( NoVisionCalibrationData.PointNum pointNum, boolean enable ) {
		Button btn = ( pointNum == NoVisionCalibrationData.PointNum.FIRST ) ? mGetPoint1Button : mGetPoint2Button;
		AppHelper.setButtonVisual( btn, enable );
		TextView[] txts = ( pointNum == NoVisionCalibrationData.PointNum.FIRST ) ? mPoint1Text : mPoint2Text;
		TeachPoint point = mCalData.getPointData( pointNum );
		boolean pointValid = mCalData.isPointEnable( pointNum );
		if( enable && pointValid ) {
			for( int i = 0; i < mPoint1Text.length; i++ ) {
				txts[ i ].setText( String.valueOf( point.getPointValue( i ) ) );
			}
		}
		else {
			for( TextView txt : txts ) {
				txt.setText( R.string.brank_position );
			}
		}
	}

	/**
	 * The ID editor and select button stay usable whatever the state. The other inputs follow
	 * valid, and the caution text shows only when the ID is not usable. ignoreChange makes the
	 * spinner non-focusable, so the selection set here does not clear the points.
	 */
	private void updateView( NoVisionCalibrationData calData, boolean valid, boolean ignoreChange ) {
		mPedestalIdEdit.setEnabled( true );
		mPedestalIdSelectButton.setEnabled( true );
		mTargetArmSpinner.setEnabled( valid );
		mTargetArmSpinner.setFocusable( !ignoreChange );
		mTargetArmSpinner.setSelection( ((IntStringPairArrayAdapter)mTargetArmSpinner.getAdapter()).getPosition(calData.targetArm) );
		mPedestalTitleEdit.setEnabled( valid );
		InputFilter[] filters = mPedestalTitleEdit.getFilters();
		mPedestalTitleEdit.setFilters( new InputFilter[ 0 ] );
		mPedestalTitleEdit.setText( calData.visionTitle );
		mPedestalTitleEdit.setFilters( filters );
		mToolXEdit.setEnabled( valid );
		mToolXEdit.setText( String.valueOf( calData.toolPosiX ) );
		mToolYEdit.setEnabled( valid );
		mToolYEdit.setText( String.valueOf( calData.toolPosiY ) );
		updatePointViewState( NoVisionCalibrationData.PointNum.FIRST, valid );
		updatePointViewState( NoVisionCalibrationData.PointNum.SECOND, valid );
		mCautionText.setVisibility( valid ? View.GONE : View.VISIBLE );
	}

	/**
	 * Registration needs both points. Calibration also needs an existing entry: with 3 tables and
	 * a new ID at index 3, only registration is enabled.
	 */
	private void updateExecButtonStatus()
	{
		if( mCalData.point1Enable && mCalData.point2Enable ) {
			AppHelper.setButtonVisual( mMasterRegistButton, true );
			if( mSelectTableIndex == mVisionTableList.size() ) {
				AppHelper.setButtonVisual( mExecCalibrationButton, false );
			}
			else {
				AppHelper.setButtonVisual( mExecCalibrationButton, true );
			}
		}
		else {
			AppHelper.setButtonVisual( mExecCalibrationButton, false );
			AppHelper.setButtonVisual( mMasterRegistButton, false );
		}
	}
}
