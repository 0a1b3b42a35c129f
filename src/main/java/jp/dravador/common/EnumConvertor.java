/*
 * Maps enum constants to and from their position in declaration order by walking getEnumConstants.
 */
package jp.dravador.common;

/**********************************************************************************
 * 
 *  enum値とint値の相互変換
 * 
 **********************************************************************************/
public class EnumConvertor {

	public static <T extends Enum<T>> T FromInt(Class<T> enumType, int val){
		int index = 0;
		T retval = null;
		for( T enumValue : enumType.getEnumConstants() ){
			// An out-of-range value, negative or too large, finds no match and yields null.
			if( index == val){
				retval = enumValue;
				break;
			}
			++index;
		}
		return retval;
	}
	
	public static <T extends Enum<T>> int ToInt(Class<T> enumType, T e){
		int index = 0;
		for( T enumValue : enumType.getEnumConstants() ){
			if( e == enumValue ){
				return index;
			}
			++index;
		}
		// A null or unmatched constant gives 0, the same index as the first constant.
		return 0;
	}
}
