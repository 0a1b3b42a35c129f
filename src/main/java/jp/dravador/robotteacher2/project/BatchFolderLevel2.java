/*
 * Models a second-level folder in a batch project tree: an ordered list of steps in the inherited
 * items list, a list of condition components and a conveyor-vision setting, all persisted by the
 * Simple XML framework through the annotated fields. Copying rebuilds both lists by cloning each
 * child, so a copy shares no children with its source. The parent is expected to be a
 * BatchFolderLevel1, which display text, ordering and several validators cast to in order to look
 * up workpieces, master vision data, hand-collect, frame-coordinate and sub-program entries by
 * name. The validate methods walk items in list order and throw a typed exception carrying a path
 * at the first broken rule, so a caller sees one error per run.
 */
package jp.dravador.robotteacher2.project;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.communication.CommConstants;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * レベル2のフォルダ
 *
 */
@Root
public class BatchFolderLevel2 extends BatchFolder
                               implements FoldersArrayAdapter.FolderItem {


    ///< ワークピース番号
    @Attribute(name = "WorkpieceNo", required = false)
    public int workpieceNo = 0;

    ///< コンベア連携情報
    @Element(name = "ConveyorVision", required = false)
    public BatchItemInfo_SettingConveyorVision conveyorVision = new BatchItemInfo_SettingConveyorVision();

    ///< 条件のリスト
    @ElementList(required = false)
    public ArrayList<BatchComponent> conditions = new ArrayList<BatchComponent>();


    /**
     * コンストラクタ
     */
    public BatchFolderLevel2() {
    }



    /**
     * コンストラクタ
     */
    public BatchFolderLevel2(String folderName) {

        // Name handling is left to BatchFolder; workpieceNo, conveyorVision and conditions keep
        // their field initial values, so a new folder starts with workpiece 0, a fresh
        // conveyor-vision setting and no conditions.
        super(folderName);
    }



    /**
     * クローンを生成する
     * @return 生成したクローン
     */
    @Override
    public BatchComponent cloneBatch() {

        // The clone is built empty and then filled through copyFrom, so it receives freshly cloned
        // children rather than references to this folder's lists; copyFrom does not copy mParent,
        // so the clone's parent link is left to the caller.
        BatchFolderLevel2 newFolder = new BatchFolderLevel2();
        newFolder.copyFrom(this);
        return newFolder;
    }



    /**
     * Beanの内容をコピーする
     * @param src コピー元
     */
    @Override
    public void copyFrom(BatchComponent src) {

        // A source of any other type is ignored silently and this folder keeps its current
        // contents.
        if (src instanceof BatchFolderLevel2) {

            BatchFolderLevel2 castedSrc = (BatchFolderLevel2)src;

            // フォルダ名
            name = castedSrc.name;

            // ワークピース番号
            workpieceNo = castedSrc.workpieceNo;

            // コマンド
            items.clear();
            // Each source step is cloned through its own cloneBatch and inserted through add with
            // CompType.ITEMS, the same route used for conditions below, so the new folder owns
            // independent step objects in the source's order.
            Iterator<BatchComponent> ite = castedSrc.items.iterator();
            while (ite.hasNext()) {

                BatchComponent srcComp = ite.next();
                BatchComponent copiedComp = srcComp.cloneBatch();
                add(copiedComp, App.CompType.ITEMS);
            }

            // コンベア連携情報
            conveyorVision.copyFrom(castedSrc.conveyorVision);

            // 条件
            conditions.clear();
            // Conditions are cleared first and then rebuilt from clones, so copying twice from the
            // same source does not duplicate entries.
            for (BatchComponent comp : castedSrc.conditions) {

                BatchComponent copiedComp = comp.cloneBatch();
                add(copiedComp, App.CompType.CONDITIONS);
            }
        }
    }



    /**
     * 親フォルダをアップデートする.
     */
    @Override
    public void updateParentRelations() {

        // 普通にオーバーライド元の処理
        super.updateParentRelations();

        // 各条件に対して繰り返す
        for (BatchComponent comp: conditions) {

        	// After the inherited pass, each condition is pointed at this folder; a condition that
        	// is itself a BatchFolderLevel2 is then relinked recursively, so its own children get
        	// their parent links too.
        	comp.setParent(this);
        	if (comp instanceof BatchFolderLevel2) {
        		// インスタンスが見つかったので自クラスのメソッドを呼ぶ
        		BatchFolderLevel2 folder = (BatchFolderLevel2)comp;
        		folder.updateParentRelations();
        	}
        }
    }



    /**
     * 親フォルダをセットする
     * @param parent セットする親フォルダ
     */
    @Override
    public void setParent(BatchFolder parent) {

    	// Only the link itself is stored; unlike updateParentRelations, no child is touched.
    	mParent = parent;
    }



    /**
     * 指定のCompTypeのリストを取得する
     * @param compType コンポーネントタイプ
     * @return リスト
     */
    @Override
    public ArrayList<? extends BatchComponent> getCollections(App.CompType compType) {

        // Only ITEMS and CONDITIONS map to a list here; any other CompType returns null. The
        // returned list is the folder's own field, so changes made by a caller alter this folder.
        ArrayList<BatchComponent> list = null;

        switch (compType) {

        case ITEMS:      list = items; break;
        case CONDITIONS: list = conditions; break;
        default: break;
        }

        return list;
    }



    ////////////////////////////////////////
    // FolderItemインタフェース実装
    ////////////////////////////////////////

    /**
     * アイコンリソースを取得する
     * @return アイコンリソース
     */
    @Override
    public int getIconResource() {
        // Every level-2 folder row shows the same drawable; the two additional icon slots, the
        // additional text and the background colour below all return 0.
        return R.drawable.batch_folder_2;
    }



    /**
     * 追加アイコン１リソースを取得する
     * @return 追加アイコン１リソース
     */
    @Override
    public int getAdditionalIcon1Resource() {
        return 0;
    }



    /**
     * 追加アイコン２リソースを取得する
     * @return 追加アイコン２リソース
     */
    @Override
    public int getAdditionalIcon2Resource() {
        return 0;
    }



    /**
     * メインのテキストを取得する
     * @return メインのテキスト
     */
    @Override
    public String getMainText() {
        return name;
    }



    /**
     * サブのテキストを取得する
     * @return サブのテキスト
     */
    @Override
    public String getSubText() {

        // The second line of the row is the workpiece-select label and a space, followed by one of
        // three forms chosen by comparing workpieceNo with the parent's workpieceSize.
        Resources resources = App.getMainActivity().getResources();
        StringBuilder sb = new StringBuilder();
        sb.append(resources.getString(R.string.workpiece_select));
        sb.append(" ");

        // The parent is cast to BatchFolderLevel1, so this text can be built only when the folder
        // sits under a level-1 folder.
        int maxSize = ((BatchFolderLevel1)getParent()).workpieceSize;

        // The upper bound is tested first. With workpieceSize 3, workpieceNo 5 gives the
        // select_other text and "(5)"; 0 or a negative number gives the filter_none text; 2 gives
        // "2 : " followed by the title of the workpiece entry named "2".
        if (workpieceNo > maxSize) {

            sb.append(resources.getString(R.string.select_other));
            sb.append("(");
            sb.append(workpieceNo);
            sb.append(")");

        } else if (workpieceNo <= 0) {

            sb.append(resources.getString(R.string.filter_none));
        } else {

            sb.append(workpieceNo);
            sb.append(" : ");

            // The workpiece is found by its number rendered as a string under CompType.WORKPIECE,
            // then cast and read directly for its title.
            BatchComponent comp = ((BatchFolderLevel1)mParent).getByName(String.valueOf(workpieceNo), App.CompType.WORKPIECE);
            sb.append(((BatchItemInfo_Workpiece)comp).title);
        }
        return sb.toString();
    }



    /**
     * 追加のテキストを取得する
     * @return リソース
     */
    @Override
    public int getAdditionalTextResource() {
        return 0;
    }



    /**
     * 背景色を取得する
     * @return 背景色リソース ID
     */
    @Override
    public int getBackgroundColor() {
        return 0;
    }



    /**
     * 選択に有効かどうかを問い合わせる
     * @return true のとき、このアイテムを選択可能にする
     */
    @Override
    public boolean getSelectEnable() {
        return true;
    }

    /**
     * データ容量を取得する
     * @return データ数
     */
    @Override
    public int getDataCount() {

        // The count is one per step plus one per condition plus
        // App.SETTING_CONVEYOR_VISION_NUMBER, and then each BatchItemInfoBase step adds its own
        // getDataCount. Example: three steps of which two report 4 each and one is not a
        // BatchItemInfoBase, two conditions and a constant C give 3 + 2 + C + 8. The conditions'
        // own data counts are not added.
        int resultCount = items.size();
        resultCount = resultCount + conditions.size() + App.SETTING_CONVEYOR_VISION_NUMBER;

        for (BatchComponent comp : items) {
            if (comp instanceof BatchItemInfoBase) {
                BatchItemInfoBase addComp = (BatchItemInfoBase) comp;
                resultCount += addComp.getDataCount();
            }
        }

        return resultCount;
    }


    /**
     * ラベル番号の一覧
     * @return  Map<ラベル番号, ラベル名>
     */
    public Map<Integer, String> getLabelNameMap(){

    	// Only BatchItemInfo_BranchLabel steps in this folder's items are mapped, from labelNo to
    	// name; when two labels share a number, the one later in the list wins because put
    	// overwrites.
    	Map<Integer, String> nameMap = new HashMap<Integer, String>();

        for (BatchComponent comp : items){
        	if(comp instanceof BatchItemInfo_BranchLabel){
        		BatchItemInfo_BranchLabel label = (BatchItemInfo_BranchLabel)comp;
        		nameMap.put(label.labelNo, label.name);
        	}
        }

        return nameMap;
    }


    /**
     * ラベル番号生成
     * @return  空いてるラベル番号
     */
    public int makeLabelNo(int labelNo){

    	// A requested number that is not in use is returned unchanged. When it is taken, the
    	// search starts at 1, not at the requested value, and returns the lowest free number in 1
    	// to 1000. Example: labels 1, 2 and 4 exist; a request for 2 checks 1 and 2 and returns 3,
    	// while a request for 7 returns 7.
    	Map<Integer, String> nameMap = getLabelNameMap();

    	// 現在のポジションと同じ番号のラベルが既に存在する場合,空いてる番号を探す
    	if(nameMap.get(labelNo) != null){

    		for(int i = 0; i<1000; ++i){
    			// 1からループ(0はラベル番号のデフォルト値なので)
    			if(nameMap.get(i+1) == null){
    				labelNo = i+1;
    				break;
    			}

    			// On the last pass, i is 999 and number 1000 is also taken, so all of 1 to 1000
    			// are in use and the method falls back to returning 1.
    			if(i == (1000-1)){
    				// 1～1000のラベル番号がすべて使われている状態
    				labelNo = 1;
    				break;
    			}
    		}
    	}

    	return labelNo;
    }

    /**
     * 内容更新の有無確認
     * @param src 比較対象
     * @return 変更がある場合はtrue
     */
    @Override
    public boolean isChanged(BatchComponent src) {
    	// Comparing against nothing counts as a change.
    	if (src == null) {
    		return true;
    	}

    	if (super.isChanged(src)) {
    		return true;
    	}

    	// The flag starts true, so a source that passes the inherited comparison but is not a
    	// BatchFolderLevel2 is still reported as changed.
    	boolean changeFlag = true;
    	if (src instanceof BatchFolderLevel2) {

    		BatchFolderLevel2 castedSrc = (BatchFolderLevel2)src;

    		// The level-2 fields are compared in order: workpiece number, then the conveyor-vision
    		// setting, then the conditions list through the inherited list comparison; the first
    		// difference stops the evaluation.
    		changeFlag =
    				workpieceNo != castedSrc.workpieceNo
    				|| conveyorVision.isChanged(castedSrc.conveyorVision)
    				|| isChanged(conditions, castedSrc.conditions);
    	}

    	return changeFlag;
    }

    /**
     * 協調同期の検査
     */
    @Override
    public void validateConveyorSync() throws ConveyorSyncValidatorException {

        // 前ひとつの状態
        ConvSyncInfo prevLowerConvStatus = new ConvSyncInfo();
        // Two trackers hold the sync state reached after the previous step: the upper one for arm
        // number 2 and the lower one for every other arm number. nowConvStatus below is an alias
        // to one of them, so the copyFrom at the end of each pass updates that tracker in place.
        ConvSyncInfo prevUpperConvStatus = new ConvSyncInfo();
        // 各コマンドへアクセスするためループ
        for (BatchComponent comp : items) {
            // Every step is cast to BatchItemInfoBase, so this check assumes the items list holds
            // no other kind of component.
            BatchItemInfoBase item = (BatchItemInfoBase) comp;
            ConvSyncInfo nowConvStatus;

            if (item.nRobotArmNo != 2) {
                nowConvStatus = prevLowerConvStatus;
            } else {
                nowConvStatus = prevUpperConvStatus;
            }

            // 協調に入っているのに協調開始しようとしてないか
            if (item instanceof BatchItemInfo_ConvSyncStart &&
                    nowConvStatus.isSync()) {
                // A sync start is rejected when the tracker for the step's arm is already in sync.
                throw new ConveyorSyncValidatorException(
                item.getPath(),
                ConveyorSyncValidatorException.ErrorCode.SYNC_IN_SYNC);
            }
            // 終了だけあってスタートがない
            if (item instanceof BatchItemInfo_ConvSyncEnd) {

                // For a sync end, the following step is taken from getNextItem, which in a
                // parallel block skips steps of the other arm. That step must exist, must be a
                // Move or a BasePosiShift and must be on the same arm; otherwise
                // NOT_MOVE_AFTER_END is reported.
                BatchItemInfoBase nextItem = getNextItem(item);

                // すぐ次に動作位置か原点復帰がないか
                if (nextItem == null
                        || !(nextItem instanceof BatchItemInfo_Move
                                || nextItem instanceof BatchItemInfo_BasePosiShift)
                        || nextItem.nRobotArmNo != item.nRobotArmNo) {
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.NOT_MOVE_AFTER_END);
                }

                // すぐ次の動作位置が実行ステップか
                if ((nextItem instanceof BatchItemInfo_Move
                        || nextItem instanceof BatchItemInfo_BasePosiShift)
                        && !nextItem.isExecutionStep){
                    // The move that follows a sync end must also be marked as an execution step.
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.NO_EXECUTABLE_MOVE_AFTER_END);
                }

                // その協調はスタートがあるか
                if (nowConvStatus.syncStatus == ConvSyncInfo.ConvSyncState.SYNC_NONE) {
                    // A sync end whose arm tracker is still at SYNC_NONE has no matching start.
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.COOP_END_SINGLE);
                }
            }
            // 協調同期中にカメラ関係のコマンドが記述されている
            if ((item instanceof BatchItemInfo_Pedestal
                    || item instanceof BatchItemInfo_VisionExe) &&
                    nowConvStatus.isSync()) {
                // Pedestal and VisionExe steps may not appear while their arm is in sync.
                throw new ConveyorSyncValidatorException(
                item.getPath(),
                ConveyorSyncValidatorException.ErrorCode.VISION_IN_SYNC);
            }
            // 同期中に協調開始がある
            if (item instanceof BatchItemInfo_CooperateBegin &&
                    (prevLowerConvStatus.isSync() ||
                            prevUpperConvStatus.isSync())) {
                // ロボットが両方協調同期中か
                if (prevLowerConvStatus.isSync() !=
                        prevUpperConvStatus.isSync()) {
                    // A cooperate-begin while either arm is in sync needs both arms to be in sync;
                    // a one-sided sync is reported as COOP_START_SAME_SYNC.
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.COOP_START_SAME_SYNC);
                }
                // ロボットの協調が同じ同期での協調かチェック
                BatchItemInfo_ConvSyncStart lowerSyncItem =
                    (BatchItemInfo_ConvSyncStart)item.getParent().getByName(
                        prevLowerConvStatus.syncName, App.CompType.ITEMS);
                BatchItemInfo_ConvSyncStart upperSyncItem =
                    (BatchItemInfo_ConvSyncStart)item.getParent().getByName(
                        prevUpperConvStatus.syncName, App.CompType.ITEMS);
                // The two sync-start steps, fetched by each tracker's syncName from the step's
                // parent folder, must name the same conveyorNo and conveyorTargetWork; a
                // difference is reported with the same COOP_START_SAME_SYNC code as the one-sided
                // case.
                if (lowerSyncItem.conveyorNo != upperSyncItem.conveyorNo ||
                        lowerSyncItem.conveyorTargetWork !=
                            upperSyncItem.conveyorTargetWork) {
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.COOP_START_SAME_SYNC);
                }
            }
            // 同期中に作業終了がないか
            if (item instanceof BatchItemInfo_Return &&
                    item.getConvSyncInfo().isSync()) {
                // The Return and Stop checks read the sync state stored on the step through
                // getConvSyncInfo, not the running tracker.
                throw new ConveyorSyncValidatorException(
                item.getPath(),
                ConveyorSyncValidatorException.ErrorCode.WORKEND_IN_SYNC);
            }

            if (item instanceof BatchItemInfo_Stop) {
                // A Stop step is rejected when it is in sync and its restart value is 1.
                BatchItemInfo_Stop castedItem = (BatchItemInfo_Stop)(item);
                if (castedItem.getConvSyncInfo().isSync() &&
                        castedItem.restart == 1) {
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.WORK_RESTART_IN_SYNC);
                }
            }

            // For steps that carry a conveyor number, the result also depends on settings held by
            // App.getCommManager(): the step's arm must be a conveyor axis, and that arm must be
            // assigned the step's conveyor number.
            if (item.hasConveyorNo()) {

                if (!App.getCommManager().getCvAxis().
                        isCvAxis(item.nRobotArmNo)) {
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.BRANCH_CONVEYOR_AXIS_MISMATCH);
                }

                if (!App.getCommManager().getConveyorAssign().
                        hasSameConveyorNo(item.nRobotArmNo,
                                item.getConveyorNo())) {
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.BRANCH_CONVEYOR_NO_MISMATCH);
                }
            }

            if (item instanceof BatchItemInfo_WaitConveyor) {

                BatchItemInfo_WaitConveyor castedItem =
                    (BatchItemInfo_WaitConveyor)(item);

                // A conveyor wait whose upper and lower range values are equal is rejected.
                if (castedItem.upperSideRange ==
                        castedItem.lowerSideRange) {
                    throw new ConveyorSyncValidatorException(
                    item.getPath(),
                    ConveyorSyncValidatorException.ErrorCode.CONVEYOR_WAIT_SAME_VALUE);
                }
            }

            // 次のステップの状態を代入する
            nowConvStatus.copyFrom(item.getConvSyncInfo());
            // UpperがLowerと同期している場合、lowerが SYNC_END したタイミングで自身も SYNC_END とする
            if (item instanceof BatchItemInfo_ConvSyncEnd &&
                item.getItemRelationInfo().itemStatus ==
                    App.ItemState.COOPERATE_KEEP &&
                item.nRobotArmNo != 2) {
                // After the arm's tracker takes the step's state, a sync end inside a
                // cooperate-keep block on an arm other than 2 also moves the upper tracker to
                // SYNC_END, so the upper arm leaves sync together with the lower one; without
                // this, the upper tracker would keep its previous state.
                prevUpperConvStatus.syncStatus = ConvSyncInfo.ConvSyncState.SYNC_END;
            }
            //協調中に、アーム分割されている
            if (item.getItemRelationInfo().itemStatus ==
                App.ItemState.COOPERATE_KEEP &&
                nowConvStatus.isSync()){

                // Inside a cooperate-keep block that is in sync, the sync-start step is found by
                // syncName, and its conveyor's split-arm setting must not be a split mode.
                BatchItemInfo_ConvSyncStart startItem =
                        (BatchItemInfo_ConvSyncStart)item.getParent().getByName(
                        nowConvStatus.syncName, App.CompType.ITEMS);

                // 協調同期中にアーム分割されている
                int convSyncSplit = App.getConveyorSyncSplitArm(startItem.getConveyorNo());

                if (CommConstants.ConveyorArmSplit.isSplitMode(convSyncSplit)){
                    throw new ConveyorSyncValidatorException(
                            item.getPath(),
                            ConveyorSyncValidatorException.ErrorCode.COOP_IN_SYNC_ARM_SPLIT);

                }
            }

            //アーム分割、二つ目のワーク選択が可能か
            if (item instanceof ConfBatchArmSplitCondition){

                // For an arm-split condition step that selects work 2, the split-arm setting of
                // the step's conveyor must allow a second work to be chosen.
                ConfBatchArmSplitCondition checkItem = (ConfBatchArmSplitCondition)item;

                // 選択されているのが二つ目のワークのとき
                if (checkItem.getConvTargetWork() == 2){

                    // 二つ目のワークを選択可能な設定か
                    int nConvNo = item.getConveyorNo();
                    int nSplitArm = App.getConveyorSyncSplitArm(nConvNo);

                    if (!CommConstants.ConveyorArmSplit.canSelectSecondWork(nSplitArm)){
                        throw new ConveyorSyncValidatorException(
                                item.getPath(),
                                ConveyorSyncValidatorException.ErrorCode.ARM_SPLIT_CAN_NOT_CHOICE_SECOND_WORK);
                    }
                }
            }
        }
        // 最後になっても同期状態なら
        if (prevLowerConvStatus.isSync() ||
                prevUpperConvStatus.isSync()) {
            // A tracker still in sync after the last step means the folder ends inside a sync
            // block; this error carries the folder's own path rather than a step's.
            throw new ConveyorSyncValidatorException(
            getPath(),
            ConveyorSyncValidatorException.ErrorCode.WORKEND_IN_SYNC);
        }
    }

    /**
     * The search runs in the step's own parent, found through getParent, which may be a different
     * folder from this one. For a PARALLEL_KEEP step, it scans forward for the first step on the
     * same arm or on arm 0; if none matches, it returns the last step examined, or null when the
     * step is last. Otherwise it returns the entry at the next index.
     */
    private BatchItemInfoBase getNextItem(BatchItemInfoBase item) {
        BatchItemInfoBase nextItem = null;
        BatchFolder parent = item.getParent();
        int index = parent.getIndexByObject(item, App.CompType.ITEMS);

        // 自身が並行であるならばそのあとの並行を調べる
        if (item.getItemRelationInfo().itemStatus ==
                App.ItemState.PARALLEL_KEEP) {
            // 探す
            for (int i = index+1; i < parent.items.size(); i++) {
                nextItem = (BatchItemInfoBase)parent.getByIndex(i, App.CompType.ITEMS);
                // 自身と同じアームか両アームなら返る
                if (item.nRobotArmNo == nextItem.nRobotArmNo
                        || nextItem.nRobotArmNo == 0) {
                    return nextItem;
                }
            }
            return nextItem;
        } else {
            // そのまま次をとってきて返す
            nextItem = (BatchItemInfoBase)parent.getByIndex(index+1, App.CompType.ITEMS);
            return nextItem;
        }
    }

    /**
     * A move on an arm other than armType fails as soon as its visionId3Number is non-zero.
     * Example: with armType 1, a move on arm 2 with visionId3Number 5 fails, while the same move
     * with 0 passes.
     */
    public void validateKeyenceConveyorVisionSyncArm(int armType)
            throws KeyenceConveyorVisionValidatorException {
        for (BatchComponent comp : items){
            if (comp instanceof BatchItemInfo_Move) {

                // 指定アームと異なるアームの動作ステップでビジョンIDを使用していればエラー
                BatchItemInfo_Move moveStep = (BatchItemInfo_Move)comp;
                if (armType != moveStep.getRobotArmNo()
                        && moveStep.visionId3Number != 0) {
                    throw new KeyenceConveyorVisionValidatorException(
                            comp.getPath(),
                            KeyenceConveyorVisionValidatorException.ErrorCode.SYNC_ARM_EXCEPTION);
                }
            }
        }
    }

    /**
     * PG呼出ステップの位置変数名を検査するための文字列リストを生成する。
     * @param variableNameSet
     * @param variableTypeMap
     * @throws PgPositionVariableNamesValidatorException
     */
    @Override
    protected void makePositionsVariableNameList(
            Set<String> variableNameSet,
            Map<String, Integer> variableTypeMap) throws PgPositionVariableNamesValidatorException {

        // ステップを繰り返し
        for (BatchComponent comp : items) {

            // PG呼出のとき
            if (comp instanceof BatchItemInfo_ProgramCall) {

                // The name set and type map come from the caller, so names gathered from several
                // folders are checked against one another, not just within this folder.
                BatchItemInfo_ProgramCall call = (BatchItemInfo_ProgramCall) comp;

                // 位置変数リスト
                for (PositionVariable position : call.positions) {

                    // 位置変数名をオンラインモード以外の場合、最大長制限
                    if (!App.onlineEditState.isStateOn() &&
                            position.positionName.length() > 63) {

                        // Outside the online edit state, a position name longer than 63 characters
                        // is rejected before any other check.
                        throw new PgPositionVariableNamesValidatorException(
                                call.getPath(),
                                PgPositionVariableNamesValidatorException.ErrorCode.
                                NAME_LENGTH);
                    }

                    // 位置変数の種類を取って
                    String name = position.getPoseTypeValiableName();

                    // 一貫性の検査のため，位置変数グループ内での名称を収集しておく
                    PositionVariableName pvn =
                        new PositionVariableName(name,
                                position.pointType == 0);

                    // PositionVariableName splits the name into element keys with types, given
                    // whether pointType is 0.
                    for (Map.Entry<String, Integer> entry : pvn.getNameElementMap().entrySet()) {

                        // A key seen for the first time is registered with its type. For a key
                        // already present, NAME_OVERLAP is reported when the values compare
                        // unequal with !=, and also when they compare equal and the stored value
                        // is 0.
                        Integer value = variableTypeMap.get(entry.getKey());

                        if (value == null) {
                            variableTypeMap.put(entry.getKey(), entry.getValue());
                            continue;
                        }

                        if (value != entry.getValue()) {
                            PathList path = call.getPath();
                            path.addChild(name);

                            throw new PgPositionVariableNamesValidatorException(
                                    path,
                                    PgPositionVariableNamesValidatorException.ErrorCode.
                                    NAME_OVERLAP);
                        } else {
                            if (value == 0) {
                                PathList path = call.getPath();
                                path.addChild(name);

                                throw new PgPositionVariableNamesValidatorException(
                                        path,
                                        PgPositionVariableNamesValidatorException.ErrorCode.
                                        NAME_OVERLAP);
                            }
                        }
                    }

                    // The full name must also be new to the shared set; for this error, the path
                    // child is the position's raw variableName instead of the typed name used
                    // above.
                    if (!variableNameSet.add(name)) {

                        PathList path = call.getPath();
                        path.addChild(position.variableName);

                        throw new PgPositionVariableNamesValidatorException(
                                path,
                                PgPositionVariableNamesValidatorException.ErrorCode.
                                NAME_OVERLAP);
                    }
                }
            }
        }
    }

    /**
     * 現フォルダ内のすべてのPG呼出ステップから呼出位置変数を読み込む。
     * @param posiList
     */
    @Override
    public void addArgumentPositionVariableName(ArrayList<PositionVariable> posiList) {

        for (BatchComponent comp : items) {

            if (comp instanceof BatchItemInfo_ProgramCall) {
                BatchItemInfo_ProgramCall pgCall = (BatchItemInfo_ProgramCall)comp;

                for (PositionVariable posi : pgCall.positions) {

                    // Each position is tagged with the path of its call before being appended. The
                    // list receives the call's own PositionVariable objects, so the tag is written
                    // onto the call's data.
                    posi.batchCallPathList = pgCall.getPath();
                    posiList.add(posi);
                }
            }
        }
    }


    /**
     *  PG呼出に対する引数対象位置データが有効かを調べる
     * @param uniquePosiList
     */
    @Override
    public void validatePgArgumentData(
            ArrayList<PositionVariable> uniquePosiList)
                    throws PgArgumentDataValidator {

        // The length limit of 63 characters for argument names and argument strings applies only
        // outside the online edit state.
        for (BatchComponent comp : items) {

            if (comp instanceof BatchItemInfo_ProgramCall) {
                BatchItemInfo_ProgramCall pgCall = (BatchItemInfo_ProgramCall)comp;

                for (ArgumentData arg : pgCall.arguments) {

                    if (!App.onlineEditState.isStateOn()) {
                        // 引数名の字数チェック
                        if (arg.argumentName.length() > 63) {

                            throw new PgArgumentDataValidator(
                                    comp.getPath(),
                                    PgArgumentDataValidator.ErrorCode.NAME_LENGTH_IN_ARG_NAME);
                        }
                        // 引数文字列の字数チェック
                        if (arg.argString.length() >
                        63) {
                            throw new PgArgumentDataValidator(
                                    comp.getPath(),
                                    PgArgumentDataValidator.ErrorCode.NAME_LENGTH_IN_ARG_STR);
                        }
                    }
                    // 引数タイプが位置変数かつティーチング方式が0の場合、参照先の位置が存在するか
                    if (arg.isArgumentTypePositionVariable() &&
                            arg.teachingWay == 0) {

                        // 位置変数名と引数タイプが一致する位置変数があるかを調べる。
                        boolean findFlag = false;
                        // 引数対象位置データの取り込み
                        for (PositionVariable uniquePosition : uniquePosiList) {

                            // 位置変数名が引数の位置変数名と一致する場合
                            if (uniquePosition.getPoseTypeValiableName().
                                    contentEquals(arg.argVariableName)) {

                                findFlag = true;

                                // Every entry in uniquePosiList whose typed name matches is
                                // checked, not just the first, and each must have a pose type
                                // compatible with the argument type. Example: an argument that
                                // refers to "P1" passes only if some entry is named "P1" and all
                                // such entries match.
                                if (!CommConstants.MacroPgArgType.isSamePoseType(
                                        uniquePosition.pointType,
                                        arg.argumentType)) {
                                    PathList path = comp.getPath();
                                    path.addChild(arg.argumentName);
                                    throw new PgArgumentDataValidator(
                                            path,
                                            PgArgumentDataValidator.ErrorCode.MISMATCH_AXISTYPE);
                                }
                            }
                        }

                        // A position-variable argument with teachingWay 0 whose name matches no
                        // entry is reported as NO_EXIST, with the argument name added to the path.
                        if (!findFlag) {
                            PathList path = comp.getPath();
                            path.addChild(arg.argumentName);

                            throw new PgArgumentDataValidator(
                                    path,
                                    PgArgumentDataValidator.ErrorCode.NO_EXIST);
                        }
                    }
                }

            }
        }
    }


    /**
     * 個別ステップのエラーチェックを行う
     */
    @Override
    public void validateIndividualStep() throws IndividualStepValidatorException {
        // Move steps are skipped. A WaitIO or ChangeIO step needs a non-zero ioNumber, and the
        // three vision step types need a non-zero vision ID, a master entry in the level-1 folder
        // named by that ID, and a master arm equal to the step's arm.
        for (BatchComponent comp : items) {
            if (comp instanceof BatchItemInfo_Move) {
                // 動作ステップはチェックしない
            } else if (comp instanceof BatchItemInfo_WaitIO) {
                // 待ちステップにNG信号が設定されているかどうかチェック
                if (((BatchItemInfo_WaitIO)comp).ioNumber == 0) {
                    // NG信号が0だったのでエラーコードNG_SIGNAL_ZEROの例外を投げる
                    throw new IndividualStepValidatorException(
                            comp.getPath(),
                            IndividualStepValidatorException.ErrorCode.NG_SIGNAL_ZERO);
                }
            } else if (comp instanceof BatchItemInfo_ChangeIO) {
                // 実行ステップのNG信号が設定されているかどうかチェック
                if (((BatchItemInfo_ChangeIO)comp).ioNumber == 0) {
                    // NG信号が0だったのでエラーコードNG_SIGNAL_ZEROの例外を投げる
                    throw new IndividualStepValidatorException(
                            comp.getPath(),
                            IndividualStepValidatorException.ErrorCode.NG_SIGNAL_ZERO);
                }
            } else if (comp instanceof BatchItemInfo_Measure) {

                // Measure steps are checked against the level-1 MASTER_MEASURES entries, with the
                // ID converted to a string to serve as the lookup name.
                BatchItemInfo_Measure castedComp = (BatchItemInfo_Measure)comp;
                // 画像処理IDが0であるならエラー
                if (castedComp.mVisionID == 0) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_INITIAL_DESCRIPTION_ID);
                }
                // 画像処理IDのマスターデータが作られていなかった場合エラー
                BatchItemInfo_MasterMeasure master =

                        (BatchItemInfo_MasterMeasure)
                        ((BatchFolderLevel1)getLevel1Folder()).
                            getByName(String.valueOf(castedComp.mVisionID),
                                App.CompType.MASTER_MEASURES);

                if (master == null) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_NOT_EXIST_MASTER_VISION_DATA);
                }
                // このフローまで来たらマスターは存在している
                if (master.mTargetRobotArm !=  castedComp.nRobotArmNo) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_MISMATCH_ARM_MATER_VISION_DATA);
                }
            } else if (comp instanceof BatchItemInfo_Pedestal) {

                BatchItemInfo_Pedestal castedComp = (BatchItemInfo_Pedestal)comp;
                // 画像処理IDが0であるならエラー
                if (castedComp.mVisionID == 0) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_INITIAL_PEDESTAL_ID);
                }
                // 画像処理IDのマスターデータが作られていなかった場合エラー
                BatchItemInfo_MasterPedestal master =

                        (BatchItemInfo_MasterPedestal)
                        ((BatchFolderLevel1)getLevel1Folder()).getByName(String.valueOf(castedComp.mVisionID),
                                        App.CompType.MASTER_PEDESTALS);

                if (master == null) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_NOT_EXIST_MASTER_VISION_DATA);
                }
                // このフローまで来たらマスターは存在している
                if (master.mTargetRobotArm !=  castedComp.nRobotArmNo) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_MISMATCH_ARM_MATER_VISION_DATA);
                }
            } else if (comp instanceof BatchItemInfo_VisionExe) {

                // VisionExe steps share the MASTER_PEDESTALS lookup with Pedestal steps and report
                // a zero ID with the same NG_INITIAL_PEDESTAL_ID code.
                BatchItemInfo_VisionExe castedComp = (BatchItemInfo_VisionExe)comp;
                // 画像処理IDが0であるならエラー
                if (castedComp.mVisionID == 0) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_INITIAL_PEDESTAL_ID);
                }
                // 画像処理IDのマスターデータが作られていなかった場合エラー
                BatchItemInfo_MasterPedestal master =

                        (BatchItemInfo_MasterPedestal)
                        ((BatchFolderLevel1)getLevel1Folder()).getByName(String.valueOf(castedComp.mVisionID),
                                        App.CompType.MASTER_PEDESTALS);

                if (master == null) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_NOT_EXIST_MASTER_VISION_DATA);
                }
                // このフローまで来たらマスターは存在している
                if (master.mTargetRobotArm !=  castedComp.nRobotArmNo) {

                    throw new IndividualStepValidatorException
                        (comp.getPath(),
                                IndividualStepValidatorException.ErrorCode.NG_MISMATCH_ARM_MATER_VISION_DATA);
                }
            }
        }
    }

    /**
     * ムーブステップのエラーチェックを行う
     */
    @Override
    public void validateMoveStep() throws MoveStepValidatorException {
        // キーエンスが使用されているかどうかを判断する
        boolean isUseKeyence = App.getCommManager().getVisionMaker() ==
                2 ? true:false;

        // The flag is true only when getVisionMaker() returns 2. It is passed to both move checks
        // and, in the second check, selects which error code is reported.
        for (BatchComponent comp : items) {
            if (comp instanceof BatchItemInfo_Move) {
                if (((BatchItemInfo_Move)comp).isSameTakeIdAndPutId(isUseKeyence)) {
                    throw new MoveStepValidatorException(
                            comp.getPath(),
                            MoveStepValidatorException.ErrorCode.NG_SAME_TAKEID_AND_PUTID);
                }
                if (((BatchItemInfo_Move)comp).isCorrectTakeAndPutIdWhenUseEquipmentId(isUseKeyence)) {
                    MoveStepValidatorException.ErrorCode code;
                    // キーエンス使用時と、キーエンス以外使用時でエラー内容が変わる
                    if (isUseKeyence) {
                        code = MoveStepValidatorException.ErrorCode.NG_USE_KEYENCE_WORKID_WHEN_USE_EQUIPMENTID;
                    } else {
                        code = MoveStepValidatorException.ErrorCode.NG_USE_TAKEID_OR_PUTID_WHEN_USE_EQUIPMENTID;
                    }
                    throw new MoveStepValidatorException(
                            comp.getPath(),
                            code);
                }
            }
        }
    }


    /** 下記の状態チェックを行う
     * ・ラベル番号の重複がないか
     * ・分岐条件ステップのラベル番号がラベルステップに存在するか
     * ・分岐条件ステップと分岐ラベルステップの親ブロックが一致しているか
     * ・分岐条件とラベルのアームが一致しているか
     * @throws BranchLabelValidatorException 状態チェックエラー発生時
     **/
    @Override
    public void validateBranchLabel() throws BranchLabelValidatorException {

    	// This local list holds only the BatchItemInfo_BranchCondition steps found in items;
    	// within this method it hides the folder's conditions field, which is not examined here.
    	ArrayList<BatchItemInfo_BranchCondition> conditions = new ArrayList<BatchItemInfo_BranchCondition>();
    	ArrayList<BatchItemInfo_BranchLabel> labels = new ArrayList<BatchItemInfo_BranchLabel>();

    	for (BatchComponent comp : items){
        	if(comp instanceof BatchItemInfo_BranchCondition){
        		conditions.add((BatchItemInfo_BranchCondition) comp);

        	} else if (comp instanceof BatchItemInfo_BranchLabel){
        		labels.add((BatchItemInfo_BranchLabel) comp);
        	}
        }

        // ラベルステップの一覧に対して重複してる番号がないか調べる
        for (BatchItemInfo_BranchLabel label1 : labels){
            // Every pair of distinct labels is compared, so a duplicated number is reported from
            // the first pair found, with both label names in the message, for example "(A - B)".
            for (BatchItemInfo_BranchLabel label2 : labels){
                if (label1 != label2){

                    if (label1.labelNo == label2.labelNo){

                    	throw new BranchLabelValidatorException(getPath(),
                                BranchLabelValidatorException.ErrorCode.LABEL_NO_MULTIPLE_DEFINE ,
                                "(" + label1.getName() + " - " + label2.getName() + ")" );
                    }
                }
            }
        }

        // 分岐条件で存在しないラベルステップがないか
        for (BatchItemInfo_BranchCondition condition : conditions){

            // 分岐条件全部OTHERになってないか調べる
            if (!condition.isConditionsCorrect()){

            	// A branch condition whose details are all OTHER fails before any of its label
            	// references are checked.
            	throw new BranchLabelValidatorException(condition.getPath(),
                        BranchLabelValidatorException.ErrorCode.ONLY_OTHER);
            }

            for (ConditionDetail detail : condition.conditionDetails){

                // OTHERはスルー
                if (detail.otherFlag && detail.labelNo == 0){

                    // A detail is skipped only when it is flagged OTHER and has label number 0; an
                    // OTHER detail that carries a label number is still checked.
                    continue;
                }

            	boolean exsist = false;
            	for (BatchItemInfo_BranchLabel label : labels){

                    // この分岐条件で指定しているラベル番号のラベルステップが存在するか調べる
                    if (detail.labelNo == label.labelNo){
                    	// Because duplicate label numbers were rejected above, at most one label
                    	// can match. The match must sit in the same relation block
                    	// (TextUtils.equals treats two nulls as equal), must be on the condition's
                    	// arm when the condition is in a parallel block, and must have the same
                    	// conveyor sync name.
                    	exsist = true;

                        // 分岐条件とラベルステップは同一のブロックかを調べる
                        if (!TextUtils.equals(condition.getItemRelationInfo().relationItemName,
                            label.getItemRelationInfo().relationItemName)) {

                        	throw new BranchLabelValidatorException(condition.getPath(),
                                    BranchLabelValidatorException.ErrorCode.DIFFERENT_BLOCK_IN_COOP_PARA);
                        } else {
                            // 並行時は分岐条件とラベルステップのアームが一致するか
                            if (condition.getItemRelationInfo().itemStatus ==
                                App.ItemState.PARALLEL_KEEP){
                            	if(condition.nRobotArmNo != label.nRobotArmNo){
                                	throw new BranchLabelValidatorException(condition.getPath(),
                                            BranchLabelValidatorException.ErrorCode.DIFFERENT_ARM_IN_PARA);
                            	}
                            }

                            //コンベア同期のブロックが一致しているか
                            if (!condition.getConvSyncInfo().syncName.equals(
                                    label.getConvSyncInfo().syncName)) {
                            	throw new BranchLabelValidatorException(condition.getPath(),
                                        BranchLabelValidatorException.ErrorCode.DIFFERENT_BLOCK_IN_CONVEYOR);
                            }

                            // これらが通ったらラベルステップを発見したことになる
                            break;
                        }
                    }
            	}

            	// 存在自体ないとき分岐ラベルなし
            	if (!exsist){

                	// No label in this folder carries the referenced number.
                	throw new BranchLabelValidatorException(condition.getPath(),
                            BranchLabelValidatorException.ErrorCode.NO_BRANCHING_LABEL);
            	}
            }
        }
    }

    /**
     * 転送後のデータを設定し直す
     */
    @Override
    public void updateItemInfoAfterUpload() {
        // After an upload, base-position and sub-program names are rebuilt from the indexes stored
        // on their steps.
        for (BatchComponent comp : items) {
            if (comp instanceof BatchItemInfo_BasePosiShift) {
                ((BatchItemInfo_BasePosiShift)comp).updateBasePositonNameByIndex();
            }
            if (comp instanceof BatchItemInfo_SubProgramCall) {
                ((BatchItemInfo_SubProgramCall)comp).updateSubProgramNameByIndex();
            }
        }
    }
    
    /**
     * 指定したクラス名のインスタンスを所持している場合そのリストを返す
     * @param className クラス名
     */
    @Override
    public List<BatchItemInfoBase> getContainItemList(String className){

    	// Steps are matched by exact equality of getInstanceClassName with the given string; every
    	// step is cast to BatchItemInfoBase on the way.
    	List<BatchItemInfoBase> list = new ArrayList<BatchItemInfoBase>();

    	for(BatchComponent comp : items){
    		BatchItemInfoBase item = (BatchItemInfoBase)comp;
    		if(className.equals(item.getInstanceClassName())){
    			list.add(item);
    		}
    	}

    	return list;
    }

    /**
     * 単独ステップ配下に手先測定設定ステップが設定されているかの確認と、
     * 不備がある場合の例外throw
     * @return 手先測定設定ステップが存在する場合はtrue,しない場合はfalse
     * @throws HandCollectValidatorException 不備がある場合
     */
    @Override
    public boolean isExistSettingHandCollection() throws HandCollectValidatorException {

        // Each HandSetting step must reference a hand-collect setting in the level-1 folder, named
        // by handCollectNo as a string, on the same arm. The cubic-S flag is checked for each
        // step, so when it is set, the first HandSetting step fails. The return value tells
        // whether any HandSetting step exists.
        BatchItemInfo_SettingHandCollect settingHandCollect = null;
        boolean isHandSetting =false;

        for(BatchComponent item: items){
            if(item instanceof BatchItemInfo_HandSetting){

                isHandSetting = true;
                BatchItemInfo_HandSetting handSetting = (BatchItemInfo_HandSetting)item;
                // 紐づいている手先測定の存在チェック
                BatchFolderLevel1 level1 = (BatchFolderLevel1)this.getLevel1Folder();
                settingHandCollect = (BatchItemInfo_SettingHandCollect) level1.getByName(
                        String.valueOf(handSetting.handCollectNo), App.CompType.HAND_COLLECT_SETTING);

                if (settingHandCollect == null) {
                	throw new HandCollectValidatorException(item.getPath()
                			,HandCollectValidatorException.ErrorCode.NOT_EXIST);
                }

                // 単独ステップのアームと紐づいている手先測定のアームが同じか判定
                if(settingHandCollect.nRobotArmNo != handSetting.nRobotArmNo){

                	throw new HandCollectValidatorException(item.getPath()
                			,HandCollectValidatorException.ErrorCode.DIFFERENT_ARM);
                }

                boolean isCubicS = App.getCommManager().getUseCubicS();
                // キュビックS補完が有効の場合はエラー
                if (isCubicS) {
                	throw new HandCollectValidatorException(item.getPath()
                			,HandCollectValidatorException.ErrorCode.USE_CUBIC_S);
                }
            }
        }

        return isHandSetting;
    }

	@Override
	public void validateSubProgram() throws SubProgramValidatorException {
		// Each sub-program call needs a non-empty name, a level-1 entry of that name that is a
		// BatchFolderSubProgram, and a sub-program arm equal to the call's arm, checked in that
		// order.
		for(BatchComponent item: items){
			if(item instanceof BatchItemInfo_SubProgramCall){
				BatchItemInfo_SubProgramCall subProgramCall = (BatchItemInfo_SubProgramCall)item;
				BatchFolderLevel1 level1 = (BatchFolderLevel1)this.getLevel1Folder();
				// サブプログラムが無設定の場合
				if(subProgramCall.subProgramName.isEmpty()){
            		throw new SubProgramValidatorException(item.getPath()
            				,SubProgramValidatorException.ErrorCode.NOT_SELECTED_SUB_PROGRAM);
				}
				BatchComponent subProgram = level1.getByName(
						subProgramCall.subProgramName, App.CompType.ITEMS);
				// 登録されているサブプログラムが存在しない場合
				if(subProgram == null || !(subProgram instanceof BatchFolderSubProgram)){
            		throw new SubProgramValidatorException(item.getPath()
            				,SubProgramValidatorException.ErrorCode.NOT_EXIST_SUB_PROGRAM);
				}
				// アームタイプの不一致の場合
				if(((BatchFolderSubProgram)subProgram).nRobotArmNo
						!= subProgramCall.nRobotArmNo){
            		throw new SubProgramValidatorException(item.getPath()
            				,SubProgramValidatorException.ErrorCode.MISMATCH_ARM_TYPE);
				}
			}
		}
	}

	@Override
	public void validateFrameCoordinate() throws FrameCoordinateValidatorException {
		// Only BasePosiShift steps whose shift direction is a frame coordinate are checked. The
		// frame-coordinate setting is looked up by the negated shiftDirection as a string; for
		// example, shiftDirection -3 looks up "3".
		for(BatchComponent comp : items){
			// 原点復帰＆フレーム座標の場合のみチェック
			if(comp instanceof BatchItemInfo_BasePosiShift){
				BatchItemInfo_BasePosiShift posiShift = (BatchItemInfo_BasePosiShift)comp;
				if(posiShift.isShiftDirectionFrameCoordinate()){
					BatchFolderLevel1 level1 = (BatchFolderLevel1)this.getLevel1Folder();
					BatchItemInfo_SettingFrameCoordinate frameCoordinate = 
							(BatchItemInfo_SettingFrameCoordinate)level1.getByName(
									String.valueOf(posiShift.shiftDirection * -1),App.CompType.FRAME_COORDINATE_SETTING);
					// フレーム座標が設定されていない場合
					if(frameCoordinate == null){
	            		throw new FrameCoordinateValidatorException(comp.getPath()
	            				,FrameCoordinateValidatorException.ErrorCode.NOT_EXIST);
					}
				}
			}
		}
	}

	@Override
	public void validateKeyenceConveyorVisionMeasureStep() throws KeyenceConveyorVisionValidatorException {
		// Any Measure step in this folder fails the check, and the first one in list order is
		// reported.
		for(BatchComponent comp : items){
			if(comp instanceof BatchItemInfo_Measure){
				throw new KeyenceConveyorVisionValidatorException(comp.getPath()
						,KeyenceConveyorVisionValidatorException.ErrorCode.USE_MEASURE_STEP_IN_KEYENCE_VISION);
			}
		}
	}

	/**
	 * Sub-programs are placed after regular programs by adding 5000 to their position in
	 * getEachTypeProgram(-1). Example: the second sub-program gives 5001, and a program third in
	 * getEachTypeProgram(1) gives 2. A folder missing from its list gets indexOf's -1, so the
	 * result is 4999 or -1.
	 */
	@Override
	public int getExpansionIndexInCurrentLevel() {
		// サブプログラムはプログラムの後ろに並ぶようオフセットを加える
		return this instanceof BatchFolderSubProgram ?
				((BatchFolderLevel1)mParent).getEachTypeProgram(-1).indexOf(this) + 5000:
					((BatchFolderLevel1)mParent).getEachTypeProgram(1).indexOf(this);
	}
}
