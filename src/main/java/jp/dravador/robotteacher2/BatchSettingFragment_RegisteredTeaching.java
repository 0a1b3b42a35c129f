/*
 * Edits one registered-teaching batch item: its name, point type, axis move type, six point values
 * (JT1–JT4, JT7, JT8) and three vision ID numbers, copied between the views and the temp item by
 * updateToView and updateFromView. The get-point, set-point and stop buttons push write commands
 * through the shared comm manager, and their results return in onCompleteWriteCmd, where the point
 * fields are filled or the pose type is rolled back. The cycle read registered in onStart feeds
 * onFinishReadCycle, which enables or disables those buttons. Each vision ID edit looks its text
 * up as a master name in the level-1 folder, sets a status icon and, for ID3, recomputes the
 * Keyence flag that greys out the pose controls. Dialog callbacks mostly reach the fragment
 * through _sThis() rather than the captured instance.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.EnumMap;
import java.util.HashMap;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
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
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMeasure;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterPedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pointable;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingRegisteredTeaching;
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.Validatable;

/**
 * Acts as the comm-manager callback for command completions and cycle reads, and as the listener
 * for the axis-move-type radio group, so both paths update the same temp item and pose views.
 */
public class BatchSettingFragment_RegisteredTeaching extends BatchItemFragmentBase<BatchItemInfo_SettingRegisteredTeaching> implements RobotCommManager.RobotCommCmdCallback, RadioGroup.OnCheckedChangeListener {

	/**
	 * Bundle key under which mOldPoseType survives fragment recreation; written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private static final String ARG_OLD_POSE_TYPE = "OldPoseType";
	/**
	 * When the third vision ID text equals this string, the Keyence ID counts as unused and the
	 * pose controls stay editable.
	 */
	private static final String KEYENCE_VISION_ZERO = "0";
	/**
	 * Shared fragment utility; the static block registers it when the class loads, and its
	 * MULTISTACK_CLASSNAME is what both class-name getters return.
	 */
	public final static FragmentBase.FragmentUtilBase<BatchSettingFragment_RegisteredTeaching> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<>(BatchSettingFragment_RegisteredTeaching.class);
	
	static {
		UTIL.register();
	}
	
	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/**
	 * Looks up the instance held by sThis for this class and casts it; the dialog and callback
	 * listeners below call through this instead of a captured reference.
	 */
	protected static BatchSettingFragment_RegisteredTeaching _sThis() {
		return (BatchSettingFragment_RegisteredTeaching) sThis(BatchSettingFragment_RegisteredTeaching.class);
	}
	
	private TextView mTitleText = null;
	private EditText mSettingNameEditText = null;

	private BatchFolderLevel1 mLevel1Folder = null;

	private Button mGetPointButton = null;
	private Button mSetPointButton = null;
	private Button mStopSetPointButton = null;
	private TextView mPointTypeText = null;
	private Spinner mPointTypeSpinner = null;
	private android.widget.RadioGroup mAxisMoveTypeGroup = null;
	private android.widget.RadioButton mMoveTypeBase = null;
	private android.widget.RadioButton mMoveTypeAll = null;
	private android.widget.RadioButton mMoveTypeExt = null;

	/**
	 * Filled in initView in the order of nCurPointTextIds, so position i in that array is also
	 * point value index i: index 2 is the JT3 field, and indices 4 and 5 are the JT7/JT8
	 * external-axis fields.
	 */
	private HashMap<Integer, EditText> mCurPointEditViews = new HashMap<Integer, EditText>();
	private int[] nCurPointTextIds = new int[] {
			R.id.settingMovePoint_pointJT1,
			R.id.settingMovePoint_pointJT2,
			R.id.settingMovePoint_pointJT3,
			R.id.settingMovePoint_pointJT4,
			R.id.settingMovePoint_pointJT7,
			R.id.settingMovePoint_pointJT8 };

	/**
	 * Row captions keyed by view ID; updatePoseState walks nCurPointCaptionIds and uses the same
	 * index to pick the matching edit and unit views.
	 */
	private HashMap<Integer, TextView> mCurPointCaptions = new HashMap<Integer, TextView>();
	private int[] nCurPointCaptionIds = new int[] {
		R.id.settingMovePoint_caption_pointJT1,
		R.id.settingMovePoint_caption_pointJT2,
		R.id.settingMovePoint_caption_pointJT3,
		R.id.settingMovePoint_caption_pointJT4,
		R.id.settingMovePoint_caption_pointJT7,
		R.id.settingMovePoint_caption_pointJT8 };
	
	/**
	 * Unit labels per row, read with the same index as the caption and edit arrays.
	 */
	private HashMap<Integer, TextView> mCurPointUnits = new HashMap<Integer, TextView>();
	private int[] nCurPointUnitIds = new int[] {
		R.id.settingMovePoint_pointJT1_unit,
		R.id.settingMovePoint_pointJT2_unit,
		R.id.settingMovePoint_pointJT3_unit,
		R.id.settingMovePoint_pointJT4_unit,
		R.id.settingMovePoint_pointJT7_unit,
		R.id.settingMovePoint_pointJT8_unit };
	
	// 軸移動種別 → ラジオボタンID
	private SparseIntArray mAxisMoveTypeIds = new SparseIntArray() {
		{
			// Keys 0, 1 and 2 are the axisMoveSpec values that changeResId2AxisMoveType produces
			// for these buttons. updateToView uses the map in reverse, and SparseIntArray.get
			// returns 0 for any key outside 0–2.
			put(0, R.id.axis_move_type_base_button);
			put(1, R.id.axis_move_type_all_button);
			put(2, R.id.axis_move_type_ext_button);
		}
	};
	
