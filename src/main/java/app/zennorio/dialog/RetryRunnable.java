package app.zennorio.dialog;

import app.cloud.game.presenter.ZennoRioPresenter;

/**
 * Calls the callback to retry; the third run resets the counter to zero and shows the
 * network-unavailable dialog.
 */
public class RetryRunnable implements Runnable {

    public final RetryManager owner;

    public final RetryManager.RetryCallback callback;

    public RetryRunnable(RetryManager owner, RetryManager.RetryCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        // after two retries the counter is reset and the network-unavailable dialog is shown
        if (owner.count >= 2) {
            owner.count = 0;
            ((ZennoRioPresenter.RetryHandler) callback).presenter.listener.showNetUnavailableDialog();
        } else {
            owner.count++;
            callback.retry();
        }
    }

}
