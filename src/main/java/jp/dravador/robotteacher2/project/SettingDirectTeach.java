/*
 * Holds the direct-teach settings: two status codes and a twelve-slot array of per-axis enable
 * flags. Slots 0 to 3 are the lower base axes, 4 to 7 the upper base axes, 8 and 9 the lower
 * extension axes and 10 and 11 the upper ones. Every method that changes the flags, except
 * copyFrom, reads the current extension-axis types from App.getCommManager().getExtAxis(). It then
 * forces a slot to STATE_DISABLE when that slot's type is 0, using group 1 for the lower slots and
 * group 2 for the upper ones. copyFrom, cloneSetting and isChanged treat all fourteen values as
 * the state to duplicate or compare.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.App;

/**
 * ダイレクト教示の設定値を管理するクラス
 */
public class SettingDirectTeach {
    /** 状態：無効 */
    public static final int STATE_DISABLE = 0;
    /** 状態：有効 */
    public static final int STATE_ENABLE = 1;
    /** 状態：軸超過 */
    public static final int STATE_OVER_AXIS = 2;
    /** 状態：教示超過 */
    public static final int STATE_OVER_DIRECT = 3;

    /** 設定値の種別（各軸） */
    public static final int TYPE_JOINT = 0;
    /** 設定値の種別（ＸＹＺＲ１ＥＸＴ１） */
    public static final int TYPE_XYZR1EXT1 = 1;
    /** 設定値の種別（ＸＹＺＲＸＲＹＲＺ） */
    public static final int TYPE_XYZRXRYRZ = 2;

    /* ダイレクト教示における各軸の設定配列番号 */
    /** 下側Ｊｔ１有効/無効 */
    public static final int LOWER_JT1_X = 0;
    /** 下側Ｊｔ２有効/無効 */
    public static final int LOWER_JT2_Y = 1;
    /** 下側Ｊｔ３有効/無効 */
    public static final int LOWER_JT3_Z = 2;
    /** 下側Ｊｔ４有効/無効 */
    public static final int LOWER_JT4_R1 = 3;
    /** 下側Ｊｔ７有効/無効 */
    public static final int LOWER_JT7_EXT1 = 8;
    /** 下側Ｊｔ８有効/無効 */
    public static final int LOWER_JT8_EXT2 = 9;

    /** 上側Ｊｔ１有効/無効 */
    public static final int UPPER_JT1_X = 4;
    /** 上側Ｊｔ２有効/無効 */
    public static final int UPPER_JT2_Y = 5;
    /** 上側Ｊｔ３有効/無効 */
    public static final int UPPER_JT3_Z = 6;
    /** 上側Ｊｔ４有効/無効 */
    public static final int UPPER_JT4_R1 = 7;
    /** 上側Ｊｔ７有効/無効 */
    public static final int UPPER_JT7_EXT1 = 10;
    /** 上側Ｊｔ８有効/無効 */
    public static final int UPPER_JT8_EXT2 = 11;

    /** 各軸の状態 */
    public int axisStatus = STATE_DISABLE;
    /** 協調の状態 */
    public int coopStatus = STATE_DISABLE;
    /** Ｊｔ１～Ｊｔ８の各設定 */
    public int[] fixedStatus = {1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0};

    /**
     * 設定値をコピーする
     * @param src (IN)コピー元となるインスタンスを指定する
     */
    public void copyFrom(SettingDirectTeach src) {
        // Copies element by element into this instance's own array instead of taking the source's
        // array, so the source array must have at least twelve entries.
        this.axisStatus = src.axisStatus;
        this.coopStatus = src.coopStatus;
        this.fixedStatus[0] = src.fixedStatus[0];
        this.fixedStatus[1] = src.fixedStatus[1];
        this.fixedStatus[2] = src.fixedStatus[2];
        this.fixedStatus[3] = src.fixedStatus[3];
        this.fixedStatus[4] = src.fixedStatus[4];
        this.fixedStatus[5] = src.fixedStatus[5];
        this.fixedStatus[6] = src.fixedStatus[6];
        this.fixedStatus[7] = src.fixedStatus[7];
        this.fixedStatus[8] = src.fixedStatus[8];
        this.fixedStatus[9] = src.fixedStatus[9];
        this.fixedStatus[10] = src.fixedStatus[10];
        this.fixedStatus[11] = src.fixedStatus[11];
    }

