package app.cloud.game.model;

import android.util.Log;

import app.download.callback.DefaultCallback;

import c.b.a.b.k;

import com.valtetor.cloud.game.mvp.model.ZennoRioModel;

/**
 * The model handed to SaasInitCallback for one init: it shares the presenter's model's callback
 * and timer holder, and reports a failed init to the given callback.
 */
public class SaasInitHandler extends ZennoRioModel {
    public final DefaultCallback resultCallback;

    public SaasInitHandler(ZennoRioModel model, DefaultCallback callback) {
        // Takes the given model's callback and timer holder, so both models share one timer.
        super(model);
        this.resultCallback = callback;
    }

    @Override
    public void onError(String message) {
        k.a(Log.ERROR, "--ZennoRioModel", "--saas init error: " + message);
        // The callback is optional; without one the error is only logged.
        if (resultCallback != null) {
            // An init failure has no data and no raw response, so both are null.
            resultCallback.onResult(false, message, null, null);
        }
    }
}
