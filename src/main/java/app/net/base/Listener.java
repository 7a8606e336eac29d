/*
 * Callback contract that receives a result string and, separately, a signal that the work has
 * finished.
 */
package app.net.base;

public interface Listener {
    void onResult(String result);

    void onFinish();
}
