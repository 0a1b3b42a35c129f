/*
 * Lists IO name settings in rows built from listview_ioname. createViewHolderFrom looks up the
 * number and name text views once, and the ViewHolder's updateView fills them from one
 * BatchItemInfo_SettingIoName.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.R;

public class IoNameAdapater extends BatchItemInfoAdapaterBase<BatchItemInfo_SettingIoName> {
	public IoNameAdapater(Context context, List<BatchItemInfo_SettingIoName> objects) {
		// The layout is fixed here, so callers pass only the context and the items.
		super(context, R.layout.listview_ioname, objects);
	}

	@Override
	protected ViewHolderBase createViewHolderFrom(View convertView) {
		ViewHolder viewHolder = new ViewHolder(convertView);
		viewHolder.settingNo = (TextView)convertView.findViewById(R.id.setting_number_text);
		viewHolder.settingListName = (TextView)convertView.findViewById(R.id.setting_name_text);
		return viewHolder;
	}

	public class ViewHolder extends ViewHolderBase {
		TextView settingNo;
		TextView settingListName;

		public ViewHolder(View v) {
			super(v);
		}

		@Override
		public void updateView(BatchItemInfo_SettingIoName data) {
			// IO名称登録No.
			settingNo.setText(data.name);

			// IO名称名
			settingListName.setText(data.ioName);
		}
	}
}
