/*
 * Holds one package filter rule: a filter type and package names.
 */
package org.lorvaria.mediation.core.filter;

import java.util.ArrayList;

public class PackageData {

    public ArrayList<String> names = new ArrayList<>();
    public int filterType;
}
