/*
 * Holds one low-speed region as integer X, Y and Z minimum and maximum bounds, plus a speed and a
 * unit, all stored as optional Simple XML attributes. Missing attributes keep their defaults:
 * speed is 1 and the other fields are 0. clone works through copyFrom, and isChanged checks the
 * same eight fields.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 低速域情報設定値クラス<br>
 */
@Root
public class SettingLowSpeedArea {
	@Attribute(name = "Xmin", required = false)
	public int xMin = 0;
	@Attribute(name = "Ymin", required = false)
	public int yMin = 0;
	@Attribute(name = "Zmin", required = false)
	public int zMin = 0;
	@Attribute(name = "Xmax", required = false)
	public int xMax = 0;
	@Attribute(name = "Ymax", required = false)
	public int yMax = 0;
	@Attribute(name = "Zmax", required = false)
	public int zMax = 0;
	/**
	 * Speed defaults to 1 rather than 0 when the attribute is absent.
	 */
	@Attribute(name = "Speed", required = false)
	public int speed = 1;
	// 作業座標系番号
	@Attribute(name = "Unit", required = false)
	public int unit = 0;

	/**
	 * 内容の複製
	 * @param src 複製元
	 */
	public void copyFrom(SettingLowSpeedArea src){
		xMin = src.xMin;
		yMin = src.yMin;
		zMin = src.zMin;
		xMax = src.xMax;
		yMax = src.yMax;
		zMax = src.zMax;
		speed = src.speed;
		unit = src.unit;
	}

	/**
	 * 複製して返す
	 * @return 複製
	 */
	@Override
	public SettingLowSpeedArea clone(){
		SettingLowSpeedArea setting = new SettingLowSpeedArea();
		setting.copyFrom(this);
		return setting;
	}

	/**
	 * 内容の変化をチェック
	 * @param src チェック対象
	 * @return trueなら内容が変化している
	 */
	public boolean isChanged(SettingLowSpeedArea src){
		// Returns true as soon as any one of the eight fields differs, and false only when all of
		// them match.
		return	xMin != src.xMin ||
				yMin != src.yMin ||
				zMin != src.zMin ||
				xMax != src.xMax ||
				yMax != src.yMax ||
				zMax != src.zMax ||
				speed != src.speed ||
				unit != src.unit;
	}


}
