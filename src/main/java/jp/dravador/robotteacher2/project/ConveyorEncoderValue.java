/*
 * Keeps a before and after encoder reading, a travel distance and two flags that record whether
 * each reading has been taken, and formats them as display strings. Values and flags are set
 * separately. setValues stores numbers without touching the flags, so changeFlg must also be
 * called before the getters show a reading instead of the placeholder. initialValues sets every
 * field back to zero or false.
 */
package jp.dravador.robotteacher2.project;

import java.io.Serializable;

import jp.dravador.robotteacher2.R;

/**
 * コンベアのエンコーダ値関係を扱うクラス<br>
 */
public class ConveyorEncoderValue implements Serializable {
	/**
	 * 変更前、変更後のタイミング区別用
	 */
	public enum MoveTiming {
		BEFORE(R.string.msg_completed_get_before_encoder_value),
		AFTER(R.string.msg_completed_get_after_encoder_value),
		CONVEYOR_VALUE(R.string.msg_completed_get_conveyor_value);
		
		private final int stringId;
		
		private MoveTiming(int id) {
			stringId = id;
		}
		
		public int getStringId() {
			return stringId;
		}
	};

	// 定数
	private static final String NOT_GET_VALUE = "----";

	// 変数
	
	    
	    //エンコーダ値
		public int mBeforeEncoderValue = 0;
		public int mAfterEncoderValue = 0;
		
		//ワークの移動距離
		public float mDistanceOfMoveObject = 0;
		
		//エンコーダ値読込完了フラグ
		public boolean mGetBeforeCurrentValueFlg = false;
		public boolean mGetAfterCurrentValueFlg = false;

		//エンコーダの値をすべて初期化する
		public void initialValues() {

			mBeforeEncoderValue = 0;
			mAfterEncoderValue = 0;
			mDistanceOfMoveObject = 0;
			
			mGetBeforeCurrentValueFlg = false;
			mGetAfterCurrentValueFlg = false;

		}
		
		

	// メソッド

    public String getBeforeEncoderValueStr(){
    	String beforeEncoderValueStr;
		// The placeholder is returned until the BEFORE flag is set, even when a value is stored.
		// For example, after setValues(120, 340, 2.5f) alone this method returns "----".
		if (mGetBeforeCurrentValueFlg == true) {
			String valueStr = String.valueOf(mBeforeEncoderValue);
			beforeEncoderValueStr = valueStr;
		} else {
			beforeEncoderValueStr = NOT_GET_VALUE;
		}
		return beforeEncoderValueStr;
	}
    public String getAfterEncoderValueStr(){
    	String afterEncoderValueStr;
		if (mGetAfterCurrentValueFlg == true) {
			String valueStr = String.valueOf(mAfterEncoderValue);
			afterEncoderValueStr = valueStr;
		} else {
			afterEncoderValueStr = NOT_GET_VALUE;
		}
		return afterEncoderValueStr;
	}
    public String getDistanceOfMoveObjectStr(){
    	String distanceOfMoveObjectStr;
		// The distance has no flag, so it is always formatted, for example as "0.0" after
		// initialValues.
		String valueStr = String.valueOf(mDistanceOfMoveObject);
		distanceOfMoveObjectStr = valueStr;
		return distanceOfMoveObjectStr;
	}

    /**
     * エンコーダの値を格納する
     * @param before
     * @param after
     * @param distance
     */
    public void setValues(int before, int after, float distance) {
    	this.mBeforeEncoderValue = before;
    	this.mAfterEncoderValue = after;
    	this.mDistanceOfMoveObject = distance; 
    }
    
    public void changeFlg(MoveTiming timing,boolean flg) {
    	// CONVEYOR_VALUE matches neither branch, so passing it leaves both flags unchanged.
    	if(timing.equals(MoveTiming.BEFORE)) {
        	//完了フラグの設定
    		mGetBeforeCurrentValueFlg = flg;
    	}else if(timing.equals(MoveTiming.AFTER)) {
        	//完了フラグの設定
    		mGetAfterCurrentValueFlg = flg;
    	}
	}
}
