/*
 * Carries one menu tab and its nested sub-tabs between Android components as a Parcelable, so a
 * tree of tabs can be written to and rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and the sub-tab list is rebuilt
 * recursively through CREATOR.
 */
package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MenuInfo implements Parcelable {
    public static final String tag = "key_menu_info";
    public int id;
    public int templateId;
    public String dataCode;
    public String subDataCode;


	public String tabName;

    public int liveCount;
    public String actionUrl;
    public ArrayList<MenuInfo> subTabs = new ArrayList<MenuInfo>();

    /**
     * The Parcel constructor calls this(), so subTabs is a non-null empty list before
     * readTypedList fills it.
     */
    public MenuInfo() {
        this.subTabs = new ArrayList<MenuInfo>();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in MenuInfo(Parcel); adding a field means
     * adding it at the same position in both.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(templateId);
        out.writeString(dataCode);
        out.writeString(subDataCode);
		out.writeString(tabName);
        out.writeInt(liveCount);
        out.writeString(actionUrl);
        out.writeTypedList(subTabs);
    }

    public MenuInfo(Parcel source) {
        this();

        id = source.readInt();
        templateId = source.readInt();
        dataCode = source.readString();
        subDataCode = source.readString();
		tabName= source.readString();
        liveCount = source.readInt();
        actionUrl = source.readString();
        // Each nested tab is rebuilt through CREATOR, which calls this constructor again, so
        // sub-tabs of sub-tabs are restored to any depth.
        source.readTypedList(subTabs, MenuInfo.CREATOR);
    }

    public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {

        public MenuInfo createFromParcel(Parcel source) {
            return new MenuInfo(source);
        }

        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }

    };

    @Override
    public boolean equals(Object o) {
		// Equality depends only on tabName and id; the other fields are ignored, and tabName on
		// this object must be non-null because it is dereferenced.
		return o instanceof MenuInfo
				&& (tabName.equals(((MenuInfo) o).tabName) && id == ((MenuInfo) o).id);
	}

	@Override
    public String toString() {
        return "[id = " + id + ", dataCode = " + dataCode + ", subDataCode = " + subDataCode +
                ", actionUrl = " + actionUrl + ", moduleName = " + tabName + ", liveCount = " + liveCount
                + ", subTabs = " + subTabs + "]";
    }
}
