/*
 * Edits one frame-coordinate setting item in a batch. updateToView copies the temporary item into
 * ViewState and the widgets, and updateFromView copies it back. The user can capture up to three
 * teach points from the robot's current position, send a stored point back to the robot, or cancel
 * motion. Before saving, the page checks that the coordinate number is unique and that the points
 * are complete. Commands are queued on the shared comm manager and their results arrive in
 * onCompleteWriteCmd, while the cyclic status read refreshes button enablement between onStart and
 * onStop. ViewState is serialized in onSaveInstanceState and restored in onCreate, and dialog
 * callbacks reach the page through _sThis() or UTIL.sThis() rather than a captured reference.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecSetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pointable;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.TeachPoint;
import jp.dravador.robotteacher2.project.Validatable;

/** 
 *  設定 > 座標系設定(<定義工程>) ページ
 * 
 */
public class BatchSettingFragment_FrameCoordinate extends BatchItemFragmentBase<BatchItemInfo_SettingFrameCoordinate> implements RobotCommManager.RobotCommCmdCallback {
	/**
	 * Bundle key under which the serialized ViewState is saved and later restored in onCreate.
	 */
	private final static String ARG_VIEW_STATE = "ViewState";
	
	// コンストラクタ
	public BatchSettingFragment_FrameCoordinate() {
		super(BatchItemInfo_SettingFrameCoordinate.class);
	}
	/**
	 * The platform recreates fragments through the no-argument constructor, so anything passed
	 * here must also survive through the bundle path in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public BatchSettingFragment_FrameCoordinate(Bundle args) {
		super(BatchItemInfo_SettingFrameCoordinate.class, args);
	}
	
	// private フィールド
	private TextView mTitleText = null;     // TextView   表題
	/**
	 * The selected entry's int is stored as the item's name string, and the name is parsed back to
	 * an int to select it again.
	 */
	private Spinner mFrameCoordinateNoSpinner = null;
	/**
	 * Limited in initView to characters accepted by RobotInputStringFilter and at most 63
	 * characters.
	 */
	private EditText mFrameNameEditText = null;
	
	/**
	 * TEACH_3_POINTS shows the arm panel and the three point panels; any other value shows only
	 * the vision panel.
	 */
	private Spinner mDirectionTypeSpinner;    // Spinner    方向指定ドロップダウン
	private View mTargetArmPanel;      // View       対象アーム表示領域
	private View mPoint1stPanel;
	private View mPoint2ndPanel;
	private View mPoint3rdPanel;
	private View mVisionPanel;

	/**
	 * Indexes 0 to 2 match the point1st, point2nd and point3rd panels, as do the four label arrays
	 * below.
	 */
	private Button[] mGetPositionButton = new Button[3];      // Button     点位置取得ボタン
	private Button[] mSetPositionButton = new Button[3];      // Button     点位置設定ボタン
	private Button[] mStopSetPointButton = new Button[3];     // Button     点位置設定停止ボタン
	
	/**
	 * Each label shows a value with three decimals, or the blank placeholder when that point is
	 * not set.
	 */
	private TextView[] mPosiXText  = new TextView[3];     // TextView   X軸座標表示ラベル
	private TextView[] mPosiYText  = new TextView[3];     // TextView   Y軸座標表示ラベル
	private TextView[] mPosiZText  = new TextView[3];     // TextView   Z軸座標表示ラベル
	private TextView[] mPosiR1Text = new TextView[3];     // TextView   R軸座標表示ラベル

	/**
	 * Two vision point IDs; an empty field is saved as zero.
	 */
	private ExValueEditText[] mVisionPointEdit  = new ExValueEditText[2];     // ExValueEditText 視覚ID編集欄
	
	/**
	 * Replaced in onCreate when a saved ViewState is found, otherwise it starts empty with no
	 * capture pending.
	 */
	private ViewState mViewState = new ViewState();
	
