/*
 * Turns a TextView into a tap-to-edit field. attach registers this object as the view's click
 * listener. A tap opens an AlertDialog holding an ExValueEditText preloaded with the view's
 * current text. The constructor chosen fixes the value type, and the int and float types pass
 * their limits to setRange. The optional listener is told when editing starts and, on OK, supplies
 * the text to write back; an empty result leaves the TextView unchanged.
 */
package jp.dravador.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.project.ExValueEditText;

/**********************************************************************************
 * 
 *  TextViewで値後継ダイアログを実現するクラス
 * 
 **********************************************************************************/
public class ExValueTextViewWrapper implements View.OnClickListener{
	//********************************************************************
	// 内部型定義
	//********************************************************************
	/**
	 *  型広報
	 */
	private enum UseType{
		_INT,
		_FLOAT,
		_STRING,
	}

	//********************************************************************
	// メンバ変数
	//********************************************************************
	/**
	 *  ELとの内容変更通知用リスナー
	 */
	public interface OnTextEditChangedListener{
		public void onTextEditStart(EditText exValueEdit);
		public String onTextEditChanged(EditText exValueEdit);
	}
	private int mCaptionResource = 0;           //!< キャプションリソース
	private int mUnitResource = 0;              //!< 単位リソース
	private TextView mTextView = null;          //!< テキストビュー
	private OnTextEditChangedListener mListener = null;    //!< テキスト更新リスナー
	/**
	 * Picked by the constructor; the no-argument constructor keeps the int type and its default
	 * range of 0 to 99999.
	 */
	private UseType mVariableType = UseType._INT;    //!< 渡されて境来た型

	private int mMaxInt = 99999;
	private int mMinInt = 0;

	private float mMaxFloat = 9999.999f;
	private float mMinFloat = 0.0f;

	private String mMaxString = "9999.999";
	private String mMinString = "0.0";

	/**
	 *  int型幅指定コンストラクタ
	 */
	public ExValueTextViewWrapper( int maxInt, int minInt ){
		mVariableType = UseType._INT;
		mMaxInt = maxInt;
		mMinInt = minInt;
	}

	/**
	 *  float型幅指定コンストラクタ
	 */
	public ExValueTextViewWrapper( float maxFloat, float minFloat ){
		mVariableType = UseType._FLOAT;
		mMaxFloat = maxFloat;
		mMinFloat = minFloat;
	}

	/**
	 *  string型幅指定コンストラクタ
	 */
	public ExValueTextViewWrapper( String maxString, String minString ){
		mVariableType = UseType._STRING;
		mMaxString = maxString;
		mMinString = minString;
	}

	/**
	 *  デフォルトコンストラクタ
	 */
	public ExValueTextViewWrapper(){
	}

	/**
	 *  テキストビュー参照
	 */
	public TextView getTextView(){
		return mTextView;
	}

	/**
	 *  タイトルリソース
	 */
	public void setCaption( int caption ){
		mCaptionResource = caption;
	}

	/**
	 *  単位リソース
	 */
	public void setUnit( int unit ){
		mUnitResource = unit;
	}

	/**
	 *  EL値変更通知用リスナー
	 */
	public void setTextEditChangedListener(OnTextEditChangedListener listener){
		mListener = listener;
	}

	/**
	 *  テキストビュー参照指定
	 */
	public void attach(View view, int textViewResId){
		TextView textView = (TextView)view.findViewById(textViewResId);
		attach(textView);
	}

	/**
	 *  テキストビュー参照指定
	 */
	public void attach(TextView textView){
		// This wrapper becomes the view's click listener, replacing any listener set before.
		mTextView = textView;
		mTextView.setOnClickListener(this);
	}

	/**
	 *  各種コントロール利用許可
	 */
	public void setEnabled( boolean bEnabled ){
		if(mTextView != null){
			mTextView.setEnabled(bEnabled);
		}
	}
	
	@Override
	public void onClick(final View v) {
		// Ignores clicks from any view other than the attached one.
		if ( v == mTextView ){
			final ExValueEditText valueEdit = new ExValueEditText(v.getContext()); 
			switch(mVariableType){
			case _INT:
				valueEdit.setRange(mMaxInt,mMinInt);
				break;
			case _FLOAT:
				valueEdit.setRange(mMaxFloat,mMinFloat);
				break;
			// The string type sets no range on the edit field.
			default:
				break;
			}
			valueEdit.setText(String.valueOf(mTextView.getText()));
			AlertDialog.Builder dlg = new AlertDialog.Builder(v.getContext());
			// Not cancelable, so only the two buttons close the dialog.
			dlg.setCancelable(false);
			// A title is set only when a caption resource is given; a unit adds a parenthesized
			// suffix, e.g. caption Speed and unit mm/s give Speed(mm/s).
			if( mCaptionResource != 0 ){
				String caption = v.getContext().getString(mCaptionResource);
				String unit = "";
				if( mUnitResource != 0 ){
					unit = "("+ v.getContext().getString(mUnitResource)+")";
				}
				dlg.setTitle(caption+unit);
			}
			dlg.setView(valueEdit);

			dlg.setPositiveButton(v.getContext().getString(R.string.action_name_ok),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					TextView textView = mTextView;
					String strValue = valueEdit.getText().toString();
					if( mListener != null ){
						// With a listener set, its returned string replaces the raw input, so it
						// can reformat the value or return an empty string to leave the view
						// unchanged.
						strValue = mListener.onTextEditChanged(valueEdit);
					}
					if( !strValue.isEmpty() ){
						textView.setText(strValue);
					}
				}
			});

			dlg.setNegativeButton(v.getContext().getString(R.string.action_name_cancel),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dlg.show();
			// Called after show, so the listener receives the edit field once the dialog is on
			// screen.
			if( mListener != null ){
				mListener.onTextEditStart(valueEdit);
			}
		}
	}
}
