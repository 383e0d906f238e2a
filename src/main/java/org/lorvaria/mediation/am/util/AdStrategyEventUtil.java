/*
 * Builds request keys for groups of ad positions.
 */
package org.lorvaria.mediation.am.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdStrategyEventUtil {

    /**
     * The request key of a set of positions: the id itself for one position, else the sorted ids
     * joined by ",", so the same set always gives the same key.
     */
    public static String mergePositionId(List<String> adPositionIds) {
        // A null list and an empty list give the same key.
        if (adPositionIds == null || adPositionIds.isEmpty()) {
            return "";
        }
        if (adPositionIds.size() == 1) {
            return adPositionIds.get(0);
        }
        // Sorts a copy, so the caller's list is left untouched. For example, [b, a] and [a, b]
        // both give "a,b".
        List<String> sorted = new ArrayList<>(adPositionIds);
        Collections.sort(sorted);
        return TextUtils.join(",", sorted);
    }
}
