/*
 * Decides whether each robot monitor button is enabled, by looking it up in a fixed table keyed on
 * a mode flag, a server status code and a button resource id. The table is filled once, when the
 * class is initialised, and afterwards is only read through getStatus. Callers pass the three
 * values and get a boolean back. Any combination the table lacks yields false, so an unlisted
 * status, an unlisted button or a flag other than 0 or 1 leaves the button disabled.
 */
package jp.dravador.robotteacher2.project;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dravador.robotteacher2.R;

/**
 * Holds only static state and one static lookup, so no instance is ever needed.
 */
public class ControlEnableForMonitor {
	/**
	 * The table is built with double-brace initialisation, which creates an anonymous HashMap
	 * subclass; because HashMap is Serializable, the annotation silences the warning that this
	 * subclass has no serialVersionUID. Each key is a three-element list in the order flag,
	 * status, button id. List equality compares elements in order, so a newly built list with
	 * equal values finds the stored entry.
	 */
	@SuppressWarnings("serial")
	private static final Map<List<Integer>, Boolean> mEnableTable = new HashMap<List<Integer>, Boolean>(){{
		//ModalFlag,SeverStatus,Button,Enable
		//サーバーステータス
		//  STOP 0/PLAY 1/CANCEL 2/WAIT 3/RESTART 4/STOP 5/ERROR 6/RELEASE 7/ESTOP 8/PAUSE 9/ 00=停止,01=再生,02=取消,03=待機,04=再起動中,05=STOP中,06=ERROR,07-解除,08-ESTOP,09 =停止中

		//通常モード時
		put(Arrays.asList(0,0x0,R.id.robotmonitor_play_button), false);
		// Flag 0 with status 0 enables only the indiv and origin buttons.
		put(Arrays.asList(0,0x0,R.id.robotmonitor_cancel_button), false);
		put(Arrays.asList(0,0x0,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x0,R.id.robotmonitor_indiv_button), true);
		put(Arrays.asList(0,0x0,R.id.robotmonitor_origin_button), true);
		put(Arrays.asList(0,0x0,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(0,0x0,R.id.robotmonitor_error_reset_button), false);

		// Flag 0 with status 1 enables restart and origin, and nothing else.
		put(Arrays.asList(0,0x1,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x1,R.id.robotmonitor_cancel_button), false);
		put(Arrays.asList(0,0x1,R.id.robotmonitor_restart_button), true);
		put(Arrays.asList(0,0x1,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x1,R.id.robotmonitor_origin_button), true);
		put(Arrays.asList(0,0x1,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(0,0x1,R.id.robotmonitor_error_reset_button), false);

		// Status 2 disables all seven buttons, and flag 1 does the same for it further down.
		put(Arrays.asList(0,0x2,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x2,R.id.robotmonitor_cancel_button), false);
		put(Arrays.asList(0,0x2,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x2,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x2,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(0,0x2,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(0,0x2,R.id.robotmonitor_error_reset_button), false);

		// Statuses 3, 4, 7, 8 and 9 share one pattern under both flags: cancel and release_wait
		// are enabled and the other buttons are disabled.
		put(Arrays.asList(0,0x3,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x3,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(0,0x3,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x3,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x3,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(0,0x3,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(0,0x3,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(0,0x4,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x4,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(0,0x4,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x4,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x4,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(0,0x4,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(0,0x4,R.id.robotmonitor_error_reset_button), false);

		// Status 6 is listed before 5, but HashMap ignores insertion order, so this order has no
		// effect. Under flag 0, statuses 5 and 6 both enable only cancel.
		put(Arrays.asList(0,0x6,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x6,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(0,0x6,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x6,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x6,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(0,0x6,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(0,0x6,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(0,0x5,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x5,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(0,0x5,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x5,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x5,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(0,0x5,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(0,0x5,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(0,0x7,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x7,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(0,0x7,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x7,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x7,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(0,0x7,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(0,0x7,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(0,0x8,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x8,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(0,0x8,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x8,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x8,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(0,0x8,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(0,0x8,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(0,0x9,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(0,0x9,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(0,0x9,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(0,0x9,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(0,0x9,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(0,0x9,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(0,0x9,R.id.robotmonitor_error_reset_button), false);

		//モーダルモード時
		put(Arrays.asList(1,0x0,R.id.robotmonitor_play_button), false);
		// Under flag 1, statuses 0, 1, 2, 5 and 6 disable every button, including those that flag
		// 0 enables (indiv and origin at 0, restart and origin at 1, cancel at 5 and 6).
		put(Arrays.asList(1,0x0,R.id.robotmonitor_cancel_button), false);
		put(Arrays.asList(1,0x0,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x0,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x0,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x0,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(1,0x0,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(1,0x1,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x1,R.id.robotmonitor_cancel_button), false);
		put(Arrays.asList(1,0x1,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x1,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x1,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x1,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(1,0x1,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(1,0x2,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x2,R.id.robotmonitor_cancel_button), false);
		put(Arrays.asList(1,0x2,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x2,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x2,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x2,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(1,0x2,R.id.robotmonitor_error_reset_button), false);

		// For status 3, flag 1 matches flag 0, with cancel and release_wait enabled.
		put(Arrays.asList(1,0x3,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x3,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(1,0x3,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x3,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x3,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x3,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(1,0x3,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(1,0x4,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x4,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(1,0x4,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x4,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x4,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x4,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(1,0x4,R.id.robotmonitor_error_reset_button), false);

		// Here cancel is false, although flag 0 enables it for the same status 6.
		put(Arrays.asList(1,0x6,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x6,R.id.robotmonitor_cancel_button), false);
		put(Arrays.asList(1,0x6,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x6,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x6,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x6,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(1,0x6,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(1,0x5,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x5,R.id.robotmonitor_cancel_button), false);
		put(Arrays.asList(1,0x5,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x5,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x5,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x5,R.id.robotmonitor_release_wait_button), false);
		put(Arrays.asList(1,0x5,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(1,0x7,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x7,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(1,0x7,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x7,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x7,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x7,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(1,0x7,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(1,0x8,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x8,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(1,0x8,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x8,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x8,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x8,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(1,0x8,R.id.robotmonitor_error_reset_button), false);

		put(Arrays.asList(1,0x9,R.id.robotmonitor_play_button), false);
		put(Arrays.asList(1,0x9,R.id.robotmonitor_cancel_button), true);
		put(Arrays.asList(1,0x9,R.id.robotmonitor_restart_button), false);
		put(Arrays.asList(1,0x9,R.id.robotmonitor_indiv_button), false);
		put(Arrays.asList(1,0x9,R.id.robotmonitor_origin_button), false);
		put(Arrays.asList(1,0x9,R.id.robotmonitor_release_wait_button), true);
		put(Arrays.asList(1,0x9,R.id.robotmonitor_error_reset_button), false);
	}};

	/**
	 * Returns the table entry for the triple (flag, serverStatus, button), or false if there is no
	 * entry. For example, getStatus(0, 0x6, R.id.robotmonitor_cancel_button) finds the key [0, 6,
	 * cancel] and returns true. getStatus(1, 0x6, R.id.robotmonitor_cancel_button) returns false,
	 * and getStatus(2, 0x3, any button) returns false because no flag-2 keys exist. The play and
	 * error_reset buttons map to false for every listed status, so they return false for any
	 * input.
	 */
	public static boolean getStatus(int flag, int serverStatus, int button) {
		// The int arguments are autoboxed to Integer, and Integer.equals compares values, so the
		// lookup matches the stored key whether or not the boxed instances are the same.
		Boolean v = mEnableTable.get(Arrays.asList(flag, serverStatus, button));
		// A null result means the triple is absent. It is turned into false here, because
		// returning the Boolean directly would throw NullPointerException when unboxed to boolean.
		return v != null ? v : false;
	}

}
