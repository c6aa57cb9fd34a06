/*
 * Acts as the process-wide hub for the app's core services and for listener dispatch, all through
 * static state. init sets up storage folders, HTTP, images, logging and crash reporting. It then
 * registers an implementation class with CoreFactory for each core interface and fetches a set of
 * cores during startup. Listeners register in one of two ways: as ICoreClient implementations,
 * indexed by each ICoreClient sub-interface they implement, or as any object with
 * CoreEvent-annotated public methods, indexed by the annotation's coreClientClass. notifyClients
 * looks a method up by name and invokes it by reflection on both kinds of listener, CoreEvent
 * listeners first.
 */
package com.garvato.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.privonix.smartdns.SmartDnsConfig;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.common.CommonInitializer;
import com.yy.mobile.file.FileManager;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.util.StartupUtil;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.device.DeviceFeatureManager;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.Logger2;
import com.yy.sdk.crashreport.CrashReport;
import com.garvato.core.account.AccountCenterCoreImpl;
import com.garvato.core.account.IAccountCenterCore;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.auth.AuthDb;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.IAuthDbCore;
import com.garvato.core.broadcast.BroadCastCoreImpl;
import com.garvato.core.broadcast.IBroadCastCore;
import com.garvato.core.broadcast.broadcase.BroadCastCaseCoreImpl;
import com.garvato.core.broadcast.broadcase.IBroadCastCaseCore;
import com.garvato.core.bs2.IUploadBS2Core;
import com.garvato.core.bs2.UploadBS2CoreImpl;
import com.garvato.core.channel.ChannelTeamCore;
import com.garvato.core.channel.ChannelTeamCoreImpl;
import com.garvato.core.channel.miccard.IMicCardCore;
import com.garvato.core.channel.miccard.MicCardCoreImpl;
import com.garvato.core.contacts.ContactsCore;
import com.garvato.core.contacts.ContactsCoreImpl;
import com.garvato.core.db.DbManager;
import com.garvato.core.download.DownLoadCoreImpl;
import com.garvato.core.download.IDownLoadCore;
import com.garvato.core.ent.EntCoreImpl;
import com.garvato.core.ent.IEntCore;
import com.garvato.core.ent.gamevoice.GmSvcCore;
import com.garvato.core.ent.gamevoice.IGmSvcCore;
import com.garvato.core.ent.peiwan.function.IPwCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.function.IPwSvcCore;
import com.garvato.core.ent.peiwan.function.PwApiCoreImpl;
import com.garvato.core.ent.peiwan.function.PwServiceApiCore;
import com.garvato.core.ent.peiwan.function.PwSvcCore;
import com.garvato.core.gamevoice.AutoJoinChannelCoreImpl;
import com.garvato.core.gamevoice.ChannelMessageCoreImpl;
import com.garvato.core.gamevoice.ChannelOutlineCoreImp;
import com.garvato.core.gamevoice.GameVoiceCoreImpl;
import com.garvato.core.gamevoice.IAutoJoinChannelCore;
import com.garvato.core.gamevoice.IChannelMessageCore;
import com.garvato.core.gamevoice.IChannelOutlineCore;
import com.garvato.core.gamevoice.IGameRoleCore;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.IRecentVisitCore;
import com.garvato.core.gamevoice.RecentVisitCoreImp;
import com.garvato.core.gamevoice.api.ChannelApiCoreImpl;
import com.garvato.core.gamevoice.api.GameRoleCoreImp;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.keepalive.ChannelKeepAliveCoreImpl;
import com.garvato.core.gamevoice.keepalive.IChannelKeepAliveCore;
import com.garvato.core.gamevoice.miniyy.IMiniYYCore;
import com.garvato.core.gamevoice.miniyy.MiniYYCoreImpl;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.IImLoginCore;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.Im1v1CoreImpl;
import com.garvato.core.im.ImDb;
import com.garvato.core.im.ImFriendCoreImpl;
import com.garvato.core.im.ImGroupCoreImpl;
import com.garvato.core.im.ImGroupMsgCoreImpl;
import com.garvato.core.im.ImLoginCore;
import com.garvato.core.im.ImMineMessageCoreImpl;
import com.garvato.core.jsonp.EntJSONPCoreImpl;
import com.garvato.core.jsonp.IEntJSONPCore;
import com.garvato.core.logs.AutoReportLogCore;
import com.garvato.core.logs.AutoReportLogCoreImpl;
import com.garvato.core.logs.LogPullerCore;
import com.garvato.core.logs.LogPullerCoreImpl;
import com.garvato.core.media.IMediaCore;
import com.garvato.core.media.MediaCoreImpl;
import com.garvato.core.message.MessageListCore;
import com.garvato.core.message.MessageListCoreImpl;
import com.garvato.core.message.MessageListDbCore;
import com.garvato.core.message.MessageListDbCoreImpl;
import com.garvato.core.message.SociatyCacheCore;
import com.garvato.core.message.SociatyCacheCoreImpl;
import com.garvato.core.operatorcus.IOperatorCustomizationCore;
import com.garvato.core.operatorcus.OperatorCustomizationImpl;
import com.garvato.core.override.IOverrideCore;
import com.garvato.core.override.OverrideCoreImpl;
import com.garvato.core.privatemsg.IPrivateMsgCore;
import com.garvato.core.privatemsg.IPrivateMsgDbCore;
import com.garvato.core.privatemsg.PrivateMsgCoreImpl;
import com.garvato.core.privatemsg.PrivateMsgDb;
import com.garvato.core.report.DotApiCoreImpl;
import com.garvato.core.report.IDotApiCore;
import com.garvato.core.report.IReportCore;
import com.garvato.core.report.ReportCoreImpl;
import com.garvato.core.sdkadapt.SdkAdapter;
import com.garvato.core.search.ISearchCore;
import com.garvato.core.search.SearchCoreImpl;
import com.garvato.core.search.local.LocalSearchCore;
import com.garvato.core.search.local.LocalSearchCoreImpl;
import com.garvato.core.setting.ISettingCore;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.setting.SettingCoreImpl;
import com.garvato.core.setting.SuggestImpl;
import com.garvato.core.sociaty.JoinSociatyDbCore;
import com.garvato.core.sociaty.JoinSociatyDbCoreImpl;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyApiCoreImpl;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyGroupCoreImpl;
import com.garvato.core.sociaty.SociatyMsgCore;
import com.garvato.core.sociaty.SociatyMsgCoreImpl;
import com.garvato.core.sociaty.SociatyMsgDbCore;
import com.garvato.core.sociaty.SociatyMsgDbCoreImpl;
import com.garvato.core.sociaty.team.SociatyTeamCore;
import com.garvato.core.sociaty.team.SociatyTeamCoreImpl;
import com.garvato.core.sociaty.team.SociatyTeamStatusCore;
import com.garvato.core.sociaty.team.SociatyTeamStatusCoreImpl;
import com.garvato.core.statistic.HiidoStatisticImpl;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.strategy.IServiceApiCore;
import com.garvato.core.strategy.ProtocolCore;
import com.garvato.core.strategy.ServiceApiCore;
import com.garvato.core.update.IUpdateCore;
import com.garvato.core.update.UpdateCoreImpl;
import com.garvato.core.updateversion.IUpdateVersionCore;
import com.garvato.core.updateversion.UpdateVersionCoreImpl;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.IUserDbCore;
import com.garvato.core.user.IUserInfoCore;
import com.garvato.core.user.UserCoreImpl;
import com.garvato.core.user.UserDb;
import com.garvato.core.user.UserInfoCoreImpl;
import com.garvato.core.utils.CommonParamUtil;
import com.garvato.core.utils.ConnectivityCoreImpl;
import com.garvato.core.utils.HandlerCoreImpl;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.IHandlerCore;
import com.garvato.core.utils.Logger;
import com.garvato.core.utils.SystemUtils;
import com.garvato.core.verification.IVerificationCore;
import com.garvato.core.verification.VerificationCoreImp;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Every member is static, so one registry serves the whole process; getContext returns null until
 * init has run.
 */
