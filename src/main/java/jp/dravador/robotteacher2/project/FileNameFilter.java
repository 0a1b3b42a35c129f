package jp.dravador.robotteacher2.project;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * ファイル名(フォルダ名)に使えない文字を取り除くフィルタ
 */
public class FileNameFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String str = source.subSequence(start, end).toString();
        String result = str.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "");
        // If nothing was removed, null keeps the original source with its spans.
        return str.equals(result) ? null : result;
    }
}
