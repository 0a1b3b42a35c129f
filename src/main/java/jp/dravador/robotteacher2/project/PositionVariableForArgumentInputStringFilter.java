/*
 * Restricts argument position-name input: an inserted chunk is kept only if every character is a
 * digit, lowercase letter, '.', '_', '[', ']', ',' or '#', and otherwise nothing is inserted.
 */
package jp.dravador.robotteacher2.project;

import android.text.InputFilter;
import android.text.Spanned;

//引数用座標名に入力可能な文字を制限するフィルタ
public class PositionVariableForArgumentInputStringFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // The whole source is matched, so a single disallowed character rejects the entire pasted
        // chunk.
        return (source.toString().matches("^[0-9a-z\\.\\_\\[\\],#]+$"))
                ? source
                : "";
    }
}
