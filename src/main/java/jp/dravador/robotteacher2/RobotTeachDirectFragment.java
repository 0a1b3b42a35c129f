/*
 * Drives the direct-teach screen, a fragment that shows the current point of a lower and an upper
 * arm, the direct-teach gains, one IO signal and one hand solenoid, plus a frame of per-axis
 * buttons that toggle each axis between fixed and free. onStart registers four periodic reads with
 * the communication manager and onStop removes them again. Each finished cycle lands in
 * onFinishReadCycle, which copies the cached results into the views and into mDirectSetting and
 * then recomputes which controls are enabled. User actions travel the other way as write commands
 * pushed to the same manager, and onCompleteWriteCmd reports their outcome. Anonymous dialog and
 * editor listeners reach the fragment through the static sThis, which each constructor overwrites.
 * In onCreateView, loadButtonsFrame must run before any status update, because
 * updateControlViewStatus works on the frame buttons it looks up.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.AutoUnLocker;
import jp.dravador.common.ExValueTextViewWrapper;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecDirectTeachGainCmd;
import jp.dravador.robotteacher2.communication.ExecDirectTeachSettingCmd;
import jp.dravador.robotteacher2.communication.ExecOperatingModeCmd;
import jp.dravador.robotteacher2.communication.ExecSetHandStatusCmd;
import jp.dravador.robotteacher2.communication.ExecSetIOStatusCmd;
import jp.dravador.robotteacher2.communication.GetDirectTeachGainCmd;
import jp.dravador.robotteacher2.communication.GetDirectTeachSettingCmd;
import jp.dravador.robotteacher2.communication.GetTeachingcCompositeCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.ControlEnableForTeach;
import jp.dravador.robotteacher2.project.ConveyorAxisTypes;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.SettingDirectTeach;
import jp.dravador.robotteacher2.project.TeachPoint;

/**
 * 直接教示画面。<br>
 */
public class RobotTeachDirectFragment extends Fragment implements MultiStackManager.MultiStackFragment, RobotCommManager.RobotCommCmdCallback, AutoUnLocker.AutoUnLockedLisener, View.OnClickListener, View.OnLongClickListener {

	/** このクラスのインスタンスの保持(フラグメントのマルチスタックに対応) */
	private static RobotTeachDirectFragment sThis = null;
	
	/** このクラスの名前(フラグメント回転時のマルチスタック用) */
	private static final String MULTISTACK_CLASSNAME = "RobotTeachDirectFragment";
	
	/** ScrollView画面位置のキー */
	private static final String ARG_SCROLL_POS = "ScrollPosition";
	/** 直接教示ゲインの設定最小値 */
	private static final int DIRECT_GAIN_MIN = 0;
	/** 直接教示ゲインの設定最大値 */
	private static final int DIRECT_GAIN_MAX = 100;

	/** スクロール位置の保持(アクティビティ再生成時用) */
	private int nScrollPos = 0;
	
	
	//---------- 画面項目(コントロール) ----------
	/** スクロールビュー */
	private ScrollView mScrollView = null;
	/** 表示内容ビュー */
	private View mContentsView = null;
	/** 非表示ビュー */
	private View mEmptyView = null;
	/** 非表示テキスト */
	private TextView mEmptyText = null;
	
	/** 教示タブ：「作業」ボタン */
	private Button mCurrentPathButton = null;
	/** 教示タブ：「位置」ボタン */
	private Button mCurrentPointButton = null;
	/** 教示タブ：「直接(ゲイン)」ボタン */
	private Button mDirectGainViewButton = null;
	/** 教示タブ：「IO/ハンド」ボタン */
	private Button mIoHandViewButton = null;

	/** 作業名表示ビュー */
	private View mCurrentPathView = null;
	/** 現在作業名 */
	private TextView mCurrentPath = null;
	
	/** 現在位置表示ビュー */
	private View mCurrentPositionView = null;
	/** 現在位置の名称テキスト */
	private TextView[] mPositionCaptionTexts = new TextView[9];
	/** 現在位置の下アーム値テキスト */
	private TextView[] mLowerPositionValueTexts = new TextView[9];
	/** 現在位置の上アーム値テキスト */
	private TextView[] mUpperPositionValueTexts = new TextView[9];
	
	/** 現在位置の名称Viewタグ */
	private int[] mPositionCaptionIds = new int[]{
			R.id.caption1, R.id.caption2, R.id.caption3, R.id.caption4, R.id.caption5, R.id.caption6, R.id.caption7, R.id.caption8, R.id.caption9,
		};
	/** 現在位置の下アーム値Viewタグ */
	private int[] mLowerValueIds = new int[]{
			R.id.lower_value1, R.id.lower_value2, R.id.lower_value3, R.id.lower_value4, R.id.lower_value5, R.id.lower_value6, R.id.lower_value7, R.id.lower_value8, R.id.lower_value9,
		};
	/** 現在位置の上アーム値Viewタグ */
	private int[] mUpperValueIds = new int[]{
			R.id.upper_value1, R.id.upper_value2, R.id.upper_value3, R.id.upper_value4, R.id.upper_value5, R.id.upper_value6, R.id.upper_value7, R.id.upper_value8, R.id.upper_value9,
		};
	
	/** 直接教示ゲイン設定値 */
	private View mDirectGainSettingView = null;
	/** 下Ext1軸のゲイン値テキスト */
	private TextView mLowerExt1GainText = null;
	/** 下Ext2軸のゲイン値テキスト */
	private TextView mLowerExt2GainText = null;
	/** 上Ext1軸のゲイン値テキスト */
	private TextView mUpperExt1GainText = null;
	/** 上Ext2軸のゲイン値テキスト */
	private TextView mUpperExt2GainText = null;
	
	/** IO設定値 */
	private View mIoSettingView = null;
	/** 信号番号テキスト */
	private ExValueTextViewWrapper mIOListTextView = new ExValueTextViewWrapper(2999, 1);
	/** 信号番号を一覧から選択する押下ボタン */
	private Button mSelectIOButton = null;
	/** IO状態を変更する押下ボタン */
	private Button mIOStatusButton = null;
	
	/** ハンド設定値 */
	private View mHandSettingView = null;
	/** ソレノイド番号スピナー */
	private Spinner mHandSolNoSpinner = null;
	/** ハンド切替ボタン */
	private Button mHandOperationButton = null;
	
	/** 直接教示画面ボタンViewコンポーネント */
	private ViewGroup mViewButtons = null;
	/** 状態切り替えと非常停止状態のボタン */
	private Button mFrameChangeModeButton = null;
	/** 軸を操作するボタンの背景ビュー */
	private View mFrameBackground = null;
	/** 座標モード切替ボタン */
	private Button mFrameChangeAxisButton = null;
	/** 拡張軸一括動作ボタン */
	private Button mFrameExtBulkChangeButton = null;
	/** 基準軸一括動作ボタン */
	private Button mFrameBaseBulkChangeButton = null;
	/** 教示ボタンロック解除ボタン */
	private Button mFrameChangeLockButton = null;
	
	/** 軸を操作するボタン */
	private HashMap<Integer, Button> mFrameOperationButtons = new HashMap<Integer, Button>();
	/** 軸を操作するボタンIDテーブル */
	private int[] mFrameOperationButtonIds = new int[]{
			R.id.direct_lower_jt1_button, R.id.direct_lower_jt2_button, R.id.direct_lower_jt3_button,
			R.id.direct_lower_jt4_button,
			R.id.direct_upper_jt1_button, R.id.direct_upper_jt2_button, R.id.direct_upper_jt3_button,
			R.id.direct_upper_jt4_button,
			R.id.direct_lower_jt7_button, R.id.direct_lower_jt8_button,
			R.id.direct_upper_jt7_button, R.id.direct_upper_jt8_button,
		};
	
	/** 座標系に関係なくモーター軸時の軸を操作するボタンに表示する文字列リソースID */
	private HashMap<Integer, String> mFrameJointButtonTexts = new HashMap<Integer, String>();
	/** 座標系に関係なくモーター軸時の軸を操作するボタンに表示する文字列リソースIDテーブル */
	private int[] mFrameJointButtonStringIds = new int[]{
			R.string.axis_jt1, R.string.axis_jt2, R.string.axis_jt3, R.string.axis_jt4,
			R.string.axis_jt1, R.string.axis_jt2, R.string.axis_jt3, R.string.axis_jt4,
			R.string.axis_ext1, R.string.axis_ext2, R.string.axis_ext1, R.string.axis_ext2
		};
	
	/** 座標系に関係なくXYZR1軸の軸を操作するボタンに表示する文字列リソースID */
	private HashMap<Integer, String> mFrameXyzr1ButtonTexts = new HashMap<Integer, String>();
	/** 座標系に関係なくXYZR1軸の軸を操作するボタンに表示する文字列リソースIDテーブル */
	private int[] mFrameXyzr1ButtonStringIds = new int[]{
			R.string.posi_x, R.string.posi_y, R.string.posi_z, R.string.posi_r1,
			R.string.posi_x, R.string.posi_y, R.string.posi_z, R.string.posi_r1,
			R.string.axis_ext1, R.string.axis_ext2, R.string.axis_ext1, R.string.axis_ext2
		};
	
	/** 下アームのハンド開閉状態 */
	private int mHandStateRobot1 = 0;
	/** 上アームのハンド開閉状態 */
	private int mHandStateRobot2 = 0;
	
	/** ロボットから受領した直接スイッチ設定値 */
	private SettingDirectTeach mDirectSetting = new SettingDirectTeach();
		
	
	//---------- 画面項目取得(リソース参照) ----------
	
	/** JOGボタンの「ARM軸」の動作・軸ごとのアイコンIDテーブル */
	private static final int[] mJointButtonOnFreeIconIds = new int[]{
			R.drawable.direct_axis_r_on_free, R.drawable.direct_axis_r_on_free, R.drawable.direct_axis_z_on_free, R.drawable.direct_axis_r_on_free,
			R.drawable.direct_axis_r_on_free, R.drawable.direct_axis_r_on_free, R.drawable.direct_axis_z_on_free, R.drawable.direct_axis_r_on_free,
			R.drawable.direct_axis_r_on_free, R.drawable.direct_axis_r_on_free, R.drawable.direct_axis_r_on_free, R.drawable.direct_axis_r_on_free,
		};
	/** JOGボタンの「ARM軸」の固定・軸ごとのアイコンIDテーブル */
	private static final int[] mJointButtonOnFixedIconIds = new int[]{
			R.drawable.direct_axis_r_on_fixed, R.drawable.direct_axis_r_on_fixed, R.drawable.direct_axis_z_on_fixed, R.drawable.direct_axis_r_on_fixed,
			R.drawable.direct_axis_r_on_fixed, R.drawable.direct_axis_r_on_fixed, R.drawable.direct_axis_z_on_fixed, R.drawable.direct_axis_r_on_fixed,
			R.drawable.direct_axis_r_on_fixed, R.drawable.direct_axis_r_on_fixed, R.drawable.direct_axis_r_on_fixed, R.drawable.direct_axis_r_on_fixed,
		};
	/** JOGボタンの「ARM軸」の不定・軸ごとのアイコンIDテーブル */
	private static final int[] mJointButtonOnErrIconIds = new int[]{
			R.drawable.direct_axis_r_on_err, R.drawable.direct_axis_r_on_err, R.drawable.direct_axis_z_on_err, R.drawable.direct_axis_r_on_err,
			R.drawable.direct_axis_r_on_err, R.drawable.direct_axis_r_on_err, R.drawable.direct_axis_z_on_err, R.drawable.direct_axis_r_on_err,
			R.drawable.direct_axis_r_on_err, R.drawable.direct_axis_r_on_err, R.drawable.direct_axis_r_on_err, R.drawable.direct_axis_r_on_err,
		};
	
