/*
 * Concrete splash type that adds nothing to the abstract base it extends.
 */
package app.splash;

import app.splash.base.SplashBase;

public class SplashScreen extends SplashBase {

}
