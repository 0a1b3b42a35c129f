/*
 * Edits one IO name setting: a signal number, kept in the item's name, paired with an IO name
 * inside a batch folder's IO name list. onCreate takes that list from the current item's level-1
 * folder, and initView binds the fields and limits what can be typed into them. updateToView and
 * updateFromView copy both values between the item and the fields. canSetData checks the edited
 * temporary item against the current item and the list before the edit is accepted.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

public class BatchSettingFragment_IoNameSetting extends BatchItemFragmentBase<BatchItemInfo_SettingIoName>{
    private TextView mTitleText = null;
    private ExValueEditText mSignalNumberEditText = null;
    private EditText mIoNameEditText = null;
    private BatchFolderLevel1 mLevel1Folder = null;
    /**
     * Filled in onCreate and used by canSetData for duplicate checks; it stays null until onCreate
     * has run.
     */
    private BatchFolder.ItemList<BatchItemInfo_SettingIoName> mItemList;

    public static final FragmentBase.FragmentUtilBase<BatchSettingFragment_IoNameSetting> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchSettingFragment_IoNameSetting>(BatchSettingFragment_IoNameSetting.class);

    static {
        UTIL.register();
    }

    public BatchSettingFragment_IoNameSetting() {
        super(BatchItemInfo_SettingIoName.class);
    }

    @SuppressLint("ValidFragment")
    public BatchSettingFragment_IoNameSetting(Bundle bundle) {
        super(BatchItemInfo_SettingIoName.class,bundle);
    }
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    protected static BatchSettingFragment_IoNameSetting _sThis() {
        return (BatchSettingFragment_IoNameSetting) sThis(BatchSettingFragment_IoNameSetting.class);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The level-1 folder of the item being edited owns the list that duplicates are checked
        // against, so getmCurrentItem must already be set when onCreate runs.
        mLevel1Folder = (BatchFolderLevel1)(getmCurrentItem().getLevel1Folder());
        mItemList = mLevel1Folder.ioNameList;
    }
    @Override
    protected App.CompType itemType() {
        return App.CompType.IO_NAME;
    }
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_setting_io_name;
    }
    @Override
    protected void initView(View view) {
        this.mTitleText = (TextView) view.findViewById(R.id.io_name_setting_name_title);
        this.mSignalNumberEditText = (ExValueEditText) view.findViewById(R.id.signal_number_edit);
        this.mIoNameEditText = (EditText) view.findViewById(R.id.io_name_edit) ;
        //名称の最大文字数を超えて入力されないようにフィルタ・ロボット名称で使えない文字が入力されないようにフィルタ
        InputFilter[] filters = {new RobotInputStringFilter(),new InputFilter.LengthFilter(63)};
        mIoNameEditText.setFilters(filters);

        // The bounds are 2000 plus the internal signal maximum capped at 999, and 1; an internal
        // maximum of 1500 gives 2999, the top of the internal block.
        mSignalNumberEditText.setRange(2000 + Math.min(App.getCommManager().getInternalSignalMax(),999), 1);

    }

    @Override
    protected void onArmNoChanged(int currentArmNo) {
        return;
    }
    @Override
    protected String buildBreadcrumbText(PathList path) {
        // Works on a clone, so popping the last element leaves the caller's path intact; the crumb
        // shows the parent folders, then ' > ' and this setting's title.
        PathList tempPath = path.clone();
        tempPath.popBottomChild();
        String result = getString(R.string.batch_pankuzu_root)
                + " / "+ tempPath.ToPathString(" / ")
                + " > " +getString(R.string.setting_io_name_setting);
        // Side effect: the shared App.mCurrentPath receives the full path, including the element
        // dropped from the crumb.
        App.mCurrentPath = path.ToPathString(" / ");
        return result;
    }
    @Override
    protected void updateToView(BatchItemInfo_SettingIoName data) {
        mTitleText.setText(getString(R.string.setting_io_name_setting));
        mSignalNumberEditText.setText(data.name);
        mIoNameEditText.setText(data.ioName);

    }
    @Override
    protected void updateFromView(BatchItemInfo_SettingIoName data) {
        // The number is parsed to an int and written back with String.valueOf, so the stored name
        // is the plain decimal form of that int; the IO name is trimmed.
        data.name = String.valueOf(StringHelper.intOf(mSignalNumberEditText));
        data.ioName = mIoNameEditText.getText().toString().trim();
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
    @Override
    protected String canSetData(BatchItemInfo_SettingIoName data) {

        // The checks read the temporary item, not the data argument, and compare it with the
        // current item to see which values changed.
        String signalNum = getmTempItem().name;
        String ioName = getmTempItem().ioName;

        String oldSignalNum = getmCurrentItem().name;
        String oldIoName = getmCurrentItem().ioName;

        String result = null;
        //データエラーチェック（１．信号番号範囲２．NULLチェック３．信号番号重複４．IO名称重複等）

        Log.d("canSetData","getmTempItem:"+getmTempItem());

        // Single-pass loop: the first failing check sets result and breaks out, so only one error
        // is reported, and null means every check passed.
        while(true){
            if( !mSignalNumberEditText.isRange() ){
                result = getString(R.string.msg_alert_setting_value_error);
                break;
            }
            //１．信号番号範囲

          if( App.getCommManager().isSignalRange( StringHelper.intOf(signalNum) ) == false ) {

                String signalRangeMessage = _sThis().getString(!App.getCommManager().isCommunicationGood()?
                        R.string.msg_alert_io_number_robot_offline:R.string.msg_alert_io_number_robot_online);

                // Each block is capped at 999: output 1 to min(outputMax, 999), input 1001 to 1000
                // + min(inputMax, 999), internal 2001 to 2000 + min(internalMax, 999); an output
                // maximum of 512 reads 1 to 512.
                result = String.format(_sThis().getString(R.string.msg_alert_io_number_range_limits),signalRangeMessage,
                        1, Math.min(App.getCommManager().getOutputSignalMax(), 999)
                        , 1001, 1000 + Math.min(App.getCommManager().getInputSignalMax(), 999)
                        , 2001, 2000 + Math.min(App.getCommManager().getInternalSignalMax(), 999));
                break;
            }
            //２．NULLチェック
            else if( ioName.isEmpty() ){
                result = getString(R.string.msg_alert_failed_to_rename_empty_name);
                break;
            }

            Log.d("inputDataCheck", "OLD SignalNo:" + oldSignalNum);
            Log.d("inputDataCheck", "OLD IO NAME:" + oldIoName);
            Log.d("inputDataCheck", "new SignalNo:" + signalNum);
            Log.d("inputDataCheck", "new IO NAME:" + ioName);

            //３．信号番号重複
            if(false == signalNum.equals(oldSignalNum)){


                // Reached only when the number differs from the current item's, so the item's own
                // entry, still holding the old number, cannot match.
                if(  mItemList.isNameDuplicate(signalNum)){
                    Log.d("inputDataCheck", "信号番号重複");
                    result = getString(R.string.msg_alert_duplicate_setting_io_number);
                    break;
                }
            }
            //４．IO名称重複
            if(false == ioName.equals(oldIoName)){
                // Scanned only for a changed name; the inner break leaves just the for loop, and
                // the final break then ends the check with the message kept.
                for(BatchItemInfo_SettingIoName temp : mItemList){
                    if(temp.ioName.equals(ioName)){
                        Log.d("inputDataCheck", "IO名称重複");
                        result = getString(R.string.msg_alert_duplicate_setting_io_name);
                        break;
                    }
                }
            }
            break;
        }


        return result;
    }
}
