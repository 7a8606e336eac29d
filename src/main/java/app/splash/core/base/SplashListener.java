package app.splash.core.base;

/**
 * Marker type with no methods for the object the splash task works for; SplashDelayTask casts it
 * to ZennoRioCallback.
 */
public interface SplashListener {
}
