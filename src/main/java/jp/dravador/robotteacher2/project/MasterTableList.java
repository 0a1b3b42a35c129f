/*
 * Builds lookup tables once, in the constructor, from a component list. They map vision
 * application numbers, parsed from master component names, to the positions of those components in
 * that list. Each measure master gets its own entry holding one position. A pedestal master whose
 * number already has an entry with a recorded position updates that entry instead of adding one.
 * The getters answer by entry position or by vision number and return -1 where no position is
 * recorded, since every Ids field starts at -1.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;

import jp.dravador.common.StringHelper;

/**
 * マスターテーブルに登録された計測No、台座Noと、マスターの配列位置（実際はテーブルNo）の対照表です。
 */
public class MasterTableList{

    /** 計測No、マスターの配列位置対照表 */
    private ArrayList<Ids> mMeasureIdlList = new ArrayList<Ids>() ;  // BatchItemInfo_MasterMeasure
    /** 台座No、マスターの配列位置対照表 */
    private ArrayList<Ids> mPedestalIdlList = new ArrayList<Ids>() ; // BatchItemInfo_MasterPedestal


    /** コンストラクタ
     * @param componentList マスターテーブルのデータの配列
     */
    public MasterTableList( ArrayList<BatchComponent> componentList){
        mMeasureIdlList.clear();
        mPedestalIdlList.clear();

        for(BatchComponent comp : componentList){
            Ids ids = new Ids();
            if(comp instanceof BatchItemInfo_MasterMeasure){
                //計測のペアテーブルに登録
                BatchItemInfo_MasterMeasure tempMaster = (BatchItemInfo_MasterMeasure)comp;
                ids.visionId = StringHelper.intOf(tempMaster.name);
                ids.point = tempMaster.mSetPointType;
                ids.table1Index = componentList.indexOf(comp);
                mMeasureIdlList.add(ids);
            }else if(comp instanceof BatchItemInfo_MasterPedestal){
                //台座のペアテーブルに登録
                BatchItemInfo_MasterPedestal tempMaster = (BatchItemInfo_MasterPedestal)comp;
                int visionId = StringHelper.intOf(tempMaster.name);
                // The lookup returns -1 both when no entry has this number and when the entries
                // that have it record no position, such as one whose point was outside 1 to 3;
                // either way a new entry is added.
                int index = getPedestalTableIdByVisionId(visionId);
                if(index == -1){
                    //ペアがまだ存在しない
                    //新規登録
                    int id = StringHelper.intOf(tempMaster.name);
                    ids.visionId = id ;
                    ids.point = tempMaster.mSetPointType;
                    // Points 1 and 3 both fill table1Index, point 2 fills table2Index, and any
                    // other point leaves both at -1.
                    if(tempMaster.mSetPointType == 1){
                        //Table1にだけ登録
                        //ディスペンサー
                        ids.table1Index = componentList.indexOf(comp);
                    }else if(tempMaster.mSetPointType == 2){
                        //Table2にだけ登録
                        //挿入
                        ids.table2Index = componentList.indexOf(comp);
                    }else if(tempMaster.mSetPointType == 3){
                        //Table1にだけ登録
                        //取出
                        ids.table1Index = componentList.indexOf(comp);
                    }
                    mPedestalIdlList.add(ids);
                } else{
                    //ペアが存在する
                    //上書き
                    ids = getIdsByVisionId(visionId);
                    if(tempMaster.mSetPointType == 1){
                        ids.table1Index = componentList.indexOf(comp);
                    }else if(tempMaster.mSetPointType == 2){
                        ids.table2Index = componentList.indexOf(comp);
                    }else if(tempMaster.mSetPointType == 3){
                        ids.table1Index = componentList.indexOf(comp);
                    }
                }
            }
        }
    }

    /**
     * 計測Noの数を返します。
     * @return 計測Noの数
     */
    public int getMeasureListSize(){
        return mMeasureIdlList.size();
    }
    /**
     * 台座Noの数を返します。
     * @return 台座Noの数
     */
    public int getPedestalListSize(){
        return mPedestalIdlList.size();
    }

