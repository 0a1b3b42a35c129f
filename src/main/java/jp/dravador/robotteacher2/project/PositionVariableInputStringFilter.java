/*
 * Restricts position-variable table input: an inserted chunk is kept only if every character is a
 * digit, lowercase letter, '.', '_', '[', ']' or ','. Unlike the argument filter, '#' is not
 * allowed, and any bad character drops the whole chunk.
 */
package jp.dravador.robotteacher2.project;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 入力フィルタ
 * 座標変数テーブルへ入力可能な文字を制限するフィルタ
 */
public class PositionVariableInputStringFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        return (source.toString().matches("^[0-9a-z\\.\\_\\[\\],]+$"))
                ? source
                : "";
    }
}
