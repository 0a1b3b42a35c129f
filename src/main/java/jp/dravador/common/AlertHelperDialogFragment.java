/*
 * Keeps each dialog's AlertHelperDialogData in a static map under a numeric handle, so the
 * fragment itself stores only that handle and the FragmentManager can restore it. newInstance
 * registers the data under the next handle; onCreate recovers the handle from a bundle;
 * onCreateDialog builds an AlertDialog from the data. OK returning true, Cancel, a list pick,
 * back-cancellation and dismiss each remove the map entry. dismissAllDisplayedDialogs closes every
 * registered dialog but one, firing their cancel listeners first.
 */
package jp.dravador.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dravador.robotteacher2.App;

/**
 * ダイアログ表示をサポートするヘルパークラス。ダイアログ表示時にAndroidのFragmentManagerに保持してもらうためのクラス。
 */
public class AlertHelperDialogFragment extends DialogFragment {
    private static final String ARG_DIALOG_HELPER_HANDLE = "AlertHelperHandle";
    /**
     * Pre-incremented in newInstance, so the first handle is 1 and 0 never names any data.
     */
    private static long sLastHandle = 0;
    /**
     * The data holds listeners and views, so only its handle goes into the saved Bundle. If the
     * process is recreated the map is empty and the restored fragment removes itself.
     */
    private static final HashMap<Long, AlertHelperDialogData> sHandleMap = new HashMap<>();

    /**
     * Key into sHandleMap; stays 0 when the fragment was created without a handle, in which case
     * no data is found.
     */
    private long mHandle = 0;

    public static AlertHelperDialogFragment newInstance(AlertHelperDialogData data){
        ++sLastHandle;
        sHandleMap.put(sLastHandle, data);
        AlertHelperDialogFragment dlg = new AlertHelperDialogFragment(sLastHandle);

        return dlg;
    }

    public AlertHelperDialogFragment() {
    }

    /**
     * Used only by newInstance; when the framework recreates the fragment it calls the empty
     * constructor, and the handle comes back from the saved Bundle instead.
     */
    @SuppressLint("ValidFragment")
    public AlertHelperDialogFragment(long handle) {
        mHandle = handle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(ARG_DIALOG_HELPER_HANDLE, mHandle);
        super.onSaveInstanceState(outState);
    }

