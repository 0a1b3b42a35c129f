/*
 * Holds one move step of a batch: the target point and point type, speed, acceleration and
 * deceleration, waits, accuracy, vision ID numbers and axis spec. The fields are stored as Simple
 * XML attributes plus one point element. A static block registers the class with the shared
 * sFactory under its class-name string, together with UTIL, which supplies the base name, the
 * fragment and new-item handling. copyFrom, cloneBatch and isChanged each run the base-class logic
 * first and then handle this class's fields, so a new field has to be added to copyFrom and
 * isChanged together. The step can also serve as a base position that BatchItemInfo_BasePosiShift
 * items refer to by name, and several helpers derive vision-related flags from the three vision ID
 * numbers.
 */
package jp.dravador.robotteacher2.project;

import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_Move;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_Move extends BatchItemInfoBase
                            implements StepArrayAdapter.StepItem,
                                       BatchItemInfo_Pointable,
                                       BatchItemInfo_Pointable.BasePosition {
    /**
     * UTIL is declared before the static registration block, and static initializers run in
     * textual order, so it is already non-null when passed to sFactory.registClass.
     */
    public  static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_Move();
    /**
     * Same string serves as the factory registration key and as the value getInstanceClassName
     * reports, so both identify this step type identically.
     */
    public  static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_Move";
    public  static String getBatchItemClassName()           { return BATCH_ITEM_CLASSNAME; }
    @Override
    public String getInstanceClassName()                    { return BATCH_ITEM_CLASSNAME; }

    /**
     * Attributes marked required = false keep their initializer value when absent from the XML, so
     * older documents without them still load.
     */
    @Attribute(required = false)
    public boolean  useVision = false;

    @Attribute(required = false)
    public int  visionId1Number = 0;

    @Attribute(required = false)
    public int visionId2Number = 0;

    @Attribute(required = false)
    public int visionId3Number = 0;

    /**
     * No required = false here, so under Simple XML's default a document lacking this attribute
     * fails to load; the same holds for beforeWait, afterWait, pointType and the point element.
     * getIconResource checks it against App.getMoveSpeedMax.
     */
    @Attribute
    public int moveSpeedPercent = 100;

    /**
     * getIconResource treats 0 as the lmove icon family and every other value, not just 1, as
     * jmove.
     */
    @Attribute(name="moveType", required = false)
    public int moveType = 0;                        // 0:L, 1:J

    @Attribute
    public int beforeWait = 0;

    @Attribute
    public int afterWait = 0;

    /**
     * accelValue or decelValue above 100 switches the step icon to its "_r" variant; decelValue
     * behaves the same way.
     */
    @Attribute(required = false)
    public int accelValue = 100;

    @Attribute(required = false)
    public int decelValue = 100;

    @Attribute(required = false)
    public float accuracyValue = 1.0f;

    /**
     * Read as two flags: 0 gives percent unit only, 1 percent and absolute, 2 neither, 3 absolute
     * only; any other value reads as neither.
     */
    @Attribute(required = false)
    public int absEnable = 0;

    /**
     * 1 selects the plain icon name, any other value the "s" name; only 0 lets
     * isVisionCorrectionEnabled return true.
     */
    @Attribute
    public int pointType = 1;

    @Element
    public TeachPoint point = new TeachPoint();

    /**
     * Values outside 0 to 2 leave getIconResource at batch_irregular; only 0 makes isExtAxisMove
     * return false.
     */
    @Attribute(name="AxisMoveSpec", required = false)
    public int axisMoveSpec = 0;                    // 0:rbt, 1:rbt&ext(PTP), 2:ext

    @Override
    public BatchComponent cloneBatch() {
        // The clone gets exactly what copyFrom transfers, so a field missing from copyFrom is also
        // missing from clones.
        BatchItemInfo_Move newItem = new BatchItemInfo_Move();
        newItem.copyFrom(this);
        return  newItem;
    }

    @Override
    public void copyFrom(BatchComponent src) {
        // Base-class fields are copied first; the fields below are copied only when src is a
        // BatchItemInfo_Move, otherwise only the base part changes.
        super.copyFrom(src);
        if (src instanceof BatchItemInfo_Move) {
            BatchItemInfo_Move castedSrc = (BatchItemInfo_Move)src;
            useVision = castedSrc.useVision;
            visionId1Number = castedSrc.visionId1Number;
            visionId2Number = castedSrc.visionId2Number;
            visionId3Number = castedSrc.visionId3Number;
            moveSpeedPercent = castedSrc.moveSpeedPercent;
            moveType = castedSrc.moveType;
            beforeWait = castedSrc.beforeWait;
            afterWait = castedSrc.afterWait;
            accelValue = castedSrc.accelValue;
            decelValue = castedSrc.decelValue;
            accuracyValue = castedSrc.accuracyValue;
            absEnable = castedSrc.absEnable;
            axisMoveSpec = castedSrc.axisMoveSpec;
            pointType = castedSrc.pointType;
            // The point is filled in place rather than reassigned, so this item keeps its own
            // TeachPoint object instead of holding the source's reference.
            point.copyFrom(castedSrc.point);
        }
    }

    @Override
    public boolean isChanged(BatchComponent src) {
        // Stops at the first difference found; a src of another type is judged by super.isChanged
        // alone.
        boolean hasChanged = false;

        if (super.isChanged(src)) {
            hasChanged = true;
        } else if (src instanceof BatchItemInfo_Move) {
            BatchItemInfo_Move castedSrc = (BatchItemInfo_Move)src;
            if (useVision != castedSrc.useVision) {
                hasChanged = true;
            } else if (visionId1Number != castedSrc.visionId1Number) {
                hasChanged = true;
            } else if (visionId2Number != castedSrc.visionId2Number) {
                hasChanged = true;
            } else if (visionId3Number != castedSrc.visionId3Number) {
                hasChanged = true;
            } else if (moveSpeedPercent != castedSrc.moveSpeedPercent) {
                hasChanged = true;
            } else if (moveType != castedSrc.moveType) {
                hasChanged = true;
            } else if (beforeWait != castedSrc.beforeWait) {
                hasChanged = true;
            } else if (afterWait != castedSrc.afterWait) {
                hasChanged = true;
            } else if (accelValue != castedSrc.accelValue) {
                hasChanged = true;
            } else if (decelValue != castedSrc.decelValue) {
                hasChanged = true;
            } else if (accuracyValue != castedSrc.accuracyValue) {
                hasChanged = true;
            } else if (absEnable != castedSrc.absEnable) {
                hasChanged = true;
            } else if (axisMoveSpec != castedSrc.axisMoveSpec) {
                hasChanged = true;
            } else if (pointType != castedSrc.pointType) {
                hasChanged = true;
            } else if (point.isChanged(castedSrc.point)) {
                hasChanged = true;
            }
        }

        return  hasChanged;
    }

    /**
     * The no-argument constructor is what the registered InstanceCreator calls, and Simple XML
     * needs it to build instances before filling fields.
     */
    public BatchItemInfo_Move() {}

    public BatchItemInfo_Move(String itemName) {
        // Only the name is set; every other field keeps its initializer, for example
        // moveSpeedPercent 100 and pointType 1.
        name = itemName;
    }

    @Override
    public TeachPoint getPoint() {
        // Returns the result of clonePoint rather than the field itself, so callers don't receive
        // the stored point reference.
        return point.clonePoint();
    }

    @Override
    public int getPointType() {
        return pointType;
    }

    @Override
    public int getVisionId1Number() {
        return visionId1Number;
    }

    @Override
    public int getVisionId2Number() {
        return visionId2Number;
    }

    @Override
    public int getVisionId3Number() {
        return visionId3Number;
    }

    @Override
    public void setPoint(TeachPoint newPoint) {
        // Stores clonePoint of the argument, so newPoint must be non-null.
        point = newPoint.clonePoint();
    }

    @Override
    public void setPointType(int newPointType) {
        pointType = newPointType;
    }

    @Override
    public TeachPoint getEditablePoint() {
        return point.clonePoint();
    }

    @Override
    public int getIconResource() {
        // Starting value, returned unchanged whenever axisMoveSpec is not 0, 1 or 2. Example:
        // moveType 1, axisMoveSpec 2, pointType 0, accelValue 120 passes the limit test below and
        // yields batch_jmove_es_r.
        int ret = R.drawable.batch_irregular;

        boolean isMoveSpeedLimitOver;

        // The limit depends on absEnable through isMoveSpeedUnitPercent; a value equal to the
        // limit still counts as within it.
        if (moveSpeedPercent > App.getMoveSpeedMax(isMoveSpeedUnitPercent())) {
            isMoveSpeedLimitOver = true;
        } else {
            isMoveSpeedLimitOver = false;
        }

        // Any one of the three limits being exceeded selects the "_r" icon family; the structure
        // below mirrors the normal family at 264.
        if (isMoveSpeedLimitOver || (accelValue > 100) || decelValue > 100) {
            if (moveType == 0) {
                switch (axisMoveSpec) {
                    case 0:
                        if (pointType == 1) {
                            ret = R.drawable.batch_lmove_b_r;
                        } else {
                            ret = R.drawable.batch_lmove_bs_r;
                        }
                        break;

                    case 1:
                        if (pointType == 1) {
                            ret = R.drawable.batch_lmove_be_r;
                        } else {
                            ret = R.drawable.batch_lmove_bes_r;
                        }
                        break;

                    case 2:
                        if (pointType == 1) {
                            ret = R.drawable.batch_lmove_e_r;
                        } else {
                            ret = R.drawable.batch_lmove_es_r;
                        }
                        break;
                }
            } else {
                switch (axisMoveSpec) {
                    case 0:
                        if (pointType == 1) {
                            ret = R.drawable.batch_jmove_b_r;
                        } else {
                            ret = R.drawable.batch_jmove_bs_r;
                        }
                        break;

                    case 1:
                        if (pointType == 1) {
                            ret = R.drawable.batch_jmove_be_r;
                        } else {
                            ret = R.drawable.batch_jmove_bes_r;
                        }
                        break;

                    case 2:
                        if (pointType == 1) {
                            ret = R.drawable.batch_jmove_e_r;
                        } else {
                            ret = R.drawable.batch_jmove_es_r;
                        }
                        break;
                }
            }
        } else {
            // Normal family: moveType picks lmove or jmove, axisMoveSpec picks b, be or e, and
            // pointType 1 keeps the name while any other value adds "s".
            if (moveType == 0) {
                switch (axisMoveSpec) {
                    case 0:
                        if (pointType == 1) {
                            ret = R.drawable.batch_lmove_b;
                        } else {
                            ret = R.drawable.batch_lmove_bs;
                        }
                        break;

                    case 1:
                        if (pointType == 1) {
                            ret = R.drawable.batch_lmove_be;
                        } else {
                            ret = R.drawable.batch_lmove_bes;
                        }
                        break;

                    case 2:
                        if (pointType == 1) {
                            ret = R.drawable.batch_lmove_e;
                        } else {
                            ret = R.drawable.batch_lmove_es;
                        }
                        break;
                }
            } else {
                switch (axisMoveSpec) {
                    case 0:
                        if (pointType == 1) {
                            ret = R.drawable.batch_jmove_b;
                        } else {
                            ret = R.drawable.batch_jmove_bs;
                        }
                        break;

                    case 1:
                        if (pointType == 1) {
                            ret = R.drawable.batch_jmove_be;
                        } else {
                            ret = R.drawable.batch_jmove_bes;
                        }
                        break;

                    case 2:
                        if (pointType == 1) {
                            ret = R.drawable.batch_jmove_e;
                        } else {
                            ret = R.drawable.batch_jmove_es;
                        }
                        break;
                }
            }
        }

        return  ret;
    }

    @Override
    public String getMainText() {
        return name;
    }

    @Override
    public String getSubText() {
        return null;
    }

    @Override
    public App.ItemState getStepStatus() {
        // Reads mItemRelationInfo directly, so that base-class object must be set before the step
        // list asks for status.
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
        // Delegates to UTIL, whose hasArmType returns true for this type.
        return  UTIL.hasArmType();
    }

    @Override
    public int getDefaultNameId() {
        return super.getDefaultNameId();
    }

    @Override
    public String getNameAsBasePosition() {
        return name;
    }

    @Override
    public boolean isExtAxisMove() {
        // True for axisMoveSpec 1, 2 or any other nonzero value.
        return  (axisMoveSpec != BATCH_MOVE_PARAM_CMD_EXEC);
    }

    @Override
    public int getRobotArmNo() {
        return nRobotArmNo;
    }

    @Override
    public int getAxisMoveSpec() {
        return axisMoveSpec;
    }

    public boolean isPoseChanged(BatchItemInfo_Move target) {
        // Only axisMoveSpec, pointType and the point count as pose; speed, waits, accuracy and
        // vision IDs don't. target must be non-null.
        boolean ret = false;

        if (    (axisMoveSpec != target.axisMoveSpec) ||
                (pointType != target.pointType) ||
                point.isChanged(target.point)) {
            ret = true;
        }

        return  ret;
    }

    public boolean isVisionCorrectionEnabled(boolean isKeyence) {
        boolean ret;

        boolean poseTypeJoint;
        // Vision correction needs pointType 0; any other point type gives false whatever the IDs.
        if (pointType == 0) {
            poseTypeJoint = true;
        } else {
            poseTypeJoint = false;
        }

        boolean anyVisionId;
        if ((visionId2Number != 0) || (visionId3Number != 0)) {
            anyVisionId = true;
        } else {
            anyVisionId = false;
        }

        boolean hasKeyenceVisionID = false;
        if (visionId3Number != 0) {
            hasKeyenceVisionID = true;
        }

        // With isKeyence true only visionId3Number counts; otherwise visionId2Number or
        // visionId3Number being nonzero is enough. visionId1Number is never read here. Example:
        // pointType 0 with IDs 0, 4, 0 gives true when isKeyence is false and false when it is
        // true.
        if (isKeyence) {
            if (poseTypeJoint && hasKeyenceVisionID) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            if (poseTypeJoint && anyVisionId) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return  ret;
    }

    public boolean isSameTakeIdAndPutId(boolean isKeyence) {
        boolean ret = false;

        // Both IDs must be nonzero and equal, e.g. 7 and 7; 0 and 0 does not count.
        if ( (visionId2Number != 0) && (visionId3Number != 0) && (visionId2Number == visionId3Number) ) {
            ret = true;
        }

        if (isKeyence) {
            // Overrides the check above, so the result is always false when isKeyence is true.
            ret = false;
        }

        return ret;
    }

    public boolean isCorrectTakeAndPutIdWhenUseEquipmentId(boolean isKeyence) {
        boolean ret = false;

        boolean withEquipmentId;
        if (visionId1Number != 0) {
            withEquipmentId = true;
        } else {
            withEquipmentId = false;
        }

        boolean withTakeOrPutId;
        if ( (visionId2Number != 0) || (visionId3Number != 0) ) {
            withTakeOrPutId = true;
        } else {
            withTakeOrPutId = false;
        }

        boolean withKeyenceWorkId;
        if (visionId3Number != 0) {
            withKeyenceWorkId = true;
        } else {
            withKeyenceWorkId = false;
        }

        // visionId1Number must be nonzero in both cases. Example: IDs 2, 5, 0 give true when
        // isKeyence is false and false when it is true, because only visionId3Number is accepted
        // then.
        if (isKeyence) {
            if (withEquipmentId && withKeyenceWorkId) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            if (withEquipmentId && withTakeOrPutId) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return  ret;
    }

    public boolean isMoveSpeedUnitPercent() {
        // True for absEnable 0 or 1; getIconResource passes this to App.getMoveSpeedMax to pick
        // the speed limit.
        return  ((absEnable == 0) || (absEnable == 1));
    }

    public boolean isMoveSpeedAbsolute() {
        // True for absEnable 1 or 3, so 1 is both percent unit and absolute.
        return  ((absEnable == 1) || (absEnable == 3));
    }

/// implementation for BasePosition interface
    @Override
    public String getReferredName() {
        // The referred name is the step's own name, so renaming the step changes what referrers
        // must hold to match.
        return  getNameAsBasePosition();
    }

    @Override
    public void updateReferrer(BatchItemInfo_BasePosiShift referrer) {
        // Writes the current name into referrer.basePositionName, the field isReferredFrom
        // compares against.
        referrer.basePositionName = getNameAsBasePosition();
    }

    @Override
    public boolean isReferredFrom(BatchItemInfo_BasePosiShift referrer) {
        // Calls equals on referrer.basePositionName, so that field must be non-null; the match is
        // exact and case-sensitive.
        return  referrer.basePositionName.equals(getNameAsBasePosition());
    }

    @Override
    public boolean isChangedAsReferree(BatchItemInfo_Pointable anotherOne) {
        boolean hasChanged = false;

        // The unchecked cast requires anotherOne to be a BatchItemInfo_Move; any other type throws
        // ClassCastException.
        BatchItemInfo_Move another = (BatchItemInfo_Move)anotherOne;
        // Same three properties as isPoseChanged, read through the getters, so the compared points
        // are clonePoint results.
        if ((another.getAxisMoveSpec() != getAxisMoveSpec()) ||
            (another.getPointType() != getPointType()) ||
            another.getPoint().isChanged(getPoint())) {
            hasChanged = true;
        }

        return  hasChanged;
    }

    @Override
    public boolean doesFollowToRenaming() {
        return  true;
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

    @Override
    public boolean canEditOnline() {
        return true;
    }

    @Override
    public boolean isExecutableStep() {
        return isExecutionStep;
    }

    @Override
    public boolean hasExecutableParameter() {
        return true;
    }

    /**
     * The only axisMoveSpec value for which isExtAxisMove returns false.
     */
    private static final int    BATCH_MOVE_PARAM_CMD_EXEC = 0;

    static {
        // Runs once when the class is initialized, registering the key string, the display-name
        // resource, UTIL and a creator that builds a step with default field values.
        sFactory.registClass(   BatchItemInfo_Move.BATCH_ITEM_CLASSNAME,
                                R.string.batch_work_move,
                                BatchItemInfo_Move.UTIL,
                                new InstanceCreator<BatchItemInfoBase>() {
            @Override public BatchItemInfoBase create() { return new BatchItemInfo_Move();  }
        });
    }

    static class BatchItemInfoUtil_Move extends BatchItemInfoBase.BatchItemInfoUtilBase {
        public BatchItemInfoUtil_Move() {
            super();
        }

        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_move;
        }

        @Override
        public boolean hasArmType() {
            return true;
        }

        @Override
        public boolean onCreateByNewItemDialog( BatchItemInfoBase newItem,
                                                BatchFolderLevel2 currentFolder,
                                                FragmentManager fragmentManager,
                                                BatchItemInfoBase.BatchItemInfoUtilBase.IndivProcAction commitAction,
                                                BatchItemInfoBase.BatchItemInfoUtilBase.IndivProcAction onErrorAction) {
            // Only whether this list ends up empty is used below; the names themselves are not
            // shown to the user.
            List<String> shiftNameList = new ArrayList<>();
            List<BatchItemInfoBase> itemList = currentFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());
            for (BatchItemInfoBase item : itemList) {
                // The cast relies on getContainItemList returning only items of the requested
                // class name.
                final BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift) item;
                // Matches shift steps whose basePositionName equals the new item's name;
                // newItem.getName() must be non-null.
                if (!newItem.getName().equals(castedItem.basePositionName)) {
                    continue;
                }

                shiftNameList.add(castedItem.getName());
            }

            // With a match, the user is asked to confirm and commitAction runs only from the click
            // listener; with none it runs immediately. true is returned in both cases, before any
            // answer.
            if (!shiftNameList.isEmpty()) {
                StringBuilder pmsg = new StringBuilder();

                pmsg.append(App.getString(R.string.msg_confirm_create_move_step));
                pmsg.append("\n\n");

                pmsg.append("* ").append(App.getString(R.string.msg_alert_link_to_base_posi_shift_step_baseposition));
                pmsg.append("\n");

                AlertHelper.showMessageBox(
                        fragmentManager,
                        R.string.action_name_new,
                        pmsg.toString(),
                        true,
                        new AlertHelperDialogData.AlertHelperOnClickListener() {
                            @Override
                            public boolean onClick(AlertHelperDialogData data) {
                                commitAction.execute();
                                return true;
                            }
                        });
            } else {
                commitAction.execute();
            }

            return  true;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
            return BatchItemFragment_Move.UTIL;
        }
    }
}
