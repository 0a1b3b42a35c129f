/*
 * Defines a pedestal measurement batch item that the Simple XML framework serializes, a step list
 * displays, and the batch item factory creates from its class-name key. When the class loads, a
 * static block registers that key with sFactory, along with a display string, the shared UTIL
 * helper and a creator. The vision ID, set point type and NG-continue flag are carried through
 * cloneBatch, copyFrom and isChanged. Each of these defers to the base class first and then
 * handles the three fields.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_Pedestal;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_Pedestal extends BatchItemInfoBase
        implements StepArrayAdapter.StepItem
{
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_Pedestal";

    public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_Pedestal();

    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return BATCH_ITEM_CLASSNAME; }

    static {
        // The same key is returned by getBatchItemClassName and getInstanceClassName, so the
        // factory entry and each instance report the same class name.
        sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.measure_for_pedestal, UTIL, new InstanceCreator<BatchItemInfoBase>(){
            @Override
            public BatchItemInfoBase create() { return new BatchItemInfo_Pedestal(); }
        });
    }
    //---------------------------------------------------
    @Attribute
    public int mVisionID = 0;
    @Attribute(required=false)
    public int mSetPointType = 1;
    /**
     * Stored in XML under the name NGContinue rather than the field name. It is optional, so a
     * file without it loads the default false.
     */
    @Attribute(name="NGContinue", required=false)
    public boolean ngContinue = false;
    //---------------------------------------------------
    public BatchItemInfo_Pedestal() {
    }

    public BatchItemInfo_Pedestal(String name)
    {
        this.name = name;
    }

    @Override
    public BatchComponent cloneBatch()
    {
        BatchItemInfo_Pedestal newCanvas = new BatchItemInfo_Pedestal();
        newCanvas.copyFrom(this);
        return newCanvas;
    }

    @Override
    public void copyFrom(BatchComponent src)
    {
        super.copyFrom(src);
        // The three fields are copied only from another pedestal item. A source of any other type
        // gets only the base-class copy.
        if( src instanceof BatchItemInfo_Pedestal ){
            BatchItemInfo_Pedestal castedSrc = (BatchItemInfo_Pedestal)src;
            this.mVisionID = castedSrc.mVisionID;
            this.mSetPointType = castedSrc.mSetPointType;
            this.ngContinue = castedSrc.ngContinue;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        boolean changed = super.isChanged(src);
        // The own fields are compared only when the base reports no change and src is a pedestal
        // item. So a different type with equal base fields counts as unchanged.
        if(changed == false) {
            if (src instanceof BatchItemInfo_Pedestal) {
                final BatchItemInfo_Pedestal castedSrc= (BatchItemInfo_Pedestal) src;
                changed |= (mVisionID != castedSrc.mVisionID);
                changed |= (mSetPointType != castedSrc.mSetPointType);
                changed |= (ngContinue != castedSrc.ngContinue);
            }
        }
        return changed;
    }
    //-----------------------------------------------------------
    public static class BatchItemInfoUtil_Pedestal extends BatchItemInfoUtilBase {
        @Override
        public int getItemBaseNameResId() { return R.string.base_name_item_measure_pedestal; }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_Pedestal.UTIL;
        }

        @Override
        public boolean hasArmType() {
            return true;
        }
    }

    //----------------------------------------------------------------------------------------------


    @Override
    public int getIconResource()
    {
        // Set point type 1 or 2 picks its own icon. Any other value, for example 0 or 3, falls
        // back to the irregular icon.
        switch(mSetPointType){
        case 1: return R.drawable.batch_pedestal_1;
        case 2: return R.drawable.batch_pedestal_2;
        }
        return R.drawable.batch_irregular;
    }

    @Override
    public String getMainText()
    {
        return name;
    }

    /**
     * Shows the vision ID as a pallet number; for example, mVisionID 7 gives "Pallet ID:7".
     */
    @Override
    public String getSubText()
    { return "Pallet ID:"+String.valueOf(mVisionID);
    }

    @Override
    public App.ItemState getStepStatus()
    {
        // Reads the status from the shared relation info, so mItemRelationInfo must be set before
        // the step list asks for it.
        return this.mItemRelationInfo.itemStatus;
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
        // Delegates to the shared util, whose hasArmType returns true, so the instance and the
        // factory-level helper always agree.
        return UTIL.hasArmType();
    }

    @Override
    public boolean isExecutableStep()
    {
        return isExecutionStep;
    }

    @Override
    public boolean hasExecutableParameter()
    {
        return true;
    }

    @Override
    public boolean canEditOnline() { return true;}
}
