/*
 * Empty splash callback interface; it declares no methods to implement.
 */
package app.splash.base;

public interface SplashCallback {
}
