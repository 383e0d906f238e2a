/*
 * Holds a network, its ad parameters and a result listener together in three public fields that
 * callers may read or reassign.
 */
package org.lorvaria.mediation.bean;

import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.CustomNetWorkAdListener;

public class GDTLoadParam {
    public BaseCustomNetWork customEventNetwork;
    public BaseAdParameter adParameter;
    public CustomNetWorkAdListener customNetWorkAdListener;

    /**
     * Stores the three references as given, without null checks.
     */
    public GDTLoadParam(BaseCustomNetWork customEventNetwork, BaseAdParameter adParameter,CustomNetWorkAdListener customNetWorkAdListener) {
        this.customEventNetwork = customEventNetwork;
        this.adParameter = adParameter;
        this.customNetWorkAdListener = customNetWorkAdListener;
    }
}
