/*
 * Edits the title of one workpiece item in a batch. initView restricts typed input with a
 * character filter and a 63-character limit. updateToView loads the stored title with those
 * filters lifted, updateFromView writes the text back, and canSetData accepts any title. The
 * breadcrumb shows the root label, the parent's path and the workpiece number.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import jp.dravador.robotteacher2.project.BatchItemInfo_Workpiece;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

public class BatchItemFragment_WorkpieceTitle extends BatchItemFragmentBase<BatchItemInfo_Workpiece> {
    public static final FragmentUtilBase<BatchItemFragment_WorkpieceTitle> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_WorkpieceTitle>(BatchItemFragment_WorkpieceTitle.class);
    //staticインスタンス生成.2

    static {
        UTIL.register();
    } //staticインスタンス生成.3


    //詳細画面のParts
    private EditText mTitleEdit = null;

    public BatchItemFragment_WorkpieceTitle() {
        super(BatchItemInfo_Workpiece.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_WorkpieceTitle(Bundle bundle) {
        super(BatchItemInfo_Workpiece.class, bundle);
    }

    //インターフェースメソッド2
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }
    //インターフェースメソッド2終了

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected App.CompType itemType(){
        // Marks this page as editing a workpiece item.
        return App.CompType.WORKPIECE;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutId() { return R.layout.fragment_batch_workpiece_title; }


    @Override
    protected void initView(View view) {

        mTitleEdit = (EditText) view.findViewById(R.id.batch_title_edit);

        // Both filters apply to typed text: the robot character filter and a maximum of 63
        // characters.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new RobotInputStringFilter();
        filters[1] = new InputFilter.LengthFilter(63);
        mTitleEdit.setFilters(filters);
    }


    //実装3
    @Override
    protected void onArmNoChanged(int armType){

    }

    @Override
    protected void updateToView(BatchItemInfo_Workpiece tempItem) {

        //LengthFilterによる入力制限処理を一時的に解除
        InputFilter[] filters = mTitleEdit.getFilters();
        mTitleEdit.setFilters(new InputFilter[0]);
        mTitleEdit.setText(tempItem.title);

        //入力制限処理を再セット。
        mTitleEdit.setFilters(filters);
    }

    @Override
    protected String buildBreadcrumbText(PathList pathList) {
        // Joins the root label, " / ", the parent path with " / " as separator, " > ", then the
        // workpiece label and the item's name.
        return  getString(R.string.batch_pankuzu_root) + " / "
                + getmCurrentItem().getParent().getPath().ToPathString(" / ") + " > "
                + getString(R.string.batch_workpiece_no) + getmCurrentItem().name;
    }

    @Override
    protected void updateFromView(BatchItemInfo_Workpiece tempItem) {
        tempItem.title = mTitleEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Always returns null, so any title is accepted.
     */
    @Override
    protected String canSetData(BatchItemInfo_Workpiece tempItem) {
        //入力値のバリデーション処理（エラーがあればエラーメッセージを返す）
        return null;
    }
}
