/*
 * Bound service that starts the file download and adjusts its speed limit. onCreate registers a
 * NetworkChangeReceiver for connectivity broadcasts and passes the service to f.b_2.a.b; onDestroy
 * undoes both. startDownload reads limits from the current UserInfo, scaled by 1024, and, if
 * MicroApp reports the download incomplete and o.f() is true, runs a DownloadTask on a new thread
 * with a ServiceDownloadListener tied to this service. setInitSpeed, setSpeedByDelay and
 * resetSpeed change currentSpeed and push it to the shared DownloadManager. They do nothing until
 * startDownload has set speedController.
 */
package com.valtetor.cloud.game.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import b.b.a.o;

import c.b.a.b.a_2;
import c.b.a.b.f;
import c.b.a.b.k;
import c.b.a.b.x;
import app.download.listener.DownloadListener;
import app.download.notify.DownloadManager;
import app.download.notify.ServiceDownloadListener;
import cloud.game.app.core.mvp.model.DownloadModel;
import cloud.game.app.core.mvp.model.DownloadTask;
import cloud.game.app.core.mvp.model.NetworkChangeModel;
import com.valtetor.cloud.game.mvp.model.UserManager;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.valtetor.cloud.game.receiver.NetworkChangeReceiver;
import com.netease.stzb.netease.gmc.R;

import java.util.Timer;

/**
 * 【描述】服务，主要在于下载文件
 */
public class MCGDownloadService extends Service {

    /**
     * Returned from every onBind so clients can call getService() and reach this instance
     * directly.
     */
    public LocalBinder binder = new LocalBinder();
    public DownloadModel downloader;

    public long checkTime;
    public Timer timer;

    public NetworkChangeModel networkChangeModel;
    public DownloadManager speedController;

    /* 目前速度 */
    public long currentSpeed = 0L;
    /* 初始速度 */
    public long initSpeed;
    /* 限流增幅 */
    public long addSpeed;
    public long minSpeed;
    /* 限流缩减 */
    public long subSpeed;
    public long maxSpeed;
    /**
     * The delay threshold used by setSpeedByDelay. It is 100 only until startDownload overwrites
     * it from UserInfo, or with 0 when UserInfo is null.
     */
    public long downloadDelay = 100L;


