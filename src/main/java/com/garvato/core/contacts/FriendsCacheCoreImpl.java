/*
 * Obtains the IM database core at construction and, on each loadFromDb call, asks it for the game
 * voice group list, passing a private object as the query context.
 */
package com.garvato.core.contacts;

import android.support.v4.util.LongSparseArray;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.ImFriendInfo;

public class FriendsCacheCoreImpl extends AbstractBaseCore implements FriendsCacheCore {
    private final String TAG = "FriendsCacheCoreImpl";
    private final LongSparseArray<ImFriendInfo> mCache = new LongSparseArray<>(100);
    /**
     * One private object reused as the context on every loadFromDb query.
     */
    private final Object mContext = new Object();
    private IImDbCore mDbCore;

    public FriendsCacheCoreImpl() {
        mDbCore  = DbManager.getDb(IImDbCore.class);
        CoreManager.addClient(this);
    }

    @Override
    public void loadFromDb() {
        mDbCore.queryGameVoiceGroupList(mContext);
    }
}
