/*
 * Couples a SeekBar with a TextView that shows its progress plus an optional unit; tapping the
 * text opens an AlertDialog for typing a number. attach must run before setUnit, setEnabled,
 * setValue, setMaxScale or updateValueText, because they use the bound views. mValue holds the
 * committed value and changes when a drag ends, the dialog's OK runs, or setValue is called.
 * mSeeking is true during a drag or while the dialog is open. The listener gets onProgressStart
 * with the old value and onProgressChanged with the new one. Values above 100 switch the bar to
 * red drawables.
 */
package jp.dravador.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.dravador.robotteacher2.R;

public class ProgressWrapper implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * A resource id of 0 means unset; the caption and unit are then left out of the title and the
     * text.
     */
    private int mCaptionResource = 0;
    private int mUnitResource = 0;
    /**
     * The SeekBar's own drawables, captured in attach, so changeProgressStyle can restore them for
     * values of 100 or less.
     */
    private Drawable mProgressDrawble;
    private Drawable mThumd;
    private SeekBar mSeekBar = null;
    private TextView mValueText = null;
    private OnProgressChangedListener mListener = null;
    private boolean mSeeking = false;
    private int mValue = 0;

    public SeekBar getSeekBar(){
        return mSeekBar;
    }

    public void setCaption(int caption){
        mCaptionResource = caption;
    }

    public void setUnit(int unit){
        mUnitResource = unit;
        // Needs attach first, since mSeekBar and mValueText are read here.
        this.updateValueText(mSeekBar.getProgress());
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener){
        mListener = listener;
    }

    public ProgressWrapper(){

    }

    /**
     * progressize動作クラスをセットアップする。通常はこの方法を使う
     * @param view 対象ViewのContainer
     * @param seekbarResId TheSeekbarのResource値
     * @param valueTextResId テキストエリアのResource値
     */
    public void attach(View view, int seekbarResId, int valueTextResId){
        final SeekBar seekbar = (SeekBar)view.findViewById(seekbarResId);
        final TextView valueText = (TextView)view.findViewById(valueTextResId);
        attach(seekbar, valueText);
    }

    /**
     * セットアップ直にイベントを登録する
     * @param seekbar
     * @param valueText
     */
    public void attach(SeekBar seekbar, TextView valueText){
        mSeekBar = seekbar;
        mValueText = valueText;

        mSeekBar.setOnSeekBarChangeListener(this);
        mValueText.setOnClickListener(this);
        //値のスタイルを保持
        mProgressDrawble = mSeekBar.getProgressDrawable();
        mThumd = mSeekBar.getThumb();
        // Shows mValue rather than the bar's progress, so the text matches the committed value
        // right after binding.
        updateValueText(mValue);
    }

    /**
     * 有効/無効を設定する
     * @param enabled
     */
    public void setEnabled(boolean enabled){
        mSeekBar.setEnabled(enabled);
        mValueText.setEnabled(enabled);
    }

    public boolean isSeeking(){
        return mSeeking;
    }

    public void updateValueText(int progress){
        String unit = "";
        if(mUnitResource != 0){
            unit = mSeekBar.getContext().getString(mUnitResource);
        }
        mValueText.setText(String.valueOf(progress) + unit);
    }

    /**
     * Maxとして設定する値を設定する
     * @param maxVal
     */
    public void setMaxScale(int maxVal){
        mSeekBar.setMax(maxVal);
        // The secondary progress at 100 marks where the red style begins, and is set only when the
        // max goes beyond 100.
        if(maxVal > 100){
            mSeekBar.setSecondaryProgress(100);
        }
    }

    public void setValue(int value){
        // mValue is set before setProgress so that the resulting onProgressChanged call (fromUser
        // false) styles the bar by the new value.
        mValue = value;
        mSeekBar.setProgress(value);
    }
    public int getValue(){
        return mValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.updateValueText(progress);
        // During a drag the style follows the finger, for example red at 120; programmatic changes
        // use mValue.
        int useval = (fromUser == false) ? mValue : progress;
        changeProgressStyle(useval);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeeking = true;
        if(mListener != null){
            mListener.onProgressStart(mValue);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
         mSeeking = false;
        if(mListener != null){
            // The listener is called before mValue updates, so getValue still returns the old
            // value inside the callback.
            mListener.onProgressChanged(seekBar.getProgress());
        }
        mValue = seekBar.getProgress();
    }

    public interface OnProgressChangedListener{
        public void onProgressStart(int value);
        public void onProgressChanged(int value);
    }

    @Override
    public void onClick(View v) {
        // Only the bound value text opens the entry dialog.
        if(v == mValueText) {
            mSeeking = true;
            if(mListener != null){
                mListener.onProgressStart(mValue);
            }
            final EditText valueEdit = new EditText(v.getContext());
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The field starts from the bar's current progress, not from mValue.
            valueEdit.setText(String.valueOf(mSeekBar.getProgress()));
            AlertDialog.Builder dlg = new AlertDialog.Builder(v.getContext());
            dlg.setCancelable(false);
            if(mCaptionResource != 0){
                String caption = v.getContext().getString(mCaptionResource);
                String unit = "";
                if(mUnitResource != 0){
                    unit = "(" + v.getContext().getString(mUnitResource) + ")";
                }
                dlg.setTitle(caption + unit);
            }
            dlg.setView(valueEdit);
            dlg.setPositiveButton(v.getContext().getString(R.string.action_name_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SeekBar seekbar = mSeekBar;
                    String strVal = valueEdit.getText().toString() ;
                    int value;
                    try{
                        // Empty input gives 0, and unparsable input gives 0 (for example digits
                        // beyond int range). Other values are capped at the max, so max 150 and
                        // "200" gives 150.
                        if(strVal.contentEquals("")){
                            value = 0;
                        } else {
                            value = Integer.valueOf(strVal);
                            value = Math.min(value, seekbar.getMax());
                        }
                    } catch (Exception e){
                        value = 0;
                    }

                    // mValue is set before setProgress so the style callback sees the new value;
                    // the listener then gets the committed number.
                    mValue = value;
                    seekbar.setProgress(value);

                    mSeeking = false;
                    if(mListener != null){
                        mListener.onProgressChanged(mValue);
                    }
                }
            });
            dlg.setNegativeButton(v.getContext().getString(R.string.action_name_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel clears mSeeking but sends no onProgressChanged, so a listener that
                    // received onProgressStart gets no closing call.
                    mSeeking = false;
                }
            });
            dlg.show();
        }
    }

    /**
     * プログレストラックのスタイルを値に応じた内容に変化させる
     * @param value
     */
    private void changeProgressStyle(int value){
        Drawable progressDrawble, thumd;
        // Above 100, the red drawables are loaded from resources on every call; at 100 or less,
        // the drawables saved in attach are put back.
        if(value > 100){
            progressDrawble = mSeekBar.getContext().getResources().getDrawable(R.drawable.red_scrubber_progress);
            thumd = mSeekBar.getContext().getResources().getDrawable(R.drawable.red_scrubber_control_selector_holo);
        } else {
            progressDrawble = mProgressDrawble;
            thumd = mThumd;
        }
        mSeekBar.setProgressDrawable(progressDrawble);
        mSeekBar.setThumb(thumd);
    }


}
