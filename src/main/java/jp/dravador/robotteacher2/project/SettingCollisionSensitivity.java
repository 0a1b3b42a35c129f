/*
 * Extends the six per-axis values with defaults and upper limits chosen by the current
 * robot/controller type. Both come from static maps from App.RobotAndControllerType to shared
 * constant arrays. The constructor copies the default array for the current type into the
 * inherited fields through setSenseValue, and getMaxRanges returns the limit array for the same
 * type. Several types share one array, so the eight map entries use only four default arrays and
 * three limit arrays.
 */
package jp.dravador.robotteacher2.project;

import java.util.HashMap;
import java.util.Map;

import jp.dravador.robotteacher2.App;

import org.simpleframework.xml.Root;

/**
 * 衝突感度を管理するクラス
 */
@Root
public class SettingCollisionSensitivity extends SenseValues {
    /** 衝突感度：初期値(デュアロ１／Dコン) */
    public static final int[] INITIAL_VALUES_DUARO1_D_CON = {50,  30,  10,  90, 10, 10};
    /** 衝突感度：初期値(デュアロ１／Fコン) */
    public static final int[] INITIAL_VALUES_DUARO1_F_CON = {340, 280, 70, 200, 10, 10};
    /** 衝突感度：初期値(デュアロ２／Fコン) */
    public static final int[] INITIAL_VALUES_DUARO2_F_CON = {260, 200, 90, 110, 10, 10};
    /** 衝突感度：初期値(デュアロ２-EX／Fコン) */
    public static final int[] INITIAL_VALUES_DUARO2_EX_F_CON = {230, 220, 100, 110, 10, 10};

    /** 衝突感度(限界値) */
    public static final int[] MAX_VALUES_DUARO1_D_CON = {999,999,999,999, 999,999};
    /**
     * Limit arrays hold six entries in the same axis order as getSenseValue, and on every type the
     * last two entries allow up to 999.
     */
    public static final int[] MAX_VALUES_DUARO1_F_CON = {500,500,500,500, 999,999};
    public static final int[] MAX_VALUES_DUARO2_F_CON = {500,500,500,500, 999,999};

    /**
     * 衝突感度の初期値を設定する
     */
    public SettingCollisionSensitivity() {
        // Relies on getInitValues finding an entry for the current type, because HashMap.get
        // yields null for an unmapped key; each array has six elements, so index i lands on the
        // matching axis of setSenseValue.
        int[] temp =getInitValues();
        for (int i = 0; i < temp.length; i++) {
            setSenseValue(i, temp[i]);
        }
    }

    /**
     * 初期値に定義された値を返す
     * @return 衝突感度の初期値を返す
     */
    public static int[] getInitValues() {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // defaults used by every later constructor call.
        return INITIAL_SETTING_VALUE_MAP.get(App.RobotAndControllerType.getRobotControllerType());
    }

    /** 衝突感度の初期値MAP */
    private static final Map<App.RobotAndControllerType, int[]> INITIAL_SETTING_VALUE_MAP = new HashMap<App.RobotAndControllerType, int[]>() {{
        // These maps must stay declared below the INITIAL_VALUES_ and MAX_VALUES_ arrays, because
        // static initializers run in text order and an earlier position would store null for each
        // type.
        put(App.RobotAndControllerType.DUARO1_D_CON,        INITIAL_VALUES_DUARO1_D_CON);
        put(App.RobotAndControllerType.DUARO1_F_CON,        INITIAL_VALUES_DUARO1_F_CON);
        put(App.RobotAndControllerType.DUARO2_D_CON,        INITIAL_VALUES_DUARO2_F_CON);
        put(App.RobotAndControllerType.DUARO2_F_CON,        INITIAL_VALUES_DUARO2_F_CON);
        put(App.RobotAndControllerType.DUARO2_EX_D_CON,     INITIAL_VALUES_DUARO2_EX_F_CON);
        put(App.RobotAndControllerType.DUARO2_EX_F_CON,     INITIAL_VALUES_DUARO2_EX_F_CON);
        put(App.RobotAndControllerType.DUARO1_3KG_D_CON,    INITIAL_VALUES_DUARO1_D_CON);
        put(App.RobotAndControllerType.DUARO1_3KG_F_CON,    INITIAL_VALUES_DUARO1_F_CON);
    }};

    /** 衝突感度の最大値MAP */
    private static final Map<App.RobotAndControllerType, int[]> MAX_RANGE_MAP = new HashMap<App.RobotAndControllerType, int[]>() {{
        // The 3KG types reuse the limit arrays of the matching first-model types, and both
        // controller variants of each later model share one array.
        put(App.RobotAndControllerType.DUARO1_D_CON,        MAX_VALUES_DUARO1_D_CON);
        put(App.RobotAndControllerType.DUARO1_F_CON,        MAX_VALUES_DUARO1_F_CON);
        put(App.RobotAndControllerType.DUARO2_D_CON,        MAX_VALUES_DUARO2_F_CON);
        put(App.RobotAndControllerType.DUARO2_F_CON,        MAX_VALUES_DUARO2_F_CON);
        put(App.RobotAndControllerType.DUARO2_EX_D_CON,     MAX_VALUES_DUARO2_F_CON);
        put(App.RobotAndControllerType.DUARO2_EX_F_CON,     MAX_VALUES_DUARO2_F_CON);
        put(App.RobotAndControllerType.DUARO1_3KG_D_CON,    MAX_VALUES_DUARO1_D_CON);
        put(App.RobotAndControllerType.DUARO1_3KG_F_CON,    MAX_VALUES_DUARO1_F_CON);
    }};

    /**
     * 衝突感度の最大値を返す
     * @return 衝突感度の最大値
     */
    public static int[] getMaxRanges() {
        // Like getInitValues, this returns the shared array, or null when the current type has no
        // entry.
        return MAX_RANGE_MAP.get(App.RobotAndControllerType.getRobotControllerType());
    }
}
