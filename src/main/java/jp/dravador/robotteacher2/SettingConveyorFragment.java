/*
 * Drives an Android settings screen for the conveyor chosen in a spinner: it asks the robot
 * controller for that conveyor's parameters, fills the form from the reply, and sends the edited
 * values back when Apply is pressed. Every request goes out as a command object through
 * App.getCommManager().pushWriteRequest, and every completion comes back through
 * onCompleteWriteCmd, which updates views and shows a message box. The user can also take encoder
 * readings before and after moving an object along the conveyor, and the resolution is computed as
 * distance divided by the count difference. These readings are kept in two ConveyorEncoderValue
 * slots, one for conveyor 1 and one for any other number. They are stored when the user switches
 * conveyor or the fragment saves state, and reloaded when a parameter reply arrives.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExeGetConvEncoderValueCmd;
import jp.dravador.robotteacher2.communication.ExecConvGetParameterCmd;
import jp.dravador.robotteacher2.communication.ExecConvSetParameterCmd;
import jp.dravador.robotteacher2.communication.ExecConvValueNewResetCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.ApplyButton;
import jp.dravador.robotteacher2.project.ConveyorEncoderValue;
import jp.dravador.robotteacher2.project.ExValueEditText;

/**
 * Every button, including Apply, is routed to the single onClick below, which tells them apart by
 * view id.
 */
