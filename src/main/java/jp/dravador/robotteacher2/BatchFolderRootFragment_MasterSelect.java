/*
 * Menu screen under the batch root for the master settings. Its single button opens the macro PG
 * name list for the folder at this fragment's path. onCreate resolves that folder, initView wires
 * the button to onClick, and the click pushes the current page onto the multi-stack before
 * replacing R.id.container with the new list fragment. The breadcrumb is fixed text rather than
 * text built from the path.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.PathList;

public class BatchFolderRootFragment_MasterSelect extends BatchSettingFragmentBase {

    /*


        変更する場合、
        fragment_batch_master_select.xml　も一緒に

     */

    // FrafmentUtil 初期化 ========================================================================
    public static final FragmentBase.FragmentUtilBase<BatchFolderRootFragment_MasterSelect> UTIL
            = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<>(BatchFolderRootFragment_MasterSelect.class);

    static { UTIL.register(); } // クラス初期化時登録
    // ============================================================================================

    // フィールド =================================================================================

    // コントロールフィールド -----------------------------
    private BatchFolder mFolder = null;

    // 表示用項目フィールド ------------------------------
    private Button mMasterMacroPGNameButton = null;

    // ============================================================================================

    // 初期化 =====================================================================================
    public BatchFolderRootFragment_MasterSelect() {
        super();
    }

    @SuppressLint("ValidFragment")
    public BatchFolderRootFragment_MasterSelect(Bundle extra) {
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

        // savedInstanceState is non-null only on restore. The lookup that follows casts to
        // BatchFolder, so the fragment path must resolve to a BatchFolder or one of its
        // subclasses.
        App.chooseFragmentBundle(this, savedInstanceState);

        // データ
        mFolder = (BatchFolder)App.getBatches().getRoot().getByPath(this.getFragmentPath(), App.CompType.ITEMS);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String buildBreadcrumbText(PathList pathList) {
        // ルートのパンクズ
        PathList tempPathList = pathList.clone();
        tempPathList.popBottomChild();

        // The returned text depends only on two string resources: every path gives the root label,
        // then " > ", then the master label.
        return getString(R.string.batch_pankuzu_root) + " > " + getString(R.string.action_name_batch_master);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_master_select;
    }

    @Override
    protected int getSettingStringId() {
        // Same string id as the last part of the breadcrumb.
        return R.string.action_name_batch_master;
    }

    @Override
    protected void initView(View rootView) {

        mMasterMacroPGNameButton = (Button) rootView.findViewById(R.id.master_macro_pg_name);

        // listener登録
        mMasterMacroPGNameButton.setOnClickListener(this);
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
        // Only master_macro_pg_name is handled; a click on any other view that uses this listener
        // does nothing.
        switch (v.getId()) {
            case R.id.master_macro_pg_name:

                // 1階層アップ
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                // パスリスト
                PathList targetPath = mFolder.getPath();

                // 次のフラグメントを新規作成
                BatchMasterFragment_MacroPGNameList nextFragment = BatchMasterFragment_MacroPGNameList.UTIL.newInstance(targetPath);

                // フラグメント移動
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The push above runs before this transaction is built, so getCurrentFragment() is
                // read before the container changes.
                ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft.replace(R.id.container, nextFragment);
                // commit only schedules the replace; it is carried out later on the main thread.
                ft.commit();

                break;
        }
    }
    // ============================================================================================

}
