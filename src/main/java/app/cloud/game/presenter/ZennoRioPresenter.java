/*
 * Runs the cloud-game launch flow. fetchUserInfo posts to the enter-game endpoint and, on success,
 * either starts a self-update download, shows a continue-game guide, or calls enterGame, which may
 * set up the Hmcp SaaS SDK through initHmcp. A failed user-info request or SDK setup sets
 * errorCode and schedules RetryAction or RetryTask on RetryManager's handler after 3 seconds, and
 * these call fetchUserInfo or initHmcp again. MicroApp.instance.gameId, filled with the oaid by
 * initSdk or SdkInitTask, is sent as the channel code by both requests. fetchUserInfo sets
 * isInstalled and isDownloaded before enterGame and notifyPlayState read them, and sdkInited lets
 * a late SDK init result be ignored once InitTimer has run initSdk.
 */
package app.cloud.game.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import b.b.a.o;

import c.b.a.b.i;
import c.b.a.b.k;
import c.b.a.b.n;
import c.b.a.b.r;
import c.b.a.b.s;
import app.net.api.ApiClient;
import app.net.api.ApiConfig;
import app.net.api.EventReporter;
import app.net.base.RequestHolder;
import app.download.DownloadManager;
import app.download.DownloadTask;
import app.download.callback.DefaultCallback;
import app.download.callback.ResultCallback;
import app.download.listener.DownloadListener;
import app.download.view.DownloadView;
import app.cloud.game.model.GameHistory;
import app.cloud.game.model.GameHistoryRequest;
import app.cloud.game.model.OaidProvider;
import app.cloud.game.model.SaasInitHandler;
import app.cloud.game.model.SdkManager;
import app.cloud.game.model.UserInfoRequest;
import app.zennorio.dialog.RetryManager;
import app.zennorio.dialog.RetryRunnable;
import app.zennorio.dialog.SaasInitCallback;

import com.privilin.hmcp.Constants;
import com.privilin.hmcp.HmcpManager;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.ReportManager;
import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.mvp.model.ZennoRioModel;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import java.io.File;
import java.util.Locale;

public class ZennoRioPresenter extends RequestHolder<DownloadView, ZennoRioModel> {

    /**
     * queryGameHistory reads its id directly, so it must be non-null there; an id of 0 or below
     * means there is no session to close.
     */
    public GameHistory gameHistory;
    /**
     * Fallback timer; SdkInitTask cancels it when the SDK init result arrives before it finishes.
     */
    public CountDownTimer initTimer;
    public SdkManager sdkManager;
    public OaidProvider oaidProvider;
    /**
     * Set by InitTimer when it finishes; from then on SdkInitTask ignores init results.
     */
    public boolean sdkInited;
    /**
     * Stays -1 until a request fails; 1001 marks a failed user-info fetch and 2000 a failed SDK
     * setup, and the retry handlers log it.
     */
    public int errorCode = -1;
    /**
     * Both flags are refreshed from MicroApp on each successful user-info fetch; enterGame passes
     * isInstalled to notifyPlayState, which reads isDownloaded for the trial-over dialog.
     */
    public boolean isInstalled;
    public boolean isDownloaded;
    public ReportManager reportManager = new ReportManager();


    /**
     * Fallback init path used by InitTimer and by a failed SDK init. It reports event 4002, stores
     * the oaid as gameId and fetches user info while hiding progress, whereas the success path in
     * SdkInitTask shows it.
     */
    public void initSdk(Activity activity) {
        EventReporter.reportEvent(4002);

        String oaid = oaidProvider.getOaid();
        MicroApp.instance.gameId = oaid;
        fetchUserInfo(activity, oaid);
        listener.setProgressVisible(false);
    }

