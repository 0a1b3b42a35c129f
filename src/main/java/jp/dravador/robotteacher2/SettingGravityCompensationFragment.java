/*
 * Drives gravity compensation for the robot arms: starting an automatic measurement and manually
 * setting one arm's value. While commands are being sent, the measurement state is registered for
 * cyclic reading. After each read cycle onFinishReadCycle takes it from the cache, locks the
 * measure button while a measurement runs, and stores and shows the lower (master) and upper
 * (slave) values. Each action passes through a confirmation or edit dialog and then pushes a write
 * command; onCompleteWriteCmd reports success with a toast or failure with a message box. The edit
 * dialog pre-fills the last read value and bounds input by model-dependent limits.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.ExecGravityCompensationStateCmd;
import jp.dravador.robotteacher2.communication.ExecSetGravityCompensationManualCmd;
import jp.dravador.robotteacher2.communication.GetGravityCompensationStateCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;

/**
 * 設定 - [重力補償設定]フラグメント.
 */
public class SettingGravityCompensationFragment extends Setting2FragmentBase implements View.OnClickListener {

  /**
   * getRangeMin and getRangeMax choose among these limits. The D/F pair is picked by controller
   * type for detail type 1, the 3KG pair for detail type 4, and the per-arm pairs for detail types
   * 2 and 3.
   */
  private static final int DEF_GRAVITY_VAL_DUARO1_D    = 25;  // D形:Duaro1 既定値(出荷値)
  private static final int MIN_GRAVITY_VAL_DUARO1_D    = 10;  // D形:Duaro1 下限値
  private static final int MAX_GRAVITY_VAL_DUARO1_D    = 50;  // D形:Duaro1 上限値
  private static final int DEF_GRAVITY_VAL_DUARO1_F    = 450;  // F形:Duaro1 既定値(出荷値)
  private static final int MIN_GRAVITY_VAL_DUARO1_F    = 200;  // F形:Duaro1 下限値
  private static final int MAX_GRAVITY_VAL_DUARO1_F    = 1000; // F形:Duaro1 上限値
  private static final int MIN_GRAVITY_VAL_DUARO1_3KG  = 200;  // Duaro1 下限値(3kg分岐)
  private static final int MAX_GRAVITY_VAL_DUARO1_3KG  = 1200; // Duaro1 上限値(3kg分岐)
  /**
   * getInitValue chooses among these defaults, and the edit dialog shows the result as the
   * shipment value.
   */
  private static final int DEF_GRAVITY_VAL_DUARO2_LOWWER = 700; // 下腕: 既定値(出荷値)
  private static final int MIN_GRAVITY_VAL_DUARO2_LOWER  = 500; // 下腕: 下限値
  private static final int MAX_GRAVITY_VAL_DUARO2_LOWER  = 1500; // 下腕: 上限値
  private static final int DEF_GRAVITY_VAL_DUARO2_UPPER  = 700; // 上腕: 既定値(出荷値)
  private static final int MIN_GRAVITY_VAL_DUARO2_UPPER  = 500; // 上腕: 下限値
  private static final int MAX_GRAVITY_VAL_DUARO2_UPPER  = 1500; // 上腕: 上限値

  /** フラグメントのユーティリティ */
  public static final FragmentUtilBase<SettingGravityCompensationFragment> UTIL =
      new FragmentUtilBase<>(SettingGravityCompensationFragment.class);
  static { UTIL.register(); }

  // 重力補償の自動調整実行ボタン
  private Button mGravityCompensationMeasureButton      = null;
  // 設定対象アーム
  private Spinner mTargetArmSpinner = null;
  // 重力補償の設定ボタン
  private Button  mSettingButton    = null;
  // 重力補償値表示
  private TextView mLowerValueText = null;
  private TextView mUpperValueText = null;

  // 下腕/上腕 重力補償値 (取得した現在値)
  private int mLowerValue = 0;
  /**
   * These hold the last values from a successful cyclic read. They stay 0 until one arrives, so
   * the edit dialog opened before then pre-fills 0.
   */
  private int mUpperValue = 0;

