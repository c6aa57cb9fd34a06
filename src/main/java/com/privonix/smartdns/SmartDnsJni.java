/*
 * Static entry points for native code: they wrap SmartDnsManager calls and turn results into
 * strings or byte arrays, while init loads the "smartdns" native library at most once.
 */
package com.privonix.smartdns;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class SmartDnsJni {
    /**
     * getAndSet in init makes the library load happen once even when init is called from several
     * threads.
     */
    public static AtomicReference<Boolean> initialized = new AtomicReference<>(false);

    public static void setHostRules(String rules, String channel) {
        // An empty rules string yields one empty entry; a null rules string throws here.
        String[] hostsArray = rules.split(",");
        if (hostsArray != null && hostsArray.length > 0) {
            ArrayList<String> hosts = new ArrayList<String>();
            for (String host : hostsArray) {
                hosts.add(host);
            }
            SmartDnsManager.setHostRules(hosts, channel);
        }
    }
    public static void setEnabled(boolean enable) {
        SmartDnsManager.setEnabled(enable);
    }
    public static byte[] getHostByNameBytes(String hostname, long timeoutMs, int netType) {
        String ret = new String();
        SmartDnsManager.LookupResult result = SmartDnsManager.resolveHost(hostname, timeoutMs, netType);
        if(result.success){
            ret = ret +"success|";
            for(String item:result.ips){
                ret =ret+item+",";
            }
            ret =ret+ "|"+result.ttl;
        }else{
            ret = ret + "fail|"+result.errorMsg;
        }
        Log.i("smartdns", "getHostByname ret ="+ret);
        return ret.getBytes();
    }

    public static void init() {
        Log.i("smartdns", "SmartDnsJni::init");
        if(!initialized.getAndSet(true).booleanValue()) {
            System.loadLibrary("smartdns");
        }
    }

    public static void setCacheExpire(long interval) {
        SmartDnsManager.setCacheExpire(interval);
    }
    public static void putCache(String hostName, long ttl) {
        SmartDnsManager.putCache(hostName, ttl);
    }
    public static void clearAll() {
        SmartDnsManager.clearAll();
    }
    public static byte[] getServerInfoBytes() {
        String ret = SmartDnsManager.getServerInfo();
        // A null server info is passed through as null rather than as an empty array.
        return null == ret ? null:ret.getBytes();
    }
    public static byte[] getVersionBytes() {
        String ret = SmartDnsManager.getVersion();
        return null == ret ? null:ret.getBytes();
    }
    public static native void InitSmartDNS();

}
