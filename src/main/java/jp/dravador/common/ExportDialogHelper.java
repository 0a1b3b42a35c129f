/*
 * Shows an export dialog through AlertHelper that asks for a file name, and returns the dialog
 * fragment. The edit field is limited by FileNameFilter and starts with the default name. A note
 * shows an expected export time derived from the step count. OK passes the typed name to the
 * caller's doExportWithName and returns its result.
 */
package jp.dravador.common;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.project.FileNameFilter;

/**********************************************************************************
 * 
 *  データエクスポートダイアログヘルパー
 * 
 **********************************************************************************/
public class ExportDialogHelper {
	public static abstract class Callbacks {
		public abstract boolean doExportWithName(String fileName);
	}

	/**
	 * The class is used only through its static method.
	 */
	private ExportDialogHelper() {
	}
	
	/**
	 *  データエクスポートダイアログ表示
	 */
	public static AlertHelperDialogFragment showExportDialog(
			final MultiStackManager.CurrentFragmentManagerGetter fragmentManagerGetter,
			final int captionResourceId,
			final Callbacks callbacks,
			final String defaultName,
			final long stepCount)
	{
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = captionResourceId;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(final Context context, final AlertHelperDialogData dlgData) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.fragment_alert_edit_export,null);
				TextView note1Text = (TextView)layout.findViewById(R.id.export_note2_text);
				final EditText editView = (EditText) layout.findViewById(R.id.export_name_edit);
				editView.setFilters(new InputFilter[]{new FileNameFilter()});
				editView.setText( defaultName );
				// The estimated time is stepCount times 3 divided by 1000 as a float, e.g. 2000
				// steps give 6.0, which is formatted into the expected-time string.
				note1Text.setText(context.getString(R.string.msg_alert_export_note2)+"\n    "+
				                  context.getString(R.string.msg_alert_export_expected_time, stepCount * 3f / 1000f));
				
				
				// Installed inside the view listener so it can capture this EditText.
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// The name is passed untrimmed, and an empty name reaches the callback as
						// well.
						return callbacks.doExportWithName(editView.getText().toString());
					}
				};
				return layout;
			}
		};
		return AlertHelper.showDialog(fragmentManagerGetter.getFragmentManager(), data);
	}
}
