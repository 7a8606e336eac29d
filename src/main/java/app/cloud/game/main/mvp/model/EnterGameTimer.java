package app.cloud.game.main.mvp.model;

import android.os.CountDownTimer;

import app.cloud.game.main.contract.ZennoRioModelCallback;

/**
 * Runs from init success until the first frame, which cancels it; when it runs out the callback
 * falls back to the download.
 */
public class EnterGameTimer extends CountDownTimer {
    public final ZennoRioTimerHolder timerHolder;
    public final ZennoRioModelCallback callback;

    public EnterGameTimer(ZennoRioTimerHolder timerHolder, long ms, long interval, ZennoRioModelCallback callback) {
        super(ms, interval);
        this.timerHolder = timerHolder;
        this.callback = callback;
    }

    /**
     * Nothing happens per tick; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * Not reached when the timer is cancelled before it runs out.
     */
    @Override
    public void onFinish() {
        callback.onEnterGameTimeout();
    }
}