	/**
	 * Caption of the pose frame; setPoseCaptionText resets it each time vision ID3 changes.
	 */
	private TextView mPoseCaptionText = null;					// ポーズ枠のキャプション
	/**
	 * Shown (VISIBLE) when isVisionCorrectionEnabled is false for the temp item and hidden
	 * (INVISIBLE) otherwise. The three watchers, initView, both point-type dialogs and one
	 * validator re-evaluate it.
	 */
	private View mVisionDisableView = null;						// 補正無効時の半透明表示用
	
	private ExValueEditText mVisionId1NumberEdit = null;		// 第１ビジョンIDのテキストボックス
	private ExValueEditText mVisionId2NumberEdit = null;		// 第２ビジョンIDのテキストボックス
	private ExValueEditText mVisionId3NumberEdit = null;		// 第３ビジョンIDのテキストボックス
	
	private ImageView mVisionId1StatusView = null;				// 第１ビジョンIDのステータス表示
	private ImageView mVisionId2StatusView = null;				// 第２ビジョンIDのステータス表示
	private ImageView mVisionId3StatusView = null;				// 第３ビジョンIDのステータス表示
	
	private View mVisionId1View = null;							// 第１ビジョンIDの枠
	private View mVisionId2View = null;							// 第２ビジョンIDの枠
	private View mVisionId3View = null;							// 第３ビジョンIDの枠
	
	/**
	 * Recomputed by the ID3 watcher as mKeyenceVisionEnable && text != "0". While true, the point
	 * fields, the point-type spinner, the move-type radios and the three robot buttons are
	 * disabled.
	 */
	private boolean mKeyenceIdEnable = true;					// Keyence用のIDがつかわれているか
	/**
	 * Set in initView from getVisionMaker() == 2; it gates mKeyenceIdEnable and is passed to every
	 * vision-correction check on the temp item.
	 */
	private boolean mKeyenceVisionEnable = false;				// Keyenceビジョンの利用可否
	private TextView mVisionId3NumberEditCaption = null;		// 第３ビジョンIDのキャプション
	/**
	 * Icon state for vision ID3 (master measure lookup); mGripStatus belongs to ID2 and
	 * mPalletStasus to ID1 (pedestal lookup).
	 */
	private MasterStatus mNotGripStatus = MasterStatus.NO_SELECT;
	private MasterStatus mGripStatus = MasterStatus.NO_SELECT;
	private MasterStatus mPalletStasus = MasterStatus.NO_SELECT;
	
	private final boolean R17_FLAG = true;
	
	/**
	 * Pose type restored when the out-of-range dialog after a get-point is cancelled. It is set
	 * when the spinner changes type and when the get-point button is pressed, and it is kept
	 * across recreation via ARG_OLD_POSE_TYPE.
	 */
	private int mOldPoseType = 1;
	
	public BatchSettingFragment_RegisteredTeaching() {
		super(BatchItemInfo_SettingRegisteredTeaching.class);
	}

	/**
	 * Bundle-taking constructor passes the bundle to the base; the lint suppression covers
	 * Android's rule against non-default fragment constructors.
	 */
	@SuppressLint("ValidFragment")
	public BatchSettingFragment_RegisteredTeaching(Bundle bundle) {
		super(BatchItemInfo_SettingRegisteredTeaching.class, bundle);
	}

