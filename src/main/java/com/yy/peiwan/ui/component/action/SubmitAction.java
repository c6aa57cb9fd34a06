/*
 * Base for actions that submit a list of entry items. Subclasses implement submit and report the
 * outcome through onSubmitResult, which forwards it to the registered callback. finishAll asks
 * every IFinishClient to close itself. The class is Parcelable but writes no fields.
 */
package com.yy.peiwan.ui.component.action;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.yy.peiwan.ui.component.IEntryItem;
import com.yy.peiwan.ui.component.client.IFinishClient;
import com.garvato.core.CoreManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class SubmitAction implements Parcelable {
    /**
     * Held weakly, so this action does not keep the callback alive. If the callback has been
     * collected, results are dropped.
     */
    private WeakReference<Callback> mCallbackRef;

    public abstract void submit(Context context, List<IEntryItem> items);

    public interface Callback extends Serializable {
        void onSubmitResult(boolean success);
    }

    protected final void onSubmitResult(boolean success) {
        if (mCallbackRef != null) {
            Callback callback = mCallbackRef.get();
            if (callback != null) {
                callback.onSubmitResult(success);
            }
        }
    }

    protected final void finishAll() {
        CoreManager.notifyClients(IFinishClient.class, "finishMe");
    }

    public void register(Callback callback) {
        if (callback != null) {
            // A null callback is ignored and the previous one is kept; any non-null callback
            // replaces it.
            mCallbackRef = new WeakReference<>(callback);
        }
    }

    public void unregister() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
