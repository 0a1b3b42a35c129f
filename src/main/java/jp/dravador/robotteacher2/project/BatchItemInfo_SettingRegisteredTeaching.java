/*
 * Stores one registered teaching point: its point type, a TeachPoint, an external-axis move spec
 * and three vision IDs. It also serves as a base position that BatchItemInfo_BasePosiShift items
 * refer to by name. That reference name is PREFIX_REGISTERED_TEACHING plus the item name;
 * updateReferrer writes it into a referrer and isReferredFrom compares against it. copyFrom and
 * isChanged both cover all six own fields. The vision helpers check the ID combinations, and with
 * the Keyence flag set they look only at ID3.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.communication.CommConstants;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_SettingRegisteredTeaching extends BatchItemInfoBase
	implements BatchItemInfo_Pointable, BatchItemInfo_Pointable.BasePosition {
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_SettingRegisteredTeaching";
	public static String getBatchItemClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	@Override
	public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.setting_registered_teaching, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_SettingRegisteredTeaching();
			}
		});
	}
	
	/**
	 * Prepended to the item name to form the base-position name, e.g. name "3" gives
	 * "_RegisteredTeaching.3", which referrers store in basePositionName.
	 */
	public static final String PREFIX_REGISTERED_TEACHING = "_RegisteredTeaching.";

	// 教示点の種別
	@Attribute
	public int pointType = 1;

	// 教示点
	@Element
	public TeachPoint point = new TeachPoint();

	// 外部軸移動指定
	@Attribute(name="AxisMoveSpec",required=false)
	public int axisMoveSpec = 0;
	// ビジョンID1（0 : なし）
	@Attribute(name="VisionId1Number",required=false)
	public int visionId1Number = 0;
	// ビジョンID2（0 : なし）
	@Attribute(name="visionId2Number",required=false)
	public int visionId2Number = 0;
	// ビジョンID3（0 : なし）
	@Attribute(name="visionId3Number",required=false)
	public int visionId3Number = 0;
	
	/**
	 * The default name is "1" and arm number 1. nRobotArmNo is the inherited field that
	 * getRobotArmNo returns.
	 */
	public BatchItemInfo_SettingRegisteredTeaching() {
		name = "1";
		this.nRobotArmNo = 1;
	}

	/**
	 * Same arm default as the no-argument constructor, but the caller supplies the name, which is
	 * stored without normalization.
	 */
	public BatchItemInfo_SettingRegisteredTeaching(String itemName) {
		name = itemName;
		this.nRobotArmNo = 1;
	}

	//--------------------------------------------------------------------------
	@Override
	public BatchComponent cloneBatch() {
		// Starts from a default instance, so any field that copyFrom does not copy keeps its
		// constructor default in the clone.
		BatchItemInfo_SettingRegisteredTeaching newItem
			= new BatchItemInfo_SettingRegisteredTeaching();
		newItem.copyFrom(this);
		return newItem;
	}

	@Override
	public void copyFrom(BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_SettingRegisteredTeaching) {
			BatchItemInfo_SettingRegisteredTeaching castedSrc = (BatchItemInfo_SettingRegisteredTeaching)src;
			this.axisMoveSpec = castedSrc.axisMoveSpec;
			this.pointType = castedSrc.pointType;
			// Copies into this item's own TeachPoint through copyFrom instead of assigning the
			// source's reference, so both items keep separate point objects.
			this.point.copyFrom(castedSrc.point);
			this.visionId1Number = castedSrc.visionId1Number;
			this.visionId2Number = castedSrc.visionId2Number;
			this.visionId3Number = castedSrc.visionId3Number;
		}
	}

	@Override
	public boolean isChanged(BatchComponent src) {
		if (super.isChanged(src)) {
			return true;
		}

		if (src instanceof BatchItemInfo_SettingRegisteredTeaching) {
			BatchItemInfo_SettingRegisteredTeaching castedSrc = (BatchItemInfo_SettingRegisteredTeaching)src;
			// A difference in any of the six own fields counts as a change; the point is compared
			// through TeachPoint.isChanged, not by reference.
			return this.axisMoveSpec != castedSrc.axisMoveSpec
					|| this.pointType != castedSrc.pointType
					|| this.point.isChanged(castedSrc.point)
					|| this.visionId1Number != castedSrc.visionId1Number
					|| this.visionId2Number != castedSrc.visionId2Number
					|| this.visionId3Number != castedSrc.visionId3Number;
		} else {
			return false;
		}
	}

	//--------------------------------------------------------------------------
	// インタフェース BatchItemInfo_Pointable

	@Override
	public boolean hasArmType() {
		return true;
	}

	@Override
	public boolean isExtAxisMove() {
		// Any nonzero spec counts as an external-axis move, whatever its value.
		return this.axisMoveSpec != 0;
	}

	@Override
	public int getRobotArmNo() {
		return this.nRobotArmNo;
	}

	@Override
	public int getAxisMoveSpec() {
		return this.axisMoveSpec;
	}
	
	@Override
	public int getVisionId1Number() {
		return this.visionId1Number;
	}
	
	@Override
	public int getVisionId2Number() {
		return this.visionId2Number;
	}
	
	@Override
	public int getVisionId3Number() {
		return this.visionId3Number;
	}

	@Override
	public int getPointType() {
		return this.pointType;
	}

	@Override
	public TeachPoint getPoint() {
		// Hands out the result of clonePoint rather than the field itself.
		return this.point.clonePoint();
	}

	//--------------------------------------------------------------------------
	// インタフェース BasePosition

	@Override
	public String getNameAsBasePosition() {
		return PREFIX_REGISTERED_TEACHING + this.name;
	}

	// アイコンリソースＩＤ取得
	public int getIconResource() {
		// The drawable name is built from the axis-move suffix, with "s" appended when pointType
		// is 0. getIdentifier looks it up by name at runtime and returns 0 when no drawable has
		// that name.
		String resourceName = "batch_teach_"
				+ CommConstants.AxisMoveType.getAxisMoveTypeSuffix(this.axisMoveSpec)
				+ (this.getPointType() == 0 ? "s" : "");
		return App.getMainActivity().getResources().getIdentifier(
				resourceName, "drawable", "jp.dravador.robotteacher2");
	}


	@Override
	public String getReferredName() {
		return getNameAsBasePosition();
	}

	@Override
	public void updateReferrer(BatchItemInfo_BasePosiShift referrer) {
		referrer.basePositionName = getNameAsBasePosition();
	}

	@Override
	public boolean isReferredFrom(BatchItemInfo_BasePosiShift referrer) {
		// referrer.basePositionName must be non-null here because equals is called on it.
		return referrer.basePositionName.equals(getNameAsBasePosition());
	}

	//--------------------------------------------------------------------------

	// 移動形態・教示点の種別・教示点が変更されたか？
	@Override
	public boolean isChangedAsReferree(BatchItemInfo_Pointable anotherOne) {
		// Unchecked cast: anotherOne must be this class, or a ClassCastException is thrown. Only
		// axis spec, point type and point are compared; name and vision IDs are ignored.
		BatchItemInfo_SettingRegisteredTeaching another = (BatchItemInfo_SettingRegisteredTeaching)anotherOne;

		return another.getAxisMoveSpec() != this.getAxisMoveSpec()
				|| another.getPointType() != this.getPointType()
				|| another.getPoint().isChanged(this.getPoint());
	}

	// この参照元は、被参照先の名前変更に追従するか？
	@Override
	public boolean doesFollowToRenaming() {
		return true;
	}

	@Override
	public int resIdForAlertLoseItemRefFromShift() {
		return R.string.msg_alert_lose_item_ref_from_baseshift_baseposition;
	}

	@Override
	public int resIdForAlertChangeNameWithBaseshift() {
		return R.string.msg_alert_change_name_with_baseshift_baseposition;
	}

	@Override
	public int resIdForAlertLinkToBasePosiShift() {
		return R.string.msg_alert_link_to_base_posi_shift_step_baseposition;
	}

	@Override
	public int resIdForAlertChangePose() {
		return R.string.msg_alert_change_pose_baseposition;
	}

	public boolean isVisionCorrectionEnabled(boolean isKeyence) {
		boolean poseTypeJoint = (this.pointType == 0);
		boolean visionId = (this.visionId2Number != 0 || this.visionId3Number != 0);
		boolean visionIdKeyence = (this.visionId3Number != 0);

		// Returns false only for pointType 0 with the relevant ID set: for Keyence that is ID3,
		// otherwise ID2 or ID3. E.g. pointType 0, ID2=5, ID3=0 gives false without Keyence but
		// true with it.
		return !(isKeyence ? poseTypeJoint && visionIdKeyence : poseTypeJoint && visionId);
	}
	
	public boolean isSameTakeIdAndPutId(boolean isKeyence) {
		boolean dataErr = (this.visionId2Number != 0 && this.visionId3Number != 0 && this.visionId2Number == this.visionId3Number);
		// Without Keyence, this is true when ID2 and ID3 are both nonzero and equal, e.g. 4 and 4.
		// With Keyence it is always false.
		return isKeyence ? false : dataErr;
	}

	// ID1を使う場合に、取る・置くIDが設定されているか判断する
	// （Keyenceの場合はID3のみを見る）
	public boolean isCorrectTakeAndPutIdWhenUseEquipmentId(boolean isKeyence) {
		boolean isUseEquipmentId = (this.visionId1Number != 0);
		boolean isUseTakeOrPutId = (this.visionId2Number != 0 || this.visionId3Number != 0);
		boolean isUseKeyenceWorkId = (this.visionId3Number != 0);
		
		// ID1 must be nonzero in both modes. E.g. ID1=2, ID2=7, ID3=0 gives true without Keyence
		// but false with it, and ID1=0 always gives false.
		return isKeyence ? isUseEquipmentId && isUseKeyenceWorkId : isUseEquipmentId && isUseTakeOrPutId;
	}
	
}
