/*
 * Shows suggested values for a macro PG argument, one
 * BatchItemInfo_MasterMacroPGArgumentSuggestedValue per row of the rich_listview_name_value
 * layout. createViewHolderFrom caches the row container and its name and value text views.
 * updateView writes the item's name and its value, chosen by valueType, and attaches a click
 * handler to the whole row. A click is logged and passed on to the public onItemClickListener
 * field, which callers assign from outside.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.R;

/**
 * マクロでの引数用の設定値のアダプタ
 */
public class MasterMacroPGArgumentSuggestedValueAdapater extends BatchItemInfoAdapaterBase<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> {
    private static final String LOGTAG = MasterMacroPGArgumentSuggestedValueAdapater.class.getSimpleName() ;

    public static interface OnItemClickListener{
        public void onItemClick( final BatchItemInfo_MasterMacroPGArgumentSuggestedValue item );
    }

    /** 外部からタッチリスナーを設定 */
    public OnItemClickListener onItemClickListener = null ;

    /**
     * @param context コンテキスト
     * @param objects リストビューに表示するデータの配列
     */
    public MasterMacroPGArgumentSuggestedValueAdapater( Context context , List<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> objects ) {
        super( context , R.layout.rich_listview_name_value , objects ) ;
    }

    @Override
    protected ViewHolderBase createViewHolderFrom(View itemView) {
        ViewHolder result = new ViewHolder(itemView) ;

        //控えとして、findViewByIdで取得するようにする
        result.itemContainer = itemView.findViewById( R.id.item_content ) ;
        result.settingListNameTitle = (TextView) itemView.findViewById( R.id.text1_title ) ;
        result.settingListValueTitle = (TextView) itemView.findViewById( R.id.text2_title ) ;

        result.settingListName = (TextView) itemView.findViewById( R.id.text1_value ) ;
        result.settingListValue = (TextView) itemView.findViewById( R.id.text2_value ) ;

        return result;
    }

    public class ViewHolder extends BatchItemInfoAdapaterBase<BatchItemInfo_MasterMacroPGArgumentSuggestedValue>.ViewHolderBase
    {
        TextView settingListName ;
        TextView settingListValue ;
        View itemContainer ;

        TextView settingListNameTitle ;
        TextView settingListValueTitle ;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateView(final BatchItemInfo_MasterMacroPGArgumentSuggestedValue item) {
            this.settingListName.setText( item.name ) ;

            // 1=文字列、0=数値
            if( item.valueType == 1 ) {
                this.settingListValue.setText( item.valueStr ) ;
            }else if( item.valueType == 0 ) {
                this.settingListValue.setText( item.valueNum + "" ) ; //一旦文字列化
            }else{
                // Any valueType other than 1 or 0 shows this literal marker instead of either
                // value.
                this.settingListValue.setText( "(error)" ) ;
            }

            //項目全体にタッチリスナーを設定する
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d( LOGTAG , "onClickItemText : " + item.name ) ;

                    if( onItemClickListener != null ){
                        onItemClickListener.onItemClick( item ) ;
                    }
                }
            } ;

            itemContainer.setOnClickListener(clickListener);
        }
    }

}
