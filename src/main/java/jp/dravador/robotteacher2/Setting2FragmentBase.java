/*
 * Shows or hides a settings fragment's content depending on the robot connection and status.
 * onStart registers the fragment as a command listener and starts a cyclic read of the common
 * robot status command; onStop undoes both in reverse order. Each connection change and each
 * finished read cycle asks the subclass's strategy to map connection, panel status and App's robot
 * mode status to a status object. executeContentViewStatus then sets the visibility of the
 * content, empty and disable views. The views it uses are cached in onCreateView, so that must run
 * before any update.
 */
package jp.dravador.robotteacher2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;

/**
 * onStart and onStop are final so listener and read registration stay paired. Subclasses add
 * commands by overriding onStartSendCommands and onStopSendCommands, and should call super,
 * because onFinishReadCycle reads the common status cache.
 */
public abstract class Setting2FragmentBase extends SettingFragmentBase implements RobotCommManager.RobotCommCmdCallback
{
	protected Setting2FragmentBase()
	{
		super();
	}

	protected Setting2FragmentBase( Bundle args )
	{
		super( args );
	}

	@Override
	public final void onStart()
	{
		super.onStart();

		// The listener is added before the cyclic read starts, so callbacks from the first cycle
		// reach this fragment.
		App.getCommManager().addCmdListener(this);
		onStartSendCommands();
	}

	@Override
	public final void onStop()
	{
		// Reads are stopped before the listener is removed, mirroring the order in onStart.
		onStopSendCommands();
		App.getCommManager().removeCmdListener(this);

		super.onStop();
	}

