package com.fennofen.amped3.model.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class ActivityLogCreator.
 */
final class ActivityLogCreator implements Parcelable.Creator<ActivityLog> {

    @Override
    public ActivityLog createFromParcel(Parcel source) {
        return parseActivityLog(source);
    }

    @Override
    public ActivityLog[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Parses the activity log.
     *
     * @param source
     *            the source
     * @return the activity log
     */
    public ActivityLog parseActivityLog(Parcel source) {
        return new ActivityLog(source);
    }

    /**
     * Creates the array.
     *
     * @param size
     *            the size
     * @return the activity log[]
     */
    public ActivityLog[] createArray(int size) {
        return new ActivityLog[size];
    }

}
