/*
 * Models a numbered frame coordinate setting with a frame name, a direction spec, three teach
 * points and two vision ids, persisted with Simple XML. It also acts as a shift direction that
 * base position shift steps can refer to: a referrer matches when its shiftDirection equals the
 * negative of this item's numeric name. It converts its direction type and arm number to and from
 * a single integer code for communication. Instances are ordered by the numeric value of their
 * names.
 */
package jp.dravador.robotteacher2.project;

import java.util.Arrays;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.communication.CommConstants;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_SettingFrameCoordinate extends BatchItemInfoBase implements Comparable<BatchItemInfo_SettingFrameCoordinate>, BatchItemInfo_Pointable.ShiftDirection {
	
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_SettingFrameCoordinate";
	public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
	@Override
	public String getInstanceClassName() { return BATCH_ITEM_CLASSNAME; }
	static { 
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.setting_frame_coordinate, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_SettingFrameCoordinate();
			}
		});
	}
	
	// ----------------------
	
	@Attribute(name = "FrameName", required = false)
	public String frameName = "default";
	@Attribute(name = "DirectionSpec", required = false)
	public int directionSpec = App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue;
	
	/**
	 * The array has three slots, and isExistPointsData treats a null slot as a point not yet
	 * taught.
	 */
	@ElementArray(name = "Points", required = false)
	public TeachPoint[] points = new TeachPoint[3];
	@Attribute(name = "VisionIds", required = false)
	public int[] visionIds = new int[2];

	public BatchItemInfo_SettingFrameCoordinate() {
		this.name = "1";
		nRobotArmNo = 1;
	}
	
	public BatchItemInfo_SettingFrameCoordinate(String name) {
		this.name = name;
		nRobotArmNo = 1;
	}
	
	// ----------------------
	
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_SettingFrameCoordinate ret = new BatchItemInfo_SettingFrameCoordinate();
		ret.copyFrom(this);
		return ret;
	}
	
	@Override
	public void copyFrom(final BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_SettingFrameCoordinate) {
			final BatchItemInfo_SettingFrameCoordinate castedSrc = (BatchItemInfo_SettingFrameCoordinate)src;
			frameName = castedSrc.frameName;
			directionSpec = castedSrc.directionSpec;
			// clone() gives new arrays, but the TeachPoint elements are the same objects as in the
			// source.
			points = castedSrc.points.clone();
			visionIds = castedSrc.visionIds.clone();
		}
	}

	// ---------------------------------

	@Override
	public boolean isChanged(final BatchComponent src) {
		boolean ret = false;
		if (super.isChanged(src)) ret = true;
		else if (src instanceof BatchItemInfo_SettingFrameCoordinate) {
			final BatchItemInfo_SettingFrameCoordinate castedSrc = (BatchItemInfo_SettingFrameCoordinate)src;
			ret = ! frameName.equals(castedSrc.frameName)
					|| directionSpec != castedSrc.directionSpec
					|| ! Arrays.equals(points, castedSrc.points)
					|| ! Arrays.equals(visionIds, castedSrc.visionIds);
		}
		return ret;
	}
	
	// ---------------------------------
	
	@Override
	public boolean hasArmType() {
		return true;
	}
	
	// ---------------------------------
	
	@Override
	public int compareTo(BatchItemInfo_SettingFrameCoordinate another) {
		// Compares names numerically, so "9" sorts before "10", and a name that is not an integer
		// counts as 0.
		return getNameAsInteger().compareTo(another.getNameAsInteger());
	}

	private Integer getNameAsInteger() {
		Integer ret;
		try {
			ret = Integer.valueOf(getName());
		} catch (NumberFormatException e) {
			ret = 0;
		}
		return ret;
	}
	
	// ---------------------------------
	
	// 点セットが完了しているかを検出する
	public boolean isExistPointsData() {
		return points[0] != null && points[1] != null && points[2] != null;
	}
	
	// ---------------------------------
	
	public int getDirectionSpecForComm() {
		int ret;
		// Combines the direction type and the arm into one code. Three-point teaching gives 1 on
		// arm 1 and 2 on arm 2, two points with vision gives 3 on any arm, and any other
		// combination, such as three-point teaching on arm 3, throws.
		if (directionSpec == App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue && nRobotArmNo == 1)
			ret = 1; // 3点指定 ARM1
		else if (directionSpec == App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue && nRobotArmNo == 2)
			ret = 2; // 3点指定 ARM2
		else if (directionSpec == App.FrameCoordinateDirectionType.USEVISION_2_POINTS.intValue)
			ret = 3; // 2点指定 +視覚
		else
			throw new RuntimeException("unsupported spec: " + directionSpec + "/" + nRobotArmNo);
		return ret;
	}
	
	// アームのタイプも復帰する
	public void setDirectionSpecForComm(int spec) {
		// Decodes both fields from one code through CommConstants, which is the reverse of
		// getDirectionSpecForComm.
		directionSpec = CommConstants.DirectionSpec.parseFrameCoordinateDirectionType(spec);
		nRobotArmNo = CommConstants.DirectionSpec.parseRobotArmType(spec);
	}
	
	@Override
	public String getReferredName() {
		// Prefixes a minus sign to the name, so "3" becomes "-3".
		return "-" + getName();
	}
	
	@Override
	public void updateReferrer(BatchItemInfo_BasePosiShift referrer) {
	}
	
	@Override
	public boolean isReferredFrom(BatchItemInfo_BasePosiShift referrer) {
		// Frame "3" is referred to by shiftDirection -3. A name that is not an integer makes
		// Integer.valueOf throw NumberFormatException.
		return referrer.shiftDirection == Integer.valueOf(getReferredName()).intValue();
	}

	@Override
	public boolean isChangedAsReferree(BatchItemInfo_Pointable anotherOne) {
		// The cast throws ClassCastException if anotherOne is of another type. Unlike isChanged,
		// this check compares the arm number but not frameName or the base fields.
		BatchItemInfo_SettingFrameCoordinate another = (BatchItemInfo_SettingFrameCoordinate)anotherOne;
		return nRobotArmNo != another.nRobotArmNo
				|| directionSpec != another.directionSpec
				|| ! Arrays.equals(points, another.points)
				|| ! Arrays.equals(visionIds, another.visionIds)
		;
	}
	
	@Override
	public boolean doesFollowToRenaming() {
		return false;
	}
	
	
	@Override
	public int resIdForAlertLoseItemRefFromShift() {
		return R.string.msg_alert_lose_item_ref_from_baseshift_shiftdirection;
	}
	
	@Override
	public int resIdForAlertChangeNameWithBaseshift() {
		return R.string.msg_alert_change_name_with_baseshift_shiftdirection;
	}

	@Override
	public int resIdForAlertLinkToBasePosiShift() {
		return R.string.msg_alert_link_to_base_posi_shift_step_shiftdirection;
	}

	@Override
	public int resIdForAlertChangePose() {
		return R.string.msg_alert_change_pose_shiftdirection;
	}

}
