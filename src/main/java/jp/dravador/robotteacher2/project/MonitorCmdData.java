/*
 * Tracks what a monitored robot program is currently executing and turns it into display state.
 * updateState takes the running group name and date, a program index, main and sub step numbers,
 * and step numbers inside any called sub-programs. It resolves them to folder and item objects,
 * compares them with the inputs recorded on the previous call, and sets one MonitorDataState per
 * level saying whether that level changed and whether it was found. When a program or sub-program
 * is newly entered, getGridItems lays its items out as two-column rows and the rows are split into
 * per-column lists, which the focus-index methods search to locate the current step. updateState
 * must run before the states, lists or focus indices are read.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.Iterator;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

public class MonitorCmdData {

    /**
     * Values for the type argument of getItemState: 0 selects mainComp, any other value selects
     * subComp.
     */
    public static final int MAIN = 0 ;
    public static final int SUB = 1 ;

    /**
     * Initial value of the stored indices. At -2 it differs from LEVEL2_WAITING_INDEX and from
     * non-negative indices, so after construction or resetCmdData the next updateState does not
     * treat the program index as unchanged unless -2 is passed in.
     */
    public static final int INIT_INDEX = -2 ;
    /**
     * Program index meaning no program has started; when the group is found, updateState reports
     * WAIT_START_PROGRAM instead of NOT_FOUND_PROGRAM.
     */
    public static final int LEVEL2_WAITING_INDEX = -1 ;

    /**
     * Result of one level of change detection. Each value holds a string resource id, and several
     * values share one message, e.g. CHANGE_TO_SUB_PROGRAM and END_TO_SUB_PROGRAM reuse the
     * found-step text.
     */
    public enum MonitorDataState {
        FOUND_GROUP(R.string.msg_found_group),
        NOT_FOUND_GROUP(R.string.msg_not_found_group),
        FOUND_PROGRAM(R.string.msg_found_program),
        WAIT_START_PROGRAM(R.string.msg_wait_start_program),
        NOT_FOUND_PROGRAM(R.string.msg_not_found_program),
        FOUND_STEP(R.string.msg_found_step),
        NOT_FOUND_STEP(R.string.msg_not_found_step),
        CHANGE_TO_SUB_PROGRAM(R.string.msg_found_step),
        FOUND_SUB_PROGRAM_STEP(R.string.msg_found_step),
        NOT_FOUND_SUB_PROGRAM_STEP(R.string.msg_not_found_step),
        END_TO_SUB_PROGRAM(R.string.msg_found_step),
        NOT_CHANGED(R.string.msg_not_changed);
        private final int id;
        MonitorDataState(int resId) {
            this.id = resId;
        }
        public boolean isNotChanged() {
            return this == NOT_CHANGED;
        }
        /**
         * Resolves the resource id through the main activity, so the text follows the app's
         * current locale.
         */
        public String getMessage() {
            return App.getMainActivity().getString(this.id);
        }
    }

    /**
     * References resolved by the last updateState: the group folder, the program within it, and
     * the items at the main and sub step numbers. Any of them is null when its lookup failed.
     */
    public BatchFolderLevel1 folder1 = null;
    public BatchFolderLevel2 folder2 = null;
    /**
     * Program items split by grid column: lowerComps holds the even cells (arms other than 2) and
     * upperComps the odd cells (arm 2), padding cells included. updateState rebuilds them only
     * when it reports FOUND_PROGRAM.
     */
    private ArrayList<BatchComponent> lowerComps = new ArrayList<BatchComponent>();
    private ArrayList<BatchComponent> upperComps = new ArrayList<BatchComponent>();
    public BatchComponent mainComp = null;
    public BatchComponent subComp = null;
    public BatchFolderSubProgram primarySubProgram = null;
    public BatchComponent primarySubProgramComp = null;
    /**
     * Primary sub-program as it was before the last updateState; isChangedSubProgram compares it
     * by reference with primarySubProgram.
     */
    public BatchFolderSubProgram oldPrimarySubProgram = null;
    public BatchFolderSubProgram secondarySubProgram = null;
    public BatchComponent secondarySubProgramComp = null;
    /**
     * One column of a sub-program grid each: the primary list takes the column of the
     * sub-program's own arm, and the secondary list always takes the odd (arm 2) column.
     */
    private ArrayList<BatchComponent> primarySubProgramComps = new ArrayList<BatchComponent>();
    private ArrayList<BatchComponent> secondarySubProgramComps = new ArrayList<BatchComponent>();
    /**
     * Per-call results. updateState resets all seven state fields to NOT_CHANGED before deciding
     * each one, so a value only reports a change since the previous call.
     */
    public MonitorDataState statePrimarySubProgram = MonitorDataState.NOT_CHANGED;
    public MonitorDataState statePrimarySubProgramStep = MonitorDataState.NOT_CHANGED;
    public MonitorDataState stateSecondarySubProgram = MonitorDataState.NOT_CHANGED;
    public MonitorDataState stateSecondarySubProgramStep = MonitorDataState.NOT_CHANGED;
    public MonitorDataState stateLevel1 = MonitorDataState.NOT_CHANGED;
    public MonitorDataState stateLevel2 = MonitorDataState.NOT_CHANGED;
    public MonitorDataState stateLevel3 = MonitorDataState.NOT_CHANGED;
    /**
     * Inputs of the previous updateState, compared with the next call's inputs to detect changes.
     */
    private String mAnalyzedName = "";
    private String mAnalyzedDate = "";
    private int mLevel2Index = MonitorCmdData.INIT_INDEX ;
    private int mPrimaryStepNo = MonitorCmdData.INIT_INDEX ;
    private int mSecondaryStepNo = MonitorCmdData.INIT_INDEX ;
    private int mPrimarySubStepNo = MonitorCmdData.INIT_INDEX ;
    private int mSecondarySubStepNo = MonitorCmdData.INIT_INDEX ;

    /**
     * Copies the group, program and step references, the three level states, and the recorded
     * name, date, program index and step numbers. Sub-program references, their states, the sub
     * step numbers and the column lists keep this object's own values.
     */
    public void copy(MonitorCmdData cmdData) {
        this.folder1 = cmdData.folder1;
        this.folder2 = cmdData.folder2;
        this.mainComp = cmdData.mainComp;
        this.subComp = cmdData.subComp;
        this.stateLevel1 = cmdData.stateLevel1;
        this.stateLevel2 = cmdData.stateLevel2;
        this.stateLevel3 = cmdData.stateLevel3;
        this.mAnalyzedName = cmdData.mAnalyzedName;
        this.mAnalyzedDate = cmdData.mAnalyzedDate;
        this.mLevel2Index = cmdData.mLevel2Index;
        this.mPrimaryStepNo = cmdData.mPrimaryStepNo;
        this.mSecondaryStepNo = cmdData.mSecondaryStepNo;
    }

    /**
     * Checks only the three main levels; the sub-program states are not consulted.
     */
    public boolean isAllStateNotChanged() {
        return this.stateLevel1.isNotChanged() &&
                this.stateLevel2.isNotChanged() &&
                this.stateLevel3.isNotChanged();
    }

    public int getmLevel2Index() {
        return mLevel2Index;
    }

    /**
     * Gives the cooperate/parallel state of the main step (type 0) or of the sub step, or SINGLE
     * when that step was not found. The step must be a BatchItemInfoBase, or the cast throws.
     */
    public App.ItemState getItemState(int type) {
        App.ItemState state = App.ItemState.SINGLE;

        BatchComponent comp;
        if (type == 0) {
            comp = this.mainComp;
        } else {
            comp = this.subComp;
        }

        if (comp != null) {
            state = ((BatchItemInfoBase) comp).getItemState();
        }
        return state;
    }

    /**
     * Returns the main-level fields to their initial values. Sub-program references, their states,
     * the sub step numbers and the column lists stay as they are, so the next updateState compares
     * sub step numbers against the older values.
     */
    public void resetCmdData() {
        this.folder1 = null;
        this.folder2 = null;
        this.mainComp = null;
        this.subComp = null;
        this.stateLevel1 = MonitorDataState.NOT_CHANGED;
        this.stateLevel2 = MonitorDataState.NOT_CHANGED;
        this.stateLevel3 = MonitorDataState.NOT_CHANGED;
        this.mAnalyzedName = "";
        this.mAnalyzedDate = "";
        this.mLevel2Index = MonitorCmdData.INIT_INDEX ;
        this.mPrimaryStepNo = MonitorCmdData.INIT_INDEX ;
        this.mSecondaryStepNo = MonitorCmdData.INIT_INDEX ;
    }

    /**
     * Resolves the inputs to objects, then decides the states top-down. A level is compared with
     * its stored numbers only when the level above reports NOT_CHANGED, so a change higher up
     * forces every level below to be re-evaluated. Example: name, date and program index stay the
     * same while primaryNo moves from 3 to 4. stateLevel1 and stateLevel2 stay NOT_CHANGED, and
     * stateLevel3 becomes FOUND_STEP if the main or sub step resolves in folder2.
     */
    public void updateState(String name, String date, int index2, int primaryNo, int secondaryNo, int primarySubProNo, int secondarySubProNo) {
        BatchComponent oldMainComp;
        BatchComponent oldSubComp;

        // Previous steps are kept so END_TO_SUB_PROGRAM can be reported when the old step was a
        // sub-program call and the new one is not.
        oldMainComp = this.mainComp;
        oldSubComp = this.subComp;

        // The cast assumes the root lookup by name yields either a level-1 folder or null.
        this.folder1 = (BatchFolderLevel1) App.getBatches().getRoot().getByName(name, App.CompType.ITEMS);
        BatchFolderLevel1 level1 = this.folder1;
        BatchComponent secondaryComp = null;

        if (level1 == null) {
            this.folder2 = null;
        } else {
            this.folder2 = (BatchFolderLevel2) this.folder1.getLevel2Data(index2);
        }

        if (this.folder2 == null) {
            this.mainComp = null;
            this.subComp = null;
        } else {
            this.mainComp = this.folder2.getByIndex(primaryNo, App.CompType.ITEMS);
            this.subComp = this.folder2.getByIndex(secondaryNo, App.CompType.ITEMS);
        }

        this.oldPrimarySubProgram = this.primarySubProgram;
        // mainComp is non-null only when folder2, and therefore folder1, were found, so folder1 is
        // non-null here.
        if (this.mainComp instanceof BatchItemInfo_SubProgramCall) {
            this.primarySubProgram = (BatchFolderSubProgram) this.folder1.getByName(((BatchItemInfo_SubProgramCall) this.mainComp).subProgramName, App.CompType.ITEMS);
        } else {
            this.primarySubProgram = null;
        }

        if (this.primarySubProgram == null) {
            this.primarySubProgramComp = null;
        } else {
            this.primarySubProgramComp = this.primarySubProgram.getByIndex(primarySubProNo, App.CompType.ITEMS);
        }

        if (this.subComp instanceof BatchItemInfo_SubProgramCall) {
            this.secondarySubProgram = (BatchFolderSubProgram) this.folder1.getByName(((BatchItemInfo_SubProgramCall) this.subComp).subProgramName, App.CompType.ITEMS);
        } else {
            this.secondarySubProgram = null;
        }

        if (this.secondarySubProgram != null) {
            secondaryComp = this.secondarySubProgram.getByIndex(secondarySubProNo, App.CompType.ITEMS);
        }
        this.secondarySubProgramComp = secondaryComp;
        this.stateLevel1 = MonitorDataState.NOT_CHANGED;
        this.stateLevel2 = MonitorDataState.NOT_CHANGED;
        this.stateLevel3 = MonitorDataState.NOT_CHANGED;
        this.statePrimarySubProgram = MonitorDataState.NOT_CHANGED;
        this.statePrimarySubProgramStep = MonitorDataState.NOT_CHANGED;
        this.stateSecondarySubProgram = MonitorDataState.NOT_CHANGED;
        this.stateSecondarySubProgramStep = MonitorDataState.NOT_CHANGED;

        // The group level reports only when the name or date differs from the last recorded pair;
        // it then says whether the group was found.
        if (!this.mAnalyzedName.equals(name) || !this.mAnalyzedDate.equals(date)) {
            this.stateLevel1 = this.folder1 != null ? MonitorDataState.FOUND_GROUP : MonitorDataState.NOT_FOUND_GROUP;
        }

        // The empty branch keeps NOT_CHANGED when the group and the program index both stay the
        // same. Otherwise a found program rebuilds the per-column lists.
        if (this.stateLevel1.isNotChanged() && this.mLevel2Index == index2) {
        } else if (this.folder2 != null) {
            this.stateLevel2 = MonitorDataState.FOUND_PROGRAM;
            updateDivideProgramComps(this.folder2);
        } else {
            // Example: index2 = -1 with the group found gives WAIT_START_PROGRAM, while an index
            // with no matching program gives NOT_FOUND_PROGRAM.
            this.stateLevel2 = index2 == -1 && this.folder1 != null ? MonitorDataState.WAIT_START_PROGRAM : MonitorDataState.NOT_FOUND_PROGRAM;
        }

        // A step counts as found when either the main step or the sub step resolved.
        if (this.stateLevel2.isNotChanged() && this.mPrimaryStepNo == primaryNo && this.mSecondaryStepNo == secondaryNo) {
        } else if (this.mainComp != null || this.subComp != null) {
            this.stateLevel3 = MonitorDataState.FOUND_STEP;
        } else {
            this.stateLevel3 = MonitorDataState.NOT_FOUND_STEP;
        }

        // When neither step resolved, only the inputs are recorded, and all four sub-program
        // states remain NOT_CHANGED.
        if (this.stateLevel3 == MonitorDataState.NOT_FOUND_STEP) {
            this.mAnalyzedName = name;
            this.mAnalyzedDate = date;
            this.mLevel2Index = index2;
            this.mPrimaryStepNo = primaryNo;
            this.mSecondaryStepNo = secondaryNo;
            this.mPrimarySubStepNo = primarySubProNo;
            this.mSecondarySubStepNo = secondarySubProNo;
        } else {
            // A changed step that is a sub-program call enters that sub-program: its list is
            // rebuilt, or the state is NOT_FOUND_PROGRAM when the group has no folder of that
            // name. Moving from a sub-program call to an ordinary step gives END_TO_SUB_PROGRAM.
            if ((this.mainComp instanceof BatchItemInfo_SubProgramCall) && !this.stateLevel3.isNotChanged()) {
                if (this.primarySubProgram != null) {
                    this.statePrimarySubProgram = MonitorDataState.CHANGE_TO_SUB_PROGRAM;
                    updateDividePrimarySubProgramComps(this.primarySubProgram);
                } else {
                    this.statePrimarySubProgram = MonitorDataState.NOT_FOUND_PROGRAM;
                }
            } else if (!this.stateLevel3.isNotChanged() && (oldMainComp instanceof BatchItemInfo_SubProgramCall) && !(this.mainComp instanceof BatchItemInfo_SubProgramCall)) {
                this.statePrimarySubProgram = MonitorDataState.END_TO_SUB_PROGRAM;
            }

            // The sub step is re-evaluated on entering a sub-program or when its step number
            // moved. For example, on entry it becomes FOUND_SUB_PROGRAM_STEP if primarySubProNo
            // resolves in the sub-program, and NOT_FOUND_SUB_PROGRAM_STEP otherwise.
            if (this.statePrimarySubProgram != MonitorDataState.CHANGE_TO_SUB_PROGRAM && this.mPrimarySubStepNo == primarySubProNo) {
            } else if (this.primarySubProgramComp != null) {
                this.statePrimarySubProgramStep = MonitorDataState.FOUND_SUB_PROGRAM_STEP;
            } else {
                this.statePrimarySubProgramStep = MonitorDataState.NOT_FOUND_SUB_PROGRAM_STEP;
            }

            // The sub step's sub-program is handled the same way, except that its list always
            // takes the odd column.
            if ((this.subComp instanceof BatchItemInfo_SubProgramCall) && !this.stateLevel3.isNotChanged()) {
                if (this.secondarySubProgram != null) {
                    this.stateSecondarySubProgram = MonitorDataState.CHANGE_TO_SUB_PROGRAM;
                    updateDivideSecondarySubProgramComps(this.secondarySubProgram);
                } else {
                    this.stateSecondarySubProgram = MonitorDataState.NOT_FOUND_PROGRAM;
                }
            } else if (!this.stateLevel3.isNotChanged() && (oldSubComp instanceof BatchItemInfo_SubProgramCall) && !(this.subComp instanceof BatchItemInfo_SubProgramCall)) {
                this.stateSecondarySubProgram = MonitorDataState.END_TO_SUB_PROGRAM;
            }

            if (this.stateSecondarySubProgram != MonitorDataState.CHANGE_TO_SUB_PROGRAM && this.mSecondarySubStepNo == secondarySubProNo) {
            } else if (this.secondarySubProgramComp != null) {
                this.stateSecondarySubProgramStep = MonitorDataState.FOUND_SUB_PROGRAM_STEP;
            } else {
                this.stateSecondarySubProgramStep = MonitorDataState.NOT_FOUND_SUB_PROGRAM_STEP;
            }

            // The inputs are recorded last, so every check above compared against the previous
            // call.
            this.mAnalyzedName = name;
            this.mAnalyzedDate = date;
            this.mLevel2Index = index2;
            this.mPrimaryStepNo = primaryNo;
            this.mSecondaryStepNo = secondaryNo;
            this.mPrimarySubStepNo = primarySubProNo;
            this.mSecondarySubStepNo = secondarySubProNo;
        }
    }

    /**
     * Asks the resolved group to compare itself with the recorded name and date; without a group
     * the result is NAME_MISMATCH.
     */
    public BatchFolderLevel1.SameCheck getSameCheckData() {
        if (this.folder1 != null) {
            return this.folder1.checkSameWork(this.mAnalyzedName, this.mAnalyzedDate);
        } else {
            return BatchFolderLevel1.SameCheck.NAME_MISMATCH;
        }
    }

    /**
     * Example: items A (arm 1) and B (arm 2), both SINGLE, give the grid [A, pad, pad, B].
     * lowerComps becomes [A, pad] and upperComps becomes [pad, B], so one index is the same row in
     * both lists.
     */
    public void updateDivideProgramComps(BatchFolderLevel2 level2) {
        this.lowerComps.clear();
        this.upperComps.clear();

        ArrayList<BatchComponent> gridList = getGridItems(level2.items);
        for (int i = 0; i < gridList.size(); i += 1) {
            if (i % 2 == 0) {
                this.lowerComps.add(gridList.get(i));
            }

            if (i % 2 == 1) {
                this.upperComps.add(gridList.get(i));
            }
        }
    }

    public void updateDividePrimarySubProgramComps(BatchFolderSubProgram subProgram) {
        ArrayList<BatchComponent> gridList = getGridItems(subProgram.items);
        int compare;
        // An arm-2 sub-program uses the odd column, and any other arm number uses the even column.
        if (subProgram.nRobotArmNo != 2) {
            compare = 0;
        } else {
            compare = 1;
        }
        this.primarySubProgramComps.clear();
        for (int i = 0; i < gridList.size(); i++) {
            if (i % 2 == compare) {
                this.primarySubProgramComps.add(gridList.get(i));
            }
        }
    }

    public void updateDivideSecondarySubProgramComps(BatchFolderSubProgram subProgram) {
        ArrayList<BatchComponent> gridList = getGridItems(subProgram.items);
        this.secondarySubProgramComps.clear();

        for (int i = 0; i < gridList.size(); i += 1) {
            if (i % 2 == 1) {
                this.secondarySubProgramComps.add(gridList.get(i));
            }
        }
    }

    /**
     * Arm 2 maps to the upper column; any other number maps to the lower column.
     */
    public ArrayList<BatchComponent> getArmComponents(int armType) {
        if (armType != 2) {
            return this.lowerComps;
        }
        return this.upperComps;
    }

    public ArrayList<BatchComponent> getPrimarySubProgramComps() {
        return this.primarySubProgramComps;
    }

    public ArrayList<BatchComponent> getSecondarySubProgramComps() {
        return this.secondarySubProgramComps;
    }

    /**
     * Searches the column of the target's own arm and returns the first cell whose name equals the
     * target's, giving a row number. It returns -1 when there is no match, when target is null, or
     * when target is not a BatchItemInfoBase.
     */
    public int getMainFocusIndex(BatchComponent target) {
        ArrayList<BatchComponent> comps = null;
        if (target instanceof BatchItemInfoBase) {
            comps = getArmComponents(((BatchItemInfoBase) target).nRobotArmNo);
        }

        int index = 0;
        if (comps != null && target != null) {
            for (BatchComponent comp : comps) {
                if (comp.getName().equals(target.getName())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Works like getMainFocusIndex, but always searches the upper column whatever the target's
     * arm.
     */
    public int getSubFocusIndex(BatchComponent target) {

        int index = 0;
        if (this.upperComps != null && target != null) {
            for (BatchComponent comp : this.upperComps) {
                if (comp.getName().equals(target.getName())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Matches by name in the primary sub-program list and returns -1 when there is no match or
     * target is null.
     */
    public int getPrimarySubFocusIndex(BatchComponent target) {

        int index = 0;
        if (this.primarySubProgramComps != null && target != null) {
            for (BatchComponent comp : this.primarySubProgramComps) {
                if (comp.getName().equals(target.getName())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public int getSecondarySubFocusIndex(BatchComponent target) {

        int index = 0;
        if (this.secondarySubProgramComps != null && target != null) {
            for (BatchComponent comp : this.secondarySubProgramComps) {
                if (comp.getName().equals(target.getName())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    // Lays the items out as pairs of cells: even index = lower arm, odd index = upper arm.
    private ArrayList<BatchComponent> getGridItems(ArrayList<BatchComponent> listItems) {
        // Conveyor sync is tracked per arm across the loop, so a padding cell carries the ongoing
        // sync of the arm whose column it fills.
        ConvSyncInfo lowerConvSyncInfo = new ConvSyncInfo();
        ConvSyncInfo upperConvSyncInfo = new ConvSyncInfo();
        ArrayList<BatchComponent> gridItems = new ArrayList<BatchComponent>();

        Iterator<BatchComponent> iterator = listItems.iterator();

        while (iterator.hasNext()) {
            BatchComponent item = iterator.next();

            // Every item must be a BatchItemInfoBase; any other type throws ClassCastException.
            BatchItemInfoBase addItem = (BatchItemInfoBase) item;
            if (addItem.nRobotArmNo != 2) {
                lowerConvSyncInfo.copyFrom(addItem.getConvSyncInfo());
            } else {
                upperConvSyncInfo.copyFrom(addItem.getConvSyncInfo());
            }

            // Three padding candidates: emptyItem has no sync, and the other two carry the current
            // sync state of the lower or the upper arm.
            BatchItemInfoBase emptyItem = getEmptyItem(addItem.getItemState(), ConvSyncInfo.ConvSyncState.SYNC_NONE);
            BatchItemInfoBase lowerEmptyItem = getEmptyItem(addItem.getItemState(), lowerConvSyncInfo.getEmptyConvSyncState());
            BatchItemInfoBase upperEmptyItem = getEmptyItem(addItem.getItemState(), upperConvSyncInfo.getEmptyConvSyncState());

            // Items whose state is not listed add no cell.
            switch (addItem.getItemState()) {
                case SINGLE:
                case COOPERATE_BEGIN:
                case COOPERATE_END:
                case PARALLEL_BEGIN:
                case PARALLEL_END:
                    setSingleElement(gridItems, addItem, lowerEmptyItem, upperEmptyItem);
                    break;
                // In a cooperate block the upper padding shows no sync, and a conveyor-sync end
                // clears the upper arm's tracked sync for later rows.
                case COOPERATE_KEEP:
                    setSingleElement(gridItems, addItem, lowerEmptyItem, emptyItem);
                    if (item instanceof BatchItemInfo_ConvSyncEnd) {
                        upperConvSyncInfo.clear();
                    }
                    break;
                // Parallel items may fill an earlier padding cell instead of adding a row.
                case PARALLEL_KEEP:
                    setParallelElement(gridItems, addItem, lowerEmptyItem, upperEmptyItem);
                    break;
                default:
                    break;
            }

        }
        return gridItems;
    }

    private BatchItemInfo_Empty getEmptyItem(App.ItemState coopParaStatus, ConvSyncInfo.ConvSyncState convSyncStatus) {
        BatchItemInfo_Empty emptyItem = new BatchItemInfo_Empty();

        emptyItem.setName("");
        emptyItem.setItemState(coopParaStatus);
        emptyItem.setConvSyncState(convSyncStatus);

        // Single and keep states get the bar icon; begin and end states get the none icon.
        switch (coopParaStatus) {
            case SINGLE:
                emptyItem.setIconResource(R.drawable.batch_empty_bar);
                break;
            case COOPERATE_BEGIN:
            case COOPERATE_END:
                emptyItem.setIconResource(R.drawable.batch_empty_none);
                break;
            case PARALLEL_BEGIN:
            case PARALLEL_END:
                emptyItem.setIconResource(R.drawable.batch_empty_none);
                break;
            case COOPERATE_KEEP:
                emptyItem.setIconResource(R.drawable.batch_empty_bar);
                break;
            case PARALLEL_KEEP:
                emptyItem.setIconResource(R.drawable.batch_empty_bar);
                break;
            default:
                break;
        }
        return emptyItem;
    }

    /**
     * Adds one row: arms 0 and 1 fill the lower cell and arm 2 fills the upper cell, with padding
     * in the other cell. Other arm numbers add nothing.
     */
    private void setSingleElement(ArrayList<BatchComponent> gridList, BatchItemInfoBase setItem, BatchItemInfoBase lowerEmptyItem, BatchItemInfoBase upperEmptyItem) {
        switch (setItem.nRobotArmNo) {
            case 0:
            case 1:
                gridList.add(setItem);
                gridList.add(upperEmptyItem);
                break;
            case 2:
                gridList.add(lowerEmptyItem);
                gridList.add(setItem);
                break;
            default:
                break;

        }
    }

    /**
     * Places a parallel-block item into the topmost free padding cell of its column inside the
     * current block, or appends a new row when no such cell exists.
     */
    private void setParallelElement(ArrayList<BatchComponent> gridList, BatchItemInfoBase setItem, BatchItemInfoBase lowerEmptyItem, BatchItemInfoBase upperEmptyItem) {
        int listSize = gridList.size();

        int lowerPosition = listSize;
        int upperPosition = listSize + 1;

        // Walks the rows upward from the last one until reaching a row whose lower cell is a
        // BatchItemInfo_ParallelBegin, keeping the topmost padding cell seen in each column.
        // Example: with rows [PB, pad], [X, pad], [Y, pad] (size 6) and an arm-2 item, indices 5
        // and then 3 are recorded. The loop stops at row 0, and the item replaces index 3 beside
        // X.
        for (int i = listSize - 2; 0 <= i ; i -= 2) {
            if (gridList.get(i) instanceof BatchItemInfo_ParallelBegin) {
                break;
            }

            if (gridList.get(i) instanceof BatchItemInfo_Empty) {
                lowerPosition = i;
            }

            if (gridList.get(i + 1) instanceof BatchItemInfo_Empty) {
                upperPosition = i + 1;
            }
        }

        switch (setItem.nRobotArmNo) {
            case 0:
            case 1:
                if (lowerPosition == listSize) {
                    gridList.add(setItem);
                    gridList.add(upperEmptyItem);
                } else {
                    gridList.set(lowerPosition, setItem);
                }

                break;
            case 2:
                if (upperPosition == listSize + 1) {
                    gridList.add(lowerEmptyItem);
                    gridList.add(setItem);
                } else {
                    gridList.set(upperPosition, setItem);
                }

                break;
            default:
                break;
        }

        int posi;
        if (setItem.nRobotArmNo == 2) {
            posi = upperPosition;
        } else {
            posi = lowerPosition;
        }

        // A conveyor-sync end clears the sync state of the existing cells below it in the same
        // column; an appended item has no such cells below it.
        if (setItem instanceof BatchItemInfo_ConvSyncEnd) {
            for (int i = posi + 2; i < listSize; i += 2) {
                ((BatchItemInfoBase) gridList.get(i)).setConvSyncState(ConvSyncInfo.ConvSyncState.SYNC_NONE);
            }
        }

    }

    /**
     * Compares by reference and is true when the last updateState entered, left or switched the
     * primary sub-program.
     */
    public boolean isChangedSubProgram() {
        return this.oldPrimarySubProgram != this.primarySubProgram;
    }

    /**
     * Reads the arm number of the sub-program that was primary before the last updateState;
     * oldPrimarySubProgram must be non-null here.
     */
    public int getOldPrimarySubprogramArmType() {
        return this.oldPrimarySubProgram.nRobotArmNo;
    }
}
