/*
 * Defines a batch step with no fields of its own beyond the base state, shown in the step list
 * with an empty sub-text. Loading the class registers it with the shared factory together with a
 * utility that names its base string and editing fragment and declares the step unusable in a
 * function. Cloning builds an empty instance and copies the base state through copyFrom, and
 * isChanged reduces to the base comparison.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_ConveyorSyncEnd;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_ConvSyncEnd extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_ConvSyncEnd";

    /**
     * Set before the static block passes it to registClass.
     */
    public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_ConvSyncEnd();

    public static class BatchItemInfoUtil_ConvSyncEnd extends BatchItemInfoBase.BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_conveyor_sync_end;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_ConveyorSyncEnd.UTIL;
        }

        @Override
        public boolean hasArmType() { return true; }

        /**
         * Returns false for this type; the other utilities in this set do not override it.
         */
        @Override
        public boolean canBeUsedInFunction() { return false; }
    }

    static {
        // The creator returns a new instance from the no-arg constructor.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_conveyor_sync_end, UTIL, new InstanceCreator<BatchItemInfoBase>()
        {
            @Override
            public BatchItemInfoBase create() { return new BatchItemInfo_ConvSyncEnd(); }
        });
    }

    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }

    public BatchItemInfo_ConvSyncEnd()
    {
    }

    public BatchItemInfo_ConvSyncEnd(String itemName)
    {
        super();
        name = itemName;
    }

    //---------------------------------------------
    //BatchComponent/BatchItemInfoBase
    //---------------------------------------------
    @Override
    public BatchComponent cloneBatch()
    {
        BatchItemInfo_ConvSyncEnd newItem = new BatchItemInfo_ConvSyncEnd();
        // Only base state reaches the clone, since the type adds no fields.
        newItem.copyFrom(this);
        return newItem;
    }

    @Override
    public void copyFrom(BatchComponent src)
    {
        // The base copy is the whole effect; the type check adds nothing to copy.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_ConvSyncEnd) {
            BatchItemInfo_ConvSyncEnd castedSrc = (BatchItemInfo_ConvSyncEnd)src;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        boolean ret = false;

        // Only a base difference returns true; any other source gives false.
        if (super.isChanged(src)) {
            ret = true;
        } else if (src instanceof BatchItemInfo_ConvSyncEnd) {
            BatchItemInfo_ConvSyncEnd castedSrc = (BatchItemInfo_ConvSyncEnd)src;
        } else {
            ret = false;
        }
        return ret;
    }

    //---------------------------------------------
    //StepArrayAdapter.StepItem
    //---------------------------------------------
    @Override
    public int getIconResource() {
        return R.drawable.batch_conveyor_sync_end;
    }

    @Override
    public String getMainText() {
        return super.name;
    }

    @Override
    public String getSubText() {
        // Empty because the step has no value of its own to show.
        return  "";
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
        return UTIL.hasArmType();
    }

    @Override
    public boolean isExecutableStep() { return isExecutionStep; }

    /**
     * Returns false, matching the label step and unlike the counter steps.
     */
    @Override
    public boolean hasExecutableParameter() { return false; }
}
