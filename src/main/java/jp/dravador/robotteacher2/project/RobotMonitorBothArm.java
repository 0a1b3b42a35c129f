/*
 * Drives a two-arm program monitor: arm 1 in the lower list set, arm 2 in the upper one, plus a
 * title showing the folder path. The base-class callbacks read state fields of MonitorCmdData and
 * either rebuild a list's contents or move its checked row and caption. The item state of entry 0
 * picks the mode. In single and cooperate states, focus sits on the arm that owns the main
 * component. In parallel states, the lower list follows mainComp and the primary sub-program, and
 * the upper list follows subComp and the secondary one. Lists must be filled by createListView
 * before focus indexes refer to their rows.
 */
package jp.dravador.robotteacher2.project;

import android.view.View;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.RobotMonitorFragment;

public class RobotMonitorBothArm extends RobotMonitorSetBase {
    private static final boolean FLG_PRIVATE_DEBUG = false;

    // コンポーネント
    private TextView mTitle = null;
    /**
     * The number given is the arm used for captions: 1 selects the arm-1 string, any other value
     * the arm-2 string.
     */
    private RobotMonitorListSet mLowerMonitor = new RobotMonitorListSet(1);
    private RobotMonitorListSet mUpperMonitor = new RobotMonitorListSet(2);