    /**
     * 設定値をクローンする
     * @return クローンした設定値を返す
     */
    public SettingDirectTeach cloneSetting() {
        // The new instance gets its own default array from the field initializer, and copyFrom
        // then overwrites it, so the clone shares no array with this one.
        SettingDirectTeach cloneSetting = new SettingDirectTeach();
        cloneSetting.copyFrom(this);
        return cloneSetting;
    }

    /**
     * 設定にデータが変更されたか確認する
     * @param src (IN)比較元となるクラスを指定する
     * @return (戻値)データが変更された場合はtrueを返す
     */
    public boolean isChanged(SettingDirectTeach src) {
        boolean changed = false;
        // Compares both status codes and all twelve flag slots; any single difference, such as one
        // extension slot turned on, reports a change.
        if (    (this.axisStatus != src.axisStatus)
                || (this.coopStatus != src.coopStatus)
                || (this.fixedStatus[0] != src.fixedStatus[0])
                || (this.fixedStatus[1] != src.fixedStatus[1])
                || (this.fixedStatus[2] != src.fixedStatus[2])
                || (this.fixedStatus[3] != src.fixedStatus[3])
                || (this.fixedStatus[4] != src.fixedStatus[4])
                || (this.fixedStatus[5] != src.fixedStatus[5])
                || (this.fixedStatus[6] != src.fixedStatus[6])
                || (this.fixedStatus[7] != src.fixedStatus[7])
                || (this.fixedStatus[8] != src.fixedStatus[8])
                || (this.fixedStatus[9] != src.fixedStatus[9])
                || (this.fixedStatus[10] != src.fixedStatus[10])
                || (this.fixedStatus[11] != src.fixedStatus[11])) {
            changed = true;
        }
        return changed;
    }

    /**
     * 各軸の状態を設定する（これまでの設定から、有効／無効に変更する）
     * @param enable (IN)変更後の状態を指定する
     */
    public void resetFixedStatus(boolean enable) {
        // The extension-axis types are read before the loop but applied after it, so a blanket
        // enable is then narrowed to the configured axes.
        ExtAxisTypes extAxisTypes = App.getCommManager().getExtAxis();
        int state;
        if(enable){
            state=STATE_ENABLE;
        } else {
            state=STATE_DISABLE;
        }
        // Sets all twelve slots, extension ones included, to the same state first.
        for(int i=0;i<fixedStatus.length;i++){
            fixedStatus[i] = state;
        }

        // 拡張軸の種類が未設定(0)の軸は無効にする
        if(extAxisTypes.getExtAxisType(1, 1) == 0){
            fixedStatus[LOWER_JT7_EXT1] = STATE_DISABLE;
        }
        if(extAxisTypes.getExtAxisType(1, 2) == 0){
            fixedStatus[LOWER_JT8_EXT2] = STATE_DISABLE;
        }
        if(extAxisTypes.getExtAxisType(2, 1) == 0){
            fixedStatus[UPPER_JT7_EXT1] = STATE_DISABLE;
        }
        if(extAxisTypes.getExtAxisType(2, 2) == 0){
            fixedStatus[UPPER_JT8_EXT2] = STATE_DISABLE;
        }
    }

    /**
     * ベース軸の状態を設定する
     * @param enable (IN)変更後の状態を指定する
     */
    public void setBaseAxisStatus(boolean enable) {
        int state;
        if (enable) {
            state = SettingDirectTeach.STATE_ENABLE;
        } else {
            state = SettingDirectTeach.STATE_DISABLE;
        }

        // Only the eight base slots take the requested state; extension slots keep their value
        // unless the checks below turn them off.
        fixedStatus[SettingDirectTeach.LOWER_JT1_X] = state;
        fixedStatus[SettingDirectTeach.LOWER_JT2_Y] = state;
        fixedStatus[SettingDirectTeach.LOWER_JT3_Z] = state;
        fixedStatus[SettingDirectTeach.LOWER_JT4_R1] = state;
        fixedStatus[SettingDirectTeach.UPPER_JT1_X] = state;
        fixedStatus[SettingDirectTeach.UPPER_JT2_Y] = state;
        fixedStatus[SettingDirectTeach.UPPER_JT3_Z] = state;
        fixedStatus[SettingDirectTeach.UPPER_JT4_R1] = state;

        // This method never enables an extension slot, but it re-disables unconfigured ones, so a
        // slot left enabled after its type changed to 0 is cleared here as well.
        ExtAxisTypes extAxisTypes = App.getCommManager().getExtAxis();

        if(extAxisTypes.getExtAxisType(1, 1) == 0) {
            fixedStatus[SettingDirectTeach.LOWER_JT7_EXT1] = SettingDirectTeach.STATE_DISABLE;
        }
        if(extAxisTypes.getExtAxisType(1, 2) == 0) {
            fixedStatus[SettingDirectTeach.LOWER_JT8_EXT2] = SettingDirectTeach.STATE_DISABLE;
        }
        if(extAxisTypes.getExtAxisType(2, 1) == 0) {
            fixedStatus[SettingDirectTeach.UPPER_JT7_EXT1] = SettingDirectTeach.STATE_DISABLE;
        }
        if(extAxisTypes.getExtAxisType(2, 2) == 0) {
            fixedStatus[SettingDirectTeach.UPPER_JT8_EXT2] = SettingDirectTeach.STATE_DISABLE;
        }
    }

