package jp.dravador.robotteacher2.project;

import android.view.View;

import jp.dravador.robotteacher2.RobotMonitorFragment;

/**
 * Base for one monitor panel. Subclasses redraw each level when its state changes.
 */
public abstract class RobotMonitorSetBase {
	/* ----- リスト選択位置 ----- */
	public enum ListPosition {
		/**
		 * Applies to both the left and the right list.
		 */
		BOTH,				// 両方
		LEFT,				// 左側
		RIGHT,				// 右側
	}
	
	
	/* ----- メンバ変数 ----- */
	private		View								mMonitorLayout = null;			// モニター
	/**
	 * Always replaced by the constructor argument.
	 */
	private		RobotMonitorFragment.MonitorType	mType = RobotMonitorFragment.MonitorType.BOTH_ARM_MONITOR;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param aView				画面表示
	 * @param layoutId			レイアウトID
	 * @param type				モニターの種別
	 */
	public RobotMonitorSetBase(View aView, int layoutId, RobotMonitorFragment.MonitorType type) {
		mMonitorLayout = aView.findViewById(layoutId);
		mType = type;
	}
	
	
	/**
	 * 画面表示を更新します。
	 * 
	 * @param cmdData			モニター用コマンドデータ
	 */
	public void updateView(MonitorCmdData cmdData) {
		
		// Order matters. A missing group resets both lists, a found program fills the step list
		// before updateStep checks a row in it, and the titles are updated last from the final
		// state.
		if (!cmdData.stateLevel1.isNotChanged()) {
			// グループ表示
			updateGroup(cmdData);
		}
		if (!cmdData.stateLevel2.isNotChanged()) {
			// プログラム表示
			updateProgram(cmdData);
		}
		if (!cmdData.stateLevel3.isNotChanged()) {
			// ステップ表示
			updateStep(cmdData);
		}
		// Runs when either the primary or the secondary state changed.
		if (!(cmdData.statePrimarySubProgram.isNotChanged() &&
			  cmdData.stateSecondarySubProgram.isNotChanged())
			) {
			// プライマリー／セカンダリー サブプログラム表示
			updateSubProgram(cmdData);
		}
		
		if (!(cmdData.statePrimarySubProgramStep.isNotChanged() &&
			  cmdData.stateSecondarySubProgramStep.isNotChanged())
			) {
			// プライマリー／セカンダリー サブプログラムのステップ表示
			updateSubProgramStep(cmdData);
		}
		
		if (!cmdData.isAllStateNotChanged()) {
			// 各 タイトル表示
			updateTitle(cmdData);
		}
	}
	

	/**
	 * モニターの表示可否を切り替えます。
	 * 
	 * @param type			モニターの種別
	 */
	public void changeVisibility(RobotMonitorFragment.MonitorType type) {
		// Only the monitor whose type matches is shown. The others are GONE, so they take no
		// layout space.
		int visibility = (type == mType? View.VISIBLE: View.GONE);
		
		mMonitorLayout.setVisibility(visibility);
	}
	
	
	/**
	 * グループ表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	abstract public void updateGroup(MonitorCmdData cmdData);
	
	
	/**
	 * プログラム表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	abstract public void updateProgram(MonitorCmdData cmdData);
	
	
	/**
	 * ステップ表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	abstract public void updateStep(MonitorCmdData cmdData);


	/**
	 * プライマリー／セカンダリー サブプログラム表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	abstract public void updateSubProgram(MonitorCmdData cmdData);
	
	
	/**
	 * プライマリー／セカンダリー サブプログラムのステップ表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	abstract public void updateSubProgramStep(MonitorCmdData cmdData);
	

	/**
	 * 各 タイトル表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	abstract public void updateTitle(MonitorCmdData cmdData);
	
	
	/**
	 * リスト項目の選択をフォーカスします。
	 * 
	 * @param searchResult		検索結果
	 * @param position			項目位置
	 */
	abstract public void changeListSelectionFromFocus(int searchResult, ListPosition position);


	/**
	 * モニターを初期化します。
	 */
	abstract public void clearMonitor();

}
