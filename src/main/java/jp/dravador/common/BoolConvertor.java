/*
 * Converts between boolean and int, mapping true to 1 and any nonzero int back to true.
 */
package jp.dravador.common;

public class BoolConvertor {
	/**
	 *  boolをintへ変換
	 */
	static public int ToInt(boolean val){
		return val ? 1 : 0;
	}
	/**
	 *  intをboolへ変換
	 */
	static public boolean Fromint(int val){
		return val != 0;
	}
}
