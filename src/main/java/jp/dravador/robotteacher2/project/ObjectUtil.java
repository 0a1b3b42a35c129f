/*
 * Provides a null-tolerant equality test and a change check for lists whose elements implement the
 * nested ChangeDetectable interface. The list check pairs items by index and lets each item of the
 * first list judge the item at the same index in the second list through its own isChanged.
 */
package jp.dravador.robotteacher2.project;

import java.util.List;

public class ObjectUtil {

    private ObjectUtil() {

    }

    /**
     * Two nulls count as equal, and one null against one non-null counts as unequal; only when
     * both are present does obj1.equals decide.
     */
    public static <T> boolean equals(T obj1, T obj2) {
        boolean equal = false;

        if (obj1 == null && obj2 == null) {
            equal = true;
        } else if (obj1 != null && obj2 != null) {
            equal = obj1.equals(obj2);
        }

        return equal;
    }

    public interface ChangeDetectable<T> {
        boolean isChanged(T comparisonSrc);
    }

    /**
     * Returns true when exactly one list is null or when the sizes differ, because changed starts
     * true and no branch resets it. Returns false when both are null. For equal sizes it stops at
     * the first index that reports a change, so lists of 3 with a change at index 1 return true
     * without checking index 2.
     */
    public static boolean isChanged(List<? extends ChangeDetectable> list1, List<? extends ChangeDetectable> list2) {
        boolean changed = true;

        if ((list1 != null && list2 == null) || (list1 == null && list2 != null)) {
            changed = true;
        } else if (list1 == null && list2 == null) {
            changed = false;
        } else if (list1.size() == list2.size()) {
            changed = false;
            for (int i = 0; i < list1.size(); i++) {
                ChangeDetectable thisItem = list1.get(i);

                if (thisItem != null) {
                    changed = thisItem.isChanged(list2.get(i));
                } else {
                    // A null item in the first list counts as a change, whatever the second list
                    // holds at that index.
                    changed = true;
                }

                if (changed) {
                    break;
                }
            }
        }

        return changed;
    }
}
