/*
 * Holds a fixed lookup table that decides whether each of seven screen controls is enabled, keyed
 * by two small integers plus the control's view ID. The table is filled once, when the class
 * loads, by put calls in the instance initializer of an anonymous HashMap subclass. getStatus is
 * the only reader: it boxes its three arguments into a list and looks that list up. Any
 * combination not in the table, such as an unlisted view ID or a first key other than 0 or 1,
 * yields false, so a control stays disabled unless a row enables it.
 */
package jp.dravador.robotteacher2.project;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dravador.robotteacher2.R;

public class ControlEnableForWorkManage {

	// キーは {第1区分, 第2区分, 対象ビューID}、値はそのビューの有効/無効
	private static final Map<List<Integer>, Boolean> mEnableTable = new HashMap<List<Integer>, Boolean>() {
		{
			// The table holds 140 entries: first keys 0 and 1, second keys 0 to 9, and the same
			// seven view IDs in every group. Second key 0 enables every control except the
			// set-point and stop buttons.
			put(Arrays.asList(0, 0, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 0, R.id.settingMovePoint_StopSetPointButton), false);
			put(Arrays.asList(0, 0, R.id.settingMovePoint_GetPointFromRobotButton), true);
			put(Arrays.asList(0, 0, R.id.settingMovePoint_ChangeHandState), true);
			put(Arrays.asList(0, 0, R.id.settingMeasure_create_id), true);
			put(Arrays.asList(0, 0, R.id.settingPedestal_create_id), true);
			put(Arrays.asList(0, 0, R.id.work_id_create_button), true);

			// Same values as second key 0, but each second key needs its own rows because a lookup
			// must match the exact triple.
			put(Arrays.asList(0, 1, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 1, R.id.settingMovePoint_StopSetPointButton), false);
			put(Arrays.asList(0, 1, R.id.settingMovePoint_GetPointFromRobotButton), true);
			put(Arrays.asList(0, 1, R.id.settingMovePoint_ChangeHandState), true);
			put(Arrays.asList(0, 1, R.id.settingMeasure_create_id), true);
			put(Arrays.asList(0, 1, R.id.settingPedestal_create_id), true);
			put(Arrays.asList(0, 1, R.id.work_id_create_button), true);

			// Third group with the same pattern as second keys 0 and 1.
			put(Arrays.asList(0, 2, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 2, R.id.settingMovePoint_StopSetPointButton), false);
			put(Arrays.asList(0, 2, R.id.settingMovePoint_GetPointFromRobotButton), true);
			put(Arrays.asList(0, 2, R.id.settingMovePoint_ChangeHandState), true);
			put(Arrays.asList(0, 2, R.id.settingMeasure_create_id), true);
			put(Arrays.asList(0, 2, R.id.settingPedestal_create_id), true);
			put(Arrays.asList(0, 2, R.id.work_id_create_button), true);

			// Second keys 3 and 4 leave only the stop button enabled and turn the other six
			// controls off.
			put(Arrays.asList(0, 3, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 3, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(0, 3, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(0, 3, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(0, 3, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(0, 3, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(0, 3, R.id.work_id_create_button), false);

			put(Arrays.asList(0, 4, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 4, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(0, 4, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(0, 4, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(0, 4, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(0, 4, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(0, 4, R.id.work_id_create_button), false);

			// Under first key 0, second key 6 is the only group with all seven controls enabled
			// and the only one that enables the set-point button; under first key 1 the same
			// second key disables all seven.
			put(Arrays.asList(0, 6, R.id.settingMovePoint_SetPointToRobotButton), true);
			put(Arrays.asList(0, 6, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(0, 6, R.id.settingMovePoint_GetPointFromRobotButton), true);
			put(Arrays.asList(0, 6, R.id.settingMovePoint_ChangeHandState), true);
			put(Arrays.asList(0, 6, R.id.settingMeasure_create_id), true);
			put(Arrays.asList(0, 6, R.id.settingPedestal_create_id), true);
			put(Arrays.asList(0, 6, R.id.work_id_create_button), true);

			// Listed after group 6, but order does not matter in a HashMap. Here every control
			// except the set-point button is enabled, while (1, 5, view) disables all seven.
			put(Arrays.asList(0, 5, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 5, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(0, 5, R.id.settingMovePoint_GetPointFromRobotButton), true);
			put(Arrays.asList(0, 5, R.id.settingMovePoint_ChangeHandState), true);
			put(Arrays.asList(0, 5, R.id.settingMeasure_create_id), true);
			put(Arrays.asList(0, 5, R.id.settingPedestal_create_id), true);
			put(Arrays.asList(0, 5, R.id.work_id_create_button), true);

			// Second keys 7, 8 and 9 repeat the stop-only pattern of 3 and 4.
			put(Arrays.asList(0, 7, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 7, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(0, 7, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(0, 7, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(0, 7, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(0, 7, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(0, 7, R.id.work_id_create_button), false);

			put(Arrays.asList(0, 8, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 8, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(0, 8, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(0, 8, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(0, 8, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(0, 8, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(0, 8, R.id.work_id_create_button), false);

			put(Arrays.asList(0, 9, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(0, 9, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(0, 9, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(0, 9, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(0, 9, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(0, 9, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(0, 9, R.id.work_id_create_button), false);

			// First key 1 gives the same values as first key 0 for second keys 0 to 4 and 7 to 9,
			// and differs only at 5 and 6. A change meant for both first keys has to be made in
			// both halves.
			put(Arrays.asList(1, 0, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 0, R.id.settingMovePoint_StopSetPointButton), false);
			put(Arrays.asList(1, 0, R.id.settingMovePoint_GetPointFromRobotButton), true);
			put(Arrays.asList(1, 0, R.id.settingMovePoint_ChangeHandState), true);
			put(Arrays.asList(1, 0, R.id.settingMeasure_create_id), true);
			put(Arrays.asList(1, 0, R.id.settingPedestal_create_id), true);
			put(Arrays.asList(1, 0, R.id.work_id_create_button), true);

			put(Arrays.asList(1, 1, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 1, R.id.settingMovePoint_StopSetPointButton), false);
			put(Arrays.asList(1, 1, R.id.settingMovePoint_GetPointFromRobotButton), true);
			put(Arrays.asList(1, 1, R.id.settingMovePoint_ChangeHandState), true);
			put(Arrays.asList(1, 1, R.id.settingMeasure_create_id), true);
			put(Arrays.asList(1, 1, R.id.settingPedestal_create_id), true);
			put(Arrays.asList(1, 1, R.id.work_id_create_button), true);

			put(Arrays.asList(1, 2, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 2, R.id.settingMovePoint_StopSetPointButton), false);
			put(Arrays.asList(1, 2, R.id.settingMovePoint_GetPointFromRobotButton), true);
			put(Arrays.asList(1, 2, R.id.settingMovePoint_ChangeHandState), true);
			put(Arrays.asList(1, 2, R.id.settingMeasure_create_id), true);
			put(Arrays.asList(1, 2, R.id.settingPedestal_create_id), true);
			put(Arrays.asList(1, 2, R.id.work_id_create_button), true);

			// Stop-only, the same as (0, 3).
			put(Arrays.asList(1, 3, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 3, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(1, 3, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(1, 3, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(1, 3, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(1, 3, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(1, 3, R.id.work_id_create_button), false);

			put(Arrays.asList(1, 4, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 4, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(1, 4, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(1, 4, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(1, 4, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(1, 4, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(1, 4, R.id.work_id_create_button), false);

			// Every control is off here, including the stop button, which (0, 6) enables.
			put(Arrays.asList(1, 6, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 6, R.id.settingMovePoint_StopSetPointButton), false);
			put(Arrays.asList(1, 6, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(1, 6, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(1, 6, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(1, 6, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(1, 6, R.id.work_id_create_button), false);

			// Like group 6 just above, all seven controls are off; compare (0, 5, view), where six
			// are on.
			put(Arrays.asList(1, 5, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 5, R.id.settingMovePoint_StopSetPointButton), false);
			put(Arrays.asList(1, 5, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(1, 5, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(1, 5, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(1, 5, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(1, 5, R.id.work_id_create_button), false);

			put(Arrays.asList(1, 7, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 7, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(1, 7, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(1, 7, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(1, 7, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(1, 7, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(1, 7, R.id.work_id_create_button), false);

			put(Arrays.asList(1, 8, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 8, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(1, 8, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(1, 8, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(1, 8, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(1, 8, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(1, 8, R.id.work_id_create_button), false);

			put(Arrays.asList(1, 9, R.id.settingMovePoint_SetPointToRobotButton), false);
			put(Arrays.asList(1, 9, R.id.settingMovePoint_StopSetPointButton), true);
			put(Arrays.asList(1, 9, R.id.settingMovePoint_GetPointFromRobotButton), false);
			put(Arrays.asList(1, 9, R.id.settingMovePoint_ChangeHandState), false);
			put(Arrays.asList(1, 9, R.id.settingMeasure_create_id), false);
			put(Arrays.asList(1, 9, R.id.settingPedestal_create_id), false);
			put(Arrays.asList(1, 9, R.id.work_id_create_button), false);
		}
	};

	/**
	 * For example, getStatus(0, 5, R.id.settingMovePoint_StopSetPointButton) is true, the same
	 * call with first key 1 is false, and getStatus(0, 10, any ID) is false because no row has
	 * second key 10.
	 */
	public static boolean getStatus(int current, int selected, int control_type){
		// A new Arrays.asList list finds the stored key because List equals and hashCode compare
		// the boxed elements, not the list's identity.
		Boolean rc = mEnableTable.get(Arrays.asList(current, selected, control_type));
		// A missing key gives null from the map, and turning it into false keeps callers from
		// unboxing null.
		return (rc != null) ? rc : false;
	}
}
