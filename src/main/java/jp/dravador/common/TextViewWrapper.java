/*
 * Lets a TextView act as a numeric field: attach makes the wrapper its click listener, and a click
 * opens a non-cancelable dialog whose EditText is seeded with the view's current text. Caption and
 * unit resource ids set beforehand build the dialog title, and an optional listener is told when
 * editing starts and may replace the value on OK before it is written back to the TextView.
 */
package jp.dravador.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.dravador.robotteacher2.R;

public class TextViewWrapper implements View.OnClickListener {
	private int mCaptionResource = 0;
	private int mUnitResource = 0;
	private TextView mTextView = null;
	private OnTextEditChangedListener mListener = null;
	private boolean mSetFloatValue = false;
	
	public interface OnTextEditChangedListener {
		public String onTextEditChanged(EditText textEdit);
		public void onTextEditStart(EditText textEdit);
	}
	
	public TextViewWrapper() {
		//nothing to do
	}
	
	/**
	 * When true, the editor also accepts a decimal point; otherwise only digits can be typed.
	 */
	public TextViewWrapper(boolean bEnableFloatValue) {
		mSetFloatValue = bEnableFloatValue;
	}
	
	public TextView getTextView() {
		return mTextView;
	}
	
	public void setCaption(int caption) {
		mCaptionResource = caption;
	}
	
	public void setUnit(int unit) {
		mUnitResource = unit;
	}
	
	public void setTextEditChangedListener(OnTextEditChangedListener listener) {
		mListener = listener;
	}
	
	public void attach(View view, int textViewResId) {
		TextView textView = (TextView)view.findViewById(textViewResId);
		attach(textView);
	}
	
	public void attach(TextView textView) {
		mTextView = textView;
		textView.setOnClickListener(this);
	}
	
	public void setEnabled(boolean bEnabled) {
		
		if (mTextView != null) {
			mTextView.setEnabled(bEnabled);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only clicks on the attached view open the editor.
		if (v == mTextView) {
			final EditText valueEdit = new EditText(v.getContext());
			if (mSetFloatValue) {
				valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			else {
				valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			valueEdit.setText(String.valueOf(mTextView.getText()));
			
			final android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(v.getContext());
			// Back press or a touch outside won't close the dialog; only OK or Cancel do.
			dlg.setCancelable(false);
			
			// A zero caption id means no title at all, even if a unit is set; for example caption
			// "Speed" with unit "mm/s" gives the title "Speed(mm/s)".
			if (mCaptionResource != 0) {
				String caption = v.getContext().getString(mCaptionResource);
				String unit = "";
				
				if (mUnitResource != 0) {
					unit = "(" + v.getContext().getString(mUnitResource) + ")";
				}
				
				dlg.setTitle(caption + unit);
			}
			
			dlg.setView(valueEdit);
			dlg.setPositiveButton(v.getContext().getString(R.string.action_name_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK pressed: apply the edited value
					dialog.dismiss();
					
					TextView textView = mTextView;
					String strValue = valueEdit.getText().toString();
					if (mListener != null) {
						// With a listener, its return value replaces what the user typed.
						strValue = mListener.onTextEditChanged(valueEdit);
					}
					// An empty result leaves the TextView unchanged.
					if (!strValue.isEmpty()) {
						textView.setText(strValue);
					}
				}
			});
			dlg.setNegativeButton(v.getContext().getString(R.string.action_name_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dlg.show();
			// Called after show() so the listener gets the EditText already placed in the visible
			// dialog.
			if (mListener != null) {
				mListener.onTextEditStart(valueEdit);
			}
		}
	}
}
