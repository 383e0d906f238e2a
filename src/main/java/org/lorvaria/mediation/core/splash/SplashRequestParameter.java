/*
 * Request parameter type for splash loads, adding nothing to BaseAdParameter.
 */
package org.lorvaria.mediation.core.splash;

import org.lorvaria.mediation.core.base.BaseAdParameter;

public class SplashRequestParameter extends BaseAdParameter {
    @Override
    public String toString() {
        return super.toString();
    }
}
