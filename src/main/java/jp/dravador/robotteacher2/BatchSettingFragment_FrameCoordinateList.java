/*
 * Supplies the frame-coordinate details to the generic list screen: items come from the level-1
 * folder's frameCoordinateList, the limit is 99, and the number spinner comes from CommConstants.
 * Each item pairs a number, stored as its name, with a frameName and an arm number. Remove and add
 * are routed through BatchItemInfo_Pointable.Util with callbacks that run the base-class version,
 * so the base work happens only when the helper calls doIt. After a paste, the pasted settings go
 * to the same helper with the paste caption and message.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfoAdapaterBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pointable;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.FrameCoordinateAdapater;

public class BatchSettingFragment_FrameCoordinateList extends BatchSettingFragment_ListBase<BatchItemInfo_SettingFrameCoordinate>{

	/**
	 * Registered when the class loads; both class-name getters return its MULTISTACK_CLASSNAME.
	 */
	public static final FragmentBase.FragmentUtilBase<BatchSettingFragment_FrameCoordinateList> UTIL = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchSettingFragment_FrameCoordinateList>(BatchSettingFragment_FrameCoordinateList.class);
	static { UTIL.register(); };
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	@Override public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }


	/**
	 * The Bundle constructor passes arguments to the base class; the no-argument one lets Android
	 * recreate the fragment.
	 */
	@SuppressLint("ValidFragment")
	public BatchSettingFragment_FrameCoordinateList(Bundle bundle) { super(bundle); }
	public BatchSettingFragment_FrameCoordinateList() {}


	@Override protected String getContextMenuTitle(BatchComponent infoBase) {
		return getString(R.string.setting_frame_coordinate) + infoBase.getName();
	}

	@Override protected int getDuplicateErrorMsgResourceId() { return R.string.msg_alert_duplicate_setting_coordinate_no; }
	@Override protected int getOverlimitErrorMsgResourceId() { return R.string.msg_alert_overlimit_setting_coordinate_no; }
	@Override protected int getNewItemDialogLayoutResourceId() {
		return R.layout.fragment_alert_edit_new_setting_frame_coordinate;
	}

	@Override
	protected BatchFolder.ItemList<BatchItemInfo_SettingFrameCoordinate> getItemsFrom(BatchComponent parentCompornent){
		// The parent must be a BatchFolderLevel1; the list is read straight from its field.
		return ((BatchFolderLevel1)parentCompornent).frameCoordinateList;
	}
	@Override protected App.CompType getItemsType() { return App.CompType.FRAME_COORDINATE_SETTING; }
	@Override protected BatchItemInfoAdapaterBase<BatchItemInfo_SettingFrameCoordinate> createAdapter(Context context, BatchFolder.ItemList<BatchItemInfo_SettingFrameCoordinate> items) {
		return new FrameCoordinateAdapater(context, items);
	}
	/**
	 * Copied items live in a static field of App rather than in this fragment instance.
	 */
	@Override protected App.BatchItemInfoWorkList<BatchItemInfo_SettingFrameCoordinate> getWorkList() { return App.copiedCloneSettingFrameCoordinate; }
	@Override protected int getItemsMax() { return 99; }
	@Override protected FragmentBase.FragmentUtilBase getChildFragmentUtil() { return BatchSettingFragment_FrameCoordinate.UTIL; }
	@Override protected SpinnerAdapter createSettingNoAdapter(Context context) {
		return CommConstants.FrameCoordinateSetting.createArrayAdapter(context);
	}
	@Override protected BatchItemInfo_SettingFrameCoordinate createItem(View dialogView, String numberString, String modifiedName, int rovotArmNo) {
		BatchItemInfo_SettingFrameCoordinate result = new BatchItemInfo_SettingFrameCoordinate();
		// The number string becomes the name; the dialog text becomes frameName.
		result.name = numberString;
		result.frameName = modifiedName;
		result.nRobotArmNo = rovotArmNo;
		return result;
	}
	@Override protected int getItemBaseNameResId() { return R.string.base_name_setting_frame_coordinate; }
	@Override protected boolean sortByUser() { return false; }
	@Override protected boolean allowPasteDupulicateNames() { return false; }
	@Override protected int getSettingStringId() { return R.string.setting_frame_coordinate;	}

	@Override
	protected void removeItemsWithAlert(final List<BatchItemInfo_SettingFrameCoordinate> removeList, int dialogCaptionResId, int dialogMessageResId, final Runnable beforeRemove) {
		// The items are copied into a BatchComponent list because a List of the subtype is not a
		// List of BatchComponent in Java generics.
		ArrayList<BatchComponent> targetList = new ArrayList<BatchComponent>();
		targetList.addAll(removeList);
		BatchItemInfo_Pointable.Util.removeItemsWithAlert(targetList, (BatchFolder) mParentComponent, getFragmentManager(), new BatchItemInfo_Pointable.Util.Callback() {
			@Override public void doIt() {
				// The qualified super call runs the base removal, not an override, once the helper
				// confirms.
				BatchSettingFragment_FrameCoordinateList.super.doRemoveItems(removeList, beforeRemove);
			}
		}, dialogCaptionResId, dialogMessageResId);
	}

	@Override
	protected void doAddItemAndRefreshList(final BatchItemInfo_SettingFrameCoordinate newItem, final int alertTitle){
		// The callback must call super: an unqualified call would re-enter this override and run
		// the check again.
		BatchItemInfo_Pointable.Util.checkNameForBasePosiShiftAndAdd(newItem, (BatchFolder) mParentComponent, getFragmentManager(), new BatchItemInfo_Pointable.Util.Callback() {
			@Override public void doIt() { BatchSettingFragment_FrameCoordinateList.super.doAddItemAndRefreshList(newItem, alertTitle); };
		}, alertTitle, R.string.msg_confirm_create_frame_coordinate);
	}

	@Override
	protected void afterPasteItems(List<BatchItemInfo_SettingFrameCoordinate> settings) {
		// The items are widened to a BatchItemInfo_Pointable list for the helper, for the same
		// generics reason as in removal.
		ArrayList<BatchItemInfo_Pointable> targetList = new ArrayList<BatchItemInfo_Pointable>();
		targetList.addAll(settings);
		BatchItemInfo_Pointable.Util.checkNameForBasePosiShiftAndPostReport(targetList, (BatchFolder) mParentComponent, getFragmentManager(), R.string.action_name_paste, R.string.msg_alert_set_frame_coordinate_after_paste);
	}
}
