/*
 * Builds a query that selects unit strategy rows whose position id matches any id in the event's
 * list.
 */
package org.lorvaria.mediation.am.db.adorder;

import android.content.ContentValues;

import java.util.List;

import org.lorvaria.mediation.am.AdStrategyEvent;
import org.lorvaria.mediation.am.db.Specification;

/**
 * 通过广告位来过滤策略
 */

public class AdOrderByPositionidsSpecification implements Specification {

    private AdStrategyEvent adStrategyEvent;

    public AdOrderByPositionidsSpecification(AdStrategyEvent adStrategyEvent) {
        this.adStrategyEvent = adStrategyEvent;
    }

    @Override
    public String whereClause() {
        // For ids [a, b] this yields adPositionId=? OR adPositionId=?, with one placeholder per id
        // in list order to match whereArgs.
        List<String> adPositionIds = adStrategyEvent.getAdPositionIdList();
        int strategyCount = adPositionIds.size();
        StringBuilder whereClause = new StringBuilder(strategyCount * 3);
        for (int index = 0; index < adPositionIds.size(); ++index) {
            whereClause.append(AdOrderRequestSQLHelper.TABLE_ID_AD_POSITION).append("=?");
            if (index != adPositionIds.size() - 1) {
                whereClause.append(" OR ");
            }
        }
        return whereClause.toString();
    }

    @Override
    public String[] whereArgs() {
        // Bound in the same order as the placeholders in whereClause.
        return adStrategyEvent.getAdPositionIdList().toArray(new String[]{});
    }

    @Override
    public String getTableName() {
        return AdOrderRequestSQLHelper.TABLE_NAME_UNIT_STRATEGY;
    }

    @Override
    public ContentValues getContentValues() {
        return null;
    }

    @Override
    public AdStrategyEvent getAdStrategyEvent() {
        return adStrategyEvent;
    }
}