	protected void onStartSendCommands()
	{
		// The registration is keyed by the command parameter and this fragment; onStopSendCommands
		// must pass the same pair to undo it.
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	protected void onStopSendCommands()
	{
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// These cached views are null until this runs, and executeContentViewStatus dereferences
		// them.
		mContentsView = view.findViewById(android.R.id.content);
		mEmptyView = view.findViewById(android.R.id.empty);

		mEmptyText = ( TextView ) view.findViewById( R.id.empty_text );

		// No read cycle has finished for this fragment yet, so the panel status last stored in App
		// sets the initial state.
		changeContentsEmptyView( App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus(), view);

		return view;
	}

	protected View mContentsView = null;
	protected View mEmptyView = null;

	protected TextView mEmptyText = null;

	/**
	 * Resolves the subclass strategy on each call, turns the inputs into a status, then applies it
	 * to the given root view.
	 */
	public void changeContentsEmptyView( boolean bComRet, int panelStatus, View view )
	{
		ContentEmptyViewStatusStrategy strategy = getContentEmptyViewStatusStrategy();
		ContentEmptyViewStatus status = strategy.perform(bComRet, panelStatus);
		executeContentViewStatus(view, status);
	}

	private void executeContentViewStatus(View view, ContentEmptyViewStatus status) {
		// Only the three-state status type drives the disable view; a plain status uses the
		// two-state path below.
		if ( status instanceof ContentEmptyAndDisableViewStatus) {
			ContentEmptyAndDisableViewStatus castedStatus = (ContentEmptyAndDisableViewStatus) status;

			mEmptyText.setText(castedStatus.emptyText);
			((TextView) view.findViewById(R.id.disable_text)).setText(castedStatus.disableText);

			// The empty view takes precedence: a status with both emptyView and disableView true
			// shows only the empty view.
			if (castedStatus.emptyView) {
				mEmptyView.setVisibility(View.VISIBLE);
				view.findViewById(R.id.disable_view).setVisibility(View.INVISIBLE);
				mContentsView.setVisibility(View.INVISIBLE);
			} else if (castedStatus.disableView) {
				mEmptyView.setVisibility(View.INVISIBLE);
				view.findViewById(R.id.disable_view).setVisibility(View.VISIBLE);
				mContentsView.setVisibility(View.INVISIBLE);
			} else {
				view.findViewById(R.id.disable_view).setVisibility(View.INVISIBLE);
				mEmptyView.setVisibility(View.INVISIBLE);
				mContentsView.setVisibility(View.VISIBLE);
			}


		} else {
			// The two-state path leaves the disable view's visibility as it is.
			mEmptyText.setText(status.emptyText);
			mEmptyView.setVisibility(status.emptyView ? View.VISIBLE : View.INVISIBLE);
			mContentsView.setVisibility(!status.emptyView ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public abstract ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy();

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		// The connection flag comes from the callback, while the panel status is still the value
		// stored in App.
		changeContentsEmptyView( status, App.getRobotPanelStatus(), getView() );
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// A fresh command object is filled from the cyclic read cache rather than sending a new
		// request.
		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);

		// When the cached read failed, the views keep their previous state.
		if( robotStateCommon.isSucceeded() ) {
			changeContentsEmptyView( App.getCommManager().isCommunicationGood(), robotStateCommon.controlPanelStatus, getView() );
		}
	}

	/**
	 * Maps the connection flag and panel status to what the fragment should show; implementations
	 * may also read App's robot mode status.
	 */
	public interface ContentEmptyViewStatusStrategy {
		ContentEmptyViewStatus perform(boolean connection, int panelStatus);
	}

	/**
	 * emptyText holds a string resource id shown in the empty view.
	 */
	public static class ContentEmptyViewStatus {
		public final boolean emptyView;
		public final int emptyText;

		public ContentEmptyViewStatus(boolean emptyView, int emptyText) {
			this.emptyView = emptyView;
			this.emptyText = emptyText;
		}
	}

	public static class ContentEmptyAndDisableViewStatus extends ContentEmptyViewStatus {
		final boolean disableView;
		final int disableText;

		/**
		 * Leaves disableView false, so on the three-state path this behaves like the base status.
		 */
		public ContentEmptyAndDisableViewStatus(boolean emptyView, int emptyText) {
			super(emptyView, emptyText);

			disableText = 0;
			disableView = false;
		}
		public ContentEmptyAndDisableViewStatus(boolean emptyView, int emptyText, boolean disableView, int disableText) {
			super(emptyView, emptyText);

			this.disableView = disableView;
			this.disableText = disableText;
		}
	}

	/**
	 * Disconnected shows the connect message. A panel status of 1 is checked before the mode and
	 * shows the select-auto message. Otherwise modes 5 and 6 give the teach-mode message, 3, 4, 7,
	 * 8 and 9 give the repeat-mode message, and any other mode shows the content.
	 */
	public final static ContentEmptyViewStatusStrategy SHOW_EMPTYVIEW_ON_AUTO = new ContentEmptyViewStatusStrategy() {
		@Override
		public ContentEmptyViewStatus perform(boolean connection, int panelStatus) {
			boolean emptyView = false;
			int emptyText = R.string.msg_alert_please_connect_robot;

			if (connection) {
				if (panelStatus == 1) {
					emptyView = true;
					emptyText = R.string.msg_alert_select_auto_mode;
				} else {
					switch (App.getRobotModeStatus()) {
						case 5:
						case 6:
							emptyView = true;
							emptyText = R.string.msg_alert_status_teach_mode;
							break;

						case 3:
						case 4:
						case 7:
						case 8:
						case 9:
							emptyView = true;
							emptyText = R.string.msg_alert_status_repeat_mode;
							break;
					}
				}
			} else {
				emptyView = true;
				emptyText = R.string.msg_alert_please_connect_robot;
			}

			return new ContentEmptyViewStatus(emptyView, emptyText);
		}
	};

	/**
	 * Same as SHOW_EMPTYVIEW_ON_AUTO, except that mode 2 also hides the content, with the
	 * error-mode message.
	 */
	public final static ContentEmptyViewStatusStrategy SHOW_EMPTYVIEW_ON_AUTO_AND_ERROR = new ContentEmptyViewStatusStrategy() {
		@Override
		public ContentEmptyViewStatus perform(boolean connection, int panelStatus) {
			boolean emptyView = false;
			int emptyText = R.string.msg_alert_please_connect_robot;

			if (connection) {
				if (panelStatus == 1) {
					emptyView = true;
					emptyText = R.string.msg_alert_select_auto_mode;
				} else {
					switch (App.getRobotModeStatus()) {
						case 5:
						case 6:
							emptyView = true;
							emptyText = R.string.msg_alert_status_teach_mode;
							break;

						case 3:
						case 4:
						case 7:
						case 8:
						case 9:
							emptyView = true;
							emptyText = R.string.msg_alert_status_repeat_mode;
							break;
						case 2:
							emptyView = true;
							emptyText = R.string.msg_alert_status_error_mode;
							break;
					}
				}
			} else {
				emptyView = true;
				emptyText = R.string.msg_alert_please_connect_robot;
			}

			return new ContentEmptyViewStatus(emptyView, emptyText);
		}
	};

	/**
	 * Like SHOW_EMPTYVIEW_ON_AUTO_AND_ERROR, but mode 8 uses the disable view instead of the empty
	 * view. Example: connected, panel status 0, mode 8 gives (false, connect message, true,
	 * state_camera_calibration), so only the disable view is visible.
	 */
	public final static ContentEmptyViewStatusStrategy SHOW_EMPTYVIEW_DISABLEVIEW_ON_AUTO = new ContentEmptyViewStatusStrategy() {
		@Override
		public ContentEmptyViewStatus perform(boolean connection, int panelStatus) {
			boolean emptyView = false;
			int emptyText = R.string.msg_alert_please_connect_robot;

			boolean disableView = false;
			// The disable text is always written to disable_text, even when the disable view stays
			// hidden.
			int disableText = R.string.msg_alert_please_connect_robot;

			if (connection) {
				if (panelStatus == 1) {
					emptyView = true;
					emptyText = R.string.msg_alert_select_auto_mode;
				} else {
					switch (App.getRobotModeStatus()) {
						case 5:
						case 6:
							emptyView = true;
							emptyText = R.string.msg_alert_status_teach_mode;
							break;

						case 3:
						case 4:
						case 7:
						case 9:
							emptyView = true;
							emptyText = R.string.msg_alert_status_repeat_mode;
							break;
						case 2:
							emptyView = true;
							emptyText = R.string.msg_alert_status_error_mode;
							break;
						case 8:
							emptyView = false;
							emptyText = R.string.msg_alert_please_connect_robot;

							disableView = true;
							disableText = R.string.state_camera_calibration;
					}
				}
			} else {
				emptyView = true;
				emptyText = R.string.msg_alert_please_connect_robot;
			}

			return new ContentEmptyAndDisableViewStatus(emptyView, emptyText, disableView, disableText);
		}
	};

	/**
	 * Ignores the panel status. When connected, modes 1 and 2 show the nonoperational message, the
	 * teach and repeat groups are as in the other strategies, and other modes show the content.
	 */
	public final static ContentEmptyViewStatusStrategy SHOW_EMPTYVIEW_NO_OPERATION = new ContentEmptyViewStatusStrategy() {
		@Override
		public ContentEmptyViewStatus perform(boolean connection, int panelStatus) {
			boolean emptyView = false;
			int emptyText = R.string.msg_alert_please_connect_robot;

			if (connection) {
				switch( App.getRobotModeStatus() ) {
					case 5:
					case 6:
						emptyView = true;
						emptyText = R.string.msg_alert_status_teach_mode;
						break;

					case 3:
					case 4:
					case 7:
					case 8:
					case 9:
						emptyView = true;
						emptyText = R.string.msg_alert_status_repeat_mode;
						break;
					case 1:
					case 2:
						emptyView = true;
						emptyText = R.string.msg_alert_status_nonoperational;
						break;
				}
			} else {
				emptyView = true;
				emptyText = R.string.msg_alert_please_connect_robot;
			}

			return new ContentEmptyViewStatus(emptyView, emptyText);
		}
	};

	/**
	 * Only the connection matters: disconnected shows the connect message, and connected always
	 * shows the content.
	 */
	public final static ContentEmptyViewStatusStrategy IGNORE_PANEL_STATUS = new ContentEmptyViewStatusStrategy() {
		@Override
		public ContentEmptyViewStatus perform(boolean connection, int panelStatus) {
			boolean emptyView = false;
			int emptyText = R.string.msg_alert_please_connect_robot;

			if (!connection) {
				emptyView = true;
				emptyText = R.string.msg_alert_please_connect_robot;
			}

			return new ContentEmptyViewStatus(emptyView, emptyText);
		}
	};
}
