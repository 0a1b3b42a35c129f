/*
 * Sets up the registered-teaching settings list of a level-1 batch folder for
 * BatchSettingFragment_ListBase, which drives the generic list using the item source, adapter,
 * limits, messages and layouts given here. Items come from the folder's registeredTeachingList.
 * Copied items for paste are kept in App.copiedCloneSettingRegisteredTeaching. Rename, remove and
 * add go through BatchItemInfo_Pointable.Util helpers, each given a callback that calls the
 * matching base-class operation when run. Pasted items are passed to a base-position name check
 * that posts a report.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfoAdapaterBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pointable;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingRegisteredTeaching;
import jp.dravador.robotteacher2.project.RegisteredTeachingAdapater;

public class BatchSettingFragment_RegisteredTeachingList extends BatchSettingFragment_ListBase<BatchItemInfo_SettingRegisteredTeaching> {

	/**
	 * Registers this class with UTIL when the class loads; the static and instance name getters
	 * both return the helper's MULTISTACK_CLASSNAME.
	 */
	static public final FragmentBase.FragmentUtilBase<BatchSettingFragment_RegisteredTeachingList> UTIL = //
			new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchSettingFragment_RegisteredTeachingList>(BatchSettingFragment_RegisteredTeachingList.class);

	static { UTIL.register(); }
	static public String getMultiStackClassName(){ return UTIL.MULTISTACK_CLASSNAME; }

	@Override
	public String onGetFragmentClassName(){ return UTIL.MULTISTACK_CLASSNAME; }

    @SuppressLint("ValidFragment")
	public BatchSettingFragment_RegisteredTeachingList(Bundle factory) {
		super(factory); }

    public BatchSettingFragment_RegisteredTeachingList() {
		super(); }

	@Override
	protected String getContextMenuTitle(BatchComponent infoBase) {
		return infoBase.getName(); }

	@Override
	protected int getDuplicateErrorMsgResourceId() { return R.string.msg_alert_duplicate_setting_teaching_name; }

	@Override
	protected int getOverlimitErrorMsgResourceId() { return R.string.msg_alert_overlimit_setting_registered_teach; }

	@Override
	protected int getNewItemDialogLayoutResourceId() { return R.layout.fragment_alert_edit_new_setting_registered_teaching; }

	@Override
	protected BatchFolder.ItemList<BatchItemInfo_SettingRegisteredTeaching> getItemsFrom(BatchComponent parentCompornent) {
		// The parent is cast without a check, so this list must be opened under a
		// BatchFolderLevel1; any other parent type throws ClassCastException.
		return ((BatchFolderLevel1)parentCompornent).registeredTeachingList; }

	@Override
	protected App.CompType getItemsType() {
		return App.CompType.REGISTERED_TEACHING; }

	@Override
	protected BatchItemInfoAdapaterBase<BatchItemInfo_SettingRegisteredTeaching> createAdapter(
			Context context, BatchFolder.ItemList<BatchItemInfo_SettingRegisteredTeaching> items) {
		return new RegisteredTeachingAdapater(context, items); }

	@Override
	protected App.BatchItemInfoWorkList<BatchItemInfo_SettingRegisteredTeaching> getWorkList() {
		return App.copiedCloneSettingRegisteredTeaching; }

	@Override
	protected int getItemsMax() {
		// Item cap reported to the base class; the message for going over it comes from
		// getOverlimitErrorMsgResourceId.
		return 9999; }

	@Override
	protected FragmentBase.FragmentUtilBase getChildFragmentUtil() {
		return BatchSettingFragment_RegisteredTeaching.UTIL; }

	@Override
	protected SpinnerAdapter createSettingNoAdapter(Context context) { return null; }

	@Override
	protected BatchItemInfo_SettingRegisteredTeaching createItem(View dialogView, String numberString, String modifiedName, int rovotArmNo) {
		// Builds a new setting from the new-item dialog; only the adjusted name and the robot arm
		// number are stored, and the dialog view and number string are not read here.
		BatchItemInfo_SettingRegisteredTeaching result = new BatchItemInfo_SettingRegisteredTeaching();
		result.name = modifiedName;
		result.nRobotArmNo = rovotArmNo;
		return result; }

	@Override
	protected int getItemBaseNameResId() { return R.string.base_name_setting_registered_teaching; }

	@Override
	protected boolean sortByUser() { return true; }

	/**
	 * Pasting items whose names already exist is allowed; afterPasteItems then runs the name check
	 * and report on the pasted settings.
	 */
	@Override
	protected boolean allowPasteDupulicateNames() { return true; }

	@Override
	protected int getSettingStringId() { return R.string.setting_registered_teaching; }

	@Override
	protected boolean doChangeItemNameAndRefreshList(final BatchItemInfo_SettingRegisteredTeaching targetItem, final String newName, final View layout) {
		final BatchItemInfo_SettingRegisteredTeaching current = targetItem;
		// The new name is set only on a clone, so the helper can compare the current item with its
		// renamed form while the real item stays unchanged. The real rename happens inside the
		// callback, through the base class.
		final BatchItemInfo_SettingRegisteredTeaching temp = (BatchItemInfo_SettingRegisteredTeaching)current.cloneBatch();
		temp.setName(newName);
		BatchItemInfo_Pointable.Util.renameItemWithAlert(current, temp, (BatchFolder)mParentComponent, getFragmentManager(),
			new BatchItemInfo_Pointable.Util.Callback(){@Override public void doIt(){ BatchSettingFragment_RegisteredTeachingList.super.doChangeItemNameAndRefreshList(current, newName, layout);}},
			R.string.action_name_rename, R.string.msg_alert_confirm_change_name);
		// Returns true as soon as the helper has been called, without waiting for the callback.
		return true; }

	@Override
	protected void removeItemsWithAlert(final List<BatchItemInfo_SettingRegisteredTeaching> removeList,
			int dialogCaptionResId, int dialogMessageResId, final Runnable beforeRemove) {
		// The helper takes a list of BatchComponent, so the typed list is copied into one; the
		// original typed list is what the base class removes in the callback.
		ArrayList<BatchComponent> targetList = new ArrayList<BatchComponent>();
		targetList.addAll(removeList);
		BatchItemInfo_Pointable.Util.removeItemsWithAlert(targetList, (BatchFolder)mParentComponent, getFragmentManager(),
				new BatchItemInfo_Pointable.Util.Callback() { @Override public void doIt(){
					BatchSettingFragment_RegisteredTeachingList.super.doRemoveItems(removeList, beforeRemove); } },
				dialogCaptionResId, dialogMessageResId); }

	@Override
	protected void doAddItemAndRefreshList(final BatchItemInfo_SettingRegisteredTeaching newItem, final int alertTitle) {
		// Adding goes through a base-position name check first; the callback runs the base-class
		// add and refresh with the same alert title.
		BatchItemInfo_Pointable.Util.checkNameForBasePosiShiftAndAdd(newItem, (BatchFolder)mParentComponent, getFragmentManager(),
			new BatchItemInfo_Pointable.Util.Callback() { @Override public void doIt(){
				BatchSettingFragment_RegisteredTeachingList.super.doAddItemAndRefreshList(newItem, alertTitle); } },
				alertTitle, R.string.msg_confirm_create_registered_teaching); }

	@Override
	protected void afterPasteItems(final List<BatchItemInfo_SettingRegisteredTeaching> settings) {
		// Widened copy of the pasted settings as BatchItemInfo_Pointable for the helper, which
		// reports rather than taking a callback.
		ArrayList<BatchItemInfo_Pointable> targetList = new ArrayList<BatchItemInfo_Pointable>();
		targetList.addAll(settings);
		BatchItemInfo_Pointable.Util.checkNameForBasePosiShiftAndPostReport(targetList, (BatchFolder)mParentComponent, getFragmentManager(),
			R.string.action_name_paste, R.string.msg_alert_set_baseregistered_teaching_after_paste); }
}
