/*
 * Stores per-arm conveyor axis settings as two optional XML attributes and answers whether a robot
 * has a given conveyor as an axis. getCvAxisType picks one field and tests one conveyor number
 * against it, and isCvAxis asks getCvAxisType about both numbers.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ConveyorAxisTypes implements Cloneable {

	public static final int CNO1 = 1;
	public static final int CON2 = 2;

	// アームごとのコンベア軸設定 (1: コンベア1, 2: コンベア2, 3: 両方)
	@Attribute(name = "LowerArmCv", required = false)
	public int lowerArmCv = 0;

	@Attribute(name = "UpperArmCv", required = false)
	public int upperArmCv = 0;

	public ConveyorAxisTypes() {
		super();
	}

	public ConveyorAxisTypes(int lowerArmCv, int upperArmCv) {
		super();
		this.lowerArmCv = lowerArmCv;
		this.upperArmCv = upperArmCv;
	}

	@Override
	public ConveyorAxisTypes clone() {
		ConveyorAxisTypes conveyorAxisTypes = new ConveyorAxisTypes();
		conveyorAxisTypes.copyFrom(this);
		return conveyorAxisTypes;
	}

	public void copyFrom(ConveyorAxisTypes src) {
		lowerArmCv = src.lowerArmCv;
		upperArmCv = src.upperArmCv;

	}

	public boolean isChanged(ConveyorAxisTypes src) {
		return (lowerArmCv != src.lowerArmCv || upperArmCv != src.upperArmCv);
	}

	public void setInit() {
		lowerArmCv = 0;
		upperArmCv = 0;
	}

	/**
	 * 当該ロボットで指定のコンベアが軸に設定されているか判定するメソッド
	 * 
	 * @param robotIndex
	 *            ロボット種類
	 * @param conveyorNo
	 *            コンベア番号
	 * @return 指定のコンベアが軸に設定されている場合はそのコンベア番号<br>
	 *         設定がない場合は0<br>
	 */
	public int getCvAxisType(int robotIndex, int conveyorNo) {
		int type = 0;
		int status = 0;
		// Index 1 reads the lower arm; every other index, including 0 and negative ones, reads the
		// upper arm.
		if (robotIndex == 1) {
			status = lowerArmCv;
		} else {
			status = upperArmCv;
		}

		// For example, upperArmCv 3 makes getCvAxisType(2, 2) return 2, and lowerArmCv 2 makes
		// getCvAxisType(1, 1) return 0. A conveyorNo other than 1 or 2 always gives 0.
		switch (conveyorNo) {
		case CNO1:
			if (status == CNO1 || status == 3) {
				type = CNO1;
			}
			break;
		case CON2:
			if (status == CON2 || status == 3) {
				type = CON2;
			}
			break;
		}
		return type;
	}

	/**
	 * 当該ロボットにコンベア軸の設定があるか判定するメソッド
	 * 
	 * @param robotIndex
	 *            ロボット種類
	 * @return いずれかのコンベアが軸に設定されている場合は、true<br>
	 *         コンベア軸設定なしの場合は、false<br>
	 */
	public boolean isCvAxis(int robotIndex) {
		return getCvAxisType(robotIndex, CNO1) != 0 || getCvAxisType(robotIndex, CON2) != 0;
	}
}
