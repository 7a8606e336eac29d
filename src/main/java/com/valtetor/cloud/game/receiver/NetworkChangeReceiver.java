/*
 * Runs on each connectivity broadcast (MCGDownloadService registers it for CONNECTIVITY_ACTION)
 * and decides whether to call f.b("network_change"). MCGDownloadService.receiverNetChange carries
 * that same tag. Nothing is passed on unless one of the two stored download flags is set and o.f()
 * is true.
 */
package com.valtetor.cloud.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import b.b.a.o;

import c.b.a.b.f;
import c.b.a.b.k;
import c.b.a.b.s;

/**
 * 【描述】联网网络切换的广播接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        k.a(Log.DEBUG, "--NetworkChangeReceiver","NetworkChangeReceiver--onReceive");
        boolean isAllowWifi = s.a().a("allow_wifi_download");
        boolean isAllow4G = s.a().a("allow_4g_download");
        k.a(Log.DEBUG, "--NetworkChangeReceiver","isAllowWifi=" + isAllowWifi
                +", isAllow4G=" + isAllow4G);
        if (isAllowWifi || isAllow4G){ //如果用户 点击了允许按钮，就一直下载
            if(o.f()){   //用户 已经有网络连接了
                if(o.g()){
                    k.a(Log.DEBUG, "--NetworkChangeReceiver","wifi network connect..");
                }else{
                    // On this branch allow_wifi_download alone is not enough; only
                    // allow_4g_download lets it reach f.b.
                    if (!isAllow4G) return;
                    k.a(Log.DEBUG, "--NetworkChangeReceiver","4g network connect..");
                }
                // Reached only when o.f() is true and either o.g() is true or allow_4g_download is
                // set.
                f.b("network_change");
            }else{
                k.a(Log.DEBUG, "--NetworkChangeReceiver","no network connect..");
            }
        }else {
            k.a(Log.DEBUG, "--NetworkChangeReceiver","用户还没点允许按钮");
        }
    }
}
