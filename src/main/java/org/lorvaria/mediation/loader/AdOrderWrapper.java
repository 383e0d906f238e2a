/*
 * Groups one ad order with its placement id and a weight.
 */
package org.lorvaria.mediation.loader;

import org.lorvaria.mediation.loader.model.AdOrder;

/**
 * 广告订单封装类
 */

public class AdOrderWrapper {

    public int weight;

    public AdOrder adOrder;
    public String placementId;
}
