/*
 * Holds the user-info result as fastjson fills it; UserManager and UserInfoRequest read it through
 * the getters. A field missing from the JSON keeps its Java default: 0 for numbers, and null for
 * text and for versionUpdate. UserManager's null checks cover only a missing UserInfo, so its text
 * getters can still return null for an absent field.
 */
package com.valtetor.cloud.game.mvp.model.entity;

/**
 * The user-info call's result, filled by fastjson through the public fields: the user's identity,
 * play time, download limits and flags, and the client update when one is offered. Speeds are in
 * KB/s, intervals in ms.
 */
public class UserInfo {

    public String userId;
    public String userToken;
    public String accessKeyId;
    public long playTime;
    /**
     * UserManager counts only 1 as open; 0, which a missing field also gives, and any other value
     * count as closed.
     */
    public int isCloudPlayOpen;
    /**
     * Read the same way: only 1 means logged in.
     */
    public int isLogin;
    public String downloadUrl;
    public String homeUrl;
    /**
     * DownloadModel compares gameSize times spaceRatio with the usable bytes of the APK's folder,
     * so 500000000 and 1.5 need 750000000 bytes free. If either is missing (0), the need is 0 and
     * the space check always passes.
     */
    public double gameSize;
    public double spaceRatio;
    public long delaySeconds;
    public String appChannelId;
    public String bidKey;
    public int channelId;
    public int gameId;
    public long delayPushDownloadDoneInterval;
    public long downloadInitSpeed;
    public long downloadAddSpeed;
    public long downloadSubSpeed;
    public long downloadMinSpeed;
    public long downloadMaxSpeed;
    public long downloadDelay;
    public String gameDefendDesc;
    public int isGameDefend;
    public long notEnterCloudPlayInterval;
    public String officialUrl;
    public int reportLogIsOpen;
    /**
     * Shown when the cover is hidden while the model's showWaitMsg is true.
     */
    public String waitShowMsg;
    /**
     * Copied into the presenter's GameHistory on each successful user-info call; 0 there means no
     * open session, so no exit call is sent.
     */
    public long gameHistoryId;
    /**
     * Null when the JSON carries no update, so it must be checked before its fields are read.
     */
    public VersionUpdate versionUpdate;

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getIsCloudPlayOpen() {
        return isCloudPlayOpen;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public double getGameSize() {
        return gameSize;
    }

    public double getSpaceRatio() {
        return spaceRatio;
    }

    public long getDelaySeconds() {
        return delaySeconds;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    public String getBidKey() {
        return bidKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getGameId() {
        return gameId;
    }

    public long getDelayPushDownloadDoneInterval() {
        return delayPushDownloadDoneInterval;
    }

    public long getDownloadInitSpeed() {
        return downloadInitSpeed;
    }

    public long getDownloadAddSpeed() {
        return downloadAddSpeed;
    }

    public long getDownloadSubSpeed() {
        return downloadSubSpeed;
    }

    public long getDownloadMinSpeed() {
        return downloadMinSpeed;
    }

    public long getDownloadMaxSpeed() {
        return downloadMaxSpeed;
    }

    public long getDownloadDelay() {
        return downloadDelay;
    }

    public String getGameDefendDesc() {
        return gameDefendDesc;
    }

    public int getIsGameDefend() {
        return isGameDefend;
    }

    public long getNotEnterCloudPlayInterval() {
        return notEnterCloudPlayInterval;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public int getReportLogIsOpen() {
        return reportLogIsOpen;
    }

    public String getWaitShowMsg() {
        return waitShowMsg;
    }

    public long getGameHistoryId() {
        return gameHistoryId;
    }

    public VersionUpdate getVersionUpdate() {
        return versionUpdate;
    }

    /**
     * A newer client: its version name, where to download it and the file's MD5.
     */
    public static class VersionUpdate {
        public String versionName;
        public String downloadUrl;
        public String md5;

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMd5() {
            return md5;
        }
    }
}
