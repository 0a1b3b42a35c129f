/*
 * Builds an AlertHelperDialogData for a dialog that shows a caption, a message and a note, with an
 * OK button and an optional cancel button, and displays it through AlertHelper. The content view
 * is inflated lazily in the onCreateView callback. That callback also wires the buttons to a
 * Callbacks object: onOk must be supplied, while onCancel defaults to returning true.
 */
package jp.dravador.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.dravador.robotteacher2.R;

public class MessageAndNoteDialogHelper {
    private MessageAndNoteDialogHelper() { }
    /**
     * Subclasses react to the buttons; the boolean each method returns is passed straight back
     * from the dialog's click listener.
     */
    public static abstract class Callbacks{
        public abstract boolean onOk();
        public boolean onCancel(){ return true; }
    }

    public static AlertHelperDialogFragment showDialog(final MultiStackManager.CurrentFragmentManagerGetter fragmentManagerGetter
            , final int captionResourceId
            , final String msg
            , final String note
            , final Callbacks callbacks
            , final boolean useCancelButotn){
        final AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = captionResourceId;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = useCancelButotn;
        // The listener closes over msg, note, callbacks and useCancelButotn, so those values are
        // read when the view is built, not now.
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(final Context context, final AlertHelperDialogData data) {
                final View layout = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_alert_msg_and_notte, null);
                final TextView messageText = (TextView)layout.findViewById(R.id.alert_message_text);
                final TextView note1Text = (TextView)layout.findViewById(R.id.alert_note_text);
                messageText.setText(msg);
                note1Text.setText(note);
                // The button listeners are attached to the data only inside onCreateView, so they
                // exist once the dialog has created its view.
                data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data){
                        return callbacks.onOk();
                    }
                };
                // Without the cancel flag, no cancel listener is set and callbacks.onCancel is
                // never reached.
                if(useCancelButotn){
                    data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data){
                            return callbacks.onCancel();
                        }
                    };
                }
                return layout;
            }
        };
        // The fragment manager is taken from the getter at call time, so it is whichever one the
        // getter reports as current.
        return AlertHelper.showDialog(fragmentManagerGetter.getFragmentManager(), data);
    }
}
