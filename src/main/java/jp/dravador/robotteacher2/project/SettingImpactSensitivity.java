/*
 * Supplies per-robot collision sensitivity values as six-element int arrays. Two static maps give
 * each RobotAndControllerType an initial array and a maximum array. The constructor copies the
 * initial array of the current type into the SenseValues slots one index at a time through
 * setSenseValue. getMaxRanges and getInitValues look up
 * RobotAndControllerType.getRobotControllerType() on every call, so they follow whichever type is
 * current at that moment, and a type with no entry gives null.
 */
package jp.dravador.robotteacher2.project;

import java.util.HashMap;
import java.util.Map;

import jp.dravador.robotteacher2.App.RobotAndControllerType;

import static jp.dravador.robotteacher2.App.RobotAndControllerType.*;

import org.simpleframework.xml.Root;

/**
 * 衝突感度設定値
 */
@Root
public class SettingImpactSensitivity extends SenseValues {
	/*
	 * 各ロボットコントローラーの初期設定値
	 */
	// D-Con
	public static final int[] INITIAL_VALUES_DUARO1_D_CON = {18,8,15,50,1,1};
	// F-Con
	public static final int[] INITIAL_VALUES_DUARO1_F_CON = {30,30,10,20,1,1};

	/**
	 * The DUARO2 and DUARO2 EX initial arrays differ only in their second value.
	 */
	public static final int[]
			INITIAL_VALUES_DUARO2_F_CON = {30,20,10,30,1,1},
			INITIAL_VALUES_DUARO2_EX_F_CON = {20,20,10,20,1,1};

	/**
	 * These are the per-slot upper limits. Only the DUARO1 D-Con array allows 500 in the first
	 * four slots; the others allow 200 there and 500 in the last two.
	 */
	public static final int[]
			MAX_VALUES_DUARO1_D_CON = {500,500,500,500,500,500},
			MAX_VALUES_DUARO1_F_CON = {200,200,200,200,500,500},
			MAX_VALUES_DUARO2_F_CON = {200,200,200,200,500,500};

	/*
	 * ロボットコントローラー毎の初期センス値リストの関連付け
	 */
	public static final Map<RobotAndControllerType, int[]> INITIAL_SETTING_VALUE_MAP = new HashMap<RobotAndControllerType, int[]>(){
		{
			// Several types share one array, because no D-Con array exists for DUARO2 or DUARO2
			// EX. Both 3KG types reuse the matching DUARO1 arrays.
			put(DUARO1_D_CON, INITIAL_VALUES_DUARO1_D_CON);
			put(DUARO1_F_CON, INITIAL_VALUES_DUARO1_F_CON);
			put(DUARO2_D_CON, INITIAL_VALUES_DUARO2_F_CON);
			put(DUARO2_F_CON, INITIAL_VALUES_DUARO2_F_CON);
			put(DUARO2_EX_D_CON, INITIAL_VALUES_DUARO2_EX_F_CON);
			put(DUARO2_EX_F_CON, INITIAL_VALUES_DUARO2_EX_F_CON);
			put(DUARO1_3KG_D_CON, INITIAL_VALUES_DUARO1_D_CON);
			put(DUARO1_3KG_F_CON, INITIAL_VALUES_DUARO1_F_CON);
		}
	};

	/*
	 * ロボットコントローラー毎のセンス値最大値リストの関連付け
	 */
	public static final Map<RobotAndControllerType, int[]> MAX_RANGE_MAP = new HashMap<RobotAndControllerType, int[]>(){
		{
			put(DUARO1_D_CON, MAX_VALUES_DUARO1_D_CON);
			put(DUARO1_F_CON, MAX_VALUES_DUARO1_F_CON);
			put(DUARO2_D_CON, MAX_VALUES_DUARO2_F_CON);
			put(DUARO2_F_CON, MAX_VALUES_DUARO2_F_CON);
			// Both EX types take the DUARO2 maximum array, so EX has its own initial values but
			// not its own limits.
			put(DUARO2_EX_D_CON, MAX_VALUES_DUARO2_F_CON);
			put(DUARO2_EX_F_CON, MAX_VALUES_DUARO2_F_CON);
			put(DUARO1_3KG_D_CON, MAX_VALUES_DUARO1_D_CON);
			put(DUARO1_3KG_F_CON, MAX_VALUES_DUARO1_F_CON);
		}
	};

	/**
	 * コンストラクタ<br>
	 * 現在のロボットコントローラー毎の設定値で初期化
	 */
	public SettingImpactSensitivity(){
		// 初期値をセット
		int[] temp = getInitValues();
		// The constructor needs the current type to have an entry, because temp.length is read
		// from the looked-up array. The values are copied one by one, so later changes to this
		// instance do not touch the shared static arrays.
		for(int i=0; i<temp.length; i++){
			setSenseValue(i, temp[i]);
		}
	}

	/**
	 * 最大値を取得
	 * @return 最大値の配列
	 */
	public static int[] getMaxRanges(){
		// The shared array itself is returned, so writing into the result changes the table for
		// every caller.
		return MAX_RANGE_MAP.get(RobotAndControllerType.getRobotControllerType());
	}

	public static int[] getInitValues(){
		return INITIAL_SETTING_VALUE_MAP.get(RobotAndControllerType.getRobotControllerType());
	}


}
