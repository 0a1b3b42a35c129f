/*
 * One entry of a branch condition: what is tested (type, target number, decision, thresholds), the
 * label to jump to, and whether it is the unconditional other entry. The two argument constructors
 * seed defaults per condition type, either from scratch or from a base entry. copyFrom, clonePoint
 * and isChanged cover all ten fields, and the two string methods build the label and expression
 * text shown in the list. Most fields map to optional XML attributes through Simple.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.communication.CommConstants;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ConditionDetail implements Serializable {

    /**
     * Has no Simple XML annotation, so it is not mapped to an attribute. copyFrom and isChanged
     * still include it.
     */
    public int additionType = 0;
    @Attribute(name="conditionalNo", required = false)
    public int conditionalNo = 1;
    @Attribute(name="conditionType", required = false)
    public int conditionType = 1;
    @Attribute(name="decisionType", required = false)
    public int decisionType = 1;
    @Attribute(name="targetNo", required = false)
    public int targetNo = 1;
    @Attribute(name="threshold", required = false)
    public int threshold = 0;
    @Attribute(name="Threshold4", required = false)
    public int threshold4 = 1;
    @Attribute(name="Threshold5", required = false)
    public int threshold5 = 1;

    /** 移動先LABEL No.
     * <pre>
     * 0(other)= 次のステップに進む。
     * </pre>
     */
    @Attribute(name="LabelNo", required = false)
    public int labelNo = 1;

    /** 無条件(other)エントリフラグ */
    @Attribute(name = "OtherFlag", required = false)
    public boolean otherFlag = false;

    /** コンストラクタ */
    public ConditionDetail() {}

    /**
     * コンストラクタ
     * */
    public ConditionDetail(int condType, boolean otherFlag) {
        this();
        // An other entry starts with label 0, which getLabelString shows as going on to the next
        // step.
        if(otherFlag) {labelNo = 0;}
        this.otherFlag = otherFlag;

        conditionType = condType;
        // Type 1 clears threshold4 and threshold5, and type 2 clears all three thresholds. Type 5
        // sets threshold to 1 and clears the other two. Type 4, or any other type, keeps the field
        // defaults of 0, 1 and 1.
        switch (condType) {
            case 1:
                threshold4 = 0;
                threshold5 = 0;
                break;
            case 2:
                threshold = 0;
                threshold4 = 0;
                threshold5 = 0;
                break;
            case 5:
                threshold = 1;
                threshold4 = 0;
                threshold5 = 0;
                break;

            case 4:
                break;
        }
    }

    /**
     * コンストラクタ(ベースの条件から生成)
     * */
    public ConditionDetail(ConditionDetail baseDetail, boolean otherFlag) {
        this();
        if(otherFlag) {labelNo = 0;}
        this.otherFlag = otherFlag;

        conditionType = baseDetail.conditionType;
        targetNo = baseDetail.targetNo;
        // Decision type resets to 1 except for type 4, which keeps the base decision. Type 5 keeps
        // the base threshold, which getMaxBitValue and the BITS text use as the bit length. Type 4
        // sets threshold4 and threshold5 to 1. Any other type keeps the defaults, with only type
        // and target copied from the base.
        switch (baseDetail.conditionType) {
            case 1: // COUNTER
                decisionType = 1;
                threshold = 0;
                threshold4 = 0;
                threshold5 = 0;
                break;
            case 2: // SIGNAL
                decisionType = 1;
                threshold = 0;
                threshold4 = 0;
                threshold5 = 0;
                break;
            case 5: // BITS
                decisionType = 1;
                threshold = baseDetail.threshold;
                threshold4 = 0;
                threshold5 = 0;
                break;
            case 4: // CONVEYOR
                decisionType = baseDetail.decisionType;
                threshold = 0;
                threshold4 = 1;
                threshold5 = 1;
                break;
        }
    }

    public void copyFrom(ConditionDetail src) {
        additionType = src.additionType;
        conditionalNo = src.conditionalNo;
        conditionType = src.conditionType;
        decisionType = src.decisionType;
        targetNo = src.targetNo;
        threshold = src.threshold;
        threshold4 = src.threshold4;
        threshold5 = src.threshold5;
        labelNo = src.labelNo;
        otherFlag = src.otherFlag;
    }

    public ConditionDetail clonePoint() {
        ConditionDetail clonePoint = new ConditionDetail();
        clonePoint.copyFrom(this);
        return clonePoint;
    }

    public boolean isChanged(ConditionDetail src) {
        return (additionType != src.additionType) ||
                (conditionalNo != src.conditionalNo) ||
                (conditionType != src.conditionType) ||
                (decisionType != src.decisionType) ||
                (targetNo != src.targetNo) ||
                (threshold != src.threshold) ||
                (threshold4 != src.threshold4) ||
                (threshold5 != src.threshold5) ||
                (labelNo != src.labelNo) ||
                (otherFlag != src.otherFlag);
    }

    // Label表示文字列
    public String getLabelString(Context context, Map<Integer, String> nameMap) {
        String str;
        // An other entry with label 0 returns the next-step text. Otherwise the label number is
        // paired with its name from nameMap, or with an undefined-label text when no name exists,
        // so label 3 mapped to A gives "3 : A".
        if(otherFlag && labelNo == 0) {
            str = context.getString(R.string.branch_condition_next_step);
        } else {
            if(nameMap.get(labelNo) != null){
                str = String.format("%1$d : %2$s", labelNo, nameMap.get(labelNo));
            } else {
                str = String.format("%1$d : %2$s", labelNo, context.getString(R.string.branch_condition_undefined_label));
            }
        }
        return str;
    }

    /* 条件式の文字列取得
     * 表示用フォーマット
     *   COUNTER[No.]			＜＞＝	threshold
     *   SIGNAL[No.]			＝		ON／OFF
     *   INPUT_PROG			TRUE／FALSE
     *   CONVEYOR[ID].[work]	＜≧	threshold4 or/and CONVEYOR[ID].[work] ＞≦ threshold5
     *   BITS [bitNo],[bitLen]	＜＞＝	threshold4
     */
    public String getExpressionString() {
        String string = "";
        if(otherFlag){
            // An other entry shows the select-other text whatever its condition type. A type not
            // handled below leaves the empty string.
            string = App.getMainActivity().getString(R.string.select_other);
        } else {
            switch (conditionType) {
                case 1:
                    string = String.format("COUNTER[%d] %s %s", targetNo,
                            CommConstants.ComparisonConditionType.getString(App.getMainActivity(), decisionType),
                            threshold);
                    break;
                case 2:
                    string = String.format("SIGNAL[%d] ＝ %s", targetNo, (decisionType == 0 ? "OFF" : "ON"));
                    break;
                case 3:
                    string = (decisionType == 0 ? "FALSE" : "TRUE");
                    break;
                // Here decisionType is the conveyor number, and targetNo 1 picks 1st while
                // anything else picks 2nd. Threshold 0 builds an or of two outer bounds, and any
                // other value builds an and of inner bounds. With threshold 0, decisionType 1,
                // targetNo 1, threshold4 10 and threshold5 20, the text is "CONVEYOR[1].1st＜10 or"
                // followed by a line "CONVEYOR[1].1st＞20".
                case 4:
                    string = String.format(
                            "CONVEYOR[%d].%s%s%d %s\nCONVEYOR[%d].%s%s%d",
                            decisionType,
                            targetNo == 1 ? "1st" : "2nd",
                            threshold == 0 ? "＜" : "≧", threshold4,
                            (threshold == 0 ? "or" : "and"),
                            decisionType,
                            targetNo == 1 ? "1st" : "2nd",
                            threshold == 0 ? "＞" : "≦", threshold5);
                    break;
                case 5:
                    string = String.format("BITS %d,%d %s %d", targetNo, threshold,
                            CommConstants.ComparisonConditionType.getString(App.getMainActivity(), decisionType),
                            threshold4);
                    break;
            }
        }
        return string;
    }

    /** BITS判定のMAX値取得
     * @return BITS以外では0 */
    public int getMaxBitValue() {
        // The maximum is 2 raised to the bit length in threshold, minus 1. Threshold 4 gives 15,
        // and threshold 0 gives 0.
        return (conditionType == 5) ?
            (int) Math.pow(2, threshold) - 1 : 0;
    }

}
