/*
 * Represents a batch step type that adds no fields of its own, so copying, cloning and change
 * detection reduce to the base-class behaviour. A static block registers it with sFactory under
 * its class-name string together with UTIL, which supplies the base name and fragment and reports
 * that the type cannot be used in a function. Both constructors set the arm number to 0, the icon
 * is fixed, and hasExecutableParameter reports false.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_ParallelBegin;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_ParallelBegin extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
    /**
     * Declared before the static block, so UTIL is non-null when passed to registClass.
     */
    public  static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_ParallelBegin();
    /**
     * Private here; other code gets the key through getBatchItemClassName.
     */
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_ParallelBegin";
    public  static String getBatchItemClassName()           { return BATCH_ITEM_CLASSNAME; }
    @Override
    public String getInstanceClassName()                    { return BATCH_ITEM_CLASSNAME; }


    @Override
    public BatchComponent cloneBatch() {
        BatchItemInfo_ParallelBegin newItem = new BatchItemInfo_ParallelBegin();
        newItem.copyFrom(this);
        return  newItem;
    }

    @Override
    public void copyFrom(BatchComponent src) {
        // Only base-class state is copied; the same-type branch is empty because this class
        // declares no fields.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_ParallelBegin) {
        }
    }

    @Override
    public boolean isChanged(BatchComponent src) {
        // The result equals super.isChanged(src) for any src.
        boolean hasChanged = false;

        if (super.isChanged(src)) {
            hasChanged = true;
        } else if (src instanceof BatchItemInfo_ParallelBegin) {
        }

        return  hasChanged;
    }

    public BatchItemInfo_ParallelBegin() {
        // Both constructors set nRobotArmNo to 0, so new items of this type start with arm number
        // 0 whatever the base class initializes.
        nRobotArmNo = 0;
    }

    public BatchItemInfo_ParallelBegin(String itemName) {
        name = itemName;
        nRobotArmNo = 0;
    }

    @Override
    public int getIconResource() {
        return R.drawable.batch_parallel_begin;
    }

    @Override
    public String getMainText() {
        return name;
    }

    @Override
    public String getSubText() {
        return null;
    }

    @Override
    public App.ItemState getStepStatus() {
        return mItemRelationInfo.itemStatus;
    }

    @Override
    public ConvSyncInfo.ConvSyncState getStepConvSyncState() {
        return getConvSyncState();
    }

    @Override
    public boolean getSelectEnable() {
        return true;
    }

    @Override
    public boolean hasArmType() {
        return  UTIL.hasArmType();
    }

    @Override
    public boolean isExecutableStep() {
        return isExecutionStep;
    }

    @Override
    public boolean hasExecutableParameter() {
        // Reports no executable parameter for this step type.
        return false;
    }

    static {
        // Runs at class initialization, registering the key, display-name resource, UTIL and a
        // creator for empty instances.
        sFactory.registClass(   BatchItemInfo_ParallelBegin.BATCH_ITEM_CLASSNAME,
                                R.string.batch_work_parallel_begin,
                                BatchItemInfo_ParallelBegin.UTIL,
                                new InstanceCreator<BatchItemInfoBase>() {
            @Override public BatchItemInfoBase create() { return new BatchItemInfo_ParallelBegin();  }
        });
    }

    public static class BatchItemInfoUtil_ParallelBegin extends BatchItemInfoBase.BatchItemInfoUtilBase {
        public BatchItemInfoUtil_ParallelBegin() {
            super();
        }

        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_para_start;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_ParallelBegin.UTIL;
        }

        @Override
        public boolean canBeUsedInFunction() {
            // Reports that this step type cannot be used in a function.
            return false;
        }
    }
}
