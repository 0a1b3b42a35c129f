/*
 * Fragment for the parallel-end batch step. Its layout binds no views, so it neither displays nor
 * edits item data, and each view hook does nothing. The UTIL helper adds an optional step type and
 * an optional serialized PathList to the base bundle.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelEnd;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_ParallelEnd extends BatchItemFragmentBase<BatchItemInfo_ParallelEnd> {

    public static final FragmentUtilBase<BatchItemFragment_ParallelEnd> UTIL = new BatchItemFragmentUtilBase<BatchItemFragment_ParallelEnd>(
            BatchItemFragment_ParallelEnd.class) {
        // The base bundle gets only selectPath. The extra args are positional: one arg adds the
        // Integer step type, and two args also add args[1] serialized as FragmentPath. For
        // example, (path, 7, p) stores 7 and p's serialized form. A wrong type in either position
        // throws ClassCastException, and a null throws NullPointerException.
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
        // Static registration of the customised UTIL, done once at class load.
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    public BatchItemFragment_ParallelEnd() {
        super(BatchItemInfo_ParallelEnd.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_ParallelEnd(Bundle argument) {
        super(BatchItemInfo_ParallelEnd.class, argument);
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
        return R.layout.fragment_batch_parallel_end;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void onArmNoChanged(int prevArmType) {

    }

    @Override
    protected void updateToView(BatchItemInfo_ParallelEnd tempItem) {

    }

    /**
     * Left empty, so the base behaviour for subprogram edit protection is replaced with nothing
     * here.
     */
    @Override
    protected void protectEditInSubprogram() {
    }

    @Override
    protected void updateFromView(BatchItemInfo_ParallelEnd tempItem) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected String canSetData(BatchItemInfo_ParallelEnd tempItem) {
        // Returns null for every item, because this step has no fields to validate.
        return null;
    }

}
