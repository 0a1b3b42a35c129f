/*
 * Shows the details of one stored robot, chosen by its index in App.getRobots(), and offers
 * buttons to connect to it, disconnect, send a blinking connection-confirmation command, and
 * toggle two debug flags. The index and scroll position come from the arguments or saved state and
 * are saved again in onSaveInstanceState. They are written to the views in onResume and read back
 * in onPause. Between onStart and onStop the fragment listens to the shared RobotCommManager, and
 * onUpdateCommunicating re-runs updateButtonEnable so the buttons follow the connection state.
 * Robot names ending in "@debug" or "@roset" reveal extra views, and the debug one also changes
 * global debug settings and screen orientation.
 */
package jp.dravador.robotteacher2;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.communication.ExecTabletConnectConfirmCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.RobotInfo;

public class RobotTwoPaneDetailFragment extends Fragment implements RobotCommManager.RobotCommCmdCallback, View.OnClickListener {

    /**
     * The fragment argument representing the robot ID that this fragment represents.
     */
    private static final String ARG_ROBOT_ID = "RobotID";

    /**
     * Bundle key for the ScrollView's vertical offset. It is restored in onCreateView and applied
     * in updateToView.
     */
    private static final String ARG_SCROLL_POS = "ScrollPosition";

    /**
     * An index into the robot list, not an identifier matched by value; 0 picks the first robot
     * when no argument is given.
     */
    private int mRobotId = 0;
    private int nScrollPos = 0;

    //-------------------------------------------------------------------------
    // GUI関連変数
    //-------------------------------------------------------------------------

    private ScrollView  mScrollView = null;
    /**
     * Robot at mRobotId, or null when the index is outside the list; null shows the empty view
     * instead of the content.
     */
    private RobotInfo   mCurrentRobot = null;

    private TextView mTextViewName = null;
    private TextView mTextViewIp = null;
    private View mPortView = null;
    private TextView mMonitorPortText  = null;
    private TextView mTeachPortText = null;
    private TextView mTextViewComment = null;
    private Button   mConnectButton = null;
    private Button   mDisconnectButton = null;
    private Button mDebugStopCycleCommunication = null;
    private Button mDebugSimulationMode = null;
    private Button mConnectConfirmButton = null;




    /**
     * Reuses prevBundle when one is given, so its other keys, such as a saved scroll position,
     * carry over and only the robot index is overwritten. The caller's bundle object is modified
     * and becomes this fragment's arguments.
     */
    public static RobotTwoPaneDetailFragment newInstance(int robotId, Bundle prevBundle)
    {
        RobotTwoPaneDetailFragment fragment = new RobotTwoPaneDetailFragment();
        Bundle args = prevBundle;
        if (args == null) args = new Bundle();
        args.putInt(ARG_ROBOT_ID, robotId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same keys that onCreateView reads back, so a recreated fragment shows the
        // same robot at the same scroll offset. nScrollPos holds the value last taken in onPause.
        outState.putInt(ARG_ROBOT_ID, mRobotId);
        outState.putInt(ARG_SCROLL_POS, nScrollPos);
    }


    public RobotTwoPaneDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_robot_twopane_detail, container, false);

        mScrollView =(ScrollView) view.findViewById(R.id.scrollView);
        mTextViewName = (TextView) view.findViewById(R.id.editTextName);
        mTextViewIp = (TextView) view.findViewById(R.id.editTextIPAddress);
        mPortView  = view.findViewById(R.id.robot_port_view);
        mMonitorPortText  = (TextView) view.findViewById(R.id.robot_monitor_port_text);
        mTeachPortText = (TextView) view.findViewById(R.id.robot_teach_port_text);
        mTextViewComment = (TextView) view.findViewById(R.id.editTextComment);
        mConnectButton = (Button) view.findViewById(R.id.buttonConnect);
        mDisconnectButton = (Button) view.findViewById(R.id.buttonDisconnect);
        mDebugStopCycleCommunication = (Button) view.findViewById(R.id.buttonStopCycleCommunication);
        mDebugSimulationMode = (Button) view.findViewById(R.id.buttonSimulationMode);
        mConnectConfirmButton = (Button) view.findViewById(R.id.robot_connect_confirm_button);

