/*
 * List adapter that shows each counter setting as a row with its number and its counter name,
 * using the listview_ioname row layout. The base class builds a row view, calls
 * createViewHolderFrom once to look up the two TextViews, and then calls updateView to fill them
 * from each item.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.R;

/**
 * カウンタの名称（変数名）設定用アダプタ
 *
 */
public class CounterNameAdapater extends BatchItemInfoAdapaterBase<BatchItemInfo_SettingCounterName>{

    // コンストラクタ
    public CounterNameAdapater(Context context, List<BatchItemInfo_SettingCounterName> objects) {
        // Every row is inflated from the listview_ioname layout, so both IDs looked up below must
        // exist in it.
        super(context, R.layout.listview_ioname, objects);
    }

    @Override
    protected ViewHolderBase createViewHolderFrom(View itemView) {
        // The two TextViews are looked up once per row view and kept in the holder, so filling in
        // a recycled row needs no further lookups.
        ViewHolder result = new ViewHolder(itemView);
        result.settingNo    = (TextView) itemView.findViewById(R.id.setting_number_text);
        result.settingListName = (TextView) itemView.findViewById(R.id.setting_name_text);
        return result;
    }

    /**
     * Adapter 内で各viewholderに表示・編集対象となる各要素へのポインタを保持させる手法を導入
     */
    public class ViewHolder extends ViewHolderBase {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        TextView settingNo;
        TextView settingListName;

        @Override
        public void updateView(BatchItemInfo_SettingCounterName item) {
            // The number column shows the item's name field and the name column shows its
            // counterName.
            settingNo.setText(item.name);
            settingListName.setText(item.counterName);
        }
    }

}
