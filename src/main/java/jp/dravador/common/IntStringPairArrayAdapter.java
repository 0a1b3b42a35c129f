package jp.dravador.common;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over IntStringPair items. The text is shown through IntStringPair.toString(),
 * while lookups and saved data use the integer.
 */
public class IntStringPairArrayAdapter extends ArrayAdapter<IntStringPair> {

    public IntStringPairArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Looks up by the integer rather than by item. Returns the first match, or -1 when absent.
     */
    public int getPosition(int value) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getInt() == value) {
                return i;
            }
        }
        return -1;
    }
}
