/*
 * Receives the cloud-game SDK's init result and forwards it to the model behind the listener. On
 * success it reports event 2002, tells the model's callback that init succeeded, then creates the
 * enter-game timer if needed and starts it. On failure it hands the message to the model's error
 * handling. A null listener makes both results do nothing beyond logging.
 */
package app.zennorio.dialog;

import android.util.Log;

import app.cloud.game.main.contract.ZennoRioModelCallback;
import app.cloud.game.main.mvp.model.ZennoRioTimerHolder;
import app.cloud.game.main.mvp.model.EnterGameTimer;
import app.net.api.EventReporter;

import c.b.a.b.k;

import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.mvp.model.ZennoRioModel;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

/**
 * Bridges the SDK init result to a SaasListener, which both callbacks cast to ZennoRioModel, so
 * any other implementation fails with ClassCastException.
 */
public final class SaasInitCallback implements OnInitCallBackListener {
    public final SaasListener listener;

    public SaasInitCallback(SaasListener listener) {
        this.listener = listener;
    }

    @Override
    public void success() {
        k.a(Log.DEBUG, "SaasManager", "--saas init success--");
        if (listener != null){
            ZennoRioModel model = (ZennoRioModel) listener;
            k.a(Log.DEBUG, "--ZennoRioModel", "初始化 SDK 成功");
            EventReporter.reportEvent(2002, "1");
            // The model's callback hears of success before the enter-game timer is started.
            model.callback.onSdkInitSuccess();
            ZennoRioTimerHolder timerHolder = model.timerHolder;
            ZennoRioModelCallback callback = model.callback;
            k.a(Log.DEBUG, "--ZennoRioModel", "--startEnterGameTimer-");
            // The timer is created once; without user info its duration is zero
            if (timerHolder.enterGameTimer == null) {
                UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
                timerHolder.enterGameTimer = new EnterGameTimer(timerHolder,
                        userInfo == null ? 0L : userInfo.getNotEnterCloudPlayInterval(), 1000L, callback);
            }
            // start runs on every success and reuses any timer built earlier, so later successes
            // use the first duration.
            timerHolder.enterGameTimer.start();
        }
    }

    @Override
    public void fail(String message) {
        k.a(Log.DEBUG, "SaasManager", "--saas init failed--");
        // Failure never touches the timer; only the message reaches the model.
        if (listener != null){
            ((ZennoRioModel)listener).onError(message);
        }
    }
}
