/*
 * Defines a batch step that sets a numbered signal to a state, with wait and keep times around the
 * change, all stored as XML attributes. Loading the class registers it with the shared factory
 * under its class-name string together with a utility naming its base string and editing fragment.
 * All five fields pass through copyFrom, which cloneBatch depends on, and are compared in
 * isChanged after the base state. Only the signal number appears in the list sub-text.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_ChangeIO;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_ChangeIO extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_ChangeIO";

    /**
     * Set before the static block that registers it, because static initializers run in textual
     * order.
     */
    public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_ChangeIO();

    public static class BatchItemInfoUtil_ChangeIO extends BatchItemInfoBase.BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_changeio;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_ChangeIO.UTIL;
        }

        @Override
        public boolean hasArmType() { return true; }
    }

    /**
     * Signal number, the only field shown in the sub-text; defaults to 0.
     */
    @Attribute
    public int ioNumber = 0;
    /**
     * Boolean state for the signal, compared by value in isChanged.
     */
    @Attribute
    public boolean ioState = false;
    @Attribute
    public int beforeWait = 0;     //変化前待ち時間
    @Attribute
    public int afterWait = 0;      //変化後待ち時間
    @Attribute
    public int statusKeepTime = 0;      //オフタイム／オンタイム

    static {
        // New items from the factory start with every number at 0 and ioState false.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_changeio, UTIL, new InstanceCreator<BatchItemInfoBase>() {
            @Override public BatchItemInfoBase create() { return new BatchItemInfo_ChangeIO(); }
        });
    }

    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }

    public BatchItemInfo_ChangeIO()
    {
    }

    public BatchItemInfo_ChangeIO(String itemName)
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
        BatchItemInfo_ChangeIO newItem = new BatchItemInfo_ChangeIO();
        // Without copyFrom covering a field, the clone would carry that field's default.
        newItem.copyFrom(this);
        return newItem;
    }

    @Override
    public void copyFrom(BatchComponent src)
    {
        // Base first; the five signal fields are copied only from a source of this type.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_ChangeIO) {
            BatchItemInfo_ChangeIO castedSrc = (BatchItemInfo_ChangeIO)src;
            ioNumber = castedSrc.ioNumber;
            ioState = castedSrc.ioState;
            beforeWait = castedSrc.beforeWait;
            afterWait = castedSrc.afterWait;
            statusKeepTime = castedSrc.statusKeepTime;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        boolean ret = false;

        if (super.isChanged(src)) {
            ret = true;
        } else if (src instanceof BatchItemInfo_ChangeIO) {
            BatchItemInfo_ChangeIO castedSrc = (BatchItemInfo_ChangeIO)src;
            // Any one of the five differing marks a change; e.g. only afterWait going from 0 to
            // 100 returns true.
            if (ioNumber != castedSrc.ioNumber || ioState != castedSrc.ioState || beforeWait != castedSrc.beforeWait || afterWait != castedSrc.afterWait ||
                statusKeepTime != castedSrc.statusKeepTime) {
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
        return R.drawable.appbar_location_circle;
    }

    @Override
    public String getMainText() {
        return super.name;
    }

    @Override
    public String getSubText() {
        // ioNumber 12 gives "Signal:12".
        return "Signal:" + String.valueOf(ioNumber);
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
    public boolean canEditOnline() {
        return true;
    }

    @Override
    public boolean isExecutableStep() { return isExecutionStep; }

    @Override
    public boolean hasExecutableParameter() { return true; }
}
