/*
 * Holds one row of a unit-limit table: a function index, the remaining time, and resource ids for
 * the caption, status and time TextViews and for the TableRow. findTableText must run before
 * setColor or updateText, because it resolves the views and makes the row visible. updateText
 * turns the row red when the limit is near and fills the status and time texts through
 * CommConstants.RestrictionStatus.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import jp.dravador.robotteacher2.communication.CommConstants;

/**
 * 台数リミットのテーブル情報を入れるクラスです。
 */
public class RestrictionTable {
    /**
     * Near-limit threshold, in the same unit as mTime. Example: 10 is near, 24 is not, and 0
     * counts as limit over rather than near.
     */
    public static final int TIME_LIMIT = 24;
    
    private int mFunctionIndex = 0;
    private float mTime = 0;
    private TextView mTextViews[] = new TextView[3];
    private int mIdsArrays[] = new int[3];
    private int mTableId = 0;
    private TableRow mTableRow = null;
    
    /** コンストラクタ */
    public RestrictionTable(int index, int captionId, int statusId, int timeId, int tableId) {
        mFunctionIndex = index;
        mIdsArrays[0] = captionId;
        mIdsArrays[1] = statusId;
        mIdsArrays[2] = timeId;
        mTableId = tableId;
    }
    /** テーブルのIndexを取得する */
    public int getFunctionIndex() {
        return mFunctionIndex;
    }
    /** 台数リミットの残り時間をセットする */
    public void setTime(float time) {
        mTime = time;
    }
    /** 台数リミットの残り時間を取得する */
    public float getTime() {
        return mTime;
    }    
    /** このテーブルが設定しようとしているテーブルかどうかを判断する */
    public Boolean isSameFunction(int index) {
        return (index == mFunctionIndex)?true:false;
    }
    /** 台数リミット時と、有効時とでテキストカラーを変える */
    public void setColor(int colorType) {
        for (TextView text: mTextViews)
            text.setTextColor(colorType);
    }
    /** テーブルを検索して、有効にする */
    public void findTableText(View view) {
        for (int i = 0; i < mIdsArrays.length; ++i) {
            mTextViews[i] = (TextView) view.findViewById(mIdsArrays[i]);
            mTableRow = (TableRow) view.findViewById(mTableId);
            mTableRow.setVisibility(View.VISIBLE);
        }
        // Index 0 is the caption, filled from the function index; indexes 1 and 2 are filled by
        // updateText.
        mTextViews[0].setText(CommConstants.RestrictionFunctionsIndex.getFunctionNameId(mFunctionIndex));
    }
    /** 台数リミット情報を表示するテキストを更新する */
    public void updateText() {
        Context context = mTextViews[1].getContext();
        // Only red is set here and no color is reset in this class, so a row stays red once it has
        // turned red.
        if (isNearTimeLimit()) setColor(Color.RED);
        mTextViews[1].setText(CommConstants.RestrictionStatus.getStateString(context, mTime));
        mTextViews[2].setText(CommConstants.RestrictionStatus.getTimeLimitString(context, mTime));
    }
    /** 残り時間がTIME_LIMIT未満のテーブルか */
    public boolean isNearTimeLimit() {
        return ( 0 < mTime && mTime < TIME_LIMIT );
    }
    /** 台数リミットの残り時間が無くなったか */
    public boolean isLimitOver() {
        // Exact float comparison with 0; a negative time is neither over the limit nor near it.
        return (mTime == 0);
    }
} /* class RestrictionTable */
