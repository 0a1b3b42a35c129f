/*
 * Hosts the robot list and the robot detail screen side by side as child fragments and keeps them
 * in step: selecting a list item replaces the detail child with one for the selected index. It
 * plugs into App's multi-stack: a creator registered by name rebuilds it from a bundle, and each
 * constructor makes the new instance the multi-stack's current fragment. Its saved state nests
 * each child's own saved bundle plus the selected index, and onCreateView hands these back to the
 * new children.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dravador.common.MultiStackManager;

public class RobotTwoPaneFragment extends Fragment implements RobotTwoPaneListFragment.OnFragmentInteractionListener, MultiStackManager.MultiStackFragment {

    private static final String MULTISTACK_CLASSNAME = "RobotTwoPaneFragment";
    private static final String ARG_LIST_FRAGMENT_BUNDLE = "ListFragmentBundle";
    private static final String ARG_DETAIL_FRAGMENT_BUNDLE = "DetailFragmentBundle";
    private static final String ARG_SELECTEDITEM = "SelectedItem";

    static {
        // Runs once when the class is initialized and maps MULTISTACK_CLASSNAME to a creator. This
        // lets the multi-stack rebuild this page from the name returned by onGetFragmentClassName
        // and a saved bundle.
        App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME,
                new MultiStackManager.MultiStackFragmentCreator() {
                    @Override
                    public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle bundle) {
                        return new RobotTwoPaneFragment(bundle);
                    }
                });
    }

    public static String getMultiStackClassName()
    {
        return MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return getMultiStackClassName();
    }

    public RobotTwoPaneFragment() {
        App.getMultiStack().setCurrentFragment(this);
    }

    //コンストラクタ
    @SuppressLint("ValidFragment")
    public RobotTwoPaneFragment(Bundle bundle) {
        App.getMultiStack().setCurrentFragment(this);
        // A null bundle becomes an empty one, so this constructor always sets non-null arguments.
        setArguments((bundle == null ? new Bundle() : bundle));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle listBundle = new Bundle();
        // Each child saves into its own fresh bundle, and the two bundles are nested under
        // separate keys. The detail bundle holds its robot index and scroll position.
        mItemFragment.onSaveInstanceState(listBundle);

        Bundle detailBundle = new Bundle();
        mDetailFragment.onSaveInstanceState(detailBundle);

        outState.putInt(ARG_SELECTEDITEM,mSelectedItem);
        outState.putParcelable(ARG_LIST_FRAGMENT_BUNDLE, listBundle);
        outState.putParcelable(ARG_DETAIL_FRAGMENT_BUNDLE, detailBundle);
    }


    /**
     * Index of the robot shown in the detail pane; it stays 0 until something is selected or
     * restored.
     */
    private int mSelectedItem = 0;


    private RobotTwoPaneListFragment mItemFragment = null;
    private RobotTwoPaneDetailFragment mDetailFragment = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_robot_twopane, container, false);

        Bundle listBundle = null;
        Bundle detailBundle = null;

        Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
        if (bundle != null)
        {
            if (bundle.containsKey(ARG_SELECTEDITEM))
                mSelectedItem = bundle.getInt(ARG_SELECTEDITEM);
            if (bundle.containsKey(ARG_LIST_FRAGMENT_BUNDLE)) {
                listBundle = bundle.getParcelable(ARG_LIST_FRAGMENT_BUNDLE);
            }
            if (bundle.containsKey(ARG_DETAIL_FRAGMENT_BUNDLE)) {
                detailBundle = bundle.getParcelable(ARG_DETAIL_FRAGMENT_BUNDLE);
            }
        }

        //一覧Fragmentの生成
        mItemFragment = RobotTwoPaneListFragment.newInstance(listBundle);
        // Both children are created anew on every onCreateView and replace any earlier ones in the
        // child manager; the saved bundles restore their state.
        getChildFragmentManager().beginTransaction().replace(R.id.item_list, mItemFragment).commit();

        //詳細Fragmentの生成
        mDetailFragment = RobotTwoPaneDetailFragment.newInstance(mSelectedItem, detailBundle);
        getChildFragmentManager().beginTransaction().replace(R.id.item_detail_container, mDetailFragment).commit();

        return view;
    }



    @Override
    public void onDestroyView() {
        // Drops the child references along with the view; they are rebuilt in the next
        // onCreateView.
        mItemFragment = null;
        mDetailFragment = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pauses the children directly before its own superclass call, so the detail child's
        // scroll offset is already recorded when state is saved.
        mItemFragment.onPause();
        mDetailFragment.onPause();
        super.onPause();
    }

    @Override
    public void onChoiceModeChanged(int choiceMode) {

    }

    /**
     * リストのアイテムが選択された時に詳細を表示する
     */
    @Override
    public void onItemSelected(int id)
    {
        // Stored so that saved state and the next onCreateView reopen the same robot.
        mSelectedItem = id;
        ShowDetailPreview(id);
    }

    /**
     * Passes null instead of a saved bundle, so the new detail starts with only the robot index
     * and its scroll offset resets to 0.
     */
    public void ShowDetailPreview(int id)
    {
        //詳細Fragmentの生成
        mDetailFragment = RobotTwoPaneDetailFragment.newInstance(id, null);
        getChildFragmentManager().beginTransaction().replace(R.id.item_detail_container, mDetailFragment).commit();
    }

}
