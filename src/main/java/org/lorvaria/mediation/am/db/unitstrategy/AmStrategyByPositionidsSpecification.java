/*
 * Describes a selection on the strategy table that matches any of the ad position ids carried by
 * an AdStrategyEvent. It gives the repository a where clause, its arguments, and the event itself
 * for ad-order lookups and error logging. It returns no ContentValues, so it only serves reads.
 */
package org.lorvaria.mediation.am.db.unitstrategy;

import android.content.ContentValues;

import java.util.List;

import org.lorvaria.mediation.am.AdStrategyEvent;
import org.lorvaria.mediation.am.db.Specification;

public class AmStrategyByPositionidsSpecification implements Specification {

    private AdStrategyEvent adStrategyEvent;

    public AmStrategyByPositionidsSpecification(AdStrategyEvent adStrategyEvent) {
        this.adStrategyEvent = adStrategyEvent;
    }

    @Override
    public String whereClause() {
        // Builds one placeholder per id joined with OR; for ids ["a", "b"] the clause is
        // "adPositionId=? OR adPositionId=?". whereArgs must be built from the same list so the
        // arguments line up with the placeholders.
        List<String> adPositionIdList = adStrategyEvent.getAdPositionIdList();
        StringBuilder sb = new StringBuilder(adPositionIdList.size() * 3);
        for (int i = 0; i < adPositionIdList.size(); i++) {
            sb.append(AdStrategyRequestSQLHelper.TABLE_ID_AD_POSITION).append("=?");
            if (i != adPositionIdList.size() - 1) {
                sb.append(" OR ");
            }
        }
        return sb.toString();
    }

    @Override
    public String getTableName() {
        return AdStrategyRequestSQLHelper.TABLE_NAME_UNIT_STRATEGY;
    }

    @Override
    public ContentValues getContentValues() {
        return null;
    }

    @Override
    public String[] whereArgs() {
        // Arguments follow the list order, matching the placeholders built in whereClause one to
        // one.
        return adStrategyEvent.getAdPositionIdList().toArray(new String[0]);
    }

    @Override
    public AdStrategyEvent getAdStrategyEvent() {
        return adStrategyEvent;
    }

}
