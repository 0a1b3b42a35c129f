/*
 * A settings screen that edits a numeric passcode and six on/off protection flags held in an
 * AppSetting. updateToView copies the stored values into one text view and six checkboxes, and
 * updateFromView copies them back. Checkbox clicks, and a passcode accepted in the edit dialog, go
 * to settingsUpdator, so edits are read back from the views.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.dravador.common.EditTextDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.robotteacher2.project.AppSetting;
import jp.dravador.robotteacher2.project.DecimalDigitsInputFilter;

public class SettingPasswordProtectionFragment extends Setting1FragmentBase {
	
	/**
	 * Registered once in the static block; both class-name methods below return its
	 * MULTISTACK_CLASSNAME, so the stack name depends only on this class.
	 */
	public static final FragmentBase.FragmentUtilBase<SettingPasswordProtectionFragment> UTIL = new FragmentBase.FragmentUtilBase<SettingPasswordProtectionFragment>(SettingPasswordProtectionFragment.class);
	static { UTIL.register(); }
	/**
	 * Android recreates fragments through this public no-argument constructor, so it has to stay
	 * even though the Bundle constructor exists.
	 */
	public SettingPasswordProtectionFragment()  { }
    /**
     * Lint warns about fragments with non-default constructors; the suppression keeps the
     * Bundle-taking constructor passing to the base class.
     */
    @SuppressLint("ValidFragment")
    public SettingPasswordProtectionFragment(Bundle args) { super(args); }
    public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
    @Override public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// ================================================================
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_password_protection;
	}

	// --------------
	
	protected CheckBox mEnableProtectionListChkBox = null;
	protected CheckBox mEnableProtectionMonitorChkBox = null;
	protected CheckBox mEnableProtectionTeachChkBox = null;
	protected CheckBox mEnableProtectionBatchChkBox = null;
	protected CheckBox mEnableProtectionTransferChkBox = null;
	protected CheckBox mEnableProtectionSetttingChkBox = null;
	protected TextView  mPasswordText = null;

	/**
	 * Binds the passcode text and six checkboxes by id; updateToView and updateFromView rely on
	 * these fields being set here first.
	 */
	@Override
	protected void initView2(View decorView) {
		mPasswordText       = (TextView)decorView.findViewById(R.id.appsetting_password_protection_pw);
		mEnableProtectionListChkBox    = (CheckBox)decorView.findViewById(R.id.appsetting_password_protection_enabled_list);
		mEnableProtectionMonitorChkBox = (CheckBox)decorView.findViewById(R.id.appsetting_password_protection_enabled_monitor);
		mEnableProtectionTeachChkBox   = (CheckBox)decorView.findViewById(R.id.appsetting_password_protection_enabled_teach);
		mEnableProtectionBatchChkBox   = (CheckBox)decorView.findViewById(R.id.appsetting_password_protection_enabled_batch);
		mEnableProtectionTransferChkBox   = (CheckBox)decorView.findViewById(R.id.appsetting_password_protection_enabled_transfer);
		mEnableProtectionSetttingChkBox   = (CheckBox)decorView.findViewById(R.id.appsetting_password_protection_enabled_settting);
		
		// Tapping the passcode opens an edit dialog seeded with the shown text, limited to number
		// input and the PASSCODE filter.
		mPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The dialog gets its host fragment by calling FragmentBase.sThis with this class
				// each time it is asked, not through the captured outer instance.
				EditTextDialogHelper.showEditTextDialog(new MultiStackManager.CurrentFragmentInstanceGetter() {
                    @Override public Fragment sThis()  {
                        return FragmentBase.sThis(SettingPasswordProtectionFragment.class);
                    }
                }, R.string.appsetting_password_protection_pw, R.string.appsetting_password_protection_pw2,
                		mPasswordText.getText().toString(), InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_VARIATION_NORMAL,
                        new InputFilter[]{ DecimalDigitsInputFilter.PASSCODE },
				new EditTextDialogHelper.Callbacks() {
					// Runs after validateText accepts the entry: the text view is updated first,
					// because updateFromView reads the passcode from it.
					@Override protected boolean onValidText(String editText) {
						mPasswordText.setText(editText);
						settingsUpdator.updateFromView();
						return true;
					}
					// Returning null accepts the text; any string is shown as the error. For
					// example "123" has length 3 and gets the four-digit message, "1234" passes,
					// and null is always rejected.
					@Override protected String validateText(String editText) {
						if (editText != null && editText.length() >= 4 ) { return null; }
						return SettingPasswordProtectionFragment.this.sThis().getString(R.string.msg_alert_passcode_require_4digits);
					}
				});
		}});
		
		// All six checkboxes share one listener, so any toggle reads every field back through
		// updateFromView rather than only the one clicked.
		mEnableProtectionListChkBox.setOnClickListener(settingsUpdator);
		mEnableProtectionMonitorChkBox.setOnClickListener(settingsUpdator);
		mEnableProtectionTeachChkBox.setOnClickListener(settingsUpdator);
		mEnableProtectionBatchChkBox.setOnClickListener(settingsUpdator);
		mEnableProtectionTransferChkBox.setOnClickListener(settingsUpdator);
		mEnableProtectionSetttingChkBox.setOnClickListener(settingsUpdator);
	}
	
	// -----------------------
	
	@Override protected void updateToView(AppSetting tempItem) {
		mPasswordText.setText(tempItem.passwordProtectionPW);
		mEnableProtectionListChkBox.setChecked(tempItem.passwordProtectionList);
		mEnableProtectionMonitorChkBox.setChecked(tempItem.passwordProtectionMonitor);
		mEnableProtectionTeachChkBox.setChecked(tempItem.passwordProtectionTeach);
		mEnableProtectionBatchChkBox.setChecked(tempItem.passwordProtectionBatch);
		mEnableProtectionTransferChkBox.setChecked(tempItem.passwordProtectionTransfer);
		mEnableProtectionSetttingChkBox.setChecked(tempItem.passwordProtectionSettting);
	}
	/**
	 * The passcode is stored as the text view's string, so any leading zeros the filter allows are
	 * kept.
	 */
	@Override protected void updateFromView(AppSetting tempItem) {
		tempItem.passwordProtectionPW = mPasswordText.getText().toString();
		tempItem.passwordProtectionList = mEnableProtectionListChkBox.isChecked();
		tempItem.passwordProtectionMonitor = mEnableProtectionMonitorChkBox.isChecked();
		tempItem.passwordProtectionTeach = mEnableProtectionTeachChkBox.isChecked();
		tempItem.passwordProtectionBatch = mEnableProtectionBatchChkBox.isChecked();
		tempItem.passwordProtectionTransfer = mEnableProtectionTransferChkBox.isChecked();
		tempItem.passwordProtectionSettting = mEnableProtectionSetttingChkBox.isChecked();
	}
}
