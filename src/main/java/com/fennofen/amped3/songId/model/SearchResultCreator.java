package com.fennofen.amped3.songId.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchResultCreator implements Parcelable.Creator {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] newArray(int size) {
        return newResultArray(size);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createResult(parcel);
    }

    /**
     * Create a new instance of the MideRioResult class, instantiating it from the given Parcel.
     *
     * @param source The Parcel to read the value from.
     * @return A new instance of the MideRioResult class.
     */
    public MideRioResult createResult(Parcel source) {
        return new MideRioResult(source);
    }

    /**
     * Create a new array of the MideRioResult class.
     *
     * @param size Size of the array.
     * @return An array of MideRioResult, Array items may be null.
     */
    public MideRioResult[] newResultArray(int size) {
        return new MideRioResult[size];
    }

}
