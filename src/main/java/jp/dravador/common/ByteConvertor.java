/*
 * Turns a byte array into a lowercase hex string, two digits per byte.
 */
package jp.dravador.common;

/**********************************************************************************
 * 
 *  バイトから他データ型への変換クラス
 * 
 **********************************************************************************/
public class ByteConvertor {
	static public String toByteHexString(byte[] bytes){
		String byteStr = "";
		for( byte badByte : bytes ){
			// Masking with 0xff stops negative bytes from sign-extending, so -1 prints as ff
			// rather than ffffffff.
			byteStr += String.format("%02x", badByte & 0xff);
		}
		return byteStr;
	}
}
