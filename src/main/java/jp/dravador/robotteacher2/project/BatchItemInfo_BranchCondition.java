/*
 * Holds a batch step that branches to a label according to a list of conditions. Simple XML saves
 * it, and a static block registers it with the shared factory by name. copyFrom deep-clones
 * conditionDetails, isChanged compares it element by element, and
 * updateConditionDetailListIndexAndSize renumbers the entries and keeps conditionCount in step
 * with the list size. The first condition decides the conveyor answers and whether the bit-range
 * check applies; createConditionType formats one condition as text.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_BranchCondition;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_BranchCondition extends BatchItemInfoBase implements StepArrayAdapter.StepItem, ConfBatchArmSplitCondition {
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_BranchCondition";

    public static String getBatchItemClassName() {
        return BATCH_ITEM_CLASSNAME;
    }

    @Override
    public String getInstanceClassName() {
        return BATCH_ITEM_CLASSNAME;
    }


    /**
     * Shared utility instance, passed to the factory at registration and used by hasArmType.
     */
    public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_BranchCondition();

    public static class BatchItemInfoUtil_BranchCondition extends BatchItemInfoBase.BatchItemInfoUtilBase {
        public BatchItemInfoUtil_BranchCondition() {
        }

        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_branch_condition;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_BranchCondition.UTIL;
        }

        @Override
        public boolean hasArmType() {
            return true;
        }
    }

    static {
        // Runs once when the class is loaded and registers the key, a display string resource,
        // UTIL and a creator of empty instances with the factory.
        sFactory.registClass(
                BATCH_ITEM_CLASSNAME,
                R.string.batch_work_branch_condition,
                UTIL,
                new InstanceCreator<BatchItemInfoBase>() {
                    @Override
                    public BatchItemInfoBase create() {
                        return new BatchItemInfo_BranchCondition();
                    }
                });
    }


    /**
     * Not updated automatically; updateConditionDetailListIndexAndSize resets it to the list size.
     */
    @Attribute(name = "conditionCount", required = false)
    public int conditionCount = 1;

    /**
     * Key into the parent folder's label-name map, read by getSubText.
     */
    @Attribute(name = "labelNo", required = false)
    public int labelNo = 1;

    @Element(name = "condition1", required = false)
    public ConditionDetail condition1 = null;

    @ElementList(name = "ConditionDetails", required = false)
    public ArrayList<ConditionDetail> conditionDetails = new ArrayList<>();


    public BatchItemInfo_BranchCondition() {
    }

    public BatchItemInfo_BranchCondition(String _name) {
        name = _name;
    }


    @Override
    public BatchComponent cloneBatch() {
        BatchItemInfo_BranchCondition newItem = new BatchItemInfo_BranchCondition();
        newItem.copyFrom(this);
        return newItem;
    }


    @Override
    public void copyFrom(BatchComponent src) {
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_BranchCondition) {
            BatchItemInfo_BranchCondition castedSrc = (BatchItemInfo_BranchCondition) src;
            this.conditionCount = castedSrc.conditionCount;
            this.labelNo = castedSrc.labelNo;
            // Clears the list and adds a clone of each source entry, so the two steps share no
            // ConditionDetail objects.
            this.conditionDetails.clear();
            for (ConditionDetail detail : castedSrc.conditionDetails) {
                ConditionDetail clone = detail.clonePoint();
                this.conditionDetails.add(clone);
            }
        }
    }


    /**
     * 異なっているか判定
     *
     * @param src 新しいデータ
     * @return true=異なる
     */
    @Override
    public boolean isChanged(BatchComponent src) {
        boolean isChanged = true;
        do {
            if (super.isChanged(src)) {
                break;
            }
            if (src instanceof BatchItemInfo_BranchCondition) {
                BatchItemInfo_BranchCondition castedSrc = (BatchItemInfo_BranchCondition) src;
                if (this.conditionCount != castedSrc.conditionCount) {
                    break;
                }
                if (this.labelNo != castedSrc.labelNo) {
                    break;
                }
                // Delegates to the private list comparison, which handles null lists, size
                // differences and element-by-element changes.
                if (isChanged(conditionDetails, castedSrc.conditionDetails)) {
                    break;
                }
                isChanged = false;
            } else {
                isChanged = false;
            }
        } while (false);

        return isChanged;
    }


    @Override
    public int getIconResource() {
        return R.drawable.batch_branch;
    }

    @Override
    public String getMainText() {
        return name;
    }

    @Override
    public String getSubText() {
        // Casts the parent to BatchFolderLevel2, so the step must sit in such a folder; a labelNo
        // with no entry in the map gives null.
        Map<Integer, String> labelMap = ((BatchFolderLevel2) getParent()).getLabelNameMap();

        return labelMap.get(labelNo);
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
    public int getConveyorNo(){
        //先頭の条件がコンベア条件(4)か
        if(conditionDetails.get(0).conditionType == 4) {
            // Reads entry 0 without a size check, so the list must not be empty. For a conveyor
            // condition (type 4), decisionType holds the conveyor number.
            return conditionDetails.get(0).decisionType;
        }
        else{
            //非搬送条件分岐(コンベア条件以外)
            return 0;
        }
    }
    @Override
    public int getConvTargetWork(){
        //先頭の条件がコンベア条件(4)か
        if(conditionDetails.get(0).conditionType == 4) {
            // For a conveyor condition, targetNo selects the work; createConditionType shows 1 as
            // "1st" and any other value as "2nd".
            return conditionDetails.get(0).targetNo;
        }
        else{
            //非搬送条件分岐(コンベア条件以外)
            return 0;
        }
    }

    /**
     * システムのオンライン状態で、ステップのデータが変更可能か否か
     *
     * @return yes：編集可能
     */
    @Override
    public boolean canEditOnline() {
        return true;
    }

    @Override
    public boolean isExecutableStep() {
        return isExecutionStep;
    }

    @Override
    public boolean hasExecutableParameter() {
        return true;
    }

    /**
     * Both lists null counts as unchanged, and exactly one null counts as changed. Otherwise, a
     * size difference, a null entry in list1, or any entry whose isChanged reports a difference
     * against the entry at the same position counts as changed.
     */
    private boolean isChanged(List<ConditionDetail> list1, List<ConditionDetail> list2) {
        boolean isChanged = true;
        if (list1 != null && list2 == null) {
            isChanged = true;
        } else if (list1 == null && list2 != null) {
            isChanged = true;
        } else if (list1 == null && list2 == null) {
            isChanged = false;
        } else {
            do {
                if (list1.size() != list2.size()) {
                    break;
                }
                for (int i = 0; i < list1.size(); ++i) {
                    ConditionDetail thisItem = list1.get(i);
                    if (thisItem == null) {
                        isChanged = true;
                        return isChanged;
                    }
                    if (thisItem.isChanged(list2.get(i))) {
                        isChanged = true;
                        return isChanged;
                    }
                }
                isChanged = false;
            } while (false);
        }
        return isChanged;
    }

    /**
     * Numbers conditionalNo from 1 in list order, so call it after adding, removing or reordering
     * entries.
     */
    public void updateConditionDetailListIndexAndSize() {
        this.conditionCount = conditionDetails.size();
        int index = 0;
        for (ConditionDetail detail : conditionDetails) {
            detail.conditionalNo = ++index;
        }
    }

    /**
     * Examples: type 5 with targetNo 3 and threshold 8 gives "BITS 3,8"; type 2 with targetNo 12
     * and no I/O name gives "SIGNAL[12] : "; type 3 gives FALSE only for decisionType 0; any
     * unlisted type gives "".
     */
    public static String createConditionType(BatchFolderLevel1 folder1, ConditionDetail detail) {
        String str = "";
        switch (detail.conditionType) {
            case 3:
                if (detail.decisionType == 0) {
                    str = "FALSE";
                } else {
                    str = "TRUE";
                }
                break;
            case 5:
                str = String.format("BITS %d,%d", detail.targetNo, detail.threshold);
                break;
            case 1:
                String strCou = folder1.searchCounterName(String.valueOf(detail.targetNo));
                str = String.format("COUNTER[%d] : %s", detail.targetNo, strCou != null ? strCou : "");
                break;
            case 2:
                String strIo = folder1.searchIoName(String.valueOf(detail.targetNo));
                str = String.format("SIGNAL[%d] : %s", detail.targetNo, strIo != null ? strIo : "");
                break;
            case 4:
                str = String.format("CONVEYOR[%d].%s", detail.decisionType, detail.targetNo == 1 ? "1st" : "2nd");
                break;
            default:
        }
        return str;
    }

    public boolean isConditionsCorrect() {
        boolean correct = true;
        // 条件設定数の最小値は2
        if (conditionDetails.size() < 2) {
            correct = false;
        }
        return correct;
    }

    public boolean isBitInRange() {
        boolean inRange = true;
        // Applies only when the first entry is a BITS condition (type 5); reads entry 0 without a
        // size check.
        if (conditionDetails.get(0).conditionType == 5) {
            for (ConditionDetail detail : conditionDetails) {
                // BITS条件で、比較対象以外かつThreshold4桁で指定された桁が最大値より大きい場合
                if (!detail.otherFlag && detail.threshold4 > detail.getMaxBitValue()) {
                    inRange = false;
                    break;
                }
            }
        }
        return inRange;
    }

    @Override
    public int getDataCount(){
        return this.conditionDetails.size();
    }
}
