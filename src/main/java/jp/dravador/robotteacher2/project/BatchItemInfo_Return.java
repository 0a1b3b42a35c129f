/*
 * Models a return step that has no data of its own beyond the base-class fields. A static block
 * registers it with the shared factory under its class-name string together with its util object,
 * which names the fragment used to edit it and reports that it has an arm type. cloneBatch,
 * copyFrom and isChanged therefore rely entirely on the base class, and the StepItem methods
 * present the step in a step list.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_Return;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_Return extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_Return";
	public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
	@Override
	public String getInstanceClassName() { return BATCH_ITEM_CLASSNAME; }
	
	public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_Return();
	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.batch_work_return, UTIL, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_Return();
			}
		});
	}
	public static class BatchItemInfoUtil_Return extends BatchItemInfoBase.BatchItemInfoUtilBase {
		@Override
		public int getItemBaseNameResId() { return R.string.base_name_item_return; }
		@Override
		public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() { return BatchItemFragment_Return.UTIL; }
		@Override
		public boolean hasArmType() { return true; }
	}
	
	// ----------------------

	
	public BatchItemInfo_Return() {
	}
	
	public BatchItemInfo_Return(String name) {
		this.name = name;
	}
	
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_Return ret = new BatchItemInfo_Return();
		ret.copyFrom(this);
		return ret;
	}
	
	@Override
	public void copyFrom(final BatchComponent src) {
		// Only base fields are copied, and the type check adds nothing because the class declares
		// no fields.
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_Return) {
			// no data
		}
	}
	
	@Override
	public boolean isChanged(final BatchComponent src) {
		boolean ret = false;
		// The result is just the base comparison, so two return steps differ only when their base
		// fields differ. A src of any other type is also judged by the base fields alone.
		if (super.isChanged(src)) ret = true;
		// no own data to compare
		return ret;
	}
	
	// ----------------------
	
	@Override public int getIconResource() { return R.drawable.batch_return; }

	@Override public String getMainText() { return name; }
	@Override public String getSubText() { return null; }
	@Override public App.ItemState getStepStatus() { return mItemRelationInfo.itemStatus; }
	@Override public ConvSyncInfo.ConvSyncState getStepConvSyncState() { return getConvSyncState(); }
	@Override public boolean getSelectEnable() { return true; }
	/**
	 * Delegates to UTIL, which answers true.
	 */
	@Override public boolean hasArmType() { return UTIL.hasArmType(); }
	
	// ----------------------------
	// StepItem implementation
	@Override
	public boolean isExecutableStep() {
		return isExecutionStep;
	}
	@Override
	public boolean hasExecutableParameter() { return true; }
	@Override
	public boolean canEditOnline() {
		return true;
	}
}