    /**
     * Noの種別と同じ配列位置のテーブルNoを返します。
     * @param index 配列位置
     * @return テーブルNo
     */
    public int getMeasureTableId( int index ){
        int result = -1 ;

        // Measure entries only ever fill table1Index. An index outside 0 to getMeasureListSize() -
        // 1 makes ArrayList.get throw IndexOutOfBoundsException.
        result = mMeasureIdlList.get(index).table1Index ;

        return result ;
    }
    /**
     * Noの種別と同じ配列位置のテーブルNoを返します。
     * @param index 配列位置
     * @return テーブルNo
     */
    public int getPedestalTableId( int index ){
        int result = -1 ;

        // table1Index wins when both are set, so for the example entry this returns 0, not 1.
        if(mPedestalIdlList.get(index).table1Index != -1){
            result = mPedestalIdlList.get(index).table1Index;
        }else if(mPedestalIdlList.get(index).table2Index != -1){
            result = mPedestalIdlList.get(index).table2Index;
        }


        return result ;
    }

    /**
     * 台座Noとビジョンアプリ番号からテーブルNoを返します。
     * @param id No
     * @return テーブルNo
     */
    public int getPedestalTableIdByVisionId( int id ){
        int result = -1 ;

        // Returns the first recorded position among entries with this number, preferring
        // table1Index within an entry.
        for( Ids pedestalIds : mPedestalIdlList ){
            if(pedestalIds.visionId == id){
                //テーブルNoが未登録のペアは読み飛ばす
                if(pedestalIds.table1Index != -1){
                    result = pedestalIds.table1Index;
                    break;
                }else if(pedestalIds.table2Index != -1){
                    result = pedestalIds.table2Index;
                    break;
                }
            }
        }

        return result ;
    }

    /**
     * 台座Noとビジョンアプリ番号と設定位置からテーブルNoを返します。
     * @param id No
     * @param point 設定位置
     * @return テーブルNo
     */
    public int getPedestalTableIdByVisionId( int id, int point ){
        int result = -1 ;

        for( Ids pedestalIds : mPedestalIdlList ){
            // Only table1Index is returned, and point holds the first merged pedestal's value. For
            // the example entry, point 2 therefore returns -1 and point 1 returns 0.
            if(pedestalIds.visionId == id && pedestalIds.point == point){
                result = pedestalIds.table1Index;
                break;
            }
        }

        return result ;
    }

    /**
     * 配列位置の計測のビジョンアプリ番号を返します。
     * @param index 配列位置
     * @return ビジョンアプリ番号
     */
    public int getMeasureVisionId( int index ){
        return mMeasureIdlList.get(index).visionId;
    }

    /**
     * 配列位置の台座のビジョンアプリ番号を返します。
     * @param index 配列位置
     * @return ビジョンアプリ番号
     */
    public int getPedestalVisionId( int index ){
        return mPedestalIdlList.get(index).visionId;
    }


    /**
     * 計測NoとテーブルNoのペアです。
     */
    private class Ids{
        /** ビジョンのアプリ番号 */
        public int visionId = -1 ;
        /** 設定位置 */
        public int point = -1 ;
        /** 登録テーブルNo（取出、ディスペンサー） */
        public int table1Index = -1 ;
        /** 登録テーブルNo（挿入） */
        public int table2Index = -1 ;
    }

    /**
     * ビジョンアプリ番号に一致する台座のペアを返します。
     * @param id No
     * @return ペア。存在しない場合は{@code null}
     */
    private Ids getIdsByVisionId( int id ){
        Ids ids = null ;

        // Unlike getPedestalTableIdByVisionId, this returns the first entry with the number even
        // when that entry records no position.
        for( Ids pedestalIds : mPedestalIdlList){
            if(pedestalIds.visionId == id){
                ids = pedestalIds;
                break;
            }
        }

        return ids ;
    }

}
