/*
 * Holds a conveyor number and a target work number, read from and written to XML attributes by the
 * Simple XML framework. Both default to 1 when the attributes are absent. The pair can also be
 * packed into one int, with the work number as the last decimal digit and the conveyor number as
 * the digits above it.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ConveyorTarget implements Cloneable {

    @Attribute(name = "ConveyorNo", required = false)
    public int conveyorNo = 1;

    @Attribute(name = "TargetWork", required = false)
    public int targetWork = 1;

    public ConveyorTarget() {
    }

    /**
     * Splits a packed code by decimal digit, for example 23 gives conveyor 2 and work 3, the same
     * as setByIntCode.
     */
    public ConveyorTarget(int intCode) {
        this.conveyorNo = intCode / 10;
        this.targetWork = intCode % 10;
    }

    public ConveyorTarget(int conveyorNo, int targetWork) {
        this.conveyorNo = conveyorNo;
        this.targetWork = targetWork;
    }

    // ディープコピー
    @Override
    public ConveyorTarget clone() {
        // Builds a fresh object and copies both int fields into it, so the clone shares no state
        // with the original.
        ConveyorTarget conveyorTarget = new ConveyorTarget();
        conveyorTarget.copyFrom(this);
        return conveyorTarget;
    }

    // フィールドのコピー
    public void copyFrom(ConveyorTarget src) {
        conveyorNo = src.conveyorNo;
        targetWork = src.targetWork;
    }

    // オブジェクトの変更検知
    public boolean isChanged(ConveyorTarget src) {
        // Compares the two fields by value; true when either one differs.
        return ((conveyorNo != src.conveyorNo) || (targetWork != src.targetWork));
    }

    // 上位と下位でInt値とするゲッタ
    public int getIntCode() {
        int del = 10;
        // For example conveyor 2 and work 3 give 23; the round trip through setByIntCode only
        // holds while targetWork stays between 0 and 9.
        return conveyorNo * del + targetWork;
    }

    // 上位と下位のInt値からセータ
    public void setByIntCode(int intCode) {
        int del = 10;
        conveyorNo = intCode / del;
        targetWork = intCode % del;
    }

}
