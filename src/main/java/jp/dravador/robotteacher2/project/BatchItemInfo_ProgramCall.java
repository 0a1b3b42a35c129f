/*
 * Models a batch step that calls a macro program by name. The step holds ordered lists of position
 * variables and arguments, each paired with a count attribute, and is persisted through Simple
 * XML. A static block registers the type with the shared factory so it can be created from its
 * class-name string. Editing relies on cloneBatch, copyFrom and isChanged, and the StepItem
 * methods feed a step list. A step can be linked to a macro program master by id, and that id and
 * each argument's master argument id also travel through a string map as offline data.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.HashMap;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_ProgramCall;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_ProgramCall extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
	
	private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_ProgramCall";
	public static String getBatchItemClassName() { return BATCH_ITEM_CLASSNAME; }
	@Override
	public String getInstanceClassName() { return BATCH_ITEM_CLASSNAME; }
	
	public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_ProgramCall();
	static {
		// Registration runs once at class initialization. The creator uses the no-argument
		// constructor, so factory-made steps start with empty position and argument lists.
		sFactory.registClass(BATCH_ITEM_CLASSNAME, R.string.batch_work_program_call, UTIL, new InstanceCreator<BatchItemInfoBase>() {
			@Override
			public BatchItemInfoBase create() {
				return new BatchItemInfo_ProgramCall();
			}
		});
	}
	public static class BatchItemInfoUtil_ProgramCall extends BatchItemInfoBase.BatchItemInfoUtilBase {
		@Override
		public int getItemBaseNameResId() { return R.string.base_name_item_program_call; }
		@Override
		public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil() { return BatchItemFragment_ProgramCall.UTIL; }
		@Override
		public boolean hasArmType() { return true; }
	}
	
	// ----------------------

	@Attribute
	public String program = "macropg";         // [out] マクロプログラム名
	@Attribute(name = "PositionNum", required = false)
	public int positionNum = 0;
	
	@ElementList(name = "Positions", required = false)
	public ArrayList<PositionVariable> positions;
	/**
	 * Renumbers positions from 1 in list order and syncs positionNum, so three positions get 1, 2
	 * and 3 and positionNum becomes 3. Call it after list edits, because isChanged compares the
	 * counts as well as the lists.
	 */
	public void updatePositionListIndexAndSize() {
		int n = 0;
		for (PositionVariable pos : positions)
			pos.variableNo = ++n;
		positionNum = positions.size();
	}
	
	@Attribute(name = "ArgumentNum", required = false)
	public int argumentNum = 0;
	@ElementList(name = "Arguments", required = false)
	public ArrayList<ArgumentData> arguments = new ArrayList<ArgumentData>();
	public void updateArgListIndexAndSize() {
		int argNo = 0;
		for (ArgumentData data : arguments)
			data.argumentNo = ++argNo;
		argumentNum = arguments.size();
	}
	
	@Attribute(name = "MacroPgMasterId", required = false)
	public String macroPgMasterId = "";
	
	// ----------------------
	
	public BatchItemInfo_ProgramCall() {
		positions = new ArrayList<PositionVariable>();
	}
	
	public BatchItemInfo_ProgramCall(String name) {
		this.name = name;
		positions = new ArrayList<PositionVariable>();
	}
	
	@Override
	public BatchComponent cloneBatch() {
		BatchItemInfo_ProgramCall ret = new BatchItemInfo_ProgramCall();
		ret.copyFrom(this);
		return ret;
	}
	
	@Override
	public void copyFrom(final BatchComponent src) {
		super.copyFrom(src);
		if (src instanceof BatchItemInfo_ProgramCall) {
			final BatchItemInfo_ProgramCall castedSrc = (BatchItemInfo_ProgramCall)src;
			program = castedSrc.program;
			positionNum = castedSrc.positionNum;
			argumentNum = castedSrc.argumentNum;
			macroPgMasterId = castedSrc.macroPgMasterId;
			// The lists are cleared and refilled with each source element's clone() result instead
			// of sharing the source lists, so adding or removing entries in one step does not
			// affect the other.
			positions.clear();
			for (PositionVariable position : castedSrc.positions) {
				PositionVariable p = position.clone();
				positions.add(p);
			}
			arguments.clear();
			for (ArgumentData data : castedSrc.arguments) {
				ArgumentData d = data.clone();
				arguments.add(d);
			}
		}
	}
	
	@Override
	public boolean isChanged(final BatchComponent src) {
		boolean ret = false;
		// A difference in the base fields gives true at once. When the base fields match and src
		// is of another type, the result stays false.
		if (super.isChanged(src)) ret = true;
		else if (src instanceof BatchItemInfo_ProgramCall) {
			final BatchItemInfo_ProgramCall castedSrc = (BatchItemInfo_ProgramCall)src;
			ret = ! program.equals(castedSrc.program)
				|| ! ObjectUtil.equals(macroPgMasterId, castedSrc.macroPgMasterId)
				|| ObjectUtil.isChanged(arguments, castedSrc.arguments)
				|| argumentNum != castedSrc.argumentNum
				|| ObjectUtil.isChanged(positions, castedSrc.positions)
				|| positionNum != castedSrc.positionNum;
		}
		return ret;
	}
	
	// ----------------------
	
	@Override public int getIconResource() { return R.drawable.batch_program_call; }

	@Override public String getMainText() { return name; }
	@Override public String getSubText() { return null; }
	@Override public App.ItemState getStepStatus() { return mItemRelationInfo.itemStatus; }
	@Override public ConvSyncInfo.ConvSyncState getStepConvSyncState() { return getConvSyncState(); }
	@Override public boolean getSelectEnable() { return true; }
	@Override public boolean hasArmType() { return UTIL.hasArmType(); }
	
	// ----------------------
	
	public BatchItemInfo_MasterMacroPGName getMaster() {
		// An id read back from offline data can be null, and this check covers that case along
		// with the empty string.
		return App.getSetting().getSetting().switchFunctionOptions.g0001 // 機能の有効・無効
			&& macroPgMasterId != null
			&& macroPgMasterId.length() != 0
			? App.getBatches().getRoot().getMacroPGNameMaster(macroPgMasterId)
			: null;
	}
	
	public void setMacroPGMaster(BatchItemInfo_MasterMacroPGName master) {
		// Unlinking clears the master id and each argument's master argument id but keeps program
		// and the argument values.
		if (master == null) {
			macroPgMasterId = "";
			for (ArgumentData arg : arguments)
				arg.macroPgMasterArgumentId = "";
		} else {
			// Linking copies the master's id and program name and rebuilds the arguments from the
			// master's list, numbered from 1. A master with two arguments yields ArgumentData(1,
			// first) and ArgumentData(2, second).
			macroPgMasterId = master.masterId;
			program = master.pgName;
			arguments.clear();
			for (int i = 0; i < master.masterMacroPGArgumentList.size(); i++)
				arguments.add(new ArgumentData(i+1, master.masterMacroPGArgumentList.get(i)));
		}
	}
	
	// ----------------------
	
	public final static String OFFLINE_DATA_KEY_macroPgMasterId = "macroPgMasterId";
	public final static String OFFLINE_DATA_KEY_macroPgArgIds = "macroPgArgIds";
	@Override
	public void onSaveOfflineData(HashMap<String, String> datas) {
		super.onSaveOfflineData(datas);
		datas.put(OFFLINE_DATA_KEY_macroPgMasterId, macroPgMasterId);
		StringBuilder ids = new StringBuilder();
		for (ArgumentData arg : arguments)
			ids.append((ids.length()==0?"":",") + arg.macroPgMasterArgumentId);
		datas.put(OFFLINE_DATA_KEY_macroPgArgIds, ids.toString());
	}
	
	@Override
	public void onLoadOfflineData(HashMap<String, String> datas) {
		super.onLoadOfflineData(datas);
		// HashMap.get returns null for a missing key, so the id may become null here.
		macroPgMasterId = datas.get(OFFLINE_DATA_KEY_macroPgMasterId);
		String argIds = datas.get(OFFLINE_DATA_KEY_macroPgArgIds);
		if (argIds != null) {
			// Ids are applied by position to the existing arguments and the list is not resized.
			// Extra ids are ignored, and arguments past the last id keep their value. split drops
			// trailing empty strings, so "x,," updates only the first argument.
			String[] ids = argIds.split(",");
			for (int i = 0; i < arguments.size(); i++)
				if (i < ids.length)
					arguments.get(i).macroPgMasterArgumentId = ids[i];
		}
	}
	
	@Override
	public boolean canEditOnline() {
		return true;
	}

	// ----------------------------
	// StepItem implementation
	@Override
	public boolean isExecutableStep() {
		return isExecutionStep;
	}
	@Override
	public boolean hasExecutableParameter() { return true; }
	@Override
	public int getDataCount() { return arguments.size() + positions.size(); }
}
