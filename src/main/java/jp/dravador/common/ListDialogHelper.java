/*
 * Shows a list dialog of strings through AlertHelper and reports picks back to a Callbacks object
 * as row indexes. In single-choice mode there is no OK button: tapping a row calls onSelectedItem
 * with that index, then onDismiss. In multi-choice mode, when AlertHelper reports the selection,
 * the boolean array is turned into the indexes of the checked rows, and onDismiss is not called on
 * that path. Cancel calls afterCancel and then onDismiss in both modes.
 */
package jp.dravador.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.R;

public class ListDialogHelper {
    private ListDialogHelper(){}

    /**
     * Same as the tagged overload, with a null tag.
     */
    public static AlertHelperDialogFragment showListDialog(
            MultiStackManager.CurrentFragmentManagerGetter currFragmentManagerGetter,
            String caption, String[] list,
            final Callbacks autoDismissHandler,  boolean allowMultiSelection) {
        return doShowListDialog(
                currFragmentManagerGetter, caption, list,
                autoDismissHandler, allowMultiSelection, null);
    }

    public static AlertHelperDialogFragment showListDialog(
            MultiStackManager.CurrentFragmentManagerGetter currFragmentManagerGetter,
            String caption, String[] list,
            final Callbacks autoDismissHandler,  boolean allowMultiSelection,
            String tag) {
        return doShowListDialog(
                currFragmentManagerGetter, caption, list,
                autoDismissHandler, allowMultiSelection, tag);
    }

    private static AlertHelperDialogFragment doShowListDialog(
            MultiStackManager.CurrentFragmentManagerGetter currFragmentManagerGetter,
            String caption, String[] list,
            final Callbacks callbacks,  boolean allowMultiSelection,
            String tag) {

        AlertHelperDialogData dlgData = new AlertHelperDialogData();
        dlgData.captionText = caption;
        dlgData.okResourece = R.string.action_name_ok;
        dlgData.cancelResource = R.string.action_name_cancel;

        // Both modes keep a Cancel button; the OK button is removed only for single choice.
        dlgData.useCancelButotn = true;
        dlgData.tag = tag;

        boolean[] isSelected = new boolean[list.length];
        // set list items
        if (allowMultiSelection) {
            dlgData.onCreateItemsListenerForMultiChoice =
                    new AlertHelperDialogData.AlertHelperOnCreateItemsListenerForMultiChoice() {
                @Override
                public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
                    // The same caller-supplied array is returned each time items are requested.
                    return list;
                    }

                @Override
                public void onSelectedItems(AlertHelperDialogData dlgData,
                                boolean [] selectedItems) {
                    // select index list
                    List<Integer> indexList = new ArrayList<Integer>();
                    // For a selection of {false, true, true}, the callback gets indexes 1 and 2 in
                    // ascending order; with nothing checked, it gets an empty array.
                    for (int i = 0; i < selectedItems.length; i++) {
                        if (selectedItems[i]) {
                            indexList.add(i);
                        }
                    }
                    callbacks.onSelectedItem(dlgData, indexList.toArray(new Integer[0]));
                    }
                };
        } else {
            // Without an OK button, tapping a row completes the dialog.
            dlgData.useOkButton = false;
            dlgData.onCreateItemsListener =
                    new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
                        @Override
                        public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
                            return list;
                        }

                        @Override
                        public void onSelectedItem(Context activity, AlertHelperDialogData dlgData, int selectedItem) {
                            // The single index arrives as a one-element varargs array, so
                            // onSelectedItem reads it as selectedItems[0].
                            callbacks.onSelectedItem(dlgData,  selectedItem);
                            callbacks.onDismiss();
                        }
                    };
        }


            // In either mode, Cancel runs afterCancel before onDismiss.
            dlgData.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                @Override
                public boolean onClick(AlertHelperDialogData dlgData) {
                    callbacks.afterCancel();
                    callbacks.onDismiss();
                    return true;
                }
            };

        // display dialog
        return AlertHelper.showDialog(currFragmentManagerGetter.getFragmentManager(), dlgData);
    }


    /**
     * 自動的にダイアログを消去するハンドラ
     */
    public abstract static class Callbacks {
        /**
         * アイテムを選択したときに呼ばれる処理
         * @param dlgData ダイアログデータ
         * @param selectedItems 選択した複数選択のインデックス&単一選択値
         */
        public abstract void onSelectedItem(AlertHelperDialogData dlgData, Integer... selectedItems);

        /**
         * キャンセル時に呼び出して処理するメソッド
         */
        protected void afterCancel(){}

        /** ダイアログを消去するときの処理
         *
         */
        protected void onDismiss() {

        }
    }

}
