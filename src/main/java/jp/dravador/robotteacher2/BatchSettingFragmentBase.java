/*
 * Base class for batch setting fragments, giving them a shared utility type, a breadcrumb built
 * from the path plus the subclass's title string, and a common click handler. The click handler
 * logs the clicked control by resource entry name, hides the soft keyboard and then calls
 * updateFromView, so subclass overrides of onClick that call super first see view values already
 * pulled into their data. Subclasses supply the title through getSettingStringId.
 */
package jp.dravador.robotteacher2;

import android.os.Bundle;
import android.view.View;

import jp.dravador.robotteacher2.project.PathList;

//=============================================================================
/// バッチ設定のフラグメント基本クラス
//=============================================================================
abstract public class BatchSettingFragmentBase extends FragmentBase implements View.OnClickListener
{
	//---------------------------------------------------------------------------------------------
	/// このクラス用のユーティリティ
	//---------------------------------------------------------------------------------------------
	static class BatchSettingFragmentUtilBase<T extends BatchSettingFragmentBase> extends FragmentUtilBase<T>
	{
		/**
		 * Typed utility for subclasses; createBundleFor adds nothing of its own and returns the
		 * bundle the parent utility builds.
		 */
		BatchSettingFragmentUtilBase(Class<T> clz) { super(clz); }
		@Override protected Bundle createBundleFor(PathList path, Object... args)
		{
			Bundle result = super.createBundleFor(path, args);
			return result;
		}
	}
	//-------------------------------------------------------------------------
	/// コンストラクタ
	//-------------------------------------------------------------------------
	public BatchSettingFragmentBase()
	{
		// DO NOTHING
	}
	public BatchSettingFragmentBase(Bundle args)
	{
		super(args);
	}
	//-------------------------------------------------------------------------
	/// このフラグメントが初めて生成されたときに呼ばれる
	//-------------------------------------------------------------------------
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	//-------------------------------------------------------------------------
	/// このフラグメントの１サイクルの最後に（画面回転に伴って強制的に）状態を保存する際に呼ばれる。
	//-------------------------------------------------------------------------
	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	//=============================================================================================
	/// ＵＩ関連各メソッドのオーバーロード
	//=============================================================================================
	/**
	 * このフラグメントのタイトル表示に使う文字列リソースＩＤを返す。
	 * @return 文字列リソースＩＤ
	 */
	abstract protected int getSettingStringId();

	/**
	 * このフラグメントが属しているＬ２アイテムに相対したパンくず文字列を構築する。
	 * @param pathRelatedToTopOfL2 フラグメントの所属Ｌ２からの相対パス
	 * @return 構築した文字列
	 */
	@Override protected String buildBreadcrumbText(PathList pathRelatedToTopOfL2)
	{
		// For a relative path A then B the text becomes root / A / B > title, where root and title
		// come from string resources.
		String	result;
		result = getString(R.string.batch_pankuzu_root) + " / " +
			     pathRelatedToTopOfL2.ToPathString(" / ") + " > " +
			     getString(getSettingStringId());
		// Building the breadcrumb also overwrites the app-wide current path with the same relative
		// path, so every breadcrumb rebuild moves that global value.
		App.mCurrentPath = pathRelatedToTopOfL2.ToPathString(" / ");
		return result;
	}

	/**
	 * このフラグメントで共通利用するイベントリスナが実行時に割り当てられたボタンとイベントの対応表。
	 * 継承先では①親クラスのメソッドをコール ②独自処理があるなら実行 の順で実行すること。
	 * @param v 発生したイベントを発行したコントロール
	 */
	@Override public void onClick(View v)
	{
		// ログ取得
		App.Diagnostics.addLog(false, true, false, 0, getClass().getSimpleName() + "/Click/" + getResources().getResourceEntryName(v.getId()));

		// ソフトキーボードを閉じる。
		App.hideSoftKeyboard(getActivity().getApplication(), v);

		// 更新が発生したのだから更新させる。
		this.updateFromView();
	}
}
