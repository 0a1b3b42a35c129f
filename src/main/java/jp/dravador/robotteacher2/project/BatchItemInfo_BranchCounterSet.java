/*
 * Defines a batch step that stores a counter number and the value to assign to it, both as XML
 * attributes, and lists it with both numbers in its sub-text. Loading the class registers it with
 * the shared factory under its class-name string, along with a utility object giving the base-name
 * string and editing fragment. cloneBatch relies on copyFrom to carry every field, and isChanged
 * compares the same pair after the base comparison. Display methods read these fields plus the
 * base status and sync state.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_BranchCounterSet;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_BranchCounterSet extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_BranchCounterSet";

    /**
     * Must stay above the static block, which passes it to registClass during class
     * initialization.
     */
    public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_BranchCounterSet();

    public static class BatchItemInfoUtil_BranchCounterSet extends BatchItemInfoBase.BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_branch_counter_set;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_BranchCounterSet.UTIL;
        }

        @Override
        public boolean hasArmType() { return true; }
    }

    /**
     * Counter to set; defaults to 1 for a freshly constructed item.
     */
    @Attribute
    public int counterNo = 1;
    /**
     * Value written into the counter; defaults to 0.
     */
    @Attribute
    public int counterValue = 0;

    static {
        // The creator uses the no-arg constructor, so new items get counterNo 1 and counterValue
        // 0.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_branch_counter_set, UTIL, new InstanceCreator<BatchItemInfoBase>() {
            @Override public BatchItemInfoBase create() { return new BatchItemInfo_BranchCounterSet(); }
        });
    }

    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }

    public BatchItemInfo_BranchCounterSet()
    {
    }

    public BatchItemInfo_BranchCounterSet(String itemName)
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
        BatchItemInfo_BranchCounterSet newItem = new BatchItemInfo_BranchCounterSet();
        // The clone is an independent object whose fields come only from copyFrom.
        newItem.copyFrom(this);
        return newItem;
    }

    @Override
    public void copyFrom(BatchComponent src)
    {
        // Base fields first, then counterNo and counterValue only when the source is the same
        // type.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_BranchCounterSet) {
            BatchItemInfo_BranchCounterSet castedSrc = (BatchItemInfo_BranchCounterSet)src;
            counterNo = castedSrc.counterNo;
            counterValue = castedSrc.counterValue;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        boolean ret = false;

        // Either counter field differing marks a change; e.g. counterValue 0 against 5 returns
        // true even with equal counterNo.
        if (super.isChanged(src)) {
            ret = true;
        } else if (src instanceof BatchItemInfo_BranchCounterSet) {
            BatchItemInfo_BranchCounterSet castedSrc = (BatchItemInfo_BranchCounterSet)src;
            if (counterNo != castedSrc.counterNo || counterValue != castedSrc.counterValue) {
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
        return R.drawable.batch_counter_set;
    }

    @Override
    public String getMainText() {
        return super.name;
    }

    @Override
    public String getSubText() {
        // counterNo 2 and counterValue 5 give "Counter No.2 = 5".
        return "Counter No." + String.valueOf(counterNo) + " = " + String.valueOf(counterValue);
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
        // Answer comes from the shared utility, so it is the same for every instance.
        return UTIL.hasArmType();
    }

    @Override
    public boolean isExecutableStep() { return isExecutionStep; }

    @Override
    public boolean hasExecutableParameter() { return true; }

    @Override
    public boolean canEditOnline() { return true; }
}
