/*
 * Shows the steps of one second-level batch folder as a two-column grid and lets the user filter,
 * select, reorder, create, rename, cut, copy, paste, delete, disable and edit those steps. Steps
 * with arm number 2 fill the odd grid cells and the other arm numbers fill the even cells.
 * onCreate resolves the folder from a serialized path and builds the adapter, and onCreateView
 * wires the views. Nearly every change ends in refreshList, whose asynchronous filter pass
 * rebuilds the grid, restores the selection and re-enables clicks. Selection is held as an object
 * plus two indexes, one into the folder's items and one into the displayed grid. The fragment also
 * follows the robot communication manager to enable the current-point buttons and to apply or
 * report read and write results.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.common.ToastHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecSetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_BasePosiShift;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCondition;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchLabel;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_Empty;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandSetting;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelBegin;
import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pointable;
import jp.dravador.robotteacher2.project.BatchItemInfo_Return;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.BatchItemInfo_VisionExe;
import jp.dravador.robotteacher2.project.ConditionDetail;
import jp.dravador.robotteacher2.project.ConvSyncInfo;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.SearchDataFolder3;
import jp.dravador.robotteacher2.project.StepArrayAdapter;
import jp.dravador.robotteacher2.project.TeachPoint;

/**
 * Acts as its own click, item-click and robot-command listener. The static block registers it with
 * the multi-stack manager so it can be rebuilt from a bundle.
 */
