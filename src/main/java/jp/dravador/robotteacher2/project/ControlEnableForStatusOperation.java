/*
 * Decides whether each of three buttons (error reset, tablet mode, direct mode) is enabled for a
 * given error status and operation mode, using a fixed table filled once when the class
 * initialises. Each key is a three-element list (error status, mode, view id), and getStatus
 * rebuilds the same list from its arguments. Because List equality compares elements in order, the
 * freshly built list finds the stored entry. Any combination missing from the table is reported as
 * disabled.
 */
package jp.dravador.robotteacher2.project;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dravador.robotteacher2.R;

/**
 * Holds only static state and a static lookup, so nothing has to be constructed or called before
 * getStatus.
 */
public class ControlEnableForStatusOperation {
    // key: (error status, operation mode, view id)
    private static final Map<List<Integer>, Boolean> mEnableTable = new HashMap<List<Integer>, Boolean>() {{
        // エラーが無い場合
        put(Arrays.asList(0,0,R.id.error_reset_button),false);
        put(Arrays.asList(0,0,R.id.tablet_mode_button),true);
        put(Arrays.asList(0,0,R.id.direct_mode_button),true);
        put(Arrays.asList(0,1,R.id.error_reset_button),false);
        put(Arrays.asList(0,1,R.id.tablet_mode_button),true);
        put(Arrays.asList(0,1,R.id.direct_mode_button),true);
        // Mode 2 is the one error-free mode that enables the reset button while disabling both
        // mode buttons; modes 0, 1, 5 and 6 do the reverse, and modes 3, 4, 7, 8 and 9 disable all
        // three.
        put(Arrays.asList(0,2,R.id.error_reset_button),true);
        put(Arrays.asList(0,2,R.id.tablet_mode_button),false);
        put(Arrays.asList(0,2,R.id.direct_mode_button),false);
        put(Arrays.asList(0,3,R.id.error_reset_button),false);
        put(Arrays.asList(0,3,R.id.tablet_mode_button),false);
        put(Arrays.asList(0,3,R.id.direct_mode_button),false);
        put(Arrays.asList(0,4,R.id.error_reset_button),false);
        put(Arrays.asList(0,4,R.id.tablet_mode_button),false);
        put(Arrays.asList(0,4,R.id.direct_mode_button),false);
        // Mode 6 rows sit before mode 5, but the order of put calls does not affect lookup; only a
        // repeated key would matter, because the later value replaces the earlier one.
        put(Arrays.asList(0,6,R.id.error_reset_button),false);
        put(Arrays.asList(0,6,R.id.tablet_mode_button),true);
        put(Arrays.asList(0,6,R.id.direct_mode_button),true);
        put(Arrays.asList(0,5,R.id.error_reset_button),false);
        put(Arrays.asList(0,5,R.id.tablet_mode_button),true);
        put(Arrays.asList(0,5,R.id.direct_mode_button),true);
        put(Arrays.asList(0,7,R.id.error_reset_button),false);
        put(Arrays.asList(0,7,R.id.tablet_mode_button),false);
        put(Arrays.asList(0,7,R.id.direct_mode_button),false);
        put(Arrays.asList(0,8,R.id.error_reset_button),false);
        put(Arrays.asList(0,8,R.id.tablet_mode_button),false);
        put(Arrays.asList(0,8,R.id.direct_mode_button),false);
        put(Arrays.asList(0,9,R.id.error_reset_button),false);
        put(Arrays.asList(0,9,R.id.tablet_mode_button),false);
        put(Arrays.asList(0,9,R.id.direct_mode_button),false);
        // 動作エラー
        put(Arrays.asList(1,0,R.id.error_reset_button),false);
        put(Arrays.asList(1,0,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,0,R.id.direct_mode_button),false);
        put(Arrays.asList(1,1,R.id.error_reset_button),false);
        put(Arrays.asList(1,1,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,1,R.id.direct_mode_button),false);
        // With error status 1, the reset button in mode 2 is the only entry set to true; every
        // other control in every mode is disabled.
        put(Arrays.asList(1,2,R.id.error_reset_button),true);
        put(Arrays.asList(1,2,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,2,R.id.direct_mode_button),false);
        put(Arrays.asList(1,3,R.id.error_reset_button),false);
        put(Arrays.asList(1,3,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,3,R.id.direct_mode_button),false);
        put(Arrays.asList(1,4,R.id.error_reset_button),false);
        put(Arrays.asList(1,4,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,4,R.id.direct_mode_button),false);
        put(Arrays.asList(1,6,R.id.error_reset_button),false);
        put(Arrays.asList(1,6,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,6,R.id.direct_mode_button),false);
        put(Arrays.asList(1,5,R.id.error_reset_button),false);
        put(Arrays.asList(1,5,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,5,R.id.direct_mode_button),false);
        put(Arrays.asList(1,7,R.id.error_reset_button),false);
        put(Arrays.asList(1,7,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,7,R.id.direct_mode_button),false);
        put(Arrays.asList(1,8,R.id.error_reset_button),false);
        put(Arrays.asList(1,8,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,8,R.id.direct_mode_button),false);
        put(Arrays.asList(1,9,R.id.error_reset_button),false);
        put(Arrays.asList(1,9,R.id.tablet_mode_button),false);
        put(Arrays.asList(1,9,R.id.direct_mode_button),false);
    }};

    /**
     * Boxes the three ints into a list key and looks it up. For example, getStatus(0, 2,
     * R.id.error_reset_button) finds true and getStatus(1, 0, R.id.tablet_mode_button) finds
     * false.
     */
    public static boolean getStatus(int errStatus, int mode, int id) {
        Boolean status = mEnableTable.get(Arrays.asList(errStatus, mode, id));
        // An absent key, such as error status 2, mode 10 or any other view id, makes get return
        // null, which is turned into false instead of failing on unboxing.
        return status!=null ? status : false;
    }
}
