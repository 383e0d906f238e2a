/*
 * Groups the AdOrders that form one echelon of a strategy, together with the echelon's priority
 * and sequence id, both fixed at construction.
 */
package org.lorvaria.mediation.loader.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告梯队，由 adOrder 组成
 */
public class AdOrderEchelon {

    private final static boolean DEBUG = false;
    private final static String TAG = "";

    private int priority;
    private int seqid;
    private List<AdOrder> orders;

    public AdOrderEchelon(int priority, int seqid) {
        this.priority = priority;
        this.seqid = seqid;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getSeqid() {
        return this.seqid;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getAdOrderList.
     */
    public void setAdOrderList(List<AdOrder> list) {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        this.orders = list;
    }

    public List<AdOrder> getAdOrderList() {
        return this.orders;
    }
}