	/** JOGボタンの「ARM軸」の動作・軸ごとのアイコンIDテーブル */
	private static final int[] mJointButtonOffFreeIconIds = new int[]{
			R.drawable.direct_axis_r_off_free, R.drawable.direct_axis_r_off_free, R.drawable.direct_axis_z_off_free, R.drawable.direct_axis_r_off_free,
			R.drawable.direct_axis_r_off_free, R.drawable.direct_axis_r_off_free, R.drawable.direct_axis_z_off_free, R.drawable.direct_axis_r_off_free,
			R.drawable.direct_axis_r_off_free, R.drawable.direct_axis_r_off_free, R.drawable.direct_axis_r_off_free, R.drawable.direct_axis_r_off_free,
		};
	/** JOGボタンの「ARM軸」の固定・軸ごとのアイコンIDテーブル */
	private static final int[] mJointButtonOffFixedIconIds = new int[]{
			R.drawable.direct_axis_r_off_fixed, R.drawable.direct_axis_r_off_fixed, R.drawable.direct_axis_z_off_fixed, R.drawable.direct_axis_r_off_fixed,
			R.drawable.direct_axis_r_off_fixed, R.drawable.direct_axis_r_off_fixed, R.drawable.direct_axis_z_off_fixed, R.drawable.direct_axis_r_off_fixed,
			R.drawable.direct_axis_r_off_fixed, R.drawable.direct_axis_r_off_fixed, R.drawable.direct_axis_r_off_fixed, R.drawable.direct_axis_r_off_fixed,
		};
	/** JOGボタンの「ARM軸」の不定・軸ごとのアイコンIDテーブル */
	private static final int[] mJointButtonOffErrIconIds = new int[]{
			R.drawable.direct_axis_r_off_err, R.drawable.direct_axis_r_off_err, R.drawable.direct_axis_z_off_err, R.drawable.direct_axis_r_off_err,
			R.drawable.direct_axis_r_off_err, R.drawable.direct_axis_r_off_err, R.drawable.direct_axis_z_off_err, R.drawable.direct_axis_r_off_err,
			R.drawable.direct_axis_r_off_err, R.drawable.direct_axis_r_off_err, R.drawable.direct_axis_r_off_err, R.drawable.direct_axis_r_off_err,
		};
	
	/** JOGボタンの「工具軸」の動作・軸ごとのアイコンIDテーブル */
	private static final int[] mXyzr1ButtonOnFreeIconIds = new int[]{
			R.drawable.direct_axis_x_on_free, R.drawable.direct_axis_y_on_free, R.drawable.direct_axis_z_on_free, R.drawable.direct_axis_r_on_free,
			R.drawable.direct_axis_x_on_free, R.drawable.direct_axis_y_on_free, R.drawable.direct_axis_z_on_free, R.drawable.direct_axis_r_on_free,
			R.drawable.direct_axis_z_on_free, R.drawable.direct_axis_z_on_free, R.drawable.direct_axis_z_on_free, R.drawable.direct_axis_z_on_free,
		};
	/** JOGボタンの「工具軸」の固定・軸ごとのアイコンIDテーブル */
	private static final int[] mXyzr1ButtonOnFixedIconIds = new int[]{
			R.drawable.direct_axis_x_on_fixed, R.drawable.direct_axis_y_on_fixed, R.drawable.direct_axis_z_on_fixed, R.drawable.direct_axis_r_on_fixed,
			R.drawable.direct_axis_x_on_fixed, R.drawable.direct_axis_y_on_fixed, R.drawable.direct_axis_z_on_fixed, R.drawable.direct_axis_r_on_fixed,
			R.drawable.direct_axis_z_on_fixed, R.drawable.direct_axis_z_on_fixed, R.drawable.direct_axis_z_on_fixed, R.drawable.direct_axis_z_on_fixed,
		};
	/** JOGボタンの「工具軸」の不定・軸ごとのアイコンIDテーブル */
	private static final int[] mXyzr1ButtonOnErrIconIds = new int[]{
			R.drawable.direct_axis_x_on_err, R.drawable.direct_axis_y_on_err, R.drawable.direct_axis_z_on_err, R.drawable.direct_axis_r_on_err,
			R.drawable.direct_axis_x_on_err, R.drawable.direct_axis_y_on_err, R.drawable.direct_axis_z_on_err, R.drawable.direct_axis_r_on_err,
			R.drawable.direct_axis_z_on_err, R.drawable.direct_axis_z_on_err, R.drawable.direct_axis_z_on_err, R.drawable.direct_axis_z_on_err,
		};
	
	/** JOGボタンの「工具軸」の動作・軸ごとのアイコンIDテーブル */
	private static final int[] mXyzr1ButtonOffFreeIconIds = new int[]{
			R.drawable.direct_axis_x_off_free, R.drawable.direct_axis_y_off_free, R.drawable.direct_axis_z_off_free, R.drawable.direct_axis_r_off_free,
			R.drawable.direct_axis_x_off_free, R.drawable.direct_axis_y_off_free, R.drawable.direct_axis_z_off_free, R.drawable.direct_axis_r_off_free,
			R.drawable.direct_axis_z_off_free, R.drawable.direct_axis_z_off_free, R.drawable.direct_axis_z_off_free, R.drawable.direct_axis_z_off_free,
		};
	/** JOGボタンの「工具軸」の固定・軸ごとのアイコンIDテーブル */
	private static final int[] mXyzr1ButtonOffFixedIconIds = new int[]{
			R.drawable.direct_axis_x_off_fixed, R.drawable.direct_axis_y_off_fixed, R.drawable.direct_axis_z_off_fixed, R.drawable.direct_axis_r_off_fixed,
			R.drawable.direct_axis_x_off_fixed, R.drawable.direct_axis_y_off_fixed, R.drawable.direct_axis_z_off_fixed, R.drawable.direct_axis_r_off_fixed,
			R.drawable.direct_axis_z_off_fixed, R.drawable.direct_axis_z_off_fixed, R.drawable.direct_axis_z_off_fixed, R.drawable.direct_axis_z_off_fixed,
		};
	/** JOGボタンの「工具軸」の不定・軸ごとのアイコンIDテーブル */
	private static final int[] mXyzr1ButtonOffErrIconIds = new int[]{
			R.drawable.direct_axis_x_off_err, R.drawable.direct_axis_y_off_err, R.drawable.direct_axis_z_off_err, R.drawable.direct_axis_r_off_err,
			R.drawable.direct_axis_x_off_err, R.drawable.direct_axis_y_off_err, R.drawable.direct_axis_z_off_err, R.drawable.direct_axis_r_off_err,
			R.drawable.direct_axis_z_off_err, R.drawable.direct_axis_z_off_err, R.drawable.direct_axis_z_off_err, R.drawable.direct_axis_z_off_err,
		};
	
