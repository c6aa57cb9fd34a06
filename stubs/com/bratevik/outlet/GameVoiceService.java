// Stand-in for the maker's gamevoice service: the JSON requests of com.garvato.core.strategy.service
// that reach StandInServer over the session (uri/context/data, answered under the paired answer uri
// with rescode/msg/data, rescode "0" success), and the same rules for the gamevoice web API
// (com.garvato.core.gamevoice.GameVoiceWebApi). It answers from StandInServer's channels and from
// what the app sent (mobile channels it created with their bound games and areas, join/leave notice
// settings, teams it created, each with its temporary channel); the game library and other teams of
// temporary channels are given with addGame and addTeam. It also issues the tokens of the BS2 upload
// stand-in (com.zalsaza.bs2.UploadTask) for the web API's getToken.action.
package com.bratevik.outlet;

import com.zalsaza.bs2.UploadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameVoiceService {

    /** A request the server refuses; the message is its answer's. */
    public static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    /** One rule: the answer's data for the request's parameters. */
    public interface Rule {
        Object answer(JSONObject params) throws JSONException, Refused;
    }

    /** One page of a list, for the web API's paged answers (total, pageNo and pageSize beside data). */
    public static final class Page {
        public final JSONArray data = new JSONArray();
        public int total;
        public int pageNo;
        public int pageSize;
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Channel roles (ChannelRoleUtil): the chair, the admins and the members; 20 is a visitor's. */
    private static final int ROLE_OWNER = 255;
    private static final int ROLE_VISITOR = 20;
    private static final int[] ADMIN_ROLES = {200, 230};
    private static final int[] MEMBER_ROLES = {100, 150, 175};
    /** The bucket the app's uploads go to (UploadBS2CoreImpl.BUCKET). */
    private static final String BS2_BUCKET = "mgamevoice2";
    /** Temporary (team) channels take sids above this (GameVoiceCoreImpl.isTempChannel). */
    private static final long TEMP_SID_BASE = 3080000000L;

    private static class Game {
        long id;
        String name;
        String packageName;
    }

    private static class Area {
        long id;
        Game game;
        String name;
    }

    /** A game bound to a mobile channel, with the channel's areas of it. */
    private static class Binding {
        long id;
        long topSid;
        Game game;
        List<Area> areas = new ArrayList<Area>();
    }

    private static class Team {
        String countersign;
        long tmpTopSid;
        String teamName;
        long uid;
        long createTime;
        Game game;
    }

    private final StandInServer server;
    private final Map<Long, Game> games = new LinkedHashMap<Long, Game>();
    private final List<Area> areas = new ArrayList<Area>();
    private final List<Binding> bindings = new ArrayList<Binding>();
    /** Join/leave notice setting by uid, as the app set it (0 shows the notices, 3 hides them). */
    private final Map<Long, Integer> inOutSettings = new HashMap<Long, Integer>();
    private final List<Team> teams = new ArrayList<Team>();
    private long lastId;
    /** The session requests answered by rule, by uri. */
    private final Map<String, Rule> sessionRules = new HashMap<String, Rule>();

    GameVoiceService(StandInServer server) {
        this.server = server;
        sessionRules.put("SaveChannelReq", this::saveChannel);
        sessionRules.put("GetChannelInfoReq", this::channelDetail);
        sessionRules.put("JoinChannelReq", this::channelDetail);
        sessionRules.put("QueryAdminsReq", this::admins);
        sessionRules.put("QueryMembersReq", this::members);
        sessionRules.put("QueryChannelUserInfoReq", this::channelUsers);
        sessionRules.put("GetInOutSetReq", this::inOutSetting);
        sessionRules.put("UpdateInOutSetReq", this::updateInOutSetting);
        sessionRules.put("BatchCloseMaiReq", this::closeMics);
    }

    public static GameVoiceService get() {
        return StandInServer.get().gameVoice;
    }

    // ---- the server's own API: what runs and tests give it ----

    /** A game of the library, known by its package name. */
    public void addGame(long gameId, String name, String packageName) {
        synchronized (server) {
            Game g = new Game();
            g.id = gameId;
            g.name = name;
            g.packageName = packageName;
            games.put(gameId, g);
        }
    }

    /** A team whose room is the temporary channel tmpTopSid (given with StandInServer.addChannel). */
    public void addTeam(String countersign, long tmpTopSid, String teamName, long uid) {
        synchronized (server) {
            Team t = new Team();
            t.countersign = countersign;
            t.tmpTopSid = tmpTopSid;
            t.teamName = teamName;
            t.uid = uid;
            t.createTime = System.currentTimeMillis();
            teams.add(t);
        }
    }

    // ---- the session's JSON service ----

    /** Fills res (its context already set) with the answer to the request under its answer uri. */
    JSONObject answer(String uri, JSONObject data, JSONObject res) throws JSONException {
        res.put("uri", answerUri(uri));
        Rule rule = sessionRules.get(uri);
        try {
            if (rule == null) {
                throw new Refused("no such request: " + uri);
            }
            Object answer = rule.answer(data == null ? new JSONObject() : data);
            res.put("rescode", "0");
            res.put("msg", "");
            res.put("data", answer);
        } catch (Refused e) {
            res.put("rescode", "1");
            res.put("msg", e.getMessage());
        }
        return res;
    }

    /**
     * The answer uri the gamevoice protocol pairs with a request uri (GmProtosMapper pairs: XxxReq
     * with XxxResp, and GetInOutSetReq with GetInoutSetResp).
     */
    private static String answerUri(String uri) {
        if ("GetInOutSetReq".equals(uri)) {
            return "GetInoutSetResp";
        }
        return uri.endsWith("Req") ? uri.substring(0, uri.length() - 3) + "Resp" : uri;
    }

    // ---- the rules ----

    /**
     * A new mobile channel with the name sent, owned by the signed-in user who sent it, bound to the
     * games sent (known by package) with their areas (by name; a new name is a new area of the game).
     */
    public Object saveChannel(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            String name = p.optString("channelName", "").trim();
            long me = sender(p);
            if (name.isEmpty()) {
                throw new Refused("");
            }
            JSONArray bind;
            try {
                bind = new JSONArray(p.optString("bindGames").isEmpty() ? "[]" : p.optString("bindGames"));
            } catch (JSONException e) {
                throw new Refused("bad bindGames");
            }
            List<Game> bound = new ArrayList<Game>();
            for (int i = 0; i < bind.length(); i++) {
                Game g = gameByPackage(bind.getJSONObject(i).optString("bindGamePackage"));
                if (g == null) {
                    throw new Refused("unknown game " + bind.getJSONObject(i).optString("bindGameName"));
                }
                bound.add(g);
            }
            StandInServer.Channel c = newChannel(name, me, false);
            for (int i = 0; i < bind.length(); i++) {
                Binding b = new Binding();
                b.id = ++lastId;
                b.topSid = c.topSid;
                b.game = bound.get(i);
                JSONArray names = bind.getJSONObject(i).optJSONArray("gameArea2Service");
                for (int j = 0; names != null && j < names.length(); j++) {
                    String areaName = names.getJSONObject(j).optString("areaName").trim();
                    if (!areaName.isEmpty()) {
                        b.areas.add(area(b.game, areaName));
                    }
                }
                bindings.add(b);
            }
            JSONObject info = new JSONObject();
            info.put("topSid", String.valueOf(c.topSid));
            info.put("channelId", String.valueOf(c.asid));
            info.put("channelName", name);
            info.put("channelLogo", "");
            info.put("uid", me);
            info.put("onlineUserNum", 0);
            info.put("isClose", 0);
            return info;
        }
    }

    /** A mobile channel: its ids, name, logo, owner, counts and bound games with their areas. */
    public Object channelDetail(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            StandInServer.Channel c = channel(p);
            JSONObject info = new JSONObject();
            info.put("topSid", String.valueOf(c.topSid));
            info.put("channelId", String.valueOf(c.asid));
            info.put("channelName", prop(c, c.topSid, StandInServer.CH_NAME));
            info.put("channelLogo", prop(c, c.topSid, StandInServer.CH_LOGO));
            long owner = 0;
            for (Map.Entry<Long, Integer> r : c.roles.entrySet()) {
                owner = r.getValue() == ROLE_OWNER ? r.getKey() : owner;
            }
            info.put("ownerUid", String.valueOf(owner));
            info.put("onlineUserNum", c.members.size());
            info.put("adminNum", withRoles(c, ADMIN_ROLES).size());
            info.put("memberNum", withRoles(c, MEMBER_ROLES).size());
            JSONArray bound = new JSONArray();
            for (Binding b : bindings) {
                if (b.topSid == c.topSid) {
                    JSONObject game = new JSONObject();
                    game.put("bindGameId", String.valueOf(b.id));
                    game.put("gamesLibraryId", String.valueOf(b.game.id));
                    game.put("bindGameName", b.game.name);
                    game.put("bindGameLogo", "");
                    JSONArray gameAreas = new JSONArray();
                    for (Area a : b.areas) {
                        JSONObject area = new JSONObject();
                        area.put("bindGameAreaId", String.valueOf(a.id));
                        area.put("gameAreaId", String.valueOf(a.id));
                        area.put("areaName", a.name);
                        area.put("topSid", String.valueOf(c.topSid));
                        gameAreas.put(area);
                    }
                    game.put("gameAreas", gameAreas);
                    bound.put(game);
                }
            }
            info.put("bindGames", bound);
            return info;
        }
    }

    /** The channel's admins, one page (pageNo counts from 0). */
    public Object admins(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            StandInServer.Channel c = channel(p);
            return users(c, withRoles(c, ADMIN_ROLES), p.optInt("pageNo"), p.optInt("pageSize"));
        }
    }

    /** The channel's members, one page (pageNo counts from 0). */
    public Object members(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            StandInServer.Channel c = channel(p);
            return users(c, withRoles(c, MEMBER_ROLES), p.optInt("pageNo"), p.optInt("pageSize"));
        }
    }

    /** The accounts of the uids sent ("1,2"), with their role in the channel. */
    public Object channelUsers(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            StandInServer.Channel c = channel(p);
            List<Long> uids = new ArrayList<Long>();
            for (String uid : p.optString("uids").split(",")) {
                if (uid.trim().matches("\\d+") && server.userProps(Long.parseLong(uid.trim())) != null) {
                    uids.add(Long.parseLong(uid.trim()));
                }
            }
            return users(c, uids, 0, uids.size());
        }
    }

    /** The user's join/leave notice setting (0, shown, until the user changed it). */
    public Object inOutSetting(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            long uid = p.optLong("uid");
            Integer setting = inOutSettings.get(uid);
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            info.put("subChannelInOutSetting", setting == null ? 0 : setting);
            return info;
        }
    }

    /** Changes the signed-in user's join/leave notice setting. */
    public Object updateInOutSetting(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            long me = sender(p);
            if (!p.optString("subChannelInOutSetting").matches("\\d+")) {
                throw new Refused("no setting");
            }
            inOutSettings.put(me, Integer.parseInt(p.optString("subChannelInOutSetting")));
            return "";
        }
    }

    /** The package names of the library's games among the "name#&#package#@#" pairs sent. */
    public Object matchGames(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            JSONArray found = new JSONArray();
            for (String pair : p.optString("gameNames").split("#@#")) {
                String[] namePackage = pair.split("#&#");
                if (namePackage.length == 2 && gameByPackage(namePackage[1]) != null) {
                    found.put(namePackage[1]);
                }
            }
            return found;
        }
    }

    /** The areas of a game whose name holds areaName, with the channels bound to each; pageNo counts from 1. */
    public Page gameAreas(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            Game g = game(p);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (Area a : areas) {
                if (a.game == g && a.name.contains(p.optString("areaName"))) {
                    JSONObject area = new JSONObject();
                    area.put("gameAreaId", String.valueOf(a.id));
                    area.put("areaName", a.name);
                    area.put("gamesLibraryId", String.valueOf(g.id));
                    area.put("channelCount", String.valueOf(channelsOf(g, String.valueOf(a.id)).size()));
                    found.add(area);
                }
            }
            return page(found, p);
        }
    }

    /** The mobile channels bound to a game, in one of the areas sent ("1,2") or in any; pageNo counts from 1. */
    public Page gameChannels(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            Game g = game(p);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (Binding b : channelsOf(g, p.optString("areaIds"))) {
                StandInServer.Channel c = server.channels.get(b.topSid);
                JSONObject ch = new JSONObject();
                ch.put("topSid", String.valueOf(c.topSid));
                ch.put("channelId", String.valueOf(c.asid));
                ch.put("channelName", prop(c, c.topSid, StandInServer.CH_NAME));
                ch.put("channelLogo", prop(c, c.topSid, StandInServer.CH_LOGO));
                ch.put("onlineUserNum", String.valueOf(c.members.size()));
                ch.put("bindGameName", g.name);
                StringBuilder areaNames = new StringBuilder();
                for (Area a : b.areas) {
                    areaNames.append(areaNames.length() > 0 ? " " : "").append(a.name);
                }
                ch.put("areaName", areaNames.toString());
                found.add(ch);
            }
            return page(found, p);
        }
    }

    /** A token of the BS2 stand-in for the signed-in user's upload of fileName into the app's bucket. */
    public Object uploadToken(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            sender(p);
            if (p.optString("fileName").isEmpty()) {
                throw new Refused("no file name");
            }
            return UploadTask.issueToken(BS2_BUCKET, p.optString("fileName"));
        }
    }

    /** The team whose room is the temporary channel tmpTopSid. */
    public Object teamBySid(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            for (Team t : teams) {
                if (String.valueOf(t.tmpTopSid).equals(p.optString("tmpTopSid"))) {
                    return teamInfo(t);
                }
            }
            throw new Refused("no team in " + p.optString("tmpTopSid"));
        }
    }

    /** The teams whose countersign is one of those sent ("a,b"); none held is refused (a team gone). */
    public Object teamsByCountersigns(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            List<String> sent = Arrays.asList(p.optString("countersigns").split(","));
            JSONArray found = new JSONArray();
            for (Team t : teams) {
                if (sent.contains(t.countersign)) {
                    found.put(teamInfo(t));
                }
            }
            if (found.length() == 0) {
                throw new Refused("no team for " + sent);
            }
            return found;
        }
    }

    /**
     * The signed-in chair's or admin's close of every mic in the channel: the notice the members
     * get (CloseMicInfo: the closer's uid, role and nick), which tells each whether to close his own.
     */
    public Object closeMics(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            long me = sender(p);
            StandInServer.Channel c = channel(p);
            Integer role = c.roles.get(me);
            if (role == null || (role != ROLE_OWNER && !withRoles(c, ADMIN_ROLES).contains(me))) {
                throw new Refused("not an admin of " + c.topSid);
            }
            JSONObject info = new JSONObject();
            info.put("uid", String.valueOf(me));
            info.put("role", String.valueOf(role));
            info.put("nick", server.nick(me));
            return info;
        }
    }

    /**
     * A new team of the signed-in user with the name sent (and the library game sent, if any): its
     * room is a new temporary channel the user owns, its countersign the next one after those held.
     */
    public Object createTeam(JSONObject p) throws JSONException, Refused {
        synchronized (server) {
            String name = p.optString("teamName", "").trim();
            long me = sender(p);
            if (name.isEmpty()) {
                throw new Refused("no team name");
            }
            Game g = null;
            if (!p.optString("gamesLibraryId").isEmpty()) {
                g = p.optString("gamesLibraryId").matches("\\d+") ? games.get(Long.parseLong(p.optString("gamesLibraryId"))) : null;
                if (g == null) {
                    throw new Refused("no game " + p.optString("gamesLibraryId"));
                }
            }
            // the next countersign after the teams'
            long countersign = 100000;
            for (Team t : teams) {
                countersign = t.countersign.matches("\\d{1,9}") ? Math.max(countersign, Long.parseLong(t.countersign)) : countersign;
            }
            addTeam(String.valueOf(countersign + 1), newChannel(name, me, true).topSid, name, me);
            Team t = teams.get(teams.size() - 1);
            t.game = g;
            return teamInfo(t);
        }
    }

    // ---- helpers ----

    /** The signed-in user, who must be the uid the request names; refused otherwise. */
    private long sender(JSONObject p) throws Refused {
        long me = server.signedInUid();
        if (me == 0 || p.optLong("uid") != me) {
            throw new Refused("not signed in");
        }
        return me;
    }

    /**
     * A new channel named name that owner owns: its sid the next free one among the temporary sids
     * (above TEMP_SID_BASE) or among the others (sub channels share the sid space), its short id the
     * next free one.
     */
    private StandInServer.Channel newChannel(String name, long owner, boolean temporary) {
        long topSid = temporary ? TEMP_SID_BASE : 0;
        long asid = 0;
        for (StandInServer.Channel c : server.channels.values()) {
            asid = Math.max(asid, c.asid);
            for (long sid : c.props.keySet()) {
                topSid = (temporary ? sid > TEMP_SID_BASE : sid < TEMP_SID_BASE) ? Math.max(topSid, sid) : topSid;
            }
        }
        server.addChannel(topSid + 1, asid + 1, name);
        StandInServer.Channel c = server.channels.get(topSid + 1);
        c.roles.put(owner, ROLE_OWNER);
        return c;
    }

    /** A team as SociatyTeam reads it. */
    private JSONObject teamInfo(Team t) throws JSONException {
        StandInServer.Channel c = server.channels.get(t.tmpTopSid);
        JSONObject team = new JSONObject();
        team.put("countersign", t.countersign);
        team.put("tmpTopSid", String.valueOf(t.tmpTopSid));
        team.put("teamName", t.teamName);
        team.put("uid", String.valueOf(t.uid));
        team.put("createTime", String.valueOf(t.createTime));
        team.put("onlines", String.valueOf(c == null ? 0 : c.members.size()));
        if (t.game != null) {
            team.put("gamesLibraryId", String.valueOf(t.game.id));
            team.put("gameName", t.game.name);
        }
        team.put("status", 0);
        return team;
    }

    private StandInServer.Channel channel(JSONObject p) throws Refused {
        StandInServer.Channel c = p.optString("topSid").matches("\\d+") ? server.channels.get(Long.parseLong(p.optString("topSid"))) : null;
        if (c == null) {
            throw new Refused("no channel " + p.optString("topSid"));
        }
        return c;
    }

    private Game game(JSONObject p) throws Refused {
        Game g = p.optString("gameId").matches("\\d+") ? games.get(Long.parseLong(p.optString("gameId"))) : null;
        if (g == null) {
            throw new Refused("no game " + p.optString("gameId"));
        }
        return g;
    }

    private Game gameByPackage(String packageName) {
        for (Game g : games.values()) {
            if (g.packageName.equals(packageName)) {
                return g;
            }
        }
        return null;
    }

    /** The game's area of that name, made when the game has none. */
    private Area area(Game g, String name) {
        for (Area a : areas) {
            if (a.game == g && a.name.equals(name)) {
                return a;
            }
        }
        Area a = new Area();
        a.id = ++lastId;
        a.game = g;
        a.name = name;
        areas.add(a);
        return a;
    }

    /** The bindings of the game, to one of the area ids ("1,2") or, with none, to any. */
    private List<Binding> channelsOf(Game g, String areaIds) {
        List<Binding> found = new ArrayList<Binding>();
        for (Binding b : bindings) {
            boolean inArea = areaIds.trim().isEmpty();
            for (Area a : b.areas) {
                inArea |= ("," + areaIds.replace(" ", "") + ",").contains("," + a.id + ",");
            }
            if (b.game == g && inArea && server.channels.containsKey(b.topSid)) {
                found.add(b);
            }
        }
        return found;
    }

    private static List<Long> withRoles(StandInServer.Channel c, int[] roles) {
        List<Long> uids = new ArrayList<Long>();
        for (Map.Entry<Long, Integer> r : c.roles.entrySet()) {
            for (int role : roles) {
                if (r.getValue() == role) {
                    uids.add(r.getKey());
                }
            }
        }
        return uids;
    }

    /** The users at [pageNo * pageSize, +pageSize) of uids, as MobileChannelAdminInfo. */
    private JSONArray users(StandInServer.Channel c, List<Long> uids, int pageNo, int pageSize) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = pageNo * pageSize; i >= 0 && i < uids.size() && i < (pageNo + 1) * pageSize; i++) {
            long uid = uids.get(i);
            String gender = server.userProp(uid, "gender");
            Integer role = c.roles.get(uid);
            JSONObject user = new JSONObject();
            user.put("uid", String.valueOf(uid));
            user.put("topSid", String.valueOf(c.topSid));
            user.put("role", String.valueOf(role == null ? ROLE_VISITOR : role));
            user.put("nick", server.nick(uid));
            user.put("sex", gender == null ? "" : gender);
            user.put("iconUrl", "");
            user.put("iconIndex", "");
            list.put(user);
        }
        return list;
    }

    private static Page page(List<JSONObject> all, JSONObject p) {
        Page page = new Page();
        page.pageNo = Math.max(1, p.optInt("pageNo", 1));
        page.pageSize = Math.max(1, p.optInt("pageSize", all.size()));
        page.total = all.size();
        for (int i = (page.pageNo - 1) * page.pageSize; i < all.size() && i < page.pageNo * page.pageSize; i++) {
            page.data.put(all.get(i));
        }
        return page;
    }

    private static String prop(StandInServer.Channel c, long sid, int id) {
        byte[] v = c.props.get(sid).get(id);
        return v == null ? "" : new String(v, UTF8);
    }
}
