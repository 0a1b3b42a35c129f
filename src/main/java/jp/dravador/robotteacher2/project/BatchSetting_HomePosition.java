/*
 * Describes the home-position settings for two arms: two home positions per arm, a safety distance
 * per arm, a return-home option and a distance between tools, all stored through Simple XML. Each
 * per-arm array uses slot 0 for the lower arm and slot 1 for the upper arm. The static helpers map
 * robot and home numbers 1 and 2 to slots 0 and 1 and back, and any other number falls to number 1
 * or slot 0. getHomePosi and getSafetyDistance combine these mappings to read the arrays.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root
public class BatchSetting_HomePosition {
	private static final	int		INDEX_HOME1	= 0;						// ホームデータ1
	private static final	int		INDEX_HOME2	= 1;						// ホームデータ2
	private static final	int		INDEX_LOWER	= 0;						// ロアアーム
	private static final	int		INDEX_UPPER	= 1;						// アッパーアーム
	/**
	 * Both home arrays are indexed by getRobotIndex, so entry 0 belongs to the lower arm and entry
	 * 1 to the upper arm.
	 */
	@ElementArray(name = "Home1PosiParameters", required = false) public SettingHomePosiParameter[]	home1PosiParameters = {new SettingHomePosiParameter(1), new SettingHomePosiParameter(2)};
																							// ホーム位置1
	@ElementArray(name = "Home2PosiParameters", required = false) public SettingHomePosiParameter[]	home2PosiParameters = {new SettingHomePosiParameter(1), new SettingHomePosiParameter(2)};
																							// ホーム位置2
	@Attribute(name = "ReturnHomeOption", required = false) public int	returnHomeOption = 0;	// ホーム復帰オプション
	/**
	 * The two values are safety distances in the same arm order, defaulting to 400 each.
	 */
	@ElementArray(name = "SafetyDistance", required = false) public float[]	safetyDistance = {400, 400};	// 最小安全距離[mm]
	@Attribute(name = "DistanceBetweenTools", required = false) public float distanceBetweenTools = 200;
	/**
	 * The home parameters are copied into this object's existing entries in place rather than by
	 * replacing the arrays. Both objects must hold at least two entries in every array, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void copyFrom(BatchSetting_HomePosition src) {
		home1PosiParameters[INDEX_LOWER].copyFrom(src.home1PosiParameters[INDEX_LOWER]);
		home1PosiParameters[INDEX_UPPER].copyFrom(src.home1PosiParameters[INDEX_UPPER]);
		home2PosiParameters[INDEX_LOWER].copyFrom(src.home2PosiParameters[INDEX_LOWER]);
		home2PosiParameters[INDEX_UPPER].copyFrom(src.home2PosiParameters[INDEX_UPPER]);
		returnHomeOption = src.returnHomeOption;
		safetyDistance[INDEX_LOWER] = src.safetyDistance[INDEX_LOWER];
		safetyDistance[INDEX_UPPER] = src.safetyDistance[INDEX_UPPER];
		distanceBetweenTools = src.distanceBetweenTools;
	}
	@Override
	public BatchSetting_HomePosition clone() {
		// The copy is a fresh default object filled by copyFrom, so it shares no parameter objects
		// with this one.
		BatchSetting_HomePosition	homePosi = new BatchSetting_HomePosition();
		homePosi.copyFrom(this);
		return	homePosi;
	}
	public boolean isChanged(BatchSetting_HomePosition src) {
		// The checks stop at the first difference. Float fields are compared exactly, so 400.0
		// against 400.01 counts as changed.
		boolean isChanged =
		home1PosiParameters[INDEX_LOWER].isChanged(src.home1PosiParameters[INDEX_LOWER]) || home1PosiParameters[INDEX_UPPER].isChanged(src.home1PosiParameters[INDEX_UPPER]) ||
		home2PosiParameters[INDEX_LOWER].isChanged(src.home2PosiParameters[INDEX_LOWER]) || home2PosiParameters[INDEX_UPPER].isChanged(src.home2PosiParameters[INDEX_UPPER]) ||
		returnHomeOption != src.returnHomeOption || safetyDistance[INDEX_LOWER] != src.safetyDistance[INDEX_LOWER] || safetyDistance[INDEX_UPPER] != src.safetyDistance[INDEX_UPPER] ||
		distanceBetweenTools != src.distanceBetweenTools;
		return	isChanged;
	}

	// ロボットNoとホームNoからSettingHomePosiParameter取得
	public SettingHomePosiParameter getHomePosi(int homeNo, int robotNo) {
		int homeIndex    = getHomeIndex(homeNo);      // 取得したいホーム設定インデックス
		int bornIndex    = getRobotIndex(robotNo); // ロボット設定インデックス

		return getHomePosiByIndex(homeIndex, bornIndex);
	}

	// SettingHomePosiParameter取得
	public SettingHomePosiParameter getHomePosiByIndex(int homeIndex, int bornIndex) {
		// Any homeIndex other than 1 reads home position 1. A bornIndex outside 0 to 1 throws.
		switch(homeIndex) {
		case INDEX_HOME2:
			// ホーム位置2
			return home2PosiParameters[bornIndex];

		case INDEX_HOME1:
		default :
			// ホーム位置1
			return home1PosiParameters[bornIndex];
		}
	}

	// ロボットNoと安全距離取得
	public float getSafetyDistance(int robotNo) {
		int bornIndex = getRobotIndex(robotNo);
		return safetyDistance[bornIndex];
	}

	// ロボットNoに該当するインデックスを取得
	public static int getRobotIndex(int robotNo) {
		// For example, robotNo 2 gives slot 1, while 1, 0 or 3 all give slot 0.
		switch(robotNo) {
		case 2 : // 2号機
			return 1;

		case 1 : // 1
		default : // 1号機
			return 0;
		}
	}

	// ホームNoに該当するインデックスを取得
	public static int getHomeIndex(int homeNo) {
		// Home number 2 gives slot 1, and every other number, including 0, gives slot 0.
		switch(homeNo) {
		case 2 : // 2
			return 1;

		case 1 : // 1
		default :// 1
			return 0;
		}
	}

	/**
	 * This reverses getRobotIndex: slot 1 gives robot 2 and any other slot gives robot 1, so
	 * getRobotNoByIndex(getRobotIndex(3)) returns 1.
	 */
	public static int getRobotNoByIndex(int batchSettingIndex) {
		switch (batchSettingIndex) {
		case INDEX_UPPER :// アッパーアーム
			return 2;

		case INDEX_LOWER : // ロアアーム
		default :// ロアアーム
			return 1;
		}
	}

	/**
	 * Despite its name, the parameter is a slot index: 1 gives home number 2 and any other value
	 * gives 1.
	 */
	public static int getHomeNoByIndex(int homeNo) {
		switch (homeNo) {

		case INDEX_HOME2 : // ホーム位置2
			return 2;

		case INDEX_HOME1 : // ホーム位置1
		default : // ホーム位置1
			return 1;
		}
	}
}
