/*
 * Represents a placeholder step in a batch program. It holds no parameters, is reported as not
 * selectable, and shows whatever icon resource it was given. Unlike the other step types here, it
 * registers with the factory without a util object and answers hasArmType with true directly.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_Empty extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_Empty";
    static
    {
        // This registration passes no util object, only the class name, the label resource and a
        // creator for the default instance.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_empty, new InstanceCreator<BatchItemInfoBase>()
        {
            @Override
            public BatchItemInfoBase create()
            {
                return new BatchItemInfo_Empty();
            }
        });
    }

    public BatchItemInfo_Empty()
    {
        nRobotArmNo = 0;
    }

    public BatchItemInfo_Empty(String _name)
    {
        name = _name;
        nRobotArmNo = 0;
    }

    /**
     * Only this constructor sets the icon; the others leave it at 0 unless setIconResource is
     * called later.
     */
    public BatchItemInfo_Empty(String _name, int iconResoureId)
    {
        name = _name;
        nRobotArmNo = 0;
        mIconResoruce = iconResoureId;
    }

    /* override */ public BatchComponent cloneBatch()
    {
        // copyFrom copies only base state, so the clone's icon stays at 0 even when this item has
        // one set.
        BatchItemInfo_Empty newItem = new BatchItemInfo_Empty();
        newItem.copyFrom(this);
        return newItem;
    }

    public void copyFrom(BatchComponent src)
    {
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_Empty)
        {
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        if (super.isChanged(src))
            return true;
        else if (src instanceof BatchItemInfo_Empty)
        {
        }
        return false;
    }

    public void setIconResource(int ir)
    {
        mIconResoruce = ir;
    }

    @Override
    public int getIconResource()
    {
        return mIconResoruce;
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
        // Reported as not selectable, unlike the other step types shown.
        return false;
    }

    @Override
    public boolean hasArmType()
    {
        return true;
    }

    /* override */ public boolean isExecutableStep()
    {
        return isExecutionStep;
    }

    /* override */ public boolean hasExecutableParameter() { return false; }
    

    /**
     * Icon drawable id. It has no XML attribute, so it is not saved with the item, and it stays 0
     * until a constructor or setIconResource assigns it.
     */
    private int mIconResoruce = 0;
}
