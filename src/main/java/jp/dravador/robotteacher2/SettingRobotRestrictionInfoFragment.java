/*
 * Shows the time state of two restriction functions and warns when any is near its limit.
 * onStartSendCommands queues one get request per RestrictionTable, then a transaction end marker
 * with id 10030. onCompleteWriteCmd stores each returned time in the table with the matching
 * function and records any failed request in errorFlg. On the marker it either refreshes all table
 * texts and raises the near-limit alert, or, if a request failed, shows an acquisition error and
 * clears the flag.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendGetSettingRobotRestructionCmd;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.RestrictionTable;

public class SettingRobotRestrictionInfoFragment extends Setting2FragmentBase
	{
	public static final FragmentUtilBase<SettingRobotRestrictionInfoFragment> UTIL =
			new FragmentUtilBase<>(SettingRobotRestrictionInfoFragment.class);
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

	public SettingRobotRestrictionInfoFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SettingRobotRestrictionInfoFragment(Bundle args) {
		super(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_robot_restriction_info;
	}

    // GUI操作をしない初期化
	private List<RestrictionTable> tableList = new ArrayList<RestrictionTable>() {{
		// Each table pairs a function index, 1 or 2, with four view ids. initView binds the views;
		// the index is what sendGetRestrictionData requests and what isSameFunction matches.
		add(new RestrictionTable(1, R.id.restriction_function1, R.id.restriction_status1,
				R.id.restriction_limit1, R.id.restriction_table1));
		add(new RestrictionTable(2, R.id.restriction_function2, R.id.restriction_status2,
				R.id.restriction_limit2, R.id.restriction_table2));
	}};
	/**
	 * Set by any failed get request and cleared when the end marker is handled, so a single
	 * failure turns the whole batch into the error message.
	 */
	private boolean errorFlg = false;

	@Override
	protected void initView(View rootView) {

		for (RestrictionTable table : tableList) {
			table.findTableText(rootView);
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
	protected void onStartSendCommands() {
		super.onStartSendCommands();
		for (RestrictionTable table : tableList) {
			sendGetRestrictionData(table.getFunctionIndex());
		}
		// Queued after the per-table requests; onCompleteWriteCmd uses this id to recognise the
		// end of the batch.
		TransactionEndCmd cmd = new TransactionEndCmd(10030L);
		App.getCommManager().pushWriteRequest(cmd);
	}
	
	@Override
	protected void onStopSendCommands() {
		super.onStopSendCommands();
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}
	
	/**
	 * 
	 * @return 処理対象のCmdならtrue、それ以外はfalse
	 */
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean retStatus = true; // 処理対象ならtrue
		
		if (cmd instanceof SendGetSettingRobotRestructionCmd) {
			if (cmd.isSucceeded()) {
				SendGetSettingRobotRestructionCmd castedCmd = (SendGetSettingRobotRestructionCmd) cmd;
				for (RestrictionTable table : tableList) {
					if (table.isSameFunction(castedCmd.functionType)) {
						table.setTime(castedCmd.time);
					}
				}
			} else {
				errorFlg = true;
			}
		} else if (cmd instanceof TransactionEndCmd) {
			if (errorFlg == false) {
				// With no error pending, an end marker carrying another id is still reported as
				// handled but changes nothing.
				if (((TransactionEndCmd) cmd).getTransactionId() == 10030L) {
					setTableContents(tableList);
					alertNearLimitDialog(tableList);
				}
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.robot_restriction_info,
						getString(R.string.msg_alert_failed_to_setting_acquisition));
				errorFlg = false;
			}
		} else {
			// 処理対象外のCmdはfalseを返す
			return false;
		}

		return retStatus;
	}
	

	/**
	 * Lists the function name of each table near its time limit under one heading; if no table
	 * qualifies, the builder stays empty and no box is shown.
	 */
	private void alertNearLimitDialog(List<RestrictionTable> tableList) {
		StringBuilder sb = new StringBuilder();
		List<RestrictionTable> nearLimitTable = new ArrayList<RestrictionTable>();
		for (RestrictionTable table : tableList) {
			if (table.isNearTimeLimit()) {
				nearLimitTable.add(table);
			}
		}
		if (nearLimitTable.isEmpty() == false) {
			sb.append(getString(R.string.msg_alert_robot_restriction_limit_time)).append("\n");
			for (RestrictionTable table : nearLimitTable) {
				sb.append("  ").append(
						getString(CommConstants.RestrictionFunctionsIndex.getFunctionNameId(table.getFunctionIndex()))).append("\n");
			}
		}

		if (sb.length() != 0) {
			AlertHelper.showMessageBox(
					getFragmentManager(),
					R.string.robot_restriction_info,
					sb.toString()
			);
		}
	}

	/**
	 * onStartSendCommands ignores the returned push result.
	 */
	private boolean sendGetRestrictionData(int index) {

		boolean retStatus = true;
		SendGetSettingRobotRestructionCmd cmd = new SendGetSettingRobotRestructionCmd();
		cmd.functionType = index;

		cmd.setPublishCompleteEvent();
		retStatus = App.getCommManager().pushWriteRequest(cmd);
		return retStatus;
	}

	private void setTableContents(List<RestrictionTable> tableList) {
		for (RestrictionTable table : tableList) {
			table.updateText();
		}
	}
}
