/*
 * Native request type that adds nothing and inherits everything from SplashRequestParameter.
 */
package org.lorvaria.mediation.core.natives;

import org.lorvaria.mediation.core.splash.SplashRequestParameter;

public class NativeRequestParameter extends SplashRequestParameter {

}
