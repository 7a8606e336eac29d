/*
 * Abstract base that carries the splash callback interface and has no members of its own.
 */
package app.splash.base;

public abstract class SplashBase implements SplashCallback {

}
