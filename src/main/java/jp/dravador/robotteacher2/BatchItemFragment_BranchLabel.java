/*
 * Edits a batch item that holds a branch target label number, which is picked either from an
 * expandable list of labels grouped by hundreds or from a flat list that filters as text is typed.
 * Both pickers build their rows from the label-name map of the item's parent folder. A pick writes
 * labelNo straight into the temp item and the on-screen text, so updateFromView has nothing to
 * copy back. canSetData accepts every value, and protectEditInSubprogram disables both picker
 * buttons. Dialog callbacks reach the fragment through _sThis rather than the enclosing instance.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchLabel;
import jp.dravador.robotteacher2.project.ExpandableLabelNameAdapter;
import jp.dravador.robotteacher2.project.FilterableLabelNameAdapter;
import jp.dravador.robotteacher2.project.LabelNoNameData;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_BranchLabel extends BatchItemFragmentBase<BatchItemInfo_BranchLabel> {

    /**
     * Fragment factory. createBundleFor adds the step type from args[0] and the serialized path
     * from args[1] only when that many arguments are passed, so a call with no extra args yields
     * just the base bundle for the path.
     */
    public static  final FragmentBase.FragmentUtilBase<BatchItemFragment_BranchLabel> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_BranchLabel>(BatchItemFragment_BranchLabel.class) {
        protected Bundle createBundleFor(PathList path, Object... args) {
            Bundle result = super.createBundleFor(path);
            if (args.length >= 1) {
                result.putInt("BatchItemInfoStepType", (Integer) args[0]);
            }
            if (args.length >= 2) {
                result.putString("FragmentPath", ((PathList)args[1]).Selialize());
            }
            return result;
        }
    };
    static {
        // Runs once when the class is loaded, so the factory is registered before UTIL is used
        // from outside.
        UTIL.register();
    }

    public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
    @Override
    public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }
    /**
     * Returns the instance that sThis tracks for this class; the dialog listeners below use it to
     * reach the temp item and the label text.
     */
    protected static BatchItemFragment_BranchLabel _sThis() {
        return (BatchItemFragment_BranchLabel) sThis(BatchItemFragment_BranchLabel.class);
    }

    public BatchItemFragment_BranchLabel() {
        super(BatchItemInfo_BranchLabel.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_BranchLabel(Bundle bundle) {
        super(BatchItemInfo_BranchLabel.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Shows the chosen label number; it is written both by updateToView and directly by the two
     * picker dialogs.
     */
    private TextView mLabelNoText = null;

    private Button mSelectLabelNoButton = null;
    private ImageButton mSearchLabelNoButton = null;


    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_branch_label;
    }

    protected void initView(View view) {
        mLabelNoText = (TextView)view.findViewById(R.id.branch_label_no_text);

        mSelectLabelNoButton = (Button)view.findViewById(R.id.branch_label_no_select_button);
        mSearchLabelNoButton = (ImageButton)view.findViewById(R.id.branch_label_no_search_button);
        mSelectLabelNoButton.setOnClickListener(this);
        mSearchLabelNoButton.setOnClickListener(this);
    }

    @Override
    protected void onArmNoChanged(int armType) {

    }

    @Override
    protected void updateToView(BatchItemInfo_BranchLabel tempItem) {
        // Only the number is shown here; its name is not looked up.
        mLabelNoText.setText(String.valueOf(tempItem.labelNo));
    }

    @Override
    protected void protectEditInSubprogram() {
        mSelectLabelNoButton.setEnabled(false);
        mSearchLabelNoButton.setEnabled(false);
    }

    @Override
    protected String canSetData(BatchItemInfo_BranchLabel tempItem) {
        // No checks are made, so any labelNo the pickers set is accepted.
        return null;
    }

    /**
     * Left empty because the pickers store labelNo into the temp item as soon as a row is picked.
     */
    @Override
    protected void updateFromView(BatchItemInfo_BranchLabel tempItem) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.branch_label_no_select_button://ラベル選択ダイアログ表示
                selectLabelNoWithAleart();
                break;
            case R.id.branch_label_no_search_button://ラベル検索ダイアログ表示
                selectLabelSearchAlert();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one parent row per label group and a matching array of child rows, then shows them in
     * an expandable list dialog. Group i covers labels i*100+1 to (i+1)*100; for i=2 that gives
     * header "201 - 300" and rows such as "205 : name", or "205 : " when the map has no name for
     * 205.
     */
    private void selectLabelNoWithAleart() {
        final BatchFolderLevel2 folderLv2 = (BatchFolderLevel2) getmCurrentItem().getParent();
        final Map<Integer, String> labelNameMap = folderLv2.getLabelNameMap();

        final  List<String> labelForParentList = new ArrayList<>();
        final  List<String[]> labelForChildList = new ArrayList<>();
        for (int i = 0; i < App.LABEL_GROUP_NUM; i++) {
            int count = 100;
            int min = i * 100 + 1;
            int max = (i + 1) * 100;
            // When a group's upper bound would pass 1000, the bound is capped and the group gets
            // no child rows; for i=10 the header reads "1001 - 1000" and its child array is empty.
            if (max > 1000) {
                max = 1000;
                count = 0;
            }
            labelForParentList.add(min + " - " + max);
            String[] labelNameArray = new String[count];
            for (int j = 0; j < count; j++) {
                int labelNo = i * 100 + (j + 1);
                // Stops child rows at label 1000.
                if (labelNo > 1000) {
                    break;
                }

                String labelName = "";
                if (labelNameMap.get(labelNo) != null)  {
                    labelName =  labelNameMap.get(labelNo);
                }
                labelNameArray[j] = String.format("%1$d : %2$s", labelNo, labelName);
            }
            labelForChildList.add(labelNameArray);
        }

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.branch_label_no;
        data.useOkButton = false;
        data.useCancelButotn = true;
        // The layout is built by this listener when the dialog creates its view, so the lists
        // captured above must be final and already filled.
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, final AlertHelperDialogData dlgData) {

                // Get the layout inflater
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.expandable_listview, null);
                ExpandableListView exListView = (ExpandableListView)layout.findViewById(R.id.expandable_list_view);
                ExpandableLabelNameAdapter adapter = new ExpandableLabelNameAdapter(
                        BatchItemFragment_BranchLabel.this.sThis().getActivity(), labelForParentList, labelForChildList);

                exListView.setAdapter(adapter);
                exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {
                        // Reverses the row numbering used above: group 2, child 4 gives label
                        // 2*100+4+1 = 205.
                        int labelNo = groupPosition * 100 + childPosition + 1;

                        // Only labels with no entry in the name map are applied; picking a named
                        // label just closes the dialog and leaves the item unchanged.
                        if (labelNameMap.get(labelNo) == null) {
                            BatchItemFragment_BranchLabel._sThis().getmTempItem().labelNo = labelNo;
                            BatchItemFragment_BranchLabel._sThis().mLabelNoText.setText(String.valueOf(labelNo));
                        }
                        // AlertDialogを閉じる
                        data.dialogFragment.dismiss();
                        return false;
                    }
                });
                return layout;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Covers the same label range as the grouped picker, flattened into LabelNoNameData rows in a
     * list that filters as the search text changes.
     */
    private void selectLabelSearchAlert() {
        final BatchFolderLevel2 folderLv2 = (BatchFolderLevel2) getmCurrentItem().getParent();
        final Map<Integer, String> labelNameMap = folderLv2.getLabelNameMap();
        final List<LabelNoNameData> labelList = new ArrayList<>();
        for (int i = 0; i < App.LABEL_GROUP_NUM; i++) {
            // Fixed at 100 rows per group, and the 1000 cap below ends the last group.
            for (int j = 0; j < 100; j++) {
                int labelNo = i * 100 + (j + 1);

                if (labelNo > 1000) {
                    break;
                }
                String labelName = "";
                if (labelNameMap.get(labelNo) != null)  {
                    labelName =  labelNameMap.get(labelNo);
                }
                LabelNoNameData data = new LabelNoNameData(labelNo, labelName);
                labelList.add(data);
            }
        }
        
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.branch_label_no;
        data.useOkButton = false;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, final AlertHelperDialogData dlgData) {

                // Get the layout inflater
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.filterable_listview, null);
                ListView listView = (ListView) layout.findViewById(R.id.filterable_listview);
                EditText searchEdit = (EditText) layout.findViewById(R.id.serch_text);

                final FilterableLabelNameAdapter adapter = new FilterableLabelNameAdapter(
                        labelList, BatchItemFragment_BranchLabel.this.sThis().getActivity(), R.layout.listview_search_label
                );
                listView.setAdapter(adapter);

                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // Each keystroke re-filters the adapter, which changes which label each
                        // list position refers to.
                        adapter.getFilter().filter(s);
                    }
                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the filtered list, not labelList, because the list
                        // view shows only the filtered rows; after a search the two differ.
                        LabelNoNameData labelNoNameData = ((List<LabelNoNameData>)adapter.getFilteredList()).get(position);
                        int labelNo = labelNoNameData.getNo();
                        // As in the grouped picker, only labels missing from the name map are
                        // applied.
                        if (labelNameMap.get(labelNo) == null) {
                            BatchItemFragment_BranchLabel._sThis().getmTempItem().labelNo = labelNo;
                            BatchItemFragment_BranchLabel._sThis().mLabelNoText.setText(String.valueOf(labelNo));
                        }
                        // AlertDialogを閉じる
                        data.dialogFragment.dismiss();
                    }
                });

                return layout;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }
}
