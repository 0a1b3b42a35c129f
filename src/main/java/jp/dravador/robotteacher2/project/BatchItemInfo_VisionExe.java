/*
 * A step item that runs a vision operation, holding a vision ID, a point type and a flag for
 * continuing after an NG result. It registers with the shared factory under the
 * execute_calibration string and UTIL. The list row shows the name, with the vision ID labelled
 * "Pallet ID:" as sub text. copyFrom and isChanged cover all three own fields on top of the base
 * handling. UTIL overrides only the base-name resource and the fragment utility.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_VisionExe;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_VisionExe extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_VisionExe";
	
	public static String getBatchItemClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	
	@Override
	public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	
	// ユーティリティ
	public final static BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_VisionExe();
	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.execute_calibration, UTIL, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_VisionExe();
			}
		});
	}

	// VisionID
	@Attribute
	public int mVisionID = 0;

	// 教示点の種別
	@Attribute(required=false)
	public int mSetPointType = 0;

	// NG判定したとき、次のステップへ続行するか判断する
	@Attribute(name="NGContinue",required=false)
	public boolean ngContinue = false;
	
	public BatchItemInfo_VisionExe() {
	}

	public BatchItemInfo_VisionExe(String itemName) {
		// Sets the name directly; all other fields keep their declared defaults.
		name = itemName;
	}

	//--------------------------------------------------------------------------
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_VisionExe newItem = new BatchItemInfo_VisionExe();
		newItem.copyFrom(this);
		return newItem;
	}

	@Override
	public void copyFrom(BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_VisionExe) {
			BatchItemInfo_VisionExe castedSrc = (BatchItemInfo_VisionExe)src;
			this.mVisionID = castedSrc.mVisionID;
			this.mSetPointType = castedSrc.mSetPointType;
			this.ngContinue = castedSrc.ngContinue;
		}
	}

	@Override
	public boolean isChanged(BatchComponent src) {
		if (super.isChanged(src)) {
			return true;
		}

		if (src instanceof BatchItemInfo_VisionExe) {
			BatchItemInfo_VisionExe castedSrc = (BatchItemInfo_VisionExe)src;
			// Any one of the three fields differing counts as a change, once the base check has
			// found none.
			return this.mVisionID != castedSrc.mVisionID || this.mSetPointType != castedSrc.mSetPointType || this.ngContinue != castedSrc.ngContinue;
		} else {
			return false;
		}
	}

	//--------------------------------------------------------------------------
	@Override
	public int getIconResource() {
		return R.drawable.batch_vision_exe;
	}

	@Override
	public String getMainText() {
		return this.name;
	}

	@Override
	public String getSubText() {
		// e.g. mVisionID 3 gives "Pallet ID:3"; the default 0 still shows "Pallet ID:0".
		return "Pallet ID:" + String.valueOf(this.mVisionID);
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

	//--------------------------------------------------------------------------
	@Override
	public boolean hasArmType() {
		// BatchItemInfoUtil_VisionExe does not override hasArmType, so the answer comes from
		// BatchItemInfoUtilBase.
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

	//--------------------------------------------------------------------------
	public static class BatchItemInfoUtil_VisionExe extends BatchItemInfoUtilBase {

		@Override
		public int getItemBaseNameResId() {
			return R.string.base_name_item_exe_calibration;
		}

		@Override
		public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
			return BatchItemFragment_VisionExe.UTIL;
		}

	}
}
