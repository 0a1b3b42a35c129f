/*
 * Holds conveyor-tracking vision settings that map to XML through Simple XML annotations: three
 * scalar attributes and two nested tool-and-position elements. Every field is marked not required,
 * so reading does not fail when one is absent. copyFrom and isChanged pass down into the nested
 * objects.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * キーエンス製コンベア追従ビジョン設定データクラス
 */
@Root
public class KeyenceConveyorVisionSettingData {

	/** ワーク移動間隔 */
	@Attribute(name = "WorkMoveDistance", required = false)
	public float workMoveDist;

	/** 追従アームタイプ */
	@Attribute(name = "SyncArmType", required = false)
	public int syncArmType;

	/** 下側ツールと位置 */
	@Element(name = "LowerToolAndPosi", required = false)
	public KeyenceConveyorVisionToolAndPosiData lowerToolAndPosi;

	/** 上側ツールと位置 */
	@Element(name = "UpperToolAndPosi", required = false)
	public KeyenceConveyorVisionToolAndPosiData upperToolAndPosi;

	/** コンベア移動距離データ */
	@Attribute(name = "ConveyorMoveDistanceCalib", required = false)
	public float conveyorMoveDistCalib;

	/**
	 * コンストラクタ
	 */
	public KeyenceConveyorVisionSettingData() {
		workMoveDist = 0;
		// syncArmType starts at 1 while the distances start at 0; the nested objects are created
		// here because copyFrom and isChanged call into them.
		syncArmType = 1;
		lowerToolAndPosi = new KeyenceConveyorVisionToolAndPosiData();
		upperToolAndPosi = new KeyenceConveyorVisionToolAndPosiData();
		conveyorMoveDistCalib = 0;
	}

	/**
	 * 値のコピー
	 *
	 * @param src
	 */
	public void copyFrom(final KeyenceConveyorVisionSettingData src) {
		workMoveDist = src.workMoveDist;
		syncArmType = src.syncArmType;
		// Values are copied into this object's own nested instances, so it does not share them
		// with src.
		lowerToolAndPosi.copyFrom(src.lowerToolAndPosi);
		upperToolAndPosi.copyFrom(src.upperToolAndPosi);
		conveyorMoveDistCalib = src.conveyorMoveDistCalib;
	}

	/**
	 * 値が引数で指定されたオブジェクトの値と異なっているか比較（変更されたか）
	 *
	 * @param another 比較対象
	 * @return true:値が異なう、false:値が同じ
	 */
	public boolean isChanged(final KeyenceConveyorVisionSettingData another) {
		// Floats are compared exactly, so values such as 1.0f and 1.0000001f count as changed; a
		// change in either nested object is enough.
		return (workMoveDist != another.workMoveDist)
				|| (syncArmType != another.syncArmType)
				|| (lowerToolAndPosi.isChanged(another.lowerToolAndPosi))
				|| (upperToolAndPosi.isChanged(another.upperToolAndPosi))
				|| (conveyorMoveDistCalib != another.conveyorMoveDistCalib)
				;
	}

}
