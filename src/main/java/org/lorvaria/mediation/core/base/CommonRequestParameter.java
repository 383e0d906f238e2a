package org.lorvaria.mediation.core.base;

import org.lorvaria.mediation.core.natives.NativeRequestParameter;

/**
 * Common request parameters passed between packaging using baseAdLoader
 */
public class CommonRequestParameter extends NativeRequestParameter {

    /**
     * Adds no fields, so this prints exactly the parent's toString output.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString())
        ;
        return sb.toString();
    }
}
