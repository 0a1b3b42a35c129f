/*
 * Describes a batch step that waits on a conveyor, holding the conveyor number, target work,
 * position ranges, timeout and force-release signal index as XML attributes, plus a ConveyorTarget
 * child element. The static block registers the class name, a display string and UTIL with
 * sFactory, so the factory can build instances through the InstanceCreator. UTIL supplies the
 * base-name resource, the editing fragment's UTIL and the arm-type flag. cloneBatch, copyFrom and
 * isChanged duplicate and compare the step's settings, and the StepItem methods give the step list
 * its icon, texts and status.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_WaitConveyor;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_WaitConveyor extends BatchItemInfoBase implements StepArrayAdapter.StepItem , ConfBatchArmSplitCondition {
	private static final	String		BATCH_ITEM_CLASSNAME = "BatchItemInfo_WaitConveyor";
	/**
	 * One shared instance serves both the factory registration below and hasArmType, so both
	 * report the same per-class answer.
	 */
	public static final	BatchItemInfoUtilBase		UTIL = new BatchItemInfoUtil_WaitConveyor();
	public static class BatchItemInfoUtil_WaitConveyor extends BatchItemInfoUtilBase {
		@Override public int getItemBaseNameResId() {
			return R.string.base_name_item_wait_conveyor;
		}
		@Override public  FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
			return BatchItemFragment_WaitConveyor.UTIL;
		}
		@Override public boolean hasArmType() {
			return	true;
		}
	}
	public static String getBatchItemClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	@Override public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}

	/**
	 * It is an optional child element: with required = false, a file without WaitTarget loads and
	 * keeps this default instance.
	 */
	@Element(name = "WaitTarget", required = false) public ConveyorTarget	waitTarget = new ConveyorTarget();	//Noupdate output
	/**
	 * All of these attributes are optional, so any attribute missing from a loaded file keeps the
	 * initializer value shown here.
	 */
	@Attribute(name = "ConveyorNo", required = false) public int	conveyorNo = 1;						// コンベア番号	（1～2）
	@Attribute(name = "TargetWork", required = false) public int	targetWork = 1;						// 対象ワーク
	@Attribute(name = "UpperSideRange", required = false) public int	upperSideRange = 0;
																								// 前（プラス方向）の位置振り
	@Attribute(name = "LowerSideRange", required = false) public int	lowerSideRange = 0;
																								// 後ろ（マイナス方向）の位置振り
	@Attribute(name = "Timeout", required = false) public int	timeout = 0;				// タイムアウト[ms]
	@Attribute(name = "ForceReleaseSignal", required = false) public int	forceReleaseSignal = 0;
																								// コンベア強制解除信号	（0:未使用、1～：使用
																								// ｲﾝﾃﾞｯｸｽ）

	static {
		// The registration runs in the static initializer, so it takes effect only once the JVM
		// has initialized this class. The creator returns an empty step built by the no-arg
		// constructor.
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.batch_work_wait_conveyor, UTIL, new InstanceCreator<BatchItemInfoBase>() {
			@Override public BatchItemInfoBase create() {
				return	new BatchItemInfo_WaitConveyor();
			}
		});
	}

	public BatchItemInfo_WaitConveyor() {
	}
	/**
	 * Only the name is set here. Every other setting keeps its field default until copyFrom or
	 * loading replaces it.
	 */
	public BatchItemInfo_WaitConveyor(String itemName) {
		name = itemName;
	}
	/**
	 * The copy is built in two steps: the no-arg constructor makes a default step, then copyFrom
	 * overwrites it from this one.
	 */
	@Override public BatchComponent cloneBatch() {
		BatchItemInfo_WaitConveyor	newItem = new BatchItemInfo_WaitConveyor();
		newItem.copyFrom(this);
		return	newItem;
	}

	/**
	 * super.copyFrom must run first so that the base fields are copied. The conveyor settings are
	 * copied only when src is the same type; otherwise they are left unchanged.
	 */
	@Override public void copyFrom(BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_WaitConveyor) {
			BatchItemInfo_WaitConveyor	castedSrc = (BatchItemInfo_WaitConveyor) src;
			conveyorNo = castedSrc.conveyorNo;
			targetWork = castedSrc.targetWork;
			upperSideRange = castedSrc.upperSideRange;
			lowerSideRange = castedSrc.lowerSideRange;
			timeout = castedSrc.timeout;
			forceReleaseSignal = castedSrc.forceReleaseSignal;
		}
	}
	/**
	 * If the base fields differ, this returns true. If they match and src is the same type, it
	 * returns true when any of the six ints differs, for example conveyorNo 1 against 2. If they
	 * match but src is another type, it returns false.
	 */
	@Override public boolean isChanged(BatchComponent src) {
		if (super.isChanged(src) == false) {
			if (src instanceof BatchItemInfo_WaitConveyor) {
				BatchItemInfo_WaitConveyor	castedSrc = (BatchItemInfo_WaitConveyor) src;
				return	(! (conveyorNo == castedSrc.conveyorNo && targetWork == castedSrc.targetWork && upperSideRange == castedSrc.upperSideRange && lowerSideRange == castedSrc.lowerSideRange && timeout == castedSrc.timeout && forceReleaseSignal == castedSrc.forceReleaseSignal));
			}
		} else {
			return	true;
		}
		return	false;
	}

	@Override public int getIconResource() {
		int	res = R.drawable.batch_irregular;
		// Conveyor 1 and conveyor 2 get their own icons. Any other value, such as 0 or 3, keeps
		// the irregular icon.
		switch (conveyorNo) {
		case 1:
			res = R.drawable.batch_wait_conveyor1;
			break;
		case 2:
			res = R.drawable.batch_wait_conveyor2;
			break;
		default:
			break;
		}
		return res;
	}
	@Override public String getMainText() {
		return name;
	}
	@Override public String getSubText() {
		// For example, conveyorNo 2 gives "Conveyor No:2".
		return "Conveyor No:" + String.valueOf(conveyorNo);
	}

	@Override public App.ItemState getStepStatus() {
		return mItemRelationInfo.itemStatus;	// ステータスは自身のステータスをそのまま返す
	}
	@Override public ConvSyncInfo.ConvSyncState getStepConvSyncState() {
		return getConvSyncState();
	}
	@Override public boolean getSelectEnable() {
		return true;
	}
	@Override public boolean hasArmType() {
		return UTIL.hasArmType();
	}
	/**
	 * getConveyorNo and getConvTargetWork expose the stored settings directly, with no range
	 * check.
	 */
	@Override public int getConveyorNo() {
		return conveyorNo;
	}
	@Override public int getConvTargetWork() {
		return targetWork;
	}
	@Override public boolean isExecutableStep() {
		// This returns the inherited isExecutionStep flag rather than a constant, so whether the
		// step runs depends on state held in the base class.
		return isExecutionStep;
	}
	@Override public boolean hasExecutableParameter() {
		return true;
	}
	@Override public boolean canEditOnline() {
		return true;
	}
}
