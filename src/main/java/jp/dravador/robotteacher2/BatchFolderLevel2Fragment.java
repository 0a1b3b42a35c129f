/*
 * Shows the items of one level-1 batch folder, both programs and subprograms, in a searchable list
 * and lets the user select, open, create, rename, reorder, cut, copy, paste, delete and configure
 * them. onCreate resolves the folder from a serialized PathList and builds the adapter. Each later
 * change goes through refreshList, which re-sorts the folder's own item list and runs
 * BatchComponentFilter; its publishResults refills the adapter and restores the single or multiple
 * check state. The selection is shared across methods in three fields: the component, its row in
 * the filtered adapter, and its index in the folder's own list, which moves and inserts use as
 * their anchor. Dialog callbacks reach the fragment through the static sThis, and navigation
 * pushes the current page onto App's multi-stack before it replaces the container.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.BatchItemInfo_Workpiece;
import jp.dravador.robotteacher2.project.FoldersArrayAdapter;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.SearchDataFolder2;

/**
 * Implements MultiStackFragment so App's multi-stack can save and rebuild it by class name, and is
 * its own listener for row taps and for the clear and search-setting buttons.
 */
public class BatchFolderLevel2Fragment extends Fragment implements MultiStackManager.MultiStackFragment, AdapterView.OnItemClickListener , View.OnClickListener {

    /**
     * Bundle keys written by newInstance and onSaveInstanceState and read back in onCreate; a key
     * missing from the bundle leaves its field at the default set below.
     */
    private static final String ARG_TARGET_PATH = "TargetPath";
    private static final String ARG_SCROLLPOS = "ScrollPosition";
    private static final String ARG_ORIGNALLISTPOSI = "OriginalListPosition";
    private static final String ARG_CHOISEMODE = "choicemode";
    private static final String ARG_SEARCH_TEXT = "SearchText";
    /**
     * Path from the batch root to the folder shown; onCreate fills it from the serialized string
     * and resolves mCurrentFolder from it.
     */
    private PathList mTargetPath = new PathList();
    /**
     * First visible list row, copied from the list in onPause and applied again in onResume.
     */
    private int mScrollPosition = 0;
    /**
     * Folder whose items list is the unfiltered source for the adapter; code that reads or sorts
     * that list locks on it because the filter reads it from a worker thread.
     */
    private BatchFolderLevel1 mCurrentFolder = null;
    /**
     * Component that the menus act on, null when nothing is selected; it is held by object so it
     * can be found again after sorting and filtering move its row.
     */
    private BatchComponent mSelectedComp = null;
    /**
     * Index of mSelectedComp in the folder's own item list, -1 when none. Moves and inserts use it
     * as the anchor, so a new or pasted item lands at this index plus one.
     */
    private int mOrignalListPosi = -1;
    /**
     * Row of mSelectedComp in the filtered adapter; it differs from mOrignalListPosi whenever a
     * search or filter hides earlier items.
     */
    private int mSelectedItem = -1;
    /**
     * ListView choice mode, switched between single and multiple by the choice-mode and select-all
     * actions and kept across restarts.
     */
    private int mChoiceMode = ListView.CHOICE_MODE_SINGLE;
    /**
     * Current search text; the TextWatcher keeps it equal to the EditText, and refreshList filters
     * with it.
     */
    private String mSearchText = "";

    /**
     * View references set in onCreateView; updateToView, refreshList and the filter's
     * publishResults use them, so those must run only after the view exists.
     */
    private TextView mPankuzuText = null;
    private EditText mSearchView = null;
    private ImageButton mClearSearchButton = null;
    private Button mSearchSetting = null;
    private AbsListView mListView = null;
    private TextView mSubprogramAlertTextView = null;
    /**
     * Adapter over the filtered items; its contents are replaced in
     * BatchComponentFilter.publishResults and it is first filled in onCreate.
     */
    private FoldersArrayAdapter<BatchComponent> mAdapter = null;

    /**
     * One filter instance serves both the synchronous first build in onCreate and the asynchronous
     * refreshes started through the adapter.
     */
    private BatchComponentFilter mFilter = new BatchComponentFilter();

    /**
     * Most recently constructed instance; the dialog and message-box callbacks below call back
     * through it.
     */
    private static BatchFolderLevel2Fragment sThis = null;

    //region MultiStack用
    private static final String MULTISTACK_CLASSNAME = "BatchFolderLevel2Fragment";
    /**
     * Used by newInstance. Both constructors store the instance in sThis and make it the
     * multi-stack's current fragment as soon as it is constructed.
     */
    public BatchFolderLevel2Fragment(){
        sThis = this;
        App.getMultiStack().setCurrentFragment(this);
    }

