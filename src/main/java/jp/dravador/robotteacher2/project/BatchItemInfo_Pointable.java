/*
 * Declares what an item must provide so that base-position shift items can refer to it by name and
 * pose, together with a Util class that guards edits to such items with confirmation dialogs. Each
 * Util entry point scans the shift items in a given folder. It separates the shifts that refer to
 * the current item (the chase list) from those that would refer only to the edited copy (the link
 * list), builds a bulleted warning message, and runs the caller's callback when the user confirms.
 * If the referred name changed and the item follows renaming, confirming also passes each chasing
 * shift to updateReferrer and commits the batch changes once. CHANGED_MOVING_AXIS_OPTION is static
 * shared state that turns the axis-move warning on.
 */
package jp.dravador.robotteacher2.project;

import android.app.FragmentManager;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

public interface BatchItemInfo_Pointable
{
    boolean isReferredFrom(BatchItemInfo_BasePosiShift baseShift);//その基準をBasePositionが参照しているか

    //BasePositionの示す名前を返す
    String getReferredName();

    //リネーム時に関連する基準の名前も一緒に換える
    boolean doesFollowToRenaming();

    //BasePositionを移動させ、それに伴い関連する基準の位置が変化するかを判定
    boolean isChangedAsReferree(BatchItemInfo_Pointable newBasePos);

    //リネーム時に表示するメッセージを返すメソッド
    @StringRes int resIdForAlertChangeNameWithBaseshift();
    //関連する基準とリンクするときに表示するメッセージを返すメソッド
    @StringRes int resIdForAlertLinkToBasePosiShift();
    /**
     * Message shown by settingCompleteWithAlert when a referred item's pose changes under shifts
     * that chase it.
     */
    @StringRes int resIdForAlertChangePose();
    /**
     * Message shown by removeItemsWithAlert when deleting this item leaves a surviving shift
     * without its reference.
     */
    @StringRes int resIdForAlertLoseItemRefFromShift();

    /**
     * Called by updateAllReferer for each chasing shift, only when the edited copy follows
     * renaming.
     */
    void updateReferrer( BatchItemInfo_BasePosiShift shift);

    //------------------------------------------------------------------------------
    interface BasePosition extends BatchItemInfo_Pointable{
        /**
         * The robot arm number and axis move spec are compared by Util against shift items and
         * against the previous settings to decide which warnings to add.
         */
        TeachPoint getPoint();
        int getPointType();
        int getRobotArmNo();
        ConvSyncInfo getConvSyncInfo();
        int getAxisMoveSpec();
        String getNameAsBasePosition();
        boolean isExtAxisMove();
        int getVisionId1Number();
        int getVisionId2Number();
        int getVisionId3Number();
    }

    /**
     * Adds no members; it marks referable items that are not base positions, so the
     * BasePosition-only checks in Util skip them.
     */
    interface ShiftDirection extends BatchItemInfo_Pointable{
    }
    //------------------------------------------------------------------------------
    public static class Util
    {
        /**
         * Static and shared by every caller. While false, the axis-move warning in
         * settingCompleteWithAlert is never added.
         */
        public static boolean CHANGED_MOVING_AXIS_OPTION = false;

        /**
         * A mutable holder, so that checkRename can raise the count that its caller also holds.
         */
        static private class WarningCounter {
            int warnnings = 0;
        }

        public interface Callback
        {
            void doIt();
        }
        //---------------------------------------------------------------------------------
        public static void settingCompleteWithAlert( BatchItemInfo_Pointable currentItem, BatchItemInfo_Pointable tempItem
            , BatchFolder baseShiftFolder
            , FragmentManager fm
            , Callback callback )
        {
            // Uses the apply action as the title, and takes the message from the current online
            // edit state.
            settingCompleteWithAlert( currentItem, tempItem, baseShiftFolder, fm, callback, R.string.action_name_apply, App.onlineEditState.getmApplySettingMessageId()  );
        }