        mConnectButton.setOnClickListener(this);
        mDisconnectButton.setOnClickListener(this);
        mDebugStopCycleCommunication.setOnClickListener(this);
        mDebugSimulationMode.setOnClickListener(this);
        mConnectConfirmButton.setOnClickListener(this);


        // Keys missing from the bundle, or a null bundle, leave the defaults of index 0 and scroll
        // 0.
        Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
        if (bundle != null) {
            if (bundle.containsKey(ARG_ROBOT_ID)) {
                mRobotId = bundle.getInt(ARG_ROBOT_ID);
            }
            if (bundle.containsKey(ARG_SCROLL_POS)) {
                nScrollPos = bundle.getInt(ARG_SCROLL_POS);
            }
        }

        //ロボットを取得
        mCurrentRobot = App.getRobots().getList().getByIndex(mRobotId);

        boolean showContent = (mCurrentRobot != null);
        // Exactly one of the two views with ids content and empty is visible, depending on whether
        // a robot was found. INVISIBLE keeps the hidden view's space in the layout.
        view.findViewById(android.R.id.content).setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(android.R.id.empty).setVisibility(showContent ? View.INVISIBLE : View.VISIBLE);

        // Buttons are set from the manager's state at this moment. Later changes arrive through
        // onUpdateCommunicating while the fragment is started.
        updateButtonEnable(App.getCommManager().isCommunicating());
        UpdateStopCycleButtonCaption();
        UpdateSimulationButtonCaption();

