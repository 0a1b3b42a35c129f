/*
 * Menu of group-setting screens for one level-1 batch folder. onCreate resolves the folder from
 * the fragment's path in App.getBatches(). initView binds eight buttons to this fragment's onClick
 * and hides the first four when their function-option flag is off. Each click pushes the current
 * fragment onto the current multi-stack, builds the chosen settings fragment from the folder's
 * PathList, and swaps it into R.id.container with a slide animation. The hand and low-speed area
 * entries are blocked with a message while communication is good and getUseCubicS() is true.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.PathList;

public class BatchFolderLevel1Fragment_SettingSelect extends BatchSettingFragmentBase {

    /*


        変更する場合、
        fragment_batch_setting_select.xml　も一緒に

     */

    // FrafmentUtil 初期化 ========================================================================
    public static final FragmentBase.FragmentUtilBase<BatchFolderLevel1Fragment_SettingSelect> UTIL
            = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<>(BatchFolderLevel1Fragment_SettingSelect.class);

    static { UTIL.register(); } // クラス初期化時登録
    // ============================================================================================

    // フィールド =================================================================================

    // コントロールフィールド -----------------------------
    private BatchFolderLevel1 mLevel1Folder = null;

    // 表示用項目フィールド ------------------------------
    private Button mSettingHandCollectButton = null;
    private Button mSettingLowSpeedAreaButton = null;
    private Button mSettingCollisionSensitivityButton = null;
    private Button mSettingHomePositionButton = null;
    private Button mSettingFrameCoordinateButton = null;
    private Button mSettingRegisteredTeachingButton = null;
    private Button mSettingIoNameSettingButton = null;
    private Button mSettingCounterNameSettingButton = null;

    // ============================================================================================

    // 初期化 =====================================================================================
    public BatchFolderLevel1Fragment_SettingSelect() {
        super();
    }

    /**
     * System re-creation uses the no-argument constructor, so this Bundle form only applies when
     * the fragment is created directly.
     */
    @SuppressLint("ValidFragment")
    public BatchFolderLevel1Fragment_SettingSelect(Bundle extra) {
        super(extra);

    }

    // ============================================================================================

    // フラグメント クラス取得 (それぞれに定義 固定メソッド) ========================================
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    // フラグメント クラス取得 (オーバーライド) ===================================================
    @Override
    public String onGetFragmentClassName() { // マルチスタック時に重複名がないように、型ごとにClass名置き換え
        return UTIL.MULTISTACK_CLASSNAME;
    }


    // フラグメント コールバック関数 ==============================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is non-null only when the fragment is being restored. The folder
        // lookup that follows casts its result to BatchFolderLevel1, so the path must resolve to
        // that type or a ClassCastException is thrown. onClick reads mLevel1Folder for every
        // navigation.
        App.chooseFragmentBundle(this, savedInstanceState);

        // データ
        mLevel1Folder = (BatchFolderLevel1)App.getBatches().getRoot().getByPath(this.getFragmentPath(), App.CompType.ITEMS);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_setting_select;
    }

    @Override
    protected int getSettingStringId() {
        return R.string.action_name_group_setting;
    }

    @Override
    protected void initView(View rootView) {

        // Each button is matched to one case in onClick by its layout id. Adding an entry needs a
        // field, a findViewById and a setOnClickListener here, plus a matching case there.
        mSettingHandCollectButton = (Button) rootView.findViewById(R.id.hand_collect_setting_button);
        mSettingLowSpeedAreaButton = (Button) rootView.findViewById(R.id.low_speed_area_setting_button);
        mSettingCollisionSensitivityButton = (Button) rootView.findViewById(R.id.collision_sensitivity_setting_button);
        mSettingHomePositionButton = (Button) rootView.findViewById(R.id.home_position_setting_button);
        mSettingFrameCoordinateButton = (Button) rootView.findViewById(R.id.setting_create_flame_coordinate);
        mSettingRegisteredTeachingButton = (Button) rootView.findViewById(R.id.setting_registered_teaching);
        mSettingIoNameSettingButton = (Button) rootView.findViewById(R.id.setting_io_name_setting);
        mSettingCounterNameSettingButton = (Button) rootView.findViewById(R.id.setting_counter_name_setting);



        // listener登録
        mSettingHandCollectButton.setOnClickListener(this);
        mSettingLowSpeedAreaButton.setOnClickListener(this);
        mSettingCollisionSensitivityButton.setOnClickListener(this);
        mSettingHomePositionButton.setOnClickListener(this);
        mSettingFrameCoordinateButton.setOnClickListener(this);
        mSettingRegisteredTeachingButton.setOnClickListener(this);
        mSettingIoNameSettingButton.setOnClickListener(this);
        mSettingCounterNameSettingButton.setOnClickListener(this);

        // 機能オプションで無効な項目は非表示
        if (!App.getSetting().getSetting().switchFunctionOptions.f0001) {
            // GONE removes the button from the layout, not just from sight, so the remaining
            // buttons close up. The frame coordinate, registered teaching, I/O name and counter
            // name buttons have no flag and are always shown.
            mSettingHandCollectButton.setVisibility(View.GONE);
        }
        if (!App.getSetting().getSetting().switchFunctionOptions.f0002) {
            mSettingLowSpeedAreaButton.setVisibility(View.GONE);
        }
        if (!App.getSetting().getSetting().switchFunctionOptions.f0003) {
            mSettingCollisionSensitivityButton.setVisibility(View.GONE);
        }
        if (!App.getSetting().getSetting().switchFunctionOptions.f0004) {
            mSettingHomePositionButton.setVisibility(View.GONE);
        }

    }


    // ============================================================================================

    // ビュー更新 ===============================================================
    @Override
    protected void updateToView() {
        super.updateToView();
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();

        // ビューからのデータ読み取りは特になし

    }


    // Button Click イベントリスナ ================================================================
    @Override
    public void onClick(View v) {
        // Dispatches by view id, and every case follows the same order: push the current fragment,
        // take the folder's PathList, create the next fragment with it, then replace
        // R.id.container. Each case declares its own locals (targetPath2, ft2 and so on) because
        // all cases share one switch scope, where repeated names would not compile. An id with no
        // case is ignored.
        switch (v.getId()) {

            case R.id.hand_collect_setting_button:
                // ハンド設定

                if (App.getCommManager().isCommunicationGood() && App.getCommManager().getUseCubicS()) {
                    // When both conditions hold, only a message box is shown, and the break below
                    // leaves the whole switch, so no push or navigation happens. If the connection
                    // is not good, the hand setting opens normally.
                    AlertHelper.showMessageBox(this.getFragmentManager(), R.string.hand_collect_setting, getString(R.string.msg_groupsetting_handsetting_use_cubics));
                    break;
                }

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath = mLevel1Folder.getPath();

                // 次のフラグメントを新規作成
                BatchSettingFragment_HandCollectList nextFragment_hand = BatchSettingFragment_HandCollectList.UTIL.newInstance(targetPath);

                // フラグメント移動
                FragmentTransaction ft1 = getFragmentManager().beginTransaction();
                // slidenew_in_right animates the entering fragment and slidenew_out_left the
                // leaving one. commit only schedules the replace; it runs later on the main
                // thread.
                ft1.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                // No addToBackStack is called, so the platform back stack records nothing for this
                // step; the PushPageToCurrentStack call above is the only record made here.
                ft1.replace(R.id.container, nextFragment_hand);
                ft1.commit();

                break;

            case R.id.low_speed_area_setting_button:
                // 低速エリア設定

                if (App.getCommManager().isCommunicationGood() && App.getCommManager().getUseCubicS()) {
                    // Same guard as the hand setting, with its own title and message; the break
                    // exits the switch before any push.
                    AlertHelper.showMessageBox(this.getFragmentManager(), R.string.low_speed_area_setting, getString(R.string.msg_groupsetting_lowspeedarea_use_cubics));
                    break;
                }

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath2 = mLevel1Folder.getPath();

                // 次のフラグメントを新規作成
                BatchSettingFragment_LowSpeedArea nextFragment_lowspeedarea = BatchSettingFragment_LowSpeedArea.UTIL.newInstance(targetPath2);

                // フラグメント移動
                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                ft2.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft2.replace(R.id.container, nextFragment_lowspeedarea);
                ft2.commit();

                break;

            // Collision sensitivity and every case after it have no connection guard and always
            // navigate.
            case R.id.collision_sensitivity_setting_button:
                // 衝突感度設定

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath3 = mLevel1Folder.getPath();

                // 次のフラグメントを新規作成
                BatchSettingFragment_CollisionSensitivity nextFragment_collisionsens = BatchSettingFragment_CollisionSensitivity.UTIL.newInstance(targetPath3);

                // フラグメント移動
                FragmentTransaction ft3 = getFragmentManager().beginTransaction();
                ft3.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft3.replace(R.id.container, nextFragment_collisionsens);
                ft3.commit();

                break;

            case R.id.home_position_setting_button:
                // ホームポジション設定

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath4 = mLevel1Folder.getPath();

                // 次のフラグメントを新規作成
                BatchSettingFragment_HomePosition nextFragment_homeposition = BatchSettingFragment_HomePosition.UTIL.newInstance(targetPath4);

                // フラグメント移動
                FragmentTransaction ft4 = getFragmentManager().beginTransaction();
                ft4.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft4.replace(R.id.container, nextFragment_homeposition);
                ft4.commit();

                break;

            case R.id.setting_create_flame_coordinate:
                // フレーム座標作成

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath7 = mLevel1Folder.getPath();

                // 次のフラグメントを新規作成
                BatchSettingFragment_FrameCoordinateList nextFragment_frame_coordinate = BatchSettingFragment_FrameCoordinateList.UTIL.newInstance(targetPath7);

                // フラグメント移動
                FragmentTransaction ft7 = getFragmentManager().beginTransaction();
                ft7.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft7.replace(R.id.container, nextFragment_frame_coordinate);
                ft7.commit();

                break;

            case R.id.setting_registered_teaching:
                // 登録教示作成

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath8 = mLevel1Folder.getPath();

                // 次のフラグメントを新規作成
                BatchSettingFragment_RegisteredTeachingList nextFragment_registered_teaching = BatchSettingFragment_RegisteredTeachingList.UTIL.newInstance(targetPath8);

                // フラグメント移動
                FragmentTransaction ft8 = getFragmentManager().beginTransaction();
                ft8.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft8.replace(R.id.container, nextFragment_registered_teaching);
                ft8.commit();

                break;

            case R.id.setting_io_name_setting:

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath9 = mLevel1Folder.getPath();

                // 次のフラグメントを新規作成
                BatchSettingFragment_IoNameSettingList nextFragment_io_name_setting = BatchSettingFragment_IoNameSettingList.UTIL.newInstance(targetPath9);

                // フラグメント移動
                FragmentTransaction ft9 = getFragmentManager().beginTransaction();
                ft9.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft9.replace(R.id.container, nextFragment_io_name_setting);
                ft9.commit();

                break;

            case R.id.setting_counter_name_setting:

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath10 = mLevel1Folder.getPath();

                // 次のフラグメントを新規作成
                BatchSettingFragment_CounterNameSettingList nextFragment_counter_name_setting = BatchSettingFragment_CounterNameSettingList.UTIL.newInstance(targetPath10);

                // フラグメント移動
                FragmentTransaction ft10 = getFragmentManager().beginTransaction();
                ft10.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft10.replace(R.id.container, nextFragment_counter_name_setting);
                ft10.commit();

                break;

        }
    }
    // ============================================================================================



}