  /**
   * デフォルトのコンストラクタ
   */
  public SettingGravityCompensationFragment() { }

  /**
   * マルチスタック用のコンストラクタ.
   * @param args マルチスタック用の保存データ
   */
  @SuppressLint("ValidFragment")
  public SettingGravityCompensationFragment(Bundle args) { super(args); }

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
  public String onGetFragmentClassName() { return SettingGravityCompensationFragment.getMultiStackClassName(); }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected int getFragmentLayoutId() { return R.layout.fragment_setting_gravity_compensation; }

  @Override
  protected void initView(View rootView) {
    // ビューの初期化
    mGravityCompensationMeasureButton = (Button)rootView.findViewById(R.id.gravity_compensation_measure_button);
    mTargetArmSpinner                 = (Spinner)rootView.findViewById(R.id.target_arm_spinner);
    mSettingButton                    = (Button)rootView.findViewById(R.id.gravity_setting_button);
    mLowerValueText                   = (TextView)rootView.findViewById(R.id.lower_value);
    mUpperValueText                   = (TextView)rootView.findViewById(R.id.upper_value);

    // ビューのイベントハンドラを設定
    mGravityCompensationMeasureButton.setOnClickListener(this);
    mSettingButton.setOnClickListener(this);

    // The int of each spinner item becomes targetArm. The dialog logic treats 1 as the lower arm
    // and any other value as the upper arm.
    mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
  }

