/*
 * Keeps named stacks of MultiStackItem page snapshots, each with a title resource, and tracks
 * which stack is current and which fragment is showing. Pages are pushed to and popped from the
 * current stack only, and an owner listener hears when the current stack name changes. All stacks,
 * their titles and the current name can be written to a Parcel and rebuilt from one; the owner and
 * current fragment are not saved. The nested interfaces describe what fragments and their hosts
 * supply to this scheme.
 */
package jp.dravador.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MultiStackManager implements Parcelable {

    public MultiStackManager(){
    }

    //Parcelableの仕様
    @Override
    public int describeContents() {
        return 0;
    }

    //Parcelableの仕様
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the stack count, then the name, title and item array of each stack in map
        // iteration order, then the current stack name; the Parcel constructor reads the same
        // sequence.
        dest.writeInt(mStackMap.size());
        Iterator<String> ite = mStackMap.keySet().iterator();
        while(ite.hasNext()){
            String key = ite.next();
            ArrayList<MultiStackItem> stack = mStackMap.get(key);
            // Items are written as a Parcelable array, which the constructor reads back with
            // readParcelableArray.
            final Parcelable[] array = stack.toArray(new Parcelable[stack.size()]);
            dest.writeString(key);
            // writeValue lets a missing title go out as null; the reader then skips adding a title
            // entry.
            dest.writeValue(mStackTitleMap.get(key));
            dest.writeParcelableArray(array, flags);
        }
        dest.writeString(mCurrentStackName);
    }

    public interface MultiStackOwnerListener{
        void onChangedMultiStackName(String name);
    }

    public interface CurrentFragmentManagerGetter{
        FragmentManager getFragmentManager();
    }

    public interface CurrentFragmentInstanceGetter<F extends Fragment>{
        F sThis();
    }

    public interface MultiStackFragment{
        String onGetFragmentClassName();
    }

    public interface ReturnableMultiStackFragment extends MultiStackFragment {
        void writeValuesToBundleForParentFragment(Bundle bundle);
    }

    public interface MultiStackFragmentCreator{
        MultiStackFragment createMultiStackFragment(final Bundle bundle);
    }

    protected MultiStackOwnerListener mOwnerListener = null;
    public HashMap<String, ArrayList<MultiStackItem> > mStackMap = new HashMap<>();
    public HashMap<String,Integer> mStackTitleMap = new HashMap<String, Integer>();
    public String mCurrentStackName;
    public MultiStackFragment mCurrentFragment = null;

    public void setOwner(MultiStackOwnerListener listener){
        mOwnerListener = listener;
    }

    public void setCurrentStackName(String name){
        // Compares references, not contents, so an equal but distinct string still counts as a
        // change and notifies the owner.
        final boolean changed = mCurrentStackName != name;
        mCurrentStackName = name;
        if(changed && mOwnerListener != null){
            mOwnerListener.onChangedMultiStackName(mCurrentStackName);
        }
    }

    public String getCurrentStackName(){
        return mCurrentStackName;
    }

    public int getCurrentStackTitle(){
        // Returns 0 when no stack exists under the current name.
        return !mStackMap.containsKey(mCurrentStackName) ? 0
                : mStackTitleMap.get(mCurrentStackName);
    }

    public void setCurrentFragment(MultiStackFragment page){
        mCurrentFragment = page;
    }

    public MultiStackFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Replaces any existing stack of that name with an empty one, discarding its pages.
     */
    public void CreateStack(String pagestackname, int titleResource){
        ArrayList<MultiStackItem> stack = new ArrayList<>();
        mStackMap.put(pagestackname, stack);
        mStackTitleMap.put(pagestackname, titleResource);
    }

    public void PushPageToCurrentStack(MultiStackFragment fragment){
        ArrayList<MultiStackItem> stack = mStackMap.get(mCurrentStackName);
        // With no stack under the current name, the push is ignored and no snapshot is taken.
        if(stack != null){
            MultiStackItem item = new MultiStackItem(fragment);
            stack.add(item);
        }
    }

    /**
     * Returns the top item, or null when the current stack is missing or empty.
     */
    public MultiStackItem PopPageFromCurrentStack(){
        MultiStackItem item = null;
        if(mStackMap.containsKey(mCurrentStackName)){
            ArrayList<MultiStackItem> stack = mStackMap.get(mCurrentStackName);
            if(stack.size() != 0){
                item = stack.remove(stack.size()-1);
            }
        }
        return item;
    }

    //Parcelable
    public MultiStackManager(Parcel in){
        int size = in.readInt();
        for(int i = 0; i < size; i++){
            String name = in.readString();
            // A null title means none was saved, so no title entry is added for this stack.
            Integer title = (Integer) in.readValue(MultiStackManager.class.getClassLoader());
            if(title != null){
                mStackTitleMap.put(name, title);
            }
            Parcelable[] array = in.readParcelableArray(MultiStackManager.class.getClassLoader());
            ArrayList<MultiStackItem> pages = new ArrayList<MultiStackItem>();
            for(Parcelable item : array){
                pages.add((MultiStackItem)item);
            }
            mStackMap.put(name, pages);
        }
        mCurrentStackName = in.readString();
    }

    public void clearStack(String key){
        ArrayList<MultiStackItem> stack = mStackMap.get(key);
        // The key must name an existing stack, since the result of get is used directly.
        stack.clear();
    }

}
