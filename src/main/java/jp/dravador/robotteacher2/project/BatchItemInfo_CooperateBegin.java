/*
 * Represents a cooperation-begin step in a batch program, an item with no fields of its own beyond
 * the base class. Its static block registers the type and a default creator with the shared
 * factory. Construction fixes nRobotArmNo to 0, and copying, cloning and change checks rest on the
 * base class. The nested UTIL ties the step to its edit fragment and keeps it out of functions.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_CooperateBegin;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_CooperateBegin extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_CooperateBegin";
    public static final BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_CooperateBegin();
    static
    {
        // The creator calls the no-argument constructor, so factory-built and cloned items start
        // with arm number 0.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_cooperate_begin, UTIL, new InstanceCreator<BatchItemInfoBase>()
        {
            @Override
            public BatchItemInfoBase create()
            {
                return new BatchItemInfo_CooperateBegin();
            }
        });
    }

    public BatchItemInfo_CooperateBegin()
    {
        nRobotArmNo = 0;
    }

    public BatchItemInfo_CooperateBegin(String _name)
    {
        name = _name;
        nRobotArmNo = 0;
    }

    /* override */ public BatchComponent cloneBatch()
    {
        // Cloning starts from a fresh default item and then takes all base state through copyFrom.
        BatchItemInfo_CooperateBegin newItem = new BatchItemInfo_CooperateBegin();
        newItem.copyFrom(this);
        return newItem;
    }

    public void copyFrom(BatchComponent src)
    {
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_CooperateBegin)
        {
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        // Only the base comparison can report a change, as this type stores no extra fields.
        if (super.isChanged(src))
            return true;
        else if (src instanceof BatchItemInfo_CooperateBegin)
        {
        }
        return false;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.appbar_cooperate_begin;
    }
    public String getMainText()
    {
        return name;
    }
    public String getSubText()
    {
        return null;
    }

    @Override
    public App.ItemState getStepStatus()
    {
        // Requires mItemRelationInfo to be non-null when the status is read.
        return mItemRelationInfo.itemStatus;
    }

    @Override
    public ConvSyncInfo.ConvSyncState getStepConvSyncState()
    {
        return getConvSyncState();
    }

    @Override
    public boolean getSelectEnable()
    {
        return true;
    }

    @Override
    public boolean hasArmType()
    {
        // UTIL does not override hasArmType, so the answer comes from BatchItemInfoUtilBase.
        return UTIL.hasArmType();
    }

    /* override */ public boolean isExecutableStep()
    {
        return isExecutionStep;
    }

    /* override */ public boolean hasExecutableParameter()
    {
        return false;
    }

    /**
     * Helper shared as UTIL: supplies the coop-start base name resource and
     * BatchItemFragment_CooperateBegin's fragment util, and reports the step as unusable in
     * functions.
     */
    public static class BatchItemInfoUtil_CooperateBegin extends BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId()
        {
            return R.string.base_name_item_coop_start;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil()
        {
            return BatchItemFragment_CooperateBegin.UTIL;
        }

        @Override
        public boolean canBeUsedInFunction()
        {
            return false;
        }
    }
}
