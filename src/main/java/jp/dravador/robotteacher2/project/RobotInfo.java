/*
 * Robot connection entry stored through Simple XML. Name, IP address and comment are required
 * attributes, and the three ports are optional with defaults. cloneRobot copies all six fields
 * through copyFrom, isChanged compares the same six, and toString returns the name for list
 * display. The RichItem methods return fixed values.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.common.RichArrayAdapter;
import jp.dravador.robotteacher2.App;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * ロボット情報クラスです。
 * ＃＃＃注意＃＃＃
 * ロボット登録情報の互換性を保つため、XMLを必須とします。
 * 万が一追加したい場合には、staticにして実装してください。
 */
@Root
public class RobotInfo implements RichArrayAdapter.RichItem {
    @Attribute public String name = "";
    @Attribute public String ipaddress = "192.168.0.2";
    @Attribute public String comment = "";
    /**
     * The ports are optional with defaults, so XML without these attributes still loads and gets
     * the App default ports.
     */
    @Attribute( name = "MonitorPort", required=false) public int monitorPort = App.DEFAULT_ROBOT_SEND_PORT;
    @Attribute( name = "TeachPort", required=false) public int teachPort = App.DEFAULT_ROBOT_SEND_PORT_TEACH;
    @Attribute( name = "RccPort", required=false) public int rccPort = App.DEFAULT_ROSET_RCC_PORT;

    public RobotInfo() {
    }
    
    public RobotInfo(String name, String ip, String com, int mon, int teach, int rcc) {
        this.name = name;
        this.ipaddress = ip;
        this.comment = com;
        monitorPort = mon;
        teachPort = teach;
        rccPort = rcc;
    }
    
    /** オブジェクト複製を作成する。 */    
    public RobotInfo cloneRobot() {
        RobotInfo newRobot = new RobotInfo();
        newRobot.copyFrom(this);
        return newRobot;
    }
    
	/** オブジェクトの値をコピーする。 */
    public void copyFrom(RobotInfo src) {
        // Strings are immutable and ports are ints, so the copy shares no mutable state with src.
        name = src.name;
        ipaddress = src.ipaddress;
        comment = src.comment;
        monitorPort = src.monitorPort;
        teachPort = src.teachPort;
        rccPort = src.rccPort;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    /** RichItemインターフェース用のダミーメソッド */
    @Override
    public int getIconResource() { return 0; }
    /** RichItemインターフェース用のダミーメソッド */
    @Override
    public int getItemTextResource() { return 0; }
    /** RichItemインターフェース用のダミーメソッド */
    @Override
    public String getItemSubText() { return ""; }
    @Override
    /** RichItemインターフェース用のダミーメソッド */
    public boolean getSelectEnable() { return true; }
    /** RichItemインターフェース用のダミーメソッド */
    @Override
    public App.ItemState getItemStatus() { return null; }
    
    /**
     * 変更があったかどうかを判定するメソッドです。
     * @param srcRobot 比較元のロボットオブジェクトです。
     * @return true の場合は変更があった。
     */
    public boolean isChanged(RobotInfo srcRobot) {
        // True if any of the six fields differs. Example: identical entries except teachPort give
        // true.
        return !(name.equals(srcRobot.name) && ipaddress.equals(srcRobot.ipaddress) && comment.equals(srcRobot.comment) &&
                monitorPort == srcRobot.monitorPort && teachPort == srcRobot.teachPort && rccPort == srcRobot.rccPort);
    }
}
