/*
 * Describes a conveyor-synchronisation start step in a batch program as an XML item with a
 * conveyor number, a target work number and a value. The static block registers the type with the
 * shared factory so a default instance can be built from its class name. cloneBatch, copyFrom and
 * isChanged each layer the three fields over the base state. For the step list, the icon comes
 * from the conveyor/target pair and the subtitle from the conveyor number, while the nested UTIL
 * supplies the edit fragment and arm-type flags.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_ConveyorSyncStart;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_ConvSyncStart extends BatchItemInfoBase implements StepArrayAdapter.StepItem, ConfBatchArmSplitCondition
{
    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_ConvSyncStart";
    public static final BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_ConvSyncStart();
    static
    {
        // Runs once when the class loads; the creator uses the no-argument constructor, so
        // factory-built items start with conveyor 1, target work 1 and value 0.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_conveyor_sync_start, UTIL, new InstanceCreator<BatchItemInfoBase>()
        {
            @Override
            public BatchItemInfoBase create()
            {
                return new BatchItemInfo_ConvSyncStart();
            }
        });
    }

    /**
     * All three attributes are optional, so when a saved element lacks one, the value set by the
     * no-argument constructor (1, 1 or 0) is kept.
     */
    @Attribute(name="ConveyorNo", required = false)
    public int conveyorNo;
    @Attribute(name="ConveyorTargetWork", required = false)
    public int conveyorTargetWork;
    @Attribute(name="ConveyorValue", required = false)
    public int conveyorValue;

    public BatchItemInfo_ConvSyncStart()
    {
        conveyorNo = 1;
        conveyorTargetWork = 1;
        conveyorValue = 0;
    }

    public BatchItemInfo_ConvSyncStart(String _name)
    {
        name = _name;
        conveyorNo = 1;
        conveyorTargetWork = 1;
        conveyorValue = 0;
    }

    /* override */ public BatchComponent cloneBatch()
    {
        // Construct with defaults first, then overwrite base and own fields from this item through
        // copyFrom.
        BatchItemInfo_ConvSyncStart newItem = new BatchItemInfo_ConvSyncStart();
        newItem.copyFrom(this);
        return newItem;
    }

    public void copyFrom(BatchComponent src)
    {
        // Base state is copied first; the three conveyor fields follow only when src is the same
        // type, and any other BatchComponent leaves them untouched.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_ConvSyncStart)
        {
            BatchItemInfo_ConvSyncStart casted_src = (BatchItemInfo_ConvSyncStart)src;
            conveyorNo = casted_src.conveyorNo;
            conveyorTargetWork = casted_src.conveyorTargetWork;
            conveyorValue = casted_src.conveyorValue;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        // The base comparison runs first; if it reports no change and src is another type, the
        // result is false because the field check applies only to this type.
        if (super.isChanged(src))
            return true;
        else if (src instanceof BatchItemInfo_ConvSyncStart)
        {
            BatchItemInfo_ConvSyncStart casted_src = (BatchItemInfo_ConvSyncStart)src;
            if (conveyorNo != casted_src.conveyorNo || conveyorTargetWork != casted_src.conveyorTargetWork || conveyorValue != casted_src.conveyorValue)
                return true;
        }
        return false;
    }

    @Override
    public int getIconResource()
    {
        // Falls back to the irregular icon for any pair outside 1..2. Example: conveyorNo 2 with
        // conveyorTargetWork 1 picks batch_conveyor_sync_start_2_1, while conveyorNo 3 or target 0
        // keeps batch_irregular.
        int icon_res_id = R.drawable.batch_irregular;
        if (conveyorNo == 1)
        {
            if (conveyorTargetWork == 1)
                icon_res_id = R.drawable.batch_conveyor_sync_start_1_1;
            else if (conveyorTargetWork == 2)
                icon_res_id = R.drawable.batch_conveyor_sync_start_1_2;
        }
        else if (conveyorNo == 2)
        {
            if (conveyorTargetWork == 1)
                icon_res_id = R.drawable.batch_conveyor_sync_start_2_1;
            else if (conveyorTargetWork == 2)
                icon_res_id = R.drawable.batch_conveyor_sync_start_2_2;
        }
        return icon_res_id;
    }
    public String getMainText()
    {
        return name;
    }
    public String getSubText()
    {
        // Example: conveyorNo 2 gives "Conveyor No:2"; target work and value are not shown.
        return "Conveyor No:" + String.valueOf(conveyorNo);
    }

    @Override
    public App.ItemState getStepStatus()
    {
        // Reads through mItemRelationInfo, which must be non-null when the status is requested.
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

    /* override */ public boolean hasExecutableParameter()
    {
        return false;
    }

    // ConfBatchArmSplitCondition
    public int getConveyorNo()
    {
        return conveyorNo;
    }

    public int getConvTargetWork()
    {
        return conveyorTargetWork;
    }


    /**
     * Stateless helper shared as UTIL: links this step to BatchItemFragment_ConveyorSyncStart for
     * editing, reports an arm type, and excludes the step from use inside functions.
     */
    public static class BatchItemInfoUtil_ConvSyncStart extends BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId()
        {
            return R.string.base_name_item_conveyor_sync_start;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil()
        {
            return BatchItemFragment_ConveyorSyncStart.UTIL;
        }

        @Override
        public boolean hasArmType()
        {
            return true;
        }

        @Override
        public boolean canBeUsedInFunction()
        {
            return false;
        }

    }

}
