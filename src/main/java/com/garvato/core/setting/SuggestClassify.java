/*
 * Holds one top-level feedback category with its tips text, placeholder text and list of
 * SuggestInfo entries, and carries them across Android Parcels.
 */
package com.garvato.core.setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SuggestClassify implements Parcelable {
    private String superClassify = "";
    /**
     * Starts as an empty list so readTypedList in the Parcel constructor has a list to fill; the
     * other constructor replaces it with the caller's list, not a copy.
     */
    private ArrayList<SuggestInfo> mClassify = new ArrayList<>();
    private String messageTips = "";
    private String placeholder = "";

    /**
     * Mind the argument order: messageTips comes before the list, unlike the field order.
     */
    public SuggestClassify(String superClassify, String messageTips, ArrayList<SuggestInfo> mClassify, String placeholder) {
        this.superClassify = superClassify;
        this.mClassify = mClassify;
        this.messageTips = messageTips;
        this.placeholder = placeholder;
    }


    /**
     * Reads must follow the write order in writeToParcel: superClassify, the list,
     * placeholder, then messageTips.
     */
    public SuggestClassify(Parcel in) {
        // A null Parcel leaves every field at its default: empty strings and an empty list.
        if (in != null) {
            superClassify = in.readString();
            in.readTypedList(mClassify, SuggestInfo.CREATOR);
            placeholder = in.readString();
            messageTips = in.readString();
        }
    }

    public static final Creator<SuggestClassify> CREATOR = new Creator<SuggestClassify>() {
        @Override
        public SuggestClassify createFromParcel(Parcel in) {
            return new SuggestClassify(in);
        }

        @Override
        public SuggestClassify[] newArray(int size) {
            return new SuggestClassify[size];
        }
    };

    public String getSuperClassify() {
        return superClassify;
    }

    public String getSuperMessageTips() {
        return messageTips;
    }

    public ArrayList<SuggestInfo> getmClassify() {
        return mClassify;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(superClassify);
        dest.writeTypedList(mClassify);
        dest.writeString(placeholder);
        dest.writeString(messageTips);


    }
}
