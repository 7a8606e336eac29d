/*
 * Pairs a tag with an optional listener, and hasNoListener reports when no listener is set.
 */
package app.net.base;

public abstract class RequestHolder<V extends Listener, M extends Tagged> {

    public M tag;
    public V listener;

    public boolean hasNoListener() {
        return listener == null;
    }
}
