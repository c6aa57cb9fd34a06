/*
 * Sends game-nickname, feedback and lookup requests to the HTTP API under GameVoiceUriProvider's
 * base URI and reports each outcome through IGameRoleClient callbacks, since every method returns
 * void. Each method builds the URL from the base URI plus an action name, fills RequestParams,
 * creates a response listener and an error listener, then passes them with getDefaultHeaders() to
 * the HttpClient singleton. The four writes add the auth core's web token and call
 * submitRequestWithMethod with method code 1, while the three queries send no token and call
 * submitRequest. Callbacks carry a success flag and a localized message, plus a list for queries.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.util.CollectionUtils;
import com.garvato.core.AbstractApiCore;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.GameVoiceUriProvider;
import com.garvato.core.gamevoice.IGameRoleCore;
import com.garvato.core.gamevoice.client.IGameRoleClient;
import com.garvato.core.strategy.model.GameNickInfo;
import com.yymobilecore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on AbstractApiCore for notifyClients, getContext and getDefaultHeaders. Each callback
 * below is named by a string literal, so the compiler does not flag these calls if an
 * IGameRoleClient method is renamed or its parameters change.
 */
public class GameRoleCoreImp extends AbstractApiCore implements IGameRoleCore {
    /**
     * 保存游戏昵称API
     */
    @Override
    public void saveGameRole(long uid, String gameNick, String gamesLibraryId) {
        // uid goes out as its decimal string, and gameNick and gamesLibraryId are put as given,
        // with no trimming or length check in this method.
        String url = GameVoiceUriProvider.getBaseUri() + "saveGameRole.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));
        params.put("gameNick", gameNick);
        params.put("gamesLibraryId", gamesLibraryId);
        // The token is fetched from the auth core on every call rather than cached here, so each
        // request carries whatever token is current.
        params.put("token", CoreManager.getAuthCore().getWebToken());

        // Typed to ApiResult to match the ApiResult.class passed at submission. Only the status
        // code and message of the reply are read, never its data.
        ResponseListener responseListener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                // A non-success reply forwards the server's own message, which no other method in
                // this class does. Every other outcome here shows a string from resources, so
                // clients see server wording only for a rejected save.
                if (result.isSuccess()) {
                    //保存成功
                    notifyClients(IGameRoleClient.class, "onSaveGameNickResult", true, getContext().getResources().getString(R.string.save_game_nick_success));
                } else {
                    //保存失败
                    notifyClients(IGameRoleClient.class, "onSaveGameNickResult", false, result.getMessage());
                }
            }
        };
        // The RequestError is not inspected. Any error reaching this listener reports false with
        // the fixed save_game_nick_faild string.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //保存失败
                notifyClients(IGameRoleClient.class, "onSaveGameNickResult", false, getContext().getResources().getString(R.string.save_game_nick_faild));
            }
        };

        HttpClient httpClient = HttpClient.getInstance();
        // The last argument, 1, is a method code handed to HttpClient unchanged. All four writes
        // pass this same value, while the queries use submitRequest without one.
        httpClient.submitRequestWithMethod(url, getDefaultHeaders(), params, responseListener, errorListener, ApiResult.class, 1);
    }

    /**
     * Deletes the role gameRoleId for uid. A non-success reply and a request error both report
     * false with del_game_nick_faild, so neither the server's message nor the error details reach
     * clients.
     */
    @Override
    public void delGameRole(long uid, String gameRoleId) {
        String url = GameVoiceUriProvider.getBaseUri() + "delGameRole.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));
        params.put("gameRoleId", gameRoleId);
        params.put("token", CoreManager.getAuthCore().getWebToken());

        ResponseListener responseListener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isSuccess()) {
                    //删除成功
                    notifyClients(IGameRoleClient.class, "onDelGameNickResult", true, getContext().getResources().getString(R.string.del_game_nick_success));
                } else {
                    //删除失败
                    notifyClients(IGameRoleClient.class, "onDelGameNickResult", false, getContext().getResources().getString(R.string.del_game_nick_faild));
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //删除失败
                notifyClients(IGameRoleClient.class, "onDelGameNickResult", false, getContext().getResources().getString(R.string.del_game_nick_faild));
            }
        };

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.submitRequestWithMethod(url, getDefaultHeaders(), params, responseListener, errorListener, ApiResult.class, 1);
    }

    /**
     * gamesLibraryId, gameRoleId and gameNick are three adjacent String parameters. A swapped
     * argument still compiles and sends its value under the wrong key, so check the call sites
     * against this order whenever it changes.
     */
    @Override
    public void updateGameRole(long uid, String gamesLibraryId, String gameRoleId, String gameNick) {
        String url = GameVoiceUriProvider.getBaseUri() + "updateGameRole.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));
        params.put("gameRoleId", gameRoleId);
        params.put("gameNick", gameNick);
        params.put("gamesLibraryId", gamesLibraryId);
        params.put("token", CoreManager.getAuthCore().getWebToken());

        ResponseListener responseListener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                // Only a boolean and a resource string reach onUpdateGameNickResult. The reply's
                // message and data are not passed on, and a request error looks the same as a
                // rejected update.
                if (result.isSuccess()) {
                    //更新成功
                    notifyClients(IGameRoleClient.class, "onUpdateGameNickResult", true, getContext().getResources().getString(R.string.update_game_nick_success));
                } else {
                    //更新失败
                    notifyClients(IGameRoleClient.class, "onUpdateGameNickResult", false, getContext().getResources().getString(R.string.update_game_nick_faild));
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //更新失败
                notifyClients(IGameRoleClient.class, "onUpdateGameNickResult", false, getContext().getResources().getString(R.string.update_game_nick_faild));
            }
        };

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.submitRequestWithMethod(url, getDefaultHeaders(), params, responseListener, errorListener, ApiResult.class, 1);
    }

    /**
     * Fetches the roles saved for uid, with no token. isMy is not sent to the server. It is final
     * so the anonymous listeners can capture it, and it is echoed back unchanged as the last
     * argument of every onQueryGameNickResult.
     */
    @Override
    public void queryGameRole(long uid, final boolean isMy) {
        String url = GameVoiceUriProvider.getBaseUri() + "queryGameRole.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));

        // Typed to GameRoleListResult so getData returns List<GameNickInfo> without a cast.
        ResponseListener responseListener = new ResponseListener<GameRoleListResult>() {
            @Override
            public void onResponse(GameRoleListResult result) {
                if (result.isSuccess()) {
                    List<GameNickInfo> gameNickInfos = result.getData();
                    // An empty result still reports true, but with the query_game_nick_faild
                    // string and a fresh empty list. Clients must therefore go by the boolean, not
                    // the message, to tell an empty success from a failure.
                    if (CollectionUtils.isEmpty(gameNickInfos)) {
                        //查询到游戏昵称为空
                        notifyClients(IGameRoleClient.class, "onQueryGameNickResult", true, getContext().getResources().getString(R.string.query_game_nick_faild), new ArrayList<GameNickInfo>(), isMy);
                    } else {
                        //查询到游戏昵称
                        notifyClients(IGameRoleClient.class, "onQueryGameNickResult", true, getContext().getResources().getString(R.string.query_game_nick_success), gameNickInfos, isMy);
                    }
                } else {
                    //查询游戏昵称失败
                    notifyClients(IGameRoleClient.class, "onQueryGameNickResult", false, getContext().getResources().getString(R.string.query_game_nick_faild), new ArrayList<GameNickInfo>(), isMy);
                }
            }
        };
        // Failure paths pass a new empty ArrayList rather than null, so clients receive a list
        // object on each outcome.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //查询游戏昵称失败
                notifyClients(IGameRoleClient.class, "onQueryGameNickResult", false, getContext().getResources().getString(R.string.query_game_nick_faild), new ArrayList<GameNickInfo>(), isMy);
            }
        };

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.submitRequest(url, getDefaultHeaders(), params, responseListener, errorListener, GameRoleListResult.class);
    }

    /**
     * Submits a feedback type and description for uid together with the token. type and desc are
     * sent as given, and the result goes to onFeedBackResult on the same IGameRoleClient interface
     * as the nickname calls.
     */
    @Override
    public void saveFeedBack(String type, String desc, long uid) {
        String url = GameVoiceUriProvider.getBaseUri() + "saveFeedBack.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));
        params.put("type", type);
        params.put("desc", desc);
        params.put("token", CoreManager.getAuthCore().getWebToken());

        ResponseListener responseListener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult result) {
                // As in delGameRole, a non-success reply and a request error both report false
                // with the same save_feedback_faild string.
                if (result.isSuccess()) {
                    //提交反馈成功
                    notifyClients(IGameRoleClient.class, "onFeedBackResult", true, getContext().getResources().getString(R.string.save_feedback_success));
                } else {
                    //提交反馈失败
                    notifyClients(IGameRoleClient.class, "onFeedBackResult", false, getContext().getResources().getString(R.string.save_feedback_faild));
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //提交反馈失败
                notifyClients(IGameRoleClient.class, "onFeedBackResult", false, getContext().getResources().getString(R.string.save_feedback_faild));
            }
        };

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.submitRequestWithMethod(url, getDefaultHeaders(), params, responseListener, errorListener, ApiResult.class, 1);
    }

    /**
     * Takes no arguments and sends an empty parameter set. The reply is read as
     * UncommonCharListResult, whose data is a List<String>.
     */
    @Override
    public void queryUncommonChar() {
        String url = GameVoiceUriProvider.getBaseUri() + "getUncommonCharacters.action";
        RequestParamsImpl params = new RequestParamsImpl();

        ResponseListener responseListener = new ResponseListener<UncommonCharListResult>() {
            @Override
            public void onResponse(UncommonCharListResult result) {
                if (result.isSuccess()) {
                    List<String> list = result.getData();
                    // The same rule as in queryGameRole applies: an empty list reports true with
                    // the query_uncommonchar_faild string and a new empty list.
                    if (CollectionUtils.isEmpty(list)) {
                        //查询到生僻字为空
                        notifyClients(IGameRoleClient.class, "onQueryUncommonCharResult", true, getContext().getResources().getString(R.string.query_uncommonchar_faild), new ArrayList<String>());
                    } else {
                        //查询到生僻字
                        notifyClients(IGameRoleClient.class, "onQueryUncommonCharResult", true, getContext().getResources().getString(R.string.query_uncommonchar_success), list);
                    }
                } else {
                    //查询生僻字失败
                    notifyClients(IGameRoleClient.class, "onQueryUncommonCharResult", false, getContext().getResources().getString(R.string.query_uncommonchar_faild), new ArrayList<String>());
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //查询生僻字失败
                notifyClients(IGameRoleClient.class, "onQueryUncommonCharResult", false, getContext().getResources().getString(R.string.query_uncommonchar_faild), new ArrayList<String>());
            }
        };

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.submitRequest(url, getDefaultHeaders(), params, responseListener, errorListener, UncommonCharListResult.class);
    }

    /**
     * uids is put as a single parameter with no splitting or checking here, and no token is sent.
     */
    @Override
    public void queryIsExitsGameRole(String uids) {
        String url = GameVoiceUriProvider.getBaseUri() + "queryIsExistsRoles.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uids", uids);

        // Reports through a callback named isExitsGameRole rather than an on-prefixed name like
        // the others. Unlike queryGameRole, it carries no isMy flag.
        ResponseListener responseListener = new ResponseListener<IsExitsGameRoleListResult>() {
            @Override
            public void onResponse(IsExitsGameRoleListResult result) {
                if (result.isSuccess()) {
                    List<String> list = result.getData();
                    // An empty list again reports true with query_isexitsgame_faild and a new
                    // empty list.
                    if (CollectionUtils.isEmpty(list)) {
                        //查询到游戏昵称为空
                        notifyClients(IGameRoleClient.class, "isExitsGameRole", true, getContext().getResources().getString(R.string.query_isexitsgame_faild), new ArrayList<String>());
                    } else {
                        //查询到游戏昵称
                        notifyClients(IGameRoleClient.class, "isExitsGameRole", true, getContext().getResources().getString(R.string.query_isexitsgame_success), list);
                    }
                } else {
                    //查询是否存在游戏昵称失败
                    notifyClients(IGameRoleClient.class, "isExitsGameRole", false, getContext().getResources().getString(R.string.query_isexitsgame_faild), new ArrayList<String>());
                }
            }
        };
        // A request error gives false, the failed string and an empty list, exactly as a
        // non-success reply does.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //查询是否存在游戏昵称失败
                notifyClients(IGameRoleClient.class, "isExitsGameRole", false, getContext().getResources().getString(R.string.query_isexitsgame_faild), new ArrayList<String>());
            }
        };

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.submitRequest(url, getDefaultHeaders(), params, responseListener, errorListener, IsExitsGameRoleListResult.class);
    }
}
