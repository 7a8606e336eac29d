package app.download.callback;

import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

/**
 * Result of one call: success flag, message, the data on success (null on failure) and the raw
 * response.
 */
public interface ResultCallback<T> {
    /**
     * raw may be null, as it is for a failed SDK init.
     */
    void onResult(Boolean success, String message, T data, BaseResp raw);
}
