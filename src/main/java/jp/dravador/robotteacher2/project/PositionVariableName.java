/*
 * Classifies a position variable name as a number of up to four digits, a plain variable, an array
 * variable with one to three comma-separated subscripts, or OTHER. The constructor runs the check
 * at once, filling mName and, for arrays, mElements. Each subscript is parsed recursively as a new
 * PositionVariableName in non-joint mode. getNameElementMap then reports the base name with its
 * subscript count.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PositionVariableName {
    public enum VariableType {
        NUMBER,     // 数字
        NON_ARRAY,  // 非配列変数
        ARRAY,      // 配列変数
        OTHER       // その他
    }

    private String mInputStr = null;
    /**
     * Holds the matched digits or base name, and stays null when no pattern matched.
     */
    private String mName = null;
    private VariableType mType = VariableType.OTHER;
    /**
     * Holds the parsed subscripts and is filled only by checkArrayElements.
     */
    private List<PositionVariableName> mElements = new ArrayList<PositionVariableName>();

    public PositionVariableName(String name) {
        mInputStr = name;
        mType = checkVariableType(name);
    }

    /**
     * With isJoint true, plain and array names must start with '#', while numbers are checked the
     * same way. Subscripts are still parsed without '#'.
     */
    public PositionVariableName(String name, boolean isJoint) {
        mInputStr = name;

        if(isJoint){
            mType = checkVariableType2(name);
        }else{
            mType = checkVariableType(name);
        }

    }

    public String getInputStr() {
        return mInputStr;
    }

    public String getName() {
        return mName;
    }

    public VariableType getType() {
        return mType;
    }

    /**
     * For example, "p[1,2]" gives {"p":2} and "p" gives {"p":0}. NUMBER and OTHER give an empty
     * map.
     */
    public Map<String, Integer> getNameElementMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();

        if (mType.equals(VariableType.NON_ARRAY)) {
            map.put(mName, Integer.valueOf(0));
        }
        else if (mType.equals(VariableType.ARRAY)) {
            map.put(mName,  Integer.valueOf(mElements.size()));
        }

        return map;
    }

    /**
     * The patterns are tried in the order number, plain name, array name, and the first match
     * wins. A name is a lowercase letter followed by at most 14 of [0-9a-z._]. For example,
     * "12345" is too long for a number, does not start with a letter, and ends as OTHER.
     */
    private VariableType checkVariableType(String name){

        VariableType type = VariableType.OTHER;

        // 数値型
        Pattern p = Pattern.compile("^([0-9]{1,4})$");
        Matcher m = p.matcher(name);

        if (m.find()) {
            mName = m.group(1);
            type = VariableType.NUMBER;
        } else {

            // 非配列変数
            p = Pattern.compile("^([a-z][0-9a-z\\.\\_]{0,14})$");
            m = p.matcher(name);

            if (m.find()) {
                mName = m.group(1);
                type = VariableType.NON_ARRAY;
            } else {

                // 配列変数
                p = Pattern.compile("^([a-z][0-9a-z\\.\\_]{0,14})\\[(.+)\\]$");
                m = p.matcher(name);

                if (m.find()) {
                    // mName is set before the subscripts are checked, so an OTHER result can still
                    // carry a base name.
                    mName = m.group(1);

                    // 添え字のチェック
                    if (checkArrayElements(m.group(2))) {
                        type = VariableType.ARRAY;
                    }
                }
            }
        }

        return type;

    }

    /**
     * Mirrors checkVariableType but keeps the '#' inside the captured name, so "#p1" gives mName
     * "#p1".
     */
    private VariableType checkVariableType2(String name) {

        VariableType type = VariableType.OTHER;

        // 数値型
        Pattern p = Pattern.compile("^([0-9]{1,4})$");
        Matcher m = p.matcher(name);

        if (m.find()) {
            mName = m.group(1);
            type = VariableType.NUMBER;
        } else {

            // 非配列変数
            p = Pattern.compile("^([#][a-z][0-9a-z\\.\\_]{0,14})$");
            m = p.matcher(name);

            if (m.find()) {
                mName = m.group(1);
                type = VariableType.NON_ARRAY;
            } else {

                // 配列変数
                p = Pattern.compile("^([#][a-z][0-9a-z\\.\\_]{0,14})\\[(.+)\\]$");
                m = p.matcher(name);

                if (m.find()) {
                    mName = m.group(1);

                    // 添え字のチェック
                    if (checkArrayElements(m.group(2))) {
                        type = VariableType.ARRAY;
                    }
                }
            }
        }

        return type;

    }

    /**
     * Commas outside nested brackets become '!' marks, so commas inside a nested subscript stay
     * with it. For example, "b[1,2],3" becomes "b[1,2]!3" and then ["b[1,2]","3"]. A ']' with no
     * open '[' fails at once.
     */
    private boolean checkArrayElements(String elementStr) {

        boolean valid = false;

        StringBuilder sb = new StringBuilder(elementStr);
        int bracket = 0;
        for (int i = 0; i < sb.length(); i++) {
            if (String.valueOf(sb.charAt(i)).equals("[")) {
                bracket++;
            } else if (String.valueOf(sb.charAt(i)).equals("]")) {
                bracket--;
            } else if (String.valueOf(sb.charAt(i)).equals(",")) {
                if (bracket == 0) {
                    sb.setCharAt(i, '!');
                }
            }
            if (bracket < 0) {
                return valid;
            }
        }

        // 分割
        String[] components = sb.toString().split("!", -1);
        // More than three subscripts are rejected.
        if (3 < components.length) {
            return valid;
        }
        mElements.clear();

        for (String component : components) {
            // Each subscript is parsed in non-joint mode and must itself be a number, a plain name
            // or a valid array.
            PositionVariableName element = new PositionVariableName(component);
            if (element.getType() == VariableType.OTHER) {
                return valid;
            }
            mElements.add(element);
        }

        valid = true;
        return valid;
    }
}
