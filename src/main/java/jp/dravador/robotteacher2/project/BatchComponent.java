package jp.dravador.robotteacher2.project;

import java.util.HashMap;

import org.simpleframework.xml.Root;

@Root
public interface BatchComponent {

    /**
     * コンポーネントの名前を設定します
     * @param name　コンポーネントの名前
     */
    public void setName( String  name);

    /**
     * コンポーネントの名前を取得します
     * @return 　コンポーネントの名前
     */
    public String getName();

    /**
     * 親フォルダを取得します
     * @return 親フォルダ
     */
    public BatchFolder getParent();

    /**
     * 親フォルダを設定します
     * @param parent　親フォルダ
     */
    public void setParent(BatchFolder parent);

    /**
     * ルートフォルダを取得します
     * @return ルートフォルダ
     */
    public BatchFolderRoot getRootFolder();

    /**
     * データのコピーを行います
     * @param component コピー元のコンポーネント
     */
    public void copyFrom(BatchComponent component);

    /**
     * データの全ての項目が変更されているか調べます。
     * @param component 比較するコンポーネント
     * @return true = 変更あり
     */
    public boolean isChanged(BatchComponent component);

    /**
     * コンポーネントを複製します。
     * @return 複製されたコンポーネント
     */
    public BatchComponent cloneBatch();

    /**
     * コンポーネントをデータベースにエクスポートします。
     * @param map <表の名称、DDL>
     */
    public void onSaveOfflineData(HashMap<String, String> map);

    /**
     * コンポーネントをデータベースからインポートします。
     * @param sqls <表の名称、DDL>
     */
    public void onLoadOfflineData(HashMap<String, String> sqls);

    /**
     * 貼り付けを実行したとき呼び出されます
     */
    void onPasted();

    /**
     * 子アイテムの個数を取得します(フォルダの場合）
     * @return -1:フォルダではない　それ以外：子アイテムの個数
     */
    public int getDataCount();

    /**
     * パスリストを取得します
     * @return パスリスト
     */
    public PathList getPath();

    /**
     * 親フォルダのパスリストを取得します
     * @return パスリスト
     */
    public PathList getParentPath();

}
