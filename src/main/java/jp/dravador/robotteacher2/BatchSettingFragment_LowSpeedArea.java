/*
 * Edits the low-speed-area settings of one batch folder: an enable switch, an area number picked
 * in a spinner, X/Y/Z minimum and maximum bounds, and a speed given in percent or mm/s. onCreate
 * finds the folder by the fragment path and keeps its live setting object as mCurrentInfo, while
 * every edit goes into mTempInfo, which is restored from saved state or cloned from the current
 * object. The view overrides move values between the widgets and the selected area of mTempInfo.
 * OK and Apply validate, skip unchanged data, ask for confirmation and then copy the temporary
 * data into the folder. The get button sends a read command to the controller, and
 * onCompleteWriteCmd fills the fields from the reply.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.SerializeHelper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetLowSpeedAreaSetting2Cmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchSetting_LowSpeedArea;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.SettingLowSpeedArea;

public class BatchSettingFragment_LowSpeedArea extends BatchSettingFragmentBase
	implements RobotCommManager.RobotCommCmdCallback {

	/**
	 * Registered in the static block below, so the registration happens once, when the class is
	 * loaded.
	 */
	public static final FragmentBase.FragmentUtilBase<BatchSettingFragment_LowSpeedArea> UTIL =
			new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchSettingFragment_LowSpeedArea>(BatchSettingFragment_LowSpeedArea.class);

	static {
		UTIL.register();
	}

	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	// パラメータ
	private static final String ARG_BATCH_SETTING_INFO = "BatchSettingInfo";
	/**
	 * Keys written by onSaveInstanceState and read back in onCreate; both places must use the same
	 * names.
	 */
	private static final String ARG_AREA_NO = "Area No";

	// フラグメントで保持する情報
	// 現在の設定情報（フラグメント初期化時のインスタンスで固定）
	private BatchSetting_LowSpeedArea mCurrentInfo = null;
	// 編集中の一時情報
	private BatchSetting_LowSpeedArea mTempInfo = null;

	/**
	 * Owner of mCurrentInfo; it is passed to setChanged after an apply so the batch knows this
	 * folder was modified.
	 */
	private BatchFolderLevel1 mLevel1Folder = null;

	private Button mOkButton = null;  // OKボタン
	private Button mApplyButton = null;  // 適用ボタン
	private Switch mEnableSwitch = null;  // 領域設定の有効／無効スイッチ
	private Spinner mAreaNoSpinner = null;  // 領域番号
	private ExValueEditText mXminEdit = null;  // Xmin
	private ExValueEditText mYminEdit = null;  // Ymin
	private ExValueEditText mZminEdit = null;  // Zmin
	private ExValueEditText mXmaxEdit = null;  // Xmax
	private ExValueEditText mYmaxEdit = null;  // Ymax
	private ExValueEditText mZmaxEdit = null;  // Zmax
	private ExValueEditText mSpeedEdit = null;  // 速度
	private TextView mSpeedUnitText = null;  // 速度（単位）
	private RadioGroup mUnitTypeGroup = null;  // 単位種（パーセンテージ／ｍｍ単位）
	private RadioButton mMoveSpeedPercent = null;   // パーセンテージ
	private RadioButton mMoveSpeedMmPerSec = null;  // ｍｍ／秒
	private Button mSettingGetButton = null;  // 設定を取得

	// mTempInfo に含まれていない情報
	private int mAreaNo = 1;  // 領域No.

	/**
	 * Non-default fragment constructor; the lint check for that is suppressed, and the bundle is
	 * handed to the base class.
	 */
	@SuppressLint("ValidFragment")
	public BatchSettingFragment_LowSpeedArea(Bundle bundle) {
		super(bundle);
	}

	public BatchSettingFragment_LowSpeedArea() {
	}

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/**
	 * Looks up the instance registered for this class; the dialog callbacks reach the fragment
	 * through this lookup instead of the enclosing instance.
	 */
	protected static BatchSettingFragment_LowSpeedArea _sThis() {
		return (BatchSettingFragment_LowSpeedArea) sThis(BatchSettingFragment_LowSpeedArea.class);
	}

	/////////////////////
	// Fragmentメソッド

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 引数取り出し
		Bundle activeBundle = App.chooseFragmentBundle(this, savedInstanceState);
		// A serialized temporary object in the bundle means the fragment is being recreated, so
		// unapplied edits and the shown area number are restored. Otherwise mTempInfo stays null
		// and is cloned below.
		if (activeBundle != null) {
			if (activeBundle.containsKey(ARG_BATCH_SETTING_INFO)) {
				mTempInfo  = SerializeHelper.DeSerialize(BatchSetting_LowSpeedArea.class, activeBundle.getString(ARG_BATCH_SETTING_INFO));
			}
			if (activeBundle.containsKey(ARG_AREA_NO)) {
				mAreaNo = activeBundle.getInt(ARG_AREA_NO);
			}
		}

		// 現在情報取得
		mLevel1Folder = (BatchFolderLevel1) App.getBatches().getRoot().getByPath(getFragmentPath(), App.CompType.ITEMS);
		// mCurrentInfo is the folder's own field object, not a copy, so copyFrom on it in
		// apllySetting writes straight into the batch data.
		mCurrentInfo = mLevel1Folder.lowSpeedAreaSetting;

		// 一時情報初期化
		if (mTempInfo == null) {
			// Edits happen on a clone so the folder is untouched until the user applies.
			mTempInfo = mCurrentInfo.clone();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// 引数保存
		outState.putString(ARG_BATCH_SETTING_INFO, SerializeHelper.SerializeQuietry(mTempInfo));
		// The area number is saved on its own because mTempInfo does not hold it.
		outState.putInt(ARG_AREA_NO, mAreaNo);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_setting_low_speed_area;
	}

	@Override
	protected void initView(View view) {
		// 共通部品(ベース)を取得
		mOkButton = (Button) view.findViewById(R.id.batchitem_OkButton);
		mApplyButton = (Button) view.findViewById(R.id.batchitem_ApplyButton);

		// その他のビューを取得
		mEnableSwitch = (Switch) view.findViewById(R.id.enable_switch);
		mAreaNoSpinner = (Spinner) view.findViewById(R.id.area_no_spinner);
		mXminEdit = (ExValueEditText) view.findViewById(R.id.xmin_edit);
		mYminEdit = (ExValueEditText) view.findViewById(R.id.ymin_edit);
		mZminEdit = (ExValueEditText) view.findViewById(R.id.zmin_edit);
		mXmaxEdit = (ExValueEditText) view.findViewById(R.id.xmax_edit);
		mYmaxEdit = (ExValueEditText) view.findViewById(R.id.ymax_edit);
		mZmaxEdit = (ExValueEditText) view.findViewById(R.id.zmax_edit);
		mSpeedEdit = (ExValueEditText) view.findViewById(R.id.speed_edit);
		mSpeedUnitText = (TextView) view.findViewById(R.id.speed_unit_text);
		mUnitTypeGroup = (RadioGroup) view.findViewById(R.id.unit_type_group);
		mMoveSpeedPercent = (RadioButton) view.findViewById(R.id.unit_type_percent_button);
		mMoveSpeedMmPerSec = (RadioButton) view.findViewById(R.id.unit_type_mm_per_second_button);
		mSettingGetButton = (Button) view.findViewById(R.id.setting_get_button);

		// リスナ設定
		mOkButton.setOnClickListener(this);
		mApplyButton.setOnClickListener(this);
		// The enable flag goes into mTempInfo at once, and the inputs are enabled or disabled to
		// match.
		mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mTempInfo.areaEnable = isChecked;  // 一時情報に保持
				setInputStatus(isChecked);
			}
		});

		// Also fires when updateToView calls check(). The unit comparison makes that a no-op when
		// the stored unit already matches, so a redisplay does not convert the speed.
		mUnitTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 0: パーセンテージ、1: ｍｍ／秒
				int unit = checkedId == R.id.unit_type_percent_button ? 0 : 1;
				if (unit != mTempInfo.lowSpeedAreas[mAreaNo - 1].unit) {
					mTempInfo.lowSpeedAreas[mAreaNo - 1].unit = unit;
					// 単位テキストを更新する
					Boolean isPercentUnit = unit == 0;
					mSpeedUnitText.setText(getString(isPercentUnit ?
							R.string.unit_percent : R.string.unit_mm_second));
					// 単位ラジオボタンを選択状態にする
					mUnitTypeGroup.check(isPercentUnit ?
							R.id.unit_type_percent_button : R.id.unit_type_mm_per_second_button);
					// Converts the number now in the field into the new unit, e.g. 60 % becomes
					// 1200 mm/s at a rate of 20.
					setSpeedRangeAndValue(StringHelper.intOf(mSpeedEdit), unit);
				}
			}
		});

		// The get button and the OK/Apply buttons share onClick, which tells them apart by view
		// id.
		mSettingGetButton.setOnClickListener(this);

		// 領域番号スピナー設定
		mAreaNoSpinner.setFocusable(false);  // 起動直後に onItemSelected が呼ばれるので、イベントを抑制する
		// Spinner items are IntStringPair entries whose int is the 1-based area number.
		mAreaNoSpinner.setAdapter(App.LowSpeedAreaNoType.createArrayAdapter(getActivity()));
		mAreaNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent.isFocusable()) {
					int areaNo = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
					if (mAreaNo != areaNo) {
						// 表示中の領域の一時情報を現在情報の内容に戻す
						mTempInfo.lowSpeedAreas[mAreaNo - 1].copyFrom(mCurrentInfo.lowSpeedAreas[mAreaNo - 1]);
						mAreaNo = areaNo;
						updateToView();
					}
				} else {
					// 初回だけなにもせず完了する
					parent.setFocusable(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// 何もしない
			}
		});

		// Initial enabled state comes from the temporary data, which may have been restored from
		// saved state.
		setInputStatus(mTempInfo.areaEnable);
	}

	// 設定名ＩＤを取得する（オーバライド）
	@Override
	protected int getSettingStringId() {
		return R.string.low_speed_area_setting;
	}

	@Override
	protected void updateToView() {
		super.updateToView();

		// データ設定
		mEnableSwitch.setChecked(mTempInfo.areaEnable);  // 領域設定の有効／無効
		// Reselecting mAreaNo may fire onItemSelected, but the area number is unchanged, so
		// nothing is reverted.
		mAreaNoSpinner.setSelection((((IntStringPairArrayAdapter) mAreaNoSpinner.getAdapter()).getPosition(mAreaNo)));  // 領域No.
		// Arrays are 0-based while area numbers start at 1: area 1 is element 0.
		SettingLowSpeedArea setting = mTempInfo.lowSpeedAreas[mAreaNo - 1];
		mXminEdit.setText(String.valueOf(setting.xMin));
		mYminEdit.setText(String.valueOf(setting.yMin));
		mZminEdit.setText(String.valueOf(setting.zMin));
		mXmaxEdit.setText(String.valueOf(setting.xMax));
		mYmaxEdit.setText(String.valueOf(setting.yMax));
		mZmaxEdit.setText(String.valueOf(setting.zMax));
		// Range is set before the text so the value is checked against the limits for the stored
		// unit. This setRange takes the maximum first, then the minimum.
		mSpeedEdit.setRange(CommConstants.SpeedUnit.getMaxRange(setting.unit), CommConstants.SpeedUnit.getMinRange(setting.unit));
		mSpeedEdit.setText(String.valueOf(setting.speed));
		Boolean isPercentUnit = setting.unit == 0;
		mSpeedUnitText.setText(getString(isPercentUnit ? R.string.unit_percent : R.string.unit_mm_second));
		// The unit listener sees the same unit that is already stored and therefore does not
		// convert the speed that was just shown.
		mUnitTypeGroup.check(isPercentUnit ? R.id.unit_type_percent_button : R.id.unit_type_mm_per_second_button);
	}

	// コントロールの値をtempInfoに入れる(オーバライド）
	@Override
	protected void updateFromView() {
		super.updateFromView();

		// 全データをtempInfoに設定
		mTempInfo.areaEnable = mEnableSwitch.isChecked();  // 領域設定の有効／無効
		// The area number is taken again from the spinner, and only that area's entry is
		// overwritten from the fields.
		mAreaNo = ((IntStringPair) mAreaNoSpinner.getSelectedItem()).getInt();  // 領域No.
		SettingLowSpeedArea setting = mTempInfo.lowSpeedAreas[mAreaNo - 1];
		setting.xMin = StringHelper.intOf(mXminEdit.getText().toString());
		setting.yMin = StringHelper.intOf(mYminEdit.getText().toString());
		setting.zMin = StringHelper.intOf(mZminEdit.getText().toString());
		setting.xMax = StringHelper.intOf(mXmaxEdit.getText().toString());
		setting.yMax = StringHelper.intOf(mYmaxEdit.getText().toString());
		setting.zMax = StringHelper.intOf(mZmaxEdit.getText().toString());
		setting.speed = StringHelper.intOf(mSpeedEdit.getText().toString());
		// Same encoding as the unit listener: 0 for percent, 1 for mm/s.
		setting.unit = mUnitTypeGroup.getCheckedRadioButtonId() == R.id.unit_type_percent_button ? 0 : 1;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.batchitem_OkButton:
		case R.id.batchitem_ApplyButton:
			// OK also leaves the page after a successful apply; Apply stays on the page.
			boolean backPage = v.getId() == R.id.batchitem_OkButton;

			// tempInfo項目チェック
			String canSetDoDataCheckResult = canSetData(mTempInfo);
			if (canSetDoDataCheckResult != null && canSetDoDataCheckResult.length() > 0) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply, canSetDoDataCheckResult);
				break;
			}

			//ｉｆ（前の状態と一個も違って無いならなにもしない）
			if (!mCurrentInfo.isChanged(mTempInfo)) {
				if (backPage) {
					App.BackPageStack(getActivity());
				}
				break;
			}

			// 適用確認ダイアログを表示する
			settingdCompleteWithAleart(backPage);
			break;

		case R.id.setting_get_button:
			getCurrentSettingWithAlert(mAreaNo);
			break;
		}
	}

	/** 設定完了ダイアログ表示
	 * @param backPage OKボタンでTRUE
	 * */
	private void settingdCompleteWithAleart(final boolean backPage) {
		AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply,
				getString(R.string.msg_alert_confirm_apply_setting), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {

				// Commits through the instance found by _sThis(), not the captured fragment.
				_sThis().apllySetting(backPage);
				return true;
			}
		});
	}

	/** 設定画面からのデータの更新をします
	 * @param backPage trueなら更新後に前の画面に戻る
	 */
	private void apllySetting(boolean backPage) {
		// Copies every area plus the enable flag into the folder's own object.
		mCurrentInfo.copyFrom(mTempInfo);
		// Marks the folder as modified in the batch data.
		App.getBatches().setChanged(mLevel1Folder);

		if (backPage) {
			App.BackPageStack(getActivity());
		}
	}

	/*** 設定情報が正しく入力されているか数値をチェックする

	 @param tempInfo チェックする一時情報
	 @return エラーメッセージ（正常ならnull）
	 */
	private String canSetData(BatchSetting_LowSpeedArea tempInfo) {
		// Any field outside its range gives the same generic error message.
		if (!mXminEdit.isRange() || !mYminEdit.isRange() || !mZminEdit.isRange() ||
				!mXmaxEdit.isRange() || !mYmaxEdit.isRange() || !mZmaxEdit.isRange() ||
				!mSpeedEdit.isRange()) {
			return getString(R.string.msg_alert_setting_value_error);
		}

		//Min <= Max のチェック
		SettingLowSpeedArea lawSpeedAreaData = tempInfo.lowSpeedAreas[mAreaNo - 1];
		// Only the area on screen is checked. For example, xMin 100 with xMax 50 is rejected,
		// while equal bounds pass.
		if (lawSpeedAreaData.xMin > lawSpeedAreaData.xMax || lawSpeedAreaData.yMin > lawSpeedAreaData.yMax || lawSpeedAreaData.zMin > lawSpeedAreaData.zMax) {
			return getString(R.string.msg_alert_setting_value_error);
		}

		// 正常終了
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Must stay paired with the removal and unregistration in onStop, in reverse order.
		App.getCommManager().addCmdListener(this);
		// 共通の情報をサイクル通信に追加
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override
	public void onStop() {
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		// The get button depends on the connection quality, so the input state is worked out again
		// whenever the connection changes.
		setInputStatus(mTempInfo.areaEnable);
	}

	/** サイクル通信完了通知
	 * @param sender サイクル通信クラス
	 */
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
		if (robotStateCommon.isSucceeded()) {
		}
	}

	/** コマンド完了通知
	 * @param sender 通信クラス
	 * @param cmd コマンド
	 * @return 処理したらTrue
	 */
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Only the low-speed-area read command is handled here; any other command returns false.
		boolean handled = true;

		if (cmd instanceof ExecGetLowSpeedAreaSetting2Cmd) {
			// 領域設定取得完了
			if (cmd.isSucceeded()) {

				ExecGetLowSpeedAreaSetting2Cmd castedCmd = (ExecGetLowSpeedAreaSetting2Cmd) cmd;

				// コントロールの値を設定
				mXminEdit.setText(String.valueOf(castedCmd.lowSpeedArea.xMin));
				mYminEdit.setText(String.valueOf(castedCmd.lowSpeedArea.yMin));
				mZminEdit.setText(String.valueOf(castedCmd.lowSpeedArea.zMin));
				mXmaxEdit.setText(String.valueOf(castedCmd.lowSpeedArea.xMax));
				mYmaxEdit.setText(String.valueOf(castedCmd.lowSpeedArea.yMax));
				mZmaxEdit.setText(String.valueOf(castedCmd.lowSpeedArea.zMax));
				Boolean isPercentUnit = castedCmd.lowSpeedArea.unit == 0;
				mSpeedUnitText.setText(getString(isPercentUnit ? R.string.unit_percent : R.string.unit_mm_second));
				// The unit is checked before the speed is set: its listener stores the unit and
				// converts the old speed, which the speed read here then replaces.
				mUnitTypeGroup.check(isPercentUnit ? R.id.unit_type_percent_button : R.id.unit_type_mm_per_second_button);
				mSpeedEdit.setText(String.valueOf(castedCmd.lowSpeedArea.speed));

				// A message box reports success or failure, so a failed read leaves the fields
				// unchanged.
				AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_setting, getString(R.string.msg_alert_completed_get_low_speed_area));
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_setting, getString(R.string.msg_alert_failed_to_get_low_speed_area));
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * コントローラーから領域設定を取得する
	 * <p>
	 * コントローラーデータを上書きするため、確認して実行する
	 * @param areaNo 領域No.
	 */
	private void getCurrentSettingWithAlert(final int areaNo) {
		// The confirmation text includes the area number, because the read overwrites the values
		// shown for that area.
		AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_setting,
				String.format(getString(R.string.msg_alert_confirm_get_low_speed_area), areaNo), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						((BatchSettingFragment_LowSpeedArea) sThis()).sendGetLowSpeedAreaSettingCmd(areaNo);
						return true;
					}
				});
	}

	/**
	 * 領域設定取得コマンドを送信する
	 * @param areaNo 領域No.
	 * @return 送信したらtrue
	 */
	private boolean sendGetLowSpeedAreaSettingCmd(int areaNo) {
		ExecGetLowSpeedAreaSetting2Cmd cmd = new ExecGetLowSpeedAreaSetting2Cmd();
		cmd.areaNo = areaNo;
		// The command carries only the area number. The reply arrives later through
		// onCompleteWriteCmd, and the result of this call is ignored by its caller.
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * All inputs except the enable switch follow the area's enable flag.
	 */
	private void setInputStatus(boolean enable) {
		// 有効／無効
		mAreaNoSpinner.setEnabled(enable);
		mXminEdit.setEnabled(enable);
		mYminEdit.setEnabled(enable);
		mZminEdit.setEnabled(enable);
		mXmaxEdit.setEnabled(enable);
		mYmaxEdit.setEnabled(enable);
		mZmaxEdit.setEnabled(enable);
		mSpeedEdit.setEnabled(enable);
		mSpeedUnitText.setEnabled(enable);
		// The radio buttons are disabled one by one because disabling a ViewGroup does not disable
		// its children.
		for (int i = 0; i < mUnitTypeGroup.getChildCount(); i++) {
			mUnitTypeGroup.getChildAt(i).setEnabled(enable);
		}

		// 取得ボタンは有効かつ通信状態が良好な場合のみ有効
		enable = enable && App.getCommManager().isCommunicationGood();
		AppHelper.setButtonVisual(mSettingGetButton, enable);
	}

	/** 単位種に応じて速度入力欄のデータ範囲を設定し、以前のデータを設定する
	 * @param preDsipValue 設定する前のデータ
	 * @param displayUnitType 表示させる単位
	 */
	private void setSpeedRangeAndValue(int preDsipValue, int displayUnitType) {
		// The range is changed first so the converted value is checked against the new unit's
		// limits.
		mSpeedEdit.setRange(CommConstants.SpeedUnit.getMaxRange(displayUnitType), CommConstants.SpeedUnit.getMinRange(displayUnitType));

		// 単位換算の倍率（コントローラー種別により異なる）
		int displayUnitRate;
		// The conversion rate is 15 on a type D controller and 20 on any other.
		if (App.isControllerTypeOfTypeD()) {
			displayUnitRate = 15;
		} else {
			displayUnitRate = 20;
		}

		boolean isPersent = (displayUnitType == 0);

		// Integer math: going to percent divides and going to mm/s multiplies. At a rate of 20, 59
		// mm/s becomes 2 % (the remainder is dropped), and 2 % converts back to 40 mm/s.
		int displayValue = (isPersent ? preDsipValue / displayUnitRate : preDsipValue * displayUnitRate);
		mSpeedEdit.setText(String.valueOf(displayValue));
	}

}
