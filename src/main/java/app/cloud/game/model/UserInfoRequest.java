package app.cloud.game.model;

import app.download.callback.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import lib.util.core.helper.Logger;

/**
 * Response of the user-info call: on success the user info fills the session and its game history
 * id the presenter's history, then the presenter's callback hears the outcome.
 */
public class UserInfoRequest implements app.net.api.ResultCallback<String> {

    private final GameHistory gameHistory;
    private final ResultCallback<String> callback;

    public UserInfoRequest(GameHistory gameHistory, ResultCallback<String> callback) {
        this.gameHistory = gameHistory;
        this.callback = callback;
    }

    /**
     * A result that is missing or not user info counts as a failure, so the caller retries.
     */
    @Override
    public void onSuccess(BaseResp<String> resp) {
        UserInfo userInfo = null;
        // Text that is not JSON throws; it then takes the same failure path as an empty result.
        try {
            userInfo = JSON.parseObject(resp.getResult(), UserInfo.class);
        } catch (JSONException e) {
            Logger.e("--user info does not parse: " + e);
        }
        // Covers both a parse error and a result that parses to nothing.
        if (userInfo == null) {
            callback.onResult(false, resp.getMsg(), null, resp);
            return;
        }
        // The session is filled before the callback, so the caller already sees the new user info.
        UserManager.Holder.INSTANCE.userInfo = userInfo;
        // Replaces any id held so far with this session's id.
        gameHistory.id = userInfo.getGameHistoryId();
        callback.onResult(true, resp.getMsg(), resp.getResult(), resp);
    }

    @Override
    public void onFailure(BaseResp<Object> resp) {
        // The server's message with no data, as for a result that does not parse.
        callback.onResult(false, resp.getMsg(), null, resp);
    }
}
