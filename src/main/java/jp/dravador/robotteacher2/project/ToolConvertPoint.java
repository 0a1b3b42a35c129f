/*
 * Holds tool conversion parameters as plain public fields. The ten float values can be reached by
 * index 0 to 9 through getPointValue and setPointValue. link2_split and link2_length have no index
 * and are handled by name. copyFrom copies all twelve fields and backs clonePoint, and isChanged
 * walks the ten indexes before it checks the two link2 fields.
 */
package jp.dravador.robotteacher2.project;

import org.simpleframework.xml.Root;

/**
 * <p>
 * ツール変換用の各パラメータ値を保持する構造体。
 * </p>
 */
@Root
public class ToolConvertPoint {
	
	/** リンク長 */
	public float jt1_lx = 0;
	
	/** リンク長2 */
	public float jt2_lx2 = 0;
	
	/** 高さ */
	public float jt3_h1 = 0;
	
	/** 質量 */
	public float jt4_mass = 0;
	
	/** 重心座標x */
	public float jt5_gx = 0;
	
	/** 重心座標y */
	public float jt6_gy = 0;
	
	/** 重心座標z */
	public float jt7_gz = 0;
	
	/** 慣性モーメントx */
	public float jt8_ix = 0;
	
	/** 慣性モーメントy */
	public float jt9_iy = 0;
	
	/** 慣性モーメントz */
	public float jt10_iz = 0;
	
	/** link2の分割数 */
	public int link2_split = 0;
	
	/** リンク2の長さ */
	public float link2_length = 0;
	
	
	/**
	 * 引数のインデックスに紐づいた項目から値を取り出します。
	 */
	public float getPointValue(int id) {
		
		float ret = 0;
		// Indexes 0 to 9 follow the field order; any other index, negative ones included, returns
		// 0.
		switch( id ) {
		case 0 : 
			ret = jt1_lx;
			break;
		case 1 :
			ret = jt2_lx2;
			break;
		case 2 :
			ret = jt3_h1;
			break;
		case 3 :
			ret = jt4_mass;
			break;
		case 4 :
			ret = jt5_gx;
			break;
		case 5 :
			ret = jt6_gy;
			break;
		case 6 :
			ret = jt7_gz;
			break;
		case 7 :
			ret = jt8_ix;
			break;
		case 8 :
			ret = jt9_iy;
			break;
		case 9 :
			ret = jt10_iz;
			break;
		default:
			ret = 0;
			break;
		}
		
		return ret;
	}
	
	/**
	 * 引数のインデックスに紐づいた項目に対して、値の更新を行います。
	 * @param id 更新の対象インデックス
	 * @param value 更新値
	 */
	public void setPointValue(int id, float value) {
		
		// Indexes outside 0 to 9 change nothing.
		switch( id ) {
		case 0 : 
			jt1_lx = value;
			break;
		case 1 :
			jt2_lx2 = value;
			break;
		case 2 :
			jt3_h1 = value;
			break;
		case 3 :
			jt4_mass = value;
			break;
		case 4 :
			jt5_gx = value;
			break;
		case 5 :
			jt6_gy = value;
			break;
		case 6 :
			jt7_gz = value;
			break;
		case 7 :
			jt8_ix = value;
			break;
		case 8 :
			jt9_iy = value;
			break;
		case 9 :
			jt10_iz = value;
			break;
		default:
			break;
		}
	}

	/**
	 * 値を複製します。
	 * @param src コピー元
	 */
	public void copyFrom(ToolConvertPoint src) {
		
		this.jt1_lx = src.jt1_lx;
		this.jt2_lx2 = src.jt2_lx2;
		this.jt3_h1 = src.jt3_h1;
		this.jt4_mass = src.jt4_mass;
		
		this.jt5_gx = src.jt5_gx;
		this.jt6_gy = src.jt6_gy;
		this.jt7_gz = src.jt7_gz;
		
		this.jt8_ix = src.jt8_ix;
		this.jt9_iy = src.jt9_iy;
		this.jt10_iz = src.jt10_iz;
		
		this.link2_split = src.link2_split;
		this.link2_length = src.link2_length;
		
	}
	
	/**
	 * このクラスを複製します
	 * @return 複製したポイント
	 */
	public ToolConvertPoint clonePoint() {
		ToolConvertPoint clone = new ToolConvertPoint();
		clone.copyFrom(this);
		return clone;
	}
	
	/**
	 * 基準情報との差異があるかどうかを取得します。<br>
	 * @param base 比較対象
	 * @return true...差異あり、false...差異なし
	 */
	public boolean isChanged(ToolConvertPoint base) {
		// Covers the ten indexed values and returns true at the first index whose values differ
		// under float ==. For example, jt4_mass 1.5 against 1.5 passes, while 1.5 against 1.6
		// returns true at once.
		final int baseDirection = 10;
		
		//1つでも差異がある場合はtrue
		for(int id = 0; id < baseDirection; id++)
			if(getPointValue(id) == base.getPointValue(id)) {
				// 同じ値
			} else
				return true;		
		
		// 分割数、リンク長の差異もあるか
		return (link2_split != base.link2_split || link2_length != base.link2_length) ? true: false;
	}
}
