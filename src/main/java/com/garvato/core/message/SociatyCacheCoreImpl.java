/*
 * Keeps an in-memory map from group folder id to SociatyInfo that is filled asynchronously.
 * loadFromDb asks IImDbCore for the game voice group list, passing the private mContext token. The
 * answer arrives in onGetGameVoiceGroupList, which accepts only replies carrying that token,
 * rebuilds the whole map and notifies onSociatyCacheChanged. Database-change and logo events
 * trigger a reload, login and database-ready events clear the map first, and logout only clears
 * it.
 */
package com.garvato.core.message;

import android.support.v4.util.LongSparseArray;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImDbClient;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImDbReadyClient;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.sociaty.ISociatyDbClient;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SociatyCacheCoreImpl extends AbstractBaseCore implements SociatyCacheCore {

    private final String TAG = "SociatyCacheCore";

    /**
     * Keyed by ImGroupInfo.folderId; 50 is only the initial capacity.
     */
    private final LongSparseArray<SociatyInfo> mCache = new LongSparseArray<SociatyInfo>(50);

    private IImDbCore mDbCore;

    /**
     * Compared by identity in onGetGameVoiceGroupList, so replies to other callers' queries are
     * ignored.
     */
    private final Object mContext = new Object();

    public SociatyCacheCoreImpl() {
        mDbCore = DbManager.getDb(IImDbCore.class);
        CoreManager.addClient(this);
    }

    @Override
    public void loadFromDb() {
        mDbCore.queryGameVoiceGroupList(mContext);
    }

    /**
     * The key is the folder id used when filling the cache, whatever the parameter is called.
     * Returns null when the id is absent or before the first load completes.
     */
    @Override
    public SociatyInfo getSociatyById(long groupId) {
        return mCache.get(groupId);
    }

    /**
     * Builds a fresh list on each call, so sorting or changing it never touches the cache.
     */
    @Override
    public Collection<SociatyInfo> getSociaties() {
        int size = mCache.size();
        List<SociatyInfo> sociaties = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            sociaties.add(mCache.valueAt(i));
        }
        Collections.sort(sociaties, mComparator);
        return sociaties;
    }

    @CoreEvent(coreClientClass = IImDbClient.class)
    public void onGetGameVoiceGroupList(List<ImGroupInfo> result, Object context, CoreError error) {
        if (context == mContext) {
            if (null != error) {
                Logger2.debug(TAG, "onGetGameVoiceGroupList error = %s", error);
            } else {
                mCache.clear();
                if (!CollectionUtils.isEmpty(result)) {
                    for (ImGroupInfo groupInfo : result) {
                        if (groupInfo != null) {
                            mCache.put(groupInfo.folderId, new SociatyInfo(groupInfo));
                        }
                    }
                }
                notifyClients(ISociatyGroupClient.class, "onSociatyCacheChanged");
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyDbClient.class)
    public void onSociatyListChanged() {
        loadFromDb();
    }

    @CoreEvent(coreClientClass = ISociatyDbClient.class)
    public void onSociatyDbUpdate(boolean success) {
        if (success) {
            loadFromDb();
        }
    }

    //群logo改变
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onSociatyLogoUpdate(long folderId) {
        loadFromDb();
    }


    /**
     * The parameter shadows the field and is not checked, so any successful group-info update
     * triggers a reload, whoever asked for it.
     */
    @CoreEvent(coreClientClass = IImDbClient.class)
    public void onUpdateGroupInfoList(List<ImGroupInfo> imList, Object mContext, CoreError error) {
        if(error == null) {
            loadFromDb();
        }
    }

    @CoreEvent(coreClientClass = ISociatyDbClient.class)
    public void onUpdateSpecifySociatyDb(ImGroupInfo group) {
        loadFromDb();
    }

    /**
     * Clears without reloading, so lookups return null until a login or database-ready event
     * reloads.
     */
    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLogout() {
        mCache.clear();
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLoginSucceed(long uid) {
        mCache.clear();
        loadFromDb();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String fileName) {
        mCache.clear();
        loadFromDb();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onAuthLoginDbReady(String fileName) {
        mCache.clear();
        loadFromDb();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onLastAccountDbReady(String fileName) {
        mCache.clear();
        loadFromDb();
    }

    /**
     * Orders by group name using String.compareTo, which is case-sensitive. Entries with a name
     * come before those without, and a null entry or two unnamed entries compare equal. Example:
     * names "b", "A" and null sort as "A", "b", null because 'A' orders before 'b'.
     */
    private Comparator mComparator = new Comparator<SociatyInfo>() {
        @Override
        public int compare(SociatyInfo lhs, SociatyInfo rhs) {
            if (lhs != null && rhs != null) {
                if (lhs.getGroupName() != null && rhs.getGroupName() != null) {
                    return lhs.getGroupName().compareTo(rhs.getGroupName());
                } else if (lhs.getGroupName() != null) {
                    return -1;
                } else if (rhs.getGroupName() != null) {
                    return 1;
                }
            }
            return 0;
        }
    };
}
