package com.fennofen.amped3.model.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class EditPlaylistItems.
 */
public class EditPlaylistItems implements Parcelable {
	
	/** The append item ids. */
	String appendItemIds;
	
	/** The removed item ids. */
	String removedItemIds;
	
	/** The re ordered item ids. */
	String reOrderedItemIds;

	public EditPlaylistItems() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appendItemIds);
		dest.writeString(removedItemIds);
		dest.writeString(reOrderedItemIds);
	}
	
	/**
	 * Gets the append item ids.
	 *
	 * @return the append item ids
	 */
	public String getAppendItemIds() {
		return appendItemIds;
	}

	/**
	 * Sets the append item ids.
	 *
	 * @param appendItemIds the new append item ids
	 */
	public void setAppendItemIds(String appendItemIds) {
		this.appendItemIds = appendItemIds;
	}

	/**
	 * Gets the removed item ids.
	 *
	 * @return the removed item ids
	 */
	public String getRemovedItemIds() {
		return removedItemIds;
	}

	/**
	 * Sets the removed item ids.
	 *
	 * @param removedItemIds the new removed item ids
	 */
	public void setRemovedItemIds(String removedItemIds) {
		this.removedItemIds = removedItemIds;
	}

	/**
	 * Gets the re ordered item ids.
	 *
	 * @return the re ordered item ids
	 */
	public String getReOrderedItemIds() {
		return reOrderedItemIds;
	}

	/**
	 * Sets the re ordered item ids.
	 *
	 * @param reOrderedItemIds the new re ordered item ids
	 */
	public void setReOrderedItemIds(String reOrderedItemIds) {
		this.reOrderedItemIds = reOrderedItemIds;
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<EditPlaylistItems> CREATOR = new Parcelable.Creator<EditPlaylistItems>() {
		public EditPlaylistItems createFromParcel(Parcel in) {
			return new EditPlaylistItems(in);
		}

		public EditPlaylistItems[] newArray(int size) {
			return new EditPlaylistItems[size];
		}
	};

	/**
	 * Instantiates a new edits the playlist items.
	 *
	 * @param in the in
	 */
	protected EditPlaylistItems(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		if(in != null) {
			appendItemIds = in.readString();
			removedItemIds = in.readString();
			reOrderedItemIds = in.readString();
		}
	}
}
