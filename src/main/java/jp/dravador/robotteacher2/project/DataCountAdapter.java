/*
 * List adapter that shows, for each first-level batch folder, its name and its data count as a
 * percentage. The base class creates a holder per row view through createViewHolderFrom and then
 * calls updateView with each BatchComponent.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.R;

/**
 * データ件数率表示用アダプタ
 *
 */
public class DataCountAdapter extends BatchItemInfoAdapaterBase<BatchComponent> {

    /**
     * constructor
     */
    public DataCountAdapter(Context context, List<BatchComponent> objects) {
        super(context, R.layout.listview_name_and_data_count, objects);
    }

    @Override
    protected ViewHolderBase createViewHolderFrom(View itemView) {
        // Keeps the name view and the count view from the row layout in the holder for reuse by
        // updateView.
        ViewHolder result = new ViewHolder(itemView);
        result.nameTextView = (TextView) itemView.findViewById(R.id.level1_name);
        result.settingListName = (TextView) itemView.findViewById(R.id.data_count);
        return result;
    }

    public class ViewHolder extends ViewHolderBase {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        TextView nameTextView;
        TextView settingListName;

        @Override
        public void updateView(BatchComponent item) {

            // Only BatchFolderLevel1 items are written; for any other BatchComponent the row's
            // TextViews are left untouched.
            if(item instanceof BatchFolderLevel1){
                BatchFolderLevel1 level1 = (BatchFolderLevel1)item;
                nameTextView.setText(level1.name);
                // データ件数率は小数点第3位以降は切り上げとする
                double dataCntPercentage = Math.ceil(((level1.getDataCount()+1) / 100000.0) * 100.0 * 100.0) / 100.0;
                settingListName.setText(String.format("%.2f%%", dataCntPercentage));
            }
        }
    }
}
