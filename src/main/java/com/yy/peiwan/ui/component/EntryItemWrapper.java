/*
 * Wraps an IEntryItem with its selection state for lists and search. Identity is the entry's type
 * and id: equals, hashCode and token agree on it and ignore isChecked and isEnabled. getIndexes
 * feeds the entry's indexes to search, and the Parcel methods carry the entry and both flags in
 * one fixed order.
 */
package com.yy.peiwan.ui.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvato.core.search.local.LocalSearchable;

import java.util.Collection;
import java.util.Collections;

/**
 * One entry of the selector with its state on screen: isChecked (selected) and isEnabled (may be
 * toggled). Two wrappers are equal when their entries have the same type and id, so a fresh
 * wrapper finds the one already in a list.
 */
public class EntryItemWrapper<T extends IEntryItem> implements Parcelable, LocalSearchable {

    private final T data;
    public boolean isChecked;
    /**
     * New wrappers start enabled and unchecked.
     */
    public boolean isEnabled = true;

    public EntryItemWrapper(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Collection<IEntryItem.SearchIndex> getIndexes() {
        if (data == null) {
            return Collections.emptyList();
        }
        Collection<IEntryItem.SearchIndex> indexes = data.getSearchIndexes();
        // A null index collection from the entry counts as no indexes.
        return indexes != null ? indexes : Collections.<IEntryItem.SearchIndex>emptyList();
    }

    /** The search core's key of this entry: the same for equal wrappers. */
    @Override
    public int token() {
        // Equal wrappers share a token, but unequal ones can share one too when their hashes
        // collide.
        return hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EntryItemWrapper)) {
            return false;
        }
        IEntryItem other = ((EntryItemWrapper<?>) o).data;
        if (data == null || other == null) {
            // Two wrappers without an entry are equal; one with an entry and one without never
            // are.
            return data == other;
        }
        return data.getType() == other.getType() && data.getId() == other.getId();
    }

    @Override
    public int hashCode() {
        if (data == null) {
            return 0;
        }
        long id = data.getId();
        // Folds the long id into an int and mixes in the type: type 1 and id 5 give 31 + 5 = 36.
        return 31 * data.getType() + (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "EntryItemWrapper{" + (data != null ? data.getTitle() + "#" + data.getId() : "null")
                + ", checked=" + isChecked + ", enabled=" + isEnabled + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        // Each flag goes as one byte, 1 or 0; the reader takes any nonzero byte as true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isEnabled ? 1 : 0));
    }

    @SuppressWarnings("unchecked")
    protected EntryItemWrapper(Parcel in) {
        // Reads in write order (entry, isChecked, isEnabled); the cast to T is unchecked.
        data = (T) in.readParcelable(EntryItemWrapper.class.getClassLoader());
        isChecked = in.readByte() != 0;
        isEnabled = in.readByte() != 0;
    }

    public static final Creator<EntryItemWrapper> CREATOR = new Creator<EntryItemWrapper>() {
        @Override
        public EntryItemWrapper createFromParcel(Parcel in) {
            return new EntryItemWrapper(in);
        }

        @Override
        public EntryItemWrapper[] newArray(int size) {
            return new EntryItemWrapper[size];
        }
    };
}
