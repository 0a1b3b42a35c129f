/*
 * Settings screen for a cooperate end step that carries no values. Every view and data hook is
 * empty, and canSetData returns null for every item. BatchItemFragmentBase does the loading,
 * saving and click handling, and UTIL prepares the argument bundle for opening the screen.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateEnd;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_CooperateEnd extends BatchItemFragmentBase<BatchItemInfo_CooperateEnd> {

    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_CooperateEnd> UTIL =
            new BatchItemFragmentUtilBase<BatchItemFragment_CooperateEnd>(
                    BatchItemFragment_CooperateEnd.class
            ) {
                // Adds up to two extras on top of the base path bundle: an Integer step type from
                // args[0] and a serialized PathList from args[1]. Further arguments are ignored.
                @Override
                protected Bundle createBundleFor(PathList path, Object...args) {
                    // 基底の引数設定
                    Bundle result = super.createBundleFor(path);
                    if (args.length >= 1) result.putInt("BatchItemInfoStepType", (Integer)args[0]);
                    if (args.length >= 2) result.putString("FragmentPath", ((PathList)args[1]).Selialize());

                    return result;
                }
            };
    static {UTIL.register();}

    // 設定画面(Fragment)の識別クラス名を返す
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }
    @Override public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /** ｺﾝｽﾄﾗｸﾀ */
    public BatchItemFragment_CooperateEnd() {
        // Passing the item class lets the base know which info type this screen edits. The Bundle
        // constructor below does the same and also supplies arguments.
        super(BatchItemInfo_CooperateEnd.class);
    }
    @SuppressLint("ValidFragment")
    public BatchItemFragment_CooperateEnd(Bundle args) {
        super(BatchItemInfo_CooperateEnd.class, args);
    }

    /** [override]onCreate */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** [override]状態保存時 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** [override]レイアウトID取得 */
    @Override
    protected  int getFragmentLayoutId() { return R.layout.fragment_batch_cooperate_end; }

    /** ﾌﾟﾛｸﾞﾗﾑ選択時:onCreate後 */
    @Override
    protected void initView(View view) {
    }

    @Override
    protected void onArmNoChanged(int NewArmNo) {}

    /**
     * データをViewへセットする
     */
    @Override
    protected void updateToView(BatchItemInfo_CooperateEnd tempItem) {
    }

    /**
     * サブプログラム内での編集保護
     */
    @Override
    protected void protectEditInSubprogram() {
    }

    @Override
    protected void updateFromView(BatchItemInfo_CooperateEnd tempItem) {
    }

    // クリックされたコントロール判定
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * With nothing to validate, no error message is returned for any item.
     */
    @Override
    protected String canSetData(BatchItemInfo_CooperateEnd tempItem) {
        return null;
    }

}
