package com.yy.peiwan.ui.gamevoice;

import android.content.Context;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.vo.SociatyTeam;

import java.util.Collections;
import java.util.List;

/**
 * Joins a team by its countersign: asks the sociaty web api for the team, and when it is still
 * valid opens its voice room. The caller hears the result in every case.
 */
public class TeamHelper {
    private static final String TAG = "TeamHelper";

    public interface JoinCallback {
        void onResult(CoreError error, SociatyTeam team, String countersign);
    }

    public static void joinTeam(Context context, String countersign, JoinCallback callback) {
        new TeamQuery(context, countersign, callback).start();
    }

    /**
     * One lookup; registered with CoreManager until its answer arrives.
     */
    public static class TeamQuery {
        private final Context context;
        private final String countersign;
        private final JoinCallback callback;

        TeamQuery(Context context, String countersign, JoinCallback callback) {
            this.context = context;
            this.countersign = countersign;
            this.callback = callback;
        }

        void start() {
            CoreManager.addClient(this);
            CoreManager.getCore(SociatyApiCore.class).reqTeamsByCountersigns(Collections.singletonList(countersign));
        }

        @CoreEvent(coreClientClass = ISociatyApiClient.class)
        public void onGetTeamsByCountersigns(CoreError coreError, List<SociatyTeam> list) {
            SociatyTeam team = null;
            if (list != null) {
                for (SociatyTeam t : list) {
                    if (t != null && countersign.equals(t.countersign)) {
                        team = t;
                        break;
                    }
                }
            }
            // answers for other countersigns belong to other queries; an answer with no team at all
            // means that no team has this countersign, and ends this lookup as a failed one
            if (coreError == null && team == null) {
                if (list != null && !list.isEmpty()) {
                    return;
                }
                coreError = new CoreError(CoreError.Domain.Sociaty, 1003);
            }
            CoreManager.removeClient(this);
            Logger2.info(TAG, "team for " + countersign + ": " + team + " error " + coreError);
            if (coreError == null && team.status == SociatyTeam.STATUS_OK) {
                ActivityNavigator.toTeamRoom(context, team);
            }
            if (callback != null) {
                callback.onResult(coreError, team, countersign);
            }
        }
    }
}
