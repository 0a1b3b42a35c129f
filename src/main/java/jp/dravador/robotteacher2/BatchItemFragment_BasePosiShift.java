/*
 * Edits one base-position-shift step of a robot batch program and lets the user try the shifted
 * move on a connected robot. onCreate resolves the enclosing folders and an optional subprogram
 * call, initView looks up and wires the widgets, and updateToView and updateFromView copy values
 * between the screen and the temporary item. canSetData and settingdCompleteWithAleart gate
 * applying the edit. Buttons push write commands through the shared communication manager, and
 * onCompleteWriteCmd reacts to each finished command, chaining follow-up commands for frame
 * coordinates and for toggling the hand. The listeners registered in onStart are removed in
 * onStop, and the cycle-read callback keeps the control buttons in step with the robot's panel and
 * mode.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MoveSpeedProgressWrapper;
import jp.dravador.common.ProgressWrapper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecGetHandStatusCmd;
import jp.dravador.robotteacher2.communication.ExecSetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecSetHandStatusCmd;
import jp.dravador.robotteacher2.communication.ExecSetSettingFrameCoordinateCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchBaseShift;
import jp.dravador.robotteacher2.communication.SendWorkPoint;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchItemInfo_BasePosiShift;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncStart;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pointable;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingRegisteredTeaching;
import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ConvSyncInfo;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.Validatable;

public class BatchItemFragment_BasePosiShift extends BatchItemFragmentBase<BatchItemInfo_BasePosiShift>
		implements RobotCommManager.RobotCommCmdCallback, RadioGroup.OnCheckedChangeListener {
	private static final boolean CHANGED_MOVING_AXIS_OPTION = true;

	/**
	 * Shared helper that builds the argument Bundle for this fragment; it adds the optional step
	 * type and subprogram-call path on top of what the base helper stores for the item path.
	 */
	public final static FragmentUtilBase<BatchItemFragment_BasePosiShift> UTIL = new BatchItemFragmentUtilBase<BatchItemFragment_BasePosiShift>(BatchItemFragment_BasePosiShift.class) {
		@Override
		protected Bundle createBundleFor(PathList path, Object... args) {
			Bundle result = super.createBundleFor(path);
			// args[0] is cast straight to int, so a caller passing anything other than an Integer
			// here throws ClassCastException while building the bundle.
			if (args.length >= 1) {
				result.putInt("BatchItemInfoStepType", (int) args[0]);
			}
			// The path is stored in serialized form under "FragmentPath", the same key onCreate
			// reads back to locate the calling subprogram step.
			if (args.length >= 2) {
				result.putString("FragmentPath", ((PathList) args[1]).Selialize());
			}
			return result;
		}
	};
	static {
		// Registration runs once when the class is loaded, so the helper is known before any
		// instance is created from a bundle.
		UTIL.register();
	}

	/**
	 * Bundle key used both for the incoming argument in onCreate and for the value saved in
	 * onSaveInstanceState, so the selected hand solenoid number survives recreation.
	 */
	private static final String ARG_HAND_SOL_NO = "HandSolNo";

	/**
	 * Text limits for the third shift value; initView chooses the first pair or the second pair
	 * depending on the robot model check and passes them to setRange with the maximum first.
	 */
	private static final String		DUALO1_SHIFT_Z_MIN = "-150.000";
	private static final String		DUALO1_SHIFT_Z_MAX = "150.000";
	private static final String		DUALO2_SHIFT_Z_MIN = "-550.000";
	private static final String		DUALO2_SHIFT_Z_MAX = "550.000";


	// UIパーツ
	private Spinner						mBasePositionSpinner = null;
	private Spinner						mMoveMethodSpinner = null;
	private Spinner						mShiftDirectionSpinner = null;
	private Spinner						mHandSolNoSpinner = null;

	/**
	 * Row showing the conveyor value of the synchronising start step; it is only made visible when
	 * the current step is in a sync section and a base position is resolved.
	 */
	private View						mConveyorValueView = null;
	private TextView					mConveyorValueText = null;
	private View						mExtAxisEnableView = null;
	private TextView					mExtAxisEnableCaption = null;
	private Switch						mExtAxisEnableSwitch = null;

	private Button						mSetPointToRbtButton = null;
	private Button						mStopSetPointButton = null;
	private Button						mHandOperationButton = null;

	/**
	 * Absolute-speed flag; together with the percent or mm/s choice it feeds getMoveSpeedUnit to
	 * form the stored speed type.
	 */
	private CheckBox					mAbsCheckBox = null;

	/**
	 * Wraps the speed seek bar; its scale is reset by setMoveSpeedValue whenever the unit or the
	 * speed limit release changes.
	 */
	private MoveSpeedProgressWrapper		mMovingSpeedBar = new MoveSpeedProgressWrapper();

	private RadioGroup					mUnitTypeGroup = null;
	private RadioButton					mMoveSpeedPercent = null;
	private RadioButton					mMoveSpeedMmPerSec = null;
	/**
	 * Acceleration and deceleration bars; their maximum depends on mSpeedLimitOver and their
	 * listeners keep the value at 1 or more.
	 */
	private ProgressWrapper				mAccelerationBar = new ProgressWrapper();
	private ProgressWrapper				mDecelerationBar = new ProgressWrapper();
	private ExValueEditText				mAccuracyEdit = null;
	private ExValueEditText				mWaitBeforeEdit = null;
	private ExValueEditText				mWaitAfterEdit = null;

	/**
	 * Radio group for which axes the shift moves; its checked id is turned into axisMoveSpec 0, 1
	 * or 2 by changeResId2AxisMoveType.
	 */
	private RadioGroup					mAxisShiftTypeGroup = null;
	private RadioButton					mShiftTypeBase = null;
	private RadioButton					mShiftTypeAll = null;
	private RadioButton					mShiftTypeExt = null;

	private ToggleButton				mDetailExpander = null;
	private LinearLayout				mMoveInfoView = null;

	/**
	 * Shift value editors keyed by their resource id; filled in initView from nShiftValueEditIds.
	 */
	private HashMap<Integer, ExValueEditText> mShiftValueEdits = new HashMap<Integer, ExValueEditText>();
	/**
	 * Six ids in a fixed order: indexes 0 to 3 are the standard axes and 4 and 5 the two external
	 * axes. The other id arrays below follow the same order, so one index reaches the editor,
	 * caption, row and unit of the same axis, and it also matches the point value index used with
	 * getPointValue and setPointValue.
	 */
	private int[]							nShiftValueEditIds = new int[] {
			R.id.point_jt1_edit, R.id.point_jt2_edit, R.id.point_jt3_edit,
			R.id.point_jt4_edit, R.id.point_ext1_edit, R.id.point_ext2_edit
  	};

	private HashMap<Integer, TextView>	mShiftValueCaptions = new HashMap<Integer, TextView>();
	private int[]							nShiftValueCaptionIds = new int[] {
			R.id.point_jt1_caption, R.id.point_jt2_caption, R.id.point_jt3_caption,
			R.id.point_jt4_caption, R.id.point_ext1_caption, R.id.point_ext2_caption
	};

	private HashMap<Integer, LinearLayout> mShiftValueViews = new HashMap<Integer, LinearLayout>();
	private int[]							nShiftValueViewIds = new int[] {
			R.id.point_jt1_view, R.id.point_jt2_view, R.id.point_jt3_view,
			R.id.point_jt4_view, R.id.point_ext1_view, R.id.point_ext2_view
	};

	private HashMap<Integer, TextView>	mShiftValueUnits = new HashMap<Integer, TextView>();
	private int[]							nShiftValueUnitIds = new int[] {
			R.id.point_jt1_unit, R.id.point_jt2_unit, R.id.point_jt3_unit,
			R.id.point_jt4_unit, R.id.point_ext1_unit, R.id.point_ext2_unit
	};

	/**
	 * Read-only detail panel showing the point of the chosen base position, using the same
	 * six-slot order as the shift editors.
	 */
	private HashMap<Integer, TextView>	mMoveInfoPointTexts = new HashMap<Integer, TextView>();
	private int[]							nMoveInfoTextIds = new int[] {
			R.id.move_info_jt1_value, R.id.move_info_jt2_value, R.id.move_info_jt3_value,
			R.id.move_info_jt4_value, R.id.move_info_ext1_value, R.id.move_info_ext2_value
	};

	private TextView					mMoveInfoConveyorValue = null;
	private TextView					mMoveInfoVisionId1Status = null;
	private TextView					mMoveInfoVisionId2Status = null;
	private TextView					mMoveInfoVisionId3Status = null;

	private HashMap<Integer, TextView>	mMoveInfoPointCaptions = new HashMap<Integer, TextView>();
	private int[]							nMoveInfoCaptionIds = new int[] {
			R.id.move_info_jt1_cap, R.id.move_info_jt2_cap, R.id.move_info_jt3_cap,
			R.id.move_info_jt4_cap, R.id.move_info_ext1_cap, R.id.move_info_ext2_cap
	};

	private HashMap<Integer, LinearLayout> mMoveInfoPointViews = new HashMap<Integer, LinearLayout>();
	private int[]							nMoveInfoViewIds = new int[] {
			R.id.move_info_jt1_view, R.id.move_info_jt2_view, R.id.move_info_jt3_view,
			R.id.move_info_jt4_view, R.id.move_info_ext1_view, R.id.move_info_ext2_view
	};

	private LinearLayout				mMoveInfoConveyorView = null;
	private LinearLayout 				mMoveInfoVisionId1View = null;
	private LinearLayout				mMoveInfoVisionId2View = null;
	private LinearLayout				mMoveInfoVisionId3View = null;

	private HashMap<Integer, TextView>	mMoveInfoPointUnits = new HashMap<Integer, TextView>();
	private int[]							nMoveInfoUnitIds = new int[] {
			R.id.move_info_jt1_unit, R.id.move_info_jt2_unit, R.id.move_info_jt3_unit,
			R.id.move_info_jt4_unit, R.id.move_info_ext1_unit, R.id.move_info_ext2_unit
	};

	/**
	 * Read-only copy of the base position's own axis move type, checked in setMoveInfoDetail.
	 */
	private RadioGroup					mMoveInfoAxisTypeGroup = null;
	private RadioButton					mMoveInfoAxisTypeBase = null;
	private RadioButton					mMoveInfoAxisTypeAll = null;
	private RadioButton					mMoveInfoAxisTypeExt = null;

	private LinearLayout				mNoMoveInfoView = null;
	private TextView					mNoMoveInfoText = null;

	/**
	 * Rows that describe in words how base and external axes will move; updateHowAxisesMove sets
	 * the text, while initView hides both rows.
	 */
	private View						mBaseAxisMoveView = null;
	private TextView					mBaseAxisMoveText = null;
	private View						mExtAxisMoveView = null;
	private TextView					mExtAxisMoveText = null;

	// 状態パラメータ
	private BatchFolderLevel1			mMasterFolder = null;
	/**
	 * Folder holding this step; base positions that are ordinary items are looked up by name here,
	 * and registered teaching points and frame coordinates in its parent.
	 */
	private BatchFolderLevel2			mParentFolder = null;
	/**
	 * Resolved base position for the name in the temporary item, or null when the present position
	 * is chosen or the named entry no longer exists; canSetData and setPointToRobotWithAlert use
	 * this null to tell those cases apart.
	 */
	private BatchItemInfo_Pointable.BasePosition
										mBasePositionInfo = null;
	/**
	 * Frame coordinate resolved for a negative shift direction, or null for a non-negative
	 * direction or when no coordinate with that number exists.
	 */
	private BatchItemInfo_SettingFrameCoordinate
										mShiftDirectionInfo = null;
	/**
	 * Hand solenoid number sent with the hand status command; starts at 1 until the bundle or the
	 * spinner provides another value.
	 */
	private int							mHandSolNo = 1;

	/**
	 * True when the group's speed limit release flag equals 1; it raises the maximum of the speed,
	 * acceleration and deceleration bars.
	 */
	private boolean						mSpeedLimitOver = false;

	/**
	 * Remembers the conveyor sync switch from the set-point dialog while the frame coordinate
	 * command is in flight, because the follow-up set-point command is only sent from
	 * onCompleteWriteCmd.
	 */
	private boolean						mIsSetPointConveyorSync = false;
	/**
	 * Path of the subprogram call step that opened this editor; when it resolves to such a step,
	 * that step's state decides the cooperative flag on set-point commands.
	 */
	private PathList 					mSubprogramCallPath = new PathList();
	private BatchItemInfo_SubProgramCall	mSubProgramCall = null;

	/**
	 * Builds the list of choices for the base position spinner.
	 */
	private static class BasePosition {
		/**
		 * Key prefix that marks a registered teaching point of the group, as opposed to an item in
		 * the parent folder.
		 */
		public static final String PREFIX_REGISTERED_TEACHING = "_RegisteredTeaching.";

		/**
		 * Each entry pairs a lookup key (first) with display text (second), which
		 * BatchMoveStringPairAdapter shows and getPosition matches on the key.
		 */
		static ArrayAdapter<Pair<String, String>> createArrayAdapter(Context context, BatchFolderLevel2 parent) {
			BatchMoveStringPairAdapter adapter = new BatchMoveStringPairAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Entry 0 has an empty key and stands for the present position; updateHowAxisesMove
			// and sendSetCurrentPointCmd treat an empty name as shifting from the current
			// position.
			adapter.add(new Pair<String, String>("", context.getString(R.string.present_position)));
			for (BatchComponent info : parent.getCollections(App.CompType.ITEMS)) {
				// Only move steps of the parent folder qualify as base positions; other item kinds
				// are skipped.
				if (!(info instanceof BatchItemInfo_Move)) continue;
				BatchItemInfo_Move castedInfo = (BatchItemInfo_Move) info;
				// Steps whose axisMoveSpec is 2 stay in the list but are labelled NG so the user
				// sees why they cannot be used; canSetData rejects them if chosen. Others show the
				// name and the arm label, where any arm number other than 1 gets the second-arm
				// text.
				adapter.add(new Pair<String, String>(
						castedInfo.getNameAsBasePosition(),
						(castedInfo.axisMoveSpec != 2)
								? castedInfo.getName()
								+ "("
								+ context
								.getString((castedInfo.nRobotArmNo == 1) ? R.string.robot_arm_1
										: R.string.robot_arm_2) + ")"
								: "NG - Only External Axis" + " [" + castedInfo.getName() + "]"));
			}
			// The cast assumes the parent folder's own parent is a first-level folder, which holds
			// the group-wide registered teaching list.
			BatchFolderLevel1 group = (BatchFolderLevel1) parent.getParent();
			// グループの登録教示点
			for(BatchItemInfo_SettingRegisteredTeaching info : group.registeredTeachingList ) {
				// Group teaching points use their base-position key, which the selection listener
				// recognises by the registered-teaching prefix, and get a "[Group]" tag in their
				// label.
				adapter.add(new Pair<String, String>(
						info.getNameAsBasePosition(),
						(info.axisMoveSpec != 2)
								? "[Group]" + " "
								+ info.getName()
								+ "("
								+ context
								.getString((info.nRobotArmNo == 1) ? R.string.robot_arm_1
										: R.string.robot_arm_2) + ")"
								: "NG - Only External Axis" + " [" + info.getName() + "]"));
			}
			return adapter;
		}
	}

	/**
	 * Array adapter over key/label pairs that displays only the label.
	 */
	private static class BatchMoveStringPairAdapter extends ArrayAdapter<Pair<String, String>> {

		public BatchMoveStringPairAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public BatchMoveStringPairAdapter(Context context, int textViewResourceId, List<Pair<String, String>> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The super call inflates the row from the item's toString, so the text is replaced
			// with the label from the pair.
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setText(getItem(position).second);
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getDropDownView(position, convertView, parent);
			view.setText(getItem(position).second);
			return view;
		}

		/**
		 * Finds an entry by key rather than by object identity; returns -1 when no key matches,
		 * which updateToView uses to insert a placeholder entry. A null item name throws, because
		 * equals is called on the stored key.
		 */
		public int getPosition(String itemName) {
			int position = -1;
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).first.equals(itemName)) {
					position = i;
					break;
				}
			}
			return position;
		}
	}

	public BatchItemFragment_BasePosiShift() {
		super(BatchItemInfo_BasePosiShift.class);
	}

	/**
	 * Builds the fragment around an argument bundle, the shape that the static helper produces.
	 */
	@SuppressLint("ValidFragment")
	public BatchItemFragment_BasePosiShift(Bundle bundle) {
		super(BatchItemInfo_BasePosiShift.class, bundle);
	}

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_base_shift;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle comes from either the saved state or the arguments; a saved hand number
		// overrides the default of 1.
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if (bundle != null) {
			if (bundle.containsKey(ARG_HAND_SOL_NO)) {
				mHandSolNo = bundle.getInt(ARG_HAND_SOL_NO);
			}
			if (bundle.containsKey("FragmentPath")) {
				mSubprogramCallPath.DeSerialize(bundle.getString("FragmentPath"));
				// The path is resolved against the batch root; anything that is not a subprogram
				// call leaves mSubProgramCall null.
				if (App.getBatches().getRoot().getByPath(mSubprogramCallPath, itemType()) instanceof BatchItemInfo_SubProgramCall) {
					mSubProgramCall = (BatchItemInfo_SubProgramCall) App.getBatches().getRoot().getByPath(mSubprogramCallPath, itemType());
				}
			}
		}

		// The current item is expected two levels below a first-level folder; both casts fail with
		// ClassCastException if the tree is shaped otherwise.
		mMasterFolder = (BatchFolderLevel1) getmCurrentItem().getParent().getParent();
		mParentFolder = (BatchFolderLevel2) getmCurrentItem().getParent();
		mSpeedLimitOver = (mMasterFolder.speedLimitRelease == 1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_HAND_SOL_NO, mHandSolNo);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers for write completions and for periodic robot status reads; onStop removes
		// both, in reverse order, before the base class stops.
		App.getCommManager().addCmdListener(this);
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override
	public void onStop() {
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	/**
	 * Looks up every widget, fills the per-axis maps, sets up bars, spinners and listeners, then
	 * sets initial visibility. The spinner listeners fire again once selections are set in
	 * updateToView, so they double as the code that resolves mBasePositionInfo and
	 * mShiftDirectionInfo.
	 */
	@Override
	protected void initView(final View view) {
		// ビューの獲得
		mBasePositionSpinner = (Spinner) view.findViewById(R.id.base_position_spinner);
		mMoveMethodSpinner = (Spinner) view.findViewById(R.id.move_method_spinner);
		mShiftDirectionSpinner = (Spinner) view.findViewById(R.id.shift_direction_spinner);
		mHandSolNoSpinner = (Spinner) view.findViewById(R.id.hand_sol_no_spinner);

		mConveyorValueView = view.findViewById(R.id.conveyor_value_view);
		mConveyorValueText = (TextView) view.findViewById(R.id.conveyor_value_text);
		mExtAxisEnableView = view.findViewById(R.id.ext_axis_enable_view);
		mExtAxisEnableCaption = (TextView) view.findViewById(R.id.ext_axis_enable_caption);
		mExtAxisEnableSwitch = (Switch) view.findViewById(R.id.ext_axis_enable_switch);

		mSetPointToRbtButton = (Button) view.findViewById(R.id.set_point_to_robot_button);
		mStopSetPointButton = (Button) view.findViewById(R.id.stop_set_point_button);
		mHandOperationButton = (Button) view.findViewById(R.id.settingMovePoint_ChangeHandState);

		mAbsCheckBox = (CheckBox) view.findViewById(R.id.absolute_speed_check);

		mUnitTypeGroup = (RadioGroup) view.findViewById(R.id.unit_type_group);
		mMoveSpeedPercent = (RadioButton) view.findViewById(R.id.unit_type_percent_button);
		mMoveSpeedMmPerSec = (RadioButton) view.findViewById(R.id.unit_type_mm_per_second_button);
		mAccuracyEdit = (ExValueEditText) view.findViewById(R.id.moving_accuracy_edit);
		mWaitBeforeEdit = (ExValueEditText) view.findViewById(R.id.moving_wait_before_edit);
		mWaitAfterEdit = (ExValueEditText) view.findViewById(R.id.moving_wait_after_edit);

		mAxisShiftTypeGroup = (RadioGroup) view.findViewById(R.id.axis_move_type_group);
		mShiftTypeBase = (RadioButton) view.findViewById(R.id.axis_move_type_base_button);
		mShiftTypeAll = (RadioButton) view.findViewById(R.id.axis_move_type_all_button);
		mShiftTypeExt = (RadioButton) view.findViewById(R.id.axis_move_type_ext_button);

		mMoveInfoView = (LinearLayout) view.findViewById(R.id.move_info_view);
		mDetailExpander = (ToggleButton) view.findViewById(R.id.detail_expander);

		mMoveInfoAxisTypeGroup = (RadioGroup) view.findViewById(R.id.move_info_axis_type_group);
		mMoveInfoAxisTypeBase = (RadioButton) view.findViewById(R.id.move_info_axis_type_base);
		mMoveInfoAxisTypeAll = (RadioButton) view.findViewById(R.id.move_info_axis_type_all);
		mMoveInfoAxisTypeExt = (RadioButton) view.findViewById(R.id.move_info_axis_type_ext);
		mBaseAxisMoveView = view.findViewById(R.id.base_axis_move_view);
		mBaseAxisMoveText = (TextView) view.findViewById(R.id.base_axis_move_text);
		mExtAxisMoveView = view.findViewById(R.id.ext_axis_move_view);
		mExtAxisMoveText = (TextView) view.findViewById(R.id.ext_axis_move_text);
		mNoMoveInfoView = (LinearLayout) view.findViewById(R.id.no_move_info_view);
		mNoMoveInfoText = (TextView) view.findViewById(R.id.no_move_info_text);

		// ビューIDの取得
		mMoveInfoPointTexts.clear();
		// Each map is cleared first so that a recreated view does not keep references to widgets
		// of an earlier view.
		for (int id : nMoveInfoTextIds) {
			TextView textView = (TextView) view.findViewById(id);
			mMoveInfoPointTexts.put(id, textView);
		}
		mMoveInfoConveyorValue = (TextView) view.findViewById(R.id.move_info_conveyor_value);
		mMoveInfoVisionId1Status = (TextView) view.findViewById(R.id.vision_id1_value);
		mMoveInfoVisionId2Status = (TextView) view.findViewById(R.id.vision_id2_value);
		mMoveInfoVisionId3Status = (TextView) view.findViewById(R.id.vision_id3_value);

		mMoveInfoPointViews.clear();
		for (int id : nMoveInfoViewIds) {
			LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
			mMoveInfoPointViews.put(id, linearLayout);
		}
		mMoveInfoConveyorView = (LinearLayout) view.findViewById(R.id.move_info_conveyor_view);
		mMoveInfoVisionId1View = (LinearLayout) view.findViewById(R.id.vision_id1_view);
		mMoveInfoVisionId2View = (LinearLayout) view.findViewById(R.id.vision_id2_view);
		mMoveInfoVisionId3View = (LinearLayout) view.findViewById(R.id.vision_id3_view);

		mMoveInfoPointUnits.clear();
		for (int id : nMoveInfoUnitIds) {
			TextView textView = (TextView) view.findViewById(id);
			mMoveInfoPointUnits.put(id, textView);
		}

		mMoveInfoPointCaptions.clear();
		for (int id : nMoveInfoCaptionIds) {
			TextView textView = (TextView) view.findViewById(id);
			mMoveInfoPointCaptions.put(id, textView);
		}

		mShiftValueEdits.clear();
		for (int id : nShiftValueEditIds) {
			ExValueEditText editText = (ExValueEditText) view.findViewById(id);
			mShiftValueEdits.put(id, editText);
		}

		mShiftValueCaptions.clear();
		for (int id : nShiftValueCaptionIds) {
			TextView textView = (TextView) view.findViewById(id);
			mShiftValueCaptions.put(id, textView);
		}

		mShiftValueViews.clear();
		for (int id : nShiftValueViewIds) {
			LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
			mShiftValueViews.put(id, linearLayout);
		}

		mShiftValueUnits.clear();
		for (int id : nShiftValueUnitIds) {
			TextView textView = (TextView) view.findViewById(id);
			mShiftValueUnits.put(id, textView);
		}

		// シークバーの設定
		mMovingSpeedBar.attach(view, R.id.moving_speed_bar, R.id.moving_speed_text, R.id.moving_speed_unit);
		mMovingSpeedBar.setCaption(R.string.batch_setting_move_speed);
		// The unit label follows the stored speed type of the temporary item; setMoveSpeedValue
		// updates it later on each unit change.
		mMovingSpeedBar.setUnit((getmTempItem().isMoveSpeedUnitPercent())? R.string.unit_percent : R.string.unit_mm_second);

		mAccelerationBar.attach(view, R.id.moving_acceleration_bar, R.id.moving_acceleration_text);
		mAccelerationBar.setCaption(R.string.move_acceleration);
		mAccelerationBar.setUnit(R.string.unit_percent);
		// With the speed limit released the bar may go above 100 to an application-wide maximum.
		if (mSpeedLimitOver) {
			mAccelerationBar.setMaxScale(App.getAccelSpeedMaxLimitOver());
		} else {
			mAccelerationBar.setMaxScale(100);
		}

		mAccelerationBar.setOnProgressChangedListener(new ProgressWrapper.OnProgressChangedListener() {
			@Override
			public void onProgressStart(int value) { }
			@Override
			public void onProgressChanged(int value) {
				// A drag to 0 is pushed back to 1, so the stored acceleration is at least 1 after
				// updateFromView.
				mAccelerationBar.setValue(Math.max(value, 1));
			}
		});

		mDecelerationBar.attach(view, R.id.moving_deceleration_bar, R.id.moving_deceleration_text);
		mDecelerationBar.setCaption(R.string.move_deceleration);
		mDecelerationBar.setUnit(R.string.unit_percent);

		if (mSpeedLimitOver) {
			mDecelerationBar.setMaxScale(App.getdecelSpeedMaxLimitOver());
		} else {
			mDecelerationBar.setMaxScale(100);
		}

		mDecelerationBar.setOnProgressChangedListener(new ProgressWrapper.OnProgressChangedListener() {
			@Override
			public void onProgressStart(int value) { }
			@Override
			public void onProgressChanged(int value) {
				mDecelerationBar.setValue(Math.max(value, 1));
			}
		});

		// イベントリスナの設定
		mSetPointToRbtButton.setOnClickListener(this);
		mStopSetPointButton.setOnClickListener(this);
		mHandOperationButton.setOnClickListener(this);
		mAxisShiftTypeGroup.setOnCheckedChangeListener(this);

		// The detail toggle only shows or hides the read-only base position panel and changes no
		// item data.
		mDetailExpander.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMoveInfoView.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
			}
		});

		// ラジオボタンの設定
		mMoveSpeedPercent.setChecked(getmTempItem().isMoveSpeedUnitPercent());
		// The radio buttons are set before the group listener is attached, so this initial check
		// does not run the unit conversion in onCheckedChanged.
		mMoveSpeedMmPerSec.setChecked(! getmTempItem().isMoveSpeedUnitPercent());
		mUnitTypeGroup.setOnCheckedChangeListener(this);
		// ベース原点のスピナー設定
		mBasePositionSpinner.setAdapter(BasePosition.createArrayAdapter(getActivity(), (BatchFolderLevel2) getmCurrentItem().getParent()));
		// On each choice the listener resolves the named component, stores the key in the
		// temporary item and refreshes the detail panel, the how-it-moves text, the conveyor row
		// and the external axis switch.
		mBasePositionSpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						String basePositionName = ((Pair<String, String>) (parent.getItemAtPosition(position))).first;
						// 登録教示点はグループから、それ以外は親フォルダから取得
						BatchComponent comp;
						// A key with the registered-teaching prefix is looked up without it in the
						// group, for example "_RegisteredTeaching.P1" becomes "P1"; any other key,
						// including the empty present-position key, is looked up in the parent
						// folder.
						if (basePositionName.startsWith("_RegisteredTeaching.")) {
							String teachingPointName = basePositionName.replaceFirst("_RegisteredTeaching.", "");
							Log.d("shift", "basePositionName = " + basePositionName);
							Log.d("shift", "teachingPointName = " + teachingPointName);
							comp = mParentFolder.getParent().getByName(teachingPointName, App.CompType.REGISTERED_TEACHING);
						} else {
							comp = mParentFolder.getByName(basePositionName, App.CompType.ITEMS);
						}
						// A component that exists but cannot serve as a base position is treated
						// like a missing one, giving the deleted-position message in the detail
						// panel.
						if (comp != null &&
								comp instanceof BatchItemInfo_Pointable.BasePosition) {
							mBasePositionInfo = (BatchItemInfo_Pointable.BasePosition) comp;
						} else {
							mBasePositionInfo = null;
						}
						// The key is written before the detail refresh, which passes whether the
						// name is empty to choose between the present-position and the
						// deleted-position message.
						getmTempItem().basePositionName = basePositionName;
						setMoveInfoDetail(mBasePositionInfo, getmTempItem().basePositionName.isEmpty());
						updateHowAxisesMove();
						// The conveyor value is shown only when this step sits in a sync section
						// and a base position was found; the value comes from the start step named
						// in the sync info.
						ConvSyncInfo convSyncInfo = getmCurrentItem().getConvSyncInfo();
						if ((convSyncInfo.syncStatus == ConvSyncInfo.ConvSyncState.SYNC_WAY) && (mBasePositionInfo != null)) {
							mConveyorValueView.setVisibility(View.VISIBLE);
							BatchComponent syncItem = getmCurrentItem().getParent().getByName(convSyncInfo.syncName, App.CompType.ITEMS);
							if (syncItem instanceof BatchItemInfo_ConvSyncStart) {
								mConveyorValueText.setText(String.valueOf(((BatchItemInfo_ConvSyncStart)syncItem).conveyorValue));
							}
						} else {
							mConveyorValueView.setVisibility(View.INVISIBLE);
						}
						// The external axis switch can be turned on only if the base position
						// itself moves external axes and this editor was not opened as a
						// subprogram call step; otherwise it is switched off where that applies.
						if (mBasePositionInfo != null) {
							mExtAxisEnableSwitch.setEnabled(mBasePositionInfo.isExtAxisMove() && (stepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP));
							if (!mBasePositionInfo.isExtAxisMove()) {
								mExtAxisEnableSwitch.setChecked(false);
							}
						} else {
							mExtAxisEnableSwitch.setEnabled(false);
							mExtAxisEnableSwitch.setChecked(false);
						}
						mExtAxisEnableCaption.setEnabled(mExtAxisEnableSwitch.isEnabled());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
		});
		// 移動方法のスピナー設定
		mMoveMethodSpinner.setAdapter(App.MoveType.createArrayAdapter(getActivity()));
		// Choosing move type 1 opens a confirmation that forces percent units and disables mm/s,
		// or puts the old type back on cancel; any other type re-enables the mm/s option.
		mMoveMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int moveType = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
				final int oldType = getmTempItem().movingType;
				// Re-selecting the stored type, as happens when updateToView sets the spinner,
				// does nothing, so the dialog only appears on a real change.
				if (moveType != oldType) {
					getmTempItem().movingType = moveType;
					if (moveType == 1) {
						changeMoveTypeJointWithAlert(oldType);
					} else {
						mMoveSpeedMmPerSec.setEnabled(true);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// シフト方向のスピナー設定
		mShiftDirectionSpinner.setAdapter(CommConstants.ShiftDirectionType.createArrayAdapter(getActivity(), (BatchFolderLevel2) getmCurrentItem().getParent()));
		// Stores the chosen shift direction; a negative value refers to a frame coordinate setting
		// of the group whose name is the absolute value of the number.
		mShiftDirectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 選択されたアイテムの取得
				IntStringPairArrayAdapter adapter = (IntStringPairArrayAdapter) mShiftDirectionSpinner.getAdapter();
				int shiftDirectionInt = adapter.getItem(position).first;
				// ローカル座標選択時は設定グループNoを取得
				getmTempItem().shiftDirection = shiftDirectionInt;
				if (shiftDirectionInt < 0) {
					// For example -3 becomes the name "3"; the cast assumes the lookup result,
					// when not null, is a frame coordinate setting.
					String coordinateName = "" + (shiftDirectionInt * -1);
					mShiftDirectionInfo = (BatchItemInfo_SettingFrameCoordinate)
							mParentFolder.getParent().getByName(coordinateName, App.CompType.FRAME_COORDINATE_SETTING);
				} else {
					mShiftDirectionInfo = null;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Hand solenoid choices; the selection is set from mHandSolNo in updateToView and read
		// back in updateFromView.
		mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo.createArrayAdapter(getActivity()));

		// View状態の初期設定
		mDetailExpander.setChecked(false);
		mMoveInfoView.setVisibility(View.GONE);
		// Enables and shows the shift editors for the stored arm and axis move type before any
		// values are loaded.
		setAxisStatus(getmTempItem().nRobotArmNo, getmTempItem().axisMoveSpec);

		// Without communication the robot control buttons are shown as unavailable until a status
		// read succeeds in onFinishReadCycle.
		if (App.getCommManager().isCommunicationGood()) {
			updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus());
		} else {
			setButtonsStatus(false);
		}

		// These rows start hidden; the base position listener shows the conveyor row when it
		// applies, and the last call sets the third shift editor's range by robot model.
		mConveyorValueView.setVisibility(View.INVISIBLE);
		mAxisShiftTypeGroup.setVisibility(View.GONE);
		mBaseAxisMoveView.setVisibility(View.GONE);
		mExtAxisMoveView.setVisibility(View.GONE);

		// JT3シフト量の範囲をロボット機種に合わせて設定
		mShiftValueEdits.get(R.id.point_jt3_edit).setRange(
				App.isRobotModelTypeOfDuaro1() ? DUALO1_SHIFT_Z_MAX : DUALO2_SHIFT_Z_MAX,
				App.isRobotModelTypeOfDuaro1() ? DUALO1_SHIFT_Z_MIN : DUALO2_SHIFT_Z_MIN);
	}

	/**
	 * Copies the temporary item into the widgets. A stored base position or shift direction
	 * missing from the lists gets a placeholder "NG - Not Found" entry so the invalid choice stays
	 * visible.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void updateToView(BatchItemInfo_BasePosiShift tempItem) {
		// ベース原点
		BatchMoveStringPairAdapter adapter = (BatchMoveStringPairAdapter) mBasePositionSpinner.getAdapter();
		int position = adapter.getPosition(tempItem.basePositionName);
		// The placeholder goes right after the present-position entry at index 1, and selecting it
		// lets the listener leave mBasePositionInfo null, which canSetData then reports as a
		// deleted position.
		if (position != -1) {
			mBasePositionSpinner.setSelection(position);
		} else {
			// Registered-teaching keys are shown without their prefix and tagged "[Group]" so the
			// missing entry reads like the other group entries.
			if (tempItem.basePositionName != null && tempItem.basePositionName.startsWith(BasePosition.PREFIX_REGISTERED_TEACHING)) {
				adapter.insert(new Pair<String, String>(tempItem.basePositionName,
						"NG - Not Found" + " [[Group]" + tempItem.basePositionName.replaceFirst("_RegisteredTeaching.", "") + "]"), 1);
			} else {
				adapter.insert(new Pair<String, String>(tempItem.basePositionName,
						"NG - Not Found" + " [" + tempItem.basePositionName + "]"), 1);

			}
			mBasePositionSpinner.setSelection(1);
		}
		// シフト方向
		IntStringPairArrayAdapter adapter1 = (IntStringPairArrayAdapter) mShiftDirectionSpinner.getAdapter();
		// A missing direction is inserted at index 2 with its absolute value, so -4 shows as
		// "[No.4]".
		position = adapter1.getPosition(tempItem.shiftDirection);
		if (position != -1) {
			mShiftDirectionSpinner.setSelection(position);
		} else {
			adapter1.insert(new IntStringPair(tempItem.shiftDirection,
					"NG - Not Found" + " [No." + Math.abs(tempItem.shiftDirection) + "]"), 2);
			mShiftDirectionSpinner.setSelection(2);
		}
		// 移動方法
		mMoveMethodSpinner.setSelection(
				((IntStringPairArrayAdapter) mMoveMethodSpinner.getAdapter()).getPosition(tempItem.movingType));
		// mm/s speed is unavailable while move type 1 is selected, matching what the move method
		// listener and its dialog do.
		mMoveSpeedMmPerSec.setEnabled(getmTempItem().movingType != 1);
		// 外部軸動作有効
		mExtAxisEnableSwitch.setChecked(tempItem.axisMoveSpec != 0);
		// ハンドソルNo
		mHandSolNoSpinner.setSelection(
				(((IntStringPairArrayAdapter)mHandSolNoSpinner.getAdapter()).getPosition(mHandSolNo)));
		// 絶対速度指定
		mAbsCheckBox.setChecked(tempItem.isMoveSpeedAbsolute());
		// 移動速度
		setMoveSpeedValue(tempItem.movingSpeed, tempItem.isMoveSpeedUnitPercent(), mSpeedLimitOver);
		// 移動精度
		mAccuracyEdit.setText(String.valueOf(tempItem.movingAccuracy));
		// 移動待時間
		mWaitBeforeEdit.setText(String.valueOf(tempItem.movigWaitBefor));
		mWaitAfterEdit.setText(String.valueOf(tempItem.movigWaitAfter));

		mAccelerationBar.setValue(tempItem.movingAccel);
		mDecelerationBar.setValue(tempItem.movingDecel);
		// ベース原点シフト量
		for (int i = 0; i < nShiftValueEditIds.length; i++) {
			int resId = nShiftValueEditIds[i];
			ExValueEditText editText = mShiftValueEdits.get(resId);
			String strValue = String.valueOf(tempItem.point.getPointValue(i));
			editText.setText(strValue);
		}
		// Only axis move types 0, 1 and 2 check a button; any other value leaves the group
		// unchanged.
		switch (tempItem.axisMoveSpec) {
			case 0:
				mShiftTypeBase.setChecked(true);
				break;
			case 1:
				mShiftTypeAll.setChecked(true);
				break;
			case 2:
				mShiftTypeExt.setChecked(true);
				break;
		}

		// The detail panel is refreshed here too, using whichever base position the spinner
		// listener last resolved.
		setMoveInfoDetail(mBasePositionInfo, getmTempItem().basePositionName.isEmpty());
	}

	/**
	 * Locks every editing control for a step opened from a subprogram call; the hand and stop
	 * buttons are left alone.
	 */
	@Override
	protected void protectEditInSubprogram() {
		mBasePositionSpinner.setEnabled(false);
		mMoveMethodSpinner.setEnabled(false);
		mShiftDirectionSpinner.setEnabled(false);
		mExtAxisEnableSwitch.setEnabled(false);
		mSetPointToRbtButton.setEnabled(false);
		mAbsCheckBox.setEnabled(false);
		mMovingSpeedBar.setEnabled(false);
		mUnitTypeGroup.setEnabled(false);
		mMoveSpeedPercent.setEnabled(false);
		mMoveSpeedMmPerSec.setEnabled(false);
		mAccelerationBar.setEnabled(false);
		mDecelerationBar.setEnabled(false);
		mAccuracyEdit.setEnabled(false);
		mWaitBeforeEdit.setEnabled(false);
		mWaitAfterEdit.setEnabled(false);
		// このボタン群は目視上もグレーアウト
		mAxisShiftTypeGroup.setEnabled(false);
		mShiftTypeBase.setEnabled(false);
		mShiftTypeAll.setEnabled(false);
		mShiftTypeExt.setEnabled(false);
		mMoveInfoAxisTypeGroup.setEnabled(false);
		mMoveInfoAxisTypeBase.setEnabled(false);
		mMoveInfoAxisTypeAll.setEnabled(false);
		mMoveInfoAxisTypeExt.setEnabled(false);
	}

	/**
	 * Reads the widgets back into the temporary item; the hand number goes into the fragment field
	 * instead of the item.
	 */
	@Override
	protected void updateFromView(BatchItemInfo_BasePosiShift tempItem) {
		@SuppressWarnings("unchecked")
		Pair<String, String> pair = (Pair<String, String>) mBasePositionSpinner.getSelectedItem();
		tempItem.basePositionName = pair.first;
		tempItem.movingType = ((IntStringPair) mMoveMethodSpinner.getSelectedItem()).getInt();
		// The stored speed type combines the absolute-speed box with the unit already kept in the
		// item, since onCheckedChanged updates that unit as soon as the radio changes.
		tempItem.absoluteSpeedType = getMoveSpeedUnit(mAbsCheckBox.isChecked(), tempItem.isMoveSpeedUnitPercent());
		tempItem.movingSpeed = mMovingSpeedBar.getValue();
		tempItem.movingAccuracy = StringHelper.floatOf(mAccuracyEdit);
		tempItem.movigWaitBefor = StringHelper.intOf(mWaitBeforeEdit);
		tempItem.movigWaitAfter = StringHelper.intOf(mWaitAfterEdit);

		tempItem.movingAccel = mAccelerationBar.getValue();
		tempItem.movingDecel = mDecelerationBar.getValue();
		mHandSolNo = ((IntStringPair) mHandSolNoSpinner.getSelectedItem()).getInt();
		// From this screen the axis move type becomes 1 when the external axis switch is on and 0
		// when it is off; the value 2 is set only through the axis type radio group.
		tempItem.axisMoveSpec = (mExtAxisEnableSwitch.isChecked())
				? 1 : 0;
		// Each editor's text is parsed as a float and written to the point slot with the same
		// index, 0 to 5.
		for (int i = 0; i < nShiftValueEditIds.length; i++) {
			int resId = nShiftValueEditIds[i];
			ExValueEditText editText = mShiftValueEdits.get(resId);
			float value = StringHelper.floatOf(editText);
			tempItem.point.setPointValue(i, value);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.set_point_to_robot_button:
				setPointToRobotWithAlert(0);
				break;
			// Stopping needs a live connection; otherwise a message box is shown and no command is
			// queued.
			case R.id.stop_set_point_button:
				if (! App.getCommManager().isCommunicationGood()) {
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.batch_setting_stop_point,
							getString(R.string.msg_alert_please_connect_robot));
					break;
				}
				ExecCancelCmd cmd = new ExecCancelCmd();
				App.getCommManager().pushWriteRequest(cmd);
				break;
			case R.id.settingMovePoint_ChangeHandState:
				if (! App.getCommManager().isCommunicationGood()) {
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.hand_open_close,
							getString(R.string.msg_alert_please_connect_robot));
					break;
				}
				// The hand button first reads the hand state; onCompleteWriteCmd then sends the
				// opposite state for the same arm and solenoid.
				ExecGetHandStatusCmd cmdGetHandStatus = new ExecGetHandStatusCmd();
				cmdGetHandStatus.nRobotNo = getmTempItem().nRobotArmNo;
				cmdGetHandStatus.handSolNo = mHandSolNo;
				App.getCommManager().pushWriteRequest(cmdGetHandStatus);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks for confirmation, then on OK forces axis move type 0 if the external axis switch is
	 * disabled, converts the shift point to that type, refreshes the widgets and applies the
	 * setting.
	 */
	@Override
	public void settingdCompleteWithAleart(boolean back) {
		final boolean	goBack = back;
		// 完了確認ダイアログ表示
		String confirmMsgBeforeOK = getConfirmMsgBeforeOK();
		AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply,"" + confirmMsgBeforeOK , true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {

						if(!((BatchItemFragment_BasePosiShift) sThis()).mExtAxisEnableSwitch.isEnabled()) {
							getmTempItem().axisMoveSpec = 0;
						}
						// The point is converted before updateToView so the editors show the
						// values that are actually applied.
						getmTempItem().point.convertingByAxisMoveType(getmTempItem().axisMoveSpec);
						sThis().updateToView();
						((BatchItemFragmentBase)sThis()).apllySetting(goBack);
						return true;
					}
				});
	}


	/**
	 * The confirmation text depends on the application's current online edit state.
	 */
	@Override
	protected String getConfirmMsgBeforeOK() {
		return getString(App.onlineEditState.getmApplySettingMessageId());
	}

	/**
	 * A new arm changes which external axes exist, so the editor layout is recomputed with the
	 * current axis move type.
	 */
	@Override
	protected void onArmNoChanged(int armType) {
		getmTempItem().nRobotArmNo = armType;
		setAxisStatus(armType, getmTempItem().axisMoveSpec);
	}

	/**
	 * Runs the checks in order and returns the message of the first one that fails, followed by
	 * the numeric range checks of the accuracy and wait editors.
	 */
	@Override
	protected String canSetData(final BatchItemInfo_BasePosiShift tempItem) {

		final BatchItemInfo_BasePosiShift info = getmTempItem();
		// Computed once before the checks, so it reflects the base position resolved at the time
		// of the call.
		final boolean extAxisOnlyMoveSelected = (mBasePositionInfo != null &&
				mBasePositionInfo.getAxisMoveSpec() == 2);

		return canSetData(
				new Validatable.WithMessage() {
					@Override public boolean valid() { return !extAxisOnlyMoveSelected; }
					@Override public String  message() {  return sThis().getString(R.string.msg_alert_only_ext_axis_not_allowed); }
				},
				new Validatable.WithMessage() {
					// Passes for the present position (empty key) or for a name that resolved;
					// fails for a name whose entry was deleted.
					@Override public boolean valid() { return (info.basePositionName.equals("") || mBasePositionInfo != null); }
					@Override public String  message() {
						return sThis().getString(R.string.msg_alert_deleted_position_selected);
					}
				},
				new Validatable.WithMessage() {
					@Override public boolean valid() {  return !targetArmIsDifferent(); }
					@Override public String  message() { return sThis().getString(R.string.msg_alert_confirm_different_arm_selected); }
				},
				new Validatable.WithMessage() {
					// A negative direction needs a resolved frame coordinate; zero and positive
					// directions always pass.
					@Override public boolean valid() { return  (info.shiftDirection >= 0) || (mShiftDirectionInfo != null); }
					@Override public String  message() { return sThis().getString(R.string.msg_alert_deleted_frame_selected); }
				},
				new Validatable() {
					@Override
					public boolean valid() {
						// Only visible shift editors are range-checked, so values in hidden
						// external axis rows do not block applying.
						for(ExValueEditText editText : mShiftValueEdits.values()) {
							if (editText.getVisibility() == View.VISIBLE && !editText.isRange()) {
								return false;
							}
						}
						return true;
					}
				},
				mAccuracyEdit,
				mWaitBeforeEdit,
				mWaitAfterEdit);

	}

	/**
	 * True only when a base position is resolved and belongs to a different arm than this step.
	 */
	private boolean targetArmIsDifferent() {
		return ((mBasePositionInfo != null) && (mBasePositionInfo.getRobotArmNo() != getmTempItem().nRobotArmNo));
	}

	/**
	 * Checks connection, base position and frame coordinate, then shows a dialog whose OK sends
	 * the shifted point to the robot. With a frame coordinate direction the coordinate is sent
	 * first and the point follows from onCompleteWriteCmd. The only caller passes 0, which hides
	 * the conveyor sync option.
	 */
	private void setPointToRobotWithAlert(final int conveyorNo) {

		// 現在の教示点復帰
		if (!App.getCommManager().isCommunicationGood()) {
			AlertHelper.showMessageBox(
					getFragmentManager(),
					R.string.batch_setting_set_point,
					getString(R.string.msg_alert_please_connect_robot));

		// 外部軸のみ動作が設定されている場合
		} else if (mBasePositionInfo != null &&
				mBasePositionInfo.getAxisMoveSpec() == 2) {
			AlertHelper.showMessageBox(
					getFragmentManager(),
					R.string.batch_setting_set_point,
					getString(R.string.msg_alert_only_ext_axis_not_allowed));

		} else {
			// Each failed check below shows its message and queues nothing; a different arm is
			// reported as a warning but still blocks the send.
			final BatchItemInfo_BasePosiShift info = getmTempItem();
			// 何かしら選択しており、mBasePositionInfoがNULLの場合
			if (!info.basePositionName.equals("") && mBasePositionInfo == null) {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.batch_setting_set_point,
						getString(R.string.msg_alert_deleted_position_selected));
			// 違うアームが選択されている場合（警告）
			} else if (targetArmIsDifferent()) {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.batch_setting_set_point,
						getString(R.string.msg_alert_confirm_different_arm_selected));

			} else {
				// ローカル座標が選択されている（シフト方向が負）の場合
				if (info.isShiftDirectionFrameCoordinate()) {
					// 座標系未設定の場合
					if (mShiftDirectionInfo == null) {
						AlertHelper.showMessageBox(
								getFragmentManager(),
								R.string.batch_setting_set_point,
								getString(R.string.msg_alert_deleted_frame_selected));
						return;
					}
					// 座標系が3点教示による設定で、かつ、教示データがない場合
					if (mShiftDirectionInfo.directionSpec == App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue &&
							!mShiftDirectionInfo.isExistPointsData()) {
						AlertHelper.showMessageBox(
								getFragmentManager(),
								R.string.batch_setting_set_point,
								getString(R.string.msg_alert_failed_to_move_lack_of_teaching_points));
						return;
					}
					// 座標系がビジョン補正による方向設定の場合
					if (mShiftDirectionInfo.directionSpec == App.FrameCoordinateDirectionType.USEVISION_2_POINTS.intValue) {
						AlertHelper.showMessageBox(
								getFragmentManager(),
								R.string.batch_setting_set_point,
								getString(R.string.msg_alert_failed_to_move_vision_direction));
						return;
					}
				}

				// Captured before the dialog opens, so changing the direction while it is shown
				// does not switch the path taken on OK.
				final boolean isShiftDirectionFrameCoordinate = info.isShiftDirectionFrameCoordinate();
				AlertHelperDialogData data = new AlertHelperDialogData();
				data.caption = R.string.batch_setting_set_point;
				data.useCancelButotn = true;
				data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
					@Override
					public View onCreateView(Context context, final AlertHelperDialogData dlgData) {
						View layout = LayoutInflater.from(context).inflate(
								R.layout.fragment_alert_set_curent_point, null);

						final View        conveyorSyncView = layout.findViewById(R.id.conveyor_sync_view);
						final Switch      syncSwitch       = (Switch) layout.findViewById(R.id.conveyor_sync_enable_switch);

						// A conveyor number of 0 hides the sync switch, which then stays at its
						// initial state as read on OK.
						conveyorSyncView.setVisibility( (conveyorNo == 0) ? View.GONE : View.VISIBLE );

						dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
							@Override
							public boolean onClick(AlertHelperDialogData data) {

								if (!isShiftDirectionFrameCoordinate) {

									// The step counts as cooperative when it is in the
									// keep-cooperative state, but when opened from a subprogram
									// call only the call step's state decides, so it can turn the
									// flag off as well as on.
									boolean	isCoop = false;
									if (getmCurrentItem().getItemState() == App.ItemState.COOPERATE_KEEP) {
										isCoop = true;
									}

									if( mSubProgramCall != null ) {
										if (mSubProgramCall.getItemState() == App.ItemState.COOPERATE_KEEP) {
											isCoop = true;
										} else {
											isCoop = false;
										}
									}

									sendSetCurrentPointCmd(getmTempItem(), mBasePositionInfo, isCoop, syncSwitch.isChecked());
								} else {
									// ローカル座標を一時座標として設定し、完了後に現在点設定を送る
									sendSetSettingFrameCoordinateCmd(mShiftDirectionInfo);
									((BatchItemFragment_BasePosiShift) sThis()).mIsSetPointConveyorSync = syncSwitch.isChecked();
								}
								return true;
							}
						};
						return layout;
					}
				};
				AlertHelper.showDialog(_sThis().getFragmentManager(), data);
			}
		}
	}

	/**
	 * Confirms a switch to move type 1. OK saves the screen into the item and forces percent units
	 * with mm/s disabled; the radio check triggers the percent conversion in onCheckedChanged.
	 * Cancel restores the old type in the item and spinner and re-enables mm/s.
	 */
	private void changeMoveTypeJointWithAlert(final int oldType) {

		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.move_type_change;
		data.message = getString(R.string.msg_alert_change_move_type);
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;


		data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				final BatchItemFragment_BasePosiShift _sThis = (BatchItemFragment_BasePosiShift) sThis();
				_sThis.updateFromView();

				_sThis.mUnitTypeGroup.check(R.id.unit_type_percent_button);
				_sThis.mMoveSpeedMmPerSec.setEnabled(false);
				return true;
			}
		};

		data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				final BatchItemFragment_BasePosiShift _sThis = (BatchItemFragment_BasePosiShift) sThis();
				// 移動種別を元に戻す
				final BatchItemInfo_BasePosiShift tempItem = _sThis.getmTempItem();
				tempItem.movingType = oldType;
				_sThis.mMoveMethodSpinner.setSelection(App.MoveType.getPosition(oldType));
				_sThis.mMoveSpeedMmPerSec.setEnabled(true);
				return true;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * Builds the set-current-point command from the step and the resolved base position; a null
	 * base position means shifting from where the robot is now.
	 */
	private void sendSetCurrentPointCmd(BatchItemInfo_BasePosiShift baseShiftItem,
										BatchItemInfo_Pointable.BasePosition basePosiInfo, boolean isCoop,
										boolean isConvSync) {

		ExecSetCurrentPointCmd cmd = new ExecSetCurrentPointCmd();
		// Arm number 0 is sent for a cooperative move instead of the step's arm.
		cmd.nRobotNo = (isCoop == true) ? 0 : baseShiftItem.nRobotArmNo;
		// Point type 1 is used when there is no base position; otherwise the base position's own
		// type and point are sent.
		cmd.pointType = (basePosiInfo == null)
				? 1
				: basePosiInfo.getPointType();
		cmd.moveType = baseShiftItem.movingType;

		if (basePosiInfo != null) {
			cmd.curPoint.copyFrom(basePosiInfo.getPoint());
		}

		// External axes move only if the base position moves them; with no base position the
		// step's type is kept for the present position but forced to 0 for an unresolved name.
		if (basePosiInfo != null) {
			cmd.axisMoveSpec = (basePosiInfo.isExtAxisMove()) ? baseShiftItem.axisMoveSpec: 0;
		} else {
			cmd.axisMoveSpec = (getmTempItem().basePositionName.isEmpty())? baseShiftItem.axisMoveSpec: 0;
		}
		// Shift type 0 means shifting from the base position and 1 from the present position.
		cmd.baseShiftType = (basePosiInfo != null)
				? 0
				: 1;
		// The shift is converted by the axis move type chosen above, not by the step's stored one,
		// so a forced 0 also applies to the shift values.
		cmd.shiftScale.copyFrom(baseShiftItem.point);
		cmd.shiftScale.convertingByAxisMoveType(cmd.axisMoveSpec);

		// The base position's axis move type is translated to the command's encoding; 0 is sent
		// when there is none.
		cmd.shiftMoveAxis = (basePosiInfo != null)
				? CommConstants.BaseAxisMoveType.convertToBaseType(basePosiInfo.getAxisMoveSpec())
				: 0;
		cmd.shiftDirection = baseShiftItem.shiftDirection;
		App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * Sends a copy of the frame coordinate under index 9999 with the name "9999", so the original
	 * setting is left unchanged; the follow-up set-point command refers to it as direction -9999.
	 */
	private void sendSetSettingFrameCoordinateCmd(BatchItemInfo_SettingFrameCoordinate frameCoordinate) {
		ExecSetSettingFrameCoordinateCmd cmd = new ExecSetSettingFrameCoordinateCmd();
		cmd.info.copyFrom(frameCoordinate);
		cmd.index = 9999;
		cmd.info.name = String.valueOf(9999);

		App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * Handles both radio groups: an axis type change updates the item, layout and description, and
	 * a unit change converts the current speed between percent and mm/s.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		switch (checkedId) {
			case R.id.axis_move_type_base_button:
			case R.id.axis_move_type_all_button:
			case R.id.axis_move_type_ext_button:
				int axisMoveType = changeResId2AxisMoveType(checkedId);
				getmTempItem().axisMoveSpec = axisMoveType;
				setAxisStatus(getmTempItem().nRobotArmNo, axisMoveType);
				updateHowAxisesMove();
				break;
			case R.id.unit_type_percent_button:
			case R.id.unit_type_mm_per_second_button:
				// The conversion runs only when the new unit differs from the one stored in the
				// item, so calls that re-check the stored unit, such as from setMoveSpeedValue, do
				// nothing.
				boolean unit = (checkedId == R.id.unit_type_percent_button);
				if (unit != getmTempItem().isMoveSpeedUnitPercent()) {
					getmTempItem().absoluteSpeedType = getMoveSpeedUnit(mAbsCheckBox.isChecked(), unit);
					int value = mMovingSpeedBar.getValue();
					// %とmm/sの換算係数
					int gain = (App.isControllerTypeOfTypeD()) ? 15: 20;
					// Factor 15 for one controller type, 20 otherwise. With 20, 1000 mm/s becomes
					// 50 percent; going back, 50 percent becomes 1000 mm/s, then clamped between
					// the unit's minimum and maximum. Integer division truncates, so 1010 mm/s
					// also gives 50.
					if (unit) {
						value = Math.max(value / gain, App.getMoveSpeedMin(unit));
					} else {
						value = Math.max(value * gain, App.getMoveSpeedMin(unit));
						value = Math.min(value, App.getMoveSpeedMax(unit));
						if (mSpeedLimitOver) {
							String msg = String.format(getString(R.string.msg_alert_mm_sec_upper_limit), App.getMoveSpeedMax(unit));
							AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_move_speed, msg);
						}
					}

					// Rescales the bar for the new unit before setting the converted value, and
					// re-checks the matching radio button.
					setMoveSpeedValue(value, unit, mSpeedLimitOver);
				}
				break;
		}
	}

	/**
	 * Maps the axis type radio ids to axis move types 1 and 2, with the base button and any
	 * unknown id giving 0.
	 */
	private int changeResId2AxisMoveType(int checkedId) {
		switch (checkedId) {
			case R.id.axis_move_type_all_button:
				return 1;
			case R.id.axis_move_type_ext_button:
				return 2;
			case R.id.axis_move_type_base_button:
			default:
				return 0;
		}
	}

	private void updateShiftValueState(int axisMoveType) {
	}

	/**
	 * Shows all three robot control buttons as available or not, as a group.
	 */
	private void setButtonsStatus(boolean status) {
		AppHelper.setButtonVisual(mHandOperationButton, status);
		AppHelper.setButtonVisual(mSetPointToRbtButton, status);
		AppHelper.setButtonVisual(mStopSetPointButton, status);

	}

	/**
	 * Each button's enabled state comes from the panel and mode rule table, keyed by a control id.
	 */
	private void updateControlViewStatus(int panel, int mode) {
		mHandOperationButton.setEnabled(ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_ChangeHandState));
		mStopSetPointButton.setEnabled(ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_StopSetPointButton));
		mSetPointToRbtButton.setEnabled(ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_SetPointToRobotButton));
	}

	/**
	 * Lays out the shift editors for an arm and axis move type: standard axis editors are editable
	 * only when the type is not 2 and the step is not a subprogram call, and external rows depend
	 * on the axis types configured for that arm.
	 */
	private void setAxisStatus(int armType, int axisMoveSpec) {

		ExtAxisTypes extAxisTypes = App.getCommManager().getExtAxis();
		int ext1AxisType = extAxisTypes.getExtAxisType(armType, 1);
		int ext2AxisType = extAxisTypes.getExtAxisType(armType, 2);

		Log.d("ExtAxisType",
				 "lowerArmExt1:" + extAxisTypes.lowerArmExt1
				+ "\n"
				+ "lowerArmExt2:" + extAxisTypes.lowerArmExt2
				+ "\n"
				+ "upperArmExt1:" + extAxisTypes.upperArmExt1
				+ "\n"
				+ "upperArmExt2:" + extAxisTypes.upperArmExt2
				+ "\n");


		boolean isSubProgramStep = (stepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP);

		final int STD_AXIS_COUNT = 4;
		final int EXT_AXIS1_IDX = 4;
		final int EXT_AXIS2_IDX = 5;
		// Captions and units are greyed only by the axis move type; the subprogram-call lock
		// applies to the editors alone.
		for (int index = 0; index < STD_AXIS_COUNT; index++) {
			mShiftValueEdits.get(nShiftValueEditIds[index]).setEnabled(axisMoveSpec != 2 && !isSubProgramStep);
			mShiftValueCaptions.get(nShiftValueCaptionIds[index]).setEnabled(axisMoveSpec != 2);
			mShiftValueUnits.get(nShiftValueUnitIds[index]).setEnabled(axisMoveSpec != 2);
		}


		// An external axis row is visible when that axis is configured (type not 0) and the move
		// type includes external axes.
		mShiftValueViews.get(nShiftValueViewIds[EXT_AXIS1_IDX]).setVisibility(
				(ext1AxisType != 0) && (axisMoveSpec != 0)
				? View.VISIBLE : View.INVISIBLE);

		mShiftValueViews.get(nShiftValueViewIds[EXT_AXIS2_IDX]).setVisibility(
				(ext2AxisType != 0) && (axisMoveSpec != 0)
				? View.VISIBLE : View.INVISIBLE);

		// After this, the rows at indexes 3 to 5 are set GONE, so only the first three shift rows
		// remain on screen.
		mShiftValueViews.get(nShiftValueViewIds[3]).setVisibility(View.GONE);
		mShiftValueViews.get(nShiftValueViewIds[4]).setVisibility(View.GONE);
		mShiftValueViews.get(nShiftValueViewIds[5]).setVisibility(View.GONE);

		// Unit labels of the external rows follow each axis's configured type.
		mShiftValueUnits.get(nShiftValueUnitIds[EXT_AXIS1_IDX]).setText(ExtAxisTypes.getExtAxisUnitResourceId(ext1AxisType));
		mShiftValueUnits.get(nShiftValueUnitIds[EXT_AXIS2_IDX]).setText(ExtAxisTypes.getExtAxisUnitResourceId(ext2AxisType));

		// 軸動作種別ボタンの有効設定
		setAxisMoveTypeEnable(extAxisTypes.isExtAxis(armType));
	}

	/**
	 * Fills the read-only panel from the base position, or, when there is none, shows either the
	 * present-position note or the deleted-position message chosen by isCurrentPosition.
	 */
	private void setMoveInfoDetail(BatchItemInfo_Pointable.BasePosition moveInfo, boolean isCurrentPosition) {
		if (moveInfo != null) {
			mNoMoveInfoView.setVisibility(View.GONE);
			// 教示の値の設定
			for (int i = 0; i < nMoveInfoTextIds.length; i++) {
				int resId = nMoveInfoTextIds[i];
				TextView textView = mMoveInfoPointTexts.get(resId);
				String strValue = String.valueOf(moveInfo.getPoint().getPointValue(i));
				textView.setText(strValue);
			}
			// 通常の単位表記の設定
			for (int i = 0; i < 4; i++) {
				mMoveInfoPointUnits.get(nMoveInfoUnitIds[i]).setText(App.PointType.getPointUnitName(getActivity(),
						App.getCommManager().getRobotModelType(), moveInfo.getPointType(), i));
			}
			for (int i = 0; i < 4; i++) {
				mMoveInfoPointCaptions.get(nMoveInfoCaptionIds[i]).setText(App.PointType.getPointName(getActivity(),
						moveInfo.getPointType(), i));
			}
			// 外部軸単位と効力の設定
			ExtAxisTypes extAxisTypes = App.getCommManager().getExtAxis();
			int ext1AxisType = extAxisTypes.getExtAxisType(moveInfo.getRobotArmNo(), 1);
			int ext2AxisType = extAxisTypes.getExtAxisType(moveInfo.getRobotArmNo(), 2);
			mMoveInfoPointUnits.get(nMoveInfoUnitIds[4]).setText(ExtAxisTypes.getExtAxisUnitResourceId(ext1AxisType));
			mMoveInfoPointUnits.get(nMoveInfoUnitIds[5]).setText(ExtAxisTypes.getExtAxisUnitResourceId(ext2AxisType));

			// Standard axis rows show unless the base position moves only external axes; external
			// rows show when it moves external axes and that axis is configured for the base
			// position's arm, which can differ from this step's arm.
			for (int i = 0; i < nMoveInfoViewIds.length; i++) {
				if (i < 4) {
					mMoveInfoPointViews.get(nMoveInfoViewIds[i]).setVisibility(
							(moveInfo.getAxisMoveSpec() != 2)
							? View.VISIBLE : View.GONE);
				} else {
					mMoveInfoPointViews.get(nMoveInfoViewIds[i]).setVisibility(
							(moveInfo.getAxisMoveSpec() != 0 &&
							        ((i == 4) ? (ext1AxisType != 0) : (ext2AxisType != 0)))
							? View.VISIBLE : View.GONE);
				}
			}
			mMoveInfoAxisTypeGroup.setVisibility(View.VISIBLE);

			switch (moveInfo.getAxisMoveSpec()) {
				case 0:
					mMoveInfoAxisTypeBase.setChecked(true);
					break;
				case 1:
					mMoveInfoAxisTypeAll.setChecked(true);
					break;
				case 2:
					mMoveInfoAxisTypeExt.setChecked(true);
					break;
			}

			// コンベア値
			ConvSyncInfo convSyncInfo = moveInfo.getConvSyncInfo();
			// The sync value is looked up for display, but the row is hidden right after in either
			// branch.
			if (convSyncInfo.syncStatus == ConvSyncInfo.ConvSyncState.SYNC_WAY) {
				mMoveInfoConveyorView.setVisibility(View.VISIBLE);
				BatchComponent syncItem = getmCurrentItem().getParent().getByName(convSyncInfo.syncName, App.CompType.ITEMS);
				if (syncItem instanceof BatchItemInfo_ConvSyncStart) {
					mMoveInfoConveyorValue.setText(String.valueOf(((BatchItemInfo_ConvSyncStart) syncItem).conveyorValue));
				}

			} else {
					mMoveInfoConveyorView.setVisibility(View.GONE);
			}
			// コンベア値の欄は常に非表示
			mMoveInfoConveyorView.setVisibility(View.GONE);

			// ビジョン補正値
			if (moveInfo.getVisionId1Number() != 0) {
				// A vision id of 0 means none is set and hides the row; the three ids follow the
				// same rule.
				mMoveInfoVisionId1View.setVisibility(View.VISIBLE);
				mMoveInfoVisionId1Status.setText(String.valueOf(moveInfo.getVisionId1Number()));
			} else {
				mMoveInfoVisionId1View.setVisibility(View.GONE);
			}
			if (moveInfo.getVisionId2Number() != 0) {
				mMoveInfoVisionId2View.setVisibility(View.VISIBLE);
				mMoveInfoVisionId2Status.setText(String.valueOf(moveInfo.getVisionId2Number()));
			} else {
				mMoveInfoVisionId2View.setVisibility(View.GONE);
			}
			if (moveInfo.getVisionId3Number() != 0) {
				mMoveInfoVisionId3View.setVisibility(View.VISIBLE);
				mMoveInfoVisionId3Status.setText(String.valueOf(moveInfo.getVisionId3Number()));
			} else {
				mMoveInfoVisionId3View.setVisibility(View.GONE);
			}
		} else {
			// Every point row and the axis type group are hidden so nothing of an earlier base
			// position remains on screen.
			mNoMoveInfoView.setVisibility(View.VISIBLE);
			mNoMoveInfoText.setText((isCurrentPosition)? R.string.msg_info_move_from_current_position : R.string.msg_alert_deleted_position_selected);

			for (LinearLayout layout : mMoveInfoPointViews.values()) {
				layout.setVisibility(View.GONE);
			}
			mMoveInfoAxisTypeGroup.setVisibility(View.GONE);

			mMoveInfoConveyorView.setVisibility(View.GONE);
			mMoveInfoVisionId1View.setVisibility(View.GONE);
			mMoveInfoVisionId2View.setVisibility(View.GONE);
			mMoveInfoVisionId3View.setVisibility(View.GONE);
		}
	}

	/**
	 * The base-axis choice stays enabled; the two choices that move external axes need the arm to
	 * have an external axis.
	 */
	private void setAxisMoveTypeEnable(boolean enable) {
		mShiftTypeBase.setEnabled(true);
		mShiftTypeAll.setEnabled(enable);
		mShiftTypeExt.setEnabled(enable);
	}

	/**
	 * Describes for base and external axes whether each stays, shifts from the current position or
	 * shifts from the base position. For example, a base position of type 1 with a shift of type 0
	 * gives base axes shifting from the base position and external axes staying where they are.
	 */
	private void updateHowAxisesMove() {
		BatchItemInfo_BasePosiShift tempItem = getmTempItem();

		int howBaseMoves;
		int howExtMoves;
		// With the present position, the step's type alone decides; a type outside 0 to 2 gives
		// the bad-state text.
		if (tempItem.basePositionName.equals("")) {
			switch (tempItem.axisMoveSpec) {
				case 0:
					howBaseMoves = R.string.how_moves_shift_from_current;
					howExtMoves = R.string.how_moves_stay_current;
					break;
				case 1:
					howBaseMoves = R.string.how_moves_shift_from_current;
					howExtMoves = R.string.how_moves_shift_from_current;
					break;
				case 2:
					howBaseMoves = R.string.how_moves_stay_current;
					howExtMoves = R.string.how_moves_shift_from_current;
					break;
				default:
					howBaseMoves = R.string.how_moves_bad_state;
					howExtMoves = R.string.how_moves_bad_state;
			}
		} else {
			// An axis group shifts from the base position only when both the base position and the
			// shift use it, shifts from the current position when only the shift uses it, and
			// stays otherwise. A deleted base position gives the bad-state text for both.
			if (mBasePositionInfo != null) {
				boolean basePosiUsesBase = (mBasePositionInfo.getAxisMoveSpec() != 2);
				boolean basePosiUsesExt = (mBasePositionInfo.getAxisMoveSpec() != 0);
				boolean shiftUsesBase = (tempItem.axisMoveSpec != 2);
				boolean shiftUsesExt = (tempItem.axisMoveSpec != 0);
				if (basePosiUsesBase) {
					if (shiftUsesBase) {
						howBaseMoves = R.string.how_moves_shift_from_baseposi;
					} else {
						howBaseMoves = R.string.how_moves_stay_current;
					}
				} else {
					if (shiftUsesBase) {
						howBaseMoves = R.string.how_moves_shift_from_current;
					} else {
						howBaseMoves = R.string.how_moves_stay_current;
					}
				}
				if (basePosiUsesExt) {
					if (shiftUsesExt) {
						howExtMoves = R.string.how_moves_shift_from_baseposi;
					} else {
						howExtMoves = R.string.how_moves_stay_current;
					}
				} else {
					if (shiftUsesExt) {
						howExtMoves = R.string.how_moves_shift_from_current;
					} else {
						howExtMoves = R.string.how_moves_stay_current;
					}
				}
			} else {
				howBaseMoves = R.string.how_moves_bad_state;
				howExtMoves = R.string.how_moves_bad_state;
			}
		}
		mBaseAxisMoveText.setText(howBaseMoves);
		mExtAxisMoveText.setText(howExtMoves);
	}

	/**
	 * Sets the bar scale for the unit before the value; with the limit released, the upper bound
	 * becomes the application's extended maximum for that unit.
	 */
	private void setMoveSpeedValue(int value, boolean isPercent, boolean isLimitOver) {
		if (isLimitOver) {
			mMovingSpeedBar.setScale(App.getMoveSpeedMin(isPercent), App.getMoveSpeedMax(isPercent), App.getMoveSpeedMaxLimitOver(isPercent));
		} else {
			mMovingSpeedBar.setScale(App.getMoveSpeedMin(isPercent), App.getMoveSpeedMax(isPercent), App.getMoveSpeedMax(isPercent));
		}
		// The unit label and radio check follow the value; the check reaches onCheckedChanged,
		// which sees the stored unit already matches when the item was updated first.
		mMovingSpeedBar.setValue(value);
		mMovingSpeedBar.setUnit(isPercent? R.string.unit_percent: R.string.unit_mm_second);
		mUnitTypeGroup.check((isPercent)? R.id.unit_type_percent_button: R.id.unit_type_mm_per_second_button);
	}

	/**
	 * Encodes the speed type: relative percent 0, absolute percent 1, relative mm/s 2, absolute
	 * mm/s 3.
	 */
	private int getMoveSpeedUnit(boolean isAbsSpeed, boolean isPercent) {
		int speedUnit;
		if (isAbsSpeed) {
			speedUnit = (isPercent)
					? 1
					: 3;
		} else {
			speedUnit = (isPercent)
					? 0
					: 2;
		}
		return speedUnit;
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {}

	/**
	 * A lost connection closes any progress dialog left open by an online edit transaction.
	 */
	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {

		if (!status) {
			closeProgressDialog();
		}
	}

	/**
	 * Reads the cached common status from the last read cycle; a failed read disables the control
	 * buttons.
	 */
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
		if (robotStateCommon.isSucceeded()) {
			updateControlViewStatus(robotStateCommon.controlPanelStatus, robotStateCommon.robotMode);
		} else {
			setButtonsStatus(false);
		}
	}

	/**
	 * Returns true for commands this screen recognises, including any with the online edit
	 * transaction id, and false for all others.
	 */
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean handled = true;
		if (cmd instanceof ExecSetCurrentPointCmd) {
			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_current_point, Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), App.getMainActivity(), R.string.batch_setting_set_point, R.string.msg_alert_failed_to_set_current_point, cmd.getResult());
			}
		} else if (cmd instanceof ExecCancelCmd) {
			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_stop_move, Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_stop_point, getString(R.string.msg_alert_failed_to_stop_move));
			}
		} else if (cmd instanceof ExecSetSettingFrameCoordinateCmd) {
			if (cmd.isSucceeded()) {
				// 一時座標系を指定して現在点設定を送信
				BatchItemInfo_BasePosiShift tempItem = (BatchItemInfo_BasePosiShift) getmTempItem().cloneBatch();
				// The cloned step is sent with direction -9999, the negative of the temporary
				// coordinate index, so the robot uses the coordinate just stored. Here the
				// cooperative flag comes only from this step's state and does not consult the
				// subprogram call.
				tempItem.shiftDirection = -9999;
				sendSetCurrentPointCmd(tempItem, mBasePositionInfo,
						getmCurrentItem().getItemState() == App.ItemState.COOPERATE_KEEP, mIsSetPointConveyorSync);
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), App.getMainActivity(), R.string.batch_setting_set_point, R.string.msg_alert_failed_to_set_current_point, cmd.getResult());
			}

		} else if (cmd instanceof ExecGetHandStatusCmd) {

			// Hand toggle: a reported status of 1 leads to sending 0, any other status to sending
			// 1, read from the lower hand for arm 1 and the upper hand for arm 2; other arm
			// numbers leave the status unset.
			if (cmd.isSucceeded()) {
				final ExecGetHandStatusCmd getHandCmd = (ExecGetHandStatusCmd) cmd;
				final ExecSetHandStatusCmd setHandCmd = new ExecSetHandStatusCmd();
				setHandCmd.nRobotNo = getHandCmd.nRobotNo;
				setHandCmd.handSolNo = getHandCmd.handSolNo;
				switch ( getHandCmd.nRobotNo ) {
					case 1:
						setHandCmd.handStatus = ( getHandCmd.lowerHandStatus == 1 ) ? 0 : 1;
						break;
					case 2:
						setHandCmd.handStatus = ( getHandCmd.upperHandStatus == 1 ) ? 0 : 1;
						break;
				}
				App.getCommManager().pushWriteRequest(setHandCmd);

			} else {
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_failed_to_set_hand_status , Toast.LENGTH_SHORT).show();
			}

		} else if (cmd instanceof ExecSetHandStatusCmd ) {

			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_hand_status , Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_failed_to_set_hand_status , Toast.LENGTH_SHORT).show();
			}

		} else if (cmd.getTransactionId() == 10040L) {
			// Only the end command of the online edit transaction closes the progress dialog and,
			// if requested, returns to the previous page.
			if (cmd instanceof TransactionEndCmd) {
				closeProgressDialog();
				final TransactionEndCmd endCmd = (TransactionEndCmd) cmd;
				if (endCmd.backPage) {
					App.BackPageStack(getActivity());
				}
			}
		} else {
			// Unrecognised commands are left for other listeners.
			handled = false;
		}
		return handled;
	}

	/**
	 * Builds the two commands that write this step to the robot during online editing, in order:
	 * step data, then point data. Both carry transaction id 10040, which onCompleteWriteCmd
	 * matches to finish the transaction.
	 */
	@Override
	protected List<WriteCmdBase> createOnlineEditCmds() {
		final List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();
		BatchComponent syncItem;

		// 履歴情報
		final SendBatchBaseShift cmd1 = new SendBatchBaseShift(10040L);
		// Both commands reconnect on packet errors and publish completion, so each reports back
		// through onCompleteWriteCmd.
		cmd1.setReconnectWhenPacketError();
		cmd1.setPublishCompleteEvent();
		// Both commands address the step by the parent's expansion index and the step's index
		// within its level.
		cmd1.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd1.level3ID = getmCurrentItem().getIndexInCurrentLevel();
		cmd1.info.copyFrom(getmCurrentItem());

		ConvSyncInfo convSyncInfo = getmCurrentItem().getConvSyncInfo();
		String syncName = convSyncInfo.syncName;
		syncItem = getmCurrentItem().getParent().getByName(syncName, App.CompType.ITEMS);

		// When the step is in a conveyor sync section, the conveyor number and target work of the
		// start step travel with the step data.
		if(syncItem instanceof BatchItemInfo_ConvSyncStart){
			cmd1.conveyorNo = ((BatchItemInfo_ConvSyncStart)syncItem).conveyorNo;
			cmd1.conveyorTargetWork = ((BatchItemInfo_ConvSyncStart)syncItem).conveyorTargetWork;
		}

		// 教示点情報
		final SendWorkPoint cmd2 = new SendWorkPoint(10040L);
		cmd2.setReconnectWhenPacketError();
		cmd2.setPublishCompleteEvent();
		cmd2.nRobotNo = getmCurrentItem().nRobotArmNo;
		cmd2.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd2.level3ID = getmCurrentItem().getIndexInCurrentLevel();

		// The point is sent with type 1, and in a sync section its conveyor slot is overwritten
		// with the start step's conveyor value.
		cmd2.pointType = 1;
		cmd2.point.copyFrom(getmCurrentItem().point);

		if(syncItem instanceof BatchItemInfo_ConvSyncStart){
			cmd2.point.jt9_cv1 = ((BatchItemInfo_ConvSyncStart)syncItem).conveyorValue;
		}

		// The order in the list is the order the commands are queued in.
		cmds.add(cmd1);
		cmds.add(cmd2);

		return  cmds;
	}
}
