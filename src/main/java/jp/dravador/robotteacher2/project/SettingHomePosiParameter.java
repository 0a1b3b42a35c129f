/*
 * Stores a home position as six float axis values, an arrival width and six integer use flags.
 * Simple XML reads and writes each field as an optional attribute, so a missing attribute keeps
 * the field's default, and ext1 and ext2 are stored under the names JT5 and JT6. The int
 * constructor picks one of two preset sets for the first four axes. The index accessors map
 * indexes 0 to 5 onto the axis and flag fields, and clone, copyFrom and isChanged cover all
 * thirteen fields.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * ホームポジションのパラメータを格納するクラス(DB用)
 */
@Root
public class SettingHomePosiParameter implements Cloneable {
    /** 軸１ */
    @Attribute(required = false, name="JT1")        public float jt1 = 0;
    /** 軸２ */
    @Attribute(required = false, name="JT2")        public float jt2 = 0;
    /** 軸３ */
    @Attribute(required = false, name="JT3")        public float jt3 = 0;
    /** 軸４ */
    @Attribute(required = false, name="JT4")        public float jt4 = 0;
    /** 拡張軸１ */
    @Attribute(required = false, name="JT5")        public float ext1 = 0;
    /** 拡張軸２ */
    @Attribute(required = false, name="JT6")        public float ext2 = 0;
    /** 到達幅 */
    @Attribute(required = false, name="Accur")      public float accur = 10.0f;
    /** 軸１使用状態 */
    @Attribute(required = false, name="EnableJT1")  public int enableJT1 = 1;
    /** 軸２使用状態 */
    @Attribute(required = false, name="EnableJT2")  public int enableJT2 = 1;
    /** 軸３使用状態 */
    @Attribute(required = false, name="EnableJT3")  public int enableJT3 = 1;
    /** 軸４使用状態 */
    @Attribute(required = false, name="EnableJT4")  public int enableJT4 = 1;
    /** 拡張軸１使用状態 */
    @Attribute(required = false, name="EnableEXT1") public int enableEXT1 = 0;
    /** 拡張軸２使用状態 */
    @Attribute(required = false, name="EnableEXT2") public int enableEXT2 = 0;

    /**
     * ホームポジションのパラメーターを初期化する
     */
    public SettingHomePosiParameter() {
    }

    /**
     * ホームポジションのパラメーターを初期化する（ロボットにより、ホームポジションのパラメータ変更）
     * @param robot (IN)ロボットを指定する
     */
    public SettingHomePosiParameter(int robot) {
        // Only robot 2 takes the first set; every other value, including 0 or negatives, takes the
        // second set, whose first, second and fourth values have the opposite sign. Fields not set
        // here keep their defaults: extension values 0, width 10.0f, base flags 1 and extension
        // flags 0.
        if (robot == 2) {
            this.jt1 = 135;
            this.jt2 = -120;
            this.jt3 = 120;
            this.jt4 = -15;
        } else {
            this.jt1 = -135;
            this.jt2 = 120;
            this.jt3 = 120;
            this.jt4 = 15;
        }
    }

    /**
     * 格納された設定をコピーする
     * @return (戻値)格納された設定のコピーを返す
     */
    @Override
    public SettingHomePosiParameter clone() {
        // Starts from the no-argument constructor and overwrites every field through copyFrom, so
        // the clone does not depend on Object.clone even though Cloneable is declared.
        SettingHomePosiParameter param = new SettingHomePosiParameter();
        param.copyFrom(this);
        return param;
    }

    /**
     * 設定値を設定する(コピーする)
     * @param src (IN)設定値に使用するクラスを指定する
     */
    public void copyFrom(SettingHomePosiParameter src) {
        this.jt1 = src.jt1;
        this.jt2 = src.jt2;
        this.jt3 = src.jt3;
        this.jt4 = src.jt4;
        this.ext1 = src.ext1;
        this.ext2 = src.ext2;
        this.accur = src.accur;
        this.enableJT1 = src.enableJT1;
        this.enableJT2 = src.enableJT2;
        this.enableJT3 = src.enableJT3;
        this.enableJT4 = src.enableJT4;
        this.enableEXT1 = src.enableEXT1;
        this.enableEXT2 = src.enableEXT2;
    }

