/*
 * Lets the user choose external-axis types for the lower and upper arm (two axes each) and turn
 * cooperation on or off for axes 1 and 2, then saves the choices as offline robot options.
 * updateToView copies the communication manager's current external-axis data into four spinners
 * and two switches. It then unlocks the controls only while communication is not good. Pressing
 * apply asks for confirmation; on OK the chosen values are written into the offline options and
 * committed. A connection-status change re-runs updateToView, so the controls lock or unlock as
 * the link comes and goes.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.RobotOptions;

/**
 * 設定 - [外部軸設定]フラグメント.
 */
public class SettingExternalAxisTypeFragment extends Setting2FragmentBase
  implements View.OnClickListener {

  /** フラグメントのユーティリティ */
  public static final FragmentUtilBase<SettingExternalAxisTypeFragment> UTIL =
      new FragmentUtilBase<>(SettingExternalAxisTypeFragment.class);
  static { UTIL.register(); }

  // 下腕 外部軸1 種類スピナ
  private Spinner mLowerExt1TypeSpinner = null;
  // 下腕 外部軸2 種類スピナ
  private Spinner mLowerExt2TypeSpinner = null;
  // 上腕 外部軸1 種類スピナ
  private Spinner mUpperExt1TypeSpinner = null;
  // 上腕 外部軸2 種類スピナ
  private Spinner mUpperExt2TypeSpinner = null;
  // 協調動作Enable/Disableのトグルボタンを含む親View
  private View mExtCooperationView = null;
  // 外部軸1 協調動作Enable/Disableトグルボタン
  private Switch mExt1CoopEnableSwitch = null;
  // 外部軸2 協調動作Enable/Disableトグルボタン
  private Switch mExt2CoopEnableSwitch = null;
  // 適用ボタン
  private Button mApplyButton = null;

  /**
   * デフォルトのコンストラクタ
   */
  public SettingExternalAxisTypeFragment() { }

  /**
   * マルチスタック用のコンストラクタ.
   * @param args マルチスタック用の保存データ
   */
  @SuppressLint("ValidFragment")
  public SettingExternalAxisTypeFragment(Bundle args) { super(args); }

  /**
   * マルチスタック用のフラグメントクラス名を取得する.<br>
   * UTIL.MULTISTACK_CLASSNAME をそのまま返す<br>
   * @return マルチスタック用のフラグメントクラス名
   */
  public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }

  /**
   * マルチスタック用のフラグメントクラス名を取得するメソッドのオーバライド<br>
   *
   * getMultiStackClassName の戻り値を返す<br>
   *
   * @return マルチスタック用のフラグメントクラス名
   */
  @Override
  public String onGetFragmentClassName() { return SettingExternalAxisTypeFragment.getMultiStackClassName(); }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected int getFragmentLayoutId() { return  R.layout.fragment_setting_external_axis_type; }

  @Override
  protected void initView(View rootView) {
    // ビューの初期化
    mLowerExt1TypeSpinner = (Spinner)rootView.findViewById(R.id.lower_ext1_type_spinner);
    mLowerExt2TypeSpinner = (Spinner)rootView.findViewById(R.id.lower_ext2_type_spinner);
    mUpperExt1TypeSpinner = (Spinner)rootView.findViewById(R.id.upper_ext1_type_spinner);
    mUpperExt2TypeSpinner = (Spinner)rootView.findViewById(R.id.upper_ext2_type_spinner);

    mExtCooperationView = rootView.findViewById(R.id.ext_cooperation_view);
    mExt1CoopEnableSwitch = (Switch)rootView.findViewById(R.id.ext1_coop_enable_switch);
    mExt2CoopEnableSwitch = (Switch)rootView.findViewById(R.id.ext2_coop_enable_switch);

    mApplyButton = (Button)rootView.findViewById(R.id.apply_button);
    // Apply is the only view wired to this listener; onClick tells views apart by id.
    mApplyButton.setOnClickListener(this);

    // Each spinner gets the adapter from its own factory call. updateToView casts it to
    // IntStringPairArrayAdapter and onClick casts its items to IntStringPair, so the factory must
    // supply that adapter type and item type or those casts throw.
    mLowerExt1TypeSpinner.setAdapter(ExtAxisTypes.createArrayAdapter(App.getMainActivity()));
    mLowerExt2TypeSpinner.setAdapter(ExtAxisTypes.createArrayAdapter(App.getMainActivity()));
    mUpperExt1TypeSpinner.setAdapter(ExtAxisTypes.createArrayAdapter(App.getMainActivity()));
    mUpperExt2TypeSpinner.setAdapter(ExtAxisTypes.createArrayAdapter(App.getMainActivity()));
  }

  @Override
  // 自フラグメントでは ContentEmptyView は使用しない
  public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() { return null; }

  @Override
  // 自フラグメントでは ContentEmptyView は使用しない
  public void changeContentsEmptyView(boolean isGoodCommunicating, int curNo, View emptyView) {  }

  /**
   * Runs on every connection-status change as well as through the base class, so the selections
   * and the locked or unlocked state always come from the latest external-axis data.
   */
  @Override
  protected void updateToView() {
    super.updateToView();

    // 外部軸設定を取得
    final ExtAxisTypes extAxis = App.getCommManager().getExtAxis();

    // getPosition maps the stored type integer to the row whose pair carries that value, so the
    // integer is never used directly as a row index.
    mLowerExt1TypeSpinner.setSelection(
        ((IntStringPairArrayAdapter)mLowerExt1TypeSpinner.getAdapter()).getPosition(extAxis.lowerArmExt1));
    mLowerExt2TypeSpinner.setSelection(
        ((IntStringPairArrayAdapter)mLowerExt2TypeSpinner.getAdapter()).getPosition(extAxis.lowerArmExt2));

    mUpperExt1TypeSpinner.setSelection(
        ((IntStringPairArrayAdapter)mUpperExt1TypeSpinner.getAdapter()).getPosition(extAxis.upperArmExt1));
    mUpperExt2TypeSpinner.setSelection(
        ((IntStringPairArrayAdapter)mUpperExt2TypeSpinner.getAdapter()).getPosition(extAxis.upperArmExt2));

    // 通信中か？
    boolean isCommunicating = App.getCommManager().isCommunicationGood();

    // トグルボタンの現在値を反映
    mExt1CoopEnableSwitch.setChecked(extAxis.ext1CoopStatus);
    // The switches show the stored cooperation flags even while locked.
    // setSettingsEnabled(!isCommunicating) then decides editing: link down gives isCommunicating
    // false, so every control is enabled and the cooperation group is visible.
    mExt2CoopEnableSwitch.setChecked(extAxis.ext2CoopStatus);

    // 各ビューの使用許可更新
    setSettingsEnabled(!isCommunicating);
  }

  @Override
  protected void updateFromView() {
    super.updateFromView();
  }

  /**
   * ビューのクリックイベントハンドラ.<br>
   * @param view クリックされたビュー
   */
  @Override
  public void onClick(View view) {
    // キーボードを隠す
    App.hideSoftKeyboard(getActivity().getApplication(), view);

    // updateFromView here only defers to the base class; the values for apply are read straight
    // from the widgets in the case below.
    updateFromView();
    switch (view.getId()) {
      // The four selected pair integers and both switch states are read at click time and passed
      // on as final values.
      case R.id.apply_button:
        // 適用ボタンが押されたとき
        // オフライン外部軸設定を保存する
        setExtAxisTypeWithAlert(
            ((IntStringPair)mLowerExt1TypeSpinner.getSelectedItem()).getInt(),
            ((IntStringPair)mLowerExt2TypeSpinner.getSelectedItem()).getInt(),
            ((IntStringPair)mUpperExt1TypeSpinner.getSelectedItem()).getInt(),
            ((IntStringPair)mUpperExt2TypeSpinner.getSelectedItem()).getInt(),
            mExt1CoopEnableSwitch.isChecked(),
            mExt2CoopEnableSwitch.isChecked());
        break;
      default:
        break;
    }
  }

  @Override
  protected void onStartSendCommands() {
  }

  @Override
  protected void onStopSendCommands() {
  }

  @Override
  public void onUpdateCommunicating(RobotCommManager sender, boolean isCommunicating) {
  }

  /**
   * Reloading the view is what re-evaluates whether the settings may be edited after the link
   * changes.
   */
  @Override
  public void onUpdateConnectionStatus(RobotCommManager sender, boolean isCommunicating) {
    updateToView();
  }

  @Override
  public void onFinishReadCycle(RobotCommManager sender) {
  }

  @Override
  public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
    // No write command is handled here, so this always reports false.
    return false;
  }

  /**
   * オフライン外部軸設定を保存する(アラートダイアログ付き)
   * @param lower_ext1 下腕 外部軸1の種類
   * @param lower_ext2 下腕 外部軸2の種類
   * @param upper_ext1 上腕 外部軸1の種類
   * @param upper_ext2 上腕 外部軸2の種類
   * @param ext1CoopStatus 外部軸1の協調動作を有効にするか
   * @param ext2CoopStatus 外部軸2の協調動作を有効にするか
   */
  private void setExtAxisTypeWithAlert(
      final int lower_ext1, final int lower_ext2,
      final int upper_ext1, final int upper_ext2,
      final boolean ext1CoopStatus, final boolean ext2CoopStatus) {
    // The six values are final copies taken when apply was clicked, so widget changes made while
    // the dialog is open do not reach what gets saved.
    String message = getString(R.string.msg_alert_confirm_set_offline_external_setting);

    AlertHelper.showMessageBox(
        getFragmentManager(),
        R.string.axis_axis_setting,
        message,
        true,
        new AlertHelperDialogData.AlertHelperOnClickListener() {
          @Override
          public boolean onClick(AlertHelperDialogData dialogData) {
            // オフラインの外部軸設定を変更する
            RobotOptions opt = App.getSetting().getSetting().offLineRobotOptions;
            // Only on OK are all six fields of offLineRobotOptions.extAxisInfo overwritten
            // together. Cancelling leaves the stored offline options untouched.
            opt.extAxisInfo.lowerArmExt1 = lower_ext1;
            opt.extAxisInfo.lowerArmExt2 = lower_ext2;
            opt.extAxisInfo.upperArmExt1 = upper_ext1;
            opt.extAxisInfo.upperArmExt2 = upper_ext2;
            opt.extAxisInfo.ext1CoopStatus = ext1CoopStatus;
            opt.extAxisInfo.ext2CoopStatus = ext2CoopStatus;

            // 設定の変更を書き込み
            App.getSetting().commitChanges();
            return true;
          }
        });
  }

  /**
   * 各設定ビューの使用許可を設定する.<br>
   * 通信中は無効にする
   * @param currentState 使用を許可するか
   */
  private void setSettingsEnabled(boolean currentState) {
    // 各入力項目の Enableの設定を一括で行う。

    // 各スピナ
    mLowerExt1TypeSpinner.setEnabled(currentState);
    // Spinners, both switches and the apply button all take the same flag, so editing is all or
    // nothing.
    mLowerExt2TypeSpinner.setEnabled(currentState);

    mUpperExt1TypeSpinner.setEnabled(currentState);
    mUpperExt2TypeSpinner.setEnabled(currentState);

    // 協調動作Enable/Disableトグルボタンを含む親View
    mExtCooperationView.setVisibility(currentState ? View.VISIBLE : View.GONE);
    // The cooperation group is shown while the settings are editable and hidden when they are
    // locked. Its enabled state still follows currentState.
    mExtCooperationView.setEnabled(currentState);
    // 各Enable/Disableのトグルボタン
    mExt1CoopEnableSwitch.setEnabled(currentState);
    // The apply button's background also switches, grayish blue when enabled and black when
    // disabled, to match its state.
    mExt2CoopEnableSwitch.setEnabled(currentState);

    // 設定の反映ボタン
    mApplyButton.setEnabled(currentState);

    // 設定の反映ボタンの色を調整する
    mApplyButton.setBackgroundResource(
        currentState ? R.drawable.button_grayishblue : R.drawable.button_black);
  }
}
