/*
 * Edits a conveyor sync start step: a conveyor number spinner, a target work spinner and a numeric
 * value field. Both spinners use CommConstants adapters of IntStringPair, so each stored value is
 * an int code, not a list position. updateToView turns the item's codes into spinner positions,
 * and updateFromView reads the codes back along with the parsed value. protectEditInSubprogram
 * disables all three inputs. canSetData hands the value field and one extra rule to the base
 * check: target work 2 needs a conveyor whose split-arm setting allows second work.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncStart;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.Validatable;

public class BatchItemFragment_ConveyorSyncStart extends BatchItemFragmentBase<BatchItemInfo_ConvSyncStart> {

    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_ConveyorSyncStart> UTIL =
            new BatchItemFragmentUtilBase<BatchItemFragment_ConveyorSyncStart>(
                    BatchItemFragment_ConveyorSyncStart.class
            ) {
                // Uses the same bundle layout as the other batch step screens. args[0] is an
                // Integer step type, args[1] is a PathList stored serialized, and extra args are
                // ignored.
                @Override
                protected Bundle createBundleFor(PathList path, Object...args) {
                    // 基底の引数設定
                    Bundle result = super.createBundleFor(path);
                    if (args.length >= 1) result.putInt("BatchItemInfoStepType", (Integer)args[0]);
                    if (args.length >= 2) result.putString("FragmentPath", ((PathList)args[1]).Selialize());

                    return result;
                }
            };
    static {UTIL.register();}

    // 設定画面(Fragment)の識別クラス名を返す
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }
    @Override public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /**
     * These are bound in initView and used by the view update, save, protection and validation
     * methods, so they are null until initView runs.
     */
    private Spinner mConveyorNoSpinner = null;
    private Spinner mConveyorTargetWorkSpinner = null;
    private ExValueEditText mConveyorValueEdit = null;

    /** ｺﾝｽﾄﾗｸﾀ */
    public BatchItemFragment_ConveyorSyncStart() {
        super(BatchItemInfo_ConvSyncStart.class);
    }
    @SuppressLint("ValidFragment")
    public BatchItemFragment_ConveyorSyncStart(Bundle args) {
        super(BatchItemInfo_ConvSyncStart.class, args);
    }

    /** [override]onCreate */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** [override]状態保存時 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** [override]レイアウトID取得 */
    @Override
    protected  int getFragmentLayoutId() { return R.layout.fragment_batch_conveyor_sync_start; }

    /** ﾌﾟﾛｸﾞﾗﾑ選択時:onCreate後 */
    @Override
    protected void initView(View view) {

        mConveyorNoSpinner = (Spinner)view.findViewById(R.id.conveyor_no_spinner);
        mConveyorTargetWorkSpinner = (Spinner)view.findViewById(R.id.conveyor_target_work_spinner);
        mConveyorValueEdit = (ExValueEditText)view.findViewById(R.id.conveyor_value_edit);

        // コンベア番号
        mConveyorNoSpinner.setAdapter(CommConstants.ConveyorNo.createArrayAdapter(getActivity(), 0));
        // The listener reads the int part of the selected IntStringPair, so the handler receives
        // the conveyor code, not the spinner position.
        mConveyorNoSpinner.setOnItemSelectedListener(
                new android.widget.AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int ConvType = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
                        onConveyorNoChanged(ConvType);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
        // ワーク対象
        mConveyorTargetWorkSpinner.setAdapter(CommConstants.ConveyorTargetWork.createArrayAdapter(getActivity(), 0));
        // Same pattern: the target work handler receives the pair's int value, not the list index.
        mConveyorTargetWorkSpinner.setOnItemSelectedListener(
                new android.widget.AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int TargetWork = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
                        onConveyorTargetWorkChanged(TargetWork);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
    }


    @Override
    protected void onArmNoChanged(int NewArmNo) {}
    private void onConveyorNoChanged(int ConvType) {
    }
    private void onConveyorTargetWorkChanged(int TargetWork) {
    }

    /**
     * データをViewへセットする
     */
    @Override
    protected void updateToView(BatchItemInfo_ConvSyncStart tempItem) {
        // The adapter's getPosition maps each stored code back to a list index. The value field
        // shows the number as plain decimal text.
        mConveyorNoSpinner.setSelection(((IntStringPairArrayAdapter) mConveyorNoSpinner.getAdapter()).getPosition(tempItem.conveyorNo));
        mConveyorTargetWorkSpinner.setSelection(((IntStringPairArrayAdapter) mConveyorTargetWorkSpinner.getAdapter()).getPosition(tempItem.conveyorTargetWork));
        mConveyorValueEdit.setText(String.valueOf(tempItem.conveyorValue));
    }

    /**
     * サブプログラム内での編集保護
     */
    @Override
    protected void protectEditInSubprogram() {
        // 編集保護
        mConveyorNoSpinner.setEnabled(false);
        // All three inputs are disabled, so inside a subprogram the values loaded by updateToView
        // cannot be changed from this screen.
        mConveyorTargetWorkSpinner.setEnabled(false);
        mConveyorValueEdit.setEnabled(false);
    }
    @Override
    protected void updateFromView(BatchItemInfo_ConvSyncStart tempItem) {
        // The reverse of updateToView: each spinner's selected pair gives its int code, and the
        // value field is parsed with StringHelper.intOf.
        tempItem.conveyorNo = ((IntStringPair) mConveyorNoSpinner.getSelectedItem()).getInt();
        tempItem.conveyorTargetWork = ((IntStringPair) mConveyorTargetWorkSpinner.getSelectedItem()).getInt();
        tempItem.conveyorValue = StringHelper.intOf(mConveyorValueEdit);
    }

    // クリックされたコントロール判定
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected String canSetData(final BatchItemInfo_ConvSyncStart tempItem) {
        // 設定データ内部のチェック,バリデーションルール系
        return canSetData(mConveyorValueEdit, new Validatable.WithMessage() {
            @Override
            public boolean valid() {
                // ワーク対象が2の場合のみ、アーム分割設定を確認する
                if (tempItem.getConvTargetWork() == 2) {
                    int armType = App.getConveyorSyncSplitArm(tempItem.getConveyorNo());
                    return CommConstants.ConveyorArmSplit.canSelectSecondWork(armType);
                }
                return true;
            }
            @Override
            public String message() {
                return getString(R.string.msg_alert_consistency_conveyor_sync_err16);
            }
        });
    }
}
