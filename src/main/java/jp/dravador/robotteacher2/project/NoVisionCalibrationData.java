/*
 * Holds the inputs of a calibration done without vision: vision number, target arm, title, tool
 * X/Y, two reference TeachPoints with their enable flags, and a flag choosing execution or master
 * registration. cloneData produces a copy with its own TeachPoint objects, and isChanged compares
 * every field, so a kept copy can be compared after edits.
 */
package jp.dravador.robotteacher2.project;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * No serialVersionUID is declared, so serialization uses one computed from the class shape, and
 * changing the fields changes it.
 */
@SuppressWarnings("serial")
public class NoVisionCalibrationData implements Serializable {

    /**
     * フラグ情報：キャリブレーション実行/結果表示.
     */
    public static final int FLAG_EXEC_CALIBRATION = 0;

    /**
     * フラグ情報：マスタ登録.
     */
    public static final int FLAG_MASTER_REGIST = 1;

    /**
     * 点定点番号.
     */
    public enum PointNum {
        /** 1点目. */
        FIRST,

        /** 2点目. */
        SECOND
    }

    /**
     * ビジョン番号.
     */
    public int visionId = 1;

    /**
     * 対象ロボット情報.
     */
    public int targetArm = 1;

    /**
     * タイトル文字列.
     */
    public String visionTitle = "";

    /**
     * ツール座標Ｘ.
     */
    public float toolPosiX = (float) 0.0;

    /**
     * ツール座標Ｙ.
     */
    public float toolPosiY = (float) 0.0;

    /**
     * 1点目の基準位置.
     */
    public TeachPoint point1Posi = new TeachPoint();

    /**
     * 2点目の基準位置.
     */
    public TeachPoint point2Posi = new TeachPoint();

    /**
     * 1点目の基準位置設定有効/無効情報.
     */
    public boolean point1Enable = false;

    /**
     * 2点目の基準位置設定有効/無効情報.
     */
    public boolean point2Enable = false;

    /**
     * フラグ情報(FLAG_EXEC_CALIBRATION / FLAG_MASTER_REGIST).
     */
    public int masterFlag = 0;

    /**
     * Point positions are copied into this object's own TeachPoint instances rather than sharing
     * the objects held by src.
     */
    public void copyFrom(final NoVisionCalibrationData src) {
        visionId = src.visionId;
        toolPosiX = src.toolPosiX;
        toolPosiY = src.toolPosiY;
        point1Posi.copyFrom(src.point1Posi);
        point2Posi.copyFrom(src.point2Posi);
        masterFlag = src.masterFlag;
    }

    /**
     * Fields that copyFrom skips (targetArm, the title and both enable flags) are copied here as
     * well.
     */
    public NoVisionCalibrationData cloneData() {
        NoVisionCalibrationData cloneData = new NoVisionCalibrationData();
        cloneData.copyFrom(this);
        cloneData.targetArm = targetArm;
        cloneData.visionTitle = visionTitle;
        cloneData.point1Enable = point1Enable;
        cloneData.point2Enable = point2Enable;

        return cloneData;
    }

    /**
     * キャリブレーションデータが変更されたか.
     *
     * @param src キャリブレーションデータ
     * @return true:変更あり. false:変更なし
     */
    public boolean isChanged(final NoVisionCalibrationData src) {
        // Tool coordinates are compared with exact float equality, and the title with equals, so
        // any difference at all counts as a change.
        return (visionId != src.visionId)
                || (visionId != src.visionId)
                || (targetArm != src.targetArm)
                || !visionTitle.equals(src.visionTitle)
                || (toolPosiX != src.toolPosiX)
                || (toolPosiY != src.toolPosiY)
                || point1Posi.isChanged(src.point1Posi)
                || point2Posi.isChanged(src.point2Posi)
                || (point1Enable != src.point1Enable)
                || (point2Enable != src.point2Enable)
                || (masterFlag != src.masterFlag);
    }

    /**
     * 入力データをクリアする.
     */
    public void initInputData() {
        // Resets only the user-entered fields to their initial values; visionId, the point
        // positions and masterFlag keep their values.
        targetArm = 1;
        visionTitle = "";
        toolPosiX = 0.0f;
        toolPosiY = 0.0f;
        point1Enable = false;
        point2Enable = false;
    }

    /**
     * 指定した点定点の位置情報が有効か.
     *
     * @param point 定点番号
     * @return true:有効 false:無効
     */
    public boolean isPointEnable(final PointNum point) {
        // Any value other than FIRST, including null, selects point 2.
        return (point == PointNum.FIRST) ? point1Enable : point2Enable;
    }

    /**
     * 指定した点定点の位置情報を取得する.
     *
     * @param point 定点番号
     * @return TeachPoint
     */
    public TeachPoint getPointData(final PointNum point) {
        // Returns the stored object itself, not a copy, and falls back to point 2 in the same way
        // as isPointEnable.
        return (point == PointNum.FIRST) ? point1Posi : point2Posi;
    }

    @Override
    public String toString() {
        // Builds a JSON-style string of all fields by reflection, using commons-lang.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE);
    }

}
