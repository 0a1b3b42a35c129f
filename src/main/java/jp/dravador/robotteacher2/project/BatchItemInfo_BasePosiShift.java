/*
 * Holds the parameters of a batch step that moves the robot relative to a base position or to the
 * current position. Simple XML saves the parameters as attributes, and a static block registers
 * the class with the shared factory so it can be created by name. copyFrom copies the parameters,
 * isChanged compares them field by field, and getIconResource uses them to choose a list icon. The
 * base position is kept both as a name and as an integer index. updateBasePositionIndexByName and
 * updateBasePositonNameByIndex convert between the two by looking up move steps in the parent
 * folder or registered-teaching steps in the level-1 folder.
 */
package jp.dravador.robotteacher2.project;

import java.util.HashMap;
import java.util.Map;

import jp.dravador.common.InstanceCreator;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.BatchItemFragment_BasePosiShift;
import jp.dravador.robotteacher2.FragmentBase;
import jp.dravador.robotteacher2.R;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BatchItemInfo_BasePosiShift extends BatchItemInfoBase implements StepArrayAdapter.StepItem {
    /**
     * Key under which the static block registers this class, also returned by
     * getInstanceClassName; the factory maps this key back to the creator below.
     */
    private static final String BATCH_ITEM_CLASSNAME = "BatchItemInfo_BasePosiShift";
    public static String getBatchItemClassName() {
        return BATCH_ITEM_CLASSNAME;
    }
    @Override
    public String getInstanceClassName(){
        return BATCH_ITEM_CLASSNAME;
    }

    /**
     * Shared utility instance; it is passed to the factory at registration and also answers
     * hasArmType for every instance.
     */
    public static final BatchItemInfoBase.BatchItemInfoUtilBase UTIL = new BatchItemInfoUtil_BasePosiShift();
    public static class BatchItemInfoUtil_BasePosiShift extends BatchItemInfoBase.BatchItemInfoUtilBase {
        public BatchItemInfoUtil_BasePosiShift() {
        }
        @Override
        public int getItemBaseNameResId() {
            return R.string.base_name_item_base_shift;
        }

        @Override
        public FragmentBase.FragmentUtilBase getBatchItemFragmentUtil(){
            return BatchItemFragment_BasePosiShift.UTIL;
        }

        @Override
        public boolean hasArmType() {
            return true;
        }
    }

    static {
        // Runs once when the class is loaded. It registers the key, a display string resource,
        // UTIL and a creator of empty instances, so the factory can only build this type after the
        // class has been loaded.
        sFactory.registClass(
                BATCH_ITEM_CLASSNAME,
                R.string.batch_work_base_shift,
                UTIL,
                new InstanceCreator<BatchItemInfoBase>(){
                    @Override
                    public BatchItemInfoBase create() {
                        return new BatchItemInfo_BasePosiShift();
                    }
                });
    }

    @Attribute(name = "BasePositionName", required = false)
    public String basePositionName = "";

    @Attribute(name = "MovingType", required = false)
    public int movingType = 0;
    /**
     * Starts non-null so copyFrom can copy into it in place; getPoint and setPoint clone, so
     * callers never share this instance.
     */
    @Element(name = "Point", required = false)
    public TeachPoint point = new TeachPoint();

    // シフト方向
    // < 0：フレーム座標系にシフト
    @Attribute(name = "ShiftDirection", required = false)
    public int shiftDirection = 1;

    /**
     * Like every attribute here, it is optional in XML, so a missing attribute keeps the default
     * shown.
     */
    @Attribute(name = "ExtAxisMoveEnable", required = false)
    public boolean extAxisMoveEnable = false;

    @Attribute(name = "AxisMoveSpec", required = false)
    public int axisMoveSpec = 0;

    /**
     * In getIconResource this is compared with App.getMoveSpeedMax, whose limit depends on the
     * unit chosen by absoluteSpeedType.
     */
    @Attribute(name = "MovingSpeed", required = false)
    public int movingSpeed = 100;
    @Attribute(name = "AbsoluteSpeedType", required = false)
    public int absoluteSpeedType = 0;
    @Attribute(name = "MovingAccuracy", required = false)
    public float movingAccuracy = 1.0f;
    @Attribute(name = "MovingAccel", required = false)
    public int movingAccel = 100;
    @Attribute(name = "MovingDecel", required = false)
    public int movingDecel = 100;
    /**
     * The XML attribute names are spelled as they stand; changing the name string changes which
     * saved attribute is read.
     */
    @Attribute(name = "MovigWaitBefor", required = false)
    public int movigWaitBefor = 0;
    @Attribute(name = "MovigWaitAfter", required = false)
    public int movigWaitAfter = 0;

    /**
     * Not annotated, so it is not saved; it is derived from basePositionName by
     * updateBasePositionIndexByName: 0 means no base, positive values are move steps, and negative
     * values are registered teachings or error codes.
     */
    public int basePositionIndex = 0;


    public BatchItemInfo_BasePosiShift() {
    }
    public BatchItemInfo_BasePosiShift(String _name) {
        name = _name;
    }



    @Override
    public BatchComponent cloneBatch() {
        // Builds an empty instance and fills it through copyFrom, so a clone carries only the
        // fields that copyFrom copies.
        BatchItemInfo_BasePosiShift newItem = new BatchItemInfo_BasePosiShift();
        newItem.copyFrom(this);
        return newItem;
    }


    @Override
    public void copyFrom(BatchComponent src) {
        super.copyFrom(src);
        // When src is another step type, only the fields handled by super.copyFrom are copied.
        if (src instanceof BatchItemInfo_BasePosiShift) {
            BatchItemInfo_BasePosiShift castedSrc = (BatchItemInfo_BasePosiShift) src;

            basePositionName = castedSrc.basePositionName;
            movingType = castedSrc.movingType;
            shiftDirection = castedSrc.shiftDirection;
            // Copies into the existing point instead of sharing the source's TeachPoint.
            point.copyFrom(castedSrc.point);
            extAxisMoveEnable = castedSrc.extAxisMoveEnable;
            axisMoveSpec = castedSrc.axisMoveSpec;
            movingSpeed = castedSrc.movingSpeed;
            absoluteSpeedType = castedSrc.absoluteSpeedType;
            movingAccuracy = castedSrc.movingAccuracy;
            movingAccel = castedSrc.movingAccel;
            movingDecel = castedSrc.movingDecel;
            movigWaitBefor = castedSrc.movigWaitBefor;
            movigWaitAfter = castedSrc.movigWaitAfter;
            basePositionIndex = castedSrc.basePositionIndex;
        }
    }


    /**
     * 異なっているか判定
     *
     * @param src 新しいデータ
     * @return true=異なる
     */
    @Override
    public boolean isChanged(BatchComponent src) {
        // The do/while(false) works as a breakable block: each break returns true, and only
        // passing every comparison sets false. For a src of another type, the result rests on
        // super.isChanged alone.
        boolean isChanged = true;
        do {
            if (super.isChanged(src)) {
                break;
            }
            if (src instanceof BatchItemInfo_BasePosiShift) {
                BatchItemInfo_BasePosiShift castedSrc = (BatchItemInfo_BasePosiShift) src;

                if (!basePositionName.equals(castedSrc.basePositionName)) {
                    break;
                } else if (movingType != castedSrc.movingType) {
                    break;
                } else if (shiftDirection != castedSrc.shiftDirection) {
                    break;
                }
                if (point.isChanged(castedSrc.point)) {
                    break;
                }
                if (extAxisMoveEnable != castedSrc.extAxisMoveEnable) {
                    break;
                }
                if (movingSpeed != castedSrc.movingSpeed) {
                    break;
                }
                if (axisMoveSpec != castedSrc.axisMoveSpec) {
                    break;
                }
                if (absoluteSpeedType != castedSrc.absoluteSpeedType) {
                    break;
                }
                if (movingAccuracy != castedSrc.movingAccuracy) {
                    break;
                }
                if (movingAccel != castedSrc.movingAccel) {
                    break;
                }
                if (movingDecel != castedSrc.movingDecel) {
                    break;
                }
                if (movigWaitBefor != castedSrc.movigWaitBefor) {
                    break;
                }
                if (movigWaitAfter != castedSrc.movigWaitAfter) {
                    break;
                }

                isChanged = false;
            } else {
                isChanged = false;
            }
        } while (false);

        return isChanged;
    }


    /**
     * このステップが使う教示点データを取得する。
     *
     * @return 教示点データ
     */
    @Override
    public TeachPoint getPoint() {
        // Returns a clone, so a caller's edits never change this step until they are passed back
        // through setPoint.
        return point.clonePoint();
    }

    /**
     * 教示点データを設定する。
     *
     * @param newPoint 教示点データ
     */
    @Override
    public void setPoint(TeachPoint newPoint) {
        point = newPoint.clonePoint();
    }

    /**
     * 使っている教示点データの型を取得する。
     *
     * @return 型
     */
    @Override
    public int getPointType() {
        return 1;
    }


    /**
     * Keys are the four characters built by getIconResource; any combination missing from this map
     * falls back to batch_irregular.
     */
    private static final Map<String, Integer> iconDrawableMap = new HashMap<String, Integer>() {
        {
            /*
                1桁目 参照する基準位置（m→基準位置あり、c→カレントポジション）
                2桁目 動作指定（j=MOVJ l=MOVL）
                3桁目 座標指定（b=0 a=1 e=2）
                4桁目 速度指定（n 上限以下、o 上限超過）
             */
            put("cjan", R.drawable.batch_shift_cjan);
            put("cjao", R.drawable.batch_shift_cjao);
            put("cjbn", R.drawable.batch_shift_cjbn);
            put("cjbo", R.drawable.batch_shift_cjbo);
            put("cjen", R.drawable.batch_shift_cjen);
            put("cjeo", R.drawable.batch_shift_cjeo);
            put("clan", R.drawable.batch_shift_clan);
            put("clao", R.drawable.batch_shift_clao);
            put("clbn", R.drawable.batch_shift_clbn);
            put("clbo", R.drawable.batch_shift_clbo);
            put("clen", R.drawable.batch_shift_clen);
            put("cleo", R.drawable.batch_shift_cleo);

            put("mjan", R.drawable.batch_shift_mjan);
            put("mjao", R.drawable.batch_shift_mjao);
            put("mjbn", R.drawable.batch_shift_mjbn);
            put("mjbo", R.drawable.batch_shift_mjbo);
            put("mjen", R.drawable.batch_shift_mjen);
            put("mjeo", R.drawable.batch_shift_mjeo);
            put("mlan", R.drawable.batch_shift_mlan);
            put("mlao", R.drawable.batch_shift_mlao);
            put("mlbn", R.drawable.batch_shift_mlbn);
            put("mlbo", R.drawable.batch_shift_mlbo);
            put("mlen", R.drawable.batch_shift_mlen);
            put("mleo", R.drawable.batch_shift_mleo);
        }
    };


    @Override
    public int getIconResource() {
        int ret = R.drawable.batch_irregular;
        // Whether the limit is a percentage or an absolute value comes from
        // isMoveSpeedUnitPercent.
        boolean isMoveSpeedLimitOver = movingSpeed > App.getMoveSpeedMax(isMoveSpeedUnitPercent());
        StringBuilder sb = new StringBuilder();
        sb.append(basePositionName.isEmpty() ? 'c' : 'm');
        // Any movingType other than 1 is shown as a linear move.
        sb.append(movingType == 1 ? 'j' : 'l');
        // An axisMoveSpec outside 0–2 adds no character, so the three-letter key misses the map
        // and the irregular icon is used.
        switch (axisMoveSpec) {
            case 0: sb.append('b'); break;
            case 1: sb.append('a'); break;
            case 2: sb.append('e'); break;
        }
        //速度が上限以下かつ加減速が100以下ならnを、それ以外はoを指定
        sb.append(isMoveSpeedLimitOver
                || movingAccel > 100
                || movingDecel > 100 ? 'o' : 'n');
        // Example: name "P1", movingType 1, axisMoveSpec 0, speed within the limit, accel 100 and
        // decel 100 build "mjbn", which gives batch_shift_mjbn; raising accel to 120 builds "mjbo"
        // instead.
        if (iconDrawableMap.containsKey(sb.toString())) {
            ret = iconDrawableMap.get(sb.toString());
        }
        return ret;
    }

    @Override
    public String getMainText() {
        return name;
    }

    @Override
    public String getSubText() {
        return null;
    }

    @Override
    public App.ItemState getStepStatus() {
        return mItemRelationInfo.itemStatus;
    }
    @Override
    public ConvSyncInfo.ConvSyncState getStepConvSyncState(){
        return getConvSyncState();
    }

    @Override
    public boolean getSelectEnable() {
        return true;
    }

    @Override
    public boolean hasArmType() {
        return UTIL.hasArmType();
    }


    /**
     * Resolves basePositionName to an index. Example: a move step at index 2 among the parent's
     * items gives 3. A registered teaching at page index 0 gives 1, which is then negated to -1.
     * getParent() is used without a null check, so a parent must be set.
     */
    public void updateBasePositionIndexByName() {
        if(!basePositionName.isEmpty()){
            // The "_RegisteredTeaching." prefix marks references to registered-teaching steps in
            // the level-1 folder rather than to move steps in the parent folder.
            if(!basePositionName.startsWith("_RegisteredTeaching.")){
                //登録教示ではない。通常の基準位置を選択している場合
                BatchComponent basePosi = getParent().getByName(basePositionName, App.CompType.ITEMS);
                // The arm check runs before the "E" check, so when both fail, the "E" code
                // -2147483647 is the one kept.
                if (basePosi != null && basePosi instanceof BatchItemInfo_Move) {
                    basePositionIndex =
                            ((BatchItemInfo_Move) basePosi).getIndexInCurrentLevel() + 1;//0が基準指定無しの番号のため+1
                    if (this.nRobotArmNo != ((BatchItemInfo_Move)basePosi).nRobotArmNo) {
                        //所属アームが選択した基準位置と異なる場合は、所属アームが異なる不正インデックスを指定
                        basePositionIndex = -2147483646;
                    }
                    //選択した基準位置が「E」の場合は専用の不正インデックスを指定
                    if (((BatchItemInfo_Move)basePosi).axisMoveSpec == 2) {
                        //「E」
                        basePositionIndex = -2147483647;
                    }
                } else {
                    //参照先が見つからない
                    basePositionIndex = Integer.MIN_VALUE;
                }
            }
            else{
                //登録教示を選択している場合
                final String removedPrefixStr = "_RegisteredTeaching.";
                // Strips the prefix to get the plain step name that is looked up in the
                // REGISTERED_TEACHING list.
                String withoutPrefix = basePositionName.substring(removedPrefixStr.length());
                BatchComponent basePosi = ((BatchFolderLevel1)getLevel1Folder())
                                                .getByName(withoutPrefix, App.CompType.REGISTERED_TEACHING);
                if(basePosi != null && basePosi instanceof BatchItemInfo_SettingRegisteredTeaching){
                    //インデックス値は選択している登録教示ステップの、登録教示ページ内のインデックス+1
                    basePositionIndex = ((BatchItemInfo_SettingRegisteredTeaching) basePosi).getIndexInCurrentLevel(App.CompType.REGISTERED_TEACHING) + 1;
                    //登録教示は負数で記録する
                    basePositionIndex = basePositionIndex * -1;
                    // This check runs after the negation, so it replaces the negative index with
                    // the arm-mismatch code; a following "E" check can overwrite it again.
                    if (this.nRobotArmNo != ((BatchItemInfo_SettingRegisteredTeaching)basePosi).nRobotArmNo) {
                        //所属アームが選択した基準位置と異なる場合は、所属アームが異なる不正インデックスを指定
                        basePositionIndex = -2147483646;
                    }
                    //選択した基準位置が「E」の場合は専用の不正インデックスを指定
                    if (((BatchItemInfo_SettingRegisteredTeaching)basePosi).axisMoveSpec == 2) {
                        //「E」
                        basePositionIndex = -2147483647;
                    }
                }
                else{
                    //参照先が見つからない
                    basePositionIndex = Integer.MIN_VALUE;
                }
            }
        } else {
            //基準位置オフ
            basePositionIndex = 0;
        }
    }

    /**
     * Inverse of updateBasePositionIndexByName. Index 3 looks up the parent's item at 2, and index
     * -1 looks up registered teaching 0, giving "_RegisteredTeaching." plus its name. A result of
     * the wrong type or null clears the name. The reserved error codes are negative, so they take
     * the registered-teaching branch.
     */
    public void updateBasePositonNameByIndex() {
        if(basePositionIndex >= 1){
            //1以上は"通常の基準位置ステップ<移動ステップ>"をインデックス付けした値
            BatchItemInfoBase item = (BatchItemInfoBase)getParent().getByIndex(basePositionIndex - 1, App.CompType.ITEMS);
            if(item != null && item instanceof BatchItemInfo_Move){
                basePositionName = item.name;
            }
            else{
                basePositionName = "";
            }
        }
        else if(basePositionIndex < 0){
            //0未満は登録教示を付けた値
            //noinspection ConstantConditions
            BatchItemInfoBase item = (BatchItemInfoBase)((BatchFolderLevel1)getLevel1Folder())
                    .getByIndex(basePositionIndex * -1 - 1 , App.CompType.REGISTERED_TEACHING);
            if(item != null && item instanceof BatchItemInfo_SettingRegisteredTeaching) {
                basePositionName = "_RegisteredTeaching." + item.name;
            }
            else{
                basePositionName = "";
            }
        }
        else{
            //0は基準位置オフ
            basePositionName = "";
        }
    }
    /**
     * 移動速度が％値か絶対値かを返す
     *
     * @return yes->％値,　no->絶対値(テーブル参照必要)
     */
    public boolean isMoveSpeedUnitPercent() {
        // Types 0 and 1 count as percent; together with isMoveSpeedAbsolute, 0 is percent and
        // fixed, 1 is percent and from a table, 2 is absolute and fixed, and 3 is absolute and
        // from a table.
        return (absoluteSpeedType == 0 || absoluteSpeedType == 1);
    }

    /**
     * 移動速度が固定値か、絶対値テーブル参照かを返す
     *
     * @return yes->テーブル参照,　no->固定値
     */
    public boolean isMoveSpeedAbsolute() {
        return (absoluteSpeedType == 1 || absoluteSpeedType == 3);
    }

    /**
     * シフト方向を返却する
     *
     * @return true : フレーム座標系シフト
     */
    public boolean isShiftDirectionFrameCoordinate(){
        // Only negative values select frame coordinates; 0 and positive values do not.
        return shiftDirection < 0;
    }

    /**
     * システムのオンライン状態で、ステップのデータが変更可能か否か
     *
     * @return yes：編集可能
     */
    @Override
    public boolean canEditOnline() {
        return true;
    }

    @Override
    public boolean isExecutableStep() {
        // Returns the isExecutionStep flag held by the base class.
        return isExecutionStep;
    }

    @Override
    public boolean hasExecutableParameter() {
        return true;
    }

}
