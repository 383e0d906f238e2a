/*
 * Converts between UnitAdStrategy objects and rows of the unit-strategy table. One direction
 * produces ContentValues for the repository's inserts, and the other reads the current cursor row
 * back into a strategy marked as coming from cache. Only position id, session id, creation time
 * and interval make the round trip; ad-order echelons are stored through a separate repository.
 */
package org.lorvaria.mediation.am.db.unitstrategy;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.loader.model.UnitAdStrategy;

public class UnitAdStrategyUtil {

    /**
     * Returns null for a null strategy, otherwise a list holding exactly one ContentValues. The
     * request id goes into the session column, and the autoincrement id is left for SQLite to
     * assign.
     */
    public static List<ContentValues> boxingToSqlContentValues(UnitAdStrategy unitAdStrategy) {
        if (unitAdStrategy == null) {
            return null;
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AdStrategyRequestSQLHelper.TABLE_ID_AD_POSITION, unitAdStrategy.getAdPositionId());
        contentValues.put(AdStrategyRequestSQLHelper.TABLE_AD_UNIT_CREATED_TIME_IN_MS, unitAdStrategy.getCreatedTimeInMS());
        contentValues.put(AdStrategyRequestSQLHelper.TABLE_AD_UNIT_INTERVAL, unitAdStrategy.getInterval());
        contentValues.put(AdStrategyRequestSQLHelper.TABLE_ID_SESSION, unitAdStrategy.getRequestId());
        contentValuesList.add(contentValues);
        return contentValuesList;
    }

    public static UnitAdStrategy unBoxingUnitAdStrategyFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // Reads the row the cursor is currently on, so the caller must already have moved it to a
        // valid row. A null or empty position id yields null, which the repository treats as a row
        // to skip.
        String adPositionId = cursor.getString(cursor.getColumnIndex(AdStrategyRequestSQLHelper.TABLE_ID_AD_POSITION));

        if (TextUtils.isEmpty(adPositionId)) {
            return null;
        }

        String sessionId = cursor.getString(cursor.getColumnIndex(AdStrategyRequestSQLHelper.TABLE_ID_SESSION));

        long createdTimeInMS = cursor.getLong(cursor.getColumnIndex(AdStrategyRequestSQLHelper.TABLE_AD_UNIT_CREATED_TIME_IN_MS));

        long interval = cursor.getLong(cursor.getColumnIndex(AdStrategyRequestSQLHelper.TABLE_AD_UNIT_INTERVAL));

        // The session column becomes the request id again, reversing the boxing step, and the
        // origin is set to FROM_CACHE_FILE.
        UnitAdStrategy unitAdStrategy = new UnitAdStrategy(adPositionId);
        unitAdStrategy.setInterval(interval);
        unitAdStrategy.setCreatedTimeInMS(createdTimeInMS);
        unitAdStrategy.setRequestId(sessionId);
        unitAdStrategy.setFrom(UnitAdStrategy.FROM_CACHE_FILE);

        return unitAdStrategy;
    }
}
