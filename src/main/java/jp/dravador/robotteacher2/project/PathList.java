/*
 * Holds an ordered list of name segments, with the top parent at index 0 and the bottom child
 * last, and supports adding, reading and removing at either end. Selialize joins the segments with
 * dots, and DeSerialize splits such a string back into segments. The clone is a new PathList whose
 * own list holds the same strings, so adding to or removing from one list leaves the other
 * unchanged.
 */
package jp.dravador.robotteacher2.project;

import java.util.ArrayList;
import java.util.Iterator;

public class PathList {
    public ArrayList<String> paths = new ArrayList<>();

    /**
     * Puts the delimiter only between segments, so ["a","b","c"] with " / " gives "a / b / c", and
     * an empty list gives "".
     */
    public String ToPathString(String delimiter) {
        String pathString = "";
        boolean bFirst = true;

        Iterator<String> ite = paths.iterator();
        while(ite.hasNext()) {
            String path = ite.next();
            if(bFirst ) {
                bFirst = false;
            } else {
                pathString += delimiter;
            }
            pathString += path;
        }

        return pathString;
    }

    @Override
    public PathList clone() {
        PathList newList = new PathList();
        newList.paths.addAll(paths);
        return newList;
    }

    /**
     * On an empty list this does nothing instead of throwing.
     */
    public void popTopParent()
    {
        if(paths.size()>0) paths.remove(0);
    }

    public void popBottomChild(){
        if(paths.size()>0) paths.remove(paths.size() - 1);
    }

    /**
     * Returns "" rather than null when the list is empty, and getTopParent does the same.
     */
    public String getBottomChild()
    {
        return paths.size()<=0? "" : paths.get(paths.size()-1);
    }

    public String getTopParent()
    {
        return paths.size()<=0? "" : paths.get(0);
    }

    public void addChild(String name)
    {
        paths.add(name);
    }

    public void addParent(String name)
    {
        paths.add(0,name);
    }

    /**
     * The level is one more than the segment count, so an empty path is level 1 and ["a","b"] is
     * level 3.
     */
    public int getPathLevel()
    {
        return paths.size()+1;
    }

    public String Selialize() {
        return ToPathString(".");
    }

    public void DeSerialize(String strSerial) {
        // An empty string leaves the current segments in place instead of clearing them.
        if(strSerial.isEmpty()) return;
        // The split is on every dot, and String.split drops trailing empty parts, so "a.b." gives
        // ["a","b"].
        String[] arr = strSerial.split("\\.");
        paths.clear();
        for(int i=0; i < arr.length; i++)
        {
            paths.add(arr[i]);
        }
    }

    @Override
    public String toString() {
        return  Selialize();
    }
}
