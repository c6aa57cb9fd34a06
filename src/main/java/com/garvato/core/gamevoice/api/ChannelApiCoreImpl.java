/*
 * Wraps the game voice channel web endpoints behind IChannelApiCore. Most methods build request
 * parameters, send one GET or POST through the shared HttpClient, and report back later by naming
 * a callback method on the IGameVoiceClient listeners. Replies are JSON whose "result" field is
 * "0" on success. Most methods split outcomes three ways: a success callback, a "Fail" callback
 * for any other result, and an "Error" callback for transport errors or unreadable JSON. Calls
 * made on the user's behalf take the user id and web token from the auth and user cores, so a
 * login is expected first.
 */
package com.garvato.core.gamevoice.api;

import com.google.gson.JsonSyntaxException;
import com.yy.mobile.http.NetworkResponse;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.SyncResult;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.ServerCheckFilter;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.AbstractApiCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.GameVoiceUriProvider;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.channel.GameInfo;
import com.garvato.core.gamevoice.channel.MobileChannelDetailInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.CommonParamUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds fresh parameters and anonymous listeners that capture the method's final
 * arguments, so overlapping calls share no variables. The two manager fields are the only state
 * kept between calls.
 */
public class ChannelApiCoreImpl extends AbstractApiCore implements IChannelApiCore {
    /**
     * Values of opType for saveOrDeleteMyGame: 0 selects the save callbacks and 1 selects the
     * delete callbacks. The JSON that deleteOneMyGame builds carries the text "1" as its opType.
     */
    public static final int OP_TYPE_DEL = 1;
    public static final int OP_TYPE_SAVE = 0;
    /**
     * requestPage codes. 102, 103 and 104 choose which callback family
     * queryMobileChannelMatchGamesListByGameName notifies, and 100 and 101 do the same for
     * queryGameAreaByGameList. A code outside the set a method checks produces no callback at all.
     */
    public static final int REQUEST_PAGE_MOBILE_CHANNEL_HALL = 103;
    public static final int REQUEST_PAGE_MOBILE_CHANNEL_STEP1 = 102;
    public static final int REQUEST_PAGE_Mini_YY = 104;
    public static final int REQUEST_PAGE_SEARCH_SERVER_AREA = 101;
    public static final int REQUEST_PAGE_SELECT_SERVER_AREA = 100;
    private HotBannerManager hotBannerManager = new HotBannerManager();
    /**
     * getPersonalChannels sets this manager's collect loading flag with setCollLoading, and
     * getBannerData sets its banner loading flag with setBannerLoading. Nothing in this class
     * reads either flag back.
     */
    private HotBannerCollectManager hotBannerCollectManager = new HotBannerCollectManager();

