package jp.dravador.robotteacher2;

import android.os.Bundle;

import jp.dravador.robotteacher2.project.PathList;

/**
 * 設定画面用フラグメントの抽象クラス
 * ヘッダのパンくずリスト構築メソッドをオーバライドするのみの設定クラス
 */
abstract class SettingFragmentBase extends FragmentBase {

  /**
   * デフォルトのコンストラクタ
   */
  protected SettingFragmentBase() { }

  /**
   * マルチスタック用のコンストラクタ.
   * @param args マルチスタック用の保存データ
   */
  protected SettingFragmentBase(Bundle args) { super(args); }

  /**
   * フラグメントの現在のパスからヘッダに表示するディレクトリの文字列を構築する.<br>
   *
   * setting > Test の形式で返す (セパレータを' > 'にして配列の要素をつなげる)<br>
   *
   * @param fragmentPath フラグメントの現在のパス情報
   * @return ヘッダに表示するディレクトリの文字列
   */
  @Override
  protected String buildBreadcrumbText(PathList fragmentPath) {
    // Joins the path elements with " > ". For example, a path of setting and Test becomes "setting
    // > Test".
    return fragmentPath.ToPathString(" > ");
  }
}
