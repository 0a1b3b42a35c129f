/*
 * Defines a batch step holding a label number, stored as an XML attribute and shown in the step
 * list. Its utility differs from the counter steps by hooking creation from the new-item dialog:
 * it assigns the label number from the current folder before the base handling runs. The class
 * registers itself with the shared factory when loaded, cloning goes through copyFrom, and
 * isChanged compares labelNo after the base state. Unlike the counter steps it reports no
 * executable parameter.
 */
package jp.dravador.robotteacher2.project;

import android.app.FragmentManager;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_BranchLabel;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_BranchLabel extends BatchItemInfoBase implements StepArrayAdapter.StepItem
{
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_BranchLabel";

    /**
     * Initialized before the static block that hands it to the factory, because static
     * initializers run in textual order.
     */
    public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_BranchLabel();

    public static class BatchItemInfoUtil_BranchLabel extends BatchItemInfoBase.BatchItemInfoUtilBase
    {
        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_branch_label;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_BranchLabel.UTIL;
        }

        @Override
        public boolean hasArmType() { return true; }

        /**
         * Only an item of this type gets a number; labelNo is filled from
         * currentFolder.makeLabelNo(1) before delegating, and the base result is returned
         * unchanged. A non-null currentFolder is needed whenever newItem is a label.
         */
        @Override
        public boolean onCreateByNewItemDialog(BatchItemInfoBase newItem, BatchFolderLevel2 currentFolder, FragmentManager fm, IndivProcAction commitAction, IndivProcAction onErrorAction) {
            if (newItem instanceof BatchItemInfo_BranchLabel) {
                BatchItemInfo_BranchLabel newItemLabel = (BatchItemInfo_BranchLabel)newItem;
                newItemLabel.labelNo = currentFolder.makeLabelNo(1);
            }
            return super.onCreateByNewItemDialog(newItem, currentFolder, fm, commitAction, onErrorAction);
        }
    }

    /**
     * Default 1 holds until the dialog hook or copyFrom replaces it.
     */
    @Attribute
    public int labelNo = 1;

    static {
        // Factory-made items come from the no-arg constructor and so start with labelNo 1, not a
        // folder-assigned number.
        sFactory.registClass(getBatchItemClassName(), R.string.batch_work_branch_label, UTIL, new InstanceCreator<BatchItemInfoBase>() {
            @Override public BatchItemInfoBase create() { return new BatchItemInfo_BranchLabel(); }
        });
    }

    public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
    @Override public String getInstanceClassName() { return getBatchItemClassName(); }

    public BatchItemInfo_BranchLabel()
    {
    }

    public BatchItemInfo_BranchLabel(String itemName)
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
        BatchItemInfo_BranchLabel newItem = new BatchItemInfo_BranchLabel();
        // A clone keeps the same labelNo as its source rather than taking a new one from the
        // folder.
        newItem.copyFrom(this);
        return newItem;
    }

    @Override
    public void copyFrom(BatchComponent src)
    {
        // labelNo is copied only from a label source; any other type leaves it as it was.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_BranchLabel) {
            BatchItemInfo_BranchLabel castedSrc = (BatchItemInfo_BranchLabel)src;
            labelNo = castedSrc.labelNo;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src)
    {
        boolean ret = false;

        // The result is true for a base difference or a different labelNo, and stays false for a
        // source of another type.
        if (super.isChanged(src)) {
            ret = true;
        } else if (src instanceof BatchItemInfo_BranchLabel) {
            BatchItemInfo_BranchLabel castedSrc = (BatchItemInfo_BranchLabel)src;
            if (labelNo != castedSrc.labelNo) {
                ret = true;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    //---------------------------------------------
    //StepArrayAdapter.StepItem
    //---------------------------------------------
    @Override
    public int getIconResource() {
        return R.drawable.batch_label;
    }

    @Override
    public String getMainText() {
        return super.name;
    }

    @Override
    public String getSubText() {
        // labelNo 4 gives "Label No.4".
        return  "Label No." + String.valueOf(labelNo);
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
    public boolean isExecutableStep() { return isExecutionStep; }

    /**
     * Returns false here, where the counter steps return true.
     */
    @Override
    public boolean hasExecutableParameter() { return false; }
}
