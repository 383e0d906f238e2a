/*
 * Converts between a unit strategy's nested ad orders and flat database rows.
 * boxingToSqlContentValues flattens each non-null order into one ContentValues keyed by the column
 * constants of AdOrderRequestSQLHelper. unBoxingUnitAdStrategyFromCursor reads one cursor row back
 * into an AdOrder, which AdOrderRepository then slots by level and index to rebuild the nesting.
 */
package org.lorvaria.mediation.am.db.adorder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.loader.model.AdOrderEchelon;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;

public class AdOrderStrategyUtil {
    private static final boolean DEBUG = false;
    private static final String TAG = "";

    public static List<ContentValues> boxingToSqlContentValues(UnitAdStrategy unitAdStrategy) {
        // Returns null only for a null strategy; a strategy without echelons gives an empty list,
        // which AdOrderRepository.add treats as nothing to write.
        if (unitAdStrategy == null) {
            return null;
        }
        List<ContentValues> contentValues = new ArrayList<>();
        List<List<AdOrderEchelon>> adOrderEchelonList = unitAdStrategy.getAdOrdersEchelons();
        if (adOrderEchelonList == null || adOrderEchelonList.size() == 0) {
            return contentValues;
        }

        // Null or empty levels and echelons, and null orders, are skipped, so the row count equals
        // the number of non-null orders; for example, two levels holding 2 and 1 orders yield 3
        // rows.
        for (List<AdOrderEchelon> adOrderEchelons : adOrderEchelonList) {
            if (adOrderEchelons == null || adOrderEchelons.size() == 0) {
                continue;
            }
            for (AdOrderEchelon adOrderEchelon : adOrderEchelons) {
                if (adOrderEchelon == null || adOrderEchelon.getAdOrderList() == null || adOrderEchelon.getAdOrderList().isEmpty()) {
                    continue;
                }
                List<AdOrder> adOrders = adOrderEchelon.getAdOrderList();
                for (AdOrder adOrder : adOrders) {
                    if (adOrder == null) {
                        continue;
                    }
                    ContentValues value = new ContentValues();
                    // Every row takes its position id from the strategy rather than from the
                    // order, so all rows from one call share it.
                    value.put(AdOrderRequestSQLHelper.TABLE_ID_AD_POSITION, unitAdStrategy.getAdPositionId());
                    value.put(AdOrderRequestSQLHelper.TABLE_ID_NETWORD_ID, adOrder.getNetwordId());
                    // Level and index are stored so the nesting can be rebuilt on read; the level
                    // and echelon objects themselves are not stored.
                    value.put(AdOrderRequestSQLHelper.TABLE_AD_ORDER_ECHELON_LEVEL, adOrder.getEchelonLevel());
                    value.put(AdOrderRequestSQLHelper.TABLE_AD_ORDER_INDEX_IN_ECHELON, adOrder.getIndexInEchelon());
                    value.put(AdOrderRequestSQLHelper.TABLE_AD_ORDER_EXPIRED, adOrder.getExpiredTime());
                    value.put(AdOrderRequestSQLHelper.TABLE_AD_ORDER_SOURCE_TYPE, adOrder.getSourceType());
                    value.put(AdOrderRequestSQLHelper.TABLE_AD_ORDER_CLASS_DATA, adOrder.getClassData());
                    value.put(AdOrderRequestSQLHelper.TABLE_AD_ORDER_CLASS_NAME, adOrder.getClassName());
                    value.put(AdOrderRequestSQLHelper.TABLE_AD_ORDER_AD_TYPE, adOrder.getAdType());
                    value.put(AdOrderRequestSQLHelper.TABLE_AD_OFFER_WEIGHT, adOrder.getWeight());
                    contentValues.add(value);
                }

            }
        }
        return contentValues;
    }

    public static AdOrder unBoxingUnitAdStrategyFromCursor(Cursor cursor) {
        // Returns null for a missing cursor or a row without a position id, and the caller skips
        // null results.
        if (cursor == null) {
            return null;
        }
        String adPositionId = cursor.getString(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_ID_AD_POSITION));
        if (TextUtils.isEmpty(adPositionId)) {
            return null;
        }
        // Columns are looked up by name on each call, so their order in the table does not matter.
        String networkId = cursor.getString(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_ID_NETWORD_ID));
        int echelonLevel = cursor.getInt(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_AD_ORDER_ECHELON_LEVEL));
        int indexInEchelon = cursor.getInt(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_AD_ORDER_INDEX_IN_ECHELON));
        long expiredTime = cursor.getLong(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_AD_ORDER_EXPIRED));
        String sourceType = cursor.getString(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_AD_ORDER_SOURCE_TYPE));
        String classData = cursor.getString(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_AD_ORDER_CLASS_DATA));
        String className = cursor.getString(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_AD_ORDER_CLASS_NAME));
        String adType = cursor.getString(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_AD_ORDER_AD_TYPE));
        int weight = cursor.getInt(cursor.getColumnIndex(AdOrderRequestSQLHelper.TABLE_AD_OFFER_WEIGHT));
        AdOrder adOrder = new AdOrder();
        adOrder.setNetwordId(networkId);
        adOrder.setEchelonLevel(echelonLevel);
        adOrder.setIndexInEchelon(indexInEchelon);
        adOrder.setExpiredTime(expiredTime);
        adOrder.setSourceType(sourceType);
        adOrder.setClassData(classData);
        adOrder.setClassName(className);
        // Called with the same class name and data that the setters above just stored.
        adOrder.parseClassNameData(className, classData);
        adOrder.setAdType(adType);
        adOrder.setWeight(weight);
        adOrder.setAdPositionId(adPositionId);
        // An order whose placement id ends up empty is rejected and the row is skipped.
        if (TextUtils.isEmpty(adOrder.getAdPlacementId())) {
            return null;
        }
        return adOrder;
    }
}
