/*
 * Fetches a robot's cumulative operating figures over an RCC session and shows them as one aligned
 * monospace text block. A click on the get button opens a confirmation box. Confirming starts a
 * progress dialog and sends the zmopeinfo query lines built by makeCommands, which leaves out
 * extension axes the robot lacks. onFinishRccComm takes the reply list, stamps it with the current
 * time and hands both to updateInfoView, which maps list positions back to arm, axis and item. The
 * reply list and its timestamp go into the saved-instance bundle, so a recreated view redraws them
 * without a new query.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.RccComManager;
import jp.dravador.robotteacher2.project.RccCommThread;

/**
 * Acts as the RCC manager's listener from onStartSendCommands until onStopSendCommands releases
 * it.
 */
public class SettingRobotOperationalInformationFragment extends Setting2FragmentBase
		implements View.OnClickListener, RccComManager.IRccCommManagerCallback {
	public static final FragmentUtilBase<SettingRobotOperationalInformationFragment> UTIL =
			new FragmentUtilBase<>(SettingRobotOperationalInformationFragment.class);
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

	public SettingRobotOperationalInformationFragment() {
		super();
	}

	private static final boolean FLG_PRIVATE_DEBUG = true;

	@SuppressLint("ValidFragment")
	public SettingRobotOperationalInformationFragment(Bundle args) {
		super(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each key is checked separately, so a missing key leaves that field at its default: a
		// null list or an empty date.
		Bundle bundleToNomalize = App.chooseFragmentBundle(this, savedInstanceState);
		if (bundleToNomalize != null) {
			// 保持されたデータを戻す
			if (bundleToNomalize.containsKey(ARG_OPE_INFO_DATA)) {
				mOpeInfoData = bundleToNomalize.getStringArrayList(ARG_OPE_INFO_DATA);
			}
			if (bundleToNomalize.containsKey(ARG_INFO_DATE)) {
				mInfoDate = bundleToNomalize.getString(ARG_INFO_DATE);
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// データを保持するために渡された領域にデータを保存します。
		outState.putStringArrayList(ARG_OPE_INFO_DATA, mOpeInfoData);
		outState.putString(ARG_INFO_DATE, mInfoDate);
	}
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_robot_operational_infomation;
	}

	/**
	 * Number of caption rows per axis: time and displacement by default, plus the plus and minus
	 * displacement rows when option n0001 is on.
	 */
	private static final int  DISP_ITME_DEFAULT = 2;
	private static final int  DISP_ITME_DETAILS = 4;
	/**
	 * Width in characters of the right-aligned value column.
	 */
	private static final int  STRFORMAT_NUM_SPACE = 14;
	/**
	 * Target display width of a caption in columns, where a multi-byte character counts as two;
	 * see getAdjustedCaptionStr.
	 */
	private static final int  STRFORMAT_CAPTION_SPACE = 30;
	private static final String ARG_OPE_INFO_DATA = "OpeInfoData";
	private static final String ARG_INFO_DATE = "InfoDate";
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	/**
	 * Handle of the open progress dialog; it is static, so all instances of this fragment share
	 * it.
	 */
	private static long progressHandle = 0;

	/**
	 * There are 51 query lines. Indexes 0 to 2 hold three whole-robot values. Each arm then has
	 * four groups of six entries (JT1 to JT4, extension axis 1, extension axis 2) for operating
	 * time, displacement, plus displacement and minus displacement, so arm 1 occupies 3 to 26 and
	 * arm 2 occupies 27 to 50. makeCommands skips extension entries by these hard-coded indexes
	 * and updateInfoView reads replies by position, so inserting or reordering entries breaks
	 * both.
	 */
	private String[] commands = {
			// 電源投入時間
			"type zmopeinfo(2,1)",	
			// サーボON時間
			"type zmopeinfo(3,1)",
			// サーボON回数
			"type zmopeinfo(5,1)",
			// 移動/変位累積
			// （1）第1アーム
			// 動作時間累計（JT1～JT4、拡張軸1、拡張軸2）
			"type zmopeinfo(10,1,1)", 
			"type zmopeinfo(10,1,2)",
			"type zmopeinfo(10,1,3)",
			"type zmopeinfo(10,1,4)",
			"type zmopeinfo(10,1,7)",
			"type zmopeinfo(10,1,8)",
			// 変位累計
			"type zmopeinfo(11,1,1)", 
			"type zmopeinfo(11,1,2)",
			"type zmopeinfo(11,1,3)",
			"type zmopeinfo(11,1,4)",
			"type zmopeinfo(11,1,7)",
			"type zmopeinfo(11,1,8)",
			// 変位累計（＋）
			"type zmopeinfo(12,1,1)", 
			"type zmopeinfo(12,1,2)",
			"type zmopeinfo(12,1,3)",
			"type zmopeinfo(12,1,4)",
			"type zmopeinfo(12,1,7)",
			"type zmopeinfo(12,1,8)",
			// 変位累計（−）
			"type zmopeinfo(13,1,1)", 
			"type zmopeinfo(13,1,2)",
			"type zmopeinfo(13,1,3)",
			"type zmopeinfo(13,1,4)",
			"type zmopeinfo(13,1,7)",
			"type zmopeinfo(13,1,8)",
			// （2）第2アーム
			// 動作時間累計（JT1～JT4、拡張軸1、拡張軸2）
			"type zmopeinfo(10,2,1)", 
			"type zmopeinfo(10,2,2)",
			"type zmopeinfo(10,2,3)",
			"type zmopeinfo(10,2,4)",
			"type zmopeinfo(10,2,7)",
			"type zmopeinfo(10,2,8)",
			// 変位累計
			"type zmopeinfo(11,2,1)", 
			"type zmopeinfo(11,2,2)",
			"type zmopeinfo(11,2,3)",
			"type zmopeinfo(11,2,4)",
			"type zmopeinfo(11,2,7)",
			"type zmopeinfo(11,2,8)",
			// 変位累計（＋）
			"type zmopeinfo(12,2,1)", 
			"type zmopeinfo(12,2,2)",
			"type zmopeinfo(12,2,3)",
			"type zmopeinfo(12,2,4)",
			"type zmopeinfo(12,2,7)",
			"type zmopeinfo(12,2,8)",
			// 変位累計（−）
			"type zmopeinfo(13,2,1)", 
			"type zmopeinfo(13,2,2)",
			"type zmopeinfo(13,2,3)",
			"type zmopeinfo(13,2,4)",
			"type zmopeinfo(13,2,7)",
			"type zmopeinfo(13,2,8)",
	};
	
	/**
	 * Parallel to unitIds and in the same order as the four command groups per arm; only the first
	 * itemCount entries are displayed.
	 */
	private int[] captionIds = {
			R.string.total_time_in_move, 
			R.string.total_displacement, 
			R.string.total_displacement_plus, 
			R.string.total_displacement_minus
	};
	
	private int[] unitIds = {
		R.string.total_time_in_move_unit,
		R.string.total_displacement_unit,
		R.string.total_displacement_unit,
		R.string.total_displacement_unit
	};
	
	private Button mMaintenanceInfoButton = null;
	private View mGettingInfoProgress = null;
	private View mInfoView = null;
	private ScrollView mScrollView = null;
	private TextView mModifiedDateText = null;
	private TextView mMaintenanceInfoText = null;
	private ArrayList<String> mOpeInfoData = null;
	private String mInfoDate = "";
	
	@Override
	protected void initView(View rootView) {
		// 保守情報取得ボタン
		mMaintenanceInfoButton = (Button)rootView.findViewById(
			R.id.operational_information_get_button);
		mGettingInfoProgress = rootView.findViewById(R.id.getting_information_progress);
		mInfoView = rootView.findViewById(R.id.operational_info_view);
		mScrollView = (ScrollView)rootView.findViewById(R.id.operational_scroll_view);
		mModifiedDateText = (TextView)rootView.findViewById(R.id.modified_date_text);
		mMaintenanceInfoText = (TextView)rootView.findViewById(R.id.operational_info_text);
		
		// 各種リスナーの設定
		mMaintenanceInfoButton.setOnClickListener(this);

		// ボタンの有効/無効設定
		AppHelper.setButtonVisual(mMaintenanceInfoButton, false);
		
		// 等幅フォントの使用を指定
		mMaintenanceInfoText.setTypeface(Typeface.MONOSPACE);
		
		// Redraws data restored in onCreate, so a recreated screen shows the last result without
		// asking the robot again; an empty date counts as no data.
		if (mOpeInfoData != null && mInfoDate.equals("") == false) {
			// 収集済みのデータがある場合、それを表示する
			updateInfoView(mOpeInfoData, mInfoDate);
		}
	}

	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		// Content表示はすべてのPANEL状態で表示関係なし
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
		// 操作ログ出力
		{
			// Builds the log key from the class name and the clicked view's resource entry name,
			// e.g. '<class>/Click/operational_information_get_button'.
			String key = UTIL.MULTISTACK_CLASSNAME + "/Click/" + this.getResources().getResourceEntryName(v.getId());
			App.Diagnostics.addLog(false, true, false, 0, key);
		}
		
		// ソフトキーボード非表示
    	App.hideSoftKeyboard(getActivity().getApplication(), v);

    	// 画面上での表示内容をDataModelに反映させる
		updateFromView();
		
		// ボタンによって処理を分岐
    	switch(v.getId()) {
		
		// 保守情報取得
		case R.id.operational_information_get_button:
			// 保守情報取得の確認ダイアログを開く
			AlertHelper.showMessageBox(
					getFragmentManager(),
					R.string.robot_operational_information,
					getString(R.string.msg_alert_robot_operational_info),
					true, // キャンセルボタン付きに
					new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							// No session starts without communication, so nothing is locked then
							if (App.getCommManager().isCommunicationGood()) {
								// The button stays shown as disabled and the progress dialog stays
								// open until onFinishRccComm, or onStartSendCommands with no
								// session running, restores them.
								AppHelper.setButtonVisual(((SettingRobotOperationalInformationFragment) sThis()).mMaintenanceInfoButton, false);
								// プログレスダイアログ開始
								((SettingRobotOperationalInformationFragment) sThis()).startProgressDialog();
							}
							// データ取得開始
							((SettingRobotOperationalInformationFragment) sThis()).getRccMaintenanceInfo();
							return true;
						}
					}
			);				
			break;
		
		default:			
			break;
    	}
    	
    }
	
	@Override
	protected void onStartSendCommands() {
		// 自身の状態を更新
		App.getRccManager().setRccCommManagerListener(this);
		// Restores the idle state when no RCC session is running, for example when the screen
		// comes back with nothing pending; while a session runs, the button is kept shown as
		// disabled.
		if (App.getRccManager().isCommunicating() == false) {
			// プログレス停止/ボタン使用可
			stopProgressDialog();
			AppHelper.setButtonVisual(mMaintenanceInfoButton, true);
		} else {
			// 通信中はボタン使用不可
			AppHelper.setButtonVisual(mMaintenanceInfoButton, false);
		}
	}
	
	@Override
	protected void onStopSendCommands() {
		// 自身の状態を更新
		App.getRccManager().releaseRccCommManagerListener();
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}
		
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
	}
		
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		return false; // ハンドリングするWriteCmdはない
	}
	
	private void startProgressDialog() {
		// ダイアログ表示中、UIからの操作をできなくする
		App.mButtonEnableFlag = false;
		
		// プログレス表示
		progressHandle = AlertHelper.showProgressDialog(
				getFragmentManager(),
				R.string.msg_alert_data_reading,
				getString(R.string.msg_alert_robot_operational_info_loading),
				0,
				0);

	}

	private void stopProgressDialog() {
		// UIからの操作はできるようにする
		App.mButtonEnableFlag = true;
		
		// プログレス終了
		DialogFragment dlg = AlertHelper.getProgressFragment(progressHandle);
		// The dialog may already be gone, for example when onStartSendCommands calls this with
		// none open, so a missing fragment is skipped.
		if(dlg != null) {
		    dlg.dismiss();
		}	
	}
	private void getRccMaintenanceInfo() {
		
		// 通信状態が良好な場合のみ送信
		if (App.getCommManager().isCommunicationGood()) {

			int rccTcpPort;
			
			// ROSETの場合は10300固定
			if (App.getActiveRobot().name.endsWith("@roset")){
				rccTcpPort = App.DEFAULT_ROSET_KHIDL_RCC_PORT;
			} else {
				rccTcpPort = App.getSetting().getSetting().rccPort;
			}
			
			// RCC通信開始
			App.getRccManager().startRccComm(
					App.getActiveRobot().ipaddress,
					rccTcpPort,
					makeCommands(),
					RccComManager.RccCommandType.GET_MAINTENANCE_INFO);				
		}
		
	}
	
	@Override
	public void onFinishRccComm(RccCommThread.CommResult result, String expMsg, String[] cmd, Object obj) {
		// 受信データ処理（エラー処理いずれの場合の表示もここで行う）
		switch (result) {

		case OK_COMM:
			
			// 通信状態が良好な場合のみ反映
			if (App.getCommManager().isCommunicationGood()) {
				// （１）受信データを保持
				mOpeInfoData = (ArrayList<String>)obj;
				// （２）データ収集日時を保持（画面上部に表示）
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
				mInfoDate = sdf.format(d);
				
				// （３）画面に反映
				updateInfoView(mOpeInfoData, mInfoDate);
			}
			
			break;

		case ERR_CONSTRUCTOR_EXCEPTION:
		case ERR_ARGUMENT:
		case ERR_EXCEPTION:
		case ERR_COMMAND:
			
			// The body is the result's own message, then a blank line, '※' and expMsg when expMsg
			// is non-empty; an empty expMsg adds nothing.
			AlertHelper.showMessageBox(
					getFragmentManager(),
					R.string.robot_operational_info_get_error,
					new StringBuilder().append(getString(result.getMaintenanceInfoId())).
						append(expMsg.isEmpty() == false ? "\n\n※" + expMsg : expMsg).toString()
			);		
			break;
			

		default:
			// 上記以外は処理しない
			break;
		}
		
		// プログレス終了
		stopProgressDialog();
		AppHelper.setButtonVisual(mMaintenanceInfoButton, true);
	}

	/**
	 * Joins the command lines, each ending in '\n', and drops the four entries (time,
	 * displacement, plus, minus) of every extension axis whose type is 0. The types are read again
	 * on each iteration. Example: with no extension axes on either arm, 16 indexes are skipped and
	 * 51 - 16 = 35 lines are sent.
	 */
	private String makeCommands() {
		String res = "";
		for (int i=0;i<commands.length;i++) {
			// 未使用の拡張軸に関する情報を除外する
			
			// アーム１拡張軸１がない場合、スキップ
			if (App.getCommManager().getExtAxis().getExtAxisType(1, 1) == 0){
				if ((i == 7) || (i == 13) || (i == 19) || (i == 25)) {
					continue;
				}
			}
			// アーム１拡張軸２がない場合、スキップ
			if (App.getCommManager().getExtAxis().getExtAxisType(1, 2) == 0){
				if ((i == 8) || (i == 14) || (i == 20) || (i == 26)) {
					continue;
				}
			}
			// アーム２拡張軸１がない場合、スキップ
			if (App.getCommManager().getExtAxis().getExtAxisType(2, 1) == 0){
				if ((i == 31) || (i == 37) || (i == 43) || (i == 49)) {
					continue;
				}
			}
			// アーム２拡張軸２がない場合、スキップ
			if (App.getCommManager().getExtAxis().getExtAxisType(2, 2) == 0){
				if ((i == 32) || (i == 38) || (i == 44) || (i == 50)) {	
					continue;
				}
			}
			
			res += commands[i];
			res += "\n";	
		}
		return res;
	}
	
	/**
	 * Reads rawList purely by position, so it depends on the same extension-axis settings as the
	 * makeCommands call that produced the data; if those settings change in between, every arm
	 * index shifts.
	 */
	private void updateInfoView(List<String> rawList, String dateStr) {
		// タイトル
		mModifiedDateText.setText(new StringBuilder().append(getString(R.string.robot_err_log_modified_date))
				.append(dateStr).toString());
		
		List<String> info = new ArrayList<String>();
		
		// Each value is trimmed and right-aligned to 14 characters, then followed by two spaces;
		// e.g. '123' becomes eleven spaces, '123' and two spaces.
		String format = "%" + STRFORMAT_NUM_SPACE + "s  ";		
		for (String v: rawList) {
			info.add(String.format(format, v.trim()));
		}
		
		int lowerLoop = getCountLoop(1); // ※指定した引数のアーム毎に拡張軸の数を考慮して回数を変える
		int lowerOffset = captionIds.length * 0+3; // 第１アーム先頭データのインデックス
		
		int upperLoop = getCountLoop(2); // ※指定した引数のアーム毎に拡張軸の数を考慮して回数を変える
		// Arm 2 data starts after the three whole-robot values and all four arm-1 groups, not only
		// the displayed ones, because every group is always requested. Example: if arm 1 has only
		// extension axis 1, lowerLoop is 5 and upperOffset is 4*5+3 = 23.
		int upperOffset = captionIds.length * lowerLoop + 3; // 第２アーム先頭データのインデックス
		
		int itemCount; // ※オプション設定の有無で変更
		if(App.getSetting().getSetting().switchFunctionOptions.n0001 == true) {
			itemCount = DISP_ITME_DETAILS; // 時間、変位、変位（＋）、変位（−）の４項目
		} else {
			itemCount = DISP_ITME_DEFAULT; // 時間、変位の２項目
		}
		
		// 軸名称を、アーム別jt1～jt4,（ext1,ext2）単位に取得します。
		List<String> lowerAxis = makeAxisCaptionList(1);
		List<String> upperAxis = makeAxisCaptionList(2);
		
		// Viewに表示する文字列の構築
		StringBuilder sb = new StringBuilder();
		
		// (１）「電源投入時間」・・・[0] 、サーボON時間・・・[1]　、サーボON回数・・・[2]
		sb.append(getAdjustedCaptionStr(R.string.time_of_control_power_on)).append(info.get(0)).append(getString(R.string.time_of_control_power_on_unit)).append("\n");
 		sb.append(getAdjustedCaptionStr(R.string.time_of_servo_on)).append(info.get(1)).append(getString(R.string.time_of_servo_on_unit)).append("\n");
 		sb.append(getAdjustedCaptionStr(R.string.frequency_of_servo_on)).append(info.get(2)).append(getString(R.string.frequency_of_servo_on_unit)).append("\n");
 		sb.append("\n");
 		
 		// （２）第１アーム
 		sb.append(getString(R.string.robot_arm_1)).append("\n");
 		for (int i=0;i<lowerLoop;i++) {
 			// (i)によりjt1～jt4、ext1,ext2
 			sb.append(lowerAxis.get(i)).append("\n");
 			// The value for axis i and item j sits at loop*j+i+offset, because each group lists
 			// every present axis in order. Example: with no extension axes on arm 1, JT3 (i=2)
 			// displacement (j=1) is at 4*1+2+3 = 9, the index of 'type zmopeinfo(11,1,3)'.
 			for (int j=0;j<itemCount;j++) {
 				sb.append("  ");
 				// (j)により項目名
 				sb.append(getAdjustedCaptionStr(captionIds[j]));
 				// （i)と(j)の組み合わせによりデータインデックス・・・※lowerOffsetから開始
 				sb.append(info.get(lowerLoop*j+i+lowerOffset));
 				// (j)により単位を付加
 				sb.append(getString(unitIds[j]));
 				sb.append("\n");
 			}
 		}
 		sb.append("\n");
 		sb.append(getString(R.string.msg_total_displacement_unit)).append("\n");
 		sb.append("\n");
 		
 		// （３）第２アーム
 		sb.append(getString(R.string.robot_arm_2)).append("\n");
 		for (int i=0;i<upperLoop;i++) {
 			// (i)によりjt1～jt4、ext1,ext2
 			sb.append(upperAxis.get(i)).append("\n");
 			for (int j=0;j<itemCount;j++) {
 				sb.append("  ");
 				// (j)により項目名
 				sb.append(getAdjustedCaptionStr(captionIds[j]));
 				// （i)と(j)の組み合わせによりデータインデックス・・・※upperOffsetから開始
 				sb.append(info.get(upperLoop*j+i+upperOffset));
 				// (j)により単位を付加
 				sb.append(getString(unitIds[j]));
 				sb.append("\n");
 			}
 		}
 		sb.append("\n");
 		sb.append(getString(R.string.msg_total_displacement_unit)).append("\n");
		mMaintenanceInfoText.setText(sb.toString());
	}

	/**
	 * Counts the axes present on the given arm: four joints plus one for each extension axis with
	 * a non-zero type, giving 4 to 6. It must agree with makeAxisCaptionList and with the skips in
	 * makeCommands.
	 */
	private int getCountLoop(int axisType) {
		
		// jt1～jt4の4軸
		int loop = 4;
		
		// 拡張軸使用の場合
		if (App.getCommManager().getExtAxis().getExtAxisType(axisType, 1) != 0) {
			loop++;
		}
		
		// 拡張軸使用の場合
		if (App.getCommManager().getExtAxis().getExtAxisType(axisType, 2) != 0) {
			loop++;
		}
		
		return loop;
	}
	
	/**
	 * 
	 * @param captionId - Resourcesから取得する
	 * @return Stringリソースから位置合わせの(スペースを付加)した文字列を取得
	 */
	private String getAdjustedCaptionStr(int captionId) {
		// Pads the caption to fill STRFORMAT_CAPTION_SPACE display columns. ret-rawLengh is the
		// number of characters that take more than one byte in the default charset, and a negative
		// width makes String.format left-justify. Example: a caption with 4 such characters gives
		// width 4-30 = -26, so 22 spaces pad it to 26 characters, shown as 8+22 = 30 columns, then
		// a tab is added.
		String str;
		int ret = 0;
		int rawLengh = 0;
		String format;
		
		// 全角文字は表示幅２として数える
		String v= getString(captionId);
		rawLengh = v.toCharArray().length;
		char[] c = v.toCharArray();
		for (int i=0; i < rawLengh; i++) {
			if (String.valueOf(c[i]).getBytes().length <= 1) {
				ret++;
			} else {
				ret += 2;
			}
		}
		// チェック終了・・・spaceの数を計算
		format = "%" + String.valueOf(ret-rawLengh-STRFORMAT_CAPTION_SPACE) + "s\t";
		
		str = String.format(format, getString(captionId));
		return str;
	}

	/**
	 * アームごとの軸名称リストを作成
	 * @return 軸名称リスト
	 */
	private List<String> makeAxisCaptionList(int armType) {
		// Returns names in the same order that getCountLoop counts the axes, so entry i labels
		// axis i in updateInfoView.
		List<String> resList = new ArrayList<String>();
		resList.add(getString(R.string.axis_jt1));
		resList.add(getString(R.string.axis_jt2));
		resList.add(getString(R.string.axis_jt3));
		resList.add(getString(R.string.axis_jt4));
		// 拡張軸使用の場合
		if (App.getCommManager().getExtAxis().getExtAxisType(armType, 1) != 0) {
			resList.add(getString(R.string.axis_ext1));
		}
		
		// 拡張軸使用の場合
		if (App.getCommManager().getExtAxis().getExtAxisType(armType, 2) != 0) {
			resList.add(getString(R.string.axis_ext2));
		}
		return resList;
	}
	
    
    private void outputUtilLog(final String msg)
    {
    }
    
}