	/**
	 * Tells the base class which component type this fragment edits.
	 */
	@Override
	protected App.CompType itemType() { return App.CompType.REGISTERED_TEACHING; }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The level-1 folder must be resolved here, before initView. The vision ID watchers and
		// the duplicate-name validator search it by name.
		super.onCreate(savedInstanceState);
		mLevel1Folder = (BatchFolderLevel1) getmCurrentItem().getLevel1Folder();
		// App.chooseFragmentBundle picks between the saved state and the arguments; the old pose
		// type is read only if the key exists, else it stays 1.
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if (bundle.containsKey(ARG_OLD_POSE_TYPE)) {
			mOldPoseType = bundle.getInt(ARG_OLD_POSE_TYPE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_OLD_POSE_TYPE, mOldPoseType);
	}
	
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_setting_registered_teaching;
	}

	@Override
	protected void initView(View view) {
		mTitleText = (TextView) view.findViewById(R.id.registered_teaching_setting_name_title);
		mSettingNameEditText = (EditText) view.findViewById(R.id.batchitem_name);
		// The name accepts only what RobotInputStringFilter lets through, up to 63 characters;
		// updateToView temporarily removes these filters when loading a stored name.
		InputFilter[] filters = new InputFilter[] {
				new RobotInputStringFilter(),
				new InputFilter.LengthFilter(63)
		};
		mSettingNameEditText.setFilters(filters);
		
		mPointTypeText = (TextView) view.findViewById(R.id.settingMovePoint_caption);
		mPointTypeSpinner = (Spinner) view.findViewById(R.id.settingMovePoint_pointType);
		mGetPointButton = (Button) view.findViewById(R.id.settingMovePoint_GetPointFromRobotButton);
		mSetPointButton = (Button) view.findViewById(R.id.settingMovePoint_SetPointToRobotButton);
		mStopSetPointButton = (Button) view.findViewById(R.id.settingMovePoint_StopSetPointButton);
		mAxisMoveTypeGroup = (RadioGroup) view.findViewById(R.id.axis_move_type_group);
		mMoveTypeBase = (RadioButton) view.findViewById(R.id.axis_move_type_base_button);
		mMoveTypeAll = (RadioButton) view.findViewById(R.id.axis_move_type_all_button);
		mMoveTypeExt = (RadioButton) view.findViewById(R.id.axis_move_type_ext_button);
		
		mVisionDisableView = view.findViewById(R.id.correction_invalid_view);
		mVisionId1NumberEdit = (ExValueEditText) view.findViewById(R.id.settingMovePoint_VisionId1Num);
		mVisionId2NumberEdit = (ExValueEditText) view.findViewById(R.id.settingMovePoint_VisionId2Num);
		mVisionId3NumberEdit = (ExValueEditText) view.findViewById(R.id.settingMovePoint_VisionId3Num);
		mVisionId3NumberEditCaption = (TextView) view.findViewById(R.id.vision_caption3_id);
		
		mVisionId1StatusView = (ImageView) view.findViewById(R.id.vision_id1_status);
		mVisionId2StatusView = (ImageView) view.findViewById(R.id.vision_id2_status);
		mVisionId3StatusView = (ImageView) view.findViewById(R.id.vision_id3_status);
		
		
		// ビジョンIDの枠
		mVisionId1View = view.findViewById(R.id.vision_id1_view);
		mVisionId2View = view.findViewById(R.id.vision_id2_view);
		mVisionId3View = view.findViewById(R.id.vision_id3_view);
		
		mPoseCaptionText = (TextView) view.findViewById(R.id.move_pose_caption_text);
		
		// Vision ID3 watcher: stores the parsed number, recomputes mKeyenceIdEnable, then
		// refreshes everything that reads that flag. The flag must be set before
		// setPoseCaptionText, updatePoseState and setAxisMoveTypeEnable run, or they would apply
		// the previous value.
		mVisionId3NumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String targetName = mVisionId3NumberEdit.getText().toString();
				getmTempItem().visionId3Number = StringHelper.intOf(targetName);
				mKeyenceIdEnable = mKeyenceVisionEnable && !targetName.equals(KEYENCE_VISION_ZERO);
				// The typed text is used as the master name. A miss returns null, which
				// getMeasureStatus turns into MASTER_NONE, the "none" icon.
				BatchItemInfo_MasterMeasure measure  = (BatchItemInfo_MasterMeasure) mLevel1Folder.getByName(targetName, App.CompType.MASTER_MEASURES);		// 名前で検索
				mNotGripStatus = getMeasureStatus(measure);
				mVisionId3StatusView.setImageResource(mNotGripStatus.getResouceId());
				setPoseCaptionText();
				updatePoseState(getmTempItem().nRobotArmNo, getmTempItem().pointType,
						App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);
				// 補正無効表示の切り替え
				mVisionDisableView.setVisibility(getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.INVISIBLE : View.VISIBLE);
				// 軸移動種別ボタンの有効化
				setAxisMoveTypeEnable(App.getCommManager().getExtAxis().isExtAxis(getmTempItem().nRobotArmNo), mKeyenceIdEnable);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		// Vision ID2 watcher: same lookup against master measures, but it leaves the Keyence flag
		// and the pose fields alone; only the icon, caption and correction overlay change.
		mVisionId2NumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String targetName = mVisionId2NumberEdit.getText().toString();
				getmTempItem().visionId2Number = StringHelper.intOf(targetName);
				BatchItemInfo_MasterMeasure measure  = (BatchItemInfo_MasterMeasure) mLevel1Folder.getByName(targetName, App.CompType.MASTER_MEASURES);		// 名前で検索
				mGripStatus = getMeasureStatus(measure);
				mVisionId2StatusView.setImageResource(mGripStatus.getResouceId());
				setPoseCaptionText();
				// 補正無効表示の切り替え
				mVisionDisableView.setVisibility(getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.INVISIBLE : View.VISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		// Vision ID1 watcher: looks the text up among master pedestals instead of measures and
		// maps the result through getkPalletStatus.
		mVisionId1NumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String targetName = mVisionId1NumberEdit.getText().toString();
				getmTempItem().visionId1Number = StringHelper.intOf(targetName);
				BatchItemInfo_MasterPedestal pallet  = (BatchItemInfo_MasterPedestal) mLevel1Folder.getByName(targetName, App.CompType.MASTER_PEDESTALS);		// 名前で検索
				mPalletStasus = getkPalletStatus(pallet);
				mVisionId1StatusView.setImageResource(mPalletStasus.getResouceId());
				// 補正無効表示の切り替え
				mVisionDisableView.setVisibility(getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.INVISIBLE : View.VISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		// All three robot buttons go through onClick, which first calls the base handler and then
		// switches on the view ID.
		mGetPointButton.setOnClickListener(this);
		mSetPointButton.setOnClickListener(this);
		mStopSetPointButton.setOnClickListener(this);
		mAxisMoveTypeGroup.setOnCheckedChangeListener(this);
		
		// The same true flag is passed to createArrayAdapter and to every PointType.getPosition
		// call, so positions and types stay consistent.
		mPointTypeSpinner.setAdapter(App.PointType.createArrayAdapter(getActivity(), true));
		mPointTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Changing the type writes it to the temp item at once and remembers the old one.
				// Online, the OK path fetches the robot's current point for the new type; offline,
				// it zeroes the point fields. Cancel in either dialog restores oldType. A
				// setSelection that reselects the type already in the temp item hits the equality
				// check and opens no dialog.
				IntStringPair val = (IntStringPair) parent.getItemAtPosition(position);
				int pointType = val.getInt();
				int oldType = getmTempItem().pointType;
				// 同じものが選ばれても何もしない
				if (pointType != oldType) {
					getmTempItem().pointType = pointType;
					mOldPoseType = oldType;
					if (App.getCommManager().isCommunicationGood()) {
						changePointTypeOnlineWithAlert(oldType);
					} else {
						changePointTypeOfflineWithAlert(oldType);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		// Cleared before refilling so a re-created view never leaves entries pointing at views of
		// an earlier layout.
		mCurPointEditViews.clear();
		for (int id : nCurPointTextIds) {
			EditText editView = (EditText) view.findViewById(id);
			mCurPointEditViews.put(id, editView);
		}
		mCurPointCaptions.clear();
		for (int id: nCurPointCaptionIds) {
			TextView textView = (TextView) view.findViewById(id);
			mCurPointCaptions.put(id, textView);
		}
		mCurPointUnits.clear();
		for (int id : nCurPointUnitIds) {
			TextView textView = (TextView) view.findViewById(id);
			mCurPointUnits.put(id, textView);
		}
	
		// Runs before mKeyenceVisionEnable is set below, so enabling uses whatever
		// mKeyenceIdEnable holds at this point (true on a fresh instance). The ID3 watcher
		// corrects it once updateToView sets that text.
		updatePoseState(getmTempItem().nRobotArmNo, getmTempItem().pointType,
				App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);
		setAxisMoveTypeEnable(App.getCommManager().getExtAxis().isExtAxis(getmTempItem().nRobotArmNo), mKeyenceIdEnable);
		
		// With a live connection the buttons follow the last known panel and mode; otherwise all
		// three start disabled until a successful cycle read.
		if (App.getCommManager().isCommunicationGood()) {
			updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus());
		} else {
			setDisabledButtons();
		}
		
		// Vision枠の表示
		mKeyenceVisionEnable = App.getCommManager().getVisionMaker() == 2;
		// For a Keyence vision maker the ID3 box is captioned as a description number; otherwise
		// it is the grip calibration ID.
		mVisionId3NumberEditCaption.setText(getString(mKeyenceVisionEnable ? R.string.description_number : R.string.grip_calibration_id));
		mVisionId2View.setVisibility(mKeyenceVisionEnable ? View.GONE : View.GONE);
		// The ID2 and ID3 frames are hidden in every case here, while the correction overlay
		// reflects the temp item's current vision settings.
		mVisionDisableView.setVisibility(getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.INVISIBLE : View.VISIBLE);
		mVisionId3View.setVisibility(View.GONE);
	}
	
	@Override
	protected void onArmNoChanged(int armType) {
		// The arm number decides which external-axis types apply: arm 1 reads the lower-arm ext
		// types and any other arm reads the upper-arm ones. The JT7/JT8 rows and the move-type
		// radios are therefore re-evaluated.
		updatePoseState(armType, getmTempItem().pointType,
				App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);
		setAxisMoveTypeEnable(App.getCommManager().getExtAxis().isExtAxis(getmTempItem().nRobotArmNo), mKeyenceIdEnable);
	}
	
	@Override
	protected String buildBreadcrumbText(PathList pathList) {
		// パンくずリストのテキストを編集する
		PathList tempPath = pathList.clone();
		tempPath.popBottomChild();
		
		String pankuzu = getString(R.string.batch_pankuzu_root) + " / " + tempPath.ToPathString(" / ") + " > " + getString(R.string.setting_registered_teaching);
		
		App.mCurrentPath = pathList.ToPathString(" / ");
		
		return pankuzu;
	}

	@Override
	protected void updateToView(BatchItemInfo_SettingRegisteredTeaching tempItem) {
		// Filters are removed while setting the stored name because InputFilters also run on
		// setText and could cut or change a saved name. They are restored right after.
		mTitleText.setText(getString(R.string.setting_registered_teaching));
		InputFilter[] filters = mSettingNameEditText.getFilters();
		mSettingNameEditText.setFilters(new InputFilter[] {});		// 一旦クリア
		mSettingNameEditText.setText(tempItem.name);
		mSettingNameEditText.setFilters(filters);
		
		mPointTypeSpinner.setSelection(App.PointType.getPosition(tempItem.pointType, true));
		// check() fires onCheckedChanged, which writes axisMoveSpec back into the temp item and
		// refreshes the pose rows; an axisMoveSpec outside 0–2 maps to ID 0 here.
		mAxisMoveTypeGroup.check(mAxisMoveTypeIds.get(tempItem.axisMoveSpec));

		updatePoseState(getmTempItem().nRobotArmNo, getmTempItem().pointType,
				App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);

		// Each field gets String.valueOf of the float point value, so a stored 12.5f shows as
		// "12.5".
		for (int i = 0; i < nCurPointTextIds.length; i++) {
			int resId = nCurPointTextIds[i];
			EditText editText = mCurPointEditViews.get(resId);
			String strValue = String.valueOf(tempItem.point.getPointValue(i));
			editText.setText(strValue);
		}
		
		// Setting these texts fires the three watchers in ID1, ID2, ID3 order. Only the ID3
		// watcher recomputes the Keyence flag and re-enables the pose rows.
		mVisionId1NumberEdit.setText(String.valueOf(tempItem.visionId1Number));
		mVisionId2NumberEdit.setText(String.valueOf(tempItem.visionId2Number));
		mVisionId3NumberEdit.setText(String.valueOf(tempItem.visionId3Number));
	}

	@Override
	protected void updateFromView(BatchItemInfo_SettingRegisteredTeaching tempItem) {
		// axisMoveSpec is not read back here; the radio listener already keeps it current in the
		// temp item.
		tempItem.name = mSettingNameEditText.getText().toString();
		tempItem.pointType = ((IntStringPair) mPointTypeSpinner.getSelectedItem()).getInt();
		for (int i = 0; i < nCurPointTextIds.length; i++) {
			int resId = nCurPointTextIds[i];
			EditText editText = mCurPointEditViews.get(resId);
			// Each field is parsed with StringHelper.floatOf and written to the point slot with
			// the same index, mirroring updateToView.
			float value = StringHelper.floatOf(editText.getText().toString());
			tempItem.point.setPointValue(i, value);
		}
		
		tempItem.visionId1Number = StringHelper.intOf(mVisionId1NumberEdit.getText().toString());
		tempItem.visionId2Number = StringHelper.intOf(mVisionId2NumberEdit.getText().toString());
		tempItem.visionId3Number = StringHelper.intOf(mVisionId3NumberEdit.getText().toString());
	}

	@Override
	public void onClick(View v) {
		// The base handler always runs first, whatever view was clicked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.settingMovePoint_GetPointFromRobotButton:
			// Without communication only a message appears. Otherwise the current pose type is
			// stored as mOldPoseType so that cancelling an out-of-range result can put it back.
			if (!App.getCommManager().isCommunicationGood()) {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.get_current_position, getString(R.string.msg_alert_please_connect_robot));
			} else {
				mOldPoseType = getmTempItem().getPointType();
				getPointWithAlert();
			}
			break;
		
		case R.id.settingMovePoint_SetPointToRobotButton:
			// The connection check for setting the point is inside setPointToRobotWithAlert.
			setPointToRobotWithAlert();
			break;
			
		case R.id.settingMovePoint_StopSetPointButton:
			if (!App.getCommManager().isCommunicationGood()) {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.batch_setting_stop_point, getString(R.string.msg_alert_please_connect_robot));
			} else {
				// Stop is sent immediately, with no confirmation dialog; the outcome is reported
				// in onCompleteWriteCmd.
				ExecCancelCmd cmd = new ExecCancelCmd();
				App.getCommManager().pushWriteRequest(cmd);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected String canSetData(BatchItemInfo_SettingRegisteredTeaching tempItem) {
		// Validators go to the base canSetData in this order: name, JT3 field range, vision
		// correction enabled, the three vision ID boxes, take/put ID difference, and equipment-ID
		// use. A name passes if it is unchanged from the current item or not already in the
		// folder's registered teaching list.
		return canSetData(new Validatable.WithMessage() {
			public boolean valid() { return getmCurrentItem().name.equals(getmTempItem().name) || !mLevel1Folder.registeredTeachingList.isNameDuplicate(getmTempItem().name); }
			public String message() { return getString(R.string.msg_alert_duplicate_setting_teaching_name); }
		},
		(ExValueEditText) mCurPointEditViews.get(nCurPointTextIds[2]),
		new Validatable.WithMessage() {
			// Besides validating, this check refreshes the correction overlay so the screen
			// matches the verdict.
			public boolean valid() { boolean bool = getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable); mVisionDisableView.setVisibility(bool ? View.INVISIBLE : View.VISIBLE); return bool; }
			public String message() { return getString(R.string.msg_alert_vision_correction_disable); }
		},
		mVisionId1NumberEdit,
		mVisionId2NumberEdit,
		mVisionId3NumberEdit,
		new Validatable.WithMessage() {
			// isSameTakeIdAndPutId returning true is the error case, hence the negation; the
			// equipment-ID check below is inverted the same way.
			public boolean valid() { boolean bool = getmTempItem().isSameTakeIdAndPutId(mKeyenceVisionEnable); return !bool; }
			public String message() { return getString(R.string.msg_alert_vision_takeid_putid_same_error); }
		},
		new Validatable.WithMessage() {
			public boolean valid() { boolean bool = getmTempItem().isCorrectTakeAndPutIdWhenUseEquipmentId(mKeyenceVisionEnable); return !bool; }
			public String message() {
				// The message depends on the vision maker: the Keyence text talks about the work
				// ID, the other about take/put IDs.
				return mKeyenceVisionEnable ? getString(R.string.msg_alert_vision_keyence_workid_using_equipmentid_error) : getString(R.string.msg_alert_vision_takeid_putid_using_equipmentid_error);
			}
		});
	}
	
	@Override
	public void settingdCompleteWithAleart(final boolean back) {
		// Completion goes through the pointable utility's alert; only its doIt callback applies
		// the setting, via _sThis() so the current instance is used.
		BatchItemInfo_Pointable.Util.settingCompleteWithAlert(getmCurrentItem(), getmTempItem(), getmCurrentItem().getParent(), getFragmentManager(), new BatchItemInfo_Pointable.Util.Callback() {
			@Override
			public void doIt() {
				_sThis().apllySetting(back);
			}
		});
	}
	
	@Override
	public void apllySetting(boolean backPage) {
		// When the moving-axis option is set, the point is converted for the selected axis move
		// type and the views reloaded before the base class saves.
		if (BatchItemInfo_Pointable.Util.CHANGED_MOVING_AXIS_OPTION) {
			getmTempItem().point.convertingByAxisMoveType(getmTempItem().axisMoveSpec);
			updateToView();
		}
		super.apllySetting(backPage);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Listener and cycle read are registered together in onStart and removed in reverse order
		// in onStop, so callbacks only arrive while the fragment is started.
		App.getCommManager().addCmdListener(this);
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override
	public void onStop() {
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) { }

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) { }

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// A fresh status command is filled from the cycle-read cache. A failed read disables all
		// three robot buttons instead of keeping stale states.
		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
		if (robotStateCommon.isSucceeded()) {
			updateControlViewStatus(robotStateCommon.controlPanelStatus, robotStateCommon.robotMode);
		} else {
			setDisabledButtons();
		}
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Returns true only for the three command types this screen sends; any other command
		// returns false.
		boolean result = true;
		if (cmd instanceof ExecGetCurrentPointCmd) {
			if (cmd.isSucceeded()) {
				final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd) cmd;
				// A nonzero outOfRange lists the offending axes and asks first. OK fills the
				// fields anyway; cancel restores mOldPoseType in the temp item, the spinner and
				// the pose rows.
				if (curPointCmd.outOfRange != 0) {
					final String msg = getString(R.string.msg_alert_confirm_get_out_of_range_position,
							CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));
					AlertHelper.showMessageBox(getFragmentManager(), R.string.current_position_out_of_range, msg, true,
							/* set */
							new AlertHelperDialogData.AlertHelperOnClickListener() {
								@Override
								public boolean onClick(AlertHelperDialogData data) {
									_sThis().setCurrentPointEditViews(curPointCmd);
									return true;
								}
							},
							/* cancel */
							new AlertHelperDialogData.AlertHelperOnClickListener() {
								@Override
								public boolean onClick(AlertHelperDialogData data) {
									_sThis().getmTempItem().pointType = mOldPoseType;
									_sThis().mPointTypeSpinner.setSelection(App.PointType.getPosition(mOldPoseType, true));
									_sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
											App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
									return true;
								}
							});
				} else {
					// In range: the robot's point is written straight into the six fields.
					setCurrentPointEditViews(curPointCmd);
				}
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.get_current_position, getString(R.string.msg_alert_failed_to_get_current_positon));
			}
		} else if (cmd instanceof ExecSetCurrentPointCmd) {
			if (cmd.isSucceeded()) {
				// Set and stop outcomes are only reported, with a toast on success or a message
				// box on failure; the temp item is not changed.
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_current_point, Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.batch_setting_set_point, getString(R.string.msg_alert_failed_to_set_current_point));
			}
		} else if (cmd instanceof ExecCancelCmd) {
			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_stop_move, Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.batch_setting_stop_point, getString(R.string.msg_alert_failed_to_stop_move));
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Copies the robot's point into the fields by index. JT7 (ext slot 1) or JT8 (ext slot 2) is
	 * forced to 0 when that slot's ext axis type for the reporting robot is 0, the same type that
	 * hides the row in updatePoseState.
	 */
	private void setCurrentPointEditViews(ExecGetCurrentPointCmd curPointCmd) {
		ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
		for (int i = 0; i < nCurPointTextIds.length; i++) {
			int resId = nCurPointTextIds[i];
			EditText editText = mCurPointEditViews.get(resId);
			float value = curPointCmd.curPoint.getPointValue(i);
			if ((resId == R.id.settingMovePoint_pointJT7 && extAxis.getExtAxisType(curPointCmd.nRobotNo, 1) == 0)
					|| (resId == R.id.settingMovePoint_pointJT8 && extAxis.getExtAxisType(curPointCmd.nRobotNo, 2) == 0)) {
				value = 0;
			}
			editText.setText(String.valueOf(value));
		}
	}

	@Override
	public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
		// Only the three move-type buttons are handled; their ID becomes axisMoveSpec 0, 1 or 2,
		// and the pose rows are redrawn for it.
		switch (checkedId) {
			case R.id.axis_move_type_base_button:
			case R.id.axis_move_type_all_button:
			case R.id.axis_move_type_ext_button:
				getmTempItem().axisMoveSpec = changeResId2AxisMoveType(checkedId);
				updatePoseState(getmTempItem().nRobotArmNo, getmTempItem().pointType,
						App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);
				break;

			default:
				break;
		}
	}
	
	// ****************************************************
	//						ユーティリティー
	// ****************************************************
	
	private void changePointTypeOnlineWithAlert(final int oldType) {
		// Online point-type change dialog. OK reads the views back (the spinner now holds the new
		// type), redraws the pose rows and requests the robot's current point for that type; the
		// reply lands in onCompleteWriteCmd.
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.batch_setting_point_type_change;
		data.message = getString(R.string.msg_alert_confirm_get_current_position);
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				_sThis().updateFromView();
				_sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
						App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
				_sThis().sendGetCurrentPoint();
				_sThis().mVisionDisableView.setVisibility(_sThis().getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.INVISIBLE : View.VISIBLE);
				return true;
			}
		};
		// Cancel writes oldType back before moving the spinner, so the onItemSelected fired by
		// setSelection sees equal types and does not reopen the dialog.
		data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				_sThis().getmTempItem().pointType = oldType;
					_sThis().mPointTypeSpinner.setSelection(App.PointType.getPosition(oldType, true));
					_sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
							App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
				return true;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
	
	private void changePointTypeOfflineWithAlert(final int oldType) {
		// Offline variant: the same dialog fields, but OK clears the six point fields instead of
		// querying the robot.
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.batch_setting_point_type_change;
		data.message = getString(R.string.msg_alert_confirm_clear_current_position);
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				_sThis().updateFromView();
				_sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
						App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
				for (int i = 0; i < _sThis().nCurPointTextIds.length; i++) {
					// Every field becomes the literal "0.0"; the temp item's point takes these
					// values at the next updateFromView.
					_sThis().mCurPointEditViews.get(_sThis().nCurPointTextIds[i]).setText("0.0");
				}
				_sThis().mVisionDisableView.setVisibility(_sThis().getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.INVISIBLE : View.VISIBLE);
				return true;
			}
		};
		data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				_sThis().getmTempItem().pointType = oldType;
				_sThis().mPointTypeSpinner.setSelection(App.PointType.getPosition(oldType, true));
				_sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
						App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
				return true;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	private void getPointWithAlert() {
		// Asks for confirmation, then requests the current point; the caller has already checked
		// the connection and saved mOldPoseType.
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.get_current_position, getString(R.string.msg_alert_confirm_get_current_position),
				true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						_sThis().sendGetCurrentPoint();
						return true;
					}
				});
	}
	
	private void setPointToRobotWithAlert() {
		// Sends the temp item as it stands, so point edits reach the command only if
		// updateFromView has run since they were typed.
		if (!App.getCommManager().isCommunicationGood()) {
			AlertHelper.showMessageBox(getFragmentManager(),
					R.string.batch_setting_set_point, getString(R.string.msg_alert_please_connect_robot));
		} else {
			AlertHelper.showMessageBox(getFragmentManager(),
					R.string.batch_setting_set_point, getString(R.string.msg_alert_confirm_set_current_point),
					true,
					new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							_sThis().sendSetCurrentPointCmd(_sThis().getmTempItem());
							return true;
						}
					});
		}
	}

	private void sendGetCurrentPoint() {
		// The request carries only the arm number and point type from the temp item; the point
		// values come back in the completion callback.
		ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
		cmd.nRobotNo = getmTempItem().nRobotArmNo;
		cmd.pointType = getmTempItem().pointType;
		App.getCommManager().pushWriteRequest(cmd);
	}

	private void sendSetCurrentPointCmd(BatchItemInfo_SettingRegisteredTeaching moveItem) {
		// moveType and baseShiftType are fixed at 0. The point is copied into the command's own
		// curPoint, and the axis-move conversion is applied to that copy only when the moving-axis
		// option is set.
		ExecSetCurrentPointCmd cmd = new ExecSetCurrentPointCmd();
		cmd.nRobotNo = moveItem.nRobotArmNo;
		cmd.pointType = moveItem.pointType;
		cmd.moveType = 0;
		cmd.axisMoveSpec = moveItem.axisMoveSpec;
		cmd.curPoint.copyFrom(moveItem.point);
		if (BatchItemInfo_Pointable.Util.CHANGED_MOVING_AXIS_OPTION) {
			cmd.curPoint.convertingByAxisMoveType(cmd.axisMoveSpec);
		}
		cmd.baseShiftType = 0;
		
		App.getCommManager().pushWriteRequest(cmd);
	}

	private void setDisabledButtons() {
		// Used when offline or after a failed status read; a successful cycle read calls
		// updateControlViewStatus instead.
		AppHelper.setButtonVisual(mGetPointButton, false);
		AppHelper.setButtonVisual(mSetPointButton, false);
		AppHelper.setButtonVisual(mStopSetPointButton, false);
	}

	private void updateControlViewStatus(int panel, int mode) {
		// A button is enabled only if ControlEnableForWorkManage allows it for this panel status,
		// robot mode and button ID, and no Keyence ID is in use.
		AppHelper.setButtonVisual(mStopSetPointButton,
				ControlEnableForWorkManage.getStatus(panel, mode, mStopSetPointButton.getId()) && !mKeyenceIdEnable);
		
		boolean getPointButtonStatus = ControlEnableForWorkManage.getStatus(panel, mode, mGetPointButton.getId());
		boolean setPointButtonStatus = ControlEnableForWorkManage.getStatus(panel, mode, mSetPointButton.getId());
		
		AppHelper.setButtonVisual(mGetPointButton, getPointButtonStatus && !mKeyenceIdEnable);
		AppHelper.setButtonVisual(mSetPointButton, setPointButtonStatus && !mKeyenceIdEnable);
	}
	
	private void setAxisMoveTypeEnable(boolean isExAxis, boolean isKeyenceVisionEnable) {
		// Base motion is allowed unless a Keyence ID is in use; "all" and "ext" also need an
		// external axis on the arm. Example: no ext axis and no Keyence ID leave only the base
		// button enabled.
		Log.d(this.getClass().getSimpleName(), "setAxisMoveTypeEnable(isExAxis = " + isExAxis);
		mMoveTypeBase.setEnabled(!isKeyenceVisionEnable);
		mMoveTypeAll.setEnabled(isExAxis && !isKeyenceVisionEnable);
		mMoveTypeExt.setEnabled(isExAxis && !isKeyenceVisionEnable);
	}
	
	private void updatePoseState(int armType, int pointType, ExtAxisTypes extAxisType, int axisMoveType) {
		Log.d(this.getClass().getSimpleName(), "updatePoseState(armType = " + armType
				+ ", pointType = " + pointType
				+ ", extAxisType = " + extAxisType
				+ ", axisMoveType = " + axisMoveType);
		
		// The JT3 range is reset first, because its limits depend on the robot model and the pose
		// type.
		updateJt3Range(App.getCommManager().getRobotModelType(), pointType);
		
		for (int i = 0; i < nCurPointCaptionIds.length; i++) {
			int resId = nCurPointCaptionIds[i];
			TextView caption = mCurPointCaptions.get(resId);
			EditText edit = mCurPointEditViews.get(nCurPointTextIds[i]);
			TextView unit = mCurPointUnits.get(nCurPointUnitIds[i]);
			// Each row's caption comes from the point type and row index, so captions change when
			// the point type changes.
			caption.setText(App.PointType.getPointName(getActivity().getApplicationContext(), pointType, i));
			switch (resId) {
			case R.id.settingMovePoint_caption_pointJT1:
			case R.id.settingMovePoint_caption_pointJT2:
			case R.id.settingMovePoint_caption_pointJT3:
			case R.id.settingMovePoint_caption_pointJT4:
				// JT1–JT4 are greyed out for axisMoveSpec 2, the ext-only button, or while a
				// Keyence ID is in use; their units come from the robot model and point type.
				boolean baseViewEnable = axisMoveType != 2;
				unit.setText(App.PointType.getPointUnitName(
						getActivity().getApplicationContext(),
						App.getCommManager().getRobotModelType(),
						pointType, i));
				
				caption.setEnabled(baseViewEnable && !mKeyenceIdEnable);
				edit.setEnabled(baseViewEnable && !mKeyenceIdEnable);
				unit.setEnabled(baseViewEnable && !mKeyenceIdEnable);
				break;

			case R.id.settingMovePoint_caption_pointJT7:
			case R.id.settingMovePoint_caption_pointJT8:
				// JT7/JT8 are hidden for axisMoveSpec 0 or when the arm's ext type for that slot
				// is 0. INVISIBLE keeps their layout space. Example: arm 1 with lowerArmExt2 == 0
				// hides JT8 even when "all" is selected.
				boolean extViewEnable = axisMoveType != 0;
				int extType;
				if (armType == 1) {
					if (resId == R.id.settingMovePoint_caption_pointJT7) {
						extType = extAxisType.lowerArmExt1;
					} else {
						extType = extAxisType.lowerArmExt2;
					}
				} else {
					if (resId == R.id.settingMovePoint_caption_pointJT7) {
						extType = extAxisType.upperArmExt1;
					} else {
						extType = extAxisType.upperArmExt2;
					}
				}
				unit.setText(ExtAxisTypes.getExtAxisUnitResourceId(extType));
				
				if (extType == 0) {
					extViewEnable = false;
				}
				caption.setVisibility(extViewEnable ? View.VISIBLE : View.INVISIBLE);
				edit.setVisibility(extViewEnable ? View.VISIBLE : View.INVISIBLE);
				unit.setVisibility(extViewEnable ? View.VISIBLE : View.INVISIBLE);
				caption.setEnabled(extViewEnable && !mKeyenceIdEnable);
				edit.setEnabled(extViewEnable && !mKeyenceIdEnable);
				unit.setEnabled(extViewEnable && !mKeyenceIdEnable);
				break;
			}
		}
	}
	
	/**
	 * ラジオボタンのIDを軸移動種別に変換する
	 * @param checkedId 選択されたラジオボタンのID
	 */
	private int changeResId2AxisMoveType(int checkedId) {
		// The base button and any unexpected ID both give 0.
		int moveType = 0;
		
		switch(checkedId) {
		case R.id.axis_move_type_all_button:
			moveType = 1;
			break;
			
		case R.id.axis_move_type_ext_button:
			moveType = 2;
			break;
		}
		
		return moveType;
	}
	
	/**
	 * ポイント入力でJT3の入力制限を行う
	 * @param poseType ポイントタイプ指定
	 */
	private void updateJt3Range(int robotType, int poseType) {
		// The cast requires the JT3 field to be an ExValueEditText; canSetData validates that same
		// field against the range set here, passed max first.
		ExValueEditText exJt3EditText = (ExValueEditText) mCurPointEditViews.get(nCurPointTextIds[2]);
		String max = App.getJt3MaxRange(robotType, poseType);
		String min = App.getJt3MinRange(robotType, poseType);
		exJt3EditText.setRange(max, min);
	}
	
	private void setPoseCaptionText() {
		// Always the same caption text; the method mainly enables or disables the point-type
		// spinner and its label from mKeyenceIdEnable.
		mPoseCaptionText.setText(R.string.batch_setting_points);
		// ポーズ枠の選択、テキスト制御
		mPointTypeSpinner.setEnabled(!mKeyenceIdEnable);		// Keyence時は選択不可
		mPointTypeText.setEnabled(!mKeyenceIdEnable);			// Keyence時はグレイアウト
	}

	private MasterStatus getMeasureStatus(BatchItemInfo_MasterMeasure measure) {
		// No matching measure gives MASTER_NONE; mGripType 0 gives WORK_SET_ON, and any other grip
		// type gives WORK_GET_ON.
		return measure == null ? MasterStatus.MASTER_NONE:((measure.mGripType == 0) ? MasterStatus.WORK_SET_ON : MasterStatus.WORK_GET_ON);
	}
	
	private MasterStatus getkPalletStatus(BatchItemInfo_MasterPedestal pallet) {
		// No matching pedestal gives MASTER_NONE; mSetPointType 3 gives PALLET_OFF, and any other
		// value gives PALLET_ON.
		return pallet == null ? MasterStatus.MASTER_NONE:(pallet.mSetPointType != 3 ? MasterStatus.PALLET_ON : MasterStatus.PALLET_OFF);
	}

	/**
	 * Icon states for the vision ID boxes; MASTER_NONE and NO_SELECT share the same "none"
	 * drawable.
	 */
	private static enum MasterStatus {
		MASTER_NONE, NO_SELECT, WORK_GET_ON, WORK_GET_OFF, WORK_SET_ON, WORK_SET_OFF, PALLET_ON, PALLET_OFF;
	
		/**
		 * Every constant is put in the map, so each maps to a drawable ID.
		 */
		private static final EnumMap<MasterStatus, Integer> statusMap = new EnumMap<MasterStatus, Integer>(MasterStatus.class) {{
			put(MASTER_NONE, R.drawable.vision_none);
			put(NO_SELECT, R.drawable.vision_none);
			put(WORK_GET_ON, R.drawable.vision_work_get_on);
			put(WORK_GET_OFF, R.drawable.vision_work_get_off);
			put(WORK_SET_ON, R.drawable.vision_work_set_on);
			put(WORK_SET_OFF, R.drawable.vision_work_set_off);
			put(PALLET_ON, R.drawable.vision_pallet_on);
			put(PALLET_OFF, R.drawable.vision_pallet_off);
		}};
	
		public int getResouceId() {
			Integer ret = statusMap.get(this);
			// Returns -1 when a constant has no entry in statusMap.
			return ret != null ? ret : -1;
		}
	}
}
