/*
 * Pairs an item's relation state with the name of the related item, defaulting to SINGLE and an
 * empty name.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.App;

/**
 * 作業アイテムの関係情報をもつクラス
 */
public class ItemRelationInfo {
	// アイテムの関係状態を示す（App.ItemState定義参照）
	public App.ItemState itemStatus = App.ItemState.SINGLE;
	// 関係するアイテム名
	public String relationItemName = "";

	/**
	 * 値をコピー
	 * @param src コピー元
	 */
	public void copyFrom(ItemRelationInfo src) {
		itemStatus = src.itemStatus;
		relationItemName = src.relationItemName;
	}

}