    static {
        // Runs when the class is loaded and registers a creator under MULTISTACK_CLASSNAME, so the
        // multi-stack can rebuild this fragment from a saved Bundle through the Bundle
        // constructor.
        App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, new MultiStackManager.MultiStackFragmentCreator() {
            @Override
            public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle args) {
                return new BatchFolderLevel2Fragment(args);
            }
        });
    }

    /**
     * The registered creator and onGetFragmentClassName use this same name; if they differed, the
     * multi-stack would look up a creator that was never registered.
     */
    public static String getMultiStackClassName() {
        return MULTISTACK_CLASSNAME;
    }
    @Override
    public String onGetFragmentClassName() {
        return MULTISTACK_CLASSNAME;
    }

    /**
     * Constructor called by the registered creator; a null bundle is replaced by an empty one, so
     * this instance always has arguments set.
     */
    @SuppressLint("ValidFragment")
    public BatchFolderLevel2Fragment(Bundle savedInstanceState){
        sThis = this;
        App.getMultiStack().setCurrentFragment(this);
        setArguments((savedInstanceState == null) ? new Bundle() : savedInstanceState);
    }
    //endregion

    public class BatchComponentFilter extends Filter
    {
        /**
         * Filter handed to the adapter through setCustomFilter. The Filter base class runs
         * performFiltering on a worker thread and publishResults on the UI thread, so the work
         * split here decides which thread touches the folder list and which touches the views.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return doFilter(constraint);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	// Refills the adapter from the filtered list and restores the selection. The selected
        	// component is looked up by object in the new list: if a search for "ab" hides two
        	// earlier rows, a component shown at row 4 moves to row 2 and mSelectedItem becomes 2.
        	// If the component is absent from the results, indexOf gives -1.
        	@SuppressWarnings("unchecked")
			ArrayList<BatchComponent> filtered = (ArrayList<BatchComponent>) results.values;

            if (mSelectedComp != null) {
                //リスト更新前の選択Selected Itemの位置に変更
                mSelectedItem = filtered.indexOf(mSelectedComp);

            }
            //選択位置が見つからなかった場合は初期化する
            if (mSelectedItem == -1) {
                // A selection that the filter hides is dropped here, so menus built afterwards
                // offer no item actions for a row that is not on screen.
                mSelectedComp = null;
            }


            // In multiple mode the checked items are kept by object so they survive filtering.
            ArrayList<BatchComponent> checkedComps = (mChoiceMode==ListView.CHOICE_MODE_SINGLE)
                    ? null : mAdapter.getCheckdItems();
            //選択状態をクリアする
            mListView.clearChoices();
            // ListView tracks checks by row index, and after filtering the same index can hold a
            // different component, so all checks are cleared and then applied again at the new
            // rows. For this reason the multiple-mode checked components were read before
            // clearChoices.
            if(mChoiceMode==ListView.CHOICE_MODE_SINGLE) {
                //シングル選択の場合は再度選択状態にする
                if(mSelectedComp != null) {
                    // mSelectedComp is non-null here only when indexOf found it, so mSelectedItem
                    // is a valid row of the filtered list.
                    mListView.setItemChecked(mSelectedItem, true);
                    // The scroll is posted to the UI thread's message queue, so it runs after this
                    // method has replaced the adapter's contents; it puts the row just above the
                    // selected one at the top of the list.
                    Handler hr = new Handler();
                    hr.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(mSelectedItem - 1);
                        }
                    });
                }
            } else {
                //複数選択の場合は以前の選択状態にする
                AppHelper.setItemsChecked(mListView, filtered, checkedComps);
            }

			//更新
            mAdapter.notifyDataSetChanged();
            // The existing adapter is cleared and refilled rather than replaced, so the ListView
            // and the custom filter keep working with the same instance; notifyDataSetInvalidated
            // then makes the list redraw every row.
            mAdapter.clear();

            mAdapter.addAll(filtered);
            mAdapter.notifyDataSetInvalidated();

            // The options menu depends on mSelectedComp and on the checked count, so it is rebuilt
            // after each filter pass, together with the subprogram notice.
            App.getMainActivity().invalidateOptionsMenu();
            updateSubprogramAlertMessage(mSelectedComp);

        }
        
        /**
         * Wraps getFilteredList in FilterResults with a count and values taken from the same list;
         * the constraint must not be null because toString is called on it.
         */
        public FilterResults doFilter(CharSequence constraint){
        	
        	
        	String s = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            ArrayList<BatchComponent> items = getFilteredList(s); 

            result.count = items.size();
            result.values = items;
            return result;
        }
        
        
        /**
         * Builds the list for the search text and the shared folder2SearchSetting. With no text
         * and an empty filter it returns a copy of every item in folder order. Otherwise it
         * applies the workpiece filter, then the program-type filter, then a case-insensitive
         * substring match on toString, and keeps folder order.
         */
        public ArrayList<BatchComponent> getFilteredList(CharSequence constraint){
        	String s = constraint.toString().toLowerCase();
            ArrayList<BatchComponent> items = new ArrayList<BatchComponent>();
            // The filter settings come from the application-wide setting object, so a change saved
            // in openSearchSettingDialog applies the next time any list is filtered.
            SearchDataFolder2 searchData = App.getSetting().getSetting().folder2SearchSetting;

            if (TextUtils.isEmpty(s) && searchData.isFilterEmpty() ) {
                // The items are copied while holding the lock on the folder list, because this can
                // run on the filter's worker thread while refreshList sorts the same list on the
                // UI thread.
                synchronized (mCurrentFolder.items) 
                {
                	items.addAll(mCurrentFolder.items);
            	}
            } else 
            {
            	ArrayList<BatchComponent> filteredItems = new ArrayList<BatchComponent>();

                ArrayList<BatchComponent> srcItems;
                synchronized (mCurrentFolder.items)
                {
                    // A snapshot is taken under the lock, so the loop below runs without the lock
                    // held and is not affected by later edits to the folder.
                    srcItems = new ArrayList<BatchComponent>(mCurrentFolder.items);
                }
                for (BatchComponent m : srcItems) {
                    // workpieceNo 0 turns the workpiece filter off. A positive value keeps only
                    // level-2 folders with exactly that number. A negative value keeps only those
                    // whose number is above the parent's workpieceSize: with workpieceSize 5,
                    // folders numbered 3 and 5 are dropped and one numbered 7 is kept. Items that
                    // are not BatchFolderLevel2 always pass this step.
                    if(!searchData.isFilterEmpty()) {
                        if (m instanceof BatchFolderLevel2) {
                            BatchFolderLevel2 folder2 = (BatchFolderLevel2) m;
                            if(searchData.workpieceNo>0){
                                if(folder2.workpieceNo != searchData.workpieceNo){continue;}
                            } else if(searchData.workpieceNo<0){
                                int maxSize = ((BatchFolderLevel1)folder2.getParent()).workpieceSize;
                                if(folder2.workpieceNo<=maxSize){continue;}
                            }
                        }
                    }

                    // programType 1 drops components whose exact class is BatchFolderSubProgram,
                    // and -1 drops those whose exact class is BatchFolderLevel2; any other value
                    // drops nothing. The test compares getClass, so a subclass of either class is
                    // not matched.
                    if( ((searchData.programType==1)?m.getClass() == BatchFolderSubProgram.class:
                            ((searchData.programType == -1)?m.getClass() == BatchFolderLevel2.class:false ))) {continue;}
                    // The text was already lowercased and is compared with the lowercased
                    // toString, so matching ignores case; an empty text keeps every item that
                    // passed the filters.
                    if(TextUtils.isEmpty(s)==false) {
                        if (m.toString().toLowerCase().contains(s) == false) {
                            continue;
                        }
                    }
                    filteredItems.add(m);
                }


                items = filteredItems;
            }
            return items;
        }
    }

    /**
     * Creates the fragment for the folder at target. Only the path goes into the arguments, so
     * scroll row, search text, list position and choice mode start at their field defaults.
     */
    public static BatchFolderLevel2Fragment newInstance(PathList target) {
        BatchFolderLevel2Fragment fragment = new BatchFolderLevel2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_TARGET_PATH, target.Selialize());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_TARGET_PATH, mTargetPath.Selialize());
        outState.putInt(ARG_SCROLLPOS, mScrollPosition);
        outState.putInt(ARG_ORIGNALLISTPOSI, mOrignalListPosi);
        outState.putInt(ARG_CHOISEMODE, mChoiceMode);
        outState.putString(ARG_SEARCH_TEXT, mSearchText);
    }

    @Override
    public void onResume() {
        // updateToView runs before super.onResume. Setting the search text there fires the
        // TextWatcher, so each resume also refreshes the list.
        updateToView();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Copies the scroll row and the search text out of the views, so onResume can put them
        // back and onSaveInstanceState can store them.
        super.onPause();
        updateFromView();
    }

    private void updateToView() {

        // The header text is a root label followed by the path's elements joined with " / ". The
        // scroll row and search text are then put back, and that setText call starts a list
        // refresh through the TextWatcher.
        String pankuzu = getString(R.string.batch_pankuzu_root);
        pankuzu += " / ";
        String pankuzu2 = mTargetPath.ToPathString(" / ");
        mPankuzuText.setText(pankuzu + pankuzu2);

        mListView.setSelection(mScrollPosition);
        mSearchView.setText(mSearchText);

    }

    private void updateFromView() {
        // Both values are read from the live views, so this must run while the views from
        // onCreateView still exist.
        mScrollPosition = mListView.getFirstVisiblePosition();
        mSearchText = mSearchView.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //スタックのフラグメントを選択
        savedInstanceState = App.chooseFragmentBundle(this, savedInstanceState);

        // The bundle returned by App.chooseFragmentBundle is the only one read here and may be
        // null, in which case every field keeps its default; each key is read only if present.
        if(savedInstanceState!=null) {

            if (savedInstanceState.containsKey(ARG_TARGET_PATH)) {
                mTargetPath.DeSerialize(savedInstanceState.getString(ARG_TARGET_PATH));
            }
            if (savedInstanceState.containsKey(ARG_SCROLLPOS)) {
                mScrollPosition = savedInstanceState.getInt(ARG_SCROLLPOS);
            }
            if (savedInstanceState.containsKey(ARG_ORIGNALLISTPOSI)) {
                mOrignalListPosi = savedInstanceState.getInt(ARG_ORIGNALLISTPOSI);
            }
            if (savedInstanceState.containsKey(ARG_CHOISEMODE)) {
                mChoiceMode = savedInstanceState.getInt(ARG_CHOISEMODE);
            }
            if (savedInstanceState.containsKey(ARG_SEARCH_TEXT)) {
                mSearchText = savedInstanceState.getString(ARG_SEARCH_TEXT);
            }

        }

        // Resolves the folder from the restored path; the cast requires the path to name a level-1
        // folder.
        mCurrentFolder = (BatchFolderLevel1) App.getBatches().getRoot().getByPath(mTargetPath, App.CompType.ITEMS);
        // When the folder has items, the saved list position picks the selected component again,
        // raised to 0 if it was -1, so a fresh fragment starts with the first item selected. With
        // an empty folder, mSelectedComp stays null.
        if(mCurrentFolder.getCollections(App.CompType.ITEMS).size()!=0) {
            if (mOrignalListPosi < 0) {
                mOrignalListPosi = 0;
            }
            mSelectedComp = mCurrentFolder.getByIndex(mOrignalListPosi, App.CompType.ITEMS);
        }


        // The first list is built synchronously with getFilteredList instead of through the
        // asynchronous filter, so the adapter already holds rows when onCreateView attaches it to
        // the list.
        ArrayList<BatchComponent> items = mFilter.getFilteredList(mSearchText);
        mAdapter = new FoldersArrayAdapter<>(getActivity(), R.layout.listview_batch, items);
        mAdapter.setCustomFilter(mFilter);

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_batch_folders_list, container, false);

        mPankuzuText = (TextView) view.findViewById(R.id.pankuzu);
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mSearchView = (EditText) view.findViewById(R.id.searchItems);
        mClearSearchButton = (ImageButton) view.findViewById(R.id.clearSearch);
        mSearchSetting = (Button) view.findViewById(R.id.searchSetting);
        mSubprogramAlertTextView = (TextView) view.findViewById(R.id.subprogram_alert_textview);

        // Each change to the text copies it into mSearchText and filters again; text set by code,
        // such as by the clear button or updateToView, also arrives here.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchText = mSearchView.getText().toString();
                refreshList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mClearSearchButton.setOnClickListener(this);
        mSearchSetting.setOnClickListener(this);


        // The restored choice mode is applied before the adapter is attached, so a fragment
        // restored in multiple mode lists with check boxes from the start.
        mListView.setChoiceMode(mChoiceMode);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAdapter.noticeAssigned(mListView);

        // A long press on a row opens onCreateContextMenu, which shares doCreateMenu and
        // doMenuAction with the options menu.
        registerForContextMenu(mListView);

        mSearchView.setHint(R.string.program_search_hint);

        mSearchSetting.setVisibility(View.VISIBLE);
        // Row subtext is enabled whenever workpiecesEnable is non-zero, while the workpiece menu
        // entry and the workpiece search row require it to be exactly 1.
        boolean enable = (mCurrentFolder.workpiecesEnable!=0);

        mAdapter.setSubTextViewEnable(enable);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v){
        // The soft keyboard is hidden first. Clearing the text goes through the TextWatcher, which
        // updates mSearchText and refreshes the list.
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        switch(v.getId()){
            case R.id.clearSearch:
                mSearchView.setText("");
                break;
            case R.id.searchSetting:
                openSearchSettingDialog();
                break;
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While online edit mode is on, the folder menu is not inflated; doCreateMenu also returns
        // early in that state, so the menu gets no entries from this fragment. The master-menu
        // item is made visible only when the g0001 option switch is set.
        if (!App.onlineEditState.isStateOn()) {
            inflater.inflate(R.menu.batch_folders, menu);
            if (App.getSetting().getSetting().switchFunctionOptions.g0001) {
                menu.findItem(R.id.action_open_master_menu).setVisible(true);
            }
        }
        // The per-item entries are appended to the options menu too, so the action bar and the
        // long-press menu offer the same selection-dependent actions.
        doCreateMenu(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items from both menus go through doMenuAction; ids it does not handle fall through to
        // the framework.
        if (doMenuAction(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /* 以下、リスト項目を長押しした時のコンテキストメニュー用のコード */
    @Override
    public void
	onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	// A long press moves the check to the pressed row and makes it the selection before the
    	// menu is built. In multiple mode clearChoices also drops the other checks, so the menu
    	// then works on that one row.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

    	mListView.clearChoices();
    	mListView.setItemChecked(info.position, true);

    	mSelectedItem = info.position;
    	getActivity().invalidateOptionsMenu();

        switch (v.getId()) {
            case android.R.id.list:
                // getListedItem returns null only for an out-of-range position, and the pressed
                // row's position is in range.
                mSelectedComp = getListedItem(mSelectedItem);
                menu.setHeaderTitle(mSelectedComp.getName());
                doCreateMenu(menu);
                break;
            default:
                break;
        }
        updateSubprogramAlertMessage(mSelectedComp);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (doMenuAction(item.getItemId())) {
            return true;
        }
        return super.onContextItemSelected(item);
    }


    // create項目の表示を行うヘルパメソッド
    private void doCreateMenu(Menu menu)
    {
        // Entries are added in code, each depending on the current selection. mOrignalListPosi is
        // recomputed from the folder's own list, so the move entries follow the true order even
        // when a search hides items: with five items and the selection at folder index 0, only
        // Move Down is offered; at index 4, only Move Up.
        if (App.onlineEditState.isStateOn()) { return; }
        mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
        // Move and rename require exactly one checked row, while cut, copy and delete also apply
        // to several checked rows in multiple mode.
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount()==1) {
            // リストの先頭でない場合は「上へ」メニューを表示
            if (mOrignalListPosi > 0) {
                menu.add(Menu.NONE, R.id.action_move_up, Menu.NONE, R.string.action_name_move_up);
            }
            // リストの最後でない場合は「下へ」メニューを表示
            if (mOrignalListPosi < (mCurrentFolder.items.size() - 1)) {
                menu.add(Menu.NONE, R.id.action_move_down, Menu.NONE, R.string.action_name_move_down);
            }
        }

        if (mSelectedComp != null && mAdapter.getCheckdItemsCount()==1) {
            menu.add(Menu.NONE, R.id.action_rename, Menu.NONE, R.string.action_name_rename);
        }

        if (mSelectedComp != null) {
            menu.add(Menu.NONE, R.id.action_cut, Menu.NONE, R.string.action_name_cut);
        }

        if (mSelectedComp != null) {
            menu.add(Menu.NONE, R.id.action_copy, Menu.NONE, R.string.action_name_copy);
        }

        // Paste depends only on the clipboard, not on a selection.
        if (App.isExistCpiedBatches()){
            menu.add(Menu.NONE, R.id.action_paste, Menu.NONE, R.string.action_name_paste);
        }

        if (mSelectedComp != null) {
            menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.action_name_delete);
        }

        // Workpiece number, condition and conveyor-vision entries are left out for subprograms.
        // The workpiece entry also needs workpiecesEnable to be exactly 1, and the conveyor-vision
        // entry needs a non-zero getConveyorVision.
        if(!(mSelectedComp instanceof BatchFolderSubProgram)) {
            if (mSelectedComp != null && mCurrentFolder.workpiecesEnable == 1) {
                menu.add(Menu.NONE, R.id.action_workpiece_set, Menu.NONE, R.string.action_name_workpiece_no);
            }

            if (mSelectedComp != null) {
                menu.add(Menu.NONE, R.id.action_condition, Menu.NONE, R.string.action_name_condition);
            }

            if (mSelectedComp != null && App.getCommManager().getConveyorVision()!=0) {
                menu.add(Menu.NONE, R.id.action_conveyor_vision, Menu.NONE, R.string.action_name_conveyor_vision);
            }
        }

        // Select all is offered only in debug mode and only when the filtered list has rows.
        if (App.mDebugMode && !mAdapter.isEmpty()) {
            menu.add(Menu.NONE, R.id.action_select_all, Menu.NONE, R.string.action_name_select_all);
        }
    }

    // メニューアクションを処理するヘルパメソッド
    // 処理したらtrue、処理しなかったらfalseを返す
    private boolean doMenuAction(int menuItemId)
    {
        // Logs the resource entry name of the item id, then recomputes mOrignalListPosi from
        // mSelectedComp, so each action starts from the selection's current index in the folder.
        // Returns true for each handled id and false for an unknown id or a missing selection.
        App.Diagnostics.addLog(false, true, false, 0,
                "BatchFolderLevel2Fragment/Menu/" + getResources().getResourceEntryName(menuItemId));

        mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
        switch (menuItemId) {
            case R.id.action_new: {
                // A new item is refused at once only when both the program count and the
                // subprogram count have reached 4999, because the dialog still lets the user
                // choose the type that has room; the check for the chosen type is made again when
                // OK is pressed. The batch data limit is checked after the step limit.
                final int MAX_STEP_SUBPROGRAM = 4999;
                int programStepSize = mCurrentFolder.getSizeOfEachTypeProgram(1);
                int subProgramStepSize = mCurrentFolder.getSizeOfEachTypeProgram(-1);
                if(programStepSize>=MAX_STEP_SUBPROGRAM && subProgramStepSize>=MAX_STEP_SUBPROGRAM){
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new
                            , getString(R.string.msg_alert_program_step_data_max_over));
                }else if(App.getBatches().isOverLimit()){
                    AlertHelper.showMessageBox(
                            sThis.getFragmentManager(),
                            R.string.action_name_new,
                            sThis.getString(R.string.msg_alert_data_count_limit_over));
                }else{
                    newItemWithAlert();
                }

            }
            return true;

            // Switching to multiple mode drops the selection and every check. Switching back to
            // single keeps mSelectedComp, which in multiple mode tracks the last checked row, and
            // refreshList then checks it again at its filtered row.
            case R.id.action_choicemode:
                //選択モードの変更
                if(mChoiceMode==ListView.CHOICE_MODE_SINGLE) {
                    mChoiceMode = ListView.CHOICE_MODE_MULTIPLE;
                    //選択状態を解除
                    mSelectedComp = null;
                    mSelectedItem = -1;
                    mOrignalListPosi = -1;
                    mListView.clearChoices();
                } else {
                    mChoiceMode = ListView.CHOICE_MODE_SINGLE;
                }


                mListView.setChoiceMode(mChoiceMode);

                refreshList();
                getActivity().invalidateOptionsMenu();
                return true;

            case R.id.action_open_master_menu: {
                // Handled by BatchFolderLevel1Fragment with this fragment's folder; its return
                // value is passed through.
                return BatchFolderLevel1Fragment.onClickOpenMasterMenu(getFragmentManager(), mCurrentFolder);
            }

            // 「Move Up」メソッド
            case R.id.action_move_up: {
                // コレクションから一旦削除して、1つ前の位置に挿入。
                // 次にマスタを更新（コミットは不要）した後、リストを更新する。

                if (mOrignalListPosi > 0) {
                    // Example: a selection at folder index 3 is removed, the index becomes 2, and
                    // it is reinserted at 2, trading places with its neighbour. The sort in
                    // refreshList puts programs ahead of subprograms, so an item keeps a new place
                    // only within its own group.
                    mCurrentFolder.remove(mSelectedComp, App.CompType.ITEMS);
                    mOrignalListPosi--;
                    mCurrentFolder.add(mOrignalListPosi, mSelectedComp, App.CompType.ITEMS);
                    App.getBatches().setChanged(mSelectedComp);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
            } return true;

            // 「Move Down」メソッド
            case R.id.action_move_down: {
                // コレクションから一旦削除して、1つ先の位置に挿入。
                // 次にマスタを更新（コミットは不要）した後、リストを更新する。

                if (mOrignalListPosi < (mCurrentFolder.items.size() - 1)) {
                    // Bounded by the last index of the folder's full list, not of the filtered
                    // rows, so the item can move past rows that the current search hides.
                    mCurrentFolder.remove(mSelectedComp, App.CompType.ITEMS);
                    mOrignalListPosi++;
                    mCurrentFolder.add(mOrignalListPosi, mSelectedComp, App.CompType.ITEMS);
                    App.getBatches().setChanged(mSelectedComp);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
            } return true;

            // 「Rename」メソッド
            case R.id.action_rename: {
                // Rename applies to mSelectedComp, and with no selection the id is reported as
                // unhandled.
                if (mSelectedComp == null) {return false;}

                renameItemWithAlert();
            } return true;

            case R.id.action_cut: {
                if (mSelectedComp == null) { return false; }

                // Cut applies to the checked rows, not to mSelectedComp alone; in single mode that
                // is the one checked row.
                ArrayList<BatchComponent> cutBatchs = mAdapter.getCheckdItems();
                if (cutBatchs.size()>0) {
                    cutItemsWithAlert( cutBatchs );
                }

                getActivity().invalidateOptionsMenu();
            } return true;

            case R.id.action_copy: {
                if (mSelectedComp == null) { return false; }

                // Single mode copies only the selection; multiple mode copies every checked row.
                // The options menu is rebuilt so the Paste entry appears.
                if(mChoiceMode==ListView.CHOICE_MODE_SINGLE) {
                    App.setCopiedBatchesByClone(mSelectedComp);
                }else{
                    ArrayList<BatchComponent> batches = mAdapter.getCheckdItems();
                    App.setCopiedBatchesByClone(batches);
                }
                getActivity().invalidateOptionsMenu();
            } return true;

            case R.id.action_paste: {
                // Builds the components to paste from the clipboard; the paste is refused first
                // when App.getBatches rejects them at this folder's path level.
                List<BatchComponent> batches = App.createCopiedBatches();

                if(App.getBatches().isAbleToPaste(mCurrentFolder.getPath().getPathLevel(),batches)==false){
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.action_name_paste,
                            getString(R.string.msg_alert_can_not_to_paste_this_level));
                    return true;
                }

                // Program and subprogram counts are checked against 4999 after adding the pasted
                // items of each type, and the paste is refused if either goes over: 4998 programs
                // plus 2 pasted gives 5000 and is refused, while 4997 plus 2 gives 4999 and
                // passes.
                final int MAX_STEP_SUBPROGRAM = 4999;
                int programStepSize = mCurrentFolder.getSizeOfEachTypeProgram(1);
                int subProgramStepSize = mCurrentFolder.getSizeOfEachTypeProgram(-1);

                int addProgramCount = 0;
                int addSubProgramCount = 0;
                for(BatchComponent bc:batches){
                    if(bc instanceof BatchFolderSubProgram){
                        addSubProgramCount++;
                    }else{
                        addProgramCount++;
                    }
                }
                int totalSteps = programStepSize + addProgramCount;
                int totalSubSteps = subProgramStepSize + addSubProgramCount;
                if(totalSteps>MAX_STEP_SUBPROGRAM || totalSubSteps>MAX_STEP_SUBPROGRAM){
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste
                            , getString(R.string.msg_alert_program_step_data_max_over));
                }else if(App.getBatches().isOverLimit()){
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.action_name_paste,
                            getString(R.string.msg_alert_data_count_limit_over));
                }else {
                    //DataManagerのデータ数の上限チェック
                    //サブデータを含めて増やす可能性のあるデータの数を上限超え時のエラーメッセージに表示するため
                    //実際に増えるデータ数より多い（増えないデータを除いていない数）が出るようにする。
                    int dataCount = batches.size();
                    // The subprogram calls contained in the pasted components are collected here
                    // and handed to pasteItems, which reports the ones that end up naming a
                    // subprogram in this folder.
                    final List<BatchItemInfoBase> subPgCalls = new ArrayList<BatchItemInfoBase>();
                    for(BatchComponent b: batches){
                        BatchFolderLevel2 bf2 = (BatchFolderLevel2)b;
                        //貼り付けるデータのサブプログラムコールのデータ数だけは若干違うから注意
                        List<BatchItemInfoBase> subProgramCall = bf2.getContainItemList(BatchItemInfo_SubProgramCall.getBatchItemClassName());
                        subPgCalls.addAll(subProgramCall);
                        dataCount += b.getDataCount();
                    }
                    // dataCount is the number of pasted components plus each one's getDataCount,
                    // and the paste is refused when adding it would pass the batch data limit.
                    boolean isLimitOver = App.getBatches().isOverLimitWithAddData(dataCount);
                    if(isLimitOver){
                        AlertHelper.showMessageBox(
                                getFragmentManager(),
                                R.string.action_name_paste,
                                getString(R.string.msg_alert_data_count_will_limit_over));
                    }else {

                        // Programs and subprograms among the pasted items are split so that calls
                        // inside pasted programs can be matched with pasted subprograms by name.
                        outputUtilLog("[makePasteName]Start");
                        List<BatchComponent> programBatches = new ArrayList<BatchComponent>();
                        List<BatchComponent> subProgramBatches = new ArrayList<BatchComponent>();
                        for (BatchComponent batch : batches) {
                            if (batch instanceof BatchFolderSubProgram) {
                                subProgramBatches.add(batch);
                            } else {
                                programBatches.add(batch);
                            }

                        }
                        // Finds calls inside the pasted programs whose target name equals the name
                        // of one of the pasted subprograms.
                        ArrayList<BatchComponent> pastedSubProgramCall = new ArrayList<BatchComponent>();
                        for (BatchComponent subpg : subProgramBatches) {
                            for (BatchComponent pg : programBatches) {
                                BatchFolderLevel2 level2 = (BatchFolderLevel2) pg;
                                for (BatchComponent comp : level2.items) {
                                    if (comp instanceof BatchItemInfo_SubProgramCall) {
                                        if (((BatchItemInfo_SubProgramCall) comp).subProgramName.equals(subpg.getName())) {
                                            pastedSubProgramCall.add(comp);
                                        }
                                    }
                                }
                            }
                        }

                        final List<BatchComponent> batches2 = batches;
                        ArrayList<BatchComponent> alreadyExist = new ArrayList<BatchComponent>();
                        // Such a call is flagged when this folder already holds a subprogram with
                        // the same name, since pasteItems renames each pasted component through
                        // makePasteName.
                        for (BatchComponent comp : pastedSubProgramCall) {
                            BatchItemInfo_SubProgramCall castComp = (BatchItemInfo_SubProgramCall) comp;
                            BatchComponent sameNameSubpg = mCurrentFolder.getByName(castComp.subProgramName, App.CompType.ITEMS);
                            if (sameNameSubpg instanceof BatchFolderSubProgram) {
                                alreadyExist.add(comp);
                            }
                        }

                        // With any flagged call the user must confirm first; the callback runs
                        // after the dialog closes, so it uses the final copies batches2 and
                        // subPgCalls and reaches the fragment through sThis.
                        if (alreadyExist.size() > 0) {
                            String msg = getString(R.string.msg_alert_confirm_paste);
                            msg += "\n\n" + getString(R.string.msg_alert_sub_program_paste_link_change_other_same_name);
                            AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste
                                    , msg, true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                                        @Override
                                        public boolean onClick(AlertHelperDialogData data) {
                                            sThis.pasteItems(batches2, subPgCalls);
                                            return true;
                                        }
                                    }
                            );
                        } else {
                            pasteItems(batches, subPgCalls);
                        }
                    }
                }
            } return true;

            case R.id.action_delete: {
                if (mSelectedComp == null) { return false; }

                // Every checked row is collected for deletion; removeItemsWithAlert asks for
                // confirmation before anything is removed.
                ArrayList<BatchComponent> removeList = new ArrayList<>();
                for(BatchComponent comp: mAdapter.getCheckdItems()){
                    removeList.add(comp);
                }

                if (removeList.size()>0) {
                    removeItemsWithAlert(removeList);
                }
            } return true;

            // 「ワーク番号設定」メソッド
            case R.id.action_workpiece_set:
                if (mSelectedComp == null) { return false; }
                // Only a BatchFolderLevel2 carries a workpiece number; the dialog opens with its
                // current number preselected.
                if(! (mSelectedComp instanceof BatchFolderLevel2)){return false;}
                setWorkpieceNoWithAlert(((BatchFolderLevel2) mSelectedComp).workpieceNo);
                return true;

            // 「条件設定」メソッド
            case R.id.action_condition: {
                if (mSelectedComp == null) { return false; }

                // The current page is pushed onto the multi-stack before the container is
                // replaced, so it can be restored later; the next screen works on the selected
                // component's path.
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                PathList targetPath = mSelectedComp.getPath();
                BatchLaunchFragment next = BatchLaunchFragment.UTIL.newInstance(targetPath);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft.replace(R.id.container, next);
                ft.commit();
            } return true;

            // 「コンベアビジョン」メソッド
            case R.id.action_conveyor_vision: {
                if (mSelectedComp == null) { return false; }

                // Same navigation pattern as the condition action, opening the conveyor-vision
                // settings for the selected component's path.
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                PathList targetPath = mSelectedComp.getPath();
                BatchItemFragment_SettingConveyorVision next = BatchItemFragment_SettingConveyorVision.UTIL.newInstance(targetPath);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft.replace(R.id.container, next);
                ft.commit();
            } return true;

            // 「全て選択」メソッド
            case R.id.action_select_all:

                //選択モードの変更
                if(mChoiceMode==ListView.CHOICE_MODE_SINGLE) {
                    // Select all always ends in multiple mode, with the previous single selection
                    // dropped before every row is checked.
                    mChoiceMode = ListView.CHOICE_MODE_MULTIPLE;
                    //選択状態を解除
                    mSelectedComp = null;
                    mSelectedItem = -1;
                    mOrignalListPosi = -1;

                }
                mListView.setChoiceMode(mChoiceMode);
                mAdapter.selectAll();
                //最後にチェックされた項目を選択位置とする
                if(!mAdapter.isEmpty()){
                    mSelectedComp = mAdapter.getCheckdItems().get(mAdapter.getCheckdItemsCount()-1);
                    mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
                    mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
                }
                getActivity().invalidateOptionsMenu();
                return true;
        }
        return false;
    }

    /* 以上リストの項目選択関連 */

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Logs the tapped row, records its position, and redraws the rows and the menu. In single
        // mode the first tap selects a row and a second tap on the same row opens it. In multiple
        // mode the tapped row becomes the selection if it is now checked, otherwise the last
        // checked row does, and with nothing checked the selection is cleared.
        App.Diagnostics.addLog(false, true, false, 0,
                "BatchFolderLevel2Fragment/Select/" + mListView.getItemAtPosition(position));

        mSelectedItem = position;
        mListView.invalidateViews();
        getActivity().invalidateOptionsMenu();

        updateSubprogramAlertMessage(getListedItem(position));
        if(mChoiceMode==ListView.CHOICE_MODE_SINGLE){
            //位置が同じなら次の階層へ
            transactionToNextLevel(position);
        } else {
            //複数選択の場合は選択中の項目に変更
            BatchComponent comp = getListedItem(position);
            List<BatchComponent> list = mAdapter.getCheckdItems();
            if(list.size()==0){
                mSelectedComp = null;
            } else {
                if(list.contains(comp)==false){
                    comp = list.get(list.size()-1);
                }

                mSelectedComp = comp;
            }
            // With a null selection both indexOf and the folder lookup start from null, so the
            // indices follow whatever those lookups return for a missing object.
            mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
            mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
            getActivity().invalidateOptionsMenu();
        }

    }

    // 指定された位置にあるリスト項目を取得するヘルパメソッド
    private BatchComponent getListedItem(int position)
    {
        // Returns null for a position outside 0 to count minus 1: with 3 rows, position 3 makes 3
        // < 4 true and yields null, and position -1 is rejected by the first test.
        return (position < 0 || mAdapter.getCount() < (position + 1))
                ? null : mAdapter.getItem(position);
    }
    /* 以上、リスト項目の選択関連 */

    /* 以下、選択したアイテムに対する各種処理用メソッド */
    private void refreshList()
    {

        // Sorts the folder's own item list so programs come before subprograms, colours the
        // search-setting button, and filters again with the current text. The comparator returns 0
        // within a group, and Collections.sort is stable, so the order inside each group is kept:
        // S, A, B with S a subprogram becomes A, B, S.
        synchronized (mCurrentFolder.items) {
        Collections.sort(mCurrentFolder.items, new Comparator<BatchComponent>() {
            public int compare(BatchComponent o1, BatchComponent o2) {
                boolean isO1Subprogram = (o1 instanceof BatchFolderSubProgram);
                boolean isO2Subprogram = (o2 instanceof BatchFolderSubProgram);
                return (isO1Subprogram==isO2Subprogram)?0:(isO1Subprogram==false && isO2Subprogram)?-1:1;
            }
        });
        }
        // The button turns green while any search-setting filter is active and stays light when
        // the filter is empty.
        int color = (App.getSetting().getSetting().folder2SearchSetting.isFilterEmpty())
                ? android.R.color.background_light:android.R.color.holo_green_light;
        mSearchSetting.setBackgroundColor(getResources().getColor(color));


        // Filtering is asynchronous: the adapter contents and checks change later in
        // publishResults, not before this method returns.
        mAdapter.getFilter().filter(mSearchText);
    }

    // 次の階層へ移動する
    private void transactionToNextLevel(int posi)
    {
        // A tap on a row other than the current selection only selects it and updates
        // mOrignalListPosi; a tap on the row that is already selected opens it.
        if (mSelectedComp != getListedItem(posi)) {
            mSelectedComp = getListedItem(posi);
            mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
        } else {
            mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
            transactionToNextLevel(mSelectedComp);
        }
    }

    // 次の階層へ移動する
    private void transactionToNextLevel(BatchComponent child)
    {
        // Pushes the current page onto the multi-stack, then replaces the container with a level-3
        // list for a BatchFolderLevel2 child, using the slide animations.
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

        PathList childPath = child.getPath();
        Fragment next = null;
        if (child instanceof BatchFolderLevel2) {
            next = BatchFolderLevel3Fragment.newInstance(childPath);
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, next);
        ft.commit();
    }

    // 「新規」項目をアラートメッセージ付きで作成するユーティリティメソッド
    private void newItemWithAlert()
    {
        // Builds the new-item dialog. The name field starts with a name made by makeNewName from
        // the program base name and is limited by RobotInputStringFilter and to 63 characters.
        // Choosing the type with value -1 shows the arm-type spinner and its caption and replaces
        // the name with one built from the subprogram base name.
        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_new_folder_level2, null);
                final EditText nameEdit = (EditText) layout.findViewById(R.id.alert_name_edit);
                final Spinner programType = (Spinner)layout.findViewById(R.id.alert_program_type_spinner);
                final TextView caption = (TextView)layout.findViewById(R.id.alert_arm_type_caption);
                final Spinner armSpinner = (Spinner)layout.findViewById(R.id.alert_arm_type_spinner);
                String newName = sThis.mCurrentFolder.makeNewName(context.getString(R.string.base_name_program), App.CompType.ITEMS);
                nameEdit.setText(newName);

                InputFilter[] filters = new InputFilter[2];
                filters[0] = new RobotInputStringFilter();
                filters[1] = new InputFilter.LengthFilter(63);
                nameEdit.setFilters(filters);

                armSpinner.setAdapter( App.RobotArmType.createArrayAdapter( App.getMainActivity(), 0));
                armSpinner.setVisibility(View.GONE);
                caption.setVisibility(View.GONE);


                IntStringPairArrayAdapter typeAdapter = CommConstants.ProgramType.createArrayAdapterForNew(App.getMainActivity());
                programType.setAdapter(typeAdapter);
                programType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        boolean isSub = (((IntStringPair)parent.getItemAtPosition(position)).getInt()==-1);
                        armSpinner.setVisibility(isSub?View.VISIBLE:View.GONE);
                        caption.setVisibility(isSub?View.VISIBLE:View.GONE);
                        if(isSub){
                            nameEdit.setText(sThis.mCurrentFolder.makeNewName(sThis.getString(R.string.base_name_sub_program), App.CompType.ITEMS));
                        }else{
                            nameEdit.setText(sThis.mCurrentFolder.makeNewName(sThis.getString(R.string.base_name_program), App.CompType.ITEMS));
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });


                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        // On OK the step limit is checked only for the chosen type, so with 4999
                        // programs a new program is refused while a new subprogram is still
                        // allowed.
                        final int MAX_STEP_SUBPROGRAM = 4999;
                        boolean isProgram = (((IntStringPair)programType.getSelectedItem()).getInt()==1);
                        int programStepSize = mCurrentFolder.getSizeOfEachTypeProgram(1);
                        int subProgramStepSize = mCurrentFolder.getSizeOfEachTypeProgram(-1);
                        if(isProgram&&programStepSize>=MAX_STEP_SUBPROGRAM || isProgram==false&&subProgramStepSize>=MAX_STEP_SUBPROGRAM){
                            AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new
                                    , getString(R.string.msg_alert_program_step_data_max_over));
                            return true;
                        }

                        // A blank name is replaced by a generated one for the chosen type, and a
                        // name already used in the folder is refused with a message, so no
                        // duplicate is created.
                        String modifiedName = nameEdit.getText().toString().trim();

                        if (modifiedName.trim().isEmpty()) {
                            int baseNameId = (((IntStringPair)programType.getSelectedItem()).getInt()==1)?R.string.base_name_program:R.string.base_name_sub_program;
                            modifiedName = sThis.mCurrentFolder.makeNewName(
                                    sThis.getString(baseNameId), App.CompType.ITEMS);
                        }

                        BatchComponent existComp = sThis.mCurrentFolder.getByName(modifiedName, App.CompType.ITEMS);
                        if (existComp != null) {
                            AlertHelper.showMessageBox(
                                    sThis.getFragmentManager(),
                                    R.string.action_name_new,
                                    sThis.getString(R.string.msg_alert_failed_to_make_dupulicated_name));

                            return true;
                        }

                        BatchComponent newItem;
                        if(((IntStringPair)programType.getSelectedItem()).getInt()==1) {
                            newItem = new BatchFolderLevel2(modifiedName);
                        }else{
                            // A subprogram is created with the arm type taken from the arm-type
                            // spinner's selected value.
                            newItem = new BatchFolderSubProgram(modifiedName, ((IntStringPair)armSpinner.getSelectedItem()).getInt());
                        }

                        // Subprograms go through newItemConfirmAlert, which checks whether
                        // existing calls in the folder already name the new subprogram.
                        if(newItem instanceof BatchFolderSubProgram){
                            //サブプログラムの新規作成時にリンクさせないと警告表示
                            sThis.newItemConfirmAlert(newItem);
                        }else {

                            // A new program is inserted right after the selection, or at index 0
                            // when nothing is selected because -1 becomes 0, and it becomes the
                            // selection.
                            sThis.mOrignalListPosi++;
                            sThis.mCurrentFolder.add(sThis.mOrignalListPosi, newItem, App.CompType.ITEMS);
                            sThis.mSelectedComp = newItem;
                            App.getBatches().setChanged(newItem);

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

    /**
     * Adds a new subprogram after the selection. If any subprogram call in the folder already
     * names it, the user must first confirm a message with an extra notice about those calls;
     * otherwise it is added at once. Both paths insert at mOrignalListPosi plus one, make it the
     * selection, mark it changed and refresh.
     */
    private void newItemConfirmAlert(final BatchComponent newItem){
        String msg = getString(R.string.msg_alert_add_sub_program);
        List<BatchItemInfoBase> currentSubProgramCall = mCurrentFolder.getContainItemList(BatchItemInfo_SubProgramCall.getBatchItemClassName());
        List<BatchComponent> reLinkedSubProgramCall = new ArrayList<>();
        for (BatchItemInfoBase subProgramCall : currentSubProgramCall) {
            if (((BatchItemInfo_SubProgramCall) subProgramCall).subProgramName.equals(newItem.getName())) {
                reLinkedSubProgramCall.add(subProgramCall);
            }
        }
        if(reLinkedSubProgramCall.size()>0) {
            msg += "\n\n" + getString(R.string.msg_alert_sub_program_rename_relink);
            AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.action_name_new, msg, true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                @Override
                public boolean onClick(AlertHelperDialogData data) {
                    sThis.mOrignalListPosi++;
                    sThis.mCurrentFolder.add(sThis.mOrignalListPosi, newItem, App.CompType.ITEMS);
                    sThis.mSelectedComp = newItem;
                    App.getBatches().setChanged(newItem);
                    sThis.refreshList();

                    return true;
                }
            });

        }else{
            sThis.mOrignalListPosi++;
            sThis.mCurrentFolder.add(sThis.mOrignalListPosi, newItem, App.CompType.ITEMS);
            sThis.mSelectedComp = newItem;
            App.getBatches().setChanged(newItem);
            sThis.refreshList();
        }

    }

    // 「名称変更」をアラートメッセージ付きで行うユーティリティメソッド
    private void renameItemWithAlert()
    {
        // Opens a name dialog prefilled with the selection's name, using the same input filter and
        // 63-character limit as the new-item dialog.
        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_rename;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit, null);
                ((TextView)layout.findViewById(R.id.alert_edit_caption)).setText(R.string.batch_setting_name);

                final EditText editView = (EditText) layout.findViewById(R.id.alert_edit);
                editView.setText(sThis.mSelectedComp.getName());

                InputFilter[] filters = new InputFilter[2];
                filters[0] = new RobotInputStringFilter();
                filters[1] = new InputFilter.LengthFilter(63);
                editView.setFilters(filters);


                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // Blank input changes nothing. The name is looked up among the selection's
                        // siblings: another component with it gives an error, the selection
                        // itself, meaning the name is unchanged, does nothing, and a free name
                        // renames the item. Subprograms go through renameSubProgramItemWithAlert
                        // so the calls to them can be updated too.
                        String modifiedName = editView.getText().toString().trim();
                        if (!modifiedName.trim().isEmpty()) {

                            BatchComponent existComp = sThis.mSelectedComp.getParent().getByName(modifiedName, App.CompType.ITEMS);
                            if (existComp != null) {
                                if (existComp != sThis.mSelectedComp) {
                                    AlertHelper.showMessageBox(
                                            sThis.getFragmentManager(),
                                            R.string.action_name_rename,
                                            sThis.getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
                                }
                            } else {
                                if(mSelectedComp instanceof BatchFolderSubProgram){
                                    sThis.renameSubProgramItemWithAlert(modifiedName);
                                }else {
                                    sThis.mSelectedComp.setName(modifiedName);
                                    App.getBatches().setChanged(sThis.mSelectedComp);
                                    sThis.refreshList();
                                }
                            }
                        }
                        return true;
                    }

                };

                return layout;
            }

        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Finds the calls in the folder that name the old name and the calls that already name the new
     * one. With neither, the item is renamed at once. Otherwise the user confirms a message with a
     * notice for each group; on OK the calls with the old name are changed to the new name before
     * the rename, so they keep pointing at this subprogram.
     */
    private void renameSubProgramItemWithAlert(final String modifiedName){
        String msg = getString(R.string.msg_alert_confirm_change_name) + "\n";
        List<BatchItemInfoBase> currentSubProgramCall = mCurrentFolder.getContainItemList(BatchItemInfo_SubProgramCall.getBatchItemClassName());
        final List<BatchComponent> linkedSubProgramCall = new ArrayList<>();
        final List<BatchComponent> reLinkedSubProgramCall = new ArrayList<>();
        for (BatchItemInfoBase subProgramCall :currentSubProgramCall){
            if(((BatchItemInfo_SubProgramCall) subProgramCall).subProgramName.equals(mSelectedComp.getName())){
                linkedSubProgramCall.add(subProgramCall);
            }
            if(((BatchItemInfo_SubProgramCall) subProgramCall).subProgramName.equals(modifiedName)){
                reLinkedSubProgramCall.add(subProgramCall);
            }
        }

        if(linkedSubProgramCall.isEmpty() && reLinkedSubProgramCall.isEmpty()){
            sThis.mSelectedComp.setName(modifiedName);
            App.getBatches().setChanged(sThis.mSelectedComp);
            sThis.refreshList();
        }else {
            if(!linkedSubProgramCall.isEmpty()){
                msg += "\n" + getString(R.string.msg_alert_sub_program_rename);
            }
            if(!reLinkedSubProgramCall.isEmpty()){
                msg += "\n" + getString(R.string.msg_alert_sub_program_rename_relink);
            }
            AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.action_name_rename, msg, true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                @Override
                public boolean onClick(AlertHelperDialogData data) {
                    for(BatchComponent comp:linkedSubProgramCall ){
                        ((BatchItemInfo_SubProgramCall)comp).subProgramName = modifiedName;
                    }
                    sThis.mSelectedComp.setName(modifiedName);
                    App.getBatches().setChanged(sThis.mSelectedComp);
                    sThis.refreshList();

                    return true;
                }
            });
        }
    }

    // 「cut」をアラートメッセージ付きで行うユーティリティメソッド
    private void cutItemsWithAlert( ArrayList<BatchComponent> cutList )
    {
        // Builds the cut confirmation: the item count is added when more than one item is cut, and
        // a warning is added when a cut subprogram is still called from a program that stays. On
        // OK the items go to the clipboard, are removed from their parents with each level-1
        // folder's modified date updated, and the batch tree is committed once.
        String msg = getString(R.string.msg_alert_cut);
        if(cutList.size()>1){
            msg += String.format("\n(%d %s）",cutList.size(),getString(R.string.batch_unit));
        }
        final List<BatchComponent> removeSubProgramList = new ArrayList<>();
        final List<BatchComponent> removeProgramList = new ArrayList<>();
        for (BatchComponent removeItem : cutList){
            if(removeItem instanceof BatchFolderSubProgram){
                removeSubProgramList.add(removeItem);
            }else{
                removeProgramList.add(removeItem);
            }
        }
        List<BatchItemInfoBase> currentSubProgramCall = mCurrentFolder.getContainItemList(BatchItemInfo_SubProgramCall.getBatchItemClassName());
        final List<BatchItemInfoBase> linkedSubProgramCall = new ArrayList<>();
        // A call counts only when its parent is not among the cut programs: cutting subprogram S
        // together with the program P that calls it gives no warning, while a call to S from a
        // program left in the folder does.
        for( BatchComponent removeItem : removeSubProgramList){
            for(BatchItemInfoBase subProCall: currentSubProgramCall){
                if(((BatchItemInfo_SubProgramCall)subProCall).subProgramName.equals(removeItem.getName())){
                    if(removeProgramList.contains(subProCall.getParent())==false) {
                        linkedSubProgramCall.add(subProCall);
                    }
                }
            }
        }
        if(linkedSubProgramCall.size()>0){
            msg +=  "\n\n" + getString(R.string.msg_alert_sub_program_remove);
        }
        final ArrayList<BatchComponent> removeList = cutList;

        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_cut;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                if (removeList != null) {
                    App.setCopiedBatchesByClone(removeList);
                    for (BatchComponent comp : removeList) {
                        // The level-1 folder is looked up before remove, while comp is still
                        // attached to its parent.
                        BatchComponent folderLevel1 = ((BatchFolder)comp).getLevel1Folder();
                        comp.getParent().remove(comp, App.CompType.ITEMS);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    App.getBatches().commitChanges();

                    // The removed items can no longer be selected, so all three selection fields
                    // are reset before the list refreshes.
                    sThis.mSelectedComp = null;
                    sThis.mSelectedItem = -1;
                    sThis.mOrignalListPosi = -1;

                    sThis.refreshList();
                    sThis.getActivity().invalidateOptionsMenu();
                }

                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);

    }



    // 「paste」を行うユーティリティメソッド
    private void pasteItems(final List<BatchComponent> copiedBatches, final List<BatchItemInfoBase> subPrograms)
    {
        // Renames each copied component with makePasteName, inserts it after the anchor, and makes
        // the last one the selection. It then collects calls that now name a subprogram in this
        // folder, commits once, refreshes, and shows a notice when any such call exists.
        List<String> pasteSubProgramNameList = new ArrayList<>();
        List<String> pasteProgramNameList = new ArrayList<>();
        // The folder's existing calls are read before any pasted item is inserted.
        List<BatchItemInfoBase> subprogramCallList = mCurrentFolder.getContainItemList(BatchItemInfo_SubProgramCall.getBatchItemClassName());
        final List<BatchComponent> reLinkList = new ArrayList<>();
        for(BatchComponent newComp : copiedBatches){

            String rename = mCurrentFolder.makePasteName(newComp.getName());
            if(newComp instanceof  BatchFolderSubProgram){
                pasteSubProgramNameList.add(rename);
            }
            newComp.setName(rename);


            // Items go in one after another after the anchor: with mOrignalListPosi 2, three
            // pasted items land at 3, 4 and 5, and the index ends at 5; with nothing selected,
            // they land at 0, 1 and 2.
            mOrignalListPosi++;
            mCurrentFolder.add(mOrignalListPosi, newComp, App.CompType.ITEMS);
            App.getBatches().updateModifiedDate(newComp);
            mSelectedComp = newComp;


        }
        // Existing calls whose target name equals the final name of a pasted subprogram will now
        // refer to that pasted subprogram.
        for(BatchItemInfoBase subPgCall: subprogramCallList){
            for(String subpgName : pasteSubProgramNameList){
                if(subpgName.equals(((BatchItemInfo_SubProgramCall)subPgCall).subProgramName)){
                    reLinkList.add(subPgCall);
                }
            }
        }

        // Calls carried in by the pasted items count as well when this folder now holds a
        // subprogram with the name they refer to, including one that was just pasted.
        for(BatchItemInfoBase subPgCall : subPrograms){
            if(mCurrentFolder.getByName(((BatchItemInfo_SubProgramCall)subPgCall).subProgramName, App.CompType.ITEMS) instanceof BatchFolderSubProgram){
                reLinkList.add(subPgCall);
            }
        }

        // A single commit covers every insertion above, after the loop has finished.
        App.getBatches().commitChanges();

        outputUtilLog("[makePasteName]End");

        refreshList();
        getActivity().invalidateOptionsMenu();

        if(reLinkList.size()>0) {
            String msg = getString(R.string.msg_notice_paste_completed);
            msg += "\n\n" + getString(R.string.msg_alert_sub_program_paste_relink);
            AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste, msg);
        }

    }

    // 「remove」をアラートメッセージ付きで行うユーティリティメソッド
    private void removeItemsWithAlert( final ArrayList<BatchComponent> removeList )
    {
        // Same confirmation and subprogram-call check as cutItemsWithAlert, but nothing is put on
        // the clipboard; the count is added as "(n unit)" when more than one item is removed.
        String msg = getString(R.string.msg_alert_remove);
        String unit = getString(R.string.batch_unit);
        if(removeList.size()>1){
            msg += "\n(" + String.valueOf(removeList.size()) + " " + unit + ")";
        }
        final List<BatchComponent> removeSubProgramList = new ArrayList<>();
        final List<BatchComponent> removeProgramList = new ArrayList<>();
        for (BatchComponent removeItem : removeList){
            if(removeItem instanceof BatchFolderSubProgram){
                removeSubProgramList.add(removeItem);
            }else{
                removeProgramList.add(removeItem);
            }
        }
        List<BatchItemInfoBase> currentSubProgramCall = mCurrentFolder.getContainItemList(BatchItemInfo_SubProgramCall.getBatchItemClassName());
        final List<BatchItemInfoBase> linkedSubProgramCall = new ArrayList<>();

        for( BatchComponent removeItem : removeSubProgramList){
            for(BatchItemInfoBase subProCall: currentSubProgramCall){
                if(((BatchItemInfo_SubProgramCall)subProCall).subProgramName.equals(removeItem.getName())){
                    // A call from a program that is being removed in the same operation does not
                    // trigger the warning.
                    if(removeProgramList.contains(subProCall.getParent())==false) {
                        linkedSubProgramCall.add(subProCall);
                    }
                }
            }
        }
        if(linkedSubProgramCall.size()>0){
            msg +=  "\n\n" + getString(R.string.msg_alert_sub_program_remove);
        }
        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_delete;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                if (removeList!= null) {
                    for(BatchComponent comp: removeList){
                        BatchComponent folderLevel1 = ((BatchFolder)comp).getLevel1Folder();
                        comp.getParent().remove(comp, App.CompType.ITEMS);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    App.getBatches().commitChanges();

                    sThis.mSelectedComp = null;
                    sThis.mSelectedItem = -1;
                    sThis.mOrignalListPosi = -1;

                    sThis.refreshList();
                    sThis.getActivity().invalidateOptionsMenu();
                }

                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);

    }


    private void openSearchSettingDialog() {

        // The dialog edits the application-wide folder2SearchSetting, which every later filter
        // pass reads.
        final SearchDataFolder2 searchData = App.getSetting().getSetting().folder2SearchSetting;
        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.folder_search_setting;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(final Context context, final AlertHelperDialogData dlgData) {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_search_level2, null);
                final Spinner workpieceNoSpinner = (Spinner)layout.findViewById(R.id.alert_search_workpiece_no_spinner);
                final Spinner programTypeSpinner = (Spinner)layout.findViewById(R.id.alert_search_program_type_spinner);
                final View workpieceLayout = layout.findViewById(R.id.program_group_layout);

                // Workpiece choices are 0 for all, one entry per workpiece in the folder, and -1
                // for the value that getFilteredList treats as numbers above workpieceSize.
                IntStringPairArrayAdapter workAdapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
                workAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                workAdapter.add(new IntStringPair(0, context.getString(R.string.filter_all)));
                for(BatchComponent comp: sThis.mCurrentFolder.workpieceList) {

                    BatchItemInfo_Workpiece workpiece = (BatchItemInfo_Workpiece)comp;
                    // The number of each workpiece comes from parsing its name with
                    // StringHelper.intOf, and that number is what the filter compares with each
                    // folder's workpieceNo.
                    int createNo = StringHelper.intOf(workpiece.name);
                    workAdapter.add(new IntStringPair(createNo, workpiece.name + " : " + workpiece.title));

                }

                workAdapter.add(new IntStringPair(-1, context.getString(R.string.select_other)));

                workpieceNoSpinner.setAdapter(workAdapter);
                // Both spinners open on the values currently saved in the setting, found through
                // getPosition on their int values.
                workpieceNoSpinner.setSelection( workAdapter.getPosition(searchData.workpieceNo));

                IntStringPairArrayAdapter programAdapter = CommConstants.ProgramType.createArrayAdapterForSearch(context);

                programTypeSpinner.setAdapter(programAdapter);
                programTypeSpinner.setSelection(((IntStringPairArrayAdapter)programTypeSpinner.getAdapter()).getPosition(searchData.programType));
                programTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // When the program type with value -1 is chosen, or workpieces are not
                        // enabled (workpiecesEnable other than 1), the workpiece row is hidden and
                        // reset to 0, which turns the workpiece filter off. A Spinner also reports
                        // its first selection after layout, so this runs for the preselected type
                        // too.
                        boolean isOther = (((IntStringPair)parent.getItemAtPosition(position)).getInt()==-1);
                        if(isOther||mCurrentFolder.workpiecesEnable!=1) {
                            workpieceLayout.setVisibility(View.GONE);
                            workpieceNoSpinner.setSelection(0);
                        } else {
                            workpieceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        // Both values are written straight into the shared setting only on OK, and
                        // refreshList then filters and recolours the setting button.
                        App.getSetting().getSetting().folder2SearchSetting.workpieceNo = ((IntStringPair)workpieceNoSpinner.getSelectedItem()).getInt();

                        App.getSetting().getSetting().folder2SearchSetting.programType = ((IntStringPair)programTypeSpinner.getSelectedItem()).getInt();
                        sThis.refreshList();
                        return true;
                    }

                };

                return layout;
            }

        };

        AlertHelper.showDialog(getFragmentManager(), data);

    }


    /**
     * Offers 0 for none and one entry per workpiece in the folder, preselecting the folder's
     * current number; OK writes the chosen number into the selected folder.
     */
    private void setWorkpieceNoWithAlert(final int workpieceNo) {
        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_workpiece_no;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_workpiece_no, null);
                final Spinner workpieceNoSpinner = (Spinner)layout.findViewById(R.id.alert_workpiece_no_spinnerr);

                IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapter.add(new IntStringPair(0, context.getString(R.string.filter_none)));
                for(BatchComponent comp: sThis.mCurrentFolder.workpieceList) {

                    BatchItemInfo_Workpiece workpiece = (BatchItemInfo_Workpiece)comp;
                    int createNo = StringHelper.intOf(workpiece.name);
                    adapter.add(new IntStringPair(createNo, workpiece.name + " : " + workpiece.title));

                }

                // A current number above workpieceSize gets its own entry so the spinner can still
                // show it: with workpieceSize 3 and a current value of 7, an entry for 7 is
                // appended and preselected.
                if(sThis.mCurrentFolder.workpieceSize<workpieceNo) {
                    adapter.add(new IntStringPair(workpieceNo, context.getString(R.string.select_other) + "(" + workpieceNo + ")"));
                }


                workpieceNoSpinner.setAdapter(adapter);
                workpieceNoSpinner.setSelection( adapter.getPosition(workpieceNo));



                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        ((BatchFolderLevel2)sThis.mSelectedComp).workpieceNo = ((IntStringPair)workpieceNoSpinner.getSelectedItem()).getInt();
                        // The folder is only marked changed; no commit happens here.
                        App.getBatches().setChanged(sThis.mSelectedComp);

                        sThis.refreshList();
                        return true;
                    }

                };

                return layout;
            }

        };

        AlertHelper.showDialog(getFragmentManager(), data);

    }
    /**
     * The notice is shown only in single mode, and only when comp is a subprogram named by at
     * least one subprogram call in the current folder; in every other case it is hidden.
     */
    private void updateSubprogramAlertMessage(BatchComponent comp){


        if(mChoiceMode==ListView.CHOICE_MODE_MULTIPLE){
            mSubprogramAlertTextView.setVisibility(View.GONE);
        } else if(comp instanceof BatchFolderSubProgram) {
            BatchFolderSubProgram castComp = (BatchFolderSubProgram) comp;
            List<BatchItemInfoBase> subprogramCallList = mCurrentFolder.getContainItemList(BatchItemInfo_SubProgramCall.getBatchItemClassName());
            List<BatchItemInfoBase> linkedSubprogramCallList = new ArrayList<>();
            for (BatchItemInfoBase base : subprogramCallList) {

                BatchItemInfo_SubProgramCall call = (BatchItemInfo_SubProgramCall) base;
                if (call.subProgramName.equals(castComp.getName())) {
                    linkedSubprogramCallList.add(base);
                }

            }
            if (!linkedSubprogramCallList.isEmpty()) {
                mSubprogramAlertTextView.setVisibility(View.VISIBLE);
            }else{
                mSubprogramAlertTextView.setVisibility(View.GONE);
            }
        }else{
            mSubprogramAlertTextView.setVisibility(View.GONE);
        }
    }

    private void outputUtilLog(String message){
    }


    public static final class SearchDirection{
        public static final int UP = 0;
        public static final int DOWN = 1;
    }
}
