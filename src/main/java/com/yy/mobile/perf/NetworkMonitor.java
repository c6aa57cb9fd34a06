/*
 * Sorts the device's active network into "wifi", "2g", "3g", "4g" or "unknown" and keeps the last
 * answer in a static cache. startListening registers a connectivity broadcast receiver and stores
 * one listener. Each broadcast clears the cache, cancels any detection still pending, and runs
 * getNetworkType on an AsyncTask whose onPostExecute stores the result and notifies the listener.
 * getNetworkType answers from the cache when it is set and otherwise queries ConnectivityManager.
 * The cache and listener are static, so one listener is held at a time.
 */
package com.yy.mobile.perf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

class NetworkMonitor {
    /**
     * Cached result; null means the next getNetworkType call must query again. It is set by
     * main-thread calls to getNetworkType and by the receiver's onPostExecute, and cleared by each
     * broadcast.
     */
    private static String networkType;
    /**
     * Only one listener is held; a later startListening call replaces it.
     */
    private static NetworkChangeListener listener;

    public static void startListening(Context context, NetworkChangeListener listener) {
        NetworkMonitor.listener = listener;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // stopListening unregisters this same static receiver object, and Android throws
        // IllegalArgumentException when a receiver that is not registered is unregistered.
        context.registerReceiver(connectivityReceiver, filter);
    }

    public static void stopListening(Context context, NetworkChangeListener listener) {
        // The stored listener is cleared only when the caller passes the same instance; the
        // receiver is unregistered either way.
        if (listener == NetworkMonitor.listener) {
            NetworkMonitor.listener = null;
        }
        context.unregisterReceiver(connectivityReceiver);
    }

    /**
     * Called on the main thread from onPostExecute with the newly detected type.
     */
    static interface NetworkChangeListener {
        void onNetworkChanged(String networkType);
    }

    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        // Detection started by an earlier broadcast that has not yet applied its result, or null
        // once it has.
        private AsyncTask pendingTask;

        @Override
        public void onReceive(Context context, Intent intent) {

            // A newer broadcast supersedes the older detection; a cancelled AsyncTask does not run
            // onPostExecute, so its stale result is never cached or passed to the listener.
            if (pendingTask != null) {
                pendingTask.cancel(true);
            }
            // drop the cached value so the new network type is actually detected
            networkType = null;
            // getNetworkType runs off the main thread here, so it leaves the cache null, and the
            // result is cached by applyNetworkType on the main thread instead.
            pendingTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return loadNetworkType((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    applyNetworkType((String) result);
                }

                protected String loadNetworkType(Void... voids) {
                    // Uses the Application saved by PerfManager.initWithListener.
                    return getNetworkType(PerfManager.getInstance().getApplication());
                }

                protected void applyNetworkType(String networkType) {
                    NetworkMonitor.networkType = networkType;
                    // Clearing the reference leaves the next broadcast nothing to cancel.
                    pendingTask = null;
                    if (listener != null) {
                        listener.onNetworkChanged(NetworkMonitor.networkType);
                    }
                }
            }.execute(new Void[0]);
        }
    };

    /**
     * 获取当前网络类型。
     *
     * @param context 上下文对象。
     * @return network type
     * <li>“unknown” 网络不可达或无法识别</li>
     * <li>“wifi” wifi网络</li>
     * <li>“2g” / “3g” / “4g” 移动网络</li>
     */
    public static String getNetworkType(Context context) {

        // Between broadcasts a cached value answers at once, without asking ConnectivityManager.
        if (networkType != null) {
            return networkType;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service or no active network gives "unknown" without caching it, so the next call
        // queries again.
        if (manager == null) {
            return "unknown";
        }
        NetworkInfo activeInfo = manager.getActiveNetworkInfo();
        if (activeInfo == null) {
            return "unknown";
        }
        String retNetworkType = "unknown";
        // WIMAX is grouped with WIFI as "wifi"; mobile networks are split by subtype, e.g. subtype
        // LTE gives "4g" and EDGE gives "2g".
        switch (activeInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                retNetworkType = "wifi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                switch (activeInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        retNetworkType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        retNetworkType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        retNetworkType = "4g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        // unrecognized mobile subtype is not cached
                        return "unknown";
                }
                break;
            default:
                retNetworkType = "unknown";
                break;
        }
        // Reached for wifi, for a recognized mobile subtype, or for any other top-level type. In
        // that last case "unknown" is cached. Only the main thread writes the cache here; a
        // background detection's result is cached by its onPostExecute.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            networkType = retNetworkType;
        }
        return retNetworkType;
    }
}
