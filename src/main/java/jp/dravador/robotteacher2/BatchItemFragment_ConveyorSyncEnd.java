/*
 * Settings screen for a conveyor sync end step with no editable values. initView, updateToView,
 * updateFromView, onArmNoChanged and protectEditInSubprogram do nothing, and canSetData returns
 * null for every item. Loading, saving and click handling stay in BatchItemFragmentBase. UTIL
 * builds the argument bundle used to open the screen.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncEnd;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_ConveyorSyncEnd extends BatchItemFragmentBase<BatchItemInfo_ConvSyncEnd> {

    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_ConveyorSyncEnd> UTIL =
            new BatchItemFragmentUtilBase<BatchItemFragment_ConveyorSyncEnd>(
                    BatchItemFragment_ConveyorSyncEnd.class
            ) {
                // Only the path goes to the base bundle. args[0] is stored as the step type and
                // must be an Integer. args[1] must be a PathList and is stored serialized. Further
                // args are ignored; with no args, only the base entries are set.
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
    public BatchItemFragment_ConveyorSyncEnd() {
        // The no-argument constructor lets the platform recreate the fragment. Both constructors
        // pass the item class so the base knows which info type it edits.
        super(BatchItemInfo_ConvSyncEnd.class);
    }
    @SuppressLint("ValidFragment")
    public BatchItemFragment_ConveyorSyncEnd(Bundle args) {
        super(BatchItemInfo_ConvSyncEnd.class, args);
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
    protected  int getFragmentLayoutId() { return R.layout.fragment_batch_conveyor_sync_end; }

    /** ﾌﾟﾛｸﾞﾗﾑ選択時:onCreate後 */
    @Override
    protected void initView(View view) {

    }

    /**
     * サブプログラム内での編集保護
     */
    @Override
    protected void protectEditInSubprogram() {
    }

    @Override
    protected void onArmNoChanged(int NewArmNo) {
    }

    /**
     * データをViewへセットする
     */
    @Override
    protected void updateToView(BatchItemInfo_ConvSyncEnd tempItem) {
    }

    @Override
    protected void updateFromView(BatchItemInfo_ConvSyncEnd tempItem) {
    }

    // クリックされたコントロール判定
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Returns no error message for any item, since this step has nothing to check.
     */
    @Override
    protected String canSetData(BatchItemInfo_ConvSyncEnd tempItem) {
        return null;
    }
}