	/** JOGボタンの固定状態に対する動作・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameJointButtonOnFreeIcon = new HashMap<Integer, Integer>(){{
		// Anonymous HashMap subclass filled in its instance initializer. It reads
		// mFrameOperationButtonIds, which works only because that array is declared above and
		// instance field initializers run in textual order. Each icon table below pairs button id
		// i with entry i of its static array, so the id array and every icon array must keep the
		// same length and order.
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mJointButtonOnFreeIconIds[i]); }
	}};
	/** JOGボタンの固定状態に対する固定・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameJointButtonOnFixedIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mJointButtonOnFixedIconIds[i]); }
	}};
	/** JOGボタンの固定状態に対する不定・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameJointButtonOnErrIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mJointButtonOnErrIconIds[i]); }
	}};
	
	/** JOGボタンの固定状態に対する動作・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameJointButtonOffFreeIcon = new HashMap<Integer, Integer>(){{
		// The Off tables hold the icons used while a button is disabled;
		// setFrameOperatingButtonState picks the On or the Off table from its enable flag.
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mJointButtonOffFreeIconIds[i]); }
	}};
	/** JOGボタンの固定状態に対する固定・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameJointButtonOffFixedIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mJointButtonOffFixedIconIds[i]); }
	}};
	/** JOGボタンの固定状態に対する不定・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameJointButtonOffErrIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mJointButtonOffErrIconIds[i]); }
	}};
	
	/** JOGボタンの固定状態に対する動作・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameXyzr1ButtonOnFreeIcon = new HashMap<Integer, Integer>(){{
		// The tool-axis tables serve the first eight buttons whenever axisStatus is anything other
		// than 0.
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mXyzr1ButtonOnFreeIconIds[i]); }
	}};
	/** JOGボタンの固定状態に対する固定・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameXyzr1ButtonOnFixedIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mXyzr1ButtonOnFixedIconIds[i]); }
	}};
	/** JOGボタンの固定状態に対する不定・軸ごとのアイコンIDテーブル */
	private Map<Integer, Integer> mFrameXyzr1ButtonOnErrIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mXyzr1ButtonOnErrIconIds[i]); }
	}};
	
	/** JOGボタンの固定状態に対する動作・軸ごとのアイコンIDテーブル */
	private HashMap<Integer, Integer> mFrameXyzr1ButtonOffFreeIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mXyzr1ButtonOffFreeIconIds[i]); }
	}};
	/** JOGボタンの固定状態に対する固定・軸ごとのアイコンIDテーブル */
	private HashMap<Integer, Integer> mFrameXyzr1ButtonOffFixedIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mXyzr1ButtonOffFixedIconIds[i]); }
	}};
	/** JOGボタンの固定状態に対する不定・軸ごとのアイコンIDテーブル */
	private HashMap<Integer, Integer> mFrameXyzr1ButtonOffErrIcon = new HashMap<Integer, Integer>(){{
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], mXyzr1ButtonOffErrIconIds[i]); }
	}};
	
	/** 軸を固定・ロック解除するボタンに対応する固定軸インデックスIDテーブル */
	private Map<Integer, Integer> mFrameAxisFixedIndex = new HashMap<Integer, Integer>(){{
		// Maps each axis button id to its position 0 to 11 in mFrameOperationButtonIds.
		// doClickOperationButton uses that position as the index into mDirectSetting.fixedStatus,
		// so direct_upper_jt1_button, at position 4, toggles fixedStatus[4].
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){ put(mFrameOperationButtonIds[i], i); }
	}};
	

	
	// ----------
	
	/*
	 * マルチスタックにこのフラグメントの生成処理を登録する
	 */
	static {
		// Runs once when the class is loaded. It registers a factory under MULTISTACK_CLASSNAME,
		// so the multi-stack manager can rebuild this screen from a saved Bundle through the
		// Bundle constructor.
		App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, new MultiStackManager.MultiStackFragmentCreator() {
			@Override
			public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle args) {
				// The Bundle passes straight to the Bundle constructor, which stores it, or an
				// empty one, as the arguments.
				return new RobotTeachDirectFragment(args);
			}
		});
	}
	
	
	/**
	 * フラグメントが追加されたときのコンストラクタ<br>
	 */
	public RobotTeachDirectFragment(){
		super();
		// Each new instance replaces the static sThis that the dialog and editor callbacks of this
		// class use to reach the fragment, and it also becomes the multi-stack's current fragment.
		sThis = this;
		App.getMultiStack().setCurrentFragment(this);
	}	

	/**
	 * フラグメント置き換えのときのコンストラクタ<br>
	 * @param bundle アクティビティ引数
	 */
	@SuppressLint("ValidFragment")
	public RobotTeachDirectFragment(Bundle bundle){
		super();
		sThis = this;
		// The instance is registered as current before its arguments are stored. A null bundle is
		// swapped for an empty one, so instances made here always carry a Bundle.
		App.getMultiStack().setCurrentFragment(this);

		//設定画面用の引数から、自分の画面引数を取得
		setArguments((bundle == null ? new Bundle() : bundle));
	}

	/**
	 * このフラグメントのコンポーネント名を取得<br>
	 * @return コンポーネント名の文字列
	 */
	public static String getMultiStackClassName(){
		// Static form of the registration key, for callers that hold no instance.
		return MULTISTACK_CLASSNAME;
	}

	/** 
	 * このフラグメントのコンポーネント名を取得<br>
	 * @return コンポーネント名の文字列
	 */
	@Override
	public String onGetFragmentClassName() {
		// Returns the same key the static block registered under, so the multi-stack can match
		// this instance back to its factory.
		return MULTISTACK_CLASSNAME;
	}

	
	// ---------- オーバーライドメソッド:フラグメントライフサイクル ----------
	
	/**
	 * フラグメント状態保存時の処理<br>
	 * @param outState 保存先Bundle
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the scroll offset is saved, and onCreate reads it back under the same key. The
		// value is the one captured by updateFromView, not a fresh read of the ScrollView.
		outState.putInt(ARG_SCROLL_POS, nScrollPos);
	}

	/**
	 * 前画面から復帰したときの処理<br>
	 */
	@Override
	public void onResume() {
		
		// Pushes stored state into the views before the fragment resumes. updateFromView in
		// onPause is its counterpart, so the scroll offset and the work path round-trip through
		// these two methods.
		updateToView();
		
		super.onResume();
	}
	
	/**
	 * 他画面に移動する前の処理<br>
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// Runs after super.onPause and captures the scroll offset and the path text while the
		// views still exist.
		updateFromView();
	}
	
	
	/**
	 * コントロールへアプリケーション内容を書き込む<br>
	 */
	private void updateToView(){
		int nID;
		
		AppHelper.setScrollPos(this, mScrollView, nScrollPos);
		
		//直接教示IO画面の設定
		nID = App.roundingSignalNoWithinRange(App.getSetting().getSetting().teachSetting.ioNumber);
        // The stored IO number first goes through roundingSignalNoWithinRange. The field shows the
        // rounded value, while the stored setting itself is not reassigned here.
        mIOListTextView.getTextView().setText(String.valueOf(nID));

        //直接教示ハンド画面の設定
		mHandSolNoSpinner.setSelection(((IntStringPairArrayAdapter)mHandSolNoSpinner.getAdapter()).getPosition(App.getSetting().getSetting().teachSetting.handSolNo));

		//作業名
		mCurrentPath.setText(App.mCurrentPath);
	}
	
	
	/**
	 * コントロールからアプリケーション内容を読み込む<br>
	 */
	private void updateFromView(){
		
		// Reads the live scroll offset, so the next updateToView or onSaveInstanceState can
		// restore it.
		nScrollPos = mScrollView.getScrollY();

		// Copies the displayed path back into App.mCurrentPath, the same field that updateToView
		// read it from.
		App.mCurrentPath = mCurrentPath.getText().toString();
	}
	
	
	/**
	 *  このフラグメント のビジュアルが画面に表示されるとき<br>
	 */
	@Override
    public void onStart() {
		super.onStart();
		
        //リスナ登録
		App.getCommManager().addCmdListener(this);
        // The lock listener is added after the command listener. onStop removes both, the lock
        // listener first and the command listener last.
        App.getTeachButtonLock().addListener(this);
        
        //コマンド通信の読み込み登録
        App.getCommManager().registCycleRead(App.CommandParameter.getDirectTeachGainCmd, this);
        
        //教示複合コマンドの読み込み条件の設定
        int iconCharacterIndex = 0;
        // iconCharacterIndex is always 0 here, so both composite reads request point type 0, which
        // matches the captions written by updateCaptions(0).
        App.CommandParameter.getTeachingcCompositeCmd_Master.pointType = iconCharacterIndex;
        // The composite read parameters carry the current hand solenoid and IO number and are set
        // before registCycleRead. When those settings change, changeCmd_HandSolNo and
        // changeCmd_IONumber unregister the reads, rewrite the parameters and register them again.
        App.CommandParameter.getTeachingcCompositeCmd_Master.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.CommandParameter.getTeachingcCompositeCmd_Master.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
        
        // In onFinishReadCycle the Master read fills the lower-arm (arm 1) views and the Slave
        // read fills the upper-arm (arm 2) views.
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);

        iconCharacterIndex = 0;
        // The Slave read is set up the same way, so both arms report the same point type, solenoid
        // and IO number.
        App.CommandParameter.getTeachingcCompositeCmd_Slave.pointType = iconCharacterIndex;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
        
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
        
        //直接教示設定の読み込み登録
        App.getCommManager().registCycleRead(App.CommandParameter.getDirectTeachSettingCmd, this);
        
	}
	
	
	/**
	 *  このフラグメントのビジュアルが画面から消えるとき<br>
	 */
	@Override
    public void onStop() {

        //リスナ登録解除
        App.getTeachButtonLock().removeListener(this);

        //コマンド通信の読み込み登録解除
        App.getCommManager().unregistCycleRead(App.CommandParameter.getDirectTeachGainCmd, this);
        // Mirrors the four registrations made in onStart.
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getDirectTeachSettingCmd, this);

        // The command listener is removed only after the reads whose results it receives.
        App.getCommManager().removeCmdListener(this);

        super.onStop();
	}
	

	/**
	 *  このフラグメントの生成時処理<br>
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //管理している状態のビューを、このクラス用のフラグメントへ関連付ける。
		Bundle backupData = App.chooseFragmentBundle(this, savedInstanceState);
    
        //画面回転時等で復帰した場合は、バンドルからスクロールの位置を取得
		if ( backupData != null && backupData.containsKey(ARG_SCROLL_POS) ){
			// Whichever Bundle App.chooseFragmentBundle returns, the scroll offset is taken only
			// when the key is present; otherwise nScrollPos stays 0.
			nScrollPos = backupData.getInt(ARG_SCROLL_POS);
		}
        
		//オプションメニューを行うフラグメントの登録
		setHasOptionsMenu(true);
	}
	
    
    /**
     *  このフラグメントの破棄時処理<br>
     */
    @Override
    public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * コントロールを生成して表示するときに呼び出される処理<br>
	 * @param inflater XML階層を生成するオブジェクト
	 * @param container 含むXML階層全体を保持するオブジェクト
	 * @param savedInstanceState 復帰用情報(保存された内容)
	 * @return XML画面ツリーのルートにあたるビューオブジェクト
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

        //画面の取得
    	View v = inflater.inflate(R.layout.fragment_robot_teach_direct, container, false);
    	
		//画面部品の取得
        mScrollView = (ScrollView)v.findViewById(R.id.scrollView);
        // android.R.id.content and android.R.id.empty are the two alternatives that
        // changeContentsEmptyView switches between.
        mContentsView = v.findViewById(android.R.id.content);
        mEmptyView = v.findViewById(android.R.id.empty);
        mEmptyText = (TextView) v.findViewById(R.id.empty_text);
        
        // FragmentManager経由で動的にFrameLayoutにフラグメントを割り当て
        RobotTeachTabFragment df = new RobotTeachTabFragment();
        // The tab strip is a child fragment, committed into the robot_teach_tab container each
        // time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.robot_teach_tab, df).commit();
        
        mViewButtons = (ViewGroup)v.findViewById(R.id.robotteach_buttons);

        mCurrentPathButton = (Button)v.findViewById(R.id.teachCurrentPathButton);
        mCurrentPointButton = (Button)v.findViewById(R.id.teachPositionButton);
        mDirectGainViewButton = (Button)v.findViewById(R.id.teachDirectGainButton);
        mIoHandViewButton = (Button)v.findViewById(R.id.teachIoHandButton);
    	
		//作業テキストコントロール
        mCurrentPathView = v.findViewById(R.id.teachingCurrentPathLayout);
		mCurrentPath = (TextView) v.findViewById(R.id.robot_teach_current_path);

		//位置テキストコントロール
        mCurrentPositionView = v.findViewById(R.id.teachingCurrentPointLayout);
    	for ( int i = 0; i < mPositionCaptionIds.length; i++ ){
    		// Each lookup goes through position_table, so these ids only need to be unique inside
    		// that table. Index 0 of each array is never written by updateCaptions or by the value
    		// updates, which start at 1.
    		mPositionCaptionTexts[i] = (TextView) v.findViewById(R.id.position_table).findViewById(mPositionCaptionIds[i]);
        }
        for ( int i = 0; i < mLowerValueIds.length; i++ ){
        	mLowerPositionValueTexts[i] = (TextView) v.findViewById(R.id.position_table).findViewById(mLowerValueIds[i]);
        }
        for ( int i = 0; i < mUpperValueIds.length; i++ ){
        	mUpperPositionValueTexts[i] = (TextView) v.findViewById(R.id.position_table).findViewById(mUpperValueIds[i]);
        }
        
        //直接設定値画面の画面内コントロール
        mDirectGainSettingView = v.findViewById(R.id.teachingDirectGainSettingLayout);
		// The four gain texts act as buttons: a click opens the gain dialog for that arm and axis.
		mLowerExt1GainText = (TextView) v.findViewById(R.id.lower_ext1_gain_text);
		mLowerExt2GainText = (TextView) v.findViewById(R.id.lower_ext2_gain_text);
		mUpperExt1GainText = (TextView) v.findViewById(R.id.upper_ext1_gain_text);
		mUpperExt2GainText = (TextView) v.findViewById(R.id.upper_ext2_gain_text);
	    
        //IO番号設定値画面の画面内コントロール
		mIoSettingView = v.findViewById(R.id.teachingIoSettingLayout);
        mIOListTextView.attach(v, R.id.robot_teach_io_target);
        mSelectIOButton = (Button)v.findViewById(R.id.robot_teach_io_select);
        mIOStatusButton = (Button)v.findViewById(R.id.robot_teach_io_change);
        
        //ハンド設定値の画面内コントロール
		mHandSettingView = v.findViewById(R.id.teachingHandSettingLayout);
		mHandSolNoSpinner = (Spinner) v.findViewById(R.id.hand_sol_no_spinner);
		mHandOperationButton = (Button) v.findViewById(R.id.teach_hand_operation_button);

        //教示ボタンのリスナ登録
		mCurrentPathButton.setOnClickListener(this);
		mCurrentPointButton.setOnClickListener(this);
		mDirectGainViewButton.setOnClickListener(this);
		mIoHandViewButton.setOnClickListener(this);
		//直接設定値画面のリスナ登録
		mLowerExt1GainText.setOnClickListener(this);
		mLowerExt2GainText.setOnClickListener(this);
		mUpperExt1GainText.setOnClickListener(this);
		mUpperExt2GainText.setOnClickListener(this);
	    //IO番号設定値画面のリスナ登録
		mSelectIOButton.setOnClickListener(this);
		mIOStatusButton.setOnClickListener(this);
		//ハンド設定値のリスナ登録
		mHandOperationButton.setOnClickListener(this);
		
        // スピナをアダプタに関連付け
		mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo.createArrayAdapter(getActivity()));
		mHandSolNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    		int nHandSolNo = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
                // Android also calls onItemSelected for the initial selection made in
                // updateToView. The inequality check keeps that call from committing settings or
                // restarting the composite reads, so only a real change is persisted and passed to
                // changeCmd_HandSolNo.
                if ( App.getSetting().getSetting().teachSetting.handSolNo != nHandSolNo ){
                    App.getSetting().getSetting().teachSetting.handSolNo = nHandSolNo;
                    // commitChanges persists the solenoid number before changeCmd_HandSolNo copies
                    // it into the read parameters.
                    App.getSetting().commitChanges();
                    changeCmd_HandSolNo();
                }
			}
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
        });

		// Chooses between the content view and the empty-message view before the button frame
		// exists; it only touches views looked up above.
		changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());
        
		//教示操作ボタンのリスナ登録
		loadButtonsFrame(inflater);
        // loadButtonsFrame, just above, must come before this call and before every status update,
        // because it creates the frame buttons. The label tables are filled here because getString
        // needs an attached fragment.
        initOperationButtonTextTable();
		// The captions use point type 0, the same type that onStart requests from the composite
		// reads.
		updateCaptions(0);
		
        //ビューの調整のため、一旦アプリケーション側の保持する設定値を無効化しておく。
        mLowerExt1GainText.setEnabled(false);
        // All four gain texts start disabled. setDirectGainViewStatus later re-enables only those
        // whose axis type is nonzero, and only once the lock and the read result allow it.
        mLowerExt2GainText.setEnabled(false);
        mUpperExt1GainText.setEnabled(false);
        mUpperExt2GainText.setEnabled(false);
		
		//IO番号ビューの設定
		mIOListTextView.setCaption(R.string.teach_setting_io_number);
		mIOListTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener(){
			@Override
			public void onTextEditStart(EditText editView) {
				((ExValueEditText)editView).setRange(App.getCommManager().getInternalSignalMax() + 2000, 1);	//信号番号の入力範囲を設定
				// setRange here takes the maximum first and the minimum second, as in the gain
				// dialog, so an internal signal maximum of 500 would allow 1 to 2500. Starting an
				// edit already counts as teach-button use.
				App.getTeachButtonLock().setUses();
			}
			@Override
			public String onTextEditChanged(EditText editView) {
				// intOf parses the edited text, and isSignalRange then decides between an error
				// box and applying the number.
				int nNewIoNumber = StringHelper.intOf(editView.getText().toString());
				String sViewText;	//信号番号のビューに反映するデータ
				boolean bEnableNewIONumber;	//選択されたIO番号が、ロボットで使用可能か否か
				
				//対象IO番号のチェック
		    	if ( !App.getCommManager().isSignalRange(nNewIoNumber) ){
		    		AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.teach_setting_io_number, sThis.getString(R.string.msg_alert_setting_value_error));
		    		bEnableNewIONumber = false;
		    	} else {
		    		bEnableNewIONumber = true;
		    		changeCmd_IONumber(nNewIoNumber);
		    		App.getTeachButtonLock().setUses();
		    	}
				// The returned string becomes the field's text. It is the accepted number, or an
				// empty string after a rejected entry; in the rejected case the stored IO number
				// keeps its old value.
				if ( bEnableNewIONumber ){
					sViewText = String.valueOf(nNewIoNumber);
				} else {
					sViewText = "";
				}			
		        return sViewText;
			}
		});
		
        //IOとハンドボタンの初期表示のため、一旦アプリケーション側の保持する設定値を無効化しておく。
        mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_gray);
        // The IO status button stays gray and disabled until a successful read sets its label and
        // colour in updataIoStatusView.
        mIOStatusButton.setEnabled(false);
        mHandOperationButton.setEnabled(false);
        
        //保持しているロボット通信状態の反映
        updateControlViewStatus(App.getCommManager().isCommunicationGood());
        
        //速度ピッチ画面はこの画面にないため、直接(ゲイン)画面に切り替える
        if( App.mViewState == App.teachViewState.SPEED_PITCH_VIEW) App.mViewState = App.teachViewState.DIRECT_GAIN_VIEW;
        // App.mViewState is the app-level record of the selected panel. A speed/pitch state is
        // rewritten to the gain panel before the panel is shown, because this screen has no
        // speed/pitch panel.
        this.setSwichingView(App.mViewState);
        
        return v;
    }
       
    
	/**
	 * コントロールがクリックされたときに呼ばれる処理<br>
	 * @param view View オブジェクト
	 */
    @Override
	public void onClick(View view) {
		
		// The keyboard is hidden on every click, including clicks on frame buttons and gain texts.
		App.hideSoftKeyboard(getActivity().getApplication(), view);

        //教示ボタンの処理
        for(int nID : mFrameOperationButtonIds) {
        	// Axis buttons are matched first and return early, so the switch below only sees the
        	// other controls.
        	if (nID == view.getId()){
        		doClickOperationButton(view.getId());
				App.getTeachButtonLock().setUses();
        		return;
        	}
        }
        
        
        switch ( view.getId() )
        {
        case R.id.teachCurrentPathButton: //作業
            // Tab buttons change the view state only when a different panel is picked;
            // setSwichingView also disables the button of the panel being shown.
            if(App.mViewState != App.teachViewState.WORK_VIEW){
            	App.mViewState = App.teachViewState.WORK_VIEW;
            	this.setSwichingView(App.mViewState);
            }
            break;
            
        case R.id.teachPositionButton: //位置
            if(App.mViewState != App.teachViewState.POSITION_VIEW){
            	App.mViewState = App.teachViewState.POSITION_VIEW;
            	this.setSwichingView(App.mViewState);
            }
            break;

        case R.id.teachIoHandButton: //IO/ハンド
            if(App.mViewState != App.teachViewState.IO_HAND_VIEW){
            	App.mViewState = App.teachViewState.IO_HAND_VIEW;
            	this.setSwichingView(App.mViewState);
            }
            break;
            
        case R.id.robot_teach_io_select: //IO番号操作：リストから対象IO番号の選択 
			selectIONumberWithAleart();
			// setUses is recorded when the dialog opens, before any choice is made in it.
			App.getTeachButtonLock().setUses();
            break;
        case R.id.robot_teach_io_change: //IO変更：信号状態の切替
			changeIOStatusWithAlert();
			App.getTeachButtonLock().setUses();
            break;
            
        case R.id.teach_hand_operation_button: //ハンド操作：ハンドの開閉指示 
		{
			App.getTeachButtonLock().setUses();
			// The arm number sent is the configured robotArmType, which may be 0;
			// updataIoStatusView and updataHandStatusView treat 0 as both arms together.
			int nRobotNo = App.getSetting().getSetting().teachSetting.robotArmType;
            String sNow = mHandOperationButton.getText().toString();
            // The new state is inferred from the label. While the label reads open, 0 is sent,
            // which is the close case in setHandOprationButtonState; any other label, including
            // close, different or the initial text, sends 1.
            int nNewState = (sNow.equals(getString(R.string.teach_hand_open)) ? 0 : 1);
            int nHandSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
            sendSetHandStatusCmd(nRobotNo, nNewState, nHandSolNo);
			break;
		}
        
        case R.id.teachDirectGainButton: //直接(ゲイン)
            if(App.mViewState != App.teachViewState.DIRECT_GAIN_VIEW){
            	App.mViewState = App.teachViewState.DIRECT_GAIN_VIEW;
            	this.setSwichingView(App.mViewState);
            }
            break;
            
        case R.id.lower_ext1_gain_text:
        case R.id.lower_ext2_gain_text:
        case R.id.upper_ext1_gain_text:
        case R.id.upper_ext2_gain_text:
			App.getTeachButtonLock().setUses();
        	// All four gains are parsed, not only the tapped one, because the gain command always
        	// carries all four values.
        	int lowerExt1 = StringHelper.intOf(sThis.mLowerExt1GainText.getText().toString());
        	int lowerExt2 = StringHelper.intOf(sThis.mLowerExt2GainText.getText().toString());
        	int upperExt1 = StringHelper.intOf(sThis.mUpperExt1GainText.getText().toString());
        	int upperExt2 = StringHelper.intOf(sThis.mUpperExt2GainText.getText().toString());
        	setDirectGainWithAleart(view.getId(), lowerExt1, lowerExt2, upperExt1, upperExt2);
        	break;

            
        //以下は直接ボタン
        	
        case R.id.direct_change_mode_button:
        	// The mode status picks the command. Statuses 0 to 2 switch operating mode 1 on, 5
        	// switches mode 1 off, 6 switches mode 0 off, and any other status sends nothing.
        	switch ( App.getRobotModeStatus() )
            {
            case 0:
            case 1:
            case 2:
                sendOperatingModeCmd(1, true);
                break;
            case 5:
                sendOperatingModeCmd(1, false);
                break;
            case 6:
                sendOperatingModeCmd(0, false);
                break;
			default:
				break;
            }
        	break;
            
        case R.id.direct_change_axis_button:
			App.getTeachButtonLock().setUses();
            // The fixed states are reset before the coordinate mode cycles 0 to 1 to 2 and back to
            // 0; values outside 0 to 2 are left unchanged. The copy that is sent has axisStatus 0,
            // so the cycled value lives only in mDirectSetting, where it picks button labels and
            // icons until a successful read copies new settings over it.
            mDirectSetting.resetFixedStatus(true);
            switch ( mDirectSetting.axisStatus )
            {
                case 0:
                	mDirectSetting.axisStatus = 1;
                    break;
                case 1:
                	mDirectSetting.axisStatus = 2;
                    break;
                case 2:
                	mDirectSetting.axisStatus = 0;
                    break;
				default:
					break;
            }
            sendDirectTeachSettingCmd(mDirectSetting);
            break;

        case R.id.direct_axis_ext_bulk_change_button:
			App.getTeachButtonLock().setUses();
    		doClickExtBlkChange();
            break;

        case R.id.direct_axis_base_bulk_change_button:
			App.getTeachButtonLock().setUses();
    		doClickBaseBlkChange();
            break;

        case R.id.direct_change_lock_button:
			// When the buttons are unlocked, a click locks them at once and disables the controls.
			// Unlocking needs confirmation, after which enablement follows the current connection
			// state.
			if (App.getTeachButtonLock().isUnLocked()){
				App.getTeachButtonLock().lock();
				updateControlViewStatus(false);
			} else {
	            AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_unlock
	                    , getString(R.string.msg_alert_confirm_unlock_teach_button)
	                    , true
	                    , new AlertHelperDialogData.AlertHelperOnClickListener() {
	                        @Override
	                        public boolean onClick(AlertHelperDialogData data) {
								// unlock runs before the status update, so isUnLocked already
								// returns true when updateControlViewStatus reads it.
								App.getTeachButtonLock().unlock();
								sThis.updateControlViewStatus(App.getCommManager().isCommunicationGood());
								return true;
	                        }
	                    });
				
			}
        	break;
        	
        }
    }
    
    
    /**
	 * コントロールが長押しされたときに呼ばれる処理<br>
	 * @param view View オブジェクト
	 */
    @Override
	public boolean onLongClick(View view) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

    
    
    
	/**
	 * 通信状態変化の監視(アクティビティ)<br>
	 * @param sender イベント発行元のオブジェクト
	 * @param status 取得した接続状態
	 */
	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {

		// The connection flag from the event decides only between content and empty view; control
		// enablement waits for the next onFinishReadCycle.
		changeContentsEmptyView(status, App.getRobotPanelStatus());
	}

	
	/**
	 * 処理中状態の監視<br>
	 * @param sender イベント発行元のオブジェクト
	 * @param communicating 処理中状態
	 */
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	
	/**
	 * 周期読み込み完了時の処理<br>
	 * @param sender イベント発行元のオブジェクト
	 */
	@Override
	public void onFinishReadCycle(RobotCommManager sender){
		
		// getCycleReadCache fills these fresh command objects from the last cycle's cached
		// results. Master feeds arm 1 (lower) and Slave feeds arm 2 (upper).
		GetTeachingcCompositeCmd cmdLowr = new GetTeachingcCompositeCmd();
		GetTeachingcCompositeCmd cmdUppr = new GetTeachingcCompositeCmd();
		
		App.getCommManager().getCycleReadCache(App.CommandParameter.getTeachingcCompositeCmd_Master, cmdLowr);
		App.getCommManager().getCycleReadCache(App.CommandParameter.getTeachingcCompositeCmd_Slave, cmdUppr);

		boolean bSucceeded = true;
		
		// Each arm is handled on its own. A failed arm shows the none string in value rows 1 to 8
		// and clears bSucceeded. The lower arm is processed first, so with robotArmType 0 the
		// upper arm's IO and hand results are applied last.
		if ( cmdLowr.isSucceeded() ){
			updateCurrentPointViews(1, cmdLowr.curPoint);
			updataIoStatusView(1, cmdLowr.ioStatus);
			updataHandStatusView(1, cmdLowr.handStatus);
		} else {
			bSucceeded = false;
			// The loop starts at 1, matching the rows that updateCurrentPointViews writes.
			for ( int i = 1; i < mLowerValueIds.length; i++ ){ mLowerPositionValueTexts[i].setText(R.string.teaching_none); }
		}
		
		if ( cmdUppr.isSucceeded() ){
			updateCurrentPointViews(2, cmdUppr.curPoint);
			updataIoStatusView(2, cmdUppr.ioStatus);
			updataHandStatusView(2, cmdUppr.handStatus);
		} else {
			bSucceeded = false;
			for ( int i = 1; i < mUpperValueIds.length; i++ ){ mUpperPositionValueTexts[i].setText(R.string.teaching_none); }
		}
        
		// The gain result does not affect bSucceeded. When it fails, the texts keep whatever they
		// showed before.
		GetDirectTeachGainCmd cmdGain = new GetDirectTeachGainCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getDirectTeachGainCmd, cmdGain);
        if(cmdGain.isSucceeded()){
        	mLowerExt1GainText.setText(String.valueOf(cmdGain.lowerExt1Gain));
        	mLowerExt2GainText.setText(String.valueOf(cmdGain.lowerExt2Gain));
        	mUpperExt1GainText.setText(String.valueOf(cmdGain.upperExt1Gain));
        	mUpperExt2GainText.setText(String.valueOf(cmdGain.upperExt2Gain));
        }
		
		//付属軸を持っていない場合はExt関係の値を非表示にする。
		hideExtValue(App.getCommManager().getExtAxis());
		//CV軸の関係値を非表示にする。
		hideCvValue(App.getCommManager().getCvAxis());
		
		// By this point hideExtValue and hideCvValue have run after the values were written, so
		// their none strings replace any reading for axes the robot lacks.
		GetDirectTeachSettingCmd cmdSetting = new GetDirectTeachSettingCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getDirectTeachSettingCmd, cmdSetting);
		// mDirectSetting is replaced only on a successful read. The copy happens before
		// updateControlViewStatus, so the axis icons are drawn from the newly read fixed states.
		if ( cmdSetting.isSucceeded() ) {
			//読み込んだデータをローカル変数に格納
			mDirectSetting.copyFrom(cmdSetting.directSetting);
		}
		
		// Content visibility is checked again each cycle, because panel status and robot mode can
		// change without a connection event.
		changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());
		// bSucceeded is false when either arm's composite read failed, and false disables every
		// control that updateControlViewStatus gates.
		updateControlViewStatus(bSucceeded);
	}

	
	/**
	 * コマンド送信結果の監視<br>
	 * @param sender イベント発行元のオブジェクト
	 * @param cmd 発行したコマンド
	 */
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Returns true only for the gain, IO and hand commands it reports on; operating-mode
		// commands and any other command return false. Gain and IO successes show a short toast
		// and failures a message box, while a successful hand command shows nothing.
		boolean result = true;
		
		if ( cmd instanceof ExecDirectTeachGainCmd ){ //直接教示ゲイン操作
			if (cmd.isSucceeded()){
	        	Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_direct_gain, Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.direct_gain_setting, getString(R.string.msg_alert_failed_to_set_direct_gain));
			}
           
		} else if ( cmd instanceof ExecSetIOStatusCmd ){ //IO操作
			if (cmd.isSucceeded()){
	        	Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_io_status, Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.teach_setting_io_change, getString(R.string.msg_alert_failed_to_set_io_status));
			}
           
		} else if ( cmd instanceof ExecSetHandStatusCmd ){ //ハンド操作
			if (cmd.isSucceeded()){
				//成功時は特にメッセージは出さない
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.teach_hand_operation, getString(R.string.msg_alert_failed_to_set_hand_status));
			}
           
		} else if ( cmd instanceof ExecOperatingModeCmd ){ //動作モード操作：通知は出さない
			result = false;
           
		} else {
			result = false;
		}
        
		return result;
	}
	
	/**
	 * IOの状態を変更する際のアラートを表示する(完了待ちなし)
	 */
	private void changeIOStatusWithAlert() {
		//OKを押したら変更Cmdを投げるために表示
        final AlertHelperDialogData data = new AlertHelperDialogData();
        // The dialog body is built lazily in onCreateView, which also installs the OK listener
        // there so the listener can read that body's switch and time field.
        data.caption = R.string.teach_setting_io_change;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener(){
        	@Override
        	public View onCreateView(Context context, AlertHelperDialogData dlgData){
				// The IO change layout is inflated afresh each time the dialog builds its view.
				View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_io, null);
				// The caption uses the stored IO number as it is when the dialog is built.
				String sCaptionTargetIONumber = sThis.getString(R.string.msg_alert_target_io_title) + String.valueOf(App.getSetting().getSetting().teachSetting.ioNumber); 
				//IO番号の反映
				TextView targetIONumber = (TextView) layout.findViewById(R.id.alert_edit_io_change_caption);
		        if(targetIONumber != null){
		        	targetIONumber.setText(sCaptionTargetIONumber);
		        }
				//変更したい信号状態を保持するスイッチの取得
				final Switch switchView = ((Switch)layout.findViewById(R.id.alert_edit_io_status));
				//IO保持時間ボックスの取得
				final ExValueEditText  editView = (ExValueEditText) layout.findViewById(R.id.alert_edit_io_keep_status_time);
				//現在のステータスを反映(信号状態をトグルに変更するだけなので反転)
				final String sVal = sThis.mIOStatusButton.getText().toString();
				String onoff = context.getResources().getString(R.string.state_off);
				// The switch starts checked only when the status button reads off, so the default
				// action turns the signal on. Any other label, including the one shown before a
				// read, leaves the switch unchecked.
				if( sVal.equals(onoff) ) switchView.setChecked(true);
				
        		dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                    	int ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;//信号番号
                    	boolean status = switchView.isChecked();//スイッチ状態
                    	// The keep time is parsed before it is validated, but it is used only
                    	// after isRange passes.
                    	int time = StringHelper.intOf(editView.getText().toString());//時間
                        
                        // An out-of-range time shows the limit taken from the field's maximum and
                        // sends nothing. A number in either system range goes through a second
                        // confirmation, and any other number is sent at once. OK returns true in
                        // all three cases.
                        if(!editView.isRange()){
                        	// 異常入力用アラートの表示
                        	String msg = String.format(sThis.getString(R.string.msg_alert_failed_to_set_io_time), StringHelper.intOf(editView.getMaxValue()));
                    		AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.teach_setting_io_change, msg);
                        }else if((ioNumber >= CommConstants.SignalNumber.OUTPUT_MIN && ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) || (ioNumber >= CommConstants.SignalNumber.INTERNAL_MIN && ioNumber <= CommConstants.SignalNumber.INTERNAL_SYSTEM_MAX)){//システム利用領域の番号：警告し、確認を取る。
                        	sThis.changeSystemIoStatusWithAlert(ioNumber, status, time);
                        }else { // 信号状態の変更コマンドを投げる処理
                        	sThis.sendSetIOStatusCmd(ioNumber, status, time);	
                        }
                        App.getTeachButtonLock().setUses();
						return true;
                    }
                };
        		return layout;
        	}
        };
        AlertHelper.showDialog(getFragmentManager(), data);
	}

	
	/**
	 * システム予約IOを変更する場合の注意を出す
	 * @param ioNumber Io変更する信号番号
	 * @param status 変更する信号状態
	 * @param time kEEP状態の時間
	 */
	private void changeSystemIoStatusWithAlert(final int ioNumber, final boolean status, final int time){
		StringBuilder sb = new StringBuilder();
		//システムIO番号の場合は追加の文字列を表示
		if ( (ioNumber >= CommConstants.SignalNumber.OUTPUT_MIN && ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) || (ioNumber >= CommConstants.SignalNumber.INTERNAL_MIN && ioNumber <= CommConstants.SignalNumber.INTERNAL_SYSTEM_MAX) ){
			String msg = String.format(getString(R.string.msg_alert_io_number_system_range)
					, getString(ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX ? R.string.msg_alert_io_number_output_signal_range : R.string.msg_alert_io_number_internal_signal_range)
					, getString(ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX ? R.string.msg_alert_io_number_output_usable_range : R.string.msg_alert_io_number_internal_usable_range));
			sb.append(msg).append("\n");
		}
		//2行目：設定適用の確認文字列
		sb.append(getString(R.string.msg_alert_confirm_apply_setting));
		
        // Confirming sends the command with the values captured when the warning was built;
        // cancelling sends nothing.
        AlertHelper.showMessageBox(getFragmentManager(), R.string.teach_setting_io_change, sb.toString()
                , true, new AlertHelperDialogData.AlertHelperOnClickListener(){
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
						//信号状態の変更を指示する。
                    	sThis.sendSetIOStatusCmd(ioNumber, status, time);
                        return true;
                    }
        });
	}
	
	/**
	 * IO番号を選択するときに、アラートを表示するメソッド<br>
	 */
	public void selectIONumberWithAleart(){
		// The function option flag n0002 chooses the list source: the IO name list when it is
		// false, and the IO numbers used in the current work when it is true.
		if ( !App.getSetting().getSetting().switchFunctionOptions.n0002 ) selectIONumberWithAleart_ioname();
		else selectIONumberWithAleart_current();
	}
	
	/**
	 * IO名称一覧から対象を選ぶ
	 * IO番号を選択するときに、アラートを表示するメソッド<br>
	 */
	public void selectIONumberWithAleart_ioname(){
		BatchFolder.ItemList<BatchItemInfo_SettingIoName> list = new BatchFolder.ItemList<BatchItemInfo_SettingIoName>();
		// Without a level-1 folder the list stays empty, and the dialog opens with no items.
		if ( App.getSameFolderLevel1() != null ) list = App.getSameFolderLevel1().getIoNameList();
		final ArrayList<Integer> ioNumbers = new ArrayList<Integer>();
		final ArrayList<String> ioNames = new ArrayList<String>();
		for ( BatchItemInfo_SettingIoName item : list ){
			// Item names are parsed as IO numbers, and entries outside the robot's signal range
			// are dropped. ioNumbers and ioNames are appended together, so a selected row index
			// addresses both lists.
			int nIoNumber = StringHelper.intOf(item.name);
			//IO番号が、ロボットとして使用可能なものだけ追加。
			if ( App.getCommManager().isSignalRange(nIoNumber) ){
				ioNumbers.add(nIoNumber);
				// Each row shows number then name, so number 12 with IO name Valve reads "12 :
				// Valve".
				ioNames.add(String.format("%1$d : %2$s", StringHelper.intOf(item.name), item.ioName));
			}
		}
		
		final AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.msg_alert_confirm_select_io_number;
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener(){
			@Override
			public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
				// The array is built from ioNames each time the dialog asks for its items.
				return ioNames.toArray(new String[ioNames.size()]);
			}
			@Override
			public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select) {
				// The chosen number is checked against isSignalRange again before use. A valid
				// pick updates the field and restarts the composite reads through
				// changeCmd_IONumber.
				int nIoNumber = ioNumbers.get(select);
				//IO番号が、ロボットとして使用可能なものか最終チェック。
				if ( !App.getCommManager().isSignalRange(nIoNumber) ){
					AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.teach_setting_io_number, sThis.getString(R.string.msg_alert_setting_value_error));
				} else {
					sThis.mIOListTextView.getTextView().setText(String.valueOf(nIoNumber));
					sThis.changeCmd_IONumber(nIoNumber);
					App.getTeachButtonLock().setUses();
				}
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
	
	/**
	 * 作業内のIO番号を持つ項目から対象を選ぶ
	 * IO番号を選択するときに、アラートを表示するメソッド<br>
	 */
	public void selectIONumberWithAleart_current(){
		BatchFolder root = App.getBatches().getRoot();
		// An empty work sets App.mButtonEnableFlag and shows no dialog.
		if (root.items.size() == 0) {
			// 作業が空の場合
			App.mButtonEnableFlag = true;
		} else {
			ArrayList<BatchComponent> listComponent = new ArrayList<BatchComponent>();
			// getAllItems collects the work's items, and only those for which App.GetIONumber
			// returns 0 or more are kept.
			root.getAllItems(listComponent, false);
			//IO番号を持っているもののみ一覧を取得
			final ArrayList<BatchComponent> listIO = new ArrayList<BatchComponent>();
			for( BatchComponent comp : listComponent ) {
				int nIO = App.GetIONumber(comp);
				if (nIO >= 0){
					listIO.add(comp);
				}
			}
			final String[] arrayIO = new String[listIO.size()];
			int i = 0;
			// The second loop applies the same non-negative test, so every slot of arrayIO is
			// filled and row i of the dialog corresponds to listIO.get(i).
			for( BatchComponent comp : listIO ) {
				int nIO = App.GetIONumber(comp);
				if (nIO >= 0){
					String path = comp.getPath().ToPathString(" / ");
					// Rows show number then path, for example "12 (Work / Step)".
					String sViewName = nIO + " (" + path + ")";
					arrayIO[i] = sViewName;
					i++;
				}
			}
			final AlertHelperDialogData data = new AlertHelperDialogData();
			data.caption = R.string.msg_alert_confirm_select_io_number;
			data.useOkButton = false;
			data.useCancelButotn = true;
			data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener(){
				@Override
				public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
					return arrayIO;
				}
				@Override
				public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select) {
					// The IO number is read again from the chosen item and checked against
					// isSignalRange. Unlike the name list, this list applied no range filter when
					// its rows were built.
					int nIoNumber = App.GetIONumber(listIO.get(select));
					//IO番号が、ロボットとして使用可能なものか最終チェック。
					if ( !App.getCommManager().isSignalRange(nIoNumber) ){
						AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.teach_setting_io_number, sThis.getString(R.string.msg_alert_setting_value_error));
					} else {
						sThis.mIOListTextView.getTextView().setText(String.valueOf(nIoNumber));
						sThis.changeCmd_IONumber(nIoNumber);
						App.getTeachButtonLock().setUses();
					}
				}
			};
			AlertHelper.showDialog(getFragmentManager(), data);
		}
	}
	
	/**
	 * 直接教示ゲインの設定アラートを表示する
	 * @param buttonId コントロールのId
	 * @param lowerExt1 下アームのExt1軸の初期ゲイン値
	 * @param lowerExt2 下アームのExt2軸の初期ゲイン値
	 * @param upperExt1 上アームのExt1軸の初期ゲイン値
	 * @param upperExt2 上アームのExt2軸の初期ゲイン値
	 */
	private void setDirectGainWithAleart(final int buttonId, final int lowerExt1, final int lowerExt2, final int upperExt1, final int upperExt2){
		AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.direct_gain_setting;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener(){
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				
				final LayoutInflater m_inflater;
				
				m_inflater = LayoutInflater.from(context);
				
				View layout = m_inflater.inflate(R.layout.fragment_alert_edit_value, null);

				//テキストビューの準備（ダイアログ設定根幹）
				TextView captionText = (TextView) layout.findViewById(R.id.alert_caption_text);
				final ExValueEditText valueEdit = (ExValueEditText) layout.findViewById(R.id.alert_value_edit);
				TextView unitText = (TextView) layout.findViewById(R.id.alert_unit_text);
				// Only the tapped gain's caption and value are shown; the other three stay in the
				// captured parameters.
				switch(buttonId) {
					case R.id.lower_ext1_gain_text:
						captionText.setText(context.getString(R.string.robot_arm_1) + ":" + context.getString(R.string.axis_ext1));
			        	valueEdit.setText(String.valueOf(lowerExt1));
						break;
					case R.id.lower_ext2_gain_text:
						captionText.setText(context.getString(R.string.robot_arm_1) + ":" + context.getString(R.string.axis_ext2));
			        	valueEdit.setText(String.valueOf(lowerExt2));
						break;
					case R.id.upper_ext1_gain_text:
						captionText.setText(context.getString(R.string.robot_arm_2) + ":" + context.getString(R.string.axis_ext1));
			        	valueEdit.setText(String.valueOf(upperExt1));
						break;
					case R.id.upper_ext2_gain_text:
						captionText.setText(context.getString(R.string.robot_arm_2) + ":" + context.getString(R.string.axis_ext2));
			        	valueEdit.setText(String.valueOf(upperExt2));
						break;
				}
				//ゲインの制限値
				valueEdit.setRange(DIRECT_GAIN_MAX, DIRECT_GAIN_MIN);
				unitText.setVisibility(View.GONE);
				
        		dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
        				App.getTeachButtonLock().setUses();
                        if(!valueEdit.isRange()){
                        	// 異常入力用アラートの表示
                    		AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.direct_gain_setting, sThis.getString(R.string.msg_alert_setting_value_error));
                        }else{
                        	// All four captured gains are copied and only the tapped slot is
                        	// replaced, because the command sends every gain. Tapping the upper
                        	// Ext1 text with gains 10, 20, 30, 40 and entering 55 sends 10, 20,
                        	// 55, 40. An out-of-range entry shows an error and sends nothing, and
                        	// OK returns true either way.
                        	int[] value = new int[] {lowerExt1,lowerExt2,upperExt1,upperExt2};
                    		//入力されたものを反映
                    		switch(buttonId) {
		                    	case R.id.lower_ext1_gain_text:
		                    		value[0] = StringHelper.intOf(valueEdit.getText().toString());
		                    		break;
		                    	case R.id.lower_ext2_gain_text:
		                    		value[1] = StringHelper.intOf(valueEdit.getText().toString());
		                    		break;
		                    	case R.id.upper_ext1_gain_text:
		                    		value[2] = StringHelper.intOf(valueEdit.getText().toString());
		                    		break;
		                    	case R.id.upper_ext2_gain_text:
		                    		value[3] = StringHelper.intOf(valueEdit.getText().toString());
		                    		break;
                    		}
                        	sThis.sendDirectTeachGainCmd(value);
                        }
						return true;
                    }
                };

				return layout;
			}
        };
		AlertHelper.showDialog(this.getFragmentManager(), data);
	}
	
	/**
	 * ソレノイド番号変更時に、ハンドの状態を再取得する
	 */
    private void changeCmd_HandSolNo(){
        // The hand button is disabled and shows the initial label until updateControlViewStatus
        // enables it again and a composite read relabels it.
        mHandOperationButton.setEnabled(false);
        mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));
        //読み込み中の教示複合コマンド用外部値の設定
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
        // The reads are unregistered before their parameters change and registered again
        // afterwards, so later reads use the new solenoid for both arms.
        App.CommandParameter.getTeachingcCompositeCmd_Master.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        //読み込み再開
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
    }

    /**
	 * IO番号が変更された時に、IOの状態を再取得する
     * 
     * @param value 変更後のIO番号
     */
    private void changeCmd_IONumber(int value){
        // The IO status button goes gray and disabled until a read reports the state of the new
        // signal.
        mIOStatusButton.setEnabled(false);
        mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_gray);
        //読み込み中の教示複合コマンド用外部値の設定
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
        // Unlike the solenoid path, the IO number is stored and committed here. Every caller in
        // this class passes a number that has already passed isSignalRange.
        App.getSetting().getSetting().teachSetting.ioNumber = value;
		App.getSetting().commitChanges();
        App.CommandParameter.getTeachingcCompositeCmd_Master.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
        //読み込み再開
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
    }
    
    
	/**
	 * ハンドの開閉状態を設定する
	 * @param nRobotNo ロボット番号
	 * @param nStatus ハンド状態
	 * @param nSolNo ソレノイド番号
	 * @return 書き込み要求の登録結果
	 */
    private boolean sendSetHandStatusCmd(int nRobotNo, int nStatus, int nSolNo){
		ExecSetHandStatusCmd cmd = new ExecSetHandStatusCmd();
		cmd.nRobotNo = nRobotNo;
		cmd.handStatus = nStatus;
		cmd.handSolNo = nSolNo;
		// Returns whatever pushWriteRequest reports. The caller in onClick ignores it, and the
		// outcome arrives in onCompleteWriteCmd.
		return App.getCommManager().pushWriteRequest(cmd);
    }
    
    
	/**
	 * 直接教示の状態を設定する
	 * @param mode 指定モード
	 * @param onoff オンオフ状態
	 */
    private void sendOperatingModeCmd(int mode, boolean onoff){
		
    	// Only modes 0 and 1 build a command; any other mode sends nothing.
    	switch ( mode )
    	{
    	case 0:
    		ExecOperatingModeCmd tabletCmd = new ExecOperatingModeCmd();
    		tabletCmd.operatingMode = 0;
    		tabletCmd.onOffFlag = onoff;
    		App.getCommManager().pushWriteRequest(tabletCmd);
    		break;
    	case 1:
    		ExecOperatingModeCmd directCmd = new ExecOperatingModeCmd();
    		directCmd.operatingMode = 1;
    		directCmd.onOffFlag = onoff;
    		App.getCommManager().pushWriteRequest(directCmd);
    		break;
    	}
    }

	
	/**
	 * 直接教示コマンドで、アプリケーションの設定をロボットに反映する<br>
	 * @param setting 設定データ
	 */
	private void sendDirectTeachSettingCmd(SettingDirectTeach setting) {
		ExecDirectTeachSettingCmd directSettingCmd = new ExecDirectTeachSettingCmd();
		// The command is always addressed to robot number 1. axisStatus is overwritten on the
		// command's own copy after copyFrom, so mDirectSetting keeps its value.
		directSettingCmd.nRobotNo = 1;
		//設定値の受け渡し
		directSettingCmd.directSetting.copyFrom(setting);
		//座標系は常に0として送信する
		directSettingCmd.directSetting.axisStatus = 0;
		
		App.getCommManager().pushWriteRequest(directSettingCmd);
	}
	
	/**
	 * 直接教示ゲインコマンドで、アプリケーションの設定をロボットに反映する<br>
	 * @param gainValue ゲイン値配列
	 */
	private void sendDirectTeachGainCmd(int[] gainValue){
		ExecDirectTeachGainCmd directTeachGainCmd = new ExecDirectTeachGainCmd();
		// The index order is lower Ext1, lower Ext2, upper Ext1, upper Ext2, matching the array
		// built in setDirectGainWithAleart.
		directTeachGainCmd.lowerExt1Gain = gainValue[0];
		directTeachGainCmd.lowerExt2Gain = gainValue[1];
		directTeachGainCmd.upperExt1Gain = gainValue[2];
		directTeachGainCmd.upperExt2Gain = gainValue[3];
		App.getCommManager().pushWriteRequest(directTeachGainCmd);
	}
	
	/**
	 * 信号状態変更コマンドで、アプリケーションの設定をロボットに反映する<br>
	 * @param ioNumber IO番号
	 * @param status IO状態
	 * @param time IO実行保持時間
	 */
	private void sendSetIOStatusCmd(int ioNumber, boolean status, int time){
		ExecSetIOStatusCmd cmd = new ExecSetIOStatusCmd();
		cmd.nIONumber = ioNumber;
		cmd.bIOStatus = status;
		cmd.nStatusKeepTime = time;
		App.getCommManager().pushWriteRequest(cmd);
	}
	
	
	/**
	 * 教示操作のロックを受け取った時の処理<br>
	 */
	@Override
	public void onLocked() {
		// Called by the auto-locker when the teach buttons lock; the controls are disabled at
		// once, as after a manual lock.
		updateControlViewStatus(false);
	}
	
	/***
	 * 指定のアームのIO信号状態をボタンに表示する
	 * @param arm アーム番号
	 * @param status IO状態(true：ON)
	 */
	private void updataIoStatusView(int arm, boolean status){
		int nArm = App.getSetting().getSetting().teachSetting.robotArmType;
		// robotArmType 0 makes every arm count as the selected one, so both arms update the button
		// in turn and the last call of a cycle, the upper arm, decides what is shown. Otherwise
		// only the configured arm's status is shown: ON in green, OFF in yellow.
		if(nArm == 0) nArm = arm;
		if(arm == nArm){
	        if(status){//ON
	        	mIOStatusButton.setText(R.string.state_on);
	        	mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_green);
	        }else {//OFF
	        	mIOStatusButton.setText(R.string.state_off);
	        	mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_yellow);
	        }

		}
	}
	
	/***
	 * 指定のアームからハンド状態を取得し、ボタンの見た目を変更する
     * <br>
	 * cmd.handStatus<br>
	 * ・0：ON/Close<br>
	 * ・1：OFF/Open<br>
	 * ・2：アームごとに異なる
	 * 
	 * @param arm アーム番号
	 * @param status アームのハンド状態
	 */
	private void updataHandStatusView(int arm, int status){
		int nArm = App.getSetting().getSetting().teachSetting.robotArmType;
		//アームごとのハンド状態の記憶
		switch(arm){
		case 1:
			// Each arm's state is remembered so that later calls can compare the two arms.
			mHandStateRobot1 = status;
			break;
		case 2:
			mHandStateRobot2 = status;
			break;
		}
		
		if(nArm == 0){
			nArm = arm;
			// With robotArmType 0, unequal stored states become 2, shown as different. With lower
			// 0 and upper 1 the upper call yields 2; on the lower call the upper value is still
			// the one from the previous cycle.
			if( mHandStateRobot1 != mHandStateRobot2 ) status = 2;
		}
		
		// The button changes only when this call concerns the selected arm, or for either arm when
		// robotArmType is 0.
		if(nArm == arm) setHandOprationButtonState(status);
	}
	
	/***
	 * ハンドの状態からボタンの見た目を変更する
	 * @param state アームのハンド状態
	 */
	private void setHandOprationButtonState(int state){
		
		// Only 0, 1 and 2 change the button; any other value leaves its label and background as
		// they were.
		switch(state){
			case 0://close
				mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_close));
                mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_on);
				break;
			case 1://open
				mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_open));
                mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_off);
				break;
			case 2://アームごとに状態が異なるため「異なる」の表示
				mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_different));
                mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_diff);
				break;
		}
	}
	
    /**
     * Shows one panel, or two for IO/hand, and disables the tab button of the panel being shown,
     * so tapping that tab again does nothing. An unexpected state disables the gain tab but hides
     * every panel.
     */
    private void setSwichingView(App.teachViewState vs){
    	
    	switch(vs){
		case WORK_VIEW://作業
			mCurrentPathButton.setEnabled(false);
	    	mCurrentPointButton.setEnabled(true);
	    	mDirectGainViewButton.setEnabled(true);
	    	mIoHandViewButton.setEnabled(true);
	    	
	    	this.mCurrentPathView.setVisibility(View.VISIBLE);
	    	this.mCurrentPositionView.setVisibility(View.GONE);
	    	this.mDirectGainSettingView.setVisibility(View.GONE);
	        this.mIoSettingView.setVisibility(View.GONE);
			this.mHandSettingView.setVisibility(View.GONE);
			break;
		case POSITION_VIEW://位置
	    	mCurrentPathButton.setEnabled(true);
	    	mCurrentPointButton.setEnabled(false);
	    	mDirectGainViewButton.setEnabled(true);
	    	mIoHandViewButton.setEnabled(true);
	    	
	    	this.mCurrentPathView.setVisibility(View.GONE);
	    	this.mCurrentPositionView.setVisibility(View.VISIBLE);
	    	this.mDirectGainSettingView.setVisibility(View.GONE);
	        this.mIoSettingView.setVisibility(View.GONE);
			this.mHandSettingView.setVisibility(View.GONE);
			break;
		case DIRECT_GAIN_VIEW://直接(ゲイン)
			mCurrentPathButton.setEnabled(true);
	    	mCurrentPointButton.setEnabled(true);
	    	mDirectGainViewButton.setEnabled(false);
	    	mIoHandViewButton.setEnabled(true);
	    	
	    	this.mCurrentPathView.setVisibility(View.GONE);
	    	this.mCurrentPositionView.setVisibility(View.GONE);
	    	this.mDirectGainSettingView.setVisibility(View.VISIBLE);
	        this.mIoSettingView.setVisibility(View.GONE);
			this.mHandSettingView.setVisibility(View.GONE);
			break;
		case IO_HAND_VIEW://IO/ハンド
			mCurrentPathButton.setEnabled(true);
	    	mCurrentPointButton.setEnabled(true);
	    	mDirectGainViewButton.setEnabled(true);
	    	mIoHandViewButton.setEnabled(false);
	    	
	    	this.mCurrentPathView.setVisibility(View.GONE);
	    	this.mCurrentPositionView.setVisibility(View.GONE);
	    	this.mDirectGainSettingView.setVisibility(View.GONE);
	        this.mIoSettingView.setVisibility(View.VISIBLE);
			this.mHandSettingView.setVisibility(View.VISIBLE);
			break;
		default:
	    	mCurrentPathButton.setEnabled(true);
	    	mCurrentPointButton.setEnabled(true);
	    	mDirectGainViewButton.setEnabled(false);
	    	mIoHandViewButton.setEnabled(true);
	    	
	    	this.mCurrentPathView.setVisibility(View.GONE);
	    	this.mCurrentPositionView.setVisibility(View.GONE);
	    	this.mDirectGainSettingView.setVisibility(View.GONE);
	        this.mIoSettingView.setVisibility(View.GONE);
			this.mHandSettingView.setVisibility(View.GONE);
    	}
    }
	
	private void updateCaptions(int pointType){
		Context context = getActivity().getApplicationContext();
		// Row 0 is left alone. Row i gets the name of point element i - 1 for the given point
		// type, so row 1 shows element 0.
		for ( int i = 1; i < mPositionCaptionIds.length; i++ ){
			mPositionCaptionTexts[i].setText(App.PointType.getPointName(context, pointType, i - 1));
        } 
	}
	
	private void updateCurrentPointViews(int armId, TeachPoint currentPoint){
		// Arm 1 selects the lower arrays and any other value the upper ones. Row i shows element i
		// - 1, so rows 5 and 6 hold elements 4 and 5, which hideExtValue may blank, and rows 7 and
		// 8 hold elements 6 and 7, which hideCvValue may blank.
		int[] valueIds = armId == 1 ? mLowerValueIds : mUpperValueIds;
		TextView[] valueTexts = armId == 1 ? mLowerPositionValueTexts : mUpperPositionValueTexts;
		
		for ( int i = 1; i < valueIds.length; i++ ){
			valueTexts[i].setText(String.valueOf(currentPoint.getPointValue(i-1)));
        }
	}
	
	/**
	 * 付属軸を持っていない場合はExt関係の値テキストを非表示にする
	 * @param extAxis 保持している付属軸情報
	 */
	private void hideExtValue(ExtAxisTypes extAxis){
		
		// An extension type of 0 blanks both the position row and the gain text of that axis;
		// nonzero types keep the values written this cycle.
		if (extAxis.lowerArmExt1 == 0){
			 mLowerPositionValueTexts[5].setText(R.string.teaching_none);
		     mLowerExt1GainText.setText(R.string.teaching_none);
		}
	    if (extAxis.lowerArmExt2 == 0){
	    	mLowerPositionValueTexts[6].setText(R.string.teaching_none);
	    	mLowerExt2GainText.setText(R.string.teaching_none);
	    }
	    if (extAxis.upperArmExt1 == 0){
	    	mUpperPositionValueTexts[5].setText(R.string.teaching_none);
	    	mUpperExt1GainText.setText(R.string.teaching_none);
	    }
	    if (extAxis.upperArmExt2 == 0){
	    	mUpperPositionValueTexts[6].setText(R.string.teaching_none);
	    	mUpperExt2GainText.setText(R.string.teaching_none);
	    }
	}
	
	/**
	 * CV軸を持っていない場合はCV関係の値テキストを非表示にする
	 * @param cvAxis 保持しているCV軸情報
	 */
	private void hideCvValue(ConveyorAxisTypes cvAxis){

	    // Conveyor type 0 blanks rows 7 and 8, type 1 only row 8 and type 2 only row 7; any other
	    // value leaves both rows.
	    switch(cvAxis.lowerArmCv){
		    case 0:
				mLowerPositionValueTexts[7].setText(R.string.teaching_none);
				mLowerPositionValueTexts[8].setText(R.string.teaching_none);
		    	break;
		    case 1:
				mLowerPositionValueTexts[8].setText(R.string.teaching_none);
		    	break;
		    case 2:
				mLowerPositionValueTexts[7].setText(R.string.teaching_none);
		    	break;
	    }
	    
	    //上アームの教示関係Cv軸値の切替
        switch(cvAxis.upperArmCv){
		    case 0:
				mUpperPositionValueTexts[7].setText(R.string.teaching_none);
				mUpperPositionValueTexts[8].setText(R.string.teaching_none);
		    	break;
		    case 1:
				mUpperPositionValueTexts[8].setText(R.string.teaching_none);
		    	break;
		    case 2:
				mUpperPositionValueTexts[7].setText(R.string.teaching_none);
		    	break;
	    }
	}
	
	/**
	 * 画面の表示状態を切り替える<br>
	 * @param isGoodCommunication 通信状態
	 * @param robotPanelStatus 制御状態
	 */
	private void changeContentsEmptyView(boolean isGoodCommunication, int robotPanelStatus){
		//通信できていなければ、コンテンツビューは、強制的に非表示
		boolean bEmtry = false;
		// Precedence runs from no connection, to panel status 1, to modes 3, 4, 7, 8 and 9, and
		// each case sets its own message. INVISIBLE rather than GONE keeps both views' space in
		// the layout.
		if(isGoodCommunication){
			//パネル状態とロボットの動作モードにより、コンテンツ側ビューの有効・無効を切り替える。
			if(robotPanelStatus == 1){
				bEmtry = true;
	        	mEmptyText.setText(R.string.msg_alert_select_auto_mode);
			} else {
		        switch(App.getRobotModeStatus()){
		        case 3:
		        case 4:
		        case 7:
		        case 8:
		        case 9:
					bEmtry = true;
		        	mEmptyText.setText(R.string.msg_alert_status_repeat_mode);
		        	break;
		        default:
					break;
		        }
			}
		} else {
			bEmtry = true;
			mEmptyText.setText(R.string.msg_alert_please_connect_robot);
		}
		mEmptyView.setVisibility(bEmtry ? View.VISIBLE : View.INVISIBLE);
		mContentsView.setVisibility(!bEmtry ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 教示画面のコントロールの有効状態を変更する<br>
	 * @param status 有効状態か否か
	 */
	private void updateControlViewStatus(boolean status){
		
		int nPanelStatus = App.getRobotPanelStatus();
		int nRobotMode = App.getRobotModeStatus();
		// The teach lock and the read result gate every group except the unlock button, which
		// depends only on ControlEnableForTeach's answer for category 2 with the current panel
		// status and mode.
		boolean enable = (App.getTeachButtonLock().isUnLocked() && status);
		
		setUnlockButtonStatus(ControlEnableForTeach.getStatus(nPanelStatus, nRobotMode, 2));
		// Categories 1, 4 and 5 gate the axis frame, the gain panel and the IO/hand panel
		// respectively.
		setTeachGraphicStatus(ControlEnableForTeach.getStatus(nPanelStatus, nRobotMode, 1) && enable);
		setDirectGainViewStatus(ControlEnableForTeach.getStatus(nPanelStatus, nRobotMode, 4) && enable);
		setIoHandViewStatus(ControlEnableForTeach.getStatus(nPanelStatus, nRobotMode, 5) && enable);
		
	}
	
	private void setUnlockButtonStatus(boolean autoUnlock){
		mFrameChangeLockButton.setEnabled(autoUnlock);
		if(autoUnlock) {
			// When the button is allowed, its icon shows the lock state; otherwise a disabled icon
			// is used whatever the lock state is.
			mFrameChangeLockButton.setBackgroundResource((App.getTeachButtonLock().isUnLocked()
					? R.drawable.direct_lock_off : R.drawable.direct_lock_on));
		} else {
			mFrameChangeLockButton.setBackgroundResource(R.drawable.direct_lock_disable);
		}
	}
	
	/**
	 * 直接教示のゲイン変更画面のコントロール状態を設定する
	 * @param status 有効状態
	 */
	private void setDirectGainViewStatus(boolean status){
		//付属軸の保持状態を取得
		ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
		// A gain text is editable only when status is true and its axis type is nonzero, which
		// matches the axes that hideExtValue leaves showing values.
		mLowerExt1GainText.setEnabled( status && ((extAxis.lowerArmExt1 == 0) ? false : true) );
		mLowerExt2GainText.setEnabled( status && ((extAxis.lowerArmExt2 == 0) ? false : true) );
		mUpperExt1GainText.setEnabled( status && ((extAxis.upperArmExt1 == 0) ? false : true) );
		mUpperExt2GainText.setEnabled( status && ((extAxis.upperArmExt2 == 0) ? false : true) );
	}
	
	/**
	 * 直接教示のIO変更画面のコントロール状態を設定する
	 * @param status 有効状態
	 */
	private void setIoHandViewStatus(boolean status){
		// One flag enables or disables the IO select, IO status and hand buttons together.
		mSelectIOButton.setEnabled(status);
		mIOStatusButton.setEnabled(status);
		mHandOperationButton.setEnabled(status);
	}
	
	/**
	 * 直接教示画面の操作ボタン群の状態を変更する<br>
	 * @param enable 有効状態
	 */
	private void setTeachGraphicStatus(boolean enable){
		//動作モードに合わせて背景を切り替え、軸ボタンの表示有無を得る
		boolean visible = setFrameBackgroundView(App.getRobotModeStatus());
		// Button visibility comes from the robot mode through setFrameBackgroundView and is
		// applied even when enable is false, so the mode alone decides whether the axis buttons
		// show.
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){
			setFrameOperatingButtonState(i, enable, visible, mDirectSetting.axisStatus);
		}
		setFrameAxisButtonState(enable);
		// The extension bulk button also needs isExtAxis to be true.
		setFrameExtBulkChangeButtonState(enable && App.getCommManager().getExtAxis().isExtAxis());
		setFrameBaseBulkChangeButtonState(enable);
	}
	
	
	/**
	 * 画面コントロールのボタンを読み込む<br>
	 * @param inflater 実体化用インスタンス
	 */
	private void loadButtonsFrame(LayoutInflater inflater){
		int nButtonResource = R.layout.fragment_robot_teach_direct_graphic;
		
		// A null inflater falls back to one built from the activity.
		if ( inflater == null ){ inflater = LayoutInflater.from(getActivity()); }

		if ( mViewButtons != null ){
			// Old children are removed first, so a second call does not stack a duplicate button
			// set. With attachToRoot true, inflate returns mViewButtons itself, so the field keeps
			// pointing at the container.
			mViewButtons.removeAllViews();
		}
		mViewButtons = (ViewGroup)inflater.inflate(nButtonResource, mViewButtons, true);
		
		//メンバ変数更新(画面に追加したので取得し直す)　直接教示内操作コントロール
		mFrameOperationButtons.clear();
		// Every axis button is looked up again after inflation and put into
		// mFrameOperationButtons, which setFrameOperatingButtonState reads by id.
		for ( int nID : mFrameOperationButtonIds ){
			Button button = (Button)mViewButtons.findViewById(nID);
			button.setOnClickListener(this);
			mFrameOperationButtons.put(nID, button);
		}
		mFrameChangeLockButton = (Button)mViewButtons.findViewById(R.id.direct_change_lock_button);
		mFrameChangeLockButton.setOnClickListener(this);
		mFrameChangeModeButton = (Button)mViewButtons.findViewById(R.id.direct_change_mode_button);
		mFrameChangeModeButton.setOnClickListener(this);
		mFrameBackground = mViewButtons.findViewById(R.id.direct_background);
		mFrameChangeAxisButton = (Button)mViewButtons.findViewById(R.id.direct_change_axis_button);
		mFrameChangeAxisButton.setOnClickListener(this);
		mFrameExtBulkChangeButton = (Button)mViewButtons.findViewById(R.id.direct_axis_ext_bulk_change_button);
		mFrameExtBulkChangeButton.setOnClickListener(this);
		mFrameBaseBulkChangeButton = (Button)mViewButtons.findViewById(R.id.direct_axis_base_bulk_change_button);
		mFrameBaseBulkChangeButton.setOnClickListener(this);
	}
	
	
	/**
	 * 直接教示画面の背景図形を変更する<br>
	 * @param operationMode 操作モード
	 * @return 軸ボタンを表示するか否か
	 */
	private boolean setFrameBackgroundView(int operationMode){
		boolean retVisible = false;
		
		// Modes 0 to 2 and mode 5 show the background and return true, so the axis buttons are
		// visible; mode 6 and any other mode hide it and return false. The background image is the
		// same in every case, and only the mode button's icon differs.
		switch ( operationMode )
        {
	        case 0:
	        case 1:
	        case 2:
	        	mFrameChangeModeButton.setBackgroundResource(R.drawable.direct_state_stop);
	        	mFrameBackground.setVisibility(View.VISIBLE);
		        mFrameBackground.setBackgroundResource(R.drawable.direct_back_single);
	        	retVisible = true;
	            break;
	            
	        case 5:
	  	    	mFrameChangeModeButton.setBackgroundResource(R.drawable.direct_state_direct);
	        	mFrameBackground.setVisibility(View.VISIBLE);
		        mFrameBackground.setBackgroundResource(R.drawable.direct_back_single);
	        	retVisible = true;
	            break;
	
	        case 6:
	    	    mFrameChangeModeButton.setBackgroundResource(R.drawable.direct_state_tablet);
	        	mFrameBackground.setVisibility(View.INVISIBLE);
		        mFrameBackground.setBackgroundResource(R.drawable.direct_back_single);
	            break;
	            
	        default:
	    	    mFrameChangeModeButton.setBackgroundResource(R.drawable.direct_state_run_exec);
	        	mFrameBackground.setVisibility(View.INVISIBLE);
		        mFrameBackground.setBackgroundResource(R.drawable.direct_back_single);
	            break;
        }
		
		return retVisible;
	}
	
	
	/**
	 * JOGボタンの状態を変更する<br>
	 * @param nMoterAxis ボタンのインデックス
	 * @param enable 有効状態
	 * @param visible 表示状態
	 * @param axisStatus 軸動作モード
	 */
	private void setFrameOperatingButtonState(int nMoterAxis, boolean enable, boolean visible, int axisStatus){

		int nButtonId = mFrameOperationButtonIds[nMoterAxis];
		Button axisButton = mFrameOperationButtons.get(nButtonId);
		// fixedStatus is read by button position: 0 selects fixed icons, 1 free icons and any
		// other value the error icons, each in an On or an Off variant chosen by enable.
		int nFixedStatus = mDirectSetting.fixedStatus[nMoterAxis];
		
		ExtAxisTypes extAxis = App.getCommManager().getExtAxis();

		axisButton.setEnabled(enable);
		// Enabled state and visibility are set for every button index before its label and icon.
		axisButton.setVisibility((visible ? View.VISIBLE : View.INVISIBLE));
		
		switch ( nButtonId )
		{
		case R.id.direct_lower_jt1_button:
		case R.id.direct_lower_jt2_button:
		case R.id.direct_lower_jt3_button:
		case R.id.direct_lower_jt4_button:
			
		case R.id.direct_upper_jt1_button:
		case R.id.direct_upper_jt2_button:
		case R.id.direct_upper_jt3_button:
		case R.id.direct_upper_jt4_button:
			// The first eight buttons take their label and icon from the joint tables when
			// axisStatus is 0, and from the tool tables for any other axisStatus.
			if (axisStatus == 0){
				axisButton.setText(mFrameJointButtonTexts.get(nButtonId));
				
				switch ( nFixedStatus )
	            {
	            case 0:
	      	    	axisButton.setBackgroundResource(enable ? mFrameJointButtonOnFixedIcon.get(nButtonId) : mFrameJointButtonOffFixedIcon.get(nButtonId));
	                break;
	            case 1:
	       	    	axisButton.setBackgroundResource(enable ? mFrameJointButtonOnFreeIcon.get(nButtonId) : mFrameJointButtonOffFreeIcon.get(nButtonId));
	                break;
	            default:
	            	axisButton.setBackgroundResource(enable ? mFrameJointButtonOnErrIcon.get(nButtonId) : mFrameJointButtonOffErrIcon.get(nButtonId));
	            	break;
	            }
				
			} else {
				axisButton.setText(mFrameXyzr1ButtonTexts.get(nButtonId));
				
				switch ( nFixedStatus )
	            {
	            case 0:
	       	    	axisButton.setBackgroundResource(enable ? mFrameXyzr1ButtonOnFixedIcon.get(nButtonId) : mFrameXyzr1ButtonOffFixedIcon.get(nButtonId));
	                break;
	            case 1:
	       	    	axisButton.setBackgroundResource(enable ? mFrameXyzr1ButtonOnFreeIcon.get(nButtonId) : mFrameXyzr1ButtonOffFreeIcon.get(nButtonId));
	                break;
	            default:
	            	axisButton.setBackgroundResource(enable ? mFrameXyzr1ButtonOnErrIcon.get(nButtonId) : mFrameXyzr1ButtonOffErrIcon.get(nButtonId));
	            	break;
	            }
			}
			break;
			
		case R.id.direct_lower_jt7_button:
			// The last four buttons keep their layout text and take r or z icons for extension
			// types 1 and 2. Any other type shows the off free r icon whatever enable is.
			switch ( extAxis.lowerArmExt1 )
            {
            case 1:
    			switch ( nFixedStatus )
                {
                case 0:
        	       	axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_fixed : R.drawable.direct_axis_r_off_fixed);
                    break;
                case 1:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_free : R.drawable.direct_axis_r_off_free);
                    break;
                default:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_err : R.drawable.direct_axis_r_off_err);
        			break;
                }
            	break;
            case 2:
    			switch ( nFixedStatus )
                {
                case 0:
        	       	axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_fixed : R.drawable.direct_axis_z_off_fixed);
                    break;
                case 1:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_free : R.drawable.direct_axis_z_off_free);
                    break;
                default:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_err : R.drawable.direct_axis_z_off_err);
        			break;
                }
            	break;
            default:
  			    axisButton.setBackgroundResource(R.drawable.direct_axis_r_off_free);
            	break;
            }
			break;
			
		case R.id.direct_lower_jt8_button:
			switch ( extAxis.lowerArmExt2 )
            {
            case 1:
    			switch ( nFixedStatus )
                {
                case 0:
        	       	axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_fixed : R.drawable.direct_axis_r_off_fixed);
                    break;
                case 1:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_free : R.drawable.direct_axis_r_off_free);
                    break;
                default:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_err : R.drawable.direct_axis_r_off_err);
        			break;
                }
            	break;
            case 2:
    			switch ( nFixedStatus )
                {
                case 0:
        	       	axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_fixed : R.drawable.direct_axis_z_off_fixed);
                    break;
                case 1:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_free : R.drawable.direct_axis_z_off_free);
                    break;
                default:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_err : R.drawable.direct_axis_z_off_err);
        			break;
                }
            	break;
            default:
  			    axisButton.setBackgroundResource(R.drawable.direct_axis_r_off_free);
            	break;
            }
			break;
			
		case R.id.direct_upper_jt7_button:
			switch ( extAxis.upperArmExt1 )
            {
            case 1:
    			switch ( nFixedStatus )
                {
                case 0:
        	       	axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_fixed : R.drawable.direct_axis_r_off_fixed);
                    break;
                case 1:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_free : R.drawable.direct_axis_r_off_free);
                    break;
                default:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_err : R.drawable.direct_axis_r_off_err);
        			break;
                }
            	break;
            case 2:
    			switch ( nFixedStatus )
                {
                case 0:
        	       	axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_fixed : R.drawable.direct_axis_z_off_fixed);
                    break;
                case 1:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_free : R.drawable.direct_axis_z_off_free);
                    break;
                default:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_err : R.drawable.direct_axis_z_off_err);
        			break;
                }
            	break;
            default:
  			    axisButton.setBackgroundResource(R.drawable.direct_axis_r_off_free);
            	break;
            }
			break;
			
		case R.id.direct_upper_jt8_button:
			switch ( extAxis.upperArmExt2 )
            {
            case 1:
    			switch ( nFixedStatus )
                {
                case 0:
        	       	axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_fixed : R.drawable.direct_axis_r_off_fixed);
                    break;
                case 1:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_free : R.drawable.direct_axis_r_off_free);
                    break;
                default:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_r_on_err : R.drawable.direct_axis_r_off_err);
        			break;
                }
            	break;
            case 2:
    			switch ( nFixedStatus )
                {
                case 0:
        	       	axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_fixed : R.drawable.direct_axis_z_off_fixed);
                    break;
                case 1:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_free : R.drawable.direct_axis_z_off_free);
                    break;
                default:
        			axisButton.setBackgroundResource(enable ? R.drawable.direct_axis_z_on_err : R.drawable.direct_axis_z_off_err);
        			break;
                }
            	break;
            default:
  			    axisButton.setBackgroundResource(R.drawable.direct_axis_r_off_free);
            	break;
            }
			break;
		}
	}
	
	/**
	 * JOGボタン拡張軸一括動作ボタンの状態を変更する<br>
	 * @param enable 有効状態
	 */
	private void setFrameExtBulkChangeButtonState(boolean enable){

		mFrameExtBulkChangeButton.setEnabled(enable);
		mFrameExtBulkChangeButton.setBackgroundResource((enable ? R.drawable.direct_axis_group_on : R.drawable.direct_axis_group_off));
	}
	
	/**
	 * JOGボタン基準軸一括動作ボタンの状態を変更する<br>
	 * @param enable 有効状態
	 */
	private void setFrameBaseBulkChangeButtonState(boolean enable){

		mFrameBaseBulkChangeButton.setEnabled(enable);
		mFrameBaseBulkChangeButton.setBackgroundResource((enable ? R.drawable.direct_axis_group_on : R.drawable.direct_axis_group_off));
	}
	
	
	/**
	 * JOGボタン座標系ボタンの状態を変更する<br>
	 * @param enable 有効状態
	 */
	private void setFrameAxisButtonState(boolean enable){

		mFrameChangeAxisButton.setEnabled(enable);
		
		// Only axisStatus 0 to 2 sets an icon; any other value keeps the previous background,
		// while the enabled flag still changes.
		switch ( mDirectSetting.axisStatus )
        {
        case 0:
	    	mFrameChangeAxisButton.setBackgroundResource((enable ? R.drawable.direct_mode_joint_enable : R.drawable.direct_mode_joint_disable));
        	break;
        case 1:
	    	mFrameChangeAxisButton.setBackgroundResource((enable ? R.drawable.direct_mode_base_enable : R.drawable.direct_mode_base_disable));
        	break;
        case 2:
	    	mFrameChangeAxisButton.setBackgroundResource((enable ? R.drawable.direct_mode_tool_enable : R.drawable.direct_mode_tool_disable));
        	break;
        }
	}
	
	
	/**
	 * JOGボタンの表示文字列を取得する<br>
	 */
	private void initOperationButtonTextTable() {
		mFrameJointButtonTexts.clear();
		mFrameXyzr1ButtonTexts.clear();
		
		for ( int i = 0; i < mFrameOperationButtonIds.length; i++ ){
			// Both maps are keyed by button id and filled in step with mFrameOperationButtonIds,
			// so the string tables must keep the same twelve-entry order.
			mFrameJointButtonTexts.put(mFrameOperationButtonIds[i], getString(mFrameJointButtonStringIds[i]));
			mFrameXyzr1ButtonTexts.put(mFrameOperationButtonIds[i], getString(mFrameXyzr1ButtonStringIds[i]));
		}
		
	}
	
	/**
	 * JOGボタン押下時の内部変数と送信コマンド指定<br>
	 * @param buttonId ボタンId
	 */
	private void doClickOperationButton(int buttonId){
		//対応する軸の固定状態を切り替える
		int nAxisIndex = mFrameAxisFixedIndex.get(buttonId);
		// The toggle turns 1 into 0 and every other value, including error states, into 1, so an
		// axis at 0 goes to 1 and one at 2 also goes to 1.
		int nFixedStatus = mDirectSetting.fixedStatus[nAxisIndex];
		int newFixedStatus = (nFixedStatus == 1
				? 0
				: 1);
		
		//プロパティに変更を加えた後、コマンド発行を行う。
		mDirectSetting.setAxisStatus(nAxisIndex, newFixedStatus);
		// The local setting is changed in place and then sent as a whole.
		sendDirectTeachSettingCmd(mDirectSetting);
	}
	
	
	/**
	 * 拡張軸一括動作押下時の内部変数と送信コマンド指定<br>
	 */
	private void doClickExtBlkChange(){
        // The bulk buttons change mDirectSetting through its own helpers and send the entire
        // setting, whose axisStatus sendDirectTeachSettingCmd sets to 0 in the copy it sends.
        mDirectSetting.setExtAxisStatus(false);
		sendDirectTeachSettingCmd(mDirectSetting);
	}
	
	/**
	 * 基準軸一括動作押下時の内部変数と送信コマンド指定<br>
	 */
	private void doClickBaseBlkChange(){
        mDirectSetting.setBaseAxisStatus(false);
		sendDirectTeachSettingCmd(mDirectSetting);
	}
}
