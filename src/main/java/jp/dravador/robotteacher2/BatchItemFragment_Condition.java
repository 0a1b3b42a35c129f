/*
 * Edits a batch condition step that holds a signal state (a switch) and a signal number (a numeric
 * field), with a label showing the IO name defined for the typed number. onCreate takes the IO
 * name list from the current item's level-1 folder. initView binds the widgets, sets the number
 * range and wires the text watcher and the button. updateToView and updateFromView copy values
 * between a BatchItemInfo_Condition and the widgets. The button opens a dialog listing named
 * signals that pass isSignalRange; picking one writes its number into the field, and the watcher
 * then refreshes the label.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.ListDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_Condition;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_Condition extends BatchItemFragmentBase<BatchItemInfo_Condition> {

    /**
     * The static block right below registers this UTIL when the class loads.
     * getMultiStackClassName and onGetFragmentClassName both return its MULTISTACK_CLASSNAME.
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_Condition> UTIL = new BatchItemFragmentUtilBase<>(BatchItemFragment_Condition.class);
    static {UTIL.register();}

    private Switch mIOStateSwitch = null;
    private ExValueEditText mIONumberEdit = null;
    private Button mIoNumberButton = null;
    private TextView mIONumberText = null;

    /**
     * Both are set in onCreate. The text watcher and the IO button handler iterate mIoNameList, so
     * they depend on onCreate having run first.
     */
    private BatchFolderLevel1 mLevel1Parent = null;
    private ArrayList<BatchItemInfo_SettingIoName> mIoNameList  = null;

    // 設定画面(Fragment)の識別クラス名を返す
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }
    @Override public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /** コンストラクタ */
    public BatchItemFragment_Condition() {
        super(BatchItemInfo_Condition.class);
    }
    @SuppressLint("ValidFragment")
    public BatchItemFragment_Condition(Bundle args) {
        super(BatchItemInfo_Condition.class,  args);
    }
    /** [override]onCreate */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the current item's level-1 folder to be a BatchFolderLevel1. Its IO
        // name list feeds both the label lookup and the selection dialog.
        mLevel1Parent = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
        mIoNameList = mLevel1Parent.getIoNameList();
    }

    @Override
    protected App.CompType itemType() {
        return App.CompType.CONDITIONS;
    }

    /** [override]状態保存時 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /** [override]レイアウトID取得 */
    @Override
    protected  int getFragmentLayoutId() {
        return R.layout.fragment_batch_condition_wait;
    }

    /** ﾌﾟﾛｸﾞﾗﾑ選択時:onCreate後 */
    @Override
    protected void initView(View view) {

        mIOStateSwitch = (Switch)view.findViewById(R.id.setting_io_state);

        // IO番号
        mIONumberEdit = (ExValueEditText)view.findViewById(R.id.setting_io_num);  // IO
        mIoNumberButton = (Button)view.findViewById(R.id.setting_io_num_button);
        mIONumberText = (TextView)view.findViewById(R.id.setting_io_num_name);

        mIONumberEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches the typed text as an exact string against each entry's name, so "012"
                // does not match a name "12". The first match wins. With no match, ioName stays
                // null and the label is cleared.
                String ioName = null;
                String no = s.toString();
                for (BatchItemInfo_SettingIoName item : mIoNameList) {
                    if (item.name.equals(no)) {
                        ioName = item.ioName;
                        break;
                    }
                }
                mIONumberText.setText(ioName);
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // クリックリスナ
        mIoNumberButton.setOnClickListener(this);

        // 上限は内部信号の最大値(999まで)に2000を加えた値
        int rangeMax = Math.min(App.getCommManager().getInternalSignalMax(), 999) + 2000;
        int rangeMin = 1;
        // The maximum is passed first, then the minimum. Example: an internal signal max of 400
        // gives 1..2400; a max of 1500 is capped to 999, giving 1..2999.
        mIONumberEdit.setRange(rangeMax, rangeMin); // IO
    }

    @Override
    protected void onArmNoChanged(int NewArmNo) {}

    // パンくずを構成
    @Override
    protected String buildBreadcrumbText(PathList pathList){
        // Works on a clone so that popping this item's own name leaves the caller's path intact.
        // App.mCurrentPath still gets the full path. Example: path A / B / Cond gives the
        // breadcrumb "<root> / A / B > <condition label>" and the current path "A / B / Cond".
        PathList tempPath =  pathList.clone();
        tempPath.popBottomChild(); // 自分の名前分を外す

        String pankuzu = getString(R.string.batch_pankuzu_root) + " / " + tempPath.ToPathString(" / ") + " > "+ getString(R.string.action_name_condition);
        App.mCurrentPath = pathList.ToPathString(" / ");

        return pankuzu;
    }

    /**
     * データをViewへセットする
     */
    @Override
    protected void updateToView(BatchItemInfo_Condition tempItem) {
        mIOStateSwitch.setChecked(tempItem.waitState);
        // Setting the text fires the watcher from initView, so the IO name label follows the
        // loaded signal number.
        mIONumberEdit.setText(String.valueOf(tempItem.signalNumber));
    }

    @Override
    protected void updateFromView(BatchItemInfo_Condition tempItem) {
        tempItem.waitState = mIOStateSwitch.isChecked();
        tempItem.signalNumber = StringHelper.intOf(mIONumberEdit.getText().toString());
    }


    // クリックされたコントロール判定
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.setting_io_num_button: {

                // IO名称定義からIO名選択するダイアログ
                final List<Integer>ioNumbers = new ArrayList<>();
                final List<String>ioNames = new ArrayList<>();
                for (BatchItemInfo_SettingIoName item : mIoNameList) {
                    int ioNumber = StringHelper.intOf(item.name);

                    // 信号範囲内のものだけ表示する
                    if (App.getCommManager().isSignalRange(ioNumber)) {
                        ioNumbers.add(ioNumber);
                        ioNames.add(String.format("%1$d : %2$s",
                            StringHelper.intOf(item.name),
                            item.ioName
                        ));
                    }
                }
                ListDialogHelper.showListDialog(
                    new MultiStackManager.CurrentFragmentManagerGetter() {
                        @Override
                        public FragmentManager getFragmentManager() {
                            return BatchItemFragment_Condition.this.getFragmentManager();
                        }
                    },
                    getString(R.string.action_name_select_signal),
                    ioNames.toArray(new String[]{}),
                    new ListDialogHelper.Callbacks() {
                        @Override
                        public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {
                            // Only the first selected position is used. It indexes ioNumbers,
                            // which lines up with the rows shown.
                            Integer selectedPosition = select[0];
                            int ioNumber = ioNumbers.get(selectedPosition);

                            // Writing the number into the field triggers the text watcher, which
                            // updates the IO name label.
                            EditText ioNumberEdit = ((EditText)sThis().getView().findViewById(R.id.setting_io_num));
                            ioNumberEdit.setText(String.valueOf(ioNumber));
                        }
                    },
                    false
                );

                break;
            }
        }
    }

    @Override
    protected String canSetData(BatchItemInfo_Condition tempItem) {
        // Runs two checks in order: the field's own range set in initView, then the item's signal
        // range. Either failure returns the same message; null means the data can be set.
        if (!mIONumberEdit.isRange()) {
            return getString(R.string.msg_alert_setting_value_error);
        }

        // IO番号の範囲チェック
        if (!tempItem.isSignalRange()) {
            return getString(R.string.msg_alert_setting_value_error);
        }

        return null;
    }

}