    @Override
    public void getPersonalChannels(final boolean isPassive) {
        // The collect list is marked as loading before the login check. With user id 0 the flag is
        // still set, but no request is sent and no client callback fires.
        this.hotBannerCollectManager.setCollLoading();
        String url = GameVoiceUriProvider.getFavorChannelsUrl();
        RequestParams params = getDefaultParams();
        // A user id of 0 means nobody is signed in, and the method then returns silently.
        if (CoreManager.getAuthCore().getUserId() != 0) {
            params.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
            // Sends the default headers and parameters plus uid. HttpClient deserializes the body
            // straight into ChannelListApiResult, so the listener gets a typed object rather than
            // a string.
            HttpClient.getInstance().get(url, getDefaultHeaders(), params, new ResponseListener<ChannelListApiResult>() {
                @Override
                public void onResponse(ChannelListApiResult response) {
                    // A null body and a result flagged unsuccessful both produce
                    // notifyUpdateFavListError, the same callback the transport error path uses.
                    // isPassive is forwarded unchanged as the second argument of the success
                    // callback.
                    if (response == null || !response.isSuccess()) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyUpdateFavListError");
                    } else {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateFavList", response.getResult(), isPassive);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    Logger2.error("GameVoiceCoreImpl", error);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyUpdateFavListError");
                }
            }, ChannelListApiResult.class);
        }
    }

    @Override
    public void checkCollectState(long channelId) {
        // Sends channelId under the name topSid, together with the current user id. There is no
        // login guard here, so with nobody signed in the uid sent is whatever getUserId returns.
        String url = GameVoiceUriProvider.getCheckFavoritedUrl();
        RequestParams params = getDefaultParams();
        params.put("topSid", String.valueOf(channelId));
        params.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
        HttpClient.getInstance().get(url, getDefaultHeaders(), params, new ResponseListener<BoolApiResult>() {
            @Override
            public void onResponse(BoolApiResult response) {
                // Three outcomes reach clients. A null or unsuccessful body gives the Fail
                // callback. A successful body gives notifyQueryFavoriteMobileChannel with the
                // BoolApiResult data. A transport error gives the Error callback.
                if (response == null || !response.isSuccess()) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyQueryFavoriteMobileChannelFail");
                } else {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyQueryFavoriteMobileChannel", response.getData());
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyQueryFavoriteMobileChannelError");
            }
        }, BoolApiResult.class, 1);
    }

    /**
     * Blocks the calling thread until the HTTP exchange completes. Every other request here
     * returns at once and answers through listeners instead.
     */
    @Override
    public boolean isGameExistSync(String gameNames) {
        String url = GameVoiceUriProvider.getFindGameNameUrl();
        RequestParams params = getDefaultParams();
        params.put("gameNames", gameNames);
        // gameNames goes out as a single parameter value. The body is decoded into
        // StringListResult and comes back in SyncResult.data.
        SyncResult result = HttpClient.getInstance().get(url, getDefaultHeaders(), params, StringListResult.class, 1);
        // Failure is signalled by throwing ApiException, not by returning false. A false result
        // therefore means the server answered successfully with an empty list, and callers must
        // catch the exception to tell "absent" from "unknown".
        if (result == null || !result.isSuccess()) {
            throw new ApiException();
        }
        // Any non-empty list counts as a match, whatever its entries contain.
        return !((StringListResult) result.data).isEmpty();
    }

    @Override
    public void queryAllGamesLibrary() {
    }

    @Override
    public void queryMyGameByUid(long uid) {
    }

    /**
     * Sends the caller's prepared myGames string unchanged. The opType argument is not sent; it
     * only chooses which callbacks fire. opType 0 gives the save callbacks, 1 gives the delete
     * callbacks, and any other value leaves every outcome unreported.
     */
    @Override
    public void saveOrDeleteMyGame(final String myGames, final int opType) {
        Logger2.info(this, "saveOrDeleteMyGame: " + myGames);
        String url = GameVoiceUriProvider.getBaseUri() + "saveOrDeleteMyGame.action";
        RequestParams params = new RequestParamsImpl();

        // The cached login user supplies the uid. When it is null the method logs and returns, so
        // no request is made and no listener is told.
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo == null) {
            Logger2.warn(this, "saveOrDeleteMyGame user is not login!");
            return;
        }

        params.put("uid", String.valueOf(userInfo.userId));
        // The web token from the auth core goes with the uid. The endpoint is the base URI plus
        // the action name.
        params.put("token", CoreManager.getAuthCore().getWebToken());
        params.put("myGames", myGames);
        // The body arrives as a raw string and is parsed with org.json inside the listener. The
        // same pattern recurs in most methods below.
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "saveOrDeleteMyGame response=" + response);
                    JSONObject json = new JSONObject(response);
                    String result = json.getString("result");
                    // Result "0" means success. Any other result is reported with the server's
                    // "data" text as the failure reason.
                    if ("0".equals(result)) {
                        if (opType == 0) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveMyGame");
                        } else if (opType == 1) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDeleteMyGame");
                        }
                    } else {
                        // Reading "data" throws JSONException if the key is missing, and the catch
                        // below then reports an Error instead of a Fail.
                        String data = json.getString("data");
                        Logger2.warn(this, "saveOrDeleteMyGame result = " + result);
                        if (opType == 0) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveMyGameFail", data);
                        } else if (opType == 1) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDeleteMyGameFail", data);
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable JSON, a missing "result" and a missing "data" all end here. They
                    // use the Error callbacks, the same ones used for transport failures below.
                    Logger2.error(this, e);
                    if (opType == 0) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveMyGameError");
                    } else if (opType == 1) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDeleteMyGameError");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.warn(this, "saveOrDeleteMyGame error = " + error);
                if (opType == 0) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveMyGameError");
                } else if (opType == 1) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDeleteMyGameError");
                }
            }
        });
    }

    /**
     * Deletes a single game by posting to the same saveOrDeleteMyGame action. It builds the
     * myGames payload itself instead of taking it from the caller, and reports through its own
     * callbacks. Like the bulk call it needs a cached login user and otherwise returns without
     * notifying.
     */
    @Override
    public void deleteOneMyGame(final String gameInfoId) {
        Logger2.info(this, "deleteOneMyGame");
        String url = GameVoiceUriProvider.getBaseUri() + "saveOrDeleteMyGame.action";
        RequestParams params = new RequestParamsImpl();

        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo == null) {
            Logger2.warn(this, "deleteOneMyGame user is not login!");
            return;
        }

        params.put("uid", String.valueOf(userInfo.userId));
        params.put("token", CoreManager.getAuthCore().getWebToken());
        // The payload is a one-element JSON array built by string concatenation, with opType fixed
        // at "1". For gameInfoId "42" and user id 7 it becomes [{"gamesLibraryId": "42","opType":
        // "1","uid": "7"}]. The id is inserted verbatim, so it must hold no quote or backslash for
        // the text to remain valid JSON.
        params.put("myGames", "[{" + ("\"gamesLibraryId\": \"" + gameInfoId + "\",") + "\"opType\": \"1\"," + ("\"uid\": \"" + userInfo.userId + "\"") + "}]");
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "deleteOneMyGame response=" + response);
                    String result = new JSONObject(response).getString("result");
                    // On success, gameInfoId, captured as a final argument, is passed back so the
                    // listener can tell which entry was removed. A non-zero result and malformed
                    // JSON both map to the Fail callback here; only transport errors use Error.
                    if ("0".equals(result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDeleteOneMyGame", gameInfoId);
                    } else {
                        Logger2.warn(this, "deleteOneMyGame result = " + result);
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDeleteOneMyGameFail");
                    }
                } catch (JSONException e) {
                    Logger2.error(this, e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDeleteOneMyGameFail");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.warn(this, "deleteOneMyGame error = " + error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDeleteOneMyGameError");
            }
        });
    }

    /**
     * Hands the query to the IProtocol core with fixed callback names, rather than to the
     * five-argument overload in this class. The LinkedList argument is passed on as a plain List.
     */
    @Override
    public void queryChannelOnlineUserInfos(long topSubSid, LinkedList<Long> uids) {
        CoreManager.getCore(IProtocol.class).queryChannelOnlineUserInfos(topSubSid, uids, "updateQueryOnlineUserInfos", "updateQueryOnlineUserInfosFail", "updateQueryOnlineUserInfosError");
    }

    /**
     * Does nothing when not logged in. Otherwise it asks for the online info of just the current
     * user in the channel the game voice core reports as current. The answer comes through the
     * same updateQueryOnlineUserInfos callbacks as any other online-user query.
     */
    @Override
    public void updateMyRole() {
        if (CoreManager.getAuthCore().isLogined()) {
            // Capacity 1 matches the single uid added next.
            List<Long> uids = new ArrayList<>(1);
            uids.add(Long.valueOf(CoreManager.getAuthCore().getUserId()));
            long topSid = CoreManager.getGameVoiceCore().getCurrentTopSid();
            CoreManager.getCore(IProtocol.class).queryChannelOnlineUserInfos(topSid, uids, "updateQueryOnlineUserInfos", "updateQueryOnlineUserInfosFail", "updateQueryOnlineUserInfosError");
        }
    }

    /**
     * Posts a comma-joined uid list and turns each returned record into a UserInfo. The caller
     * supplies the three callback names, which lets different screens reuse this request. The
     * names are passed straight to notifyClients.
     */
    @Override
    public void queryChannelOnlineUserInfos(long topSid, List<Long> uids, final String callMethodSuccess, final String callMethodFail, final String callMethodError) {
        // An empty list goes straight to the error callback without any request, so the caller
        // still gets a reply.
        if (CollectionUtils.isEmpty(uids)) {
            notifyClients(IGameVoiceClient.class, callMethodError);
            return;
        }
        String url = GameVoiceUriProvider.getBaseUri() + "queryChannelUserInfos.action";
        RequestParams params = new RequestParamsImpl();
        // For uids 5 and 9 the parameter is "5,9".
        params.put("uids", StringUtils.join(uids, ","));
        // A topSid of 0 leaves the parameter out entirely rather than sending "0".
        if (topSid != 0) {
            params.put("topSid", "" + topSid);
        }
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "queryChannelUserInfos response=" + response);
                    JSONObject json = new JSONObject(response);
                    String result = json.getString("result");
                    if ("0".equals(result)) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        List<UserInfo> userInfos = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UserInfo userInfo = new UserInfo();
                            // uid and iconIndex go through StringUtils parsing, and role goes
                            // through parseIntRole. A role that fails to parse therefore becomes
                            // the fallback value instead of aborting the whole list.
                            userInfo.userId = StringUtils.parseLong(jsonArray.getJSONObject(i).getString("uid"));
                            userInfo.nickName = jsonArray.getJSONObject(i).getString("nick");
                            userInfo.role = ChannelApiCoreImpl.this.parseIntRole(jsonArray.getJSONObject(i).getString("role"));
                            userInfo.iconUrl_100_100 = jsonArray.getJSONObject(i).getString("iconUrl");
                            // An empty iconIndex is replaced by "0" before parsing; any other text
                            // is parsed as given.
                            userInfo.iconIndex = StringUtils.parseInt(jsonArray.getJSONObject(i).getString("iconIndex").equals("") ? "0" : jsonArray.getJSONObject(i).getString("iconIndex"));
                            String sex = jsonArray.getJSONObject(i).getString("sex");
                            // Gender arrives as text. "0" maps to Female, "1" to Male, and
                            // anything else, including an empty string, to Unknown.
                            if (sex.equals("0")) {
                                userInfo.gender = UserInfo.Gender.Female;
                            } else if (sex.equals("1")) {
                                userInfo.gender = UserInfo.Gender.Male;
                            } else {
                                userInfo.gender = UserInfo.Gender.Unknown;
                            }
                            userInfos.add(userInfo);
                        }
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, callMethodSuccess, userInfos);
                        return;
                    }
                    // Reached only when result is not "0". The server's "data" text becomes the
                    // failure argument, and a missing "data" leads to the error callback through
                    // the catch.
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, callMethodFail, json.getString("data"));
                } catch (JSONException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, callMethodError);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, callMethodError);
            }
        });
    }

    /**
     * Turns a role string into an int and returns 20 when parsing throws. The exception is logged
     * with the offending text and not rethrown, so one bad record cannot abort a list.
     */
    private int parseIntRole(String role) {
        try {
            return StringUtils.parseInt(role);
        } catch (Exception e) {
            Logger2.warn(this, "parseIntRole error role=" + role);
            return 20;
        }
    }

    /**
     * Fetches one page of channels for a game and a server area. pageIndex is sent as pageNo, and
     * the server echoes the paging fields back for the last-page test.
     */
    @Override
    public void queryMobileChannelListByGameId(final String gameId, final String serverAreaId, int pageIndex, final boolean isRefresh) {
        String url = GameVoiceUriProvider.getBaseUri() + "queryChannelsByGameIdAndAreaId.action";
        RequestParams params = new RequestParamsImpl();
        params.put("pageNo", "" + pageIndex);
        // The page size is fixed at 40 here. The last-page test uses the pageSize value the server
        // returns, not this constant.
        params.put("pageSize", "40");
        params.put("gameId", gameId);
        params.put("areaIds", serverAreaId);
        Logger2.info(this, "queryMobileChannelListByGameId  url=" + url);
        // A plain GET without the default headers or default parameters, unlike the favourite
        // calls that start from getDefaultParams.
        HttpClient.getInstance().get(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "queryMobileChannelListByGameId response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // total, pageSize and pageNo are read before the result check. A failure reply
                    // that lacks them therefore reaches the Error callback through the catch, not
                    // the Fail callback.
                    String totalNum = jsonObject.getString("total");
                    String pageSize = jsonObject.getString("pageSize");
                    String pageNo = jsonObject.getString("pageNo");
                    if ("0".equals(result)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<MobileChannelInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            MobileChannelInfo channelInfo = new MobileChannelInfo();
                            channelInfo.channelLogo = obj.getString("channelLogo");
                            channelInfo.channelName = obj.getString("channelName");
                            channelInfo.channelId = obj.getString("channelId");
                            channelInfo.online = obj.getString("onlineUserNum");
                            channelInfo.gameName = obj.getString("bindGameName");
                            channelInfo.serverArea = obj.getString("areaName");
                            channelInfo.topSid = obj.getString("topSid");
                            list.add(channelInfo);
                        }
                        // true once the requested pages cover the whole total
                        boolean isLastPage = true;
                        // The last page is reached once pageNo times pageSize meets or exceeds
                        // total. Page 2 of 40 against a total of 100 gives 80 - 100 = -20, so more
                        // pages remain. Page 3 gives 120 - 100 = 20, so it is the last.
                        if ((StringUtils.parseInt(pageNo) * StringUtils.parseInt(pageSize)) - StringUtils.parseInt(totalNum) < 0) {
                            isLastPage = false;
                        }
                        // totalNum is passed on as the server's string, not parsed. isRefresh is
                        // forwarded unchanged from the call.
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelListByGameId", totalNum, isLastPage, isRefresh, list);
                        return;
                    }
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelListByGameIdFail");
                } catch (JSONException e) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelListByGameIdError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelListByGameIdError");
            }
        });
    }

    /**
     * The one-argument form routes to the IProtocol core with isSearchMatch set to true, instead
     * of calling the two-argument method below directly.
     */
    @Override
    public void reqTopSidBySearchKey(String searchKey) {
        CoreManager.getCore(IProtocol.class).reqTopSidBySearchKey(searchKey, true);
    }

    @Override
    public void reqTopSidBySearchKey(final String searchKey, final boolean isSearchMatch) {
        // Resolves a search key to a channel id through getTopSidByKey. Besides the usual success,
        // fail and error split it has a fourth outcome: a successful lookup that found nothing.
        String url = GameVoiceUriProvider.getBaseUri() + "getTopSidByKey.action";
        RequestParams params = new RequestParamsImpl();
        params.put("key", searchKey);
        HttpClient.getInstance().get(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "reqTopSidBySearchKey response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    String subSid = jsonObject.getString("data");
                    // No match is signalled by "data" being null, "0" or empty. With result "0"
                    // and data "0", listeners get onReqTopSidBySearchKeyNoChannel with the key.
                    // With result "0" and data "1234", they get onReqTopSidBySearchKey with
                    // "1234".
                    boolean isNoResult = subSid == null || "0".equals(subSid) || "".equals(subSid);
                    if ("0".equals(result)) {
                        // Reads "data" a second time; the value is the same as subSid.
                        String subSid2 = jsonObject.getString("data");
                        if (isNoResult) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKeyNoChannel", searchKey, isSearchMatch);
                            return;
                        }
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKey", subSid2, searchKey, isSearchMatch);
                        return;
                    }
                    // A non-zero result goes to the Fail callback, and so does malformed JSON
                    // through the catch. Only transport errors reach the Error callback.
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKeyFail");
                } catch (JSONException e) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKeyFail");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKeyError");
            }
        }, new ServerCheckFilter.RightServerCheck() {
            // The extra RightServerCheck passes each raw NetworkResponse to
            // CommonParamUtil.isGameVoiceResponse, so HttpClient judges responses by that test.
            @Override
            public boolean isRightServer(NetworkResponse response) {
                return CommonParamUtil.isGameVoiceResponse(response);
            }
        });
    }

    /**
     * Fetches one page of channel members; pageCount is sent as pageSize.
     */
    @Override
    public void reqMemberList(String topSid, int pageNo, int pageCount, final boolean isRefresh) {
        String url = GameVoiceUriProvider.getBaseUri() + "queryMembers.action";
        RequestParams params = new RequestParamsImpl();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageCount));
        params.put("topSid", topSid);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "reqAdminList response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.getString("result"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<UserInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            UserInfo tmp = new UserInfo();
                            // Each record yields uid, icon URL, role, nickname and icon index.
                            // Role is parsed directly here rather than through parseIntRole.
                            tmp.userId = StringUtils.parseLong(obj.getString("uid"));
                            tmp.iconUrl_100_100 = obj.getString("iconUrl");
                            tmp.role = StringUtils.parseInt(obj.getString("role"));
                            tmp.nickName = obj.getString("nick");
                            // An empty or null iconIndex becomes -1 here, unlike the 0 used for
                            // online user queries.
                            tmp.iconIndex = StringUtils.parseInt(StringUtil.isNullOrEmpty(obj.getString("iconIndex")) ? "-1" : obj.getString("iconIndex"));
                            list.add(tmp);
                        }
                        // More pages are reported whenever a page holds 20 or more entries,
                        // whatever pageCount was. A page of 20 entries reports true and a page of
                        // 19 reports false.
                        boolean hasMorePage = list.size() >= 20;
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelMemberList", list, isRefresh, hasMorePage);
                    } else {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelMemberListFail");
                    }
                } catch (JSONException e) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelMemberListError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelMemberListError");
            }
        });
    }

    /**
     * Lists the channels returned for uid. All outcomes share one callback,
     * updateAllMyChannelList(uid, list, error), in which exactly one of list and error is
     * non-null.
     */
    @Override
    public void reqAllMyChannelList(final long uid) {
        // A uid of zero or below is rejected before any request, with error code 2000.
        if (uid <= 0) {
            notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", uid, null, new CoreError(CoreError.Domain.Channel, 2000));
            return;
        }
        String url = GameVoiceUriProvider.getBaseUri() + "queryAllMyChannel.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));
        Logger2.info(this, "queryAllMyChannel  url=" + url);
        HttpClient.getInstance().get(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.debug(this, "queryAllMyChannel response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // The data array is read before the result check. A reply without it is
                    // therefore reported with code 1000 even when result is non-zero.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if ("0".equals(result)) {
                        List<MobileGameInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MobileGameInfo gameInfo = new MobileGameInfo();
                            gameInfo.setChannelIconURL(jsonArray.getJSONObject(i).getString("channelLogo"));
                            gameInfo.setChannelName(jsonArray.getJSONObject(i).getString("channelName"));
                            // topSid, uid and onlineUserNum arrive as strings and are converted
                            // with Long.valueOf and Integer.valueOf. Role is read as a JSON int.
                            gameInfo.setTopSid(Long.valueOf(jsonArray.getJSONObject(i).getString("topSid")));
                            gameInfo.setRole(jsonArray.getJSONObject(i).getInt("role"));
                            gameInfo.setUid(Long.valueOf(jsonArray.getJSONObject(i).getString("uid")));
                            gameInfo.setOnlineNum(Integer.valueOf(jsonArray.getJSONObject(i).getString("onlineUserNum")));
                            list.add(gameInfo);
                        }
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", uid, list, null);
                        return;
                    }
                    // Error codes: 1003 for a non-zero result, and 1000 both for malformed JSON
                    // here and for transport errors below.
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", uid, null, new CoreError(CoreError.Domain.Channel, 1003));
                } catch (JSONException e) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", uid, null, new CoreError(CoreError.Domain.Channel, 1000));
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", uid, null, new CoreError(CoreError.Domain.Channel, 1000));
            }
        });
    }

    /**
     * Posts with no parameters. Each entry becomes a GameInfo holding only a logo and a name.
     */
    @Override
    public void queryHotGameList() {
        String url = GameVoiceUriProvider.getBaseUri() + "queryHotGame.action";
        RequestParamsImpl params = new RequestParamsImpl();
        Logger2.info(this, "queryHotGameList  url=" + url);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "queryHotGameList response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.getString("result"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<GameInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GameInfo gameInfo = new GameInfo();
                            gameInfo.gameLogo = jsonArray.getJSONObject(i).getString("gameLogo");
                            gameInfo.name = jsonArray.getJSONObject(i).getString("gameName");
                            list.add(gameInfo);
                        }
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onQueryHotGameList", list);
                        return;
                    }
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onQueryHotGameListFailed");
                } catch (JSONException e) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onQueryHotGameListError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "onQueryHotGameListError");
            }
        });
    }

    /**
     * Searches channels by the key sent as "search". The reply also goes through the same game
     * voice server check as reqTopSidBySearchKey.
     */
    @Override
    public void searchMobileChannelBySearchKey(String key) {
        String url = GameVoiceUriProvider.getBaseUri() + "searchChannelByIdOrName.action";
        RequestParams params = new RequestParamsImpl();
        params.put("search", key);
        HttpClient.getInstance().get(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "searchMobileChannelBySearchKey response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // data is read before result, so a failure reply without it goes to the Error
                    // callback.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if ("0".equals(result)) {
                        List<MobileChannelInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MobileChannelInfo channelInfo = new MobileChannelInfo();
                            channelInfo.channelLogo = jsonArray.getJSONObject(i).getString("channelLogo");
                            channelInfo.channelName = jsonArray.getJSONObject(i).getString("channelName");
                            channelInfo.channelId = jsonArray.getJSONObject(i).getString("channelId");
                            channelInfo.topSid = jsonArray.getJSONObject(i).getString("topSid");
                            channelInfo.online = jsonArray.getJSONObject(i).getString("onlineUserNum");
                            // bindGameNames arrives as the text of a JSON array. It is flattened
                            // by plain string replacements, not parsed.
                            channelInfo.gameName = jsonArray.getJSONObject(i).getString("bindGameNames");
                            if (!CollectionUtils.isEmpty(channelInfo.gameName)) {
                                // turn the JSON array text into a space separated list
                                channelInfo.gameName = channelInfo.gameName.replace("[", "  ");
                                channelInfo.gameName = channelInfo.gameName.replace("]", "");
                                channelInfo.gameName = channelInfo.gameName.replace(",", " ");
                                channelInfo.gameName = channelInfo.gameName.replace("\"", "");
                            }
                            list.add(channelInfo);
                        }
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifySearchMobileChannelResult", list);
                        return;
                    }
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifySearchMobileChannelResultFailed");
                } catch (JSONException e) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifySearchMobileChannelResultError");
                }
            }
        }, new ErrorListener() {
            @Override // com.yy.mobile.http.ErrorListener
            public void onErrorResponse(RequestError error) {
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifySearchMobileChannelResultError");
            }
        }, new ServerCheckFilter.RightServerCheck() {
            @Override // com.yy.mobile.http.ServerCheckFilter.RightServerCheck
            public boolean isRightServer(NetworkResponse response) {
                return CommonParamUtil.isGameVoiceResponse(response);
            }
        });
    }

    /**
     * Creates a channel for channelOwner, with bindServices sent as bindGames. The web token sent
     * is the current login's.
     */
    @Override
    public void createMobileChannel(String channelName, String bindServices, long channelOwner) {
        String url = GameVoiceUriProvider.getBaseUri() + "saveChannel.action";
        RequestParams params = new RequestParamsImpl();
        params.put("channelName", channelName);
        params.put("bindGames", bindServices);
        params.put("uid", "" + channelOwner);
        params.put("token", CoreManager.getAuthCore().getWebToken());
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.debug(this, "createMobileChannel response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // Three result codes are handled. "0" yields a MobileChannelInfo with
                    // channelId, channelName and topSid. "1" passes the server's "data" text as
                    // the failure reason. Any other code sends an empty reason.
                    if ("0".equals(result)) {
                        JSONObject channelInfo = jsonObject.getJSONObject("data");
                        MobileChannelInfo info = new MobileChannelInfo();
                        info.channelId = channelInfo.getString("channelId");
                        info.channelName = channelInfo.getString("channelName");
                        info.topSid = channelInfo.getString("topSid");
                        // subSid is filled from the same "topSid" key, so the new channel's info
                        // holds equal ids in both fields.
                        info.subSid = channelInfo.getString("topSid");
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyCreateMobileChannel", info);
                    } else if ("1".equals(result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyCreateMobileChannelFail", jsonObject.getString("data"));
                    } else {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyCreateMobileChannelFail", "");
                    }
                } catch (JSONException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyCreateMobileChannelError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyCreateMobileChannelError");
            }
        });
    }

    /**
     * Posts uid to validateCreateChannel, and only the result code matters. "0" maps to
     * notifyValidateCreateChannel and any other code to the Fail callback, with no reason
     * attached.
     */
    @Override
    public void validateCreateChannel(long uid) {
        String url = GameVoiceUriProvider.getBaseUri() + "validateCreateChannel.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "validateCreateChannel response=" + response);
                    if ("0".equals(new JSONObject(response).getString("result"))) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyValidateCreateChannel");
                    } else {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyValidateCreateChannelFail");
                    }
                } catch (JSONException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyValidateCreateChannelError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyValidateCreateChannelError");
            }
        });
    }

    /**
     * Posts an empty request to queryHotChannelByOnlineCount and turns each entry into a
     * MobileChannelInfo.
     */
    @Override
    public void reqChannelChartList() {
        String url = GameVoiceUriProvider.getBaseUri() + "queryHotChannelByOnlineCount.action";
        RequestParamsImpl params = new RequestParamsImpl();
        Logger2.info(this, "reqChannelChartList  url=" + url);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.debug(this, "reqChannelChartList response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if ("0".equals(result)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<MobileChannelInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MobileChannelInfo channelInfo = new MobileChannelInfo();
                            channelInfo.channelId = jsonArray.getJSONObject(i).getString("channelId");
                            channelInfo.channelName = jsonArray.getJSONObject(i).getString("channelName");
                            channelInfo.online = jsonArray.getJSONObject(i).getString("onlineUserNum");
                            channelInfo.topSid = jsonArray.getJSONObject(i).getString("topSid");
                            channelInfo.channelLogo = jsonArray.getJSONObject(i).getString("channelLogo");
                            // bindGames must be an array of objects. If the key is missing it
                            // throws, and the whole list fails through the catch.
                            JSONArray bindGamesArray = jsonArray.getJSONObject(i).getJSONArray("bindGames");
                            channelInfo.gameName = "";
                            // at most the first two bound games are shown
                            for (int j = 0; j < bindGamesArray.length() && j <= 1; j++) {
                                // optString gives an empty string when bindGameName is absent, and
                                // two spaces are always appended. Games X, Y and Z produce "X  Y
                                // ", and an entry without a name adds just the two spaces.
                                String gameName = bindGamesArray.getJSONObject(j).optString("bindGameName") + "  ";
                                if (!CollectionUtils.isEmpty(gameName)) {
                                    channelInfo.gameName += gameName;
                                }
                            }
                            list.add(channelInfo);
                        }
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateChannelChartList", list);
                        return;
                    }
                    Logger2.warn(this, "janedoe -- reqChannelChartList result = " + result);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateChannelChartListFail");
                } catch (JSONException e) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateChannelChartListError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateChannelChartListError");
            }
        });
    }

    /**
     * Matches game names against key and routes the outcome by requestPage. 102, 103 and 104 each
     * have their own success, Fail and Error callbacks, and any other value leaves the result
     * unreported.
     */
    @Override
    public void queryMobileChannelMatchGamesListByGameName(String key, final int requestPage) {
        String url = GameVoiceUriProvider.getBaseUri() + "queryGameNames.action";
        RequestParams params = new RequestParamsImpl();
        params.put("gameNames", key);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.debug(this, "queryMobileChannelMatchGamesListByGameName response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.getString("result"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<GameInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GameInfo gameInfo = new GameInfo();
                            // Each element of "data" is a plain string holding the package name of
                            // a matched game, not an object.
                            gameInfo.packageName = jsonArray.getString(i);
                            list.add(gameInfo);
                        }
                        if (requestPage == 102) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelMatchGamesListByGameName", list);
                        } else if (requestPage == 103) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelHallMatchGamesListByGameName", list);
                        } else if (requestPage == 104) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMiniYYMatchGamesListByGameName", list);
                        }
                    } else if (requestPage == 102) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelMatchGamesListByGameNameFail");
                    } else if (requestPage == 103) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelHallMatchGamesListByGameNameFail");
                    } else if (requestPage == 104) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMiniYYMatchGamesListByGameNameFail");
                    }
                } catch (JSONException e) {
                    // Malformed JSON here, and transport errors below, share the Error callbacks
                    // for the matching page code.
                    if (requestPage == 102) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelMatchGamesListByGameNameError");
                    } else if (requestPage == 103) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelHallMatchGamesListByGameNameError");
                    } else if (requestPage == 104) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMiniYYMatchGamesListByGameNameError");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                if (requestPage == 102) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelMatchGamesListByGameNameError");
                } else if (requestPage == 103) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelHallMatchGamesListByGameNameError");
                } else if (requestPage == 104) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMiniYYMatchGamesListByGameNameError");
                }
            }
        });
    }

    /**
     * Unlike the org.json parsing above, this maps the whole body onto MobileChannelDetailInfo
     * through JsonParser. Malformed input therefore surfaces as Gson's JsonSyntaxException.
     */
    @Override
    public void queryMobileChannelInfo(String topSid) {
        String url = GameVoiceUriProvider.getBaseUri() + "queryChannelInfo.action";
        RequestParams params = new RequestParamsImpl();
        params.put("topSid", topSid);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "queryMobileChannelInfo response=" + response);
                    MobileChannelDetailInfo info = JsonParser.parseJsonObject(response, MobileChannelDetailInfo.class);
                    // Only the data part goes to listeners on success. A non-zero result and a
                    // syntax error both send notifyMobileChannelInfoFail with false;
                    // notifyMobileChannelInfoError is kept for transport failures.
                    if ("0".equals(info.result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelInfo", info.data);
                    } else {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelInfoFail", false);
                    }
                } catch (JsonSyntaxException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelInfoFail", false);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", "queryMobileChannelInfo error", error, new Object[0]);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelInfoError");
            }
        });
    }

    /**
     * Adds a game binding to a channel. uid is sent only when a cached login user exists, while
     * the token is always attached. gameArea2Service goes out as given.
     */
    @Override
    public void addMobileChannelBindGame(String channelId, String gamePackage, String bindGameName, String gameArea2Service) {
        String url = GameVoiceUriProvider.getBaseUri() + "saveBindGame.action";
        RequestParams params = new RequestParamsImpl();
        params.put("channelId", channelId);
        params.put("bindGamePackage", gamePackage);
        params.put("bindGameName", bindGameName);
        params.put("gameArea2Service", gameArea2Service);
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            params.put("uid", "" + userInfo.userId);
        }
        params.put("token", CoreManager.getAuthCore().getWebToken());
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "addMobileChannelBindGame response=" + response);
                    // The reply is parsed into MobileChannelDetailInfo only to read its result
                    // code; its data is not used.
                    if ("0".equals(JsonParser.parseJsonObject(response, MobileChannelDetailInfo.class).result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyAddMobileChannelBindGame");
                    } else {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyAddMobileChannelBindGameFail");
                    }
                } catch (JsonSyntaxException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyAddMobileChannelBindGameError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyAddMobileChannelBindGameError");
            }
        });
    }

    /**
     * Removes a game binding. The parameters mirror the add call, except that bindGameId takes the
     * place of the game name and area.
     */
    @Override
    public void removeMobileChannelBindGame(String channelId, String gamePackage, String bindGameId) {
        String url = GameVoiceUriProvider.getBaseUri() + "delBindGame.action";
        RequestParams params = new RequestParamsImpl();
        params.put("channelId", channelId);
        params.put("bindGamePackage", gamePackage);
        params.put("bindGameId", bindGameId);
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            params.put("uid", "" + userInfo.userId);
        }
        params.put("token", CoreManager.getAuthCore().getWebToken());
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "removeMobileChannelBindGame response=" + response);
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if ("0".equals(result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyRemoveMobileChannelBindGame");
                        return;
                    }
                    // A non-zero result forwards the server's "data" text as the reason. A missing
                    // "data" falls into the catch and is reported as Error.
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyRemoveMobileChannelBindGameFail", object.getString("data"));
                } catch (JSONException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyRemoveMobileChannelBindGameError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyRemoveMobileChannelBindGameError");
            }
        });
    }

    /**
     * Posts a game's server areas, with serverAreaId sent as gameAreas for the bound game named by
     * bindGameId.
     */
    @Override
    public void opMobileChannelBindGameServerArea(String channelId, String gamePackage, String bindGameId, String serverAreaId) {
        String url = GameVoiceUriProvider.getBaseUri() + "saveOrUpdateGameAreas.action";
        RequestParams params = new RequestParamsImpl();
        params.put("channelId", channelId);
        params.put("bindGamePackage", gamePackage);
        params.put("bindGameId", bindGameId);
        params.put("gameAreas", serverAreaId);
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            params.put("uid", "" + userInfo.userId);
        }
        params.put("token", CoreManager.getAuthCore().getWebToken());
        // The four values are logged one by one before the post, each under its own tag.
        Logger2.info("channelId", "-----> channelId=" + channelId);
        Logger2.info("bindGamePackage", "-----> bindGamePackage=" + gamePackage);
        Logger2.info("bindGameId", "-----> bindGameId=" + bindGameId);
        Logger2.info("GameVoiceCoreImpl", "-----> gameAreas=" + serverAreaId);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "opMobileChannelBindGameServerArea response=" + response);
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if ("0".equals(result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyOpMobileChannelBindGameServerArea");
                        return;
                    }
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyOpMobileChannelBindGameServerAreaFail", object.getString("data"));
                } catch (JSONException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyOpMobileChannelBindGameServerAreaError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyOpMobileChannelBindGameServerAreaError");
            }
        });
    }

    /**
     * Posts to saveOrDelBindGameArea with topSid, with gameAreaId sent as bindGameId and area sent
     * as bindGameArea. Outcomes go to the updateSaveOrDelBindGameArea callback family.
     */
    @Override
    public void saveOrDelBindGameArea(String topSid, String gameAreaId, String area) {
        String url = GameVoiceUriProvider.getBaseUri() + "saveOrDelBindGameArea.action";
        RequestParams params = new RequestParamsImpl();
        params.put("topSid", topSid);
        params.put("bindGameId", gameAreaId);
        params.put("bindGameArea", area);
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            params.put("uid", "" + userInfo.userId);
        }
        params.put("token", CoreManager.getAuthCore().getWebToken());
        Logger2.debug(this, "-----> topSid=" + topSid);
        Logger2.debug(this, "-----> bindGameId=" + gameAreaId);
        Logger2.debug(this, "-----> gameAreas=" + area);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "saveOrDelBindGameArea response=" + response);
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if ("0".equals(result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveOrDelBindGameArea");
                        return;
                    }
                    String data = object.getString("data");
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveOrDelBindGameAreaFail", data);
                } catch (JSONException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveOrDelBindGameAreaError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveOrDelBindGameAreaError");
            }
        });
    }

    /**
     * Posts to the same saveBindGame action as addMobileChannelBindGame, but keyed by topSid with
     * a bindGames list instead of channelId and single-game fields. It answers through the
     * updateSaveBindGame callbacks.
     */
    @Override
    public void saveBindGame(String topSid, String bindGames) {
        String url = GameVoiceUriProvider.getBaseUri() + "saveBindGame.action";
        RequestParams params = new RequestParamsImpl();
        params.put("topSid", topSid);
        params.put("bindGames", bindGames);
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            params.put("uid", "" + userInfo.userId);
        }
        params.put("token", CoreManager.getAuthCore().getWebToken());
        Logger2.debug(this, "-----> topSid=" + topSid);
        Logger2.debug(this, "-----> bindGames=" + bindGames);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "saveBindGame response=" + response);
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if ("0".equals(result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveBindGame");
                        return;
                    }
                    String data = object.getString("data");
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveBindGameFail", data);
                } catch (JSONException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveBindGameError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateSaveBindGameError");
            }
        });
    }

    /**
     * Posts the topSid-keyed bindGames list to delBindGame.action. A non-zero result forwards
     * "data" as the failure reason through updateDelBindGameFail.
     */
    @Override
    public void delBindGame(String topSid, String bindGames) {
        String url = GameVoiceUriProvider.getBaseUri() + "delBindGame.action";
        RequestParams params = new RequestParamsImpl();
        params.put("topSid", topSid);
        params.put("bindGames", bindGames);
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            params.put("uid", "" + userInfo.userId);
        }
        params.put("token", CoreManager.getAuthCore().getWebToken());
        Logger2.debug(this, "-----> topSid=" + topSid);
        Logger2.debug(this, "-----> bindGames=" + bindGames);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "saveBindGame response=" + response);
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if ("0".equals(result)) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDelBindGame");
                        return;
                    }
                    String data = object.getString("data");
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDelBindGameFail", data);
                } catch (JSONException e) {
                    Logger2.error("GameVoiceCoreImpl", e);
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDelBindGameError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "updateDelBindGameError");
            }
        });
    }

    /**
     * Differs from the next overload only in chanStat. "" here leaves the parameter out of the
     * request, while the other overload sends "NO". isLoadNextPage fills the isRefresh slot of the
     * six-argument method.
     */
    @Override
    public void queryGameAreaByGameListWithChanStat(String gameId, String serverAreaName, int pageIndex, boolean isLoadNextPage, int requestPageType) {
        queryGameAreaByGameList(gameId, serverAreaName, pageIndex, isLoadNextPage, requestPageType, "");
    }

    @Override
    public void queryGameAreaByGameList(String gameId, String serverAreaName, int pageIndex, boolean isLoadNextPage, int requestPageType) {
        queryGameAreaByGameList(gameId, serverAreaName, pageIndex, isLoadNextPage, requestPageType, "NO");
    }

    /**
     * Pages the server areas of a game filtered by serverAreaName, 50 per page. It routes by
     * requestPage: 100 goes to the notifyGameAreaByGameList family, 101 to the search-list family,
     * and any other value to no callback.
     */
    @Override
    public void queryGameAreaByGameList(String gameId, String serverAreaName, int pageIndex, final boolean isRefresh, final int requestPage, String chanStat) {
        String url = GameVoiceUriProvider.getBaseUri() + "queryGameAreaByGameList.action";
        RequestParams params = new RequestParamsImpl();
        params.put("pageNo", "" + pageIndex);
        params.put("pageSize", "50");
        params.put("gameId", gameId);
        params.put("areaName", serverAreaName);
        // chanStat is added only when non-empty.
        if (!StringUtils.isEmpty(chanStat)) {
            params.put("chanStat", chanStat);
        }
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "queryGameAreaByGameList response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // As with the channel list, the paging fields are read before the result
                    // check, so a reply missing them leads to an Error callback.
                    String totalNum = jsonObject.getString("total");
                    String pageSize = jsonObject.getString("pageSize");
                    String pageNo = jsonObject.getString("pageNo");
                    if ("0".equals(result)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<ServerAreaNewInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            ServerAreaNewInfo areaInfo = new ServerAreaNewInfo();
                            areaInfo.areaName = obj.getString("areaName");
                            areaInfo.gameAreaId = obj.getString("gameAreaId");
                            areaInfo.gamesLibraryId = obj.getString("gamesLibraryId");
                            areaInfo.channelCount = obj.getString("channelCount");
                            list.add(areaInfo);
                        }
                        // true once the requested pages cover the whole total
                        boolean isLastPage = true;
                        // Same last-page rule as the channel list. With pageSize 50 and total 120,
                        // page 2 gives 100 - 120 = -20 and is not last; page 3 gives 150 - 120 =
                        // 30 and is last.
                        if ((StringUtils.parseInt(pageNo) * StringUtils.parseInt(pageSize)) - StringUtils.parseInt(totalNum) < 0) {
                            isLastPage = false;
                        }
                        if (requestPage == 100) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyGameAreaByGameList", totalNum, isLastPage, isRefresh, list);
                        } else if (requestPage == 101) {
                            ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyGameAreaByGameSearchList", totalNum, isLastPage, isRefresh, list);
                        }
                    } else if (requestPage == 100) {
                        // A non-zero result uses the Fail callbacks, again only for requestPage
                        // 100 or 101.
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyGameAreaByGameListFail");
                    } else if (requestPage == 101) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyGameAreaByGameSearchListFail");
                    }
                } catch (JSONException e) {
                    if (requestPage == 100) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyGameAreaByGameListError");
                    } else if (requestPage == 101) {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyGameAreaByGameSearchListError");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("GameVoiceCoreImpl", error);
                if (requestPage == 100) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyGameAreaByGameListError");
                } else if (requestPage == 101) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyGameAreaByGameSearchListError");
                }
            }
        });
    }

    /**
     * Same request and parsing as reqMemberList, sent to queryMgvoiceAdmins and reported through
     * the admin-list callbacks. It uses the same fixed 20-entry threshold for more pages.
     */
    @Override
    public void reqAdminList(String topSid, int pageNo, int pageCount, final boolean isRefresh) {
        String url = GameVoiceUriProvider.getBaseUri() + "queryMgvoiceAdmins.action";
        RequestParams params = new RequestParamsImpl();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageCount));
        params.put("topSid", topSid);
        HttpClient.getInstance().post(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger2.info(this, "reqAdminList response=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if ("0".equals(jsonObject.getString("result"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<UserInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            UserInfo tmp = new UserInfo();
                            tmp.userId = StringUtils.parseLong(obj.getString("uid"));
                            tmp.iconUrl_100_100 = obj.getString("iconUrl");
                            tmp.role = StringUtils.parseInt(obj.getString("role"));
                            tmp.nickName = obj.getString("nick");
                            tmp.iconIndex = StringUtils.parseInt(StringUtil.isNullOrEmpty(obj.getString("iconIndex")) ? "-1" : obj.getString("iconIndex"));
                            list.add(tmp);
                        }
                        boolean hasMorePage = list.size() >= 20;
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelAdminList", list, isRefresh, hasMorePage);
                    } else {
                        ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelAdminListFail");
                    }
                } catch (JSONException e) {
                    ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelAdminListError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                ChannelApiCoreImpl.this.notifyClients(IGameVoiceClient.class, "notifyMobileChannelAdminListError");
            }
        });
    }

    /**
     * This entry point and getHotChannelRank both end in reqChannelChartList. Their results
     * therefore arrive through the updateChannelChartList callbacks.
     */
    @Override
    public void getHotChannelBannerData() {
        getHotChannelRank();
    }

    /**
     * Marks the banner as loading, then GETs the banner URL with type "0" and the default headers.
     * The body is decoded into BannersApiResult.
     */
    @Override
    public void getBannerData() {
        this.hotBannerCollectManager.setBannerLoading();
        String url = GameVoiceUriProvider.getBannerUrl();
        RequestParams params = getDefaultParams();
        params.put("type", "0");
        HttpClient.getInstance().get(url, getDefaultHeaders(), params, new ResponseListener<BannersApiResult>() {
            @Override
            public void onResponse(BannersApiResult response) {
                // A null or unsuccessful response notifies nobody. Successful data is broadcast
                // through the static CoreManager.notifyClients rather than through this core's own
                // notifyClients.
                if (response != null && response.isSuccess()) {
                    CoreManager.notifyClients(IGameVoiceClient.class, "onGetBanners", response.data);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error("getBannerData:", error);
                // Wrapping null in a one-element array makes the varargs call pass a single null
                // argument to onGetBanners. Without it, a null array would stand in for the whole
                // argument list.
                CoreManager.notifyClients(IGameVoiceClient.class, "onGetBanners", new Object[]{null});
            }
        }, BannersApiResult.class, 1);
    }

    @Override
    public void getHotChannelRank() {
        reqChannelChartList();
    }
}
