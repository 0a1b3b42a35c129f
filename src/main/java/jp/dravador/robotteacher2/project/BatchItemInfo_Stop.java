/*
 * A stop step item whose only own setting is the restart flag. Its static block registers a
 * creator, a string resource and UTIL with the shared factory; UTIL supplies the base-name
 * resource, the editing fragment's utility and the arm-type answer. The StepItem methods feed a
 * list row: the icon depends on restart, the main text is the name, there is no sub text, and
 * status and conveyor-sync state come from base-class data. copyFrom and isChanged extend the base
 * versions with the restart field.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_Stop;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_Stop extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_Stop";
	public static String getBatchItemClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	@Override
	public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	// ユーティリティ
	public final static BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_Stop();
	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.batch_work_stop, UTIL, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_Stop();
			}
		});
	}	

	/**
	 * The two values that restart uses; a new item starts with restart enabled.
	 */
	public static final int RESTART_DISABLE = 0;
	public static final int RESTART_ENABLE = 1;
	
	@Attribute(name="Restart",required=false)
	public int restart = RESTART_ENABLE;		// 再開指定
	
	/**
	 * Leaves the name to the base-class default, unlike the item-name constructor.
	 */
	public BatchItemInfo_Stop() {
	}

	public BatchItemInfo_Stop(String itemName) {
		name = itemName;
	}

	//--------------------------------------------------------------------------
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_Stop newItem = new BatchItemInfo_Stop();
		newItem.copyFrom(this);
		return newItem;
	}

	@Override
	public void copyFrom(BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_Stop) {
			BatchItemInfo_Stop castedSrc = (BatchItemInfo_Stop)src;
			// Copied only from another stop item; other source types change only the base fields.
			restart = castedSrc.restart;
		}
	}

	@Override
	public boolean isChanged(BatchComponent src) {
		if (super.isChanged(src)) {
			return true;
		}

		if (src instanceof BatchItemInfo_Stop) {
			BatchItemInfo_Stop castedSrc = (BatchItemInfo_Stop)src;
			return restart != castedSrc.restart;
		} else {
			return false;
		}
	}

	//--------------------------------------------------------------------------
	@Override
	public int getIconResource() {
		// Any value other than RESTART_ENABLE, including unexpected ones, shows the "off" icon.
		return restart == RESTART_ENABLE ? R.drawable.batch_stop_on : R.drawable.batch_stop_off;
	}

	@Override
	public String getMainText() {
		return this.name;
	}

	@Override
	public String getSubText() {
		return null;
	}

	@Override
	public App.ItemState getStepStatus() {
		// Reads the base class's mItemRelationInfo, which must be set before the list asks for
		// status.
		return mItemRelationInfo.itemStatus;
	}

	@Override
	public ConvSyncInfo.ConvSyncState getStepConvSyncState() {
		return getConvSyncState();
	}

	@Override
	public boolean getSelectEnable() {
		return true;
	}

	//--------------------------------------------------------------------------
	@Override
	public boolean hasArmType() {
		// Delegates to UTIL, which always answers true for this item type.
		return UTIL.hasArmType();
	}

	@Override
	public boolean isExecutableStep() {
		// Returns the inherited isExecutionStep flag as it stands.
		return isExecutionStep;
	}

	@Override
	public boolean hasExecutableParameter() {
		return true;
	}

	@Override
	public boolean canEditOnline() {
		return true;
	}

	//--------------------------------------------------------------------------
	public static class BatchItemInfoUtil_Stop extends BatchItemInfoUtilBase {

		@Override
		public int getItemBaseNameResId() {
			return R.string.base_name_item_stop;
		}
	
		@Override
		public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
			return BatchItemFragment_Stop.UTIL;
		}

		@Override
		public boolean hasArmType() {
			return true;
		}
	}
}
