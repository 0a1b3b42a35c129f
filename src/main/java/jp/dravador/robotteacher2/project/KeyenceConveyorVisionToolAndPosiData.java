/*
 * Holds one tool offset and position for conveyor-tracking vision as six float XML attributes read
 * through Simple XML. Each attribute is marked not required, the constructor zeroes all six
 * fields, and copyFrom and isChanged work field by field.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * キーエンス製コンベア追従ビジョンツールと位置のデータクラス
 *
 */
@Root
public class KeyenceConveyorVisionToolAndPosiData {

	/** ツールX */
	@Attribute(name = "ToolX", required = false)
	public float toolX;

	/** ツールY */
	@Attribute(name = "ToolY", required = false)
	public float toolY;

	/** ツール位置X */
	@Attribute(name = "PositionX", required = false)
	public float positionX;

	/** ツール位置Y */
	@Attribute(name = "PositionY", required = false)
	public float positionY;

	/** ツール位置Z */
	@Attribute(name = "PositionZ", required = false)
	public float positionZ;

	/** ツール位置RZ */
	@Attribute(name = "PositionRZ", required = false)
	public float positionRZ;

	/**
	 * コンストラクタ
	 */
	public KeyenceConveyorVisionToolAndPosiData() {
		// All six values start at zero.
		toolX = 0;
		toolY = 0;
		positionX = 0;
		positionY = 0;
		positionZ = 0;
		positionRZ = 0;
	}

	/**
	 * 値のコピー
	 *
	 * @param src
	 */
	public void copyFrom(final KeyenceConveyorVisionToolAndPosiData src) {
		// Copies each of the six floats from src.
		toolX = src.toolX;
		toolY = src.toolY;
		positionX = src.positionX;
		positionY = src.positionY;
		positionZ = src.positionZ;
		positionRZ = src.positionRZ;
	}

	/**
	 * 値が引数で指定されたオブジェクトの値と異なっているか比較（変更されたか）
	 *
	 * @param another 比較対象
	 * @return true:値が異なう、false:値が同じ
	 */
	public boolean isChanged(final KeyenceConveyorVisionToolAndPosiData another) {
		// True when any of the six floats differs by exact comparison; a difference of one
		// least-significant bit already counts as changed.
		return (toolX != another.toolX)
				|| (toolY != another.toolY)
				|| (positionX != another.positionX)
				|| (positionY != another.positionY)
				|| (positionZ != another.positionZ)
				|| (positionRZ != another.positionRZ)
				;

	}
}
