/*
 * Groups the device, package and SDK filter rules that apply to one placement ID.
 */
package org.lorvaria.mediation.core.filter;

import java.util.ArrayList;

public class FilterData {

    public ArrayList<DeviceData> deviceData = new ArrayList<DeviceData>();
    public ArrayList<PackageData> packageData = new ArrayList<PackageData>();
    public ArrayList<SDKData> sdkData = new ArrayList<SDKData>();

    public String placementId;

}