public class BatchFolderLevel3Fragment extends Fragment implements
        MultiStackManager.MultiStackFragment,
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        RobotCommManager.RobotCommCmdCallback {

    /**
     * Used both to register the creator in the static block and to answer onGetFragmentClassName.
     * The two uses must stay equal for recreation to find this class.
     */
    private static final String MULTISTACK_CLASSNAME = "BatchFolderLevel3Fragment";

    private static final boolean FLG_PRIVATE_DEBUG = false;

    /**
     * Bundle keys written by newInstance and onSaveInstanceState and read back in onCreate. A key
     * added on one side needs handling on the other side too.
     */
    private static final String ARG_TARGET_PATH = "TargetPath";
    private static final String ARG_SCROLLPOS = "ScrollPosition";
    private static final String ARG_ORIGNALLISTPOSI = "OriginalListPosition";
    private static final String ARG_CHOISEMODE = "choicemode";
    private static final String ARG_SEARCH_TEXT = "SearchText";

    /**
     * Placed between an axis label and its value in the current-point toast text.
     */
    private static final String DIV_STRING = " : ";

    /**
     * Holds the new-step dialog layout through a weak reference, so this field does not keep the
     * view alive.
     */
    public WeakReference<View> createNewDialogView;

    // UI Data
    private PathList mTargetPath = new PathList();
    /**
     * First visible list position. It is captured in onPause, saved with the instance state, and
     * restored in onResume.
     */
    private int mScrollPosition = 0;
    /**
     * Resolved from mTargetPath in onCreate. Every list, menu and robot action reads or edits its
     * items.
     */
    private BatchFolderLevel2 mCurrentFolder = null;
    /**
     * The selected step. It is null when nothing is selected or when the last filter pass no
     * longer contained it.
     */
    private BatchComponent mSelectedComp = null;
    /**
     * Index of the selection in mCurrentFolder's items, not in the displayed grid. New and pasted
     * steps are inserted right after it, and it is set to -1 when the selection is cleared.
     */
    private int mOrignalListPosi = -1;
    /**
     * Position of the selection in the adapter's grid. The grid also holds placeholder cells, so
     * this value differs from mOrignalListPosi.
     */
    private int mSelectedItem = -1;
    /**
     * In single mode a second click on a row opens it. In multiple mode clicks only collect
     * checked rows for bulk actions.
     */
    private int mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
    private StepArrayAdapter.LineNoDispMode mLineNoDispMode = StepArrayAdapter.LineNoDispMode.SHOW;
    /**
     * Text filter. It is kept in sync by the search box watcher and saved across recreation.
     */
    private String mSearchText = "";

    private View mLineNoHeader;

    /**
     * The move step a current-point read was requested for. The reply is applied only while the
     * selection is still this same object.
     */
    private BatchComponent mUpdatingItem = null;

    /**
     * Reused so that a new toast replaces the one still showing instead of queuing behind it.
     */
    private Toast mIconMenuToast = null;

    // UI objects
    private TextView mPankuzuText = null;
    private View mSearchBarView = null;
    private EditText mSearchView = null;
    private ImageButton mClearSearchButton = null;
    private Button mSearchSetting = null;

    private TextView mLowerListCaption = null;
    private TextView mUpperListCaption = null;
    private AbsListView mListView = null;
    private TextView mExplanationTextView = null;

    /**
     * Cleared by move up, move down and paste. It is set again at the end of publishResults, so
     * clicks and menu actions are ignored until the reordered list has been redrawn.
     */
    private boolean mClickFlag = true;

    // アイコンメニュー
    private View mIconMenuViewTop = null;
    private View mIconMenuButtonView = null;
    private View mIconMenuMessageView = null;
    private TextView mIconMenuMessageText = null;

    /**
     * Icon buttons above the list. Each is bound in onCreateView and routed through iconMenuArray
     * into doMenuAction.
     */
    private int[] mIconListMenuButtonIds = new int[] {
                R.id.list_up,
                R.id.list_down,
                R.id.list_copy,
                R.id.list_cut,
                R.id.list_paste,
                R.id.list_hidden,
                R.id.list_delete };

    /**
     * Buttons that read a point from the robot or send one to it. updateActionMenuButtonState
     * decides when they are enabled.
     */
    private int[] mIconActionMenuButtonIds = new int[] {
            R.id.action_update_current_point,
            R.id.action_set_current_point };

    /**
     * Maps each list icon id to the menu item id that doMenuAction handles. Icon clicks and menu
     * picks therefore share one code path.
     */
    private SparseArray<Integer> iconMenuArray = new SparseArray<Integer>() {{

                put(R.id.list_up            , R.id.action_move_up);
                put(R.id.list_down          , R.id.action_move_down);
                put(R.id.list_copy          , R.id.action_copy);
                put(R.id.list_cut           , R.id.action_cut);
                put(R.id.list_paste         , R.id.action_paste);
                put(R.id.list_hidden        , R.id.action_disable_work_step);
                put(R.id.list_delete        , R.id.action_delete);
    }};


    /**
     * Filled in onCreateView and keyed by view id, so the enable helpers can find a button by its
     * id.
     */
    private SparseArray<ImageButton> mIconListMenuButtons = new SparseArray<>();
    private SparseArray<Button> mIconActionMenuButtons = new SparseArray<>();

    private StepArrayAdapter<BatchComponent> mAdapter = null;
    /**
     * The adapter uses it for every later filter pass, and onCreate calls it directly to build the
     * first list.
     */
    private BatchComponentFilter mFilter = new BatchComponentFilter();

    // 選択中アイテムに作業ステップが含まれるか
    private StepArrayAdapter.ContainsBatchListener mContainsItem = new StepArrayAdapter.ContainsBatchListener() {
        @Override
        public boolean isContains(int nIndex) {
            // True when the displayed row at nIndex is a step. getListedItem gives null for an
            // index outside the list, and null is not an instance, so such indexes give false.
            return getListedItem(nIndex) instanceof BatchItemInfoBase;
        }
    };

    // 選択中アイテムに編集可能な座標値が含まれるか
    private StepArrayAdapter.ContainsBatchListener mContainsPoints = new StepArrayAdapter.ContainsBatchListener() {
        @Override
        public boolean isContains(int nIndex) {
            // Lets the adapter ask whether a checked row holds an editable point. A component that
            // is not a step counts as having none.
            BatchComponent comp = getListedItem(nIndex);
            boolean hasEditablePoint;
            if (comp instanceof BatchItemInfoBase) {
                BatchItemInfoBase castedComp = (BatchItemInfoBase) comp;
                hasEditablePoint = castedComp.hasEditablePoint();
            } else {
                hasEditablePoint = false;
            }
            return hasEditablePoint;
        }
    };

    // static initializer
    static {
        // Runs once when the class loads, so the multi-stack manager can rebuild this fragment
        // from a saved bundle through the bundle constructor.
        App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, new MultiStackManager.MultiStackFragmentCreator() {
            public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle bundle) {
                return new BatchFolderLevel3Fragment(bundle);
            }
        });
    }

    // default constructor
    public BatchFolderLevel3Fragment() {
        // Each construction overwrites the static sThis, which dialog callbacks and addNewStep use
        // to reach the fragment. It also marks this instance as the multi-stack's current
        // fragment.
        sThis = this;
        App.getMultiStack().setCurrentFragment(this);

    }

    @SuppressLint("ValidFragment")
    public BatchFolderLevel3Fragment(Bundle bundle) {
        sThis = this;
        App.getMultiStack().setCurrentFragment(this);
        // A null bundle is replaced by an empty one, so onCreate always finds arguments to read.
        setArguments(bundle != null ? bundle : new Bundle());
    }

    @Override
    public String onGetFragmentClassName() {
        // Returns the same key the static block registered, so the multi-stack manager can find
        // this creator again.
        return getMultiStackClassName();
    }

    public static String getMultiStackClassName() {
        return MULTISTACK_CLASSNAME;
    }

    /**
     * Stores only the target path. Scroll position, folder index, choice mode and search text
     * start from their field defaults.
     */
    public static BatchFolderLevel3Fragment newInstance(PathList targetPath) {
        BatchFolderLevel3Fragment fragment = new BatchFolderLevel3Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TARGET_PATH, targetPath.Selialize());
        fragment.setArguments(bundle);
        return fragment;
    }

    //
    // 状態保存・復元
    //
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // SUPER -------------------------------------------
        super.onSaveInstanceState(outState);

        // my data save ------------------------------------
        outState.putString(ARG_TARGET_PATH, mTargetPath.Selialize());
        // The stored selection is the folder index, not the object. After recreation onCreate
        // reselects whatever step then sits at that index.
        outState.putInt(ARG_SCROLLPOS, mScrollPosition);
        outState.putInt(ARG_ORIGNALLISTPOSI, mOrignalListPosi);
        outState.putInt(ARG_CHOISEMODE, mChoiceMode);
        outState.putString(ARG_SEARCH_TEXT, mSearchText);
    }

    @Override
    public void onResume() {
        // Fills the views from the fields. Setting the search text fires the text watcher, which
        // refilters the list.
        updateToView();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the scroll position and search text before the views can go away, so onResume
        // and onSaveInstanceState can restore them.
        updateFromView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the removals in onStop. Status reads and command completions reach this
        // fragment only while it is started.
        App.getCommManager().addCmdListener(this);
        App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
    }

    @Override
    public void onStop() {
        // Undoes the two onStart registrations in reverse order.
        App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
        App.getCommManager().removeCmdListener(this);
        super.onStop();
    }

    private void updateToView() {
        // パンくず
        String pankuzu = getString(R.string.batch_pankuzu_root);
        // The breadcrumb is the root label followed by the target path text, built with the same
        // separator.
        String append = mTargetPath.ToPathString(" / ");
        mPankuzuText.setText(pankuzu + " / " + append);

        // リストの位置を戻す
        mListView.setSelection(mScrollPosition);

        // Searchの状態を復帰
        mSearchView.setText(mSearchText);

        // サブプログラムメッセージの表示、非表示
        updateSubprogramAlertMessage(mCurrentFolder);
    }

    private void updateFromView() {
        // ListViewの状態保存
        mScrollPosition = mListView.getFirstVisiblePosition();

        mSearchText = mSearchView.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App decides whether the saved state or the arguments are used. Each key is read only
        // when present, so a missing key keeps the field default.
        Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
        if (bundle != null) {
            if (bundle.containsKey(ARG_TARGET_PATH)) {
                mTargetPath.DeSerialize(bundle.getString(ARG_TARGET_PATH));
            }

            if (bundle.containsKey(ARG_SCROLLPOS)) {
                mScrollPosition = bundle.getInt(ARG_SCROLLPOS);
            }

            if (bundle.containsKey(ARG_ORIGNALLISTPOSI)) {
                mOrignalListPosi = bundle.getInt(ARG_ORIGNALLISTPOSI);
            }

            if (bundle.containsKey(ARG_CHOISEMODE)) {
                mChoiceMode = bundle.getInt(ARG_CHOISEMODE);
            }

            if (bundle.containsKey(ARG_SEARCH_TEXT)) {
                mSearchText = bundle.getString(ARG_SEARCH_TEXT);
            }
        }

        ArrayList<BatchComponent> items;

        // 現在の階層はレベル2しかありえない

        mCurrentFolder = (BatchFolderLevel2) App
                .getBatches()
                .getRoot()
                .getByPath(mTargetPath, App.CompType.ITEMS);

        // For an empty folder no selection is made. Otherwise a negative saved index falls back to
        // the first item before it is turned into a step.
        if (mCurrentFolder.getCollections(App.CompType.ITEMS).size() == 0) {
            // 何もなければリスト処理しない
        } else {
            // 初期も変更も同じ：元の位置を設定
            if (mOrignalListPosi < 0) {
                mOrignalListPosi = 0;
            }
            // Turns the folder index back into the step object that becomes the initial selection.
            mSelectedComp = mCurrentFolder.getByIndex(mOrignalListPosi, App.CompType.ITEMS);
        }

        // Builds the first grid synchronously, before the adapter exists. Later rebuilds go
        // through the adapter's asynchronous filter.
        items = mFilter.getFilteredList(mSearchText);

        // アダプタの生成と指定
        mAdapter = new StepArrayAdapter<BatchComponent>(getActivity(), R.layout.listview_batch, items);
        // After this, the adapter's getFilter hands out mFilter, so refreshList runs
        // BatchComponentFilter.
        mAdapter.setCustomFilter(mFilter);

        // サブテキストの表示制御
        if (App.getVerificationMode()) {
            // The adapter's sub text is turned on only in verification mode. Otherwise it keeps
            // the adapter's own default.
            mAdapter.setSubTextViewEnable(true);
        }

        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static reference to the most recently constructed instance. Both constructors set it, and
     * the static addNewStep and several dialog callbacks go through it.
     */
    public static BatchFolderLevel3Fragment sThis = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_batch_step_list,
                container, false);

        mPankuzuText = (TextView) rootView.findViewById(R.id.pankuzu);

        mLowerListCaption = (TextView) rootView.findViewById(R.id.lower_arm_list_title);
        mUpperListCaption = (TextView) rootView.findViewById(R.id.upper_arm_list_title);

        // Typed as AbsListView, so the calls below work with whichever list widget the layout
        // supplies.
        mListView = (AbsListView) rootView.findViewById(android.R.id.list);

        // Search view
        mSearchBarView = rootView.findViewById(R.id.serch_bar_view);
        mSearchView = (EditText) rootView.findViewById(R.id.searchItems);
        mClearSearchButton = (ImageButton) rootView.findViewById(R.id.clearSearch);
        mSearchSetting = (Button) rootView.findViewById(R.id.searchSetting);

        // LineNo header
        mLineNoHeader = rootView.findViewById(R.id.batch_line_no);

        // サブプログラムの警告表示
        mExplanationTextView = (TextView) rootView.findViewById(R.id.subprogram_alert_textview);

        // メニューアイコン
        mIconMenuViewTop = rootView.findViewById(R.id.icon_menu_table_top);

        // Each icon is stored by id and gets this fragment as its click listener. onClick later
        // dispatches it through iconMenuArray.
        for (int idx = 0; idx < mIconListMenuButtonIds.length; ++idx) {
            ImageButton button = (ImageButton)rootView.findViewById(mIconListMenuButtonIds[idx]);
            mIconListMenuButtons.put(mIconListMenuButtonIds[idx], button);
            button.setOnClickListener(this);
            if (mIconListMenuButtonIds[idx] == R.id.list_undo || mIconListMenuButtonIds[idx] == R.id.list_redo) {
                // UNDOREDO非対応
                button.setVisibility(View.GONE);
            }
        }

        for (int idx = 0; idx < mIconActionMenuButtonIds.length; ++idx) {
            Button button = (Button)rootView.findViewById(mIconActionMenuButtonIds[idx]);
            button.setOnClickListener(this);
            mIconActionMenuButtons.put(mIconActionMenuButtonIds[idx], button);
        }

        mIconMenuButtonView = rootView.findViewById(R.id.list_button_layout);
        mIconMenuMessageView = rootView.findViewById(R.id.list_message_layout);
        mIconMenuMessageText = (TextView) rootView.findViewById(R.id.list_message);

        // Icon buttons start visible and the message row starts hidden.
        mIconMenuButtonView.setVisibility(View.VISIBLE);
        mIconMenuMessageView.setVisibility(View.GONE);

        // Every text change copies the box into mSearchText and starts a new filter pass.
        mSearchView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchText = mSearchView.getText().toString();
                refreshList();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        mClearSearchButton.setOnClickListener(this);
        mSearchSetting.setOnClickListener(this);

        // ListView set
        mListView.setChoiceMode(mChoiceMode);
        // Attaches the adapter created in onCreate, so onCreate must have run before this.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Tell the adapter that it has been attached to the listview.
        mAdapter.noticeAssigned(mListView);

        // A long press on a row now opens onCreateContextMenu.
        registerForContextMenu(mListView);

        // 検索バーの表示/非表示
        mSearchBarView.setVisibility(App.getSetting().getSetting().stepFunctionSearchViewDsip ? View.VISIBLE : View.GONE);

        // 検索バーの表示が非表示になっている場合、検索パラメータの初期化を行う
        if(!App.getSetting().getSetting().stepFunctionSearchViewDsip) {
            // Resets both the text filter and the type filter. getFilteredList then does not
            // narrow the list while no search bar is shown.
            mSearchText = "";
            App.getSetting().getSetting().folder3SearchSetting.setFilterEmpty();
        }

        // メニューアイコンの表示/非表示
        mIconMenuViewTop.setVisibility(App.getSetting().getSetting().stepFunctionMenuIconDisp ? View.VISIBLE : View.GONE);

        // その他
        mSearchView.setHint(R.string.step_search_hint);
        mSearchSetting.setVisibility(View.VISIBLE);

        // 行番号
        mLineNoDispMode = App.getSetting().getSetting().stepFunctionLineNumberDisp ? StepArrayAdapter.LineNoDispMode.SHOW : StepArrayAdapter.LineNoDispMode.HIDE;
        // Applies the line-number mode to the adapter and shows or hides the header row to match.
        setLineNoDispState(mLineNoDispMode);

        // アクションボタン
        updateActionMenuButtonState(
                (mAdapter.getCheckdItemsCount() == 1) ? mSelectedComp : null,
                App.getCommManager().isCommunicationGood(),
                App.getRobotModeStatus());

        // Support Step No Disp
        if (!App.getSetting().getSetting().switchFunctionOptions.g0004) {
            // When option g0004 is off, the step-number switch is forced off so it cannot stay on
            // without its menu item.
            App.stepNoDispSwitch = false;
        }

        // サブプログラムの機体設定に合わない列のタイトルカラー
        if(mCurrentFolder instanceof BatchFolderSubProgram) {
            BatchFolderSubProgram cast = (BatchFolderSubProgram)mCurrentFolder;
            // The subprogram's arm number picks which column caption is greyed. Arm 2 greys the
            // lower caption, and any other arm greys the upper caption.
            final int leftArm = 2;
            TextView caption = ((cast.nRobotArmNo == leftArm) ? mLowerListCaption : mUpperListCaption);
            caption.setTextColor(getResources().getColor(R.color.uneditable_text_color));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // While mClickFlag is false, because a move or paste is still being redrawn, every click
        // here is dropped.
        if (mClickFlag) {

            // ソフトキーボード終了
            App.hideSoftKeyboard(getActivity().getApplication(), view);

            // 編集可能な状態か？
            boolean selectMoveStep = (mSelectedComp != null && mSelectedComp instanceof BatchItemInfo_Move);
            boolean selectShiftStep = (mSelectedComp != null && mSelectedComp instanceof BatchItemInfo_BasePosiShift);

            boolean isCommunicating = App.getCommManager().isCommunicationGood();
            // Sending a point to the robot below requires the robot mode to be 6.
            boolean isTabletTeaching = (App.getRobotModeStatus() == 6);
            boolean isRemoteTcpTeaching = (App.getRobotModeStatus() == 5);

            switch (view.getId()) {

            case R.id.clearSearch:
                mSearchView.setText("");
                break;

            case R.id.searchSetting:
                openSearchSettingDialog();
                break;

            case R.id.list_up:
            case R.id.list_down:
            case R.id.list_cut:
            case R.id.list_copy:
            case R.id.list_paste:
            case R.id.list_hidden:
            case R.id.list_delete: {
                // Translates the icon id into its menu id, so icons behave like the matching menu
                // items and also pass doMenuAction's mClickFlag check.
                Integer menuId = iconMenuArray.get(view.getId());
                if (menuId != null) {
                    doMenuAction(menuId);
                }
                break;
            }

            case R.id.action_update_current_point:
                // Reading the current point needs a selected move step and good communication. In
                // any other case the click does nothing.
                if (!selectMoveStep) {
                    // ignore
                } else if (isCommunicating == true) {
                    getPointWithAlert((BatchItemInfo_Move) mSelectedComp);
                }
                break;

            case R.id.action_set_current_point:
                // Sending a point accepts a selected move step or base-position-shift step. It
                // also needs good communication and robot mode 6.
                if (!selectMoveStep && !selectShiftStep) {
                    // ignore
                } else {
                    if (isCommunicating == true && isTabletTeaching) {
                        setPointToRobotWithAlert(mSelectedComp);
                    }
                }
                break;


            default:
                break;
            }
        }
    }


    // 以下はメインメニュー
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // During online editing the batch folder menu is not inflated, so only the items
        // doCreateMenu adds can appear.
        if (!App.onlineEditState.isStateOn()) {
            inflater.inflate(R.menu.batch_folders, menu);

            // 隠し機能の表示 : 基幹メニュー
            if (App.getSetting().getSetting().switchFunctionOptions.g0001)
                menu.findItem(R.id.action_open_master_menu).setVisible(true);
        }

        // doCreateMenu also sets the icon enable states, so every menu rebuild refreshes the icon
        // bar as well.
        doCreateMenu(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // doMenuAction returns false for ids it does not handle. Those ids go on to the
        // superclass.
        if (!doMenuAction(item.getItemId()))
            return super.onOptionsItemSelected(item);

        return true;
    }

    // 以下はポップアップメニュー
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // クリックしたアイテムを選択状態にする
        mListView.clearChoices();
        // Makes the long-pressed row the only checked row and records its position before the menu
        // is built for it.
        mListView.setItemChecked(info.position, true);
        mSelectedItem = info.position;

        // Rebuilds the options menu and icon states for the new selection.
        getActivity().invalidateOptionsMenu();

        switch (v.getId()) {
        case android.R.id.list:
            // The pressed position comes from the list itself, so getListedItem finds a step
            // there. The menu title uses that step's name.
            mSelectedComp = getListedItem(mSelectedItem);
            menu.setHeaderTitle(mSelectedComp.getName());
            doCreateMenu(menu);

            break;
        default:
            break;
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    // ポップアップメニューの処理ハンドラ
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Uses the same action handler as the options menu, with the same fallback to the
        // superclass.
        if (!doMenuAction(item.getItemId()))
            return super.onContextItemSelected(item);

        return true;
    }

    // 以上.

    private void doCreateMenu(Menu menu) {
        // During online editing all list icons are disabled and only the robot action buttons are
        // refreshed. No menu items are added in that case.
        boolean isOnline = App.onlineEditState.isStateOn();

        if (isOnline) {
            setListMenuAllEnabled(false);
            // オンライン編集中は動作系のコマンド以外を封じる
            updateActionMenuButtonState(
                    (mAdapter.getCheckdItemsCount() == 1) ? mSelectedComp : null,
                    App.getCommManager().isCommunicationGood(),
                    App.getRobotModeStatus());
            return;
        }

        // A selected placeholder cell gets no menu items, and the icon states are left as they
        // were.
        if (mSelectedComp instanceof BatchItemInfo_Empty) {
            return;
        }

        // Recomputed from the object because filtering and reordering can move the selection
        // within the folder.
        mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);

        // Up and down need exactly one checked row. With 5 items, index 0 offers only down, index
        // 4 only up, and index 2 both.
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            if (mOrignalListPosi > 0) {
                menu.add(0, R.id.action_move_up, 0,
                        R.string.action_name_move_up);
            }
            if (mOrignalListPosi < mCurrentFolder.items.size() - 1) {
                menu.add(0, R.id.action_move_down, 0,
                        R.string.action_name_move_down);
            }

            setListMenuEnabled(R.id.list_up,
                    (mOrignalListPosi > 0) ? true : false);
            setListMenuEnabled(R.id.list_down,
                    (mOrignalListPosi < mCurrentFolder.items.size() - 1) ? true
                            : false);
        } else {
            setListMenuEnabled(R.id.list_up, false);
            setListMenuEnabled(R.id.list_down, false);
        }

        // Rename also requires exactly one checked row, since the dialog edits a single name.
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            menu.add(0, R.id.action_rename, 0, R.string.action_name_rename);
        }

        // 切り取り
        if (mSelectedComp != null) {
            // Cut, copy and delete need a selection. Paste depends only on whether the clipboard
            // holds batches.
            menu.add(0, R.id.action_cut, 0, R.string.action_name_cut);
        }
        setListMenuEnabled(R.id.list_cut, mSelectedComp != null);

        // コピー
        if (mSelectedComp != null) {
            menu.add(0, R.id.action_copy, 0, R.string.action_name_copy);
        }
        setListMenuEnabled(R.id.list_copy, mSelectedComp != null);

        // 貼り付け
        if (App.isExistCpiedBatches()) {
            menu.add(0, R.id.action_paste, 0, R.string.action_name_paste);
        }
        setListMenuEnabled(R.id.list_paste, App.isExistCpiedBatches());

        // 削除
        if (mSelectedComp != null) {
            menu.add(0, R.id.action_delete, 0, R.string.action_name_delete);
        }
        setListMenuEnabled(R.id.list_delete, mSelectedComp != null);

        // アクションボタン
        updateActionMenuButtonState(
                (mAdapter.getCheckdItemsCount() == 1) ? mSelectedComp : null,
                App.getCommManager().isCommunicationGood(),
                App.getRobotModeStatus());

        // ポイントの移動
        boolean isContainsPoint = mAdapter.isContainsInCheckItems(mContainsPoints);
        // Offset appears when at least one checked row holds an editable point.
        if (isContainsPoint) {
            menu.add(0, R.id.action_offset_point, 0,
                    R.string.action_name_offset_point);
        }

        // 作業ステップの選択無効
        WorkStepDisableState disableStatus = new WorkStepDisableState(mAdapter.getCheckdItems());
        // The disable toggle is offered unless every checked step lacks executable parameters. Its
        // label becomes the cancel text when every eligible step is already disabled.
        if (mSelectedComp != null
                && disableStatus.excludedDisableWorkStep != ExcludedDisableWorkStep.ALL_EXCLUDED) {
            menu.add(0, R.id.action_disable_work_step, 0,
                    disableStatus.getMenuStringId());
            setListMenuEnabled(R.id.list_hidden, true);
        } else {
            // 作業順序に関わらないステップが選択されているので選択無効
            setListMenuEnabled(R.id.list_hidden, false);
        }

        // 行番号移動
        if (!mAdapter.isEmpty()
                && mLineNoDispMode == StepArrayAdapter.LineNoDispMode.SHOW
                && mChoiceMode == AbsListView.CHOICE_MODE_SINGLE
                && mSearchText.toString().length() == 0
                && App.getSetting().getSetting().folder3SearchSetting.className.equals("")) {
            // Line jump is offered only when line numbers are shown, single choice is active, and
            // neither a text nor a type filter is set. Under those conditions a line number maps
            // onto the full, unfiltered grid.
            menu.add(0, R.id.action_line_no_jump, 0,
                    R.string.action_name_line_no_jump);
        }

        // 隠し機能の表示 : ステップ番号非表示
        if (App.getSetting().getSetting().switchFunctionOptions.g0004
                && !mAdapter.isEmpty()) {
                // The hidden step-number toggle shows the hide text while the switch is on and the
                // show text while it is off.
                menu.add(0, R.id.list_step_no_disp_switch, 0,
                        App.stepNoDispSwitch
                        ? R.string.action_name_step_no_hide
                        : R.string.action_name_step_no_disp);
        }

        // 隠し機能の表示 : 並列セット作業の最適化
        if (App.getSetting().getSetting().operationSwitchFlag01 && mSelectedComp != null)
            menu.add(0, R.id.parallel_work_optimization, 0,
                    R.string.action_name_parallel_work_optimization);

        // 隠し機能の表示 : すべて選択
        if (App.mDebugMode && !mAdapter.isEmpty())
            menu.add(0, R.id.action_select_all, 0, R.string.action_name_select_all);
    }

    // 以下メニュー処理
    // 未処理の場合はfalseを返す
    private boolean doMenuAction(int menuItemId) {
        // Returns true while blocked, so the caller treats the item as consumed and the superclass
        // does not act on it either.
        if (mClickFlag == false)
            return true;

        // Logs the resource entry name of the chosen menu item for diagnostics.
        App.Diagnostics.addLog(
                false,
                true,
                false, 0,
                "BatchFolderLevel3Fragment/Menu/" + getResources().getResourceEntryName(menuItemId));

        // Every action starts from the selected object's current folder index. For a null
        // selection the value comes from whatever getIndexByObject returns.
        mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);

        switch (menuItemId) {
        // Switching to multiple mode drops the single selection and all checks. Switching back
        // keeps mSelectedComp, and the filter pass checks its row again.
        case R.id.action_choicemode: {
            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                mChoiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
                mSelectedComp = null;
                mSelectedItem = -1;
                mOrignalListPosi = -1;
                mListView.clearChoices();
            } else {
                mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
            }

            // ListViewに新しい選択モードを設定
            mListView.setChoiceMode(mChoiceMode);

            refreshList();

            getActivity().invalidateOptionsMenu();
            return true;
        }

        // A new step is refused when the folder already holds 9999 or more items, or when the
        // whole batch data is over its limit.
        case R.id.action_new:
            // 登録可能ステップ数リミッタ
            if (mCurrentFolder.items.size() >= 9999) {
                // 現在のところ上限ヒットするアラートを出して処理アボート
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_new,
                        getString(R.string.msg_alert_step_step_data_max_over));
                return true;
            }
            if (App.getBatches().isOverLimit()) {
                AlertHelper.showMessageBox(
                        sThis.getFragmentManager(),
                        R.string.action_name_new,
                        sThis.getString(R.string.msg_alert_data_count_limit_over));
                return true;
            }
            // The step is not added here. The dialog's OK handler hands it to the step util, which
            // calls addNewStep.
            newItemWithAlert();

            break;

        // Delegates to the first-level fragment's handler and returns its result directly.
        case R.id.action_open_master_menu: {
            // 基幹メニューの表示
            return BatchFolderLevel1Fragment.onClickOpenMasterMenu(getFragmentManager(), mCurrentFolder);
        }

        // Removes the step and reinserts it at the index from searchTypeIndex. A single step at
        // index 3 goes to 2. mClickFlag stays false until the filter pass redraws.
        case R.id.action_move_up:
            if (mOrignalListPosi > 0) {
                mClickFlag = false;

                // For a parallel-keep step the search skips back over the other arm's steps, so
                // the step passes that whole group in one move.
                mOrignalListPosi = searchTypeIndex(mOrignalListPosi, SearchDirection.UP);
                mCurrentFolder.remove(mSelectedComp, App.CompType.ITEMS);
                mCurrentFolder.add(mOrignalListPosi, mSelectedComp,
                        App.CompType.ITEMS);

                // Marks the moved step changed so the edit is recorded.
                App.getBatches().setChanged(mSelectedComp);

                refreshList();

                getActivity().invalidateOptionsMenu();
            }
            break;

        // The target is computed before removal. With 5 items and the step at 2, the target is 3.
        // After removal 4 items remain and the step is inserted at 3, which places it after its
        // old neighbour.
        case R.id.action_move_down:
            if (mOrignalListPosi < mCurrentFolder.items.size() - 1) {
                mClickFlag = false;

                mOrignalListPosi = searchTypeIndex(mOrignalListPosi, SearchDirection.DOWN);
                mCurrentFolder.remove(mSelectedComp, App.CompType.ITEMS);
                // A parallel-keep search that finds no stop returns the old size. After removal
                // that is one past the end, so it is clamped to the new size and the step goes
                // last. Example: the old size is 5 and the target is 5, so after removal it
                // becomes 4.
                mOrignalListPosi = (mCurrentFolder.items.size() < mOrignalListPosi) ? mCurrentFolder.items.size()
                        : mOrignalListPosi;
                mCurrentFolder.add(mOrignalListPosi, mSelectedComp,
                        App.CompType.ITEMS);

                App.getBatches().setChanged(mSelectedComp);

                refreshList();

                getActivity().invalidateOptionsMenu();
            }
            break;

        case R.id.action_rename: {

            // Returning false lets an unselected rename fall through to the superclass.
            if (mSelectedComp == null) {
                return false;
            }

            renameItemWithAlert();

            break;
        }

        // Cut acts on every checked row. Nothing is removed until OK is pressed in the
        // confirmation.
        case R.id.action_cut:
            if (mSelectedComp == null) {
                return false;
            }
            ArrayList<BatchComponent> cutBatchs = mAdapter.getCheckdItems();
            if (cutBatchs.size() > 0) {
                cutItemsWithAlert(cutBatchs);
            }

            getActivity().invalidateOptionsMenu();
            break;

        case R.id.action_copy:
            if (mSelectedComp == null) {
                return false;
            }
            // Single mode clones only the selected step. Multiple mode clones every checked row.
            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                App.setCopiedBatchesByClone(mSelectedComp);
            } else {
                ArrayList<BatchComponent> batches = mAdapter.getCheckdItems();
                App.setCopiedBatchesByClone(batches);
            }

            mIconMenuToast = ToastHelper.showToastForOverwriting(
                    mIconMenuToast,
                    getActivity().getApplicationContext(),
                    R.string.msg_action_copy_done,
                    Toast.LENGTH_SHORT);
            getActivity().invalidateOptionsMenu();
            break;

        // Paste runs the level check, subprogram checks, step and data limits, then inserts. Each
        // early exit sets mClickFlag back to true itself, because no filter pass will follow to do
        // it.
        case R.id.action_paste:
            mClickFlag = false;
            final ArrayList<BatchComponent> batches = App.createCopiedBatches();
            final List<BatchItemInfo_BasePosiShift> shiftList;
            final List<BatchItemInfo_SubProgramCall> subProgramCall;

            // ペーストできるか？
            if (!App.getBatches().isAbleToPaste(
                    mCurrentFolder.getPath().getPathLevel(),
                    batches)) {
                // Steps whose kind is not allowed at this folder's path level are refused as a
                // whole.
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_paste,
                        getString(R.string.msg_alert_can_not_to_paste_this_level));
                mClickFlag = true;
                break;
            }

            // サブプログラム特有のチェック ここから
            // 中途半端なロボットNo.の部品が含まれていないかチェック
            StringBuilder addPasteFail = new StringBuilder();

            // In a subprogram every pasted step must fit the subprogram's arm and be usable in a
            // function. Each loop stops at its first failure, so each message appears at most
            // once.
            if (mCurrentFolder instanceof BatchFolderSubProgram) {

                for (BatchComponent comp : batches) {
                    if (!(comp instanceof BatchItemInfoBase))
                        continue;

                    BatchItemInfoBase infobase = (BatchItemInfoBase) comp;
                    if (!App.RobotArmType.canSetArmType(
                            infobase.nRobotArmNo,
                            ((BatchFolderSubProgram) mCurrentFolder).nRobotArmNo)) {
                        addPasteFail
                                .append("\n")
                                .append(getString(R.string.msg_alert_this_sub_program_to_missmatch_arm));
                        break;
                    }
                }

                // 独自拡張ステップの貼り付けチェック
                for (BatchComponent comp : batches) {
                    if (!(comp instanceof BatchItemInfoBase))
                        continue;

                    BatchItemInfoBase infobase = (BatchItemInfoBase) comp;
                    String className = infobase.getInstanceClassName();
                    BatchItemInfoBase.BatchItemInfoUtilBase utilResrouce = BatchItemInfoBase.sFactory
                            .getClassInfoUtilResrouce(className);

                    if (!utilResrouce.canBeUsedInFunction()) {
                        addPasteFail
                                .append("\n")
                                .append(getString(R.string.msg_alert_this_sub_program_to_not_compatible));
                        break;
                    }
                }
            }

            // サブプログラム特有のチェック ここまで
            if (addPasteFail.length() > 0) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_paste,
                        getString(R.string.msg_alert_can_not_paste) + "\n"
                                + addPasteFail.toString());
                mClickFlag = true;
                break;
            }
            // 登録可能ステップ数リミッタ
            int currentStepCount = mCurrentFolder.items.size();
            // Example: 9990 existing steps plus 10 pasted makes 10000, which is over 9999, so the
            // paste is refused.
            if (batches.size() + currentStepCount > 9999) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_paste,
                        getString(R.string.msg_alert_step_step_data_max_over));
                mClickFlag = true;
                break;
            }

            // リミッタチェック
            if (App.getBatches().isOverLimit()) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_paste,
                        getString(R.string.msg_alert_data_count_limit_over));
                mClickFlag = true;
                break;
            }

            // リミッターチェック
            int dataCount = batches.size();
            // The projected data count is one per pasted item plus each item's own getDataCount.
            // It is checked against the global limit before anything is added.
            for(BatchComponent newComp : batches) {
                dataCount += newComp.getDataCount();
            }
            if(App.getBatches().isOverLimitWithAddData(dataCount)) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_paste,
                        getString(R.string.msg_alert_data_count_will_limit_over));
                mClickFlag = true;
                break;
            }

            // outputUtilLog has an empty body, so these bracketing calls produce no output.
            outputUtilLog("[makePasteName]Start");

            // 移動ステップ名を、ベースポジ移動ステップから辿るようにするか、紐づき移動ステップにするかのどちらかにする
            shiftList = new ArrayList<BatchItemInfo_BasePosiShift>();
            // Collects the pasted shift steps. Renamed move steps are recorded only when some
            // exist, so those shifts can follow their bases' new names.
            for (BatchComponent newComp : batches) {
                if (newComp instanceof BatchItemInfo_BasePosiShift) {
                    shiftList.add((BatchItemInfo_BasePosiShift) newComp);
                }
            }
            // Snapshot of the folder's shift and move steps taken before any pasted item is added.
            // The link checks below compare pasted items against this snapshot.
            List<BatchItemInfoBase> currentShiftList = mCurrentFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());
            List<BatchItemInfoBase> currentMoveList = mCurrentFolder.getContainItemList(BatchItemInfo_Move.getBatchItemClassName());
            Map<String, String> renameBaseInfoMap = new HashMap<>();
            for (BatchComponent newComp : batches) {
                String beforeName = newComp.getName();
                // makePasteName may return a different name when the name is taken. If a pasted
                // move is renamed from A to B while shifts are in the paste, A maps to B so a
                // pasted shift based on A can be repointed.
                String afterName = mCurrentFolder.makePasteName(beforeName);

                if (!afterName.equals(beforeName) && !shiftList.isEmpty()) {
                    if (newComp instanceof BatchItemInfo_Move) {
                        renameBaseInfoMap.put(beforeName, afterName);
                    }
                }
                newComp.setName(afterName);
                // mCurrentFolder is declared as BatchFolderLevel2, so this test passes whenever
                // the folder is set. Label steps then get a label number chosen by the folder.
                if (mCurrentFolder instanceof BatchFolderLevel2
                        && newComp instanceof BatchItemInfo_BranchLabel) {
                    BatchItemInfo_BranchLabel label = (BatchItemInfo_BranchLabel) newComp;
                    label.labelNo = mCurrentFolder.makeLabelNo(label.labelNo);
                }
                // Each item goes right after the previous one, so the pasted block keeps its order
                // below the selection. The last pasted item becomes the new selection.
                mOrignalListPosi++;
                mCurrentFolder.add(mOrignalListPosi, newComp, App.CompType.ITEMS);

                App.getBatches().updateModifiedDate(newComp);

                mSelectedComp = newComp;
            }
            // A single commit after all inserts covers the whole paste.
            App.getBatches().commitChanges();
            List<BatchItemInfo_BasePosiShift> shiftRecheckList = new ArrayList<>();
            // Pasted shifts whose base was renamed take the new name. The rest go to
            // shiftRecheckList to be matched against pasted moves. The list stays empty when no
            // move was renamed.
            if (!renameBaseInfoMap.isEmpty()) {
                for (BatchItemInfo_BasePosiShift shift : shiftList) {
                    String rename = renameBaseInfoMap.get(shift.basePositionName);
                    if (rename == null || rename.isEmpty()) {
                        shiftRecheckList.add(shift);
                    } else {
                        shift.basePositionName = rename;
                    }
                }
            }

            // 貼り付けのアラート

            class ItemLinkedItems {
                /**
                 * Pairs one pasted step with the steps that now refer to it, or that it refers to,
                 * by base-position name.
                 */
                public BatchItemInfoBase baseItem = null;
                public List<BatchItemInfoBase> linkedItemList = new ArrayList<>();
            }
            // 貼り付けた移動ステップを基準とするベースポジシフトステップ
            List<ItemLinkedItems> moveListLinkedShift = new ArrayList<>();
            // 貼り付けたベースポジシフトステップの基準となる現在階層の移動ステップ
            List<ItemLinkedItems> shiftListLinkedMove = new ArrayList<>();
            BatchItemInfo_Move castedComp;
            BatchItemInfo_BasePosiShift castedItem;
            // A pasted move collects existing shifts and rechecked pasted shifts that name it as
            // base. A pasted shift collects existing moves carrying its base name. Any match adds
            // a notice to the completion message.
            for (BatchComponent comp : batches) {
                if (comp instanceof BatchItemInfo_Move) {
                    if (!currentShiftList.isEmpty() || !shiftRecheckList.isEmpty()) {
                        castedComp = (BatchItemInfo_Move) comp;
                        ItemLinkedItems moveLinkedShift = new ItemLinkedItems();
                        moveLinkedShift.baseItem = castedComp;
                        for (BatchItemInfoBase item : currentShiftList) {
                            castedItem = (BatchItemInfo_BasePosiShift) item;
                            if (castedItem.basePositionName.equals(comp.getName())) {
                                moveLinkedShift.linkedItemList.add(castedItem);
                            }
                        }
                        for (BatchItemInfoBase item : shiftRecheckList) {
                            castedItem = (BatchItemInfo_BasePosiShift) item;
                            if (castedItem.basePositionName.equals(comp.getName())) {
                                moveLinkedShift.linkedItemList.add(castedItem);
                            }
                        }
                        if (!moveLinkedShift.linkedItemList.isEmpty()) {
                            moveListLinkedShift.add(moveLinkedShift);
                        }
                    }
                }
                if (comp instanceof BatchItemInfo_BasePosiShift) {
                    if (!currentMoveList.isEmpty()) {
                        BatchItemInfo_BasePosiShift castedShift = (BatchItemInfo_BasePosiShift) comp;
                        ItemLinkedItems shiftLinkedMove = new ItemLinkedItems();
                        shiftLinkedMove.baseItem = castedShift;
                        for (BatchItemInfoBase item : currentMoveList) {
                            BatchItemInfo_Move castedItem2 = (BatchItemInfo_Move) item;
                            if (castedItem2.getName().equals(castedShift.basePositionName)) {
                                shiftLinkedMove.linkedItemList.add(castedItem2);
                            }
                        }
                        if (!shiftLinkedMove.linkedItemList.isEmpty()) {
                            shiftListLinkedMove.add(shiftLinkedMove);
                        }
                    }
                }
            }

            // サブプログラム呼び出しアラート
            subProgramCall = new ArrayList<>();
            List<BatchItemInfo_SubProgramCall> relinkSubProgramCall = new ArrayList<>();
            for (BatchComponent newComp : batches) {
                if(newComp instanceof  BatchItemInfo_SubProgramCall) {
                    subProgramCall.add((BatchItemInfo_SubProgramCall)newComp);
                }
            }

            // 呼び出し先のサブプログラムが同じ階層にある場合は、紐づき直しアラートを出す
            for(BatchItemInfo_SubProgramCall subpgCall : subProgramCall) {
                // The parent of this second-level folder is cast to BatchFolderLevel1. A pasted
                // call naming a subprogram found there gets a relink notice.
                BatchComponent parentFolder = mCurrentFolder.getParent();
                BatchComponent findComp = ((BatchFolderLevel1)parentFolder).getByName(subpgCall.subProgramName, App.CompType.ITEMS);
                if(findComp instanceof BatchFolderSubProgram) {
                    relinkSubProgramCall.add(subpgCall);
                }
            }
            // The message box appears only when there is a notice. Otherwise only the toast
            // confirms the paste.
            if (!moveListLinkedShift.isEmpty()
                    || !shiftListLinkedMove.isEmpty()
                    || !relinkSubProgramCall.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.msg_notice_paste_completed)).append("\n\n");
                if (!moveListLinkedShift.isEmpty()) {
                    sb.append("* ").append(getString(R.string.msg_alert_set_base_posi_shift_after_paste)).append("\n");
                }
                if (!shiftListLinkedMove.isEmpty()) {
                    sb.append("* ").append(getString(R.string.msg_alert_set_base_move_after_paste)).append("\n");
                }
                if(!relinkSubProgramCall.isEmpty()) {
                    sb.append(getString(R.string.msg_alert_sub_program_paste_relink)).append("\n");
                }

                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_paste,
                        sb.toString());
            }
            outputUtilLog("[makePasteName]End");

            // The filter pass started here sets mClickFlag back to true once the pasted rows are
            // shown.
            refreshList();

            mIconMenuToast = ToastHelper.showToastForOverwriting(
                    mIconMenuToast,
                    getActivity().getApplicationContext(),
                    R.string.msg_action_paste_done,
                    Toast.LENGTH_SHORT);
            getActivity().invalidateOptionsMenu();
            break;

        case R.id.action_overwrite_as:

            // Overwrite is dispatched here, although doCreateMenu does not add this item.
            overwirteItemWithAlert();

            break;

        case R.id.action_offset_point:

            // Adds offsets to the editable points of every checked row.
            offsetItemsPointWithAlert();

            break;

        case R.id.action_delete: {

            if (mSelectedComp == null) {
                return false;
            }

            // Copies the checked rows into a fresh list before the confirmation is shown.
            ArrayList<BatchComponent> removeList = new ArrayList<BatchComponent>();
            for (BatchComponent checkedComp : mAdapter.getCheckdItems()) {
                removeList.add(checkedComp);
            }
            if (removeList.size() > 0) {
                removeItemsWithAlert(removeList);
            }
            break;
        }

        case R.id.action_disable_work_step:
            if (mSelectedComp == null) {
                return false;
            }

            // Toggles every checked row together. The current selection only acts as the guard
            // above.
            switchWorkStepDisableState(mAdapter.getCheckdItems());
            break;

        case R.id.action_line_no_jump: {

            // 行番号移動
            jumpLineNoWithAlert();

            break;
        }

        case R.id.list_step_no_disp_switch:
            // Flips the hidden step-number switch, then redraws the rows and the menu.
            changeStepNoDisp(!App.stepNoDispSwitch);
            break;

        // 並列セット作業の最適化
        case R.id.parallel_work_optimization: {

            // 並列セット作業のステップを最適化します。よろしいですか？
            parallelWorkOptimizationAlert();

            break;
        }

        // すべて選択
        case R.id.action_select_all: {

            // Select-all forces multiple mode. It then makes the last checked row the selection,
            // so with 6 rows checked, the sixth becomes mSelectedComp and the menus have a
            // reference.
            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                mChoiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
                mSelectedComp = null;
                mSelectedItem = -1;
                mOrignalListPosi = -1;
            }

            // ListViewに新しい選択モードを設定
            mListView.setChoiceMode(mChoiceMode);
            mAdapter.selectAll();

            if (!mAdapter.isEmpty()) {
                int size = mAdapter.getCheckdItemsCount();
                mSelectedComp = mAdapter.getCheckdItems().get(size - 1);
                mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
                mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
            }

            getActivity().invalidateOptionsMenu();
            return true;
        }

        default:
            return false;
        }

        // Handled actions that break out of the switch report true here.
        return true;
    }

    // List Click Action
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        App.Diagnostics.addLog(
                false,
                true,
                false, 0,
                "BatchFolderLevel3Fragment/Select/" + mListView.getItemAtPosition(position));

        // クリックしたアイテムを選択状態にする
        mSelectedItem = position;
        // Redraws the rows so they show the new check state.
        mListView.invalidateViews();

        // オプションメニュー再描画
        getActivity().invalidateOptionsMenu();

        // In single mode the click goes to transactionToNextLevel. In multiple mode the clicked
        // row becomes the selection if still checked, otherwise the last checked row does, and
        // with nothing checked the selection is cleared.
        if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
            transactionToNextLevel(position);
        } else {
            BatchComponent comp = getListedItem(position);
            List<BatchComponent> list = mAdapter.getCheckdItems();
            if (list.size() == 0) {
                mSelectedComp = null;
            } else {
                if(list.contains(comp) == false) {
                    comp = list.get(list.size() -1);
                }
                mSelectedComp = comp;
            }
            mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
            mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
            getActivity().invalidateOptionsMenu();
        }
    }

    // ListViewからの直接参照は禁止！
    // （全データとフィルタ後のデータが別リスト）
    private BatchComponent getListedItem(int position) {
        // Reads from the adapter's filtered grid, never from the folder. With 8 rows, position 8
        // or -1 gives null.
        BatchComponent ret = null;
        if (position >= 0) {
            if (mAdapter.getCount() >= position + 1) {
                ret = mAdapter.getItem(position);
            }
        }
        return ret;
    }

    /**
     * Colours the search-settings button green while a type filter is set and refreshes the
     * folder's relation data. It then filters asynchronously, and results arrive in
     * publishResults.
     */
    private void refreshList() {

        // 検索パラメータが設定されている場合は、検索条件ボタンの背景の色の変更を行う
        mSearchSetting.setBackgroundColor(sThis.getResources().getColor((App.getSetting().getSetting().folder3SearchSetting.isFilterEmpty())?android.R.color.background_light:android.R.color.holo_green_light));

        // Filter the list -> items
        mCurrentFolder.updateRelationInfo();

        mAdapter.getFilter().filter(mSearchText);
    }

    // 次の階層遷移
    private void transactionToNextLevel(int pos) {
        // 正常な子を取得できるのか
        if (mSelectedComp != getListedItem(pos)) {
            // フィルタ動作中で、別の子に変更された
            mSelectedComp = getListedItem(pos);
            // A click on a row other than the current selection only selects it. The detail screen
            // opens when the already selected row is clicked again.
            mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
        } else if (mSelectedComp instanceof BatchItemInfo_Empty) {
            // EmptyProgramなら選択だけ
            return;
        } else {
            mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);

            boolean isOnline = App.onlineEditState.isStateOn();
            // During online editing, a step that cannot be edited online only shows a notice and
            // does not open.
            if(isOnline && !((BatchItemInfoBase)mSelectedComp).canEditOnline()) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.online_edit_mode_on,
                        getString(R.string.msg_alert_online_edit_can_transaction_detail_batch));
            } else {
                transactionToNextLevel(mSelectedComp);
            }
        }
    }

    // 子オブジェクトから次の階層遷移
    private void transactionToNextLevel(BatchComponent child) {
        // MultiStackに退避
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

        // 遷移先Fragment
        PathList childPath = child.getPath();

        // The detail fragment comes from the step class's util, so each step type opens its own
        // editor. The current fragment is pushed onto the multi-stack before the container is
        // replaced with a slide animation.
        String className = ((BatchItemInfoBase) child).getInstanceClassName();
        BatchItemInfoBase.BatchItemInfoUtilBase util = BatchItemInfoBase.sFactory
                .getClassInfoUtilResrouce(className);

        Fragment next = util.getBatchItemFragmentUtil().newInstance(childPath);

        // 位置を戻してFragment実行
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, next);
        ft.commit();
    }

    //
    // 新規アイテム作成
    //
    private IntStringPairArrayAdapter createItemTypeArrayAdapter(Context context) {
        // Lists every registered step class that may be created in a folder. It skips
        // function-incompatible steps in subprograms, hand setting when option f0001 is off, and
        // vision execute and pedestal when the vision maker maps to a nonzero value.
        IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(
                context,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (String itemClassName : BatchItemInfoBase.sFactory.enumClasses()) {
            if (!BatchItemInfoBase.sFactory.findCreatorInfo(itemClassName).isCreatedInFolder2) {
                continue;
            }
            // サブプログラム登録時のステップ制限処理
            if (mCurrentFolder instanceof BatchFolderSubProgram) {
                if (!BatchItemInfoBase.sFactory.findCreatorInfo(itemClassName).infoUtil
                        .canBeUsedInFunction()) {
                    continue;
                }
            }
            if (!App.getSetting().getSetting().switchFunctionOptions.f0001)
            {
                // ハンド設定を除外
                if (itemClassName == BatchItemInfo_HandSetting.getBatchItemClassName()) continue;
            }
            // ビジョンメーカーによってはビジョン実行・台座ステップを除外
            int vision_maker = App.getCommManager().getVisionMaker();
            if(CommConstants.VisionMaker.toMakerData(vision_maker) != 0){
                if (itemClassName == BatchItemInfo_VisionExe.getBatchItemClassName()) continue;
                if (itemClassName == BatchItemInfo_Pedestal.getBatchItemClassName()) continue;
            }

            int itemDisplayName = BatchItemInfoBase.sFactory.getClassDisplayNameResrouce(itemClassName);

            if (mCurrentFolder instanceof BatchFolderSubProgram) {
                // サブプログラムではリターンステップの表示名称を変更
                if (itemClassName == BatchItemInfo_Return.getBatchItemClassName()) {
                    // Inside a subprogram the return step keeps its display-name id as the key but
                    // shows a different label. Lookups by id therefore still find the class.
                    adapter.add(new IntStringPair(itemDisplayName, sThis.getString(R.string.batch_work_function_return)));
                    continue;
                }
            }
            adapter.add(new IntStringPair(itemDisplayName, sThis
                    .getString(itemDisplayName)));
        }
        return adapter;
    }

    /**
     * The dialog only collects a name, type and arm. Insertion happens later through the util
     * callback and addNewStep.
     */
    private void newItemWithAlert() {

        final AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            public View onCreateView(final Context context, final AlertHelperDialogData dlgData) {

                // Inflate layout
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_edit_new_step,null);
                createNewDialogView = new WeakReference<View>(layout);

                final EditText nameEdit = (EditText) layout
                        .findViewById(R.id.alert_name_edit);
                final Spinner itemTypeSpinner = (Spinner) layout
                        .findViewById(R.id.alert_step_type_spinner);
                final TextView armTypeCaption = (TextView) layout
                        .findViewById(R.id.alert_arm_type_caption);
                final Spinner armTypeSpinner = (Spinner) layout
                        .findViewById(R.id.alert_arm_type_spinner);

                itemTypeSpinner.setAdapter(createItemTypeArrayAdapter(context));

                // The arm choice starts at the selected step's arm. In a subprogram it is fixed to
                // the subprogram's arm and disabled.
                armTypeSpinner.setAdapter(App.RobotArmType.createArrayAdapter(App.getMainActivity(), 0));
                // 現在選択しているアイテムが存在する場合、選択している作業アイテムにあわせるものとする。
                if(mSelectedComp != null) {
                    armTypeSpinner.setSelection(((IntStringPairArrayAdapter) armTypeSpinner.getAdapter()).getPosition(((BatchItemInfoBase) mSelectedComp).nRobotArmNo));
                }
                if (mCurrentFolder instanceof BatchFolderSubProgram) {
                    armTypeSpinner.setSelection(((IntStringPairArrayAdapter) armTypeSpinner.getAdapter()).getPosition(((BatchFolderSubProgram) mCurrentFolder).nRobotArmNo));
                    armTypeSpinner.setEnabled(false);
                }

                itemTypeSpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                    View view, int position, long id) {

                                // Picking a type regenerates a unique default name from the type's
                                // base name and lets the util reset the arm spinner. The arm
                                // controls are hidden for types without an arm.
                                IntStringPair selectedPair = (IntStringPair) itemTypeSpinner
                                        .getItemAtPosition(position);
                                String itemClassName = BatchItemInfoBase.sFactory
                                        .findClassNameByDisplayName(selectedPair.getInt());

                                BatchItemInfoBase.BatchItemInfoUtilBase util = BatchItemInfoBase.sFactory
                                        .getClassInfoUtilResrouce(itemClassName);

                                String newName = mCurrentFolder.makeNewName(
                                        sThis.getString(util.getItemBaseNameResId()),
                                        App.CompType.ITEMS);
                                nameEdit.setText(newName);

                                if(!(mCurrentFolder instanceof BatchFolderSubProgram)) {
                                    util.setupNewDialogArmTypeSpinner(armTypeSpinner);
                                } else {
                                    util.setupNewDialogArmTypeSpinnerForSubProgram(armTypeSpinner, ((BatchFolderSubProgram) mCurrentFolder).nRobotArmNo);
                                }

                                if (util.hasArmType()) {
                                    armTypeCaption.setVisibility(View.VISIBLE);
                                    armTypeSpinner.setVisibility(View.VISIBLE);
                                } else {
                                    armTypeCaption.setVisibility(View.INVISIBLE);
                                    armTypeSpinner.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                // 初期表示されている選択アイテムに合わせて初期値設定
                String newName = mCurrentFolder.makeNewName(
                        sThis.getString(R.string.base_name_item),
                        App.CompType.ITEMS);
                // Until a type is picked the default name comes from the generic item base name.
                nameEdit.setText(newName);

                // 使用不可・長さ制限
                InputFilter[] filters = new InputFilter[]{
                        new RobotInputStringFilter(),
                        new InputFilter.LengthFilter(63)
                };
                // Restricts names to what the robot filter accepts and to 63 characters. The
                // rename dialog uses the same limits.
                nameEdit.setFilters(filters);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // コントロールからパラメータ取得
                        String modifiedName = nameEdit.getText().toString().trim();

                        // 空欄なら自動で決める
                        if (modifiedName.trim().isEmpty()) {
                            modifiedName = mCurrentFolder.makeNewName(
                                    sThis.getString(R.string.base_name_item),
                                    App.CompType.ITEMS);
                        }

                        // 同じ名前の子がいるかチェック
                        BatchComponent existComp = mCurrentFolder.getByName(
                                modifiedName, App.CompType.ITEMS);

                        // On a duplicate name an error box appears and true is returned, so the
                        // dialog closes without adding anything.
                        if (existComp != null) {
                            // メッセージボックスを出して Alert を出しているAlertはもう閉じる
                            AlertHelper.showMessageBox(
                                    sThis.getFragmentManager(),
                                    R.string.action_name_new,
                                    sThis.getString(R.string.msg_alert_failed_to_make_dupulicated_name));

                            return true;
                        }

                        IntStringPair selectedPair = (IntStringPair) itemTypeSpinner
                                .getSelectedItem();
                        final String itemClassName = BatchItemInfoBase.sFactory
                                .findClassNameByDisplayName(selectedPair.getInt());
                        // The step is built by the factory from the class matched to the spinner's
                        // display-name id.
                        final BatchItemInfoBase newItem = BatchItemInfoBase.sFactory
                                .create(itemClassName);
                        final BatchItemInfoBase.BatchItemInfoUtilBase util = (BatchItemInfoBase.sFactory.getClassInfoUtilResrouce(itemClassName));

                        // 作成されたアイテムを元にデータの準備
                        newItem.setName(modifiedName);
                        // The arm spinner is read only for types that carry an arm. Other types
                        // keep the factory default.
                        if (newItem.hasArmType()) {
                            newItem.nRobotArmNo = ((IntStringPair) armTypeSpinner.getSelectedItem()).getInt();
                        }

                        // 条件分岐ステップのみ初期行を準備する
                        if (newItem instanceof BatchItemInfo_BranchCondition) {
                            ((BatchItemInfo_BranchCondition) newItem).conditionDetails.add(new ConditionDetail(1, true));
                            ((BatchItemInfo_BranchCondition) newItem).updateConditionDetailListIndexAndSize();
                        }
                        //ビジョン実行ステップは機体設定を引き継ぐ
                        if (newItem instanceof BatchItemInfo_VisionExe && mCurrentFolder instanceof BatchFolderSubProgram) {
                            ((BatchItemInfo_VisionExe) newItem).nRobotArmNo = ((BatchFolderSubProgram) mCurrentFolder).nRobotArmNo;
                        }

                        // In a subprogram a step whose arm does not fit the subprogram's arm is
                        // refused. Otherwise the util checks the step's settings and calls back
                        // into addNewStep.
                        if (mCurrentFolder instanceof BatchFolderSubProgram && !App.RobotArmType.canSetArmType(newItem.nRobotArmNo, ((BatchFolderSubProgram) mCurrentFolder).nRobotArmNo)) {
                            AlertHelper.showMessageBox(
                                    sThis.getFragmentManager(),
                                    R.string.action_name_new,
                                    sThis.getString(R.string.msg_alert_mismatch_arm_type_in_subprogram));
                        } else {
                            // newItemの設定データのチェック部分と、ステップ追加部分を処理
                            util.onCreateByNewItemDialog(newItem, mCurrentFolder, getFragmentManager()
                                    , new BatchItemInfoBase.BatchItemInfoUtilBase.IndivProcAction() {
                                @Override
                                public boolean execute() {
                                    addNewStep(newItem);
                                    return true;
                                }
                            }, null);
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
     * Static and reached through sThis. It inserts right after the current folder index, so with
     * the selection at 4 the new step goes to 5 and becomes the selection, and then the list is
     * refiltered.
     */
    private static void addNewStep(final BatchItemInfoBase newItem) {
        sThis.mOrignalListPosi++;
        sThis.mCurrentFolder.add(sThis.mOrignalListPosi, newItem, App.CompType.ITEMS);

        sThis.mSelectedComp = newItem;

        App.getBatches().setChanged(newItem);

        // 再描画
        sThis.refreshList();
    }

    //
    // アイテム名変更
    //
    private void renameItemWithAlert() {

        final AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_rename;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            public View onCreateView(Context context, final AlertHelperDialogData dlgData) {

                // Inflate layout
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_edit,
                        null);

                TextView caption = (TextView) layout.findViewById(R.id.alert_edit_caption);
                caption.setText(R.string.batch_setting_name);

                final EditText editView = (EditText) layout.findViewById(R.id.alert_edit);
                editView.setText(mSelectedComp.getName());

                InputFilter[] filters = new InputFilter[] {
                        new RobotInputStringFilter(),
                        new InputFilter.LengthFilter(63) };
                editView.setFilters(filters);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        String modifiedName = editView.getText().toString()
                                .trim();
                        // A blank name leaves the step unchanged. A lookup that returns the same
                        // object means the name did not change.
                        if (modifiedName.trim().isEmpty()) {

                            // Do nothing
                        } else {

                            // 同じ名前の子がいるかチェック
                            BatchComponent existComp = mSelectedComp
                                    .getParent()
                                    .getByName(modifiedName, App.CompType.ITEMS);
                            if (existComp != null) {
                                if (existComp == mSelectedComp) {
                                    // 選択したのと同じ子なら何もしなくていい
                                } else {
                                    // 別の子は存在
                                    AlertHelper
                                            .showMessageBox(
                                                    sThis.getFragmentManager(),
                                                    R.string.action_name_rename,
                                                    sThis.getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
                                }
                            } else {
                                // 名称変更対象のアイテムが、別の作業ステップに紐づいているか否か
                                List<BatchItemInfo_BasePosiShift> chaseBaseInfoList = new ArrayList<>();
                                List<BatchItemInfo_BasePosiShift> linkBaseInfoList = new ArrayList<>();

                                // Only move steps are checked. The chase list holds shifts based
                                // on the old name. The link list holds shifts that already name
                                // the new one and would attach on rename.
                                if (mSelectedComp instanceof BatchItemInfo_Move) {
                                    List<BatchItemInfoBase> itemList = mCurrentFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());
                                    for(BatchItemInfoBase item : itemList) {
                                        BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift)item;
                                        if(castedItem.basePositionName.equals(mSelectedComp.getName())) {
                                            chaseBaseInfoList.add(castedItem);
                                        } else if (castedItem.basePositionName.equals(modifiedName)) {
                                            linkBaseInfoList.add(castedItem);
                                        }
                                    }
                                }
                                // With no linked shifts the rename is applied at once. Otherwise a
                                // confirmation lists the effects first.
                                if(chaseBaseInfoList.isEmpty() && linkBaseInfoList.isEmpty()){
                                    // ベースポジションステップは紐づく設定を持っていないので無視できる
                                    mSelectedComp.setName(modifiedName);
                                    App.getBatches().setChanged(mSelectedComp);

                                    refreshList();
                                } else {
                                    // ベースポジションステップと紐づいているなら、追従確認アラートを表示
                                    showConfirmDialogWithMoveNameRename(modifiedName, chaseBaseInfoList, linkBaseInfoList);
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

    private void cutItemsWithAlert(ArrayList<BatchComponent> cutList) {
        List<BatchItemInfoBase> linkedShiftList = new ArrayList<>();
        List<BatchItemInfoBase> removeShiftList = new ArrayList<>();

        List<BatchItemInfoBase> currentShiftList = mCurrentFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());

        StringBuilder sb = new StringBuilder();

        // Collects existing shifts whose base is a cut move, plus any shifts that are themselves
        // cut.
        for(BatchComponent removeTarget : cutList) {
            if(removeTarget instanceof BatchItemInfo_Move) {
                for(BatchItemInfoBase item : currentShiftList) {
                    BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift)item;
                    if(((BatchItemInfo_Move) removeTarget).name.equals(castedItem.basePositionName)) {
                        linkedShiftList.add(item);
                    }
                }
            } else if(removeTarget instanceof BatchItemInfo_BasePosiShift) {
                removeShiftList.add((BatchItemInfoBase) removeTarget);
            }
        }
        // A shift cut together with its base move will not be left pointing at a missing step, so
        // it is dropped from the warning list.
        for(BatchItemInfoBase removeShift : removeShiftList) {
            linkedShiftList.remove(removeShift);
        }
        sb.append(getString(R.string.msg_alert_cut));
        if(cutList.size() > 1) {
            // With more than one row, the count and the unit text are appended. For 3 rows the
            // count shown is 3.
            sb.append(String.format("\n(%d %s)", cutList.size(), getString(R.string.batch_unit)));
        }

        if(!linkedShiftList.isEmpty()) {
            // 切り取る移動ステップを基準とするベースポジシフトステップが
            // 切り取り対象に含まれずに残る場合は参照外れの警告を出す
            sb.append("\n\n");
            sb.append("* ").append(getString(R.string.msg_alert_lose_item_ref_from_baseshift_baseposition)).append("\n");
        }

        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_cut;
        data.message = sb.toString();
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

            @Override
            public boolean onClick(AlertHelperDialogData data) {
                if (cutList != null) {

                    // Clones go to the clipboard before the originals are removed from their
                    // parents. The first-level folder's modified date is updated for each removal.
                    App.setCopiedBatchesByClone(cutList);

                    BatchComponent folderLevel1;

                    // 切り取り後に削除
                    for (BatchComponent comp : cutList) {
                        folderLevel1 = ((BatchItemInfoBase) comp).getLevel1Folder();

                        comp.getParent().remove(comp, App.CompType.ITEMS);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    App.getBatches().commitChanges();

                    // データ選択状態をクリア
                    sThis.mSelectedComp = null;
                    // The selection is cleared because the selected objects have just been removed
                    // from the folder.
                    sThis.mSelectedItem = -1;
                    sThis.mOrignalListPosi = -1;

                    // 再描画
                    sThis.refreshList();

                    // オプションメニュー再描画
                    getActivity().invalidateOptionsMenu();

                }
                return true;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /***
     * 作業ステップの削除を行う
     * 削除する移動ステップを基準とするベースポジシフトステップが削除対象に含まれずに残る場合は、
     * 参照外れが起きる旨のアラートを出す
     ***/
    private void removeItemsWithAlert(ArrayList<BatchComponent> removeList) {

        List<BatchItemInfoBase> linkedShiftList = new ArrayList<>();
        List<BatchItemInfoBase> removeShiftList = new ArrayList<>();

        // Uses the same linked-shift scan as cut: existing shifts based on a removed move, minus
        // shifts removed with it.
        List<BatchItemInfoBase> currentShiftList = mCurrentFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());

        for(BatchComponent removeTarget : removeList) {
            if(removeTarget instanceof BatchItemInfo_Move) {
                // 選択された作業ステップに移動ステップが含まれている
                for(BatchItemInfoBase item : currentShiftList) {
                    BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift)item;
                    if(((BatchItemInfo_Move) removeTarget).name.equals(castedItem.basePositionName)) {
                        linkedShiftList.add(item);
                    }
                }
            } else if(removeTarget instanceof BatchItemInfo_BasePosiShift) {
                removeShiftList.add((BatchItemInfoBase) removeTarget);
            }
        }
        for(BatchItemInfoBase removeShift : removeShiftList) {
            // 移動ステップとそれに追従するベースポジシフトが同時に選択されているか否か。
            linkedShiftList.remove(removeShift);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.msg_alert_remove));
        // For several rows the message adds the count and unit, just as the cut dialog does.
        if(removeList.size() > 1) {
            sb.append(String.format("\n(%d %s)", removeList.size(), getString(R.string.batch_unit)));
        }

        if(!linkedShiftList.isEmpty()) {
            // 削除する移動ステップを基準とするベースポジシフトステップが
            // 削除対象に含まれずに残る場合は参照外れの警告を出す
            sb.append("\n\n");
            sb.append("* ").append(getString(R.string.msg_alert_lose_item_ref_from_baseshift_baseposition)).append("\n");
        }

        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_delete;
        data.message = sb.toString();
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

            @Override
            public boolean onClick(AlertHelperDialogData data) {
                if (removeList != null) {

                    BatchComponent folderLevel1;
                    // 削除・更新マークを付ける
                    for (BatchComponent comp : removeList) {
                        folderLevel1 = ((BatchItemInfoBase) comp).getLevel1Folder();

                        // Each step is removed from its own parent, and the first-level folder's
                        // modified date is updated. One commit then covers the whole deletion.
                        comp.getParent().remove(comp, App.CompType.ITEMS);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    App.getBatches().commitChanges();

                    // データ選択状態をクリア
                    sThis.mSelectedComp = null;
                    sThis.mSelectedItem = -1;
                    sThis.mOrignalListPosi = -1;

                    // 再描画
                    sThis.refreshList();

                    // オプションメニュー再描画
                    getActivity().invalidateOptionsMenu();

                }
                return true;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    //
    // 検索対象設定処理
    //
    private void openSearchSettingDialog() {

        // Edits the shared folder-3 search setting in place. The change applies to every later
        // filter pass, not only this screen.
        final SearchDataFolder3 searchData = App.getSetting().getSetting().folder3SearchSetting;

        final AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.folder_search_setting;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            public View onCreateView(final Context context, final AlertHelperDialogData dlgData) {
                // Inflate layout
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_search_level3,
                        null);
                final Spinner itemTypeSpinner = (Spinner) layout.findViewById(R.id.alert_search_item_type_spinner);

                // 種類列挙 : Folder2など不要ステップは選択肢に挙げない
                IntStringPairArrayAdapter spinnerAdapter = createItemTypeArrayAdapter(context);
                // Inserts a "none" entry at position 0, which stands for no type filter.
                spinnerAdapter.insert(new IntStringPair(R.string.filter_none, context.getString(R.string.filter_none)), 0);

                itemTypeSpinner.setAdapter(spinnerAdapter);

                int itemDisplayName = BatchItemInfoBase.sFactory.getClassDisplayNameResrouce(searchData.className);
                int select = spinnerAdapter.getPosition(itemDisplayName);

                // A stored class not found in the list selects position 0.
                itemTypeSpinner.setSelection(select >= 0 ? select : 0);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        IntStringPair pair = (IntStringPair)itemTypeSpinner.getSelectedItem();
                        String itemClassName = "";

                        // Choosing "none" stores an empty class name. Any other entry stores the
                        // class found for its display-name id.
                        if(pair.getInt() != R.string.filter_none) {
                            itemClassName = BatchItemInfoBase.sFactory.findClassNameByDisplayName(pair.getInt());
                        }

                        searchData.className = itemClassName;

                        refreshList();

                        return true;
                    }
                };

                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    //
    // 上書き
    //
    private void overwirteItemWithAlert() {

        // The source is the first copied batch. If it is not a step the method returns, and it
        // also returns when no rows are checked.
        BatchComponent srcComp = App.getCopiedTopBatch();
        BatchItemInfoBase castedSrc = null;

        if (srcComp instanceof BatchItemInfoBase)
            castedSrc = (BatchItemInfoBase) srcComp;
        if (castedSrc == null) return;

        final BatchItemInfoBase srcItem = castedSrc;
        final ArrayList<BatchComponent> dstBatches = mAdapter.getCheckdItems();
        if (dstBatches.size() == 0)     return;

        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_overwrite_as;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(final Context context,
                    final AlertHelperDialogData dlgData) {

                // Inflate layout
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_spinner,
                        null);
                // 上書き対象設定
                final TextView text = (TextView) layout
                        .findViewById(R.id.alert_spinner_caption);
                text.setText(R.string.batch_overwrite_method);

                final Spinner spinner = (Spinner) layout
                        .findViewById(R.id.alert_spinner);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // メニューの作成
                if (srcItem.hasEditablePoint()) {
                    if (mAdapter.isContainsInCheckItems(mContainsPoints)) {
                        adapter.add(context.getString(R.string.overwrite_all_points));
                        adapter.add(context.getString(R.string.overwrite_point_jt1));
                        adapter.add(context.getString(R.string.overwrite_point_jt2));
                        adapter.add(context.getString(R.string.overwrite_point_jt3));
                        adapter.add(context.getString(R.string.overwrite_point_jt4));
                    }
                }

                spinner.setAdapter(adapter);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        String selectedText = (String) spinner.getSelectedItem();
                        if (selectedText == null) {
                            return true;
                        }

                        for (BatchComponent dstComp : dstBatches) {

                            if (!(dstComp instanceof BatchItemInfoBase))
                                continue;

                            BatchItemInfoBase dstItem = (BatchItemInfoBase) dstComp;
                            // Rows without an editable point are skipped for the single-field
                            // choices. The all-points choice still calls setPoint on them.
                            if (dstItem.getEditablePoint() == null
                                    && !selectedText.contentEquals(getString(R.string.overwrite_all_points)))
                                continue;

                            if (selectedText.contentEquals(
                                    getString(R.string.overwrite_all_points))) {
                                // すべての座標値を上書き
                                dstItem.setPoint(srcItem.getEditablePoint());

                            } else if (selectedText.contentEquals(
                                    getString(R.string.overwrite_point_jt1))) {
                                // JT1を上書き
                                TeachPoint newPoint = dstItem.getEditablePoint();

                                // Reads the destination's point, replaces one field with the
                                // source's value, and stores the point back with setPoint. The
                                // other fields keep their values.
                                newPoint.jt1_x = srcItem.getEditablePoint().jt1_x;
                                dstItem.setPoint(newPoint);

                            } else if (selectedText.contentEquals(
                                    getString(R.string.overwrite_point_jt2))) {
                                TeachPoint newPoint = dstItem.getEditablePoint();

                                newPoint.jt2_y = srcItem.getEditablePoint().jt2_y;
                                dstItem.setPoint(newPoint);

                            } else if (selectedText.contentEquals(
                                    getString(R.string.overwrite_point_jt3))) {
                                TeachPoint newPoint = dstItem.getEditablePoint();

                                newPoint.jt3_z = srcItem.getEditablePoint().jt3_z;
                                dstItem.setPoint(newPoint);

                            } else if (selectedText.contentEquals(
                                    getString(R.string.overwrite_point_jt4))) {
                                TeachPoint newPoint = dstItem.getEditablePoint();

                                newPoint.jt4_r1 = srcItem.getEditablePoint().jt4_r1;
                                dstItem.setPoint(newPoint);
                            }
                            // Marks each processed target changed. Rows skipped by continue are
                            // not marked.
                            App.getBatches().setChanged(dstComp);
                        }

                        refreshList();

                        return true;
                    }
                };
                return layout;
            }

        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    private void offsetItemsPointWithAlert() {
        final ArrayList<BatchComponent> dstBatches = mAdapter
                .getCheckdItems();
        if (dstBatches.size() == 0)
            return;

        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_offset_point;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(final Context context,
                    final AlertHelperDialogData dlgData) {

                // Inflate layout
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_point6,
                        null);

                List<TextView> pointCaptions = new ArrayList<TextView>();
                for (int idx = 0; idx < point6CaptionIds.length; ++idx) {
                    TextView caption = (TextView) layout.findViewById(point6CaptionIds[idx]);
                    // Captions come from the point-name table with fixed arguments 1 and 1 and the
                    // field index.
                    caption.setText(App.PointType.getPointName(getActivity(), 1, 1, idx));

                    pointCaptions.add(caption);
                }

                final List<EditText> pointEdits = new ArrayList<EditText>();
                for (int idx = 0; idx < point6EditIds.length; ++idx) {
                    EditText edit = (EditText) layout.findViewById(point6EditIds[idx]);
                    // Every offset starts at 0.0, so fields left untouched add nothing.
                    edit.setText("0.0");

                    pointEdits.add(edit);
                }

                final ExtAxisTypes extAxisType = App.getCommManager().getExtAxis();
                // Fields 4 and 5 are disabled unless the external-axis check passes for axis 1 and
                // axis 2 respectively.
                if (!extAxisType.isExtAxis(1, 2)) {
                    pointCaptions.get(4).setEnabled(false);
                    pointEdits.get(4).setEnabled(false);
                }
                if (!extAxisType.isExtAxis(2, 2)) {
                    pointCaptions.get(5).setEnabled(false);
                    pointEdits.get(5).setEnabled(false);
                }

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        for (BatchComponent comp : dstBatches) {
                            if (!(comp instanceof BatchItemInfoBase))
                                continue;

                            BatchItemInfoBase dstItem = (BatchItemInfoBase) comp;

                            // 座標値情報を持っているか
                            TeachPoint newPoint = dstItem.getEditablePoint();
                            if (newPoint == null)   continue;

                            for (int idx = 0; idx < point6EditIds.length; ++idx) {
                                // Fields 0 to 3 apply only to steps of point type 1. Fields 4 and
                                // 5 apply when that arm's external axis 1 or 2 has type 2.
                                // Example: a value of 100.0 with an offset of 2.5 becomes 102.5.
                                if (
                                        ((idx < 4) && (dstItem.getPointType() == 1)) ||
                                        ((idx >= 4) && (App.getCommManager().getExtAxis().getExtAxisType(dstItem.nRobotArmNo, idx-3) == 2))
                                   ) {

                                    EditText edit = pointEdits.get(idx);
                                    float value = StringHelper
                                            .floatOf(edit.getText().toString());

                                    float cal = newPoint.getPointValue(idx)
                                            + value;

                                    newPoint.setPointValue(idx, cal);
                                }
                            }

                            // 履歴に反映
                            dstItem.setPoint(newPoint);
                            // Each changed step gets its modified date updated, and one commit
                            // follows the loop.
                            App.getBatches().updateModifiedDate(comp);
                        }

                        App.getBatches().commitChanges();
                        refreshList();

                        return true;
                    }
                };
                return layout;
            }

        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }


    /**
     * Shows a linking notice for a new move step and inserts the step through addNewStep only when
     * OK is pressed.
     */
    private void showConfirmDialogWithNewMoveItem(final BatchItemInfoBase newItem, List<String> shiftNameList) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.msg_confirm_create_move_step)).append("\n\n");
        sb.append("* ").append(getString(R.string.msg_alert_link_to_base_posi_shift_step_baseposition)).append("\n");

        AlertHelper.showMessageBox(
                getFragmentManager(),
                R.string.action_name_new,
                sb.toString(),
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(final AlertHelperDialogData data) {
                        addNewStep(newItem);
                        return true;
                    }
                });
    }

    /**
     * On OK, shifts following the old name take the new one. Shifts already naming the new name
     * need no change and simply attach by name.
     */
    private void showConfirmDialogWithMoveNameRename(final String newName, final List<BatchItemInfo_BasePosiShift> chasedList, final List<BatchItemInfo_BasePosiShift> linkList) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.msg_alert_confirm_change_name)).append("\n\n");
        if(!chasedList.isEmpty()) {
            sb.append("* ").append(getString(R.string.msg_alert_change_name_with_baseshift_baseposition)).append("\n");
        }
        if(!linkList.isEmpty()) {
            sb.append("* ").append(getString(R.string.msg_alert_link_to_base_posi_shift_step_baseposition)).append("\n");
        }

        AlertHelper.showMessageBox(
                getFragmentManager(),
                R.string.action_name_rename,
                sb.toString(),
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(final AlertHelperDialogData data) {
                        // 追従させる場合
                        if(!chasedList.isEmpty()) {
                            for(BatchItemInfo_BasePosiShift item : chasedList) {
                                item.basePositionName = newName;
                            }
                        }
                        mSelectedComp.setName(newName);

                        App.getBatches().setChanged(mSelectedComp);

                        refreshList();
                        return true;
                    }
                });
    }

    //
    // 行番号を指定して移動するダイアログの表示
    //
    private void jumpLineNoWithAlert() {
        // Each grid row holds two cells, so the line count is half the grid size. Seven steps fill
        // 14 cells, which makes 7 lines. The edit is limited to the range from 1 to this count.
        final int rangeMax = getGridItems(mCurrentFolder.items).size() / 2;

        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_line_no_jump;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context,
                                     final AlertHelperDialogData dlgData) {

                // Inflate layout
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_exedit, null);

                TextView caption = (TextView) layout.findViewById(R.id.edit_caption);
                final ExValueEditText edit = (ExValueEditText) layout.findViewById(R.id.edit_text);

                caption.setText(getString(R.string.line_number));
                edit.setRange(rangeMax, 1);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        if (!edit.isRange()) {
                            // 最大行番号を超えていた場合
                            AlertHelper.showMessageBox(
                                    getFragmentManager(),
                                    R.string.action_name_line_no_jump,
                                    getString(R.string.msg_alert_over_line_number));
                        } else {
                            int lineNum = StringHelper.intOf(edit);
                            BatchComponent findComp = getBatchByLineNumber(lineNum);

                            // Single mode selects the step, and the filter pass scrolls it into
                            // view. Multiple mode scrolls so the step's cell sits two positions
                            // below the top, so cell number 10 goes to position 7.
                            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                                mSelectedComp = findComp;
                                mOrignalListPosi = mCurrentFolder
                                        .getIndexByObject(mSelectedComp,
                                                App.CompType.ITEMS);

                                refreshList();
                            } else {
                                // 複数選択モードではセルタグから位置を決定する
                                mListView.setSelection(((BatchItemInfoBase) findComp).getCellNo() - 3);

                                mAdapter.notifyDataSetChanged();
                                mAdapter.notifyDataSetInvalidated();
                            }

                            getActivity().invalidateOptionsMenu();
                        }

                        return true;
                    }
                };

                return layout;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    private void changeStepNoDisp(boolean status) {
        // Sets the shared switch, then rebuilds the menu and redraws every row.
        App.stepNoDispSwitch = status;
        getActivity().invalidateOptionsMenu();
        mAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetInvalidated();
    }

    private void parallelWorkOptimizationAlert() {
        String message = getString(R.string.msg_alert_parallel_work_optimization);

        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.action_name_parallel_work_optimization;
        data.message = "" + message;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                // Sorting starts only after the user confirms.
                parallelWorkOptimization();
                return  true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    // 行番号からステップを取得
    private BatchComponent getBatchByLineNumber(int lineNo) {
        BatchComponent retComp = null;

        // 指定行の下腕・上腕の順にステップを探す
        int position = (lineNo - 1) * 2;
        int[] positionList = new int[] {position, position + 1};

        List<BatchComponent> gridList = getGridItems(mCurrentFolder.items);

        for (int p : positionList) {
            retComp = gridList.get(p);
            if (!(retComp instanceof BatchItemInfo_Empty))
                return retComp;
        }

        retComp = null;
        return retComp;
    }

    //
    // CommCmd Delegate
    //

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean status) {}
    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {}

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {

        // 共有ロボット状態の内容(RobotSaftyState,RunStop,Axis,etc)を確認

        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();

        // Reads the shared status from the cycle-read cache instead of sending a new request.
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);

        // With a good status the buttons follow selection, connection and robot mode. Otherwise
        // both action buttons are disabled.
        if (robotStateCommon.isSucceeded()) {
            updateActionMenuButtonState(
                    (mAdapter.getCheckdItemsCount() == 1) ? mSelectedComp : null,
                    App.getCommManager().isCommunicationGood(),
                    App.getRobotModeStatus());
        } else {
            // ロボット接続されていない
            setIconActionMenuAllEnabled(false);
        }
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {

        boolean handled = false;

        //
        // 成否に関わらず、コマンド完了時はここに来る
        //

        if (cmd instanceof ExecGetCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                // A reply for an item no longer selected is ignored but still reported as handled.
                if (mSelectedComp == null || mSelectedComp != mUpdatingItem) {
                    return true;
                }

                final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd) cmd;

                // A nonzero out-of-range value needs confirmation first. The message is built from
                // it by getAxisOverRangeMsg.
                if (curPointCmd.outOfRange != 0) {
                    // 可動範囲外があった場合 ... 警告を出す

                    final String msg = getString(
                            R.string.msg_alert_confirm_get_out_of_range_position,
                            CommConstants.CurrentPosition.getAxisOverRangeMsg(
                                    getActivity(), curPointCmd.outOfRange));

                    // 現在位置を取得してもよろしいですか？
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.current_position_out_of_range,
                            msg,
                            true,   // cancelでOk
                            new AlertHelperDialogData.AlertHelperOnClickListener() {
                                @Override
                                public boolean onClick(AlertHelperDialogData data) {
                                    setCurrentPoint(curPointCmd);

                                    // 表示更新
                                    showToastPointInfo((BatchItemInfo_Move)mSelectedComp);

                                    return true;
                                }
                            }
                    );
                } else {
                    // 可動範囲外が無い場合 ... 直接反映
                    setCurrentPoint(curPointCmd);

                    // 表示更新
                    showToastPointInfo((BatchItemInfo_Move) mSelectedComp);
                }

            } else {
                // 失敗メッセージ
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.get_current_position,
                        getString(R.string.msg_alert_failed_to_get_current_positon));

            }
            // Returns true for both point commands whether they succeeded or failed. Any other
            // command returns false.
            handled = true;
        } else if (cmd instanceof ExecSetCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                // 成功メッセージ

                mIconMenuToast = ToastHelper.showToastForOverwriting(
                        mIconMenuToast,
                        getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_set_current_point,
                        Toast.LENGTH_SHORT);
            } else {
                // 失敗メッセージ
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.batch_setting_set_point,
                        getString(R.string.msg_alert_failed_to_set_current_point));
            }
            handled = true;
        }

        return handled;
    }
    //
    // メニュー処理用ヘルパ
    //

    // ロボットから取得データ反映
    private void setCurrentPoint(ExecGetCurrentPointCmd curPointCmd) {
        // Copies the robot's point into the selected move step. It zeroes the external-axis values
        // whose type for the replying robot is 0, then marks the parent folder changed.
        ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
        final BatchItemInfo_Move item = (BatchItemInfo_Move) mSelectedComp;

        item.point.copyFrom(curPointCmd.curPoint);

        if (extAxis.getExtAxisType(curPointCmd.nRobotNo, 1) == 0) {
            item.point.jt7_ext1 = 0.0f;
        }

        if (extAxis.getExtAxisType(curPointCmd.nRobotNo, 2) == 0) {
            item.point.jt8_ext2 = 0.0f;
        }

        App.getBatches().setChanged(mCurrentFolder.getParent());
    }

    // 取得データ表示
    private void showToastPointInfo(final BatchItemInfo_Move item) {
        ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
        // Point type 0 gets joint labels and any other type gets X, Y, Z and R1 labels.
        // External-axis lines appear only for configured axes.
        boolean isJT = (item.pointType == 0);

        String name = item.getName();
        String arm = null;

        // Arm number 1 uses the first arm label. Any other number uses the second.
        if (item.getRobotArmNo() == 1) {
            arm = getString(R.string.robot_arm_1);
        } else {
            arm = getString(R.string.robot_arm_2);
        }

        // create text
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(getString(R.string.msg_alert_set_position_from_program_edit), arm, name));

        sb.append("\n").append(isJT ? getString(R.string.axis_jt1): getString(R.string.posi_x)).append(DIV_STRING).append( item.point.jt1_x);
        sb.append("\n").append(isJT ? getString(R.string.axis_jt2): getString(R.string.posi_y)).append(DIV_STRING).append( item.point.jt2_y);
        sb.append("\n").append(isJT ? getString(R.string.axis_jt3): getString(R.string.posi_z)).append(DIV_STRING).append( item.point.jt3_z);
        sb.append("\n").append(isJT ? getString(R.string.axis_jt4): getString(R.string.posi_r1)).append(DIV_STRING).append(item.point.jt4_r1);

        if (extAxis.getExtAxisType(item.nRobotArmNo, 1) != 0) {
            sb.append("\n").append(getString(R.string.axis_ext1)).append(DIV_STRING).append(item.point.jt7_ext1);
        }

        if (extAxis.getExtAxisType(item.nRobotArmNo, 2) != 0) {
            sb.append("\n").append(getString(R.string.axis_ext2)).append(DIV_STRING).append(item.point.jt8_ext2);
        }

        // toast
        mIconMenuToast = ToastHelper.showToastForOverwriting(
                mIconMenuToast,
                getActivity().getApplicationContext(),
                sb.toString(),
                Toast.LENGTH_SHORT);
    }

    // ロボットから取得
    private void getPointWithAlert(final BatchItemInfo_Move moveItem) {

        String msg = getString(R.string.msg_alert_confirm_get_current_position) +
                "\n" +
                getString(R.string.msg_alert_confirm_get_position_additional_inoperable);

        // この移動ステップを基準とするベースポジシフトステップがあれば警告を追加
        List<BatchItemInfoBase> shiftList = mCurrentFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());
        // One matching shift is enough to append the base-position warning, which is added only
        // once.
        for(BatchItemInfoBase shift : shiftList) {
            if(moveItem.getName().equals(((BatchItemInfo_BasePosiShift)shift).basePositionName)) {
                msg += "\n\n* " + getString(R.string.msg_alert_change_pose_baseposition);
                break;
            }
        }

        // 現在位置を取得しますか？
        AlertHelper.showMessageBox(
                getFragmentManager(),
                R.string.get_current_position,
                msg,
                true,   // cancelでOk
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // Records the target before sending, so onCompleteWriteCmd can tell
                        // whether the reply still matches the selection.
                        mUpdatingItem = moveItem;
                        sendGetCurrentPoint(moveItem.nRobotArmNo, moveItem.pointType);

                        return true;
                    }
                });
    }

    // ロボットに送信
    private void setPointToRobotWithAlert(final BatchComponent item) {

        // 協調制御中ならば、すべての軸を動作、
        // それ以外ならば、選択されている軸（腕）を動作

        boolean isCoop = (((BatchItemInfoBase) item).getItemState() == App.ItemState.COOPERATE_KEEP);

        // 現在位置設定しますか？
        AlertHelper.showMessageBox(
                getFragmentManager(),
                R.string.batch_setting_set_point,
                getString(R.string.msg_alert_confirm_set_current_point),
                true,   // cancelでOk
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // A cooperate-keep step is sent with robot number 0, and any other with
                        // its own arm. The shift variant may still refuse to send.
                        if (item instanceof BatchItemInfo_Move) {
                            sendSetCurrentPointCmd((BatchItemInfo_Move) item, isCoop);
                        } else if (item instanceof BatchItemInfo_BasePosiShift) {
                            sendSetCurrentPointCmdForShift((BatchItemInfo_BasePosiShift) item, isCoop);
                        }
                        return true;
                    }
                });
    }

    // ロボットに送信
    private void sendGetCurrentPoint(int robot, int pointType) {
        // The read result arrives later in onCompleteWriteCmd.
        ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
        cmd.nRobotNo = robot;
        cmd.pointType = pointType;

        App.getCommManager().pushWriteRequest(cmd);
    }

    // ロボットに送信
    private void sendSetCurrentPointCmd(BatchItemInfo_Move moveItem, boolean isCoop) {
        ExecSetCurrentPointCmd cmd = new ExecSetCurrentPointCmd();

        // Copies the move step's point, move type and axis spec. When the moving-axis option is
        // set, the point is converted by that spec.
        cmd.nRobotNo = isCoop ? 0 : moveItem.nRobotArmNo;
        cmd.pointType = moveItem.pointType;
        cmd.moveType = moveItem.moveType;
        cmd.axisMoveSpec = moveItem.axisMoveSpec;
        cmd.curPoint.copyFrom(moveItem.point);

        // 移動軸変更
        if(BatchItemInfo_Pointable.Util.CHANGED_MOVING_AXIS_OPTION){
            cmd.curPoint.convertingByAxisMoveType(cmd.axisMoveSpec);
        }


        // Plain move steps always send base-shift type 0. The shift variant sends 0 with a base
        // position and 1 without.
        cmd.baseShiftType = 0;

        App.getCommManager().pushWriteRequest(cmd);
    }

    // ロボットに送信(ベースシフト)
    private void sendSetCurrentPointCmdForShift(BatchItemInfo_BasePosiShift baseShiftItem, boolean isCoop) {
        ExecSetCurrentPointCmd cmd = new ExecSetCurrentPointCmd();

        final int defaultBaseShiftType = 1;
        final int defaultShiftMoveAxis = 0;

        // Looks up the base position and frame first. Any error code shows a message and no
        // command is sent.
        BatchItemInfo_Pointable.BasePosition basePosiInfo = searchBasePosiInfo(mCurrentFolder, baseShiftItem.basePositionName);
        BatchItemInfo_SettingFrameCoordinate frameInfo = searchFrameCoordinate(mCurrentFolder, baseShiftItem.shiftDirection);

        int errorId = getErrorMsgIdSetPointToRobotForShift(baseShiftItem, basePosiInfo, frameInfo);
        if (errorId != 0) {
            AlertHelper.showMessageBox(
                    getFragmentManager(),
                    R.string.batch_setting_set_point,
                    getString(errorId));
            return;
        }
        // ベースシフトステップのみの情報から決定
        cmd.nRobotNo = isCoop ? 0 : baseShiftItem.nRobotArmNo;

        // ベースポジション情報の設定 ベースポジ移動ステップが選択されている場合はその情報を設定。
        cmd.pointType = basePosiInfo == null ? 1 : basePosiInfo.getPointType();
        // The moving type comes from the shift step. Without a base position the point type is 1
        // and the current point is left unchanged.
        cmd.moveType = baseShiftItem.movingType;

        if (basePosiInfo != null) {
            cmd.curPoint.copyFrom(basePosiInfo.getPoint());
        }

        if (basePosiInfo != null) {
            // With a base, the shift's axis spec is used only when the base moves external axes,
            // else 0. Without a base, the shift's spec is used only when no base name is set.
            cmd.axisMoveSpec = basePosiInfo.isExtAxisMove() ? baseShiftItem.axisMoveSpec : 0;
        } else {
            // ベースポジ移動ステップの指定がなければ、移動量のみのベースシフトと判断。
            cmd.axisMoveSpec = baseShiftItem.basePositionName.isEmpty() ? baseShiftItem.axisMoveSpec : 0;
        }

        // The shift amount is the shift step's own point. The shift move axis is converted from
        // the base's axis spec, or 0 when there is no base.
        cmd.baseShiftType = basePosiInfo != null ? 0 : defaultBaseShiftType;
        // シフト量の設定
        cmd.shiftScale.copyFrom(baseShiftItem.point);

        if(BatchItemInfo_Pointable.Util.CHANGED_MOVING_AXIS_OPTION){
            cmd.shiftScale.convertingByAxisMoveType(cmd.axisMoveSpec);
        }
        cmd.shiftMoveAxis = basePosiInfo != null ? CommConstants.BaseAxisMoveType.convertToBaseType(basePosiInfo.getAxisMoveSpec()) : defaultShiftMoveAxis;
        cmd.shiftDirection = baseShiftItem.shiftDirection;
        App.getCommManager().pushWriteRequest(cmd);
    }

    // リスト行番号の表示処理
    private void setLineNoDispState(StepArrayAdapter.LineNoDispMode mode) {
        mAdapter.setLineNoMode(mode);
        // Keeps the header row's visibility in step with the adapter's line-number mode.
        mLineNoHeader.setVisibility((mode == StepArrayAdapter.LineNoDispMode.SHOW) ? View.VISIBLE : View.GONE);
    }

    // リスト上部アイコンのEnabel処理
    private void setListMenuEnabled(int id, boolean enabled) {
        // Ids with no stored button are ignored, so the menu code can name every icon.
        ImageButton btn = mIconListMenuButtons.get(id);
        if(btn != null) {
            btn.setEnabled(enabled);
        }
    }

    private void setListMenuAllEnabled(boolean enabled) {
        // Iterates by index over the sparse array's keys.
        for (int idx =0; idx < mIconListMenuButtons.size(); ++idx) {
            int key = mIconListMenuButtons.keyAt(idx);
            ImageButton btn = mIconListMenuButtons.get(key);
            if(btn != null) {
                btn.setEnabled(enabled);
            }
        }
    }

    // リストオプションメニューのEnabled処理
    private void setActionMenuEnabled(int id, boolean enabled) {
        Button btn = mIconActionMenuButtons.get(id);
        if(btn != null) {
            btn.setEnabled(enabled);
        }
    }

    // アイコンメニューのEnableしょり
    private void setIconActionMenuAllEnabled(boolean enabled) {
        for (int idx =0; idx < mIconActionMenuButtons.size(); ++idx) {
            int key = mIconActionMenuButtons.keyAt(idx);
            Button btn = mIconActionMenuButtons.get(key);
            if(btn != null) {
                btn.setEnabled(enabled);
            }
        }
    }

    // ロボット制御・非制御による、アクションボタンの有効無効の状態チェック
    private void updateActionMenuButtonState(BatchComponent comp, boolean isConnected, int robotMode) {
        // Get point is enabled for a move step when connected and not editing online. Set point is
        // enabled for a move or shift step when connected and in robot mode 6. Online editing
        // disables the first button but not the second.
        boolean moveStep = (comp != null && comp instanceof BatchItemInfo_Move);
        boolean basePosiShiftStep = (comp != null && comp instanceof BatchItemInfo_BasePosiShift);

        boolean teachingMode = (robotMode == 6);

        boolean isOnline = App.onlineEditState.isStateOn();

        // 現在位置取得
        setActionMenuEnabled(
                R.id.action_update_current_point,
                moveStep && isConnected && !isOnline);

        // 現在位置セット
        setActionMenuEnabled(
                R.id.action_set_current_point,
                (moveStep || basePosiShiftStep) && isConnected && teachingMode);
    }

    /**
     * How many of the checked steps cannot be disabled: all of them, some of them, or none.
     */
    private enum ExcludedDisableWorkStep {
        ALL_EXCLUDED,
        PART_EXCLUDED,
        NO_EXCLUDED
    }

    private class WorkStepDisableState {
        public ExcludedDisableWorkStep excludedDisableWorkStep = ExcludedDisableWorkStep.NO_EXCLUDED;
        /**
         * Starts true and turns false once an eligible step is still executing. A selection with
         * no eligible steps therefore keeps it true.
         */
        public boolean allDisable = true;
        public WorkStepDisableState(){}

        /**
         * Only steps count. Two eligible steps with one still executing give NO_EXCLUDED with
         * allDisable false. One ineligible and one eligible step give PART_EXCLUDED.
         */
        public WorkStepDisableState(List<BatchComponent> items){
            boolean isThereExcluded = false;
            boolean isThereTarget = false;
            for(BatchComponent comp : items){
                if(comp instanceof  BatchItemInfoBase){
                    BatchItemInfoBase infoBase = (BatchItemInfoBase)comp;
                    if(!infoBase.hasExecutableParameter()){
                        isThereExcluded = true;
                    }else {
                        isThereTarget = true;
                        if(infoBase.isExecutionStep){
                            allDisable = false;
                        }
                    }
                }
            }
            if(isThereExcluded && isThereTarget){
                excludedDisableWorkStep = ExcludedDisableWorkStep.PART_EXCLUDED;
            }else if(isThereExcluded && !isThereTarget){
                excludedDisableWorkStep = ExcludedDisableWorkStep.ALL_EXCLUDED;
            }
        }

        public WorkStepDisableState(ExcludedDisableWorkStep excludedDisableWorkStep, boolean allDisable){
            this.excludedDisableWorkStep = excludedDisableWorkStep;
            this.allDisable = allDisable;
        }

        public int getMenuStringId(){
            // When every eligible step is already disabled, the menu offers the cancel text
            // instead of disable.
            return allDisable ? R.string.action_name_cancel_disabled_work_step : R.string.action_name_disable_work_step;
        }
    }

    // 同じリスト内で選択されている作業ステップの有効無効を切り替える。
    private void switchWorkStepDisableState(List<BatchComponent> items){
        // Shows a toast when any checked step is ineligible but still toggles the eligible ones.
        // If all eligible steps are disabled they are re-enabled, otherwise all are disabled.
        WorkStepDisableState disableStatus = new WorkStepDisableState(items);
        if(disableStatus.excludedDisableWorkStep != ExcludedDisableWorkStep.NO_EXCLUDED){
            Toast.makeText(
                    getActivity().getApplicationContext(),
                    R.string.msg_alert_select_work_step_cannot_disabled,
                    Toast.LENGTH_SHORT).show();
        }
        for(BatchComponent comp : items){
            if(comp instanceof  BatchItemInfoBase) {
                BatchItemInfoBase infoBase = (BatchItemInfoBase) comp;
                if (infoBase.hasExecutableParameter()) {
                    infoBase.isExecutionStep = disableStatus.allDisable;
                }
            }
        }
        App.getBatches().setChanged(mCurrentFolder.getParent());

        // The selection is cleared and the rows are redrawn to show the new states.
        mListView.clearChoices();
        mSelectedComp = null;
        mSelectedItem = -1;
        mOrignalListPosi = -1;

        getActivity().invalidateOptionsMenu();

        mAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetInvalidated();
    }
    //
    // 検索フィルタ
    //
    public class BatchComponentFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android's Filter calls this off the UI thread. The work is delegated to doFilter.
            FilterResults result = doFilter(constraint);
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {

            ArrayList<BatchComponent> filtered = (ArrayList<BatchComponent>) results.values;

            // 対象リストの現在選択状態を保持する
            if (mSelectedComp != null) {
                // Finds the selection in the new list. A step no longer present gives -1, which
                // clears the selection.
                mSelectedItem = filtered.indexOf(mSelectedComp);
            }
            if (mSelectedItem == -1) {
                mSelectedComp = null;
            }

            // In multiple mode the checked steps are read before clearChoices wipes them.
            ArrayList<BatchComponent> checkedComps = (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE)
                    ? null : mAdapter.getCheckdItems();
            mListView.clearChoices();
            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                if (mSelectedComp != null) {
                    mListView.setItemChecked(mSelectedItem, true);

                    // Decides the scroll position from the first row's height. The row count that
                    // fits is the list height divided by that height.
                    final int firstVisiblePosition = mListView.getFirstVisiblePosition();
                    final int lastVisiblePosition = mListView.getLastVisiblePosition();
                    final int listViewHeight = mListView.getHeight();
                    View topChild = mListView.getChildAt(0);
                    // パラメータの取得をする
                    int itemHeight = 0;
                    int canDispLineNumber = 0;
                    if(topChild != null) {
                        itemHeight = topChild.getHeight();
                        canDispLineNumber = listViewHeight / itemHeight;
                    }

                    // A selection above the view is scrolled to directly. Below the view, the
                    // target is the selection minus twice the fitting row count, plus 2, but never
                    // below 0. Example: selection 40 with 10 rows fitting gives 22.
                    if(mSelectedItem < firstVisiblePosition) {
                        // ユーザ操作関連なので見えている領域に戻す
                        mListView.setSelection(mSelectedItem);
                    } else if (mSelectedItem > lastVisiblePosition) {
                        // 上に空きを作っておく(2行分)
                        int visiblePoint = mSelectedItem - canDispLineNumber * 2;

                        // スムーズ処理
                        visiblePoint = visiblePoint + 2;
                        if (visiblePoint < 0) {
                            visiblePoint = 0; // 0未満は無い
                        }
                        mListView.setSelection(visiblePoint);
                    } else {
                        // 選択したアイテムが表示中の領域に表示されている場合、
                        // そのまま表示を継続する。
                        // 選択したアイテムがリストの最下部に表示された際は一行上に表示を変更する。

                        // 選択しているアイテムのリスト内における位置
                        final int selectedOffset = (mSelectedItem - firstVisiblePosition);

                        // 選択中のアイテムのView
                        View selectedChild = mListView.getChildAt(selectedOffset);
                        // For a visible selection the check is posted. If the selected cell's
                        // bottom passes the list height the view shifts down two positions,
                        // otherwise it stays put.
                        if(selectedChild != null) {
                            // リストの一番下に表示されているアイテムが選択されている場合に処理に入る
                            final int selectedBottom = selectedChild.getTop() + itemHeight;

                            // 選択したアイテムの底面と、リストの高さに差がある場合
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedBottom > listViewHeight) {
                                        mListView.setSelection(firstVisiblePosition + 2);
                                    } else {
                                        mListView.setSelection(firstVisiblePosition);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // Multiple mode: clearChoices dropped every check, and the rows checked before
                // are checked again here.
                AppHelper.setItemsChecked(mListView, filtered, checkedComps);
            }

            // Tell the Adapter that the dataset has changed, so
            // notifyAll anything that's watching the Adapter (like
            // the attached
            // ListView) (see java docs)
            mAdapter.notifyDataSetChanged();

            // Add the items that were filtered
            mAdapter.clear();
            // Replaces the adapter's contents with the new grid.
            mAdapter.addAll(filtered);
            mAdapter.notifyDataSetInvalidated();

            // Re-enables clicks and menu actions that were blocked by move or paste.
            mClickFlag = true;

            // オプションメニュー再描画
            App.getMainActivity().invalidateOptionsMenu();
        }

        public FilterResults doFilter(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // The constraint is lowercased, and getFilteredList lowercases it again.
            String upperCase = constraint.toString().toLowerCase();
            ArrayList<BatchComponent> items = getFilteredList(upperCase);
            result.count = items.size();
            result.values = items;
            return result;
        }

        public ArrayList<BatchComponent> getFilteredList(CharSequence constraint) {
            String upperCase = constraint.toString().toLowerCase();
            ArrayList<BatchComponent> filtered = new ArrayList<BatchComponent>();
            ArrayList<BatchComponent> newItems = new ArrayList<BatchComponent>();

            // folder3 search setting
            SearchDataFolder3 searchData = App.getSetting().getSetting().folder3SearchSetting;

            {
                // 行番号の設定をしてから並び替えを行う。
                ArrayList<BatchComponent> worklistForNumbering;
                // Numbers every cell of the full, unfiltered grid before filtering, so a step
                // keeps its number when filtered. A grid of A, placeholder, placeholder, B numbers
                // A as 1 and B as 4.
                synchronized (mCurrentFolder.items) {
                    worklistForNumbering = getGridItems(mCurrentFolder.items);
                }
                int cellNo = 0;
                for(BatchComponent m : worklistForNumbering) {
                    cellNo ++;
                    ((StepArrayAdapter.CellNoHolder)m).setCellNo(cellNo);
                }
            }

            // Filtering applies when either a text or a type filter is set. The type filter drops
            // steps of other classes, and the text filter matches the lowercased toString.
            if(!TextUtils.isEmpty(upperCase) || !searchData.isFilterEmpty()) {
                // Check all the items
                ArrayList<BatchComponent> items = mCurrentFolder.items;
                synchronized (items) {
                for (BatchComponent m : items) {
                // ステップ種類のフィルタリング
                    if(!searchData.isFilterEmpty()) {
                        if (m instanceof BatchItemInfoBase) {
                            BatchItemInfoBase item = (BatchItemInfoBase)m;
                            // 種類が一致しないなら取得しない
                            if(!searchData.className.contentEquals(item.getInstanceClassName())) {
                                continue;
                            }
                        }
                    }
                // テキストのフィルタリング
                    if(!TextUtils.isEmpty(upperCase)) {
                    // Some matching logic
                    if (!m.toString().toLowerCase().contains(upperCase))
                        continue;
                    }

                    filtered.add(m);
                }
                }
            } else {
                // No filtering condition -> Make NEW doppel
                synchronized (mCurrentFolder.items) {
                    newItems.addAll(mCurrentFolder.items);
                }
            }

            // フィルタ結果がある場合はそれを使う
            if(!filtered.isEmpty()) {
                // When filtering ran but matched nothing, newItems is still the empty list, so the
                // resulting grid is empty.
                newItems = filtered;
            }

            // 2枚絵に変更
            newItems = getGridItems(newItems);

            // Empty ステップの行番号を紐づけ元の値から計算する
            for (int index = 0; index < newItems.size(); ++index) {
                StepArrayAdapter.CellNoHolder uncast = (StepArrayAdapter.CellNoHolder)newItems.get(index);

                // A placeholder cell reading 0 takes its number from its row partner. An even cell
                // with the next cell at 6 becomes 5, and an odd cell with the previous at 3
                // becomes 4.
                if (uncast.getCellNo() == 0) {
                    int calcedLineNo = 0;
                    if (index % 2 == 0) {
                        // 偶数（Emptyは下腕）の場合は上腕の行番号を参照する
                        calcedLineNo = ((StepArrayAdapter.CellNoHolder)newItems.get(index + 1)).getCellNo() - 1;
                    } else {
                        // 奇数（Emptyは上腕）の場合は下腕の行番号を参照する
                        calcedLineNo = ((StepArrayAdapter.CellNoHolder)newItems.get(index - 1)).getCellNo() + 1;
                    }
                    uncast.setCellNo(calcedLineNo);
                }
            }

            return newItems;
        }
    }

    /**
     * Builds a placeholder with an empty name and the row's state. Keep states get the bar icon
     * and begin or end states the empty icon.
     */
    private BatchItemInfo_Empty getEmptyItem(App.ItemState coopParaStatus, ConvSyncInfo.ConvSyncState convSyncStatus) {
        BatchItemInfo_Empty emptyItem = new BatchItemInfo_Empty();

        emptyItem.setName("");
        emptyItem.setItemState(coopParaStatus);
        emptyItem.setConvSyncState(convSyncStatus);

        switch (coopParaStatus) {
            case SINGLE:
                emptyItem.setIconResource(R.drawable.batch_empty_bar);
                break;
            case COOPERATE_BEGIN:
                emptyItem.setIconResource(R.drawable.batch_empty_none);
                break;
            case COOPERATE_KEEP:
                emptyItem.setIconResource(R.drawable.batch_empty_bar);
                break;
            case COOPERATE_END:
                emptyItem.setIconResource(R.drawable.batch_empty_none);
                break;
            case PARALLEL_BEGIN:
                emptyItem.setIconResource(R.drawable.batch_empty_none);
                break;
            case PARALLEL_KEEP:
                emptyItem.setIconResource(R.drawable.batch_empty_bar);
                break;
            case PARALLEL_END:
                emptyItem.setIconResource(R.drawable.batch_empty_none);
                break;
            default:
                break;
        }

        return emptyItem;
    }

    private void setSingleElement(ArrayList<BatchComponent> gridList, BatchItemInfoBase setItem, BatchItemInfoBase lowerEmptyItem, BatchItemInfoBase upperEmptyItem) {
        // Arm 0 or 1 fills the even cell and arm 2 the odd cell, with a placeholder beside it. Any
        // other arm number adds nothing to the grid.
        switch (setItem.nRobotArmNo) {
            case 0:
            case 1: {
                gridList.add(setItem);
                gridList.add(upperEmptyItem);
                break;
            }

            case 2: {
                gridList.add(lowerEmptyItem);
                gridList.add(setItem);
                break;
            }
            default:
                break;
        }
    }

    private void setParallelElement(ArrayList<BatchComponent> gridList, BatchItemInfoBase setItem, BatchItemInfoBase lowerEmptyItem, BatchItemInfoBase upperEmptyItem) {
        // Walks back one row at a time until the parallel-begin row, tracking the earliest
        // placeholder in each column. The step then fills that slot, or a new row is appended when
        // none is found.
        int listSize = gridList.size();
        int lowerPosition = listSize;
        int upperPosition = listSize + 1;

        // 親ステップまで戻りながら、アームが対応した行の上に配置する。
        for (int parentPosition = listSize - 2; parentPosition >= 0; parentPosition -= 2) {
            // Example: rows (begin, empty), (A arm 1, empty), (A arm 1, empty). An arm-2 step
            // lands in cell 3 beside the first A and does not add a row.
            if (gridList.get(parentPosition) instanceof BatchItemInfo_ParallelBegin) {
                break;
            }

            if (gridList.get(parentPosition) instanceof BatchItemInfo_Empty)
                lowerPosition = parentPosition;

            if (gridList.get(parentPosition + 1) instanceof BatchItemInfo_Empty)
                upperPosition = (parentPosition + 1);
        }

        switch (setItem.nRobotArmNo) {
            case 0:
            case 1: {
                if (lowerPosition == listSize) {                // 未登録ならば
                    gridList.add(setItem);                      // 登録
                    gridList.add(upperEmptyItem);               // Emptyを新規登録
                } else                                          // 登録済で
                    gridList.set(lowerPosition, setItem);       // 上書き
                break;
            }

            case 2: {
                if (upperPosition == (listSize + 1)) {          // 未登録ならば
                    gridList.add(lowerEmptyItem);               // Empty新規登録
                    gridList.add(setItem);                      // 登録
                } else                                          // 登録済で
                    gridList.set(upperPosition, setItem);       // 上書き
                break;
            }
            default:
                break;
        }

        // 親Empty以降の子を更新
        if (setItem instanceof BatchItemInfo_ConvSyncEnd) {
            // A conveyor-sync end resets the sync state of the later cells in its column within
            // the block. When the step was appended this loop does not run.
            final int emptyPosition = setItem.nRobotArmNo == 2 ? upperPosition : lowerPosition;
            for (int idx = emptyPosition + 2; idx < listSize; idx += 2) {
                ((BatchItemInfoBase)gridList.get(idx)).setConvSyncState(ConvSyncInfo.ConvSyncState.SYNC_NONE);
            }
        }
    }

    // 2枚絵表示用の挿入処理
    private ArrayList<BatchComponent> getGridItems(ArrayList<BatchComponent> listItems) {
        // Tracks conveyor-sync info separately for the arm-2 column and for the other column. The
        // info feeds the placeholder states.
        ConvSyncInfo lowerConvSyncInfo = new ConvSyncInfo();
        ConvSyncInfo upperConvSyncInfo = new ConvSyncInfo();
        ArrayList<BatchComponent> gridItems = new ArrayList<BatchComponent>();

        for (BatchComponent item : listItems) {
            BatchItemInfoBase addItem = (BatchItemInfoBase)item;

            // 同期セット処理中の処理
            if (addItem.nRobotArmNo != 2) {
                lowerConvSyncInfo.copyFrom(addItem.getConvSyncInfo());
            } else {
                upperConvSyncInfo.copyFrom(addItem.getConvSyncInfo());
            }

            // The cooperate placeholder always has no sync, while the column placeholders carry
            // their column's state.
            BatchItemInfoBase coopItem  = getEmptyItem(addItem.getItemState(), ConvSyncInfo.ConvSyncState.SYNC_NONE);
            BatchItemInfoBase lowerItem = getEmptyItem(addItem.getItemState(), lowerConvSyncInfo.getEmptyConvSyncState());
            BatchItemInfoBase upperItem = getEmptyItem(addItem.getItemState(), upperConvSyncInfo.getEmptyConvSyncState());

            // Steps in a state not listed here are left out of the grid entirely.
            switch (addItem.getItemState()) {
                case SINGLE:
                case COOPERATE_BEGIN:
                case COOPERATE_END:
                case PARALLEL_BEGIN:
                case PARALLEL_END:
                    setSingleElement(gridItems, addItem, lowerItem, upperItem);
                    break;

                case COOPERATE_KEEP:
                    // In cooperate-keep the partner cell gets the cooperate placeholder. A
                    // conveyor-sync end clears the arm-2 column's sync info.
                    setSingleElement(gridItems, addItem, lowerItem, coopItem);
                    if(item instanceof BatchItemInfo_ConvSyncEnd) {
                        upperConvSyncInfo.clear();
                    }
                    break;

                case PARALLEL_KEEP:
                    setParallelElement(gridItems, addItem, lowerItem, upperItem);
                    break;

                default:
                    // それ以外はすべてスキップする
                    break;
            }
        }

        return gridItems;
    }

    // 並列セット作業・協調シセット作業などの上下移動処理
    private int searchTypeIndex(int nowIndex, int direction) {

        // Non-parallel-keep steps move by exactly one index. A parallel-keep step scans for the
        // next step of the same arm or the block's begin or end.
        int resultIndex = 0;
        int endIndex = mCurrentFolder.items.size();

        // 現在選択中のアイテムと対象アームの状態を取得
        BatchItemInfoBase searchItem = (BatchItemInfoBase) mCurrentFolder.items.get(nowIndex);
        int searchArmType = searchItem.nRobotArmNo;
        App.ItemState itemState = searchItem.getItemState();

        // 選択ステップの状態にあわせて、移動目標を定める
        switch (itemState) {
            case SINGLE:
            case COOPERATE_BEGIN:
            case COOPERATE_END:
            case COOPERATE_KEEP:
            case PARALLEL_BEGIN:
            case PARALLEL_END:
                if (direction == SearchDirection.UP) {
                    resultIndex = nowIndex - 1;
                } else {
                    resultIndex = nowIndex + 1;
                }
                break;

            case PARALLEL_KEEP: {
                // 並列セットはアームによるステップのグループをまとめて上に異動するため
                // 以外の判定が必要になる。
                if (direction == SearchDirection.UP) {
                    int i;
                    // The upward scan stops at index 1 or above on a match. It reaches 0 when none
                    // is found.
                    for (i = nowIndex - 1; i > 0; --i) {
                        BatchItemInfoBase tempItem = (BatchItemInfoBase)mCurrentFolder.items.get(i);
                        if ((tempItem.nRobotArmNo == searchArmType) || (tempItem.getItemState() == App.ItemState.PARALLEL_BEGIN)) {
                            break;
                        }
                    }
                    resultIndex = i;

                } else {
                    int i;
                    // The downward scan can reach items.size() when nothing matches, and the
                    // move-down caller clamps that value.
                    for (i = nowIndex + 1; i < endIndex; ++i) {
                        BatchItemInfoBase tempItem = (BatchItemInfoBase)mCurrentFolder.items.get(i);
                        if ((tempItem.nRobotArmNo == searchArmType) || (tempItem.getItemState() == App.ItemState.PARALLEL_END)) {
                            break;
                        }
                    }
                    resultIndex = i;
                }
                break;
            }
            default:
                break;
        }

        return resultIndex;
    }

    // 並列セット作業の最適化
    private void parallelWorkOptimization() {
        //リスト全体を確認して、ParallelBeginStepを検知する。
        for (int index = 0; index < mCurrentFolder.items.size(); index++) {
            // For each parallel begin, the block runs up to its parallel end, exclusive, or to the
            // list end. Scanning then resumes after the end.
            BatchComponent item = mCurrentFolder.items.get(index);
            if (item instanceof BatchItemInfo_ParallelBegin){
                int startIndex = index;
                index++;
                int endIndex = mCurrentFolder.items.size();
                int searchStartIndex = index;
                for (; index < mCurrentFolder.items.size(); index++){
                    if (mCurrentFolder.items.get(index) instanceof BatchItemInfo_ParallelEnd){
                        endIndex = index;
                        break;
                    }
                }
                // 並列開始ステップ以降をsublistとして切り出して
                List<BatchComponent> sortList = mCurrentFolder.items.subList(startIndex, endIndex);
                // sublist上では分かりにくいが、ソートすると元のリストをソートできる。
                Collections.sort(sortList, new Comparator<BatchComponent>() {
                    // Sorting a subList reorders the backing list in place. Example: begin 1, A 3,
                    // A 5, B 4 becomes begin, A 3, B 4, A 5.
                    @Override
                    public int compare(BatchComponent o1, BatchComponent o2) {
                        // 行番号の昇順に並べる
                        return ((BatchItemInfoBase)o1).getCellNo() - ((BatchItemInfoBase)o2).getCellNo();
                    }
                });
                // Marks a change and refilters after each block. The cell numbers used for sorting
                // come from the previous filter pass.
                App.getBatches().setChanged(mSelectedComp);
                refreshList();
            }
        }
    }

    private BatchItemInfo_Pointable.BasePosition searchBasePosiInfo(BatchFolderLevel2 level2, String basePositionStepName) {
        BatchItemInfo_Pointable.BasePosition baseInfo = null;
        BatchComponent comp = null;
        // ステップ名で検索
        if (basePositionStepName.startsWith("_RegisteredTeaching.")) {
            String teachingPointName = basePositionStepName.replaceFirst("_RegisteredTeaching.", "");
            comp = level2.getParent().getByName(teachingPointName, App.CompType.REGISTERED_TEACHING);
        } else {
            comp = level2.getByName(basePositionStepName, App.CompType.ITEMS);
        }
        if (comp != null && comp instanceof BatchItemInfo_Pointable.BasePosition) {
            baseInfo = (BatchItemInfo_Pointable.BasePosition) comp;
        }

        return baseInfo;

    }

    private BatchItemInfo_SettingFrameCoordinate searchFrameCoordinate(BatchFolderLevel2 level2, int frameFrameCoordinateIndex) {
        BatchItemInfo_SettingFrameCoordinate frameInfo = null;
        // Only negative values refer to a frame. The name looked up is the absolute value, so -3
        // looks up "3", and zero or above gives null.
        if (frameFrameCoordinateIndex < 0) {
            // フレーム指定があれば、インデックスから座標系設定を探す
            frameInfo = (BatchItemInfo_SettingFrameCoordinate) level2.getParent().getByName(String.valueOf(frameFrameCoordinateIndex * -1), App.CompType.FRAME_COORDINATE_SETTING);
        }
        return frameInfo;
    }

    private int getErrorMsgIdSetPointToRobotForShift(BatchItemInfo_BasePosiShift baseShiftItem, BatchItemInfo_Pointable.BasePosition baseInfo, BatchItemInfo_SettingFrameCoordinate frameInfo) {
        int msgID = 0;
        // Checks run in this order and the first failure wins: no connection, an
        // external-axis-only base, a named but missing base, an arm mismatch, and then frame
        // problems.
        if (!App.getCommManager().isCommunicationGood()) {
            msgID = R.string.msg_alert_please_connect_robot;
        } else if (baseInfo != null && baseInfo.getAxisMoveSpec() == 2) {
            msgID = R.string.msg_alert_only_ext_axis_not_allowed;
        } else if (!baseShiftItem.basePositionName.equals("") && baseInfo == null) {
            msgID = R.string.msg_alert_deleted_position_selected;
        } else if (baseInfo != null && baseInfo.getRobotArmNo() != baseShiftItem.nRobotArmNo) {
            msgID = R.string.msg_alert_confirm_different_arm_selected;
        } else if (baseShiftItem.isShiftDirectionFrameCoordinate()) {
            if (frameInfo == null) {
                msgID = R.string.msg_alert_deleted_frame_selected;
            } else if (frameInfo.directionSpec == App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue && !frameInfo.isExistPointsData()) {
                msgID = R.string.msg_alert_failed_to_move_lack_of_teaching_points;
            } else if (frameInfo.directionSpec == App.FrameCoordinateDirectionType.USEVISION_2_POINTS.intValue) {
                msgID = R.string.msg_alert_failed_to_move_vision_direction;
            }
        }
        return msgID;
    }

    private void updateSubprogramAlertMessage(BatchComponent comp) {
        if(comp instanceof BatchFolderSubProgram) {
            // Shows the notice when any call step in the parent folder names this subprogram.
            List<BatchItemInfoBase> subprogramCallList = mCurrentFolder.getParent().getContainItemList(BatchItemInfo_SubProgramCall.getBatchItemClassName());
            List<BatchItemInfoBase> linkedSubprogramCallList = new ArrayList<>();

            // 現在の名前を使用しているサブプログラムステップをリストアップ
            for(BatchItemInfoBase base : subprogramCallList) {
                BatchItemInfo_SubProgramCall call = (BatchItemInfo_SubProgramCall)base;
                if(call.subProgramName.equals(comp.getName())) {
                    linkedSubprogramCallList.add(base);
                }
            }

            if(!linkedSubprogramCallList.isEmpty()) {
                mExplanationTextView.setVisibility(View.VISIBLE);
            } else {
                mExplanationTextView.setVisibility(View.GONE);
            }
        } else {
            mExplanationTextView.setVisibility(View.GONE);
        }
    }

    public static final class SearchDirection {
        /**
         * Directions passed to searchTypeIndex.
         */
        public static final int UP = 0;
        public static final int DOWN = 1;
    }

    /**
     * Six offset rows. Indexes 4 and 5 are the external axes that offsetItemsPointWithAlert may
     * disable.
     */
    private final int[] point6CaptionIds = new int[] {
            R.id.point6_alert_caption_1,
            R.id.point6_alert_caption_2,
            R.id.point6_alert_caption_3,
            R.id.point6_alert_caption_4,
            R.id.point6_alert_caption_5,
            R.id.point6_alert_caption_6
    };

    private final int[] point6EditIds = new int[] {
            R.id.point6_alert_edit_1,
            R.id.point6_alert_edit_2,
            R.id.point6_alert_edit_3,
            R.id.point6_alert_edit_4,
            R.id.point6_alert_edit_5,
            R.id.point6_alert_edit_6
    };

    private void outputUtilLog(String action) {
    }

    //
    // 取得関数
    //
    public int getChoiceMode() {
        return mChoiceMode;
    }

    //
    // ListViewの選択されているアイテムを取得
    //
    public ArrayList<BatchComponent> getCheckdItems() {
        // Checked rows come from the adapter, so they are grid cells of the filtered list.
        return mAdapter.getCheckdItems();
    }

    public int getItemsCount() {
        // Counts the grid cells, placeholders included, not the folder's steps.
        return mAdapter.getItemList().size();
    }
}
