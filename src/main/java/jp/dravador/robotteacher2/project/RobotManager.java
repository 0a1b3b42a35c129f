/*
 * Specialises FiledDataManagerBase for RobotList: the file name goes to the base constructor, a
 * fresh empty RobotList is supplied when new data is needed, loaded data passes through afterLoad
 * unchanged, and getList exposes the held data.
 */
package jp.dravador.robotteacher2.project;

/**
 * ロボットデータの各種操作を受け持つクラス
 */
public class RobotManager extends FiledDataManagerBase<RobotList>
{
    public RobotManager(String fileName)
    {
        super(fileName);
    }

    /**
     * データ(RobotList)の生成
     * @return 生成したロボットリスト
     */
    @Override
    protected RobotList createNewData() {
        return new RobotList();
    }

    @Override
    protected RobotList afterLoad(RobotList newData) {
        return newData;
    }

    /**
     * 保持しているロボットリストの取得
     * @return ロボットリスト
     */
    public RobotList getList()
    {
        return getData();
    }
}
