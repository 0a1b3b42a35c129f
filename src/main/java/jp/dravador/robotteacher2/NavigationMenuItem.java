/*
 * A navigation menu entry that holds a text resource id and an icon resource id. It is parcelable
 * and exposes both ids through the RichArrayAdapter.RichItem getters, with no sub text, a null
 * status, and selection always enabled.
 */
package jp.dravador.robotteacher2;

import android.os.Parcel;
import android.os.Parcelable;

import jp.dravador.common.RichArrayAdapter;

public class NavigationMenuItem implements Parcelable, RichArrayAdapter.RichItem {
	public static final Parcelable.Creator<NavigationMenuItem> CREATOR = new Parcelable.Creator<NavigationMenuItem>() {

		@Override
		public NavigationMenuItem createFromParcel(Parcel in) {
			return new NavigationMenuItem(in);
		}

		@Override
		public NavigationMenuItem[] newArray(int size) {
			return new NavigationMenuItem[size];
		}
	};

	public int mNameResourceId;
	public int mIconResource;

	public NavigationMenuItem(int nameResourceId, int iconResourceId) {
		mNameResourceId = nameResourceId;
		mIconResource = iconResourceId;
	}

	/**
	 * The read order must match writeToParcel: name id first, then icon id.
	 */
	public NavigationMenuItem(Parcel in) {
		mNameResourceId = in.readInt();
		mIconResource = in.readInt();
	}

	@Override
	public int getIconResource() {
		return mIconResource;
	}

	@Override
	public int getItemTextResource() {
		return mNameResourceId;
	}

	@Override
	public String getItemSubText() {
		return "";
	}

	@Override
	public App.ItemState getItemStatus() {
		// A null status is returned for every menu item.
		return null;
	}

	@Override
	public boolean getSelectEnable() {
		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mNameResourceId);
		dest.writeInt(mIconResource);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
