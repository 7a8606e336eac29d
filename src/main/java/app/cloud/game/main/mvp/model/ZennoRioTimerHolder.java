package app.cloud.game.main.mvp.model;

/**
 * Holds the enter-game timer, created on the first init success and reused after it.
 */
public class ZennoRioTimerHolder {
    /**
     * Shared by every model copied from the same model, so all see one timer.
     */
    public EnterGameTimer enterGameTimer;
}
