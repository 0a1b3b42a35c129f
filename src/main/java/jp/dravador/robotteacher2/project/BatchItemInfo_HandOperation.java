/*
 * Represents a hand operation step in a batch program, stored as XML with a required mHandState
 * and an optional handSolNo. The static block registers it with the shared factory. Clone,
 * copyFrom and isChanged carry both fields on top of base state, and the icon follows mHandState.
 * The nested UTIL links the step to its edit fragment and rebuilds the new-item dialog's arm-type
 * spinner with an adapter from App.RobotArmType.createArrayAdapter called with 2.
 */
package jp.dravador.robotteacher2.project;

import android.widget.Spinner;

import jp.dravador.common.InstanceCreator;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_HandOperation;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_HandOperation extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_HandOperation";
    public static final BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_HandOperation();
    static
    {
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_hand_operation, UTIL, new InstanceCreator<BatchItemInfoBase>()
        {
            @Override
            public BatchItemInfoBase create()
            {
                return new BatchItemInfo_HandOperation();
            }
        });
    }

    /**
     * Required attribute named after the field: loading fails if the saved element lacks it,
     * unlike handSolNo, which keeps 1 when absent.
     */
    @Attribute
    public int mHandState = 0;
    @Attribute(name = "HandSolNo", required= false)
    public int handSolNo = 1;

    public BatchItemInfo_HandOperation()
    {
    }

    public BatchItemInfo_HandOperation(String _name)
    {
        name = _name;
    }

    /* override */ public BatchComponent cloneBatch()
    {
        BatchItemInfo_HandOperation newItem = new BatchItemInfo_HandOperation();
        newItem.copyFrom(this);
        return newItem;
    }

    public void copyFrom(BatchComponent src)
    {
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_HandOperation)
        {
            BatchItemInfo_HandOperation casted_src = (BatchItemInfo_HandOperation)src;
            mHandState = casted_src.mHandState;
            handSolNo = casted_src.handSolNo;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        // A difference in either mHandState or handSolNo counts, checked only when src is also a
        // hand operation; otherwise the base result decides.
        if (super.isChanged(src))
            return true;
        else if (src instanceof BatchItemInfo_HandOperation)
        {
            BatchItemInfo_HandOperation casted_src = (BatchItemInfo_HandOperation)src;
            if (mHandState != casted_src.mHandState || handSolNo != casted_src.handSolNo)
                return true;
        }
        return false;
    }

    @Override
    public int getIconResource()
    {
        // Only the value 1 selects the open icon; 0 and every other value show the closed hand.
        return mHandState == 1 ? R.drawable.batch_hand_open : R.drawable.batch_hand_close;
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
        return true;
    }

    @Override
    public boolean hasArmType()
    {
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
        // This step reports editable execution parameters and allows online editing, unlike the
        // cooperate and empty steps.
        return true;
    }
    @Override
    public boolean canEditOnline()
    {
        return true;
    }

    public static class BatchItemInfoUtil_HandOperation extends BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId()
        {
            return R.string.base_name_item_hand;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil()
        {
            return BatchItemFragment_HandOperation.UTIL;
        }

        @Override
        public boolean hasArmType()
        {
            return true;
        }

        @Override
        public void setupNewDialogArmTypeSpinner(Spinner armTypeSpinner)
        {
            // The current choice's position is read from the old adapter before setAdapter
            // replaces it. The selected item must be a non-null IntStringPair and the adapter an
            // IntStringPairArrayAdapter, or the casts and getInt throw.
            int select = ((IntStringPair)armTypeSpinner.getSelectedItem()).getInt();
            int posi = ((IntStringPairArrayAdapter)(armTypeSpinner.getAdapter())).getPosition(select);

            armTypeSpinner.setAdapter(App.RobotArmType.createArrayAdapter(App.getMainActivity(), 2));

            // Restores the selection by that index in the new list.
            armTypeSpinner.setSelection(posi);
        }

        @Override
        public void setupNewDialogArmTypeSpinnerForSubProgram(Spinner armTypeSpinner, int subProgramArmType)
        {
            // Here the adapter is replaced first, so the position of subProgramArmType is looked
            // up in the new list.
            armTypeSpinner.setAdapter(App.RobotArmType.createArrayAdapter(App.getMainActivity(), 2));

            int posi = ((IntStringPairArrayAdapter)(armTypeSpinner.getAdapter())).getPosition(subProgramArmType);
            armTypeSpinner.setSelection(posi);
            // The spinner stays editable unless subProgramArmType equals 2; for example, passing 2
            // selects that entry and locks it.
            armTypeSpinner.setEnabled(subProgramArmType != 2);
        }
    }
}
