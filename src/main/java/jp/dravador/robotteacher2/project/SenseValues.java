/*
 * Holds six integer values keyed by axis index, so the collision-sensitivity subclass and other
 * callers can loop over axes 0 to 5 instead of naming fields. Each field is read and written by
 * the Simple XML framework as an optional attribute, so a missing attribute leaves the field at 0.
 * copyFrom, clone and isChanged work either field by field or through the same index mapping as
 * the getter and setter.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * センス値を管理するクラス
 * 衝突感度など複数のデータを一纏まりにするときに使用する
 */
@Root
public class SenseValues {
    /** センス値: JT1 */
    @Attribute(required = false, name="Jt1Value")   public int jt1 = 0;
    /** センス値: JT2 */
    @Attribute(required = false, name="Jt2Value")   public int jt2 = 0;
    /** センス値: JT3 */
    @Attribute(required = false, name="Jt3Value")   public int jt3 = 0;
    /** センス値: JT4 */
    @Attribute(required = false, name="Jt4Value")   public int jt4 = 0;
    /** センス値: JT7 */
    @Attribute(required = false, name="Jt7Value")   public int jt7 = 0;
    /** センス値: JT8 */
    @Attribute(required = false, name="Jt8Value")   public int jt8 = 0;

    /**
     * 特定のセンス値を取得する
     * @param axis (IN)センス値を取得する対象の軸を指定する
     * @return (戻値)取得したセンス値を返す
     */
    public int getSenseValue(int axis) {
        // Indexes 0 to 3 map to jt1 to jt4, and 4 and 5 map to jt7 and jt8; any other index falls
        // through the switch and returns 0.
        int sense = 0;
        switch (axis) {
        case 0:     sense = this.jt1;    break;
        case 1:     sense = this.jt2;    break;
        case 2:     sense = this.jt3;    break;
        case 3:     sense = this.jt4;    break;
        case 4:     sense = this.jt7;    break;
        case 5:     sense = this.jt8;    break;
        }
        return sense;
    }

    /**
     * 特定のセンス値を設定する
     * @param axis (IN)センス値を設定する対象の軸を指定する
     * @param sense (IN)設定するセンス値を指定する
     */
    public void setSenseValue(int axis, int sense) {
        // Uses the same index mapping as getSenseValue; an index outside 0 to 5 is ignored without
        // error.
        switch (axis) {
        case 0:     this.jt1 = sense;   break;
        case 1:     this.jt2 = sense;   break;
        case 2:     this.jt3 = sense;   break;
        case 3:     this.jt4 = sense;   break;
        case 4:     this.jt7 = sense;   break;
        case 5:     this.jt8 = sense;   break;
        }
    }

    /**
     * 設定値を設定する(コピーする)
     * @param src (IN)設定値に使用するクラスを指定する
     */
    public void copyFrom(SenseValues src) {
        this.jt1 = src.jt1;
        this.jt2 = src.jt2;
        this.jt3 = src.jt3;
        this.jt4 = src.jt4;
        this.jt7 = src.jt7;
        this.jt8 = src.jt8;
    }

    /**
     * 格納された設定をコピーする
     * @return (戻値)格納された設定のコピーを返す
     */
    @Override
    public SenseValues clone() {
        // Builds a new object and fills it through copyFrom instead of Object.clone, so the result
        // is a plain SenseValues even when this is called on a subclass instance.
        SenseValues clonePoint = new SenseValues();
        clonePoint.copyFrom(this);
        return clonePoint;
    }

    /**
     * 設定値に変更がないかを確認する
     * @param src (IN)比較を行う対象のクラスを指定する
     * @return (戻値)変更があればtrueを返す
     */
    public boolean isChanged(SenseValues src) {
        boolean changed = false;
        // The bound 6 matches the six cases of getSenseValue, and the loop stops at the first axis
        // whose values differ.
        for (int i = 0; i < 6; i++) {
            if (getSenseValue(i) != src.getSenseValue(i)) {
                changed = true;
                break;
            }
        }
        return changed;
    }
}
