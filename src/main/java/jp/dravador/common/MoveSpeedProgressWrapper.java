/*
 * Wraps a SeekBar and its value and unit TextViews into a speed input with a minimum, a standard
 * maximum and an optional higher limit-over maximum. Dragging updates the text live and commits a
 * clamped value on release. Tapping the value text opens a numeric entry dialog that commits the
 * same way. Both paths call onProgressStart before editing and onProgressChanged after, and
 * mSeeking is true in between. attach must run before setUnit, setScale, setValue or setEnabled,
 * since those use the attached views. Values above the standard maximum switch the bar to a red
 * drawable and thumb.
 */
package jp.dravador.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

public class MoveSpeedProgressWrapper implements SeekBar.OnSeekBarChangeListener
        , View.OnClickListener {
    /**
     * onProgressStart receives the value held before editing; onProgressChanged receives the
     * committed, clamped value.
     */
    public interface OnProgressChangedListener {
        void onProgressStart(int progress);
        void onProgressChanged(int progress);
    }
    private int mCaptionResource = 0;
    private int mUnitResource = 0;
    private SeekBar mSeekBar = null;
    private TextView mValueText = null;
    private TextView mUnitText = null;
    private OnProgressChangedListener mListener = null;
    private boolean mSeeking = false;
    private int mValue = 0;
    private int mMinValue = 1;
    private int mStandardMaxValue = 100;
    /**
     * The default limit-over maximum comes from App; setScale replaces it.
     */
    private int mLimitOverMaxValue = App.getMoveSpeedMaxLimitOver(true);

    /**
     * The bar's own drawables are saved in attach, so changeProgressStyle can restore them after
     * showing the red ones.
     */
    private Drawable mProgressDrawble;
    private Drawable mThumd;
    public SeekBar getSeekBar(){
        return mSeekBar;
    }

    public void setCaption(int resource){
        mCaptionResource = resource;
    }

    public void setUnit(int resource){
        mUnitResource = resource;
        // Reads the bar's current progress, so the view must already be attached.
        updateValueText(mSeekBar.getProgress());
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener){
        mListener = listener;
    }

    public void attach(View view, int seekbar_id, int value_text_id, int unit_text_id){
        SeekBar seekbar = (SeekBar)view.findViewById(seekbar_id);
        TextView valueText = (TextView)view.findViewById(value_text_id);
        TextView unitText = (TextView)view.findViewById(unit_text_id);
        attach(seekbar, valueText, unitText);
    }

    public void attach(SeekBar seekbar, TextView valueText, TextView unitText){
        mSeekBar = seekbar;
        mValueText = valueText;
        mUnitText = unitText;
        mSeekBar.setOnSeekBarChangeListener(this);
        mValueText.setOnClickListener(this);
        mProgressDrawble = mSeekBar.getProgressDrawable();
        mThumd = mSeekBar.getThumb();
        // Shows the stored value in the text without moving the bar.
        updateValueText(mValue);
    }

    public void setEnabled(boolean enabled){
        mSeekBar.setEnabled(enabled);
        mValueText.setEnabled(enabled);
        mUnitText.setEnabled(enabled);
    }

    public boolean isSeeking(){
        return mSeeking;
    }

    /**
     * A unit resource of 0 means no unit, which leaves the unit text empty.
     */
    public void updateValueText(int progress){
        String unit = "";
        if(mUnitResource != 0){
            unit = mSeekBar.getContext().getString(mUnitResource);
        }
        mValueText.setText(String.valueOf(progress));
        mUnitText.setText(unit);
    }

    public void setScale(int min, int stabdardMax, int limitOverMax){
        mMinValue = min;
        mStandardMaxValue = stabdardMax;
        mLimitOverMaxValue = limitOverMax;
        // With a limit-over maximum, the bar spans up to it and the secondary progress marks the
        // standard maximum. For example, scale 1/100/150 gives a bar max of 150 with a mark at
        // 100.
        if(isLimitOverSet()){
            mSeekBar.setMax(limitOverMax);
            mSeekBar.setSecondaryProgress(mStandardMaxValue);
        }
        else {
            // Forcing the two maxima equal keeps isLimitOverSet false and makes scalingInRange
            // clamp to the standard maximum.
            mLimitOverMaxValue = mStandardMaxValue;
            mSeekBar.setMax(stabdardMax);
            mSeekBar.setSecondaryProgress(0);
        }
    }

    public int getMinScale(){
        return mMinValue;
    }

    public int getStandardMaxScale(){
        return mStandardMaxValue;
    }

    public int getLimitOverMaxScale(){
        return mLimitOverMaxValue;
    }

    public boolean isLimitOverSet(){
        return mLimitOverMaxValue > mStandardMaxValue;
    }

    public void setValue(int value){
        // Stores the value as given, without clamping, then moves the bar and picks its style.
        mValue = value;
        mSeekBar.setProgress(value);
        changeProgressStyle(value);
    }

    public int getValue(){
        return mValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //シークバーのツマミをドラッグすると呼ばれる
        updateValueText(progress);
        // Programmatic changes keep the style of the committed mValue; only a user drag previews
        // the red style live.
        changeProgressStyle(fromUser ? progress : mValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //シークバーに触れたときに呼ばれる
        mSeeking = true;
        if(mListener != null){
            mListener.onProgressStart(mValue);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //シークバーから指を離したときに呼ばれる
        mSeeking = false;
        // The bar itself reaches down to 0, so the value is clamped to
        // mMinValue..mLimitOverMaxValue. For example, with a minimum of 1, a progress of 0 commits
        // 1.
        final int value = scalingInRange(seekBar.getProgress());
        setValue(value);
        if(mListener != null){
            mListener.onProgressChanged(value);
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the value text is registered as a click target, in attach.
        if(v == mValueText){
            mSeeking = true;
            if(mListener != null){
                mListener.onProgressStart(mValue);
            }

            // セットするテキストを入力する
            final EditText valueEdit = new EditText(v.getContext());
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            final InputFilter[] _inputFilter = new InputFilter[1];
            // At most four digits, so the entry is below 10000 before clamping.
            _inputFilter[0] = new InputFilter.LengthFilter(4);
            valueEdit.setFilters(_inputFilter);
            valueEdit.setText(String.valueOf(mSeekBar.getProgress()));
            final AlertDialog.Builder dlg = new AlertDialog.Builder(v.getContext());
            // Because the dialog is not cancelable, back or outside taps cannot close it and leave
            // mSeeking set; one of the two buttons must be used.
            dlg.setCancelable(false);
            if(mCaptionResource != 0){
                final String caption = v.getContext().getString(mCaptionResource);
                String unit = "";
                if(mUnitResource != 0){
                    unit = "(" + v.getContext().getString(mUnitResource) + ")";
                }
                dlg.setTitle(caption + unit);
            }
            dlg.setView(valueEdit);
            dlg.setPositiveButton(R.string.action_name_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    final SeekBar seekbar = mSeekBar;
                    // The entry is parsed by StringHelper.intOf and then clamped. For example,
                    // 9999 with a limit of 150 becomes 150.
                    final int value = StringHelper.intOf(valueEdit.getText().toString());
                    mValue = scalingInRange(value);
                    // mValue is set before setProgress, so the resulting onProgressChanged
                    // (fromUser false) updates the text and styles the bar from the new value.
                    seekbar.setProgress(mValue);
                    mSeeking = false;
                    if(mListener != null){
                        mListener.onProgressChanged(mValue);
                    }
                }
            });
            dlg.setNegativeButton(R.string.action_name_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel sends no onProgressChanged, so the listener sees onProgressStart with
                    // no matching change.
                    mSeeking = false;
                }
            });
            dlg.show();
        }
    }

    private void changeProgressStyle(int value){
        final Drawable progressDrawble;
        final Drawable thumd;
        // Only values strictly above the standard maximum get the red drawables, which are loaded
        // from resources on each call.
        if(value > mStandardMaxValue){
            progressDrawble = mSeekBar.getContext().getResources()
                    .getDrawable(R.drawable.red_scrubber_progress);
            thumd = mSeekBar.getContext().getResources()
                    .getDrawable(R.drawable.red_scrubber_control_selector_holo);
        }
        else {
            progressDrawble = mProgressDrawble;
            thumd = mThumd;
        }
        mSeekBar.setProgressDrawable(progressDrawble);
        mSeekBar.setThumb(thumd);
    }

    private int scalingInRange(int value){
        // Clamps the value to between min and the limit-over max; if min is above that max, min
        // wins.
        return Math.max(Math.min(value, mLimitOverMaxValue), mMinValue);
    }

}
