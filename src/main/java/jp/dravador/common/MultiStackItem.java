/*
 * Captures a fragment's saved state and its class name so the pair can sit on a page stack, be
 * written to a Parcel, and later be handed to a new fragment as arguments. Capturing pauses the
 * fragment if it is added and calls onSaveInstanceState into a fresh Bundle. RestoreFragment gives
 * that Bundle to the replacement fragment.
 */
package jp.dravador.common;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class MultiStackItem implements Parcelable {
    /**
     * The object passed in must also be an android.app.Fragment, or the cast below fails.
     */
    public MultiStackItem(MultiStackManager.MultiStackFragment fragment){
        mFragmentClassName = fragment.onGetFragmentClassName();
        Fragment f = (Fragment)fragment;
        if(f.getFragmentManager() != null) {
            // Flushes pending transactions first, so isAdded reflects any queued add or remove
            // before the pause decision.
            f.getFragmentManager().executePendingTransactions();
        }
        mBundle = new Bundle();
        if(f.isAdded()){
            f.onPause();
        }
        else{
            Log.v("■" + f.hashCode(), "MultiStackItem onPause skipped error!!");
        }
        f.onSaveInstanceState(mBundle);
    }

    public MultiStackItem(Parcel in){
        mFragmentClassName = in.readString();
        mBundle = in.readBundle();
    }

    public void RestoreFragment(MultiStackManager.MultiStackFragment newFragment){
        Fragment f = (Fragment)newFragment;
        // Must run before the new fragment is added, since a fragment's arguments cannot be set
        // after that.
        f.setArguments(mBundle);
    }

    @Override
    public String toString(){
        return "";
    }

    //Parcelableの仕様
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFragmentClassName);
        // The Bundle is written after the class name, matching the read order in the Parcel
        // constructor.
        mBundle.writeToParcel(dest, flags);
    }

    //Parcelableの仕様
    @Override
    public int describeContents() {
        return 0;
    }

    //Parcelableの仕様
    public static final Parcelable.Creator<MultiStackItem> CREATOR = new Parcelable.Creator<MultiStackItem>() {
        @Override
        public MultiStackItem createFromParcel(Parcel in) {
            return new MultiStackItem(in);
        }
        @Override
        public MultiStackItem[] newArray(int size) {
            return new MultiStackItem[size];
        }
    };


    public String mFragmentClassName;  // クラスの種類復元のため、保存しておく
    public Bundle mBundle;

}
