/*
 * Holds a packet as an ordered list of string fields. The put methods append fields and
 * toStringCommand joins them with commas, while fromStringCommand splits a received string back
 * into fields. The get and pop methods remove fields from the front, so values must be read in the
 * order they were written.
 */
package jp.dravador.robotteacher2.communication;

import java.math.BigDecimal;
import java.util.ArrayList;

import jp.dravador.common.StringHelper;

//-----------------------------------------------------------------------
//
// 通信のパケット生成/解析 ヘルパ
//
//-----------------------------------------------------------------------
public class RobotPacket
{
    public final String COMMAND_DELIMITER = ",";     // データの区切り文字
    private ArrayList<String> mPacketData;
    
    public RobotPacket()
    {
        mPacketData = new ArrayList<String>();
    }

    /**
     * The new packet gets its own list, so later pops on one packet do not affect the other.
     */
    public RobotPacket(RobotPacket src) {
        mPacketData = new ArrayList<String>();
        mPacketData.clear();
        mPacketData.addAll(src.mPacketData);
    }

    public int size() 
    {
    	return mPacketData.size();
    }
    
    public String toStringCommand() 
    {
    	String command = "";
    	boolean bFirst = true;
    	for (String val: mPacketData) {
    		if (!bFirst) command += ",";
    		bFirst = false;
    		command += val;
    	}
    	return command;
    }

    public void fromStringCommand(String command)
    {
        // String.split drops trailing empty fields. "a,b,," gives two fields, and an empty string
        // gives one empty field.
        String[] array = command.split(",");
        mPacketData.clear();
        for (int i = 0; i < array.length; ++i)
        {
            mPacketData.add(array[i]);
        }
    }

    /**
     * 先頭のデータを取り出す(空白はトリム)
     *
     * @return 先頭のデータ
     * @throws Exception データが無い場合
     */
    public String pop() throws Exception
    {
        // The field is trimmed, so " 12 " becomes "12". pop_ex and getString keep the whitespace.
        if (mPacketData.size() == 0)
        {
            throw new Exception("packet is not enough");
        }
        String val = mPacketData.remove(0);
        return val.trim();
    }


    /**
     * 先頭のデータを取り出す（空白を無視しない）
     *
     * @return 先頭のデータ
     * @throws Exception データが無い場合
     */
    public String pop_ex() throws Exception
    {
        if (mPacketData.size() == 0)
        {
            throw new Exception("packet is not enough");
        }
        String val = mPacketData.remove(0);
        return val;
    }

    public void putString(String data)
    {
        mPacketData.add(data);
    }

    public String getString() throws Exception
    {
        return pop_ex();
    }


    public void putInt(int data)
    {
        mPacketData.add(String.valueOf(data));
    }

    public int getInt() throws NumberFormatException, Exception
    {
        // A field that is not an integer, such as "1.5", throws NumberFormatException. An empty
        // packet throws an Exception.
        return Integer.valueOf(pop());
    }


    public void putFloat(float data)
    {
        mPacketData.add(String.valueOf(data));
    }

    public void putFloat(float data, int digit)
    {
        mPacketData.add(StringHelper.stringDecimalFloatOf(data, digit));
    }

    public void putOverallFloat(float data, int digit)
    {
        mPacketData.add(StringHelper.overallDigitsValueOf(data, digit));
    }

    public float getFloat() throws NumberFormatException, Exception
    {
        return Float.valueOf(pop());
    }

    public float getFloat(int nDigit) throws NumberFormatException, Exception
    {
        Float fValue = Float.valueOf(pop());
        // The float is widened exactly and then rounded half up to nDigit decimals. Example:
        // "1.25" with nDigit 1 gives 1.3, since 1.25 is exact in binary.
        BigDecimal bd = new BigDecimal(fValue);
        bd = bd.setScale(nDigit, BigDecimal.ROUND_HALF_UP);

        return bd.floatValue();
    }

    public void putOnOff(boolean data)
    {
        mPacketData.add(data ? "1" : "0");
    }

    public boolean getOnOff() throws Exception
    {
        // Any trimmed field other than "0" counts as on, so "2" and "" both return true.
        return !pop().contentEquals("0");
    }

}
