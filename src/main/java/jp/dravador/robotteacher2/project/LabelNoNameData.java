/*
 * Pairs a numeric ID with its display string and exposes both through
 * FilterableLabelNameAdapter.NameFilterInterface, so the pair can be handed to code that expects
 * that interface.
 */
package jp.dravador.robotteacher2.project;

/**
 * NameField表示用基底クラス
 */
public class LabelNoNameData implements FilterableLabelNameAdapter.NameFilterInterface {

    /** IDとなる数値 */
    private int mNo;
    /** ID表示文字列 */
    private String mName;

    /**
     * コンストラクタ
     * @param no IDとなる数値
     * @param name ID表示文字列
     */
    public LabelNoNameData(int no, String name) {
        mNo = no;
        mName = name;
    }

    @Override
    public int getNo() {
        return mNo;
    }

    @Override
    public String getName() {
        return mName;
    }

}
