/*
 * Holds one teach point's axis values, which Simple XML stores as attributes. Eight axes can be
 * reached by index 0 to 7 through getPointValue and setPointValue. isChanged, equals, hashCode and
 * isMovingDiff all loop over those eight indexes, so jt5 and jt6 take no part in comparison,
 * hashing or copying. copyFrom does the copying for both clonePoint and clone.
 */
package jp.dravador.robotteacher2.project;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * <p>
 * ティーチポイントの各軸の座標値を保持する構造体。
 * </p>
 */
@Root
public class TeachPoint implements Serializable, Cloneable{
	
	/** ポイントデータの個数。 */
	public final static int POINT_SIZE = 8;
	
	/** 1軸 */
	@Attribute(name = "jt1_7_x")
	public float jt1_x = 0;
	
	/** 2軸 */
	@Attribute(name = "jt2_8_y")
	public float jt2_y = 0;
	
	/** 3軸 */
	@Attribute(name = "jt3_9_z")
	public float jt3_z = 0;
	
	/** 4軸 */
	@Attribute(name = "jt4_10_r1")
	public float jt4_r1 = 0;
	
	/** 7軸 */
	@Attribute(name = "jt7", required=false)
	public float jt7_ext1 = 0;
	
	
	/** 8軸 */
	@Attribute(name = "jt8", required=false)
	public float jt8_ext2 = 0;
	
	
	/** 9軸 */
	@Attribute(name = "jt9",required=false)
	public float jt9_cv1 = 0;
	
	
	/** 10軸 */
	@Attribute(name = "jt10",required=false)
	public float jt10_cv2 = 0;
	
	
	/** 5軸 */
	@Attribute(name = "jt5_11",required=false)
	public float jt5 = 0;
	
	/** 6軸 */
	@Attribute(name = "jt6_12",required=false)
	public float jt6 = 0;
	
	/**
	 * 引数のインデックスに紐づいた項目から座標値を取り出します。
	 */
	public float getPointValue(int id) {
		
		float ret = 0;
		// Indexes 0 to 3 map to axes 1 to 4 and indexes 4 to 7 map to axes 7 to 10. Any other
		// index, 8 and 9 included, returns 0.
		switch( id ) {
		
		case 0 : 
			ret = jt1_x;
			break;
		case 1 :
			ret = jt2_y;
			break;
		case 2 :
			ret = jt3_z;
			break;
		case 3 :
			ret = jt4_r1;
			break;
		case 4 :
			ret = jt7_ext1;
			break;
		case 5 :
			ret = jt8_ext2;
			break;
		case 6 :
			ret = jt9_cv1;
			break;
		case 7 :
			ret = jt10_cv2;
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
		
		// Indexes outside 0 to 7 are ignored without error.
		switch( id ) {
		case 0 :
			jt1_x = value;
			break;
		case 1 :
			jt2_y = value;
			break;
		case 2 :
			jt3_z = value;
			break;
		case 3 :
			jt4_r1 = value;
			break;
		case 4 :
			jt7_ext1 = value;
			break;
		case 5 :
			jt8_ext2 = value;
			break;
		case 6 :
			jt9_cv1 = value;
			break;
		case 7 :
			jt10_cv2 = value;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 座標値をコピーします（5軸、6軸は対象外）。
	 * @param src コピー元
	 */
	public void copyFrom(TeachPoint src) {
		this.jt1_x = src.jt1_x;
		this.jt2_y = src.jt2_y;
		this.jt3_z = src.jt3_z;
		this.jt4_r1 = src.jt4_r1;
		
		this.jt7_ext1 = src.jt7_ext1;
		this.jt8_ext2 = src.jt8_ext2;
		this.jt9_cv1 = src.jt9_cv1;
		this.jt10_cv2 = src.jt10_cv2;
	}
	
	/**
	 * このクラスを複製します
	 * @return 複製したポイント
	 */
	public TeachPoint clonePoint() {
		TeachPoint clone = new TeachPoint();
		clone.copyFrom(this);
		return clone;
	}
	
	/**
	 * 基準情報のティーチポイントとの差異があるかどうかを取得します。<br>
	 * @param base 基準値
	 * @return true...差異あり、false...差異が無い*/
	public boolean isChanged(TeachPoint base) {
		// Uses exact float inequality, so a difference of any size counts as a change.
		boolean ret = false;
		//1つでも差異がある場合はtrue
		for(int id = 0; id < POINT_SIZE; id++)
			if(getPointValue(id) != base.getPointValue(id)) {
				ret = true;
				break;
			}
		return ret;
	}
	
	
	/**
	 * 軸の動作タイプに応じて、使用しない軸の値をクリアします。
	 * @param moveState 動作タイプ(0...7軸・8軸をクリア, 2...1～4軸をクリア)
	 */
	public void convertingByAxisMoveType(int moveState) {
		// Any other move type leaves all values unchanged.
		switch(moveState) {
		case 0:
			jt7_ext1 = 0;
			jt8_ext2 = 0;
			break;
			
		case 2:
			jt1_x = 0;
			jt2_y = 0;
			jt3_z = 0;
			jt4_r1 = 0;
			break;
		}
		
		
	}
	
	/**
	 * @return 複製したポイント
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Builds a new point instead of calling super.clone, so jt5 and jt6 are 0 in the copy.
		TeachPoint clone = new TeachPoint();
		clone.copyFrom(this);
		return clone;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// Two points are equal when their eight indexed axes compare equal with ==; jt5 and jt6
		// are ignored.
		if(o != null && o instanceof TeachPoint) {
			TeachPoint target = (TeachPoint) o;
			result = !this.isChanged(target);
			
		}

		return result;
	}
	
	/**
	 * Hash code over the eight indexed axes, consistent with equals.
	 */
	@Override
	public int hashCode() {
		// Adding 0.0f turns -0.0 into 0.0 before the bits are taken. Points that equals treats as
		// equal because -0.0 == 0.0 therefore also get the same hash.
		int result = 17;
		for(int id = 0; id < POINT_SIZE; id++)
			result = 31 * result + Float.floatToIntBits(getPointValue(id) + 0.0f);
		return result;
	}
	
	/**
	 * オブジェクトデータの文字列を出力します。
	 */
	@Override
	public String toString() {
		// Reflection lists the public fields, jt5 and jt6 among them.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
	
	
	/**
	 * 前位置からの移動量検査を実行します。
	 * @param oldPoint 前位置。
	 * @param stopDiff 停止量
	 * @return いずれかの軸の移動量が停止量を超えている、または前位置が無い場合はtrue。
	 */
	public boolean isMovingDiff( TeachPoint oldPoint , float stopDiff) {
		
		// With no old point the result stays true. Otherwise the loop stops at the first axis
		// whose absolute change exceeds stopDiff. For example, stopDiff 0.5 and a change of 0.7 on
		// one axis gives true, while changes of at most 0.5 on all eight axes give false.
		boolean result = true;
		
		if (oldPoint != null) {
			for (int i = 0 ; i < POINT_SIZE; i ++) {
				
				// 差量の絶対値
				float j = Math.abs( getPointValue(i) - oldPoint.getPointValue(i));

				if (Float.compare(j, stopDiff)> 0){
					result = true;
					break;
				} else
					result = false;
			}
		}
		
		return result;
	}
	
}
