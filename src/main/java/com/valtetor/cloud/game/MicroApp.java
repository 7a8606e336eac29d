/*
 * Application entry point that, at process start, installs context holders, configures logging and
 * crash analytics, initializes the API client and requires a splash screen to exist. It also
 * decides whether a downloaded package file is complete by comparing its size with the size
 * UserManager reports. It tries the primary path first and then a backup path. Separately, it
 * checks whether a fixed external package is installed and enabled.
 */
package com.valtetor.cloud.game;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import lib.util.core.helper.FileUtils;
import lib.util.core.helper.Logger;
import lib.util.core.helper.StringUtils;
import app.net.api.ApiClient;
import com.valtetor.cloud.game.mvp.model.UserManager;
import app.splash.SplashScreen;
import lib.report.crash.strategy.AnalyticsConfig;
import platform.context.ContextHolder;
import platform.context.ContextHolder.AppHolder;

import java.util.ArrayList;

public class MicroApp extends Application {
  public boolean isDebugMode;
  public boolean isInitialized;
  public boolean isLoggedIn;
  public boolean isPlaying;
  public String channelId;
  public String gameId;

  public static MicroApp instance;

  @Override
  public void onCreate() {
    super.onCreate();
    // Set first so the static instance is available during the initialization calls that follow.
    instance = this;

    initLogger();
    initAnalytics();
    ApiClient.getInstance().init(this);

    SplashScreen splashInstance = StringUtils.getSplash();
    // Startup aborts with a NullPointerException when no splash screen is available.
    if (splashInstance == null) {
      throw new NullPointerException();
    }
  }

  public final void initAnalytics() {
    AnalyticsConfig config = new AnalyticsConfig();
    config.setAppVersion(StringUtils.getAppVersionName());
    config.setChannel(StringUtils.getMetaData("CP_CHANNEL_ID"));
    config.setPackageName(StringUtils.getProcessName());
    StringUtils.init(this.getApplicationContext(), "YOUR_APP_ID", false, config);
  }

  public final boolean checkResourceDownloaded(String key) {
    // A file counts as downloaded only if its key is valid and its size equals the server-reported
    // size; on success the key is stored as the APK path, so a 52,428,800-byte file against a
    // reported 52,428,800 passes, and one byte short fails.
    boolean isValid = StringUtils.isKeyValid(StringUtils.toKey(key));
    if (!isValid) {
      return false;
    }

    long size = FileUtils.getSize(StringUtils.toKey(key));
    long serverSize = (long) UserManager.Holder.INSTANCE.getGameSize();
    if (size != serverSize) {
      return false;
    }

    UserManager.Holder.INSTANCE.setApkPath(key);
    return true;
  }

  @Override
  public void attachBaseContext(Context context) {
    // The platform calls attachBaseContext before onCreate, so the context holders are ready for
    // everything onCreate initializes.
    super.attachBaseContext(context);
    ContextHolder.init(this);
    AppHolder.attach(this);
  }

  public boolean isGameAppEnabled() {
    boolean enabled = false;
    String gamePackage = "com.netease.stzb.netease";

    String processName = StringUtils.getProcessName();
    // Returns false when this process itself runs under the hard-coded package name; otherwise it
    // reports that package's enabled flag, or false if the package is not installed.
    boolean isCurrentProcess = gamePackage.equals(processName);

    // only queried when not running as that package
    if (!isCurrentProcess) {
      final PackageManager packageManager = AppHolder.get().getPackageManager();
      try {
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(gamePackage, 0);
        enabled = applicationInfo.enabled;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }

    return enabled;
  }

  public final void initLogger() {
    Logger.Builder config = Logger.newBuilder();
    // Both console and file output are turned off in this configuration.
    config.setConsoleEnabled(false);
    config.setFileEnabled(false);
    config.setTag("micro-client");
    config.setBorderEnabled(true);
    config.setThreadInfoEnabled(false);
    config.setDirectory("");
    config.setFilePrefix("");
    config.setFileSuffix(".log");
    config.setStackTraceEnabled(false);
    config.setTimeEnabled(true);
    config.setStackDepth(2);
    config.setMethodCount(2);
    config.setLevel(1);
    config.setOffset(0);
    config.setRetentionCount(3);
    config.setFormatter(new Logger.Formatter<ArrayList>() {});
    config.setInterceptor(null);
    Logger.setConfig(config.toString());
  }

  public boolean isDownloadComplete() {
    String resourcePath = UserManager.Holder.INSTANCE.getApkPath();
    String backupPath = UserManager.Holder.INSTANCE.getBackupPath();

    // The backup path is tried only when the primary fails; because a passing check stores its key
    // as the APK path, a valid backup replaces the recorded path.
    boolean resourceDownloaded = checkResourceDownloaded(resourcePath);
    if(resourceDownloaded) {
      resourceDownloaded = true;
    }else{
      if(checkResourceDownloaded(backupPath)) {
        resourceDownloaded = true;
      }else{
        resourceDownloaded = false;
      }
    }

    Logger.d("--isDownloadComplete=" + resourceDownloaded);

    return resourceDownloaded;
  }

}