public class CoreManager {
	/**
	 * Passed to AppInfo as the root folder and used as the prefix for the logs, config, http,
	 * image and turntable subfolders that init sets up.
	 */
	public final static String GARVATO_DIR_NAME = "peiwan";
	public static final String TAG = "CoreManager";
	public static final String TAG_EVENT = "CoreManager_Event";
	/**
	 * Built with File.separator, so on Android this is "peiwan/im"; the two constants below extend
	 * it to "peiwan/im/image" and "peiwan/im/voice", which init hands to MediaCacheManager.
	 */
	public final static String IM_CACHE_DIR = GARVATO_DIR_NAME + File.separator + "im";
	public final static String IM_IMG_CACHE_DIR = IM_CACHE_DIR + File.separator + "image";
	public final static String IM_VOICE_CACHE_DIR = IM_CACHE_DIR + File.separator + "voice";
	/**
	 * Set at the start of init and never cleared; the parameter it comes from is typed
	 * Application, so an Activity is never stored here.
	 */
	private static Context context;
	/**
	 * ICoreClient listeners keyed by the ICoreClient sub-interface they were registered under. The
	 * sets are copy-on-write, so dispatch can iterate while listeners add or remove themselves.
	 */
	private static Map<Class<? extends ICoreClient>, CopyOnWriteArraySet<ICoreClient>> clients =
			new HashMap<Class<? extends ICoreClient>, CopyOnWriteArraySet<ICoreClient>>();
	/**
	 * Listeners of any type registered through CoreEvent annotations, keyed by the annotation's
	 * coreClientClass; one object sits in several sets if its annotated methods name different
	 * classes.
	 */
	private static Map<Class<?>, CopyOnWriteArraySet<Object>> coreEvents =
			new HashMap<Class<?>, CopyOnWriteArraySet<Object>>();

	/**
	 * For each ICoreClient interface, its public methods by simple name, built once by
	 * addClientMethodsIfNeeded. Overloads share a name, so only one survives: whichever getMethods
	 * returns last.
	 */
	private static Map<Class<? extends ICoreClient>, Map<String, Method>> clientMethods =
			new HashMap<Class<? extends ICoreClient>, Map<String, Method>>();
	/**
	 * For each CoreEvent listener object, its annotated methods by name. The key is the object
	 * itself, so lookups depend on that listener's equals and hashCode; removeClient(Object) drops
	 * the entry.
	 */
	private static Map<Object, Map<String, Method>> coreEventMethods = new HashMap<Object, Map<String, Method>>();

	/**
	 * Caches filled by the matching accessor on first use; once set they are never reset, not even
	 * by onTerminate.
	 */
	private static IEntCore entCore;
	private static IGameVoiceCore gamevoiceCore;
	private static IUserCore userCore;
	private static IAuthCore authCore;
	private static IConnectivityCore connectivityCore;
	private static IAccountCenterCore accountCenterCore;
	private static IImLoginCore imLoginCore;
	private static IMediaCore mediaCore;
	private static IGmSvcCore gmSvcCore;
	private static IRecentVisitCore recentVisitCore;
	private static IDotApiCore dotApiCore;

