/*
 * Shows the workpieces of a level-1 batch folder as a selectable list with an enable switch, and
 * lets the user change how many workpieces the folder holds. onCreate restores the selection and
 * choice mode, finds the folder by the fragment path and builds the adapter over its
 * workpieceList. initView wires up the list and the switch, and updateToView/updateFromView copy
 * the selection and the enable flag between the views and the fields. Tapping the selected row
 * again pushes the current page on the multi-stack and opens the workpiece title fragment. The
 * size dialog grows the list by appending numbered workpieces or, after confirmation, trims it
 * from the end, keeping workpieceSize in step.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Switch;

import java.util.ArrayList;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_Workpiece;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.WorkpieceArrayAdapter;

public class BatchWorkpieceListFragment
	extends BatchSettingFragmentBase
	implements AdapterView.OnItemClickListener, View.OnClickListener{

	static public final FragmentBase.FragmentUtilBase<BatchWorkpieceListFragment> UTIL = //
			new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchWorkpieceListFragment>(BatchWorkpieceListFragment.class);

	static { UTIL.register(); }
	static public String getMultiStackClassName(){ return UTIL.MULTISTACK_CLASSNAME; }

	@Override
	public String onGetFragmentClassName(){ return UTIL.MULTISTACK_CLASSNAME; }

	/**
	 * Bundle keys for the first visible row, the checked row and the list choice mode; written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private static final String ARG_SELECTED_POSITION = "SelectedPosition";
	private static final String ARG_SELECTEDITEM = "SelectedItem";
	private static final String ARG_CHOISEMODE = "choicemode";

    private AbsListView mListView = null;
    private Switch mEnableSwitch = null;
	private WorkpieceArrayAdapter<BatchComponent> mAdapter = null;
	private BatchFolderLevel1 mCurrentFolder = null;
	private int mSelectedPosition = 0;
	/**
	 * Checked row index, where -1 means none; onCreate moves it to 0 when the list has items.
	 */
	private int mSelectedItem = -1;
	private int mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
	/**
	 * Item at mSelectedItem, fetched again from the adapter before menu actions, context menus and
	 * taps.
	 */
	private BatchComponent mSelectedComp = null;

    @SuppressLint("ValidFragment")
	public BatchWorkpieceListFragment(Bundle factory) { super(factory); }
	public BatchWorkpieceListFragment() { super(); }

	static protected BatchWorkpieceListFragment _sThis(){
		return (BatchWorkpieceListFragment) sThis(BatchWorkpieceListFragment.class); }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Each value is read only if its key is present, so missing keys keep the field defaults:
		// position 0, no item, single choice.
		Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
		if(args != null){
			if(args.containsKey(ARG_SELECTED_POSITION)){
				mSelectedPosition = args.getInt(ARG_SELECTED_POSITION); }
			if(args.containsKey(ARG_SELECTEDITEM)){
				mSelectedItem = args.getInt(ARG_SELECTEDITEM); }
			if(args.containsKey(ARG_CHOISEMODE)){
				mChoiceMode = args.getInt(ARG_CHOISEMODE); } }

		// The cast assumes the fragment path resolves to a BatchFolderLevel1; any other type
		// throws ClassCastException, and a null result fails on the next line.
		mCurrentFolder = (BatchFolderLevel1)App.getBatches().getRoot().getByPath(getFragmentPath(), App.CompType.ITEMS);
		ArrayList<BatchComponent> items = mCurrentFolder.workpieceList;
		mAdapter = new WorkpieceArrayAdapter<BatchComponent>(getActivity()
				, R.layout.listview_workpiece, items);

		// With no saved selection, the first row is selected if there is one; an empty list leaves
		// -1 and mSelectedComp null.
		if(mSelectedItem < 0){
			if(!items.isEmpty()){
				mSelectedItem = 0; } }

		mSelectedComp = getListedItem(mSelectedItem);

		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
		outState.putInt(ARG_SELECTEDITEM, mSelectedItem);
		outState.putInt(ARG_CHOISEMODE, mChoiceMode);
	}

	@Override
	protected int getFragmentLayoutId() { return R.layout.fragment_batch_workpiece_list; }

	@Override
	protected int getSettingStringId() { return R.string.action_name_workpiece_list; }

    @Override
    protected void initView(View rootView){

    	mListView = (AbsListView) rootView.findViewById(android.R.id.list);
    	mEnableSwitch = (Switch) rootView.findViewById(R.id.enable_switch);
    	mEnableSwitch.setOnClickListener(this);
    	mListView.setChoiceMode(mChoiceMode);
    	mListView.setAdapter(mAdapter);
    	mListView.setOnItemClickListener(this);
        mAdapter.noticeAssigned(mListView);
        registerForContextMenu(mListView);
    }

    @Override
    protected void updateToView() {
    	super.updateToView();
    	mListView.setItemChecked(mSelectedItem, true);
    	// The folder stores the enable flag as an int, and any non-zero value shows the switch on.
    	mEnableSwitch.setChecked(mCurrentFolder.workpiecesEnable != 0);
    }

    @Override
    protected void updateFromView() {
    	super.updateFromView();
        // Captures the scroll position and checked row so onSaveInstanceState can store them; the
        // switch is written back as 1 or 0.
        mSelectedPosition = mListView.getFirstVisiblePosition();
    	mSelectedItem = mListView.getCheckedItemPosition();
    	mCurrentFolder.workpiecesEnable = mEnableSwitch.isChecked() ? 1 : 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.enable_switch:
        	// Only marks the folder changed; the switch state itself is copied into
        	// workpiecesEnable in updateFromView.
        	App.getBatches().setChanged(mCurrentFolder);
        	break;
        }
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.batch_workpiece_menu, menu);
		super.onCreateOptionsMenu(menu, inflater); }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return doMenuAction(item.getItemId()) ? true : super.onOptionsItemSelected(item) ; }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo iteminfo = (AdapterView.AdapterContextMenuInfo)menuInfo;

		// A long press first makes the pressed row the checked selection, so menu actions work on
		// that row, and invalidates the options menu to match.
		mListView.clearChoices();
		mListView.setItemChecked(iteminfo.position, true);
		mSelectedItem = iteminfo.position;
		getActivity().invalidateOptionsMenu();

		switch(v.getId()){
    	case android.R.id.list:
    		mSelectedComp = getListedItem(mSelectedItem);
	    	// Header is the workpiece-number label followed by the item's name.
	    	menu.setHeaderTitle(getString(R.string.batch_workpiece_no) + mSelectedComp.getName());
	    	doCreateMenu(menu);
	    	break; }

	    super.onCreateContextMenu(menu, v, menuInfo);
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return doMenuAction(item.getItemId()) ? true : super.onContextItemSelected(item); }

    private void doCreateMenu(Menu menu){
    }

	private boolean doMenuAction(int menuItemId){

		// Logs the menu entry by its resource entry name, then refreshes mSelectedComp. Only the
		// maximum-size action is handled; any other id returns false, so the callers fall back to
		// the superclass.
		App.Diagnostics.addLog(false,true,false,0, UTIL.MULTISTACK_CLASSNAME + "/Menu/" + getResources().getResourceEntryName(menuItemId));

		boolean result = false;
		mSelectedComp = getListedItem(mSelectedItem);
		switch (menuItemId) {
        case R.id.action_set_workpiece_max_size:
			setWorkpieceSizeWithAlert(mCurrentFolder.workpieceSize);
			result = true;
			break;
        }
        return result;
	}

	// リストアイテムがクリックされた時の動作
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		//アイテムが押されたことをイベントログに記録
		App.Diagnostics.addLog(false,true,false,0, UTIL.MULTISTACK_CLASSNAME + "/Select/" + mListView.getItemAtPosition(position));

		mSelectedItem = position;
		mListView.invalidateViews();
		getActivity().invalidateOptionsMenu();
		// In single-choice mode the first tap on a row only selects it, and a second tap on the
		// same row opens it. For example, row 2 then row 2 again navigates, while row 2 then row 4
		// just moves the selection. Other modes only update the selection.
		if(mChoiceMode == AbsListView.CHOICE_MODE_SINGLE){
			if(mSelectedComp != getListedItem(position)){
				mSelectedComp = getListedItem(position); }
			else {
				transactionToNextLevel(mSelectedComp); } }
		else{
			mSelectedComp = getListedItem(position);
			getActivity().invalidateOptionsMenu(); }
	}

	/**
	 * Returns null for any index outside the adapter. With 3 items, position 3 fails because 3 < 3
	 * + 1, and gives null; -1 also gives null.
	 */
	private BatchComponent getListedItem(int position){ return position < 0 || mAdapter.getCount() < position + 1 ? null : mAdapter.getItem(position); }
	private void transactionToNextLevel(BatchComponent child){
		// The current fragment is pushed onto the multi-stack before the replace. The workpiece
		// title fragment for the child's path then slides into R.id.container.
		App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
		PathList targetPath = child.getPath();
		Fragment nextFragment = BatchItemFragment_WorkpieceTitle.UTIL.newInstance(targetPath);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
		ft.replace(R.id.container, nextFragment);
		ft.commit();
	}

	//ワークピースサイズ設定
	private void setWorkpieceSizeWithAlert(final int size) {
		// Dialog whose edit field starts at the current size. On OK, an out-of-range value shows
		// an error, a larger value appends workpieces, a smaller one asks for confirmation, and an
		// equal value changes nothing.
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.action_name_workpiece_size;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener(){
			@Override
			public View onCreateView(Context context, AlertHelperDialogData data) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.fragment_alert_edit_workpiece_size, null);
				final ExValueEditText sizeEdit = (ExValueEditText)layout.findViewById(R.id.alert_workpiece_size_edit);
				sizeEdit.setText(String.valueOf(size));
				// The OK handler reaches the fragment through sThis()/_sThis() at click time, not
				// through the enclosing instance, and returns true in every branch.
				data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						if (!sizeEdit.isRange()) {
							AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.action_name_workpiece_size, sThis().getString(R.string.msg_alert_setting_value_error));
						}else {
							int modifySize = StringHelper.intOf(sizeEdit.getText().toString());
							if(size < modifySize){
								// Growth is refused while the batch store reports that it is over
								// its data limit.
								if(App.getBatches().isOverLimit()){
									AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.action_name_workpiece_size, sThis().getString(R.string.msg_alert_data_count_limit_over));
								} else {
									// New items are added at the end and named by their one-based
									// number: growing from 3 to 5 adds index 3 named "4" and index
									// 4 named "5".
									for(int i=size; i < modifySize; i++){
										_sThis().mCurrentFolder.add(i, new BatchItemInfo_Workpiece(String.valueOf(i + 1)), App.CompType.WORKPIECE); }
									_sThis().mCurrentFolder.workpieceSize = modifySize;
									App.getBatches().setChanged(_sThis().mCurrentFolder);
									_sThis().refreshList(); }
							}
							else if(size > modifySize){
								_sThis().setSizeDecreaseWithAlert(size, modifySize); }
						}
			        return true;
			    }};
				return layout;
			}};
	AlertHelper.showDialog(getFragmentManager(), data);}
	//サイズ減少時の警告
	private void setSizeDecreaseWithAlert(final int nowSize, final int newSize) {
		// The message is formatted with newSize + 1, the one-based number of the first workpiece
		// to be removed; shrinking to 3 shows 4.
		String message = getResources().getString(R.string.msg_alert_confirm_change_workpiece_number);
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.action_name_workpiece_size;
		data.message = String.format(message, (newSize + 1));
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener(){
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				// Each pass removes index newSize because later items shift down. Shrinking 5 to 3
				// removes index 3 twice, dropping the fourth and fifth workpieces.
				for(int i = newSize; i < nowSize; i++){
					_sThis().mCurrentFolder.removeByIndex(newSize, App.CompType.WORKPIECE); }
				// Selection moves to the last remaining row, which is 2 in that example.
				_sThis().mSelectedItem = newSize - 1;
				_sThis().mListView.setItemChecked(_sThis().mSelectedItem, true);
				_sThis().mCurrentFolder.workpieceSize = newSize;
				App.getBatches().setChanged(_sThis().mCurrentFolder);
				_sThis().refreshList();
				return true;
			}};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
	private void refreshList(){
    	// Clears choices. In single-choice mode it checks the selected row again and scrolls so
    	// the row before it is at the top. Then it tells the adapter that its data changed.
    	mListView.clearChoices();
    	if(mChoiceMode == AbsListView.CHOICE_MODE_SINGLE){
	    	mListView.setItemChecked(mSelectedItem, true);
	    	mListView.setSelection(mSelectedItem-1); }
    	mAdapter.notifyDataSetChanged();
	}
}
