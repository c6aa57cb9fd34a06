package com.yy.peiwan.ui.component;

import android.os.Parcel;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The common part of the selector's entries: a type, an id, a title, a logo url and an optional
 * pinyin of the title. Search finds an entry by its title, its pinyin and its id. Subclasses give
 * the constructor from their source object and a CREATOR that calls the Parcel constructor.
 */
public abstract class BasicEntryItem implements IEntryItem {

    /** Entries that stand for a user (friend, sociaty member, channel user) share this type, so
     * the same user from two sources is the same entry. */
    public static final int TYPE_USER = 1;

    protected int type;
    protected long id;
    protected String title;
    protected String logoUrl;
    protected String pinyin;

    protected BasicEntryItem(int type, long id, String title, String logoUrl, String pinyin) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.logoUrl = logoUrl;
        this.pinyin = pinyin;
    }

    protected BasicEntryItem(Parcel in) {
        type = in.readInt();
        id = in.readLong();
        title = in.readString();
        logoUrl = in.readString();
        pinyin = in.readString();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public void applyLogo(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(logoUrl)) {
            imageView.setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().loadImage(logoUrl, imageView, ImageOptions.faceOptions());
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Collection<SearchIndex> getSearchIndexes() {
        List<SearchIndex> indexes = new ArrayList<>(3);
        if (!TextUtils.isEmpty(title)) {
            indexes.add(new SearchIndex(title));
        }
        if (!TextUtils.isEmpty(pinyin)) {
            indexes.add(new SearchIndex(pinyin));
        }
        indexes.add(new SearchIndex(id));
        return indexes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(logoUrl);
        dest.writeString(pinyin);
    }
}
