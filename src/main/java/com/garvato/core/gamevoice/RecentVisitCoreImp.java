/*
 * Stores recently visited channels in a private SharedPreferences file, one entry per channel,
 * keyed by topSid and holding the MobileGameInfo as JSON with its visit time. Adding, removing and
 * listing all run as Runnables posted to UiHandler. Listing reads every entry, sorts newest first
 * and sends the list by method name to IGameVoiceClient listeners through IHandlerCore on the main
 * thread. 200 ms after construction, a one-time migration rewrites all entries under topSid keys.
 * A CacheStore flag keeps it from running again.
 */
package com.garvato.core.gamevoice;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.api.MobileGameInfo;
import com.garvato.core.utils.IHandlerCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 最近来访实现
 */
public class RecentVisitCoreImp extends AbstractBaseCore implements IRecentVisitCore {
    /**
     * Name of the SharedPreferences file that holds the visit entries.
     */
    private static String RECENT_VISIT_CHANNEL_ILIST = "recentVisitChannelInfo";
    /**
     * CacheStore key whose true value marks the migration as done.
     */
    private static String HAS_CHANGE_ID_TYPE = "hasChangeIdType";

    public RecentVisitCoreImp() {
        UiHandler.instance().postDelayed(changeChannelIdToTopSidRunnable, 200);
    }

    private Runnable changeChannelIdToTopSidRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is written only after the rewrite, so the migration runs once per install
            // once it finishes.
            boolean hasChangIdType = CacheStore.instance().getBoolean(HAS_CHANGE_ID_TYPE,
                    false);
            if (!hasChangIdType) {
                turnSaveKeyFromChannelIdToTopSid();
                CacheStore.instance().putBoolean(HAS_CHANGE_ID_TYPE, true);
            }
        }
    };

    private Runnable getRecentVisitChannelListRunnable = new Runnable() {
        @Override
        public void run() {
            List<MobileGameInfo> list = sortChannelListByVisitTime(getRecentVisitChannelList());
            // Listeners receive the list through a method named onReqRecentVisitChannelList,
            // dispatched by name.
            CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "onReqRecentVisitChannelList", list);

        }
    };

    @Override
    public void reqAddChannelToVisitList(final MobileGameInfo info) {
        if ((!StringUtils.isEmpty(info.getChannelName()) && !StringUtils.isEmpty(String.valueOf(info.getTopSid())))) {
            UiHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    // The visit time is stored as a decimal millisecond string. Writing under the
                    // same topSid key replaces the old entry, so each channel appears once with
                    // its latest visit.
                    info.setVisitTime(String.valueOf(new Date().getTime()));
                    getRecentChannelEditor().putString(String.valueOf(info.getTopSid()), JsonParser.toJson(info)).commit();
                }
            });
        } else {
            Logger2.info(this, "AddChannelToVisitList  is NULL!");
        }
    }

    @Override
    public void reqRecentVisitChannelList() {
        UiHandler.instance().post(getRecentVisitChannelListRunnable);
    }

    @Override
    public void reqRemoveChannelFromVisitList(final String topSid) {
        UiHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                // A null or empty topSid removes nothing.
                if (!StringUtils.isEmpty(topSid)) {
                    getRecentChannelEditor().remove(topSid).commit();
                }
            }
        });
    }

    private void turnSaveKeyFromChannelIdToTopSid() {
        List<MobileGameInfo> list = getRecentVisitChannelList();
        // Reads first and then clears the file, so the entries come back from memory under their
        // topSid keys.
        clearRecentVisitChannelList();
        saveChannelListByTopSid(list);
    }

    private void clearRecentVisitChannelList() {
        getRecentChannelEditor().clear().commit();
    }

    private List<MobileGameInfo> getRecentVisitChannelList() {
        List<MobileGameInfo> list = new ArrayList<MobileGameInfo>();
        // Each stored value is cast to String before parsing.
        Map<String, ?> mapInfos = getContext().getSharedPreferences(RECENT_VISIT_CHANNEL_ILIST, Context.MODE_PRIVATE).getAll();

        // The try covers the whole loop, so a failed parse stops reading and returns only the
        // entries parsed before it.
        try {
            for (Map.Entry<String, ?> entry : mapInfos.entrySet()) {
                list.add(JsonParser.parseJsonObject((String) entry.getValue(), MobileGameInfo.class));
            }
        } catch (Exception e) {
            Logger2.info(this, "JsonParser.parseJsonObject error");
        }
        return list;
    }

    private void saveChannelListByTopSid(List<MobileGameInfo> list) {
        // All puts go through one editor and a single commit.
        SharedPreferences.Editor sp = getRecentChannelEditor();
        for (MobileGameInfo info : list) {
            sp.putString(String.valueOf(info.getTopSid()), JsonParser.toJson(info));
        }
        sp.commit();
    }

    /**
     * Each call returns a new Editor on the same file.
     */
    private synchronized SharedPreferences.Editor getRecentChannelEditor() {
        SharedPreferences sp = getContext().getSharedPreferences(RECENT_VISIT_CHANNEL_ILIST, Context.MODE_PRIVATE);
        return sp.edit();
    }

    /**
     * 列表中按照最近来访时间排序
     */
    private List<MobileGameInfo> sortChannelListByVisitTime(List<MobileGameInfo> list) {
        // Newest first: a later next time returns 1 and moves pre after it. Example: pre "1000",
        // next "2000" gives 1, so the 2000 entry comes first. A null visit time counts as 0 and
        // sorts last.
        Collections.sort(list, new Comparator<MobileGameInfo>() {
            int result = 0;

            @Override
            public int compare(MobileGameInfo preInfo, MobileGameInfo nextInfo) {

                try {
                    long preTime = StringUtils.parseLong(preInfo.getVisitTime() == null ? "0" : preInfo.getVisitTime());
                    long nextTime = StringUtils.parseLong(nextInfo.getVisitTime() == null ? "0" : nextInfo.getVisitTime());

                    if (nextTime > preTime) {
                        result = 1;
                    } else if (nextTime < preTime) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                } catch (Exception e) {
                    Logger2.info(this, e.getMessage());
                }
                return result;
            }
        });
        return list;
    }
}
