/*
 * Shows a row of teaching-mode tab buttons and switches the main container between per-tab page
 * stacks held by App.getMultiStack(). onCreateView maps each button id to its Button and sends
 * clicks through onClick to the static OpenTab, which saves the current page, switches stacks, and
 * restores or creates the tab's page. The selected tab and its stack and page class name are kept
 * in static fields, so they outlive any one instance and are read by onResume to highlight the
 * button. OpenTab can also be called without an instance.
 */
package jp.dravador.robotteacher2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;
import java.util.Iterator;

import jp.dravador.common.MultiStackItem;

public class RobotTeachTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Stack name and page class of the tab last opened. OpenTab overwrites both together, and they
     * start at the joint tab, matching the default of nSelectedTab.
     */
    public static String sLastRobotTeachStack = "robot_teach_joint";
    public static  String sLastRobotTeachFragmentClassName = RobotTeachJointFragment.getMultiStackClassName();

    //デフォルト 関節一覧
    private static int nSelectedTab = R.id.robot_teach_tab_joint;



    /**
     * Maps the id of each of the five tab buttons to its Button. It is filled in onCreateView, so
     * onResume relies on onCreateView having run first.
     */
    private HashMap<Integer, Button> mButtons = null;

    public RobotTeachTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_robot_teach_tab, container, false);

        mButtons = new HashMap<>();
        mButtons.put (R.id.robot_teach_tab_direct,   (Button) view.findViewById(R.id.robot_teach_tab_direct));
        mButtons.put (R.id.robot_teach_tab_joint,    (Button) view.findViewById(R.id.robot_teach_tab_joint));
        mButtons.put (R.id.robot_teach_tab_base,     (Button) view.findViewById(R.id.robot_teach_tab_base));
        mButtons.put (R.id.robot_teach_tab_tool,     (Button) view.findViewById(R.id.robot_teach_tab_tool));
        mButtons.put (R.id.robot_teach_tab_setting,  (Button) view.findViewById(R.id.robot_teach_tab_setting));

        Iterator<Integer> ite = mButtons.keySet().iterator() ;
        while(ite.hasNext()){
            int key = ite.next();
            Button btn = mButtons.get(key);
            btn.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the selected button is restyled; the others keep the look the layout gives them.
        // The setting tab has no case below, so when it is selected it gets the text color and
        // background but no active icon.
        Button selectedButton = mButtons.get(nSelectedTab);
        selectedButton.setTextColor(Color.BLACK);
        selectedButton.setBackgroundResource(R.drawable.button_lightgray_gradation_header_selected);
        switch(nSelectedTab){
            case R.id.robot_teach_tab_direct:
                selectedButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teaching_direct_tab_active, 0,0,0);
                break;
            case R.id.robot_teach_tab_joint:
                selectedButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teaching_joint_tab_active, 0,0,0);
                break;
            case R.id.robot_teach_tab_base:
                selectedButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teaching_base_tab_active, 0,0,0);
                break;
            case R.id.robot_teach_tab_tool:
                selectedButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.teaching_tool_tab_active, 0,0,0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        OpenTab(getActivity(), v.getId());
    }

    public static final void OpenTab(Activity mainActivity, int id) {
        // Clicking the tab already shown does nothing, so the current page is not pushed and
        // popped again.
        if (id != nSelectedTab) {
            String stackName = "";
            String fragmentClassName = "";
            switch (id) {
                case R.id.robot_teach_tab_direct:
                    stackName = "robot_teach_direct";
                    fragmentClassName = RobotTeachDirectFragment.getMultiStackClassName();
                    break;
                case R.id.robot_teach_tab_joint:
                    stackName = "robot_teach_joint";
                    fragmentClassName = RobotTeachJointFragment.getMultiStackClassName();
                    break;
                case R.id.robot_teach_tab_base:
                    stackName = "robot_teach_base";
                    fragmentClassName = RobotTeachBaseFragment.getMultiStackClassName();
                    break;
                case R.id.robot_teach_tab_tool:
                    stackName = "robot_teach_tool";
                    fragmentClassName = RobotTeachToolFragment.getMultiStackClassName();
                    break;
                case R.id.robot_teach_tab_setting:
                    stackName = "robot_teach_setting";
                    fragmentClassName = RobotTeachSettingFragment.getMultiStackClassName();
                    break;
            }

            Fragment next = null;
            // stackName is still the empty literal only when id matched none of the five cases. In
            // that case nothing changes and next stays null.
            if (stackName != "") {  //クリックしたのがタブのボタン
                //現在表示を保存
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

                //前回選択していたタブを記録
                sLastRobotTeachStack = stackName;
                sLastRobotTeachFragmentClassName = fragmentClassName;
                nSelectedTab = id;

                //現在選択しているタブに切り替える
                App.getMultiStack().setCurrentStackName(stackName);

                //現在選択しているタブを表示
                MultiStackItem item = App.getMultiStack().PopPageFromCurrentStack();
                // The push above runs before setCurrentStackName, so the page being left is saved
                // on the old tab's stack, and the pop then reads the new tab's stack. An empty
                // stack gives null here, and a fresh page of the tab's class is built with no
                // bundle. Otherwise the saved page is rebuilt from its class name and bundle.
                if (item == null) {
                    next = (Fragment) App.newPage(fragmentClassName, null);
                } else {
                    next = (Fragment) App.newPage(item.mFragmentClassName, item.mBundle);
                }
            }
            if (next != null) {
                // Puts the chosen page into R.id.container of the given activity; replace removes
                // whatever page was there.
                FragmentTransaction ft = mainActivity.getFragmentManager().beginTransaction();
                ft.replace(R.id.container, next);
                ft.commit();
            }
        }
    }
}
