/*
 * Describes one batch step that holds a master pedestal calibration setup: camera, calibration
 * number, camera type, grip, set-point type, vision title, target arm, two vision results and a
 * flag for whether each result is contained. A static block registers the class with the shared
 * factory under its class-name key, so instances can be built by name, and Simple XML stores the
 * fields as attributes or elements. copyFrom, cloneBatch and isChanged each run the base-class
 * logic first and then handle this type's own fields, so a new field needs adding to copyFrom,
 * isChanged and possibly isCommonSetting together.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.common.VisionListAdapter;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_MasterPedestal extends BatchItemInfoBase implements VisionListAdapter.IVisionListItem, Cloneable {
	// Class Settings
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_MasterPedestal";
	
	public static String getBatchItemClassName()
	{
		return BATCH_ITEM_CLASSNAME;
	}

	@Override
	public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	
	static {
		// Runs once when the class loads and registers the creator with the display-name resource,
		// so the factory can build an empty instance from the key.
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.pedestal_calibration_master, new InstanceCreator<BatchItemInfoBase>(){
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_MasterPedestal();
			}});
	}
	
	@Attribute
	public int mCameraNo = 1;
	
	@Attribute
	public int mCalibrationNo = 1;

	@Attribute
	public int mCameraType = 1;
	
	@Attribute
	public int mGripType = 1;
	
	/**
	 * An optional attribute keeps the default shown here when the stored XML lacks it, so older
	 * data without it still loads.
	 */
	@Attribute(required = false)
	public int mSetPointType = 1;
	
	@Attribute(required = false)
	public String mVisionTitle = "";
	
	@Attribute(required = false)
	public int mTargetRobotArm = 1;
	
	/**
	 * Both results are created up front because copyFrom copies into them directly without
	 * creating new ones.
	 */
	@Element(required = false)
	public VisionResult mVisionResult1st = new VisionResult();
	
	@Element(required = false)
	public VisionResult mVisionResult2nd = new VisionResult();
	
	@Attribute(required = false)
	public boolean mContain1st = false;
	
	@Attribute(required = false)
	public boolean mContain2nd = false;
	
	public BatchItemInfo_MasterPedestal()
	{
		
	}
	
	public BatchItemInfo_MasterPedestal(String item_name)
	{
		name = item_name;
	}
	
	@Override
	public BatchComponent cloneBatch()
	{
		BatchItemInfo_MasterPedestal newItem = new BatchItemInfo_MasterPedestal();
		newItem.copyFrom(this);
		return newItem;
	}
	
	@Override
	public void copyFrom(BatchComponent src)
	{
		super.copyFrom(src);
		// A source of another type gets only the base-class copy. The vision results are copied
		// into this item's own existing objects, so the references held here stay the same.
		if (src instanceof BatchItemInfo_MasterPedestal)
		{
			BatchItemInfo_MasterPedestal castedSrc = (BatchItemInfo_MasterPedestal)src;
			mCameraNo = castedSrc.mCameraNo;
			mCalibrationNo = castedSrc.mCalibrationNo;
			mCameraType = castedSrc.mCameraType;
			mGripType = castedSrc.mGripType;
			mSetPointType = castedSrc.mSetPointType;
			mVisionTitle = castedSrc.mVisionTitle;
			mTargetRobotArm = castedSrc.mTargetRobotArm;
			mVisionResult1st.copyFrom(castedSrc.mVisionResult1st);
			mVisionResult2nd.copyFrom(castedSrc.mVisionResult2nd);
			mContain1st = castedSrc.mContain1st;
			mContain2nd = castedSrc.mContain2nd;
		}
	}
	
	@Override
	public boolean isChanged(BatchComponent src)
	{
		boolean ret = false;
		if(super.isChanged(src)) {
			ret = true;
		} else if (src instanceof BatchItemInfo_MasterPedestal) {
			BatchItemInfo_MasterPedestal castedSrc = (BatchItemInfo_MasterPedestal)src;
			// Any one difference is enough. If the source is another type and the base check finds
			// no change, the result is false.
			if(mCameraNo != castedSrc.mCameraNo ||
			   mCalibrationNo != castedSrc.mCalibrationNo ||
			   mCameraType != castedSrc.mCameraType ||
			   mGripType != castedSrc.mGripType ||
			   mSetPointType != castedSrc.mSetPointType ||
			   !mVisionTitle.contentEquals(castedSrc.mVisionTitle) ||
			   mTargetRobotArm != castedSrc.mTargetRobotArm ||
			   mVisionResult1st.isChanged(castedSrc.mVisionResult1st) ||
			   mVisionResult2nd.isChanged(castedSrc.mVisionResult2nd) ||
			   mContain1st != castedSrc.mContain1st ||
			   mContain2nd != castedSrc.mContain2nd) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public int getIconResource()
	{
		int ret = 0;
		// Set-point types 1 and 2 share the pedestal icon and 3 shows the no-vision icon. Any
		// other value, for example 0, falls through to the irregular icon.
		switch(mSetPointType) {
		case 1:
		case 2:
			ret = R.drawable.batch_master_pedestal;
			break;
		case 3:
			ret = R.drawable.batch_master_no_vision;
			break;
		default:
			ret = R.drawable.batch_irregular;
			break;
		}
		return ret;
	}
	
	@Override
	public int getVisionCaption()
	{
		return R.string.pedestal_id;
	}
	
	@Override
	public String getVisionIdTitle()
	{
		return mVisionTitle;
	}
	@Override
	public boolean getSelectEnable()
	{
		return true;
	}
	
	/**
	 * Returns true when the base check reports a change or any of the seven setting fields differ.
	 * Unlike isChanged, it ignores both vision results and the contain flags, and it compares the
	 * title with equals rather than contentEquals.
	 */
	public boolean isCommonSetting(BatchComponent src)
	{
		boolean ret = false;
		if(super.isChanged(src)) {
			ret = true;
		} else if (src instanceof BatchItemInfo_MasterPedestal) {
			BatchItemInfo_MasterPedestal castedSrc = (BatchItemInfo_MasterPedestal)src;
			if(mCameraNo != castedSrc.mCameraNo ||
			   mCalibrationNo != castedSrc.mCalibrationNo ||
			   mCameraType != castedSrc.mCameraType ||
			   mGripType != castedSrc.mGripType ||
			   mSetPointType != castedSrc.mSetPointType ||
			   !mVisionTitle.equals(castedSrc.mVisionTitle) ||
			   mTargetRobotArm != castedSrc.mTargetRobotArm) {
				ret = true;
			}
		}
		return ret;
	}
}