        public static void settingCompleteWithAlert( BatchItemInfo_Pointable currentItem, BatchItemInfo_Pointable tempItem
                                                    , BatchFolder baseShiftFolder
                                                    , FragmentManager fm
                                                    , Callback callback
                                                    ,int alertTitle
                                                    ,int alertMsg )
        {
            StringBuilder sb = new StringBuilder();

            sb.append(App.getString(alertMsg)).append("\n\n");

            // A non-BasePosition item leaves these null, which skips the arm and axis checks
            // below.
            BasePosition currBasePosition = (currentItem instanceof BasePosition)? (BasePosition)currentItem : null;
            BasePosition tempBasePosition = (tempItem instanceof BasePosition)? (BasePosition)tempItem : null;

            WarningCounter warnningCounter = new WarningCounter();

            // Warns only when the flag is on, the axis move spec changed, and the new spec is not
            // 1. For example, going from 1 to 2 warns, while going from 2 to 1 does not.
            if( currBasePosition != null && CHANGED_MOVING_AXIS_OPTION && tempBasePosition.getAxisMoveSpec() != currBasePosition.getAxisMoveSpec() && tempBasePosition.getAxisMoveSpec() != 1 ){
                warnningCounter.warnnings++;
                sb.append("* " + App.getString(R.string.msg_alert_changed_moving_axis)).append("\n");
            }

            List<BatchItemInfo_BasePosiShift> chaseBaseInfoList = new ArrayList<>();
            List<BatchItemInfo_BasePosiShift> linkBaseInfoList = new ArrayList<>();

            // This must run first: the rename, arm and pose checks below all read the two lists
            // that it fills.
            getReferredItems(baseShiftFolder, currentItem, tempItem, chaseBaseInfoList, linkBaseInfoList);

            //被参照名称が変わったかどうかを判定し、メッセージを作成
            boolean renameWithBaseShift = checkRename( currentItem, tempItem, chaseBaseInfoList, linkBaseInfoList, sb, warnningCounter );

            //-------------------------------------------------------------------

            if( currBasePosition != null ){

                //ロボットアーム不一致判定ログ
                boolean changeArmDiffToBaseShift = false;
                // Collects the name of each shift, in either list, whose arm differs from the new
                // arm number, one indented name per line.
                StringBuilder armDiffStrings = new StringBuilder();
                for(BatchItemInfo_BasePosiShift shift : chaseBaseInfoList){
                    if( tempBasePosition.getRobotArmNo() != shift.nRobotArmNo ){
                        changeArmDiffToBaseShift = true;
                        armDiffStrings.append(  "    " ).append(shift.getName()).append("\n");
                    }
                }
                for(BatchItemInfo_BasePosiShift shift : linkBaseInfoList){
                    if( tempBasePosition.getRobotArmNo() != shift.nRobotArmNo ){
                        changeArmDiffToBaseShift = true;
                        armDiffStrings.append(  "    " ).append(shift.getName()).append("\n");
                    }
                }
                if( changeArmDiffToBaseShift ){
                    warnningCounter.warnnings++;
                    sb.append("* " + App.getString(R.string.msg_alert_change_target_different_to_baseshift)).append("\n");
                }

                //外部軸のシフト設定のログ
                if( (chaseBaseInfoList.isEmpty() == false || linkBaseInfoList.isEmpty() == false) && tempBasePosition.getAxisMoveSpec() == 2 ){
                    warnningCounter.warnnings++;
                    // Warns when any shift refers to the item and the new axis move spec is 2.
                    sb.append("* " + App.getString(R.string.msg_alert_only_ext_axis_make_bad)).append("\n");
                }
            }
            //-------------------------------------------------------------------

            //基準シフトがあるとき
            if( chaseBaseInfoList.isEmpty() == false ){

                //姿勢が変わったかどうか
                boolean isPoseChanged = currentItem.isChangedAsReferree(tempItem);

                // A pose change normally warns. The exception is the case the condition below
                // describes, where the rename warning already covers it.
                boolean doWarn = isPoseChanged;
                if(    currentItem.doesFollowToRenaming() == false    //トグルで追従するが無いのなら
                    && renameWithBaseShift == true ){                //rename時に登場人物にした場合は警告をしない
                    doWarn = false;
                }

                if( doWarn ) {
                    warnningCounter.warnnings++;
                    sb.append("* " + App.getString(currentItem.resIdForAlertChangePose()) + "\n");
                }
            }
            // Unlike renameItemWithAlert, this dialog is shown even when no warning line was
            // added. Shifts are rewritten only on OK and only for a rename that involves chasing
            // shifts.
            AlertHelper.showMessageBox(fm, (alertTitle), sb.toString(), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                @Override
                public boolean onClick(AlertHelperDialogData data) {
                    if( renameWithBaseShift == true )
                        updateAllReferer(chaseBaseInfoList, tempItem);

                    callback.doIt();
                    return true;
                }
            } );
        }

