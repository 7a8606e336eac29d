package app.cloud.game.model;

import app.net.api.ResultCallback;

import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import lib.util.core.helper.Logger;

/**
 * Response of the game-exit call: once the server has closed the session, the history id is reset
 * so it is not sent again.
 */
public class GameHistoryRequest implements ResultCallback<String> {

    private final GameHistory gameHistory;

    public GameHistoryRequest(GameHistory gameHistory) {
        this.gameHistory = gameHistory;
    }

    @Override
    public void onSuccess(BaseResp<String> resp) {
        Logger.d("--game exit sent, history id " + gameHistory.id);
        // Only success clears the id.
        gameHistory.id = 0;
    }

    @Override
    public void onFailure(BaseResp<Object> resp) {
        // A failed exit call leaves the id set as it was.
        Logger.d("--game exit failed: " + resp.getMsg());
    }
}
