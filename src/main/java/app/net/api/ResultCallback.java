/*
 * Receives ApiClient.post outcomes: a typed response on code 10000, and everything else through
 * onFailure.
 */
package app.net.api;

import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

public interface ResultCallback<T> {
    void onSuccess(BaseResp<T> resp);

    void onFailure(BaseResp<Object> resp);
}
