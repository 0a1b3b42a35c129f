/*
 * Reads a raw resource into one string, line by line, ending every line read with "\n"; any
 * failure is swallowed and the text read up to that point, possibly empty, is returned.
 */
package jp.dravador.common;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceHelper {
	public static final String loadResource(Context context, int rawTextResource) {
		BufferedReader br = null; 
		final StringBuilder sb = new StringBuilder();
		try {
		    Resources res = context.getResources();
		    InputStream is = res.openRawResource(rawTextResource); 
		    br = new BufferedReader(new InputStreamReader(is));
		    String str;
		    while ((str = br.readLine()) != null) {
		        sb.append(str + "\n");
		    }
		}
		catch (Exception e) {
		}
		finally {
			// Closing the reader also closes the wrapped resource stream; br stays null if opening
			// the resource failed, so the null check is needed.
			try {
				if (br != null) {
					br.close();
				}
			}
			catch (IOException e) {
				//nothing to do
			}
			
		}
		
		return sb.toString();
	}
}
