/*
 * Adapter that shows registered-teaching entries in rows of the listview_registeredteaching
 * layout. createViewHolderFrom stores the row's icon and two text views in a ViewHolder. Its
 * updateView then writes an item's icon, name and robot-arm path name into those views.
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
 * 登録教示リスト用Adapterクラスです。
 */
public class RegisteredTeachingAdapater extends BatchItemInfoAdapaterBase<BatchItemInfo_SettingRegisteredTeaching> {
    public RegisteredTeachingAdapater(Context context, List<BatchItemInfo_SettingRegisteredTeaching> objects) {
        super(context, R.layout.listview_registeredteaching, objects);
    }

    @Override
    protected ViewHolderBase createViewHolderFrom(View row) {
        ViewHolder result = new ViewHolder(row);
        result.icon = (ImageView)row.findViewById(R.id.icon);
        result.settingListArm = (TextView)row.findViewById(R.id.setting_robotarm_text);
        result.settingListName = (TextView)row.findViewById(R.id.setting_name_text);     
        return result;
    }
    
    public class ViewHolder extends ViewHolderBase {
        ImageView icon;
        TextView settingListArm;
        TextView settingListName;
        
        public ViewHolder(View row) {
            super(row);
        }
        
        @Override
        public void updateView(BatchItemInfo_SettingRegisteredTeaching item) {
            icon.setImageResource(item.getIconResource());
            settingListName.setText(item.name);
            // The arm number is turned into display text through RobotArmType, with the main
            // activity as the Context.
            settingListArm.setText(App.RobotArmType.getPathName(App.getMainActivity(), item.nRobotArmNo));
        }           
    }
}
