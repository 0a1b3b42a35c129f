/*
 * Provides the shared base for single batch items: the name, arm number and execution flag are
 * written to XML, and it also keeps non-persisted runtime state such as the parent folder, step
 * and cell numbers, relation info and conveyor sync info. Copying and change detection cover only
 * the three persisted fields. The point, conveyor and editing methods are defaults that return
 * empty values or do nothing, for subclasses to override. Navigation methods such as getPath,
 * getRootFolder and getIndexInCurrentLevel walk the parent links, so those links must be set
 * before they are used. The nested utility class supplies default behavior for the new-item
 * dialog.
 */
package jp.dravador.robotteacher2.project;

import android.app.FragmentManager;
import android.widget.Spinner;

import java.util.HashMap;

import jp.dravador.common.InstanceFactory;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public abstract class BatchItemInfoBase implements BatchComponent, Cloneable, StepArrayAdapter
        .CellNoHolder {

    private static final int BATCH_DEFAULT_NAME_ID = R.string.step_default_name_item;
    public static final InstanceFactory<BatchItemInfoBase> sFactory = new InstanceFactory<>();
    @Attribute
    public String name = "";
    @Attribute(required = false)
    public int nRobotArmNo = 1;
    @Attribute(name = "IsExecutionStep", required = false)
    public boolean isExecutionStep = true;
    /**
     * Fields without an XML annotation are skipped by the serializer, so after loading these must
     * be rebuilt, the parent through the folders' updateParentRelations.
     */
    protected BatchFolder mParent = null;
    public boolean mInitialSetting = false;
    public boolean mSelectEnable = true;
    public ItemRelationInfo mItemRelationInfo = new ItemRelationInfo();
    private ConvSyncInfo mConvSyncInfo = new ConvSyncInfo();
    private int mStepNo = 0;
    private int mCellNo = 0;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public BatchFolder getParent() {
        return mParent;
    }

    @Override
    public void setParent(BatchFolder parent) {
        mParent = parent;
    }

    @Override
    public int getStepNo() {
        return mStepNo;
    }

    @Override
    public void setStepNo(int stepNo) {
        mStepNo = stepNo;
    }

    @Override
    public int getCellNo() {
        return mCellNo;
    }

    @Override
    public void setCellNo(int cellNo) {
        mCellNo = cellNo;
    }

    public abstract String getInstanceClassName();

    @Override
    public PathList getPath() {
        PathList path = new PathList();
        path.addChild(name);
        BatchFolder curComp = this.getParent();
        while ((curComp != null) && (curComp.getParent() != null)) {
            path.addParent(curComp.getName());
            curComp = curComp.getParent();
        }
        return path;
    }

    @Override
    public PathList getParentPath() {
        BatchFolder parent = this.getParent();
        // Without a parent the result is an empty path and not null.
        return (parent == null ? new PathList() : this.getParent().getPath());
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void copyFrom(BatchComponent src) {
        if (src instanceof BatchItemInfoBase) {
            BatchItemInfoBase castedSrc = (BatchItemInfoBase) src;

            name = castedSrc.name;
            nRobotArmNo = castedSrc.nRobotArmNo;
            isExecutionStep = castedSrc.isExecutionStep;
        }
    }

    @Override
    public boolean isChanged(BatchComponent src) {
        // A source that is null or not a single item counts as unchanged; otherwise any difference
        // in name, arm number or execution flag gives true.
        boolean changed = false;
        do {
            if (!(src instanceof BatchItemInfoBase)) {
                break;
            }

            BatchItemInfoBase castedSrc = (BatchItemInfoBase) src;

            if (!this.name.contentEquals(castedSrc.name)) {
                changed = true;
                break;
            }

            if (nRobotArmNo != castedSrc.nRobotArmNo) {
                changed = true;
                break;
            }

            if (isExecutionStep != castedSrc.isExecutionStep) {
                changed = true;
                break;
            }
        } while (false);
        return changed;
    }

    /**
     * Derived from getPoint, so a subclass that overrides getPoint also changes this answer.
     */
    public boolean hasPoint() {
        return getPoint() != null;
    }

    public TeachPoint getPoint() {
        return null;
    }

    public void setPoint(TeachPoint newPoint) {

    }

    public int getPointType() {
        return -1;
    }

    public void setPointType(int newPointType) {

    }

    public boolean hasEditablePoint() {
        return getEditablePoint() != null;
    }

    public TeachPoint getEditablePoint() {
        return null;
    }

    /**
     * Requires a parent, because it asks the parent folder for this object's index among its
     * items.
     */
    public int getIndexInCurrentLevel() {
        return getParent().getIndexByObject(this, App.CompType.ITEMS);
    }

    public int getIndexInCurrentLevel(App.CompType compType) {
        return getParent().getIndexByObject(this, compType);
    }

    public boolean hasArmType() {
        return false;
    }

    public boolean hasExecutableParameter() {
        return true;
    }

    public BatchComponent getLevel1Folder() {
        return getParent().getLevel1Folder();
    }

    @Override
    public BatchFolderRoot getRootFolder() {
        // Master items sit directly under the root, while other items reach it through their
        // level-1 folder's parent; in either case that folder must really be a BatchFolderRoot, or
        // the cast throws.
        return (BatchFolderRoot) ((this instanceof BatchItemInfo_MasterItem) ? getParent() :
                getParent().getLevel1Folder().getParent());
    }

    public ItemRelationInfo getItemRelationInfo() {
        return mItemRelationInfo;
    }

    /**
     * The fields are copied into the held instance rather than the argument being stored, so the
     * caller's object is not shared; the instance is recreated first if it is null.
     */
    public void setItemRelationInfo(ItemRelationInfo info) {
        if (mItemRelationInfo == null) {
            mItemRelationInfo = new ItemRelationInfo();
        }
        mItemRelationInfo.copyFrom(info);
    }

    public App.ItemState getItemState() {
        return mItemRelationInfo.itemStatus;
    }

    public void setItemState(App.ItemState batchState) {
        mItemRelationInfo.itemStatus = batchState;
    }

    public ConvSyncInfo getConvSyncInfo() {
        return mConvSyncInfo;
    }

    public void setConvSyncInfo(ConvSyncInfo info) {
        if (mConvSyncInfo == null) {
            mConvSyncInfo = new ConvSyncInfo();
        }
        mConvSyncInfo.copyFrom(info);
    }

    public ConvSyncInfo.ConvSyncState getConvSyncState() {
        return mConvSyncInfo.syncStatus;
    }

    public void setConvSyncState(ConvSyncInfo.ConvSyncState convSyncStatus) {
        mConvSyncInfo.syncStatus = convSyncStatus;
    }

    public void nameTrim() {
        name = name.trim();
    }

    public int getConveyorNo() {
        return 0;
    }

    public boolean hasConveyorNo() {
        // A conveyor number of 0 means the item has no conveyor, which is the default.
        return getConveyorNo() != 0;
    }

    public int getDefaultNameId() {
        return BATCH_DEFAULT_NAME_ID;
    }

    public String getTransferName() {
        // Returns an empty name when the workNameTrasfer setting is on, and the item name
        // otherwise.
        return App.getSetting().getSetting().workNameTrasfer ? "" : name;
    }

    @Override
    public int getDataCount() {
        return 0;
    }

    public boolean canEditOnline() {
        return false;
    }

    @Override
    public void onSaveOfflineData(HashMap<String, String> datas) {
    }

    @Override
    public void onLoadOfflineData(HashMap<String, String> datas) {
    }

    @Override
    public void onPasted() {
    }

    /**
     * Holds the per-type helper for creating items from the new-item dialog; subclasses override
     * what differs for their item type.
     */
    public abstract static class BatchItemInfoUtilBase {
        public interface IndivProcAction {
            boolean execute();
        }

        public abstract FragmentBase.FragmentUtilBase getBatchItemFragmentUtil();

        public int getItemBaseNameResId() {
            return R.string.base_name_item;
        }

        public boolean hasArmType() {
            return false;
        }

        public void setupNewDialogArmTypeSpinner(Spinner armTypeSpinner) {
            // Requires that the spinner already has an IntStringPairArrayAdapter with a selected
            // item. The position is found in that adapter and then used in the new adapter, so
            // both lists must order their values the same way.
            int select = ((IntStringPair) armTypeSpinner.getSelectedItem()).getInt();
            if (select == 0) select = 1;    // 0は使用せず、1を選択
            int posi = ((IntStringPairArrayAdapter) armTypeSpinner.getAdapter()).getPosition
                    (select);
            armTypeSpinner.setAdapter(App.RobotArmType.createArrayAdapter(App.getMainActivity(), 0));
            armTypeSpinner.setSelection(posi);
        }

        /**
         * Selects the sub-program's arm type and disables the spinner, so a new item always takes
         * the arm of the sub-program that contains it.
         */
        public void setupNewDialogArmTypeSpinnerForSubProgram(
                Spinner armTypeSpinner, int subProgramArmType) {
            armTypeSpinner.setAdapter(App.RobotArmType.createArrayAdapter(App.getMainActivity(), 0));
            int posi = ((IntStringPairArrayAdapter) armTypeSpinner.getAdapter()).getPosition
                    (subProgramArmType);
            armTypeSpinner.setSelection(posi);

            armTypeSpinner.setEnabled(false);
        }

        /**
         * The default runs only the commit action and returns its result, and it does not use the
         * folder, the fragment manager or the error action.
         */
        public boolean onCreateByNewItemDialog(BatchItemInfoBase newItem, BatchFolderLevel2
                currentFolder, FragmentManager fragmentManager, IndivProcAction commitAction,
                                               IndivProcAction onErrorAction) {
            return commitAction.execute();
        }

        public boolean canBeUsedInFunction() {
            return true;
        }
    }
}
