/*
 * Binds BatchItemInfo_MasterMacroPGArgument items to rows of the listview_macro_pg_argument layout
 * through the BatchItemInfoAdapaterBase view-holder scheme. createViewHolderFrom caches the row's
 * icon, number and name views in a ViewHolder. updateView then fills them from one item: its name,
 * its icon resource or no image, and a label built from the argument number.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

/**
 * マクロPGの引数のアダプター
 */
public class MasterMacroPGArgumentAdapater extends BatchItemInfoAdapaterBase<BatchItemInfo_MasterMacroPGArgument>
{
    /**
     * @param context コンテキスト
     * @param objects リストビューに表示するデータの配列
     */
    public MasterMacroPGArgumentAdapater( Context context , List<BatchItemInfo_MasterMacroPGArgument> objects ) {
        super( context , R.layout.listview_macro_pg_argument , objects ) ;
    }

    @Override
    protected ViewHolderBase createViewHolderFrom(View itemView) {
        // Looks the views up here and keeps them in the holder, so updateView can set them without
        // searching the row again.
        ViewHolder result = new ViewHolder(itemView) ;

        //控えとして、findViewByIdで取得するようにする
        result.iconImage = (ImageView) itemView.findViewById(R.id.argument_icon_image);
        result.argumentNoText = (TextView) itemView.findViewById(R.id.argument_no_text);
        result.argumentNameText = (TextView) itemView.findViewById(R.id.argument_name_text);

        return result;
    }

    public class ViewHolder extends BatchItemInfoAdapaterBase<BatchItemInfo_MasterMacroPGArgument>.ViewHolderBase
    {
        ImageView iconImage;
        TextView argumentNoText;
        TextView argumentNameText;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateView(BatchItemInfo_MasterMacroPGArgument item) {
            this.argumentNameText.setText( item.name ) ;

            // A resource ID of 0 means no icon; the image view is then cleared.
            if( item.getIconResource() != 0 ){
                this.iconImage.setImageResource(item.getIconResource());
            } else {
                this.iconImage.setImageDrawable(null);
            }

            // The label is the localized "argument" string followed directly by the number with no
            // separator, so argument 3 gets that string plus "3". The string is read through the
            // main activity rather than the adapter's context.
            this.argumentNoText.setText(String.format("%s%s",
                    App.getMainActivity().getString(R.string.argument),
                    String.valueOf(item.getArgumentNumber())));
        }
    }
}
