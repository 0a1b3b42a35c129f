/*
 * Answers whether a settings menu item is enabled by looking up a fixed table keyed on three
 * integers: a user kind, a robot type and a setting item. The table is filled once, in the
 * instance initializer of an anonymous HashMap subclass, when the class is initialized. getStatus
 * is the only reader in the shown code. Every registered key maps to true and an absent key reads
 * as false, so enabling an item means adding its key and disabling it means removing the key. As
 * written, the table registers all 15 items for user kinds 0 and 1 across robot types 0 to 9.
 */
package jp.dravador.robotteacher2.project;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * メニューの状態テーブル
 */
public class ControlEnableForSetting {
    // 状態
    public static final int APP_SETTING  = 0; //アプリ設定
    /**
     * These constants are the values callers pass as the third argument of getStatus. Each must
     * equal the third element of the table keys, so renumbering one without editing the table
     * silently points it at another item's rows.
     */
    public static final int VER_VIEW     = 1; //バージョン情報表示
    public static final int ERR_LOG_VIEW = 2; //エラーログの表示
    public static final int IO_MONITOR_VIEW = 3; //I/Oモニター
    public static final int COLLISION_SETTING = 4; //接触停止感度設定
    public static final int LOW_SPEED_SETTING = 5; //低速設定
    public static final int ZEROING_SETTING = 6; //ゼロ点復帰設定
    public static final int INTERFERE_SETTING = 7; //干渉エリア設定
    /**
     * Item 8 sits under the jog settings in the table's Javadoc rather than the robot settings,
     * but the key carries no menu grouping, so the lookup treats it exactly like its neighbors.
     */
    public static final int SLOW_START_SETTING = 8; //微速・低速開始設定
    public static final int EXT_AXIS_SETTING = 9; //外部軸設定
    public static final int HAND_LENGTH_SETTING = 10; //ハンド情報設定
    public static final int HAND_IO_SETTING = 11; //ハンドIO信号設定
    public static final int HOME_POSI_SETTING = 12; //ホームポジション設定
    public static final int GRAVITY_SETTING = 13; //重力方向設定
    /**
     * 14 is the highest item number registered. A new item 15 would need a put for every user kind
     * and robot type pair, or getStatus reports it disabled everywhere.
     */
    public static final int CAMERA_CAL_SETTING = 14; //カメラキャリブレーション設定

