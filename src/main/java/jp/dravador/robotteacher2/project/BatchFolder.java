/*
 * Keeps a tree of batch components whose folders hold their children in `items` and link back
 * through `mParent`. Only `name` and `items` carry serialization annotations, so the parent links
 * must be rebuilt with `updateParentRelations` after loading. Lookups by index, name or `PathList`
 * walk `items` level by level, and `add`/`remove` keep the parent links in step with the lists.
 * Most checks and updates recurse by casting each child to `BatchFolder`. At a `BatchFolderLevel2`
 * the item sequence is scanned in order: step numbers are assigned, and cooperate/parallel and
 * conveyor-sync state carried from item to item is stamped on each one. The nested `ItemList`
 * repeats the name lookup and name generation rules for plain lists.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dravador.robotteacher2.App.CompType;
import jp.dravador.robotteacher2.App.ItemState;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * バッチ実行のフォルダクラス
 * 以降のフォルダクラスはこのクラスから派生する
 *
 */
@Root
public class BatchFolder implements BatchComponent {
	/* *****************************************************************
	 * 変数
	 ***************************************************************** */
	/** フォルダ名 */
	@Attribute
	public String name = "";
	/** フォルダに入っているアイテム */
	@ElementList(required=false)
	public ArrayList<BatchComponent> items = new ArrayList<>();

	/** フォルダの親*/
	protected BatchFolder mParent = null;

	/** 登録済の位置変数名 */
	private Set<String> mVariableNameSet = new HashSet<>();
	/** 位置変数名と種類・要素数の対応 */
	private Map<String, Integer> mVariableNameMap = new HashMap<>();
	/** 位置変数のリスト */
	public ArrayList<PositionVariable> positionVariableNameList = new ArrayList<>();

	/** 連番 */
	private int mSequentialNumber = 0;

	/* *****************************************************************
	 * コンストラクタ
	 ***************************************************************** */
	/**
	 * BatchFolderのコンストラクタ
	 */
	public BatchFolder() {
	}
	/**
	 * BatchFolderのコンストラクタ
	 * @param folderName フォルダ名
	 */
	public BatchFolder(String folderName) {
		// Only the name is set; `items` starts empty and the parent stays null until the folder is
		// added to another folder or `updateParentRelations` runs.
		this.name = folderName;
	}
	/* *****************************************************************
	 * 関数
	 ***************************************************************** */
	/**
	 * バッチのフォルダ名を返す関数
	 * @return フォルダ名
	 */
	public String toString() {
		// Returns the folder name, so lists and adapters that call `toString` show the name.
		return getName();
	}

	/**
	 * バッチコンポーネントの名称を得る関数
	 * @return 名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * バッチコンポーネントの名称を設定する関数
	 * @param name 名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * バッチコンポーネントの親フォルダを得る関数
	 * @return 親フォルダ
	 */
	public BatchFolder getParent() {
		return mParent;
	}

	/**
	 * バッチコンポーネントの親フォルダを設定する関数
	 * @param parent 親フォルダ
	 */
	public void setParent(BatchFolder parent) {
		this.mParent = parent;
	}

	/**
	 * バッチコンポーネントに設定した階層構造の一覧を返す関数
	 * @return フォルダ階層構造
	 */
	public PathList getPath() {
		// The own name is added only when a parent exists, so a folder without a parent gets an
		// empty path.
		PathList path = new PathList();
		if (getParent() != null) {
			path.addChild(name);
		}
		BatchFolder curComp = getParent();
		// The walk stops before the topmost ancestor (the one without a parent), so the root's
		// name never appears. For root > A > B > this, the path gets "this" as a child, then B and
		// A through `addParent`.
		while (curComp != null && curComp.getParent() != null) {
			path.addParent(curComp.getName());
			curComp = curComp.getParent();
		}
		return path;
	}

	/**
	 * 親フォルダに設定した階層構造を返す
	 * @return 階層構造
	 */
	public PathList getParentPath() {
		BatchFolder parent = getParent();
		// Without a parent an empty `PathList` is returned instead of null, so callers can use the
		// result directly.
		return (parent == null) ? new PathList() : getParent().getPath();
	}

	/**
	 * バッチコンポーネントの複製を返す関数
	 * @return 複製を作成するBatchComponent変数
	 */
	public BatchComponent cloneBatch() {
		// The copy gets this folder's name and cloned children, but no parent link, so it must be
		// added somewhere before path lookups give a full path.
		BatchFolder newFolder = new BatchFolder();
		newFolder.copyFrom(this);
		return newFolder;
	}

	/**
	 * バッチコンポーネントの内容をコピーする関数
	 * @param src コピー元
	 */
	public void copyFrom(BatchComponent src) {
		// A source that is not a `BatchFolder` is ignored and this folder is left untouched. Only
		// `name` and `items` are copied; parent, sequential number and variable caches are not.
		if (src instanceof BatchFolder) {
			BatchFolder castedSrc = (BatchFolder)src;
			this.name = castedSrc.name;

			this.items.clear();
			for (Iterator<BatchComponent> ite = castedSrc.items.iterator(); ite.hasNext(); ) {
				BatchComponent srcComp = ite.next();
				BatchComponent copiedComp = srcComp.cloneBatch();
				// Going through `add` rather than `items.add` sets each clone's parent to this
				// folder.
				this.add(copiedComp, CompType.ITEMS);
			}

		}
	}

	/**
	 * バッチコンポーネントの変更有無を返す関数
	 * @return 変更があるか
	 */
	public boolean isChanged(BatchComponent src) {
		// Starts as changed, so a null source, a source of another type, a different name or any
		// differing item all report a change. Only a `BatchFolder` with an equal name and
		// unchanged items gives false.
		boolean changed = true;
		if (src != null) {
			if (src instanceof BatchFolder) {
				BatchFolder castedSrc = (BatchFolder)src;
				if (name.contentEquals(castedSrc.name)) {
					if (!isChanged(items, castedSrc.items)) {
						changed = false;
					}
				}
			}
		}
		return changed;
	}

