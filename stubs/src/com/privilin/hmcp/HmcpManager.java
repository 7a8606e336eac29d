// Stands in for the outside streaming SDK: its entry point (service URLs and init).
package com.privilin.hmcp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.utils.LogUtils;

/**
 * Keeps the service URLs and answers init from the access key id and channel id it is given; no
 * server is contacted.
 */
public class HmcpManager {
    public static final String BUNDLE_HMCP_SAAS_AUTH_URL = "hmcpSaasAuthUrl";
    public static final String BUNDLE_ACCESS_URL = "accessUrl";
    public static final String BUNDLE_COUNTLY_URL = "countlyUrl";
    public static final String ACCESS_KEY_ID = "accessKeyId";
    public static final String CHANNEL_ID = "channelId";

    private static final String TAG = "HmcpManager";
    private static HmcpManager instance;

    private String saasAuthUrl = "";

    public static synchronized HmcpManager getInstance() {
        if (instance == null) {
            instance = new HmcpManager();
        }
        return instance;
    }

    /** The auth URL set by setServiceUrl, empty until then. */
    public String getHmcpSaasAuthUrl() {
        return saasAuthUrl;
    }

    /** Keeps the auth URL; fails, keeping the old one, when it is empty. */
    public boolean setServiceUrl(Bundle bundle) {
        String authUrl = bundle == null ? null : bundle.getString(BUNDLE_HMCP_SAAS_AUTH_URL);
        if (TextUtils.isEmpty(authUrl)) {
            LogUtils.e(TAG, "setServiceUrl: empty auth url");
            return false;
        }
        saasAuthUrl = authUrl;
        LogUtils.i(TAG, "setServiceUrl: " + saasAuthUrl);
        return true;
    }

    /**
     * Answers on the main looper: fail when the access key id or the channel id is empty, success
     * otherwise.
     */
    public void init(Bundle bundle, Context context, OnInitCallBackListener listener) {
        String accessKeyId = bundle == null ? null : bundle.getString(ACCESS_KEY_ID);
        String channelId = bundle == null ? null : bundle.getString(CHANNEL_ID);
        final String error;
        if (TextUtils.isEmpty(accessKeyId)) {
            error = "accessKeyId is empty";
        } else if (TextUtils.isEmpty(channelId)) {
            error = "channelId is empty";
        } else {
            error = null;
        }
        LogUtils.i(TAG, "init: " + (error == null ? "success" : error));
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.success();
                } else {
                    listener.fail(error);
                }
            }
        });
    }
}
