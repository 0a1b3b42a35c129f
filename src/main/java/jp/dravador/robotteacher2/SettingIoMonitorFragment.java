/*
 * Shows a two-tab monitor: three tables of 16 signal states (output, input, internal) and two
 * tables of 5 counter values, each starting at a number kept in the app settings.
 * onStartSendCommands registers two cyclic read commands built from those start numbers. Each
 * onFinishReadCycle then repaints the tables from the cached results and sets the on/off button
 * for the signal held in App.ioMonitorSelectSignalNo. Tapping a cell selects that signal, and
 * tapping a start number opens a dialog that clamps, saves and re-registers the read. The on/off
 * button sends a write that inverts the selected signal; it is gated by the teach-button lock and
 * the panel status.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.AutoUnLocker;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecSetIOStatusCmd;
import jp.dravador.robotteacher2.communication.GetCounterGroupStateCmd;
import jp.dravador.robotteacher2.communication.GetIoGroupStateCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingCounterName;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;

/**
 * メインメニュー 設定 IO監視
 */
public class SettingIoMonitorFragment extends Setting2FragmentBase
		implements View.OnClickListener, AutoUnLocker.AutoUnLockedLisener {

    // インスタンス取得
    public static final FragmentBase.FragmentUtilBase<SettingIoMonitorFragment> UTIL = new FragmentBase.FragmentUtilBase<SettingIoMonitorFragment>(SettingIoMonitorFragment.class);
    static {
    	// Runs once when the class is loaded, so the registration happens before any instance is
    	// obtained through UTIL.
    	UTIL.register();
    }

	// このクラス独自の要素
	private static final String ARG_TAB_STATUS = "TabStatus";
	/**
	 * Offset from the first to the last shown signal number: a table starting at 1 shows 1 to 16.
	 */
	private static final int DEF_SIGNAL_CAL_NUM = 15;
	/**
	 * Offset from the first to the last shown counter number: a table starting at 1 shows 1 to 5.
	 */
	private static final int DEF_COUNTER_CAL_NUM = 4;
	/**
	 * Number of cells per signal table; must equal the length of mIoIds, because the lookup loops
	 * run over mIoIds but write into arrays of this size.
	 */
	private static final int DEF_SIGNAL_COUNT = DEF_SIGNAL_CAL_NUM + 1;
	/**
	 * Number of rows per counter table; must equal the length of the caption, name and value id
	 * arrays.
	 */
	private static final int DEF_COUNTER_COUNT = DEF_COUNTER_CAL_NUM + 1;
	
	// 小要素
    private Button mIoMonitorTab = null;
    private Button mCounterMonitorTab = null;
    private View mIoMonitorView = null;
    private View mCounterMonitorView = null;
    private TextView mSelectedSignalNoText = null;
    private Button mIoOnOffButton = null;
    private ImageButton mIoOnOffUnlockButton = null;
    private TextView mDisableReasonText = null;
    
    /**
     * 0 shows the IO tab and 1 the counter tab; it survives recreation through ARG_TAB_STATUS.
     */
    private int mTabStatus = 0;
    /**
     * State of the selected signal as found in the last successful read cycle; sendSetIOStatusCmd
     * sends nothing while it is OTHER.
     */
    private SelectIoOnOffState mSelectIoOnOffStatus = SelectIoOnOffState.OFF;
    
    private TextView mOutputSignalNoText = null;
    private TextView mOutputSignalNoRangeText = null;
    private TextView mInputSignalNoText = null;
    private TextView mInputSignalNoRangeText = null;
    private TextView mInternalSignalNoText = null;
    private TextView mInternalSignalNoRangeText = null;
    private TextView mCounter1NoText = null;
    private TextView mCounter1NoLastText = null;
    private TextView mCounter2NoText = null;
    private TextView mCounter2NoLastText = null;
    /**
     * Indexed like mIoIds, so index i holds the cell for start number plus i.
     */
    private TextView mOutputSignalStatusTexts[] = new TextView[DEF_SIGNAL_COUNT];
    private TextView mInputSignalStatusTexts[] = new TextView[DEF_SIGNAL_COUNT];
    private TextView mInternalSignalStatusTexts[] = new TextView[DEF_SIGNAL_COUNT];
    private TextView mCounter1CaptionTexts[] = new TextView[DEF_COUNTER_COUNT];
    private TextView mCounter1NameTexts[] = new TextView[DEF_COUNTER_COUNT];
    private TextView mCounter1StatusTexts[] = new TextView[DEF_COUNTER_COUNT];
    private TextView mCounter2CaptionTexts[] = new TextView[DEF_COUNTER_COUNT];
    private TextView mCounter2NameTexts[] = new TextView[DEF_COUNTER_COUNT];
    private TextView mCounter2StatusTexts[] = new TextView[DEF_COUNTER_COUNT];
	
	/**
	 * The same 16 ids are looked up inside each of the three tables, so one list serves all of
	 * them.
	 */
	private int mIoIds[] =
		{
			R.id.status1, R.id.status2, R.id.status3, R.id.status4,
			R.id.status5, R.id.status6, R.id.status7, R.id.status8,
			R.id.status9, R.id.status10, R.id.status11, R.id.status12,
			R.id.status13, R.id.status14, R.id.status15, R.id.status16,
		};
	
	/**
	 * Shared by both counter tables; each lookup is scoped to its own table view.
	 */
	private int mCounterCaptionIds[] =
		{R.id.caption1, R.id.caption2, R.id.caption3, R.id.caption4, R.id.caption5};
	private int mCounterNameIds[] =
		{R.id.name1, R.id.name2, R.id.name3, R.id.name4, R.id.name5};
	private int mCounterStatusIds[] =
		{R.id.value1, R.id.value2, R.id.value3, R.id.value4, R.id.value5};
	
	private PathList mTargetPath = new PathList();

	/**
	 * Replaced on every read cycle from the current folder's counter name list.
	 */
	private ArrayList<BatchItemInfo_SettingCounterName> mCounterNameList = null;
	/**
	 * Maps a counter number to its display name. It is rebuilt each cycle, and when two items
	 * parse to the same number, the later item wins.
	 */
	private HashMap<Integer, String> mCounterNameMap = null;
	
	// 0:出力 1:入力 2:内部
	private IoSelectManager mIoSelectManagerOutput = new IoSelectManager(0);
	/**
	 * Each table has its own listener instance; a click takes the number shown in the tapped cell,
	 * whichever table it is in.
	 */
	private IoSelectManager mIoSelectManagerInput = new IoSelectManager(1);
	private IoSelectManager mIoSelectManagerInternal = new IoSelectManager(2);
	
    /**
     * Passes the arguments bundle to the base class, which onCreate later reads back.
     */
    @SuppressLint("ValidFragment")
	public SettingIoMonitorFragment(Bundle args) {
    	super(args);
    }

    /**
     * Needed so the framework can recreate the fragment without arguments; the tab then comes from
     * the saved state.
     */
    public SettingIoMonitorFragment() {
    }

    public static String getMultiStackClassName() {
    	return UTIL.MULTISTACK_CLASSNAME;
    }

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab index is taken from whichever bundle App.chooseFragmentBundle returns. If it
		// returns null or the key is missing, mTabStatus keeps 0 and the IO tab shows.
		Bundle bundle = App.chooseFragmentBundle(SettingIoMonitorFragment.this, savedInstanceState);
		if (bundle != null) {
			if (bundle.containsKey(ARG_TAB_STATUS)) {
				mTabStatus = bundle.getInt(ARG_TAB_STATUS);
			}
		}
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
    	// Stores the current tab so onCreate can restore it after recreation.
    	outState.putInt(ARG_TAB_STATUS, mTabStatus);
    }
    
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_setting_io_monitor_view;
    }

    /**
     * Finds every view, attaches listeners, clamps the stored counter starts, writes the start and
     * end numbers, then applies the tab and lock state. The saved settings are read here, so this
     * relies on App.getSetting() being ready.
     */
    @Override
    protected void initView(View view) {
        // ビューの取得
    	mIoMonitorTab = (Button)view.findViewById(R.id.io_monitor_tab_button);
    	mCounterMonitorTab = (Button)view.findViewById(R.id.counter_monitor_tab_button);
    	mIoMonitorView = view.findViewById(R.id.io_monitor_view);
    	mCounterMonitorView = view.findViewById(R.id.counter_monitor_view);
    	mSelectedSignalNoText = (TextView)view.findViewById(R.id.selected_signal_no_text);
    	mIoOnOffButton = (Button)view.findViewById(R.id.io_on_off_button);
    	mIoOnOffUnlockButton = (ImageButton)view.findViewById(R.id.io_on_off_unlock_button);
    	mDisableReasonText = (TextView)view.findViewById(R.id.disable_reason_text);
        mOutputSignalNoText = (TextView)view.findViewById(R.id.output_signal_text);
        mOutputSignalNoRangeText = (TextView)view.findViewById(R.id.output_signal_range_text);
        mInputSignalNoText = (TextView)view.findViewById(R.id.input_signal_text);
        mInputSignalNoRangeText = (TextView)view.findViewById(R.id.input_signal_range_text);
        mInternalSignalNoText = (TextView)view.findViewById(R.id.internal_signal_text);
        mInternalSignalNoRangeText = (TextView)view.findViewById(R.id.internal_signal_range_text);
        mCounter1NoText = (TextView)view.findViewById(R.id.counter1_text);
        mCounter1NoLastText = (TextView)view.findViewById(R.id.counter1_last_text);
        mCounter2NoText = (TextView)view.findViewById(R.id.counter2_text);
        mCounter2NoLastText = (TextView)view.findViewById(R.id.counter2_last_text);
        
        for(int i = 0 ; i < mIoIds.length ; ++i) {
        	// Each cell is searched inside its own table because the three tables reuse the same
        	// child ids.
        	mOutputSignalStatusTexts[i] = (TextView)view.findViewById(R.id.output_signal_table).findViewById(mIoIds[i]);
        }
        
        for(int i = 0 ; i < mIoIds.length ; ++i) {
        	mInputSignalStatusTexts[i] = (TextView)view.findViewById(R.id.input_signal_table).findViewById(mIoIds[i]);
        }
        
        for(int i = 0 ; i < mIoIds.length ; ++i) {
        	mInternalSignalStatusTexts[i] = (TextView)view.findViewById(R.id.internal_signal_table).findViewById(mIoIds[i]);
        }
        
        // One loop fills both counter tables, since they share the same id lists.
        for(int i = 0 ; i < mCounterCaptionIds.length ; ++i) {
        	mCounter1CaptionTexts[i] = (TextView)view.findViewById(R.id.counter1_table).findViewById(mCounterCaptionIds[i]);
        	mCounter1NameTexts[i] = (TextView)view.findViewById(R.id.counter1_table).findViewById(mCounterNameIds[i]);
        	mCounter1StatusTexts[i] = (TextView)view.findViewById(R.id.counter1_table).findViewById(mCounterStatusIds[i]);
        	mCounter2CaptionTexts[i] = (TextView)view.findViewById(R.id.counter2_table).findViewById(mCounterCaptionIds[i]);
        	mCounter2NameTexts[i] = (TextView)view.findViewById(R.id.counter2_table).findViewById(mCounterNameIds[i]);
        	mCounter2StatusTexts[i] = (TextView)view.findViewById(R.id.counter2_table).findViewById(mCounterStatusIds[i]);
        }
  
        // リスナ登録
        mIoMonitorTab.setOnClickListener(this);
        mCounterMonitorTab.setOnClickListener(this);
        mIoOnOffUnlockButton.setOnClickListener(this);
        mIoOnOffButton.setOnClickListener(this);
        // Signal cells go to the per-table selection listeners, while the start-number texts go to
        // this fragment's onClick.
        for(int i = 0 ; i < mIoIds.length ; ++i) {
        	mOutputSignalStatusTexts[i].setOnClickListener(mIoSelectManagerOutput);
        }
        for(int i = 0 ; i < mIoIds.length ; ++i) {
        	mInputSignalStatusTexts[i].setOnClickListener(mIoSelectManagerInput);
        }
        for(int i = 0 ; i < mIoIds.length ; ++i) {
        	mInternalSignalStatusTexts[i].setOnClickListener(mIoSelectManagerInternal);
        }
        mOutputSignalNoText.setOnClickListener(this);
        mInputSignalNoText.setOnClickListener(this);
        mInternalSignalNoText.setOnClickListener(this);
        mCounter1NoText.setOnClickListener(this);
        mCounter2NoText.setOnClickListener(this);
        
        // 保存済みのカウンタ開始番号を上限内に補正
        int COUNTER_MAX = 95;
        // Only the upper bound is corrected here: 95 plus the 4-row offset keeps the last shown
        // counter at 99. A stored 98, for example, becomes 95 and the table shows 95 to 99.
        if (App.getSetting().getSetting().settingCounter1No > COUNTER_MAX) {
        	App.getSetting().getSetting().settingCounter1No = COUNTER_MAX;
        }
        if (App.getSetting().getSetting().settingCounter2No > COUNTER_MAX) {
        	App.getSetting().getSetting().settingCounter2No = COUNTER_MAX;
        }
        
        // Each range text is the start plus 15: an output start of 1 shows 16.
        mOutputSignalNoText.setText(String.valueOf(App.getSetting().getSetting().settingOutputSignalNo));
        mOutputSignalNoRangeText.setText(String.valueOf(App.getSetting().getSetting().settingOutputSignalNo + DEF_SIGNAL_CAL_NUM));
        mInputSignalNoText.setText(String.valueOf(App.getSetting().getSetting().settingInputSignalNo));
        mInputSignalNoRangeText.setText(String.valueOf(App.getSetting().getSetting().settingInputSignalNo + DEF_SIGNAL_CAL_NUM));
        mInternalSignalNoText.setText(String.valueOf(App.getSetting().getSetting().settingInternalSignalNo));
        mInternalSignalNoRangeText.setText(String.valueOf(App.getSetting().getSetting().settingInternalSignalNo + DEF_SIGNAL_CAL_NUM));
        mCounter1NoText.setText(String.valueOf(App.getSetting().getSetting().settingCounter1No));
        mCounter1NoLastText.setText(String.valueOf(App.getSetting().getSetting().settingCounter1No + DEF_COUNTER_CAL_NUM));
        mCounter2NoText.setText(String.valueOf(App.getSetting().getSetting().settingCounter2No));
        mCounter2NoLastText.setText(String.valueOf(App.getSetting().getSetting().settingCounter2No + DEF_COUNTER_CAL_NUM));
        // Shows the name of the signal selected before this view was built, since the selection
        // lives in App rather than in this fragment.
        setSearchedIoName(App.ioMonitorSelectSignalNo);
        
        setMonitorTabState(mTabStatus);
        // Sets the lock icon and the on/off button state before the first read cycle arrives.
        setIoOnOffUnlockButtonState(App.getTeachButtonLock().isUnLocked());
    }
 
    /**
     * Status 0 selects the IO tab and 1 the counter tab. Any other value hides both views and
     * draws both tabs as unselected.
     */
    private void setMonitorTabState(int status) {
    	mIoMonitorTab.setTextColor((status == 0) ? Color.BLACK : Color.WHITE);
    	mIoMonitorTab.setBackgroundResource((status == 0) ? R.drawable.button_lightgray_gradation_header_selected : R.drawable.button_lightgray_gradation_header_notselected);
    	mIoMonitorView.setVisibility((status == 0) ? View.VISIBLE : View.GONE);
    	mCounterMonitorTab.setTextColor((status == 1) ? Color.BLACK : Color.WHITE);
    	mCounterMonitorTab.setBackgroundResource((status == 1) ? R.drawable.button_lightgray_gradation_header_selected : R.drawable.button_lightgray_gradation_header_notselected);
    	mCounterMonitorView.setVisibility((status == 1) ? View.VISIBLE : View.GONE);
    }
    
    /**
     * The parameter only picks the icon. The button's enable flag re-reads the lock and requires a
     * panel status other than 1, and it is further narrowed by setIoOnOffButtonState.
     */
    private void setIoOnOffUnlockButtonState(boolean unlock) {
    	mIoOnOffUnlockButton.setImageResource(unlock ? R.drawable.appbar_unlockwhite_small : R.drawable.appbar_lock_white_small);
		// on-offボタンの表示更新 (パネル状態1:自動運転中は無効)
		setIoOnOffButtonState(
				App.ioMonitorSelectSignalNo,
				mSelectIoOnOffStatus, (App.getTeachButtonLock().isUnLocked() && (App.getRobotPanelStatus() != 1)));
    }
    
    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return IGNORE_PANEL_STATUS;
    }

    @Override
	protected void updateToView() {
        super.updateToView();
    }
    
	@Override
	protected void updateFromView() {
		super.updateFromView();
	}
	
	@Override
	public void onClick(View v) {
		// Closes the soft keyboard and runs updateFromView before any action, so every click
		// starts from the same state.
		App.hideSoftKeyboard(getActivity().getApplication(), v);
		updateFromView();
		switch(v.getId()) {
		case R.id.io_monitor_tab_button:
		case R.id.counter_monitor_tab_button:
	    	// Both tab buttons share one case; the tapped id decides between 0 and 1.
	    	mTabStatus = (v.getId() == R.id.io_monitor_tab_button) ? 0 : 1;
	    	setMonitorTabState(mTabStatus);
			break;
		case R.id.io_on_off_unlock_button:
        	// Locking happens at once, while unlocking waits for the confirmation dialog's OK.
        	// Either path ends by redrawing the icon and the on/off button.
        	if (App.getTeachButtonLock().isUnLocked()) {
        		// ロックする(確認不要)
        		App.getTeachButtonLock().lock();
            	setIoOnOffUnlockButtonState(App.getTeachButtonLock().isUnLocked());
        	} else {
        		// アンロックする(確認必要)
        		AlertHelper.showMessageBox(
        				SettingIoMonitorFragment.this.getFragmentManager(),
        				R.string.action_name_unlock,
        				getString(R.string.msg_alert_confirm_unlock_teach_button),
        				true,
        				new AlertHelperDialogData.AlertHelperOnClickListener() {
							@Override
							public boolean onClick(AlertHelperDialogData data) {
								// Runs when the dialog's OK is pressed; it refreshes through
								// sThis() cast back to this fragment type rather than through the
								// enclosing instance.
								App.getTeachButtonLock().unlock();
								((SettingIoMonitorFragment)sThis()).setIoOnOffUnlockButtonState(App.getTeachButtonLock().isUnLocked());
								return true;
		        			}
        				}
        		);
        	}
			break;
		case R.id.io_on_off_button: {
			// The checks are ordered: input-range signals leave without sending anything, and
			// signals outside the system range are sent at once. Only the rest go through the
			// confirmation dialog.
			App.getTeachButtonLock().setUses();
			if (App.getCommManager().isInputSignalRangeWithoutSystemRange(App.ioMonitorSelectSignalNo)) {
				// 入力信号は設定しない
				break;
			}
			if (App.getCommManager().isSignalRangeWithoutSystemRange(App.ioMonitorSelectSignalNo)) {
				// システム範囲外の信号は確認しないで実行
				sendSetIOStatusCmd(App.ioMonitorSelectSignalNo, mSelectIoOnOffStatus);
				break;
			}
    		AlertHelper.showMessageBox(
    				SettingIoMonitorFragment.this.getFragmentManager(),
    				R.string.teach_setting_io_change,
    				getConfirmMsgBeforeOK(App.ioMonitorSelectSignalNo),
    				true,
    				new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
			    			SettingIoMonitorFragment _sThis = (SettingIoMonitorFragment)sThis();
							// The number and state are read when OK is pressed, not when the
							// dialog opened, so read cycles in between can change what is sent.
							_sThis.sendSetIOStatusCmd(App.ioMonitorSelectSignalNo, _sThis.mSelectIoOnOffStatus);
							App.getTeachButtonLock().setUses();
							return true;
	        			}
    				}
    		);
			} break;
		// The three signal start texts mark the lock as used before opening the dialog; the
		// counter texts below do not.
		case R.id.output_signal_text:
			App.getTeachButtonLock().setUses();
			settingSignalNoWithAleart(R.string.monitor_output_signal,
					SettingType.SETTING_TYPE_OUTPUT,
					mOutputSignalNoText.getId(),
					mOutputSignalNoRangeText.getId());
			break;
		case R.id.input_signal_text:
			App.getTeachButtonLock().setUses();
			settingSignalNoWithAleart(R.string.monitor_input_signal,
					SettingType.SETTING_TYPE_INPUT,
					mInputSignalNoText.getId(),
					mInputSignalNoRangeText.getId());
			break;
		case R.id.internal_signal_text:
			App.getTeachButtonLock().setUses();
			settingSignalNoWithAleart(R.string.monitor_internal_signal,
					SettingType.SETTING_TYPE_INTERNAL,
					mInternalSignalNoText.getId(),
					mInternalSignalNoRangeText.getId());
			break;
		case R.id.counter1_text:
			settingSignalNoWithAleart(R.string.monitor_counter_no,
					SettingType.SETTING_TYPE_COUNTER1,
					mCounter1NoText.getId(),
					mCounter1NoLastText.getId());
			break;
		case R.id.counter2_text:
			settingSignalNoWithAleart(R.string.monitor_counter_no,
					SettingType.SETTING_TYPE_COUNTER2,
					mCounter2NoText.getId(),
					mCounter2NoLastText.getId());
			break;
		}
	}
	
    @Override
    protected void onStartSendCommands() {
    	// The shared command parameters are filled from the settings before registration, so the
    	// first cyclic read already uses the saved start numbers.
    	App.CommandParameter.getIoGroupStateCmd.outputNo = App.getSetting().getSetting().settingOutputSignalNo;
    	App.CommandParameter.getIoGroupStateCmd.inputNo = App.getSetting().getSetting().settingInputSignalNo;
    	App.CommandParameter.getIoGroupStateCmd.internalNo = App.getSetting().getSetting().settingInternalSignalNo;
    	App.getCommManager().registCycleRead(App.CommandParameter.getIoGroupStateCmd, this);
    	App.CommandParameter.getCounterGroupStateCmd.counter1No = App.getSetting().getSetting().settingCounter1No;
    	App.CommandParameter.getCounterGroupStateCmd.counter2No = App.getSetting().getSetting().settingCounter2No;
    	App.getCommManager().registCycleRead(App.CommandParameter.getCounterGroupStateCmd, this);
		// Lock changes reach onLocked only between this call and onStopSendCommands, which removes
		// the listener again.
		App.getTeachButtonLock().addListener(this);
    }

    @Override
    protected void onStopSendCommands() {
    	// Mirrors onStartSendCommands: both cyclic reads and the lock listener are removed.
    	App.getCommManager().unregistCycleRead(App.CommandParameter.getIoGroupStateCmd, this);
    	App.getCommManager().unregistCycleRead(App.CommandParameter.getCounterGroupStateCmd, this);
    	App.getTeachButtonLock().removeListener(this);
    }

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
		// 何もしない
	}

    @Override
	public void onFinishReadCycle(RobotCommManager sender) {

		// Fresh command objects receive copies of the latest cached results, so each cycle works
		// from one snapshot.
		GetIoGroupStateCmd getIoGroupStateCmd = new GetIoGroupStateCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getIoGroupStateCmd, getIoGroupStateCmd);

		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
		
		BatchFolderLevel1 items = App.getSameFolderLevel1();
		// The map is replaced even when no folder is loaded. Counter names then resolve to null
		// for that cycle.
		mCounterNameMap = new HashMap<Integer, String>();
		if (items != null) {
			mCounterNameList = items.getCounterNameList();
			if (mCounterNameList != null) {
				for (BatchItemInfo_SettingCounterName item : mCounterNameList) {
					// The item's name is parsed as the counter number that serves as the key; the
					// counter name is the value shown in the table.
					mCounterNameMap.put(StringHelper.intOf(item.name), item.counterName);
				}
			}
		}
		
    	// The selection, the highlights, the button and the reason text are updated only when the
    	// IO read succeeded; otherwise the previous display stays.
    	if (getIoGroupStateCmd.isSucceeded()) {
        	// 選択されている入出力番号の丸め(範囲外にならないようにする)
			App.ioMonitorSelectSignalNo = roundingSelectedSignalNo(App.ioMonitorSelectSignalNo, getIoGroupStateCmd);
			setSearchedIoName(App.ioMonitorSelectSignalNo);
    		// Stays OTHER unless a matching cell is found. Across the three loops the last match
    		// wins, and an input match gives OTHER because selected is passed as false.
    		SelectIoOnOffState onOffState = SelectIoOnOffState.OTHER;
    		for(int i = 0 ; i < mOutputSignalStatusTexts.length ; ++i) {
    			int sigNo = getIoGroupStateCmd.retOutputNo + i;
    			// Bit i of the mask is the state of number start plus i. With retOutputNo 17 and
    			// outputSignal 0b101, cells 17 and 19 show on and 18 off.
    			boolean signalOnOff = (((getIoGroupStateCmd.outputSignal >> i) & 1) != 0);
    			
    			mOutputSignalStatusTexts[i].setText("" + sigNo);
    			if (App.ioMonitorSelectSignalNo == sigNo) {
    				// 選択された入出力番号
    				mOutputSignalStatusTexts[i].setBackgroundResource(signalOnOff ? R.drawable.back_io_selected_on : R.drawable.back_io_selected_off);
    				onOffState = SelectIoOnOffState.getOnOffState(signalOnOff, true);
    			} else {
    				// 選択されていない(通常)
    				mOutputSignalStatusTexts[i].setBackgroundResource(signalOnOff ? R.drawable.back_io_no_select_on : R.drawable.back_io_no_select_off);
    			}
    		}
    		for(int i = 0 ; i < mInputSignalStatusTexts.length ; ++i) {
    			int sigNo = getIoGroupStateCmd.retInputNo + i;
    			boolean signalOnOff = (((getIoGroupStateCmd.inputSignal >> i) & 1) != 0);
    			
    			mInputSignalStatusTexts[i].setText("" + sigNo);
    			if (App.ioMonitorSelectSignalNo == sigNo) {
    				// 選択された入出力番号
    				mInputSignalStatusTexts[i].setBackgroundResource(signalOnOff ? R.drawable.back_io_selected_on : R.drawable.back_io_selected_off);
    				onOffState = SelectIoOnOffState.getOnOffState(signalOnOff, false);	// 入力は直接設定できない
    			} else {
    				// 選択されていない(通常)
    				mInputSignalStatusTexts[i].setBackgroundResource(signalOnOff ? R.drawable.back_io_no_select_on : R.drawable.back_io_no_select_off);
    			}
    		}
    		for(int i = 0 ; i < mInternalSignalStatusTexts.length ; ++i) {
    			int sigNo = getIoGroupStateCmd.retInternalNo + i;
    			boolean signalOnOff = (((getIoGroupStateCmd.internalSignal >> i) & 1) != 0);
    			
    			mInternalSignalStatusTexts[i].setText("" + sigNo);
    			if (App.ioMonitorSelectSignalNo == sigNo) {
    				// 選択された入出力番号
    				mInternalSignalStatusTexts[i].setBackgroundResource(signalOnOff ? R.drawable.back_io_selected_on : R.drawable.back_io_selected_off);
    				onOffState = SelectIoOnOffState.getOnOffState(signalOnOff, true);
    			} else {
    				// 選択されていない(通常)
    				mInternalSignalStatusTexts[i].setBackgroundResource(signalOnOff ? R.drawable.back_io_no_select_on : R.drawable.back_io_no_select_off);
    			}
    		}
    		// Kept for the on/off button and for sendSetIOStatusCmd.
    		mSelectIoOnOffStatus = onOffState;
    		
    		// on-offボタンの表示更新
    		setIoOnOffButtonState(
    				App.ioMonitorSelectSignalNo,
    				mSelectIoOnOffStatus, (App.getTeachButtonLock().isUnLocked() && (App.getRobotPanelStatus() != 1)));
    		
        	// The reason stays empty while locked. When unlocked, auto mode takes priority, then
        	// input range, then the internal system range.
        	String reason = "";
        	if (App.getTeachButtonLock().isUnLocked()) {
	    		if (App.getRobotPanelStatus() == 1) {
	    			reason = getString(R.string.monitor_auto_mode);
	    		} else if (App.getCommManager().isInputSignalRange(App.ioMonitorSelectSignalNo)) {
	    			reason = getString(R.string.monitor_select_input_signal);
	    		} else if (CommConstants.SignalNumber.isInternalSystemRange(App.ioMonitorSelectSignalNo)) {
	    			reason = getString(R.string.monitor_select_intarnal_system_range);
	    		}
        	}
    		mDisableReasonText.setText(reason);
    	}
    	
		// Read and shown regardless of the IO result, since the two cyclic reads are independent.
		GetCounterGroupStateCmd getCounterGroupStateCmd = new GetCounterGroupStateCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getCounterGroupStateCmd, getCounterGroupStateCmd);
		if (getCounterGroupStateCmd.isSucceeded()) {
    		// The loop is bounded by the returned value array, while the text arrays hold 5
    		// entries. The returned arrays must therefore not be longer than DEF_COUNTER_COUNT.
    		for(int i = 0 ; i < getCounterGroupStateCmd.counter1Value.length ; ++i) {
    			int counterNo = getCounterGroupStateCmd.retcounter1No + i;
    			// Counters with no name entry get null here.
    			String counterName = mCounterNameMap.get(counterNo);
    			mCounter1CaptionTexts[i].setText(String.valueOf(counterNo));
    			mCounter1NameTexts[i].setText(counterName);
    			mCounter1StatusTexts[i].setText(String.valueOf(getCounterGroupStateCmd.counter1Value[i]));
    		}
    		for(int i = 0 ; i < getCounterGroupStateCmd.counter2Value.length ; ++i) {
    			int counterNo = getCounterGroupStateCmd.retcounter2No + i;
    			String counterName = mCounterNameMap.get(counterNo);
    			mCounter2CaptionTexts[i].setText(String.valueOf(counterNo));
    			mCounter2NameTexts[i].setText(counterName);
    			mCounter2StatusTexts[i].setText(String.valueOf(getCounterGroupStateCmd.counter2Value[i]));
    		}
		}
	}
    
    /**
     * Picks the group by thresholds: above 2000 is internal, above 1001 to 2000 is input, and
     * everything else is output, so 1000 itself counts as output. The number is then clamped into
     * that group's returned start to start+15. Example: 1050 with retInputNo 1001 gives 1016, and
     * 5 with retOutputNo 17 gives 17.
     */
    private int roundingSelectedSignalNo(int sigNo, GetIoGroupStateCmd cmd) {
    	int[] sigMin = new int[]{ cmd.retOutputNo, cmd.retInputNo, cmd.retInternalNo };
    	// Every signal table has the same length, so the internal table's length serves as the
    	// width for all three groups.
    	int[] sigMax = new int[]{
    			cmd.retOutputNo + mInternalSignalStatusTexts.length - 1,
    			cmd.retInputNo + mInternalSignalStatusTexts.length - 1,
    			cmd.retInternalNo + mInternalSignalStatusTexts.length - 1};
    	int retNo = sigNo;
    	if (2000 < sigNo) {
    		retNo = Math.min(retNo, sigMax[2]);
    		retNo = Math.max(retNo, sigMin[2]);
    	} else if (1000 < sigNo) {
    		retNo = Math.min(retNo, sigMax[1]);
    		retNo = Math.max(retNo, sigMin[1]);
    	} else {
    		retNo = Math.min(retNo, sigMax[0]);
    		retNo = Math.max(retNo, sigMin[0]);
    	}
    	return retNo;
    }

	/**
	 * Handles only the IO status write. It shows an alert on failure and returns true for that
	 * command type, false for any other.
	 */
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean result = false;
		if (cmd instanceof ExecSetIOStatusCmd) {
			if (cmd.isSucceeded() == false) {
				AlertHelper.showMessageBox(
						SettingIoMonitorFragment.this.getFragmentManager(),
						R.string.teach_setting_io_change,
						getString(R.string.msg_alert_failed_to_set_io_status)
				);
			}
			result = true;
		}
		return result;
	}
	
    /**
     * Builds a numeric edit dialog for one start number. On OK, the value is clamped, saved to the
     * settings, the matching cyclic read is re-registered, and both the start and end texts are
     * rewritten. startTextId and endTextId must exist in this fragment's view.
     */
    private void settingSignalNoWithAleart(final int id, final SettingType type, final int startTextId, final int endTextId) {
    	AlertHelperDialogData data = new AlertHelperDialogData();
    	data.caption = id;
    	data.okResourece = R.string.action_name_ok;
    	data.cancelResource = R.string.action_name_cancel;
    	data.useCancelButotn = true;
    	data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
	        	View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_exedit, null);
	            TextView captionText = (TextView)layout.findViewById(R.id.edit_caption);
	            final ExValueEditText valueEdit = (ExValueEditText)layout.findViewById(R.id.edit_text);
	            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Input is limited to 4 digits and then given a type-specific range.
				int signalMax = 9999, signalMin = 1;
	            valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
				switch (type) {
				case SETTING_TYPE_OUTPUT:
					signalMin = 1;
					// The upper bound keeps start+15 inside the device's maximum, which is capped
					// at 999. With an output maximum of 512, the highest start is 497, which shows
					// 497 to 512.
					signalMax = Math.min(App.getCommManager().getOutputSignalMax(), 999) - DEF_SIGNAL_CAL_NUM;
					break;
				case SETTING_TYPE_INPUT:
					signalMin = 1001;
					// Input numbers live in the 1001 band: an input maximum of 64 allows starts
					// 1001 to 1049.
					signalMax = Math.min(App.getCommManager().getInputSignalMax(), 999) + 1000 - DEF_SIGNAL_CAL_NUM;
					break;
				case SETTING_TYPE_INTERNAL:
					signalMin = 2001;
					signalMax = Math.min(App.getCommManager().getInternalSignalMax(), 999) + 2000 - DEF_SIGNAL_CAL_NUM;
					break;
				case SETTING_TYPE_COUNTER1:
				case SETTING_TYPE_COUNTER2:
					signalMin = 1;
					// Matches the 95 limit in initView, so the last shown counter stays at most
					// 99.
					signalMax = 95;
					break;
				}
	        	// The arguments are passed as maximum first, then minimum.
	        	valueEdit.setRange(signalMax, signalMin);
				captionText.setText(id);
	        	// The dialog opens with the start number currently on screen.
	        	final TextView startText = (TextView)((SettingIoMonitorFragment)sThis()).getView().findViewById(startTextId);
	        	valueEdit.setText(startText.getText().toString());
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
	        		@Override
	        		public boolean onClick(AlertHelperDialogData data) {
	        			SettingIoMonitorFragment sThis = (SettingIoMonitorFragment)sThis();
	            		// An out-of-range entry is not rejected. A toast is shown, and the value
	            		// is clamped below to the same bounds used when the dialog was built.
	            		if (valueEdit.isRange() == false) {
	                    	int strId = R.string.msg_alert_signal_number_rounding;
	        				switch (type) {
	        				case SETTING_TYPE_COUNTER1:
	        				case SETTING_TYPE_COUNTER2:
	        					strId = R.string.msg_alert_counter_number_rounding;
	        					break;
	        				}
	            			Toast.makeText(App.getMainActivity(), strId, Toast.LENGTH_SHORT).show();
	            		}
                    	String signal = valueEdit.getText().toString();
	                    // The clamping repeats the dialog's bounds but re-reads the device
	                    // maximums when OK is pressed.
	                    int value = StringHelper.intOf(signal);
	        			switch (type) {
	        			case SETTING_TYPE_OUTPUT:
	        				value = Math.min(value, Math.min(App.getCommManager().getOutputSignalMax(), 999) - DEF_SIGNAL_CAL_NUM);
	        				value = Math.max(value, 1);
	        				break;
	        			case SETTING_TYPE_INPUT:
	        				value = Math.min(value, Math.min(App.getCommManager().getInputSignalMax(), 999) + 1000 - DEF_SIGNAL_CAL_NUM);
	        				value = Math.max(value, 1001);
	        				break;
	        			case SETTING_TYPE_INTERNAL:
	        				value = Math.min(value, Math.min(App.getCommManager().getInternalSignalMax(), 999) + 2000 - DEF_SIGNAL_CAL_NUM);
	        				value = Math.max(value, 2001);
	        				break;
	        			case SETTING_TYPE_COUNTER1:
	        			case SETTING_TYPE_COUNTER2:
	        				value = Math.min(value, 95);
	        				value = Math.max(value, 1);
	        				break;
	        			}
	        			// 設定の更新
	        			sThis.setSettingNoValue(type, value);
	        			// Only the cyclic read for the changed kind is re-registered, with all of
	        			// its start numbers taken from the freshly saved settings.
	        			if (type == SettingType.SETTING_TYPE_INPUT ||
	        				type == SettingType.SETTING_TYPE_OUTPUT ||
	        				type == SettingType.SETTING_TYPE_INTERNAL) {
	        				// コマンドの更新
	        				sThis.updateGetIoCmd(
	        						App.getSetting().getSetting().settingOutputSignalNo,
	        						App.getSetting().getSetting().settingInputSignalNo,
	        						App.getSetting().getSetting().settingInternalSignalNo);
	        			} else if (type == SettingType.SETTING_TYPE_COUNTER1 ||
	        					type == SettingType.SETTING_TYPE_COUNTER2) {
	        				// コマンドの更新
	        				sThis.updateGetICountermd(
	        						App.getSetting().getSetting().settingCounter1No,
	        						App.getSetting().getSetting().settingCounter2No);
	        			}
	            		final TextView startText = (TextView)sThis.getView().findViewById(startTextId);
	            		final TextView endText = (TextView)sThis.getView().findViewById(endTextId);
	            		startText.setText(String.valueOf(value));
	            		// The end text is updated only when the view is found, as start plus 15
	            		// for signals or plus 4 for counters.
	            		if (endText != null) {
		    				int range = 0;
		        			switch (type) {
		        			case SETTING_TYPE_OUTPUT:
		        			case SETTING_TYPE_INPUT:
		        			case SETTING_TYPE_INTERNAL:
		        				range = DEF_SIGNAL_CAL_NUM;
		        				break;
		        			case SETTING_TYPE_COUNTER1:
		        			case SETTING_TYPE_COUNTER2:
		        				range = DEF_COUNTER_CAL_NUM;
		            			break;
		        			}
		    				endText.setText(String.valueOf(value + range));
	            		}
	    				return true;
	    			}
	    		};
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
    
	/**
	 * Nothing is sent for OTHER. Otherwise the requested status is the inverse of the current one,
	 * so the button toggles: ON sends false and OFF sends true.
	 */
	private void sendSetIOStatusCmd(int signalNo, SelectIoOnOffState state) {
		if (state.equals(SelectIoOnOffState.OTHER) == false) {
			ExecSetIOStatusCmd cmd = new ExecSetIOStatusCmd();
			cmd.nIONumber = signalNo;
			cmd.bIOStatus = state.getOnOff() == false;
			// A keep time of 0 is sent with every request.
			cmd.nStatusKeepTime = 0;
			App.getCommManager().pushWriteRequest(cmd);
		}
    }
    
	/**
	 * The button is enabled only when the caller allows it and the number lies outside both the
	 * input range and the internal system range. The non-short-circuit & evaluates all three
	 * checks. A disabled button always shows the OTHER look and text.
	 */
	private void setIoOnOffButtonState(int ioNum, SelectIoOnOffState status, boolean enable) {
		boolean canEnable = enable
				& !App.getCommManager().isInputSignalRange(ioNum)
				& !CommConstants.SignalNumber.isInternalSystemRange(ioNum);
		int resId = canEnable ? status.getBackgroundResourceId() : SelectIoOnOffState.OTHER.getBackgroundResourceId();
		int stringResId = canEnable ? status.getStringResourceId() : SelectIoOnOffState.OTHER.getStringResourceId();
		mIoOnOffButton.setBackgroundResource(resId);
		mIoOnOffButton.setText(stringResId);
		mIoOnOffButton.setEnabled(canEnable);
	}
	
	/**
	 * Writes one start number into the settings and commits it at once, so the value survives even
	 * if the fragment goes away.
	 */
	private void setSettingNoValue(SettingType type, int value) {
		switch(type){
		case SETTING_TYPE_OUTPUT:
			App.getSetting().getSetting().settingOutputSignalNo = value;
			break;
		case SETTING_TYPE_INPUT:
			App.getSetting().getSetting().settingInputSignalNo = value;
			break;
		case SETTING_TYPE_INTERNAL:
			App.getSetting().getSetting().settingInternalSignalNo = value;
			break;
		case SETTING_TYPE_COUNTER1:
			App.getSetting().getSetting().settingCounter1No = value;
			break;
		case SETTING_TYPE_COUNTER2:
			App.getSetting().getSetting().settingCounter2No = value;
			break;
		}
		App.getSetting().commitChanges();
	}

	private void updateGetIoCmd(int output, int input, int internal) {
		// Uses the same unregister, change, register sequence on the shared parameter object that
		// the start and stop methods use; updateGetICountermd does the same for counters.
		App.getCommManager().unregistCycleRead(App.CommandParameter.getIoGroupStateCmd, this);
		App.CommandParameter.getIoGroupStateCmd.outputNo = output;
		App.CommandParameter.getIoGroupStateCmd.inputNo = input;
		App.CommandParameter.getIoGroupStateCmd.internalNo = internal;
		App.getCommManager().registCycleRead(App.CommandParameter.getIoGroupStateCmd, this);
	}
	private void updateGetICountermd(int cnt1, int cnt2) {
		App.getCommManager().unregistCycleRead(App.CommandParameter.getCounterGroupStateCmd, this);
		App.CommandParameter.getCounterGroupStateCmd.counter1No = cnt1;
		App.CommandParameter.getCounterGroupStateCmd.counter2No = cnt2;
		App.getCommManager().registCycleRead(App.CommandParameter.getCounterGroupStateCmd, this);
	}

	/**
	 * Called through the lock listener registered in onStartSendCommands; the icon and button
	 * follow the new lock state.
	 */
	@Override
	public void onLocked() {
		// アンロックボタンの画像更新
		setIoOnOffUnlockButtonState(App.getTeachButtonLock().isUnLocked());
	}

	/**
	 * OKボタンクリック前に表示する文字列の作成
	 * @return 文言
	 */
	private String getConfirmMsgBeforeOK(int ioNumber) {
		// For an output or internal system-range number, a warning line comes first, built from
		// the group name and usable range. OUTPUT_SYSTEM_MAX decides which group applies. The
		// confirmation text always follows.
		StringBuilder sb = new StringBuilder();
		if (CommConstants.SignalNumber.isOutputSystemRange(ioNumber) ||
			CommConstants.SignalNumber.isInternalSystemRange(ioNumber))
		{
			String msg = String.format(
				getString(R.string.msg_alert_io_number_system_range),
				ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX ? getString(R.string.msg_alert_io_number_output_signal_range) : getString(R.string.msg_alert_io_number_internal_signal_range),
				ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX ? getString(R.string.msg_alert_io_number_output_usable_range) : getString(R.string.msg_alert_io_number_internal_usable_range)
			);
			sb.append(msg).append("\n");
		}
		sb.append(getString(R.string.msg_alert_confirm_apply_setting));
		return sb.toString();
	}

	private void setSearchedIoName(int signalNo) {
		// Looks the name up by the decimal text of the number. With no folder or no match, the
		// label is cleared.
		if(App.getSameFolderLevel1() != null){
			String ioName = App.getSameFolderLevel1().searchIoName(String.valueOf(signalNo));
			if (ioName != null) {
				mSelectedSignalNoText.setText(ioName);
				return;
			}
		}
		mSelectedSignalNoText.setText("");
	}
    
	/**
	 * Only changes the selection and the name label; the cell highlight and the button follow on
	 * the next read cycle.
	 */
	private class IoSelectManager implements View.OnClickListener {
		private int mIoType;
		IoSelectManager(int type) { mIoType = type; }
		@Override
		public void onClick(View v) {
			App.getTeachButtonLock().setUses();
			TextView textView = (TextView)v;
			// The number is parsed from the tapped cell's text, which onFinishReadCycle sets to
			// the signal number.
			App.ioMonitorSelectSignalNo = StringHelper.intOf(textView.getText().toString());
			setSearchedIoName(App.ioMonitorSelectSignalNo);
		}
	}
    
	/**
	 * Each state carries the button drawable, the button text and the on flag that
	 * sendSetIOStatusCmd inverts.
	 */
	private enum SelectIoOnOffState {
		ON(R.drawable.custom_switch_on, R.string.state_on, true),
		OFF(R.drawable.custom_switch_off, R.string.state_off, false),
		OTHER(R.drawable.custom_switch_other, R.string.master_info_none, false);
		private final int backgroundResourceId;
		private final int stringResourceId;
		private final boolean onoff;
		SelectIoOnOffState(int bId, int sId, boolean bool) {
			backgroundResourceId = bId;
			stringResourceId = sId;
			onoff = bool;
		}
		public int getBackgroundResourceId() { return backgroundResourceId; }
		public int getStringResourceId() { return stringResourceId; }
		public boolean getOnOff() { return onoff; }
		/**
		 * An unselected or non-settable match always gives OTHER; otherwise the signal bit picks
		 * ON or OFF.
		 */
		public static SelectIoOnOffState getOnOffState(boolean status, boolean selected) {
			return selected == false	? OTHER
										: status ? ON : OFF;
		}
	}
	/**
	 * Chooses the bounds, the settings field and the cyclic read that a start-number dialog
	 * updates.
	 */
	private enum SettingType { SETTING_TYPE_OUTPUT, SETTING_TYPE_INPUT, SETTING_TYPE_INTERNAL, SETTING_TYPE_COUNTER1, SETTING_TYPE_COUNTER2 }
}