	/**
	 * バッチコンポーネントの値等を比較し、変更があるかを調べる関数
	 * @param list1 コンポーネント
	 * @param list2 コンポーネント
	 * @return 変更があるか
	 */
	protected static boolean isChanged(List<? extends BatchComponent> list1, List<? extends BatchComponent> list2) {
		// Lists are compared position by position, so reordering the same items counts as a
		// change. Both null means unchanged, one null or different sizes means changed, and a null
		// element in `list1` is treated as changed.
		boolean result = true;
		if (list1 != null && list2 == null) {
			// 片方がnullの場合
			result = true;
		} else if (list1 == null && list2 != null) {
			// 片方がnullの場合
			result = true;
		} else if (list1 == null && list2 == null) {
			// 両方nullの場合
			result = false;
		} else {
			// 個数が違う場合
			if (list1.size() != list2.size()) {
				result = true;
			} else {
				// list1とlist2の内容を調べる
				result = false;
				for (int i = 0; i < list1.size(); i++) {
					BatchComponent thisItem = list1.get(i);
					if (thisItem == null) {
						// 内容がnullの場合 とりあえず変更あり
						result = true;
						break;
					}
					// Each element decides for itself against its counterpart; the first
					// difference ends the scan.
					if (thisItem.isChanged( list2.get(i) )) {
						// itemsの内容に変更有り
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * itemsに含まれるFolder内のBatchItemInfo_*を収集する関数
	 * @param outItems 全BatchComponentを返すアイテムのリスト
	 * @param bIncludeFirstFolder  子ItemがFolderだった場合、自身のFolderを収集するかどうか
	 */
	public void getAllItems(ArrayList<BatchComponent> outItems, boolean bIncludeFirstFolder) {
		// Depth-first, in list order. The flag only affects folders directly under this one,
		// because nested calls always pass true. With this = {F1{X}, Y}: false gives [X, Y], true
		// gives [F1, X, Y]. Children that are neither folders nor `BatchItemInfoBase` are skipped.
		for (BatchComponent comp : items) {
			if (comp instanceof BatchFolder) {
				BatchFolder folder = (BatchFolder)comp;
				if (bIncludeFirstFolder) outItems.add(folder);
				folder.getAllItems(outItems, true);
			} else if (comp instanceof BatchItemInfoBase) {
				BatchItemInfoBase item = (BatchItemInfoBase)comp;
				outItems.add(item);
			}
		}
	}

	/**
	 * itemsに含まれるFolder内のBatchItemInfo_*を収集する関数
	 * @param outItems 全BatchComponentを返すアイテムのリスト
	 * @param bIncludeFirstFolder  子ItemがFolderだった場合、自身のFolderを収集するかどうか
	 * @param level 収集階層
	 */
	public void getAllItems(ArrayList<BatchComponent> outItems, boolean bIncludeFirstFolder, int level) {
		// The depth is capped at 3 and drops by one per recursion, so 0 or less collects nothing.
		// Level 1 collects only direct children: subfolders still get added when the flag is set,
		// but their contents do not, because they are called with 0.
		if (level >= 3) level = 3;
		if (level > 0) {
			for (BatchComponent comp : items) {
				if (comp instanceof BatchFolder) {
					BatchFolder folder = (BatchFolder)comp;
					if (bIncludeFirstFolder) outItems.add(folder);
					folder.getAllItems(outItems, true, level - 1);
				} else if (comp instanceof BatchItemInfoBase) {
					BatchItemInfoBase item = (BatchItemInfoBase)comp;
					outItems.add(item);
				}
			}
		}
	}

	/**
	 * オブジェクトにあてはまるインデックスを返す関数
	 * @param comp オブジェクト
	 * @param compType オブジェクトタイプ
	 * @return インデックス
	 */
	public int getIndexByObject(BatchComponent comp, CompType compType) {
		ArrayList<? extends BatchComponent> collection = getCollections(compType);
		// Uses `indexOf`, so matching is by `equals` and the result is -1 when the component is
		// absent.
		return collection.indexOf(comp);
	}

	/**
	 * 同階層でのフォルダのインデックスを返す関数
	 * @return インデックス
	 */
	public int getIndexInCurrentLevel() {
		// Needs `mParent` to be set; on a folder without a parent this throws
		// `NullPointerException`.
		return mParent.getIndexByObject(this, CompType.ITEMS);
	}

	/**
	 * 展開方式の同階層でのフォルダのインデックスを返す関数
	 * @return インデックス
	 */
	public int getExpansionIndexInCurrentLevel() {
		// Performs the same lookup as `getIndexInCurrentLevel`.
		return mParent.getIndexByObject(this, CompType.ITEMS);
	}

	/**
	 * 指定されたインデックスに対応するBatchComponentを返す関数
	 * @param id インデックス
	 * @param compType OBJECTタイプ
	 * @return 指定されたインデックスに対応するBatchComponent変数
	 */
	public BatchComponent getByIndex(int id, CompType compType) {
		BatchComponent comp = null;

		ArrayList<? extends BatchComponent> collection = getCollections(compType);
		// An out-of-range or negative index returns null instead of throwing.
		if (id >= 0 && id < collection.size()) {
			comp = collection.get(id);
		}
		return comp;
	}

	/**
	 * 指定したパス文字列に対応する移動ステップを返す関数
	 * @param sDelimiter 区切り文字
	 * @param sTargetPath ファイル名パス
	 * @return 指定されたパスに対応するBatchComponent変数
	 */
	public BatchComponent getMoveComponentByPathString(String sDelimiter, String sTargetPath) {

		// 収集対象を総洗い
		ArrayList<BatchComponent> listComponent = new ArrayList<BatchComponent>();
		// Direct subfolders are left out, and only `BatchItemInfo_Move` items are compared. Each
		// item's full path, joined with the delimiter, must equal the target exactly. The first
		// match in depth-first order wins, and null means no match.
		this.getAllItems(listComponent, false);

		// ファイル名一致で対象を検索
		Iterator<BatchComponent> iterator = listComponent.iterator();
		while(iterator.hasNext()) {

			BatchComponent component = iterator.next();

			// ターゲットは移動ステップのみ
			if (!(component instanceof BatchItemInfo_Move)) {
				continue;
			}

			String sPath = component.getPath().ToPathString(sDelimiter);
			if (sPath.compareTo(sTargetPath) == 0) {
				return component;
			}
		}

		return null;
	}

	/**
	 * 指定したパス文字列とフラグに対応するBatchComponentを返す関数
	 * @param sDelimiter 区切り文字
	 * @param sTargetPath ファイル名パス
	 * @param bIncludeFirstFolder  子ItemがFolderだった場合、自身のFolderを収集するかどうか
	 * @return 指定されたパス、フラグに対応するBatchComponent変数
	 */
	public BatchComponent getComponentByPathString(String sDelimiter, String sTargetPath, boolean bIncludeFirstFolder) {

		// 収集対象を総洗い
		ArrayList<BatchComponent> listComponent = new ArrayList<BatchComponent>();
		// Same search as `getMoveComponentByPathString`, but any collected component may match,
		// and folders directly under this one take part only when the flag is set.
		this.getAllItems(listComponent, bIncludeFirstFolder);

		// ファイル名一致で対象を検索
		Iterator<BatchComponent> iterator = listComponent.iterator();
		while(iterator.hasNext()) {

			BatchComponent component = iterator.next();

			String sPath = component.getPath().ToPathString(sDelimiter);
			if (sPath.compareTo(sTargetPath) == 0) {
				return component;
			}
		}

		return null;
	}

	/**
	 * 指定したコンポーネント名称とタイプに対応するBatchComponentを返す関数
	 * @param targetName コンポーネント名称
	 * @param compType コンポーネントタイプ
	 * @return 指定されたコンポーネント名、タイプに対応するBatchComponent変数
	 */
	public BatchComponent getByName(String targetName, CompType compType) {
		ArrayList<? extends BatchComponent> collection = getCollections(compType);
		// Linear scan returning the first exact match, so with duplicate names later ones are
		// unreachable here. `targetName` must not be null, because `String.compareTo(null)`
		// throws.
		for (Iterator<BatchComponent> ite = (Iterator<BatchComponent>)collection.iterator(); ite.hasNext(); ) {
			BatchComponent component = ite.next();
			if (component.getName().compareTo(targetName) == 0) {
				return component;
			}
		}
		return null;
	}

	/**
	 * 指定した相対パスとタイプに対応するBatchComponentを返す関数
	 * @param relativePath 相対パス
	 * @param compType コンポーネントタイプ
	 * @return 指定された相対パス、タイプに対応するBatchComponent変数
	 */
	public BatchComponent getByPath(PathList relativePath, CompType compType) {
		// An empty path addresses this folder itself.
		if (relativePath.paths.size() != 0) {
			return doGetByPath(relativePath, 0, compType);
		} else {
			return this;
		}
	}

	/**
	 * 指定した相対パスとタイプに対応するBatchComponentを返す関数
	 * @param relativePath コンポーネントの構造
	 * @param currentLevel 検索中の階層
	 * @param compType コンポーネントの種類
	 * @return 指定された相対パス、タイプに対応するBatchComponent変数
	 */
	public BatchComponent doGetByPath(PathList relativePath, int currentLevel, CompType compType) {
		// Resolves one path segment per recursion level; a path shorter than the level asked for
		// yields null.
		if (relativePath.paths.size() < currentLevel + 1) {
			return null;
		}
		boolean isLast = (relativePath.paths.size() == currentLevel + 1) ? true : false;
		String currentTarget = relativePath.paths.get(currentLevel);

		BatchComponent comp = null;
		// Intermediate segments are always looked up in ITEMS and must be folders; only the last
		// segment uses `compType`, except for `MASTER_MACRO_PG_ARGUMENT`, which uses it at every
		// level. In this class `getCollections` returns `items` for every type.
		if (compType == CompType.MASTER_MACRO_PG_ARGUMENT) {
			comp = getByName(currentTarget, compType);
		} else {
			if (isLast) {
				comp = getByName(currentTarget, compType);
			} else {
				comp = getByName(currentTarget, CompType.ITEMS);
			}
		}

		if (comp == null) {
			return null;
		}
		// For [A, B, s]: level 0 finds folder A, A finds folder B at level 1, and B returns s at
		// level 2. A non-folder met before the last segment ends the search with null.
		if (isLast) {
			return comp;
		} else {
			if (comp instanceof BatchFolder) {
				BatchFolder folder = (BatchFolder)comp;
				BatchComponent child = folder.doGetByPath(relativePath, currentLevel + 1, compType);
				return child;
			} else {
				// フォルダでないため下位階層を辿れない
				return null;
			}
		}
	}

	/**
	 * 相対パスが指すコンポーネントの親フォルダを取得する関数
	 * @param relativePath コンポーネントの構造
	 * @param compType コンポーネントの種類
	 * @return 親フォルダ
	 */
	public BatchFolder getPathParent(PathList relativePath, CompType compType) {
		BatchFolder parent = null;
		// A one-segment path names a direct child, so its parent is this folder. For longer paths
		// the last segment is dropped and the rest is resolved: [A, B, s] resolves [A, B]. An
		// empty path, or a resolved component that is not a folder, gives null.
		if (relativePath.paths.size() == 1) {
			parent = this;
		} else if (relativePath.paths.size() > 1) {
			// relativePathのclone
			PathList parentPath = relativePath.clone();
			// 最後の要素を削除
			parentPath.popBottomChild();
			BatchComponent parentComp = getByPath(parentPath, compType);
			if (parentComp instanceof BatchFolder) {
				parent = (BatchFolder)parentComp;
			}
		}
		return parent;
	}

	/**
	 * コンポーネントを追加する関数
	 * @param comp コンポーネント
	 * @param compType 種類
	 */
	public void add(BatchComponent comp, CompType compType) {
		ArrayList<BatchComponent> collection = (ArrayList<BatchComponent>)getCollections(compType);
		// The child's parent link is set here so its `getPath` and `getParent` work; inserting
		// into the list directly would leave the link stale until `updateParentRelations`.
		comp.setParent(this);
		collection.add(comp);
	}

	/**
	 * バッチコンポーネントの項目を指定されたインデックスに挿入する
	 * @param index インデックス
	 * @param comp コンポーネント
	 * @param compType コンポーネントタイプ
	 */
	public void add(int index, BatchComponent comp, CompType compType) {
		ArrayList<BatchComponent> collection = (ArrayList<BatchComponent>) getCollections(compType);
		comp.setParent(this);
		// The index must lie in 0..size, or `ArrayList.add` throws `IndexOutOfBoundsException`.
		collection.add(index, comp);
	}

	/**
	 * バッチコンポーネントの項目を削除する関数
	 * @param comp 削除するコンポーネント
	 * @param compType 削除するコンポーネントのタイプ
	 */
	public void remove(BatchComponent comp, CompType compType) {
		ArrayList<BatchComponent> collection = (ArrayList<BatchComponent>)getCollections(compType);
		// Removal matches by `equals`; the parent link is cleared even if the component was not in
		// the list.
		collection.remove(comp);
		comp.setParent(null);
	}

	/**
	 * 指定されたインデックスのコンポーネントを削除する関数
	 * @param index インデックス
	 * @param compType タイプ
	 */
	public void removeByIndex(int index, CompType compType) {
		// An out-of-range index throws from `get` before anything is removed.
		BatchComponent comp = getCollections(compType).get(index);
		remove(comp, compType);
	}

	/**
	 * バッチコンポーネントの項目をコンポーネント名により削除する関数
	 * @param removeName コンポーネント名
	 * @param compType コンポーネントタイプ
	 */
	public void removeByName(String removeName, CompType compType) {
		// Only the first component with that name is removed, and an unknown name does nothing.
		BatchComponent comp = getByName(removeName, compType);
		if (comp != null) {
			remove(comp, compType);
		}
	}

	/**
	 * バッチコンポーネントの項目をコンポーネント名により削除する関数
	 * @param removeNameList コンポーネント名リスト
	 * @param compType コンポーネントタイプ
	 */
	public void removeByNameList(ArrayList<String> removeNameList, CompType compType) {
		for (Iterator<String> ite = removeNameList.iterator(); ite.hasNext(); ) {
			String removeName = ite.next();
			removeByName(removeName, compType);
		}
	}

	/**
	 * コンポーネント構造ターゲットを削除する関数
	 * @param relativePath コンポーネント構造
	 * @param compType コンポーネントタイプ
	 */
	public void removeByPath(PathList relativePath, CompType compType) {
		// Removes the last path segment from the folder that holds it. If that folder cannot be
		// resolved, nothing happens.
		BatchFolder parent = getPathParent(relativePath, compType);
		if (parent != null) {
			String removeName = relativePath.getBottomChild();
			parent.removeByName(removeName, compType);
		}
	}

	/**
	 * 重複しない新しいコンポーネント名を生成する関数
	 * @param baseName コンポーネント名
	 * @param compType コンポーネントタイプ
	 * @return 新しい名前
	 */
	public String makeNewName(String baseName, CompType compType) {
		return makeNewName(baseName, false, compType);
	}

	/**
	 * 重複しない新しいコンポーネント名を生成する関数
	 * @param baseName コンポーネント名
	 * @param bCopy コピーか
	 * @param compType コンポーネントタイプ
	 * @return 新しい名前
	 */
	public String makeNewName(String baseName, boolean bCopy, CompType compType) {
		// A free name is returned unchanged. In copy mode a taken name without an "_digits" ending
		// first gets "_1". After that, trailing digits are incremented until the name is free, and
		// a name without trailing digits gets "1" appended. With {"Step", "Step_1"} and copy:
		// "Step" → "Step_1" → "Step_2". Without copy: "Step" → "Step1". "A09" becomes "A10", and
		// "A007" becomes "A8".
		String curName = baseName;
		if(getByName(curName, compType) != null) {
			if (bCopy) {
				Pattern p = Pattern.compile("_[0-9]+$");
				Matcher m = p.matcher(curName);
				if(m.find()==false) {
					curName += "_1";
				}
			}
			while (getByName(curName, compType) != null) {
				Pattern p = Pattern.compile("[0-9]+$");
				Matcher m = p.matcher(curName);
				if(m.find()) {
					String numStr = m.group();
					String base = curName.substring(0, curName.length() - numStr.length());
					// A digit run beyond the long range makes `Long.valueOf` throw
					// `NumberFormatException`.
					long num = Long.valueOf(numStr);
					num += 1; // Androidでのlong型の扱いは64ビット
					curName = base + String.valueOf(num);
				}
				else {
					curName += "1";
				}
			}
		}
		return curName;
	}

	/**
	 * コンポーネント名に続き数字名を生成する関数
	 * @param name 名前
	 * @return 新しい名前
	 */
	public String getSequentialName(String name) {
		// The counter is incremented before use, so the first call gives name + "1". The result is
		// not checked against existing names.
		mSequentialNumber++;
		return name + mSequentialNumber;
	}

	/**
	 * 連番を設定する関数
	 * @param number 連番
	 */
	public void setSequentialNo(int number) {
		// The next `getSequentialName` call appends `number + 1`.
		mSequentialNumber = number;
	}

	/**
	 * コンポーネントの親子関係を更新する関数
	 */
	public void updateParentRelations() {
		// Rebuilds every parent link in the subtree. `mParent` carries no serialization
		// annotation, so this must run after loading before path or parent lookups.
		for (BatchComponent comp : items) {
			comp.setParent(this);
			if (comp instanceof BatchFolder) {
				BatchFolder folder = (BatchFolder) comp;
				folder.updateParentRelations();
			}
		}
	}

	/**
	 * コンポーネントのタイプに対応するコレクションを返す関数
	 * @param compType タイプ
	 * @return コレクション
	 */
	public ArrayList<? extends BatchComponent> getCollections(CompType compType) {
		// Every type maps to `items` here, so all typed add, remove and lookup methods in this
		// class act on the same list.
		return items;
	}

	/**
	 * 所属するレベル1フォルダを返す関数
	 * @return レベル1フォルダ
	 */
	public BatchComponent getLevel1Folder() {
		// Climbs parents until a `BatchFolderLevel1` is reached; on a level-1 folder it returns
		// itself. Called above level 1, the climb reaches a null parent and throws
		// `NullPointerException`.
		return !(this instanceof BatchFolderLevel1) ? getParent().getLevel1Folder() : this;
	}

	/**
	 * ルートフォルダを返す関数
	 * @return ルートフォルダ
	 */
	public BatchFolderRoot getRootFolder() {
		BatchFolderRoot rootFolder;
		if (this instanceof BatchFolderRoot) {
			rootFolder = (BatchFolderRoot)this;
		} else {
			BatchFolderLevel1 folderLevel1 = (BatchFolderLevel1)this.getLevel1Folder();
			// The root is taken to be the level-1 folder's parent.
			rootFolder = (BatchFolderRoot)folderLevel1.getParent();
		}
		return rootFolder;
	}

	/**
	 * 現在の段でのコンポーネントの連携範疇をチェックする関数
	 * @return 正しき連携範疇か
	 */
	public boolean checkCoopParaScope() {
		// Above level 2 every child is cast to `BatchFolder` and checked, and the first failing
		// child returns false. A `BatchFolderLevel2` checks its item sequence instead. An empty
		// folder passes.
		boolean result = false;
		if (!(this instanceof BatchFolderLevel2)) {
			for (BatchComponent comp : items) {
				if (!((BatchFolder)comp).checkCoopParaScope()) {
					return result;
				}
			}
		} else {
			if (!checkItemCoopParaScope()) {
				return result;
			}
		}
		return true;
	}

	/**
	 * 現在の段でのアイテムの連携範疇をチェックする関数
	 * @return 正しき連携範疇か
	 */
	private boolean checkItemCoopParaScope() {
		// Walks the items in order, tracking whether a cooperate or parallel block is open. A
		// non-zero code means the sequence is invalid; only zero versus non-zero matters, and no
		// code is returned.
		boolean result = false;
		int resutlNo = 0;
		ItemState itemStatus = ItemState.SINGLE;
		for (BatchComponent comp : items) {
			resutlNo = 0;
			// A begin marker inside any open block is invalid, and an end marker must close a
			// block of its own kind. Inside a cooperate block, an ordinary item whose
			// `nRobotArmNo` is 2 is invalid. [CoopBegin, step(arm 1), CoopEnd] passes; [CoopBegin,
			// step(arm 2)] fails.
			if (comp instanceof BatchItemInfo_CooperateBegin) {
				if (itemStatus == ItemState.COOPERATE_KEEP) resutlNo = 1;
				if (itemStatus == ItemState.PARALLEL_KEEP) resutlNo = 2;
				itemStatus = ItemState.COOPERATE_KEEP;
			} else if (comp instanceof BatchItemInfo_CooperateEnd) {
				if (itemStatus != ItemState.COOPERATE_KEEP) resutlNo = 3;
				if (itemStatus == ItemState.PARALLEL_KEEP) resutlNo = 4;
				itemStatus = ItemState.SINGLE;
			} else if (comp instanceof BatchItemInfo_ParallelBegin) {
				if (itemStatus == ItemState.COOPERATE_KEEP) resutlNo = 5;
				if (itemStatus == ItemState.PARALLEL_KEEP) resutlNo = 6;
				itemStatus = ItemState.PARALLEL_KEEP;
			} else if (comp instanceof BatchItemInfo_ParallelEnd) {
				if (itemStatus == ItemState.COOPERATE_KEEP) resutlNo = 7;
				if (itemStatus != ItemState.PARALLEL_KEEP) resutlNo = 8;
				itemStatus = ItemState.SINGLE;
			} else {
				if (itemStatus == ItemState.COOPERATE_KEEP) {
					if (((BatchItemInfoBase)comp).nRobotArmNo == 2) resutlNo =9;
				}
			}
			if (resutlNo != 0) {
				return result;
			}
		}
		// A block still open after the last item also fails, so [ParallelBegin, step] returns
		// false.
		if (itemStatus != ItemState.COOPERATE_KEEP && itemStatus != ItemState.PARALLEL_KEEP) {
			result = true;
		}
		return result;
	}

	/** バッチコンポーネントの関連情報を更新する関数 **/
	public void updateRelationInfo() {
		// Only level-2 folders compute item relations; every other folder forwards the call to its
		// children cast as folders.
		if (this instanceof BatchFolderLevel2) {
			updateItemRelationInfo();
		} else {
			for (BatchComponent comp : items) {
				((BatchFolder)comp).updateRelationInfo();
			}
		}
	}

	/**
	 * バッチコンポーネントに他アイテムの関連情報を一括に更新する関数
	 */
	private void updateItemRelationInfo() {
		// 連携変数
		ItemRelationInfo coopParaInfo = new ItemRelationInfo();
		// コンベア同期情報
		ConvSyncInfo lowerConvSyncInfo = new ConvSyncInfo();
		// Single trackers for the lower and upper arm live across the whole loop, so each item's
		// sync state depends on the items before it.
		ConvSyncInfo upperConvSyncInfo = new ConvSyncInfo();
		// ループ
		int stepNo = 1;
		for (BatchComponent checkComp : items) {
			BatchItemInfoBase tempItem = (BatchItemInfoBase)checkComp;
			// Step numbers start at 1 and follow list order, so any insert, move or delete needs
			// this pass again.
			tempItem.setStepNo(stepNo++);		// ステップ番号
			// Must run before `updateConvSyncInfo`, which reads the cooperate status this call has
			// just stored on the item.
			updateCoopParaRelation(tempItem, coopParaInfo);
			updateConvSyncInfo(tempItem, lowerConvSyncInfo, upperConvSyncInfo);
			updateBasePositionIndex(tempItem);
			updateSubProgramIndex(tempItem);
		}
	}

	/**
	 * バッチコンポーネントに協調並列関連情報更新する関数
	 * @param item バッチアイテム
	 * @param info アイテム情報
	 */
	private void updateCoopParaRelation(BatchItemInfoBase item, ItemRelationInfo info) {
		// Begin markers store their own name as the relation name, and end markers keep the opened
		// block's name. An ordinary item after a begin or inside a block becomes KEEP, while one
		// after an end or outside any block becomes SINGLE with an empty name. [CoopBegin "C1",
		// step, CoopEnd, step] gives BEGIN/C1, KEEP/C1, END/C1, SINGLE/"".
		if (item instanceof BatchItemInfo_CooperateBegin) {
			info.itemStatus = ItemState.COOPERATE_BEGIN;
			info.relationItemName = item.name;
		} else if (item instanceof BatchItemInfo_CooperateEnd) {
			info.itemStatus = ItemState.COOPERATE_END;
		} else if (item instanceof BatchItemInfo_ParallelBegin) {
			info.itemStatus = ItemState.PARALLEL_BEGIN;
			info.relationItemName = item.name;
		} else if (item instanceof BatchItemInfo_ParallelEnd) {
			info.itemStatus = ItemState.PARALLEL_END;
		} else {
			// アイテムの状態を設定
			switch (info.itemStatus) {
			case SINGLE:			// 協調並列なし
			case COOPERATE_END:		// 協調終了
			case PARALLEL_END:		// 並列終了
				info.itemStatus = ItemState.SINGLE;
				info.relationItemName = "";
				break;
			case COOPERATE_BEGIN:	// 協調開始
			case COOPERATE_KEEP:	// 協調中
				info.itemStatus = ItemState.COOPERATE_KEEP;
				break;
			case PARALLEL_BEGIN:	// 並列開始
			case PARALLEL_KEEP:		// 並列中
				info.itemStatus = ItemState.PARALLEL_KEEP;
				break;
			}
		}
		// The shared state is copied into the item, so later changes to `info` do not alter items
		// already processed.
		item.getItemRelationInfo().copyFrom(info);
	}

	/**
	 * バッチコンポーネントにコンベア同期情報更新関数
	 * @param item アイテム
	 * @param lowerInfo 下ロボット
	 * @param upperInfo 上ロボット
	 */
	private void updateConvSyncInfo(BatchItemInfoBase item, ConvSyncInfo lowerInfo, ConvSyncInfo upperInfo) {
		// Arm 2 uses the upper tracker, and any other arm number uses the lower one.
		ConvSyncInfo armInfo = (item.nRobotArmNo != 2) ? lowerInfo : upperInfo;
		ConvSyncInfo otherInfo = (item.nRobotArmNo != 2) ? upperInfo : lowerInfo;

		// コンベア同期開始・終了の判定
		if (item instanceof BatchItemInfo_ConvSyncStart) {
			armInfo.syncStatus = ConvSyncInfo.ConvSyncState.SYNC_START;
			armInfo.syncName = item.name;
			armInfo.coopSlaveSyncName = "";
		} else if (item instanceof BatchItemInfo_ConvSyncEnd) {
			armInfo.syncStatus = ConvSyncInfo.ConvSyncState.SYNC_END;
			// A sync end inside a cooperate block also ends the other arm's sync and records that
			// arm's sync name as `coopSlaveSyncName`.
			if (item.getItemRelationInfo().itemStatus == ItemState.COOPERATE_KEEP) {
				otherInfo.syncStatus = ConvSyncInfo.ConvSyncState.SYNC_END;
				armInfo.coopSlaveSyncName = otherInfo.syncName;
			} else {
				armInfo.coopSlaveSyncName = "";
			}
		} else {
			// 同期途中？
			switch (armInfo.syncStatus) {
			case SYNC_NONE:
			case SYNC_END:
				armInfo.syncStatus = ConvSyncInfo.ConvSyncState.SYNC_NONE;
				armInfo.syncName = "";
				armInfo.coopSlaveSyncName = "";
				break;
			case SYNC_START:
			case SYNC_WAY:
				armInfo.syncStatus = ConvSyncInfo.ConvSyncState.SYNC_WAY;
				armInfo.coopSlaveSyncName = "";
				break;
			}
		}
		item.getConvSyncInfo().copyFrom(armInfo);
	}

	/**
	 * バッチアイテム *座標参照の更新
	 * @param item バッチアイテム
	 */
	public void updateBasePositionIndex(BatchItemInfoBase item) {
		// Only shift items re-resolve their referenced position by name; every other item passes
		// through unchanged.
		if (item instanceof BatchItemInfo_BasePosiShift) {
			((BatchItemInfo_BasePosiShift)item).updateBasePositionIndexByName();
		}
	}
	/**
	 * バッチアイテムのサブプログラム参照の更新
	 * @param item バッチアイテム
	 */
	public void updateSubProgramIndex(BatchItemInfoBase item) {
		// Only sub-program call items re-resolve their target by name.
		if (item instanceof BatchItemInfo_SubProgramCall) {
			((BatchItemInfo_SubProgramCall)item).updateSubProgramIndexByName();
		}
	}

	/**
	 * 位置変数名リストを更新する関数
	 */
	public void updatePositionsVariableNameList() throws PgPositionVariableNamesValidatorException {
		// Both caches are emptied first, so each call rebuilds them from scratch instead of adding
		// to stale entries.
		mVariableNameSet.clear();
		mVariableNameMap.clear();
		makePositionsVariableNameList(mVariableNameSet, mVariableNameMap);
	}

	/**
	 * 位置変数名リストを生成する関数
	 */
	protected void makePositionsVariableNameList(Set<String> variableNameSet, Map<String, Integer> variableTypeMap)
			throws PgPositionVariableNamesValidatorException {
		// The same set and map are passed to every child folder, so all levels fill shared
		// containers.
		for (BatchComponent comp : items) {
			((BatchFolder)comp).makePositionsVariableNameList(variableNameSet, variableTypeMap);
		}
	}

	/**
	 * 配列変数のPG引数として加える関数
	 * @param uniqueNameList 配列名リスト
	 */
	public void addArgumentPositionVariableName(ArrayList<PositionVariable> uniqueNameList) {
		for (BatchComponent comp : items) {
			((BatchFolder)comp).addArgumentPositionVariableName(uniqueNameList);
		}
	}

	/**
	 * 変数の引数リストを作成する
	 */
	public ArrayList<PositionVariable> makePositionVariableName() {
		// The list is emptied and refilled in place. The returned list is the field itself, so a
		// later call changes what earlier callers hold.
		positionVariableNameList.clear();
		addArgumentPositionVariableName(positionVariableNameList);
		return positionVariableNameList;
	}

	/**
	 * 指定された名称を持つ位置変数をすべて返す関数
	 * @param posiVarName 位置変数名
	 * @return 一致した位置変数のリスト
	 */
	public ArrayList<PositionVariable> isDuplicatedPositionVariable(String posiVarName) {
		// Searches the list built by the last `makePositionVariableName` call; a result with more
		// than one entry means the name is used more than once.
		ArrayList<PositionVariable> countList = new ArrayList<>();
		for (PositionVariable posi : positionVariableNameList) {
			if (posi.getPoseTypeValiableName().equals(posiVarName)) {
				countList.add(posi);
			}
		}
		return countList;
	}

	/**
	 * 配置変数を引数とするマクロPGに互換できるかをチェックする関数
	 * @param uniqueNameList 配列名
	 */
	public void validatePgArgumentData(ArrayList<PositionVariable> uniqueNameList)
		throws PgArgumentDataValidator {
		// The first child that throws ends the walk, and the exception reaches the caller with the
		// remaining children unchecked.
		for (BatchComponent comp : items) {
			((BatchFolder)comp).validatePgArgumentData(uniqueNameList);
		}
	}

	/**
	 * バッチフォルダ内のステップ数を返す関数
	 * @return ステップ数
	 */
	public int getStepCount() {
		// Counts direct children only, not items inside subfolders.
		return items.size();
	}

	/**
	 * バッチコンポーネントの項目数を返す関数
	 * @return 項目数
	 */
	public int getDataCount()
	{
		// Same count as `getStepCount`.
		return this.items.size();
	}


	/**
	 * コンポーネントのペースト名称を作成（重複していた場合、名称を変更、変更名はFolder内
	 * @param name ネーム
	 * @return 変更名
	 */
	public String makePasteName(String name)
	{
		// 既存の名称を取得
		Set<String> checkHash = new HashSet<String>();
		// Only names of direct children are considered.
		for( BatchComponent comp : items )
		{
			checkHash.add(comp.getName());
		}

		// 重複チェック
		if(checkHash.contains(name) )
		{
			// 自動生成
			long number = 1;
			// The greedy group keeps everything up to the last "_" before the trailing digits, so
			// "a_b_3" gives base "a_b_". Numbering always restarts at 1. With {"Pick", "Pick_1"},
			// pasting "Pick" or "Pick_1" both yield "Pick_2".
			Pattern pattern = Pattern.compile("(.*_)([0-9]+$)");
			Matcher matcher = pattern.matcher(name);
			String base;

			if( matcher.find() )
			{
				// 頭がXXX_に続く場合は、XXX_を使用
				base = matcher.group(1);
			}
			else
			{
				base = name + "_";
			}

			while( true )
			{
				String searchName = base + String.valueOf(number);

				// 重複チェック
				if(!checkHash.contains(searchName))
				{
					name = searchName;
					break;
				}

				number++;
			}
		}

		return name;
	}

	/**
	 * 指定されたコンポーネントタイプの名称チェック用セットを返す関数
	 * @param type コンポーネントタイプ
	 * @return 名称のセット
	 */
	public Set<String> makeCheckHash(CompType type)
	{
		// 既存の名称を取得
		Set<String> checkHash = new HashSet<String>();
		// Names come from the collection for the given type; duplicate names collapse into one
		// entry.
		for( BatchComponent comp : getCollections(type) )
		{
			checkHash.add(comp.getName());
		}
		return checkHash;
	}

	/**
	 * 指定されたコンポーネントタイプの名称を元にペースト名称を作成する（重複していた場合、名称を変更、変更名はFolder内
	 * @param name コンポーネント名
	 * @param type コンポーネントタイプ
	 * @return 変更名
	 */
	public String makePasteName(String name, CompType type)
	{
		// 重複チェック用セット
		Set<String> checkHash = makeCheckHash(type);

		// 重複チェック
		if(checkHash.contains(name) )
		{
			// 自動生成
			long number = 1;
			// Same suffix rule as the other `makePasteName`, checked against the names for the
			// given type.
			Pattern pattern = Pattern.compile("(.*_)([0-9]+$)");
			Matcher matcher = pattern.matcher(name);
			String base;

			if( matcher.find() )
			{
				// 頭がXXX_に続く場合は、XXX_を使用
				base = matcher.group(1);
			}
			else
			{
				base = name + "_";
			}

			while( true )
			{
				String searchName = base + String.valueOf(number);

				// 重複チェック
				if(!checkHash.contains(searchName))
				{
					name = searchName;
					break;
				}

				number++;
			}
		}

		return name;
	}

	/**
	 * コンポーネントのコンベア同期をチェックする関数
	 */
	public void validateConveyorSync() throws ConveyorSyncValidatorException {
		// Like the other `validate` methods below, this recurses into every child as a folder, and
		// the first exception stops the walk.
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateConveyorSync();
		}
	}

	/**
	 * コンポーネントのハンド設定の有無をチェックする関数
	 * @return チェック状態
	 */
	public boolean isExistSettingHandCollection()throws HandCollectValidatorException {
		boolean isHandSetting = false;
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			// The `|=` keeps visiting every child even after one reports true, so a later child
			// can still throw.
			isHandSetting |= folder.isExistSettingHandCollection();
		}
		return isHandSetting;
	}

	/**
	 * コンポーネントのサブプログラムにチェックする関数
	 */
	public void validateSubProgram() throws SubProgramValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateSubProgram();
		}
	}

	/**
	 * コンポーネントの登録したティーチングにチェックする関数
	 */
	public void validateRegisteredTeaching() throws RegisteredTeachingValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateRegisteredTeaching();
		}
	}

	/**
	 * コンポーネントのフレームにチェックする関数
	 */
	public void validateFrameCoordinate() throws FrameCoordinateValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateFrameCoordinate();
		}
	}

	/**
	 * コンポーネントのワークピースにチェックする関数
	 */
	public void validateWorkpiece() throws WorkpieceValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateWorkpiece();
		}
	}

	/**
	 * コンポーネントのマスタメジャーにチェックする関数
	 */
	public void validateMasterMeasure() throws MasterMeasureValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateMasterMeasure();
		}
	}

	/**
	 * コンポーネントのマスタ台座にチェックする関数
	 */
	public void validateMasterPedestal() throws MasterPedestalValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateMasterPedestal();
		}
	}

	/**
	 * コンポーネントのインディビジュアルステップにチェックする関数
	 */
	public void validateIndividualStep() throws IndividualStepValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateIndividualStep();
		}
	}

	/**
	 * コンポーネントの移動ステップにチェックする関数
	 */
	public void validateMoveStep() throws MoveStepValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateMoveStep();
		}
	}

	/**
	 * コンポーネントのキーエンスコンベアビジョン計測ステップにチェックする関数
	 */
	public void validateKeyenceConveyorVisionMeasureStep() throws KeyenceConveyorVisionValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateKeyenceConveyorVisionMeasureStep();
		}
	}

	/**
	 * コンポーネントのキーエンスコンベアビジョン同期アームにチェックする関数
	 */
	public void validateKeyenceConveyorVisionSyncArm() throws KeyenceConveyorVisionValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateKeyenceConveyorVisionSyncArm();
		}
	}

	/**
	 * コンポーネントのブランチラベルにチェックする関数
	 */
	public void validateBranchLabel() throws BranchLabelValidatorException {
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.validateBranchLabel();
		}
	}

	/**
	 * アップロード後、コンポーネントの情報を更新する関数
	 */
	public void updateItemInfoAfterUpload()
	{
		// Forwards to every child folder so the whole tree refreshes after an upload.
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			folder.updateItemInfoAfterUpload();
		}
	}

	/**
	 * 指定クラスのアイテムを配下から収集する
	 * @param className クラス名
	 * @return 該当するアイテムリスト
	 */
	public List<BatchItemInfoBase> getContainItemList(String className) {
		List<BatchItemInfoBase> list = new ArrayList<>();
		for (BatchComponent comp : items) {
			BatchFolder folder = (BatchFolder)comp;
			// This level does no filtering; it concatenates each child folder's result in item
			// order.
			list.addAll(folder.getContainItemList(className));
		}
		return list;
	}

	/**
	 * 内部データをXMLに保存時に呼び出される
	 * @param datas XML保存データ
	 */
	@Override
	public void onSaveOfflineData(HashMap<String, String> datas) {
	}

	/**
	 * XMLから内部データの復元時に呼び出される
	 * @param datas XMLから受け取るデータ
	 */
	@Override
	public void onLoadOfflineData(HashMap<String, String> datas) {
	}

	/**
	 * ペースト処理後に呼び出される
	 */
	@Override
	public void onPasted() {
	}

	/**
	 * バッチフォルダ内すべての条件分岐の互換処理
	 */
	public void doBatchesCompatibility() {
		List<BatchItemInfoBase> conditions = getContainItemList(BatchItemInfo_BranchCondition.getBatchItemClassName());
		for (BatchItemInfoBase base: conditions) {
			// The instance check guards the cast, so other items returned by the search are
			// skipped.
			if (base instanceof BatchItemInfo_BranchCondition) {
				BatchItemInfo_BranchCondition cond = (BatchItemInfo_BranchCondition)base;
				// Only conditions with no details are converted, so running this again leaves
				// converted conditions unchanged.
				if (cond.conditionDetails.isEmpty()) {
					// The old label moves into `condition1` before this item's own label is reset
					// to 1.
					cond.condition1.labelNo = cond.labelNo;
					cond.labelNo = 1;
					cond.conditionDetails.clear();
					cond.conditionDetails.add(cond.condition1.clonePoint());
					ConditionDetail other = new ConditionDetail(cond.condition1, true);
					cond.conditionDetails.add(other);
					// `condition1` is cleared only after both details have been built from it.
					cond.condition1 = null;
					((BatchItemInfo_BranchCondition)base).updateConditionDetailListIndexAndSize();
				}
			}
		}
	}

	/**
	 * バッチアイテムを格納するリスト
	 * @param <I>BatchComponentから派生したもの
	 */
	public static class ItemList<I extends BatchComponent> extends ArrayList<I> implements Cloneable {
		/**
		 * 指定されたリストの名称が重複しているかを返す
		 * @param settingList バッチアイテムリスト
		 * @return 重複があるか
		 */
		public boolean isNameDuplicate(Collection<I> settingList) {
			// Returns true when any name in `settingList` already exists in this list; names
			// repeated inside `settingList` itself are not detected. An empty collection gives
			// false.
			boolean result;
			for (I setting : settingList) {
				if (isNameDuplicate(setting.getName())) {
					result = true;
					return result;
				}
			}
			result = false;
			return result;
		}

		/**
		 * 指定されたコンポーネント名が重複しているかを返す
		 * @param name コンポーネント名
		 * @return 重複があるか
		 */
		public boolean isNameDuplicate(String name) {
			return getByName(name) != null;
		}

		/**
		 * 指定されたコンポーネント名のアイテムを返す
		 * @param name コンポーネント名
		 * @return 指定されたコンポーネント名のバッチアイテム
		 */
		public I getByName(String name) {
			BatchComponent component;
			for (Iterator<I> iterator = iterator(); iterator.hasNext();) {
				component = iterator.next();
				// Elements with a null name are skipped, and a null query never matches, so both
				// cases end in null.
				if (component.getName() != null) {
					if (name != null && component.getName().equals(name)) {
						return (I)component;
					}
				}
			}
			component = null;
			return (I)component;
		}

		/**
		 * アイテムをコピー
		 * @return アイテムリスト
		 */
		@Override
		public ItemList<I> clone() {
			// `ArrayList.clone` copies only the references, so the copy is cleared and refilled
			// with `cloneBatch` copies, leaving no element shared with this list.
			ItemList<I> result = (ItemList<I>)super.clone();
			result.clear();
			for(I i : this) {
				result.add((I)i.cloneBatch());
			}
			return result;
		}

		/**
		 * オブジェクトに対応するインデックスを返す関数
		 * @param comp コンポーネント
		 * @return インデックス
		 */
		public int getIndexByObject(BatchComponent comp) {
			// Matching is by `equals`; -1 when absent.
			return indexOf(comp);
		}

		/**
		 * 指定されたインデックスに対応するコンポーネントを返す関数
		 * @param id インデックス
		 * @return コンポーネント変数
		 */
		public BatchComponent getByIndex(int id) {
			BatchComponent comp = null;

			// An out-of-range index gives null instead of throwing.
			if (id >= 0 && id < this.size()) {
				comp = this.get(id);
			}
			return comp;
		}

		/**
		 * 新しい名前を生成する関数
		 * @param baseName 名称
		 * @return 新名称
		 */
		public String makeNewName(String baseName) {
			return makeNewName(baseName, false);
		}

		/**
		 * 新しい名を生成する関数
		 * @param baseName ベースの名称
		 * @param bCopy コピーか
		 * @return 新名称
		 */
		public String makeNewName(String baseName, boolean bCopy) {
			// Same naming rule as the folder's `makeNewName`, checked against this list's names
			// with a null-safe `equals` lookup.
			String curName = baseName;
			if(getByName(curName) != null) {
				if (bCopy) {
					Pattern p = Pattern.compile("_[0-9]+$");
					Matcher m = p.matcher(curName);
					if(m.find()==false) {
						curName += "_1";
					}
				}
				while (getByName(curName) != null) {
					Pattern p = Pattern.compile("[0-9]+$");
					Matcher m = p.matcher(curName);
					if(m.find()) {
						String numStr = m.group();
						String base = curName.substring(0, curName.length() - numStr.length());
						long num = Long.valueOf(numStr);
						num += 1; // Androidでのlong型の扱いは64ビット
						curName = base + String.valueOf(num);
					}
					else {
						curName += "1";
					}
				}
			}
			return curName;
		}

		/**
		 * コンポーネントのペースト名称を作成する関数
		 * @param name 名称
		 * @return ペースト名称
		 */
		public String makePasteName(String name) {
			// 既存の名称を取得
			Set<String> checkHash = new HashSet<String>();
			// Same suffix rule as the folder's `makePasteName`, using this list's own names.
			for( BatchComponent comp : this ) {
				checkHash.add(comp.getName());
			}
			// 重複チェック
			if(checkHash.contains(name) ) {
				// 自動生成
				long number = 1;
				Pattern pattern = Pattern.compile("(.*_)([0-9]+$)");
				Matcher matcher = pattern.matcher(name);
				String base;

				if( matcher.find() ) {
					// 頭がXXX_に続く場合は、XXX_を使用
					base = matcher.group(1);
				} else {
					base = name + "_";
				}
				while( true ) {
					String searchName = base + String.valueOf(number);

					// 重複チェック
					if(!checkHash.contains(searchName)) {
						name = searchName;
						break;
					}
					number++;
				}
			}
			return name;
		}
	}
}
