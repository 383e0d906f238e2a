/*
 * Holds one SDK filter rule: an API string and a filter type.
 */
package org.lorvaria.mediation.core.filter;

public class SDKData {

    public String api;
    public int filterType;
}
