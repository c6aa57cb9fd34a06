/*
 * Declares callbacks that hand the results of game-role and game-nick operations to ICoreClient
 * listeners. Each String constant equals the name of the method declared beside it, so renaming
 * one without the other breaks that match. Most callbacks carry a success flag and an error
 * message. The query callbacks add a list of results, and onQueryGameNickResult also passes a last
 * flag with its GameNickInfo list.
 */
package com.garvato.core.gamevoice.client;

import com.garvato.core.ICoreClient;
import com.garvato.core.strategy.model.GameNickInfo;

import java.util.List;
import java.util.Map;

public interface IGameRoleClient extends ICoreClient {
	static final String IS_EXITS_GAME_ROLE = "isExitsGameRole";
	/**
	 * 将用户账号列表进行过滤, 结果返回至 {@link #IS_EXITS_GAME_ROLE}
	 */
	void isExitsGameRole(boolean isExits, String errorMsg, List<String> exitsList);

	static final String ADD_UIDS_2LIST = "addUids2List";
	void addUids2List(boolean success, String errorMsg);

	static final String ON_UPDATE_GAME_NICK_RESULT = "onUpdateGameNickResult";
	void onUpdateGameNickResult(boolean success, String errorMsg);

	static final String ON_SAVE_GAME_NICK_RESULT = "onSaveGameNickResult";
	void onSaveGameNickResult(boolean success, String errorMsg);

	static final String ON_DEL_GAME_NICK_RESULT = "onDelGameNickResult";
	void onDelGameNickResult(boolean success, String errorMsg);

	static final String ON_QUERY_GAME_NICK_RESULT = "onQueryGameNickResult";
	void onQueryGameNickResult(boolean success, String errorMsg, List<GameNickInfo> gameNickInfos, boolean last);

	static final String UPDATE_GAMECHAT_FRAGMENT_BY_GAMENICK = "updateGameChatFragmentByGameNick";
	void updateGameChatFragmentByGameNick(Map<String, Boolean> saveSet);

	/**
	 * 游戏账号切换后回调
	 */
	static final String CLEAR_GAMENICK_RELATED = "clearGameNickRelated";
	void clearGameNickRelated();

	static final String ON_QUERY_UNCOMMONCHAR_REUSLT = "onQueryUncommonCharResult";
	void onQueryUncommonCharResult(boolean success, String errorMsg, List<String> uncommonRank);

	static final String ON_FEEDBACK_RESULT = "onFeedBackResult";
	void onFeedBackResult(boolean isSuc, String msg);

}
