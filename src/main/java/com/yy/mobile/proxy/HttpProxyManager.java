/*
 * Keeps one shared proxy configuration and applies it to two HTTP stacks: the shared Apache
 * HttpClient, through its default-proxy and timeout parameters, and HttpURLConnection, through the
 * process-wide default Authenticator. ProxyConfig.enable sets its flags, then calls
 * setHttpUrlConnectionProxyAuth and setHttpClientProxy. Both need isAvailable, which also wants an
 * AuthInfo and a ProxyServer, so add those before enabling. The network type picks which proxy and
 * credentials apply, and addProxyAuthHeader puts the decoded credentials on a single Request.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpClientHolder;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.log.LogHelper;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpProxyManager {
    private static final String TAG = "HttpProxyManagerTag";
    /**
     * Created on the first getInstance call.
     */
    private static HttpProxyManager instance;
    /**
     * Same object that getProxyConfig and getConfig return.
     */
    public ProxyConfig proxyConfig;

    public HttpProxyManager() {
        this.proxyConfig = new ProxyConfig();
        this.proxyConfig = new ProxyConfig();
    }

    public static HttpProxyManager getInstance() {
        if (instance == null) {
            instance = new HttpProxyManager();
        }
        return instance;
    }

    public ProxyConfig getProxyConfig() {
        return this.proxyConfig;
    }

    public ProxyConfig getConfig() {
        return this.proxyConfig;
    }

    /**
     * True only if both HTTP stacks were updated; see ProxyConfig.enable.
     */
    public boolean setProxyEnabled(boolean isEnable) {
        LogHelper.info(TAG, "setProxyEnabled " + isEnable);
        return this.proxyConfig.enable(isEnable);
    }

    /**
     * Enabling with an available config and a proxy with an ip sets connectTimeout and soTimeout
     * (30000 and 60000 by default) plus the proxy, returning true; an empty ip only logs and
     * returns false. Otherwise, including enabling with an unavailable config, it removes the
     * proxy, sets both timeouts to defaultTimeout (10000) and returns !isEnable.
     */
    public boolean setHttpClientProxy(boolean isEnable) {
        HttpParams params;
        try {
            // A failure here returns false with nothing changed.
            params = HttpClientHolder.getHttpClient().getParams();
        } catch (Exception e) {
            LogHelper.error(TAG, "setHttpClientProxy error! " + e);
            return false;
        }
        if (params == null) {
            return false;
        }
        if (isEnable && this.proxyConfig.isAvailable()) {
            ProxyServer defaultProxy = getDefaultProxy();
            if (defaultProxy == null || CollectionUtils.isEmpty(defaultProxy.ip)) {
                LogHelper.info(TAG, "skip set httpParams DEFAULT_PROXY");
            } else {
                HttpConnectionParams.setConnectionTimeout(params, this.proxyConfig.getConnectTimeout());
                HttpConnectionParams.setSoTimeout(params, this.proxyConfig.getSoTimeout());
                // This is Apache HttpClient's default-proxy parameter, so every request on the
                // shared client goes through this host and port.
                params.setParameter("http.route.default-proxy", new HttpHost(defaultProxy.ip, defaultProxy.port));
                LogHelper.info(TAG, "set httpParams DEFAULT_PROXY, ip = " + defaultProxy.ip + " port = " + defaultProxy.port);
                return true;
            }
        } else {
            LogHelper.info(TAG, "set httpParams DEFAULT_PROXY");
            HttpConnectionParams.setConnectionTimeout(params, this.proxyConfig.getDefaultTimeout());
            HttpConnectionParams.setSoTimeout(params, this.proxyConfig.getDefaultTimeout());
            params.removeParameter("http.route.default-proxy");
        }
        return !isEnable;
    }

    /**
     * Acts only when the config is available: it looks up credentials under getProxyType and
     * merges one Authorization header into the request headers, replacing any of that name. A
     * missing AuthInfo or a null header map leaves the request unchanged.
     */
    public void addProxyAuthHeader(Request request) {
        boolean isEnable = this.proxyConfig.enabled;
        if (request != null && this.proxyConfig.isAvailable()) {
            int proxyType = getProxyType();
            AuthInfo authInfo = this.proxyConfig.getAuthInfos().get(proxyType);
            // Base64.decode throws IllegalArgumentException on text that is not valid Base64.
            if (authInfo != null) {
                // Stored credentials are Base64 text.
                String username = new String(Base64.decode(authInfo.username, Base64.NO_WRAP));
                String password = new String(Base64.decode(authInfo.password, Base64.NO_WRAP));
                if (request.getHeaders() != null) {
                    request.getHeaders().putAll(new BasicProxyAuthHeader(username, password).getAuthHeaders());
                    if (isEnable) {
                        LogHelper.debug(TAG, "add proxy header, netType = " + proxyType);
                        return;
                    }
                    return;
                }
                return;
            } else if (isEnable) {
                LogHelper.warn(TAG, "skip set authorization,can't find.");
                return;
            } else {
                return;
            }
        }
        // Reached for a null request or an unavailable config; logs only if enabled.
        if (isEnable) {
            LogHelper.info(TAG, "skip set authorization, disabled or empty info.");
        }
    }

    /**
     * Authenticator.setDefault is process-wide, so this covers every HttpURLConnection. Enabling
     * decodes the current AuthInfo once into captured strings, so later putAuthInfo calls need
     * another enable; with no AuthInfo it returns false and keeps the old authenticator. Otherwise
     * it installs an Authenticator with the base getPasswordAuthentication, which gives no
     * credentials, and returns !isEnable.
     */
    private boolean setHttpUrlConnectionProxyAuth(boolean isEnable) {
        LogHelper.info(TAG, "setHttpUrlConnectionProxyAuth " + isEnable);
        if (isEnable && this.proxyConfig.isAvailable()) {
            int proxyType = getProxyType();
            AuthInfo authInfo = this.proxyConfig.getAuthInfos().get(proxyType);
            if (authInfo == null) {
                LogHelper.warn(TAG, "fail to set HttpUrlConnection basic auth. can't get authInfo.");
                return !isEnable;
            }
            final String username = new String(Base64.decode(authInfo.username.getBytes(), Base64.NO_WRAP));
            final String password = new String(Base64.decode(authInfo.password.getBytes(), Base64.NO_WRAP));
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(username, password.toCharArray());
                }
            });
            return true;
        } else {
            Authenticator.setDefault(new Authenticator() {
            });
        }
        return !isEnable;
    }

    /**
     * Example: 2G gives 100 (TYPE_PRIMARY), any other network gives 200 (TYPE_SECONDARY); this is
     * the authInfos key, so putAuthInfo should use these values.
     */
    private int getProxyType() {
        return NetworkUtils.getNetworkType(AppConfig.getInstance().getAppContext()) == NetworkUtils2.NET_2G ? ProxyType.TYPE_PRIMARY : ProxyType.TYPE_SECONDARY;
    }

    /**
     * On 2G the first TYPE_PRIMARY server in list order wins; failing that, or off 2G, the first
     * TYPE_SECONDARY one does; with neither it returns an empty ProxyServer (ip "", port 0), never
     * null.
     */
    private ProxyServer getDefaultProxy() {
        if (NetworkUtils.getNetworkType(AppConfig.getInstance().getAppContext()) == NetworkUtils2.NET_2G) {
            for (ProxyServer proxyServer : this.proxyConfig.getProxyServers()) {
                if (proxyServer.type == ProxyType.TYPE_PRIMARY) {
                    return proxyServer;
                }
            }
        }
        for (ProxyServer proxyServer : this.proxyConfig.getProxyServers()) {
            if (proxyServer.type == ProxyType.TYPE_SECONDARY) {
                return proxyServer;
            }
        }
        return new ProxyServer();
    }

    /**
     * Holds Base64 text that readers decode before use.
     */
    public class AuthInfo {
        public String username = "";
        public String password = "";

        public AuthInfo() {
        }
    }

    public class ProxyConfig {
        /**
         * Both flags change only in enable, always to the same value.
         */
        private boolean enabled = false;
        private boolean ready = false;
        /**
         * Milliseconds; connectTimeout and soTimeout apply while the proxy is set, and
         * defaultTimeout applies to both without it.
         */
        private int connectTimeout = 30000;
        private int soTimeout = 60000;
        private int defaultTimeout = 10000;
        private Map<Integer, AuthInfo> authInfos = new HashMap();
        private List<ProxyServer> proxyServers = new ArrayList();

        public ProxyConfig() {
        }

        /**
         * Example: both flags on with one AuthInfo but no servers gives false, and every path then
         * treats the proxy as off.
         */
        public boolean isAvailable() {
            return this.enabled && this.ready && this.authInfos.size() > 0 && this.proxyServers.size() > 0;
        }

        /**
         * setHttpClientProxy is on the left of && and the other result is already stored, so both
         * stacks are always updated before the combined result is returned.
         */
        public boolean enable(boolean isEnable) {
            LogHelper.info(HttpProxyManager.TAG, "setProxyEnabled enable = " + isEnable);
            this.enabled = isEnable;
            setReady(isEnable);
            boolean httpUrlConnectionProxyAuth = HttpProxyManager.this.setHttpUrlConnectionProxyAuth(isEnable);
            LogHelper.info(HttpProxyManager.TAG, "setProxyEnabled result = " + httpUrlConnectionProxyAuth);
            return HttpProxyManager.this.setHttpClientProxy(isEnable) && httpUrlConnectionProxyAuth;
        }

        public Map<Integer, AuthInfo> getAuthInfos() {
            return this.authInfos;
        }

        /**
         * Replaces any entry for the same netType; values must be Base64 text. addProxyAuthHeader
         * sees changes at once, but the authenticator only after enable.
         */
        public void putAuthInfo(int netType, String username, String password) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.username = username;
            authInfo.password = password;
            this.authInfos.put(Integer.valueOf(netType), authInfo);
        }

        /**
         * Live list; additions count at the next proxy choice.
         */
        public List<ProxyServer> getProxyServers() {
            return this.proxyServers;
        }

        /** the same list as getProxyServers(); callers fill it with ProxyAddress entries */
        public List<ProxyServer> getProxyAddresses() {
            return this.proxyServers;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        private void setReady(boolean isReady) {
            this.ready = isReady;
        }

        public boolean isReady() {
            return this.ready;
        }

        public int getConnectTimeout() {
            return this.connectTimeout;
        }

        /**
         * Takes effect at the next setHttpClientProxy call.
         */
        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public int getSoTimeout() {
            return this.soTimeout;
        }

        public void setSoTimeout(int soTimeout) {
            this.soTimeout = soTimeout;
        }

        public int getDefaultTimeout() {
            return this.defaultTimeout;
        }

        public void setDefaultTimeout(int defaultTimeout) {
            this.defaultTimeout = defaultTimeout;
        }
    }

    /**
     * Values for ProxyServer.type and the authInfos keys; only TYPE_PRIMARY and TYPE_SECONDARY are
     * ever chosen here.
     */
    public class ProxyType {
        public static final int TYPE_PRIMARY = 100;
        public static final int TYPE_PRIMARY_BACKUP = 101;
        public static final int TYPE_SECONDARY = 200;
        public static final int TYPE_SECONDARY_BACKUP = 201;

        public ProxyType() {
        }
    }

    /**
     * Constructor order is ip, type, port.
     */
    public static class ProxyServer {
        public String ip = "";
        public int port = 0;
        public int type = 0;

        public ProxyServer() {
        }

        public ProxyServer(String ip, int type, int port) {
            this.ip = ip;
            this.type = type;
            this.port = port;
        }
    }

    /**
     * A proxy server as the operator config gives it: ip, ipType (a ProxyType) and port.
     */
    public static class ProxyAddress extends ProxyServer {

        public ProxyAddress(String ip, int ipType, int port) {
            super(ip, ipType, port);
        }
    }

    /**
     * Serializable proxy plus credentials; constructor order is ip, port, username, password,
     * ipType.
     */
    public static class ProxyInfo implements Serializable {
        public String ip = "";
        public int port = 0;
        public String username = "";
        public String password = "";
        public int ipType = 0;

        public ProxyInfo() {
        }

        public ProxyInfo(String ip, int port, String username, String password, int ipType) {
            this.ip = ip;
            this.port = port;
            this.username = username;
            this.password = password;
            this.ipType = ipType;
        }

        /**
         * Omits username and password.
         */
        @Override
        public String toString() {
            return "ProxyInfo{ip:" + this.ip + ";port:" + this.port + ";ipType:" + this.ipType + ";}";
        }
    }
}
