/*
 * Screen for reading, editing and writing back a robot's external signal assignments, split into
 * three groups: 8 inputs, 18 outputs and 4 condition outputs, each shown in its own layout chosen
 * by a radio group. When sending starts, three get commands fill mInputAssign, mOutputAssign and
 * mConditionAssign, followed by a transaction end with id 10050; when that end completes, the
 * values are pushed into the views and live validation is switched on. Each edit then copies the
 * views back into the three objects and marks range and duplicate errors on the fields. The apply
 * button validates, asks for confirmation, and sends three set commands closed by transaction
 * 10060.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.ExecGetExternalSignalAssignmentCmd;
import jp.dravador.robotteacher2.communication.ExecSetExternalSignalAssignmentCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.SettingExternalSiganlAssignment;

public class SettingExternalSignalAssignmentFragment extends Setting2FragmentBase
		implements  View.OnClickListener{

    /**
     * Static helper for this fragment class; it is registered once in the static initializer, and
     * its MULTISTACK_CLASSNAME is what both class-name getters below return.
     */
    public final static FragmentUtilBase<SettingExternalSignalAssignmentFragment> UTIL
            = new FragmentUtilBase<>(SettingExternalSignalAssignmentFragment.class);

    static {
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }
    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }


    /**
     * Bundle key under which mSelectType is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private String SIGNAL_TYPE_BUNDLE = "SIGNAL_TYPE_BUNDLE";

    private LinearLayout mExInLayout = null;
    private LinearLayout mExOutLayout = null;
    private LinearLayout mExCondLayout = null;

    private RadioGroup mSelectTypeRadioGroup = null;
    /**
     * Maps the group index used by mSelectType (0 input, 1 output, 2 condition) to its radio
     * button id, so updateToView can check the right button.
     */
    private SparseIntArray mSelectTypeArrays = new SparseIntArray(){{
        put(0, R.id.external_in_radio_button);
        put(1,R.id.external_out_radio_button);
        put(2, R.id.external_cond_radio_button);
    }};

    private Button mApplyButton = null;

    /**
     * The 8-entry switch and text arrays are filled in initView from the id arrays at the same
     * index; the loops hard-code 8, so the id arrays must keep exactly that length.
     */
    private Switch mInputSwitches[] = new Switch[8];
    private EditText mInputEditTexts[] = new EditText[8];
    private int mInputSwitchesIds[] = new int[]{
            R.id.signal_assignment_switch_ex_in_1,
            R.id.signal_assignment_switch_ex_in_2,
            R.id.signal_assignment_switch_ex_in_3,
            R.id.signal_assignment_switch_ex_in_4,
            R.id.signal_assignment_switch_ex_in_5,
            R.id.signal_assignment_switch_ex_in_6,
            R.id.signal_assignment_switch_ex_in_7,
            R.id.signal_assignment_switch_ex_in_8,
    };
    private int mInputEditTextsIds[] = new int[]{
            R.id.signal_assignment_edittext_ex_in_1,
            R.id.signal_assignment_edittext_ex_in_2,
            R.id.signal_assignment_edittext_ex_in_3,
            R.id.signal_assignment_edittext_ex_in_4,
            R.id.signal_assignment_edittext_ex_in_5,
            R.id.signal_assignment_edittext_ex_in_6,
            R.id.signal_assignment_edittext_ex_in_7,
            R.id.signal_assignment_edittext_ex_in_8,
    };
    /**
     * The output arrays work the same way with 18 entries, also hard-coded in every loop that
     * walks them.
     */
    private Switch mOutputSwitches[] = new Switch[18];
    private EditText mOutputEditTexts[] = new EditText[18];
    private int mOutputSwitchesIds[] = new int[]{
            R.id.signal_assignment_switch_ex_out_1,
            R.id.signal_assignment_switch_ex_out_2,
            R.id.signal_assignment_switch_ex_out_3,
            R.id.signal_assignment_switch_ex_out_4,
            R.id.signal_assignment_switch_ex_out_5,
            R.id.signal_assignment_switch_ex_out_6,
            R.id.signal_assignment_switch_ex_out_7,
            R.id.signal_assignment_switch_ex_out_8,
            R.id.signal_assignment_switch_ex_out_9,
            R.id.signal_assignment_switch_ex_out_10,
            R.id.signal_assignment_switch_ex_out_11,
            R.id.signal_assignment_switch_ex_out_12,
            R.id.signal_assignment_switch_ex_out_13,
            R.id.signal_assignment_switch_ex_out_14,
            R.id.signal_assignment_switch_ex_out_15,
            R.id.signal_assignment_switch_ex_out_16,
            R.id.signal_assignment_switch_ex_out_17,
            R.id.signal_assignment_switch_ex_out_18,
    };
    private int mOutputEditTextsIds[] = new int[]{
            R.id.signal_assignment_edittext_ex_out_1,
            R.id.signal_assignment_edittext_ex_out_2,
            R.id.signal_assignment_edittext_ex_out_3,
            R.id.signal_assignment_edittext_ex_out_4,
            R.id.signal_assignment_edittext_ex_out_5,
            R.id.signal_assignment_edittext_ex_out_6,
            R.id.signal_assignment_edittext_ex_out_7,
            R.id.signal_assignment_edittext_ex_out_8,
            R.id.signal_assignment_edittext_ex_out_9,
            R.id.signal_assignment_edittext_ex_out_10,
            R.id.signal_assignment_edittext_ex_out_11,
            R.id.signal_assignment_edittext_ex_out_12,
            R.id.signal_assignment_edittext_ex_out_13,
            R.id.signal_assignment_edittext_ex_out_14,
            R.id.signal_assignment_edittext_ex_out_15,
            R.id.signal_assignment_edittext_ex_out_16,
            R.id.signal_assignment_edittext_ex_out_17,
            R.id.signal_assignment_edittext_ex_out_18,
    };

    /**
     * Condition outputs have only text fields and no switches; their enable flags come only from
     * what the get command loads.
     */
    private EditText mConditionEditTexts[] = new EditText[4];

    private int mConditionEditTextsIds[] = new int[]{
            R.id.signal_assignment_edittext_condition_out_1,
            R.id.signal_assignment_edittext_condition_out_2,
            R.id.signal_assignment_edittext_condition_out_3,
            R.id.signal_assignment_edittext_condition_out_4,
    };

    /**
     * Failure flags gathered while a command batch runs; they are checked and cleared when the
     * matching transaction end (10060 for set, 10050 for get) completes.
     */
    private boolean mSetCmdError = false;
    private boolean mGetCmdError = false;
    /**
     * Currently shown group, 0 to 2; it survives recreation through SIGNAL_TYPE_BUNDLE.
     */
    private int mSelectType  = 0;
    /**
     * One model per group; the get and set commands read and write these same objects, and every
     * loop indexes their signalAssignmentDatas by the view arrays' positions.
     */
    private SettingExternalSiganlAssignment mInputAssign = new SettingExternalSiganlAssignment(0);
    private SettingExternalSiganlAssignment mOutputAssign = new SettingExternalSiganlAssignment(1);
    private SettingExternalSiganlAssignment mConditionAssign = new SettingExternalSiganlAssignment(2);

	public SettingExternalSignalAssignmentFragment() {
		super();
	}
	@SuppressLint("ValidFragment")
    public SettingExternalSignalAssignmentFragment(Bundle bundle) {
		super(bundle);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App.chooseFragmentBundle picks between the saved state and the fragment's own bundle;
        // the type is only overwritten when the key is present, so it defaults to 0.
        Bundle bundle  = App.chooseFragmentBundle(this, savedInstanceState);
        if(bundle != null) {
            if(bundle.containsKey(SIGNAL_TYPE_BUNDLE)) {
                mSelectType = bundle.getInt(SIGNAL_TYPE_BUNDLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SIGNAL_TYPE_BUNDLE, mSelectType);
    }

    @Override
    protected int getFragmentLayoutId() { return R.layout.fragment_setting_external_signal_assignment; }

    /**
     * Gate for live validation: kept false while a read is running so the setText calls in
     * updateToView do not validate half-loaded values, and set true once the get transaction ends.
     */
    private boolean mTextWatcherFlag = false;
    @Override
    protected void initView(View view) {
        mExInLayout = (LinearLayout)view.findViewById(R.id.external_in_layout);
        mExOutLayout = (LinearLayout)view.findViewById(R.id.external_out_layout);
        mExCondLayout = (LinearLayout)view.findViewById(R.id.condition_out_layout);

        mSelectTypeRadioGroup = (RadioGroup)view.findViewById(R.id.external_type_radio_group);

        mApplyButton = (Button)view.findViewById(R.id.apply_button);

        // One shared watcher and one shared switch listener rerun all validation on any change in
        // any field, since a duplicate can involve fields in different groups.
        TextWatcher tw = new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               setErrorMsg();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        CompoundButton.OnCheckedChangeListener ccl = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setErrorMsg();
            }
        };

        for (int i = 0; i < 8; i++) {
            mInputSwitches[i] = (Switch)view.findViewById(mInputSwitchesIds[i]);
            mInputSwitches[i].setOnCheckedChangeListener(ccl);

            mInputEditTexts[i] = (EditText)view.findViewById(mInputEditTextsIds[i]);
            mInputEditTexts[i].addTextChangedListener(tw);
        }

        for (int i = 0; i < 18; i++) {
            mOutputSwitches[i] = (Switch)view.findViewById(mOutputSwitchesIds[i]);
            mOutputSwitches[i].setOnCheckedChangeListener(ccl);

            mOutputEditTexts[i] = (EditText)view.findViewById(mOutputEditTextsIds[i]);
            mOutputEditTexts[i].addTextChangedListener(tw);
        }
        for (int i = 0; i < 4; i++) {

            mConditionEditTexts[i] = (EditText)view.findViewById(mConditionEditTextsIds[i]);
            mConditionEditTexts[i].addTextChangedListener(tw);
        }

        // A checked id that matches none of the cases leaves mSelectType as it was, but
        // changeVisibility still runs with that value.
        mSelectTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId){
                    case R.id.external_in_radio_button:
                        mSelectType = 0;
                        break;

                    case R.id.external_out_radio_button:
                        mSelectType = 1;
                        break;

                    case R.id.external_cond_radio_button:
                        mSelectType = 2;
                        break;

                    default:
                        break;
                }
                changeVisibility(mSelectType);
            }
        });

        mApplyButton = (Button)view.findViewById(R.id.apply_button);
        mApplyButton.setOnClickListener(this);

    }

    /**
     * Validation pass: copies the current view state into the models, lets isRange and
     * isDuplicateAnySignal set each entry's errorType (their boolean results are ignored here),
     * then shows each entry's message on its text field or clears a present error. Does nothing
     * until mTextWatcherFlag is true.
     */
    public void setErrorMsg(){

        if(mTextWatcherFlag == true) {
            updateFromView();
            mInputAssign.isRange();
            mOutputAssign.isRange();
            mConditionAssign.isRange();
            // Duplicate marking only replaces NO_ERROR, so it must follow the range checks for
            // range errors to take priority on a field.
            isDuplicateAnySignal(mInputAssign, mOutputAssign, mConditionAssign);

            for (int i = 0; i < 8; i++) {
                if (mInputAssign.signalAssignmentDatas[i].errorType != SettingExternalSiganlAssignment.ErrorType.NO_ERROR) {
                    mInputEditTexts[i].setError(mInputAssign.signalAssignmentDatas[i].errorType.getMsg(App.getMainActivity().getApplicationContext()));
                }else{
                    if(mInputEditTexts[i].getError() != null) {
                        mInputEditTexts[i].setError(null);
                    }
                }
            }

            for (int i = 0; i < 18; i++) {
                if (mOutputAssign.signalAssignmentDatas[i].errorType != SettingExternalSiganlAssignment.ErrorType.NO_ERROR) {
                    mOutputEditTexts[i].setError(mOutputAssign.signalAssignmentDatas[i].errorType.getMsg(App.getMainActivity().getApplicationContext()));
                }else{
                    if(mOutputEditTexts[i].getError() != null) {
                        mOutputEditTexts[i].setError(null);
                    }
                }
            }
            for (int i = 0; i < 4; i++) {
                if (mConditionAssign.signalAssignmentDatas[i].errorType != SettingExternalSiganlAssignment.ErrorType.NO_ERROR) {
                    mConditionEditTexts[i].setError(mConditionAssign.signalAssignmentDatas[i].errorType.getMsg(App.getMainActivity().getApplicationContext()));
                }else{
                    if(mConditionEditTexts[i].getError() != null) {
                        mConditionEditTexts[i].setError(null);
                    }
                }
            }
        }

    }

    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return SHOW_EMPTYVIEW_ON_AUTO;
    }

    /**
     * Fills the views from the three models. Checking the radio button also fires its listener,
     * which sets mSelectType and the visibility again. A signalNo of 0 is shown as the text "0".
     */
    @Override
    protected void updateToView() {
        super.updateToView();
        mSelectTypeRadioGroup.check(mSelectTypeArrays.get(mSelectType));
        changeVisibility(mSelectType);

        for (int i = 0; i < 8; i++) {
            mInputEditTexts[i].setText(String.valueOf(mInputAssign.signalAssignmentDatas[i].signalNo));
            mInputSwitches[i].setChecked(mInputAssign.signalAssignmentDatas[i].enable);
        }

        for (int i = 0; i < 18; i++) {
            mOutputEditTexts[i].setText(String.valueOf(mOutputAssign.signalAssignmentDatas[i].signalNo));
            mOutputSwitches[i].setChecked(mOutputAssign.signalAssignmentDatas[i].enable);
        }

        // Condition entries have no switch, so only their numbers are shown.
        for (int i = 0; i < 4; i++) {
            mConditionEditTexts[i].setText(String.valueOf(mConditionAssign.signalAssignmentDatas[i].signalNo));
        }
    }

    /**
     * Reverses updateToView, converting each text field with StringHelper.intOf and reading each
     * switch into the models.
     */
    @Override
    protected void updateFromView() {
        super.updateFromView();

        for(int i = 0; i < 8; i++) {
            mInputAssign.signalAssignmentDatas[i].signalNo = StringHelper.intOf(mInputEditTexts[i]);
            mInputAssign.signalAssignmentDatas[i].enable = mInputSwitches[i].isChecked();
        }
        // Input entry 1 always takes entry 0's signal number, whatever its own field holds;
        // isDuplicateAnySignal depends on this pairing.
        mInputAssign.signalAssignmentDatas[1].signalNo = mInputAssign.signalAssignmentDatas[0].signalNo;

        for(int i = 0; i < 18; i++) {
            mOutputAssign.signalAssignmentDatas[i].signalNo = StringHelper.intOf(mOutputEditTexts[i]);
            mOutputAssign.signalAssignmentDatas[i].enable = mOutputSwitches[i].isChecked();
        }

        // Output entries 1, 13 and 15 take their enable flag from entries 0, 12 and 14, so those
        // pairs are always switched on or off together.
        mOutputAssign.signalAssignmentDatas[1].enable = mOutputAssign.signalAssignmentDatas[0].enable;
        mOutputAssign.signalAssignmentDatas[13].enable = mOutputAssign.signalAssignmentDatas[12].enable;
        mOutputAssign.signalAssignmentDatas[15].enable = mOutputAssign.signalAssignmentDatas[14].enable;

        for(int i = 0; i < 4; i++) {
            mConditionAssign.signalAssignmentDatas[i].signalNo = StringHelper.intOf(mConditionEditTexts[i]);
        }
    }

    /**
     * Listener added in onResume and removed in onPause, so at most one is attached at a time.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener = null;

    @Override
    public void onResume() {
        super.onResume();
        final ScrollView scroll = getScrollView();
        if(scroll != null) {
            // Posting the registration defers it until the scroll view has been laid out and its
            // view tree observer is usable.
            scroll.post(new Runnable() {
                public void run() {
                    ViewTreeObserver observer = scroll.getViewTreeObserver();
                    mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            // On each scroll, a focused field with an error that has moved above
                            // the scroll view's top edge is scrolled back up to that edge.
                            // Example: scroll view top at window y 200, field at y 150, scrollY
                            // 500 gives 500 - 200 + 150 = 450, moving the content down 50 px so
                            // the field sits right at the top.
                            int[] scrollLoc = new int[2];
                            scroll.getLocationInWindow(scrollLoc);

                            for (EditText edit : mInputEditTexts) {
                                int[] editLoc = new int[2];
                                edit.getLocationInWindow(editLoc);
                                if (edit.hasFocus() &&
                                        edit.getError() != null &&
                                        scrollLoc[1] > editLoc[1]) {
                                    scroll.setScrollY(scroll.getScrollY() - scrollLoc[1] + editLoc[1]);
                                }
                            }
                            for (EditText edit : mOutputEditTexts) {
                                int[] editLoc = new int[2];
                                edit.getLocationInWindow(editLoc);
                                if (edit.hasFocus() &&
                                        edit.getError() != null &&
                                        scrollLoc[1] > editLoc[1]) {
                                    scroll.setScrollY(scroll.getScrollY() - scrollLoc[1] + editLoc[1]);
                                }
                            }
                            for (EditText edit : mConditionEditTexts) {
                                int[] editLoc = new int[2];
                                edit.getLocationInWindow(editLoc);
                                if (edit.hasFocus() &&
                                        edit.getError() != null &&
                                        scrollLoc[1] > editLoc[1]) {
                                    scroll.setScrollY(scroll.getScrollY() - scrollLoc[1] + editLoc[1]);
                                }
                            }
                        }
                    };
                    observer.addOnScrollChangedListener(mScrollListener);
                }
            });
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed from the observer it was added to and the field is nulled, so
        // the next onResume starts with a fresh one.
        if(getScrollView() != null) {
            if (mScrollListener != null) {
                getScrollView().getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
                mScrollListener = null;
            }
        }
    }
    @Override
    public void onClick(final View v) {
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        updateFromView();

        switch(v.getId()){
            case R.id.apply_button:
                // && stops at the first group that fails, so later groups' isRange is not
                // evaluated once an earlier one fails; any failure shows the range message and
                // nothing is sent.
                if(mInputAssign.isRange() && mOutputAssign.isRange() && mConditionAssign.isRange()){
                    if(isDuplicateAnySignal(mInputAssign, mOutputAssign, mConditionAssign)) {
                        AlertHelper.showMessageBox(
                                getFragmentManager(),
                                R.string.setting_external_signal_assigment,
                                getString(R.string.msg_alert_failed_to_set_setting_external_assignment_duplicate));
                    }else{
                        String msg = "";
                        // A non-short-circuit | is used, so isInternalSystemRange is evaluated for
                        // all three groups; if any is true, an extra warning line is prefixed to
                        // the confirmation text.
                        boolean isSystemRange = (mInputAssign.isInternalSystemRange() | mOutputAssign.isInternalSystemRange() | mConditionAssign.isInternalSystemRange());
                        if(isSystemRange){
                            msg = getString(R.string.msg_alert_confirm_to_set_setting_external_assignment_system_range) + "\n";
                        }
                        setExternalSignalAssigneDialog(msg);
                    }
                }else{
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.setting_external_signal_assigment,
                            getString(R.string.msg_alert_failed_to_set_setting_external_assignment_range));
                }
                break;

            default:
                break;
        }
    }

    /*通信周り*/
    @Override
    protected void onStartSendCommands() {
        super.onStartSendCommands();
        mGetCmdError = false;
        mTextWatcherFlag = false;
        List<WriteCmdBase> cmds = new ArrayList<>();
        ExecGetExternalSignalAssignmentCmd cmdIn = new ExecGetExternalSignalAssignmentCmd();
        cmdIn.setExternalSignalAssignments(mInputAssign);
        cmdIn.setPublishCompleteEvent();
        ExecGetExternalSignalAssignmentCmd cmdOut = new ExecGetExternalSignalAssignmentCmd();
        cmdOut.setExternalSignalAssignments(mOutputAssign);
        cmdOut.setPublishCompleteEvent();
        ExecGetExternalSignalAssignmentCmd cmdCond = new ExecGetExternalSignalAssignmentCmd();
        cmdCond.setExternalSignalAssignments(mConditionAssign);
        cmdCond.setPublishCompleteEvent();

        TransactionEndCmd endCmd = new TransactionEndCmd(10050);
        endCmd.setPublishCompleteEvent();

        cmds.add(cmdIn);
        cmds.add(cmdOut);
        cmds.add(cmdCond);
        cmds.add(endCmd);
        for (WriteCmdBase cmd : cmds){
            App.getCommManager().pushWriteRequest(cmd);
        }
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
    }

    /**
     * Returns true for get and set commands, after recording any failure, and false for every
     * other command, including the transaction ends it reacts to.
     */
    @Override
    public boolean onCompleteWriteCmd(final RobotCommManager sender, final WriteCmdBase cmd) {
        boolean handled = true;
        if(cmd instanceof ExecGetExternalSignalAssignmentCmd){
            if(!cmd.isSucceeded()){
                mGetCmdError = true;
            }

        }else if(cmd instanceof ExecSetExternalSignalAssignmentCmd){
            if(!cmd.isSucceeded()){
                mSetCmdError  = true;
            }
        }else{
            if(cmd instanceof TransactionEndCmd){
                // End of the read batch: any failed get leads to an error message and a disabled
                // apply button, keeping unloaded values from being written; otherwise the loaded
                // values go to the views. In both cases live validation is then switched on and
                // run once.
                if(cmd.getTransactionId() == 10050){
                    if(mGetCmdError) {
                        mGetCmdError = false;
                        AlertHelper.showMessageBox(getFragmentManager(),
                                R.string.setting_external_signal_assigment,
                                getString(R.string.msg_alert_failed_to_get_setting_external_assignment));
                        mApplyButton.setEnabled(false);
                    }else{
                        updateToView();

                    }
                    mTextWatcherFlag = true;
                    setErrorMsg();
                }
                // End of the write batch: reports failure if any of the three set commands failed,
                // otherwise success, and clears the flag for the next attempt.
                if(cmd.getTransactionId() == 10060){
                    if(mSetCmdError) {
                        mSetCmdError  = false;
                        AlertHelper.showMessageBox(getFragmentManager(),R.string.setting_external_signal_assigment,
                                getString(R.string.msg_alert_failed_to_set_setting_external_assignment));
                    }else{
                        AlertHelper.showMessageBox(getFragmentManager(),R.string.setting_external_signal_assigment,
                                getString(R.string.msg_alert_successed_to_set_setting_external_assignment));
                    }
                }
            }
            handled = false;
        }

        return handled;
    }

    /**
     * Shows a confirmation dialog whose text is additionlMessage, empty or the system-range
     * warning plus a newline, followed by the standard prompt; confirming calls sendSettingCmd on
     * the fragment returned by sThis().
     */
    private void setExternalSignalAssigneDialog(String additionlMessage){

        AlertHelper.showMessageBox(
                getFragmentManager(),
                R.string.setting_external_signal_assigment,
                additionlMessage + getString(R.string.msg_alert_confirm_set_external_signal_assignment_setting),
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        ((SettingExternalSignalAssignmentFragment) sThis())
                                .sendSettingCmd();
                        return true;
                    }
                });

    }

    /**
     * Writes the three models as they stand after the checks in onClick: clears the set-error
     * flag, then queues input, output and condition set commands and the end of transaction 10060,
     * whose completion in onCompleteWriteCmd shows the result.
     */
    private void sendSettingCmd(){
        mSetCmdError = false;
        List<WriteCmdBase> cmds = new ArrayList<>();
        ExecSetExternalSignalAssignmentCmd cmdIn = new ExecSetExternalSignalAssignmentCmd();
        cmdIn.setExternalSignalAssignments(mInputAssign);
        cmdIn.setPublishCompleteEvent();
        ExecSetExternalSignalAssignmentCmd cmdOut = new ExecSetExternalSignalAssignmentCmd();
        cmdOut.setExternalSignalAssignments(mOutputAssign);
        cmdOut.setPublishCompleteEvent();
        ExecSetExternalSignalAssignmentCmd cmdCond = new ExecSetExternalSignalAssignmentCmd();
        cmdCond.setExternalSignalAssignments(mConditionAssign);
        cmdCond.setPublishCompleteEvent();

        TransactionEndCmd endCmd = new TransactionEndCmd(10060);
        endCmd.setPublishCompleteEvent();

        cmds.add(cmdIn);
        cmds.add(cmdOut);
        cmds.add(cmdCond);
        cmds.add(endCmd);
        for (WriteCmdBase cmd : cmds){
            App.getCommManager().pushWriteRequest(cmd);
        }
    }

    /**
     * Shows exactly one group layout for select 0 to 2 and hides the rest; any other value hides
     * all three.
     */
    private void changeVisibility(int select){
        mExInLayout.setVisibility((select == 0)?View.VISIBLE:View.GONE);
        mExOutLayout.setVisibility((select == 1)?View.VISIBLE:View.GONE);
        mExCondLayout.setVisibility((select == 2)?View.VISIBLE:View.GONE);
    }

    /**
     * Returns true when two or more collected entries across all groups share a signal number, and
     * marks each such entry DUPLICATE unless it already holds another error. Only entries that are
     * enabled and have a non-zero number are collected. For example, input 3 with number 5 and
     * output 0 with number 5, both enabled, find one match each, so both are marked and the result
     * is true.
     */
    boolean isDuplicateAnySignal(SettingExternalSiganlAssignment in,
                                 SettingExternalSiganlAssignment out,
                                 SettingExternalSiganlAssignment cond){
        // A one-element array so the lambda below can set the result.
        final boolean[] result = {false};
        List<SettingExternalSiganlAssignment.SignalAssignmentData> datas = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            if(in.signalAssignmentDatas[i].signalNo != 0) {
                // Input entries 0 and 1 share one number, so entry 0 is collected at most once: at
                // i 0 when it is enabled, or at i 1 when only entry 1 is enabled. Entry 1 itself
                // is never collected, so a duplicate through it shows on entry 0's field.
                if (i == 1) {
                    if ((in.signalAssignmentDatas[0].enable == false) && (in.signalAssignmentDatas[1].enable == true)) {
                        datas.add(in.signalAssignmentDatas[0]);
                    }
                }else{
                    if (in.signalAssignmentDatas[i].enable == true) {
                        datas.add(in.signalAssignmentDatas[i]);
                    }
                }
            }
        }

        for (int i = 0; i < 18; i++) {
            if(out.signalAssignmentDatas[i].enable == true){
                if(out.signalAssignmentDatas[i].signalNo != 0) {
                    datas.add(out.signalAssignmentDatas[i]);
                }
            }
        }

        for (int i = 0; i < 4; i++) {
            if(cond.signalAssignmentDatas[i].enable == true){
                if(cond.signalAssignmentDatas[i].signalNo != 0) {
                    datas.add(cond.signalAssignmentDatas[i]);
                }
            }
        }

        // Compares every collected entry with every other by reference-excluded equality of
        // signalNo; quadratic, but the list holds at most 29 entries (8 input, 18 output, 4
        // condition, with input entry 1 never collected).
        datas.forEach(master -> {
            int similarCount = 0;
            for (SettingExternalSiganlAssignment.SignalAssignmentData client : datas){
                if(client == master){
                    continue;
                }
                if(client.signalNo == master.signalNo){
                    similarCount++;
                }
            }
            if(similarCount != 0){
                result[0] = true;
                if(master.errorType == SettingExternalSiganlAssignment.ErrorType.NO_ERROR) {
                    master.errorType = SettingExternalSiganlAssignment.ErrorType.DUPLICATE;
                }
            }
        });

        return result[0];
    }

}
