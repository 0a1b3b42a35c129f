/*
 * Holds an area-enable flag and exactly four low-speed area entries, and maps them to XML through
 * Simple's annotations. clone builds a fresh default instance and fills it with copyFrom.
 * isChanged compares the flag first and then each of the four entries in order, stopping at the
 * first difference.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * 軟動作範囲以外一括画面 - 低速エリア設定
 * */
@Root
public class BatchSetting_LowSpeedArea {

    private static final String BATCH_ITEM_CLASSNAME = "BatchSetting_LowSpeedArea";

    @Attribute(name = "AreaEnable", required = false)
    public boolean areaEnable = false;

    /**
     * Starts with four default entries so copyFrom can write into objects that already exist.
     * copyFrom and isChanged index slots 0 to 3 on both sides, so each array must hold at least
     * four entries.
     */
    @ElementArray(name = "LowSpeedArea", required = false)
    public SettingLowSpeedArea[] lowSpeedAreas = new SettingLowSpeedArea[]{
        new SettingLowSpeedArea(),
        new SettingLowSpeedArea(),
        new SettingLowSpeedArea(),
        new SettingLowSpeedArea(),
    };

    @Override
    public BatchSetting_LowSpeedArea clone() {
        BatchSetting_LowSpeedArea newItem = new BatchSetting_LowSpeedArea();
        newItem.copyFrom(this);
        return newItem;
    }

    public void copyFrom(BatchSetting_LowSpeedArea src) {
        this.areaEnable = src.areaEnable;
        this.lowSpeedAreas[0].copyFrom(src.lowSpeedAreas[0]);
        this.lowSpeedAreas[1].copyFrom(src.lowSpeedAreas[1]);
        this.lowSpeedAreas[2].copyFrom(src.lowSpeedAreas[2]);
        this.lowSpeedAreas[3].copyFrom(src.lowSpeedAreas[3]);
    }

    public boolean isChanged(BatchSetting_LowSpeedArea src) {
        boolean changed = false;
        if((this.areaEnable != src.areaEnable) ||
                this.lowSpeedAreas[0].isChanged(src.lowSpeedAreas[0]) ||
                this.lowSpeedAreas[1].isChanged(src.lowSpeedAreas[1]) ||
                this.lowSpeedAreas[2].isChanged(src.lowSpeedAreas[2]) ||
                this.lowSpeedAreas[3].isChanged(src.lowSpeedAreas[3])) {
            changed = true;
        }
        return changed;
    }

}
