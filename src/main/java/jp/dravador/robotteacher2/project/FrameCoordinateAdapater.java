/*
 * Lists frame coordinate settings in rows built from the listview_framecoordinate layout.
 * createViewHolderFrom looks up a row's number, name and direction text views once, and the
 * returned ViewHolder's updateView fills them from one BatchItemInfo_SettingFrameCoordinate.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

public class FrameCoordinateAdapater extends BatchItemInfoAdapaterBase<BatchItemInfo_SettingFrameCoordinate> {
	public FrameCoordinateAdapater(Context context, List<BatchItemInfo_SettingFrameCoordinate> objects) {
		// The layout is fixed here, so callers pass only the context and the items.
		super(context, R.layout.listview_framecoordinate, objects);
	}

	@Override
	protected ViewHolderBase createViewHolderFrom(View convertView) {
		ViewHolder viewHolder = new ViewHolder(convertView);
		// These ids must exist in listview_framecoordinate; updateView writes to all three views.
		viewHolder.settingNo = (TextView)convertView.findViewById(R.id.setting_number_text);
		viewHolder.settingListName = (TextView)convertView.findViewById(R.id.setting_name_text);
		viewHolder.settingListArm  = (TextView)convertView.findViewById(R.id.setting_robotarm_text);
		return viewHolder;
	}


	public class ViewHolder extends ViewHolderBase {
		TextView settingNo;
		TextView settingListName;
		TextView settingListArm;

		public ViewHolder(View v) {
			super(v);
		}

		@Override
		public void updateView(BatchItemInfo_SettingFrameCoordinate data) {
			// 座標系No.
			settingNo.setText(App.getString(R.string.setting_coordinate_no, data.name));

			// 座標系名
			settingListName.setText(data.frameName);

			// 方向指定
			App.FrameCoordinateDirectionType dirArmType = (data.directionSpec != App.FrameCoordinateDirectionType.USEVISION_2_POINTS.intValue)
					? App.FrameCoordinateDirectionType.TEACH_3_POINTS
					: App.FrameCoordinateDirectionType.USEVISION_2_POINTS;
			// Any directionSpec other than USEVISION_2_POINTS's intValue, unknown values included,
			// is shown as TEACH_3_POINTS; only an exact match shows USEVISION_2_POINTS.
			settingListArm.setText(dirArmType.caption());
		}
	}
}
