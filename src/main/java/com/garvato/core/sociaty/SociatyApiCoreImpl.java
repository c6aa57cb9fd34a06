/*
 * Wraps the sociaty and team HTTP endpoints behind the SociatyApiCore methods. Each public method
 * builds RequestParams, usually starting from getDefaultParams, and submits one request through
 * the HttpClient singleton with a response listener and an error listener. The listeners turn each
 * outcome into a notifyClients callback, named by string, on ISociatyApiClient or
 * ISociatyGroupClient. A few calls only log and notify no client. The class keeps no state between
 * calls, and methods that send a token read it from the auth core at the moment they are called.
 * Two batch methods take the raw JSON string, parse it with Gson and fill a LongSparseArray keyed
 * by group id.
 */
package com.garvato.core.sociaty;

import android.support.v4.util.LongSparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.garvato.core.AbstractApiCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.GameVoiceUriProvider;
import com.garvato.core.gamevoice.api.ApiResult;
import com.garvato.core.gamevoice.api.SociatyListResult;
import com.garvato.core.sociaty.vo.SociatyInfoResult;
import com.garvato.core.sociaty.vo.SociatyMemberListResult;
import com.garvato.core.sociaty.vo.SociatyMemberUidResult;
import com.garvato.core.sociaty.vo.SociatyTeamListResult;
import com.garvato.core.sociaty.vo.SociatyTeamResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Declares no fields, so concurrent calls share nothing but the HttpClient singleton.
 * getDefaultParams, getDefaultHeaders and notifyClients are called unqualified and are not
 * declared here, so they come from the base type. Most callbacks take an error argument followed
 * by data, and exactly one of the two is non-null.
 */
public class SociatyApiCoreImpl extends AbstractApiCore implements SociatyApiCore {