    public void downloadUpdate() {
        if (hasNoListener()) {
            return;
        }

        String destDir = n.a();
        // Its one caller, fetchUserInfo, gets here only after o.c accepted getVersionUpdate(),
        // which the url and md5 lookups below rely on. With version name 2.1 the file is
        // update_2.1.apk; when o.c rejects it, the name is update_.apk.
        String fileName = String.format(Locale.getDefault(), "update_%s.apk", o.c(UserManager.Holder.INSTANCE.userInfo.getVersionUpdate()) ? UserManager.Holder.INSTANCE.userInfo.getVersionUpdate().getVersionName() : "");
        File dstFile = new File(destDir, fileName);

        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest();
        request.path = dstFile.getAbsolutePath();
        request.url = UserManager.Holder.INSTANCE.userInfo.getVersionUpdate().getDownloadUrl();
        request.listener = new DownloadListener() {
            @Override
            public void onStart(long currentDownloadId) {
                EventReporter.reportEvent(5001);
            }

            @Override
            public void onProgress(long size, int progress) {
                c.b.a.b.f.b_2.a.a("update_progress", progress);
            }

            @Override
            public void onFinish() {
                // Reported before the listener check, so it is counted even when no listener
                // remains.
                EventReporter.reportEvent(5005);

                if (hasNoListener()) {
                    return;
                }

                // The MD5 comparison ignores case; on a mismatch the file is deleted and md5_fail
                // is shown instead of starting the installer.
                if (!o.a(dstFile).equalsIgnoreCase(UserManager.Holder.INSTANCE.userInfo.getVersionUpdate().getMd5())) {
                    EventReporter.reportEvent(5004);
                    try {
                        dstFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.showError("md5_fail");
                    return;
                }

                EventReporter.reportEvent(5002);

                if (i.d(dstFile)) {
                    b.m.a_2.b_2.a().startActivity(c.b.a.b.a_2.a(dstFile));
                }
            }

            @Override
            public void onError() {
                // Unlike onFinish, nothing is reported when the listener is gone.
                if (hasNoListener()) {
                    return;
                }

                EventReporter.reportEvent(5003);
                try {
                    dstFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.showError("error");
            }
        };

        DownloadManager manager = new DownloadManager(request, null);
        // The update dialog is shown with the target path before the download task is queued on
        // the manager's executor.
        listener.showUpdateDialog(dstFile.getAbsolutePath());
        manager.executor.execute(new DownloadTask(manager));
    }

    public void queryGameHistory() {
        // An id of 0 or less means no recorded session, so nothing is posted; otherwise the id is
        // also sent in the gameHistoryId field.
        if (gameHistory.id > 0) {
            ApiClient.getInstance().post(ApiConfig.gameExitUrl, String.class, new GameHistoryRequest(gameHistory), "gameHistoryId", String.valueOf(gameHistory.id));
        }
    }

    public void initHmcp(Context context) {
        DefaultCallback callback = new DefaultCallback() {
            @Override
            public void onResult(Boolean success, String message, Object data, BaseResp raw) {
                if (!success) {
                    // 2000 is the code RetryTask logs before calling initHmcp again with the same
                    // context.
                    errorCode = 2000;
                    // retry after 3s
                    RetryManager rm = RetryManager.getInstance();
                    RetryTask rt = new RetryTask(ZennoRioPresenter.this, context);
                    rm.handler.postDelayed(new RetryRunnable(rm, rt), 3000L);
                }
            }
        };
        // serviceUrlReady stays false only when setServiceUrl returns false; SDK init is then
        // skipped and initHandler.onError is called instead.
        boolean serviceUrlReady = false;
        Constants.IS_DEBUG = false;
        String accessId = UserManager.Holder.INSTANCE.getAccessKeyId();
        // gameId holds the oaid set by initSdk or SdkInitTask and is used as the channel id.
        String channelId = MicroApp.instance.gameId;
        SaasInitHandler initHandler = new SaasInitHandler(tag, callback);
        k.a(Log.DEBUG, "SaasManager", "--accessId--" + accessId);
        HmcpManager hmcpManager = HmcpManager.getInstance();
        if (!c.b.a.b.a_2.a((CharSequence) "https://saas-rel.haimawan.com/s/rest/api")) {
            k.a(Log.DEBUG, "SaasManager", "--SAAS_AUTH_URL--https://saas-rel.haimawan.com/s/rest/api");
            if (!c.b.a.b.a_2.a((CharSequence) hmcpManager.getHmcpSaasAuthUrl())) {
                k.a(Log.DEBUG, "SaasManager", "--getHmcpSaasAuthUrl--" + hmcpManager.getHmcpSaasAuthUrl());
                serviceUrlReady = true;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(HmcpManager.BUNDLE_HMCP_SAAS_AUTH_URL, "https://saas-rel.haimawan.com/s/rest/api");
                bundle.putString(HmcpManager.BUNDLE_ACCESS_URL, "");
                bundle.putString(HmcpManager.BUNDLE_COUNTLY_URL, "");
                if (!hmcpManager.setServiceUrl(bundle)) {
                    k.a(Log.DEBUG, "SaasManager", "--setServiceUrl is failed--");
                } else {
                    k.a(Log.DEBUG, "SaasManager", "--setServiceUrl is success--");
                    serviceUrlReady = true;
                }
            }
        } else {
            k.a(Log.DEBUG, "SaasManager", "--\u4e0d\u9700\u8981\u8bbe\u7f6esaas\u7684\u4ee3\u7406\u5730\u5740--");
            serviceUrlReady = true;
        }
        if (!serviceUrlReady) {
            initHandler.onError("\u8bbe\u7f6esaas\u4ee3\u7406\u5730\u5740\u5931\u8d25");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(HmcpManager.ACCESS_KEY_ID, accessId);
            bundle.putString(HmcpManager.CHANNEL_ID, channelId);
            // initHandler, which carries the retrying callback above, is wrapped in
            // SaasInitCallback for the init result.
            hmcpManager.init(bundle, context, new SaasInitCallback(initHandler));
        }
    }

    public void enterGame(Context context) {
        // A missing userInfo counts as not defended; a value of 1 shows progress stage 2 and stops
        // before any other check.
        int isGameDefend = UserManager.Holder.INSTANCE.userInfo == null ? 0 : UserManager.Holder.INSTANCE.userInfo.getIsGameDefend();
        k.a("--isGameDefend: " + isGameDefend);
        if (isGameDefend == 1) {
            listener.showProgress(2);
            return;
        }
        // The no-network dialog is shown only when both the user id and the token pass a_2.a.
        if (c.b.a.b.a_2.a((CharSequence) UserManager.Holder.INSTANCE.getUserId()) && c.b.a.b.a_2.a((CharSequence) UserManager.Holder.INSTANCE.getUserToken())) {
            listener.showNoNetDialog();
            return;
        }

        // Both events can fire in the same call; they only record state and do not stop the flow.
        if (!UserManager.Holder.INSTANCE.isLoggedIn()) {
            EventReporter.reportEvent(2001);
        }
        if (UserManager.Holder.INSTANCE.getPlayTime() <= 0L) {
            EventReporter.reportEvent(2000);
        }
        // Only a logged-in user with play time left gets the wait message and SDK init; every
        // other case falls through to notifyPlayState with the isInstalled value from the last
        // successful fetch.
        if (UserManager.Holder.INSTANCE.isLoggedIn() && UserManager.Holder.INSTANCE.getPlayTime() > 0L) {
            listener.onResult(UserManager.Holder.INSTANCE.userInfo == null ? "" : UserManager.Holder.INSTANCE.userInfo.getWaitShowMsg());
            initHmcp(context);
            return;
        }

        notifyPlayState(isInstalled);
    }

    public final void fetchUserInfo(Context context, String channelCode) {
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onResult(Boolean success, String message, String data, BaseResp raw) {
                if (hasNoListener()) return;

                if (success) {
                    // A success resets the retry count on RetryManager's shared instance.
                    RetryManager.getInstance().count = 0;
                    EventReporter.reportEvent(4001);

                    if (o.c(UserManager.Holder.INSTANCE.userInfo.getVersionUpdate())) {
                        String fileUrl = UserManager.Holder.INSTANCE.userInfo.getVersionUpdate().getDownloadUrl();
                        // When r.a rejects the download url, event 5006 is reported and the launch
                        // goes on without updating.
                        if (r.a(fileUrl)) {
                            downloadUpdate();
                            return;
                        } else {
                            EventReporter.reportEvent(5006);
                        }
                    }

                    isInstalled = MicroApp.instance.isDownloadComplete();
                    isDownloaded = MicroApp.instance.isGameAppEnabled();
                    s prefs = s.a();
                    // Each guide shows while its stored counter is below 3; for example, a counter
                    // of 2 still shows it, while 3 lets the flow continue toward enterGame.
                    int installedShowGuideCount = prefs.a("sp_installed_show_guide_count", 0);
                    int downloadedShowGuideCount = prefs.a("sp_downloaded_show_guide_count", 0);

                    if (isDownloaded) {
                        // Event 1040 is reported whenever the game app is enabled, whether or not
                        // the guide then shows.
                        EventReporter.reportEvent(1040, "3");
                        if (installedShowGuideCount < 3) {
                            listener.showContinueGameGuide();
                            return;
                        }
                    }

                    if (isInstalled) {
                        if (downloadedShowGuideCount < 3) {
                            listener.showContinueGameGuide();
                            return;
                        }
                    }
                    enterGame(context);
                } else {
                    // 1001 is the code RetryAction logs before running fetchUserInfo again with
                    // the same context and channelCode.
                    errorCode = 1001;
                    // retry after 3s
                    RetryManager rm = RetryManager.getInstance();
                    RetryAction ra = new RetryAction(ZennoRioPresenter.this, context, channelCode);
                    rm.handler.postDelayed(new RetryRunnable(rm, ra), 3000L);
                }
            }
        };
        // The arguments after the request object are field name and value pairs; customerId and
        // appChannelId are fixed, and channelCode is read from MicroApp.instance.gameId.
        ApiClient.getInstance().post(ApiConfig.gameEnterUrl, String.class, new UserInfoRequest(gameHistory, callback), "customerId", "14", "channelCode",
                MicroApp.instance.gameId, "pkgName", c.b.a.b.a_2.b(), "appChannelId", "gmc", "account", UserManager.Holder.INSTANCE.getAccount());
    }


    /**
     * The parameter hides the field of the same name: the parameter chooses the branch, while the
     * field decides whether the trial-over dialog offers to enter the game.
     */
    public final void notifyPlayState(boolean isDownloaded) {
        // Example: PlayStateCallback passes true on time over when the download is complete, so
        // the trial-over dialog appears; false shows progress stage 1.
        if (!isDownloaded) {
            listener.showProgress(1);
        } else {
            listener.showTrialOverDialog(this.isDownloaded);
        }
    }

    /**
     * Cancels the enter-game timer, if one is running.
     */
    public void stopTimer() {
        if (tag != null && tag.timerHolder.enterGameTimer != null) {
            tag.timerHolder.enterGameTimer.cancel();
        }
    }

    /**
     * Each instance is bound to the presenter given to presenter.super() by RetryTask and
     * RetryAction, and this field exposes that enclosing instance; those subclasses declare their
     * own presenter field, which hides this one.
     */
    public abstract class RetryHandler implements RetryManager.RetryCallback {
        public final ZennoRioPresenter presenter = ZennoRioPresenter.this;
    }

}