    /**
     * 画面の状態テーブル。登録されたキーのアイテムだけが有効になり、未登録のキーは無効になる
     * キーの3番目の値は以下の設定項目
     * 0 : アプリケーション設定
     * 1 : バージョン情報表示
     * 2 : ユーザ設定→エラーログの表示
     * 3 : ユーザ設定→I/Oモニタ
     * 4 : ロボット設定→接触停止感度設定
     * 5 : ロボット設定→低速設定
     * 6 : ロボット設定→ゼロ出し設定
     * 7 : ロボット設定→干渉エリア設定
     * 8 : ジョグ設定→微速・低速開始設定
     * 9 : ロボット設定→外部軸設定
     * 10 : ロボット設定→ハンド情報設定
     * 11 : ロボット設定→ハンドIO信号設定
     * 12 : ロボット設定→ホームポジション設定
     * 13 : ロボット設定→重力方向設定
     * 14 : ビジョン設定→カメラキャリブレーション
     */
    // キーの2番目の値はロボットのキャビネットのタイプ
    private static final Map<List<Integer>, Boolean> mEnableTable = new HashMap<List<Integer>, Boolean>() {
        {
            //-------------アプリ------------
            //アプリ(タイプ0)
            put(Arrays.asList(0, 0, 0), true);     //アプリ設定
            // Keys are built with Arrays.asList, whose lists compare and hash by element values.
            // That is why the fresh list built in getStatus finds these entries: the key (0, 0, 1)
            // here matches getStatus(0, 0, VER_VIEW).
            put(Arrays.asList(0, 0, 1), true);     //バージョン情報表示
            put(Arrays.asList(0, 0, 2), true);     //エラーログの表示
            put(Arrays.asList(0, 0, 3), true);     //I/Oモニター
            put(Arrays.asList(0, 0, 4), true);     //接触停止感度設定
            put(Arrays.asList(0, 0, 5), true);     //低速設定
            put(Arrays.asList(0, 0, 6), true);     //ゼロ点復帰設定
            put(Arrays.asList(0, 0, 7), true);     //干渉エリア設定
            put(Arrays.asList(0, 0, 8), true);     //微速・低速開始設定
            put(Arrays.asList(0, 0, 9), true);     //外部軸設定
            put(Arrays.asList(0, 0, 10), true);    //ハンド情報設定
            put(Arrays.asList(0, 0, 11), true);    //ハンドIO信号設定
            put(Arrays.asList(0, 0, 12), true);    //ホームポジション設定
            put(Arrays.asList(0, 0, 13), true);    //重力方向設定
            // With this entry, user kind 0 on robot type 0 has every item from 0 to 14 registered.
            put(Arrays.asList(0, 0, 14), true);    //カメラキャリブレーション

            //アプリ(タイプ1)
            put(Arrays.asList(0, 1, 0), true);
            // Robot type 1 repeats the type 0 pattern. Removing one line here makes getStatus(0,
            // 1, item) return false for that item only and leaves every other type untouched.
            put(Arrays.asList(0, 1, 1), true);
            put(Arrays.asList(0, 1, 2), true);
            put(Arrays.asList(0, 1, 3), true);
            put(Arrays.asList(0, 1, 4), true);
            put(Arrays.asList(0, 1, 5), true);
            put(Arrays.asList(0, 1, 6), true);
            put(Arrays.asList(0, 1, 7), true);
            put(Arrays.asList(0, 1, 8), true);
            put(Arrays.asList(0, 1, 9), true);
            put(Arrays.asList(0, 1, 10), true);
            put(Arrays.asList(0, 1, 11), true);
            put(Arrays.asList(0, 1, 12), true);
            put(Arrays.asList(0, 1, 13), true);
            put(Arrays.asList(0, 1, 14), true);

            //アプリ(タイプ2)
            put(Arrays.asList(0, 2, 0), true);
            put(Arrays.asList(0, 2, 1), true);
            put(Arrays.asList(0, 2, 2), true);
            put(Arrays.asList(0, 2, 3), true);
            put(Arrays.asList(0, 2, 4), true);
            put(Arrays.asList(0, 2, 5), true);
            put(Arrays.asList(0, 2, 6), true);
            put(Arrays.asList(0, 2, 7), true);
            put(Arrays.asList(0, 2, 8), true);
            put(Arrays.asList(0, 2, 9), true);
            put(Arrays.asList(0, 2, 10), true);
            put(Arrays.asList(0, 2, 11), true);
            put(Arrays.asList(0, 2, 12), true);
            put(Arrays.asList(0, 2, 13), true);
            put(Arrays.asList(0, 2, 14), true);

            //アプリ(タイプ3)
            put(Arrays.asList(0, 3, 0), true);
            // Each block lists items in constant order 0 to 14, which makes a gap easy to spot.
            // The table has no default row, so a missing line is enough to disable an item.
            put(Arrays.asList(0, 3, 1), true);
            put(Arrays.asList(0, 3, 2), true);
            put(Arrays.asList(0, 3, 3), true);
            put(Arrays.asList(0, 3, 4), true);
            put(Arrays.asList(0, 3, 5), true);
            put(Arrays.asList(0, 3, 6), true);
            put(Arrays.asList(0, 3, 7), true);
            put(Arrays.asList(0, 3, 8), true);
            put(Arrays.asList(0, 3, 9), true);
            put(Arrays.asList(0, 3, 10), true);
            put(Arrays.asList(0, 3, 11), true);
            put(Arrays.asList(0, 3, 12), true);
            put(Arrays.asList(0, 3, 13), true);
            put(Arrays.asList(0, 3, 14), true);

            //アプリ(タイプ4)
            put(Arrays.asList(0, 4, 0), true);
            // To turn off one item for one robot type, either delete its line or change its value
            // to false; getStatus returns false in both cases.
            put(Arrays.asList(0, 4, 1), true);
            put(Arrays.asList(0, 4, 2), true);
            put(Arrays.asList(0, 4, 3), true);
            put(Arrays.asList(0, 4, 4), true);
            put(Arrays.asList(0, 4, 5), true);
            put(Arrays.asList(0, 4, 6), true);
            put(Arrays.asList(0, 4, 7), true);
            put(Arrays.asList(0, 4, 8), true);
            put(Arrays.asList(0, 4, 9), true);
            put(Arrays.asList(0, 4, 10), true);
            put(Arrays.asList(0, 4, 11), true);
            put(Arrays.asList(0, 4, 12), true);
            put(Arrays.asList(0, 4, 13), true);
            put(Arrays.asList(0, 4, 14), true);

            //アプリ(タイプ6)
            put(Arrays.asList(0, 6, 0), true);
            // The type 6 block comes before the type 5 block. HashMap ignores insertion order, so
            // this placement has no effect on lookups.
            put(Arrays.asList(0, 6, 1), true);
            put(Arrays.asList(0, 6, 2), true);
            put(Arrays.asList(0, 6, 3), true);
            put(Arrays.asList(0, 6, 4), true);
            put(Arrays.asList(0, 6, 5), true);
            put(Arrays.asList(0, 6, 6), true);
            put(Arrays.asList(0, 6, 7), true);
            put(Arrays.asList(0, 6, 8), true);
            put(Arrays.asList(0, 6, 9), true);
            put(Arrays.asList(0, 6, 10), true);
            put(Arrays.asList(0, 6, 11), true);
            put(Arrays.asList(0, 6, 12), true);
            put(Arrays.asList(0, 6, 13), true);
            put(Arrays.asList(0, 6, 14), true);
            //アプリ(タイプ5)
            put(Arrays.asList(0, 5, 0), true);
            // Every key in the table is distinct, so no put overwrites another. A repeated key
            // would replace the earlier value with the later one, and only the last value would
            // count.
            put(Arrays.asList(0, 5, 1), true);
            put(Arrays.asList(0, 5, 2), true);
            put(Arrays.asList(0, 5, 3), true);
            put(Arrays.asList(0, 5, 4), true);
            put(Arrays.asList(0, 5, 5), true);
            put(Arrays.asList(0, 5, 6), true);
            put(Arrays.asList(0, 5, 7), true);
            put(Arrays.asList(0, 5, 8), true);
            put(Arrays.asList(0, 5, 9), true);
            put(Arrays.asList(0, 5, 10), true);
            put(Arrays.asList(0, 5, 11), true);
            put(Arrays.asList(0, 5, 12), true);
            put(Arrays.asList(0, 5, 13), true);
            put(Arrays.asList(0, 5, 14), true);

            //アプリ(タイプ7)
            put(Arrays.asList(0, 7, 0), true);
            put(Arrays.asList(0, 7, 1), true);
            put(Arrays.asList(0, 7, 2), true);
            put(Arrays.asList(0, 7, 3), true);
            put(Arrays.asList(0, 7, 4), true);
            put(Arrays.asList(0, 7, 5), true);
            put(Arrays.asList(0, 7, 6), true);
            put(Arrays.asList(0, 7, 7), true);
            put(Arrays.asList(0, 7, 8), true);
            put(Arrays.asList(0, 7, 9), true);
            put(Arrays.asList(0, 7, 10), true);
            put(Arrays.asList(0, 7, 11), true);
            put(Arrays.asList(0, 7, 12), true);
            put(Arrays.asList(0, 7, 13), true);
            put(Arrays.asList(0, 7, 14), true);
            //アプリ(タイプ8)
            put(Arrays.asList(0, 8, 0), true);
            put(Arrays.asList(0, 8, 1), true);
            put(Arrays.asList(0, 8, 2), true);
            put(Arrays.asList(0, 8, 3), true);
            put(Arrays.asList(0, 8, 4), true);
            put(Arrays.asList(0, 8, 5), true);
            put(Arrays.asList(0, 8, 6), true);
            put(Arrays.asList(0, 8, 7), true);
            put(Arrays.asList(0, 8, 8), true);
            put(Arrays.asList(0, 8, 9), true);
            put(Arrays.asList(0, 8, 10), true);
            put(Arrays.asList(0, 8, 11), true);
            put(Arrays.asList(0, 8, 12), true);
            put(Arrays.asList(0, 8, 13), true);
            put(Arrays.asList(0, 8, 14), true);
            //アプリ(タイプ9)
            put(Arrays.asList(0, 9, 0), true);
            // Type 9 is the highest robot type registered for user kind 0, so getStatus(0, 10,
            // APP_SETTING) finds no key and returns false.
            put(Arrays.asList(0, 9, 1), true);
            put(Arrays.asList(0, 9, 2), true);
            put(Arrays.asList(0, 9, 3), true);
            put(Arrays.asList(0, 9, 4), true);
            put(Arrays.asList(0, 9, 5), true);
            put(Arrays.asList(0, 9, 6), true);
            put(Arrays.asList(0, 9, 7), true);
            put(Arrays.asList(0, 9, 8), true);
            put(Arrays.asList(0, 9, 9), true);
            put(Arrays.asList(0, 9, 10), true);
            put(Arrays.asList(0, 9, 11), true);
            put(Arrays.asList(0, 9, 12), true);
            put(Arrays.asList(0, 9, 13), true);
            put(Arrays.asList(0, 9, 14), true);

            //----------サーボユーザ-------
            //サーボユーザ(タイプ0)
            put(Arrays.asList(1, 0, 0), true);
            // These rows begin the user kind 1 section. The first key element keeps them apart
            // from the user kind 0 rows, so (1, 0, 0) and (0, 0, 0) are separate keys even though
            // the type and item match.
            put(Arrays.asList(1, 0, 1), true);
            put(Arrays.asList(1, 0, 2), true);
            put(Arrays.asList(1, 0, 3), true);
            put(Arrays.asList(1, 0, 4), true);
            put(Arrays.asList(1, 0, 5), true);
            put(Arrays.asList(1, 0, 6), true);
            put(Arrays.asList(1, 0, 7), true);
            put(Arrays.asList(1, 0, 8), true);
            put(Arrays.asList(1, 0, 9), true);
            put(Arrays.asList(1, 0, 10), true);
            put(Arrays.asList(1, 0, 11), true);
            put(Arrays.asList(1, 0, 12), true);
            put(Arrays.asList(1, 0, 13), true);
            put(Arrays.asList(1, 0, 14), true);

            //サーボユーザ(タイプ1)
            put(Arrays.asList(1, 1, 0), true);
            // As with user kind 0, each robot type gets its own block of 15 keys; the user kind
            // and type prefix must be repeated on every line because keys are matched whole, not
            // by prefix.
            put(Arrays.asList(1, 1, 1), true);
            put(Arrays.asList(1, 1, 2), true);
            put(Arrays.asList(1, 1, 3), true);
            put(Arrays.asList(1, 1, 4), true);
            put(Arrays.asList(1, 1, 5), true);
            put(Arrays.asList(1, 1, 6), true);
            put(Arrays.asList(1, 1, 7), true);
            put(Arrays.asList(1, 1, 8), true);
            put(Arrays.asList(1, 1, 9), true);
            put(Arrays.asList(1, 1, 10), true);
            put(Arrays.asList(1, 1, 11), true);
            put(Arrays.asList(1, 1, 12), true);
            put(Arrays.asList(1, 1, 13), true);
            put(Arrays.asList(1, 1, 14), true);

            //サーボユーザ(タイプ2)
            put(Arrays.asList(1, 2, 0), true);
            put(Arrays.asList(1, 2, 1), true);
            put(Arrays.asList(1, 2, 2), true);
            put(Arrays.asList(1, 2, 3), true);
            put(Arrays.asList(1, 2, 4), true);
            put(Arrays.asList(1, 2, 5), true);
            put(Arrays.asList(1, 2, 6), true);
            put(Arrays.asList(1, 2, 7), true);
            put(Arrays.asList(1, 2, 8), true);
            put(Arrays.asList(1, 2, 9), true);
            put(Arrays.asList(1, 2, 10), true);
            put(Arrays.asList(1, 2, 11), true);
            put(Arrays.asList(1, 2, 12), true);
            put(Arrays.asList(1, 2, 13), true);
            put(Arrays.asList(1, 2, 14), true);

            //サーボユーザ(タイプ3)
            put(Arrays.asList(1, 3, 0), true);
            put(Arrays.asList(1, 3, 1), true);
            put(Arrays.asList(1, 3, 2), true);
            put(Arrays.asList(1, 3, 3), true);
            put(Arrays.asList(1, 3, 4), true);
            put(Arrays.asList(1, 3, 5), true);
            put(Arrays.asList(1, 3, 6), true);
            put(Arrays.asList(1, 3, 7), true);
            put(Arrays.asList(1, 3, 8), true);
            put(Arrays.asList(1, 3, 9), true);
            put(Arrays.asList(1, 3, 10), true);
            put(Arrays.asList(1, 3, 11), true);
            put(Arrays.asList(1, 3, 12), true);
            put(Arrays.asList(1, 3, 13), true);
            put(Arrays.asList(1, 3, 14), true);

            //サーボユーザ(タイプ4)
            put(Arrays.asList(1, 4, 0), true);
            put(Arrays.asList(1, 4, 1), true);
            put(Arrays.asList(1, 4, 2), true);
            put(Arrays.asList(1, 4, 3), true);
            put(Arrays.asList(1, 4, 4), true);
            put(Arrays.asList(1, 4, 5), true);
            put(Arrays.asList(1, 4, 6), true);
            put(Arrays.asList(1, 4, 7), true);
            put(Arrays.asList(1, 4, 8), true);
            put(Arrays.asList(1, 4, 9), true);
            put(Arrays.asList(1, 4, 10), true);
            put(Arrays.asList(1, 4, 11), true);
            put(Arrays.asList(1, 4, 12), true);
            put(Arrays.asList(1, 4, 13), true);
            put(Arrays.asList(1, 4, 14), true);

            //サーボユーザ(タイプ6)
            put(Arrays.asList(1, 6, 0), true);
            // In the user kind 1 section, type 6 again precedes type 5, mirroring the user kind 0
            // section; order still has no effect on lookups.
            put(Arrays.asList(1, 6, 1), true);
            put(Arrays.asList(1, 6, 2), true);
            put(Arrays.asList(1, 6, 3), true);
            put(Arrays.asList(1, 6, 4), true);
            put(Arrays.asList(1, 6, 5), true);
            put(Arrays.asList(1, 6, 6), true);
            put(Arrays.asList(1, 6, 7), true);
            put(Arrays.asList(1, 6, 8), true);
            put(Arrays.asList(1, 6, 9), true);
            put(Arrays.asList(1, 6, 10), true);
            put(Arrays.asList(1, 6, 11), true);
            put(Arrays.asList(1, 6, 12), true);
            put(Arrays.asList(1, 6, 13), true);
            put(Arrays.asList(1, 6, 14), true);

            //サーボユーザ(タイプ5)
            put(Arrays.asList(1, 5, 0), true);
            put(Arrays.asList(1, 5, 1), true);
            put(Arrays.asList(1, 5, 2), true);
            put(Arrays.asList(1, 5, 3), true);
            put(Arrays.asList(1, 5, 4), true);
            put(Arrays.asList(1, 5, 5), true);
            put(Arrays.asList(1, 5, 6), true);
            put(Arrays.asList(1, 5, 7), true);
            put(Arrays.asList(1, 5, 8), true);
            put(Arrays.asList(1, 5, 9), true);
            put(Arrays.asList(1, 5, 10), true);
            put(Arrays.asList(1, 5, 11), true);
            put(Arrays.asList(1, 5, 12), true);
            put(Arrays.asList(1, 5, 13), true);
            put(Arrays.asList(1, 5, 14), true);

            //サーボユーザ(タイプ7)
            put(Arrays.asList(1, 7, 0), true);
            // The user kind 1 rows match the user kind 0 rows one for one, so getStatus(0, t, i)
            // and getStatus(1, t, i) agree for every t and i. Making the two differ only needs
            // edits where they should diverge.
            put(Arrays.asList(1, 7, 1), true);
            put(Arrays.asList(1, 7, 2), true);
            put(Arrays.asList(1, 7, 3), true);
            put(Arrays.asList(1, 7, 4), true);
            put(Arrays.asList(1, 7, 5), true);
            put(Arrays.asList(1, 7, 6), true);
            put(Arrays.asList(1, 7, 7), true);
            put(Arrays.asList(1, 7, 8), true);
            put(Arrays.asList(1, 7, 9), true);
            put(Arrays.asList(1, 7, 10), true);
            put(Arrays.asList(1, 7, 11), true);
            put(Arrays.asList(1, 7, 12), true);
            put(Arrays.asList(1, 7, 13), true);
            put(Arrays.asList(1, 7, 14), true);

            //サーボユーザ(タイプ8)
            put(Arrays.asList(1, 8, 0), true);
            put(Arrays.asList(1, 8, 1), true);
            put(Arrays.asList(1, 8, 2), true);
            put(Arrays.asList(1, 8, 3), true);
            put(Arrays.asList(1, 8, 4), true);
            put(Arrays.asList(1, 8, 5), true);
            put(Arrays.asList(1, 8, 6), true);
            put(Arrays.asList(1, 8, 7), true);
            put(Arrays.asList(1, 8, 8), true);
            put(Arrays.asList(1, 8, 9), true);
            put(Arrays.asList(1, 8, 10), true);
            put(Arrays.asList(1, 8, 11), true);
            put(Arrays.asList(1, 8, 12), true);
            put(Arrays.asList(1, 8, 13), true);
            put(Arrays.asList(1, 8, 14), true);

            //サーボユーザ(タイプ9)
            put(Arrays.asList(1, 9, 0), true);
            // With this last block, the table holds 2 × 10 × 15 = 300 entries, all true.
            put(Arrays.asList(1, 9, 1), true);
            put(Arrays.asList(1, 9, 2), true);
            put(Arrays.asList(1, 9, 3), true);
            put(Arrays.asList(1, 9, 4), true);
            put(Arrays.asList(1, 9, 5), true);
            put(Arrays.asList(1, 9, 6), true);
            put(Arrays.asList(1, 9, 7), true);
            put(Arrays.asList(1, 9, 8), true);
            put(Arrays.asList(1, 9, 9), true);
            put(Arrays.asList(1, 9, 10), true);
            put(Arrays.asList(1, 9, 11), true);
            put(Arrays.asList(1, 9, 12), true);
            put(Arrays.asList(1, 9, 13), true);
            put(Arrays.asList(1, 9, 14), true);
        }
    };

    /**
     * Returns true only when the exact triple is registered with true. For example, getStatus(1,
     * 5, LOW_SPEED_SETTING) builds [1, 5, 5] and finds true. getStatus(2, 0, APP_SETTING),
     * getStatus(0, 0, 15) and any negative argument find no key and return false.
     */
    public static boolean getStatus(int userType, int robotType, int condition) {
        // The ints are autoboxed to Integer and matched by value through List.equals and hashCode,
        // so callers need no shared key instance. get returns null for an absent key.
        Boolean status = mEnableTable.get(Arrays.asList(userType, robotType, condition));
        // A null result from an unregistered key becomes false instead of being unboxed, which
        // would throw NullPointerException. An entry stored as false would also give false, so
        // absence and false mean the same to callers.
        return status != null ? status : false;
    }
}
