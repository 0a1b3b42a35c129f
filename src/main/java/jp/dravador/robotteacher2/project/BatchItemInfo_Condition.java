/*
 * Represents one launch-condition entry: a signal number, the state to wait for and a table
 * number, each an XML attribute, presented through the ConditionAdapter item interface. It
 * registers with the shared factory at class load but without a per-type utility object. copyFrom
 * and isChanged keep to the same three fields, and the static isSignalRange checks a number
 * against three signal bands whose upper ends come from the communication manager. The instance
 * form of isSignalRange checks this item's own signalNumber.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.ConditionAdapter;
import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;

public class BatchItemInfo_Condition extends BatchItemInfoBase implements ConditionAdapter.IConditionItem
{
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_Condition";

    /**
     * Lower ends of the three bands tested by isSignalRange; their upper ends are computed per
     * call.
     */
    public static final int OUTPUT_SIGNAL_MIN = 17;
    public static final int INPUT_SIGNAL_MIN = 1017;
    public static final int INTERNAL_SIGNAL_MIN = 2001;

    static {
        // Three-argument registration, with no utility, for this type.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_launch_condition, new InstanceCreator<BatchItemInfoBase>() {
            @Override public BatchItemInfoBase create() { return new BatchItemInfo_Condition(); }
        });
    }

    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }

    /**
     * Copied and compared but not exposed through the condition-item interface.
     */
    @Attribute
    public int tableNumber = 0;
    @Attribute
    public int signalNumber = 0;
    /**
     * State read by getCondition and written by setCondition.
     */
    @Attribute
    public boolean waitState = false;

    public BatchItemInfo_Condition()
    {
    }

    public BatchItemInfo_Condition(String itemName)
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
        BatchItemInfo_Condition newItem = new BatchItemInfo_Condition();
        newItem.copyFrom(this);
        return newItem;
    }

    @Override
    public void copyFrom(BatchComponent src)
    {
        // Only tableNumber, signalNumber and waitState are copied from a same-type source.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_Condition) {
            BatchItemInfo_Condition castedSrc = (BatchItemInfo_Condition)src;
            tableNumber = castedSrc.tableNumber;
            signalNumber = castedSrc.signalNumber;
            waitState = castedSrc.waitState;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        boolean ret = false;

        // Base differences win; otherwise only tableNumber, signalNumber and waitState are compared.
        if (super.isChanged(src)) {
            ret = true;
        } else if (src instanceof BatchItemInfo_Condition) {
            BatchItemInfo_Condition castedSrc = (BatchItemInfo_Condition)src;
            if (tableNumber != castedSrc.tableNumber || signalNumber != castedSrc.signalNumber || waitState != castedSrc.waitState) {
                ret = true;
            }
        }
        return ret;
    }

    //---------------------------------------------
    //ConditionAdapter.IConditionItem
    //---------------------------------------------
    @Override
    public int getIconResource() { return R.drawable.batch_condition; }

    @Override
    public int getSignalNumber() { return signalNumber; }
    /**
     * Plain setter with no range check; isSignalRange must be called separately.
     */
    public void setSignalNumber(int signalNumber) { this.signalNumber = signalNumber; }

    @Override
    public boolean getCondition() { return waitState; }
    /**
     * Writes the waitState field that getCondition returns and isChanged compares.
     */
    public void setCondition(boolean condition) { waitState = condition; }

    @Override
    public boolean getSelectEnable() { return true; }

    //---------------------------------------------
    //BatchItemInfo_Condition固有
    //---------------------------------------------
    static public boolean isSignalRange(int signalNum)
    {
        // Each upper end is read from the communication manager on every call and capped at 999
        // before its band offset: a reported output max of 32 gives 32, an input max of 1500 gives
        // 999 + 1000 = 1999, an internal max of 50 gives 2050.
        int outputMax = Math.min(App.getCommManager().getOutputSignalMax(), 999) + 0;
        int inputMax = Math.min(App.getCommManager().getInputSignalMax(), 999) + 1000;
        int internalMax = Math.min(App.getCommManager().getInternalSignalMax(), 999) + 2000;

        // With those figures, 17 to 32, 1017 to 1999 and 2001 to 2050 pass; 16, 1005 or 2051 fail,
        // and so does a band whose computed maximum is below its minimum.
        if ((signalNum >= OUTPUT_SIGNAL_MIN && signalNum <= outputMax) ||
            (signalNum >= INPUT_SIGNAL_MIN && signalNum <= inputMax) ||
            (signalNum >= INTERNAL_SIGNAL_MIN && signalNum <= internalMax)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSignalRange()
    {
        // Uses the current signalNumber, so the answer can change as the manager's maxima change.
        return isSignalRange(signalNumber);
    }
}
