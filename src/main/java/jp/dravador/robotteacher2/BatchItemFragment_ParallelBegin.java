/*
 * Fragment for the parallel-begin batch step. Its layout has no bound views, so every view hook is
 * empty and the item is neither shown nor edited here. Its UTIL overrides bundle creation to add
 * an optional step type and a serialized fragment path to the base arguments.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelBegin;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_ParallelBegin extends
        BatchItemFragmentBase<BatchItemInfo_ParallelBegin> {

    public static final FragmentUtilBase<BatchItemFragment_ParallelBegin> UTIL = new BatchItemFragmentUtilBase<BatchItemFragment_ParallelBegin>(
            BatchItemFragment_ParallelBegin.class) {
        // Builds the base bundle from selectPath alone, then reads args by position: args[0] is
        // stored as an Integer under BatchItemInfoStepType, and args[1] is stored as a PathList
        // serialized under FragmentPath. For example, (path, 5) adds step type 5 and no
        // FragmentPath. A non-Integer args[0] or a non-PathList args[1] throws ClassCastException,
        // and a null in either position fails on unboxing or on Selialize.
        @Override
        protected Bundle createBundleFor(PathList selectPath, Object... args) {
            Bundle bundle = super.createBundleFor(selectPath);
            if (args.length >= 1) {
                bundle.putInt("BatchItemInfoStepType", (Integer) args[0]);
            }
            if (args.length >= 2) {
                bundle.putString("FragmentPath", ((PathList) args[1]).Selialize());
            }
            return bundle;
        }
    };

    static {
        // Registers the customised UTIL once, when the class loads.
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    public BatchItemFragment_ParallelBegin() {
        super(BatchItemInfo_ParallelBegin.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_ParallelBegin(Bundle argument) {
        super(BatchItemInfo_ParallelBegin.class, argument);
    }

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
        return R.layout.fragment_batch_parallel_begin;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void onArmNoChanged(int prevArmType) {

    }

    @Override
    protected void updateToView(BatchItemInfo_ParallelBegin tempItem) {
    }

    /**
     * Empty override, so any edit protection the base would apply is skipped for this step.
     */
    @Override
    protected void protectEditInSubprogram() {
    }

    @Override
    protected void updateFromView(BatchItemInfo_ParallelBegin tempItem) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected String canSetData(BatchItemInfo_ParallelBegin tempItem) {
        // Null for every item, since there is no view data to check.
        return null;
    }

}
