/*
 * Carries a suggestion's title and description across Android parcels. writeToParcel and the
 * Parcel constructor must read and write the fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.garvato.core.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestInfo implements Parcelable {
    public String title;
    public String description;
    
    public SuggestInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, title then description. Changing one order
     * without the other would swap the fields.
     */
    public SuggestInfo(Parcel in) {
        title = in.readString();
        description = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        return super.toString() + ", " + "SuggestInfo" + " : [ " + " title = " + title + ", description = " + description + "] ";
    }
    
    /**
     * Android looks up this static CREATOR field by name to unparcel SuggestInfo objects and
     * arrays.
     */
    public static final Parcelable.Creator<SuggestInfo> CREATOR =
            new Parcelable.Creator<SuggestInfo>() {
        @Override
        public SuggestInfo createFromParcel(Parcel in) {
            return new SuggestInfo(in);
        }
        @Override
        public SuggestInfo[] newArray(int size) {
            return new SuggestInfo[size];
        }
    };
}
