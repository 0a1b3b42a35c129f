/*
 * Represents a batch step type with no fields beyond the base class, so copyFrom, cloneBatch and
 * isChanged rely on the base-class logic alone. A static block registers it with sFactory under
 * its class-name string and UTIL, which gives the base name, the fragment and a false
 * canBeUsedInFunction. Constructors fix the arm number at 0, and the icon and a false
 * hasExecutableParameter are constant.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_ParallelEnd;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_ParallelEnd extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
    /**
     * UTIL comes before the static block in textual order, so registration receives a non-null
     * value.
     */
    public  static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_ParallelEnd();
    /**
     * Kept private; getBatchItemClassName exposes it.
     */
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_ParallelEnd";
    public  static String getBatchItemClassName()           { return BATCH_ITEM_CLASSNAME; }
    @Override
    public String getInstanceClassName()                    { return BATCH_ITEM_CLASSNAME; }


    @Override
    public BatchComponent cloneBatch() {
        BatchItemInfo_ParallelEnd newItem = new BatchItemInfo_ParallelEnd();
        newItem.copyFrom(this);

        return  newItem;
    }

    @Override
    public void copyFrom(BatchComponent src) {
        // Copies the base-class state only; the type check has nothing to copy since the class
        // declares no fields.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_ParallelEnd) {
        }
    }

    @Override
    public boolean isChanged(BatchComponent src) {
        // Any difference comes from super.isChanged; the type-specific branch adds nothing.
        boolean hasChanged = false;

        if (super.isChanged(src)) {
            hasChanged = true;
        } else if (src instanceof BatchItemInfo_ParallelEnd) {
        }
        
        return  hasChanged;
    }

    /**
     * nRobotArmNo is forced to 0 here and in the named constructor, overriding the base-class
     * value.
     */
    public BatchItemInfo_ParallelEnd() {    nRobotArmNo = 0;    }

    public BatchItemInfo_ParallelEnd(String itemName) {
        name = itemName;
        nRobotArmNo = 0;
    }

    @Override
    public int getIconResource() {
        return R.drawable.batch_parallel_end;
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
        return  getConvSyncState();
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
        // No executable parameter is reported for this step type.
        return false;
    }

    static {
        // Executes at class initialization, registering the key, display-name resource, UTIL and a
        // creator for default instances.
        sFactory.registClass(   BatchItemInfo_ParallelEnd.BATCH_ITEM_CLASSNAME,
                                R.string.batch_work_parallel_end,
                                BatchItemInfo_ParallelEnd.UTIL,
                                new InstanceCreator<BatchItemInfoBase>() {
            @Override public BatchItemInfoBase create() { return new BatchItemInfo_ParallelEnd(); }
        });
    }

    public static class BatchItemInfoUtil_ParallelEnd extends BatchItemInfoBase.BatchItemInfoUtilBase {
        public BatchItemInfoUtil_ParallelEnd() {
            super();
        }

        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_para_end;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return  BatchItemFragment_ParallelEnd.UTIL;
        }

        @Override
        public boolean canBeUsedInFunction() {
            // Marks this step type as not usable in a function.
            return false;
        }
    }
}
