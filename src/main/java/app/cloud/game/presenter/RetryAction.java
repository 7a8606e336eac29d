package app.cloud.game.presenter;

import android.content.Context;

import c.b.a.b.k;

/**
 * Retry for a failed user-info request; it keeps the channel code so the retry repeats the same
 * call.
 */
public class RetryAction extends ZennoRioPresenter.RetryHandler {
    public final ZennoRioPresenter presenter;
    public final Context context;
    public final String channelCode;

    public RetryAction(ZennoRioPresenter presenter, Context context, String channelCode) {
        // Inner-class construction: RetryHandler is a non-static inner class of
        // ZennoRioPresenter, so it needs an enclosing presenter.
        presenter.super();
        this.presenter = presenter;
        this.context = context;
        this.channelCode = channelCode;
    }

    @Override
    public void retry() {
        k.a("--retry--" + presenter.errorCode);
        presenter.fetchUserInfo(context, channelCode);
    }
}
