/*
 * Stores the conveyor number assigned to the lower and upper arm as two optional XML attributes; a
 * missing attribute leaves the field at 0, which hasConveyor treats as no conveyor. clone builds a
 * new instance and fills it through copyFrom, so Object.clone is never called.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.App;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ConveyorAssign implements Cloneable {

	@Attribute(name = "LowerConveyor", required = false)
	public int lowerConveyor = 0;

	@Attribute(name = "UpperConveyor", required = false)
	public int upperConveyor = 0;

	public ConveyorAssign() {
		super();
	}

	public ConveyorAssign(int lowerConveyor, int upperConveyor) {
		super();
		this.lowerConveyor = lowerConveyor;
		this.upperConveyor = upperConveyor;
	}

	@Override
	public ConveyorAssign clone() {
		ConveyorAssign conveyorAxisTypes = new ConveyorAssign();
		conveyorAxisTypes.copyFrom(this);
		return conveyorAxisTypes;
	}

	/**
	 * 引数のアームで割り当てられているコンベア番号を取得する
	 * 
	 * @param armIndex
	 *            アームの種別
	 * @return コンベア番号
	 */
	public int getConveyorNo(int armIndex) {
		// Reads App.getCommManager().getConveyorAssign(), not this object's own fields. armIndex 1
		// selects the lower value, 2 the upper, and any other index gives 0.
		int conveyorNo = 0;
		switch (armIndex) {
		case 1:
			conveyorNo = App.getCommManager().getConveyorAssign().lowerConveyor;
			break;
		case 2:
			conveyorNo = App.getCommManager().getConveyorAssign().upperConveyor;
			break;
		}
		return conveyorNo;
	}

	/**
	 * 引数のアームでコンベアが割り当てられているかを判定する
	 * 
	 * @param armIndex
	 *            アームの種別
	 * @return コンベアが割り当てられている場合はtrue,それ以外はfalse
	 */
	public boolean hasConveyor(int armIndex) {
		return getConveyorNo(armIndex) != 0;
	}

	/**
	 * 引数のアームのコンベア番号と引数で渡されたコンベア番号が一致するかを判定する
	 * 
	 * @param armIndex
	 *            アームの種別
	 * @param conveyorNo
	 *            コンベア番号
	 * @return アームのコンベア番号が一致した場合(3は両方に一致)はtrue,それ以外はfalse
	 */
	public boolean hasSameConveyorNo(int armIndex, int conveyorNo) {
		// The value 3 matches any conveyorNo: with a lower value of 3, hasSameConveyorNo(1, 2) is
		// true; with a lower value of 1 it is false.
		return getConveyorNo(armIndex) == 3 || getConveyorNo(armIndex) == conveyorNo;
	}

	public void copyFrom(ConveyorAssign src) {
		lowerConveyor = src.lowerConveyor;
		upperConveyor = src.upperConveyor;
	}

	public boolean isChanged(ConveyorAssign src) {
		return (lowerConveyor != src.lowerConveyor || upperConveyor != src.upperConveyor);
	}

	public void setInit() {
		lowerConveyor = 0;
		upperConveyor = 0;
	}
}
