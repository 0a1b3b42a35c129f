/*
 * Wraps one arm's ListView of batch components together with its caption TextView. createView
 * binds the views by id and must precede every other call. createListView and resetListView swap
 * the rows shown, updateStepFocusByIndex and updateCaptionText move the checked row and the
 * caption text, and getCaptionStepStr formats all caption text. componentList is the list handed
 * to adapters created here, and its contents are cleared on each rebuild.
 */
package jp.dravador.robotteacher2.project;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

public class RobotMonitorListSet
    {
        // Listのカスタマイズ
        private int mArmType = 0;

        // コンポーネント
        private TextView mListCaption = null;
        private ListView mListView = null;

        // リスト設定
        public ArrayList<BatchComponent> componentList = new ArrayList<>();

        final int EVEN = 0;
        final int ODD = 1;
        /**
         * Zero is the value getCaptionStepStr shows as "-", so passing it yields a caption like
         * "arm( - )".
         */
        final int NOT_STARTED_STEP = 0;

        public RobotMonitorListSet(int armNo){
            mArmType = armNo;
        }

        public void createView (View v, int listViewId, int captionId){
            // 対象データのListView
            mListView = (ListView) v.findViewById(listViewId);
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // イベント設定(DOWN/UPは消費する)
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true for DOWN and UP keeps those events from the list's own touch
                    // handling, so taps do not choose rows; other actions fall through to the
                    // list.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                            || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        return true;
                    }
                    return false;
                }
            });

            // ステップ行数表示用ヘッダ
            mListCaption = (TextView) v.findViewById(captionId);
            mListCaption.setText(getCaptionStepStr(mArmType, NOT_STARTED_STEP, "", NOT_STARTED_STEP));

            mListCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // メッセージ部分
                    String msg = v.getContext().getString(R.string.monitor_exe_step) + mListCaption.getText().toString();

                    // わだい
                    AlertHelper.showMessageBox(App.getMainActivity().getFragmentManager(),
                            R.string.title_robot_monitor,
                            msg);
                }
            });

        }

        public void createListView(ArrayList<BatchComponent> src) {
            // componentList is refilled first so that a newly created adapter starts with src. An
            // existing adapter is cleared and refilled instead of being replaced. The cast assumes
            // the current adapter was set by this class.
            componentList.clear();
            //ソースを追加
            componentList.addAll(src);

            // インスタンス
            StepArrayAdapter<BatchComponent> adapter = (StepArrayAdapter<BatchComponent>) mListView.getAdapter();
            if(adapter == null) {

                adapter = new StepArrayAdapter<BatchComponent>(App.getMainActivity(), R.layout.listview_batch_small, componentList) {

                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }
                };
                adapter.noticeAssigned(mListView);
                adapter.setLineNoMode(StepArrayAdapter.LineNoDispMode.HIDE);
                mListView.setAdapter(adapter);
            } else {
                adapter.clear();

                // リストを差し替え
                adapter.addAll(src);
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
                mListView.invalidateViews();
            }

        }
        public void clearFocus() {
            mListView.clearChoices();

            mListView.invalidateViews();
            mListCaption.setText(getCaptionStepStr(mArmType, NOT_STARTED_STEP, "", NOT_STARTED_STEP));
        }

        /**
        * @param lineNo index of the list item to focus
        */
        public void updateStepFocusByIndex(int lineNo, boolean isUsed) {
            // Choices are cleared first so at most one row stays checked; with isUsed false
            // nothing is checked, but the list still scrolls.
            mListView.clearChoices();
            if (isUsed) {
                mListView.setItemChecked(lineNo, isUsed);
            }
            // Scrolling lands one row above the focus so the previous step stays visible: lineNo 5
            // scrolls to 4, and 0 stays at 0. It is posted so it runs after pending layout from an
            // adapter change.
            final int position = (lineNo > 0) ? lineNo-1 : 0;
            mListView.post(new Runnable() {public void run() {mListView.setSelection(position);}});
            mListView.invalidateViews();
        }

        public void updateCaptionText(int lineNo, boolean isUsed) {
            // Indexes are 0-based and captions 1-based: lineNo 0 in use shows "( 1 )", while an
            // unused arm passes 0 and shows "( - )".
            int stepCount = isUsed ? lineNo + 1 : 0;
            mListCaption.setText(getCaptionStepStr(mArmType, stepCount, "", 0));
        }

        public void updateCaptionText(int lineNo, String subprogramName, int subprogramStepIndex) {
            // Both indexes become 1-based: lineNo 2, name "Sub" and sub index 0 give "arm( 3 ) >
            // Sub(1)". An empty name drops the sub part entirely.
            mListCaption.setText(getCaptionStepStr(mArmType, lineNo + 1, subprogramName, subprogramStepIndex + 1));
        }

        public void changeListSelectionFromFocus(int selectedPosition) {
            // selectedPosition is relative to the first visible row, not to the whole list.
            mListView.setSelection(mListView.getFirstVisiblePosition() + selectedPosition);
        }

        public ListView getListView() {
            return mListView;
        }

        public void resetListView(){
            // Unlike createListView, this always installs a fresh adapter over the now-empty
            // componentList, dropping any checked row along with the old adapter.
            componentList.clear();

            // リストを差し替え
            StepArrayAdapter<BatchComponent> adapter = new StepArrayAdapter<BatchComponent>(App.getMainActivity(), R.layout.listview_batch_small, componentList) {

                @Override
                public boolean isEnabled(int position) {
                    return true;
                }
            };
            adapter.noticeAssigned(mListView);
            adapter.setLineNoMode(StepArrayAdapter.LineNoDispMode.HIDE);
            mListView.setAdapter(adapter);

            // キャプション初期化
            mListCaption.setText(getCaptionStepStr(mArmType, NOT_STARTED_STEP, "", NOT_STARTED_STEP));
        }

        // キャプション文字列の生成
        private String getCaptionStepStr(int armNo, int line, String name, int stepCount)
        {
            // 腕X(
            String caption = App.getMainActivity().getString(armNo == 1? R.string.robot_arm_1 : R.string.robot_arm_2);

            // " 番号 "
            String lineStr = (line != 0) ? String.valueOf(line) : "-";

            // " 従動プログラム名 "
            String subPrograme = name.isEmpty() ? "" : " > " + name;

            //  " 従動ステップ番号"
            String subStepNumber = (stepCount != 0) ? String.valueOf(stepCount) : "-";

            // 腕X( 番号 ) > 従動プログラム名(従動ステップ番号)
            return subPrograme.isEmpty() ? caption + "( " + lineStr + " )" :
                    caption + "( " + lineStr + " )" + subPrograme + "(" + subStepNumber + ")";
        }
}