        return view;
    }


    // 制御ボタンのイベント処理。
    public void onClick(View v) {
        App.hideSoftKeyboard(getActivity().getApplication(), v);

        if(v == mConnectButton) {
            // Connecting always switches online editing off first. Communication then starts with
            // this screen's robot and the comm settings taken from the app settings.
            App.onlineEditState = App.OnlineEditMode.ONLINE_EDIT_OFF;

            //ロボットをセットして、通信開始
            App.setActiveRobot(mCurrentRobot);
            App.getCommManager().startCommunication(mCurrentRobot, App.getSetting().getSetting().commSetting, false);

            App.Diagnostics.addLog(true, true, false, 0, "Start connection processing. (connect button)");
            //アクションバーのタイトルを更新
            ((MainActivity)getActivity()).updateActionBarTitle();
            ((MainActivity)getActivity()).updateRobotStatusBer();
            ((MainActivity)getActivity()).updateRobotStatusOperation();

            //マルチスタックをクリアする(robot_batchとapp_setting)
            App.getMultiStack().clearStack("robot_batch");
            App.getMultiStack().clearStack("app_setting");

        } else if(v == mDisconnectButton) {
            //切断
            App.getCommManager().stopCommunication();
            // Clears the active robot, which updateButtonEnable compares against, so the title and
            // status refreshes below run with no active robot.
            App.setActiveRobot(null);

            App.Diagnostics.addLog(true, true, false, 0, "Robot communication disconnected. (disconnect button)");
            //アクションバーのタイトルを更新
            ((MainActivity)getActivity()).updateActionBarTitle();
            ((MainActivity)getActivity()).updateRobotStatusBer();
            ((MainActivity)getActivity()).updateRobotStatusOperation();


            //マルチスタックをクリアする(robot_batchとapp_setting)
            App.getMultiStack().clearStack("robot_batch");
            App.getMultiStack().clearStack("app_setting");

        } else if(v == mDebugStopCycleCommunication) {
            // Flips the global flag. The message box reports the new state, and the caption is
            // refreshed to match.
            App.mDebugStopCycleCommunication = (App.mDebugStopCycleCommunication ? false : true);

            if (App.mDebugStopCycleCommunication == true) {
                AlertHelper.showMessageBox( getFragmentManager(), R.string.app_name, getString(R.string.robot_monitor_stop_true_alert) );
            }
            else {
                AlertHelper.showMessageBox( getFragmentManager(), R.string.app_name, getString(R.string.robot_monitor_stop_false_alert) );
            }

            UpdateStopCycleButtonCaption();

        } else if(v == mDebugSimulationMode) {
            // The same toggle pattern as above, applied to the global simulation flag.
            App.mDebugSimulationMode = (App.mDebugSimulationMode ? false : true);

            if (App.mDebugSimulationMode == true) {
                AlertHelper.showMessageBox( getFragmentManager(), R.string.app_name, getString(R.string.robot_simulate_true_alert) );
            }
            else {
                AlertHelper.showMessageBox( getFragmentManager(), R.string.app_name, getString(R.string.robot_simulate_false_alert) );
            }

            UpdateSimulationButtonCaption();

        } else if(v == mConnectConfirmButton) {
            // Sends blinkTime 0.5, blinkCount 3 and blinkType 0. The result of queuing the write
            // is not checked, so the confirmation message is shown either way.
            sendTabletConnectConfirmCmd(0.5f, 3, 0);
            AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_connection_confirmation, getString(R.string.robot_connection_confirmation_alert));
        }
    }



    @Override
    public void onResume()
    {
        // Fills the views before the superclass resume; the scroll position restored in
        // onCreateView is applied here.
        updateToView();
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Takes the scroll offset after the superclass pause, so onSaveInstanceState and a later
        // updateToView reuse it.
        updateFromView();
    }

    @Override
    public void onStart() {
        // Registers the command listener and a periodic robot-status read for this fragment.
        // onStop removes them in the reverse order, keeping the pair balanced across each start
        // and stop.
        super.onStart();

        //コールバックの登録
        App.getCommManager().addCmdListener(this);

        //読み込みコマンドの登録
        App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
    }

    @Override
    public void onStop() {
        //読み込みコマンドの解除
        App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);

        //コールバックの解除
        App.getCommManager().removeCmdListener(this);
        super.onStop();
    }


    //UIに更新
    public void updateToView()
    {
        // The text fields are filled only when mRobotId is a valid index into the robot list;
        // otherwise they keep their layout text. The scroll position is applied in either case.
        if (mRobotId >= 0 && mRobotId < App.getRobots().getList().robots.size())
        {
            mTextViewName.setText( mCurrentRobot.name );
            mTextViewIp.setText( mCurrentRobot.ipaddress );
            mMonitorPortText.setText( String.valueOf(mCurrentRobot.monitorPort) );
            mTeachPortText.setText( String.valueOf(mCurrentRobot.teachPort) );
            mTextViewComment.setText( mCurrentRobot.comment );
        }

        AppHelper.setScrollPos(this, mScrollView, nScrollPos);
    }

    public void updateFromView()
    {
        // Reads the offset from the ScrollView, so it must run while the view still exists.
        nScrollPos = mScrollView.getScrollY();
    }




    private void updateButtonEnable(boolean status) {
        // status is whether the manager is communicating. Example: if it is communicating with
        // robot A while this screen shows robot B, the connect, disconnect, confirm and debug
        // buttons are hidden. If this screen shows robot A, disconnect and confirm are enabled and
        // connect is disabled. When nothing is communicating, only connect is enabled.
        if (status && App.getActiveRobot() != mCurrentRobot) {
            //通信がつながっていて、アクティブロボットが違うなら無効
            AppHelper.setButtonVisual(mConnectButton, false);
            AppHelper.setButtonVisual(mDisconnectButton, false);
            mConnectButton.setVisibility(View.INVISIBLE);
            mDisconnectButton.setVisibility(View.INVISIBLE);

            mConnectConfirmButton.setVisibility(View.INVISIBLE);

            // setDebugMode is not called in this branch, so App.mDebugMode keeps whatever value it
            // had before.
            setDebugView(false);
        } else {
            //未接続なら接続ボタンのみ有効。接続済みなら接続した対象のロボットは切断、それ以外は無効
            AppHelper.setButtonVisual(mConnectButton, !status);
            AppHelper.setButtonVisual(mDisconnectButton, status);
            AppHelper.setButtonVisual(mConnectConfirmButton, status);

            mConnectButton.setVisibility(View.VISIBLE);
            mDisconnectButton.setVisibility(View.VISIBLE);
            mConnectConfirmButton.setVisibility(View.VISIBLE);

            // A name such as "arm@debug" shows the debug buttons and turns debug mode on. Any
            // other name, or no robot, hides them and turns debug mode off, which also resets both
            // debug flags.
            if (mCurrentRobot != null && mCurrentRobot.name.endsWith("@debug")) {
                setDebugView(true);
                setDebugMode(true);
            } else {
                setDebugView(false);
                setDebugMode(false);
            }
        }

        // The "@roset" suffix check runs whatever the connection state is, and it controls only
        // the port view.
        if(mCurrentRobot != null && mCurrentRobot.name.endsWith("@roset")){
            setRosetView(true);
        }else{
            setRosetView(false);
        }
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean bCommunicating) {
        updateButtonEnable(bCommunicating);
    }

    /**
     * Cycle-read completions and connection-status changes are ignored; only onUpdateCommunicating
     * drives the buttons.
     */
    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        //NOP
    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean bCommunicating) {
        //NOP
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        // Returns false for every command without looking at it.
        return false;
    }

    /**
     * The caption follows the global flag, so it matches even when the flag was changed before
     * this view was built.
     */
    private void UpdateStopCycleButtonCaption() {
        if (App.mDebugStopCycleCommunication == true) {
            mDebugStopCycleCommunication.setText( R.string.robot_monitor_stop_true );
        }
        else {
            mDebugStopCycleCommunication.setText( R.string.robot_monitor_stop_false );
        }
    }

    private void UpdateSimulationButtonCaption() {
        if (App.mDebugSimulationMode == true) {
            mDebugSimulationMode.setText( R.string.robot_simulation_true );
        }
        else {
            mDebugSimulationMode.setText( R.string.robot_simulation_false );
        }
    }

    private boolean sendTabletConnectConfirmCmd(float time, int count, int type) {
        // Fills a confirmation command with the blink parameters and queues it on the shared
        // manager. It returns whether pushWriteRequest accepted the command.
        ExecTabletConnectConfirmCmd cmd = new ExecTabletConnectConfirmCmd();
        cmd.blinkTime = time;
        cmd.blinkCount = count;
        cmd.blinkType = type;
        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * ロセット関係のUIを有効化/無効化する。
     * @param bActive  true:有効化する
     */
    private void setRosetView(boolean bActive){
        // GONE removes the port view from the layout, unlike the INVISIBLE used for the debug
        // buttons.
        if (bActive) {
            mPortView.setVisibility(View.VISIBLE);
        } else {
            mPortView.setVisibility(View.GONE);
        }
    }

    /**
     * デバッグ関係のUIを有効化/無効化する。
     * @param bActive  true:有効化する
     */
    private void setDebugView(boolean bActive){
        if (bActive) {
            mDebugStopCycleCommunication.setVisibility(View.VISIBLE);
            mDebugSimulationMode.setVisibility(View.VISIBLE);
        } else {
            mDebugStopCycleCommunication.setVisibility(View.INVISIBLE);
            mDebugSimulationMode.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * デバッグモードを変更する。
     * @param bActive  true:デバッグモードにする
     */
    private void setDebugMode(boolean bActive){
        // Debug mode allows any screen orientation. Leaving it locks the activity to portrait and
        // clears both debug flags, so the stop-cycle and simulation settings are switched off
        // along with debug mode.
        if (bActive) {
            App.mDebugMode = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            App.mDebugMode = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            App.mDebugStopCycleCommunication = false;
            App.mDebugSimulationMode = false;
        }
    }

}
