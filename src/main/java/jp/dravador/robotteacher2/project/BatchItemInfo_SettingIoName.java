/*
 * Holds the I/O name setting for one numbered entry: the item's name is kept as an integer in text
 * form, and the I/O name string is the only field of its own. The static block registers a creator
 * and a string resource with the shared factory under the class-name string, which lets the
 * factory rebuild an instance from that key. cloneBatch builds a default instance and then calls
 * copyFrom. isChanged runs the base comparison first and only then compares ioName.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_SettingIoName extends BatchItemInfoBase {
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_SettingIoName";
	public static String getBatchItemClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	@Override
	public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.setting_io_name_setting, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_SettingIoName();
			}
		});
	}	

	// 名前は数値として正規化する
	@Override
	public void setName(String name) {
		// Each name is parsed and written back through Integer.toString, so the stored name is
		// always the decimal text of an int, whatever spelling the caller passed.
		int n = StringHelper.intOf(name);
		super.setName(Integer.toString(n));
	}

	@Attribute(name="IoName",required=false)
	public String ioName = "";
	
	public BatchItemInfo_SettingIoName() {
		// Sets the field directly and skips setName; "1" is already in normalized form.
		name = "1";
	}

	//--------------------------------------------------------------------------
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_SettingIoName newItem = new BatchItemInfo_SettingIoName();
		newItem.copyFrom(this);
		return newItem;
	}

	@Override
	public void copyFrom(BatchComponent src) {
		super.copyFrom(src);
		// A source of another type goes through the base copy only, and this ioName keeps its
		// value.
		if (src instanceof BatchItemInfo_SettingIoName) {
			BatchItemInfo_SettingIoName castedSrc = (BatchItemInfo_SettingIoName)src;
			ioName = castedSrc.ioName;
		}
	}

	@Override
	public boolean isChanged(BatchComponent src) {
		if (super.isChanged(src)) {
			return true;
		}

		if (src instanceof BatchItemInfo_SettingIoName) {
			BatchItemInfo_SettingIoName castedSrc = (BatchItemInfo_SettingIoName)src;
			return ioName.equals(castedSrc.ioName) == false;
		} else {
			// Against another item type, only the base comparison above can report a change.
			return false;
		}
	}
}
