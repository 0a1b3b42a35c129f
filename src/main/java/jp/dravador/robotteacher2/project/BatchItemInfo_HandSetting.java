/*
 * Represents a hand setting step in a batch program whose only own parameter is handCollectNo, an
 * optional XML attribute defaulting to 1. The static block registers the type and a default
 * creator with the shared factory. cloneBatch builds a default item and copyFrom overlays base
 * state and handCollectNo, while isChanged compares that field after the base check. It reports
 * editable execution parameters and online editing, and the nested UTIL supplies the edit
 * fragment, base name resource and an arm-type flag of true.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_HandSetting;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_HandSetting extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_HandSetting";
    public static final BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_HandSetting();
    static
    {
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_hand_setting, UTIL, new InstanceCreator<BatchItemInfoBase>()
        {
            @Override
            public BatchItemInfoBase create()
            {
                return new BatchItemInfo_HandSetting();
            }
        });
    }

    /**
     * When a saved element has no HandCollectNo, the field initializer value 1 is kept.
     */
    @Attribute(name = "HandCollectNo", required = false)
    public int handCollectNo = 1;

    public BatchItemInfo_HandSetting()
    {
    }

    public BatchItemInfo_HandSetting(String _name)
    {
        name = _name;
    }

    /* override */ public BatchComponent cloneBatch()
    {
        // The fresh item's default of 1 is overwritten by copyFrom with this item's value.
        BatchItemInfo_HandSetting newItem = new BatchItemInfo_HandSetting();
        newItem.copyFrom(this);
        return newItem;
    }

    public void copyFrom(BatchComponent src)
    {
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_HandSetting)
        {
            BatchItemInfo_HandSetting casted_src = (BatchItemInfo_HandSetting)src;
            handCollectNo = casted_src.handCollectNo;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        // handCollectNo is compared only for a src of this type; for any other type the base
        // comparison alone decides.
        if (super.isChanged(src))
            return true;
        else if (src instanceof BatchItemInfo_HandSetting)
        {
            BatchItemInfo_HandSetting casted_src = (BatchItemInfo_HandSetting)src;
            if (handCollectNo != casted_src.handCollectNo)
                return true;
        }
        return false;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.batch_hand_setting;
    }
    public String getMainText()
    {
        return name;
    }
    public String getSubText()
    {
        // Gives an empty subtitle rather than null.
        return "";
    }

    @Override
    public App.ItemState getStepStatus()
    {
        // mItemRelationInfo must be set before this is called.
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
        return UTIL.hasArmType();
    }

    /* override */ public boolean isExecutableStep()
    {
        return isExecutionStep;
    }

    /* override */ public boolean hasExecutableParameter() { return true; }

    /* override */ public boolean canEditOnline()
    {
        return true;
    }

    /**
     * Helper shared as UTIL: links the step to BatchItemFragment_HandSetting and the hand-setting
     * base name resource, and leaves canBeUsedInFunction to the base class.
     */
    public static class BatchItemInfoUtil_HandSetting extends BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId()
        {
            return R.string.base_name_item_hand_setting;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil()
        {
            return BatchItemFragment_HandSetting.UTIL;
        }

        @Override
        public boolean hasArmType() { return true; }
    }
}