public class SettingConveyorFragment extends Setting2FragmentBase
	implements View.OnClickListener {
	/**
	 * Registered in the static block so the class is known to the fragment utility as soon as it
	 * loads; its MULTISTACK_CLASSNAME is the value returned by both name methods below.
	 */
	public static final FragmentBase.FragmentUtilBase<SettingConveyorFragment> UTIL =
			new FragmentBase.FragmentUtilBase<>(SettingConveyorFragment.class);
	static { UTIL.register(); }
	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	public SettingConveyorFragment() {
		super();
	}
	/**
	 * The bundle passed here is read back in onCreate through App.chooseFragmentBundle, together
	 * with any saved instance state.
	 */
	@SuppressLint("ValidFragment")
	public SettingConveyorFragment(Bundle arguments) {
		super(arguments);
	}
	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/**
	 * The same three keys are written in onSaveInstanceState and read in onCreate, so they must
	 * stay in step.
	 */
	private static final String ARG_CONVEYOR_NO = "ConveyorNo";
	private static final String ARG_ENCODER_CONV1_VALUES = "EncoderValuesConveyor1";
	private static final String ARG_ENCODER_CONV2_VALUES = "EncoderValuesConveyor2";

	private Button mAngleXyExpansionButton;
	private View mAngleXyView;
	private Button mAngleXzExpansionButton;
	private View mAngleXzView;

	private TextView mLowerSyncText;
	private TextView mUpperSyncText;
	private TextView mConveyorSpeedResetNoText;

	/**
	 * Holds the conveyor number list; picking an item calls onSelectConveyorNo, and updateFromView
	 * copies the selection into mTargetConveyor.
	 */
	private Spinner mConveyroNoSpinner;
	/**
	 * Item values 0 to 3 select which speed inputs are shown (see updateViewStateSpeedCapture);
	 * type 2 also decides whether plcWordNo is sent.
	 */
	public Spinner mSpeedCaptureTypeSpinner;
	private View mConveyorSpeedView;
	private TextView mSpeedCaptureCaption;
	private View mPlcWordNoView;
	private ExValueEditText mPlcWordNoEdit;

	private View mEncoderLoadView;
	private View mEncoderLoadDetailView;
	private Button mEncoderLoadDetailExpantionButton;
	private Button mGetEncoderValueBeforeButton;
	private TextView mEncoderLoadBeforeTextView;
	private TextView mEncoderLoadAfterTextView;
	private Button mGetEncoderValueAfterButton;
	private ExValueEditText mObjectMovementDistEdit;

	private Button mStartConveyorResolveCalButton;
	private TextView mConveyorResolveTextView;
	private TextView mConveyorVisionText;
	private ExValueEditText mConveyorInstallationAngleXyEdit;
	private ExValueEditText mConveyorInstallationAngleXzEdit;
	private ExValueEditText mConveyorSpeedNormalEdit;

	private View mAngleXyConveyorSetImage;
	private View mAngleXzConveyorSetImage;

	private Switch mArmSplitSwitch;
	private TextView mArmSplitMsgView;

	private Switch mAnotherTimingSwitch;
	private View mAnotherTimingView;

	private TextView mLowerStartConditionCaption;
	private ExValueEditText mConveyorRangeOfMovementUpstreamEdit;
	private ExValueEditText mConveyorRangeOfMovementDownstreamEdit;
	/**
	 * Registered with the Apply button so it can check the upstream and downstream range edits as
	 * a pair, not only one by one.
	 */
	private ApplyButton.UpSideDownValidater mConveyorRangeOfMovementChecker;

	private View mUpperStartConditionView;
	private ExValueEditText mUpperUpstreamEdit;
	private ExValueEditText mUpperDownstreamEdit;
	private ApplyButton.UpSideDownValidater mUpperRangeChecker;

	private TextView mConveyorMinWorkpiecePitchText;
	private ExValueEditText mConveyorMinWorkpiecePitchEdit;
	private TextView mConveyorMinWorkpiecePitchUnitText;

	private ApplyButton mApply_button;

	/**
	 * Lower and upper sync axis values from the last parameter reply; getMsgUseArmSplit needs both
	 * to be nonzero before arm split is accepted without a warning.
	 */
	private int mLowwerCVtype = 0;
	private int mUpperCVtype = 0;

	/**
	 * Conveyor number that every command on this screen is sent for; starts at 1 until a bundle,
	 * the spinner or a reply changes it.
	 */
	private int mTargetConveyor = 1;
	/**
	 * Vision kind of the current conveyor: 0, 1 and 2 pick the off, fixed and hand-eye labels in
	 * onUpdateStateConveyorVision. Because it starts at 0, the call in initView finds no change
	 * and leaves the views as laid out.
	 */
	private int mSelectedVision = 0;
	/**
	 * Shown when no encoder reading is held; loadConvEncoderValues compares the before text with
	 * it to decide whether the "after" button becomes active.
	 */
	private static final String INIT_ENCODER_VAL = "----";

	private View mConveyorResolutionAccuracyView;
	private Button mResetConveyorValueButton;
	private Button mGetConveyorValueButton;
	private TextView mConveyorValueText;

	/**
	 * One slot per conveyor; onCreate can replace both with the objects restored from the bundle.
	 */
	private ConveyorEncoderValue mEncoderValuesConveyor1 = new ConveyorEncoderValue();
	private ConveyorEncoderValue mEncoderValuesConveyor2 = new ConveyorEncoderValue();

	/**
	 * Restores the selected conveyor and both encoder slots. A missing bundle, or a missing key,
	 * keeps the field defaults.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 引数もしくはsavedInstanceStateから復元
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if (bundle != null) {
			if (bundle.containsKey(ARG_CONVEYOR_NO)) {
				mTargetConveyor = bundle.getInt(ARG_CONVEYOR_NO);
			}
			if (bundle.containsKey(ARG_ENCODER_CONV1_VALUES)) {
				mEncoderValuesConveyor1 =
					(ConveyorEncoderValue) bundle.getSerializable(ARG_ENCODER_CONV1_VALUES);
			}
			if (bundle.containsKey(ARG_ENCODER_CONV2_VALUES)) {
				mEncoderValuesConveyor2 =
					(ConveyorEncoderValue) bundle.getSerializable(ARG_ENCODER_CONV2_VALUES);
			}
		}
	}

	/**
	 * Saves state so the fragment can be rebuilt with the same conveyor and readings.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Copies what is on screen into the current conveyor's slot first; otherwise readings
		// taken since the last conveyor switch would not be in the saved objects.
		saveConvEncoderValues(mTargetConveyor);

		// フラグメント再作成用のBundleに保存
		outState.putInt(ARG_CONVEYOR_NO, mTargetConveyor);
		outState.putSerializable(ARG_ENCODER_CONV1_VALUES, mEncoderValuesConveyor1);
		outState.putSerializable(ARG_ENCODER_CONV2_VALUES, mEncoderValuesConveyor2);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_conveyor;
	}

	/**
	 * Binds every view, sets up validators and listeners, then puts the screen in its starting
	 * state: angle panels and encoder detail collapsed, arm split off, speed capture type 0, and
	 * the "after" button shown as inactive.
	 */
	@Override
	protected void initView(View rootView) {
		mConveyroNoSpinner = (Spinner) rootView.findViewById(R.id.conveyor_no_spinner);
		mLowerSyncText = (TextView) rootView.findViewById(R.id.conveyor_sync_lower_arm_text);
		mUpperSyncText = (TextView) rootView.findViewById(R.id.conveyor_sync_upper_arm_text);
		mConveyorSpeedResetNoText = (TextView) rootView.findViewById(
				R.id.conveyor_speed_reset_no_text);
		mConveyorVisionText = (TextView)rootView.findViewById(R.id.conveyor_vision_state);
		mConveyorInstallationAngleXyEdit = (ExValueEditText) rootView.findViewById(
				R.id.conveyor_installation_angleXY_edit);
		mAngleXyExpansionButton = (Button)rootView.findViewById(
				R.id.conveyor_angle_xy_expansion_button);
		mAngleXyView = rootView.findViewById(R.id.angle_xy_frame);
		mAngleXyConveyorSetImage = rootView.findViewById(R.id.angle_xy_conveyor_set_image);
		mConveyorInstallationAngleXzEdit = (ExValueEditText) rootView.findViewById(
				R.id.conveyor_installation_angleXZ_edit);
		mAngleXzExpansionButton = (Button)rootView.findViewById(
				R.id.conveyor_angle_xz_expansion_button);
		mAngleXzView = rootView.findViewById(R.id.angle_xz_frame);
		mAngleXzConveyorSetImage = rootView.findViewById(R.id.angle_xz_conveyor_set_image);
		mSpeedCaptureTypeSpinner = (Spinner) rootView.findViewById(R.id.capture_type_spinner);
		mConveyorSpeedView = rootView.findViewById(R.id.conveyor_speed_view);
		mSpeedCaptureCaption = (TextView) rootView.findViewById(R.id.conveyor_speed_caption);
		mConveyorSpeedNormalEdit = (ExValueEditText) rootView.findViewById(R.id.conveyor_speed_normal_edit);
		mPlcWordNoView = rootView.findViewById(R.id.plc_word_no_view);
		mPlcWordNoEdit = rootView.findViewById(R.id.plc_word_no_edit);
		mEncoderLoadView = rootView.findViewById(R.id.encoder_loading_view);
		mEncoderLoadDetailView = rootView.findViewById(R.id.encoder_loading_detail_view);
		mEncoderLoadDetailExpantionButton =
				(Button)rootView.findViewById(R.id.encoder_loading_expansion_button);
		mEncoderLoadBeforeTextView =
				(TextView) rootView.findViewById(R.id.conveyor_encoder_value_before_edit);
		mGetEncoderValueBeforeButton =
				(Button)rootView.findViewById(R.id.getting_conveyor_encoder_value_before_button);

		mGetEncoderValueAfterButton =
				(Button)rootView.findViewById(R.id.getting_conveyor_encoder_value_after_button);
		mEncoderLoadAfterTextView =
				(TextView) rootView.findViewById(R.id.conveyor_encoder_value_after_edit);
		mObjectMovementDistEdit = (ExValueEditText) rootView.findViewById(
				R.id.move_dist_of_measurement_object_on_conveyor_edit);
		mStartConveyorResolveCalButton =
				(Button)rootView.findViewById(R.id.getting_conveyor_encoder_resolution_cal_button);

		mConveyorResolveTextView = (TextView) rootView.findViewById(R.id.conveyor_resolution_edit);

		mArmSplitSwitch = (Switch)rootView.findViewById(R.id.arm_split_switch);
		mArmSplitMsgView = (TextView)rootView.findViewById(R.id.arm_split_alert_text_view);

		mAnotherTimingSwitch = (Switch)rootView.findViewById(R.id.another_timing_work_switch);
		mAnotherTimingView = rootView.findViewById(R.id.another_timing_view);

		mLowerStartConditionCaption = (TextView)rootView.findViewById(R.id.lower_start_condition_caption);
		mConveyorRangeOfMovementUpstreamEdit = (ExValueEditText)rootView.findViewById(
				R.id.conveyor_range_of_movement_upstream_edit);
		mConveyorRangeOfMovementDownstreamEdit = (ExValueEditText)rootView.findViewById(
				R.id.conveyor_range_of_movement_downstream_edit);

		mUpperStartConditionView = rootView.findViewById(R.id.upper_start_condition_view);
		mUpperUpstreamEdit = (ExValueEditText)rootView.findViewById(
				R.id.upper_conveyor_range_of_movement_upstream_edit);
		mUpperDownstreamEdit = (ExValueEditText)rootView.findViewById(
				R.id.upper_conveyor_range_of_movement_downstream_edit);

		mConveyorMinWorkpiecePitchText =
				(TextView)rootView.findViewById(R.id.conveyor_min_workpiece_pitch_text);
		mConveyorMinWorkpiecePitchEdit =
				(ExValueEditText)rootView.findViewById(R.id.conveyor_min_workpiece_pitch_edit);
		mConveyorMinWorkpiecePitchUnitText =
				(TextView)rootView.findViewById(R.id.conveyor_min_workpiece_pitch_unit);
		mApply_button = (ApplyButton) rootView.findViewById(R.id.apply_button);

		// Each checker joins an upstream and a downstream edit so the Apply button can validate
		// the two values against each other.
		mConveyorRangeOfMovementChecker =
			new ApplyButton.UpSideDownValidater(
				mConveyorRangeOfMovementUpstreamEdit,
				mConveyorRangeOfMovementDownstreamEdit);

		mUpperRangeChecker =
				new ApplyButton.UpSideDownValidater(mUpperUpstreamEdit, mUpperDownstreamEdit);

		mConveyorResolutionAccuracyView = rootView.findViewById(R.id.conveyor_conveyor_resolution_accuracy_view);
		mResetConveyorValueButton = rootView.findViewById(R.id.reset_accuracy_conveyor_value_button);
		mGetConveyorValueButton = rootView.findViewById(R.id.get_accuracy_conveyor_value_button);
		mConveyorValueText = rootView.findViewById(R.id.accuracy_conveyor_value_text);

		mApply_button.setOnClickListener(this);
		// Apply can be used only while every listed validator passes, including the inline one
		// below that checks the arm split setting.
		mApply_button.addValidators(
				mConveyorInstallationAngleXyEdit,
				mConveyorInstallationAngleXzEdit,
				mConveyorSpeedNormalEdit,
				mConveyorRangeOfMovementUpstreamEdit,
				mConveyorRangeOfMovementDownstreamEdit,
				mConveyorMinWorkpiecePitchEdit,
				mConveyorRangeOfMovementChecker,
				mPlcWordNoEdit,
				mUpperUpstreamEdit,
				mUpperDownstreamEdit,
				mUpperRangeChecker,
				new ApplyButton.Validatable() {
					@Override
					public void registerButton(ApplyButton btn) { }

					@Override
					public boolean valid() {
						String msg = null;
						// Fails only when arm split is on and getMsgUseArmSplit returns a warning,
						// for example when hand-eye vision is in use or one sync axis is 0.
						if (mArmSplitSwitch.isChecked()) {
							msg = getMsgUseArmSplit();
						}
						return (msg == null);
					}
					@Override
					public boolean isValidatable() { return true; }
				}
		);
		mAngleXyExpansionButton.setOnClickListener(this);
		mAngleXzExpansionButton.setOnClickListener(this);

		// Rotates the XY picture by the negative of the typed angle. Typing 30 turns the image to
		// -30 degrees, while the XZ picture further down turns by the angle itself.
		mConveyorInstallationAngleXyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(
					CharSequence charSequence, int start, int before, int count) {
				float angle = StringHelper.floatOf(charSequence.toString());
				mAngleXyConveyorSetImage.setRotation(-1 * angle);
			}

			@Override
			public void beforeTextChanged(
					CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		mEncoderLoadDetailExpantionButton.setOnClickListener(this);
		// The tag holds the open state as a Boolean; onClick casts it straight to boolean, so it
		// has to be set here before the first click.
		mEncoderLoadDetailExpantionButton.setTag(false);
		mEncoderLoadDetailExpantionButton.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, R.drawable.more_close, 0);

		mGetEncoderValueBeforeButton.setOnClickListener(this);
		mGetEncoderValueAfterButton.setOnClickListener(this);
		mStartConveyorResolveCalButton.setOnClickListener(this);
		mResetConveyorValueButton.setOnClickListener(this);
		mGetConveyorValueButton.setOnClickListener(this);

		mConveyorInstallationAngleXzEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(
					CharSequence charSequence, int start, int before, int count) {
				float angle = StringHelper.floatOf(charSequence.toString());
				mAngleXzConveyorSetImage.setRotation(angle);
			}

			@Override
			public void beforeTextChanged(
					CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		mArmSplitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Rebuilds the numeric split mode from both switches and redraws the dependent
				// views.
				int splitMode = CommConstants.ConveyorArmSplit.transToModeFromBool(
					isChecked, mAnotherTimingSwitch.isChecked());
				updateViewStateArmSplit(splitMode);
			}
		});
		// Items are IntStringPair objects, and the listener below passes the integer part, which
		// is the conveyor number.
		mConveyroNoSpinner.setAdapter(
			CommConstants.ConveyorNo.createArrayAdapter(getActivity(), 0));
		mConveyroNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				IntStringPair item = (IntStringPair)adapterView.getItemAtPosition(i);
				int target = item.getInt();
				onSelectConveyorNo(target);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// Built with the last flag false at first; each successful parameter reply rebuilds the
		// adapter with that flag set when the reply's capture type is 3.
		mSpeedCaptureTypeSpinner.setAdapter(
				CommConstants.ConveyorSpeedCapture.createArrayAdapter(
						getActivity(),
						App.getCommManager().hasConveyorFixedCamera(),
						App.getCommManager().hasFieldbus(),
						false));
		mSpeedCaptureTypeSpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view, int position, long id) {
						IntStringPair item = (IntStringPair) parent.getItemAtPosition(position);
						int type = item.getInt();
						updateViewStateSpeedCapture(type);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mAngleXyView.setVisibility(View.GONE);
		mAngleXzView.setVisibility(View.GONE);

		mAngleXyExpansionButton.setTag(false);
		mAngleXyExpansionButton.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, R.drawable.more_close, 0);
		mAngleXzExpansionButton.setTag(false);
		mAngleXzExpansionButton.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, R.drawable.more_close, 0);

		// Starts from mode 0 for both until the first parameter reply supplies the real values.
		updateViewStateArmSplit(0);
		updateViewStateSpeedCapture(0);
		onUpdateStateConveyorVision(mSelectedVision);
		// Kept inactive until a "before" reading succeeds, or until a held before value is
		// reloaded, so readings are taken in order.
		AppHelper.setButtonVisual(mGetEncoderValueAfterButton, false);
		mAnotherTimingView.setVisibility(View.GONE);
	}

	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		return SHOW_EMPTYVIEW_ON_AUTO;
	}

	/**
	 * Puts the stored conveyor number back into the spinner and refreshes the arm split warning
	 * while the switch is on.
	 */
	@Override
	protected void updateToView() {
		super.updateToView();
		mConveyroNoSpinner.setSelection(
			((IntStringPairArrayAdapter) mConveyroNoSpinner.getAdapter()).getPosition(mTargetConveyor));

		if (mArmSplitSwitch.isChecked()) {
			int visibility = (getMsgUseArmSplit() != null) ? View.VISIBLE : View.INVISIBLE;
			mArmSplitMsgView.setVisibility(visibility);
		}
	}
	/**
	 * Reads the spinner back so mTargetConveyor matches what the user sees.
	 */
	@Override
	protected void updateFromView() {
		super.updateFromView();
		mTargetConveyor = ((IntStringPair) mConveyroNoSpinner.getSelectedItem()).getInt();
	}

	/**
	 * Every click first hides the keyboard and syncs mTargetConveyor from the spinner, so each
	 * command below is sent for the conveyor shown on screen.
	 */
	@Override
	public void onClick(View v) {
		App.hideSoftKeyboard(v);
		updateFromView();

		switch(v.getId()) {
		case R.id.apply_button:
			// コンベアパラメータ送信
			sendSetConveyorParameterCmd();
			break;

		case R.id.conveyor_angle_xy_expansion_button:
		case R.id.conveyor_angle_xz_expansion_button:
			View angleView;
			if (v.getId() == R.id.conveyor_angle_xy_expansion_button) {
				angleView = mAngleXyView;
			} else {
				angleView = mAngleXzView;
			}
			// The tag is the current open state: true closes the panel and sets the closed arrow,
			// false opens it. The toggled value is stored for the next click.
			boolean isOpen = (boolean) v.getTag();
			v.setTag(!isOpen);
			((Button)v).setCompoundDrawablesWithIntrinsicBounds(
					0, 0,
					(isOpen ? R.drawable.more_close : R.drawable.more_open),
					0);
			angleView.setVisibility(isOpen? View.GONE : View.VISIBLE);
			break;

		case R.id.encoder_loading_expansion_button:
			// エンコーダー負荷詳細表示切替
			isOpen = (boolean)v.getTag();
			v.setTag(!isOpen);
			((Button)v).setCompoundDrawablesWithIntrinsicBounds(
				0,0, (isOpen ? R.drawable.more_close : R.drawable.more_open), 0);
			mEncoderLoadDetailView.setVisibility(
					isOpen ? View.GONE : View.VISIBLE);
			mStartConveyorResolveCalButton.setVisibility(
					isOpen ? View.GONE : View.VISIBLE);
			break;

		case R.id.getting_conveyor_encoder_value_before_button:
			// Clears the old after reading, so a new before value is never paired with an after
			// value from an earlier run.
			mEncoderLoadAfterTextView.setText(INIT_ENCODER_VAL);

			sendGetConveyorEncoderValue(mTargetConveyor, ConveyorEncoderValue.MoveTiming.BEFORE);

			break;

		case R.id.getting_conveyor_encoder_value_after_button:
			sendGetConveyorEncoderValue(mTargetConveyor, ConveyorEncoderValue.MoveTiming.AFTER);

			break;
		// Parses both readings and the distance and computes the resolution. Any failure, whether
		// a placeholder text, equal readings, zero distance or an out-of-range result, ends in the
		// same failure message box.
		case R.id.getting_conveyor_encoder_resolution_cal_button:
			try {
				int beforeEncoderValue;
				try {
					beforeEncoderValue = Integer.valueOf(mEncoderLoadBeforeTextView.getText().toString());
				} catch (Exception ex) {
					throw new Exception("Not get before value");
				}
				int afterEncoderValue;
				try {
					afterEncoderValue = Integer.valueOf(mEncoderLoadAfterTextView.getText().toString());
				} catch (Exception ex) {
					throw new Exception("Not get after value");
				}
				float obMovDist =
					StringHelper.floatOf(mObjectMovementDistEdit);
				float resolution =
					startCalEncoderResolution(beforeEncoderValue, afterEncoderValue, obMovDist);

				// The shown value is what sendSetConveyorParameterCmd later reads back as
				// conveyorResolution, so a computed result is sent on the next Apply.
				mConveyorResolveTextView.setText(
						StringHelper.overallDigitsValueOf(resolution, 6));

				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.start_conveyor_resolution_cal,
						getString(R.string.msg_completed_cal_conveyor_resolution));

			} catch (Exception ex) {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.start_conveyor_resolution_cal,
						getString(R.string.msg_failed_to_cal_conveyor_resolution));
			}
			break;
		case R.id.reset_accuracy_conveyor_value_button:
			// コンベア現在値リセット要求 (完了 or 失敗 のメッセージを表示)
			sendConveyorResetCmd(mTargetConveyor);
			break;
		case R.id.get_accuracy_conveyor_value_button:
			// コンベア現在値取得要求 (完了 or 失敗 のメッセージを表示)
			sendGetConveyorEncoderValue(mTargetConveyor, ConveyorEncoderValue.MoveTiming.CONVEYOR_VALUE);
			break;
		}
	}

	/**
	 * Each time sending starts, the parameters of the current conveyor are requested; the form is
	 * filled when the reply reaches onCompleteWriteCmd.
	 */
	@Override
	protected void onStartSendCommands() {
		super.onStartSendCommands();
		// コンベアパラメータ取得
		sendGetConveyorParameterCmd(mTargetConveyor);

	}
	@Override
	protected void onStopSendCommands() {
		super.onStopSendCommands();
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	/**
	 * Handles completions for the four conveyor command types and returns false for any other
	 * command.
	 */
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean handled = true;

		if (cmd instanceof ExecConvGetParameterCmd) {
			if (cmd.isSucceeded()) {
				ExecConvGetParameterCmd castedCmd = (ExecConvGetParameterCmd)cmd;

				// Selects the reply's conveyor number in the spinner before the fields are filled.
				mConveyroNoSpinner.setSelection(
					((IntStringPairArrayAdapter) mConveyroNoSpinner.getAdapter()).getPosition(castedCmd.conveyorNo));
				mLowerSyncText.setText(CommConstants.ConveyorAxis.getLabelStringResourceId(castedCmd.lowerSync));
				mLowwerCVtype = castedCmd.lowerSync;
				mUpperSyncText.setText(CommConstants.ConveyorAxis.getLabelStringResourceId(castedCmd.upperSync));
				mUpperCVtype = castedCmd.upperSync;
				mConveyorSpeedResetNoText.setText(String.valueOf(castedCmd.resetNo));
				mConveyorInstallationAngleXyEdit.setText(String.valueOf(castedCmd.angleXY));
				mConveyorInstallationAngleXzEdit.setText(String.valueOf(castedCmd.angleXZ));
				mConveyorSpeedNormalEdit.setText((String.valueOf(castedCmd.speed)));
				mConveyorRangeOfMovementUpstreamEdit.setText(String.valueOf(castedCmd.upperSideRange));
				mConveyorRangeOfMovementDownstreamEdit.setText(String.valueOf(castedCmd.lowerSideRange));
				mConveyorMinWorkpiecePitchEdit.setText(String.valueOf(castedCmd.minWorkpiecePitchOrResetConveyorPitch));
				mConveyorResolveTextView.setText(
						StringHelper.overallDigitsValueOf(castedCmd.conveyorResolution, 6));
				// The adapter is rebuilt for each reply. When the capture type is 3 it is built
				// with the extra flag, that entry is selected, and the spinner is locked.
				mSpeedCaptureTypeSpinner.setAdapter(
						CommConstants.ConveyorSpeedCapture.createArrayAdapter(
								getActivity(),
								App.getCommManager().hasConveyorFixedCamera(),
								App.getCommManager().hasFieldbus(),
								(castedCmd.speedCapture == 3)));
				mSpeedCaptureTypeSpinner.setSelection(((IntStringPairArrayAdapter)mSpeedCaptureTypeSpinner.getAdapter()).getPosition(castedCmd.speedCapture));
				mSpeedCaptureTypeSpinner.setEnabled(!(castedCmd.speedCapture == 3));
				mPlcWordNoEdit.setText(String.valueOf(castedCmd.plcWordNo));
				mUpperUpstreamEdit.setText(String.valueOf(castedCmd.upperUpstreamRange));
				mUpperDownstreamEdit.setText(String.valueOf(castedCmd.upperDownstreamRange));

				// Restores the held encoder readings for this conveyor after the parameter fields
				// have been set.
				loadConvEncoderValues(mTargetConveyor);

				onUpdateStateConveyorVision(castedCmd.conveyorVision);

				// Arm split and speed capture views are updated last, because
				// updateViewStateArmSplit reads mLowwerCVtype, mUpperCVtype and mSelectedVision,
				// which are set above.
				updateViewStateArmSplit(castedCmd.splitArm);
				updateViewStateSpeedCapture(castedCmd.speedCapture);
			}
			else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.setting_conveyor,
						getString(R.string.msg_alert_failed_to_setting_acquisition));
			}
		} else if (cmd instanceof ExecConvSetParameterCmd) {
			int idMsg = (cmd.isSucceeded() ?
					R.string.msg_alert_completed_setting_execution :
					R.string.msg_alert_failed_to_setting_execution);

			AlertHelper.showMessageBox(
					getFragmentManager(), R.string.setting_conveyor, getString(idMsg));

		} else if (cmd instanceof ExeGetConvEncoderValueCmd) {
			if (cmd.isSucceeded()) {
				// The slot is picked from the reply's conveyor number, not mTargetConveyor, so a
				// reply that arrives after a switch still marks the conveyor it was asked for.
				ConveyorEncoderValue convEncoderValue =
						getEncoderValue(((ExeGetConvEncoderValueCmd)cmd).conveyorNo);
				convEncoderValue.changeFlg(
						((ExeGetConvEncoderValueCmd)cmd).getType(), true);

				ConveyorEncoderValue.MoveTiming type = ((ExeGetConvEncoderValueCmd)cmd).getType();
				switch (type) {
					case BEFORE:
					case AFTER: {
						TextView timingTextView;
						if (type == ConveyorEncoderValue.MoveTiming.BEFORE) {
							timingTextView = mEncoderLoadBeforeTextView;
						} else {
							timingTextView = mEncoderLoadAfterTextView;
						}

						int val = ((ExeGetConvEncoderValueCmd) cmd).encoderValue;
						// Both bounds are exclusive: 999998 is shown, while 999999 or -999999 only
						// give the out-of-range message and leave the text and the "after" button
						// unchanged.
						if (val < 999999 && val > -999999) {
							// 範囲内だった場合のみセットする
							timingTextView.setText(String.valueOf(val));

							// 移動前の場合は「移動後取得」ボタンを設定する
							if (type == ConveyorEncoderValue.MoveTiming.BEFORE) {
								AppHelper.setButtonVisual(mGetEncoderValueAfterButton, true);
							}
							AlertHelper.showMessageBox(
									getFragmentManager(),
									getActivity().getApplicationContext(),
									R.string.get_current_conveyor_encorder_value,
									type.getStringId());
						} else {
							// 範囲外はメッセージのみ
							AlertHelper.showMessageBox(
									getFragmentManager(),
									getActivity().getApplicationContext(),
									R.string.get_current_conveyor_encorder_value,
									R.string.msg_out_of_range_conveyor_value);
						}
						break;
					}
					// Current-value replies only update the value text; no range check applies
					// here.
					case CONVEYOR_VALUE: {
						mConveyorValueText.setText(String.valueOf(((ExeGetConvEncoderValueCmd)cmd).conveyorValue));
						AlertHelper.showMessageBox(
								getFragmentManager(),
								getActivity().getApplicationContext(),
								R.string.acquire_conveyor_current_value,
								type.getStringId());
					}
				}
			} else {
				// The failure message depends on the request kind: encoder readings and the
				// current-value request each have their own title and text.
				ConveyorEncoderValue.MoveTiming type = ((ExeGetConvEncoderValueCmd)cmd).getType();
				if (type != ConveyorEncoderValue.MoveTiming.CONVEYOR_VALUE) {
					AlertHelper.showMessageBox(
							getFragmentManager(),
							getActivity().getApplicationContext(),
							R.string.get_current_conveyor_encorder_value,
							R.string.msg_failed_to_get_current_conveyor_encorder_value);
				} else {
					AlertHelper.showMessageBox(
							getFragmentManager(),
							getActivity().getApplicationContext(),
							R.string.acquire_conveyor_current_value,
							R.string.msg_failed_to_get_conveyor_value);
				}
			}
		} else if (cmd instanceof ExecConvValueNewResetCmd) {
			if (cmd.isSucceeded()) {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						getActivity().getApplicationContext(),
						R.string.conveyer_value_reset,
						R.string.msg_completed_reset_conveyor_value);
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						getActivity().getApplicationContext(),
						R.string.conveyer_value_reset,
						R.string.msg_failed_to_reset_conveyor_value);
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Each send method returns the result of pushWriteRequest; none of the callers on this screen
	 * use it.
	 */
	private boolean sendGetConveyorParameterCmd(int convNo) {
		ExecConvGetParameterCmd cmd = new ExecConvGetParameterCmd();
		cmd.conveyorNo = convNo;
		return App.getCommManager().pushWriteRequest(cmd);
	}
	/**
	 * Copies the form into the command. Integer fields go through StringHelper.intOf and decimal
	 * fields through floatOf.
	 */
	private boolean sendSetConveyorParameterCmd() {
		ExecConvSetParameterCmd cmd = new ExecConvSetParameterCmd();

		// 編集データを転送用DTOへ反映
		cmd.conveyorNo = mTargetConveyor;
		cmd.angleXY = StringHelper.floatOf(mConveyorInstallationAngleXyEdit);
		cmd.angleXZ = StringHelper.floatOf(mConveyorInstallationAngleXzEdit);
		cmd.speed = StringHelper.floatOf(mConveyorSpeedNormalEdit);
		cmd.upperSideRange = StringHelper.intOf(mConveyorRangeOfMovementUpstreamEdit);
		cmd.lowerSideRange = StringHelper.intOf(mConveyorRangeOfMovementDownstreamEdit);
		cmd.minWorkpiecePitchOrResetConveyorPitch =
			StringHelper.intOf(mConveyorMinWorkpiecePitchEdit);
		cmd.splitArm = CommConstants.ConveyorArmSplit.transToModeFromBool(
			mArmSplitSwitch.isChecked(), mAnotherTimingSwitch.isChecked());
		cmd.upperUpstreamRange = StringHelper.intOf(mUpperUpstreamEdit);
		cmd.upperDownstreamRange = StringHelper.intOf(mUpperDownstreamEdit);
		cmd.speedCaptureType =
			((IntStringPair)mSpeedCaptureTypeSpinner.getSelectedItem()).getInt();
		// The PLC word number is sent only for capture type 2; for every other type 0 is sent,
		// whatever the hidden field holds.
		cmd.plcWordNo = ((cmd.speedCaptureType == 2) ?
				StringHelper.intOf(mPlcWordNoEdit) : 0);
		cmd.conveyorResolution =
			StringHelper.floatOf(mConveyorResolveTextView.getText().toString());

		// 送信キューに登録
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * The timing, whether before, after or current value, travels with the command and comes back
	 * through getType in onCompleteWriteCmd, where it picks the view to update.
	 */
	private boolean sendGetConveyorEncoderValue(int convNo, ConveyorEncoderValue.MoveTiming timing) {
		ExeGetConvEncoderValueCmd cmd = new ExeGetConvEncoderValueCmd();
		cmd.conveyorNo = convNo;
		cmd.setType(timing);

		// 送信キューに登録
		return App.getCommManager().pushWriteRequest(cmd);
	}

	private boolean sendConveyorResetCmd(int convNo) {
		ExecConvValueNewResetCmd cmd = new ExecConvValueNewResetCmd();
		cmd.conveyorNo = convNo;

		// 送信キューに登録
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * Runs only for a real change: the on-screen readings are stored under the old conveyor, then
	 * the new one's parameters are requested, and its readings are loaded when that reply arrives.
	 */
	private void onSelectConveyorNo(int convNo) {
		// ほかのコンベヤ番号を選択した場合は個別退避保持しておく
		if (convNo != mTargetConveyor) {
			saveConvEncoderValues(mTargetConveyor);
			mTargetConveyor = convNo;
			sendGetConveyorParameterCmd(mTargetConveyor);
			// Resets the current-value text, since the value shown belonged to the previous
			// conveyor.
			mConveyorValueText.setText("---.---");
		}
	}

	/**
	 * Applies the vision kind only when it differs from mSelectedVision; values other than 0, 1
	 * and 2 are stored but change no view. Kind 1 relabels the pitch field as a reset pitch, and
	 * kind 2 disables it.
	 */
	private void onUpdateStateConveyorVision(int convKind) {
			if (convKind != mSelectedVision) {
				mSelectedVision = convKind;
				if (convKind == 0) {
					mConveyorMinWorkpiecePitchText.setText(R.string.conveyor_min_workpiece_pitch);
					mConveyorMinWorkpiecePitchText.setEnabled(true);
					mConveyorMinWorkpiecePitchEdit.setEnabled(true);
					mConveyorMinWorkpiecePitchUnitText.setEnabled(true);
					mConveyorVisionText.setText(R.string.vision_off);
				} else if (convKind == 1) {
					mConveyorMinWorkpiecePitchText.setText(R.string.conveyor_reset_conveyor_pitch);
					mConveyorMinWorkpiecePitchText.setEnabled(true);
					mConveyorMinWorkpiecePitchEdit.setEnabled(true);
					mConveyorMinWorkpiecePitchUnitText.setEnabled(true);
					mConveyorVisionText.setText(R.string.vision_fixed);
				} else if (convKind == 2) {
					// Hand-Eye ではピッチ入力を無効にする
					mConveyorMinWorkpiecePitchText.setText(R.string.conveyor_min_workpiece_pitch);
					mConveyorMinWorkpiecePitchText.setEnabled(false);
					mConveyorMinWorkpiecePitchEdit.setEnabled(false);
					mConveyorMinWorkpiecePitchUnitText.setEnabled(false);
					mConveyorVisionText.setText(R.string.vision_hand);
				}
			}
	}

	/**
	 * Sets the switches and captions from a numeric split mode. setChecked can fire the switch
	 * listener, which calls this method again with a mode rebuilt from the switches. The outer
	 * call finishes afterwards, so its values are the ones that remain.
	 */
	private void updateViewStateArmSplit(int splitMode) {
		boolean isArmSplit = CommConstants.ConveyorArmSplit.isSplitMode(splitMode);
		mArmSplitSwitch.setChecked(isArmSplit);

		mLowerStartConditionCaption.setText(isArmSplit ?
				R.string.start_condition_lower : R.string.conveyor_range_of_movement);
		mUpperStartConditionView.setVisibility(isArmSplit ? View.VISIBLE : View.INVISIBLE);

		// The warning is shown only while arm split is on and getMsgUseArmSplit returns text;
		// otherwise it is hidden but keeps its space, because INVISIBLE is used.
		if (isArmSplit) {
			String msg = getMsgUseArmSplit();
			if (msg != null) {
				mArmSplitMsgView.setText(msg);
				mArmSplitMsgView.setVisibility(View.VISIBLE);

			} else {
				mArmSplitMsgView.setVisibility(View.INVISIBLE);
			}
		} else {
			mArmSplitMsgView.setVisibility(View.INVISIBLE);
		}
		boolean isAnotherTiming =
			CommConstants.ConveyorArmSplit.isAnotherTimingMode(splitMode);
		mAnotherTimingSwitch.setChecked(isAnotherTiming);
		mAnotherTimingSwitch.setEnabled(isArmSplit);

		// Forces the "another timing" switch off whenever split is off, whatever
		// isAnotherTimingMode returned.
		if (!isArmSplit) {
			mAnotherTimingSwitch.setChecked(isArmSplit);
		}
	}

	/**
	 * Types 0 and 1 show the speed input, with type 1 using the initial-speed caption. Type 2
	 * shows the PLC word number, and type 3 shows encoder loading and the accuracy section. Each
	 * of these cases collapses the encoder detail and resets its button tag; any other value
	 * changes nothing.
	 */
	private void updateViewStateSpeedCapture(int speedCaptureKind) {
		switch(speedCaptureKind) {
		case 0: {
			mConveyorSpeedView.setVisibility(View.VISIBLE);
			mPlcWordNoView.setVisibility(View.GONE);
			mEncoderLoadView.setVisibility(View.GONE);
			mEncoderLoadDetailView.setVisibility(View.GONE);
			mStartConveyorResolveCalButton.setVisibility(View.GONE);
			mConveyorResolutionAccuracyView.setVisibility(View.GONE);
			mSpeedCaptureCaption.setText(R.string.conveyor_speed);
			mEncoderLoadDetailExpantionButton.setTag(false);
			mEncoderLoadDetailExpantionButton.setCompoundDrawablesWithIntrinsicBounds(
					0,0, R.drawable.more_close, 0);
			break;
		}
		case 1: {
			mConveyorSpeedView.setVisibility(View.VISIBLE);
			mPlcWordNoView.setVisibility(View.GONE);
			mEncoderLoadView.setVisibility(View.GONE);
			mEncoderLoadDetailView.setVisibility(View.GONE);
			mStartConveyorResolveCalButton.setVisibility(View.GONE);
			mConveyorResolutionAccuracyView.setVisibility(View.GONE);
			mSpeedCaptureCaption.setText(R.string.conveyor_intial_speed);
			mEncoderLoadDetailExpantionButton.setTag(false);
			mEncoderLoadDetailExpantionButton.setCompoundDrawablesWithIntrinsicBounds(
					0,0, R.drawable.more_close, 0);
			break;
		}
		case 2: {
			mConveyorSpeedView.setVisibility(View.GONE);
			mPlcWordNoView.setVisibility(View.VISIBLE);
			mEncoderLoadView.setVisibility(View.GONE);
			mEncoderLoadDetailView.setVisibility(View.GONE);
			mStartConveyorResolveCalButton.setVisibility(View.GONE);
			mConveyorResolutionAccuracyView.setVisibility(View.GONE);
			mSpeedCaptureCaption.setText(R.string.conveyor_speed);
			mEncoderLoadDetailExpantionButton.setTag(false);
			mEncoderLoadDetailExpantionButton.setCompoundDrawablesWithIntrinsicBounds(
					0,0, R.drawable.more_close, 0);
			break;
		}
		case 3: {
			mConveyorSpeedView.setVisibility(View.GONE);
			mPlcWordNoView.setVisibility(View.GONE);
			mEncoderLoadView.setVisibility(View.VISIBLE);
			mEncoderLoadDetailView.setVisibility(View.GONE);
			mStartConveyorResolveCalButton.setVisibility(View.GONE);
			mConveyorResolutionAccuracyView.setVisibility(View.VISIBLE);
			mSpeedCaptureCaption.setText(R.string.conveyor_speed);
			mEncoderLoadDetailExpantionButton.setTag(false);
			mEncoderLoadDetailExpantionButton.setCompoundDrawablesWithIntrinsicBounds(
					0,0, R.drawable.more_close, 0);
			break;
		}
		}
	}

	/**
	 * Clamps the edit's integer value into its own min and max. With max 100, a value of 150
	 * becomes 100, and values inside the range are left as typed.
	 */
	private void roundExValueEditText(ExValueEditText editText) {
		int editTextValue = StringHelper.intOf(editText);
		int maxValue = StringHelper.intOf(editText.getMaxValue());
		int minValue = StringHelper.intOf((String) editText.getMinValue());
		if (editTextValue > maxValue) {
			editText.setText(String.valueOf(maxValue));
		} else if (editTextValue < minValue) {
			editText.setText(String.valueOf(minValue));
		}
	}

	/**
	 * Returns null when arm split can be used. Hand-eye vision (kind 2) takes priority over the
	 * sync check. Otherwise a warning is returned unless both sync axes are nonzero; for example
	 * lower 1 and upper 0 gives the "no both conveyor" text.
	 */
	private String getMsgUseArmSplit() {
		boolean isBothConveyor = (mLowwerCVtype != 0 && mUpperCVtype != 0);
		boolean isHandEye = (mSelectedVision == 2);
		return (isHandEye ?
				getString(R.string.msg_alert_armsplit_use_handeye) :
				(isBothConveyor ?
					null :
					getString(R.string.msg_alert_no_both_conveyor)));
	}

	// エンコーダ解像度計算
	private float startCalEncoderResolution(
			int encValBefore, int encValAfter, float objMovDist) throws Exception {
		// Resolution is distance divided by the absolute count difference, rounded half-up to 6
		// decimals, and it must lie between 0.01 and 10. Before 1000, after 6000 and distance 250
		// give 250 / 5000 = 0.05, which is accepted. A distance of 10 gives 0.002, and any
		// negative distance gives a negative result; both are rejected.
		BigDecimal resolution;

		if (encValAfter == encValBefore) {
			throw new Exception("Match before and after value");
		}
		if (Float.compare(objMovDist, 0.0f) == 0) {
			throw new Exception("Distance zero.");
		}

		BigDecimal encoderValDiff = new BigDecimal(Math.abs(encValAfter - encValBefore));
		resolution =
			new BigDecimal(objMovDist).divide(encoderValDiff, 6, BigDecimal.ROUND_HALF_UP);

		float result = resolution.floatValue();

		if (Float.compare(result, 0.01f) == -1) {
			throw new Exception("Resolution out of range [" + String.valueOf(result)
					+ "<"+ String.valueOf(0.01f) + "]");
		} else if(Float.compare(result,
				10.0f) == 1) {
			throw new Exception("Resolution out of range [" + String.valueOf(result)
					+ ">="+ String.valueOf(10.0f) + "]");
		}

		return result;
	}
	/**
	 * Stores the current before and after texts and the distance in the given conveyor's slot;
	 * setValues receives whatever StringHelper returns for placeholder text.
	 */
	private void saveConvEncoderValues(int convNo) {
		// エンコーダ負荷値退避保持
		ConveyorEncoderValue tempEncoVal = getEncoderValue(convNo);
		int valBefore = StringHelper.intOf(mEncoderLoadBeforeTextView.getText().toString());
		int valAfter = StringHelper.intOf(mEncoderLoadAfterTextView.getText().toString());
		float valDist = StringHelper.floatOf(mObjectMovementDistEdit);
		tempEncoVal.setValues(valBefore, valAfter, valDist);
	}
	/**
	 * Fills the three encoder fields from the slot. The "after" button becomes active only when
	 * the loaded before text is not INIT_ENCODER_VAL; it is never turned off here.
	 */
	private void loadConvEncoderValues(int convNo) {
		// コンベア毎の保持しておいた値の展開
		ConveyorEncoderValue tempEncoVal = getEncoderValue(convNo);
		mEncoderLoadBeforeTextView.setText(tempEncoVal.getBeforeEncoderValueStr());
		mEncoderLoadAfterTextView.setText(tempEncoVal.getAfterEncoderValueStr());
		mObjectMovementDistEdit.setText(tempEncoVal.getDistanceOfMoveObjectStr());
		if (!mEncoderLoadBeforeTextView.getText().toString().equals(INIT_ENCODER_VAL)) {
			AppHelper.setButtonVisual(mGetEncoderValueAfterButton, true);
		}
	}
	/**
	 * Conveyor 1 maps to the first slot and any other number to the second.
	 */
	private ConveyorEncoderValue getEncoderValue(int convNo) {
		return ((convNo == 1) ?
				mEncoderValuesConveyor1 : mEncoderValuesConveyor2);
	}
}