    /**
     * 给外界调用的提供下载功能。
     */
    public void startDownload(boolean isReset) {
        // Must be set before any speed method has an effect, since each of them checks
        // speedController for null.
        speedController = DownloadManager.getInstance();

        UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
        downloadDelay = userInfo == null ? 0L : userInfo.getDownloadDelay();

        // Values are scaled by 1024, so a configured initial speed of 200 becomes 204800; a null
        // UserInfo gives 0 for every limit.
        initSpeed = (userInfo == null ? 0L : userInfo.getDownloadInitSpeed()) * 1024L;

        minSpeed = (userInfo == null ? 0L : userInfo.getDownloadMinSpeed()) * 1024L;

        addSpeed = (userInfo == null ? 0L : userInfo.getDownloadAddSpeed()) * 1024L;

        subSpeed = (userInfo == null ? 0L : userInfo.getDownloadSubSpeed()) * 1024L;

        maxSpeed = (userInfo == null ? 0L : userInfo.getDownloadMaxSpeed()) * 1024L;

        // This only assigns the field; the controller receives a limit here only through
        // resetSpeed, which then overrides it with 0.
        currentSpeed = initSpeed;
        if (isReset) {
            resetSpeed();
        }

        // Created once and reused, so each DownloadTask started by later calls gets the same
        // DownloadModel.
        if (downloader == null) downloader = new DownloadModel();
        //必须保证userInfo不为空
        if (UserManager.Holder.INSTANCE.userInfo == null) {
            k.a(Log.DEBUG, "--MCGDownloadService", "api userinfo 还未到");
            return;
        }
        DownloadListener listener = new ServiceDownloadListener(this);
        // Once MicroApp reports the download complete, a call only updates the speed fields.
        if (!MicroApp.instance.isDownloadComplete()) {
            String url = UserManager.Holder.INSTANCE.getDownloadUrl();
            // With o.f() false the user just sees the check_network text and nothing is scheduled;
            // a later call such as receiverNetChange must start the download.
            if (!o.f()) {
                x.a(a_2.a(R.string.check_network));
            } else {
                // The download runs off the calling thread and reports back through the
                // ServiceDownloadListener built with this service.
                new Thread(new DownloadTask(downloader, url, listener)).start();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        k.a(Log.DEBUG, "--MCGDownloadService", "--onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        k.a(Log.DEBUG, "--MCGDownloadService", "--onCreate");
        // Paired with f.b_2.a.c(this) in onDestroy; every class here with an @f.a_2 method makes
        // the same pair of calls.
        f.b_2.a.b(this);
        if (networkChangeModel == null) networkChangeModel = new NetworkChangeModel();
        NetworkChangeModel model = networkChangeModel;
        // The receiver is kept on the model so onDestroy can unregister the same instance.
        if (model.receiver == null) model.receiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so NetworkChangeReceiver normally runs once
        // right after this registration.
        registerReceiver(model.receiver, filter);
        k.a(Log.DEBUG, "--NetworkChangeModel", "注册网络监听广播");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        k.a(Log.DEBUG, "--MCGDownloadService", "--onDestroy");
        f.b_2.a.c(this);
        if (timer != null) timer.cancel();
        if (networkChangeModel != null) {
            NetworkChangeReceiver receiver = networkChangeModel.receiver;
            if (receiver != null) {
                // unregisterReceiver throws for a receiver that was never registered; this is the
                // instance registered in onCreate.
                unregisterReceiver(receiver);
                k.a(Log.DEBUG, "--NetworkChangeModel", "注销网络监听广播");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        k.a(Log.DEBUG, "--MCGDownloadService", "--onStartCommand");
        // The intent is not read, so starting the service does not begin a download by itself.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 【描述】服务的内部类，继承Binder
     */
    public class LocalBinder extends Binder {
        /**
         * Hands out the service object itself, so this works only for clients in the same process.
         */
        public MCGDownloadService getService() {
            return MCGDownloadService.this;
        }
    }


    /**
     * 【描述】NetworkChangeModel 广播出来了需要重新下载
     */
    @f.a_2(tag = "network_change")
    public void receiverNetChange(){
        // The download starts unless all four hold: ZennoRio open, play time above 0, not in debug
        // mode, and not playing. With isDebugMode true, as ForceDownloadDialog sets it, the
        // download always starts.
        k.a(Log.DEBUG, "--MCGDownloadService", "receiverNetChange");
        if(!(UserManager.Holder.INSTANCE.isZennoRioOpen() && UserManager.Holder.INSTANCE.getPlayTime() > 0L
                && !MicroApp.instance.isDebugMode && !MicroApp.instance.isPlaying)){
            k.a(Log.DEBUG, "--MCGDownloadService", "receiverNetChange start download");
            // true resets the limit to 0 before the new task starts.
            startDownload(true);
        }else{
            k.a(Log.DEBUG, "--MCGDownloadService", "receiverNetChange. but not start play.");
        }
    }

    /**
     * 回到初始速度
     */
    public void setInitSpeed() {
        // Does nothing before startDownload has set speedController.
        if (speedController != null) {
            currentSpeed = initSpeed;
            speedController.setSpeedLimit(currentSpeed);
        }
    }

    /**
     * 延迟高于 downloadDelay 时按 subSpeed 减速，否则按 addSpeed 加速，限制在 minSpeed 与 maxSpeed 之间
     */
    public void setSpeedByDelay(long delay) {
        if (speedController != null) {
            // A delay equal to downloadDelay counts as fast. Example: threshold 100, delay 150,
            // current 204800 and subSpeed 153600 give 51200. With minSpeed 102400, the next line
            // raises the result to 102400.
            currentSpeed = delay > downloadDelay ? currentSpeed - subSpeed : currentSpeed + addSpeed;
            // If minSpeed exceeds maxSpeed, the result is always minSpeed.
            currentSpeed = Math.max(minSpeed, Math.min(maxSpeed, currentSpeed));
            speedController.setSpeedLimit(currentSpeed);
        }
    }

    /**
     * Used by startDownload(true), so each restart begins at 0 rather than at initSpeed.
     */
    public void resetSpeed() {
        if (speedController != null) {
            currentSpeed = 0L;
            speedController.setSpeedLimit(0L);
        }
    }

}
