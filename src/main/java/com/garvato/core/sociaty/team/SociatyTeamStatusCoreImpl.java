/*
 * Keeps a cache of teams keyed by countersign and passes their status on to observers. A subscribe
 * for a countersign that is not cached is queued, and a delayed runnable on the UI handler sends
 * one team query for the queued countersigns. The reply handler onGetTeamsByCountersigns stores
 * each team, notifies its observers, and joins or leaves the team's SVC group depending on its
 * status. Later status changes come either through updateTeamStatus or as TeamStatusResp messages
 * in onReceive. Both update the cached team in place and notify. Unsubscribing leaves the SVC
 * group and drops the cache entry and the observers for that countersign.
 */
package com.garvato.core.sociaty.team;

import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.broadcast.IBroadCastCore;
import com.garvato.core.ent.gamevoice.IGmProtoClient;
import com.garvato.core.ent.protos.IGmProtocol;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.vo.SociatyTeam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SociatyTeamStatusCoreImpl extends AbstractBaseCore implements SociatyTeamStatusCore {

    private static final String TAG = SociatyTeamStatusCoreImpl.class.getSimpleName();

    /**
     * Subscriptions waiting for the delayed batch query. Subscribe calls add to it and the
     * runnable drains it, hence a concurrent queue. Each entry is a pair so the runnable can
     * register the observer when it sends the query.
     */
    private Collection<TeamCounterSignObserverPair> pendingQueryTeamCountersigns = new ConcurrentLinkedQueue<TeamCounterSignObserverPair>();
    // 获取队伍信息的延迟
    private static final int REQ_TEAM_INFO_DELAY = 1000;


    /**
     * Teams from the batch reply, keyed by countersign. A key present here means the countersign
     * is resolved, so subscribe registers at once instead of queuing.
     */
    private Map<String, SociatyTeam> teamStatusMap = new ConcurrentHashMap<String, SociatyTeam>();
    /**
     * One runnable instance is reused for every post.
     */
    private ReqTeamInfoRunnable reqTeamInfoRunnable = new ReqTeamInfoRunnable();
    private TeamStatusObservable observable = new TeamStatusObservableImpl();

    public SociatyTeamStatusCoreImpl() {
        // Registers this instance with CoreManager, which the @CoreEvent handlers below rely on to
        // receive API replies and messages.
        CoreManager.addClient(this);
    }

    @Override
    public void subcribeTeamStatus(String countersign, TeamStatusObserver observer) {
        // An empty countersign is only logged, and the observer is not registered.
        if (StringUtils.isEmpty(countersign)) {
            //  Ignore
            Logger2.warn(TAG, "subcribeTeamStatus countersign is null.");
            return;
        }

        // Pair equality covers both countersign and observer. The same observer for the same
        // countersign is queued once, but a second observer for that countersign becomes its own
        // entry. The runnable then adds that countersign to the request once per entry.
        TeamCounterSignObserverPair pair = new TeamCounterSignObserverPair(countersign, observer);
        // Map表中没有队伍信息,加入聚合查询
        if (!teamStatusMap.containsKey(pair.countersign)) {
            // 防止重复聚合
            if (!pendingQueryTeamCountersigns.contains(pair)) {
                pendingQueryTeamCountersigns.add(pair); // 聚合查询
                UiHandler.getInstance().postDelayed(reqTeamInfoRunnable, REQ_TEAM_INFO_DELAY);
            }
        } else {
            // Map表里已存在,直接注册
            observable.register(observer, countersign);
            SociatyTeam team = teamStatusMap.get(countersign);
            if (team != null) {
                onTeamStatusChanged(team.countersign, team.status);
            }
        }
    }

    @Override
    public void unsubcribeTeamStatus(String countersign) {
        // 释放
        removeTeamInfo(countersign);

        // 通知解除订阅
        observable.unregister(countersign);
    }

    private void removeTeamInfo(String countersign) {
        // The team leaves its SVC group before the cache entry is dropped. leaveSvcGroup ignores
        // ids that parse to zero or less.
        if (!StringUtils.isEmpty(countersign) && teamStatusMap.containsKey(countersign)) {
            SociatyTeam team = teamStatusMap.get(countersign);
            if (team != null) {
                leaveSvcGroup(StringUtils.safeParseLong(team.svcGroupId));
            }
            teamStatusMap.remove(countersign);
        }
    }

    @Override
    public void unsubcribeAllTeamStatus() {
        // Leaves the SVC group of every cached team, whatever its status, then clears the cache
        // and all observers. Queued subscriptions are not cleared here, so a run still pending
        // afterwards registers them and sends their query.
        Logger2.info(this, "unsubcribeAllTeamStatus");
        if (!CommonUtils.isEmpty(teamStatusMap)) {
            for (Map.Entry<String, SociatyTeam> entry : teamStatusMap.entrySet()) {
                leaveSvcGroup(StringUtils.safeParseLong(entry.getValue().svcGroupId));
            }
            teamStatusMap.clear();
        }

        observable.unregisterAll();
    }

    @Override
    public void updateTeamStatus(String countersign, int status) {
        // 更新状态缓存
        if (!StringUtils.isEmpty(countersign) && teamStatusMap.containsKey(countersign)) {
            SociatyTeam team = teamStatusMap.get(countersign);
            if (team != null) {
                team.status = status; // 更新状态
                onTeamStatusChanged(team.countersign, team.status);
            }
        }
    }

    private void joinSvcGroup(long svcGroupId) {
        // Non-positive ids are skipped, so an id that parses to 0 sends no join request.
        if (svcGroupId > 0) {
            Logger2.info(this, "joinSvcGroup %d", svcGroupId);
            CoreManager.getCore(IBroadCastCore.class).sendSvcJoinGroupReq(svcGroupId);
        }
    }

    private void leaveSvcGroup(long svcGroupId) {
        // Same non-positive guard as joinSvcGroup.
        if (svcGroupId > 0) {
            Logger2.info(this, "leaveSvcGroup %d", svcGroupId);
            CoreManager.getCore(IBroadCastCore.class).sendCancelSvcJoinGroupReq(svcGroupId);
        }
    }

    // 批量获取队伍的回调
    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onGetTeamsByCountersigns(CoreError error, List<SociatyTeam> teams) {
        Logger2.debug(this, "onGetTeamsByCountersigns");
        // On an error or an empty list nothing is cached or notified. Observers already registered
        // by the runnable then get no status.
        if (error == null && !CommonUtils.isEmpty(teams)) {
            // Observers are notified before put, so during their callback the team is not yet in
            // teamStatusMap.
            for (SociatyTeam team : teams) {
                // 设置状态(队伍是否有效)
                onTeamStatusChanged(team.countersign, team.status);

                // 添加到Map表
                teamStatusMap.put(team.countersign, team);

                // Join SVC Group
                if (team.status == 0) {
                    // Status 0 (SociatyTeam.STATUS_OK) joins the team's SVC group; any other
                    // status, for example 1, leaves it.
                    joinSvcGroup(StringUtils.safeParseLong(team.svcGroupId));
                } else {
                    leaveSvcGroup(StringUtils.safeParseLong(team.svcGroupId));
                }
            }
        }
    }

    // 接收IM消息
    @CoreEvent(coreClientClass = IGmProtoClient.class)
    public void onReceive(IGmProtocol gmProtocol) {
        Logger2.debug(this, "onReceive gmProtocol:%s", gmProtocol);
        // Only messages whose URI is TeamStatusResp are handled. The cast relies on that URI being
        // carried by TeamStatusRsp instances.
        if (gmProtocol != null && TeamStatusRsp.URI.equals(gmProtocol.getUri())) {
            // 根据返回的countersign拿到队伍
            TeamStatusRsp.TeamStatusRspData data = ((TeamStatusRsp) gmProtocol).getData();
            if (data != null) {
                // The response carries countersign as a long, so it is turned into a string to
                // match the map key. For example, 12345 is looked up as "12345". A team that is
                // not cached is ignored, and SVC group membership is not changed here.
                SociatyTeam team = teamStatusMap.get(String.valueOf(data.countersign));
                if (team != null) {
                    team.status = data.status;
                    onTeamStatusChanged(team.countersign, team.status);
                }
            }
        }
    }

    private void onTeamStatusChanged(String countersign, int status) {
        Logger2.info(this, "onTeamStatusChanged countersign:%s status:%d", countersign, status);
        // Every status notification in this class passes through here.
        observable.notifyChanged(countersign, status);
    }

    private class ReqTeamInfoRunnable implements Runnable {

        @Override
        public void run() {
            Logger2.info(TAG, "ReqTeamInfoRunnable run");
            Collection<String> countersgins = new ArrayList<String>();
            // Countersigns that became cached after being queued are skipped, and their observers
            // are not registered by this run.
            for (TeamCounterSignObserverPair pair : pendingQueryTeamCountersigns) {
                if (!teamStatusMap.containsKey(pair.countersign)) {
                    countersgins.add(pair.countersign);
                    // The observer is registered before the request is sent, so the reply's
                    // notification in onGetTeamsByCountersigns reaches it.
                    observable.register(pair.observer, pair.countersign);
                }
            }
            // 没有要聚合查询的内容，忽略
            if (!CommonUtils.isEmpty(countersgins)) {
                CoreManager.getCore(SociatyApiCore.class).reqTeamsByCountersigns(countersgins);
            }

            // Emptying the queue makes later runs, posted by earlier adds, find nothing and send
            // no request.
            pendingQueryTeamCountersigns.clear();
        }
    }

    /**
     * Both equals and hashCode use countersign and observer together, which is what the contains
     * check in subscribe compares.
     */
    private class TeamCounterSignObserverPair {

        String countersign;
        TeamStatusObserver observer;

        public TeamCounterSignObserverPair(String countersign, TeamStatusObserver observer) {
            this.countersign = countersign;
            this.observer = observer;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TeamCounterSignObserverPair that = (TeamCounterSignObserverPair) o;

            if (countersign != null ? !countersign.equals(that.countersign) : that.countersign != null)
                return false;
            if (observer != null) return observer.equals(that.observer);
            return that.observer == null;
        }

        @Override
        public int hashCode() {
            int result = countersign != null ? countersign.hashCode() : 0;
            result = 31 * result + (observer != null ? observer.hashCode() : 0);
            return result;
        }
    }
}
