/*
 * Static helpers for Android views: re-checking list rows from a subset of items, setting a
 * button's enabled state together with its background, and setting a scroll position after the
 * fragment's view has been laid out.
 */
package jp.dravador.robotteacher2.project;

import android.app.Fragment;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ScrollView;

import java.util.List;

import jp.dravador.robotteacher2.R;

public class AppHelper {
    /** items のうち rows にあるものを、rows 上の位置でチェックし直す（rows にないものは飛ばす） */
    public static final <T> void setItemsChecked(AbsListView listView, List<T> rows, List<T> items) {
        for (T item : items) {
            // indexOf matches with equals and takes the first equal row. Rows that are already
            // checked are never unchecked here, so the result adds to any existing selection.
            int posi = rows.indexOf(item);
            if (posi >= 0) {
                listView.setItemChecked(posi, true);
            }
        }
    }

    /** ボタンの状態を設定しビジュアルを更新する */
    public static final void setButtonVisual(Button btn, boolean enable) {
        btn.setEnabled(enable);
        // ステータス変更時のビジュアル強制更新
        if (enable)
            btn.setBackgroundResource(R.drawable.button_grayishblue);
        else
            btn.setBackgroundResource(R.drawable.button_black);
    }

    public static final void setButtonVisual(Button btn, boolean enable, int enableResId, int disableResId) {
        btn.setEnabled(enable);
        // ステータス変更時のビジュアル強制更新
        if (enable)
            btn.setBackgroundResource(enableResId);
        else
            btn.setBackgroundResource(disableResId);
    }

    /** スクロールビューのスクロール位置をフラグメントのビューの描画後に設定する */
    public static final void setScrollPos(android.app.Fragment fragment, final ScrollView sv, final int pos) {
        // post puts the runnable on the fragment view's message queue, so setScrollY runs after
        // the layout that is pending. The fragment must already have a view, because getView() is
        // dereferenced directly.
        fragment.getView().post(new Runnable() {
            @Override
            public void run() {
                sv.setScrollY(pos);
            }
        });
    }
}
