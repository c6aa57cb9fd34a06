// Stand-in for the maker's gamevoice web API (the host GameVoiceUriProvider names), served by
// com.bratevik.outlet.WebApiServer on this machine. It keeps, in memory, the guilds the app reports
// with saveGuild.action (with their group id and the uid that saves it); search.action answers from
// them: a guild matches when the key is its group id or alias id or is part of its name, one page
// of pageSize at a time. queryGuildMembers.action answers a guild's members: the uid that saved it
// (its president) and those saveGuildMember.action (one uid, for a guild it holds) or
// saveGuildMembers.action (a comma-joined uids list, with the role it gives; kept even before the
// guild's own save, which the app sends side by side with it, and answered with how many it added)
// reported, named as the session server's accounts. The mobile-channel, game, team and upload-token
// actions are answered by the rules of com.bratevik.outlet.GameVoiceService, which the session's gamevoice service shares: ApiResult
// {result 0, message, data}, paged lists with total/pageNo/pageSize, and a refusal with result 1
// and its message as data (also a guild saved without its ids, or a member reported for a guild
// it does not hold). Other actions are not served (404).
package com.garvato.core.gamevoice;

import com.bratevik.outlet.GameVoiceService;
import com.bratevik.outlet.StandInServer;
import com.bratevik.outlet.WebRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameVoiceWebApi implements HttpHandler {

    /** The fields of a guild that search answers with, as saveGuild.action sends them. */
    private static final String[] FIELDS = {"groupId", "aliasId", "groupName", "logoUrl", "logoIndex", "authMode"};

    private final Map<String, HttpHandler> actions = new HashMap<>();
    private final List<Map<String, String>> guilds = new CopyOnWriteArrayList<>();
    /** Group id to its members' uids with their role (0 president, 99 member, as SociatyMember reads it). */
    private final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();

    public GameVoiceWebApi() {
        GameVoiceService service = GameVoiceService.get();
        rule("saveChannel.action", service::saveChannel);
        rule("joinChannelInfo.action", service::channelDetail);
        rule("queryChannelInfo.action", service::channelDetail);
        rule("queryMgvoiceAdmins.action", service::admins);
        rule("queryMembers.action", service::members);
        rule("queryChannelUserInfos.action", service::channelUsers);
        rule("querySubChannelInOutSettingByUid.action", service::inOutSetting);
        rule("updateSubChannelInOutSettingByUid.action", service::updateInOutSetting);
        rule("queryGameNames.action", service::matchGames);
        rule("queryGameAreaByGameList.action", service::gameAreas);
        rule("queryChannelsByGameIdAndAreaId.action", service::gameChannels);
        rule("saveGuildTeam.action", service::createTeam);
        rule("getGuildTeamBySid.action", service::teamBySid);
        rule("queryGuildTeamsByCountersigns.action", service::teamsByCountersigns);
        rule("getToken.action", service::uploadToken);
        actions.put("/mgvoice/app/saveGuild.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = WebRequest.read(exchange).fields;
                if (form.get("groupId") == null || form.get("uid") == null) {
                    refuse(exchange, "no groupId or uid");
                    return;
                }
                Map<String, String> guild = new HashMap<>();
                for (String field : FIELDS) {
                    guild.put(field, form.get(field));
                }
                guilds.add(guild);
                Map<String, String> roles = new LinkedHashMap<>();
                roles.put(form.get("uid"), "0");
                // members the app reported before this save (its requests run side by side) stay
                Map<String, String> early = members.put(form.get("groupId"), roles);
                if (early != null) {
                    early.remove(form.get("uid"));
                    roles.putAll(early);
                }
                answer(exchange, new JSONArray());
            }
        });
        actions.put("/mgvoice/app/search.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = WebRequest.read(exchange).fields;
                String key = form.get("key");
                int pageNo = Integer.parseInt(form.get("pageNo"));
                int pageSize = Integer.parseInt(form.get("pageSize"));
                JSONArray page = new JSONArray();
                int matched = 0;
                for (Map<String, String> guild : guilds) {
                    boolean match = key.equals(guild.get("groupId")) || key.equals(guild.get("aliasId"))
                            || (guild.get("groupName") != null && guild.get("groupName").contains(key));
                    if (match && matched++ >= (pageNo - 1) * pageSize && page.length() < pageSize) {
                        JSONObject item = new JSONObject();
                        try {
                            for (String field : FIELDS) {
                                item.put(field, guild.get(field));
                            }
                            item.put("guildAliasId", guild.get("aliasId"));
                        } catch (JSONException e) {
                            throw new IOException(e);
                        }
                        page.put(item);
                    }
                }
                answer(exchange, page);
            }
        });
        serveMembers();
    }

    private void serveMembers() {
        actions.put("/mgvoice/app/saveGuildMember.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = WebRequest.read(exchange).fields;
                Map<String, String> roles = form.get("groupId") == null ? null : members.get(form.get("groupId"));
                if (roles == null || form.get("uid") == null) {
                    refuse(exchange, "no guild " + form.get("groupId") + " or no uid");
                    return;
                }
                if (!roles.containsKey(form.get("uid"))) {
                    roles.put(form.get("uid"), "99");
                }
                answer(exchange, new JSONArray());
            }
        });
        actions.put("/mgvoice/app/saveGuildMembers.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = WebRequest.read(exchange).fields;
                if (form.get("groupId") == null || form.get("uids") == null || form.get("uids").isEmpty() || form.get("role") == null) {
                    refuse(exchange, "no groupId, no uids or no role");
                    return;
                }
                Map<String, String> roles = members.computeIfAbsent(form.get("groupId"), id -> new LinkedHashMap<>());
                int added = 0;
                for (String uid : form.get("uids").split(",")) {
                    if (!roles.containsKey(uid)) {
                        roles.put(uid, form.get("role"));
                        added++;
                    }
                }
                // the create screen shows this data to the user
                answer(exchange, "已添加" + added + "名成员");
            }
        });
        actions.put("/mgvoice/app/queryGuildMembers.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String groupId = WebRequest.read(exchange).fields.get("groupId");
                Map<String, String> roles = members.containsKey(groupId) ? members.get(groupId) : new HashMap<String, String>();
                JSONArray list = new JSONArray();
                try {
                    for (Map.Entry<String, String> member : roles.entrySet()) {
                        list.put(new JSONObject().put("groupId", groupId).put("uid", member.getKey()).put("role", member.getValue())
                                .put("uname", StandInServer.get().nick(Long.parseLong(member.getKey()))));
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                answer(exchange, list);
            }
        });
    }

    /** Serves the action by the service's rule, in the ApiResult form. */
    private void rule(String action, final GameVoiceService.Rule rule) {
        actions.put("/mgvoice/app/" + action, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject res = new JSONObject();
                try {
                    Object data = rule.answer(new JSONObject(WebRequest.read(exchange).fields));
                    res.put("result", 0).put("message", "");
                    if (data instanceof GameVoiceService.Page) {
                        GameVoiceService.Page page = (GameVoiceService.Page) data;
                        res.put("data", page.data).put("total", page.total).put("pageNo", page.pageNo).put("pageSize", page.pageSize);
                    } else {
                        res.put("data", data);
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                } catch (GameVoiceService.Refused e) {
                    refuse(exchange, e.getMessage());
                    return;
                }
                send(exchange, res);
            }
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        HttpHandler action = actions.get(exchange.getRequestURI().getPath());
        if (action == null) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        action.handle(exchange);
    }

    /** A successful ApiResult carrying data. */
    private static void answer(HttpExchange exchange, Object data) throws IOException {
        try {
            send(exchange, new JSONObject().put("result", 0).put("message", "").put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A refused request: result 1 with its message, as message and as data. */
    private static void refuse(HttpExchange exchange, String message) throws IOException {
        try {
            send(exchange, new JSONObject().put("result", 1).put("message", message).put("data", message));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The answer, marked as the gamevoice server's (CommonParamUtil.isGameVoiceResponse). */
    private static void send(HttpExchange exchange, JSONObject res) throws IOException {
        exchange.getResponseHeaders().set("mgvoice", "mgvoice");
        WebRequest.answer(exchange, 200, "application/json; charset=utf-8", res.toString().getBytes("UTF-8"));
    }
}
