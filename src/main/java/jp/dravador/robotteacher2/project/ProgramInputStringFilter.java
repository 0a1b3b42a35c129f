/*
 * Restricts program-name input: an inserted chunk is kept only if it consists of ASCII letters in
 * either case, digits, '.' and '_'. Otherwise the whole chunk is replaced with nothing.
 */
package jp.dravador.robotteacher2.project;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * プログラム名に入力可能な文字を制限するフィルタ
 */
public class ProgramInputStringFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        return (source.toString().matches("^[0-9a-zA-Z\\.\\_]+$"))
                ? source
                : "";
    }
}
