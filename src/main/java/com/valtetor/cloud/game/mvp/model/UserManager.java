package com.valtetor.cloud.game.mvp.model;

import android.content.Context;

import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import java.io.File;

import platform.context.ContextHolder;

/**
 * The session: holds the user info from the last successful user-info call and reads its values
 * from it, 0 or empty while it is null. The game APK lives in the app's own storage.
 */
public class UserManager {

    public UserInfo userInfo;
    public String apkPath;

    public static class Holder {
        /**
         * Created when Holder is first used; class loading makes it a single instance across
         * threads.
         */
        public static final UserManager INSTANCE = new UserManager();
    }

    public String getUserId() {
        // Can still be null when the server's response left the field out.
        return userInfo == null ? "" : userInfo.getUserId();
    }

    public String getUserToken() {
        return userInfo == null ? "" : userInfo.getUserToken();
    }

    public String getAccessKeyId() {
        return userInfo == null ? "" : userInfo.getAccessKeyId();
    }

    public long getPlayTime() {
        return userInfo == null ? 0L : userInfo.getPlayTime();
    }

    public boolean isZennoRioOpen() {
        // Only exactly 1 means open; any other value, or no user info, means closed.
        return userInfo != null && userInfo.getIsCloudPlayOpen() == 1;
    }

    public boolean isLoggedIn() {
        return userInfo != null && userInfo.getIsLogin() == 1;
    }

    public String getDownloadUrl() {
        return userInfo == null ? "" : userInfo.getDownloadUrl();
    }

    public String getHomeUrl() {
        return userInfo == null ? "" : userInfo.getHomeUrl();
    }

    public double getGameSize() {
        // 0 without user info, which lets DownloadModel's space check pass.
        return userInfo == null ? 0 : userInfo.getGameSize();
    }

    public double getSpaceRatio() {
        return userInfo == null ? 0 : userInfo.getSpaceRatio();
    }

    public long getDelaySeconds() {
        return userInfo == null ? 0L : userInfo.getDelaySeconds();
    }

    /**
     * The account kept on the device; empty until one is stored.
     */
    public String getAccount() {
        return ContextHolder.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("account", "");
    }

    public String getApkPath() {
        // Built once from the files folder and kept. setApkPath overrides it, and setting null
        // restores this default on the next call.
        if (apkPath == null) {
            apkPath = new File(ContextHolder.getContext().getFilesDir(), "game.apk").getPath();
        }
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getBackupPath() {
        // Same file name as the APK, but in the cache folder, which the system may clear.
        return new File(ContextHolder.getContext().getCacheDir(), "game.apk").getPath();
    }
}
