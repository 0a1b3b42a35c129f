/*
 * Shows the application's license text, read from App.mLicenseText, in the text1 view of its
 * layout. initView binds the view and updateToView copies the string into it; nothing else in this
 * class changes the text.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AppSettingLicenseFragment extends SettingFragmentBase {
    /*
        ライセンス表記

        変更する場合、
        fragment_app_setting_license.xml　も一緒に

     */

    // FrafmentUtil 初期化 ========================================================================
    public static final FragmentBase.FragmentUtilBase<AppSettingLicenseFragment> UTIL
            = new FragmentBase.FragmentUtilBase<>(AppSettingLicenseFragment.class);

    static { UTIL.register(); } // クラス初期化時登録
    // ============================================================================================

    // フィールド =================================================================================

    // 表示用項目フィールド ------------------------------

    private TextView mTextView = null;

    // ============================================================================================

    // 初期化 =====================================================================================
    public AppSettingLicenseFragment() {
        super();
    }

    /**
     * System re-creation uses the no-argument constructor, so this Bundle form only applies when
     * the fragment is created directly; the lint warning about that is suppressed.
     */
    @SuppressLint("ValidFragment")
    public AppSettingLicenseFragment(Bundle extra) {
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_app_setting_license;
    }

    @Override
    protected void initView(View rootView) {

        // Uses the platform id android.R.id.text1, so the layout must give its TextView that id
        // rather than an app-defined one.
        mTextView = (TextView)rootView.findViewById(android.R.id.text1);

    }
    // ============================================================================================

    // ビュー更新 ===============================================================
    @Override
    protected void updateToView() {
        super.updateToView();

        // The string is read on every updateToView call rather than cached, so a later change to
        // App.mLicenseText appears the next time the view is updated.
        String licenseString =  App.mLicenseText;
        mTextView.setText(licenseString);

    }

    @Override
    protected void updateFromView() {
        super.updateFromView();

        // ビューからのデータ読み取りは特になし

    }




    // ============================================================================================
}