    /**
     * 拡張軸の状態を設定する（拡張軸の種類が未設定の場合は無効にする）
     * @param enable (IN)変更後の状態を指定する
     */
    public void setExtAxisStatus(boolean enable) {
        int state;
        if(enable){
            state = SettingDirectTeach.STATE_ENABLE;
        }
        else{
            state = SettingDirectTeach.STATE_DISABLE;
        }

        // Unlike setBaseAxisStatus, this touches only slots 8 to 11 and leaves the base slots as
        // they were.
        ExtAxisTypes extAxisTypes = App.getCommManager().getExtAxis();

        // Each extension slot takes the requested state only when its type is nonzero; otherwise
        // it is written as STATE_DISABLE, so enable true never turns on an unconfigured axis.
        if (extAxisTypes.getExtAxisType(1, 1) != 0) {
            fixedStatus[SettingDirectTeach.LOWER_JT7_EXT1] = state;
        } else {
            fixedStatus[SettingDirectTeach.LOWER_JT7_EXT1] = SettingDirectTeach.STATE_DISABLE;
        }
        if (extAxisTypes.getExtAxisType(1, 2) != 0) {
            fixedStatus[SettingDirectTeach.LOWER_JT8_EXT2] = state;
        } else {
            fixedStatus[SettingDirectTeach.LOWER_JT8_EXT2] = SettingDirectTeach.STATE_DISABLE;
        }
        if (extAxisTypes.getExtAxisType(2, 1) != 0) {
            fixedStatus[SettingDirectTeach.UPPER_JT7_EXT1] = state;
        } else {
            fixedStatus[SettingDirectTeach.UPPER_JT7_EXT1] = SettingDirectTeach.STATE_DISABLE;
        }
        if (extAxisTypes.getExtAxisType(2, 2) != 0) {
            fixedStatus[SettingDirectTeach.UPPER_JT8_EXT2] = state;
        } else {
            fixedStatus[SettingDirectTeach.UPPER_JT8_EXT2] = SettingDirectTeach.STATE_DISABLE;
        }
    }

    /**
     * 指定された状態を指定した軸に適用する
     * @param axis (IN)状態を変更する設定箇所を指定する
     * @param state (IN)設定する状態を指定する
     */
    public void setAxisStatus(int axis, int state) {
        // Writes any slot by index, and an index outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException; the state value is stored as given, without a range
        // check.
        this.fixedStatus[axis] = state;

        ExtAxisTypes extAxisTypes = App.getCommManager().getExtAxis();

        // These checks run after the write, so a request to enable an unconfigured extension slot
        // is undone at once: setAxisStatus(LOWER_JT7_EXT1, STATE_ENABLE) with type (1, 1) equal to
        // 0 leaves slot 8 at STATE_DISABLE.
        if (extAxisTypes.getExtAxisType(1, 1) == 0) {
            this.fixedStatus[SettingDirectTeach.LOWER_JT7_EXT1] = SettingDirectTeach.STATE_DISABLE;
        }
        if (extAxisTypes.getExtAxisType(1, 2) == 0) {
            this.fixedStatus[SettingDirectTeach.LOWER_JT8_EXT2] = SettingDirectTeach.STATE_DISABLE;
        }
        if (extAxisTypes.getExtAxisType(2, 1) == 0) {
            this.fixedStatus[SettingDirectTeach.UPPER_JT7_EXT1] = SettingDirectTeach.STATE_DISABLE;
        }
        if (extAxisTypes.getExtAxisType(2, 2) == 0) {
            this.fixedStatus[SettingDirectTeach.UPPER_JT8_EXT2] = SettingDirectTeach.STATE_DISABLE;
        }
    }
}
