// Stand-in for the maker's YY IM SDK (com.yy.im): base of its parcelable records (groups, ...).
package com.yy.im;

import android.os.Parcelable;

public abstract class IMBaseInfo implements Parcelable {

    /** The record's display name (a group's name). */
    public String mProfileName;
}
