/*
 * Picks the backend core for each channel, game and settings request through the shared static
 * httpStrategy flag. The constructor fetches IServiceApiCore once and registers the instance with
 * CoreManager, so onSysconfigReceive can later rewrite the flag. In both places a stored
 * "service_setting_flag" preference pins the flag to false. Every routed method except
 * batchCloseMic first logs the IGmSvcCore connection state, so each of those calls also fetches
 * that core. A main-looper handler separately drains the pending uid map in one batch and logs it.
 */
package com.garvato.core.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.pref.PrefStore;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.gamevoice.IGmSvcCore;
import com.garvato.core.gamevoice.IGameRoleCore;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.IChannelApiCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes IProtocol calls. When httpStrategy is true, most go to IChannelApiCore, three go to
 * IGameVoiceCore (current channel info and the in/out voice setting) and two to IGameRoleCore
 * (feedback and uncommon characters). Otherwise they go to
 * IServiceApiCore. httpStrategy is static, so the latest constructor or config result sets it for
 * every instance. Only querySysConfig, getHotChannelBannerData, getHotChannelRank, getBannerData
 * and queryFavoritesChannel check the network first. The rest send the request regardless.
 */
public class ProtocolCore extends AbstractBaseCore implements IProtocol{
	/**
	 * Log tag for the connection-state and route lines written by each method.
	 */
	private final static String TAG = "service";
	
	//-----后台切换相关--Start----------------------------------
	private static boolean httpStrategy=true;
	//---end-------------------------------------------------
    //查询游戏昵称频率
	private Map<String, Boolean> mHasGameNicksUids = new HashMap<String, Boolean>();
	
	//查询游戏昵称频率
	private Map<String, Boolean> mSendTextUids = new HashMap<String, Boolean>();
	
	//查询游戏昵称固定频率
	private boolean timerIsStart=false;
	
	/**
	 * Check interval constant: 3*1000 = 3000.
	 */
	private static final int CHECKTIME=3*1000;
	
