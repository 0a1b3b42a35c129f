/*
 * Defines a batch step that holds a counter number and an operation condition as XML attributes
 * and shows the counter in the step list. A static block registers the type with the shared
 * factory under its class-name string, together with a per-type utility that supplies the
 * base-name string and the editing fragment. Cloning builds an empty instance and fills it through
 * copyFrom, so copyFrom and isChanged must both cover every attribute. The StepItem methods read
 * the same fields and base state for display.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_BranchCounterCal;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_BranchCounterCal extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_BranchCounterCal";

    /**
     * Declared above the static block so it is already set when passed to registClass, because
     * static initializers run in textual order.
     */
    public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_BranchCounterCal();

    public static class BatchItemInfoUtil_BranchCounterCal extends BatchItemInfoBase.BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_branch_counter_cal;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_BranchCounterCal.UTIL;
        }

        @Override
        public boolean hasArmType() { return true; }
    }

    /**
     * Counter this step works on, shown in the sub-text; the default of 1 holds for any instance
     * made by the no-arg constructor.
     */
    @Attribute
    public int counterNo = 1;
    /**
     * Copied and compared like counterNo but never shown in the list text.
     */
    @Attribute
    public int operationCondition = 1;

    static {
        // Runs once when the class loads; the creator calls the no-arg constructor, so
        // factory-made items start from the field defaults.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_branch_counter_cal, UTIL, new InstanceCreator<BatchItemInfoBase>() {
            @Override public BatchItemInfoBase create() { return new BatchItemInfo_BranchCounterCal(); }
        });
    }

    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }

    public BatchItemInfo_BranchCounterCal()
    {
    }

    public BatchItemInfo_BranchCounterCal(String itemName)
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
        BatchItemInfo_BranchCounterCal newItem = new BatchItemInfo_BranchCounterCal();
        // Any field left out of copyFrom would stay at its default in every clone.
        newItem.copyFrom(this);
        return newItem;
    }

    @Override
    public void copyFrom(BatchComponent src)
    {
        // Base state is copied first; the counter fields are copied only from a source of this
        // type, otherwise they keep their current values.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_BranchCounterCal) {
            BatchItemInfo_BranchCounterCal castedSrc = (BatchItemInfo_BranchCounterCal)src;
            counterNo = castedSrc.counterNo;
            operationCondition = castedSrc.operationCondition;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        boolean ret = false;

        // A base difference decides at once; a source of another type with no base difference
        // counts as unchanged.
        if (super.isChanged(src)) {
            ret = true;
        } else if (src instanceof BatchItemInfo_BranchCounterCal) {
            BatchItemInfo_BranchCounterCal castedSrc = (BatchItemInfo_BranchCounterCal)src;
            if (counterNo != castedSrc.counterNo || operationCondition != castedSrc.operationCondition) {
                ret = true;
            }
        }
        return ret;
    }

    //---------------------------------------------
    //StepArrayAdapter.StepItem
    //---------------------------------------------
    @Override
    public int getIconResource() {
        return R.drawable.batch_counter_cal;
    }

    @Override
    public String getMainText() {
        return super.name;
    }

    @Override
    public String getSubText() {
        // For counterNo 3 this gives "Counter No.3".
        return  "Counter No." + String.valueOf(counterNo);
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
        // Delegates to the shared utility so the instance and type answers cannot disagree.
        return UTIL.hasArmType();
    }

    @Override
    public boolean isExecutableStep() { return isExecutionStep; }

    @Override
    public boolean hasExecutableParameter() { return true; }

    @Override
    public boolean canEditOnline() { return true; }
}