    public RobotMonitorBothArm(View monitorViewSet, int emoState, RobotMonitorFragment.MonitorType monitorType)
        {
            super(monitorViewSet, emoState, monitorType);

        mTitle = (TextView) monitorViewSet.findViewById(R.id.monitor_current_group_name);
        // Tapping the title shows the current title text after the execution-program label in a
        // message box.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // メッセージ部分
                String msg = v.getContext().getString(R.string.monitor_exe_program) + mTitle.getText().toString();

                // わだい
                AlertHelper.showMessageBox(App.getMainActivity().getFragmentManager(),
                        R.string.title_robot_monitor,
                        msg);
            }
        });

        //モニターList設定
        mLowerMonitor.createView(monitorViewSet, R.id.robotmonitor_batch_list_lower, R.id.lower_monitor_caption);
        // createView binds each set's ListView and caption; every later call on the sets
        // dereferences them, so this must run first.
        mUpperMonitor.createView(monitorViewSet, R.id.robotmonitor_batch_list_upper, R.id.upper_monitor_caption);
    }

    public void createListView(MonitorCmdData monitorData) {
        mLowerMonitor.createListView(monitorData.getArmComponents(1));
        mUpperMonitor.createListView(monitorData.getArmComponents(2));
    }

    public void resetListView() {
        mLowerMonitor.resetListView();
        mUpperMonitor.resetListView();
    }

    @Override
    public void changeListSelectionFromFocus(int selectedPosition, ListPosition listPosition) {
        // LEFT moves the lower (arm 1) list, RIGHT the upper (arm 2) list; any other position is
        // ignored.
        switch(listPosition) {
            case LEFT: mLowerMonitor.changeListSelectionFromFocus(selectedPosition); break;
            case RIGHT: mUpperMonitor.changeListSelectionFromFocus(selectedPosition); break;
            default: break;
        }

    }


    @Override
    public void updateGroup(MonitorCmdData monitorData) {
        switch (monitorData.stateLevel1) {
            // Only a missing group clears the lists; every other group state leaves them
            // untouched.
            case NOT_FOUND_GROUP: resetListView();break;
            default: break;
        }
    }

    @Override
    public void updateProgram(MonitorCmdData monitorData) {
        switch (monitorData.stateLevel2) {
            // A found program fills both lists from their arm's components; a missing or
            // not-yet-started program empties both and resets their captions.
            case FOUND_PROGRAM:
                createListView(monitorData);
                break;
            case NOT_FOUND_PROGRAM:
                resetListView();
                break;
            case WAIT_START_PROGRAM: resetListView();break;
            default: break;
        }
    }

    @Override
    public void updateStep(MonitorCmdData monitorData) {
        if (monitorData.stateLevel3 == MonitorCmdData.MonitorDataState.FOUND_STEP) {
            switch (monitorData.getItemState(0)) {
                case SINGLE:
                case COOPERATE_BEGIN:
                case COOPERATE_KEEP:
                case COOPERATE_END: updateSingleFocus(monitorData);break;
                case PARALLEL_BEGIN:
                case PARALLEL_KEEP:
                case PARALLEL_END:
                    // When a sub-program has just changed in parallel mode, the arm that ran the
                    // old primary sub-program gets its main list back: arm type 1 restores the
                    // lower list, any other value the upper one.
                    if (monitorData.isChangedSubProgram()) {
                        if (monitorData.oldPrimarySubProgram != null) {
                            if (monitorData.getOldPrimarySubprogramArmType() == 1) {
                                mLowerMonitor.createListView(monitorData.getArmComponents(1));
                            } else {
                                mUpperMonitor.createListView(monitorData.getArmComponents(2));
                            }
                        }
                    }
                    updateParaFocus(monitorData);
                    break;
                default:
                    break;
            }

        }else if(monitorData.stateLevel3 == MonitorCmdData.MonitorDataState.NOT_FOUND_STEP) {
            // Any step state other than found or not found leaves the display as it is.
            updateOnNotFoundStep();
        }
    }

    @Override
    public void updateTitle(MonitorCmdData monitorData) {
        // タイトル
        String titleStr = getTitleString(monitorData);
        if (titleStr != null) {
            // An empty string clears the title text.
            mTitle.setText(titleStr);
        }
    }

    @Override
    public void clearMonitor() {
        resetListView();
        mTitle.setText("");
    }

    // data
    private String getTitleString(MonitorCmdData monitorData) {
        // The text depends only on the two folders. No folder1 gives "". Folder1 without folder2
        // gives folder1's name alone, e.g. "A". Both set gives "A > B". The appended empty strings
        // add nothing, so the level-2 index and mainComp do not change the result.
        StringBuilder sb = new StringBuilder();
        if (monitorData.folder1 != null) {
            sb.append(monitorData.folder1.getName());
            if (monitorData.folder2 != null) {
                sb.append(" > " + monitorData.folder2.getName());
            } else {
                if (monitorData.getmLevel2Index()==-1) {
                    sb.append("");
                    return sb.toString();
                } else if (monitorData.folder2 == null) {
                    sb.append("");
                    return sb.toString();
                }
            }

            if (monitorData.mainComp != null) {
                // タイトル設定
                return sb.toString();
            } else {
                // 見つからなかった
                sb.append("");
                return sb.toString();
            }
        }
        return "";
    }

    private void updateSingleFocus(MonitorCmdData monitorData)
    {
        // A null main component clears both lists. Otherwise the arm number read through the
        // BatchItemInfoBase cast picks the side, with any value other than 2 treated as arm 1.
        if (monitorData.mainComp == null) {
            updateOnNotFoundStep();
        } else {
            if (((BatchItemInfoBase) monitorData.mainComp ).nRobotArmNo != 2) {
                updateSingleFocus(monitorData.getMainFocusIndex(monitorData.mainComp), 1);
            } else {
                updateSingleFocus(monitorData.getMainFocusIndex(monitorData.mainComp), 2);
            }
        }
    }

    private void updateSingleFocus(int selectedLineNumber, int armNo)
    {
        // The active arm gets the row checked and a caption of index + 1. The idle arm gets no
        // checked row and a "-" caption, though updateStepFocusByIndex still scrolls it to the
        // same index.
        if (armNo==1) {
            mLowerMonitor.updateStepFocusByIndex(selectedLineNumber, true);
            mLowerMonitor.updateCaptionText(selectedLineNumber, true);
            mUpperMonitor.updateStepFocusByIndex(selectedLineNumber, false);
            mUpperMonitor.updateCaptionText(selectedLineNumber, false);
        } else {
            // armNo==2
            mUpperMonitor.updateStepFocusByIndex(selectedLineNumber, true);
            mUpperMonitor.updateCaptionText(selectedLineNumber, true);
            mLowerMonitor.updateStepFocusByIndex(selectedLineNumber, false);
            mLowerMonitor.updateCaptionText(selectedLineNumber, false);
        }
    }


    /**
     * Each side is handled on its own: the lower list uses the main focus index of mainComp, the
     * upper list the sub focus index of subComp, and a null component clears that side.
     */
    private void updateParaFocus(MonitorCmdData monitorData) {
        if (monitorData.mainComp != null) {
            int selectedLineNumber = monitorData.getMainFocusIndex(monitorData.mainComp);
            mLowerMonitor.updateStepFocusByIndex(selectedLineNumber, true);
            mLowerMonitor.updateCaptionText(selectedLineNumber, true);
        } else {
            mLowerMonitor.clearFocus();
        }
        if (monitorData.subComp != null) {
            int selectedLineNumber = monitorData.getSubFocusIndex(monitorData.subComp);
            mUpperMonitor.updateStepFocusByIndex(selectedLineNumber, true);
            mUpperMonitor.updateCaptionText(selectedLineNumber, true);
        } else {
            mUpperMonitor.clearFocus();
        }
    }

    @Override
    public void updateSubProgram(MonitorCmdData monitorData) {
        // In single and cooperate states, the end of the primary sub-program restores both arm
        // lists and refocuses. Its start puts the sub-program's steps on the side of its arm
        // number (2 upper, others lower) and refills the other side from its arm components. The
        // end of a secondary sub-program restores only the upper list.
        switch (monitorData.getItemState(0)) {
            case SINGLE:
            case COOPERATE_BEGIN:
            case COOPERATE_KEEP:
            case COOPERATE_END:
                if (monitorData.statePrimarySubProgram == MonitorCmdData.MonitorDataState.END_TO_SUB_PROGRAM) {
                    // 従がぷろ終了
                    mLowerMonitor.createListView(monitorData.getArmComponents(1));
                    mUpperMonitor.createListView(monitorData.getArmComponents(2));
                    updateSingleFocus(monitorData);
                } else   if (monitorData.statePrimarySubProgram == MonitorCmdData.MonitorDataState.CHANGE_TO_SUB_PROGRAM) {
                    // 従がぷろ開始
                    if (monitorData.primarySubProgram.nRobotArmNo != 2) {
                        mLowerMonitor.createListView(monitorData.getPrimarySubProgramComps());
                        mUpperMonitor.createListView(monitorData.getArmComponents(2));
                    } else {
                        mUpperMonitor.createListView(monitorData.getPrimarySubProgramComps());
                        mLowerMonitor.createListView(monitorData.getArmComponents(1));
                    }
                }
                if (monitorData.stateSecondarySubProgram == MonitorCmdData.MonitorDataState.END_TO_SUB_PROGRAM) {
                    // 従がぷろ終了
                    mUpperMonitor.createListView(monitorData.getArmComponents(2));
                    updateSingleFocus(monitorData);
                }
                break;
            case PARALLEL_BEGIN:
            case PARALLEL_KEEP:
            case PARALLEL_END:
                if (monitorData.statePrimarySubProgram == MonitorCmdData.MonitorDataState.END_TO_SUB_PROGRAM) {
                    // 従がぷろ終了
                    int selectedLineNumber = monitorData.getMainFocusIndex(monitorData.mainComp);
                    mLowerMonitor.createListView(monitorData.getArmComponents(1));
                    mLowerMonitor.updateStepFocusByIndex(selectedLineNumber, true);
                } else   if (monitorData.statePrimarySubProgram == MonitorCmdData.MonitorDataState.CHANGE_TO_SUB_PROGRAM) {
                    // 従がぷろ開始
                    mLowerMonitor.createListView(monitorData.getPrimarySubProgramComps());
                }
                if (monitorData.stateSecondarySubProgram == MonitorCmdData.MonitorDataState.END_TO_SUB_PROGRAM) {
                    // 従がぷろ終了
                    int selectedLineNumber = monitorData.getSubFocusIndex(monitorData.subComp);
                    // The secondary sub-program in parallel mode always maps to the upper list,
                    // with its focus restored from subComp.
                    mUpperMonitor.createListView(monitorData.getArmComponents(2));
                    mUpperMonitor.updateStepFocusByIndex(selectedLineNumber, true);
                } else   if (monitorData.stateSecondarySubProgram == MonitorCmdData.MonitorDataState.CHANGE_TO_SUB_PROGRAM) {
                    // 従がぷろ開始
                    mUpperMonitor.createListView(monitorData.getSecondarySubProgramComps());
                }

                break;
            default: break;
        }

    }

    @Override
    public void updateSubProgramStep(MonitorCmdData monitorData) {
        switch (monitorData.getItemState(0)) {
            case SINGLE:
            case COOPERATE_BEGIN:
            case COOPERATE_KEEP:
            case COOPERATE_END:
                // While a primary sub-program step is found, that arm's list checks the sub-step
                // row. Its caption shows the main line, the sub-program name and the sub-step. The
                // other arm's caption drops to "-" without its check being cleared.
                if (monitorData.statePrimarySubProgramStep == MonitorCmdData.MonitorDataState.FOUND_SUB_PROGRAM_STEP) {
                    // 主
                    int selectedLineNumber = monitorData.getMainFocusIndex(monitorData.mainComp);
                    // 従
                    int selectedSubLineNumber = monitorData.getPrimarySubFocusIndex(monitorData.primarySubProgramComp);

                    if (monitorData.primarySubProgram.nRobotArmNo != 2) {
                        mLowerMonitor.updateStepFocusByIndex(selectedSubLineNumber, true);
                        mLowerMonitor.updateCaptionText(selectedLineNumber, monitorData.primarySubProgram.getName(), selectedSubLineNumber);
                        mUpperMonitor.updateCaptionText(selectedLineNumber, false);
                    } else {
                        mUpperMonitor.updateStepFocusByIndex(selectedSubLineNumber, true);
                        mUpperMonitor.updateCaptionText(selectedLineNumber, monitorData.primarySubProgram.getName(), selectedSubLineNumber);
                        mLowerMonitor.updateCaptionText(selectedLineNumber, false);
                    }
                } else if (monitorData.statePrimarySubProgramStep == MonitorCmdData.MonitorDataState.NOT_FOUND_SUB_PROGRAM_STEP
                        && monitorData.primarySubProgram != null) {
                    mLowerMonitor.clearFocus();
                    mUpperMonitor.clearFocus();
                }
                break;
            case PARALLEL_BEGIN:
            case PARALLEL_KEEP:
            case PARALLEL_END:
                if (monitorData.statePrimarySubProgramStep == MonitorCmdData.MonitorDataState.FOUND_SUB_PROGRAM_STEP) {
                    // 主
                    int selectedLineNumber = monitorData.getMainFocusIndex(monitorData.mainComp);
                    // 従
                    int selectedSubLineNumber = monitorData.getPrimarySubFocusIndex(monitorData.primarySubProgramComp);

                    mLowerMonitor.updateStepFocusByIndex(selectedSubLineNumber, true);
                    mLowerMonitor.updateCaptionText(selectedLineNumber, monitorData.primarySubProgram.getName(), selectedSubLineNumber);
                } else if (monitorData.statePrimarySubProgramStep == MonitorCmdData.MonitorDataState.NOT_FOUND_SUB_PROGRAM_STEP
                        && monitorData.primarySubProgram != null) {
                    mLowerMonitor.clearFocus();
                }
                // The upper list pairs subComp's line with the secondary sub-program's step,
                // independently of the primary handling above.
                if (monitorData.stateSecondarySubProgramStep == MonitorCmdData.MonitorDataState.FOUND_SUB_PROGRAM_STEP) {
                    // 主
                    int selectedLineNumber = monitorData.getSubFocusIndex(monitorData.subComp);
                    // 従
                    int selectedSubLineNumber = monitorData.getSecondarySubFocusIndex(monitorData.secondarySubProgramComp);

                    mUpperMonitor.updateStepFocusByIndex(selectedSubLineNumber, true);
                    mUpperMonitor.updateCaptionText(selectedLineNumber, monitorData.secondarySubProgram.getName(), selectedSubLineNumber);
                } else if (monitorData.stateSecondarySubProgramStep == MonitorCmdData.MonitorDataState.NOT_FOUND_SUB_PROGRAM_STEP
                        && monitorData.secondarySubProgram != null) {
                    mUpperMonitor.clearFocus();
                }
                break;
            default: break;
        }

    }


    /**
     * Unchecks rows on both lists and resets both captions to "-".
     */
    private void updateOnNotFoundStep()
    {
        mLowerMonitor.clearFocus();
        mUpperMonitor.clearFocus();
    }

}
