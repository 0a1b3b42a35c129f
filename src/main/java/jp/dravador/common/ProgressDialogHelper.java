/*
 * Shows a blocking progress dialog through AlertHelper: no buttons, not cancelable, with an
 * inflated layout whose text1 view shows the message. Nothing here closes it, so the caller must
 * keep the returned fragment or find it by FRAGMENT_TAG to dismiss it.
 */
package jp.dravador.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.dravador.robotteacher2.R;

public class ProgressDialogHelper {
    private ProgressDialogHelper(){

    };

    /**
     * Set as the dialog's tag so the running dialog can be looked up by this name later.
     */
    public static final String FRAGMENT_TAG = AlertHelperDialogFragment.class.getSimpleName();

    public static AlertHelperDialogFragment show(MultiStackManager.CurrentFragmentManagerGetter fragmentManagerGetter, final int captionResourceId, final int msgResourceId){
        final AlertHelperDialogData data = new AlertHelperDialogData();
        data.tag = FRAGMENT_TAG;
        data.caption = captionResourceId;
        data.useOkButton = false;
        data.useCancelButotn = false;
        // With both buttons off and cancelable false, the user has no way to close the dialog.
        data.cancelable = false;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(final Context context, final AlertHelperDialogData dlgData) {
                final View layout = LayoutInflater.from(context).inflate(R.layout.fragment_progress_dialog, null);
                final TextView msgView = (TextView) layout.findViewById(android.R.id.text1);
                // msgResourceId is a string resource id, resolved by setText(int).
                msgView.setText(msgResourceId);
                return layout;
            }

        };
        return AlertHelper.showDialog(fragmentManagerGetter.getFragmentManager(), data);

    }
}
