/*
 * Lists the IO name settings of a level-1 batch folder in signal number order, and creates and
 * renames entries through dialogs with a number field and a name field. The small overrides plug
 * this item type into the shared list base: item source, adapter, limits, messages, dialog layout
 * and the single-item editor opened for an entry. The new and rename dialogs run the same checks
 * as that editor, in the same order: field range, signal range via signalNumberCheck, empty name,
 * duplicate number, duplicate IO name. Only when all of them pass is the item added or changed.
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
import android.widget.SpinnerAdapter;

import java.util.Collection;
import java.util.Comparator;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfoAdapaterBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.IoNameAdapater;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

public class BatchSettingFragment_IoNameSettingList extends BatchSettingFragment_ListBase<BatchItemInfo_SettingIoName> {
    /**
     * Tag given to both the new-item dialog and the rename dialog.
     */
    private static final String DIALOG_FRAGMENT_TAG    = "DIALOG_FRAGMENT_TAG";
    public static final FragmentBase.FragmentUtilBase<BatchSettingFragment_IoNameSettingList> UTIL = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchSettingFragment_IoNameSettingList>(BatchSettingFragment_IoNameSettingList.class);

    static {
        UTIL.register();
    }

    @Override
    protected Comparator<BatchItemInfo_SettingIoName> getItemComparator() {
        return new Comparator<BatchItemInfo_SettingIoName>() {
            public int compare(BatchItemInfo_SettingIoName one, BatchItemInfo_SettingIoName other) {
                // Compares the integer values of the signal numbers rather than their text, so
                // '12' sorts before '1001', which plain string order would reverse.
                return StringHelper.intOf(one.name) - StringHelper.intOf(other.name);
            }
        };
    }

    public static String getMultiStackClassName(){
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @SuppressLint("ValidFragment")
    public BatchSettingFragment_IoNameSettingList(Bundle bundle){
        super(bundle);
    }

    public BatchSettingFragment_IoNameSettingList(){}

    @Override
    protected String getContextMenuTitle(BatchComponent component) {
        return getString(R.string.setting_io_name_setting)+component.getName();
    }
    @Override
    protected int getDuplicateErrorMsgResourceId() {
        return R.string.msg_alert_duplicate_setting_io_num_or_name;
    }
    @Override
    protected int getOverlimitErrorMsgResourceId() {
        return R.string.msg_alert_overlimit_setting_io_name;
    }
    @Override
    protected int getNewItemDialogLayoutResourceId() {
        return R.layout.fragment_alert_edit_new_setting_io_name;
    }

    @Override
    protected BatchFolder.ItemList<BatchItemInfo_SettingIoName> getItemsFrom(BatchComponent component) {
        // The component must be a level-1 folder; any other component makes this cast throw
        // ClassCastException.
        return ((BatchFolderLevel1)component).getIoNameList();
    }
    @Override
    protected App.CompType getItemsType() {
        return App.CompType.IO_NAME;
    }

    @Override
    protected BatchItemInfoAdapaterBase<BatchItemInfo_SettingIoName> createAdapter(Context context, BatchFolder.ItemList<BatchItemInfo_SettingIoName> list) {
        return new IoNameAdapater(context, list);
    }

    @Override
    protected App.BatchItemInfoWorkList<BatchItemInfo_SettingIoName> getWorkList() {
        // App.copiedCloneSettingIoName is a static field, so every instance of this fragment uses
        // the same work list.
        return App.copiedCloneSettingIoName;
    }

    @Override
    protected int getItemsMax() {
        return 9999;
    }

    @Override
    protected int getRenameItemDialogTitleRes() {
        return R.string.action_name_ioname_rename;
    }

    @Override
    protected FragmentBase.FragmentUtilBase getChildFragmentUtil() {
        // Opening an entry shows it in the single-item IO name editor, so that fragment's UTIL is
        // returned.
        return BatchSettingFragment_IoNameSetting.UTIL;
    }

    @Override
    protected SpinnerAdapter createSettingNoAdapter(Context context) {
        // No setting-number spinner is offered for this item type; the number is typed into the
        // dialog's number field.
        return null;
    }
    @Override
    protected BatchItemInfo_SettingIoName createItem(View view, String name, String text, int robotArmNo) {
        BatchItemInfo_SettingIoName newItem= new BatchItemInfo_SettingIoName();
        Log.d(getClass().getSimpleName(),"createItem numberString:"+ name + " " +"modifiedName:"+ text);

        // The signal number becomes the item's name, which is the key for lookups such as
        // isNameDuplicate and getByName; the readable text goes into ioName.
        newItem.setName(name);
        newItem.ioName = text;
        newItem.nRobotArmNo = robotArmNo;

        return newItem;
    }
    @Override
    protected int getItemBaseNameResId() {
        return R.string.base_name_setting_io_name;
    }

    @Override
    protected boolean sortByUser() {
        return false;
    }
    @Override
    protected boolean allowPasteDupulicateNames() {
        // Pasting duplicates is not allowed; isNameDuplicate below defines a duplicate as a
        // matching number or a matching IO name.
        return false;
    }
    @Override
    protected boolean isNameDuplicate(Collection<BatchItemInfo_SettingIoName> targetList) {
        // Returns true as soon as any incoming item shares its signal number or its IO name with
        // any existing item. The labeled break leaves both loops at the first hit, and an empty
        // target collection gives false.
        boolean result = false;
        BatchFolder.ItemList<BatchItemInfo_SettingIoName> items = getItems();

        loop:
        for (BatchItemInfo_SettingIoName target : targetList) {
            for ( int index = 0 ; index < items.size() ; index++ ){
                BatchItemInfo_SettingIoName item =  items.get(index);
                if (item.name.equals(target.name) || item.ioName.equals(target.ioName)) {
                    result = true;
                    break loop;
                }
            }
        }
        return result;
    }
    @Override
    protected int getSettingStringId() {
        return R.string.setting_io_name;
    }
    @Override
    protected void newItemWithAlert() {
        // The dialog's view and its OK handler are built in the onCreateView callback, so each
        // check below reads the fields of that inflated layout.
        final AlertHelperDialogData dlgData = new AlertHelperDialogData();
        dlgData.caption = R.string.action_name_new;
        dlgData.okResourece = R.string.action_name_ok;
        dlgData.cancelResource = R.string.action_name_cancel;
        dlgData.useCancelButotn = true;
        dlgData.tag = DIALOG_FRAGMENT_TAG;
        dlgData.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, final AlertHelperDialogData dialogData) {
                LayoutInflater inflator = LayoutInflater.from(context);
                final View layout = inflator.inflate(getNewItemDialogLayoutResourceId(), null);
                final ExValueEditText numberEdit = (ExValueEditText)layout.findViewById(R.id.alert_setting_no_edit);
                // Same bounds as the single-item editor: 2000 plus the internal signal maximum
                // capped at 999, and 1.
                numberEdit.setRange(2000 + Math.min(App.getCommManager().getInternalSignalMax(),999), 1);
                final EditText nameEdit = (EditText)layout.findViewById(R.id.alert_title_edit);
                numberEdit.setText("");
                nameEdit.setText("");
                //名称の最大文字数を超えて入力されないようにフィルタ・ロボット名称で使えない文字が入力されないようにフィルタ
                InputFilter[] filters = {new RobotInputStringFilter(),new InputFilter.LengthFilter(63)};
                nameEdit.setFilters(filters);
                dialogData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData alertHelperDialogData) {


                        // The field's own range check comes first; the signal range check below
                        // depends on the live signal maximums.
                        Boolean numberEditError = !numberEdit.isRange();
                        if( numberEditError){
                            AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                                    R.string.action_name_new, _sThis().getString(R.string.msg_alert_setting_value_error));
                        } else{

                            // signalNumberCheck shows its own message and returns true on error,
                            // so this path only has to stop.
                            int signalNoNumber = StringHelper.intOf(numberEdit);
                            if( signalNumberCheck(signalNoNumber,R.string.action_name_new)){
                                //エラーあり処理を打ち切り
                                return true;
                            }
                            String modifiedName = nameEdit.getText().toString().trim();
                            // The name is trimmed first, so a name made only of spaces counts as
                            // empty.
                            if(modifiedName.isEmpty()){
                                AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                                        R.string.action_name_new, _sThis().getString(R.string.msg_alert_failed_to_create_empty_name));
                                //エラーあり処理を打ち切り
                                return true;
                            }

                                // New IO names get arm number -1, and the parent is set from the
                                // fragment path before the item is checked and added.
                                BatchItemInfo_SettingIoName newItem = createItem(layout, String.valueOf(signalNoNumber), modifiedName, -1);
                                newItem.setParent((BatchFolder) getParentComponent(getFragmentPath()));
                                Log.d(getClass().getSimpleName(), "newItem().getParentPath() = " + newItem.getParentPath());
                                Log.d(getClass().getSimpleName(), "newItem().getPath() = " + newItem.getParent());

                            // The number is the item's name, so isNameDuplicate covers the number
                            // check; the IO name needs the manual scan that follows.
                            if (!getItems().isNameDuplicate(newItem.getName()) ) {
                                BatchFolder.ItemList<BatchItemInfo_SettingIoName> items = getItems();
                                boolean duplicateIoName = false;
                                for(BatchItemInfo_SettingIoName item : items){
                                    if(item.ioName.equals(newItem.ioName)){
                                        duplicateIoName = true;
                                        break;
                                    }
                                }
                                //IO名称重複有り
                                if(duplicateIoName){
                                    AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                                            R.string.action_name_new, _sThis().getString(R.string.msg_alert_duplicate_setting_io_name));
                                }
                                //IO名称重複なし
                                else{
                                    // The item is added and the list refreshed only when
                                    // editNewItemFromView accepts it.
                                    if(editNewItemFromView(layout,newItem)){
                                        doAddItemAndRefreshList(newItem, R.string.action_name_new);
                                    }
                                }

                            } else {
                                AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                                        R.string.action_name_new, _sThis().getString(R.string.msg_alert_duplicate_setting_io_number));
                            }

                        }
                        // Every path of this listener returns true, error paths included, so the
                        // return value does not tell success from failure.
                        return true;
                    }
                };
                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), dlgData);

    }
    /**
     * Returns true and shows a message under the given title when the number lies outside the
     * signal range the communication manager reports, and false otherwise. The message states
     * offline or online and lists the three allowed ranges, each block capped at 999; for example,
     * an input maximum of 300 gives 1001 to 1300.
     */
    private boolean signalNumberCheck(int number,int title){
        boolean result = false;
        String alertMessage = null;
        Boolean rangeLimitError = App.getCommManager().isSignalRange(number)== false;

        if( rangeLimitError){
            String signalRangeMessage = _sThis().getString(!App.getCommManager().isCommunicationGood()?
                    R.string. msg_alert_io_number_robot_offline:R.string.msg_alert_io_number_robot_online);
            alertMessage = String.format(_sThis().getString(R.string.msg_alert_io_number_range_limits),signalRangeMessage,
                    1, Math.min(App.getCommManager().getOutputSignalMax(), 999)
                    ,1001, 1000 + Math.min(App.getCommManager().getInputSignalMax(), 999)
                    ,2001, 2000 + Math.min(App.getCommManager().getInternalSignalMax(), 999));
        }

        if (rangeLimitError){
            AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                    title, alertMessage);
            result = true;
        }
        return result;
    }
    @Override
    protected void renameItemWithAlert(){
        // The selected item is captured before the dialog opens. Its old number and IO name are
        // kept in finals inside onCreateView, so the OK handler can tell what changed.
        final BatchItemInfo_SettingIoName targetItem = getSelectedComp();
        Log.d(getClass().getSimpleName(),"renameItemWithAlert targetItem:"+ targetItem );
        final AlertHelperDialogData dlgData = new AlertHelperDialogData();
        dlgData.caption = getRenameItemDialogTitleRes();
        dlgData.okResourece = R.string.action_name_ok;
        dlgData.cancelResource = R.string.action_name_cancel;
        dlgData.useCancelButotn = true;
        dlgData.tag = DIALOG_FRAGMENT_TAG;
        dlgData.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, final AlertHelperDialogData dialogData) {
                LayoutInflater inflator = LayoutInflater.from(context);
                final View layout = inflator.inflate(getNewItemDialogLayoutResourceId(), null);
                final ExValueEditText numberEdit = (ExValueEditText)layout.findViewById(R.id.alert_setting_no_edit);
                numberEdit.setRange(2000 + Math.min(App.getCommManager().getInternalSignalMax(),999), 1);
                final EditText nameEdit = (EditText)layout.findViewById(R.id.alert_title_edit);

                final String ioName = targetItem.ioName;
                nameEdit.setText(ioName);
                final String signalNo = targetItem.name;
                // Both fields are prefilled with the item's current values.
                numberEdit.setText(signalNo);
                //名称の最大文字数を超えて入力されないようにフィルタ・ロボット名称で使えない文字が入力されないようにフィルタ
                InputFilter[] filters = {new RobotInputStringFilter(),new InputFilter.LengthFilter(63)};
                nameEdit.setFilters(filters);
                dialogData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData alertHelperDialogData) {

                        Boolean numberEditError = !numberEdit.isRange();

                        if (numberEditError) {
                            AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                                    R.string.action_name_ioname_rename, _sThis().getString(R.string.msg_alert_setting_value_error));
                        } else {
                            int newNo = StringHelper.intOf(numberEdit);
                            String newSignalNo = String.valueOf(newNo);

                            // The signal range is checked before the no-change test, so even an
                            // unchanged entry whose number is outside the current range is
                            // rejected.
                            if( signalNumberCheck(newNo,R.string.action_name_ioname_rename)){
                                //エラーあり処理を打ち切り
                                return true;
                            }
                            String modifiedName = nameEdit.getText().toString().trim();
                            Log.d(getClass().getSimpleName(),"renameItemWithAlert newSignNo:"+ newSignalNo+ " " +"modifiedName:"+ modifiedName);
                            // When neither value changed, nothing is done to the item.
                            if (newSignalNo.equals(signalNo)&&modifiedName.equals(ioName)) {
                                //信号番号・IO名称ともに変更なし
                            }
                            else if(modifiedName.isEmpty()){
                                AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                                        R.string.action_name_ioname_rename, _sThis().getString(R.string.msg_alert_failed_to_rename_empty_name));
                            }
                            else{
                                //信号番号変更あり
                                if(false == newSignalNo.equals(signalNo)){
                                    // Only a changed number is looked up, so the item itself,
                                    // still stored under its old number, is never reported as a
                                    // collision.
                                    BatchComponent existComp = getItems().getByName(newSignalNo);
                                    if (existComp != null ) {
                                        AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                                                R.string.action_name_ioname_rename, _sThis().getString(R.string.msg_alert_duplicate_setting_io_number));
                                        //エラーあり処理を打ち切り
                                        return true;
                                    }
                                }
                                //IO名称変更あり
                                if(false == modifiedName.equals(ioName)){
                                    //IO名重複チェック
                                    BatchFolder.ItemList<BatchItemInfo_SettingIoName> items = getItems();
                                    boolean duplicateIoName = false;
                                    for(BatchItemInfo_SettingIoName item : items){
                                        // This scan runs only for a changed IO name, so the item's
                                        // own old name cannot match.
                                        if(item.ioName.equals(modifiedName)){
                                            duplicateIoName = true;
                                            break;
                                        }
                                    }
                                    //IO名称重複有り
                                    if(duplicateIoName){
                                        AlertHelper.showMessageBox(_sThis().getFragmentManager(),
                                                R.string.action_name_ioname_rename, _sThis().getString(R.string.msg_alert_duplicate_setting_io_name));
                                        //エラーあり処理を打ち切り
                                        return true;
                                    }
                                }
                                // The IO name is set directly on the item. The number is the
                                // item's name, so it is passed to doChangeItemNameAndRefreshList
                                // instead of being assigned here.
                                targetItem.ioName = modifiedName;
                                doChangeItemNameAndRefreshList(targetItem,newSignalNo,layout);
                            }
                        }
                        return true;
                    }
                };
                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), dlgData);
    }
}