    /**
     * 設定値に変更がないかを確認する
     * @param src (IN)比較を行う対象のクラスを指定する
     * @return (戻値)変更があればtrueを返す
     */
    public boolean isChanged(SettingHomePosiParameter src) {
        // Float fields are compared with exact inequality, so any difference in a stored value,
        // however small, counts as a change.
        return ((jt1 != src.jt1) || (jt2 != src.jt2)
                || (jt3 != src.jt3) || (jt4 != src.jt4)
                || (ext1 != src.ext1) || (ext2 != src.ext2)
                || (accur != src.accur)
                || (enableJT1 != src.enableJT1) || (enableJT2 != src.enableJT2)
                || (enableJT3 != src.enableJT3) || (enableJT4 != src.enableJT4)
                || (enableEXT1 != src.enableEXT1) || (enableEXT2 != src.enableEXT2));
    }

    /**
     * 特定のホームポジション設定値を取得する
     * @param axis (IN)値を取得する対象の軸を指定する
     * @return (戻値)取得した値を返す
     */
    public float getPointValue(int axis) {
        float point = 0;
        // Indexes 0 to 3 read jt1 to jt4, and 4 and 5 read ext1 and ext2; any other index returns
        // 0.
        switch (axis) {
        case 0: point = this.jt1;    break;
        case 1: point = this.jt2;    break;
        case 2: point = this.jt3;    break;
        case 3: point = this.jt4;    break;
        case 4: point = this.ext1;  break;
        case 5: point = this.ext2;  break;
        }
        return point;
    }

    /**
     * 特定のホームポジション設定値を設定する
     * @param axis (IN)値を設定する対象の軸を指定する
     * @param value (IN)設定する値を指定する
     */
    public void setPointValue(int axis, float value) {
        // Uses the same mapping as getPointValue; an unknown index changes nothing.
        switch (axis) {
        case 0:     this.jt1 = value;   break;
        case 1:     this.jt2 = value;   break;
        case 2:     this.jt3 = value;   break;
        case 3:     this.jt4 = value;   break;
        case 4:    this.ext1 = value; break;
        case 5:    this.ext2 = value; break;
        }
    }

    /**
     * 特定のホームポジションの使用状態を取得する
     * @param axis (IN)使用状態を取得する対象の軸を指定する
     * @return (戻値)取得した使用状態を返す
     */
    public int getEnableState(int axis) {
        int state = 0;
        // The flag mapping follows the axis order of getPointValue, so index 4 reads enableEXT1;
        // an unknown index returns 0.
        switch (axis) {
        case 0: state = this.enableJT1;        break;
        case 1: state = this.enableJT2;        break;
        case 2: state = this.enableJT3;        break;
        case 3: state = this.enableJT4;        break;
        case 4: state = this.enableEXT1;      break;
        case 5: state = this.enableEXT2;      break;
        }
        return state;
    }

    /**
     * 特定のホームポジション使用状態を設定する
     * @param axis (IN)使用状態を設定する対象の軸を指定する
     * @param enable (IN)設定する状態を指定する
     */
    public void setEnableState(int axis, int enable) {
        // The value is stored without checking that it is 0 or 1, and an unknown index changes
        // nothing.
        switch (axis) {
        case 0:     this.enableJT1 = enable;    break;
        case 1:     this.enableJT2 = enable;    break;
        case 2:     this.enableJT3 = enable;    break;
        case 3:     this.enableJT4 = enable;    break;
        case 4:     this.enableEXT1 = enable;   break;
        case 5:     this.enableEXT2 = enable;   break;
        }
    }
}
