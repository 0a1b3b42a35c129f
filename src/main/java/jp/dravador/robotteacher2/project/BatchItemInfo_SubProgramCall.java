/*
 * A step item that calls a subprogram. The subprogram is persisted by reference name, while its
 * numeric program ID lives only in memory. The two update methods convert between name and ID,
 * using the order of the program list from the level-1 folder: the ID is 5000 plus the 1-based
 * position in that list. copyFrom copies both fields, but isChanged compares only the name. UTIL
 * marks the item as unusable inside a function and supplies its base name and fragment utility.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_SubProgramCall;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;

/**
 * バッチ処理アイテム：サブプログラム
 */
public class BatchItemInfo_SubProgramCall extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_SubProgramCall";
	public static String getBatchItemClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	@Override
	public String getInstanceClassName() {
		return BATCH_ITEM_CLASSNAME;
	}
	// ユーティリティ
	public final static BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_SubProgramCall();
	static {
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.batch_work_sub_program, UTIL, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_SubProgramCall();
			}
		});
	}

	@Attribute(name="SubProgramName",required=false)
	public String subProgramName = "";		// 呼び出すサブプログラムの参照名

	/**
	 * Carries no Simple XML annotation, so it is not written out. updateSubProgramIndexByName
	 * rebuilds it from subProgramName.
	 */
	public int subProgramNumber = 0;		// 呼び出すサブプログラムのプログラムID

	// コンストラクタ
	public BatchItemInfo_SubProgramCall() {
	}
	
	//--------------------------------------------------------------------------
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_SubProgramCall newItem = new BatchItemInfo_SubProgramCall();
		newItem.copyFrom(this);
		return newItem;
	}

	@Override
	public void copyFrom(BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_SubProgramCall) {
			BatchItemInfo_SubProgramCall castedSrc = (BatchItemInfo_SubProgramCall)src;
			subProgramName = castedSrc.subProgramName;
			subProgramNumber = castedSrc.subProgramNumber;
		}
	}

	@Override
	public boolean isChanged(BatchComponent src) {
		if (super.isChanged(src)) {
			return true;
		}

		if (src instanceof BatchItemInfo_SubProgramCall) {
			BatchItemInfo_SubProgramCall castedSrc = (BatchItemInfo_SubProgramCall)src;
			// Only the name is compared, so two items that differ only in subProgramNumber count
			// as unchanged.
			return !subProgramName.equals(castedSrc.subProgramName);
		} else {
			return false;
		}
	}

	//--------------------------------------------------------------------------
	// インタフェース StepItem

	@Override
	public int getIconResource() {
		return R.drawable.batch_sub_program_call;
	}

	@Override
	public String getMainText() {
		// nameで入力された文字列を出力したい
		return this.name;
	}

	@Override
	public String getSubText() {
		return null;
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
		return UTIL.hasArmType();
	}

	@Override
	public boolean isExecutableStep() {
		return isExecutionStep;
	}

	//--------------------------------------------------------------------------
	// サブプログラムの参照更新（プログラムIDは 5000 + 1始まりの順番）
	public void updateSubProgramIndexByName() {
		// Does nothing unless the level-1 folder is a BatchFolderLevel1; subProgramNumber then
		// keeps its old value.
		BatchComponent comp = this.getLevel1Folder();
		if (comp instanceof BatchFolderLevel1) {
	    	// The order of this list defines the numbering used here and in
	    	// updateSubProgramNameByIndex.
	    	ArrayList<BatchComponent> subPrograms = ((BatchFolderLevel1)comp).getEachTypeProgram(-1);
	    	int i=1;
	    	for (BatchComponent sub : subPrograms) {
	    		// E.g. a match at the third entry sets 5003. With no match the number is left
	    		// unchanged; with duplicate names the last match wins, because the loop never
	    		// stops early.
	    		if (sub.getName().equals(this.subProgramName))
			      this.subProgramNumber = i + 5000;
			// Advances for every entry, matched or not, so the count tracks the list position.
			i++;
	    	}
		}
	}
	
	public void updateSubProgramNameByIndex() {
		BatchComponent comp = this.getLevel1Folder();
		if (comp instanceof BatchFolderLevel1) {
			ArrayList<BatchComponent> subPrograms = ((BatchFolderLevel1)comp).getEachTypeProgram(-1);
			// Inverse of the numbering, e.g. 5003 gives index 2. The number must lie between 5001
			// and 5000 plus the list size, or get throws IndexOutOfBoundsException.
			int searchIndex = this.subProgramNumber - 5000 - 1;
			this.subProgramName = subPrograms.get(searchIndex).getName();
		}
	}
	
	@Override
	public boolean canEditOnline() {
		return true;
	}

	//--------------------------------------------------------------------------
	public static class BatchItemInfoUtil_SubProgramCall extends BatchItemInfoUtilBase {

		@Override
		public int getItemBaseNameResId() {
			return R.string.base_name_item_sub_program;
		}

		@Override
		public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() {
			return BatchItemFragment_SubProgramCall.UTIL;
		}

		@Override
		public boolean hasArmType() {
			return true;
		}

		@Override
		public boolean canBeUsedInFunction() {
			// Reports that this item type cannot be used in a function.
			return false;
		}
	}
}
