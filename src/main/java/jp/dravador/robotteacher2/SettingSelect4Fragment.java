/*
 * Presents a third settings menu with three buttons, each opening its own settings sub-screen with
 * none of them gated. A click writes view input back through updateFromView, clones the current
 * fragment path and adds the child's label, pushes the current fragment onto App's multi-stack,
 * then replaces the container with the new fragment using a slide animation. The
 * robot-communication callbacks only pass through to Setting2FragmentBase, and onCompleteWriteCmd
 * leaves every write result unhandled by returning false.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.PathList;

public class SettingSelect4Fragment extends Setting2FragmentBase implements
        // implement View.OnClick
        View.OnClickListener {

    /*-----
     * static
     */
    public static final FragmentBase.FragmentUtilBase<SettingSelect4Fragment> UTIL = new FragmentUtilBase<SettingSelect4Fragment>(SettingSelect4Fragment.class);
    static{
        // Runs once, when the class is first loaded, before any instance is built through UTIL.
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /*---------------------------
     * Constructor
     */
    public SettingSelect4Fragment() {
        super();
    }

    /**
     * Android recreates fragments through the no-argument constructor, so the Bundle is only used
     * on first creation; the annotation silences that lint warning.
     */
    @SuppressLint("ValidFragment")
    public SettingSelect4Fragment(Bundle args) {
        super(args);
    }

    /*---------------------------------------------
     * Fragmentクラスの情報取得
     */
    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }


    /*--------------------------------------
     * Fragment events
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Fragment view 状態の保存
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /*-------------
     * Layout Resource ID
     */
    @Override
    protected int getFragmentLayoutId() {
        // The layout must hold the three button ids used in initView, or the listener registration
        // there throws on a null view.
        return R.layout.fragment_setting_select4;
    }

    /**
     * 初期化
     */
    // Viewリソースの取得
    private Button mLowSpeedAreaButton = null;
    private Button mZeroingButton = null;
    private Button mHandLengthButton = null;


    /**
     * All three buttons share this fragment as their listener, and onClick separates them by view
     * id.
     */
    @Override
    protected void initView(View view) {
        // Viewの初期化
        mLowSpeedAreaButton = (Button) view.findViewById(R.id.low_speed_area_button);
        mZeroingButton = (Button) view.findViewById(R.id.zeroing_button);
        mHandLengthButton = (Button) view.findViewById(R.id.hand_length_button);

        // Viewにイベント登録
        mLowSpeedAreaButton.setOnClickListener(this);
        mZeroingButton.setOnClickListener(this);
        mHandLengthButton.setOnClickListener(this);

    }

    /**
     * 空白ビューステータス動作
     */
    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return SHOW_EMPTYVIEW_ON_AUTO;
    }

    /*
     * 強制アップデート処理
     * @see jp.dravador.robotteacher2.Setting2FragmentBase#updateToView()
     */
    @Override
    protected void updateToView() {
        super.updateToView();
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
    }

    /*----------------
     * 画面のタッチ処理
     */

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the screen is replaced so it does not remain open over the
        // next one.
        App.hideSoftKeyboard(getActivity().getApplication(), v);

        //UIの入力値を GVM/LVMに同期
        updateFromView();

        // Cloned so the child label is added only to the new screen's path; for a path [A] and the
        // zeroing button, the new screen gets [A, zeroing label].
        PathList childPath = getFragmentPath().clone();
        Fragment next = null;
        FragmentTransaction ft = null;
        // A click from a view without a matching case does nothing.
        switch (v.getId()) {
            // 画面遷移
            case R.id.low_speed_area_button:
                // 低速エリア設定
                childPath.addChild(getString(R.string.low_speed_area_setting));
                // The current fragment goes onto the multi-stack before replace, while it is still
                // the current one.
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                next = SettingLowSpeedAreaFragment.UTIL.newInstance(childPath);
                ft = getFragmentManager().beginTransaction();
                // Custom animations apply only to operations added after this call, hence the
                // order before replace.
                ft.setCustomAnimations(R.animator.slidenew_in_right,
                        R.animator.slidenew_out_left);
                ft.replace(R.id.container, next);
                ft.commit();
                break;
            case R.id.zeroing_button:
                childPath.addChild(getString(R.string.zeroing_setting));
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                next = SettingZeroingFragment.UTIL.newInstance(childPath);
                ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right,
                        R.animator.slidenew_out_left);
                ft.replace(R.id.container, next);
                ft.commit();
                break;
            case R.id.hand_length_button:
                childPath.addChild(getString(R.string.setting_hand_length));
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                next = SettingHandLengthFragment.UTIL.newInstance(childPath);
                ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right,
                        R.animator.slidenew_out_left);
                ft.replace(R.id.container, next);
                ft.commit();
                break;
        }
    }

    /*-******************************
     * ロボット通信処理
     */

    //-----
    // 通信開始・停止イベント
    @Override
    protected void onStartSendCommands() {
        super.onStartSendCommands();
    }
    @Override
    protected void onStopSendCommands() {
        super.onStopSendCommands();
    }

    /**
     * 通信状態が変化(停止中のみ実行)
     * @param communicating 通信中&エラー無し
     */
    @Override
    public void onUpdateCommunicating(RobotCommManager sender,
                                      boolean communicating) {
    }

    /*---------------
     * 定期コマンド応答処理
     */
    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        // No screen-specific data is taken from the periodic read cycle here.
        super.onFinishReadCycle(sender);

    }

    //-----------
    // 書き込みコマンド完了結果
    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        // Always false: this screen sends no write commands of its own to claim.
        return false;
    }
}
