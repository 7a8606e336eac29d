package app.download.callback;

/**
 * A ResultCallback whose data is untyped, for calls whose caller only needs the success flag.
 */
public interface DefaultCallback extends ResultCallback<Object> {
}
