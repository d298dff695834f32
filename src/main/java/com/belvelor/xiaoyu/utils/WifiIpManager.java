/*
 * Lazily created singleton that formats the device's current Wi-Fi IPv4 address as dotted text.
 * getInstance uses double-checked locking on the class. getIpAddress always asks WifiManager
 * through the application context and returns "ip error" when that service is unavailable.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belvelor.xiaoyu.MyApplication;

public class WifiIpManager {
    private static WifiIpManager instance;
    private WifiIpManager(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
    public static WifiIpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiIpManager.class) {
                if (instance == null) {
                    // Only the first caller's context reaches the constructor and later arguments
                    // are ignored. getIpAddress always uses the application context.
                    instance = new WifiIpManager(context);
                }
            }
        }
        return instance;
    }
    public String getIpAddress(){
        Context context = MyApplication.getAppInstance().getApplicationContext();
        WifiManager wifiManager = (WifiManager) MyApplication.getAppInstance().getApplicationContext().getSystemService(context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "ip error";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        //获得IP地址整型值
        int ipAddress = wifiInfo .getIpAddress();
        //把整型地址转换成“*.*.*.*”地址
        String ip = (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
        return ip;
    }
}
