/*
 * Shows a text-input dialog through AlertHelper and routes the entered text through caller
 * callbacks. The view listener inflates the edit layout and fills the label, default text, input
 * type and optional filters. It installs the OK handler at that point so the handler can capture
 * the EditText. On OK, blank input and text that validateText rejects both return true. Non-blank
 * text with a null or empty validation result goes to onValidText, whose result is returned.
 */
package jp.dravador.common;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.dravador.robotteacher2.R;

/**********************************************************************************
 * 
 *  テキスト编集ヘルパー
 * 
 **********************************************************************************/
public class EditTextDialogHelper {
	public static abstract class Callbacks {
		/**
		 * Returns an error message to show, or null or an empty string when the text is
		 * acceptable.
		 */
		protected abstract String validateText(String text);
		/**
		 * Called only for non-blank text that passed validation; its result becomes the OK
		 * handler's return value.
		 */
		protected abstract boolean onValidText(String text);
	}
	
	/**
	 *  テキスト編集ダイアログ表示
	 */
	public static void showEditTextDialog(
			final MultiStackManager.CurrentFragmentInstanceGetter fragmentInstanceGetter,
			final int captionResourceId,
			final int labelResourceId,
			final String defaultValue,
			final int inputType,
			final InputFilter[] filters,
			final Callbacks callbacks)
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
				View layout = inflater.inflate(R.layout.fragment_alert_edit,null);
				TextView captionText = (TextView) layout.findViewById(R.id.alert_edit_caption);
				captionText.setText(labelResourceId);
				final EditText editView = (EditText) layout.findViewById(R.id.alert_edit);

				editView.setText(defaultValue);
				editView.setInputType(inputType);
				if( filters != null ){
					editView.setFilters( filters );
				}
				// Assigned here rather than before showDialog because the handler needs the
				// EditText, which exists only after inflation.
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						String inputValue = editView.getText().toString();
						// Whitespace-only input counts as empty and skips both callbacks.
						if (!inputValue.trim().isEmpty()){
							String validationResult = callbacks.validateText(inputValue);
							if (validationResult != null && validationResult.length() > 0){
								// The error appears in a separate message box titled with the
								// dialog's caption.
								AlertHelper.showMessageBox(fragmentInstanceGetter.sThis().getFragmentManager(), captionResourceId, validationResult );
								return true;
							}
							else{
								return callbacks.onValidText(inputValue);
							}
						}
						else{
							return true;
						}
					}
				};
				return layout;
			}
		};
		AlertHelper.showDialog(fragmentInstanceGetter.sThis().getFragmentManager(), data);
	}
}