	// Utility
	public final static FragmentBase.FragmentUtilBase<BatchSettingFragment_FrameCoordinate> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchSettingFragment_FrameCoordinate>(BatchSettingFragment_FrameCoordinate.class);
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	/// スタック先のFragmentクラスを取得する
	@Override public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}
	/**
	 * Folder whose frameCoordinateList is searched for duplicate coordinate numbers in canSetData.
	 */
	private BatchFolderLevel1 mLevel1Folder = null;
	
	// 位置取得状態
	public enum GetPositionCommandIndex {
		/**
		 * Each constant carries the array slot it fills; None(-1) means no position capture is
		 * pending.
		 */
		Point1st(0),
		Point2nd(1),
		Point3rd(2),
		None(-1);
		
		private GetPositionCommandIndex(int i) {
			this.i = i;
		}
		private final int i;
		
		/**
		 * True when no capture is pending or when i is this constant's slot; for example Point2nd
		 * gives true for 1 and false for 0, and None gives true for every index.
		 */
		public boolean enableButton(int i)
		{
			return this.i == -1 || this.i == i;
		}
		
		/**
		 * Overloads the enum's built-in name lookup: 0, 1 and 2 map to the three points, and any
		 * other int, negative ones included, gives None.
		 */
		public static GetPositionCommandIndex valueOf(int positionIndex) {
			return			
			positionIndex == 0 ? GetPositionCommandIndex.Point1st :
			positionIndex == 1 ? GetPositionCommandIndex.Point2nd :
			positionIndex == 2 ? GetPositionCommandIndex.Point3rd :
			GetPositionCommandIndex.None;
		}
	};
	
	/**
	 * Serializable snapshot of the page's input so that it survives fragment recreation.
	 */
	private static class ViewState implements Serializable {

		private static class TargetPosition implements Serializable {
			 public BigDecimal x;
			 public BigDecimal y;
			 public BigDecimal z;
			 public BigDecimal r1;
			 
			 /**
			  * Converts the float fields through BigDecimal.valueOf(double), which uses the
			  * double's decimal string form; a null point gives null.
			  */
			 public static TargetPosition createFrom(TeachPoint point) {
				 TargetPosition result;
				 if (point == null) { result = null; }
				 else {
					 result = new TargetPosition();
					 result.x = BigDecimal.valueOf(point.jt1_x);
					 result.y = BigDecimal.valueOf(point.jt2_y);
					 result.z = BigDecimal.valueOf(point.jt3_z);
					 result.r1 = BigDecimal.valueOf(point.jt4_r1);
				 }
				 return result;
			 }

			 /**
			  * Reverse conversion back to floats; a null position gives null, so an unset slot
			  * stays unset in the item.
			  */
			 public static TeachPoint createFrom(TargetPosition position) {
				 TeachPoint result;
				 if (position == null) { result = null; }
				 else {
					 result = new TeachPoint();
					 result.jt1_x = position.x.floatValue();
					 result.jt2_y = position.y.floatValue();
					 result.jt3_z = position.z.floatValue();
					 result.jt4_r1 = position.r1.floatValue();
				 }
				 return result;
			 }
		}
		
		/**
		 * Filled from the item's directionSpec in updateToView, and used there to pick the visible
		 * panels.
		 */
		private App.FrameCoordinateDirectionType directionType;
		/**
		 * Set when a capture is confirmed and reset to None when the capture finishes, fails or
		 * its out-of-range dialog is answered.
		 */
		private GetPositionCommandIndex getPositionCommandIndex = GetPositionCommandIndex.None;
		/**
		 * A null slot means the point has not been captured; this gates the Set buttons and the
		 * three-point validation.
		 */
		private TargetPosition[] targetPositions = new TargetPosition[3];
		/**
		 * Mirror of the item's two vision IDs, shown as decimal text.
		 */
		private int[] visionPointIds = new int[2];
	}
	
	
	/// Activity internal use
	protected static BatchSettingFragment_FrameCoordinate _sThis(){
		// Returns the instance registered for this class; dialog callbacks use it so that they act
		// on the currently registered fragment, not on one captured when the dialog opened.
		return (BatchSettingFragment_FrameCoordinate) sThis(BatchSettingFragment_FrameCoordinate.class);
	};

	static {
		// Registers the utility when the class loads, before any instance exists.
		UTIL.register();
	}

	
	// ライフサイクルメソッド オーバーライド
		/// Called to do initial creation of a fragment.
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cached here because canSetData needs the folder's coordinate list.
		mLevel1Folder = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
		
		// The bundle comes from App.chooseFragmentBundle; if it holds no ViewState, the empty one
		// from the field initializer is kept.
		Bundle prevState = App.chooseFragmentBundle(this, savedInstanceState);
		if (prevState != null) {
			if (prevState.containsKey(ARG_VIEW_STATE)) {
				mViewState = (ViewState)prevState.getSerializable(ARG_VIEW_STATE);
			}
		}
	}
	
	@Override protected App.CompType itemType() {
		return App.CompType.FRAME_COORDINATE_SETTING;
	}
	
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		//***** 画面の入力情報を保存する *****//
		updateFromView();
		// updateFromView runs first so that the stored snapshot reflects what is on screen now.
		outState.putSerializable(ARG_VIEW_STATE, this.mViewState);
	}
	
	
	@Override protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_setting_frame_coordinate;
	} 
	
	
	/**
	 * ボタンや相互連携などの初期設定を行う
	 * */
	@Override protected void initView(View view) {
			// タイトルテキスト
			mTitleText = (TextView) view.findViewById(R.id.frame_coordinate_setting_name_title);
			// Plain lookups; the per-point widgets are found below, inside each point panel.
			mFrameCoordinateNoSpinner =  (Spinner) view.findViewById(R.id.frame_coordinate_no_spinner);
			mFrameNameEditText = (EditText) view.findViewById(R.id.frame_name_edit);
			mDirectionTypeSpinner = (Spinner) view.findViewById(R.id.frame_coordinate_direction_spec_spinner);
			mTargetArmPanel = view.findViewById(R.id.target_arm_panel);
			mPoint1stPanel = view.findViewById(R.id.point1st);
			mPoint2ndPanel = view.findViewById(R.id.point2nd);
			mPoint3rdPanel = view.findViewById(R.id.point3rd);
			mVisionPanel = view.findViewById(R.id.with_vision);
			
			// 1..3点ペイン
			final int[] targetPositionViewIds = {R.id.point1st, R.id.point2nd, R.id.point3rd};
			// Same order as targetPositionViewIds, so index i pairs a panel with its title.
			final int[] targetPositionTextStringIds = {		// 点位置情報表示領域
					R.string.frame_coordinate_setting_1st_position_info,	// 1点目位置情報
					R.string.frame_coordinate_setting_2nd_position_info,	// 2点目位置情報
					R.string.frame_coordinate_setting_3rd_position_info,	// 3点目位置情報
			};
			for (int i = 0; i < targetPositionViewIds.length; ++i)
			// 点位置情報を取得・設定	
			{
				// The three panels reuse the same child ids, so each lookup is scoped to the panel
				// view to get that panel's own widgets.
				View part = view.findViewById(targetPositionViewIds[i]);
				((TextView)part.findViewById(R.id.info_text)).setText(targetPositionTextStringIds[i]);   // タイトル表示
				
				// Button   切替ボタン
				mGetPositionButton[i] = (Button) part.findViewById(R.id.get_position_button);
				mSetPositionButton[i] = (Button) part.findViewById(R.id.set_position_button);
				mStopSetPointButton[i] = (Button) part.findViewById(R.id.stop_set_position_button);

				// TextView ロボット座標表示ラベル
				mPosiXText[i]  = (TextView) part.findViewById(R.id.posi_x_text);
				mPosiYText[i]  = (TextView) part.findViewById(R.id.posi_y_text);
				mPosiZText[i]  = (TextView) part.findViewById(R.id.posi_z_text);
				mPosiR1Text[i] = (TextView) part.findViewById(R.id.posi_r1_text);

				// Button   切替ボタン
				mGetPositionButton[i].setOnClickListener(this);
				mSetPositionButton[i].setOnClickListener(this);
				mStopSetPointButton[i].setOnClickListener(this);
			}
			
			// 視覚点ペイン
			mVisionPointEdit[0] = (ExValueEditText) view.findViewById(R.id.vision_point1);
			mVisionPointEdit[1] = (ExValueEditText) view.findViewById(R.id.vision_point2);
			
			// 表題の編集フィールド
			final InputFilter[] filters = new InputFilter[] {
					new RobotInputStringFilter(),
					new InputFilter.LengthFilter(63),
			};
			// Set before any text is loaded; updateToView bypasses the filters briefly when it
			// restores stored text.
			mFrameNameEditText.setFilters(filters);

			// Both spinners use IntStringPair entries, which updateFromView relies on when it
			// casts the selected item.
			mFrameCoordinateNoSpinner.setAdapter(CommConstants.FrameCoordinateSetting.createArrayAdapter(getActivity()));
			mDirectionTypeSpinner.setAdapter(App.FrameCoordinateDirectionType.createArrayAdapter(getActivity()));
			
			mDirectionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override public void onItemSelected(AdapterView<?> parent, View view,	int position, long id) {
					// Only a change against the item's current directionSpec updates the panels,
					// and updateDirectionDetailPanel also records the new value in the item.
					int directionType = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
					int oldType = getmTempItem().directionSpec;
					if (directionType != oldType) {
						updateDirectionDetailPanel(directionType);
					}
				}
				@Override public void onNothingSelected(AdapterView<?> parent) {
					// With nothing selected, every detail panel is hidden.
					mTargetArmPanel.setVisibility(View.GONE);
					mPoint1stPanel.setVisibility(View.GONE);
					mPoint2ndPanel.setVisibility(View.GONE);
					mPoint3rdPanel.setVisibility(View.GONE);
					mVisionPanel.setVisibility(View.GONE);
				}
			});
			
			// 通信側からのコントロール制御
			if (App.getCommManager().isCommunicationGood()) {
				updateControlViewStatus();
			} else { 
				setDisabledButtons();
			}
	}
	

	/**
	 * Writes the value into the temp item before toggling visibility; for example TEACH_3_POINTS
	 * makes four panels visible and hides the vision panel.
	 */
	private void updateDirectionDetailPanel(int directionType) {
		getmTempItem().directionSpec = directionType;
		int threePointVisibility, visionVisibility;
		if (directionType == App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue) {
			threePointVisibility = View.VISIBLE;
			visionVisibility = View.GONE;
		} else {
			threePointVisibility = View.GONE;
			visionVisibility = View.VISIBLE;
		}
		mTargetArmPanel.setVisibility(threePointVisibility);
		mPoint1stPanel.setVisibility(threePointVisibility);
		mPoint2ndPanel.setVisibility(threePointVisibility);
		mPoint3rdPanel.setVisibility(threePointVisibility);
		mVisionPanel.setVisibility(visionVisibility);
	}
	
	/**
	 * The single-argument form is deliberately ignored; the before/after form below handles arm
	 * changes.
	 */
	@Override protected void onArmNoChanged(int armNo) {
		//doNothing.
	}
	/**
	 * Positions taught for one arm do not carry over, so a real change discards all three points
	 * and updateTeachPoints blanks the labels and ViewState slots.
	 */
	@Override protected void onArmNoChanged(int before, int after) {
		if (before != after){
			BatchItemInfo_SettingFrameCoordinate temp = getmTempItem();
			temp.points = new TeachPoint[3];
			updateTeachPoints(temp);
		}
	}

	/**
	 * Works on a clone so popBottomChild does not change the caller's list; the breadcrumb drops
	 * the last element, but App.mCurrentPath keeps the full path.
	 */
	@Override protected String buildBreadcrumbText(PathList pathList) {
		PathList tempPath = pathList.clone();
		tempPath.popBottomChild();
		String pankuzu = getString(R.string.batch_pankuzu_root) + " / "
				+ tempPath.ToPathString(" / ") + " > "
				+ App.getString(R.string.setting_frame_coordinate);
		App.mCurrentPath = pathList.ToPathString(" / ");
		return pankuzu;
	}
	
	/**
	 * updateTeachPoints runs first because it rebuilds targetPositions from the item, which the
	 * Set buttons and labels depend on.
	 */
	@Override protected void updateToView(BatchItemInfo_SettingFrameCoordinate tempItem) {
		updateTeachPoints(tempItem);
		mViewState.directionType = App.FrameCoordinateDirectionType.valueOf(tempItem.directionSpec);
		mViewState.visionPointIds[0] = tempItem.visionIds[0];
		mViewState.visionPointIds[1] = tempItem.visionIds[1];
				
		mTitleText.setText(getString(R.string.setting_frame_coordinate) + getmCurrentItem().name);
		// Parses the item name as an int and selects the adapter position holding that number.
		mFrameCoordinateNoSpinner.setSelection(((IntStringPairArrayAdapter)mFrameCoordinateNoSpinner.getAdapter()).getPosition(StringHelper.intOf(tempItem.name)));
		InputFilter[] filters = mFrameNameEditText.getFilters();
		// Filters are removed while the stored name is set, so the saved text is shown unchanged,
		// and are then restored for user typing.
		mFrameNameEditText.setFilters(new InputFilter[0]);
		mFrameNameEditText.setText(tempItem.frameName);
		mFrameNameEditText.setFilters(filters);
		mDirectionTypeSpinner.setSelection(App.FrameCoordinateDirectionType.getPosition(tempItem.directionSpec));
		// Called directly because the spinner listener only acts when the value differs from the
		// item's directionSpec, which it does not during a reload.
		updateDirectionDetailPanel(mViewState.directionType.intValue);
		mVisionPointEdit[0].setText(mViewState.visionPointIds[0]+"");
		mVisionPointEdit[1].setText(mViewState.visionPointIds[1]+"");
	}

	/**
	 * Points come from ViewState, not the widgets, and the item's points array must have three
	 * slots, as onArmNoChanged guarantees when it replaces it.
	 */
	@Override protected void updateFromView(BatchItemInfo_SettingFrameCoordinate tempItem) {
		tempItem.name = String.valueOf(((IntStringPair)mFrameCoordinateNoSpinner.getSelectedItem()).getInt());
		tempItem.frameName = mFrameNameEditText.getText().toString();
		tempItem.directionSpec = ((IntStringPair)mDirectionTypeSpinner.getSelectedItem()).getInt();
		tempItem.points[0] = ViewState.TargetPosition.createFrom(mViewState.targetPositions[0]);
		tempItem.points[1] = ViewState.TargetPosition.createFrom(mViewState.targetPositions[1]);
		tempItem.points[2] = ViewState.TargetPosition.createFrom(mViewState.targetPositions[2]);
		// getValueOrZero maps an empty field to zero before truncating to int.
		tempItem.visionIds[0] = mVisionPointEdit[0].getValueOrZero().intValue();
		tempItem.visionIds[1] = mVisionPointEdit[1].getValueOrZero().intValue();

	}
	
	
	/// クリックイベントを受け取るハンドラ
	@Override public void onClick(View v) {
		super.onClick(v);
		
		//****** ボタン処理 *****//
		switch (v.getId()) {
		case R.id.get_position_button:
			{
				// All three Get buttons share one id, so the pressed one is identified by identity
				// against the array.
				GetPositionCommandIndex positionCommandIndex = null;
				if (v == mGetPositionButton[0]) positionCommandIndex = GetPositionCommandIndex.Point1st;
				if (v == mGetPositionButton[1]) positionCommandIndex = GetPositionCommandIndex.Point2nd;
				if (v == mGetPositionButton[2]) positionCommandIndex = GetPositionCommandIndex.Point3rd;
				
				getCurrentPosiSettingAlert(positionCommandIndex);
			}
			break;

		case R.id.set_position_button:
			{
				GetPositionCommandIndex positionCommandIndex = null;
				if (v == mSetPositionButton[0]) positionCommandIndex = GetPositionCommandIndex.Point1st;
				if (v == mSetPositionButton[1]) positionCommandIndex = GetPositionCommandIndex.Point2nd;
				if (v == mSetPositionButton[2]) positionCommandIndex = GetPositionCommandIndex.Point3rd;
				
				setCurrentPosiSettingAlert(positionCommandIndex);
			}
			break;

		case R.id.stop_set_position_button:
		{
			// 接続状態のチェック
			boolean isOk = App.getCommManager().isCommunicationGood();
			if(!isOk){
				AlertHelper.showMessageBox(this.getFragmentManager(), R.string.batch_setting_stop_point, getString(R.string.msg_alert_please_connect_robot));
				return;
			}
	        // 中断コマンド作成
	        ExecCancelCmd cancelCmd = new ExecCancelCmd(); 
	        // コマンド送信 
	        App.getCommManager().pushWriteRequest(cancelCmd);
		}
		}
	}

	@Override protected String canSetData(final BatchItemInfo_SettingFrameCoordinate tempItem) {
		// Besides the two vision fields, two extra rules must pass: the coordinate number is
		// unique and three-point teaching is complete.
		return canSetData(mVisionPointEdit[0], mVisionPointEdit[1], new Validatable.WithMessage() {
				@Override public boolean valid() {
					// 座標系番号の重複検査
					return getmCurrentItem().name.equals(getmTempItem().name) || !mLevel1Folder.frameCoordinateList.isNameDuplicate(getmTempItem().name);
				}
				@Override public String message() {
					// 重複エラー
					return getString(R.string.msg_alert_duplicate_setting_coordinate_no);
				}
			},
			new Validatable.WithMessage() {
				@Override public boolean valid() {
					// Passes when the direction is not three-point teaching, or when all three
					// points are set.
					return																	// 正常条件
							tempItem.directionSpec != App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue    // 3点教示指定されていない場合
									|| ( tempItem.points[0] != null && tempItem.points[1] != null & tempItem.points[2] != null);    // 全設定済み
				}
				@Override public String message() {
					return getString(R.string.msg_alert_frame_coordinate_requires_3points);
				}
			}
		);
	}

	/**
	 * 設定情報の取得成功時にコールされ、このFragmentの処理が完了したことを宣言する
	 * */
	@Override public void settingdCompleteWithAleart(final boolean back) {	
		// Shared completion flow for pointable items; the callback applies the setting on the
		// registered instance and returns control to the caller.
		BatchItemInfo_Pointable.Util.settingCompleteWithAlert(
				this.getmCurrentItem(), this.getmTempItem(), this.getmCurrentItem().getParent(), this.getFragmentManager(),
				new BatchItemInfo_Pointable.Util.Callback() {
					@Override public void doIt(){
						BatchSettingFragment_FrameCoordinate._sThis().apllySetting(back);    //呼び出し元フラグメントに制御を戻す
					}});
	}

    ///////////////////////////////////////// //////////////////////////////////
    // ライフサイクル
	
	@Override public void onStart() {
		// The listener and the cyclic status read are registered here and removed in onStop in
		// reverse order, so events arrive only while the page is started.
		super.onStart();

		App.getCommManager().addCmdListener(this);
    	App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override public void onStop() {
    	App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
    	App.getCommManager().removeCmdListener(this);
		super.onStop();
	}
	
	
	///////////////////////////////////////// //////////////////////////////////
    // 通信イベント

    /// 動作中状態更新イベントが発生したことを通知する
	@Override public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
		
	}

	/// 接続状態更新イベントの発生通知を受け取る
	@Override public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
	}
	
	@Override public void onFinishReadCycle(RobotCommManager sender) {
		// Each cycle reads the cached common robot status; success enables buttons by panel and
		// mode, and failure disables all nine.
		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        if (robotStateCommon.isSucceeded()) {
        	updateControlViewStatus(robotStateCommon.controlPanelStatus, robotStateCommon.robotMode);
		} else {
			setDisabledButtons();
		}
	}
	
    /// コマンド完了通知を受け取る
    @Override  public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
    	// Returns true for the three command types handled here and false for any other.
    	boolean result = true;
    	if (cmd instanceof ExecGetCurrentPointCmd) {
    		if (cmd.isSucceeded()) {
    			final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd) cmd;
    			// A nonzero outOfRange asks for confirmation: OK stores the point and reports
    			// success, Cancel discards it, and both reset the pending index and refresh the
    			// view.
    			if (curPointCmd.outOfRange != 0) {
    				String msg = getString(
    						R.string.msg_alert_confirm_get_out_of_range_position,
    						CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));

					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.current_position_out_of_range, msg, true,
							new AlertHelperDialogData.AlertHelperOnClickListener() {
								@Override public boolean onClick(
										AlertHelperDialogData data) {
									// Uses _sThis() because the dialog can outlive this instance.
									_sThis().setCurrentPoint(curPointCmd);
									AlertHelper.showMessageBox(
											_sThis().getFragmentManager(),
											R.string.get_current_position,
											_sThis().getString(R.string.msg_alert_completed_get_current_positon));
									_sThis().mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
									_sThis().updateToView();
									return true;
								}
							}, new AlertHelperDialogData.AlertHelperOnClickListener() {
								@Override public boolean onClick(
										AlertHelperDialogData data) {
									_sThis().mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
									_sThis().updateToView();
									return true;
								}
							});
    			} else {    			
    				// An in-range result is stored at once without asking.
    				setCurrentPoint(curPointCmd);
		    		AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position, getString(R.string.msg_alert_completed_get_current_positon));
		    		mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
		    		updateToView();
    			}
    		} else {
    			// On failure only the pending index is reset, so the view is not reloaded.
    			mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
    			AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position, getString(R.string.msg_alert_failed_to_get_current_positon));
    		}
    	} else if (cmd instanceof ExecSetCurrentPointCmd) {
    		if (cmd.isSucceeded()) {
    			// Set and cancel results only notify the user; they change no stored state.
    			Toast.makeText(this.getActivity().getApplicationContext()
    					, R.string.msg_alert_completed_set_current_point, Toast.LENGTH_SHORT).show();
    		} else {
    			AlertHelper.showMessageBox(this.getFragmentManager(), R.string.batch_setting_set_point, getString(R.string.msg_alert_failed_to_set_current_point));
    		}
    	} else if (cmd instanceof ExecCancelCmd) {
    		if (cmd.isSucceeded()) {
    			Toast.makeText(this.getActivity().getApplicationContext()
    					, R.string.msg_alert_completed_stop_move, Toast.LENGTH_SHORT).show();
    		} else {
    			AlertHelper.showMessageBox(this.getFragmentManager(), R.string.batch_setting_stop_point, getString(R.string.msg_alert_failed_to_stop_move));
    		}
    	} else {
    		result = false;
    	}
    	return result;
    }
    
    private void setCurrentPoint(final ExecGetCurrentPointCmd curPointCmd) {
    	// Stores the result only while a capture is pending; the pending index picks which of the
    	// three slots is filled.
    	GetPositionCommandIndex currentIndex = mViewState.getPositionCommandIndex;
    	if (currentIndex.i != -1) {
	    	ViewState.TargetPosition p = new ViewState.TargetPosition();
	    	// new BigDecimal(double) keeps the exact binary value, for example 0.1f becomes
	    	// 0.100000001490116..., while display rounds to three decimals.
	    	p.x = new BigDecimal(curPointCmd.curPoint.jt1_x);
	    	p.y = new BigDecimal(curPointCmd.curPoint.jt2_y);
	    	p.z = new BigDecimal(curPointCmd.curPoint.jt3_z);
	    	p.r1 = new BigDecimal(curPointCmd.curPoint.jt4_r1);
	    	
	    	mViewState.targetPositions[currentIndex.i] = p;
	    	// Must run before updateToView, which reloads targetPositions from the item's points;
	    	// without it the new point would be overwritten.
	    	updateFromView();
	    	updateToView();
	    	// Re-evaluates the buttons so that the Set button for the newly filled slot can become
	    	// enabled.
	    	updateControlViewStatus();
    	}
    }

	/**
	 * 位置取得確認Alert : 決定なら現在位置の取得を開始する
	 */
	private void getCurrentPosiSettingAlert(final GetPositionCommandIndex positionIndex) {
		Log.d(getClass().getSimpleName(), "getCurrentPosiSettingAlert("+positionIndex+")");
		AlertHelper.showMessageBox(
				this.getFragmentManager(),
				R.string.get_current_position,
				getString(R.string.msg_alert_confirm_get_current_position),
				true, new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// OK records which slot is awaited, refreshes the view, and then queues
						// the read; unlike Set and Stop, this path does not check the connection
						// first.
						UTIL.sThis().mViewState.getPositionCommandIndex = positionIndex;
						UTIL.sThis().updateToView();
						((BatchSettingFragment_FrameCoordinate) sThis()).sendGetCurrentPoint();
						return true;
					}
				});
	}
	
	private void setCurrentPosiSettingAlert(final GetPositionCommandIndex positionIndex) {
		// Unlike Get, Set checks the connection before it offers the confirmation dialog.
		Log.d(getClass().getSimpleName(), "setCurrentPosiSettingAlert("+positionIndex+")");
		
		// 接続状態のチェック
		boolean isOk = App.getCommManager().isCommunicationGood();
		if(!isOk){
			AlertHelper.showMessageBox(this.getFragmentManager(), R.string.batch_setting_set_point, getString(R.string.msg_alert_please_connect_robot));
		} else {
			AlertHelper.showMessageBox(
					this.getFragmentManager(),
					R.string.batch_setting_set_point,
					getString(R.string.msg_alert_confirm_set_current_point),
					true, new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							((BatchSettingFragment_FrameCoordinate) sThis()).sendSetCurrentPointCmd(positionIndex);
							return true;
						}
					});		
		}
	}
	
	///  通信にて現在位置通知コマンドを発行する
	private void sendGetCurrentPoint() {
		// Requests the current point of the arm chosen in the temp item; the reply is handled in
		// onCompleteWriteCmd through setCurrentPoint.
		ExecGetCurrentPointCmd curPointCmd = new ExecGetCurrentPointCmd();
		curPointCmd.nRobotNo = getmTempItem().nRobotArmNo;
		curPointCmd.pointType = 1;
		App.getCommManager().pushWriteRequest(curPointCmd);
	}
	
	private void sendSetCurrentPointCmd(GetPositionCommandIndex positionIndex) {
		ExecSetCurrentPointCmd setCurPointCmd = new ExecSetCurrentPointCmd();
		setCurPointCmd.nRobotNo = getmTempItem().nRobotArmNo;
		setCurPointCmd.pointType = 1;
		setCurPointCmd.moveType = 0;
		// Requires the slot to be non-null; the Set button for a slot is enabled only when its
		// position exists.
		ViewState.TargetPosition p = mViewState.targetPositions[positionIndex.i];
		setCurPointCmd.curPoint = new TeachPoint();
		setCurPointCmd.curPoint.jt1_x = p.x.floatValue();
		setCurPointCmd.curPoint.jt2_y = p.y.floatValue(); 
		setCurPointCmd.curPoint.jt3_z = p.z.floatValue(); 
		setCurPointCmd.curPoint.jt4_r1 = p.r1.floatValue(); 
		// moveType and baseShiftType are fixed at 0 for every Set request.
		setCurPointCmd.baseShiftType = 0;
		App.getCommManager().pushWriteRequest(setCurPointCmd);
	}
	
	/**
	 * 全ボタンを無効化する
	 */
	private void setDisabledButtons()
    {

        // Covers all nine point buttons; the other controls on the page are left unchanged.
        AppHelper.setButtonVisual(mGetPositionButton[0], false);
        AppHelper.setButtonVisual(mGetPositionButton[1], false);
        AppHelper.setButtonVisual(mGetPositionButton[2], false);

        AppHelper.setButtonVisual(mSetPositionButton[0], false);
        AppHelper.setButtonVisual(mSetPositionButton[1], false);
        AppHelper.setButtonVisual(mSetPositionButton[2], false);

        AppHelper.setButtonVisual(mStopSetPointButton[0], false);
        AppHelper.setButtonVisual(mStopSetPointButton[1], false);
        AppHelper.setButtonVisual(mStopSetPointButton[2], false);
    }
	
	/**
	 * 操作部表示に沿った ボタン制御を実行する
	 */
	private void updateControlViewStatus(int panel, int mode)
    {
		// Each button kind gets its own permission from the panel and mode.
		boolean getPointButtonStatus = ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_GetPointFromRobotButton) ;
        AppHelper.setButtonVisual(mGetPositionButton[0], getPointButtonStatus);
        AppHelper.setButtonVisual(mGetPositionButton[1], getPointButtonStatus);
        AppHelper.setButtonVisual(mGetPositionButton[2], getPointButtonStatus);

		final boolean setPointButtonStatus = ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_SetPointToRobotButton);
        // Set buttons also need a captured point in their slot.
        AppHelper.setButtonVisual(mSetPositionButton[0], setPointButtonStatus && mViewState.targetPositions[0] != null);
        AppHelper.setButtonVisual(mSetPositionButton[1], setPointButtonStatus && mViewState.targetPositions[1] != null);
        AppHelper.setButtonVisual(mSetPositionButton[2], setPointButtonStatus && mViewState.targetPositions[2] != null);

		boolean stopButtonStatus = ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_StopSetPointButton);
        AppHelper.setButtonVisual(mStopSetPointButton[0], stopButtonStatus);
        AppHelper.setButtonVisual(mStopSetPointButton[1], stopButtonStatus);
        AppHelper.setButtonVisual(mStopSetPointButton[2], stopButtonStatus);
    }
	
    /**
     * 操作装置の状態によってボタンの有効・無効を更新する
     */
    private void updateControlViewStatus()
    {
    	// Uses the app-wide cached panel and mode status instead of a new read.
    	updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus());
    }

    private void updateTeachPoints(BatchItemInfo_SettingFrameCoordinate tempItem) {
    	// Converts the item's points into ViewState; a null point stays null.
    	mViewState.targetPositions[0] = ViewState.TargetPosition.createFrom(tempItem.points[0]);
    	mViewState.targetPositions[1] = ViewState.TargetPosition.createFrom(tempItem.points[1]);
    	mViewState.targetPositions[2] = ViewState.TargetPosition.createFrom(tempItem.points[2]);
		for (int i = 0; i < 3; ++i) {
			ViewState.TargetPosition p = mViewState.targetPositions[i];
			if (p != null) {
		        // "#0.000" always gives three decimals and at least one integer digit, for example
		        // 0.5 becomes "0.500" and 12.3456 becomes "12.346".
		        DecimalFormat df = new DecimalFormat("#0.000");
	        	mPosiXText [i].setText(df.format(mViewState.targetPositions[i].x));
	    		mPosiYText [i].setText(df.format(mViewState.targetPositions[i].y));
	    		mPosiZText [i].setText(df.format(mViewState.targetPositions[i].z));
	    		mPosiR1Text[i].setText(df.format(mViewState.targetPositions[i].r1));
			} else {
	    		// An unset point shows the blank placeholder string in all four labels.
	    		mPosiXText [i].setText(R.string.brank_position);
	    		mPosiYText [i].setText(R.string.brank_position);
	    		mPosiZText [i].setText(R.string.brank_position);
	    		mPosiR1Text[i].setText(R.string.brank_position);
	    	}
		}
    }
}
