/*
 * Holds the integer codes that the app exchanges with the robot controller, grouped into nested
 * classes, plus helpers that turn those codes into spinner adapters, string or icon resource IDs
 * and booleans. Most groups build an IntStringPairArrayAdapter the same way: simple_spinner_item
 * for the closed view, simple_spinner_dropdown_item for the list, then one IntStringPair per
 * offered code in display order, so the stored value is the code rather than the list position.
 * Several helpers read live state through App.getCommManager() or App.getSetting(), so those
 * singletons must be ready before the helpers are called. Lookups for unregistered codes variously
 * throw, fall back to a default resource, return an empty string or return null, as noted per
 * method.
 */
package jp.dravador.robotteacher2.communication;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;

/**
 * 通信に関連する定数クラス
 */
public class CommConstants {
    /**
     * タブレット速度制限オプション
     */
    public static final class TabletSpeedLimitOption {
        public static final int DEFAULT = 0;
        public static final int OVER_999 = 1;

        /**
         * Maps the boolean option straight onto the two codes: true gives OVER_999 (1) and false
         * gives DEFAULT (0).
         */
        public static int getLimitIndex(boolean option) {
            return option ? OVER_999 : DEFAULT;
        }
    }

    /**
     * チーチング方式
     */
    public static final class TeachingWay {
        /** 値入力 */
        public static final int POSITION_VAL = 0;
        /** ダイレクトチーチング */
        public static final int DIRECT_TEACH = 1;
        /**
         * コンボボックスアダプタを作成
         * @param context Context
         * @return 作成したコンボボックスアダプタ
         */
        public static IntStringPairArrayAdapter createArrayAdapterForTeachingWay(Context context) {
            // Both entries are added in code order, so position 0 holds code 0 and position 1
            // holds code 1. Labels are resolved against the given context once, when the adapter
            // is built.
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(POSITION_VAL, context.getString(R.string.teaching_way_position_val)));
            adapter.add(new IntStringPair(DIRECT_TEACH, context.getString(R.string.teaching_way_direct_teach)));
            return adapter;
        }
    }


    /**
     * プログラムタイプ
     */
    public static final class ProgramType {
        /** プログラム */
        public static final int PROGRAM = 1;
        /** サブプログラム */
        public static final int SUB_PROGRAM = -1;
        /** 全てのプログラム（検索用） */
        public static final int ALL = 0;
        public static final int SUB_PROGRAM_INDEX = 5000;
        /**
         * プログラム作成時のプログラムタイプ選択リストデータ
         * @param context Context
         * @return プログラムタイプリスト
         */
        public static IntStringPairArrayAdapter createArrayAdapterForNew(Context context) {
            // Offers only the two concrete types, 1 and -1, in that order. ALL (0) is left out
            // here and appears only in createArrayAdapterForSearch.
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(PROGRAM, context.getString(R.string.program)));
            adapter.add(new IntStringPair(SUB_PROGRAM, context.getString(R.string.sub_program)));
            return adapter;
        }
        /**
         * プログラム検索時のプログラムタイプ選択リストデータ
         * @param context Context
         * @return プログラムタイプリスト
         */
        public static IntStringPairArrayAdapter createArrayAdapterForSearch(Context context) {
            // ALL is added first, so it sits at position 0, which a Spinner shows until another
            // entry is selected. Positions 1 and 2 hold codes 1 and -1, so position and code
            // differ.
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(ALL, context.getString(R.string.all_program)));
            adapter.add(new IntStringPair(PROGRAM, context.getString(R.string.program_only)));
            adapter.add(new IntStringPair(SUB_PROGRAM, context.getString(R.string.sub_program_only)));
            return adapter;
        }
    }

    /**
     * 信号番号
     */
    public static final class SignalNumber {
        /**
         * Each signal family has a base one below its first number and an inclusive system range:
         * outputs 1 to 16, inputs 1001 to 1016, internal 2001 to 2256.
         */
        public static final int OUTPUT_BASE = 0;
        public static final int OUTPUT_MIN = 1;
        public static final int OUTPUT_SYSTEM_MAX = 16;
        public static final int INPUT_BASE = 1000;
        public static final int INPUT_MIN = 1001;
        public static final int INPUT_SYSTEM_MAX = 1016;
        public static final int INTERNAL_BASE = 2000;
        public static final int INTERNAL_MIN = 2001;
        public static final int INTERNAL_SYSTEM_MAX = 2256;

        /**
         * Both bounds are inclusive: 1 and 16 pass, while 0 (the base) and 17 fail.
         */
        public static boolean isOutputSystemRange(int signalNo) {
            return OUTPUT_MIN <= signalNo && signalNo <= OUTPUT_SYSTEM_MAX;
        }

        /**
         * Inclusive check: 1001 and 1016 pass, while 1000 (the base) and 1017 fail.
         */
        public static boolean isInputSystemRange(int signalNo) {
            return INPUT_MIN <= signalNo && signalNo <= INPUT_SYSTEM_MAX;
        }

        /**
         * Inclusive check against 2001 to 2256, which covers 256 numbers; the base 2000 itself is
         * outside.
         */
        public static boolean isInternalSystemRange(int signalNo) {
            return INTERNAL_MIN <= signalNo && signalNo <= INTERNAL_SYSTEM_MAX;
        }
    }

    /**
     * ロボット機種タイプ
     */
    public static final class RobotModelType {
        /** DUARO1 */
        public static final int DUARO_1 = 1;
        /** DUARO2 */
        public static final int DUARO_2 = 2;
        /** DUARO2EX */
        public static final int DUARO_2_EX = 3;
        /** DUARO1 1.3kg */
        public static final int DUARO_1_3KG = 4;
        /** ロボット機種未設定 */
        public static final int NOT_SET = -1;
        /** 機種ごとの文字列・アイコンリソース */
        private static final SparseArray<Resources> RESOURCES_TABLE = new SparseArray<Resources>() {{
            // The table is filled once, during class initialisation, through an anonymous
            // SparseArray subclass. NOT_SET carries resource IDs of 0, which is not a valid
            // Android resource ID, so passing its values to getString or getDrawable would throw
            // Resources.NotFoundException.
            put(NOT_SET, new Resources(0, 0));
            put(DUARO_1, new Resources(R.string.robot_type_duaro1, R.drawable.additional_duaro1));
            put(DUARO_2, new Resources(R.string.robot_type_duaro2, R.drawable.additional_duaro2));
            // Codes 3 and 4 reuse the labels and icons of codes 2 and 1 respectively, so the
            // display cannot tell those pairs apart.
            put(DUARO_2_EX, new Resources(R.string.robot_type_duaro2, R.drawable.additional_duaro2));
            put(DUARO_1_3KG, new Resources(R.string.robot_type_duaro1, R.drawable.additional_duaro1));
        }};
        
        /**
         * Holder pairing a string resource ID with a drawable resource ID, one instance per
         * registered code. It is private to this group and separate from the identically named
         * holder in ControllerType.
         */
        private static class Resources {
            public int stringId;
            public int iconId;
            public Resources(int stringId, int iconId) {
                this.stringId = stringId;
                this.iconId = iconId;
            }
        }
        
        /** 使用する文字列リソースID */
        public static int getStringId(int value) {
            // Only codes present in RESOURCES_TABLE are accepted: -1 and 1 to 4. For any other
            // value SparseArray.get returns null, and reading stringId then throws
            // NullPointerException.
            return RESOURCES_TABLE.get(value).stringId;
        }

        /** 使用するアイコンリソースID */
        public static int getIconId(int value) {
            // Same lookup and same precondition as getStringId; for example, code 4 returns the
            // icon registered for code 1.
            return RESOURCES_TABLE.get(value).iconId;
        }

        /**
         * DUARO1・DUARO2を選択可能なコンボボックスアダプターを作成
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            // Only codes 1 and 2 are offered, with labels obtained through getStringId. Codes 3
            // and 4 can be held in a setting but cannot be picked from this list.
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(DUARO_1, context.getString(getStringId(DUARO_1))));
            adapter.add(new IntStringPair(DUARO_2, context.getString(getStringId(DUARO_2))));
            return adapter;
        }
        /**
         * デュアロ1の機種コードかどうか判定する
         * @return  DUARO1系のIDで有ればtrue
         */
        public static boolean isDuaro1(int value) {
            // Groups the two codes that share the first model's resources: 1 and 4 return true,
            // while 2, 3 and -1 return false.
            return value == DUARO_1 || value == DUARO_1_3KG;
        }
    }

    /**
     * コントローラータイプ
     */
    public final static class ControllerType {
        /**
         * The codes are 1 and 3, and the resource table below has exactly these two keys.
         */
        public static final int F_CON = 3;
        public static final int D_CON = 1;
        /** コントローラーごとの文字列・アイコンリソース */
        private static final SparseArray<Resources> RESOURCES_TABLE = new SparseArray<Resources>() {{
            // Filled once during class initialisation; only keys 1 (D) and 3 (F) exist.
            put(D_CON, new Resources(R.string.controller_type_d, R.drawable.additional_controller_d));
            put(F_CON, new Resources(R.string.controller_type_f, R.drawable.additional_controller_f));
        }};
        private static class Resources {
            public int stringId;
            public int iconId;
            public Resources(int stringId, int iconId) {
                this.stringId = stringId;
                this.iconId = iconId;
            }
        }
        /** 使用する文字列リソースID */
        public static int getStringId(int value) {
            // Any value other than 1 or 3 makes get return null, and the field read then throws
            // NullPointerException. getIconId has the same rule.
            return RESOURCES_TABLE.get(value).stringId;
        }

        /** 使用するアイコンリソースID */
        public static int getIconId(int value) {
            return RESOURCES_TABLE.get(value).iconId;
        }
        
        /**
         * コンボボックスアダプターを作成
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // D is listed before F, so positions 0 and 1 hold codes 1 and 3; an entry has to be
            // matched by its code, not by its position.
            adapter.add(new IntStringPair(D_CON, context.getString(getStringId(D_CON))));
            adapter.add(new IntStringPair(F_CON, context.getString(getStringId(F_CON))));
            return adapter;
        }
        /**
         * Dコンかどうか判定する
         * @return  Dコンであればtrue
         */
        public static boolean isTypeD(int value) {
            // Exact match on 1; every other value, including 3 and unknown codes, counts as not D.
            return value == D_CON;
        }
    }

    /**
     * 方向仕様
     */
    public static final class DirectionSpec {
        /**
         * Three direction spec codes that the two parse methods translate; any other value makes
         * both methods throw RuntimeException.
         */
        public static final int TEACH_3POINT_LOWER  = 1;
        public static final int TEACH_3POINT_UPPER  = 2;
        public static final int VISION_2POINT       = 3;

        /**
         * 方向仕様から座標フレームの方向タイプへ変換する
         */
        public static int parseFrameCoordinateDirectionType(int directionSpecRange) {
            // Codes 1 and 2 both map to the three-point teach direction type, and code 3 maps to
            // the two-point vision type. The result is the entry's intValue, not the
            // App.FrameCoordinateDirectionType entry itself.
            switch (directionSpecRange) {
                case TEACH_3POINT_LOWER:
                case TEACH_3POINT_UPPER:
                    return App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue;
                case VISION_2POINT:
                    return App.FrameCoordinateDirectionType.USEVISION_2_POINTS.intValue;
                default:
                    throw new RuntimeException("unsupported value: " + directionSpecRange);
            }
        }

        /**
         * Derives an arm number from the spec: codes 1 and 3 give 1 and code 2 gives 2, so only
         * TEACH_3POINT_UPPER yields arm 2.
         */
        public static int parseRobotArmType(int directionSpecRange) {
            switch (directionSpecRange) {
                case TEACH_3POINT_LOWER:
                case VISION_2POINT:
                    return 1;
                case TEACH_3POINT_UPPER:
                    return 2;
                default:
                    throw new RuntimeException("unsupported value: " + directionSpecRange);
            }
        }
    }

    /**
     * 座標フレーム番号の選択肢
     */
    public static final class FrameCoordinateSetting {
        /**
         * Builds 99 entries, values 1 through 99, each labelled with its own number, so position p
         * holds value p + 1.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 1〜99を選択可能にする
            for (int i = 1; i < 100; i++) {
                adapter.add(new IntStringPair(i, String.valueOf(i)));
            }
            return adapter;
        }
    }

    /**
     * ハンド番号の選択肢
     */
    public static final class HandSetting {
        /**
         * Same 1 to 99 list as FrameCoordinateSetting, built separately; position p holds hand
         * number p + 1.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 1〜99を選択可能にする
            for (int i = 1; i < 100; i++) {
                adapter.add(new IntStringPair(i, String.valueOf(i)));
            }
            return adapter;
        }
    }
    /**
     * 現在位置
     */
    public static final class CurrentPosition {
        /**
         * 範囲内(0)
         */
        public static final int WITHIN_RANGE = 0;
        /**
         * 全軸オーバー(0x8000)
         */
        public static final int ALL_RANGE_OVER = 0x8000;
        /**
         * 軸ごとの表示名
         */
        public static final int[] AXIS_CAPTIONS = {
                R.string.axis_jt1,
                R.string.axis_jt2,
                R.string.axis_jt3,
                R.string.axis_jt4,
                R.string.axis_jt5,
                R.string.axis_jt6,
                R.string.axis_ext1,
                R.string.axis_ext2,
        };
        /**
         * オーバーしている軸情報から文字列を生成する
         * @param context ユーザーリソースにアクセスするためのコンテキスト
         * @param axisOverInfo int型で送信されてきたオーバー軸情報
         * @return オーバー軸ありの場合は以下の形式で。なしの場合は空文字を返す
         *        （1軸のみオーバー）(JT2)
         *        (複数同時オーバー）(JT1, JT2, JT3, ...)
         */
        public static String getAxisOverRangeMsg(final Context context, final int axisOverInfo) {
            // 0 and 0x8000 both count as having no per-axis detail, so the loop body never runs
            // and an empty string is returned. Any other value is read as a bit mask in which bit
            // n flags axis n.
            boolean isOverRange = (axisOverInfo != ALL_RANGE_OVER) && (axisOverInfo != WITHIN_RANGE);
            StringBuilder sb = new StringBuilder();
            // Only the low eight bits are examined, one per entry of AXIS_CAPTIONS. A value such
            // as 0x100, with no low bit set, therefore also yields an empty string.
            for (int rangeAxis = 0; isOverRange && rangeAxis < AXIS_CAPTIONS.length; rangeAxis++) {
                final boolean isOverAxis = ((axisOverInfo >> rangeAxis) & 1) != 0;
                if (isOverAxis) {
                    // The separator is added only once the builder already holds a caption, so
                    // captions join as "A, B" with no leading comma.
                    sb.append(sb.length() == 0 ? "" : ", ")
                      .append(context.getString(AXIS_CAPTIONS[rangeAxis]));
                }
            }
            // Example: axisOverInfo 5 (binary 101) sets bits 0 and 2, so the result is the first
            // and third captions, comma-joined inside parentheses.
            return sb.length() != 0 ? String.format("(%s)", sb.toString()) : "";
        }
    }

    /**
     * 原点復帰方法
     */
    public final static class ReturnHomeOption {
        public static final int BOTH_ADJUST = 0;
        public static final int EACH_ALONE = 1;
        public static final int MACRO_PG = 2;

        /**
         * Three entries in code order 0, 1, 2, so list position and code coincide.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(BOTH_ADJUST, context.getString(R.string.home_both_arm_adjust)));
            adapter.add(new IntStringPair(EACH_ALONE, context.getString(R.string.home_each_arm_alone)));
            adapter.add(new IntStringPair(MACRO_PG, context.getString(R.string.home_macro_pg)));
            return adapter;
        }
    }

    /**
     * Packs a not-executable flag into a step type by adding 10000, and unpacks it again. Raw step
     * types are assumed to stay below 10000.
     */
    public static final class StepItemType {
        /** 実行しない設定の場合に種別へ加算するオフセット */
        private static final int NO_EXECUTABLE = 10000;
        /**
         * Example: type 3 with executable false is stored as 10003; with executable true it stays
         * 3.
         */
        public static int getStepItemTypeForSetting(int stype, boolean executable) {
            return executable ? stype : stype + NO_EXECUTABLE;
        }
        /**
         * 生データからステップアイテム種別を取り出す
         */
        public static int getStepItemTypeFromRawData(int stype) {
            // Removes the offset once: 10003 gives 3 and 3 gives 3. A value of 20000 or more loses
            // only one offset and stays at 10000 or more.
            return (stype >= NO_EXECUTABLE) ? (stype - NO_EXECUTABLE) : stype;
        }

        /**
         * A value is executable exactly when it is below 10000: 3 reports true and 10003 reports
         * false. Negative raw values also report true.
         */
        public static boolean getExecutableFromRawData(int stype) {
            return (stype < NO_EXECUTABLE);
        }
    }

    /**
     * Shift direction codes: 1 for tool, 0 for base, and negative numbers for frame coordinates
     * taken from the parent settings folder.
     */
    public static final class ShiftDirectionType {
        /** ベース方向 */
        public static final int BASE = 0;
        /** ベース方向用のデータ値 */
        public static final int BASE_NUMBER = 0;
        /** ツール方向 */
        public static final int TOOL = 1;

        /**
         * コンボボックスアダプタを作成
         * @param context Context
         * @param batchFolderLevel2 バッチフォルダ（設定〜ステップ）
         * @return 作成したコンボボックスアダプタ
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context, BatchFolderLevel2 batchFolderLevel2) {
            // Tool is added before base, so position 0 holds code 1 and position 1 holds code 0.
            IntStringPairArrayAdapter adapterShiftType = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapterShiftType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterShiftType.add(new IntStringPair(TOOL, context.getString(R.string.shift_direction_type_tool)));
            adapterShiftType.add(new IntStringPair(BASE, context.getString(R.string.shift_direction_type_base)));
            // フレーム方向はバッチフォルダレベル１（設定）に依存する
            BatchFolderLevel1 batchFolderLevel1 = (BatchFolderLevel1)batchFolderLevel2.getParent();
            // The cast requires the level-2 folder's parent to be a BatchFolderLevel1; any other
            // parent type throws ClassCastException. One entry is added per frame in the parent's
            // list, in list order. Each frame name must parse as an integer, and the value is
            // negated, so a frame named "3" becomes code -3 with the label "No.3 : " plus its
            // frame name. A non-numeric name throws NumberFormatException.
            for (BatchItemInfo_SettingFrameCoordinate item : batchFolderLevel1.frameCoordinateList) {
                // -1，-2・・・とItemDataを登録
                adapterShiftType.add(new IntStringPair(Integer.parseInt(item.getName()) * -1, "No." + item.getName() + " : " + item.frameName));
            }
            // The list holds 1, 0 and then one negative code per frame; negating a negative code
            // gives back the frame number.
            return adapterShiftType;
        }
    }

    /**
     * Axis move type codes 0 to 2. BaseAxisMoveType translates them into its own numbering, where
     * each value is one higher.
     */
    public final static class AxisMoveType {
        public static final int BASE    = 0;
        public static final int ALL     = 1;
        public static final int EXT     = 2;

        /**
         * Maps 0, 1 and 2 to the suffixes "b", "be" and "e". Any other value keeps the initial
         * empty string, so an unknown type adds no suffix.
         */
        public static String getAxisMoveTypeSuffix(int axisMoveType) {
            String suffix = "";
            switch (axisMoveType) {
                case BASE:
                    suffix = "b";
                    break;
                case ALL:
                    suffix = "be";
                    break;
                case EXT:
                    suffix = "e";
                    break;
            }
            return suffix;
        }
    }

    public final static class OperationType {
        public static final int MOVE    = 0;
        public static final int TEACH   = 1;
    }

    public final static class SenseType {
        public static final int COLLISION = 1;
        public static final int IMPACT    = 2;
    }

    /**
     * Codes 2 and 3 are the position argument types; changeToPoseType maps them onto a separate
     * 0/1 pose numbering.
     */
    public final static class MacroPgArgType {
        public static final int REAL_NUMBER     = 0;
        public static final int STRING          = 1;
        public static final int POSE_JOINT      = 2;
        public static final int POSE_XYZR1      = 3;

        public static IntStringPairArrayAdapter createArrayAdapter(Context ctx) {
            // Four entries in code order 0 to 3, so list position equals code.
            IntStringPairArrayAdapter adapterMacroPgArgType = new IntStringPairArrayAdapter(ctx, android.R.layout.simple_spinner_item);
            adapterMacroPgArgType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterMacroPgArgType.add(new IntStringPair(REAL_NUMBER, ctx.getString(R.string.argument_real_number)));
            adapterMacroPgArgType.add(new IntStringPair(STRING, ctx.getString(R.string.argument_string)));
            adapterMacroPgArgType.add(new IntStringPair(POSE_JOINT, ctx.getString(R.string.argument_pose_joint)));
            adapterMacroPgArgType.add(new IntStringPair(POSE_XYZR1, ctx.getString(R.string.argument_pose_xyzr1)));
            return adapterMacroPgArgType;
        }

        /**
         * Compares a pose index (0 joint, 1 XYZR1, -1 none) with the index derived from an
         * argument type. Example: poseType 1 with prevArgType 3 gives true. poseType -1 with
         * prevArgType 0 also gives true, because every non-position type maps to -1.
         */
        public static boolean isSamePoseType(int poseType, int prevArgType) {
            return poseType == changeToPoseType(prevArgType);
        }

        /** 位置データの引数種別を位置種別（0:関節, 1:XYZR1）に変換する。位置データ以外は-1 */
        public static int changeToPoseType(int argType) {
            switch (argType) {
                case MacroPgArgType.POSE_JOINT	: return 0;
                case MacroPgArgType.POSE_XYZR1	: return 1;
            }
            return -1;
        }
    }

    /**
     * This scheme uses 0 for non-position data and 1 and 2 for the two pose kinds. It differs from
     * the 0/1/-1 result of MacroPgArgType.changeToPoseType, so values from the two must not be
     * mixed.
     */
    public final static class MacroPgArgPoseType {
        public static final int NOT_POSE	    = 0;	// 位置データではない
        public static final int JOINT           = 1;	// 関節形位置データ
        public static final int XYZR1           = 2;	// XYZR1形位置データ
    }

    public final static class DirectType {
        public static final int JOINT   = 0;	// ジョイント{角度r}
        public static final int XYZR1EXT1 = 1;
        public static final int TYPE_XYZRXRYRZ = 2;
    }

    public final static class DirectState {
        /**
         * 動作不可
         */
        public static final int DISABLE = 0;
        /**
         * 動作可能
         */
        public static final int ENABLE = 1;
        /**
         * 対象軸が動作範囲オーバー
         */
        public static final int OVER_AXIS = 2;
        /**
         * 対象方向へ移動不可
         */
        public static final int OVER_DIREC = 3;
    }

    /**
     * 原点復帰OK/NG
     **/
    public static final class HomeEnable {
        public static final int DISABLE = 0;
        public static final int ENABLE = 1;

        /**
         * Writes 1 for enabled and 0 for disabled.
         */
        public static int toIntCode(boolean enable) {
            return enable ? ENABLE : DISABLE;
        }
        /**
         * True only for exactly 1. 0 and any other value, such as -1, give false;
         * ConveyorVisionEnable.toBoolState instead accepts any non-zero value.
         */
        public static boolean toBoolState(int intCode) {
            return (intCode == ENABLE);
        }
    }

    /**
     * 原点番号
     **/
    public static final class HomeNo {
        public static final int HOME_1 = 1;
        public static final int HOME_2 = 2;

        /**
         * Two entries, code 1 at position 0 and code 2 at position 1, so position is code minus
         * one.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context ctx) {
            IntStringPairArrayAdapter adapterHomeLevel = new IntStringPairArrayAdapter(ctx, android.R.layout.simple_spinner_item);
            adapterHomeLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterHomeLevel.add(new IntStringPair(HOME_1, ctx.getString(R.string.home_1)));
            adapterHomeLevel.add(new IntStringPair(HOME_2, ctx.getString(R.string.home_2)));
            return adapterHomeLevel;
        }
        /**
         * Returns the same labels the adapter uses; any value other than 1 or 2 throws
         * RuntimeException.
         */
        public static int getStringResourceIdFor(int value) {
            switch (value) {
                case HOME_1: return R.string.home_1;
                case HOME_2: return R.string.home_2;
            }
            throw new RuntimeException("unsupported Value : " + value);
        }
    }

    /**
     * BOTH (3) equals CV1 | CV2 numerically, since CV1 is 1 and CV2 is 2.
     */
    public final static class ConveyorSetting {
        /**
         * コンベア未使用
         */
        public static final int NONE = 0;
        /**
         * 第1コンベア
         */
        public static final int CV1  = 1;
        /**
         * 第2コンベア
         */
        public static final int CV2  = 2;
        /**
         * 両方
         */
        public static final int BOTH = 3;
    }

    public final static class ExtSetting {
        public static final int NONE     = 0;
        public static final int ROTATION = 1;
        public static final int LINEAR   = 2;

        /**
         * Three entries in code order (0 none, 1 rotation, 2 linear), so position equals code.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(NONE, context.getString(R.string.axis_none)));
            adapter.add(new IntStringPair(ROTATION, context.getString(R.string.axis_rotation)));
            adapter.add(new IntStringPair(LINEAR, context.getString(R.string.axis_line)));
            return adapter;
        }
    }

    /**
     * Three numbering schemes live here: a type code (0 or 1), a maker code (0 to 2) and a
     * combined robot-side code (0 to 3). toRobotData merges a maker and a type into the robot
     * code, and toMakerData and toTypeData split a robot code back into those two parts.
     */
    public final static class VisionMaker {
        public static final int TYPE_NONE = 0;

        public static final int TYPE_KVFINDER = 0;
        public static final int TYPE_F_VISION = 1;

        public static final int MAKER_KAWASAKI  = 0;
        public static final int MAKER_OMRON     = 1;
        public static final int MAKER_KEYENCE   = 2;

        public static final int KAWASAKI_K_VFINDER = 0;
        public static final int OMRON              = 1;
        public static final int KEYENCE            = 2;
        public static final int KAWASAKI_F_VISION  = 3;

        /**
         * ユーザが選択するビジョンメーカーのリストを作成
         * @param flgOmron コンベアビジョン使用の有無（使用時はオムロンを選択肢に加えない）
         */
        public static IntStringPairArrayAdapter createMakerArrayAdapter(Context context, int initMaker, boolean flgOmron) {
            IntStringPairArrayAdapter adapterFileType = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapterFileType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterFileType.add(new IntStringPair(VisionMaker.MAKER_KAWASAKI, context.getString(R.string.kawasaki_vision)));
            // Maker code 0 is always listed first and maker code 2 always last. Maker code 1 is
            // listed normally when the flag is false. When the flag is true, it appears only if
            // initMaker is already 1, and then its label is wrapped in "Error(...)", so the stored
            // value still has an entry to show.
            if (flgOmron) {
                if (initMaker == VisionMaker.MAKER_OMRON) adapterFileType.add(new IntStringPair(VisionMaker.MAKER_OMRON, "Error(" + context.getString(R.string.omron_vision) +")"));
            }else{
                adapterFileType.add(new IntStringPair(VisionMaker.MAKER_OMRON, context.getString(R.string.omron_vision)));
            }
            adapterFileType.add(new IntStringPair(VisionMaker.MAKER_KEYENCE, context.getString(R.string.keyence_vision)));
            return adapterFileType;
        }
        /**
         * ユーザが選択するビジョンタイプのリストを作成,Dコンの場合はFビジョンを選択肢に加えない
         * @param isDcon Dコンか否かを表す
         * @param useMaker 現在のビジョン設定値
         */
        public static IntStringPairArrayAdapter createTypeArrayAdapter(Context context, boolean isDcon, int useMaker) {
            IntStringPairArrayAdapter adapterVisionType = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapterVisionType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterVisionType.add(new IntStringPair(VisionMaker.TYPE_KVFINDER, context.getString(R.string.kawasaki_k_vfinder)));
            // Type 0 is always offered. Type 1 is offered normally when isDcon is false. When
            // isDcon is true, it appears only if useMaker equals robot-side code 3, labelled
            // "Error(...)". useMaker is compared with the robot code, not with a maker code.
            if (!isDcon) {
                adapterVisionType.add(new IntStringPair(VisionMaker.TYPE_F_VISION, context.getString(R.string.kawasaki_f_vision)));
            }else if(useMaker == VisionMaker.KAWASAKI_F_VISION){
                adapterVisionType.add(new IntStringPair(VisionMaker.TYPE_F_VISION, "Error(" + context.getString(R.string.kawasaki_f_vision)+ ")"));
            }
            return adapterVisionType;
        }

        /**
         * メーカーとタイプをロボット側の設定値に変換する
         */
        public static int toRobotData(int maker, int type) {
            // Maker codes 1 and 2 map directly to robot codes 1 and 2, and the type is ignored.
            // Every other maker, including 0, falls through to the type check: type 0 gives robot
            // code 0 and any other type gives 3. Example: (0, 1) gives 3 and (2, 1) gives 2.
            switch(maker) {
                case VisionMaker.MAKER_OMRON:
                    return VisionMaker.OMRON;
                case VisionMaker.MAKER_KEYENCE:
                    return VisionMaker.KEYENCE;
            }
            if (type == VisionMaker.TYPE_KVFINDER) {
                return VisionMaker.KAWASAKI_K_VFINDER;
            }else{
                return VisionMaker.KAWASAKI_F_VISION;
            }
        }

        public static int toMakerData(int robotData) {
            // Recovers the maker part: robot 1 gives maker 1 and robot 2 gives maker 2, while 0, 3
            // and any unknown value give maker 0.
            switch (robotData) {
                case VisionMaker.OMRON:
                    return VisionMaker.MAKER_OMRON;
                case VisionMaker.KEYENCE:
                    return VisionMaker.MAKER_KEYENCE;
                default:
                    return VisionMaker.MAKER_KAWASAKI;
            }
        }
        public static int toTypeData(int robotData) {
            // Only robot code 3 yields type 1; every other value, including 1 and 2, yields type
            // 0. Round trip: robot 3 splits into maker 0 and type 1, and toRobotData turns those
            // back into 3.
            switch (robotData) {
              case VisionMaker.KAWASAKI_F_VISION:
                  return VisionMaker.TYPE_F_VISION;
              default:
                  return VisionMaker.TYPE_KVFINDER;
            }
        }
    }
    
    /**
     * コンベア軸
     */
    public final static class ConveyorAxis {
        /**
         * コンベア未使用
         */
        public static final int NONE    = 0;
        /**
         * コンベア1
         */
        public static final int CV1     = 9;
        /**
         * コンベア2
         */
        public static final int CV2     = 10;

        /**
         * Entries are 0, 9 and 10 in that order, so list position does not equal the code; an
         * entry has to be matched by its value.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(NONE, context.getString(R.string.no_select)));
            adapter.add(new IntStringPair(CV1, context.getString(R.string.axis_cv1)));
            adapter.add(new IntStringPair(CV2, context.getString(R.string.axis_cv2)));
            return adapter;
        }
        public static int getLabelStringResourceId(int value) {
            // Labels match the adapter; any value other than 0, 9 or 10 throws RuntimeException.
            switch (value) {
                case NONE:  return R.string.no_select;
                case CV1:   return R.string.axis_cv1;
                case CV2:   return R.string.axis_cv2;
            }
            throw new RuntimeException("unsupported ConveyorAxis Value : " + value);
        }
    }
    /**
     * TYPE2 and TYPE3 choose the list layout in createArrayAdapter; NONE, ONE and TWO are the
     * values the list offers.
     */
    public final static class ConveyorNo {
        public static final int TYPE2 = 0;
        public static final int TYPE3 = 1;
        /**
         * コンベア未使用
         */
        public static final int NONE    = 0;
        /**
         * 第1コンベア
         */
        public static final int ONE     = 1;
        /**
         * 第2コンベア
         */
        public static final int TWO     = 2;

        public static IntStringPairArrayAdapter createArrayAdapter(Context context, int mode) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Only mode TYPE3 (1) prepends the none entry. Any other mode, including TYPE2, offers
            // just values 1 and 2, at positions 0 and 1.
            if (mode == TYPE3) {
                adapter.add(new IntStringPair(NONE, context.getString(R.string.no_select)));
            }
            adapter.add(new IntStringPair(ONE, context.getString(R.string.num_1)));
            adapter.add(new IntStringPair(TWO, context.getString(R.string.num_2)));
            return adapter;
        }
        /**
         * @param forNone 該当なしの場合に返すリソースID（-1の場合は「未選択」）
         */
        public static int getStringResourceIdFor(int value, int forNone) {
            // Values 1 and 2 get number labels. 0 and every other value fall back to forNone, or
            // to the no-select label when forNone is -1. Example: (0, -1) returns
            // R.string.no_select, while (0, someId) returns someId.
            switch (value) {
                case ONE:   return R.string.num_1;
                case TWO:   return R.string.num_2;
            }
            return (forNone != -1) ? forNone : R.string.no_select;
        }
    }
    
    public final static class ConveyorVision {
        public static final int OFF     = 0;
        public static final int FIXED   = 1;
        public static final int HAND    = 2;

        public static int getStringResourceId(int visionUse) {
            // Each of 0, 1 and 2 has its own label; any other value throws RuntimeException that
            // names the value.
            switch (visionUse) {
                case OFF:   return R.string.vision_off;
                case FIXED: return R.string.vision_fixed;
                case HAND:  return R.string.vision_hand;
                default: throw new RuntimeException("unsupported ConveyorVision Value : "+visionUse);
            }
        }
    }

    /**
     * ワークグループ有効
     */
    public final static class WorkGroupEnable {
        public static final int OFF     = 0;
        public static final int ON      = 1;
    }

    /**
     * 原点位置
     */
    public final static class HomePosi {
        /**
         * 原点位置外
         */
        public static final int OUT     = 0;
        /**
         * 第1原点
         */
        public static final int FIRST   = 1;
        /**
         * 第2原点
         */
        public static final int SECOND  = 2;
    }

    /**
     * コントロールパネルの状態
     */
    public final static class ControlPanel {
        public static final int MANUAL  = 0;
        public static final int AUTO    = 1;
        public static final int OTHER   = 2;
    }

    /**
     * ロボットモードを扱うためのEnum
     *
     */
    public enum RobotModeE {
        /**
         * ロボットモード 準備完了　停止
         */
        STOP_READY(0){RobotModeE next(){return STOP_RESTART;}},
        /**
         * ロボットモード 再スタート　停止
         */
        STOP_RESTART(1){RobotModeE next(){return STOP_ERR;}},
        /**
         * ロボットモード エラー停止
         */
        STOP_ERR(2){RobotModeE next(){return RUN_NORMAL;}},
        /**
         * ロボットモード 通常運転　動作中
         */
        RUN_NORMAL(3){RobotModeE next(){return RUN_INDIV;}},
        /**
         * ロボットモード 個別単独　動作中
         */
        RUN_INDIV(4){RobotModeE next(){return TEACH_DIRECT;}},
        /**
         * ロボットモード ダイレクトチーチング　動作中
         */
        TEACH_DIRECT(5){RobotModeE next(){return TEACH_TABLET;}},
        /**
         * ロボットモード タブレットチーチング　動作中
         */
        TEACH_TABLET(6){RobotModeE next(){return EXEC_HOME;}},
        /**
         * ロボットモード 原点復帰　動作中
         */
        EXEC_HOME(7){RobotModeE next(){return EXEC_CAMERA;}},
        /**
         * ロボットモード カメラキャリブレーション
         */
        EXEC_CAMERA(8){RobotModeE next(){return EXEC_GRAVITY;}},
        /**
         * ロボットモード 重力補償パラメータ　動作中
         */
        EXEC_GRAVITY(9){RobotModeE next(){return STOP_READY;}},
        ;
        /**
         * Each constant carries the numeric mode code received from the robot; codes 0 to 9 match
         * the int constants in RobotMode one for one.
         */
        private final int mCode; RobotModeE(int code){ mCode = code;}
        /**
         * Each constant overrides next to return the constant with the next code, and code 9 wraps
         * back to 0, so repeated calls cycle through all ten modes. The method is package-private.
         */
        abstract RobotModeE next();
        public int getCode() { return mCode; }
        public static RobotModeE getEnum(int code) {
            // Searches values() linearly. A code outside 0 to 9 returns STOP_READY instead of
            // throwing, so an unknown code cannot be told apart from a real 0.
            for (RobotModeE e : values()) { if (e.getCode() == code) return e; }
            return STOP_READY;
        }
    }

    /**
     * ロボットのモード
     */
    public final static class RobotMode {
        /**
         * ロボットモード 準備完了　停止
         */
        public static final int STOP_READY      = 0;
        /**
         * ロボットモード 再スタート　停止
         */
        public static final int STOP_RESTART     = 1;
        /**
         * ロボットモード エラー停止
         */
        public static final int STOP_ERR       = 2;
        /**
         * ロボットモード 通常運転　動作中
         */
        public static final int RUN_NORMAL      = 3;
        /**
         * ロボットモード 個別単独　動作中
         */
        public static final int RUN_INDIV       = 4;
        /**
         * ロボットモード ダイレクトチーチング　動作中
         */
        public static final int TEACH_DIRECT       = 5;
        /**
         * ロボットモード タブレットチーチング　動作中
         */
        public static final int TEACH_TABLET        = 6;
        /**
         * ロボットモード 原点復帰　動作中
         */
        public static final int EXEC_HOME        = 7;
        /**
         * ロボットモード カメラキャリブレーション
         */
        public static final int EXEC_CAMERA        = 8;
        /**
         * ロボットモード 重力補償パラメータ　動作中
         */
        public static final int EXEC_GRAVITY        = 9;
    }

    public final static class OnOff {
        /**
         * OFF（0）
         */
        public static final int OFF     = 0;
        /**
         * ON（1）
         */
        public static final int ON      = 1;

        /**
         * Any non-zero value counts as on, so both the 1 used here and the -1 used by OffOn read
         * as true.
         */
        public static boolean toBoolean(int onoff) {
            return onoff != OFF;
        }
    }

    public final static class OffOn {
        /**
         * OFF（0）
         */
        public static final int OFF     = 0;
        /**
         * ON（-1）
         */
        public static final int ON      = -1;

        /**
         * Same rule as OnOff.toBoolean: only 0 is false, so a 1 received in this field still reads
         * as on.
         */
        public static boolean toBoolean(int offon) {
            return offon != OFF;
        }
    }
    
    public final static class ShootingTiming {
        public static final int SINGLE          = 0;			// 単一ショット
        public static final int MULTI_FIRST      = 1;			// マルチ（１ショット目）
        public static final int MULTI_MIDSTREAM      = 2;			// マルチ（途中ショット）
        public static final int MULTI_LAST      = 3;			// マルチ（最後ショット）

        /**
         * Four entries in code order 0 to 3, so position equals code.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context ctx) {
            IntStringPairArrayAdapter adapterCameraTiming = new IntStringPairArrayAdapter(ctx, android.R.layout.simple_spinner_item);
            adapterCameraTiming.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterCameraTiming.add(new IntStringPair(SINGLE, ctx.getString(R.string.single_camera)));
            adapterCameraTiming.add(new IntStringPair(MULTI_FIRST, ctx.getString(R.string.shooting_first)));
            adapterCameraTiming.add(new IntStringPair(MULTI_MIDSTREAM, ctx.getString(R.string.shooting_midstream)));
            adapterCameraTiming.add(new IntStringPair(MULTI_LAST, ctx.getString(R.string.shooting_last)));
            return adapterCameraTiming;
        }

        /**
         * The labels match the adapter; an unknown value returns R.string.teaching_none rather
         * than throwing.
         */
        public static int getStringId(int shootingTiming) {
            switch (shootingTiming) {
                case MULTI_FIRST       : return R.string.shooting_first;
                case MULTI_MIDSTREAM   : return R.string.shooting_midstream;
                case MULTI_LAST        : return R.string.shooting_last;
                case SINGLE            : return R.string.single_camera;
            }
            return R.string.teaching_none;
        }
    }
    
    /**
     * 重力補償モード
     */
    public final static class GravityMode {
        public static final int AUTO    = 0;
        public static final int MANUAL  = 1;
    }
    
    /**
     * 移動速度の単位
     */
    public final static class MoveSpeedUnit {
        /**
         * The codes combine a state and a unit: bit 0 set means on and bit 1 set means mm/s, so 3
         * is on with mm/s and 2 is off with mm/s.
         */
        public static final int OFF_PERCENT         = 0;    // off:%
        public static final int ON_PERCENT          = 1;    // on:%
        public static final int OFF_MM_PER_SEC      = 2;    // off:mm/s
        public static final int ON_MM_PER_SEC       = 3;    // on:mm/s
    }
    
    public final static class CameraNo {
        public static final int CAMERA0 = 0;
        public static final int CAMERA1 = 1;
        public static final int CAMERA2 = 2;
        public static final int CAMERA3 = 3;
        public static final int CAMERA4 = 4;

        /**
         * Camera 0 is offered only for robot vision code 1, so camera 1 serves as the default.
         */
        public static final int DEFAULT_VALUE = CAMERA1;
        
        /**
         * visionType is a robot-side vision code: it is compared with VisionMaker.OMRON (1) and
         * passed to toMakerData.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context ctx, int visionType) {
            IntStringPairArrayAdapter adapterCameraNo = new IntStringPairArrayAdapter(ctx, android.R.layout.simple_spinner_item);
            adapterCameraNo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Camera 0 is prepended only when the robot code is 1.
            if (visionType == CommConstants.VisionMaker.OMRON) {
                adapterCameraNo.add(new IntStringPair(CAMERA0, ctx.getString(R.string.zero)));
            }
            adapterCameraNo.add(new IntStringPair(CAMERA1, ctx.getString(R.string.num_1)));
            adapterCameraNo.add(new IntStringPair(CAMERA2, ctx.getString(R.string.num_2)));
            adapterCameraNo.add(new IntStringPair(CAMERA3, ctx.getString(R.string.num_3)));
            // Camera 4 is appended only when the robot code maps to maker 0, that is, for codes 0
            // and 3 and any unknown code. Example: code 1 gives cameras 0 to 3, code 2 gives 1 to
            // 3 and code 3 gives 1 to 4.
            int param_visionType = VisionMaker.toMakerData(visionType);
            if (param_visionType == VisionMaker.MAKER_KAWASAKI){
                adapterCameraNo.add(new IntStringPair(CAMERA4, ctx.getString(R.string.num_4)));
            }
            return adapterCameraNo;
        }
        
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            // Takes the robot code from App.getCommManager().getVisionMaker() at build time, so
            // the list follows that value as it is when the adapter is made.
            return createArrayAdapter(context, App.getCommManager().getVisionMaker());
        }
    }
   
    public static final class SDcardNo{
        public static final int NO_1 = 1;
        public static final int NO_2 = 2;

        /**
         * Two entries, 1 and 2, so position is code minus one.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context ctx) {
            IntStringPairArrayAdapter adapterTriggerNo = new IntStringPairArrayAdapter(ctx, android.R.layout.simple_spinner_item);
            adapterTriggerNo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterTriggerNo.add(new IntStringPair(NO_1, ctx.getString(R.string.num_1)));
            adapterTriggerNo.add(new IntStringPair(NO_2, ctx.getString(R.string.num_2)));
            return adapterTriggerNo;
        }
    }

    public static final class TriggerNo{
        public static final int NO_1 = 1;
        public static final int NO_2 = 2;
        public static final int NO_3 = 3;
        public static final int NO_4 = 4;

        /**
         * Four entries, 1 to 4, so position is code minus one.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context ctx) {
            IntStringPairArrayAdapter adapterTriggerNo = new IntStringPairArrayAdapter(ctx, android.R.layout.simple_spinner_item);
            adapterTriggerNo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterTriggerNo.add(new IntStringPair(NO_1, ctx.getString(R.string.num_1)));
            adapterTriggerNo.add(new IntStringPair(NO_2, ctx.getString(R.string.num_2)));
            adapterTriggerNo.add(new IntStringPair(NO_3, ctx.getString(R.string.num_3)));
            adapterTriggerNo.add(new IntStringPair(NO_4, ctx.getString(R.string.num_4)));
            return adapterTriggerNo;
        }
    }

    public final static class SpeelLimitRelease {
        public static final int OFF     = 0;
        public static final int ON      = 1;
    }
    
    /**
     * ロボットCubicSフラグ
     */
    public final static class RobotCubicS {
        public static final int OFF     = 0;
        public static final int ON      = 1;

        /**
         * Writes 1 for true and 0 for false.
         */
        public static int toIntCode(boolean cubicS) {
            return cubicS ? ON : OFF;
        }
    }

    /**
     * 補間方法の設定値
     */
    public final static class MoveType {
        /**
         * 直線補間
         */
        public static final int LINE   = 0;
        /**
         * 各軸補間
         */
        public static final int JOINT  = 1;

        /**
         * Line (0) is listed before joint (1), so position equals code.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(LINE, context.getString(R.string.move_method_line)));
            adapter.add(new IntStringPair(JOINT, context.getString(R.string.move_method_joint)));
            return adapter;
        }

    }
    
    /**
     * 軸移動の設定値
     */
    public final static class BaseAxisMoveType {
        /**
         * NONE takes 0, so BASE, ALL and EXT are each one higher than their AxisMoveType
         * counterparts.
         */
        public static final int NONE        = 0;
        public static final int BASE        = 1;
        public static final int ALL         = 2;
        public static final int EXT         = 3;
        /** AxisMoveTypeの値を変換する */
        public static int convertToBaseType(int type) {
            // The result starts at NONE, so any unrecognised AxisMoveType value converts to 0.
            // Example: AxisMoveType.EXT (2) becomes 3.
            int result = BaseAxisMoveType.NONE;
            switch (type) {
                case AxisMoveType.BASE: result = BaseAxisMoveType.BASE; break;
                case AxisMoveType.ALL: result = BaseAxisMoveType.ALL; break;
                case AxisMoveType.EXT: result = BaseAxisMoveType.EXT; break;
            }
            return result;
        }
    }

    /**
     * 基準位置の種別
     */
    public final static class BasePositionType {
        public static final int STEP    = 0;
        public static final int CURRENT = 1;
    }

    /**
     * 基準位置のインデックス
     */
    public final static class BasePositionIndex {
        /**
         * 0 marks the current position. The three sentinels are the three lowest int values,
         * MIN_VALUE to MIN_VALUE + 2, so they lie far from 0 and from small indexes.
         */
        public static final int CURRENT        = 0;
        public static final int NOT_FOUND      = Integer.MIN_VALUE;
        public static final int ONLY_EXT_AXIS  = Integer.MIN_VALUE + 1;
        public static final int DIFFERNCE_ARM  = Integer.MIN_VALUE + 2;
    }

    /**
     * ハンドのソレノイド種別
     */
    public final static class HandSolType {
        public static final int SINGLE  = 0;
        public static final int DOUBLE  = 1;

        /**
         * Single (0) comes before double (1), so position equals code.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(SINGLE, context.getString(R.string.hand_single)));
            adapter.add(new IntStringPair(DOUBLE, context.getString(R.string.hand_double)));
            return adapter;
        }

    }

    /**
     * ハンドのソレノイド番号
     */
    public final static class HandSolNo {
        public static final int SOL1  = 1;
        public static final int SOL2  = 2;
        public static final int SOL3  = 3;
        public static final int SOL4  = 4;

        /**
         * Four entries, 1 to 4, so position is code minus one.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(SOL1, context.getString(R.string.num_1)));
            adapter.add(new IntStringPair(SOL2, context.getString(R.string.num_2)));
            adapter.add(new IntStringPair(SOL3, context.getString(R.string.num_3)));
            adapter.add(new IntStringPair(SOL4, context.getString(R.string.num_4)));
            return adapter;
        }

    }
    
    /**
     * 条件分岐演算子の設定値
     */
    public final static class ComparisonConditionType {
        public static final int EQUAL            = 1;
        public static final int NOT_EQUAL        = 2;
        public static final int AND_MORE         = 3;			// 以上
        public static final int AND_LESS         = 4;			// 以下

        /**
         * Maps each operator code to its label resource. It is filled once at class initialisation
         * and holds the same four labels the adapter shows.
         */
        private static final SparseIntArray STRING_ID_LIST = new SparseIntArray() {{
            put(EQUAL, R.string.operator_equal);				// = 等しい
            put(NOT_EQUAL, R.string.operator_not_equal);		// ≠ 等しくない
            put(AND_MORE, R.string.operator_and_more);			// ≧ 以上
            put(AND_LESS, R.string.operator_and_less);			// ≦ 以下
        }};
        
        /**
         * Entries in code order 1 to 4, so position is code minus one.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(EQUAL, context.getString(R.string.operator_equal)));
            adapter.add(new IntStringPair(NOT_EQUAL, context.getString(R.string.operator_not_equal)));
            adapter.add(new IntStringPair(AND_MORE, context.getString(R.string.operator_and_more)));
            adapter.add(new IntStringPair(AND_LESS, context.getString(R.string.operator_and_less)));
            return adapter;
        }
        
        public static String getString(Context context, int operatorType) {
            // 未登録の種別は0が返る
            final int value = STRING_ID_LIST.get(operatorType, 0);
            // 0 is not a valid resource ID, so it marks a miss and the method returns an empty
            // string; for example, operatorType 5 returns "".
            return (value != 0) ? context.getString(value) : "";
        }
    }

    /**
     * 条件分岐の論理演算
     */
    public final static class ConditionLogicType {
        public static final int CL_AND = 1;
        public static final int CL_OR  = 2;

        /**
         * AND (1) comes before OR (2), so position is code minus one.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(CL_AND, context.getString(R.string.logic_and)));
            adapter.add(new IntStringPair(CL_OR, context.getString(R.string.logic_or)));
            return adapter;
        }
    }

    /**
     * 条件分岐種別の設定値
     */
    public final static class ConditionExpressionType {
        public static final int COUNTER    = 1;	// 計数器
        public static final int SIGNAL     = 2;	// 信号
        public static final int TRUEORFALSE = 3;
        public static final int CONVEYOR    = 4;// コンベア情報
        public static final int BIT         = 5;

        /**
         * Offers four of the five codes, in the order counter, signal, bit, conveyor. TRUEORFALSE
         * (3) is not listed, and bit (5) comes before conveyor (4), so positions do not follow
         * codes.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context ctx) {
            IntStringPairArrayAdapter adapterBranchConditionType = new IntStringPairArrayAdapter(ctx, android.R.layout.simple_spinner_item);
            adapterBranchConditionType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterBranchConditionType.add(new IntStringPair(COUNTER, ctx.getString(R.string.branch_condition_counter)));
            adapterBranchConditionType.add(new IntStringPair(SIGNAL, ctx.getString(R.string.branch_condition_signal)));
            adapterBranchConditionType.add(new IntStringPair(BIT, ctx.getString(R.string.barnch_condition_bit)));
            adapterBranchConditionType.add(new IntStringPair(CONVEYOR, ctx.getString(R.string.conveyor_value)));
            return adapterBranchConditionType;
        }
    }

    /**
     * コンベア種別
     */
    public final static class ConveyorAssignType {
        public static final int NONE        = 0;	//コンベアに紐づけられない
        public static final int CONVEYOR1   = 1;	//第1コンベアに紐づけられる
        public static final int CONVEYOR2   = 2;	//第2コンベアに紐づけられる
        public static final int BOTH        = 3;	//第1・第２両方のコンベアに紐づけられる
        
        public static String getAssignedConveyorName(Context context, int type) {
            // Each of 0 to 3 has its own label; any other value falls back to the no-assignment
            // label, the same as 0.
            switch (type) {
                case NONE       : return context.getString(R.string.conveyor_no_assignment);
                case CONVEYOR1  : return context.getString(R.string.conveyor1_assignment);
                case CONVEYOR2  : return context.getString(R.string.conveyor2_assignment);
                case BOTH       : return context.getString(R.string.conveyor1_2_assignment);
            }
            return context.getString(R.string.conveyor_no_assignment);
        }
    }
    
    /**
     * コンベアカメラ
     */
    public final static class ConveyorCamera {
        /**
         * 未使用
         */
        public static final int NONE        = 0;
        /**
         * 第１コンベア配置
         */
        public static final int CONVEYOR1   = 1;
        /**
         * 第２コンベア配置
         */
        public static final int CONVEYOR2   = 2;
    }

    /**
     * 速度単位
     */
    public final static class SpeedUnit {
        /**
         * 速度　パーセント(%)
         */
        public static final int PERCENT = 0;
        /**
         * 速度　直接値(mm/s)
         */
        public static final int MM_SEC  = 1;
        /**
         * 移動速度[%]
         */
        public static final int PERCENT_RANGE_MIN = 1;
        /**
         * Bounds by unit and controller: percent 1 to 100, mm/s 15 to 1500 for D and 20 to 2000
         * for F. getMinRange and getMaxRange choose among them.
         */
        public static final int PERCENT_RANGE_MAX = 100;
        /**
         * 移動速度[mm/s] Dコン
         */
        public static final int MM_SEC_TYPED_RANGE_MIN = 15;
        public static final int MM_SEC_TYPED_RANGE_MAX = 1500;
        /**
         * 移動速度[mm/s] Fコン
         */
        public static final int MM_SEC_TYPEF_RANGE_MIN = 20;
        public static final int MM_SEC_TYPEF_RANGE_MAX = 2000;

        public static int getMaxRange(int speedUnit, int controllerType) {
            // Any unit other than PERCENT (0) takes the mm/s branch, and any controller other than
            // D_CON (1), unknown values included, takes the F limits. Example: (1, 1) gives 1500,
            // (1, 3) gives 2000 and (0, 3) gives 100.
            return (speedUnit == PERCENT) ? SpeedUnit.PERCENT_RANGE_MAX :
                    ((controllerType == ControllerType.D_CON) ?
                            SpeedUnit.MM_SEC_TYPED_RANGE_MAX : SpeedUnit.MM_SEC_TYPEF_RANGE_MAX);
        }
        public static int getMinRange(int speedUnit, int controllerType) {
            // Mirrors getMaxRange: (0, any) gives 1, (1, 1) gives 15 and (1, 3) gives 20.
            return (speedUnit == PERCENT) ? SpeedUnit.PERCENT_RANGE_MIN :
                    ((controllerType == ControllerType.D_CON) ?
                     SpeedUnit.MM_SEC_TYPED_RANGE_MIN : SpeedUnit.MM_SEC_TYPEF_RANGE_MIN);
        }
        /**
         * スピード単位毎の最大値を取得する
         */
        public static int getMaxRange(int speedUnit) {
            // Reads the controller type from App.getCommManager() on every call, so the bound
            // follows that value as it changes.
            return getMaxRange(speedUnit, App.getCommManager().getControllerType());
        }
        /**
         * スピード単位毎の最小値を取得する
         */
        public static int getMinRange(int speedUnit) {
            // Lower-bound counterpart of getMaxRange(int), with the same per-call read of the
            // controller type.
            return getMinRange(speedUnit, App.getCommManager().getControllerType());
        }
    }
    
    public final static class ConveyorState {
        /**
         * コンベア実行中（開始）
         */
        public static final int START   = -1;
        /**
         * コンベア停止
         */
        public static final int STOP    = 0;
        /**
         * その他
         */
        public static final int OTHER   = 9999;
    }

    /**
     * 転送状態
     */
    public final static class TransStatus {
        /**
         * 開始
         */
        public static final int START   = 0;
        /**
         * 終了
         */
        public static final int END     = 1;
        /**
         * 転送中
         */
        public static final int TRANSFER= 2;
    }

    /**
     * アーム分離
     */
    public final static class ConveyorArmSplit {
        /**
         * 未分離
         */
        public static final int SPLIT_OFF = 0;
        /**
         * 分離
         */
        public static final int SPLIT_ON = -1;
        /**
         * 分離　別タイミング
         */
        public static final int SPLIT_AND_ANOTHER_TIMING = -2;
        
        public static boolean isSplitMode(int mode) {
            // Both split modes, -1 and -2, count as split, as does any other non-zero value.
            return mode != SPLIT_OFF;
        }
        public static boolean isAnotherTimingMode(int mode) {
            // Only -2 is the separate-timing mode; -1 returns false.
            return mode == SPLIT_AND_ANOTHER_TIMING;
        }
        public static boolean canSelectSecondWork(int mode) {
            // True for every mode except SPLIT_ON. For SPLIT_ON, the answer comes from the
            // conveyorOneWorkJudgement option, read through App.getSetting() on each call.
            return mode != SPLIT_ON || App.getSetting().getSetting().switchFunctionOptions.conveyorOneWorkJudgement;
        }
        public static int transToModeFromBool(boolean isSplit, boolean isAnotherTiming) {
            // isAnotherTiming matters only when isSplit is true: (false, true) gives 0, (true,
            // false) gives -1 and (true, true) gives -2.
            return isSplit ? (isAnotherTiming ? SPLIT_AND_ANOTHER_TIMING : SPLIT_ON) : SPLIT_OFF;
        }
    }
    
    public final static class ConveyorSpeedCapture {
        /**
         * タブレット
         */
        public static final int TABLET  = 0;
        /**
         * カメラ
         */
        public static final int CAMERA  = 1;
        /**
         * ＰＬＣ
         */
        public static final int PLC     = 2;
        /**
         * エンコーダ
         */
        public static final int ENCODER = 3;
        
        /**
         * Tablet (0) is always listed first. Camera (1) is added only when isConvVision is true
         * and the conveyorCameraSpeed option is on. PLC (2) is added only when isFieldbus is true,
         * and encoder (3) only when isDucon is true. With only isFieldbus true, the list holds 0
         * and 2, so positions can skip codes.
         */
        public static IntStringPairArrayAdapter createArrayAdapter(Context context, boolean isConvVision, boolean isFieldbus, boolean isDucon) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(new IntStringPair(ConveyorSpeedCapture.TABLET, context.getString(R.string.speed_capture_tablet)));
            if (isConvVision && 
                    App.getSetting().getSetting().switchFunctionOptions.conveyorCameraSpeed) {
                adapter.add(new IntStringPair(ConveyorSpeedCapture.CAMERA, context.getString(R.string.speed_capture_camera)));
            }
            if (isFieldbus){
                adapter.add(new IntStringPair(ConveyorSpeedCapture.PLC, context.getString(R.string.speed_capture_plc)));
            }
            if (isDucon) {
                adapter.add(new IntStringPair(ConveyorSpeedCapture.ENCODER, context.getString(R.string.speed_capture_load_encoder)));
            }
            return adapter;
        }
    }
    
    /**
     * コンベア同期仕様
     */
    public final static class ConveyorSyncSpec {
        public static final int OFF     = 0;// 同期なし
        public static final int ON      = 1;// 同期あり

        public static int getConveyorSyncSpec(boolean isOn) {
            return isOn ? ON : OFF;
        }
    }

    public final static class ConveyorVisionEnable {
        public static final int OFF = 0;
        public static final int ON  = -1;

        public static int toIntCode(boolean enable) {
            // Writes -1 for enabled and 0 for disabled.
            return enable ? ON : OFF;
        }
        public static boolean toBoolState(int intCode) {
            // Any non-zero value reads as enabled, so a 1 also counts.
            return (intCode != OFF);
        }
    }

    /**
     * コンベアの対象ワーク
     */
    public final static class ConveyorTargetWork {
        public static final int TYPE2 = 0;
        public static final int TYPE3 = 1;
        public static final int NONE    = 0;
        public static final int FIRST   = 1;
        public static final int SECOND  = 2;
        
        public static IntStringPairArrayAdapter createArrayAdapter(Context context, int mode) {
            IntStringPairArrayAdapter targetWork = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
            targetWork.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Same layout rule as ConveyorNo: only mode TYPE3 (1) prepends the none entry.
            if (mode == TYPE3) {
                targetWork.add(new IntStringPair(NONE, context.getString(R.string.no_select)));
            }
            targetWork.add(new IntStringPair(FIRST, context.getString(R.string.conveyor_first_work)));
            targetWork.add(new IntStringPair(SECOND, context.getString(R.string.conveyor_second_work)));
            return targetWork;
        }
        /**
         * @param forNone 該当なしの場合に返すリソースID（-1の場合は「未選択」）
         */
        public static int getStringResourceIdFor(int value, int forNone) {
            // Values 1 and 2 get work labels. 0 and every other value return forNone, or
            // R.string.no_select when forNone is -1.
            switch (value) {
                case FIRST:  return R.string.conveyor_first_work;
                case SECOND: return R.string.conveyor_second_work;
            }
            return (forNone != -1) ? forNone : R.string.no_select;
        }
    }

    public final static class ExternalSignalAssistment {
        public static final int EX_IN			= 0;		// 入力
        public static final int EX_OUT          = 1;		// 出力
        public static final int EX_COND         = 2;		// 条件

        public static final int EX_INPUT_SIGNAL_NUM      = 8;// 入力IO数
        public static final int EX_OUTPUT_SIGNAL_NUM     = 18;// 出力IO数
        public static final int EX_CONDITION_SIGNAL_NUM     = 4;// 条件IO数
        public static final int EX_SIGNAL_TOTAL_MAX = 19;
        
        public static IntStringPairArrayAdapter createArrayAdapter(Context context) {
            IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Three entries in code order 0 to 2, so position equals code.
            adapter.add(new IntStringPair(ExternalSignalAssistment.EX_IN, context.getString(R.string.external_in)));
            adapter.add(new IntStringPair(ExternalSignalAssistment.EX_OUT, context.getString(R.string.external_out)));
            adapter.add(new IntStringPair(ExternalSignalAssistment.EX_COND, context.getString(R.string.external_cond)));
            return adapter;
        }
        /**
         * Returns the signal count for a type: 8 for input, 18 for output and 4 for condition. Any
         * other type gives 0 rather than throwing.
         */
        public static int getExSignalNumByType(int exSignalType) {
            switch (exSignalType) {
                case ExternalSignalAssistment.EX_IN: return EX_INPUT_SIGNAL_NUM;
                case ExternalSignalAssistment.EX_OUT: return EX_OUTPUT_SIGNAL_NUM;
                case ExternalSignalAssistment.EX_COND: return EX_CONDITION_SIGNAL_NUM;
            }
            return 0;
        }
    }

    public final static class RestrictionFunctionsIndex {
        public static final int SPEED_LIMIT = 0x01;
        public static final int CONVEYOR_SYNC = 0x02;
        public static final int DUMMY_FUNC1 = 0x03;
        public static final int DUMMY_FUNC2 = 0x04;
        public static final int DUMMY_FUNC3 = 0x05;
        public static final int DUMMY_FUNC4 = 0x06;
        public static final int DUMMY_FUNC5 = 0x07;
        public static final int DUMMY_FUNC6 = 0x08;
        public static final int DUMMY_FUNC7 = 0x09;
        public static final int DUMMY_FUNC8 = 0x0A;

        /** 機能番号から名前リソースを提供する */
        public static int getFunctionNameId(int restrictionFuncNo) {
            // Codes 1 to 10 each map to a label; any other number, including 0, returns
            // R.string.teaching_none.
            switch (restrictionFuncNo) {
                case SPEED_LIMIT: return R.string.speed_limit_release;		// スピード制限
                case CONVEYOR_SYNC: return R.string.batch_conveyor_sync;	// 同期

                case DUMMY_FUNC1: return R.string.dummy1;	// ダミー機能1
                case DUMMY_FUNC2: return R.string.dummy2;	// ダミー機能2
                case DUMMY_FUNC3: return R.string.dummy3;	// ダミー機能3
                case DUMMY_FUNC4: return R.string.dummy4;	// ダミー機能4
                case DUMMY_FUNC5: return R.string.dummy5;	// ダミー機能5
                case DUMMY_FUNC6: return R.string.dummy6;	// ダミー機能6
                case DUMMY_FUNC7: return R.string.dummy7;	// ダミー機能7
                case DUMMY_FUNC8: return R.string.dummy8;	// ダミー機能8

                default: return R.string.teaching_none;	//	未設定
            }
        }

    }

    public final static class RestrictionStatus {
        public static final int EXPIERED = 0;
        public static final int VALID = -1;
        public static final int INVALID = -2;

        /**
         * Any positive limitTime, however small, returns the demo label before the code is
         * checked. Otherwise the value is truncated toward zero and matched: 0 gives expired, -1
         * valid and -2 invalid. Any other value returns null, so callers must handle null.
         * Example: 12.5 gives demo, -1.0 gives valid and -3.0 gives null.
         */
        public static String getStateString(final Context context, float limitTime) {
            int remainInterTime = (int)limitTime;
            if (0 < limitTime){
                // 期間付き（デモ）
                return context.getString(R.string.robot_restriction_status_demo);
            } else {
                switch (remainInterTime) {
                    case INVALID:
                        return context.getString(R.string.robot_restriction_status_invalid);
                    case VALID:
                        return context.getString(R.string.robot_restriction_status_valid);
                    case EXPIERED:
                        return context.getString(R.string.robot_restriction_status_expired);
                }
            }
            return null;
        }
        public static String getTimeLimitString(final Context context, float remainInterTime) {
            String timeLimit;
            int limit = (int)remainInterTime;
            // Positive values below 1.0 give the under-one-hour label. Values of 1.0 and above
            // show the truncated whole number followed by the limit-hour suffix, so 3.7 shows 3.
            // Zero and negative values, including the status codes 0, -1 and -2, give the no-limit
            // label.
            if (remainInterTime > 0) {
                StringBuilder timeLimitSb = new StringBuilder();
                if (remainInterTime < 1.0) {
                    timeLimit = context.getString(R.string.robot_restriction_under_1hour);
                } else {
                    timeLimitSb.append(String.valueOf(limit)).append(context.getString(R.string.robot_restriction_limit_hour));
                    timeLimit = timeLimitSb.toString();
                }
                return timeLimit;
            } else {
                return context.getString(R.string.robot_retsriction_status_nolimit);
            }
        }
    }

    public final static class KeyenceConveyorVisionMode {
        public static int CALIBLATION = 0;
        public static int SETTING = 1;
    }
}
