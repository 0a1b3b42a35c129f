/*
 * Describes a batch step that measures a workpiece by vision ID, with a set-point type and a
 * continue flag. A nested helper supplies the base-name resource, the editing fragment's helper
 * and the arm-type flag, and one shared instance of it is registered with the factory alongside
 * the creator. The step-list methods give the item name as the main text and a sub-text built from
 * the vision ID. Status and conveyor-sync state come from base-class data, while selection,
 * editable parameters and online editing are fixed to true.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_Measure;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_Measure extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
	public static class BatchItemInfoUtil_Measure extends BatchItemInfoBase.BatchItemInfoUtilBase {
		@Override
		public int getItemBaseNameResId()
		{
			return R.string.base_name_item_measure_work;
		}
		@Override
		public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
			return BatchItemFragment_Measure.UTIL;
		}
		@Override
		public boolean hasArmType() {
			return true;
		}
	}

	// Class Settings
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_Measure";
	
	public static String getBatchItemClassName()
	{
		return BATCH_ITEM_CLASSNAME;
	}

	@Override
	public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	
	/**
	 * This must be initialized before the static block below, which passes it to the factory; Java
	 * runs static initializers in source order.
	 */
	public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_Measure();

	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.measure_for_work, UTIL, new InstanceCreator<BatchItemInfoBase>(){
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_Measure();
			}});
	}
	
	@Attribute
	public int mVisionID = 0;
	
	@Attribute(required = false)
	public int mSetPointType = 0;
	
	/**
	 * Stored under the attribute name NGContinue, not the field name. Files without that attribute
	 * load it as false.
	 */
	@Attribute(required = false, name = "NGContinue")
	public boolean ngContinue = false;
	
	public BatchItemInfo_Measure()
	{

	}
	
	public BatchItemInfo_Measure(String item_name)
	{
		name = item_name;
	}
	
	@Override
	public BatchComponent cloneBatch()
	{
		BatchItemInfo_Measure newItem = new BatchItemInfo_Measure();
		newItem.copyFrom(this);
		return newItem;
	}
	
	@Override
	public void copyFrom(BatchComponent src)
	{
		super.copyFrom(src);
		if(src instanceof BatchItemInfo_Measure) {
			BatchItemInfo_Measure castedSrc = (BatchItemInfo_Measure)src;
			mVisionID = castedSrc.mVisionID;
			mSetPointType = castedSrc.mSetPointType;
			ngContinue = castedSrc.ngContinue;
		}
	}
	
	@Override
	public boolean isChanged(BatchComponent src)
	{
		boolean ret = false;
		// Follows the same pattern as copyFrom: the base check runs first, and this type's three
		// fields are compared only when the source is also a measure item.
		if(super.isChanged(src)) {
			ret = true;
		} else if (src instanceof BatchItemInfo_Measure) {
			BatchItemInfo_Measure castedSrc = (BatchItemInfo_Measure)src;
			if(mVisionID != castedSrc.mVisionID ||
			   mSetPointType != castedSrc.mSetPointType ||
			   ngContinue != castedSrc.ngContinue) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public int getIconResource()
	{
		int ret = 0;
		// Only set-point type 0 has its own icon; every other value shows the irregular icon.
		switch(mSetPointType)
		{
		case 0:
			ret = R.drawable.batch_measure;
			break;
		default:
			ret = R.drawable.batch_irregular;
			break;
		}
		return ret;
	}

	@Override
	public String getMainText() {
		return name;
	}

	@Override
	public String getSubText() {
		// For vision ID 5 this yields Workpiece ID:5, with no space after the colon.
		StringBuilder stringBuilder = new StringBuilder("Workpiece ID:");
		stringBuilder.append(mVisionID);
		return stringBuilder.toString();
	}

	@Override
	public App.ItemState getStepStatus() {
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

	@Override
	public boolean hasArmType() {
		// Delegates to the same helper instance registered with the factory, so both report the
		// same answer.
		return UTIL.hasArmType();
	}

	@Override
	public boolean isExecutableStep() {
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
}
