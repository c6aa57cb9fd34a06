package com.yy.peiwan.ui.component.item;

import android.os.Parcel;

import com.garvato.core.sociaty.vo.SociatyMember;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.ui.component.BasicEntryItem;

/**
 * A sociaty member as a selector entry: id the member's uid, title the member name, logo the
 * member's logo url, pinyin for search.
 */
public class SociatyMemberItem extends BasicEntryItem {

    public SociatyMemberItem(SociatyMember member) {
        super(TYPE_USER, member != null ? StringUtils.safeParseLong(member.uid) : 0,
                member != null ? member.uname : null,
                member != null ? member.logoUrl : null,
                member != null ? member.pinyin : null);
    }

    protected SociatyMemberItem(Parcel in) {
        super(in);
    }

    public static final Creator<SociatyMemberItem> CREATOR = new Creator<SociatyMemberItem>() {
        @Override
        public SociatyMemberItem createFromParcel(Parcel in) {
            return new SociatyMemberItem(in);
        }

        @Override
        public SociatyMemberItem[] newArray(int size) {
            return new SociatyMemberItem[size];
        }
    };
}
