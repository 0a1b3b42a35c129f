/*
 * Keeps an auto-sense flag plus two collision and two impact sensitivity entries, one slot per
 * robot, mapped to XML with Simple annotations. Robot numbers reach the slots only through
 * getArrayIndex, and getRobotNoByIndex maps a slot back to a robot number. clone, copyFrom and
 * isChanged all walk the flag and the four entries in the same way.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * 軟動作範囲以外一括画面 - 検知感度／発生感度設定
 * */
@Root
public class BatchSetting_SenseValues {

    private static final int INDEX_LOWER = 0;
    private static final int INDEX_UPPER = 1;

    @Attribute(name = "AutoSense", required = false)
    public boolean autoSenseSetting = false;

    /**
     * Index 0 is the lower slot and index 1 the upper. copyFrom and isChanged read both indexes on
     * each side, so a shorter array would throw.
     */
    @ElementArray(name = "CollisionSensitivities", required = false)
    public SettingCollisionSensitivity[] collisionSensitivityList = new SettingCollisionSensitivity[]{
        new SettingCollisionSensitivity(),
        new SettingCollisionSensitivity(),
    };

    @ElementArray(name = "ImpactSensitivities", required = false)
    public SettingImpactSensitivity[] impactSensitivityList = new SettingImpactSensitivity[]{
        new SettingImpactSensitivity(),
        new SettingImpactSensitivity(),
    };

    @Override
    public BatchSetting_SenseValues clone() {
        BatchSetting_SenseValues newItem = new BatchSetting_SenseValues();
        newItem.copyFrom(this);
        return newItem;
    }

    public void copyFrom(BatchSetting_SenseValues src) {
        this.autoSenseSetting = src.autoSenseSetting;
        this.collisionSensitivityList[0].copyFrom(src.collisionSensitivityList[0]);
        this.collisionSensitivityList[1].copyFrom(src.collisionSensitivityList[1]);
        this.impactSensitivityList[0].copyFrom(src.impactSensitivityList[0]);
        this.impactSensitivityList[1].copyFrom(src.impactSensitivityList[1]);
    }

    public boolean isChanged(BatchSetting_SenseValues src) {
        boolean changed = false;
        if((this.autoSenseSetting != src.autoSenseSetting) ||
                this.collisionSensitivityList[0].isChanged(src.collisionSensitivityList[0]) ||
                this.collisionSensitivityList[1].isChanged(src.collisionSensitivityList[1]) ||
                this.impactSensitivityList[0].isChanged(src.impactSensitivityList[0]) ||
                this.impactSensitivityList[1].isChanged(src.impactSensitivityList[1])) {
            changed = true;
        }
        return changed;
    }

    public SettingCollisionSensitivity getCollisionSensitivity(int robot) {
        return collisionSensitivityList[getArrayIndex(robot)];
    }

    public SettingImpactSensitivity getImpactSensitivity(int robot) {
        return impactSensitivityList[getArrayIndex(robot)];
    }

    /**
     * Only robot 2 maps to the upper slot 1. Robot 1 and any other number, such as 0 or 3, fall to
     * the lower slot 0.
     */
    public static int getArrayIndex(int robot) {
        return ((robot == 2) ? INDEX_UPPER : INDEX_LOWER);
    }

    /**
     * Index 0 gives robot 1 and any other index gives robot 2. So
     * getRobotNoByIndex(getArrayIndex(r)) returns r only when r is 1 or 2.
     */
    public static int getRobotNoByIndex(int index) {
        return ((index == INDEX_LOWER) ? 1 : 2);
    }

}
