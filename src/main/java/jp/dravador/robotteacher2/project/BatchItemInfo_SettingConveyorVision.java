/*
 * Holds conveyor vision settings as a Simple XML value object with optional attributes and a
 * nested settings element. It is not a batch component, so its cloneBatch, copyFrom and isChanged
 * take and return this type directly.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_SettingConveyorVision {
	@Attribute(name = "VisionEnable", required = false)
	public int visionEnable = 0;
	@Attribute(name = "VisionId", required = false)
	public int visionId = 1;
	@Attribute(name = "LapCheck", required = false)
	public int lapCheck = 10;
	@Attribute(name = "Offset", required = false)
	public float offset = 0f;
	
	@Element(name = "KeyenceConveyorVisionSettingData", required = false)
	public KeyenceConveyorVisionSettingData keyenceConveyorVisionSettingData = new KeyenceConveyorVisionSettingData();
	public BatchItemInfo_SettingConveyorVision() {
	}
	
	public BatchItemInfo_SettingConveyorVision cloneBatch() {
		BatchItemInfo_SettingConveyorVision ret = new BatchItemInfo_SettingConveyorVision();
		ret.copyFrom(this);
		return ret;
	}
	
	public void copyFrom(final BatchItemInfo_SettingConveyorVision src) {
		this.visionEnable = src.visionEnable;
		this.visionId = src.visionId;
		this.lapCheck = src.lapCheck;
		this.offset = src.offset;
		// The nested settings are copied into the existing object instead of replacing the
		// reference, so each instance keeps its own nested object.
		this.keyenceConveyorVisionSettingData.copyFrom(src.keyenceConveyorVisionSettingData);
	}
	
	public boolean isChanged(final BatchItemInfo_SettingConveyorVision src) {
		// offset is compared with ==, so any float difference counts as a change.
		return ! (
				this.visionEnable == src.visionEnable
				&& this.visionId == src.visionId
				&& this.lapCheck == src.lapCheck
				&& this.offset == src.offset
				&& ! this.keyenceConveyorVisionSettingData.isChanged(src.keyenceConveyorVisionSettingData)
		);
	}
}