	//定时处理待查询的uid
	private Handler mGameNickCheckHandler = new SafeHandler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Marks the timer as no longer pending before the batch is drained.
			timerIsStart = false;
			if (!CollectionUtils.isEmpty(mSendTextUids)) {
				// Copies the map before clearing it, so the loop works on a fixed batch and the
				// shared map starts empty for the next run.
				Map<String, Boolean> map = new HashMap<String, Boolean>(mSendTextUids);
				mSendTextUids.clear();
				StringBuilder builder = new StringBuilder();
				if (!CollectionUtils.isEmpty(map)) {
					for (String uid : map.keySet()) {
						builder.append(uid).append(",");
					}
					// substring drops the trailing comma: keys "12" and "34" build "12,34," and
					// log as "12,34", in HashMap order rather than insertion order.
					MLog.info(this, "query isExitsGameRole uids : %s", builder.substring(0, builder.length() - 1));
				}
			}
		}
	};
	
	//服务所需要的服务
	private IServiceApiCore serviceCore;
	
	public ProtocolCore(){
		// Kept for every non-HTTP route, and it is the only target for querySysConfig and
		// batchCloseMic.
		serviceCore = CoreManager.getCore(IServiceApiCore.class);
		// Registration is what lets CoreEvent methods such as onSysconfigReceive reach this
		// instance.
		CoreManager.addClient(this);
		//查询sp中的存储
		boolean serviceSettingFlag = PrefStore.getInstance().getBoolean("service_setting_flag",false);
		// A stored true forces the service route. A stored false leaves the static flag as it was,
		// so a false set earlier by onSysconfigReceive survives a new instance.
		if(serviceSettingFlag){
			httpStrategy=false;
		}
	}
	
	//检测是否有网络
	protected boolean checkNoNetwork() {
		// True means no network; the callers that check this return before any backend is touched.
		return !NetworkUtils.isNetworkAvailable(getContext());
	}
	
	//----系统配置，httpsServer---------------------------------------------------
	@CoreEvent(coreClientClass = IProtocolClient.class)
	public void onSysconfigReceive(boolean isSuc){
		{
			// The preference wins over the result. If the flag is set, the service route is used
			// whatever isSuc is; otherwise success selects HTTP and failure selects the service
			// route. Example: flag false and isSuc false set httpStrategy to false, so
			// queryMobileChannelInfo then calls serviceCore.
			boolean serviceSettingFlag = PrefStore.getInstance().getBoolean("service_setting_flag",false);
			if(serviceSettingFlag){
				httpStrategy=false;
			}else{
				httpStrategy=isSuc;
			}
		}
		MLog.info(TAG,"onSysconfigReceive : %b; httpStrategy:%b",isSuc,httpStrategy);
	}
	
	/**
	 * True means the HTTP-side cores (IChannelApiCore, IGameVoiceCore, IGameRoleCore) receive the
	 * calls.
	 */
	@Override
	public boolean getHttpSys(){
		return httpStrategy;
	}
	
	@Override
	public void querySysConfig() {
		MLog.debug(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+"querySysConfig userHttp:%b", Boolean.valueOf(httpStrategy));
		// The config request always goes to serviceCore, whatever httpStrategy is. With no
		// network, listeners get onGetNoNetwork and no request is sent.
		if (checkNoNetwork()) { //没有网络时返回
			MLog.debug("TAG", "NONETWORK", "");
			CoreManager.notifyClients(IGameVoiceClient.class, "onGetNoNetwork");
		} else {
			serviceCore.querySysConfig();
		}
	}
	
	//-------end----------------------------------------------------------
	
	
	//---------srvapi--------------------------------
    /** 查询手游后台给出的频道付费等信息 */
	@Override
	public void getHotChannelBannerData() {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" getHtoChannelBannerData userHttp:%b", httpStrategy);
		
		// Returning here means no request goes out, so listeners see onGetNoNetwork instead of a
		// result.
		if (checkNoNetwork()) { //没有网络时返回
			MLog.debug("TAG", "NONETWORK", "");
			CoreManager.notifyClients(IGameVoiceClient.class, "onGetNoNetwork");
			return;
		}
		if (httpStrategy) {
		   CoreManager.getCore(IChannelApiCore.class).getHotChannelBannerData();
		} else {
			serviceCore.getHotChannelBannerData();
		}	
	}

    //获取广场热门频道列表
	@Override
	public void getHotChannelRank() {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" getHotChannelRank userHttp:%b", httpStrategy);
		if (checkNoNetwork()) { //没有网络时返回
			MLog.debug("TAG", "NONETWORK", "");
			CoreManager.notifyClients(IGameVoiceClient.class, "onGetNoNetwork");
			return;
		}
		if (httpStrategy) {
			CoreManager.getCore(IChannelApiCore.class).getHotChannelRank();
		} else {
			serviceCore.getHotChannelRank();
		}
	}
	
	//获取广场banner列表信息
	@Override
	public void getBannerData() {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" getBannerData userHttp:%b", httpStrategy);
		if (checkNoNetwork()) { //没有网络时返回
			MLog.debug("TAG", "NONETWORK", "");
			CoreManager.notifyClients(IGameVoiceClient.class, "onGetNoNetwork");
			return;
		}
		// No httpStrategy check here: the banner request goes to IChannelApiCore on both routes.
		CoreManager.getCore(IChannelApiCore.class).getBannerData();
	}
	
	@Override
	public void queryCurrentMobileChannelInfo(boolean isFailNotify, long topSid) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryCurrentMobileChannelInfo userHttp:%b", httpStrategy);
		
		if (httpStrategy) {
			//jssp下的
			CoreManager.getCore(IGameVoiceCore.class).queryCurrentMobileChannelInfo(isFailNotify,topSid);
		} else {
			//新增-协议
			serviceCore.queryCurrentMobileChannelInfo(isFailNotify,topSid);
		}
	}
	
	//查询频道信息(搜索页面的频道项信息)
	@Override
	public void queryMobileChannelInfo(String topSid) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryMobileChannelInfo userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//jssp下的
			CoreManager.getCore(IChannelApiCore.class).queryMobileChannelInfo(topSid);
		} else {
			//新增-协议
			serviceCore.queryMobileChannelInfo(topSid);
		}
	}

	//根据搜索关键字搜索出频道列表
	@Override
	public void searchMobileChannelBySearchKey(String key) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" searchMobileChannelBySearchKey userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//jssp下的
			CoreManager.getCore(IChannelApiCore.class).searchMobileChannelBySearchKey(key);
		} else {
			//新增-协议
			serviceCore.searchMobileChannelBySearchKey(key);
		}
	}

	@Override
	public void reqTopSidBySearchKey(String searchKey, boolean isSearchMatch) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" reqTopSidBySearchKey userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).reqTopSidBySearchKey(searchKey, isSearchMatch);
		} else {
			//新增-协议
			serviceCore.reqTopSidBySearchKey(searchKey, isSearchMatch);
		}
	}

	@Override
	public void queryFavoritesChannel(boolean isPassive) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryFavoritesChannel userHttp:%b", httpStrategy);
		if (checkNoNetwork()) { //没有网络时返回
			MLog.debug("TAG", "NONETWORK", "");
			CoreManager.notifyClients(IGameVoiceClient.class, "onGetNoNetwork");
			return;
		}
		// On the HTTP route, favorites become getPersonalChannels on IChannelApiCore, still
		// passing isPassive.
		if (httpStrategy) {
			//jssp下的
			CoreManager.getCore(IChannelApiCore.class).getPersonalChannels(isPassive);
		} else {
			//新增-协议
			serviceCore.queryFavoritesChannel(isPassive);
		}
	}

	@Override
	public void checkCollectState(long sid) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" checkCollectState userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).checkCollectState(sid);
		} else {
			//新增-协议
			serviceCore.checkCollectState(sid);
		}
	}

	@Override
	public void queryAllMyChannel(long yyUid) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryAllMyChannel userHttp:%b", httpStrategy);
		// On the HTTP route this uses reqAllMyChannelList with the given uid; queryChannelList
		// below reuses the same call.
		if (httpStrategy) {
			CoreManager.getCore(IChannelApiCore.class).reqAllMyChannelList(yyUid);
		} else {
			//新增-协议
			serviceCore.queryAllMyChannel(yyUid);
		}
	}
	
	@Override
	public void queryChannelList(long refreshTime) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryChannelList userHttp:%b", httpStrategy);
		// refreshTime only reaches the service route. The HTTP route ignores it and lists the
		// channels of the signed-in user, taking the id from the auth core.
		if (httpStrategy) {
			//jssp下的
			CoreManager.getCore(IChannelApiCore.class).reqAllMyChannelList(CoreManager.getAuthCore().getUserId());
		} else {
			//新增-协议
			serviceCore.queryChannelList(refreshTime);
		}
	}

	@Override
	public void queryAdminList(String topSid, int pageNo, int pageSize, boolean isRefresh) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryAdminList userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).reqAdminList(topSid, pageNo, pageSize, isRefresh);
		} else {
			//新增-协议
			serviceCore.queryAdminList(topSid, pageNo, pageSize, isRefresh);
		}
	}

	@Override
	public void queryMemberList(String topSid, int pageNo, int pageSize, boolean isRefresh) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryMemberList userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).reqMemberList(topSid, pageNo, pageSize, isRefresh);
		} else {
			//新增-协议
			serviceCore.queryMemberList(topSid, pageNo, pageSize, isRefresh);
		}
	}

	@Override
	public void queryChannelOnlineUserInfos(long topSid, List<Long> uidList,String callMethodSuccess, String callMethodFail, String callMethodError) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryChannelOnlineUserInfos userHttp:%b", httpStrategy);
		if (httpStrategy) {
			// The three callMethod names are forwarded unchanged to whichever core is chosen.
			CoreManager.getCore(IChannelApiCore.class).queryChannelOnlineUserInfos(topSid, uidList, callMethodSuccess, callMethodFail,callMethodError);
		} else {
			//新增-协议
			serviceCore.queryChannelOnlineUserInfos(topSid, uidList, callMethodSuccess, callMethodFail,callMethodError);
		}
	}

	@Override
	public void queryHotGameList() {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryHotGameList userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).queryHotGameList();
		} else {
			//新增-协议
			serviceCore.queryHotGameList();
		}
	}

	@Override
	public void queryAllGamesLibrary(){
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryAllGamesLibrary userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).queryAllGamesLibrary();
		} else {
			//新增-协议
			serviceCore.queryAllGamesLibrary();
		}
	}

	@Override
	public void queryCurInOutChannelSetting(long uid) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryCurInOutChannelSetting userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//jssp下的
			CoreManager.getCore(IGameVoiceCore.class).queryCurInOutChannelSetting(uid);
		} else {
			//新增-协议
			serviceCore.queryCurInOutChannelSetting(uid);
		}
	}

	@Override
	public void updateInOutSet(long uid,int iStatus) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" updateInOutSet userHttp:%b", httpStrategy);
		// The HTTP route calls reqChangeInOutChannelSetting on IGameVoiceCore, passing the same
		// uid and iStatus.
		if (httpStrategy) {
			//jssp下的
			CoreManager.getCore(IGameVoiceCore.class).reqChangeInOutChannelSetting(uid,iStatus);
		} else {
			//新增-协议
			serviceCore.updateInOutSet(uid,iStatus);
		}
	}

	@Override
	public void createMobileChannel(String channelName, String bindGames,
			long uid) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" createMobileChannel userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).createMobileChannel(channelName, bindGames,uid);
		} else {
			//新增-协议
			serviceCore.createMobileChannel(channelName, bindGames,uid);
		}
	}

	@Override
	public void saveBindGame(String topSid, String bindGames) {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" saveBindGame userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).saveBindGame(topSid, bindGames);
		} else {
			//新增-协议
			serviceCore.saveBindGame(topSid, bindGames);
		}
	}

	@Override
	public void delBindGame(String topSid, String bindGames) {
		// The log line names this call removeMobileChannelBindGame, so search the logs for that
		// name, not delBindGame.
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" removeMobileChannelBindGame userHttp:%b", httpStrategy);
		if (httpStrategy) {
			//HTTPServer
			CoreManager.getCore(IChannelApiCore.class).delBindGame(topSid, bindGames);
		} else {
			//新增-协议
			serviceCore.delBindGame(topSid, bindGames);
		}
	}
	@Override
	public void saveFeedBack(String type, String info, long uid){
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" saveFeedBack userHttp:%b", httpStrategy);
		// On the HTTP route this call goes to IGameRoleCore, which answers with onFeedBackResult.
		if (httpStrategy) {
			CoreManager.getCore(IGameRoleCore.class).saveFeedBack(type, info, uid);
		} else {
			//新增-协议
			serviceCore.saveFeedBack(type, info, uid);
		}
	}
	//查询不常规字符
	@Override
	public void queryUncommonChar() {
		MLog.info(TAG,"serviceState :"+CoreManager.getCore(IGmSvcCore.class).getSvcConnectState()+" queryUncommonChar userHttp:%b", httpStrategy);
		// Like saveFeedBack, the HTTP route goes to IGameRoleCore.
		if (httpStrategy) {
			CoreManager.getCore(IGameRoleCore.class).queryUncommonChar();
		} else {
			serviceCore.queryUncommonChar();
		}
	}
	
	@Override
	public void batchCloseMic(String topSid,String subSid, String  uid){
		// Skips httpStrategy, the network check and logging: every call goes straight to
		// serviceCore.
		serviceCore.batchCloseMic(topSid, subSid, uid);
	}
}
