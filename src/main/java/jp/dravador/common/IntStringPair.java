/*
 * Pairs an Integer with a String and prints as the String alone.
 */
package jp.dravador.common;

import android.util.Pair;

/** 整数と文字列のペアクラス
 *
 */
public class IntStringPair extends Pair<Integer, String> {
            public IntStringPair(Integer t, String u) {
                        super(t, u);
                    }

            public Integer getInt() {
                        return  first;
                   }

            public String getString() {
                        return second;
                    }

            /**
             * A pair built as (3, "Red") prints as "Red", so widgets that use toString show only
             * the text.
             */
            @Override
            public String toString() {
                        return getString();
                    }
    }
