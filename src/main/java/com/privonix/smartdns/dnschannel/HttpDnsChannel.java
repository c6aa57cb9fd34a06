/*
 * Runs HTTP DNS queries on the core executor: submitQuery wraps the names in an HttpDnsTask, and
 * performQuery sends one GET to the given server, parses the JSON reply with
 * DnsMessages.DnsResponse and, on success, stores it in the core's IP pool and records the cost.
 * Each run brackets its work with RequestTracker begin and finish on the same request id. After
 * the HTTP call returns, on timeout or reply alike, waitLock is notified so a thread waiting on
 * that object can resume, and the task ends by calling DnsChannelHub.finishTask.
 */
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import com.privonix.smartdns.SdkConfig;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.RequestTracker;
import com.privonix.smartdns.SmartDnsLogger;
import com.privonix.smartdns.util.HttpUtils;

public class HttpDnsChannel {
	public QueryDispatcher manager;

	public HttpDnsChannel(QueryDispatcher manager) {
		this.manager = manager;
	}

	/**
	 * Query the DNS server by name
	 * @param dnsNames，具体查询的域名列表
	 * @param requestId，请求id
	 * @param host，HTTP DNS 服务器地址
	 * @param waitLock
	 */
	public boolean submitQuery(String[] dnsNames, int requestId, String host,
                               Integer waitLock) {
		HttpDnsTask task = new HttpDnsTask(dnsNames, host, requestId, waitLock, this);
		// Returns whatever the executor's execute reports; the query itself runs later on an
		// executor thread.
		return manager.smartDns.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				task.performQuery();
			}
		});
	}

	SmartDnsImpl getCore() {
		return manager.smartDns;
	}

	public static class HttpDnsTask {
		private String httpDns;

		private String[] dnsNames;

		private int requestId;

		private Integer waitLock;

		RequestTracker.RequestResult result = null;

		private HttpDnsChannel owner;

		public HttpDnsTask(String[] dnsName, String host, int requestId,
                           Integer waitLock, HttpDnsChannel owner) {
			this.dnsNames = dnsName;
			this.result = new RequestTracker.RequestResult();
			this.setRequestId(requestId);
			this.httpDns = host;
			this.waitLock = waitLock;
			this.owner = owner;

		}

		/**
		 * http的查询在后台的线程去进行
		 */
		public void performQuery() {
			long startTime = System.currentTimeMillis();

			SmartDnsImpl core = owner.getCore();
			boolean bIpsOk = false;
			result.channel = "yyhttp";
			result.host = httpDns;
			Log.i(SdkConfig.LOG_TAG,
					"queryByHttpDns.run begin, time="
							+ System.currentTimeMillis() + " tid="
							+ Thread.currentThread().getId() + " rid ="
							+ getRequestId() + " httpDns=" + httpDns);

			core.getRequestTracker().begin(requestId);

			// Fixed port and path; only the server address varies, taken from the host passed to
			// submitQuery.
			String httpUrlDns = "http://" + httpDns + ":" + 15189 + "/dns_query";
			StringBuilder httpArg = new StringBuilder();
			// Builds one dns= pair per name joined by '&', e.g. names a.com and b.com give
			// dns=a.com&dns=b.com.
			for (int i = 0; i < dnsNames.length; i++) {
				String name = "dns=" + dnsNames[i];
				httpArg.append(name);
				if (i < (dnsNames.length - 1))
					httpArg.append('&');
			}

			String res = HttpUtils.get(httpUrlDns, httpArg.toString());
			// A null body from HttpUtils.get is treated as a timeout: no parsing, no cost
			// recording and no server provider update happen on this path.
			if (res == null) {
				result.resultStatus = "unres_timeout";
				result.errorCode = "0";
				SmartDnsLogger.INSTANCE.log("HttpDnsRequest timeout, host = "
						+ httpArg.toString() + " httpdns=" + httpDns);
				try {
					synchronized (waitLock) {
						waitLock.notifyAll();
					}
				} catch (Exception ec) {
				}
			} else {
				SmartDnsLogger.INSTANCE.log("HttpDnsRequest res: " + res
						+ " host=" + httpArg.toString() + " httpdns="
						+ httpDns + " rid=" + getRequestId());
				long endTime = System.currentTimeMillis();
				long costTime = endTime - startTime;

				DnsMessages.DnsResponse response = new DnsMessages.DnsResponse();
				if (!response.parse(res)) {
					result.errorCode = "EParse";
					bIpsOk = false;
				} else {
					// A non-zero status is appended to the code, e.g. status 2 gives EParse2.
					if (response.status != 0)
						result.errorCode = "EParse" + response.status;
					else {
						int ret = owner.getCore().getDnsCache().getIpPool()
								.addResponse(response);
						if (ret < 0) {
							bIpsOk = false;
							result.errorCode = "EIPS";
						} else {
							// On success the error code holds the value returned by addResponse as
							// text, e.g. 3 becomes "3".
							result.errorCode = ret + "";
							bIpsOk = true;
						}
					}
				}
				if (bIpsOk) {
					owner.getCore().setNetworkIsp(response.userIsp);
					owner.getCore().getDnsCache().getIpPool()
							.setUserIp(response.userIp);
					result.resultStatus = "res_sucess";
					if (costTime != -1)
						core.getRequestTracker().record(requestId, httpDns,
								costTime, "yyhttp", 1);
				} else
					result.resultStatus = "res_fail";

				Log.i(SdkConfig.LOG_TAG, "queryByHttpDns.run notify , time="
						+ System.currentTimeMillis());
				try {
					// Waiters are woken whether parsing succeeded or failed.
					synchronized (waitLock) {
						waitLock.notifyAll();
					}
				} catch (Exception ec) {
				}

				result.costTime = costTime;

				SmartDnsImpl smartDns = owner.manager.smartDns;
				// Half of the measured round trip is passed to the server provider for this host.
				smartDns.getServerProvider().update(smartDns.getNetworkInfo(), httpDns,
						costTime / 2);
			}

			// Reached on both the timeout and the reply path, so every begun request is reported
			// to the tracker.
			core.getRequestTracker().finish(getRequestId(), result);

			DnsChannelHub.finishTask();
		}

		public int getRequestId() {
			return requestId;
		}

		public void setRequestId(int requestId) {
			this.requestId = requestId;
		}
	}
}
