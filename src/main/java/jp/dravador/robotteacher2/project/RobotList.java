/*
 * Keeps the robot entries together with optional version and release attributes, mapped to XML by
 * the Simple XML annotations. Lookups walk the list by exact name or by a bounds-checked index.
 * makeNewName keeps calling getByName and bumping a trailing number until the name is unused.
 * copyFrom and cloneRobotList rebuild the list from each entry's cloneRobot result, and isChanged
 * compares entries pairwise in order; the FiledData overrides cast their argument to RobotList and
 * delegate to these.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * ロボットリスト
 */

@Root
public class RobotList implements FiledDataManagerBase.FiledData
{
    // バージョンデータ
    @Attribute(name="Version", required = false)
    public String mVersionData = "";

    // リリース日
    @Attribute(name="Release", required = false)
    public String mReleaseDate = "";

    // 実質的なデータ本体
    @ElementList
    public ArrayList<RobotInfo> robots = new ArrayList<RobotInfo>();

    /**
     *
     * 名前で検索
     */
    public RobotInfo getByName(String name)
    {
        // Returns the first entry whose name matches exactly, or null when none matches or the
        // list is empty; a null argument makes contentEquals throw.
        RobotInfo robot = null;
        for (RobotInfo r : robots)
        {
            if (r.name.contentEquals(name))
            {
                // みつかったよ
                robot = r;
                break;
            }
        }

        return robot;
    }

    /**
     *
     * インデックス指定で検索
     */
    public RobotInfo getByIndex(int index)
    {
        RobotInfo ret = null;
        // A negative or too-large index yields null instead of an IndexOutOfBoundsException.
        if (robots.size() > index && index >= 0)
        {
            ret = robots.get(index);
        }
        return ret;
    }


    /**
     *
     * 仮新規ロボット名の取得
     */
    public String makeNewName(String baseName)
    {
        return makeNewName(baseName, false);
    }

    /**
     * Without bCopy, "Arm" taken gives "Arm1", then "Arm2" if that is taken too; with bCopy, "Arm"
     * first becomes "Arm_1", then "Arm_2" and so on.
     */
    public String makeNewName(String baseName, boolean bCopy)
    {
        String curName = baseName;

        if (bCopy)
        {
            // 最初に "_数字" で終わっているかチェック
            Pattern p = Pattern.compile("_[0-9]+$");
            Matcher m = p.matcher(curName);
            // Only an underscore followed by digits at the end counts, so "Base_12" is kept as is
            // while "Base12" becomes "Base12_1".
            if (m.find() == false)
            {
                // 終わっていない場合は、"_1"を付与
                curName += "_1";
            }
        }

        // ロボット番号取得のループ
        for (;;)
        {
            // 同じ名前のロボットをリスト上に持っているかチェック
            RobotInfo temp = getByName(curName);
            // The loop ends only on an unused name, because each incremented candidate may itself
            // already be in the list.
            if (temp == null)
            {
                // みつからなかったよ
                break;
            }

            // 同じ名前は持っているから、新しい名前を考えなければならない
            // 今の名前から、接尾番号を分離
            Pattern p = Pattern.compile("[0-9]+$");
            Matcher m = p.matcher(curName);
            if (m.find())
            {
                // 接尾番号と、母体となる名称
                String numStr = m.group();
                // pname is everything before the trailing digit run: "R_09" gives numStr "09",
                // pname "R_" and then "R_10". Leading zeros are lost ("R_007" becomes "R_8"), and
                // a digit run beyond the long range makes Long.valueOf throw
                // NumberFormatException.
                String pname = curName.substring(0, (curName.length() - numStr.length()));

                // 数字部分をインクリメントする
                long num = Long.valueOf(numStr) + 1;

                // 名前の再構築
                curName = pname + String.valueOf(num);
            }
            else
            {
                // 接尾番号がない
                // 1を付与
                curName += "1";
            }
        }

        return curName;
    }

    public RobotList cloneRobotList()
    {
        RobotList newRobotList = new RobotList();
        newRobotList.copyFrom(this);
        return newRobotList;
    }

    /**
     * The version, release date and list are all replaced. Passing this object as src empties the
     * list, because clear runs before the loop reads src.robots.
     */
    public void copyFrom(RobotList src)
    {
        mVersionData = src.mVersionData;
        mReleaseDate = src.mReleaseDate;

        robots.clear();
        for (RobotInfo robotInfo : src.robots)
        {
            RobotInfo copiedRobotInfo = robotInfo.cloneRobot();

            robots.add(copiedRobotInfo);
        }
    }

    /**
     * 二つのオブジェクトが同一かどうかのチェック
     * @param src 比較対象
     * @return true:同一でない false:同一
     */
    public boolean isChanged(RobotList src)
    {
        // A null src or a different size counts as changed. Otherwise entries are compared by
        // position, so the same robots in another order also count as changed.
        if (src != null)
        {
            // サイズをチェック
            if (src.robots.size() == this.robots.size())
            {
                // 個々の内容をチェック
                for (int i = 0; i < src.robots.size(); i ++)
                {
                    RobotInfo thisRobot = robots.get(i);

                    // アクセス違反があった
                    if (thisRobot == null)
                        return true;

                    // 比較
                    if (thisRobot.isChanged(src.robots.get(i)))
                    {
                        return true;
                    }
                }
                // すべて同じ
                return false;
            }
        }
        // サイズが違う
        // src == null
        return true;
    }

    // FiledManagerへの連携
    @Override
    public boolean isChanged(FiledDataManagerBase.FiledData oldData)
    {
        // Throws ClassCastException if oldData is not a RobotList.
        return isChanged((RobotList) oldData);
    }

    @Override
    public String typeName()
    {
        return "Robots";
    }

    @Override
    public void copyFrom(FiledDataManagerBase.FiledData srcData)
    {
        copyFrom((RobotList)srcData);
    }

    @Override
    public void setVersionData(String ver)
    {
        mVersionData = ver;
    }

    @Override
    public void setReleaseDate(String date)
    {
        mReleaseDate = date;
    }

}
