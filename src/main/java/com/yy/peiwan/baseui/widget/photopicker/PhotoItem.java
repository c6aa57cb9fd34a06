/*
 * Holds a picture's path, its thumbnail path and its picked flag. It writes them to a Parcel and
 * reads them back, so the item can travel in an Intent or Bundle.
 */
package com.yy.peiwan.baseui.widget.photopicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of an album: its file, its thumbnail and whether it is picked. Passed between the
 * picker screens as a Parcelable.
 */
public class PhotoItem implements Parcelable {
    public String image;
    public String thumb;
    public boolean selected;

    public PhotoItem() {
    }

    public PhotoItem(String image, String thumb) {
        this.image = image;
        this.thumb = thumb;
    }

    protected PhotoItem(Parcel in) {
        image = in.readString();
        thumb = in.readString();
        // Fields are read in the same order writeToParcel writes them; changing one order without
        // the other mixes up the values.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(thumb);
        // The boolean travels as one byte, 1 or 0, and is read back by comparing with 0.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
