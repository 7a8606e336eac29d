package app.zennorio.dialog;

import app.cloud.game.presenter.ZennoRioPresenter;
import app.download.view.DownloadView;

/**
 * Calls the callback to retry; the third run resets the counter to zero and hides progress.
 */
public class RetryRunnable implements Runnable {

    public final RetryCounter owner;

    public final RetryCounter.Callback callback;

    public RetryRunnable(RetryCounter owner, RetryCounter.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        // after two retries the counter is reset and the progress is hidden
        if (owner.count >= 2) {
            owner.count = 0;
            ((DownloadView) ((ZennoRioPresenter.RetryHandler) callback).presenter.downloadView).hideProgress();
        } else {
            RetryCounter counter = owner;
            counter.count++;
            callback.retry();
        }
    }

}
