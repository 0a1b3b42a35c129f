/*
 * Stores a counter's display name as a batch item whose own name is the counter number, kept as an
 * integer string. It registers with the shared factory without a util object. copyFrom and
 * isChanged add the counterName field to the base-class handling.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_SettingCounterName extends BatchItemInfoBase {

	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_SettingCounterName";
	public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
	@Override
	public String getInstanceClassName() { return BATCH_ITEM_CLASSNAME; }
	
	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.setting_counter_name_setting, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_SettingCounterName();
			}
		});
	}
	
	// ----------------------
	
	@Attribute(name = "CounterName", required = false)
	public String counterName = "";
	
	public BatchItemInfo_SettingCounterName() {
		// Assigned directly, which bypasses the normalizing setName below.
		this.name = "1";
	}
	@Override
	public void setName(String name) { // normalizes the name to an integer string
		// The name goes through StringHelper.intOf and back through Integer.toString, so the
		// stored name is the decimal form of that int and not the text as given.
		int no = StringHelper.intOf(name);
		super.setName(Integer.toString(no));
	}
	
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_SettingCounterName ret = new BatchItemInfo_SettingCounterName();
		ret.copyFrom(this);
		return ret;
	}
	
	@Override
	public void copyFrom(final BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_SettingCounterName) {
			final BatchItemInfo_SettingCounterName castedSrc = (BatchItemInfo_SettingCounterName)src;
			counterName = castedSrc.counterName;
		}
	}
	
	@Override
	public boolean isChanged(final BatchComponent src) {
		boolean ret = false;
		if (super.isChanged(src)) ret = true;
		else if (src instanceof BatchItemInfo_SettingCounterName) {
			final BatchItemInfo_SettingCounterName castedSrc = (BatchItemInfo_SettingCounterName)src;
			// Reached only when the base fields match; a src of another type leaves the result
			// false.
			ret = ! counterName.equals(castedSrc.counterName);
		}
		return ret;
	}
}
