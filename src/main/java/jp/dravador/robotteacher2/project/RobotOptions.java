/*
 * Holds robot option settings that Simple XML reads and writes as attributes and child elements.
 * Each one is optional, so a value missing from the XML keeps its field default. clone makes a new
 * instance and fills it through copyFrom, which copies each int and has each nested object copy
 * from the source's matching object, so the copy keeps its own nested objects. copyFrom, isChanged
 * and setInit cover the same fields, so a new field needs adding to all three.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ロボットオプション設定をカプセル化するクラスです。
 */
@Root
public class RobotOptions implements Cloneable {

	/**
	 * Because required is false, an absent attribute leaves the default of 960 in place.
	 */
	@Attribute(name = "OutputSignalRange", required = false)
	public int outputSignalMax = 960;
	
	@Attribute(name = "InputSignalRange", required = false)
	public int inputSignalMax = 960;

	@Attribute(name = "InternalSignalRange", required = false)
	public int internalSignalMax = 512;

	@Attribute(name = "EnabledCubicS", required = false)
	public int enabledCubicS = 0;				// 0:I~IV, 1:I

	@Attribute(name = "VisionMaker", required = false)
	public int visionMaker = 0;					// 0:COGNEX, 1:OMRON

	@Element(name = "ExtAxisInfo", required = false)
	public ExtAxisTypes extAxisInfo = new ExtAxisTypes();

	@Element(name = "CvAxisInfo", required = false)
	public ConveyorAxisTypes cvAxisInfo = new ConveyorAxisTypes();

	// 0:OMRON, 1:COGNEX
	@Attribute(name = "ConveyorVision", required = false)
	public int conveyorVision = 1;

	@Element(name = "ConveyorAssign", required = false)
	public ConveyorAssign conveyorAssign = new ConveyorAssign();

	// 0:1、1:2
	@Attribute(name = "LowerArmUnitNum", required = false)
	public int lowerArmUnitNum = 0;
	@Attribute(name = "UpperArmUnitNum", required = false)
	public int upperArmUnitNum = 0;
	
	@Attribute(name = "FieldbusStatus", required = false)
	public int fieldbusStatus = 0;				// 0:未設定、1～:その他
	
	/**
	 * Holds the raw model value: a new instance starts at -1, while setInit sets 1.
	 * getRobotModelType folds it to a coarser value, and getRobotModelDetailType returns it
	 * unchanged.
	 */
	@Attribute(name = "RobotModelType", required = false)
	public int robotModelType = -1;
	
	@Attribute(name = "ControllerType", required = false)
	public int controllerType = 1;


	/* ----- プロパティ ----- */
	// ロボットの機種を取得します。
	public int getRobotModelType() {
		// Only 2 and 3 map to 2; every other value, including the -1 default and 1, maps to 1. For
		// example, 3 gives 2 and 0 gives 1.
		int rc = 1;
		
		switch (robotModelType) {
			case 2:
			case 3:
				rc = 2;
				break;
		}
		
		return rc;
	}
	
	
	// ロボットの機種詳細を取得します。
	public int getRobotModelDetailType() {
		return robotModelType;
	}
	
	
	/* ----- メソッド ----- */
	// 複製を作成します。
	public RobotOptions clone() {
		RobotOptions robotOptions = new RobotOptions();
		robotOptions.copyFrom(this);
		return robotOptions;
	}
	
	
	// コピーを作成します。
	public void copyFrom(RobotOptions src) {
		outputSignalMax = src.outputSignalMax;
		inputSignalMax = src.inputSignalMax;
		internalSignalMax = src.internalSignalMax;
		enabledCubicS = src.enabledCubicS;
		visionMaker = src.visionMaker;
		// Nested settings are copied into this instance's own objects instead of sharing the
		// source's objects.
		extAxisInfo.copyFrom(src.extAxisInfo);
		cvAxisInfo.copyFrom(src.cvAxisInfo);
		conveyorVision = src.conveyorVision;
		conveyorAssign.copyFrom(src.conveyorAssign);
		lowerArmUnitNum = src.lowerArmUnitNum;
		upperArmUnitNum = src.upperArmUnitNum;
		fieldbusStatus = src.fieldbusStatus;
		robotModelType = src.robotModelType;
		controllerType = src.controllerType;
	}
	

	// 変更の有無を確認します。
	public boolean isChanged(RobotOptions src) {
		// Returns true as soon as any field differs; each nested setting is compared by its own
		// isChanged.
		return (outputSignalMax != src.outputSignalMax ||
				inputSignalMax != src.inputSignalMax ||
				internalSignalMax != src.internalSignalMax ||
				enabledCubicS != src.enabledCubicS ||
				visionMaker != src.visionMaker ||
				extAxisInfo.isChanged(src.extAxisInfo) ||
				cvAxisInfo.isChanged(src.cvAxisInfo) ||
				conveyorVision != src.conveyorVision ||
				conveyorAssign.isChanged(src.conveyorAssign) ||
				lowerArmUnitNum != src.lowerArmUnitNum ||
				upperArmUnitNum != src.upperArmUnitNum ||
				fieldbusStatus != src.fieldbusStatus ||
				robotModelType != src.robotModelType ||
				controllerType != src.controllerType);
	}
	

	// 初期値を設定します。
	public void setInit() {
		outputSignalMax = 960;
		inputSignalMax = 960;
		internalSignalMax = 512;
		enabledCubicS = 0;
		visionMaker = 0;
		extAxisInfo.setInit();
		cvAxisInfo.setInit();
		conveyorVision = 1;
		conveyorAssign.setInit();
		lowerArmUnitNum = 0;
		upperArmUnitNum = 0;
		fieldbusStatus = 0;
		robotModelType = 1;
		controllerType = 1;
	}

}
