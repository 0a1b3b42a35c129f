/*
 * Supplies the counter-name details to the generic list screen in BatchSettingFragment_ListBase:
 * where the items come from, how they sort, the 99-item limit, the row adapter and a number
 * spinner for 1 to 99. Each item pairs a number, stored as the item's name, with a free-text
 * counterName. The new and rename dialogs inflate the same layout, preselect a number and filter
 * the text field. On OK they reject an empty name, a number already in use or a counter name
 * already in use. Only then do they hand the item to the base class's add or rename routine.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.Collection;
import java.util.Comparator;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfoAdapaterBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingCounterName;
import jp.dravador.robotteacher2.project.CounterNameAdapater;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

public class BatchSettingFragment_CounterNameSettingList extends BatchSettingFragment_ListBase<BatchItemInfo_SettingCounterName>{
	/**
	 * Tag shared by the new and rename dialogs.
	 */
	private static final String	DIALOG_FRAGMENT_TAG			= "DIALOG_FRAGMENT_TAG";

	/**
	 * Registered in the static block when the class loads; both class-name getters below return
	 * its MULTISTACK_CLASSNAME.
	 */
	public static final FragmentBase.FragmentUtilBase<BatchSettingFragment_CounterNameSettingList> UTIL = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchSettingFragment_CounterNameSettingList>(BatchSettingFragment_CounterNameSettingList.class);
	static { UTIL.register(); };
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	@Override public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }

	@Override
	protected Comparator<BatchItemInfo_SettingCounterName> getItemComparator(){
		return new Comparator<BatchItemInfo_SettingCounterName>() {
			@Override
			public int compare(BatchItemInfo_SettingCounterName data1, BatchItemInfo_SettingCounterName data2) {
				// Sorts by the numeric value of the name, so "2" comes before "10", where a plain
				// string compare would put "10" first.
				return StringHelper.intOf(data1.name) - StringHelper.intOf(data2.name);
			};
		};
	}

	/**
	 * The Bundle constructor passes arguments to the base class; the no-argument one lets Android
	 * recreate the fragment.
	 */
	@SuppressLint("ValidFragment")
	public BatchSettingFragment_CounterNameSettingList(Bundle bundle) { super(bundle); }
	public BatchSettingFragment_CounterNameSettingList() {}


	@Override protected String getContextMenuTitle(BatchComponent infoBase) {
		// The item name, which is the counter number, is appended directly to the label with no
		// separator.
		return getString(R.string.setting_counter_name_setting) + infoBase.getName();
	}

	@Override protected int getDuplicateErrorMsgResourceId() { return R.string.msg_alert_duplicate_setting_counter_num_or_name; }
	@Override protected int getOverlimitErrorMsgResourceId() { return R.string.msg_alert_overlimit_setting_counter_name; }
	@Override protected int getNewItemDialogLayoutResourceId() { return R.layout.fragment_alert_edit_new_setting_counter_name;	}

	@Override
	protected BatchFolder.ItemList<BatchItemInfo_SettingCounterName> getItemsFrom(BatchComponent parentCompornent){
		// The parent must be a BatchFolderLevel1; any other component makes this cast throw.
		return ((BatchFolderLevel1)parentCompornent).getCounterNameList();
	}
	@Override protected App.CompType getItemsType() { return App.CompType.COUNTER_NAME; }
	@Override protected BatchItemInfoAdapaterBase<BatchItemInfo_SettingCounterName> createAdapter(Context context, BatchFolder.ItemList<BatchItemInfo_SettingCounterName> items) {
		return new CounterNameAdapater(context, items);
	}
	/**
	 * Copied items live in a static field of App rather than in this fragment instance.
	 */
	@Override protected App.BatchItemInfoWorkList<BatchItemInfo_SettingCounterName> getWorkList() { return App.copiedCloneSettingCounterName;	}
	/**
	 * Matches the 1 to 99 range offered by createSettingNoAdapter.
	 */
	@Override protected int getItemsMax() { return 99; }
	@Override protected int getRenameItemDialogTitleRes() { return R.string.action_name_countername_rename; }
	@Override protected FragmentBase.FragmentUtilBase getChildFragmentUtil() { return BatchSettingFragment_CounterNameSetting.UTIL; }

	@Override
	protected SpinnerAdapter createSettingNoAdapter(final Context context) {
		// For each number from 1 to 99, the items are scanned for one whose name parses to that
		// number. A match gives a label such as "3 : Feeder", and no match gives just "3".
		BatchFolder.ItemList<BatchItemInfo_SettingCounterName> list = getItems();
		IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String counterNameItem;
		for(int i=1; i<100; i++){
			String counterName = null;
			for(BatchItemInfo_SettingCounterName item : list){
				if(StringHelper.intOf(item.name) == i){
					counterName = item.counterName;
					break;
				}
			}
			if(counterName != null){
				counterNameItem = String.format("%1$d : %2$s", i, counterName);
			}else{
				counterNameItem = String.valueOf(i);
			}
			// The pair keeps the number as its int, so the dialogs can find an entry by number
			// with getPosition or item.first, whatever its label.
			adapter.add(new IntStringPair(i, counterNameItem));
		}
		return adapter;
	}
	@Override protected BatchItemInfo_SettingCounterName createItem(View dialogView, String numberString, String modifiedName, int robotArmNo) {
		BatchItemInfo_SettingCounterName result = new BatchItemInfo_SettingCounterName();
		Log.d(getClass().getSimpleName(), "createItem numberString:" + numberString + " " + "modifiedName:" + modifiedName);
		// The number string becomes the item's name, which is what duplicate and lookup checks
		// compare.
		result.setName(numberString);
		result.counterName = modifiedName;
		// The new-item dialog passes -1 here.
		result.nRobotArmNo = robotArmNo;
		return result;
	}
	@Override protected int getItemBaseNameResId() { return R.string.base_name_setting_counter_name; }
	@Override protected boolean sortByUser() { return false; }
	@Override protected boolean allowPasteDupulicateNames() { return false; }
	/**
	 * Returns true as soon as any target shares either its number or its counter name with any
	 * existing item; both fields must be non-null for the equals calls.
	 */
	@Override protected boolean isNameDuplicate(Collection<BatchItemInfo_SettingCounterName> targetList) {
		BatchFolder.ItemList<BatchItemInfo_SettingCounterName> list = getItems();
		for(BatchItemInfo_SettingCounterName target : targetList){
			for(int i=0; i<list.size(); i++){
				BatchItemInfo_SettingCounterName item = list.get(i);
				if(item.name.equals(target.name) || item.counterName.equals(target.counterName)){
					return true;
				}
			}
		}
		return false;
	}
	@Override protected int getSettingStringId() { return R.string.setting_counter_name;	}

	@Override
	protected void newItemWithAlert() {
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.action_name_new;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.tag = DIALOG_FRAGMENT_TAG;

		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(final Context context, final AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				final View layout = inflator.inflate(getNewItemDialogLayoutResourceId(), null);

				final Spinner noSpinner = (Spinner)layout.findViewById(R.id.alert_setting_no_spinner);
				final EditText nameEdit = (EditText)layout.findViewById(R.id.alert_title_edit);
				// Starts the new-item dialog with an empty name.
				nameEdit.setText("");

				if(noSpinner != null){
					SpinnerAdapter settingNoAdapter = createSettingNoAdapter(context);
					noSpinner.setAdapter(settingNoAdapter);

					// The base class proposes a name starting from "1". It is trimmed and parsed,
					// and the spinner is moved to the entry holding that number.
					String newNo = _sThis().makeNewName("1").trim();
					noSpinner.setSelection(((IntStringPairArrayAdapter)noSpinner.getAdapter()).getPosition(StringHelper.intOf(newNo)));
				}

				// The robot string filter runs first, then input is capped at 63 characters.
				InputFilter[] filters = new InputFilter[2];
				filters[0] = new RobotInputStringFilter();
				filters[1] = new InputFilter.LengthFilter(63);
				nameEdit.setFilters(filters);

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// The number is taken from the selected entry's string form by keeping the
						// text before the first space or colon, so "5 : Feeder" yields 5 and "5"
						// yields 5.
						String selectedName = noSpinner.getSelectedItem().toString();
						Log.d(getClass().getSimpleName(), "selectedName:" + selectedName);
						int counterNoNumber = StringHelper.intOf(selectedName.split(" |:")[0]);
						Log.d(getClass().getSimpleName(), "selectedName:" + selectedName + " counterNoNumber:" + counterNoNumber);
						String modifiedName = nameEdit.getText().toString().trim();
						// An empty or all-blank name only shows a message; no item is created.
						if (modifiedName.isEmpty()) {
							AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_new, _sThis().getString(R.string.msg_alert_failed_to_create_empty_name));
						}else{
							BatchItemInfo_SettingCounterName newItem = createItem(layout, String.valueOf(counterNoNumber), modifiedName, -1);
							// The item gets its parent folder, resolved from this fragment's path,
							// before the checks and the add.
							newItem.setParent((BatchFolder)getParentComponent(getFragmentPath()));
							Log.d(getClass().getSimpleName(), "newItem().getParentPath() = " + newItem.getParentPath());
							Log.d(getClass().getSimpleName(), "newItem().getPath() = " + newItem.getParent());
							// Number clash: the list already has an item with this number string
							// as its name.
							if(getItems().isNameDuplicate(newItem.getName())){
								AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_new, _sThis().getString(R.string.msg_alert_duplicate_setting_counter_number));
								return true;
							}
							// Name clash: the compare is exact and case-sensitive against every
							// existing item.
							for(BatchItemInfo_SettingCounterName item : getItems()) {
								if(item.counterName.equals(newItem.counterName)) {
									AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_new, _sThis().getString(R.string.msg_alert_duplicate_setting_counter_name));
									return true;
								}
							}
							// The item is added and the list refreshed only if editNewItemFromView
							// accepts it.
							if(editNewItemFromView(layout, newItem)){
								doAddItemAndRefreshList(newItem, R.string.action_name_new);
							}
						}
						// Returns true on every path, including after a message box.
						return true;
					}
				};
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	@Override
	protected void renameItemWithAlert() {
		// The item selected when the dialog opens is the one that gets renamed.
		final BatchItemInfo_SettingCounterName targetItem = getSelectedComp();
		Log.d(getClass().getSimpleName(), "renameItemWithAlert targetItem:" + targetItem);

		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = getRenameItemDialogTitleRes();
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;		data.tag = DIALOG_FRAGMENT_TAG;

		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(final Context context, final AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				final View layout = inflator.inflate(getNewItemDialogLayoutResourceId(), null);
				final Spinner noSpinner = (Spinner)layout.findViewById(R.id.alert_setting_no_spinner);
				final EditText nameEdit = (EditText)layout.findViewById(R.id.alert_title_edit);

				// The original number and name are kept so that OK can tell what changed.
				final String counterName = targetItem.counterName;
				nameEdit.setText(counterName);
				final String counterNo = targetItem.name;
				int counterNoNo = StringHelper.intOf(counterNo);

				if(noSpinner != null){
					SpinnerAdapter settingNoAdapter = createSettingNoAdapter(context);

					// Finds the spinner position whose int equals the current number, for example
					// item "7" at position 6. If none matches, it stays at position 0, which is
					// number 1.
					int count = settingNoAdapter.getCount();
					int selectedPosition = 0;
					for(int i=0; i<count; i++){
						IntStringPair item = (IntStringPair)settingNoAdapter.getItem(i);
						if(item.first == counterNoNo){
							selectedPosition = i;
							break;
						}
					}
					noSpinner.setAdapter(settingNoAdapter);
					noSpinner.setSelection(selectedPosition);
				}

				InputFilter[] filters = new InputFilter[2];
				filters[0] = new RobotInputStringFilter();
				filters[1] = new InputFilter.LengthFilter(63);
				nameEdit.setFilters(filters);

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						IntStringPair selectedItem = (IntStringPair)noSpinner.getSelectedItem();
						int newNo = selectedItem.first;
						String newCounterNo = String.valueOf(newNo);
						final String modifiedName = nameEdit.getText().toString().trim();
						Log.d(getClass().getSimpleName(), "renameItemWithAlert newCounterNo:" + newCounterNo + " modifiedName:" + modifiedName);
						// If neither the number nor the name changed, OK does nothing.
						if(!newCounterNo.equals(counterNo) || !modifiedName.equals(counterName)){
							if(modifiedName.isEmpty()){
								AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_countername_rename, _sThis().getString(R.string.msg_alert_failed_to_rename_empty_name));
							}else{
								// The number is checked only when it changed, so the item is not
								// reported as a clash with itself.
								if(!newCounterNo.equals(counterNo)){
									BatchComponent existComp = getItems().getByName(newCounterNo);
									if(existComp != null){
										AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_countername_rename, _sThis().getString(R.string.msg_alert_duplicate_setting_counter_number));
										return true;
									}
								}
								// Likewise, the name is checked only when it changed.
								if(!modifiedName.equals(counterName)){
									for(BatchItemInfo_SettingCounterName item : getItems()) {
										if(item.counterName.equals(modifiedName)) {
											AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_countername_rename, _sThis().getString(R.string.msg_alert_duplicate_setting_counter_name));
											return true;
										}
									}
								}
								// counterName is set directly, while the new number goes through
								// doChangeItemNameAndRefreshList as the item's new name.
								targetItem.counterName = modifiedName;
								doChangeItemNameAndRefreshList(targetItem, newCounterNo, layout);
							}
						}
						return true;
					}
				};
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
}
