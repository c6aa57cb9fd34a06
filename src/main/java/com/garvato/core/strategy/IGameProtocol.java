/*
 * Declares the void calls a draw-and-guess game sends: game start, users entering or leaving,
 * gifts, options, answers and drawn path points, plus saving the game mode and asking for all
 * points. No result comes back through these returns.
 */
package com.garvato.core.strategy;

import com.garvato.core.IBaseCore;
import com.garvato.core.strategy.model.PathInfo;

public interface IGameProtocol extends IBaseCore {
	
	public void startGmae(String channelId, String gameId);
	
	public void drawUserInOut(String channelId, String type, String nick,
			String avatarUrl);

	/**
	 * 保存游戏玩法
	 * @param gameMode
	 */
	public void saveGameRoom(long gameMode);
	
	public void drawSendGift(String channelId, String nick, int giftId) ;
	
	public void drawOpt(String channelId,int opt, String avatarUrl, String nick);
	
	public void drawAnswer(String channelId, String avatarUrl, String nick);
	
	/**
	 * 下发画点
	 */
	public void drawSendPoint(String avatarUrl,String nick,PathInfo pathInfo);
	
	/**
	 * 请求所有画点
	 */
	public void reqAallPathInfo();
}
