/*
 * Binds BatchItemInfo_MasterMacroPGName items to rows of the listview_macro_pg_name layout,
 * keeping the single name view in a ViewHolder.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.R;

/**
 * マクロPG名のアダプタ
 */
public class MasterMacroPGNameAdapater extends BatchItemInfoAdapaterBase<BatchItemInfo_MasterMacroPGName> {

    public MasterMacroPGNameAdapater(Context context , List<BatchItemInfo_MasterMacroPGName> objects ) {
        super( context , R.layout.listview_macro_pg_name , objects ) ;
    }

    @Override
    protected ViewHolderBase createViewHolderFrom(View itemView) {
        ViewHolder result = new ViewHolder(itemView) ;

        //控えとして、findViewByIdで取得するようにする
        result.settingListName = (TextView) itemView.findViewById(R.id.setting_name_text);

        return result;
    }

    public class ViewHolder extends BatchItemInfoAdapaterBase<BatchItemInfo_MasterMacroPGName>.ViewHolderBase
    {
        TextView settingListName ;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateView(BatchItemInfo_MasterMacroPGName item) {
            // Shows the name with the PG name in parentheses; for example, name Feed and pgName
            // P01 give "Feed(P01)".
            this.settingListName.setText( item.name + "(" + item.pgName + ")" ) ;
        }
    }
}
