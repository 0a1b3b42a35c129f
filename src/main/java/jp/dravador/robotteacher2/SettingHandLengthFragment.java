/*
 * Reads and writes one robot arm's hand-length tool point. When command sending starts, or when
 * the arm spinner picks a different arm, a get command is queued. Its reply fills the Lx, Lx2,
 * Lx2a and H1 views and shows or hides the Lx2a views by the link-2 split flag. The apply button
 * checks Lx2 and H1, copies the edited values into the shared mToolPoint and asks for
 * confirmation. Once confirmed, the set command is queued only when the panel status is zero. Lx2
 * is shown as an editable field, a 400/500 spinner or read-only text, chosen by robot model and
 * controller type.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetToolPointCmd;
import jp.dravador.robotteacher2.communication.ExecSetToolPointCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ToolConvertPoint;

public class SettingHandLengthFragment extends Setting2FragmentBase implements View.OnClickListener
{
	/**
	 * Built and registered once, in the static initializer; its MULTISTACK_CLASSNAME is what both
	 * class-name getters below return.
	 */
	public static final FragmentUtilBase<SettingHandLengthFragment> UTIL;
	static {
		UTIL = new FragmentUtilBase<>(SettingHandLengthFragment.class);
		UTIL.register();
	}

	public SettingHandLengthFragment() {}
	@SuppressLint("ValidFragment")
	public SettingHandLengthFragment(Bundle args) {
		super(args);
	}

	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}
	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	//----------------------------------------------------------------
	// ARG_TARGET_ARM
	private static final String ARG_TARGET_ARM = "TargetArm";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The arm is restored only when the chosen bundle has the key; otherwise mTargetArm keeps
		// its default of 1.
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if( bundle != null ) {
			if( bundle.containsKey(ARG_TARGET_ARM) ) {
				mTargetArm = bundle.getInt(ARG_TARGET_ARM);
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle out)
	{
		super.onSaveInstanceState(out);
		// Saved so that onCreate can restore the same arm after the fragment is recreated.
		out.putInt(ARG_TARGET_ARM, mTargetArm);
	}

	//----------------------------------------------------------------
	private FrameLayout mLengthGuidanceLayout = null;
	private ImageView   mLx2aImageView = null;
	private Spinner     mTargetArmSpinner = null;
	private TextView    mLxValueText = null;
	private Lx2CombinationView mLx2CombinationView = null;
	private View        mLx2aEditViews = null;
	private TextView    mLx2aValueText = null;
	private ExValueEditText mH1ValueEdit = null;
	private Button      mApplyButton = null;

	/**
	 * Last tool point read from the robot. Apply overwrites only jt2_lx2, link2_length and jt3_h1,
	 * so every other field, such as jt1_lx and link2_split, is sent back exactly as it was read.
	 */
	private ToolConvertPoint mToolPoint = new ToolConvertPoint();
	/**
	 * Robot number put into every get and set command; 1 until it is restored or changed by the
	 * spinner.
	 */
	private int         mTargetArm = 1;

	@Override
	protected int getFragmentLayoutId()
	{
		return R.layout.fragment_setting_hand_length;
	}
	@Override
	protected void initView(View fragmentView)
	{
		mLengthGuidanceLayout = (FrameLayout)fragmentView.findViewById(R.id.length_guidance_layout);
		mLx2aImageView = (ImageView)fragmentView.findViewById(R.id.length_lx2a_image);
		mTargetArmSpinner = (Spinner)fragmentView.findViewById(R.id.target_arm_spinner);
		mLxValueText = (TextView)fragmentView.findViewById(R.id.lx_value_text);
		mLx2CombinationView = new Lx2CombinationView(
				fragmentView, R.id.lx2_value_edit, R.id.lx2_value_spinner, R.id.lx2_value_text);
		mLx2aEditViews = fragmentView.findViewById(R.id.lx2a_layout_view);
		mLx2aValueText = (TextView)fragmentView.findViewById(R.id.lx2a_value_text);
		mH1ValueEdit = (ExValueEditText)fragmentView.findViewById(R.id.h1_value_text);
		mApplyButton = (Button)fragmentView.findViewById(R.id.apply_button);

		mApplyButton.setOnClickListener(this);

		// Each adapter item is an IntStringPair whose int is the arm number, which the listener
		// and updateFromView read back.
		mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		mTargetArmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, int position, long id)
			{
				IntStringPair item = (IntStringPair)parent.getItemAtPosition(position);
				int newTargetArm = item.getInt();
				// Only a real change queues a read, so selecting the arm that is already current,
				// as updateToView does, sends nothing.
				if( mTargetArm != newTargetArm ) {
					mTargetArm = newTargetArm;
					sendGetToolPointCmd(mTargetArm);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		//----------------------------------------------------------------
		if( App.isRobotModelTypeOfDuaro1() ) {
			if( App.isControllerTypeOfTypeD() ) {
				mLx2CombinationView.setViewType(Lx2ViewType.EDIT_TEXT);
			}
			else {
				mLx2CombinationView.setViewType(Lx2ViewType.SPINNER);
			}
		}
		else {
			mLx2CombinationView.setViewType(Lx2ViewType.TEXT_VIEW);
		}
	}
	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		return SHOW_EMPTYVIEW_ON_AUTO;
	}

	//----------------------------------------------------------------
	@Override
	protected void updateToView()
	{
		super.updateToView();

		// The adapter is searched by arm number, not by list position.
		mTargetArmSpinner.setSelection(
				((IntStringPairArrayAdapter)(mTargetArmSpinner.getAdapter()))
				.getPosition(mTargetArm));
	}
	@Override
	protected void updateFromView()
	{
		super.updateFromView();

		// Relies on the spinner always having a selected item; a null selection would throw here.
		mTargetArm = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
	}

	//----------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		App.hideSoftKeyboard(getActivity().getApplication(), v);
		// Pulls the spinner's arm into mTargetArm before the apply branch uses it.
		updateFromView();
	    switch(v.getId()) {
	    case R.id.apply_button:
			// In text-view mode Lx2 always passes, and in spinner mode the Error entry fails, so
			// only the edit-field mode and H1 apply their own range checks.
			if( mLx2CombinationView.isRange() && mH1ValueEdit.isRange() ) {
				mToolPoint.jt2_lx2 = mLx2CombinationView.getValue();
				mToolPoint.link2_length = StringHelper.floatOf(mLx2aValueText.getText().toString());
				mToolPoint.jt3_h1 = StringHelper.floatOf(mH1ValueEdit.getText().toString());

				// Nothing is sent yet; the set command is queued only after the user confirms.
				setToolPointWithAlert(mTargetArm, mToolPoint);
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.hand_length_setting,
						getString(R.string.msg_alert_setting_value_error));
			}
			break;
	    }
	}
	//----------------------------------------------------------------
	@Override
	protected void onStartSendCommands()
	{
		super.onStartSendCommands();

		// Re-reads the current arm's values each time sending starts, so the views show the
		// robot's values and not stale edits.
		sendGetToolPointCmd(mTargetArm);
	}
	@Override
	protected void onStopSendCommands()
	{
		super.onStopSendCommands();
	}
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating)
	{
	}
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd)
	{
		// True means this screen handled the command, either the get or the set reply; any other
		// command type returns false.
		boolean result = true;
		if( cmd instanceof ExecGetToolPointCmd ) {
			if( cmd.isSucceeded() ) {
				ExecGetToolPointCmd execCmd = (ExecGetToolPointCmd)cmd;
				// Copied into the shared point, so a later apply keeps the fields this screen does
				// not edit.
				mToolPoint.copyFrom(execCmd.toolPoint);
				mLxValueText.setText(String.valueOf(mToolPoint.jt1_lx));
				mLx2CombinationView.setValue(mToolPoint.jt2_lx2);
				mLx2aValueText.setText(String.valueOf(mToolPoint.link2_length));
				mH1ValueEdit.setText(String.valueOf(mToolPoint.jt3_h1));
				if( !CommConstants.OnOff.toBoolean(mToolPoint.link2_split) ) {	// link 2 not split: hide the Lx2a views
					mLx2aEditViews.setVisibility(View.GONE);
					mLx2aImageView.setVisibility(View.GONE);
				}
				else {
					mLx2aEditViews.setVisibility(View.VISIBLE);
					mLx2aImageView.setVisibility(View.VISIBLE);
				}
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.setting_hand_length,
						getString(R.string.msg_alert_failed_to_get_hand_length_setting));
			}
		}
		else if( cmd instanceof ExecSetToolPointCmd ) {
			if( cmd.isSucceeded() ) {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.setting_hand_length,
						getString(R.string.msg_alert_completed_set_hand_length_setting));
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.setting_hand_length,
						getString(R.string.msg_alert_failed_to_set_hand_length_setting));
			}
		}
		else {
			result = false;
		}
		return result;
	}

	//----------------------------------------------------------------
	private enum Lx2ViewType
	{
		EDIT_TEXT,
		SPINNER,
		TEXT_VIEW,
	}

	//----------------------------------------------------------------
	private class Lx2CombinationView
	{
		/**
		 * Key for the Error entry that the spinner shows when the robot's Lx2 is neither 400 nor
		 * 500.
		 */
		private static final int SELECT_INVALID = 0;
		private static final int SELECT_400 = 400;
		private static final int SELECT_500 = 500;

		private Lx2ViewType viewType = Lx2ViewType.EDIT_TEXT;
		private ExValueEditText   editText;
		private Spinner     spinner;
		private TextView    textView;

		public Lx2CombinationView() {}
		public Lx2CombinationView(
				View fragmentView,
				int editTextId,
				int spinnerId,
				int textViewId)
		{
			editText = (ExValueEditText)fragmentView.findViewById(editTextId);
			spinner = (Spinner)fragmentView.findViewById(spinnerId);
			textView = (TextView)fragmentView.findViewById(textViewId);
		}
		public void setViewType(Lx2ViewType type) {
			viewType = type;
			editText.setVisibility(type == Lx2ViewType.EDIT_TEXT ? View.VISIBLE : View.GONE);
			spinner.setVisibility(type == Lx2ViewType.SPINNER ? View.VISIBLE : View.GONE);
			textView.setVisibility(type == Lx2ViewType.TEXT_VIEW ? View.VISIBLE : View.GONE);
		}
		public boolean isRange() {
			boolean result;
			switch( viewType ) {
			case EDIT_TEXT:
				result = editText.isRange();
				break;
			case SPINNER:
				Object selected = spinner.getSelectedItem();
				// A missing selection or the Error entry counts as out of range.
				result = (selected != null) && (((IntStringPair)selected).getInt() != SELECT_INVALID);
				break;
			default:
				// Read-only text cannot be edited, so it is always accepted.
				result = true;
				break;
			}
			return result;
		}
		public float getValue() {
			float result = 0;
			switch( viewType ) {
			case EDIT_TEXT:
				result = StringHelper.floatOf(editText.getText().toString());
				break;
			case SPINNER:
				// The spinner key is the value itself, for example 500 becomes 500.0f.
				result = ((IntStringPair)spinner.getSelectedItem()).getInt();
				break;
			case TEXT_VIEW:
				result = StringHelper.floatOf(textView.getText().toString());
				break;
			}
			return result;
		}
		public void setValue(float val) {
			switch( viewType ) {
			case EDIT_TEXT:
				editText.setText(String.valueOf(val));
				break;
			case SPINNER:
				// The adapter is rebuilt on every read, so the Error entry appears only while the
				// robot's value is not 400 or 500.
				spinner.setAdapter(createSpinnerAdapter(val));
				spinner.setSelection(((IntStringPairArrayAdapter)spinner.getAdapter())
						.getPosition(getAdapterKey(val)));
				break;
			case TEXT_VIEW:
				textView.setText(String.valueOf(val));
				break;
			}
		}
		private SpinnerAdapter createSpinnerAdapter(float val) {
			Context context = textView.getContext();
			IntStringPairArrayAdapter adapter =
					new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// For example, val 450.0 gives the list "Error (450.000)", "400", "500" with Error
			// selected, so apply fails until the user picks 400 or 500.
			if( Float.compare(val, SELECT_400) != 0 &&
					Float.compare(val, SELECT_500) != 0 ) {
				adapter.add(new IntStringPair(SELECT_INVALID,
						String.format("Error (%.3f)", val)));
			}
			adapter.add(new IntStringPair(SELECT_400, String.valueOf(SELECT_400)));
			adapter.add(new IntStringPair(SELECT_500, String.valueOf(SELECT_500)));
			return adapter;
		}
		private int getAdapterKey(float val) {
			// Uses an exact float match: 400.0f maps to 400, but 400.5f maps to SELECT_INVALID.
			return (Float.compare(val, SELECT_400) == 0)
					? SELECT_400
					: (Float.compare(val, SELECT_500) == 0)
					  ? SELECT_500
					  : SELECT_INVALID;
		}
	}

	//----------------------------------------------------------------
	private void setToolPointWithAlert(final int robot, final ToolConvertPoint point)
	{
		String msg;
		String msg1 = getString(R.string.msg_alert_h1_change_link_hand_length_warning);
		String msg2 = getString(R.string.msg_alert_confirm_set_hand_length_setting);
		// The warning about H1 changing the link hand length comes first, then the confirmation
		// question.
		msg = msg1 + "\n" + msg2;
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.setting_hand_length,
				msg,
				true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				// The panel status is checked when the user confirms, not when apply is pressed;
				// any nonzero status blocks the send and shows a non-operational message instead.
				if( App.getRobotPanelStatus() != 0 ) {
					AlertHelper.showMessageBox(sThis().getFragmentManager(),
							R.string.setting_hand_length,
							sThis().getString(R.string.msg_alert_status_nonoperational));
				}
				else {
					((SettingHandLengthFragment)sThis()).sendSetToolPointCmd(robot, point);
				}
				return true;
			}
		});
	}
	private boolean sendGetToolPointCmd(int robot) {
		ExecGetToolPointCmd cmd = new ExecGetToolPointCmd();
		cmd.nRobotNo = robot;
		return App.getCommManager().pushWriteRequest(cmd);
	}
	private boolean sendSetToolPointCmd(int robot, ToolConvertPoint point) {
		ExecSetToolPointCmd cmd = new ExecSetToolPointCmd();
		cmd.nRobotNo = robot;
		// The point is copied into the command's own tool point, so the command carries the values
		// as they were at confirmation.
		cmd.toolPoint.copyFrom(point);
		return App.getCommManager().pushWriteRequest(cmd);
	}
}
