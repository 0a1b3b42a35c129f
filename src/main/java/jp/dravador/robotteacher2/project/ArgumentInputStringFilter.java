/*
 * Filters typed text for an EditText: each inserted chunk must survive an EUC-JP encode and decode
 * round trip unchanged, or the whole chunk is dropped. Commas and double quotes are then stripped,
 * so typing a,"b inserts ab.
 */
package jp.dravador.robotteacher2.project;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * 引数入力画面EditText用のInputFilterです。
 * EUC-JPに変換できる文字のみ入力を受け付けます。
 *
 */
public class ArgumentInputStringFilter implements InputFilter{
	
	public ArgumentInputStringFilter(){
		
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
		
		final String str = source.toString();
		try{
			final byte[] euc = str.getBytes("EUC-JP");
			final String eucstr = new String(euc, "EUC-JP");
			// A character with no EUC-JP mapping comes back as a different character, so the
			// strings differ and the insertion is discarded.
			if(str.equals(eucstr)==false){
				return "";
			}
		}catch(UnsupportedEncodingException ex){
			ex.printStackTrace();
			return "";
		}
		if(str.indexOf(",")!=-1 || str.indexOf("\"")!=-1){
			String result = str.replace(",", "").replace("\"", "");
			return result;

		}
		return source;
	}
	
}
