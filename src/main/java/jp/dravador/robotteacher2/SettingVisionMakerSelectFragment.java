/*
 * Lets the user choose the vision maker and vision type and sends that choice to the robot
 * controller. The choice is held as a single combined value, which CommConstants.VisionMaker
 * splits into maker data and type data and rebuilds from the two spinner values. When sending
 * starts, conveyor parameters are requested for conveyor 1. Its reply may chain a request for
 * conveyor 2, and the result decides whether conveyor vision is in use, which changes the items
 * the spinners offer. On Apply, the selection is checked against conveyor-vision and
 * controller-type rules and confirmed in a dialog before the set command is queued. A successful
 * reply stores the value in the communication manager so other screens can read it.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecConvGetParameterCmd;
import jp.dravador.robotteacher2.communication.ExecSetVisionMakerSelectCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;

/**
 * 設定：ビジョンメーカー選択フラグメント.
 * ビジョンに関する設定をするフラグメント
  */
public class SettingVisionMakerSelectFragment extends Setting2FragmentBase implements View.OnClickListener {
	/** このフラグメントのユーティリティ. */
	public static final FragmentBase.FragmentUtilBase<SettingVisionMakerSelectFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingVisionMakerSelectFragment.class);

	static {
		// Registration runs once, when the class is loaded.
		UTIL.register();
	}

	/** 新規作成できるようにするデフォルトコンストラクタ. */
	public SettingVisionMakerSelectFragment() {
	}

	/**
	 * データを指定して新規作成するためのコンストラクタ.
	 * @param args この Fragment に設定するデータ. null でもよい.
	 */
	@SuppressLint("ValidFragment")
	public SettingVisionMakerSelectFragment(final Bundle args) {
		super(args);
	}

	/**
	 * このフラグメントを扱う MultiStack のクラス名を返す.
	 * @return クラス名.
	 */
	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	//---------------------------------------------------------------------------------------
	// 状態保存関連メソッド.
	//---------------------------------------------------------------------------------------

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	//---------------------------------------------------------------------------------------
	// 表示関連メソッド.
	//---------------------------------------------------------------------------------------

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_vision_type_select;
	}

	@Override
	protected void initView(final View rootView) {
		// コントロールの参照を取得.
		this.mVisionMakerSpinner = (Spinner)rootView.findViewById(R.id.vision_maker_spinner);
		// Container around the type spinner; it is shown only while the maker data is 0.
		this.mVisionTypeView = rootView.findViewById(R.id.vision_type_view);
		this.mVisionTypeSpinner = (Spinner)rootView.findViewById(R.id.vision_type_spinner);
		this.mApplyButton = (Button)rootView.findViewById(R.id.apply_button);
		// リスナを設定.
		this.mApplyButton.setOnClickListener(this);
		// スピナーの項目を設定.
		this.mVisionMakerSpinner.setAdapter(CommConstants.VisionMaker.createMakerArrayAdapter(getActivity(), 0, false));
		// Each change of maker selection shows or hides the type section, so a maker other than 0
		// never offers a type choice.
		this.mVisionMakerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				int mackerVal = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
				int mackerType = CommConstants.VisionMaker.toMakerData(mackerVal);
				// メーカーデータが 0 の時だけ種類を選択できる.
				mVisionTypeView.setVisibility((mackerType != 0) ? View.GONE : View.VISIBLE);
			}
		});
		// These first adapters use default arguments; updateAdaptersContentsAndSet replaces them
		// once the conveyor parameter replies have been processed.
		this.mVisionTypeSpinner.setAdapter(CommConstants.VisionMaker.createTypeArrayAdapter(getActivity(), false, 0));
		// 初期パラメータを設定.
		this.mVisionMaker = App.getCommManager().getVisionMaker();
		// Starts hidden, and the maker listener shows the section when maker data 0 is selected.
		this.mVisionTypeView.setVisibility(View.GONE);
	}

	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		// Returns a strategy defined in the base class, named for showing the empty view in auto
		// mode and on error.
		return SHOW_EMPTYVIEW_ON_AUTO_AND_ERROR;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updateToView() {
		super.updateToView();
		// The stored combined value is split, and each part is selected by its position in the
		// matching adapter.
		int mackerType = CommConstants.VisionMaker.toMakerData(this.mVisionMaker);
		int visionType = CommConstants.VisionMaker.toTypeData(this.mVisionMaker);

		this.mVisionMakerSpinner.setSelection(((IntStringPairArrayAdapter)this.mVisionMakerSpinner.getAdapter()).getPosition(mackerType));
		this.mVisionTypeSpinner.setSelection(((IntStringPairArrayAdapter)this.mVisionTypeSpinner.getAdapter()).getPosition(visionType));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updateFromView() {
		super.updateFromView();
		// Both spinners need a selected item here; an empty adapter would give null and throw
		// NullPointerException on getInt.
		int mackerVal = ((IntStringPair)this.mVisionMakerSpinner.getSelectedItem()).getInt();
		int typeVal = ((IntStringPair)this.mVisionTypeSpinner.getSelectedItem()).getInt();
		this.mVisionMaker = CommConstants.VisionMaker.toRobotData(mackerVal, typeVal);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(final View v) {
		// ソフトキーボードを隠す.
		App.hideSoftKeyboard(getActivity().getApplication(), v);
		// mVisionMaker takes the on-screen selection before the user confirms, so it reflects the
		// spinners even if the dialog is cancelled.
		updateFromView();
		switch(v.getId()) {
		//適用ボタン.
		case R.id.apply_button:
			//アラート表示処理へ.
			int mackerVal = ((IntStringPair)this.mVisionMakerSpinner.getSelectedItem()).getInt();
			int typeVal = ((IntStringPair)this.mVisionTypeSpinner.getSelectedItem()).getInt();
			// The same combination as updateFromView, passed on so the checks and the set command
			// use exactly what is on screen.
			int visionMaker = CommConstants.VisionMaker.toRobotData(mackerVal, typeVal);
			setVisionTypeSelectWithAlert(visionMaker);
			break;
		default:
			break;
		}
	}

	//---------------------------------------------------------------------------------------
	// 通信関連メソッド.
	//---------------------------------------------------------------------------------------

	@Override
	protected void onStartSendCommands() {
		super.onStartSendCommands();

		// Only conveyor 1 is requested here; the reply handler asks for conveyor 2 when conveyor 1
		// has no vision.
		sendGetConveyorParameterCmd(1);
	}

	@Override
	protected void onStopSendCommands() {
		super.onStopSendCommands();
	}

	@Override
	public void onUpdateCommunicating(final RobotCommManager sender, final boolean communicating) {
	}

	@Override
	public boolean onCompleteWriteCmd(final RobotCommManager sender, final WriteCmdBase baseCmd) {
		//ビジョンメーカー設定コマンドのときだけ処理済とする.
		boolean isComplete = false;

		if(baseCmd instanceof ExecConvGetParameterCmd) {
			// A result code of 2040 is handled the same way as success.
			if(baseCmd.isSucceeded() || baseCmd.getResult() == 2040) {
				ExecConvGetParameterCmd cmd = (ExecConvGetParameterCmd)baseCmd;
				//コンベアビジョンを使っていない場合.
				if(cmd.conveyorVision == 0){
					//ライン2の情報を取得しに行く.
					if(cmd.conveyorNo == 1){
						// The conveyor 2 reply comes back through this same method, so the chain
						// ends after at most two requests.
						sendGetConveyorParameterCmd(2);
					}else{
						// Here conveyor 2 has no vision, so the flag stays as it was, which is
						// false unless a vision was seen earlier.
						boolean isConveyorVisionVal = this.mConvyorVisionUsed;
						boolean isCubicsUsed = App.isControllerTypeOfTypeD();
						updateAdaptersContentsAndSet(isConveyorVisionVal, isCubicsUsed, mVisionMaker);
					}
				}else{
					// Once conveyor 1 reports a vision, conveyor 2 is not queried, because the
					// flag is already true.
					this.mConvyorVisionUsed = true;
					boolean isConveyorVisionVal = this.mConvyorVisionUsed;
					boolean isCubicsUsed = App.isControllerTypeOfTypeD();
					updateAdaptersContentsAndSet(isConveyorVisionVal, isCubicsUsed, mVisionMaker);
				}
			} else {
				//通信に失敗した.
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_conveyor, getString(R.string.msg_alert_failed_to_setting_acquisition));
			}
		}

		// This is a separate if rather than an else, but a command matches only one of the two
		// instanceof checks.
		if(baseCmd instanceof ExecSetVisionMakerSelectCmd) {
			if(baseCmd.isSucceeded()) {
				//設定したメーカーを取得
				ExecSetVisionMakerSelectCmd cmd = (ExecSetVisionMakerSelectCmd)baseCmd;
				// The value stored is the one carried by the command, not the current spinner
				// selection.
				this.mVisionMaker = cmd.visionMaker;
				//ビジョンをべつフラグメントからも使えるように App に保存しておく.
				App.getCommManager().setVisionMaker(this.mVisionMaker);

				//設定できたことを表示しておく.
				AlertHelper.showMessageBox(getFragmentManager(), R.string.maker_select, getString(R.string.msg_alert_completed_set_vision_maker_setting));
			} else {
				//設定に失敗したことを表示しておく.
				AlertHelper.showMessageBox(getFragmentManager(), R.string.maker_select, getString(R.string.msg_alert_failed_to_set_vision_maker_setting));
			}

			// Only the set command is reported as handled; conveyor parameter replies return false
			// even after they are processed.
			isComplete = true;
		}

		return isComplete;
	}

	//---------------------------------------------------------------------------------------
	// 各種サブルーチン.
	//---------------------------------------------------------------------------------------

	/**
	 * アラートを表示してユーザの判断を仰ぐ.
	 * ok onClickで選択されたものをセットする.
	 * @param visionType ユーザの選択したビジョンの種類
	 */
	private void setVisionTypeSelectWithAlert(final int visionType){
		//コンベアビジョン使用中ならば、オムロンメーカーのものは設定できない.
		if(this.mConvyorVisionUsed && CommConstants.VisionMaker.toMakerData(visionType) == 1){
			// For example, when conveyor vision is in use and the chosen maker data is 1, only a
			// message is shown and no command is sent.
			AlertHelper.showMessageBox(getFragmentManager(), R.string.maker_select, getString(R.string.msg_alert_omron_vision_can_not_be_set));
			return;
		}

		//D タイプコントローラならば F コントローラ用ビジョンは設定できない.
		if(App.isControllerTypeOfTypeD() && CommConstants.VisionMaker.toTypeData(visionType) == 1){
			// When the controller is type D and the chosen type data is 1, only a message is shown
			// and no command is sent.
			AlertHelper.showMessageBox(getFragmentManager(), R.string.maker_select, getString(R.string.msg_alert_fcon_vision_can_not_be_set));
			return;
		}

		// The set command is queued only when the user presses OK in the confirmation; returning
		// true lets the dialog close.
		AlertHelper.showMessageBox(getFragmentManager(), R.string.maker_select, getString(R.string.msg_alert_confirm_set_vision_maker_setting), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(final AlertHelperDialogData helper){
				sendSetVisionTypeSelectCmd(visionType);
				return true;
			}
		});
	}

	/**
	 * GET_CONV_PARAMETER を発行する.
	 * @param conveyorNo コンベア番号 (1 or 2).
	 * @return 要求を発行できたか.
	 */
	private boolean sendGetConveyorParameterCmd(final int conveyorNo) {
		final ExecConvGetParameterCmd baseCmd = new ExecConvGetParameterCmd();
		// conveyorNo is read back from the reply in onCompleteWriteCmd to decide whether to query
		// conveyor 2.
		baseCmd.conveyorNo = conveyorNo;
		return App.getCommManager().pushWriteRequest(baseCmd);
	}

	/**
	 * SET_VISION_TYPE_SELECT を発行する.
	 * @param visionType 設定するビジョンのメーカーと種類.
	 * @return 要求を発行できたか.
	 */
	private boolean sendSetVisionTypeSelectCmd(final int visionType){
		final ExecSetVisionMakerSelectCmd baseCmd = new ExecSetVisionMakerSelectCmd();
		baseCmd.visionMaker = visionType;
		return App.getCommManager().pushWriteRequest(baseCmd);
	}


	/**
	 * コンベアビジョン使用中かと、コントローラタイプに応じたデータを渡してメーカーと種類のアダプタを作り直す.
	 * @param isConvVisionUse コンベアビジョンが使用中か.
	 * @param isDcon コントローラタイプが D コンか
	 * @param visionMaker もしすでに表示するべきメーカータイプが決まっているのなら指定.
	 */
	@SuppressWarnings("unchecked")
	private void updateAdaptersContentsAndSet(final boolean isConvVisionUse, final boolean isDcon, final int visionMaker){
		// The maker adapter receives the maker part, while the type adapter receives the whole
		// combined value.
		int mackerType = CommConstants.VisionMaker.toMakerData(visionMaker);
		int visionType = CommConstants.VisionMaker.toTypeData(visionMaker);
		IntStringPairArrayAdapter makers = CommConstants.VisionMaker.createMakerArrayAdapter(getActivity(), mackerType, isConvVisionUse);
		IntStringPairArrayAdapter types = CommConstants.VisionMaker.createTypeArrayAdapter(getActivity(), isDcon, visionMaker);

		this.mVisionMakerSpinner.setAdapter(makers);
		this.mVisionTypeSpinner.setAdapter(types);
		// After the adapters are replaced, selection is set again by position, so the spinners
		// show the stored setting rather than the first item of the new adapter.
		this.mVisionMakerSpinner.setSelection(((IntStringPairArrayAdapter)this.mVisionMakerSpinner.getAdapter()).getPosition(mackerType));
		this.mVisionTypeSpinner.setSelection(((IntStringPairArrayAdapter)this.mVisionTypeSpinner.getAdapter()).getPosition(visionType));
	}

	//---------------------------------------------------------------------------------------
	// UI関連メンバ.
	//---------------------------------------------------------------------------------------

	/** 適用ボタン. */
	private Button mApplyButton = null;
	/** ビジョンメーカー選択スピナー. */
	private Spinner mVisionMakerSpinner = null;
	/** ビジョンの種類ビュー. */
	private View mVisionTypeView = null;
	/** ビジョンの種類選択スピナー. */
	private Spinner mVisionTypeSpinner = null;

	//---------------------------------------------------------------------------------------
	// データ関連メンバ.
	//---------------------------------------------------------------------------------------

	/** ビジョンの設定. */
	private int mVisionMaker = 0;
	/**
	 * Set to true when a queried conveyor reports vision; this class never sets it back to false.
	 * While true, maker data 1 cannot be applied.
	 */
	private boolean mConvyorVisionUsed = false;

}
