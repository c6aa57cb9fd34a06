/*
 * Holds one selector category (title, logo url and fetcher) and carries it through a Parcel.
 * writeToParcel writes the title, logo url and fetcher in that order, and the Parcel constructor
 * must read them back in the same order.
 */
package com.yy.peiwan.ui.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.peiwan.ui.component.action.fetch.ResultFetcher;

/**
 * A category row of the selector (e.g. "my sociaties"): a title, an optional logo and the
 * fetcher that loads its entries when the row is opened in a nested selector.
 */
public class CategorySource implements Parcelable {

    private final String title;
    private final String logoUrl;
    /**
     * Written with writeParcelable, so the fetcher travels as a Parcelable; a null fetcher comes
     * back as null.
     */
    private final ResultFetcher fetcher;

    public CategorySource(String title, String logoUrl, ResultFetcher fetcher) {
        this.title = title;
        this.logoUrl = logoUrl;
        this.fetcher = fetcher;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public ResultFetcher getFetcher() {
        return fetcher;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(logoUrl);
        dest.writeParcelable(fetcher, flags);
    }

    protected CategorySource(Parcel in) {
        title = in.readString();
        logoUrl = in.readString();
        // The fetcher's class is resolved with this class's class loader.
        fetcher = in.readParcelable(CategorySource.class.getClassLoader());
    }

    /**
     * The framework rebuilds a CategorySource from a Parcel through this CREATOR and the protected
     * constructor.
     */
    public static final Creator<CategorySource> CREATOR = new Creator<CategorySource>() {
        @Override
        public CategorySource createFromParcel(Parcel in) {
            return new CategorySource(in);
        }

        @Override
        public CategorySource[] newArray(int size) {
            return new CategorySource[size];
        }
    };
}
