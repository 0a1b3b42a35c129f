/*
 * InputFilter for robot text fields. It rejects the whole inserted text if it does not survive an
 * EUC-JP round trip. Otherwise it removes JIS X 0212 characters and the restricted strings. When
 * nothing is removed it returns the original source; checks run on the whole source, not only the
 * sourceBegin–sourceEnd range.
 */
package jp.dravador.robotteacher2.project;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editable の文字列フィルタを定義するクラスです。
 */
public class RobotInputStringFilter implements InputFilter {
    private String[] mRestrictStrings;

    public RobotInputStringFilter() {
        // By default it removes commas, double quotes and periods.
        mRestrictStrings = new String[]{",","\"", "."};
    }
    public RobotInputStringFilter(String strings[]) {
        mRestrictStrings = strings;    
    }
    
    public CharSequence filter( CharSequence source, int sourceBegin, int sourceEnd, Spanned dist, int distBegin, int distEnd ) {
        String str = source.toString();
     // EUCコードに変換して取り出した文字列が何か変化があった場合は、その文字はダメ
        try {
            // Characters that EUC-JP cannot represent change in the round trip, so returning ""
            // drops the entire insertion.
            byte[] eucCode = str.getBytes("EUC-JP");
            String eucStr = new String(eucCode, "EUC-JP");
            if (!str.equals(eucStr)) {
                return "";
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return "";
        }
        String[] jisx = RobotInputStringFilter.containJisX0212Code(str);
        String[] checkStrings = new String[mRestrictStrings.length + jisx.length];
        // JIS X 0212 characters are placed ahead of the restricted strings; the order does not
        // change the result, since every match is removed.
        System.arraycopy(jisx, 0, checkStrings, 0, jisx.length);
        System.arraycopy(mRestrictStrings, 0, checkStrings, jisx.length, mRestrictStrings.length);
           
        CharSequence result = str;
            for (String rest: checkStrings) {

                // Each match is searched in the original text and removed from the running result.
                // Example: "a,b.c" with the defaults becomes "abc".
                if (str.indexOf(rest) != -1) {
                    result = result.toString().replace(rest, "");
                }
            }
            
        // Returning the original CharSequence when nothing was removed keeps its spans.
        if( str.equals( result) )
            result = source;
   
        return result;
    }
    
    // EUCコードに変換して問題無いかチェックするメソッドも提供します
    /**
     * 　補助漢字(JIS X 0212)が含まれていたら、その文字を返す静的メソッドです。
     * @param str チェック文字列
     * @return 　含まれていた文字の配列
     */
    public static String[] containJisX0212Code(String str) {
        // Each char is encoded on its own, and each one whose encoding is three bytes or longer is
        // collected, duplicates included.
        List<String> list = new ArrayList<String>();
        
        for (int i = 0; i < str.length(); ++i) {
            String s = String.valueOf(str.charAt(i));
            // EUCに変換して、３バイト目があれば、補助漢字(JIS X 0212)です
            try {
                byte[] eucCode = s.getBytes("EUC-JP");
                // In EUC-JP, ASCII takes one byte and JIS X 0208 characters take two, while JIS X
                // 0212 characters take three, so length three or more marks them.
                if (eucCode.length >= 3) {
                    list.add(s);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
