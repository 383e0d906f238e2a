/*
 * Holds one device filter rule: a filter type, a brand and model names.
 */
package org.lorvaria.mediation.core.filter;

import java.util.ArrayList;

public class DeviceData {

    public int filterType;
    public ArrayList<String> models = new ArrayList<>();
    public String brand;
}