    /**
     * Sends the uid to the create-validation endpoint and reports the answer to
     * onValidCreateSociaty as two booleans. A non-positive uid returns before any request is made
     * and sends no callback, so a caller waiting on onValidCreateSociaty hears nothing in that
     * case.
     */
    @Override
    public void reqCreateSociatyAbility(long anchorUid) {
        if (anchorUid <= 0) return;
        final String url = GameVoiceUriProvider.validCreateSociatyUrl();
        RequestParams params = getDefaultParams();
        params.put("uid", String.valueOf(anchorUid));
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                Logger2.info("reqCreateSociatyAbility", "return success");
                if (response != null) {
                    Logger2.debug("reqCreateSociatyAbility", "return %d", response.getCode());
                    // Maps the result code to the two flags: code 0 gives (true, true), code 1
                    // gives (true, false), and any other code gives (false, false). For example,
                    // code 2 produces the same callback as a null response or a transport error.
                    if (response.getCode() == 0)
                        notifyClients(ISociatyApiClient.class, "onValidCreateSociaty", true, true);
                    else if (response.getCode() == 1)
                        notifyClients(ISociatyApiClient.class, "onValidCreateSociaty", true, false);
                    else
                        notifyClients(ISociatyApiClient.class, "onValidCreateSociaty", false, false);
                } else {
                    // A null body is reported exactly like an unrecognised code, with both flags
                    // false.
                    notifyClients(ISociatyApiClient.class, "onValidCreateSociaty", false, false);
                }
            }
        };
        // A transport failure also reports (false, false), so clients cannot tell a failed request
        // apart from a refused or unknown code.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.debug("reqCreateSociatyAbility", "return error");
                notifyClients(ISociatyApiClient.class, "onValidCreateSociaty", false, false);
            }
        };
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Builds its parameters wholly from CreateSociatyParam and never calls getDefaultParams. A
     * non-positive uid returns silently. Both listeners only log, so no client learns whether the
     * creation succeeded or failed.
     */
    @Override
    public void createSociaty(SociatyInfo sociatyInfo, long anchorUid, String webToken) {
        if (anchorUid <= 0) return;
        final String url = GameVoiceUriProvider.createSociatyUrl();
        RequestParams params = new CreateSociatyParam(sociatyInfo, anchorUid, webToken).getParams();
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                Logger2.info("createSociaty", "return success");
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.info("createSociaty", "return error");
            }
        };

        // Calls the submitRequest overload with a trailing 1. createTeam, updateMsgPushRecvMode,
        // updateSociatyInfo, kickTeamUser, kickTeamUsers and reqTeamMembersIcon call the same
        // overload.
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class, 1);
    }

    /**
     * Sends the key and the paging values exactly as given, with no range or null checks. Results
     * go to onGetSearchResult as (error, list), and the list is built by genSociaty on the
     * response.
     */
    @Override
    public void searchSociaty(final String key, int pageNo, int pageSize) {
        final String url = GameVoiceUriProvider.searchSociatyUrl();
        RequestParams params = getDefaultParams();
        params.put("key", key);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));

        ResponseListener<SociatyListResult> listener = new ResponseListener<SociatyListResult>() {
            @Override
            public void onResponse(SociatyListResult response) {
                // Success needs both a non-null body and isSuccess. The error argument is null on
                // success and the data is null on failure, so clients should check the error
                // first.
                if (response != null && response.isSuccess()) {
                    Logger2.info("searchSociaty", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onGetSearchResult", null,
                        response.genSociaty());
                } else {
                    // An unsuccessful result reports error 1003 with no message. A transport
                    // failure also reports 1003, but it carries the RequestError message.
                    notifyClients(ISociatyApiClient.class, "onGetSearchResult",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        com.yy.mobile.http.ErrorListener errorListener = new com.yy.mobile.http.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.info("searchSociaty", "return error");
                notifyClients(ISociatyApiClient.class, "onGetSearchResult",
                    new CoreError(CoreError.Domain.Sociaty, 1003, result.getMessage()), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyListResult.class);

    }

    /**
     * Uses the same URL and the same onGetSearchResult callback as searchSociaty, and tells the
     * server it is a member search through type "1" and groupId. Both searches notify under one
     * name, so a client listening for either one receives both and must know which search it
     * issued. The payload here is response.getData(), not genSociaty.
     */
    @Override
    public void searchMember(final String key, final long sociatyId) {
        final String url = GameVoiceUriProvider.searchSociatyUrl();
        RequestParams params = getDefaultParams();
        params.put("key", key);
        params.put("type", "1");
        params.put("groupId", String.valueOf(sociatyId));
        ResponseListener<SociatyMemberListResult> listener = new ResponseListener<SociatyMemberListResult>() {
            @Override
            public void onResponse(SociatyMemberListResult response) {
                if (response != null && response.isSuccess()) {
                    Logger2.info("searchMember", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onGetSearchResult", null,
                        response.getData());
                } else {
                    notifyClients(ISociatyApiClient.class, "onGetSearchResult",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        com.yy.mobile.http.ErrorListener errorListener = new com.yy.mobile.http.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.info("searchMember", "return error");
                notifyClients(ISociatyApiClient.class, "onGetSearchResult",
                    new CoreError(CoreError.Domain.Sociaty, 1003, result.getMessage()), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyMemberListResult.class);
    }

    /**
     * Unlike most methods here, a non-positive id throws IllegalArgumentException synchronously
     * instead of returning quietly, so callers must check the id first. An unsuccessful response
     * reports 1003 and a transport failure reports 1000, both to onGetMemberList.
     */
    @Override
    public void reqMemberList(final long sociatyId) {
        if (sociatyId <= 0) {
            throw new IllegalArgumentException("groupId should not be null");
        }
        final String url = GameVoiceUriProvider.getSociatyMemberListUrl();
        RequestParams params = getDefaultParams();
        params.put("groupId", String.valueOf(sociatyId));
        Logger2.info(this, "reqMemberList groupId:%d", sociatyId);

        ResponseListener<SociatyMemberListResult> listener = new ResponseListener<SociatyMemberListResult>() {
            @Override
            public void onResponse(SociatyMemberListResult response) {
                Logger2.info("reqMemberList", "return success");
                if (response != null && response.isSuccess()) {
                    Logger2.info("reqMemberList", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onGetMemberList", null,
                        response.getData());
                } else {
                    notifyClients(ISociatyApiClient.class, "onGetMemberList",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqMemberList", "return error", result);
                notifyClients(ISociatyApiClient.class, "onGetMemberList",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyMemberListResult.class);
    }

    /**
     * groupId, logoIndex and uid are always sent, even when they are zero. aliasId and parentId
     * are left out when their value is zero, and groupName and logoUrl are left out when null. For
     * example, aliasSid 0 with sid 5 sends parentId=5 and no aliasId.
     */
    @Override
    public void reqSociatyInfo(long topSid, long aliasSid, String name, long sid, String logoUrl, int logoId, long anchorId) {
        final String url = GameVoiceUriProvider.getSociatyInfoUrl();
        RequestParams params = getDefaultParams();
        params.put("groupId", String.valueOf(topSid));
        if (aliasSid != 0) params.put("aliasId", String.valueOf(aliasSid));
        if (name != null) params.put("groupName", name);
        if (sid != 0) params.put("parentId", String.valueOf(sid));
        if (logoUrl != null) params.put("logoUrl", logoUrl);
        params.put("logoIndex", String.valueOf(logoId));
        params.put("uid", String.valueOf(anchorId));
        ResponseListener<SociatyInfoResult> listener = new ResponseListener<SociatyInfoResult>() {
            @Override
            public void onResponse(SociatyInfoResult response) {
                Logger2.debug("reqSociatyInfo", "response=%s", response);
                // Only a successful response notifies anyone: onGetSociatyInfo gets the entity as
                // its single argument. Unsuccessful responses and transport errors are only
                // logged, so clients get no failure callback from this method.
                if (response != null && response.isSuccess()) {
                    Logger2.info("reqSociatyInfo", "result:" + response.getData().toString());
                    SociatyInfoResult.SociatyInfoEntity resultData = response.getData();
                    notifyClients(ISociatyApiClient.class, "onGetSociatyInfo", resultData);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqSociatyInfo", "return error", result);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyInfoResult.class);
    }

    /**
     * Creates a team for the given uid and reports (error, team data) to onCreateTeam, with 1003
     * for an unsuccessful body and 1000 for a transport failure.
     */
    @Override
    public void createTeam(long anchorId, String teamName, String games) {
        final String url = GameVoiceUriProvider.getCreateTeamUrl();
        RequestParams params = getDefaultParams();
        params.put("uid", String.valueOf(anchorId));
        params.put("teamName", teamName);
        // gamesLibraryId is left out when games is null or empty, so the request is still sent
        // without it.
        if (!StringUtils.isNullOrEmpty(games))
            params.put("gamesLibraryId", games);
        // The token is read from the auth core at call time, not captured earlier, so it reflects
        // whatever session is current when createTeam runs.
        params.put("token", CoreManager.getAuthCore().getWebToken());
        Logger2.info(this, "createTeam uid:%d teamName:%s", anchorId, teamName);

        ResponseListener<SociatyTeamResult> listener = new ResponseListener<SociatyTeamResult>() {
            @Override
            public void onResponse(SociatyTeamResult response) {
                Logger2.info("createTeam", "return success");
                if (response != null && response.isSuccess()) {
                    Logger2.info("createTeam", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onCreateTeam", null,
                        response.getData());
                } else {
                    notifyClients(ISociatyApiClient.class, "onCreateTeam",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("createTeam", "return error", result);
                notifyClients(ISociatyApiClient.class, "onCreateTeam",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyTeamResult.class, 1);
    }

    /**
     * imMsgRecv true sends modeStr "1" and false sends "0". The callback passes context and
     * groupId back unchanged, in the order context, error, groupId, data, so a caller with several
     * requests in flight can match each reply to its request.
     */
    @Override
    public void reqSociatyMemberUids(String context, final long groupId, boolean imMsgRecv) {
        final String url = GameVoiceUriProvider.getSociatyMemberUidListUrl();
        RequestParams params = getDefaultParams();
        params.put("groupId", String.valueOf(groupId));
        params.put("modeStr", imMsgRecv ? "1" : "0");

        ResponseListener<SociatyMemberUidResult> listener = new ResponseListener<SociatyMemberUidResult>() {
            @Override
            public void onResponse(SociatyMemberUidResult response) {
                if (response != null && response.isSuccess()) {
                    Logger2.info("reqSociatyMemberUids", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onGetMemberUidList", context, null, groupId,
                        response.getData());
                } else {
                    notifyClients(ISociatyApiClient.class, "onGetMemberUidList", context,
                        new CoreError(CoreError.Domain.Sociaty, 1003), groupId, null);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqSociatyMemberUids", "return error", result);
                notifyClients(ISociatyApiClient.class, "onGetMemberUidList", context,
                    new CoreError(CoreError.Domain.Sociaty, 1000), groupId, null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyMemberUidResult.class);
    }

    @Override
    public void reqSociatysMemberUids(final String context, final List<Long> groupIds, boolean imMsgRecv) {
        final String url = GameVoiceUriProvider.getSociatysMemberUidListUrl();
        RequestParams params = getDefaultParams();
        params.put("groupIds", StringUtils.join(groupIds, ","));
        params.put("modeStr", imMsgRecv ? "1" : "0");

        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // Each group maps to a HashSet, so a uid repeated within one group's array is
                // stored once.
                final LongSparseArray<Set<Long>> result = new LongSparseArray<>();
                if (!StringUtils.isNullOrEmpty(response)) {
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                        // The "result" member must be present and numeric. If it is missing, get
                        // returns null and the getAsInt call throws, and the catch below reports
                        // this as 1003.
                        int code = jsonObject.get("result").getAsInt();
                        if (code == 0) {
                            jsonObject = jsonObject.get("data").getAsJsonObject();
                            // Walks the requested ids, not the keys in data. Every requested id
                            // must appear in data as an array, or the lookup returns null and the
                            // chained call throws, which turns the whole batch into a 1003 with no
                            // partial map. For example, requesting [10, 20] when data holds only
                            // "10" fails entirely. A repeated id just overwrites its own entry.
                            for (long sociatyId : groupIds) {
                                JsonArray array = jsonObject.get(String.valueOf(sociatyId)).getAsJsonArray();
                                Set<Long> ids = new HashSet<>();
                                for (JsonElement e : array) {
                                    // getAsLong on a non-numeric element throws, and the catch
                                    // below handles it like any other parse failure.
                                    ids.add(e.getAsLong());
                                }
                                result.put(sociatyId, ids);
                            }
                            Logger2.info("reqSociatysMemberUids", "result:" + result);
                            // Success passes context, a null error and the filled map to
                            // onGetMembersUidList.
                            notifyClients(ISociatyApiClient.class, "onGetMembersUidList", context, null,
                                result);
                        } else {
                            notifyClients(ISociatyApiClient.class, "onGetMembersUidList", context,
                                new CoreError(CoreError.Domain.Sociaty, 1003), null);
                        }
                    } catch (Exception e) {
                        Logger2.error(SociatyApiCoreImpl.class, "reqSociatysMemberUids parse json error", e);
                        notifyClients(ISociatyApiClient.class, "onGetMembersUidList", context,
                            new CoreError(CoreError.Domain.Sociaty, 1003), null);
                    }
                } else {
                    // A null or empty body also reports 1003. Only a transport failure reports
                    // 1000.
                    notifyClients(ISociatyApiClient.class, "onGetMembersUidList", context,
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqSociatysMemberUids", "return error", result);
                notifyClients(ISociatyApiClient.class, "onGetMembersUidList", context,
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitStringRequest(url, params, listener, errorListener);
    }

    /**
     * The flag is inverted on the wire: open true sends msgRecvMode "0" and false sends "1". The
     * log line prints the boolean, not the string sent. The result goes to onUpdateMsgPushRecvMode
     * as (error, data).
     */
    @Override
    public void updateMsgPushRecvMode(long topSid, long anchorId, boolean open) {
        final String url = GameVoiceUriProvider.getSociatyUpdateMsgRecvModeUrl();
        RequestParams params = getDefaultParams();
        params.put("uid", String.valueOf(anchorId));
        params.put("groupId", String.valueOf(topSid));
        params.put("token", CoreManager.getAuthCore().getWebToken());
        params.put("msgRecvMode", open ? "0" : "1");
        Logger2.info(this, "updateMsgPushRecvMode uid:%d groupId:%d msgRecvMode:%b", anchorId, topSid, open);

        ResponseListener<ApiResult<String>> listener = new ResponseListener<ApiResult<String>>() {
            @Override
            public void onResponse(ApiResult<String> response) {
                Logger2.info("updateMsgPushRecvMode", "return success");
                if (response != null && response.isSuccess()) {
                    Logger2.info("updateMsgPushRecvMode", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onUpdateMsgPushRecvMode", null,
                        response.getData());
                } else {
                    notifyClients(ISociatyApiClient.class, "onUpdateMsgPushRecvMode",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("updateMsgPushRecvMode", "return error", result);
                notifyClients(ISociatyApiClient.class, "onUpdateMsgPushRecvMode",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class, 1);
    }

    /**
     * Looks up a team by its countersign string and passes the sign back as the last argument of
     * onGetRoomInfo, after error and data, on every path, so clients can match concurrent lookups.
     */
    @Override
    public void reqSociatyTeamBySign(final String sign) {
        final String url = GameVoiceUriProvider.getSociatyTeamUrl();
        RequestParams params = getDefaultParams();
        params.put("countersign", sign);

        ResponseListener<SociatyTeamResult> listener = new ResponseListener<SociatyTeamResult>() {
            @Override
            public void onResponse(SociatyTeamResult response) {
                Logger2.info("reqSociatyTeamBySign", "return success");
                if (response != null && response.isSuccess()) {
                    Logger2.info("reqSociatyTeamBySign", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onGetRoomInfo", null,
                        response.getData(), sign);
                } else {
                    notifyClients(ISociatyApiClient.class, "onGetRoomInfo",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null, sign);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqSociatyTeamBySign", "return error", result);
                notifyClients(ISociatyApiClient.class, "onGetRoomInfo",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null, sign);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyTeamResult.class);
    }

    /**
     * Sends pc as the token and cid as groupId. Both listeners only log, so no client is notified.
     * notifyQuitSociaty, notifyKickOutSociaty, notifyUpdateRole and notifyUpdateMsgMode follow the
     * same shape.
     */
    @Override
    public void notifyJoinSociaty(long cid, long uid, String pc) {
        final String url = GameVoiceUriProvider.getNotifyJoinSociatyUrl();
        RequestParams params = getDefaultParams();
        params.put("token", pc);
        params.put("uid", String.valueOf(uid));
        params.put("groupId", String.valueOf(cid));
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null) {
                    Logger2.info("notifyJoinSociaty", "return success null");
                } else {
                    Logger2.info("notifyJoinSociaty", "return success " + response.getCode());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("notifyJoinSociaty", "return error", result);
            }
        };
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Sends the same three parameters as notifyJoinSociaty to a different URL, and the outcome is
     * likewise only logged.
     */
    @Override
    public void notifyQuitSociaty(long cid, long uid, String pc) {
        final String url = GameVoiceUriProvider.getNotifyQuitSociatyUrl();
        RequestParams params = getDefaultParams();
        params.put("token", pc);
        params.put("uid", String.valueOf(uid));
        params.put("groupId", String.valueOf(cid));
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null) {
                    Logger2.info("notifyQuitSociaty", "return success null");
                } else {
                    Logger2.info("notifyQuitSociaty", "return success " + response.getCode());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("notifyQuitSociaty", "return error", result);
            }
        };
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Adds the target uid as kickUid to the common token, uid and groupId set. The result is only
     * logged.
     */
    @Override
    public void notifyKickOutSociaty(long cid, long uid, String pc, long target) {
        final String url = GameVoiceUriProvider.getNotifyKickOutSociatyUrl();
        RequestParams params = getDefaultParams();
        params.put("token", pc);
        params.put("uid", String.valueOf(uid));
        params.put("groupId", String.valueOf(cid));
        params.put("kickUid", String.valueOf(target));
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null) {
                    Logger2.info("notifyKickOutSociaty", "return success null");
                } else {
                    Logger2.info("notifyKickOutSociaty", "return success " + response.getCode());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("notifyKickOutSociaty", "return error", result);
            }
        };
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * setAdmin goes through String.valueOf, so the server receives the text "true" or "false", not
     * the "1"/"0" form that other boolean parameters in this class use.
     */
    @Override
    public void notifyUpdateRole(long cid, long uid, String pc, long target, boolean setAdmin) {
        final String url = GameVoiceUriProvider.getNotifyUpdateRoleUrl();
        RequestParams params = getDefaultParams();
        params.put("token", pc);
        params.put("uid", String.valueOf(uid));
        params.put("groupId", String.valueOf(cid));
        params.put("beOpUid", String.valueOf(target));
        params.put("isSetAdmin", String.valueOf(setAdmin));
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null) {
                    Logger2.info("notifyUpdateRole", "return success null");
                } else {
                    Logger2.info("notifyUpdateRole", "return success " + response.getCode());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("notifyUpdateRole", "return error", result);
            }
        };
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }


    /**
     * Unlike the single-target notifyUpdateRole, the token comes from the auth core rather than
     * from an argument. targets is sent verbatim as beOpUids with no joining or checks, so the
     * caller must pass it already formatted.
     */
    @Override
    public void notifyUpdateGuildMembersRole(long cid, long uid, String targets, boolean setAdmin) {
        final String url = GameVoiceUriProvider.getNotifyUpdateGuildMembersRoleUrl();
        RequestParams params = getDefaultParams();
        params.put("token", CoreManager.getAuthCore().getWebToken());
        params.put("uid", String.valueOf(uid));
        params.put("groupId", String.valueOf(cid));
        params.put("beOpUids", targets);
        params.put("isSetAdmin", String.valueOf(setAdmin));
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null) {
                    Logger2.info("notifyUpdateGuildMembersRole", "return success null");
                } else {
                    Logger2.info("notifyUpdateGuildMembersRole", "return success " + response.getCode());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("notifyUpdateGuildMembersRole", "return error", result);
            }
        };
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Sends the int mode exactly as given, with no mapping, unlike updateMsgPushRecvMode, which
     * converts a boolean. The result is only logged.
     */
    @Override
    public void notifyUpdateMsgMode(long cid, long uid, String pc, int msgRecvMode) {
        final String url = GameVoiceUriProvider.getNotifyRecvModeUrl();
        RequestParams params = getDefaultParams();
        params.put("token", pc);
        params.put("uid", String.valueOf(uid));
        params.put("groupId", String.valueOf(cid));
        params.put("msgRecvMode", String.valueOf(msgRecvMode));
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null) {
                    Logger2.info("notifyUpdateMsgMode", "return success null");
                } else {
                    Logger2.info("notifyUpdateMsgMode", "return success " + response.getCode());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("notifyUpdateMsgMode", "return error", result);
            }
        };
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Only the response code is logged. The data is not delivered to any client, so this method
     * gives callers no value back.
     */
    @Override
    public void getMsgMode(long uid) {
        final String url = GameVoiceUriProvider.getRecvModeUrl();
        RequestParams params = getDefaultParams();
        params.put("uid", String.valueOf(uid));
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null) {
                    Logger2.info("getMsgMode", "return success null");
                } else {
                    Logger2.info("getMsgMode", "return success " + response.getCode());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("getMsgMode", "return error", result);
            }
        };
        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * anchorId is sent as both uid and updateUid. groupName, logoUrl and auth are each sent only
     * when non-null, so a null field stays out of the request. The callback passes back groupId,
     * groupName and logoUrl, with the error last, the reverse of the error-first order used
     * elsewhere.
     */
    @Override
    public void updateSociatyInfo(long groupId, long anchorId, final String groupName, final String logoUrl, final Boolean auth) {
        final String url = GameVoiceUriProvider.getUpdateSociatyInfoUrl();
        RequestParams params = getDefaultParams();
        params.put("token", CoreManager.getAuthCore().getWebToken());
        params.put("uid", String.valueOf(anchorId));
        params.put("groupId", String.valueOf(groupId));
        params.put("updateUid", String.valueOf(anchorId));
        if (groupName != null) params.put("groupName", groupName);
        if (logoUrl != null) params.put("logoUrl", logoUrl);
        // auth is a boxed Boolean with three states: null leaves authMode out, TRUE sends "1" and
        // FALSE sends "0".
        if (auth != null) params.put("authMode", auth ? String.valueOf(1) : String.valueOf(0));
        ResponseListener<ApiResult<String>> listener = new ResponseListener<ApiResult<String>>() {
            @Override
            public void onResponse(ApiResult<String> response) {
                Logger2.info("updateSociatyInfo", "return success");
                if (response != null && response.isSuccess()) {
                    Logger2.info("updateSociatyInfo", "result:" + response.getCode());
                    // Success passes a null error in the last position. Failures pass 1003 for an
                    // unsuccessful body and 1000 for a transport error.
                    notifyClients(ISociatyApiClient.class, "onUpdateSociatyInfo", groupId,
                        groupName, logoUrl, null);
                } else {
                    notifyClients(ISociatyApiClient.class, "onUpdateSociatyInfo", groupId,
                        groupName, logoUrl, new CoreError(CoreError.Domain.Sociaty, 1003));
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("updateSociatyInfo", "return error", result);
                notifyClients(ISociatyApiClient.class, "onUpdateSociatyInfo", groupId,
                    groupName, logoUrl, new CoreError(CoreError.Domain.Sociaty, 1000));
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class, 1);
    }

    /**
     * Parses the body the same way as reqSociatysMemberUids but allows ids that are absent. The
     * request is sent without default headers, and the result goes to onGetSociatyLogos as (error,
     * map).
     */
    @Override
    public void reqSociatyLogos(final Collection<Long> groupIds) {
        final String url = GameVoiceUriProvider.getQuerySociatyLogoUrl();
        RequestParams params = getDefaultParams();
        params.put("groupIds", StringUtils.join(groupIds, ","));

        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                LongSparseArray<String> result = new LongSparseArray<>();
                if (!StringUtils.isNullOrEmpty(response)) {
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                        int code = jsonObject.get("result").getAsInt();
                        if (code == 0) {
                            jsonObject = jsonObject.get("data").getAsJsonObject();
                            // Ids missing from data are skipped, so the map can hold fewer entries
                            // than were requested. For example, asking for [10, 20] when only "10"
                            // is present gives a one-entry map and still counts as success.
                            for (long sociatyId : groupIds) {
                                JsonElement e = jsonObject.get(String.valueOf(sociatyId));
                                if (null != e)
                                    result.put(sociatyId, e.getAsString());
                            }
                            Logger2.info("reqSociatyLogos", "result:" + result);
                            notifyClients(ISociatyApiClient.class, "onGetSociatyLogos", null,
                                result);
                        } else {
                            notifyClients(ISociatyApiClient.class, "onGetSociatyLogos",
                                new CoreError(CoreError.Domain.Sociaty, 1003), null);
                        }
                    } catch (Exception e) {
                        Logger2.error(SociatyApiCoreImpl.class, "reqSociatyLogos parse json error", e);
                        notifyClients(ISociatyApiClient.class, "onGetSociatyLogos",
                            new CoreError(CoreError.Domain.Sociaty, 1003), null);
                    }
                } else {
                    notifyClients(ISociatyApiClient.class, "onGetSociatyLogos",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqSociatyLogos", "return error", result);
                notifyClients(ISociatyApiClient.class, "onGetSociatyLogos",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitStringRequest(url, params, listener, errorListener);
    }

    /**
     * Sends sid under the key tmpTopSid and passes it back as the last argument of onGetTeamBySid
     * on every path, after error and data.
     */
    @Override
    public void reqSociatyTeamBySid(final long sid) {
        final String url = GameVoiceUriProvider.getTeamBySidUrl();
        RequestParams params = getDefaultParams();
        params.put("tmpTopSid", String.valueOf(sid));
        Logger2.info(this, "reqSociatyTeamBySid sid:%d", sid);

        ResponseListener<SociatyTeamResult> listener = new ResponseListener<SociatyTeamResult>() {
            @Override
            public void onResponse(SociatyTeamResult response) {
                Logger2.info("reqSociatyTeamBySid", "return success");
                if (response != null && response.isSuccess()) {
                    Logger2.info("reqSociatyTeamBySid", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onGetTeamBySid", null,
                        response.getData(), sid);
                } else {
                    notifyClients(ISociatyApiClient.class, "onGetTeamBySid",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null, sid);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqSociatyTeamBySid", "return error", result);
                notifyClients(ISociatyApiClient.class, "onGetTeamBySid",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null, sid);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyTeamResult.class);
    }

    /**
     * countersign is a long here but a String in reqSociatyTeamBySign, and both reach the server
     * as decimal text. On success onKickTeamUser gets only the data. On failure it gets two
     * arguments, error then null.
     */
    @Override
    public void kickTeamUser(long countersign, long kickUid, long opUid) {
        final String url = GameVoiceUriProvider.getKickTeamUserUrl();
        RequestParams params = getDefaultParams();
        params.put("countersign", String.valueOf(countersign));
        params.put("kickUser", String.valueOf(kickUid));
        params.put("uid", String.valueOf(opUid));
        params.put("token", CoreManager.getAuthCore().getWebToken());

        ResponseListener<ApiResult<String>> listener = new ResponseListener<ApiResult<String>>() {
            @Override
            public void onResponse(ApiResult<String> response) {
                if (response != null && response.isSuccess()) {
                    Logger2.info("kickTeamUser", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onKickTeamUser", response.getData());
                } else {
                    notifyClients(ISociatyApiClient.class, "onKickTeamUser",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("kickTeamUser", "return error", result);
                notifyClients(ISociatyApiClient.class, "onKickTeamUser",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class, 1);
    }

    /**
     * kickIds is sent verbatim as kickUsers, so the caller supplies the list already formatted. As
     * in kickTeamUser, success passes only the data and failure passes (error, null).
     */
    @Override
    public void kickTeamUsers(long countersign, long opUid, String kickIds) {
        final String url = GameVoiceUriProvider.getKickTeamUsersUrl();
        RequestParams params = getDefaultParams();
        params.put("countersign", String.valueOf(countersign));
        params.put("kickUsers", kickIds);
        params.put("uid", String.valueOf(opUid));
        params.put("token", CoreManager.getAuthCore().getWebToken());

        ResponseListener<ApiResult<String>> listener = new ResponseListener<ApiResult<String>>() {
            @Override
            public void onResponse(ApiResult<String> response) {
                if (response != null && response.isSuccess()) {
                    Logger2.info("kickTeamUsers", "result:" + response.getCode());
                    notifyClients(ISociatyApiClient.class, "onKickTeamUsers", response.getData());
                } else {
                    notifyClients(ISociatyApiClient.class, "onKickTeamUsers",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("kickTeamUsers", "return error", result);
                notifyClients(ISociatyApiClient.class, "onKickTeamUsers",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class, 1);
    }

    /**
     * The uid comes from getUserId on the auth core at call time rather than from an argument.
     * Success and failure are only logged.
     */
    @Override
    public void notifySociatyActive(long topSid) {
        final String url = GameVoiceUriProvider.getSociatyActiveUrl();
        RequestParams params = getDefaultParams();
        params.put("groupId", String.valueOf(topSid));
        params.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));

        ResponseListener<ApiResult<String>> listener = new ResponseListener<ApiResult<String>>() {
            @Override
            public void onResponse(ApiResult<String> response) {
                if (response != null && response.isSuccess()) {
                    Logger2.info("notifySociatyActive", "result:" + response.getCode());
                } else {
                    Logger2.info("notifySociatyActive", "response null or error happen");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("notifySociatyActive", "return error", result);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Sends only the default parameters. Only success notifies onGetHotSociatyList, with the list
     * as its single argument and no error argument. Unsuccessful and failed requests only log, so
     * clients get no failure callback.
     */
    @Override
    public void reqHotSociaty() {
        final String url = GameVoiceUriProvider.getHotSociatiesUrl();
        ResponseListener<SociatyListResult> listener = new ResponseListener<SociatyListResult>() {
            @Override
            public void onResponse(SociatyListResult response) {
                if (response != null && response.isSuccess()) {
                    notifyClients(ISociatyApiClient.class, "onGetHotSociatyList",
                        response.genSociaty());
                } else {
                    Logger2.warn("reqHotSociaty", "response" + response);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqHotSociaty", "return error", result);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), getDefaultParams(), listener, errorListener, SociatyListResult.class);
    }

    /**
     * Logs a warning when the body is null or not successful. No client is notified on any path.
     */
    @Override
    public void reportChannelActive(long topSid, long subSid) {
        final String url = GameVoiceUriProvider.reportChannelActiveUrl();
        RequestParams params = getDefaultParams();
        params.put("topSid", String.valueOf(topSid));
        params.put("uid", String.valueOf(subSid));

        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null || !response.isSuccess()) {
                    Logger2.warn("reportChannelActive", "response" + response);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reportChannelActive", "return error", result);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Reports to ISociatyGroupClient rather than ISociatyApiClient. role is always the literal 99,
     * and content is sent verbatim as uids. Success passes the whole ApiResult, not its data,
     * after a null error.
     */
    @Override
    public void reqAddSociatyMembers(long upSid, long opUid, String content) {
        final String url = GameVoiceUriProvider.getAddSociatyMembersUrl();
        RequestParams params = getDefaultParams();
        params.put("groupId", String.valueOf(upSid));
        params.put("uid", String.valueOf(opUid));
        params.put("token", CoreManager.getAuthCore().getWebToken());
        params.put("role", String.valueOf(99));
        params.put("uids", content);

        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null || !response.isSuccess()) {
                    notifyClients(ISociatyGroupClient.class, "onAddSociatyMembers",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
                    // The warning is logged under the tag reqAddOrSetSociatyMembers, not under
                    // this method's name, which matters when searching the logs.
                    Logger2.warn("reqAddOrSetSociatyMembers", "response" + response);
                } else {
                    notifyClients(ISociatyGroupClient.class, "onAddSociatyMembers", null,
                        response);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqAddOrSetSociatyMembers", "return error", result);
                notifyClients(ISociatyGroupClient.class, "onAddSociatyMembers",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * The listener notifies onRemoveSociatyMembers with the raw response before checking it, so
     * that single argument may be null or unsuccessful and clients must inspect it themselves. A
     * transport failure only logs and sends no callback.
     */
    @Override
    public void reqRemoveSociatyMembers(long upSid, long opUid, String content) {
        final String url = GameVoiceUriProvider.getRemoveSociatyMembersUrl();
        RequestParams params = getDefaultParams();
        params.put("groupId", String.valueOf(upSid));
        params.put("uid", String.valueOf(opUid));
        params.put("token", CoreManager.getAuthCore().getWebToken());
        params.put("uids", content);
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                notifyClients(ISociatyGroupClient.class, "onRemoveSociatyMembers",
                    response);
                if (response == null || !response.isSuccess()) {
                    Logger2.warn("reqRemoveSociatyMembers", "response" + response);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqRemoveSociatyMembers", "return error", result);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Sends only groupId and the token read at call time. Both branches of the response listener
     * send the same (null, response) pair and differ only in the warning, so clients must check
     * the response for null or isSuccess. Only a transport failure passes a CoreError (1000).
     */
    @Override
    public void reqDismissSociaty(long topSid) {
        final String url = GameVoiceUriProvider.getDismissSociatyUrl();
        RequestParams params = getDefaultParams();
        params.put("groupId", String.valueOf(topSid));
        params.put("token", CoreManager.getAuthCore().getWebToken());
        ResponseListener<ApiResult> listener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (response == null || !response.isSuccess()) {
                    Logger2.warn("reqDismissSociaty", "response" + response);
                    notifyClients(ISociatyGroupClient.class, "onDismissSociaty", null,
                        response);
                } else {
                    notifyClients(ISociatyGroupClient.class, "onDismissSociaty", null,
                        response);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqDismissSociaty", "return error", result);
                notifyClients(ISociatyGroupClient.class, "onDismissSociaty",
                    new CoreError(CoreError.Domain.Sociaty, 1000), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class);
    }

    /**
     * Returns with a warning and no callback when opUid is not positive or uids is null or empty.
     * countersign is not checked, and uids are joined with commas, so [3, 4] becomes "3,4". It
     * calls CoreManager.notifyClients directly, and every failure path, whether transport or
     * response, reports 1003 with the countersign passed back.
     */
    @Override
    public void reqTeamMembersIcon(final long opUid, final long countersign, List<Long> uids) {
        if (opUid <= 0 || CollectionUtils.isEmpty(uids)) {
            Logger2.warn(this, "reqTeamMembersIcon 参数不合法");
            return;
        }

        final String url = GameVoiceUriProvider.getTeamMembersIconUrl();
        RequestParams params = getDefaultParams();
        params.put("token", CoreManager.getAuthCore().getWebToken());
        params.put("uid", String.valueOf(opUid));
        params.put("countersign", String.valueOf(countersign));
        params.put("uids", StringUtils.join(uids, ","));
        ResponseListener<ApiResult<String>> listener = new ResponseListener<ApiResult<String>>() {
            @Override
            public void onResponse(ApiResult<String> response) {
                // Guards the null body before logging its data, so a null response reaches the
                // failure callback instead of throwing here.
                Logger2.info("reqTeamMembersIcon", "return success res:%s", response != null ? response.getData() : null);
                if (response != null && response.isSuccess())
                    CoreManager.notifyClients(ISociatyApiClient.class, "onGetTeamMembersIcon", null, countersign,
                        response.getData());
                else
                    CoreManager.notifyClients(ISociatyApiClient.class, "onGetTeamMembersIcon",
                        new CoreError(CoreError.Domain.Sociaty, 1003), countersign, null);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqTeamMembersIcon", "return error", result);
                CoreManager.notifyClients(ISociatyApiClient.class, "onGetTeamMembersIcon",
                    new CoreError(CoreError.Domain.Sociaty, 1003), countersign, null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, ApiResult.class, 1);
    }

    /**
     * A null or empty collection returns with only a warning and no callback. Otherwise the
     * countersigns are joined with commas, and the team list goes to onGetTeamsByCountersigns as
     * (error, data).
     */
    @Override
    public void reqTeamsByCountersigns(final Collection<String> cSigns) {
        if (CollectionUtils.isEmpty(cSigns)) {
            Logger2.warn(this, "reqTeamsByCountersigns params is null");
            return;
        }

        final String url = GameVoiceUriProvider.getTeamsByCountersigns();
        RequestParams params = getDefaultParams();
        params.put("countersigns", StringUtils.join(cSigns, ","));
        ResponseListener<SociatyTeamListResult> listener = new ResponseListener<SociatyTeamListResult>() {
            @Override
            public void onResponse(SociatyTeamListResult response) {
                Logger2.info("reqTeamsByCountersigns", "return success");
                if (response != null && response.isSuccess())
                    CoreManager.notifyClients(ISociatyApiClient.class, "onGetTeamsByCountersigns",
                        null, response.getData());
                else
                    CoreManager.notifyClients(ISociatyApiClient.class, "onGetTeamsByCountersigns",
                        new CoreError(CoreError.Domain.Sociaty, 1003), null);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError result) {
                Logger2.error("reqTeamsByCountersigns", "return error", result);
                // A transport failure reports 1003, the same code as an unsuccessful body, so
                // clients cannot tell the two apart by code here.
                CoreManager.notifyClients(ISociatyApiClient.class, "onGetTeamsByCountersigns",
                    new CoreError(CoreError.Domain.Sociaty, 1003), null);
            }
        };

        HttpClient.getInstance().submitRequest(url, getDefaultHeaders(), params, listener, errorListener, SociatyTeamListResult.class);
    }

}
