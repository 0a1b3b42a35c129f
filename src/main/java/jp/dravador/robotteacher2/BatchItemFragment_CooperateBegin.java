/*
 * Settings screen for a cooperate begin step with no editable values. initView, updateToView,
 * updateFromView, onArmNoChanged and protectEditInSubprogram are empty, and canSetData returns
 * null for every item. Loading, saving and clicks are handled by BatchItemFragmentBase. UTIL
 * builds the argument bundle that opens the screen.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateBegin;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_CooperateBegin extends BatchItemFragmentBase<BatchItemInfo_CooperateBegin> {

    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_CooperateBegin> UTIL =
            new BatchItemFragmentUtilBase<BatchItemFragment_CooperateBegin>(
                    BatchItemFragment_CooperateBegin.class
            ) {
                // Only the path goes to the base bundle. args[0] must be an Integer and becomes
                // the step type; args[1] must be a PathList and is stored serialized. A single
                // argument sets only the step type.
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
    public BatchItemFragment_CooperateBegin() {
        super(BatchItemInfo_CooperateBegin.class);
    }
    /**
     * The Bundle constructor hands its arguments to the base. The no-argument constructor above is
     * kept so the platform can recreate the fragment.
     */
    @SuppressLint("ValidFragment")
    public BatchItemFragment_CooperateBegin(Bundle args) {
        super(BatchItemInfo_CooperateBegin.class, args);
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
    protected  int getFragmentLayoutId() { return R.layout.fragment_batch_cooperate_begin; }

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
    protected void updateToView(BatchItemInfo_CooperateBegin tempItem) {
    }

    /**
     * サブプログラム内での編集保護
     */
    @Override
    protected void protectEditInSubprogram() {
    }

    @Override
    protected void updateFromView(BatchItemInfo_CooperateBegin tempItem) {
    }

    // クリックされたコントロール判定
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Returns no error message for any item, since this step has no values to check.
     */
    @Override
    protected String canSetData(BatchItemInfo_CooperateBegin tempItem) {
        return null;
    }

}
