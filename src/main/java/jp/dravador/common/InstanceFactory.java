/*
 * Keeps a registry of named creators and builds instances of T by class name. registClass adds one
 * CreatorInfo per name and refuses duplicates; create looks the name up and calls its creator. The
 * other lookups read the same list for display-name IDs, info utilities or the registered names.
 * Lookups scan the list in registration order, so the first match wins where keys may repeat, as
 * display-name IDs can. Failures to register or create are raised as AssertionError rather than as
 * checked exceptions.
 */
package jp.dravador.common;

import android.util.Log;

import java.util.ArrayList;

import jp.dravador.robotteacher2.project.BatchItemInfoBase;

/** InstanceFactory
 *
 *  登録したクラス名からインスタンスを生成するファクトリー
 *
 * @param <T> 生成するインスタンスの型
 */
public class InstanceFactory<T>  {

    /**
     * An inner class, so its creator field is typed by the enclosing factory's T.
     */
    public class CreatorInfo {
        public String  className        = "";                   // クラスネーム
        public int  displayName         = 0;                    // このクラスの表示名の文字列ID
        public InstanceCreator<T> creator = null;               // インスタンス作成用のクリエーター
        /**
         * True only for entries registered through the four-argument registClass.
         */
        public boolean isCreatedInFolder2   = false;            //仕事フォルダ以下に保存すべきか
        /**
         * Null for entries registered through the three-argument registClass.
         */
        public BatchItemInfoBase.BatchItemInfoUtilBase infoUtil = null;
    }

    /**
     * Registration order is kept, and enumClasses and findClassNameByDisplayName report in that
     * order.
     */
    private final ArrayList<CreatorInfo> mInstanceFactory = new ArrayList<>();

    /**
     * 登録済みのクラス情報を検索する
     *
     * @param className 検索するクラスのネーム
     * @return クラス情報。見つからない場合null
     */
    public CreatorInfo findCreatorInfo(String className) {

        for (CreatorInfo temp : mInstanceFactory) {
            // Exact, case-sensitive match; a null className argument makes compareTo throw
            // NullPointerException here.
            if (temp.className.compareTo(className) == 0) {
                return temp;
            }
        }

        return null;
    }

    /** クラスを登録する
     * @param className クラス名
     * @param displayName 表示名(localize)
     * @param infoUtil CreatorInfoのlocalize以外の情報
     * @param creator インスタンス生成クラス
     */
    public void registClass(final String className, int displayName, BatchItemInfoBase.BatchItemInfoUtilBase infoUtil, InstanceCreator<T> creator) {
        // Registering a name twice is logged and thrown as AssertionError, leaving the first entry
        // in place.
        if (findCreatorInfo(className) != null) {
            String msg = "registCreator failed. className " + className + " is already exist.";
            Log.v(InstanceFactory.class.getSimpleName(), msg);
            throw new AssertionError(msg);
        } else {
            CreatorInfo temp = new CreatorInfo();
            temp.className = className;
            temp.displayName = displayName;
            temp.infoUtil = infoUtil;
            temp.creator = creator;
            temp.isCreatedInFolder2 = true;

            mInstanceFactory.add(temp);
        }
    }

    /** クラスを登録する
     * 仕事フォルダ以下には保存しない指定で登録する
     * @param className クラス名
     * @param displayName 表示名(localize)
     * @param creator インスタンス生成クラス
     */
    public void registClass(final String className, int displayName, InstanceCreator<T> creator) {
        // Same duplicate rule as the other overload, but this entry stores no info utility and has
        // isCreatedInFolder2 set to false.
        if (findCreatorInfo(className) != null) {
            String msg = "registCreator failed. className " + className + " is already exist.";
            Log.v(InstanceFactory.class.getSimpleName(), msg);
            throw new AssertionError(msg);
        } else {
            CreatorInfo temp = new CreatorInfo();
            temp.className = className;
            temp.displayName = displayName;
            temp.infoUtil = null;
            temp.creator = creator;
            temp.isCreatedInFolder2 = false;

            mInstanceFactory.add(temp);
        }
    }

    /**
     * インスタンスを生成する
     *
     * @param className 生成するクラス名
     * @return 作成したインスタンス
     */
    public T create(final String className) {
        CreatorInfo currCreatorInfo = findCreatorInfo(className);
        if (currCreatorInfo == null) {
            String msg = "Failed to createInstance.\nNot found className(" + className + ")";
            Log.v(InstanceFactory.class.getSimpleName(), msg);
            throw new AssertionError(msg);
        } else {

            T ret = null;

            // Any exception from the creator becomes an AssertionError that carries only its
            // message, so the stack trace is printed first.
            try {
                ret = currCreatorInfo.creator.create();
            }  catch (Exception e) {
                e.printStackTrace();
                throw new AssertionError(e.getLocalizedMessage());
            }

            // A creator that returns null also counts as a failure, so create never returns null.
            if (ret == null) {
                String msg = "Failed to createInstance.\nclassName(" + className + ")";
                Log.v(InstanceFactory.class.getSimpleName(), msg);
                throw new AssertionError(msg);
            }

            return ret;
        }
    }

    /**
     * クラスをリストに列挙
     *
     * @return 列挙したクラス
     */
    public ArrayList<String> enumClasses() {
        // A new list is built on each call, so callers can modify it without touching the
        // registry.
        ArrayList<String> ret = new ArrayList<>();
        for (CreatorInfo temp : mInstanceFactory) {
            ret.add(temp.className);
        }
        return ret;
    }

    /**
     * 名前からクラスの表示文字列を返す
     *
     * @param className 取得するクラスのネーム
     * @return 表示文字列ID　取得出来なかった場合０
     */
    public int getClassDisplayNameResrouce(String className) {
        CreatorInfo currCreatorInfo = findCreatorInfo(className);
        // 0 stands for an unknown class name.
        return (currCreatorInfo != null) ? currCreatorInfo.displayName : 0;
    }

    /**
     * クラスのCreatorInfoで記載されていて、ローカライズされた文字列以外の情報を取得する
     * @param className クラス名
     * @return クラスの動的な情報
     */
    public BatchItemInfoBase.BatchItemInfoUtilBase getClassInfoUtilResrouce(String className) {
        CreatorInfo currCreatorInfo = findCreatorInfo(className);
        return (currCreatorInfo != null) ? currCreatorInfo.infoUtil: null;
    }


    /** クラスのローカライズされた表示名からクラス名を取得する
     * @param displayName 表示名の文字列ID(localize)
     * @return クラス名
     */
    public String findClassNameByDisplayName(int displayName) {
        // Returns the earliest-registered class with this display ID, or an empty string when none
        // matches.
        for (CreatorInfo temp : mInstanceFactory) {
            if (temp.displayName == displayName) {
               return temp.className;
            }
        }
        return "";
    }
}