	/**
	 * Call once, early, with the Application. Several steps depend on earlier ones: Logger reads
	 * the log folder that AppInfo was given, and the getCore calls near the end need the
	 * registrations made above them.
	 */
	public static void init(Application context) {
		CoreManager.context = context;
       //AppInfo的一些路径的配置
		AppInfo.instance().init(context);//Context
		// The log, config and turntable folders are all given relative to the peiwan root; the
		// Logger setup below reads the log folder back from AppInfo.
		AppInfo.instance().setLogDir(GARVATO_DIR_NAME+ File.separator +"logs");//log路径
		AppInfo.instance().setConfigDir(GARVATO_DIR_NAME+ File.separator +"config");//config路径
		AppInfo.instance().setRootDir(GARVATO_DIR_NAME);
      //httpClient
		HttpClient.instance().init(CoreManager.context,GARVATO_DIR_NAME+ File.separator +"http");
		// The getter is handed to HttpClient. Each time it is called it builds parameters afresh
		// through CommonParamUtil, so nothing here is computed once at init.
		HttpClient.instance().setCommonParamGetter(new HttpClient.CommonParamGetter() {
			@Override
			public RequestParams onGetCommonParam() {
				//CommonParam的获取
				return CommonParamUtil.fillCommonParam();
			}
		});
		//image相关
		ImageLoader.instance().init(CoreManager.context,GARVATO_DIR_NAME+ File.separator +"image");
		// Sends IM images to peiwan/im/image and voice files to peiwan/im/voice.
		MediaCacheManager.instance().setCacheDirs(IM_IMG_CACHE_DIR, IM_VOICE_CACHE_DIR);
		//turn table 转盘缓存路径
		AppInfo.instance().setTurntableDir(GARVATO_DIR_NAME+ File.separator +"turntable");
		FileManager.instance().init(CoreManager.context);
		//log
		Logger.LogConfig config = new Logger.LogConfig();
		// If AppInfo has no log folder, config.dir keeps whatever LogConfig starts with, and
		// Logger.init works from that.
		if (AppInfo.instance().getLogDir() != null) {
			config.dir = AppInfo.instance().getLogDir().getAbsolutePath();
		}
		Logger.init(config);
		// This is the first entry written after Logger is configured; anything logged earlier in
		// init ran before the log folder was applied.
		Logger2.notice(TAG, "--------------------------------CoreManager init--------------------------------");
		StartupUtil.init();
		// Receives the application context. All of the crash-report setup is deferred inside
		// initCrashReport.
		initCrashReport(context.getApplicationContext());
		CommonInitializer.instance().init();
		// Each guard keeps a mapping that is already registered. An implementation registered
		// before init therefore wins over the default named here, and a second call to init
		// re-registers nothing.
		if (!CoreFactory.hasRegisteredCoreClass(IHandlerCore.class)) {
			CoreFactory.registerCoreClass(IHandlerCore.class, HandlerCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IConnectivityCore.class)) {
			CoreFactory.registerCoreClass(IConnectivityCore.class, ConnectivityCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IMediaCore.class)) {
			CoreFactory.registerCoreClass(IMediaCore.class, MediaCoreImpl.class);
		}
		//用户core
		if (!CoreFactory.hasRegisteredCoreClass(IUserCore.class)) {
			CoreFactory.registerCoreClass(IUserCore.class, UserCoreImpl.class);
		}
		//账号中心core
		if (!CoreFactory.hasRegisteredCoreClass(IAccountCenterCore.class)) {
			CoreFactory.registerCoreClass(IAccountCenterCore.class, AccountCenterCoreImpl.class);
		}
		//娱乐模块core
		if (!CoreFactory.hasRegisteredCoreClass(IEntCore.class)) {
			CoreFactory.registerCoreClass(IEntCore.class, EntCoreImpl.class);
		}
		//游戏服务core
		if (!CoreFactory.hasRegisteredCoreClass(IGmSvcCore.class)) {
			CoreFactory.registerCoreClass(IGmSvcCore.class, GmSvcCore.class);
		}
		//更新版本号的core
		if (!CoreFactory.hasRegisteredCoreClass(IUpdateVersionCore.class)) {
			CoreFactory.registerCoreClass(IUpdateVersionCore.class, UpdateVersionCoreImpl.class);
		}
		//搜索core
		if (!CoreFactory.hasRegisteredCoreClass(ISearchCore.class)) {
			CoreFactory.registerCoreClass(ISearchCore.class, SearchCoreImpl.class);
		}
		//本地搜索core
		if (!CoreFactory.hasRegisteredCoreClass(LocalSearchCore.class)) {
			CoreFactory.registerCoreClass(LocalSearchCore.class, LocalSearchCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(ISuggestCore.class)) {
			CoreFactory.registerCoreClass(ISuggestCore.class, SuggestImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IMicCardCore.class)) {
			CoreFactory.registerCoreClass(IMicCardCore.class, MicCardCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IUpdateCore.class)) {
			CoreFactory.registerCoreClass(IUpdateCore.class, UpdateCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(ISettingCore.class)) {
			CoreFactory.registerCoreClass(ISettingCore.class, SettingCoreImpl.class);
		}
		//统计
		if (!CoreFactory.hasRegisteredCoreClass(IHiidoStatisticCore.class)) {
			CoreFactory.registerCoreClass(IHiidoStatisticCore.class, HiidoStatisticImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IImFriendCore.class)) {
			CoreFactory.registerCoreClass(IImFriendCore.class, ImFriendCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IImGroupCore.class)) {
			CoreFactory.registerCoreClass(IImGroupCore.class, ImGroupCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IImMineMessageCore.class)) {
			CoreFactory.registerCoreClass(IImMineMessageCore.class, ImMineMessageCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IImLoginCore.class)) {
			CoreFactory.registerCoreClass(IImLoginCore.class, ImLoginCore.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IIm1v1Core.class)) {
			CoreFactory.registerCoreClass(IIm1v1Core.class, Im1v1CoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IImGroupMsgCore.class)) {
			CoreFactory.registerCoreClass(IImGroupMsgCore.class, ImGroupMsgCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IAuthDbCore.class)) {
			CoreFactory.registerCoreClass(IAuthDbCore.class, AuthDb.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IOverrideCore.class)) {
			CoreFactory.registerCoreClass(IOverrideCore.class, OverrideCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IOperatorCustomizationCore.class)) {
			CoreFactory.registerCoreClass(IOperatorCustomizationCore.class, OperatorCustomizationImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IDownLoadCore.class)) {
			CoreFactory.registerCoreClass(IDownLoadCore.class, DownLoadCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IVerificationCore.class)) {
			CoreFactory.registerCoreClass(IVerificationCore.class, VerificationCoreImp.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IEntJSONPCore.class)) {
			CoreFactory.registerCoreClass(IEntJSONPCore.class, EntJSONPCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IImDbCore.class)) {
			CoreFactory.registerCoreClass(IImDbCore.class, ImDb.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IUserDbCore.class)) {
			CoreFactory.registerCoreClass(IUserDbCore.class, UserDb.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IUserInfoCore.class)) {
			CoreFactory.registerCoreClass(IUserInfoCore.class, UserInfoCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IPrivateMsgDbCore.class)) {
			CoreFactory.registerCoreClass(IPrivateMsgDbCore.class, PrivateMsgDb.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IPrivateMsgCore.class)) {
			CoreFactory.registerCoreClass(IPrivateMsgCore.class, PrivateMsgCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IReportCore.class)) {
			CoreFactory.registerCoreClass(IReportCore.class, ReportCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IGameVoiceCore.class)) {
			CoreFactory.registerCoreClass(IGameVoiceCore.class, GameVoiceCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IProtocol.class)) {
			CoreFactory.registerCoreClass(IProtocol.class, ProtocolCore.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IServiceApiCore.class)) {
			CoreFactory.registerCoreClass(IServiceApiCore.class, ServiceApiCore.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IChannelApiCore.class)) {
			CoreFactory.registerCoreClass(IChannelApiCore.class, ChannelApiCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IChannelOutlineCore.class)) {
			CoreFactory.registerCoreClass(IChannelOutlineCore.class, ChannelOutlineCoreImp.class);
		}
		

		if (!CoreFactory.hasRegisteredCoreClass(IMiniYYCore.class)) {
			CoreFactory.registerCoreClass(IMiniYYCore.class, MiniYYCoreImpl.class);
		}
		

		if (!CoreFactory.hasRegisteredCoreClass(IUploadBS2Core.class)) {
			CoreFactory.registerCoreClass(IUploadBS2Core.class, UploadBS2CoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(IChannelMessageCore.class)) {
			CoreFactory.registerCoreClass(IChannelMessageCore.class, ChannelMessageCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IAutoJoinChannelCore.class)) {
			CoreFactory.registerCoreClass(IAutoJoinChannelCore.class, AutoJoinChannelCoreImpl.class);
		}

		if (!CoreFactory.hasRegisteredCoreClass(LogPullerCore.class)) {
			CoreFactory.registerCoreClass(LogPullerCore.class, LogPullerCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(AutoReportLogCore.class)) {
			CoreFactory.registerCoreClass(AutoReportLogCore.class, AutoReportLogCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IRecentVisitCore.class)) {
			CoreFactory.registerCoreClass(IRecentVisitCore.class, RecentVisitCoreImp.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IChannelKeepAliveCore.class)) {
			CoreFactory.registerCoreClass(IChannelKeepAliveCore.class, ChannelKeepAliveCoreImpl.class);
		}
		
		if (!CoreFactory.hasRegisteredCoreClass(SociatyGroupCore.class)) {
			CoreFactory.registerCoreClass(SociatyGroupCore.class, SociatyGroupCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(SociatyMsgDbCore.class)) {
			CoreFactory.registerCoreClass(SociatyMsgDbCore.class, SociatyMsgDbCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(SociatyMsgCore.class)) {
			CoreFactory.registerCoreClass(SociatyMsgCore.class, SociatyMsgCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(SociatyApiCore.class)) {
			CoreFactory.registerCoreClass(SociatyApiCore.class, SociatyApiCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(JoinSociatyDbCore.class)) {
			CoreFactory.registerCoreClass(JoinSociatyDbCore.class, JoinSociatyDbCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(SociatyTeamCore.class)) {
			CoreFactory.registerCoreClass(SociatyTeamCore.class, SociatyTeamCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(SociatyTeamStatusCore.class)) {
			CoreFactory.registerCoreClass(SociatyTeamStatusCore.class, SociatyTeamStatusCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(MessageListCore.class)) {
			CoreFactory.registerCoreClass(MessageListCore.class, MessageListCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(MessageListDbCore.class)) {
			CoreFactory.registerCoreClass(MessageListDbCore.class, MessageListDbCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(SociatyCacheCore.class)) {
			CoreFactory.registerCoreClass(SociatyCacheCore.class, SociatyCacheCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(ContactsCore.class)) {
			CoreFactory.registerCoreClass(ContactsCore.class, ContactsCoreImpl.class);
		}
		
		if (!CoreFactory.hasRegisteredCoreClass(IBroadCastCore.class)) {
			CoreFactory.registerCoreClass(IBroadCastCore.class, BroadCastCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IBroadCastCaseCore.class)) {
			CoreFactory.registerCoreClass(IBroadCastCaseCore.class, BroadCastCaseCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(ChannelTeamCore.class)) {
			CoreFactory.registerCoreClass(ChannelTeamCore.class, ChannelTeamCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IPwCore.class)) {
			CoreFactory.registerCoreClass(IPwCore.class, PwApiCoreImpl.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IPwSvcCore.class)) {
			CoreFactory.registerCoreClass(IPwSvcCore.class, PwSvcCore.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IPwServiceClient.class)) {
			CoreFactory.registerCoreClass(IPwServiceClient.class, PwServiceApiCore.class);
		}
		if (!CoreFactory.hasRegisteredCoreClass(IDotApiCore.class)) {
			CoreFactory.registerCoreClass(IDotApiCore.class, DotApiCoreImpl.class);
		}
		
		if (!CoreFactory.hasRegisteredCoreClass(IGameRoleCore.class)) {
			CoreFactory.registerCoreClass(IGameRoleCore.class, GameRoleCoreImp.class);
		}
		
		
		Logger2.info(TAG, "initSdk");
		// IAuthCore is registered only after the SDK adapter is initialised, unlike the cores
		// above.
		SdkAdapter.initSdk(context);
		
		if (!CoreFactory.hasRegisteredCoreClass(IAuthCore.class)) {
			CoreFactory.registerCoreClass(IAuthCore.class, AuthCoreImpl.class);
		}
		
		Logger2.info(TAG, "initDb");
		// The database is set up before any core is fetched below; onTerminate undoes this with
		// DbManager.uninit.
		DbManager.init(context);
		
		// These calls fetch each core once and keep nothing except the cached fields. Their only
		// effect is whatever CoreFactory.getCore does on a first request, so that work happens
		// during startup rather than on first use.
		getConnectivityCore();
		
		Logger2.info(TAG, "initAuthCore");
		// getAuthCore and getImLoginCore also fill their static caches here, as getGmSvcCore does
		// further down.
		getAuthCore();
		
		Logger2.info(TAG, "initImLoginCore");
		getImLoginCore();
		
		getCore(IImFriendCore.class);

		getCore(IImGroupCore.class);

		getCore(ISettingCore.class);

		getCore(IImMineMessageCore.class);

		getCore(IIm1v1Core.class);

		getCore(IImGroupMsgCore.class);

		getCore(IUpdateVersionCore.class);

		getCore(IUserInfoCore.class);

		getCore(IPrivateMsgCore.class);

		getCore(IReportCore.class);


		getCore(IChannelOutlineCore.class);

		getCore(IAutoJoinChannelCore.class);

		getCore(LogPullerCore.class);

		getCore(AutoReportLogCore.class);


		getCore(IRecentVisitCore.class);

		getCore(SociatyMsgCore.class);

		getCore(SociatyGroupCore.class);

		getCore(SociatyTeamCore.class);

		getCore(SociatyCacheCore.class);
		
		getCore(MessageListCore.class);
		
		getCore(IPwSvcCore.class);
		getCore(IPwCore.class);

		getGmSvcCore();

		// Env is initialised only after the cores above have been fetched.
		Env.instance().init();
		
		// Unlike the bare fetches, these three calls use the returned core. Statistics receive the
		// application context, the update core checks whether to report a finished update, and the
		// setting core schedules a delayed cache shrink.
		getCore(IHiidoStatisticCore.class).init(context);
		
		getCore(IUpdateCore.class).checkIfNeedReportUpdateSuccess();
		getCore(ISettingCore.class).delayCacheShrink();

		getCore(IDownLoadCore.class);
		
		getCore(IVerificationCore.class);
		
		getCore(IEntJSONPCore.class);
	
		getCore(IGameVoiceCore.class);
		
		getCore(IChannelKeepAliveCore.class);
		
		// 修复 MediaSessionLegacyHelper
		SystemUtils.fixMediaSessionLegacyHelper();
		
		// 开关打开且系统版本不低于 API 16 时启用
		if (AppInfo.instance().isFeatureEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
			DeviceFeatureManager.instance().enable();
		}
		
		// The broadcast cores are fetched last, after the device feature check.
		getCore(IBroadCastCore.class);
		getCore(IBroadCastCaseCore.class);
		Logger2.info(TAG, "init End");
	}

	/**
	 * All setup runs in a runnable posted to UiHandler 100 ms later rather than inline. The
	 * runnable fetches ISuggestCore, which init registers only after calling this method, so a
	 * direct lookup at this point would come before that registration.
	 */
	private static void initCrashReport(final Context app) {

		UiHandler.instance().postDelayed(new Runnable() {
			@Override
			public void run() {
				CrashReport.init(app, "YOUR_CRASHREPORT_APP_ID", ChannelUtils.getChannel(app));
				ISuggestCore suggestCore = getCore(ISuggestCore.class);
				// The report log path comes from the suggest core, and the crash callback below
				// asks the same core to build a log zip file.
				CrashReport.setReportLogPath(suggestCore.getReportLogPath());
				CrashReport.start(app);
				CrashReport.setCrashCallback(new CrashReport.CrashCallback() {

					@Override
					public void crashCallback(String message, boolean native_crash, String detail) {
						// The core is fetched again inside the callback instead of reusing the
						// local from the enclosing runnable.
						ISuggestCore suggestCore = getCore(ISuggestCore.class);
						suggestCore.generateLogZipFile();
					}
				});
				// Fixed pairs of library name and version attached to crash reports; they are
				// literal strings and must be edited by hand when a bundled library changes.
				Map<String,String> verInfo = new HashMap<String,String>();
				verInfo.put("audioengine", "2.5.519");
				verInfo.put("udk_lib", "1.4.10");
				verInfo.put("itna", "1.3.15");
				verInfo.put("auth", "1.13");
				verInfo.put("mediarecordsdk", "2.1.10.12");
				verInfo.put("crashreportsdk", "1.44");
				verInfo.put("hiido_statis", "3.4.20");
				verInfo.put("bs2sdklib", "1.0.2");
				CrashReport.setVersionInfo(verInfo);
			}
		}, 100L);
	}

	/**
	 * Returns null before init has run.
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Tear-down order: leave the channel and tell the keep-alive core the process is exiting while
	 * HTTP, the database and the SDK are still up, then release them. The cached core fields and
	 * listener registries are left as they are.
	 */
	public static void onTerminate() {
		getCore(IGameVoiceCore.class).leaveChannel();
		getCore(IChannelKeepAliveCore.class).notifyProcessExit();
		HttpClient.instance().release();
		DbManager.uninit();
		Logger2.info("xy", "xy---IProtoMgr.instance().deInit()--onTerminate()");
		Logger.onTerminate();
		SdkAdapter.deInit();
		SmartDnsConfig.release();
	}

	/**
	 * Only the SDK is de-initialised here; HTTP, the database, logging and smart DNS stay up,
	 * unlike in onTerminate.
	 */
	public static void onForceUpdate() {
		Logger2.notice(TAG, "OnForceUpdate");
		SdkAdapter.deInit();
	}

	/**
	 * Builds the name-to-method table for one ICoreClient interface the first time it is
	 * registered and keeps it afterwards. getMethods includes public methods inherited from
	 * super-interfaces. If reflection throws, the error is logged and no entry is stored; later
	 * reflective notifyClients calls for that interface then fail on the absent table and log
	 * "Notify clients error.".
	 */
	private static void addClientMethodsIfNeeded(Class<? extends ICoreClient> clientClass) {
		try {
			Map<String, Method> clientMethodMap = clientMethods.get(clientClass);
			if (clientMethodMap != null) {
				return;
			}
			clientMethodMap = new HashMap<String, Method>();
			for (Method m : clientClass.getMethods()) {
				clientMethodMap.put(m.getName(), m);
			}
			clientMethods.put(clientClass, clientMethodMap);
		} catch (Throwable e) {
			Logger2.error(TAG, e);
		}
	}

	/**
	 * Creates the interface's listener set on first use and records the interface's methods before
	 * adding. Null arguments are ignored, and adding the same client twice leaves one entry.
	 */
	public static void addClient(Class<? extends ICoreClient> clientClass, ICoreClient client) {
		if (clientClass == null || client == null) {
			return;
		}
		CopyOnWriteArraySet<ICoreClient> xclients = clients.get(clientClass);
		if (xclients == null) {
			xclients = new CopyOnWriteArraySet<ICoreClient>();
			clients.put(clientClass, xclients);
		}
		addClientMethodsIfNeeded(clientClass);
		if (!xclients.contains(client)) {
			xclients.add(client);
		}
	}

	/**
	 * Walks the class chain up from the runtime class, registering the client under each interface
	 * that a class in the chain declares directly and that extends ICoreClient. getInterfaces
	 * lists only directly declared interfaces, so for class A implements IFoo, with IFoo extends
	 * IBar extends ICoreClient, the client goes under IFoo only. Recursion ends when getSuperclass
	 * returns null above Object.
	 */
	private static void addClient(ICoreClient client, Class<?> clientClass) {
		if (clientClass != null) {
			Class<?>[] interfaces = clientClass.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				if (ICoreClient.class.isAssignableFrom(interfaces[i])) {
					// The cast is unchecked but backed by the isAssignableFrom test above.
					addClient((Class<? extends ICoreClient>) interfaces[i], client);
				}
			}
			addClient(client, clientClass.getSuperclass());
		}
	}

	/**
	 * Entry point for registration by implemented interfaces; null is ignored.
	 */
	public static void addClientICoreClient(ICoreClient client) {
		if (client != null) {
			addClient(client, client.getClass());
		}
	}

	/**
	 * Removes the client from one interface's set only; the set and that interface's method table
	 * stay, even when the set becomes empty.
	 */
	public static void removeClient(Class<? extends ICoreClient> clientClass, ICoreClient client) {
		if (clientClass == null || client == null) {
			return;
		}
		Set<ICoreClient> xclients = clients.get(clientClass);
		if (xclients != null) {
			xclients.remove(client);
		}
	}

	/**
	 * Scans every interface set, so a client added under several interfaces is removed from all of
	 * them in one call.
	 */
	public static void removeClientICoreClient(ICoreClient client) {
		if (client == null) {
			return;
		}
		for (Set<ICoreClient> xclients : clients.values()) {
			xclients.remove(client);
		}
	}

	/**
	 * Registers one object in both ways: as an ICoreClient by its interfaces if it implements one,
	 * and as a CoreEvent listener for each public method carrying the annotation. Only public
	 * methods, declared or inherited, are scanned, because getMethods returns nothing else, so an
	 * annotated non-public method is never registered. Null is logged and ignored.
	 */
	public static void addClient(Object client) {
		if (client == null) {
			Logger2.warn(TAG_EVENT, "Don't give me a null client");
			return;
		}

		if (client instanceof ICoreClient) {
			addClientICoreClient((ICoreClient) client);
		}

		Class<?> clientClass = client.getClass();

		if (clientClass == null) {
			Logger2.warn(TAG_EVENT, "Client.getClass() is null");
			return;
		}

		// A listener whose annotated methods name two classes, X and Y, joins both coreEvents
		// sets, but all its annotated methods share one name table.
		for (Method clientMethod : clientClass.getMethods()) {
			CoreEvent coreEventAnnoation = clientMethod.getAnnotation(CoreEvent.class);
			if (coreEventAnnoation != null) {
				Class<?> coreClientClass = coreEventAnnoation.coreClientClass();
				if (coreClientClass != null) {
					addCoreEvents(client, coreClientClass);
					addCoreEventMethodsIfNeeded(client, coreClientClass, clientMethod);
				}
			}
		}
	}

	/**
	 * Creates the set for a class on its first listener; the set absorbs repeated adds of the same
	 * object.
	 */
	private static void addCoreEvents(Object client, Class<?> clientClass) {
		CopyOnWriteArraySet<Object> xclients = coreEvents.get(clientClass);
		if (xclients == null) {
			xclients = new CopyOnWriteArraySet<Object>();
			coreEvents.put(clientClass, xclients);
		}
		xclients.add(client);
	}

	private static void addCoreEventMethodsIfNeeded(Object client, Class<?> clientClass, Method method) {
		Map<String, Method> clientMethodMap = coreEventMethods.get(client);
		if (clientMethodMap == null) {
			clientMethodMap = new HashMap<String, Method>();
			coreEventMethods.put(client, clientMethodMap);
		}
		// Listeners are often anonymous or private classes, whose public methods invoke refuses
		// from this package otherwise.
		method.setAccessible(true);
		// The table is keyed by method name alone, so two annotated methods with the same name
		// overwrite each other, and the one later in getMethods order wins.
		clientMethodMap.put(method.getName(), method);
	}

	/**
	 * Undoes both kinds of registration: the object leaves every ICoreClient set and every
	 * CoreEvent set, then its method table is dropped. Errors are logged at debug level and
	 * swallowed.
	 */
	public static void removeClient(Object client) {
		if (client == null) {
			return;
		}
		try {
			if (client instanceof ICoreClient) {
				removeClientICoreClient((ICoreClient) client);
			}

			for (CopyOnWriteArraySet<Object> xclients : coreEvents.values()) {
				xclients.remove(client);
			}

			coreEventMethods.remove(client);
		} catch (Throwable e) {
			Logger2.debug(TAG, "removeClient error! " + e);
		}
	}

	/**
	 * Returns the live set held in the registry, not a copy, or null if nothing was ever
	 * registered under that interface. A set that has become empty stays in the map and is
	 * returned empty.
	 */
	public static Set<ICoreClient> getClients(Class<? extends ICoreClient> clientClass) {
		if (clientClass == null) {
			return null;
		}
		return clients.get(clientClass);
	}

	/**
	 * Callback form of dispatch: the caller casts each client and calls it directly, with no
	 * reflection.
	 */
	public interface ICallBack {
		void onCall(ICoreClient client);
	}

	/**
	 * Runs the callback on each registered client in set order. The try wraps the whole loop, so
	 * an Exception from one client is logged and stops delivery to the clients after it; with
	 * three clients where the second throws, the third is not called. CoreEvent listeners are not
	 * reached by this overload.
	 */
	public static void notifyClients(Class<? extends ICoreClient> clientClass, ICallBack callback) {
		if (clientClass == null || callback == null) {
			return;
		}
		final Set<ICoreClient> actClients = getClients(clientClass);
		if (actClients != null || actClients != null) {
			try {
				for (ICoreClient client : actClients) {
					callback.onCall(client);
				}
			} catch (Exception e) {
				Logger2.error(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Dispatch by method name. The method is resolved once by name from the interface's table and
	 * must take exactly args.length parameters; for a method taking (long, String), passing one
	 * argument logs a mismatch and calls nobody. Each invocation has its own try, so one failing
	 * client does not stop the others.
	 */
	public static void notifyClients(Class<? extends ICoreClient> clientClass, String method, Object... args) {
		// Runs before the checks below, so CoreEvent listeners are reached even when no
		// ICoreClient is registered for this interface; it applies its own null and empty checks.
		notifyClientsCoreEvents(clientClass, method, args);

		if (clientClass == null || method == null || method.length() == 0) {
			return;
		}

		final Set<ICoreClient> actClients = getClients(clientClass);

		if (actClients == null) {
			return;
		}
		try {

			Map<String, Method> clientMethodMap = clientMethods.get(clientClass);
			Method clientMethod = clientMethodMap.get(method);

			if (clientMethod == null) {
				Logger2.debug(TAG,
						"cannot find client method " + method + " for args[" + args.length + "]: " + Arrays.toString(args));
				return;
			}

			if (clientMethod.getParameterTypes() == null) {
				Logger2.debug(TAG, "cannot find client method  param:" + clientMethod.getParameterTypes() + " for args["
						+ args.length + "]: " + Arrays.toString(args));
				return;
			}

			if (clientMethod.getParameterTypes().length != args.length) {
				Logger2.debug(TAG, "method " + method + " param number not matched: method(" + clientMethod.getParameterTypes().length + "), args(" + args.length + ")");
				return;
			}

			for (Object client : actClients) {
				try {
					// invoke unboxes wrapper arguments into primitive parameters; an argument of
					// the wrong type throws here and is logged for that client only.
					clientMethod.invoke(client, args);
				} catch (Throwable throwable) {
					Logger2.error(TAG, "Notify clients method invoke error.", throwable);
				}
			}
		} catch (Throwable e) {
			Logger2.error(TAG, "Notify clients error.", e);
		}
	}

	/**
	 * For each listener in the class's CoreEvent set, looks the method up by name in that
	 * listener's own table, so listeners may differ in which names they handle, and listeners
	 * without the name are skipped silently. Iteration runs over a snapshot of the copy-on-write
	 * set: a listener removed during dispatch can still receive this call, and one added during
	 * dispatch does not.
	 */
	public static void notifyClientsCoreEvents(Class<? extends ICoreClient> clientClass, String method, Object... args) {
		if (clientClass == null || method == null || method.length() == 0) {
			return;
		}

		final Set<Object> actClients = coreEvents.get(clientClass);
		if (actClients == null) {
			Logger2.info(TAG_EVENT, "core clients is null clientClz:%s", clientClass.getSimpleName());
			return;
		}
		try {
			for (Object client : actClients) {
				// The lookup is by name only, so any annotated method of this listener with that
				// name matches, whichever coreClientClass its annotation names.
				Map<String, Method> clientMethodMap = coreEventMethods.get(client);
				if (clientMethodMap == null) {
					continue;
				}
				Method clientMethod = clientMethodMap.get(method);
				Class<?>[] methodParameters = null;
				if (clientMethod != null) {
					methodParameters = clientMethod.getParameterTypes();
				}
				if (clientMethod != null) {
					if (methodParameters == null) {
						Logger2.debug(TAG_EVENT,
								"Can't find " + client + " has method param null for args[" + args.length + "]: " + args);
						continue;
					} else if (methodParameters.length != args.length) {
						Logger2.debug(TAG_EVENT, "Can't find " + client + " has Method " + method + " param number not matched: method("
										+ methodParameters.length + "), args(" + args.length + ")");
						continue;
					}

					try {
						clientMethod.invoke(client, args);
					} catch (Throwable throwable) {
						Logger2.error(TAG_EVENT, "Notify core events method invoke error class=" + clientClass + ",method=" + method + ",args=" + args,
						          throwable);
					}
				}
			}
		} catch (Throwable e) {
			Logger2.error(TAG_EVENT, "Notify core events error class=" + clientClass + ",method=" + method + ",args=" + args,
					e);
		}
	}

	/**
	 * Delegates to CoreFactory with no caching of its own; the accessors below add a static cache
	 * for a few cores.
	 */
	public static <T extends IBaseCore> T getCore(Class<T> clazz) {
		return CoreFactory.getCore(clazz);
	}

	/**
	 * Caches the first non-null result. If getCore returns null, the lookup is simply tried again
	 * on the next call, and the same holds for each accessor below.
	 */
	public static IAuthCore getAuthCore() {
		if (authCore == null) {
			authCore = getCore(IAuthCore.class);
		}
		return authCore;
	}

	public static IMediaCore getMediaCore() {
		if (mediaCore == null) {
			mediaCore = getCore(IMediaCore.class);
		}
		return mediaCore;
	}

	public static IUserCore getUserCore() {
		if (userCore == null) {
			userCore = getCore(IUserCore.class);
		}
		return userCore;
	}

	public static IConnectivityCore getConnectivityCore() {
		if (connectivityCore == null) {
			connectivityCore = getCore(IConnectivityCore.class);
		}
		return connectivityCore;
	}

	/**
	 * The only synchronized accessor, so concurrent first calls fetch the IM login core once
	 * between them.
	 */
	public static synchronized IImLoginCore getImLoginCore() {
		if (imLoginCore == null) {
			imLoginCore = getCore(IImLoginCore.class);
		}
		return imLoginCore;
	}

	public static IAccountCenterCore getAccountCenterCore() {
		if (accountCenterCore == null) {
			accountCenterCore = CoreManager.getCore(IAccountCenterCore.class);
		}
		return accountCenterCore;
	}

	public static IEntCore getEntCore() {
		if (entCore == null) {
			entCore = CoreManager.getCore(IEntCore.class);
		}
		return entCore;
	}

	public static IGmSvcCore getGmSvcCore() {
		if (gmSvcCore == null) {
			gmSvcCore = CoreManager.getCore(IGmSvcCore.class);
		}
		return gmSvcCore;
	}

	public static IGameVoiceCore getGameVoiceCore() {
		if (gamevoiceCore == null) {
			gamevoiceCore = CoreManager.getCore(IGameVoiceCore.class);
		}
		return gamevoiceCore;
	}

	public static IRecentVisitCore getRecentVisitCore() {
		if (recentVisitCore == null) {
			recentVisitCore = CoreManager.getCore(IRecentVisitCore.class);
		}
		return recentVisitCore;
	}

	public static IDotApiCore getDotApiCore() {
		if (dotApiCore == null) {
			dotApiCore = CoreManager.getCore(IDotApiCore.class);
		}
		return dotApiCore;
	}

}
