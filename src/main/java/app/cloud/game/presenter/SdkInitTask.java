/*
 * Handles one SDK callback result, chosen by action and resultCode. Action 1 is the init result:
 * it is dropped once the fallback timer has already fired; otherwise the timer is cancelled, and
 * either the user-info fetch starts or initSdk is used as a fallback. Action 2 with result 1
 * passes the login info as JSON to tag.login together with the video view. Every other combination
 * does nothing.
 */
package app.cloud.game.presenter;

import android.util.Log;

import c.b.a.b.k;
import c.b.a.b.s;
import lib.util.core.helper.StringUtils;

import com.alibaba.fastjson.JSON;
import com.valtetor.cloud.game.MicroApp;

import java.util.HashMap;

public class SdkInitTask implements Runnable {
    public final ZennoRioCallback callback;
    public final int action;
    public final int resultCode;
    public final String loginInfo;

    public SdkInitTask(ZennoRioCallback callback, int action, int resultCode, String loginInfo) {
        this.callback = callback;
        this.action = action;
        this.resultCode = resultCode;
        this.loginInfo = loginInfo;
    }

    @Override
    public void run() {
        if (action == 1) {
            // sdkInited being true means InitTimer already ran initSdk, so handling this result as
            // well would fetch user info a second time.
            if (callback.presenter.sdkInited) {
                k.a(Log.ERROR, "--ZennoRioPresenter", "5s sdk un init complete!!");
                return;
            }
            if (callback.presenter.initTimer != null) {
                callback.presenter.initTimer.cancel();
                k.a(Log.DEBUG, "--ZennoRioPresenter", "cancel sdk Init Timer");
            }
            if (resultCode == 1) {
                k.a(Log.ERROR, "--ZennoRioPresenter", "sdk init success !!");

                // obtain the SDK instance
                StringUtils.getSplash();

                String oaid = callback.presenter.oaidProvider.getOaid();
                k.a(Log.DEBUG, "--ZennoRioPresenter", "--oaid=");

                s.c("device_info").a("oaid", "");
                MicroApp.instance.gameId = oaid;

                // gameId now holds the oaid, and fetchUserInfo sends gameId as its channelCode
                // field.
                callback.presenter.fetchUserInfo(callback.activity, oaid);
                callback.presenter.listener.setProgressVisible(true);
            } else if (resultCode == 2) {
                k.a(Log.ERROR, "--ZennoRioPresenter", "sdk init fail !!");
                callback.presenter.initSdk(callback.activity);
            }
        } else if (action == 2 && resultCode == 1) {
            k.a(Log.DEBUG, "--ZennoRioPresenter", "--sdk login success");
            HashMap<String, String> map = new HashMap<>();
            // Example: a loginInfo of abc becomes {"loginInfo":"abc"}.
            map.put("loginInfo", loginInfo);
            String json = JSON.toJSONString(map);
            k.a(Log.DEBUG, "--ZennoRioModel", "loginInfo=");
            callback.presenter.tag.login(callback.videoView, json);
        }
    }
}
