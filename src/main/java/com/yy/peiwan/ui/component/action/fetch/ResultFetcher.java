package com.yy.peiwan.ui.component.action.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.yy.peiwan.ui.component.CategorySource;
import com.yy.peiwan.ui.component.EntryItemWrapper;
import com.yy.peiwan.ui.component.PinyinSectionMap;

import java.util.List;

/**
 * Loads the entries of a selector screen. It travels to the screen in the intent (Parcelable);
 * the screen registers a Callback, calls requestData, and gets one onFetchResult per request on
 * the main thread. Subclasses implement requestData and report with deliverResult.
 */
public abstract class ResultFetcher implements Parcelable {

    public interface Callback {
        void onFetchResult(boolean success, List<EntryItemWrapper> entries, List<CategorySource> categories,
                           PinyinSectionMap sections, boolean showIndexer);
    }

    private Callback callback;

    public void register(Callback callback) {
        this.callback = callback;
    }

    public void unregister() {
        this.callback = null;
    }

    public abstract void requestData();

    protected final void deliverResult(final boolean success, final List<EntryItemWrapper> entries,
                                       final List<CategorySource> categories, final PinyinSectionMap sections,
                                       final boolean showIndexer) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Callback current = callback;
                if (current != null) {
                    current.onFetchResult(success, entries, categories, sections, showIndexer);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    protected final void deliverFailure() {
        deliverResult(false, null, null, null, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
