/*
 * Base for setting screens that edit the app's settings through a working copy. onCreate clones
 * the live settings once, subclasses bind their views to that copy, and each click, editor action
 * or pause copies it back into the live object. Subclasses implement initView2, which attaches
 * settingsUpdator as a listener, plus the two methods that move values between views and an
 * AppSetting.
 */
package jp.dravador.robotteacher2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.dravador.robotteacher2.project.AppSetting;

abstract class Setting1FragmentBase extends SettingFragmentBase {
    public class SettingsUpdator implements View.OnClickListener, TextView.OnEditorActionListener {
        @Override
        public void onClick(View v) {
            App.hideSoftKeyboard(getActivity().getApplication(), v);
            updateFromView();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            updateFromView();
            // Returning true marks every editor action as handled.
            return true;
        }

        public void updateFromView() {
            // Reads the views into the working copy first, then copies the whole copy into the
            // live settings.
            Setting1FragmentBase.this.updateFromView(mTempItem);
            mCurrentItem.copyFrom(mTempItem);
        }

        private void updateToView() {
            Setting1FragmentBase.this.updateToView(mTempItem);
        }
    }

    protected SettingsUpdator settingsUpdator = null;

    private AppSetting mCurrentItem = null;
    private AppSetting mTempItem = null;

    protected Setting1FragmentBase() {
        super();
    }
    protected Setting1FragmentBase(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void onPause() {
        // Copies the working copy into the live settings after the superclass pause, so edits
        // reach them even without a click or editor action.
        super.onPause();
        //画面から離れたら設定を更新する。
        mCurrentItem.copyFrom(mTempItem);
    }


    @Override protected void updateToView() {
        super.updateToView();
        settingsUpdator.updateToView();
    }

    @Override protected void updateFromView() {
        super.updateFromView();
        settingsUpdator.updateFromView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentItem = App.getSetting().getSetting();
        // The clone is made only when no working copy exists yet, so an instance that runs
        // onCreate again keeps its unsaved edits.
        if (mTempItem == null) {
            mTempItem = mCurrentItem.cloneAppSetting();
        }
    }

    @Override final protected void initView(View view) {
        // The updater must exist before initView2 runs so subclasses can register it as a
        // listener. The views are filled only after they have been set up.
        settingsUpdator = new SettingsUpdator();
        initView2(view);
        settingsUpdator.updateToView();
    }

    protected abstract void initView2(View view);

    protected abstract void updateFromView(AppSetting setting);
    protected abstract void updateToView(AppSetting setting);

}
