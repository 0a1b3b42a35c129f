/*
 * Shows the app-wide robot connection list in a selectable ListView and lets the user add, edit,
 * copy, reorder and delete entries through option and context menus, dialogs and NFC tags. Every
 * change edits App.getRobots().getList().robots directly and calls commitChanges. It then calls
 * refreshList, which clamps mSelectedItem into range and reruns RobotInfoFilter with an empty
 * constraint so the adapter is rebuilt from the full list. mSelectedItem is the shared selection:
 * clicks, long presses and moves write it, while doCreateMenu, doMenuAction and the dialog
 * callbacks read it. Dialog OK handlers reach the fragment through the static sThis and report
 * changes to the parent fragment's OnFragmentInteractionListener. NFC intents arrive only between
 * onStart and onStop.
 */
package jp.dravador.robotteacher2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.RichArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.RobotInfo;

/**
 * A list fragment representing a list of robot connection settings.
 * <p/>
 * The parent fragment containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class RobotTwoPaneListFragment extends Fragment implements AbsListView.OnItemClickListener,MainActivity.ICallbackIntent {

    /**
     * Set by every constructor, so it points at the most recently constructed instance. The dialog
     * OK listeners use it instead of the enclosing instance to read the selection, adapter and
     * listener.
     */
    private static RobotTwoPaneListFragment sThis=null;
    /**
     * Bundle keys under which onSaveInstanceState stores scroll position, selection and choice
     * mode, and under which onCreate reads them back.
     */
    private static final String ARG_SCROLLPOS = "ScrollPosition";
    private static final String ARG_SELECTEDITEM = "SelectedItem";
    private static final String ARG_CHOISEMODE = "choicemode";
    /**
     * First visible row, captured in updateFromView and reapplied with setSelection in
     * updateToView.
     */
    private int mScrollPosition =0;
    /**
     * Index of the selected row, used as an index into both the adapter and the app robot list;
     * the two match because refreshList always filters with an empty string. It can be -1 after
     * updateFromView when no row is checked, and modifyCheck clamps it back into range.
     */
    private int mSelectedItem =0;
    public int mChoiceMode= ListView.CHOICE_MODE_SINGLE;
    private OnFragmentInteractionListener mListener;
    private AbsListView mListView=null;
    private RichArrayAdapter<RobotInfo> mAdapter =null;
    private RobotInfoFilter mFilter=new RobotInfoFilter();

    public static RobotTwoPaneListFragment newInstance(Bundle args) {
        RobotTwoPaneListFragment fragment = new RobotTwoPaneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RobotTwoPaneListFragment() {
        sThis=this;
    }

    /**
     * Writes the three values onCreate restores; they hold what the last updateFromView captured
     * or what a later click or menu action set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SCROLLPOS, mScrollPosition);
        outState.putInt(ARG_SELECTEDITEM,mSelectedItem);
        outState.putInt(ARG_CHOISEMODE,mChoiceMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle may be null, and each key is read only when present, so absent keys keep the
        // defaults 0, 0 and CHOICE_MODE_SINGLE.
        Bundle prevBundle=App.chooseFragmentBundle(this, savedInstanceState);
        if (prevBundle != null) {
            if (prevBundle.containsKey(ARG_SCROLLPOS)) {// BACKボタンが押されたときにfragmentが再生成されるのを検出するためArguments情報を使う。
                mScrollPosition = prevBundle.getInt(ARG_SCROLLPOS);
            }
            if (prevBundle.containsKey(ARG_SELECTEDITEM)) {
                mSelectedItem = prevBundle.getInt(ARG_SELECTEDITEM);
            }
            if (prevBundle.containsKey(ARG_CHOISEMODE)) {
                mChoiceMode = prevBundle.getInt(ARG_CHOISEMODE);
            }
        }
        // Created once per fragment instance, so it outlives view recreation; RobotInfoFilter, set
        // below, decides what rows it holds whenever refreshList runs.
        mAdapter = new RichArrayAdapter<RobotInfo>(getActivity(), R.layout.rich_listview_item, R.id.richlist_text, R.drawable.icon_robot, App.getRobots().getList().robots );
        mAdapter.setCustomFilter(mFilter);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_robot_twopane_list, container, false);

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        // The list shows this view when the adapter has no rows; setEmptyText changes its text
        // later.
        mListView.setEmptyView(view.findViewById(android.R.id.empty));
        mListView.setChoiceMode(mChoiceMode);
        mListView.setAdapter(mAdapter);
        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);
        mAdapter.noticeAssigned(mListView);
        // Long presses on the list now reach onCreateContextMenu, whose switch matches
        // android.R.id.list.
        registerForContextMenu(mListView);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.robot_items, menu);
        // Adds move up and move down after the inflated items, based on the current selection.
        // Every selection change calls invalidateOptionsMenu, so these entries are rebuilt to
        // match.
        doCreateMenu(menu);
       super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids that doMenuAction does not report as handled go on to the superclass. These include
        // the move actions, which return false even after moving.
        return doMenuAction(item.getItemId()) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        switch (v.getId()) {
            case android.R.id.list:
                // A long press first makes the pressed row the checked and selected row, so the
                // header, the move entries from doCreateMenu and the later doMenuAction all act on
                // it.
                AdapterView.AdapterContextMenuInfo i=(android.widget.AdapterView.AdapterContextMenuInfo)menuInfo;
                mListView.clearChoices();
                mListView.setItemChecked(i.position,true);
                mSelectedItem =i.position;
                RobotInfo bi=getListedItem(mSelectedItem);
                menu.setHeaderTitle(bi.name);
                menu.add(0, R.id.action_edit,0,R.string.action_name_edit);
                menu.add(0, R.id.action_copy_paste,0,R.string.action_name_copy_paste);
                menu.add(0, R.id.action_delete,0,R.string.action_name_delete);
                doCreateMenu(menu);
                break;
        }
    }
    @Override
    public boolean onContextItemSelected (MenuItem item){
        return doMenuAction(item.getItemId()) ? true : super.onContextItemSelected(item);
    }

    /**
     * Example with three robots: selection 0 adds only move down, 1 adds both, and 2 adds only
     * move up. With one robot, neither entry is added.
     */
    public void doCreateMenu(Menu menu) {
        if ( mSelectedItem >0) {
            menu.add(0, R.id.action_move_up, 0, R.string.action_name_move_up);
        }
        if ( mSelectedItem < App.getRobots().getList().robots.size()-1) {
            menu.add(0, R.id.action_move_down, 0, R.string.action_name_move_down);
        }
    }

    /**
     * bi is null when the selection is outside the adapter, for example -1; edit, copy and delete
     * then break and return false.
     */
    public boolean doMenuAction(int itemId) {
        RobotInfo bi=getListedItem(mSelectedItem);
        switch (itemId) {
            case R.id.action_new:
                // The list is capped at 500 entries. At 500, both new and copy show the limit
                // message instead of adding.
                if (App.getRobots().getList().robots.size() >= 500) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new,
                            getString(R.string.msg_alert_robot_connection_setting_max_over));
                } else {
                    editRobotWithAlert(false);
                }
                return true;
            case R.id.action_move_up:
                if ( mSelectedItem >0) {
                    // Example: [A,B,C] with selection 2. Removing C gives [A,B], the selection
                    // becomes 1, and inserting at 1 gives [A,C,B]; the checked row follows C.
                    RobotInfo targetRobot = App.getRobots().getList().robots.remove(mSelectedItem);
                    mSelectedItem--;
                    App.getRobots().getList().robots.add(mSelectedItem, targetRobot);
                    App.getRobots().commitChanges();
                    mListView.clearChoices();
                    mListView.setItemChecked(mSelectedItem, true);
                    refreshList();
                    // Rebuilds the menus so the move entries match the new position.
                    getActivity().invalidateOptionsMenu();
                }
                break;
            case R.id.action_move_down:
                // The guard excludes -1 and the last index. For example, [A,B,C] with selection 0
                // becomes [B,A,C] with selection 1.
                if ( mSelectedItem >= 0 && mSelectedItem < App.getRobots().getList().robots.size()-1) {
                    RobotInfo targetRobot = App.getRobots().getList().robots.remove(mSelectedItem);
                    mSelectedItem++;
                    App.getRobots().getList().robots.add(mSelectedItem, targetRobot);
                    App.getRobots().commitChanges();
                    mListView.clearChoices();
                    mListView.setItemChecked(mSelectedItem, true);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                break;
            case R.id.action_delete:
                // Delete asks for confirmation through removeRobotWithAlert. The active-robot
                // check compares objects by identity against the entry at the selected index of
                // the app list.
                if (bi==null) {
                    break;
                } else if (App.getActiveRobot()==App.getRobots().getList().getByIndex(mSelectedItem)) {
                    // アクティブロボットは削除できない
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_delete,
                            getString(R.string.msg_alert_can_not_delete));
                    break;
                } else {
                    removeRobotWithAlert();
                }
                return true;
            case R.id.action_edit:
                if (bi==null) {
                    break;
                } else {
                    editRobotWithAlert(true);
                }
                return true;
            case R.id.action_copy_paste:
                if (bi==null) {
                    break;
                }
                if (App.getRobots().getList().robots.size() >= 500) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new,
                            getString(R.string.msg_alert_robot_connection_setting_max_over));
                    return true;
                }
                // The copy is appended at the end rather than next to its source, with a name
                // makeNewName builds from the source name. The selection does not move.
                RobotInfo copy= bi.cloneRobot();
                copy.name=App.getRobots().getList().makeNewName(bi.name,true);
                App.getRobots().getList().robots.add(copy);
                App.getRobots().commitChanges();
                refreshList();
                getActivity().invalidateOptionsMenu();
                return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, so mListView exists; it restores the scroll position and check
        // captured on pause.
        updateToView();
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();
        // Captures scroll position and selection while the view still exists, for
        // onSaveInstanceState and the next onResume.
        updateFromView();
    }

    public void updateToView() {
        mListView.setSelection(mScrollPosition);
        mListView.setItemChecked(mSelectedItem, true);
    }
    public void updateFromView() {
        mScrollPosition = mListView.getFirstVisiblePosition();
        // AbsListView returns INVALID_POSITION (-1) here when nothing is checked.
        mSelectedItem=mListView.getCheckedItemPosition();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is the parent fragment, not the activity. A null parent casts to null
            // and leaves mListener null, which every caller checks before use; a parent of another
            // type is rethrown with the activity named.
            mListener = (OnFragmentInteractionListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The selection is recorded before the menus are invalidated, so doCreateMenu sees the new
        // row.
        mSelectedItem=position;
        getActivity().invalidateOptionsMenu();
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
        }
        // Redraws the visible rows so the checked state is repainted.
        mListView.invalidateViews(); // redraw view
        if (null != mListener) {
            // Notify the parent fragment that an item has been selected.
            mListener.onItemSelected(position);
        }
    }
    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Needs onCreateView to have run, since mListView is set there.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    /**
     * Clamps the selection into 0..size-1. With two robots and selection 4, min(1,4) gives 1; an
     * empty list gives -1, then 0; a selection of -1 becomes 0. Choices are cleared only when the
     * value changes, and the new row is rechecked only when bLeaveItemOrder is true and the list
     * is in single choice mode.
     */
    public void modifyCheck(boolean bLeaveItemOrder) {
        int check = Math.min(App.getRobots().getList().robots.size() - 1, mSelectedItem);
        if (check<0) {
            check=0;
        }
        if (check != mSelectedItem ) {
            mListView.clearChoices();
            mSelectedItem =check;
            if (bLeaveItemOrder) {
                if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                    mListView.setItemChecked(mSelectedItem, true);
                }
            }
        }
    }
    public void refreshList() {
        modifyCheck(true);
        // An empty constraint makes RobotInfoFilter copy the whole app list, so adapter positions
        // match app list indices again. Filter.filter works asynchronously, so the adapter updates
        // after this returns.
        mAdapter.getFilter().filter("");
    }

    /**
     * Bounds check against the adapter's current count. With a count of 3, positions 0 to 2 return
     * an item, and -1 or 3 return null.
     */
    public RobotInfo getListedItem(int pos) {
        if ( pos >=0 && mAdapter.getCount() >=pos+1 ){
            return mAdapter.getItem(pos);
        }
        return null;
    }


    /**
     * With bEditExistInfo false, the fields start from defaults: a generated name, a fixed
     * address, port 60003 for monitoring and port 60001 for teaching. With true, they are copied
     * from the selected robot.
     */
    public void editRobotWithAlert(boolean bEditExistInfo) {
        RobotInfo bi=null;
        if (bEditExistInfo) {
            bi = getListedItem(mSelectedItem);
        }
        final boolean editExistInfo=bEditExistInfo;
        // The values are stored in finals because the anonymous listeners below read them after
        // this method returns.
        final String initialName=(bEditExistInfo) ? bi.name:App.getRobots().getList().makeNewName(getString(R.string.base_name_robot));
        final String initialAddress=(bEditExistInfo) ? bi.ipaddress:"192.168.0.2";
        final String initialComment=(bEditExistInfo) ? bi.comment:"";
        final int initialMonitorPort=(bEditExistInfo) ? bi.monitorPort:60003;
        final int initialTeachPort=(bEditExistInfo) ? bi.teachPort:60001;


        final int captionResource=(bEditExistInfo) ? R.string.action_name_edit: R.string.action_name_new;
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = captionResource;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn=true;
        data.onCreateViewListener=new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, AlertHelperDialogData data) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                final View layout = layoutInflater.inflate(R.layout.fragment_alert_edit_robot_setting, null);
                final View robotPortView = layout.findViewById(R.id.robot_port_view);
                final EditText nameEditView=(EditText)layout.findViewById(R.id.robot_name_edit);
                // The watcher is attached before the setText below, so the initial name already
                // decides the port fields' visibility. They are shown only when the name ends with
                // "@roset" and hidden otherwise.
                nameEditView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().endsWith("@roset")) {
                            robotPortView.setVisibility(View.VISIBLE);
                        } else {
                            robotPortView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                nameEditView.setText(initialName);

                final EditText addressEditView=(EditText)layout.findViewById(R.id.ipaddress_edit);
                addressEditView.setText(initialAddress);

                final EditText monitorPortEdit = (EditText)layout.findViewById(R.id.monitor_port_edit);
                monitorPortEdit.setText(String.valueOf(initialMonitorPort));

                final EditText teachPortEdit = (EditText)layout.findViewById(R.id.teach_port_edit);
                teachPortEdit.setText(String.valueOf(initialTeachPort));

                final EditText commentEditView=(EditText)layout.findViewById(R.id.comment_edit);
                commentEditView.setText(initialComment);


                // The OK listener is set while the dialog view is being built, so it can read the
                // EditText views created here.
                data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener(){
                    @Override
                    public boolean onClick(AlertHelperDialogData data){
                        RobotInfo targetRobot=null;
                        if (editExistInfo) {
                        	// The selection is read again through sThis when OK is pressed, so the
                        	// robot edited is whatever is selected then, not bi from when the
                        	// dialog opened.
                        	targetRobot=sThis.getListedItem(sThis.mSelectedItem);
                        } else {
                        	targetRobot=new RobotInfo();
                        }
                        // When editing and the selection no longer resolves to a robot, nothing is
                        // changed.
                        if (!editExistInfo || targetRobot!=null) {
                            String newName = nameEditView.getText().toString();
                            String newAddress = addressEditView.getText().toString().trim();
                            String newComment = commentEditView.getText().toString();
                            int newMonitorPort= StringHelper.intOf(monitorPortEdit.getText().toString());
                            int newTeachPort= StringHelper.intOf(teachPortEdit.getText().toString());
                            // An empty name ends an edit without changes, but for a new robot it
                            // is replaced by a generated name.
                            if (newName.isEmpty()) {
                                if (editExistInfo) {
                                    return true;
                                } else {
                                    newName = App.getRobots().getList().makeNewName(sThis.getString(R.string.base_name_robot));
                                }
                            }
                            // Names must be unique. A match on another robot shows the error and
                            // keeps nothing. A match on the robot being edited, when its name is
                            // unchanged, is allowed. A new robot is appended only when its name is
                            // unused; an edited one is changed in place.
                            RobotInfo check = App.getRobots().getList().getByName(newName);
                            if (check != null) {
                                // 同じ名前は登録できない。
                                if (check != targetRobot) {
                                    AlertHelper.showMessageBox(sThis.getFragmentManager(), captionResource,
                                            sThis.getString(R.string.msg_alert_failed_to_make_dupulicated_name));
                                    return true;
                                }
                            } else {
                                if (!editExistInfo) {
                                    App.getRobots().getList().robots.add(targetRobot);
                                }
                            }
                            targetRobot.name = newName;
                            targetRobot.ipaddress = newAddress;
                            targetRobot.comment = newComment;
							targetRobot.monitorPort=newMonitorPort;
							targetRobot.teachPort=newTeachPort;
                            // The adapter is told first, then the list is saved and refreshList
                            // clamps the selection and refilters. The parent is then notified with
                            // the current selection, and batches are saved before a second
                            // refresh.
                            sThis.mAdapter.notifyDataSetChanged();
                            App.getRobots().commitChanges();
                            sThis.refreshList();
                            if (null != sThis.mListener) {
                                // Notify the parent fragment that an item has been selected.
                                sThis.mListener.onItemSelected(sThis.mSelectedItem);
                            }
                            App.getBatches().commitChanges();
                            sThis.refreshList();
                        }
                        return true;
                    }
                };
                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }
    public void removeRobotWithAlert() {
        // Confirmation dialog; OK reads the selection again through sThis when it is clicked.
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_delete;
        data.message=getString(R.string.msg_alert_remove);
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn=true;
        data.onOkListener=new AlertHelperDialogData.AlertHelperOnClickListener(){
            public boolean onClick(AlertHelperDialogData data){
                RobotInfo targetRobot=sThis.getListedItem(sThis.mSelectedItem);
                if (targetRobot!=null) {
                    // Removed by object. refreshList then clamps the selection: deleting index 2
                    // of three leaves selection 1 on the new last row, and that index is passed to
                    // the parent.
                    App.getRobots().getList().robots.remove(targetRobot);
                    App.getRobots().commitChanges();
                    sThis.refreshList();
                    if (null != sThis.mListener) {
                        // Notify the parent fragment that an item has been selected.
                        sThis.mListener.onItemSelected(sThis.mSelectedItem);
                    }
                    sThis.getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(),data);
    }


    public class RobotInfoFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence filterString) {
            filterString = filterString.toString().toLowerCase();
            FilterResults results=new FilterResults();
            if (filterString!=null && filterString.toString().length()>0) {
                ArrayList<RobotInfo> allItems = new ArrayList<RobotInfo>();
                for (int i = 0, l = App.getRobots().getList().robots.size(); i < l; i++) {
                    RobotInfo b = App.getRobots().getList().robots.get(i);
                    // Substring test: for example, the constraint "ab" matches a robot whose
                    // toString is "LAB-1".
                    if (b.toString().toLowerCase().contains(filterString)) {
                        allItems.add(b);
                    }
                }
                results.count=allItems.size();
                results.values=allItems;
            } else {
                // Copies under a lock on the app list, so the adapter receives its own list rather
                // than the app list itself.
                synchronized (App.getRobots().getList().robots){
                    ArrayList<RobotInfo> allItems = new ArrayList<RobotInfo>();
                    for (RobotInfo b : App.getRobots().getList().robots) {
                        allItems.add(b);
                    }
                    results.count= allItems.size();
                    results.values=allItems;
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. It replaces the adapter contents with the filtered robots in
            // order, then invalidates the adapter so the rows are redrawn.
            ArrayList<RobotInfo> filtered = (ArrayList<RobotInfo>) results.values;
            mAdapter.notifyDataSetChanged();
            mAdapter.clear();
            for(RobotInfo b :filtered) {
                mAdapter.add(b);
            }
            mAdapter.notifyDataSetInvalidated();
        }
    }
    /**
     * This interface must be implemented by the parent fragment that contains
     * this fragment to allow an interaction in this fragment to be communicated
     * to it.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called with the selected index after clicks, edits, deletions and NFC additions.
         */
        public void onItemSelected(int index);
        public void onChoiceModeChanged(int choiceMode);
    }


    @Override
    public void callbackIntent(Intent intent) {
        String tagInformation ;
        // タグ情報を取得（読み取ったIntentからタグ情報を取り出す）
        tagInformation = getTagMessage(intent);
        String [] tagInfomations=tagInformation.split(",");
        if (tagInfomations.length==3) {
            setRobotData(tagInfomations[1], tagInfomations[0],tagInfomations[2]);
        }
    }
    public String getTagMessage(Intent intent) {
        // タグ情報を取得（読み取ったIntentからタグ情報を取り出す）
        StringBuilder sb = new StringBuilder();
        // Only the payload of the first record in the first NDEF message is used, decoded with the
        // platform default charset. With no NDEF extra, the result is an empty string.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
            byte[] payload = msgs[0].getRecords()[0].getPayload();
            sb.append(new String(payload));
        }
        return sb.toString();
    }

    private  void getInfo(Tag tag, StringBuilder sb) {
        String[] techList = tag.getTechList();
        for (String tech:techList) {
            sb.append(" " + tech + "\n");
        }
    }

    private  void getInfo(NdefMessage msg, StringBuilder sb) {
        // おまけ。
        // NDEF message をバイナリで表示
        byte[] msgBytes = msg.toByteArray();
        if (msgBytes != null) {
            sb.append("Message: ");
            for (byte b : msgBytes) {
                sb.append(String.format("%02X", b));
            }
            sb.append("\n");
        }

        // おまけ。すべてのレコードを表示
        NdefRecord[] records = msg.getRecords();
        for (int i = 0;  i < records.length; i++) {
            NdefRecord record = records[i];
            // id をバイナリで表示
            sb.append("Message" + i + ":");
            sb.append(" id: ");
            for (byte b : record.getId()) {
                sb.append(String.format("%02X", b));
            }
            sb.append("\n");

            // payload をバイナリで表示
            sb.append(" payload: ");
            for (byte b : record.getPayload()) {
                sb.append(String.format("%02X", b));
            }
            sb.append("\n");

            // tnf
            sb.append(" tnf: ");
            switch (record.getTnf()) {
                case NdefRecord.TNF_ABSOLUTE_URI:
                    sb.append("TNF_ABSOLUTE_URI");
                    break;
                case NdefRecord.TNF_EMPTY:
                    sb.append("TNF_EMPTY");
                    break;
                case NdefRecord.TNF_EXTERNAL_TYPE:
                    sb.append("TNF_EXTERNAL_TYPE");
                    break;
                case NdefRecord.TNF_MIME_MEDIA:
                    sb.append("TNF_MIME_MEDIA");
                    break;
                case NdefRecord.TNF_UNCHANGED:
                    sb.append("TNF_UNCHANGED");
                    break;
                case NdefRecord.TNF_UNKNOWN:
                    sb.append("TNF_UNKNOWN");
                    break;
                case NdefRecord.TNF_WELL_KNOWN:
                    sb.append("TNF_WELL_KNOWN");
                    break;
            }
            sb.append("\n");

            // type をバイナリで表示
            sb.append(" type: ");
            for (byte b : record.getType()) {
                sb.append(String.format("%02X", b));
            }
            sb.append("\n");
        }
    }

    /**
     * Shows a three-field new-robot dialog prefilled from the tag; ports are not set here. The
     * method returns true.
     */
    private boolean setRobotData(String strIpAddress, String strName,String strComment) {
        AlertHelperDialogData data = new AlertHelperDialogData();
        final String robotName=strName;
        final String robotAddress=strIpAddress;
        final String robotComment=strComment;
        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, AlertHelperDialogData data) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                final View layout = layoutInflater.inflate(R.layout.fragment_alert_three_edit, null);

                TextView textView = (TextView) layout.findViewById(R.id.alert_edit_caption);
                textView.setText(R.string.robot_name);
                final EditText nameEditView = (EditText) layout.findViewById(R.id.alert_edit);
                nameEditView.setText(robotName);

                textView = (TextView) layout.findViewById(R.id.alert_edit2_caption);
                textView.setText(R.string.robot_ipaddress);
                final EditText addressEditView = (EditText) layout.findViewById(R.id.alert_edit2);
                addressEditView.setText(robotAddress);

                textView = (TextView) layout.findViewById(R.id.alert_edit3_caption);
                textView.setText(R.string.robot_comment);
                final EditText commentEditView = (EditText) layout.findViewById(R.id.alert_edit3);
                commentEditView.setText(robotComment);
                data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // The new object is never in the list, so any existing robot with the same
                        // name shows the duplicate message. Otherwise the robot is appended before
                        // its fields are set.
                        RobotInfo targetRobot = new RobotInfo();
                        String newName = nameEditView.getText().toString();
                        String newAddress = addressEditView.getText().toString().trim();
                        String newComment = commentEditView.getText().toString();

                        RobotInfo check = App.getRobots().getList().getByName(newName);
                        if (check != null) {
                            // 同じ名前は登録できない。
                            if (check != targetRobot) {
                                AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.action_name_new,
                                        sThis.getString(R.string.msg_alert_failed_to_make_dupulicated_name));
                                return true;
                            }
                        } else {
                            App.getRobots().getList().robots.add(targetRobot);
                        }
                        targetRobot.name = newName;
                        targetRobot.ipaddress = newAddress;
                        targetRobot.comment = newComment;
                        // Same save, refresh, notify, batch-save and refresh sequence as the edit
                        // dialog.
                        sThis.mAdapter.notifyDataSetChanged();
                        App.getRobots().commitChanges();
                        sThis.refreshList();
                        if (null != sThis.mListener) {
                            // Notify the parent fragment that an item has been selected.
                            sThis.mListener.onItemSelected(sThis.mSelectedItem);
                        }
                        App.getBatches().commitChanges();
                        sThis.refreshList();
                        return true;
                    }
                };
                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
        return true;
    }

    @Override
    public void onStart() {
        // Registers for NFC intents only while started, and onStop clears the registration. Both
        // casts require the host activity to be a MainActivity.
        super.onStart();
        ((MainActivity)getActivity()).setNfcCallbackListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity)getActivity()).setNfcCallbackListener(null);
    }
}
