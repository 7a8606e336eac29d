/*
 * Retry step for a failed SaaS SDK setup: it logs the stored errorCode and reruns initHmcp with
 * the saved context.
 */
package app.cloud.game.presenter;

import android.content.Context;

import c.b.a.b.k;

public class RetryTask extends ZennoRioPresenter.RetryHandler {

    public final ZennoRioPresenter presenter;
    public final Context context;

    public RetryTask(ZennoRioPresenter presenter, Context context) {
        presenter.super();
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void retry() {
        k.a("--retry--" + presenter.errorCode);
        presenter.initHmcp(context);
    }
}
