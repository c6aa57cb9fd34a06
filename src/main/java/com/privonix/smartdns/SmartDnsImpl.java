/*
 * Resolves host names for the whole process through one lazily created instance. That instance
 * owns the answer cache, the server list provider, the query dispatcher, the request tracker and a
 * thread pool, and init connects them. A lookup checks the cache first. On a miss it sends queries
 * to servers chosen by carrier, waits on a per-host monitor until it is notified or the timeout
 * ends, then reads the cache again. A background platform lookup is the last fallback. setContext
 * supplies the Context that network and carrier checks need, and release tears everything down
 * once.
 */
package com.privonix.smartdns;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.cache.CacheRecord;
import com.privonix.smartdns.cache.DnsCache;
import com.privonix.smartdns.dnschannel.QueryDispatcher;
import com.privonix.smartdns.dnschannel.DnsChannelHub;
import com.privonix.smartdns.httpsrv.ServerListProvider;
import com.privonix.smartdns.net.NetworkUtils;
import com.privonix.smartdns.net.NetStateReceiver;
import com.privonix.smartdns.nio.NioEngine;
import com.privonix.smartdns.util.FlagUtil;
import com.privonix.smartdns.util.ResultUtil;
import com.privonix.smartdns.util.CommonUtil;
import com.privonix.smartdns.util.HostUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SmartDnsImpl {

	/**
	 * Created in init, so it stays null until init has run; every lookup and the periodic task
	 * record timings and results in it by request id.
	 */
	private RequestTracker requestTracker;
	
	private NetStateReceiver networkWatcher = null;  //网络状态监测
	
	/**
	 * Built empty in the constructor and given a pool only in init; SmartDnsLocal holds the same
	 * executor object.
	 */
	private TaskExecutor executor;   //线程池
	
	/**
	 * Created and started in init; null before that.
	 */
	private QueryDispatcher queryDispatcher;

	private ServerListProvider serverProvider = null;
	
	private DnsCache dnsCache = null;
	
	/**
	 * Platform resolver whose stored answers are the fallback when nothing reaches the cache
	 * during the wait.
	 */
	private SmartDnsLocal localResolver = null;
	
	/**
	 * Created in init and cancelled in doRelease; it drives periodicTask.
	 */
	private Timer timer = null;
	private TimerTask periodicTask = null;
	
	/**
	 * Set only at the end of init and never cleared, so any later init call returns false.
	 */
	private AtomicBoolean initialized; 
	/**
	 * Holds the first non-null Context given to setContext; later calls leave it unchanged.
	 */
	private AtomicReference<Context> application = new AtomicReference<Context>(null);
	private AtomicReference<SdkConfig.NetworkInfo2> networkInfo = new AtomicReference<SdkConfig.NetworkInfo2>();
	
	/**
	 * Maps a host, or a joined batch key, to the boxed request id used as the monitor that lookups
	 * wait on. putIfAbsent lets the first request for a key win, so concurrent lookups of the same
	 * host share one monitor.
	 */
	ConcurrentMap<String, Integer> waiterMap;
	/**
	 * Request ids cancelled before any waiter existed for their host; accessed only while
	 * synchronized on the list itself.
	 */
	List<Integer> cancelledHosts;
	
	private AtomicBoolean released;
	
	/**
	 * Starts at 1 and supplies ids for batches and for callers that pass a negative id.
	 */
	private AtomicInteger requestIdCounter;
	
	/**
	 * Set back to null by release, so the next getInstance builds a fresh, uninitialised object.
	 */
	private static SmartDnsImpl instance = null;
	private static Object instanceLock = new Object();
	
	/**
	 * Lookups use the normalised carrier; rawIsp keeps the value exactly as passed to
	 * setNetworkIsp. Both start as ISP_UNKNWON.
	 */
	private AtomicReference<String> normalizedIsp;
	private AtomicReference<String> rawIsp;
	
	/**
	 * Builds only the parts that need neither a Context nor a running pool, and hands this
	 * instance to each of them; the dispatcher, tracker and timer wait for init.
	 */
	private SmartDnsImpl() {
		Log.i("smartdns", "SmartDnsImpl created, version:2.0.34");
		initialized = new AtomicBoolean(false);
		executor = new TaskExecutor();
		waiterMap = new ConcurrentHashMap<String, Integer>();
		cancelledHosts = new LinkedList<Integer>();
		released = new AtomicBoolean(false);
		requestIdCounter = new AtomicInteger(1);
		normalizedIsp = new AtomicReference<String>("ISP_UNKNWON");
		rawIsp = new AtomicReference<String>("ISP_UNKNWON");
		localResolver = new SmartDnsLocal(executor);
		networkWatcher = new NetStateReceiver(this);
		setServerProvider(new ServerListProvider(this));
		setDnsCache(new DnsCache(this));
	}

	/**
	 * Returns the shared instance and creates it on the first call; the synchronized method and
	 * instanceLock both serialise that creation.
	 */
	public static synchronized SmartDnsImpl getInstance() {
		if (null == instance) {
			synchronized (instanceLock) {
				if (null == instance) {
					instance = new SmartDnsImpl();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns true only on the call that actually initialises; later calls return false and change
	 * nothing. A null config builds the default pool with createDefaultPool(5, 20).
	 */
	public synchronized boolean init(TaskExecutor.ExecutorConfig poolConfig) {
		if (initialized.get()) {
			return false;
		}
		networkInfo.set(new SdkConfig.NetworkInfo2());
		NioEngine.start();
		timer = new Timer();
		if (poolConfig == null) {
			Log.i("smartdns", "create threadpool by self");
			executor.createDefaultPool(5, 20);
		} else {
			executor.createPool(poolConfig);
		}
		DnsChannelHub.attach(this);
		setRequestTracker(new RequestTracker(this));
		getRequestTracker().start();
		queryDispatcher = new QueryDispatcher(this);
		queryDispatcher.start();
		// Fetching up to 3 servers runs on the pool, so init returns without waiting for the
		// server list.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				queryDispatcher.setServers(serverProvider.getServerList(3));
			}
		});
		periodicTask = new TimerTask() {
			public void run() {
				queryDispatcher.tick();
				requestTracker.cleanup();
			}
		};
		// The first run is 5000 ms after init, then the task runs every 10000 ms.
		timer.schedule(periodicTask, 5000L, 10000L);
		initialized.set(true);
		return true;
	}
	
	/**
	 * Runs at most once, and only after init. released is set first, so the setters and getByName
	 * turn away new work while the executor is awaited with 50 and the components stop.
	 */
	private void doRelease() {
		if (released.get() || (!initialized.get())) {
			return;
		}
		released.set(true);
		getExecutor().awaitTermination(50);
		networkWatcher.unregister(application.get());
		serverProvider.stop();
		queryDispatcher.stop();
		NioEngine.stop();
		timer.cancel();
	}
	
	/**
	 * Callers still holding the old reference see released set, while getInstance returns a new
	 * object.
	 */
	public static synchronized void release() {
		if (instance != null) {
			Log.i("smartdns", "SmartDnsImpl release begin");
			instance.doRelease();
			instance = null;
			Log.i("smartdns", "SmartDnsImpl release end");
		}
	}
	
	/**
	 * Only the first non-null Context takes effect. The watcher registration, the server provider
	 * start and the network snapshot all need it, and lookups pass it to NetworkUtils for network
	 * type and carrier.
	 */
	public void setContext(Context context) {
		if (application.get() != null) {
			return;
		}
		if (context == null) {
			return;
		}
		synchronized (this) {
			this.application.set(context);
			networkWatcher.register(context);
			serverProvider.init();
			networkInfo.set(NetworkUtils.getNetworkInfo(context));
		}
	}
	
	public Context getContext() {
		return this.application.get();
	}
	
	public void setIspDetection(boolean on) {
		if (released.get()) {
			return;
		}
		getServerProvider().setIspDetection(on);
	}
	
	/**
	 * networkInfo is replaced by a copy only when the normalised carrier differs; type and label
	 * are kept. ni is dereferenced, so init or setContext must have stored network info first.
	 */
	public void setNetworkIsp(String isp) {
		rawIsp.set(isp);
		String nisp = HostUtil.normalizeIsp(isp);
		normalizedIsp.set(nisp);
		SdkConfig.NetworkInfo2 ni = getNetworkInfo();
		if (!ni.isp.equals(nisp)) {
			SdkConfig.NetworkInfo2 ni2 = new SdkConfig.NetworkInfo2(ni.type, ni.label, ni.isp);
			ni2.isp = new String(nisp);
			setNetworkInfo(ni2);
		}
	}
	
	public void setIspServers(ArrayList<String> serverList, String isp) {
		if (released.get()) {
			return;
		}
		getServerProvider().updateIspServers(serverList, isp);
	}
	
	public void setServerList(ArrayList<String> serverList) {
		if (released.get()) {
			return;
		}
		getServerProvider().setServerList(serverList);
	}
	
	/**
	 * Re-reads network state from the stored Context, then tells the cache that the network
	 * changed.
	 */
	public void refreshNetworkInfo() {
		SdkConfig.NetworkInfo2 ni = NetworkUtils.getNetworkInfo(application.get());
		networkInfo.set(ni);
		dnsCache.onNetworkChanged();
	}
	
	/**
	 * Returns -6 if the id was cancelled before the query started. Returns -3 if the backup
	 * dispatch gives a negative count, and -4 if interrupted. Otherwise it returns 0, timeout
	 * included. Success is seen only by rereading the cache.
	 */
	private int queryMobileIsp(final String host, final String isp, int requestId, long timeout) {
		waiterMap.putIfAbsent(host, new Integer(requestId));
		final Integer wk = waiterMap.get(host);
		// The monitor is held from dispatch until wait releases it, so a notifier that needs the
		// same lock cannot fire before the wait begins.
		synchronized(wk) {
			synchronized(cancelledHosts) {
				if (cancelledHosts.contains(wk)) {
					cancelledHosts.remove(wk);
					Log.i("smartdns", host + requestId + " canceld in queryExclMobileIsp");
					return -6;
				}
			}
			
			ArrayList<String> servers = getServerProvider().ispSource.getIspServers(isp, 3);
			SmartDnsLogger.INSTANCE.log("queryMobileIsp, host = " + host + ", server list = " +
			ResultUtil.listText(servers));;
			int dispatched = queryDispatcher.dispatchQuery(servers, host, requestId, wk, 3);
			// When the carrier's servers take no query, up to 2 servers outside that carrier are
			// tried, with 7 instead of 3 as the last argument.
			if (dispatched <= 0) {
				ArrayList<String> backups = serverProvider.ispSource.getExcludedServers(isp, 2);
				dispatched = queryDispatcher.dispatchQuery(backups, host, requestId, wk, 7);
				if (dispatched < 0) {
					return -3;
				}
			}
			try {
				wk.wait(timeout);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return -4;
			}
		}
		return 0;
	}
	
	/**
	 * Same flow as queryMobileIsp, but keyed by the joined host list and without the cancellation
	 * check.
	 */
	private int queryMobileIspBatch(final String[] hosts, final String isp, int requestId, long timeout) {
		String batchKey = ResultUtil.joinHosts(hosts); 
		waiterMap.putIfAbsent(batchKey, new Integer(requestId));
		final Integer wk = waiterMap.get(batchKey);
		synchronized(wk) {
			ArrayList<String> servers = getServerProvider().ispSource.getIspServers(isp, 3);
			SmartDnsLogger.INSTANCE.log("queryMobileIsp, host = " + ResultUtil.hostsText(hosts) + ", server list = " +
			ResultUtil.listText(servers));;
			int dispatched = queryDispatcher.dispatchQueryBatch(servers, hosts, requestId, wk, 3);
			if (dispatched <= 0) {
				ArrayList<String> backups = serverProvider.ispSource.getExcludedServers(isp, 2);
				dispatched = queryDispatcher.dispatchQueryBatch(backups, hosts, requestId, wk, 7);
				if (dispatched < 0) {
					return -3;
				}
			}
			try {
				wk.wait(timeout);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return -4;
			}
		}
		return 0;
	}
	
	/**
	 * Dispatches to the carrier's servers first, then always builds up to 3 other servers. Those
	 * serve as the fallback when the first dispatch was not positive, or go to dispatchRemaining
	 * when it returned a count other than 1. -3 applies only to a fallback result of exactly -1.
	 */
	private int queryExclMobileIsp(final String host, int requestId, final String isp, long timeout) {
		Log.i("smartdns", "smartdnsimp.queryExclMobileIsp begin");
		waiterMap.putIfAbsent(host, new Integer(requestId));
		final Integer wk = waiterMap.get(host);
		synchronized(wk) {
			synchronized(cancelledHosts) {
				if (cancelledHosts.contains(wk)) {
					cancelledHosts.remove(wk);
					Log.i("smartdns", host + requestId + " canceld in queryExclMobileIsp");
					return -6;
				}
			}
			Log.i("smartdns", "smartdnsimp.queryExclMobileIsp get waiter!!!");
			Log.i("smartdns", "smartdnsimp.makeSrvListByIsp begin");
			ArrayList<String> ispServers = serverProvider.ispSource.getIspServers(isp, 3);
			Log.i("smartdns", "smartdnsimp.makeSrvListByIsp end");
			int dispatched = queryDispatcher.dispatchQuery(ispServers, host, requestId, wk, 2);
			Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp begin");
			ArrayList<String> otherServers = serverProvider.ispSource.getExcludedServers(isp, 3);
			SmartDnsLogger.INSTANCE.log("queryExclMobileIsp, host = " + host + ", server list = " +
					ResultUtil.listText(otherServers));
			Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp end");
			if (dispatched <= 0) {
				dispatched = queryDispatcher.dispatchQuery(otherServers, host, requestId, wk, 7);
				if (dispatched == -1) {
					return -3;
				}
			} else if (dispatched != 1) {
				queryDispatcher.dispatchRemaining(otherServers, host, requestId, wk);
			}
			try {
				Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp in wait begin");
				wk.wait(timeout);
				Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp in wait end");
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return -4;
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(SdkConfig.TAG, "exception:" + e.toString());
				return -4;
			}	
		}
		return 0;
	}
	
	/**
	 * Batch form of queryExclMobileIsp keyed by the joined host list; it never calls
	 * dispatchRemaining after a successful carrier dispatch.
	 */
	private int queryExclMobileIspBatch(final String[] hosts, int requestId, final String isp, long timeout) {
		Log.i("smartdns", "smartdnsimp.queryExclMobileIsp begin");
		String batchKey = ResultUtil.joinHosts(hosts);
		waiterMap.putIfAbsent(batchKey, new Integer(requestId));
		final Integer wk = waiterMap.get(batchKey);
		synchronized(wk) {
			Log.i("smartdns", "smartdnsimp.makeSrvListByIsp begin");
			ArrayList<String> ispServers = serverProvider.ispSource.getIspServers(isp, 3);
			Log.i("smartdns", "smartdnsimp.makeSrvListByIsp end");
			int dispatched = queryDispatcher.dispatchQueryBatch(ispServers, hosts, requestId, wk, 2);
			Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp begin");
			ArrayList<String> otherServers = serverProvider.ispSource.getExcludedServers(isp, 3);
			SmartDnsLogger.INSTANCE.log("queryExclMobileIsp, host = " + ResultUtil.hostsText(hosts) + ", server list = " +
					ResultUtil.listText(otherServers));
			Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp end");
			if (dispatched <= 0) {
				dispatched = queryDispatcher.dispatchQueryBatch(otherServers, hosts, requestId, wk, 7);
				if (dispatched == -1) {
					return -3;
				}
			}
			try {
				wk.wait(timeout);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return -4;
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(SdkConfig.TAG, "exception:" + e.toString());
				return -4;
			}	
		}
		return 0;
	}
	
	/**
	 * Reports failure through the result code, not exceptions: -1 after release, -2 with no
	 * network, -5 when the wait ends with no answer, or the negative code from a query helper. A
	 * literal IP is echoed back, and a cache hit involves no network query.
	 */
	public DnsResults.DnsResult getByName(String host, int requestId, long timeout, int options) {
		// init(null) returns true only when nothing had initialised the SDK yet, so the default
		// pool is created here and a warning is logged.
		if (init(null)) {
			SmartDnsLogger.INSTANCE.log("warning, call init function first");
		}
		final long tit = System.currentTimeMillis();
		long rtTimeout = ResultUtil.convertTimeout(timeout);
		DnsResults.DnsResult dnsResult = ResultUtil.createResult(false, null, "unknow", 0);
		if (released.get()) {
			ResultUtil.setResult(dnsResult, false, -1);
			SmartDnsLogger.INSTANCE.log("warning, sdk is released");
			return dnsResult;
		} 
		if (HostUtil.isIpAddress(host)) {
			ResultUtil.setResult(dnsResult, true, 0);
			dnsResult.ips = new ArrayList<String>();
			dnsResult.ips.add(host);
			dnsResult.source = "host_is_ip";
			return dnsResult;
		} 
		// option flag 1 drops the cached entry and skips the cache lookup
		if (FlagUtil.hasFlag(options, 1)) {
			dnsCache.invalidate(host);
		}
		// A negative id means the caller has none, so one is drawn from the shared counter; the
		// first such call gets 1.
		if (requestId < 0) {
			requestId = requestIdCounter.getAndAdd(1);
		}
		
		long networkCost = 0;
		String srcExt = null;
		long firstResult = 0;
		ArrayList<CacheRecord> cached = null;
		if (!FlagUtil.hasFlag(options, 1)) {
			cached = dnsCache.getStore().lookup(host);
		}
		if (cached != null) {
			ResultUtil.fillResult(dnsResult, true, 0, ResultUtil.toIpList(cached), 1);
			getRequestTracker().recordResult(requestId, "res_success", 
					"res_local_cache", 10, null, 0, 0);
			getRequestTracker().insertRequest(requestId, (int)rtTimeout, host, getNetworkInfo().label);
			Log.i(SdkConfig.TAG, "getByName smartdnsImp insertRequest end");
		} else {
			// Starts the platform lookup now so its answer may be stored by the time the wait
			// ends.
			localResolver.queryHostByName(host);
			getRequestTracker().insertRequest(requestId, (int)rtTimeout, host, getNetworkInfo().label);
			Log.i(SdkConfig.TAG, "getByName smartdnsImp insertRequest end");
			int netType = NetworkUtils.getNetworkType(application.get());	
			// Type 0 counts as no network; the request is still registered with the tracker but
			// returns -2 without querying.
			if (netType == 0) {
				ResultUtil.setResult(dnsResult, false, -2);
				Log.i(SdkConfig.TAG, "getByName end, host=" + host + " cost=" +
						(System.currentTimeMillis() - tit) + " " + 
						ResultUtil.describe(dnsResult));		
				return dnsResult;
			}
			int queryReturn = 0;
			final String isp = normalizedIsp.get();
			// network types 1 and 2 query without looking up the carrier
			if (netType != 2 && netType != 1) {
				Log.i(SdkConfig.TAG, "getByName smartdnsImp getCliIsp begin");
				// On other network types the carrier comes from the Context; if it is unknown, the
				// normalised carrier from setNetworkIsp is used instead.
				final String cisp = NetworkUtils.getIsp(application.get());
				Log.i(SdkConfig.TAG, "getByName smartdnsImp getCliIsp end");
				if (cisp.equals("ISP_UNKNWON")) {
					queryReturn = queryExclMobileIsp(host, requestId,isp, rtTimeout);
				} else {
					queryReturn = queryMobileIsp(host, cisp, requestId, rtTimeout);
				}
			} else {
				queryReturn = queryExclMobileIsp(host, requestId, isp, rtTimeout);
			}

			Log.i("smartdns", "SmartdnsImpl getByName recv notify");
			// The helpers return no addresses; the answer is whatever reached the cache while this
			// thread waited.
			ArrayList<CacheRecord> records = dnsCache.getStore().lookup(host);
			Log.i("smartdns", "SmartdnsImpl getByName get ip from database again");
			if (records != null) {
				ResultUtil.fillResult(dnsResult, true, 0, ResultUtil.toIpList(records), 2);
				String source = ResultUtil.getSource(records);
				if (!source.equals("res_getApi")) {
					queryDispatcher.cancelHost(host);
					Log.i("smartdns", "SmartdnsImpl getByName cancel request end");
				}
				// Tracker statistics, when present, replace the source label and supply the
				// timings recorded below.
				RequestTracker.RequestStat stat = requestTracker.getStat(requestId);
				if (stat != null) {
					dnsResult.source = stat.source;
					Log.i("smartdns", "SmartdnsImpl getByName http rtt end, networkCost=" + stat.networkCost);
					
					source = stat.resultSource;
					srcExt = stat.source;
					firstResult = stat.firstRtt;
					networkCost = stat.networkCost;
					
					ResultUtil.setResultExtra(dnsResult, stat.extra);
				}
				
				long rt = System.currentTimeMillis() - tit;
				getRequestTracker().recordResult(requestId, "res_success", 
						source, rt, srcExt, firstResult, networkCost);
			} else {
				//ip查不到，返回库存IP, 尝试localdns解析
				SmartDnsLogger.INSTANCE.log("try to read localdns result, host = " + host);
				// Sees only answers the background lookup finished before this point; an empty
				// list otherwise.
				ArrayList<String> ips = localResolver.getHostByName(host);
				long rt = System.currentTimeMillis() - tit;
				if ((ips != null) && !ips.isEmpty()) {
					ResultUtil.fillResult(dnsResult, true, 0, ips, 16);
					getRequestTracker().recordResult(requestId, "res_success", 
							"res_getApi", rt, null, 0, 0);
				} else if (queryReturn == 0) {
					ResultUtil.setResult(dnsResult, false, -5);
					getRequestTracker().recordResult(requestId, "unres_timeout", 
							"res_http", rt, null, 0, 5000L);
				} else if (queryReturn < 0) {
					ResultUtil.setResult(dnsResult, false, queryReturn);
				}
			}
		}
		// sdkcost is total time minus the tracker's network cost: 120 ms total with 80 ms of
		// network gives 40.
		long rt = System.currentTimeMillis() - tit;
		SmartDnsLogger.INSTANCE.log("getByName end, host=" + host + " cost=" +
			rt + "sdkcost=" + (rt-networkCost) +
			 "networkCost=" + networkCost +" " + 
			ResultUtil.describe(dnsResult) + " fstResRtt=" + firstResult);

		return dnsResult;
	}
	
	/**
	 * Uses one request id and one wait for all hosts, then builds one item per host in input order
	 * from the cache. Found hosts get type 2; the rest fail with type 0. A null or empty array, or
	 * no network, gives an empty list.
	 */
	public ArrayList<DnsResults.DnsBatchItem> getByNames(String[] hosts, long timeout) {
		if (init(null)) {
			SmartDnsLogger.INSTANCE.log("warning, call init function first");
		}
		final long rtTimeout = ResultUtil.convertTimeout(timeout);
		final long tit = System.currentTimeMillis();
		ArrayList<DnsResults.DnsBatchItem> results = new ArrayList<DnsResults.DnsBatchItem>();
		if (hosts == null || hosts.length == 0) {
			return results;
		}
		int requestId = requestIdCounter.getAndAdd(1);
		// The tracker key is the first host plus the count, so a.com with three hosts becomes
		// a.com+3.
		getRequestTracker().insertRequest(requestId, (int)rtTimeout, 
				hosts[0] + "+" + String.valueOf(hosts.length), getNetworkInfo().label );
		Log.i(SdkConfig.TAG, "getByName smartdnsImp insertRequest end");
		int netType = NetworkUtils.getNetworkType(application.get());	
		if (netType == 0) {
			return results;
		}
		
		final String isp = normalizedIsp.get();
		// network types 1 and 2 query without looking up the carrier
		if (netType != 2 && netType != 1) {
			Log.i(SdkConfig.TAG, "getByName smartdnsImp getCliIsp begin");
			final String cisp = NetworkUtils.getIsp(application.get());
			Log.i(SdkConfig.TAG, "getByName smartdnsImp getCliIsp end");
			if (cisp.equals("ISP_UNKNWON")) {
				queryExclMobileIspBatch(hosts, requestId,isp, rtTimeout);
			} else {
				queryMobileIspBatch(hosts, cisp, requestId, rtTimeout);
			}
		} else {
			queryExclMobileIspBatch(hosts, requestId, isp, rtTimeout);
		}

		boolean hasRes = false;
		for (int i = 0; i < hosts.length; i++) {
			String host = hosts[i];
			ArrayList<CacheRecord> records = dnsCache.getStore().lookup(host);
			DnsResults.DnsBatchItem item = new DnsResults.DnsBatchItem();
			if (records != null) {
				item.success = true;
				item.label =CommonUtil.getSourceLabel(0) ;
				item.host = host;
				item.type = 2;
				item.ips = ResultUtil.toIpList(records);
				
				hasRes = true;
			} else {
				item.success = false;
				item.label = "unknown";
				item.host = host;
				item.type = 0;
				item.ips = null;
			}
			results.add(item);
		}
		long rt = System.currentTimeMillis() - tit;

		// One found host marks the whole request successful; otherwise the caller's raw timeout,
		// not the converted one, is recorded.
		if (hasRes) {
			RequestTracker.RequestStat stat = requestTracker.getStat(requestId);
			String srcExt = "";
			long firstResult = 0;
			long networkCost = 0;
			if (stat != null) {
				srcExt = stat.source;
				firstResult = stat.firstRtt;
				networkCost = stat.networkCost;
			}
			getRequestTracker().recordResult(requestId, "res_success", 
					"res_http", rt, srcExt, firstResult, networkCost);
		} else {
			getRequestTracker().recordResult(requestId, "res_fail", 
					"res_http", rt, "", 0, timeout);
		} 
		
		return results;
	}
	
	public RequestTracker getRequestTracker() {
		return requestTracker;
	}

	private void setRequestTracker(RequestTracker requestTracker) {
		this.requestTracker = requestTracker;
	}

	public TaskExecutor getExecutor() {
		return executor;
	}

	/**
	 * SmartDnsLocal keeps the executor it got at construction, so a replacement set here does not
	 * reach it.
	 */
	public void setExecutor(TaskExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Null until init or setContext stores a value.
	 */
	public SdkConfig.NetworkInfo2 getNetworkInfo() {
		return networkInfo.get();
	}

	public void setNetworkInfo(SdkConfig.NetworkInfo2 newNetworkInfo) {
		networkInfo.set(newNetworkInfo);
		Log.i("smartdns", "setCurentNetworkInfo, hpInfo=" + newNetworkInfo.toString());
	}

	public DnsCache getDnsCache() {
		return dnsCache;
	}

	public void setDnsCache(DnsCache dnsCache) {
		this.dnsCache = dnsCache;
	}

	public ServerListProvider getServerProvider() {
		return serverProvider;
	}

	protected void setServerProvider(ServerListProvider serverProvider) {
		this.serverProvider = serverProvider;
	}
	
	/**
	 * Behaves exactly like setIspServers, including doing nothing after release.
	 */
	public void updateIspServers(ArrayList<String> list, String isp) {
		setIspServers(list, isp);
	}

	public void setDefaultTtl(long ttl) {
		DnsCache.setDefaultTtl(ttl); 
	}
	
	public void setHostTtl(String host, long ttl) {
		DnsCache.setHostTtl(host, ttl);
	}
	
	/**
	 * Stores the text Base64-encoded with no line breaks, using the platform default charset; null
	 * keeps the previous value.
	 */
	public void setUserData(String userData) {
		if (userData != null) {
			String coded = Base64.encodeToString(userData.getBytes(), Base64.NO_WRAP);
			SdkConfig.userData.set(coded);
		}
	}

	public String getCacheInfo() {
		return dnsCache.getStore().describe();
	}


	public Timer getTimer() {
		return timer;
	}
	
	/**
	 * Shares its counter with getByName and getByNames, so ids do not repeat across them.
	 */
	public int nextRequestId() {
		return requestIdCounter.getAndAdd(1);
	}
	
	/**
	 * Delegates to the current singleton, not to this object; the two differ after a release.
	 */
	public DnsResults.DnsResult lookupByName(String host, int requestId, long timeout, int options) {
		return getInstance().getByName(host, requestId, timeout, options);
 	}


	/**
	 * If the host's waiter carries this id, every thread waiting on it wakes and rereads the
	 * cache. With no waiter yet, a non-negative id is remembered so a single-host query started
	 * later for it returns -6. A waiter with another id is left alone.
	 */
	public void cancelRequest(String host, int requestId) {
		
		Integer wk = waiterMap.get(host);
		if ((wk != null) && (wk.intValue() == requestId)) {
			try {
				synchronized(wk) {
					wk.notifyAll();
					SmartDnsLogger.INSTANCE.log("cancel req ," + "host = " + host);
				}
			} catch (Exception e) {
				Log.i("smartdns notity", e.getMessage());
			}			
		} else if ((wk == null) && (requestId >= 0)){
			synchronized(cancelledHosts) {
				// Past 1000 entries the whole list is cleared, dropping every pending
				// cancellation, which bounds its size.
				if (cancelledHosts.size() > 1000) {
					cancelledHosts.clear();
				}
				cancelledHosts.add(requestId);
			}
		}
	}
	
}