    public void onCreate(final Bundle savedInstanceState) {
        // The handle is read before super.onCreate; if the chosen bundle lacks it, mHandle keeps
        // the value set by the constructor.
        Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
        if(bundle != null && bundle.containsKey(ARG_DIALOG_HELPER_HANDLE)){
            mHandle = bundle.getLong(ARG_DIALOG_HELPER_HANDLE);
        }

        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = null;

        // Null when the entry was already removed or the process was recreated, which takes the
        // else branch below.
        final AlertHelperDialogData data = sHandleMap.get(mHandle);
        if(data != null){
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            // Title priority: custom view layout, then captionText, then the caption resource id.
            if(data.captionCustomViewId == 0){
                if(data.captionText == null){
                    dlg.setTitle(data.caption);
                }
                else{
                    dlg.setTitle(data.captionText);
                }
            }
            else {
                View captionView = LayoutInflater.from(getActivity()).inflate(data.captionCustomViewId, null);
                dlg.setCustomTitle(captionView);
                if(data.onCustomCaptionListener != null){
                    data.onCustomCaptionListener.onPostCreateCustomCaption(captionView);
                }
            }

            // Only one body kind is used: a custom view wins, then single-choice items, then
            // multi-choice items, and the message only when none of these is set.
            if(data.onCreateViewListener != null){
                View view = data.onCreateViewListener.onCreateView(getActivity(), data);
                if(view != null){
                    dlg.setView(view);
                }
            }
            else if(data.onCreateItemsListener != null){
                if(data.adapter != null){
                    // The adapter must also be a ListAdapter, or this cast throws.
                    dlg.setAdapter((ListAdapter)data.adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            data.onCreateItemsListener.onSelectedItem(getActivity(), data, which);
                            // Picking an item closes the list dialog, so the entry is removed
                            // here.
                            sHandleMap.remove(mHandle);
                        }
                    });
                }
                else{
                    String[] items = data.onCreateItemsListener.onCreateItems(getActivity(), data);
                    if(items == null){
                        // A null item list becomes an empty list rather than failing.
                        items = new String[0];
                    }

                    dlg.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            data.onCreateItemsListener.onSelectedItem(getActivity(), data, which);
                            sHandleMap.remove(mHandle);
                        }
                    });
                }
            }
            else if(data.onCreateItemsListenerForMultiChoice != null){
                String[] items = data.onCreateItemsListenerForMultiChoice.onCreateItems(getActivity(), data);
                if(items == null){
                    items = new String[0];
                }

                // This array is shared by the toggle listener and the OK listener, so
                // onSelectedItems sees the final check state.
                final boolean[] checked = data.onCreateItemsListenerForMultiChoice.getDefaultCheckes(data, items);

                dlg.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                });
                // Multi-choice always shows OK, and any onOkListener set by the caller is
                // replaced.
                data.useOkButton = true;
                data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData dlgData) {
                        data.onCreateItemsListenerForMultiChoice.onSelectedItems(data, checked);
                        sHandleMap.remove(mHandle);
                        return true;
                    }
                };
            }

            else{
                if(data.message != null){
                    dlg.setMessage(data.message);
                }
                else{
                    dlg.setMessage(data.messageInt);
                }
            }

            DialogInterface.OnClickListener onOk = null;
            if(data.useOkButton){
                onOk = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without onOkListener the dialog closes; otherwise the listener's result
                        // decides.
                        boolean bClose = true;
                        if(data.onOkListener != null){
                            bClose = data.onOkListener.onClick(data);
                        }
                        if(bClose){
                            sHandleMap.remove(mHandle);
                            dialog.dismiss();
                        }
                    }
                };
            }

            DialogInterface.OnClickListener onCancel = null;
            if(data.useCancelButotn){
                onCancel = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(data.onCancelListener != null){
                            data.onCancelListener.onClick(data);
                        }
                        // Cancel always closes and drops the entry; the listener's return value is
                        // ignored.
                        sHandleMap.remove(mHandle);
                        dialog.dismiss();
                    }
                };
            }
            if(onOk != null){
                // A resource id of 0 falls back to the literal label.
                if(data.okResourece == 0){
                    dlg.setPositiveButton("OK", onOk);
                }
                else{
                    dlg.setPositiveButton(data.okResourece, onOk);
                }
            }
            if(onCancel != null){
                if(data.cancelResource == 0){
                    dlg.setNegativeButton("Cancel", onCancel);
                }
                else{
                    dlg.setNegativeButton(data.cancelResource, onCancel);
                }
            }
            data.dlg = dlg.create();
            if(onOk != null){
                // The builder's positive button closes the dialog after any listener, so OK is set
                // on the button once it shows, and a false result keeps the dialog open.
                final DialogInterface.OnClickListener okClick = onOk;
                data.dlg.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                okClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                });
            }
            // Lets dismissAllDisplayedDialogs and AlertHelper reach this fragment through its
            // data.
            data.dialogFragment = this;
            result = data.dlg;
        }
        else{
            // The data died with its process, so the restored fragment removes itself.
            dismissAllowingStateLoss();
            // A plain Dialog is still returned because onCreateDialog must not return null.
            result = super.onCreateDialog(savedInstanceState);
        }

        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back-press or outside-tap cancellation drops the entry without calling onCancelListener.
        sHandleMap.remove(mHandle);
        super.onCancel(dialog);
    }

    @Override
    public void dismiss() {
        // Removes the entry on any explicit dismiss, including the ones made by
        // dismissAllDisplayedDialogs.
        sHandleMap.remove(mHandle);
        super.dismiss();
    }

    /**
     * Closes every registered dialog except the one whose data is self, calling each one's
     * onCancelListener before it is closed.
     */
    public static void dismissAllDisplayedDialogs(AlertHelperDialogData self){
        // Entries are collected first because dismiss removes them from sHandleMap, and removing
        // while iterating its values would throw ConcurrentModificationException.
        List<AlertHelperDialogData> removeList = new ArrayList<>();
        for(AlertHelperDialogData dialogData : sHandleMap.values()){
            if(dialogData != self){
                if(dialogData.onCancelListener != null){
                    dialogData.onCancelListener.onClick(dialogData);
                }
                removeList.add(dialogData);
            }
        }
        for(AlertHelperDialogData dialogData : removeList){
            // Only an attached fragment is dismissed; anything else falls to the branch below.
            if(dialogData.dialogFragment != null && dialogData.dialogFragment.isAdded()){
                dialogData.dialogFragment.dismiss();
            }
            else{
                // Not built yet, or its fragment is gone: only the entry is dropped, and a pending
                // fragment then finds no data and removes itself.
                sHandleMap.values().remove(dialogData);
            }
        }
    }
}
