/*
 * Declares a single accessor for the work number used by a conveyor split condition.
 */
package jp.dravador.robotteacher2.project;

public interface ConfBatchArmSplitCondition {
    /**
     * コンベア分離条件上の搬送ワークNoを取得
     *
     * @return ワークNo
     */
    int getConvTargetWork();
}
