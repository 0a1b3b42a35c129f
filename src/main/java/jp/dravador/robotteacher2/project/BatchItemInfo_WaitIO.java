/*
 * Describes a batch step that waits for an IO signal to reach a given on/off state, with wait
 * times before and after, a timeout and a flag that lets execution continue after a timeout. It is
 * registered with sFactory in a static block together with UTIL, which supplies the base-name
 * resource, the editing fragment's UTIL and the arm-type flag. cloneBatch builds a default
 * instance and fills it through copyFrom. isChanged first defers to the base class, then compares
 * the six IO settings. The StepItem methods turn the state into an icon, texts and status for the
 * step list.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_WaitIO;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_WaitIO extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
	private static final	String		BATCH_ITEM_CLASSNAME = "BatchItemInfo_WaitIO";
	public static final	BatchItemInfoUtilBase		UTIL = new BatchItemInfoUtil_WaitIO();
	public static class BatchItemInfoUtil_WaitIO extends BatchItemInfoUtilBase {
		@Override public int getItemBaseNameResId() {
			return R.string.base_name_item_waitio;
		}
		@Override public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
			return BatchItemFragment_WaitIO.UTIL;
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
	 * These five attributes have no required = false, so Simple XML treats them as required and a
	 * file missing any of them fails to load.
	 */
	@Attribute public int		ioNumber = 0;			// IO ｲﾝﾃﾞｯｸｽ
	@Attribute public boolean	ioState = false;		// true:on, false:off状態
	@Attribute public int		beforeWait = 0;		// 移動前待ち時間[ms]
	@Attribute public int		afterWait = 0;		// 移動後待ち時間[ms]
	@Attribute public int		timeout = 0;				// タイムアウト[ms]
	/**
	 * This attribute is optional, so files without NGContinue load with false, which stops on a
	 * timeout.
	 */
	@Attribute(name = "NGContinue", required = false) public boolean	ngContinue = false;
													// false:ﾀｲﾑｱｳﾄで中断、true:ﾀｲﾑｱｳﾄしてもそのまま続行（NG）

	static {
		// The registration runs when the class is initialized. The creator yields a default step
		// with IO index 0 and state off.
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.batch_work_waitio, UTIL, new InstanceCreator<BatchItemInfoBase>() {
			@Override public BatchItemInfoBase create() {
				return	new BatchItemInfo_WaitIO();
			}
		});
	}

	public BatchItemInfo_WaitIO() {
	}
	/**
	 * Only the name is set here. The IO settings keep their field defaults.
	 */
	public BatchItemInfo_WaitIO(String itemName) {
		name = itemName;
	}
	@Override public BatchComponent cloneBatch() {
		BatchItemInfo_WaitIO	newItem = new BatchItemInfo_WaitIO();
		newItem.copyFrom(this);
		return	newItem;
	}
	/**
	 * The base copy runs first. The IO settings are copied only when src is also a WaitIO step;
	 * for other types they stay as they were.
	 */
	@Override public void copyFrom(BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_WaitIO) {
			BatchItemInfo_WaitIO	castedSrc = (BatchItemInfo_WaitIO) src;
			ioNumber = castedSrc.ioNumber;
			ioState = castedSrc.ioState;
			beforeWait = castedSrc.beforeWait;
			afterWait = castedSrc.afterWait;
			timeout = castedSrc.timeout;
			ngContinue = castedSrc.ngContinue;
		}
	}
	/**
	 * Returns true when the base fields differ. When the base fields match and src is a WaitIO
	 * step, it returns true if any IO setting differs, for example ioState true against false.
	 * When the base fields match and src is another type, it returns false.
	 */
	@Override public boolean isChanged(BatchComponent src) {
		if (super.isChanged(src) == false) {
			if (src instanceof BatchItemInfo_WaitIO) {
				BatchItemInfo_WaitIO	castedSrc = (BatchItemInfo_WaitIO) src;
				return	(! (ioNumber == castedSrc.ioNumber && ioState == castedSrc.ioState &&
					beforeWait == castedSrc.beforeWait && afterWait == castedSrc.afterWait && timeout == castedSrc.timeout && ngContinue == castedSrc.ngContinue));
			}
		} else {
			return	true;
		}
		return	false;
	}

	@Override public int getIconResource() {
		int	res;
		// The icon follows ioState.
		if (ioState) {
			res = R.drawable.batch_waitio_on;
		} else {
			res = R.drawable.batch_waitio_off;
		}
		return res;
	}
	@Override public String getMainText() {
		return name;
	}
	@Override public String getSubText() {
		// For example, ioNumber 5 gives "Signal:5".
		return "Signal:" + String.valueOf(ioNumber);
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
	/**
	 * Delegates to the shared UTIL, so the per-instance and per-class answers cannot diverge.
	 */
	@Override public boolean hasArmType() {
		return UTIL.hasArmType();
	}
	@Override public boolean canEditOnline() {
		return true;
	}
	@Override public boolean isExecutableStep() {
		// Comes from the inherited isExecutionStep flag, unlike hasExecutableParameter, which is
		// fixed to true.
		return isExecutionStep;
	}
	@Override public boolean hasExecutableParameter() {
		return true;
	}

}
