/*
 * Holds teaching settings as Simple XML attributes; only handSolNo is marked optional, and the
 * other four keep the annotation's default of required. cloneTeachSetting copies through copyFrom,
 * and isChanged compares the same five fields, so a new field must be added to both.
 */
package jp.dravador.robotteacher2.project;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Attribute;

/**
 * <p>
 * ティーチングの設定情報を保持する構造体。
 * </p>
 * 
 */
public class TeachSetting {

	/** ハンドソレノイド番号 */
	@Attribute(name = "HandSolNo" ,required = false)
	public int handSolNo = 1;

	/** IO番号 */
	@Attribute
	public int ioNumber = 0;

	/** ポイントのタイプ */
	@Attribute
	public int pointType = 1;

	/** 画像表示状態 */
	@Attribute
	public boolean graphicMode = true;

	/** ロボットの種類 */
	@Nullable
	@Attribute
	public int robotArmType = 1;

	/**
	 * ティーチング設定クラスインスタンスを複製します。
	 * 
	 * @return 複製した設定
	 */
	public TeachSetting cloneTeachSetting() {
		TeachSetting t = new TeachSetting();
		t.copyFrom(this);
		return t;
	}

	/**
	 * 情報の複製を行います。
	 * 
	 * @param src コピー元オブジェクト
	 */
	public void copyFrom(TeachSetting src) {
		this.handSolNo = src.handSolNo;
		this.ioNumber = src.ioNumber;
		this.pointType = src.pointType;
		this.graphicMode = src.graphicMode;
		this.robotArmType = src.robotArmType;
	}

	/**
	 * 設定情報の差異があるかを判定します。
	 * 
	 * @param src 比較対象
	 * @return true..差異あり, false...差異なし
	 */
	public boolean isChanged(TeachSetting src) {
		// True as soon as any one of the five fields differs.
		return this.handSolNo != src.handSolNo || this.ioNumber != src.ioNumber
				|| this.pointType != src.pointType
				|| this.graphicMode != src.graphicMode
				|| this.robotArmType != src.robotArmType;
	}
}
