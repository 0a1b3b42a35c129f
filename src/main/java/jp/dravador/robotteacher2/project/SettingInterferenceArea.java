/*
 * Holds the interference area values as optional Simple XML attributes. An attribute that is
 * missing from the XML leaves the field at its default: 0.1 for the four margins and 0 for the
 * rest. clone builds a new instance and fills it through copyFrom, and isChanged compares the same
 * twelve fields. A field added to only one of these two methods would be lost in copies or ignored
 * by change checks.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 干渉領域設定値。<br>
 */
@Root
public class SettingInterferenceArea {
	/**
	 * required = false lets files that lack this attribute still load, with the value staying at
	 * 0.1f.
	 */
	@Attribute(name = "LeftValue", required = false)
	public float leftValue = 0.1f;
	@Attribute(name = "RightValue", required = false)
	public float rightValue = 0.1f;
	@Attribute(name = "UpsideValue", required = false)
	public float upsideValue = 0.1f;
	@Attribute(name = "BottomValue", required = false)
	public float bottomValue = 0.1f;

	@Attribute(name = "Arm1RadiusValue", required = false)
	public float arm1RadiusValue = 0.0f;
	@Attribute(name = "Arm2RadiusValue", required = false)
	public float arm2RadiusValue = 0.0f;
	@Attribute(name = "Link2Split", required = false)
	public int link2Split = 0;
	@Attribute(name = "Link3RadiusValue", required = false)
	public float link3RadiusValue = 0.0f;

	@Attribute(name = "XminValue", required = false)
	public float xMinValue = 0.0f;
	@Attribute(name = "YminValue", required = false)
	public float yMinValue = 0.0f;
	@Attribute(name = "XmaxValue", required = false)
	public float xMaxValue = 0.0f;
	@Attribute(name = "YmaxValue", required = false)
	public float yMaxValue = 0.0f;


	/**
	 * clone does not call Object.clone, so it cannot throw CloneNotSupportedException even though
	 * the class is not Cloneable.
	 */
	@Override
	public SettingInterferenceArea clone(){
		SettingInterferenceArea newItem = new SettingInterferenceArea();
		newItem.copyFrom(this);
		return newItem;
	}

	public void copyFrom(SettingInterferenceArea copy){
		leftValue = copy.leftValue;
		rightValue = copy.rightValue;
		upsideValue = copy.upsideValue;
		bottomValue = copy.bottomValue;

		arm1RadiusValue = copy.arm1RadiusValue;
		arm2RadiusValue = copy.arm2RadiusValue;
		link2Split = copy.link2Split;
		link3RadiusValue = copy.link3RadiusValue;

		xMinValue = copy.xMinValue;
		yMinValue = copy.yMinValue;
		xMaxValue = copy.xMaxValue;
		yMaxValue = copy.yMaxValue;
	}

	/**
	 * The float fields are compared exactly. A difference as small as the last bit of 0.1f counts
	 * as a change, and identical values such as 0.1f and 0.1f count as unchanged.
	 */
	public boolean isChanged(SettingInterferenceArea src){
		boolean ret = false;
		if (leftValue != src.leftValue ||
				rightValue != src.rightValue ||
				upsideValue != src.upsideValue ||
				bottomValue != src.bottomValue ||
				arm1RadiusValue != src.arm1RadiusValue ||
				arm2RadiusValue != src.arm2RadiusValue ||
				link2Split != src.link2Split ||
				link3RadiusValue != src.link3RadiusValue ||
				xMinValue != src.xMinValue ||
				yMinValue != src.yMinValue ||
				xMaxValue != src.xMaxValue ||
				yMaxValue != src.yMaxValue ){
			ret = true;
		}
		return ret; 
	}
}
