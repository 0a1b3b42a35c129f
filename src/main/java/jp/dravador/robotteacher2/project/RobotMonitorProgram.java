/*
 * Shows a robot monitor with two lists and a caption above each: the programs of the current group
 * on the left, and the steps of the current program on the right. The base class's updateView
 * calls updateGroup, updateProgram, updateStep and updateTitle in that order, and each one reacts
 * to one state level of the MonitorCmdData. componentProgramList and componentStepList back the
 * adapters, and the focus helpers also search them by name, so a list must be rebuilt before one
 * of its rows can be checked. The touch listeners swallow taps, so only code checks rows.
 */
package jp.dravador.robotteacher2.project;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.RobotMonitorFragment;

// ロボット・モニター：グループ内のプログラム
public class RobotMonitorProgram extends RobotMonitorSetBase {
	// デバッグ用
	private static final boolean FLG_PRIVATE_DEBUG = false;
	
	/* ----- 文字表示部品 ----- */
	// 選択中のグループ名
	private	TextView		mGroupNameView = null;
	// 選択中のプログラム名
	private	TextView		mProgramNameView = null;

	/* ----- リスト部品 ----- */
	// プログラム
	private	ListView		mProgramView = null;
	// プログラムステップ
	private	ListView		mStepView = null;

	/* ----- アダプタ ----- */
	// プログラム
	private ArrayList<BatchComponent> componentProgramList = new ArrayList<BatchComponent>();
	// プログラムステップ
	private ArrayList<BatchComponent> componentStepList = new ArrayList<BatchComponent>();
	
	
	/**
	 * コンストラクタ
	 * 
	 */
	public RobotMonitorProgram(View aView, int layoutId, RobotMonitorFragment.MonitorType type) {
		// The base constructor looks up the monitor layout by layoutId and keeps type, which
		// changeVisibility compares against later.
		super(aView, layoutId, type);

		mGroupNameView = (TextView)aView.findViewById(R.id.program_monitor_caption);
		mGroupNameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message reads the caption's text at click time, so it shows whatever
				// updateTitle last set.
				String msg = v.getContext().getString(R.string.monitor_exe_group) + mGroupNameView.getText().toString();
				
				AlertHelper.showMessageBox(App.getMainActivity().getFragmentManager(), R.string.title_robot_monitor, msg);
			}
		});

		mProgramNameView = (TextView)aView.findViewById(R.id.step_monitor_caption);
		mProgramNameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String msg = v.getContext().getString(R.string.monitor_exe_program) + mProgramNameView.getText().toString();
				
				AlertHelper.showMessageBox(App.getMainActivity().getFragmentManager(), R.string.title_robot_monitor, msg);
			}
		});

		
		// プログラム
		mProgramView = (ListView)aView.findViewById(R.id.robotmonitor_program_list);
		// 単一選択の設定
		mProgramView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// タッチのイベント
		mProgramView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				// Returning true for DOWN and UP consumes those events, so the list never sees a
				// tap and the user cannot change the checked row; other actions such as MOVE
				// return false and reach the list's own handling.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
					motionEvent.getAction() == MotionEvent.ACTION_UP) {
				
					return true;
				}
				return false;
			}
		});

		
		// ステップ
		mStepView = (ListView)aView.findViewById(R.id.robotmonitor_all_step_list);
		// 単一選択の設定
		mStepView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// タッチのイベント
		mStepView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				// As with the program list, taps are consumed here, so only updateStepForcus and
				// updateStep change the checked step.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
					motionEvent.getAction() == MotionEvent.ACTION_UP) {
				
					return true;
				}
				return false;
			}
		});
	}
	

	/**
	 * リストビューを構築します。
	 * (※リストビューを再生成します。)
	 * 
	 * @param cmdData			コマンドデータ
	 * @param position			リストビューの位置
	 */
	public void createListView(MonitorCmdData cmdData, ListPosition position) {
		// プログラム
		if (position == ListPosition.LEFT || position == ListPosition.BOTH) {
			// プログラムリストをクリア
			componentProgramList.clear();
			// cmdData.folder1 must be non-null here, and its items become the left list. The same
			// list instance is refilled rather than replaced, because updateProgramForcus searches
			// it.
			componentProgramList.addAll(cmdData.folder1.items);


			// プログラム
			FoldersArrayAdapter<BatchComponent> programAdapter = new FoldersArrayAdapter<BatchComponent>(App.getMainActivity(),
					R.layout.listview_batch_small, componentProgramList) {
				
				@Override
				public boolean isEnabled(int position) {
					// Every row reports itself enabled, whatever the adapter's own rule would be.
					return true;
				}
			};
			programAdapter.noticeAssigned(mProgramView);
			mProgramView.setAdapter(programAdapter);
		}

		// プログラムステップ
		if (position == ListPosition.RIGHT || position == ListPosition.BOTH) {
			// プログラムステップリストをクリア
			componentStepList.clear();
			// cmdData.folder2 must be non-null here, and its items fill the step list that
			// updateStepForcus later searches.
			componentStepList.addAll(cmdData.folder2.items);


			// プログラムステップ
			StepArrayAdapter<BatchComponent> stepAdapter = new StepArrayAdapter<BatchComponent>(App.getMainActivity(),
					R.layout.listview_batch_small, componentStepList) {
				
				@Override
				public boolean isEnabled(int position) {
					return true;
				}
			};
			// 行番号を非表示化
			stepAdapter.setLineNoMode(StepArrayAdapter.LineNoDispMode.HIDE);
			mStepView.setAdapter(stepAdapter);
			stepAdapter.noticeAssigned(mStepView);
		}
	}

	
	/**
	 * リストビューをリセットします。
	 * (※シンプルに中身が空っぽのリストを設定するだけです。)
	 * 
	 * @param position			リストビューの位置
	 */
	public void resetListView(ListPosition position) {
		// プログラム
		if (position == ListPosition.LEFT || position == ListPosition.BOTH) {
			// プログラムリストをクリア
			componentProgramList.clear();

			// プログラム
			FoldersArrayAdapter<BatchComponent> programAdapter = new FoldersArrayAdapter<BatchComponent>(App.getMainActivity(),
					R.layout.listview_batch_small, componentProgramList) {
				
				@Override
				public boolean isEnabled(int position) {
					return true;
				}
			};
			programAdapter.noticeAssigned(mProgramView);
			// Setting a fresh adapter over the emptied list drops any rows and check marks still
			// on screen.
			mProgramView.setAdapter(programAdapter);
		}

		// プログラムステップ
		if (position == ListPosition.RIGHT || position == ListPosition.BOTH) {
			// プログラムステップリストをクリア
			componentStepList.clear();

			// プログラムステップ
			StepArrayAdapter<BatchComponent> stepAdapter = new StepArrayAdapter<BatchComponent>(App.getMainActivity(),
					R.layout.listview_batch_small, componentStepList) {
				
				@Override
				public boolean isEnabled(int position) {
					return true;
				}
			};
			// 行番号を非表示化
			stepAdapter.setLineNoMode(StepArrayAdapter.LineNoDispMode.HIDE);
			mStepView.setAdapter(stepAdapter);
			stepAdapter.noticeAssigned(mStepView);
		}
	}


	/**
	 * リスト項目の選択をフォーカスします。
	 * 
	 * @param searchResult		検索結果
	 * @param position			項目位置
	 */
	public void changeListSelectionFromFocus(int searchResult, ListPosition position) {
		// searchResult is an offset from the first visible row: with row 10 at the top and
		// searchResult 3, row 13 is selected. BOTH matches no case and does nothing.
		switch (position) {
			case LEFT:
				// プログラム
				mProgramView.setSelection(mProgramView.getFirstVisiblePosition() + searchResult);
				
				break;
				
			case RIGHT:
				// プログラムステップ
				mStepView.setSelection(mStepView.getFirstVisiblePosition() + searchResult);
				
				break;
		}
	}


	/**
	 * グループ表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	public void updateGroup(MonitorCmdData cmdData) {
		// FOUND_GROUP rebuilds only the program list, while NOT_FOUND_GROUP empties both lists,
		// because with no group there is no program either. Any other state leaves the lists as
		// they are.
		switch (cmdData.stateLevel1) {
			case FOUND_GROUP:
				// プログラムリスト生成
				createListView(cmdData, ListPosition.LEFT);
				
				break;
				
			case NOT_FOUND_GROUP:
				// リストをリセット
				resetListView(ListPosition.BOTH);
				break;
		}
	}


	/**
	 * プログラム表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	public void updateProgram(MonitorCmdData cmdData) {
		// updateView runs this after updateGroup, so a group change in the same command has
		// already refilled componentProgramList before updateProgramForcus searches it.
		switch (cmdData.stateLevel2) {
			case NOT_FOUND_PROGRAM:
			case WAIT_START_PROGRAM:
				// invalidateViews redraws the rows so the check mark removed by clearChoices is no
				// longer drawn.
				mProgramView.clearChoices();
				mProgramView.invalidateViews();
				
				resetListView(ListPosition.RIGHT);

				break;

			case FOUND_PROGRAM:
				// ステップリスト生成
				createListView(cmdData, ListPosition.RIGHT);

				// folder2 must be non-null here, since its name is compared with the name of each
				// program row.
				updateProgramForcus(cmdData.folder2);
				
				break;
		}
	}


	/**
	 * ステップ表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	public void updateStep(MonitorCmdData cmdData) {
		switch (cmdData.stateLevel3) {
			case FOUND_STEP:
				// mainComp may be null, and updateStepForcus then only clears the step check.
				updateStepForcus(cmdData.mainComp);
				
				break;

			case NOT_FOUND_STEP:
				mStepView.clearChoices();
				mStepView.invalidateViews();
				
				break;
		}
	}


	/**
	 * プライマリー／セカンダリー サブプログラム表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	public void updateSubProgram(MonitorCmdData cmdData) {
		// 未使用
	}


	/**
	 * プライマリー／セカンダリー サブプログラムのステップ表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	public void updateSubProgramStep(MonitorCmdData cmdData) {
		// 未使用
	}


	/**
	 * 各 タイトル表示を更新します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 */
	public void updateTitle(MonitorCmdData cmdData) {
		// タイトルの設定
		String groupTitleStr = (FLG_PRIVATE_DEBUG? "": getGroupTitleString(cmdData));
		String programTitleStr = (FLG_PRIVATE_DEBUG? "": getProgramTitleString(cmdData));
		
		// A null title leaves the caption's current text unchanged.
		if (groupTitleStr != null) {
			mGroupNameView.setText(groupTitleStr);
		}
		if (programTitleStr != null) {
			mProgramNameView.setText(programTitleStr);
		}
	}
	
	
	/**
	 * モニターを初期化します。
	 * 
	 */
	public void clearMonitor() {
		resetListView(ListPosition.BOTH);
		// 各 表示用文字
		mGroupNameView.setText("");
		mProgramNameView.setText("");
	}
	
	
	/**
	 * 選択中グループのタイトル文字列を取得します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 * @return						グループ名
	 */
	private String getGroupTitleString(MonitorCmdData cmdData) {
		// With no group the caption is empty.
		return (cmdData.folder1 != null? cmdData.folder1.getName(): "");
	}
	
	
	/**
	 * 選択中のタイトル文字列を取得します。
	 * 
	 * @param cmdData				モニターコマンドデータ
	 * @return						プログラム名
	 */
	private String getProgramTitleString(MonitorCmdData cmdData) {
		StringBuilder sb = new StringBuilder();

		// The program caption needs both a group and a program. With folder1 null it is empty even
		// when folder2 is set; otherwise it is folder2's name, or empty when folder2 is null.
		if (cmdData.folder1 == null) {
			// 選択中のグループが無い場合
			return "";
		}
		
		// プログラム名
		if (cmdData.folder2 != null) {
			sb.append(cmdData.folder2.getName());
		} else {
			if (cmdData.getmLevel2Index() == -1) {
				return "";
			}
			else {
				// 選択中のプログラムが無い場合
				return "";
			}
		}

		// ステップ行
		if (cmdData.mainComp == null) {
			sb.append("");
		}
		
		return sb.toString() ;
	}

	
	/**
	 * プログラム：選択する項目をフォーカスします。
	 * 
	 * @param aProgram			プログラム
	 */
	private void updateProgramForcus(BatchComponent aProgram) {
		// Searches componentProgramList by name from the top, so if two rows share a name the
		// first one wins.
		int focusIndex = 0;
		int setIndex;
		
		for (BatchComponent wkComp : componentProgramList) {
			if (wkComp.getName().equals(aProgram.getName())) {
				mProgramView.clearChoices();
				mProgramView.setItemChecked(focusIndex, true);
				// Scrolls to one row above the match so the row before it stays in view: a match
				// at index 5 puts row 4 at the top, and a match at index 0 stays at 0.
				setIndex = (focusIndex > 0? focusIndex - 1: 0);
				
				// リスト項目の選択をフォーカスします。
				final int secFocusIndex = setIndex;
				// setSelection is posted to the list's message queue, so it runs after the current
				// update returns rather than in the middle of it.
				mProgramView.post(new Runnable() {
					@Override
					public void run() {
						mProgramView.setSelection(secFocusIndex);
					}
				});
				
				return;
			}
			
			focusIndex++;
		}
		
		// No row matched, so any check mark left from an earlier program is removed.
		mProgramView.clearChoices();
		mProgramView.invalidateViews();
	}
	
	
	/**
	 * ステップ：選択する項目をフォーカスします。
	 * 
	 * @param aStep				ステップ
	 */
	private void updateStepForcus(BatchComponent aStep) {
		// Runs the same search as updateProgramForcus over componentStepList; a null step skips
		// the search and goes straight to clearing the check.
		int focusIndex = 0;
		int setIndex;
		
		if (aStep != null) {
			for (BatchComponent wkComp : componentStepList) {
				if (wkComp.getName().equals(aStep.getName())) {
					mStepView.clearChoices();
					mStepView.setItemChecked(focusIndex, true);
					// Uses the same one-row-above scroll as for programs: a match at index 1 puts
					// row 0 at the top.
					setIndex = (focusIndex > 0? focusIndex - 1: 0);
					
					// リスト項目の選択をフォーカスします。
					final int secFocusIndex = setIndex;
					mStepView.post(new Runnable() {
						@Override
						public void run() {
							mStepView.setSelection(secFocusIndex);
						}
					});
					
					return;
				}
				
				focusIndex++;
			}
		}
		
		mStepView.clearChoices();
		mStepView.invalidateViews();
	}
}