  @Override
  public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
    // 自動運転中とエラー時は ContentEmptyView を表示する
    return SHOW_EMPTYVIEW_ON_AUTO_AND_ERROR;
  }

  @Override
  protected void updateToView() {
    super.updateToView();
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

    updateFromView();
    // updateFromView only calls the base class, so nothing is read from the widgets before
    // dispatching.
    switch (view.getId()) {
      case R.id.gravity_compensation_measure_button:
        // 重力補償の自動調整ボタンが押されたとき
        // 重力補償計測を開始する
        startGravityCompensationWithAlert();
        break;
      case R.id.gravity_setting_button:
        // 重力補償の設定ボタンが押されたとき
        // 重力補償値設定ダイアログを開く
        setGravityCompensationWithAlert(
            ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt());
        break;
      default:
        break;
    }
  }

  @Override
  protected void onStartSendCommands() {
    // onFinishReadCycle reads the cache under this same key, so the displayed state only updates
    // while this registration is in place.
    super.onStartSendCommands();

    // 重力補償計測状態を周期読み出しに登録する
    App.getCommManager().registCycleRead(
        App.CommandParameter.getGravityCompensationStateCmd, this);
  }

  @Override
  protected void onStopSendCommands() {
    // Unregisters with the same key and listener that were registered, which stops the cyclic
    // reads for this fragment.
    super.onStopSendCommands();

    // 周期読み出しの登録を解除する
    App.getCommManager().unregistCycleRead(
        App.CommandParameter.getGravityCompensationStateCmd, this);
  }

  @Override
  public void onUpdateCommunicating(RobotCommManager sender, boolean isCommunicating) {
  }

  @Override
  public void onFinishReadCycle(RobotCommManager sender) {
    super.onFinishReadCycle(sender);

    // 重力補償計測状態を取得する
    GetGravityCompensationStateCmd getGravityCompensationStateCmd =
        new GetGravityCompensationStateCmd();
    // A fresh command object is filled from the cache each cycle. If it did not succeed, nothing
    // on screen changes and the previous values stay shown.
    App.getCommManager().getCycleReadCache(
        App.CommandParameter.getGravityCompensationStateCmd,
        getGravityCompensationStateCmd);

    // 取得するデータがある
    if (getGravityCompensationStateCmd.isSucceeded()) {
      // 計測中はボタンを無効にする
      if (getGravityCompensationStateCmd.runnning) {
        // 計測中
        mGravityCompensationMeasureButton.setEnabled(false);
        // While a measurement runs the button is disabled and black, so another measurement cannot
        // be requested until a read reports that it has stopped.
        mGravityCompensationMeasureButton.setText(R.string.during_auto_adjust);
        mGravityCompensationMeasureButton.setBackgroundResource(R.drawable.button_black);
      } else {
        // 計測中でない
        mGravityCompensationMeasureButton.setEnabled(true);
        mGravityCompensationMeasureButton.setText(R.string.auto_adjust_execution);
        mGravityCompensationMeasureButton.setBackgroundResource(R.drawable.button_grayishblue);
      }

      // 重力補償値表示に反映
      mLowerValue = getGravityCompensationStateCmd.masterData;
      // masterData feeds the lower value and slaveData the upper value, the same pairing the send
      // methods use.
      mUpperValue = getGravityCompensationStateCmd.slaveData;

      mLowerValueText.setText(String.valueOf(mLowerValue));
      mUpperValueText.setText(String.valueOf(mUpperValue));
    }
  }

  @Override
  public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
    // ハンドルしたか？
    boolean handled = false;

    // Matches the two write commands sent by this fragment by type. It returns true for either one
    // and false for any other command.
    if (cmd instanceof ExecGravityCompensationStateCmd) {
      // 重力補償計測開始が終わった
      ExecGravityCompensationStateCmd execGravityCompensationStateCmd = (ExecGravityCompensationStateCmd)cmd;
      if (cmd.isSucceeded()) {
        // 実行完了メッセージを表示
        Toast.makeText(
            getActivity().getApplicationContext(), R.string.msg_alert_completed_gravity_compensation_start,
                Toast.LENGTH_SHORT).show();
      } else {
        // 実行エラーメッセージ
        AlertHelper.showMessageBox(
            getFragmentManager(),
            R.string.gravity_compensation_measure,
            getString(R.string.msg_alert_failed_to_gravity_compensation_start));
      }
      handled = true;
    } else if (cmd instanceof ExecSetGravityCompensationManualCmd) {
      // 重力補償値設定が終わった
      if (cmd.isSucceeded()) {
        // 重力補償値設定完了メッセージ
        Toast.makeText(
            getActivity().getApplicationContext(), R.string.msg_alert_completed_gravity_value_setting,
            Toast.LENGTH_SHORT).show();
      } else {
        // 重力補償値設定エラーメッセージ
        AlertHelper.showMessageBox(
            getFragmentManager(),
            R.string.gravity_compensation_setting,
            getString(R.string.msg_alert_failed_to_gravity_value_setting));
      }
      handled = true;
    }
    return handled;
  }

  // 重力補償計測開始(アラート付き)
  /**
   * 重力補償計測開始(アラート付き)
   */
  private void startGravityCompensationWithAlert() {
    String msg = getString(R.string.msg_alert_confirm_gravity_compensation_start);
    // The CubicS note is appended only when the communication manager reports that CubicS is in
    // use; otherwise the plain confirmation is shown.
    if (App.getCommManager().getUseCubicS()) {
      // CubicS 使用時の注意を追記する
      msg += "\n\n" + getString(R.string.msg_alert_note_message_when_using_cubics);
    }

    AlertHelper.showMessageBox(
        getFragmentManager(),
        R.string.gravity_compensation_measure,
        msg,
        true,
        new AlertHelperDialogData.AlertHelperOnClickListener() {
          @Override
          public boolean onClick(AlertHelperDialogData dialogData) {
            // モード0, 自動計測
            ((SettingGravityCompensationFragment)sThis()).sendGravityCompensationCmd(0, 0, 9999, 9999);
            return true;
          }
        });
  }

  // 重力補償値設定
  /**
   * 重力補償値設定
   * @param targetArm 設定対象アーム(下腕/上腕)
   */
  private void setGravityCompensationWithAlert(final int targetArm) {
    // 現在の重力補償値を控えておく
    final int lower = mLowerValue;
    // A snapshot is taken when the dialog opens. Cyclic reads that update the fields afterwards do
    // not change the value pre-filled in the dialog.
    final int upper = mUpperValue;

    // アラートダイアログデータ
    AlertHelperDialogData dlgData = new AlertHelperDialogData();
    dlgData.caption = R.string.gravity_compensation_setting;
    dlgData.okResourece = R.string.action_name_ok;
    dlgData.cancelResource = R.string.action_name_cancel;
    dlgData.useCancelButotn = true;

    // ダイアログの外観コンテンツ
    dlgData.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
      @Override
      public View onCreateView(final Context context, final AlertHelperDialogData dialogData) {
        // ダイアログのコンテンツ(可視領域)用 Viewを作成
        LayoutInflater factory = LayoutInflater.from(context);
        // The layout is inflated without a parent; the dialog helper places the returned view.
        final View contentView = factory.inflate(R.layout.fragment_alert_edit_gravity, null);

        // ビューのインスタンスを取得
        TextView targetText = (TextView)contentView.findViewById(R.id.alert_gravity_target_text);
        TextView valueCaption = (TextView)contentView.findViewById(R.id.alert_caption_text);
        final ExValueEditText valueEdit = (ExValueEditText)contentView.findViewById(R.id.alert_gravity_edit);

        // 対象アーム表示の設定
        targetText.setText((targetArm == 1) ? R.string.robot_arm_1 : R.string.robot_arm_2);
        // 初期値の表示
        valueCaption.setText(
            context.getString(R.string.gravity_compensation_value) + String.format("\n(%s:%d)",
                context.getString(R.string.shipment_value), getInitValue(targetArm)));

        // 有効な範囲を取得
        int valueRangeMax = getRangeMax(targetArm);
        // Example: detail type 2 and arm 1 give a range of 500 to 1500. On a non-Duaro1 model
        // getInitValue gives a shipment value of 700.
        int valueRangeMin = getRangeMin(targetArm);

        // setRange takes the maximum first and the minimum second.
        valueEdit.setRange(valueRangeMax, valueRangeMin);
        // 選択アームの現在の重力補償値を表示
        valueEdit.setText(String.valueOf((targetArm == 1) ? lower : upper));

        // Ok が押されたとき
        dialogData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
          @Override
          public boolean onClick(AlertHelperDialogData dialogData2) {
            // 重力補償値設定を送信
            int value = StringHelper.intOf(valueEdit.getText().toString());

            // The text is parsed with StringHelper.intOf before isRange checks the field against
            // the range set above. Out-of-range input only shows an error, and nothing is sent.
            if (!valueEdit.isRange()) {
              // 設定値エラー
              AlertHelper.showMessageBox(
                  sThis().getFragmentManager(),
                  R.string.gravity_compensation_setting,
                  sThis().getString(R.string.msg_alert_setting_value_error));
            } else {
              // 重力補償値を設定 (対象外のアームは 9999)
              int lower = (targetArm == 1) ? value : 9999;
              // Example: targetArm 2 with value 900 gives lower 9999 and upper 900, and targetArm
              // itself is sent as the robot number.
              int upper = (targetArm == 1) ? 9999 : value;

              ((SettingGravityCompensationFragment)sThis()).sendExecSetGravityCompensationManualCmd(
                  targetArm, lower, upper);
            }
            // Returns true in both branches, including after the error message.
            return true;
          }
        };

        return contentView;
      }
    };

    // ダイアログを表示
    AlertHelper.showDialog(getFragmentManager(), dlgData);
  }

  // 重力補償計測開始送信
  /**
   * 重力補償開始コマンドを送信する
   * @param robNo ロボット番号
   * @param measMode 計測モード
   * @param masFactor 下腕の設定値 (対象外なら 9999)
   * @param slvFactor 上腕の設定値 (対象外なら 9999)
   * @return 送信に成功したか？
   */
  private boolean sendGravityCompensationCmd(int robNo, int measMode, int masFactor, int slvFactor) {
    ExecGravityCompensationStateCmd cmd = new ExecGravityCompensationStateCmd();
    cmd.nRobotNo = robNo;
    cmd.measureMode = measMode;
    cmd.masterData = masFactor;
    cmd.slaveData = slvFactor;

    // Returns pushWriteRequest's result; the shown caller ignores it and relies on
    // onCompleteWriteCmd for the outcome.
    return App.getCommManager().pushWriteRequest(cmd);
  }

  // 重力補償値の手動設定
  /**
   * 重力補償値の手動設定コマンドを送信する
   * @param robNo ロボット番号
   * @param masFactor 下腕の設定値 (対象外なら 9999)
   * @param slvFactor 上腕の設定値 (対象外なら 9999)
   * @return 送信に成功したか？
   */
  private boolean sendExecSetGravityCompensationManualCmd(int robNo, int masFactor, int slvFactor) {
    ExecSetGravityCompensationManualCmd cmd = new ExecSetGravityCompensationManualCmd();
    cmd.nRobotNo = robNo;
    cmd.masterData = masFactor;
    // Unlike the measurement start, this command has no measure mode, and its robot number is the
    // target arm rather than 0.
    cmd.slaveData = slvFactor;

    return App.getCommManager().pushWriteRequest(cmd);
  }

  /**
   * 重力補償値の初期値を取得する
   * @param armNo 対象アーム
   * @return 指定されたアームの初期値(出荷値)
   */
  private int getInitValue(int armNo) {
    int valueInit;
    // Unlike the range methods, this chooses by the model check rather than the detail type. The
    // Duaro1 branch gives 25 or 450 by controller type for either arm; otherwise it gives 700 for
    // either arm.
    if (App.isRobotModelTypeOfDuaro1()) {
      // D形 F形 で異なる
      valueInit = App.isControllerTypeOfTypeD()
          ? DEF_GRAVITY_VAL_DUARO1_D
          : DEF_GRAVITY_VAL_DUARO1_F;
    } else {
      valueInit = (armNo == 1)
          ? DEF_GRAVITY_VAL_DUARO2_LOWWER
          : DEF_GRAVITY_VAL_DUARO2_UPPER;
    }
    return valueInit;
  }

  /**
   * 重力補償値の下限値を取得する
   * @param armNo 対象アーム
   * @return 指定されたアームの下限値
   */
  private int getRangeMin(int armNo) {
    int valueRangeMin = MIN_GRAVITY_VAL_DUARO1_D;
    // Detail types not listed keep the initial lower limit of 10.
    switch (App.getCommManager().getRobotModelDetailType()) {
      case 1:
        valueRangeMin =  App.isControllerTypeOfTypeD()
            ? MIN_GRAVITY_VAL_DUARO1_D
            : MIN_GRAVITY_VAL_DUARO1_F;
        break;
      case 2:
      case 3:
        valueRangeMin = (armNo == 1)
          ? MIN_GRAVITY_VAL_DUARO2_LOWER
          : MIN_GRAVITY_VAL_DUARO2_UPPER;
        break;
      case 4:
        valueRangeMin = MIN_GRAVITY_VAL_DUARO1_3KG;
        break;
      default:
        break;
    }
    return valueRangeMin;
  }

  /**
   * 重力補償値の上限値を取得する
   * @param armNo 対象アーム
   * @return 指定されたアームの上限値
   */
  private int getRangeMax(int armNo) {
    int valueRangeMax = MAX_GRAVITY_VAL_DUARO1_D;
    switch (App.getCommManager().getRobotModelDetailType()) {
      // Example: detail type 1 on a non-D controller gives 1000, and detail type 4 gives 1200.
      // Detail types not listed keep 50.
      case 1:
        // D形 F形 で異なる
        valueRangeMax = App.isControllerTypeOfTypeD()
            ? MAX_GRAVITY_VAL_DUARO1_D
            : MAX_GRAVITY_VAL_DUARO1_F;
        break;
      case 2:
      case 3:
        valueRangeMax = (armNo == 1)
            ? MAX_GRAVITY_VAL_DUARO2_LOWER
            : MAX_GRAVITY_VAL_DUARO2_UPPER;
        break;
      case 4:
        valueRangeMax = MAX_GRAVITY_VAL_DUARO1_3KG;
        break;
      default:
        break;
    }
    return valueRangeMax;
  }
}