        //-------------------------------------------------------------------------
        public static void renameItemWithAlert( BatchItemInfo_Pointable currentItem, BatchItemInfo_Pointable tempItem
                                               ,BatchFolder baseShiftFolder
                                               ,FragmentManager fm
                                               ,Callback callback
                                               ,int alertTitle
                                               ,int alertMsg )
        {
            //当てはまるもの(baseshift)をメッセージボックスに書き込む。かつ、名前が変わるときは同じ名前にするかどうか
            WarningCounter warnningCounter = new WarningCounter();
            StringBuilder sb = new StringBuilder();

            sb.append(App.getString(alertMsg)).append("\n\n");

            List<BatchItemInfo_BasePosiShift> chaseBaseInfoList = new ArrayList<>();
            List<BatchItemInfo_BasePosiShift> linkBaseInfoList = new ArrayList<>();

            getReferredItems(baseShiftFolder, currentItem, tempItem, chaseBaseInfoList, linkBaseInfoList);

            //被参照名称が変わったかどうかを判定し、メッセージを作成
            boolean renameWithBaseShift = checkRename( currentItem, tempItem, chaseBaseInfoList, linkBaseInfoList, sb, warnningCounter );

            // With no shift in either list there is nothing to warn about, so the callback runs at
            // once and no dialog appears.
            if( chaseBaseInfoList.isEmpty() && linkBaseInfoList.isEmpty() ){
                callback.doIt();
            }
            else {
                AlertHelper.showMessageBox(fm, (alertTitle), sb.toString(), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        if( renameWithBaseShift == true )
                            updateAllReferer( chaseBaseInfoList, tempItem );

                        callback.doIt();
                        return true;
                    }
                });
            }
        }
        //----------------------------------------------------------------
        public static void removeItemsWithAlert( ArrayList<BatchComponent> removeList
                                                ,BatchFolder baseShiftFolder
                                                ,FragmentManager fm
                                                ,Callback callback
                                                ,int alertTitle
                                                ,int alertMsg )
        {
            List<BatchItemInfoBase> linkedShiftList = new ArrayList<>();
            List<BatchItemInfoBase> removeShiftList = new ArrayList<>();
            // Taken once before the loop, so every removed item is checked against the same shift
            // snapshot.
            List<BatchItemInfoBase> currentShiftList = baseShiftFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());

            BatchItemInfo_Pointable sampleTarget = null;

            // A shift referring to several removed items is added once for each of them. removeAll
            // below drops all of those copies.
            for( BatchComponent removeTarget : removeList ){
                if( removeTarget instanceof BatchItemInfo_Pointable ){
                    for( BatchItemInfoBase item : currentShiftList ){
                        BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift)item;
                        // After the loop this holds the last pointable item found to be referred
                        // to, and the lost-reference message comes from it. It stays null only if
                        // linkedShiftList is empty, so it is never dereferenced.
                        if( ((BatchItemInfo_Pointable)removeTarget).isReferredFrom(castedItem) ){
                            sampleTarget = (BatchItemInfo_Pointable)removeTarget;
                            linkedShiftList.add(item);
                        }
                    }
                }
                else if( removeTarget instanceof BatchItemInfo_BasePosiShift ){
                    removeShiftList.add( (BatchItemInfoBase)removeTarget );
                }
            }

            //シフトが除去対象に含まれている場合は、ロストシフトとしない
            // A shift deleted in the same operation does not count as a lost reference.
            linkedShiftList.removeAll(removeShiftList);

            StringBuilder sb = new StringBuilder();
            sb.append(App.getString(alertMsg));
            // The count is shown only for multi-item deletes; for example, three items add a line
            // "(3 " followed by the batch unit string and ")".
            if( removeList.size() > 1 ) sb.append(String.format("\n(%d %s)", removeList.size(), App.getString(R.string.batch_unit)));
            if( linkedShiftList.isEmpty()==false ){
                sb.append("\n\n");
                sb.append("* ").append( App.getString(sampleTarget.resIdForAlertLoseItemRefFromShift()) ).append("\n");
            }
            AlertHelperDialogData data = new AlertHelperDialogData();
            data.caption = alertTitle;
            data.message = sb.toString();
            data.okResourece = R.string.action_name_ok;
            data.cancelResource = R.string.action_name_cancel;
            data.useCancelButotn = true;
            data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener(){
                @Override
                public boolean onClick( AlertHelperDialogData data )
                {
                    // The removal itself is left to the callback. This dialog only confirms it,
                    // and nothing happens on cancel.
                    if( removeList!=null && callback!=null ) {
                        callback.doIt();
                    }
                    return true;
                }
            };
            AlertHelper.showDialog(fm, data);

        }

        public static void checkNameForBasePosiShiftAndAdd(BatchItemInfo_Pointable newItem, BatchFolder baseShiftFolder, FragmentManager fm, Callback callback, int alertTitle, int alertMsg){
            List<String> shiftNameList = new ArrayList<>();
            List<BatchItemInfoBase> basePosiList = baseShiftFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());

            for( BatchItemInfoBase item : basePosiList ){
                BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift)item;
                // Only whether this list is empty matters: any referring shift triggers the
                // link-warning dialog before the callback runs.
                if( newItem.isReferredFrom(castedItem) ){
                    shiftNameList.add(castedItem.getName());
                }
            }
            if( shiftNameList.isEmpty()==false ){
                StringBuilder sb = new StringBuilder();
                sb.append(App.getString(alertMsg)).append("\n\n");
                sb.append("* ").append(App.getString( newItem.resIdForAlertLinkToBasePosiShift() )).append("\n");
                AlertHelper.showMessageBox(fm, alertTitle, sb.toString(), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        callback.doIt();
                        return true;
                    }
                });
            }
            else{
                // No shift refers to the new item, so it is added without asking.
                callback.doIt();
            }
        }

        /**
         * A notice after pasting, not a confirmation: it takes no callback and does nothing when
         * no pasted item is referred to.
         */
        public static void checkNameForBasePosiShiftAndPostReport(List<BatchItemInfo_Pointable> newItems, BatchFolder baseShiftFolder, FragmentManager fm, int alertTitle, int alertMsg){
            List<String> shiftNameList = new ArrayList<>();
            List<BatchItemInfoBase> basePosiList = baseShiftFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());
            for( BatchItemInfo_Pointable newItem : newItems ){
                for( BatchItemInfoBase item : basePosiList ){
                    BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift)item;
                    if( newItem.isReferredFrom(castedItem) ){
                        shiftNameList.add(castedItem.getName());
                    }
                }
            }
            if( shiftNameList.isEmpty()==false ){
                StringBuilder sb = new StringBuilder();
                sb.append(App.getString(R.string.msg_notice_paste_completed)).append("\n\n");
                // Here alertMsg is the bullet line under the fixed paste-completed text, unlike in
                // the other methods where it opens the message.
                sb.append("* ").append(App.getString( alertMsg ));
                AlertHelper.showMessageBox(fm, alertTitle, sb.toString(), false, null);
            }
        }
        //------------------------------------------------------------------------------------------

        private static void getReferredItems( BatchFolder baseShiftFolder
                                                         ,BatchItemInfo_Pointable currentItem
                                                         ,BatchItemInfo_Pointable tempItem
                                                         ,List<BatchItemInfo_BasePosiShift> chaseBaseInfoList
                                                         ,List<BatchItemInfo_BasePosiShift> linkBaseInfoList)
        {
            // A shift referred to by the current item goes only to the chase list, even if the
            // edited copy also refers to it. The link list holds shifts reached only through the
            // edited copy.
            List<BatchItemInfoBase> shiftList = baseShiftFolder.getContainItemList(BatchItemInfo_BasePosiShift.getBatchItemClassName());
            for( BatchItemInfoBase item : shiftList ){
                final BatchItemInfo_BasePosiShift shift = (BatchItemInfo_BasePosiShift)item;
                if( currentItem.isReferredFrom(shift) ){
                    chaseBaseInfoList.add(shift);
                }
                else if( tempItem.isReferredFrom(shift) ){
                    linkBaseInfoList.add(shift);
                }
            }
        }

        private static boolean checkRename( final BatchItemInfo_Pointable currentItem
                                         , final BatchItemInfo_Pointable tempItem
                                         , final List<BatchItemInfo_BasePosiShift> chaseBaseInfoList
                                         , final List<BatchItemInfo_BasePosiShift> linkBaseInfoList
                                         , StringBuilder sb
                                         , WarningCounter warrningCounter )
        {
            //追従するに分岐
            boolean rename = false;
            // Returns true only when chasing shifts exist and the referred name differs. That
            // result later decides whether updateAllReferer runs on confirmation.
            if( chaseBaseInfoList.isEmpty() == false ) {
                if( tempItem.getReferredName().equals( currentItem.getReferredName() ) == false){
                    warrningCounter.warnnings++;
                    sb.append("* ").append( App.getString(currentItem.resIdForAlertChangeNameWithBaseshift()) ).append("\n");
                    rename = true;
                }
            }

            //追従しないに分岐
            if( linkBaseInfoList.isEmpty() == false && !tempItem.getReferredName().equals( currentItem.getReferredName() ) ){
                warrningCounter.warnnings++;
                sb.append("* ").append( App.getString(currentItem.resIdForAlertLinkToBasePosiShift()) ).append("\n");
            }

            return rename;
        }

        private static void updateAllReferer(List<BatchItemInfo_BasePosiShift> chaseBaseInfoList
                                            ,BatchItemInfo_Pointable tempItem)
        {
            // When the edited copy does not follow renaming, the loop changes nothing and nothing
            // is committed.
            boolean renameFlag = tempItem.doesFollowToRenaming();

            for( BatchItemInfo_BasePosiShift info : chaseBaseInfoList ){
                if( renameFlag ) {
                    tempItem.updateReferrer(info);
                    App.getBatches().updateModifiedDate(info);
                }
            }
            // All updated shifts are committed with one call after the loop rather than once per
            // shift.
            if(renameFlag)
                App.getBatches().commitChanges();
        }
    }
}
