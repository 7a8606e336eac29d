package app.cloud.game.model;

/**
 * The server's id of the current game session; 0 when none is open, so no exit call is sent.
 */
public class GameHistory {
    /**
     * Filled from the user info after each successful user-info call.
     */
    public long id;
}
