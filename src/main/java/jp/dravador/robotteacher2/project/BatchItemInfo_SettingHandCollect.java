/*
 * Models a numbered hand setting that holds a display name and an interference area, persisted
 * with Simple XML and registered with the shared factory without a util object. copyFrom and
 * isChanged extend the base-class handling with these two fields. The IHandSelectAdapater methods
 * give a hand selection list the item's name as the setting number, handCollectName as its name
 * and nRobotArmNo as its arm.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_SettingHandCollect extends BatchItemInfoBase implements HandSelectAdapater.IHandSelectAdapater {

	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_SettingHandCollect";
	public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
	@Override
	public String getInstanceClassName() { return BATCH_ITEM_CLASSNAME; }
	
	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.batch_setting_hand_collect, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_SettingHandCollect();
			}
		});
	};
	
	// ----------------------
	
	@Attribute(name = "HandSCollectName", required = false)
	public String handCollectName = "default";
	
	@Element(name = "InterferenceArea", required = false)
	public SettingInterferenceArea interferenceArea = new SettingInterferenceArea();
	
	/**
	 * New items default to number 1 on arm 1, and the named constructor also sets arm 1.
	 */
	public BatchItemInfo_SettingHandCollect() {
		this.name = "1";
		nRobotArmNo = 1;
	}
	
	public BatchItemInfo_SettingHandCollect(String name) {
		this.name = name;
		nRobotArmNo = 1;
	}
	
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_SettingHandCollect ret = new BatchItemInfo_SettingHandCollect();
		ret.copyFrom(this);
		return ret;
	}
	
	@Override
	public void copyFrom(final BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_SettingHandCollect) {
			final BatchItemInfo_SettingHandCollect castedSrc = (BatchItemInfo_SettingHandCollect)src;
			handCollectName = castedSrc.handCollectName;
			// The area is copied into this object's own instance rather than shared with the
			// source.
			interferenceArea.copyFrom(castedSrc.interferenceArea);
		}
	}
	
	@Override
	public boolean isChanged(final BatchComponent src) {
		boolean ret = false;
		if (super.isChanged(src)) ret = true;
		else if (src instanceof BatchItemInfo_SettingHandCollect) {
			final BatchItemInfo_SettingHandCollect castedSrc = (BatchItemInfo_SettingHandCollect)src;
			// A src of another type with matching base fields gives false.
			ret = ! handCollectName.equals(castedSrc.handCollectName)
					|| interferenceArea.isChanged(castedSrc.interferenceArea);
		}
		return ret;
	}
	
	@Override
	public String getHandSettingNo() {
		// The number is the raw name string, for example "1" for a new item.
		return name;
	}
	
	@Override
	public String getHandSettingName() {
		return handCollectName;
	}
	
	@Override
	public int getHandSettingArm() {
		return nRobotArmNo;
	}

	@Override
	public boolean hasArmType() {
		return true;
	}

}
