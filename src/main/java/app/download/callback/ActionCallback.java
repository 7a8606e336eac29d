package app.download.callback;

/**
 * Receives a numbered action, such as the end or an error of the stream.
 */
public interface ActionCallback {
    /**
     * The int's values are chosen by whoever reports the action.
     */
    void onAction(int action);
}
