package app.splash;

import app.cloud.game.presenter.ZennoRioCallback;
import app.cloud.game.presenter.SdkInitTask;
import app.splash.core.base.SplashListener;

/**
 * Delayed fallback that triggers SDK init if it has not happened after splash; the screen argument
 * is ignored.
 */
public class SplashDelayTask implements Runnable {
    public final SplashListener target;

    public SplashDelayTask(SplashScreen screen, SplashListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        try{
            // Waits two seconds, then re-checks initialization on the UI thread
            Thread.sleep(2000L);
            // target must be a ZennoRioCallback when non-null, or the cast throws.
            if (this.target != null){
                ZennoRioCallback zennoRioCallback = (ZennoRioCallback)this.target;
                if (!zennoRioCallback.presenter.sdkInited){
                    // Init runs only when still uninitialized; interruption during the sleep skips
                    // it entirely.
                    zennoRioCallback.activity.runOnUiThread(new SdkInitTask(zennoRioCallback,
                            1,
                            1,
                            ""));
                }
            }
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
