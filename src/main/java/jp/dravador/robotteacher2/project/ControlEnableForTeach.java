/*
 * Works as a fixed table that decides whether each of six teaching-screen controls is enabled for
 * a given error status and mode. The controls are named by the int constants 0 to 5, which form
 * the third element of each (error status, mode, control) list key. The table is filled once at
 * class initialisation, and getStatus rebuilds the same list to look up an entry. Error status 0
 * gives per-mode settings, error status 1 disables everything, and any combination not listed also
 * reads as disabled.
 */
package jp.dravador.robotteacher2.project;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlEnableForTeach {
    /**
     * These control indexes are used here only as key components. They must stay distinct, because
     * two controls sharing a value would let later put calls overwrite earlier entries for the
     * same error status and mode.
     */
    public static final int TEACH_PANEL = 0;
    public static final int DIRECT_SETTING = 1;
    public static final int UNLOCK_BUTTON = 2;
    public static final int WORK_TAB = 3;
    public static final int SPEED_PITCH_TAB = 4;
    public static final int IO_HAND_TAB = 5;
    // key: (error status, mode, control)
    private static final Map<List<Integer>, Boolean> mEnableTable = new HashMap<List<Integer>, Boolean>() {{
        // エラーが無い場合.
        put(Arrays.asList(0,0,TEACH_PANEL),false);
        // Modes 0, 1 and 2 share one pattern: DIRECT_SETTING, UNLOCK_BUTTON and IO_HAND_TAB are
        // enabled, while TEACH_PANEL, WORK_TAB and SPEED_PITCH_TAB are disabled.
        put(Arrays.asList(0,0,DIRECT_SETTING),true);
        put(Arrays.asList(0,0,UNLOCK_BUTTON),true);
        put(Arrays.asList(0,0,WORK_TAB),false);
        put(Arrays.asList(0,0,SPEED_PITCH_TAB),false);
        put(Arrays.asList(0,0,IO_HAND_TAB),true);
        put(Arrays.asList(0,1,TEACH_PANEL),false);
        put(Arrays.asList(0,1,DIRECT_SETTING),true);
        put(Arrays.asList(0,1,UNLOCK_BUTTON),true);
        put(Arrays.asList(0,1,WORK_TAB),false);
        put(Arrays.asList(0,1,SPEED_PITCH_TAB),false);
        put(Arrays.asList(0,1,IO_HAND_TAB),true);
        put(Arrays.asList(0,2,TEACH_PANEL),false);
        put(Arrays.asList(0,2,DIRECT_SETTING),true);
        put(Arrays.asList(0,2,UNLOCK_BUTTON),true);
        put(Arrays.asList(0,2,WORK_TAB),false);
        put(Arrays.asList(0,2,SPEED_PITCH_TAB),false);
        put(Arrays.asList(0,2,IO_HAND_TAB),true);
        // Modes 3 and 4 disable all six controls, including UNLOCK_BUTTON, which every other
        // error-free mode enables.
        put(Arrays.asList(0,3,TEACH_PANEL),false);
        put(Arrays.asList(0,3,DIRECT_SETTING),false);
        put(Arrays.asList(0,3,UNLOCK_BUTTON),false);
        put(Arrays.asList(0,3,WORK_TAB),false);
        put(Arrays.asList(0,3,SPEED_PITCH_TAB),false);
        put(Arrays.asList(0,3,IO_HAND_TAB),false);
        put(Arrays.asList(0,4,TEACH_PANEL),false);
        put(Arrays.asList(0,4,DIRECT_SETTING),false);
        put(Arrays.asList(0,4,UNLOCK_BUTTON),false);
        put(Arrays.asList(0,4,WORK_TAB),false);
        put(Arrays.asList(0,4,SPEED_PITCH_TAB),false);
        put(Arrays.asList(0,4,IO_HAND_TAB),false);
        // Mode 6 is the only combination that enables TEACH_PANEL. It also enables every other
        // control except DIRECT_SETTING, the reverse of mode 5 below, which enables all but
        // TEACH_PANEL.
        put(Arrays.asList(0,6,TEACH_PANEL),true);
        put(Arrays.asList(0,6,DIRECT_SETTING),false);
        put(Arrays.asList(0,6,UNLOCK_BUTTON),true);
        put(Arrays.asList(0,6,WORK_TAB),true);
        put(Arrays.asList(0,6,SPEED_PITCH_TAB),true);
        put(Arrays.asList(0,6,IO_HAND_TAB),true);
        put(Arrays.asList(0,5,TEACH_PANEL),false);
        put(Arrays.asList(0,5,DIRECT_SETTING),true);
        put(Arrays.asList(0,5,UNLOCK_BUTTON),true);
        put(Arrays.asList(0,5,WORK_TAB),true);
        put(Arrays.asList(0,5,SPEED_PITCH_TAB),true);
        put(Arrays.asList(0,5,IO_HAND_TAB),true);
        // Modes 7, 8 and 9 leave only UNLOCK_BUTTON enabled.
        put(Arrays.asList(0,7,TEACH_PANEL),false);
        put(Arrays.asList(0,7,DIRECT_SETTING),false);
        put(Arrays.asList(0,7,UNLOCK_BUTTON),true);
        put(Arrays.asList(0,7,WORK_TAB),false);
        put(Arrays.asList(0,7,SPEED_PITCH_TAB),false);
        put(Arrays.asList(0,7,IO_HAND_TAB),false);
        put(Arrays.asList(0,8,TEACH_PANEL),false);
        put(Arrays.asList(0,8,DIRECT_SETTING),false);
        put(Arrays.asList(0,8,UNLOCK_BUTTON),true);
        put(Arrays.asList(0,8,WORK_TAB),false);
        put(Arrays.asList(0,8,SPEED_PITCH_TAB),false);
        put(Arrays.asList(0,8,IO_HAND_TAB),false);
        put(Arrays.asList(0,9,TEACH_PANEL),false);
        put(Arrays.asList(0,9,DIRECT_SETTING),false);
        put(Arrays.asList(0,9,UNLOCK_BUTTON),true);
        put(Arrays.asList(0,9,WORK_TAB),false);
        put(Arrays.asList(0,9,SPEED_PITCH_TAB),false);
        put(Arrays.asList(0,9,IO_HAND_TAB),false);

        // 動作エラー
        put(Arrays.asList(1,0,TEACH_PANEL),false);
        put(Arrays.asList(1,0,DIRECT_SETTING),false);
        put(Arrays.asList(1,0,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,0,WORK_TAB),false);
        put(Arrays.asList(1,0,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,0,IO_HAND_TAB),false);
        put(Arrays.asList(1,1,TEACH_PANEL),false);
        put(Arrays.asList(1,1,DIRECT_SETTING),false);
        put(Arrays.asList(1,1,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,1,WORK_TAB),false);
        put(Arrays.asList(1,1,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,1,IO_HAND_TAB),false);
        put(Arrays.asList(1,2,TEACH_PANEL),false);
        put(Arrays.asList(1,2,DIRECT_SETTING),false);
        put(Arrays.asList(1,2,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,2,WORK_TAB),false);
        put(Arrays.asList(1,2,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,2,IO_HAND_TAB),false);
        put(Arrays.asList(1,3,TEACH_PANEL),false);
        put(Arrays.asList(1,3,DIRECT_SETTING),false);
        put(Arrays.asList(1,3,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,3,WORK_TAB),false);
        put(Arrays.asList(1,3,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,3,IO_HAND_TAB),false);
        put(Arrays.asList(1,4,TEACH_PANEL),false);
        put(Arrays.asList(1,4,DIRECT_SETTING),false);
        put(Arrays.asList(1,4,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,4,WORK_TAB),false);
        put(Arrays.asList(1,4,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,4,IO_HAND_TAB),false);
        put(Arrays.asList(1,6,TEACH_PANEL),false);
        put(Arrays.asList(1,6,DIRECT_SETTING),false);
        put(Arrays.asList(1,6,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,6,WORK_TAB),false);
        put(Arrays.asList(1,6,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,6,IO_HAND_TAB),false);
        put(Arrays.asList(1,5,TEACH_PANEL),false);
        put(Arrays.asList(1,5,DIRECT_SETTING),false);
        put(Arrays.asList(1,5,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,5,WORK_TAB),false);
        put(Arrays.asList(1,5,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,5,IO_HAND_TAB),false);
        put(Arrays.asList(1,7,TEACH_PANEL),false);
        put(Arrays.asList(1,7,DIRECT_SETTING),false);
        put(Arrays.asList(1,7,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,7,WORK_TAB),false);
        put(Arrays.asList(1,7,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,7,IO_HAND_TAB),false);
        put(Arrays.asList(1,8,TEACH_PANEL),false);
        put(Arrays.asList(1,8,DIRECT_SETTING),false);
        put(Arrays.asList(1,8,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,8,WORK_TAB),false);
        put(Arrays.asList(1,8,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,8,IO_HAND_TAB),false);
        put(Arrays.asList(1,9,TEACH_PANEL),false);
        put(Arrays.asList(1,9,DIRECT_SETTING),false);
        put(Arrays.asList(1,9,UNLOCK_BUTTON),false);
        put(Arrays.asList(1,9,WORK_TAB),false);
        put(Arrays.asList(1,9,SPEED_PITCH_TAB),false);
        put(Arrays.asList(1,9,IO_HAND_TAB),false);
    }};

    /**
     * Looks up the (errStatus, mode, id) triple; for example, getStatus(0, 6, TEACH_PANEL) returns
     * true and getStatus(0, 5, TEACH_PANEL) returns false. Only ids 0 to 5 appear in the table, so
     * any other value, such as a view resource id, returns false.
     */
    public static boolean getStatus(int errStatus, int mode, int id) {
        Boolean status = mEnableTable.get(Arrays.asList(errStatus, mode, id));
        // Unboxes a found entry. A missing key, for example errStatus 2 or mode -1, makes get
        // return null, which maps to false instead of throwing on unboxing.
        return status!=null ? status : false;
    }
}
