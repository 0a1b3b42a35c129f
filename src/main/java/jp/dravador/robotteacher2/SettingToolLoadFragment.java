/*
 * Shows and edits a tool's load settings for one arm chosen in a spinner: mass, three
 * centre-of-gravity values and three inertia values. It reads and writes them through tool-point
 * commands. The chosen arm lives in mTargetArm, which survives recreation through the saved-state
 * bundle and decides which arm each get command asks about. A get is queued when sending starts,
 * and again whenever the spinner moves to a different arm; its result is loaded into mToolPoint
 * and shown in the seven fields. On apply the fields are range-checked, written back into
 * mToolPoint and, after confirmation, sent as a set command. The mass range depends on the robot
 * model detail type.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.ExecGetToolPointCmd;
import jp.dravador.robotteacher2.communication.ExecSetToolPointCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ToolConvertPoint;

public class SettingToolLoadFragment extends Setting2FragmentBase implements View.OnClickListener{
	public static final FragmentUtilBase<SettingToolLoadFragment> UTIL = new FragmentUtilBase<>(SettingToolLoadFragment.class);

	static{
		UTIL.register();
	}

	public static String getMultiStackClassName(){
		return UTIL.MULTISTACK_CLASSNAME;
	}
	@Override
	public String onGetFragmentClassName(){return UTIL.MULTISTACK_CLASSNAME;}

	/**
	 * Bundle key under which mTargetArm is saved and restored.
	 */
	private static final String ARG_TARGET_ARM = "TargetArm";
	/**
	 * Mass limits per model family, chosen by the two range helpers at the bottom; every minimum
	 * is 0.0.
	 */
	private static final float VALUE_MAX_DUARO1_3KG = 3.0f;
	private static final float VALUE_MIN_DUARO1_3KG = 0.0f;

	private static final float VALUE_MAX_DUARO1 = 2.0f;
	private static final float VALUE_MIN_DUARO1 = 0.0f;
	private static final float VALUE_MAX_DUARO2 = 3.0f;
	private static final float VALUE_MIN_DUARO2 = 0.0f;

	private Spinner mTargetArmSpinner = null;
	private ExValueEditText mToolLoadMassEdit = null;
	private ExValueEditText mToolLoadGravityXEdit = null;
	private ExValueEditText mToolLoadGravityYEdit = null;
	private ExValueEditText mToolLoadGravityZEdit = null;
	private ExValueEditText mToolLoadInertiaXEdit = null;
	private ExValueEditText mToolLoadInertiaYEdit = null;
	private ExValueEditText mToolLoadInertiaZEdit = null;
	private Button mApplyButton = null;

	/**
	 * Arm number the screen works on; it starts at 1 until restored from a bundle or changed by
	 * the spinner.
	 */
	private int mTargetArm = 1;
	/**
	 * Shared by the get result and the apply path. A get loads the robot's values in, apply
	 * overwrites the seven load fields, and the set command takes the whole object, so any other
	 * fields keep what the last get loaded.
	 */
	private ToolConvertPoint mToolPoint = new ToolConvertPoint();

	public SettingToolLoadFragment(){
		super();
	}
	@SuppressLint("ValidFragment")
	public SettingToolLoadFragment(Bundle fragmentInitArgs){
		super(fragmentInitArgs);
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// The arm is taken from whichever bundle App.chooseFragmentBundle returns; if that is null
		// or lacks the key, mTargetArm keeps its default.
		Bundle states = App.chooseFragmentBundle(this, savedInstanceState);
		if(states != null){
			if(states.containsKey(ARG_TARGET_ARM)){
				mTargetArm = states.getInt(ARG_TARGET_ARM);
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);

		// Saving the arm lets onCreate restore it, so the spinner and the next get command target
		// the same arm after recreation.
		outState.putInt(ARG_TARGET_ARM, mTargetArm);
	}
	@Override
	protected int getFragmentLayoutId(){return R.layout.fragment_setting_tool_load;}

	@Override
	protected void initView(View rootView){
		/*
		 * 要素の取得
		 */
		mTargetArmSpinner = (Spinner) rootView.findViewById(R.id.target_arm_spinner);
		mToolLoadMassEdit = (ExValueEditText) rootView.findViewById(R.id.tool_load_mass_edit);
		mToolLoadGravityXEdit = (ExValueEditText) rootView.findViewById(R.id.tool_load_gravity_x_edit);
		mToolLoadGravityYEdit = (ExValueEditText) rootView.findViewById(R.id.tool_load_gravity_y_edit);
		mToolLoadGravityZEdit = (ExValueEditText) rootView.findViewById(R.id.tool_load_gravity_z_edit);
		mToolLoadInertiaXEdit = (ExValueEditText) rootView.findViewById(R.id.tool_load_inertia_x_edit);
		mToolLoadInertiaYEdit = (ExValueEditText) rootView.findViewById(R.id.tool_load_inertia_y_edit);
		mToolLoadInertiaZEdit = (ExValueEditText) rootView.findViewById(R.id.tool_load_inertia_z_edit);
		mApplyButton = (Button) rootView.findViewById(R.id.apply_button);
		mApplyButton.setOnClickListener(this);

		// The adapter's items are IntStringPair, which the listener and updateFromView cast back
		// to read the arm number.
		mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		mTargetArmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
				IntStringPair data = (IntStringPair) parent.getItemAtPosition(position);
				int targetArm = data.getInt();
				// A fetch happens only when the chosen arm differs from mTargetArm, so reselecting
				// the current arm, as when updateToView restores the selection, queues no
				// duplicate get. Example: mTargetArm is 1 and the user picks arm 2, so mTargetArm
				// becomes 2 and one get for arm 2 is sent.
				if(mTargetArm != targetArm)
				{
					mTargetArm = targetArm;
					sendGetToolConvertPointSettingCmd(targetArm);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});

		// Only the mass field gets a range here, derived from the model detail type. Example: type
		// 4 gives max 3.0 and min 0.0, each turned into a string by stringDecimalFloatOf with 3 as
		// its second argument before setRange.
		float maxValue = getToolLoadMassRangeMax(App.getCommManager().getRobotModelDetailType());
		float minValue = getToolLoadMassRangeMin(App.getCommManager().getRobotModelDetailType());

		mToolLoadMassEdit.setRange(StringHelper.stringDecimalFloatOf(maxValue, 3),
				StringHelper.stringDecimalFloatOf(minValue, 3));
	}

	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy(){
		return SHOW_EMPTYVIEW_ON_AUTO;
	}

	@Override
	protected void updateToView(){
		super.updateToView();

		// Syncs the spinner to mTargetArm after the base update runs.
		mTargetArmSpinner.setSelection(App.RobotArmType.getPosition(mTargetArm, false));
	}

	@Override
	protected void updateFromView(){
		super.updateFromView();

		IntStringPair data = (IntStringPair) mTargetArmSpinner.getSelectedItem();
		// Reads the arm from the spinner's selected IntStringPair, so mTargetArm follows the
		// spinner here without queuing a get.
		mTargetArm = data.getInt();
	}

	@Override
	public void onClick(View view){
		/*
		 * キーボードを隠す
		 */
		App.hideSoftKeyboard(getActivity().getApplication(), view);

		updateFromView();

		switch(view.getId()){
		// All seven fields must pass isRange. If any fails, only an error box appears and
		// mToolPoint is left untouched.
		case R.id.apply_button:
			/*
			 * ボタン押下時の処理
			 */
			if(!mToolLoadMassEdit.isRange()
			   || !mToolLoadGravityXEdit.isRange() || !mToolLoadGravityYEdit.isRange()
			   || !mToolLoadGravityZEdit.isRange() || !mToolLoadInertiaXEdit.isRange()
			   || !mToolLoadInertiaYEdit.isRange() || !mToolLoadInertiaZEdit.isRange()){
				/*
				 * 入力値エラー
				 */
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_tool_load,
						getString(R.string.msg_alert_setting_value_error));
			}
			else{
				// Parsed values go straight into the shared mToolPoint, so it holds the form's
				// values before the user confirms.
				mToolPoint.jt4_mass =  StringHelper.floatOf(mToolLoadMassEdit.getText().toString());
				mToolPoint.jt5_gx = StringHelper.floatOf(mToolLoadGravityXEdit.getText().toString());
				mToolPoint.jt6_gy = StringHelper.floatOf(mToolLoadGravityYEdit.getText().toString());
				mToolPoint.jt7_gz =StringHelper.floatOf(mToolLoadGravityZEdit.getText().toString());
				mToolPoint.jt8_ix = StringHelper.floatOf(mToolLoadInertiaXEdit.getText().toString());
				mToolPoint.jt9_iy = StringHelper.floatOf(mToolLoadInertiaYEdit.getText().toString());
				mToolPoint.jt10_iz = StringHelper.floatOf(mToolLoadInertiaZEdit.getText().toString());

				// The arm sent is the spinner's current item, which updateFromView has just copied
				// into mTargetArm too.
				IntStringPair data = (IntStringPair) mTargetArmSpinner.getSelectedItem();
				setToolLoadSettingWithAlert(data.getInt(), mToolPoint);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStartSendCommands(){
		super.onStartSendCommands();

		// Queues the first read for the arm restored in onCreate, or for the default 1.
		sendGetToolConvertPointSettingCmd(mTargetArm);
	}

	@Override
	protected void onStopSendCommands(){
		super.onStopSendCommands();
	}

	/**
	 * This screen does not react to communication state changes.
	 */
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating){

	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd){
		// Returns true only for the tool-point get and set commands; anything else returns false.
		boolean bHandled = false;
		if(cmd instanceof ExecGetToolPointCmd){
			bHandled = true;

			if(cmd.isSucceeded()){
				ExecGetToolPointCmd getToolCmd = (ExecGetToolPointCmd) cmd;
				// The result is loaded into mToolPoint via copyFrom. Each of the seven values is
				// then shown with String.valueOf, replacing any unsaved input.
				mToolPoint.copyFrom(getToolCmd.toolPoint);

				mToolLoadMassEdit.setText(String.valueOf(mToolPoint.jt4_mass));
				mToolLoadGravityXEdit.setText(String.valueOf(mToolPoint.jt5_gx));
				mToolLoadGravityYEdit.setText(String.valueOf(mToolPoint.jt6_gy));
				mToolLoadGravityZEdit.setText(String.valueOf(mToolPoint.jt7_gz));
				mToolLoadInertiaXEdit.setText(String.valueOf(mToolPoint.jt8_ix));
				mToolLoadInertiaYEdit.setText(String.valueOf(mToolPoint.jt9_iy));
				mToolLoadInertiaZEdit.setText(String.valueOf(mToolPoint.jt10_iz));
			}
			else{
				/*
				 * 失敗処理
				 */
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_tool_load,
						getString(R.string.msg_alert_failed_to_get_tool_load_setting));
			}
		}
		else if(cmd instanceof ExecSetToolPointCmd){
			bHandled = true;

			if(cmd.isSucceeded()){
				/*
				 * 成功処理
				 */
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_tool_load,
						getString(R.string.msg_alert_completed_set_tool_load_setting));
			}
			else{
				/*
				 * 失敗処理
				 */
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_tool_load,
						getString(R.string.msg_alert_failed_to_set_tool_load_setting));
			}
		}
		return bHandled;
	}

	/**
	 * point is the shared mToolPoint. Its values are copied into the command only when the user
	 * confirms, not when apply was pressed.
	 */
	private void setToolLoadSettingWithAlert(final int robot, final ToolConvertPoint point){
		AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_tool_load,
				getString(R.string.msg_alert_confirm_set_tool_load_setting), true,
				new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data){
						((SettingToolLoadFragment) sThis()).sendSetToolConvertPointSettingCmd(robot, point);
						return true;
					}
				});
	}

	/**
	 * ツールロード設定の取得要求コマンドを作成し、即時送信する。
	 * （スレッド：UIスレッドからの呼出前提）
	 *
	 * @param robot　取得対象ロボット
	 * @return 送信された場合は{@code true}、送信されなかった場合は{@code false}
	 */
	private boolean sendGetToolConvertPointSettingCmd(int robot){
		ExecGetToolPointCmd cmd = new ExecGetToolPointCmd();
		// nRobotNo selects which arm's tool settings the robot reports.
		cmd.nRobotNo = robot;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * ツールロード設定の設定要求コマンドを作成し、即時送信する。
	 * （スレッド：UIスレッドからの呼出前提）
	 *
	 * @param robot　設定対象ロボット
	 * @param point　設定情報
	 * @return 送信された場合は{@code true}、送信されなかった場合は{@code false}
	 */
	private boolean sendSetToolConvertPointSettingCmd(int robot, ToolConvertPoint point){
		ExecSetToolPointCmd cmd = new ExecSetToolPointCmd();
		cmd.nRobotNo = robot;
		// point's values are copied into the command's own toolPoint, rather than the command
		// holding the shared object.
		cmd.toolPoint.copyFrom(point);
		return App.getCommManager().pushWriteRequest(cmd);
	}
	/**
	 * ツールの負荷重さの上限
	 * @param robotDetailType ロボットモデルタイプ
	 * @return 負荷重さ上限
	 */
	private float getToolLoadMassRangeMax(int robotDetailType){
		float retVal;
		// Model detail types 2 and 3 map to 3.0, type 4 also maps to 3.0, and any other value,
		// including unknown ones, falls to 2.0.
		switch(robotDetailType){
		case 2:
		case 3:
			retVal = VALUE_MAX_DUARO2;
			break;
		case 4:
			retVal = VALUE_MAX_DUARO1_3KG;
			break;
		default:
			//デュアロ1
			retVal = VALUE_MAX_DUARO1;
		}
		return retVal;
	}

	/**
	 * ツールの負荷重さの下限
	 * @return 負荷重さ下限
	 */
	private float getToolLoadMassRangeMin(int robotDetailType){
		float retVal;
		// Mirrors the maximum switch, but every branch yields 0.0, so the minimum does not vary by
		// model.
		switch(robotDetailType){
		case 2:
		case 3:
			retVal = VALUE_MIN_DUARO2;
			break;
		case 4:
			retVal = VALUE_MIN_DUARO1_3KG;
			break;
		default:
			//デュアロ1
			retVal = VALUE_MIN_DUARO1;
		}
		return retVal;
	}
}
