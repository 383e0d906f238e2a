package org.lorvaria.mediation.am.db.unitstrategy;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvaria.mediation.am.AdStrategyEvent;
import org.lorvaria.mediation.am.db.DBLogRecord;
import org.lorvaria.mediation.am.db.Repository;
import org.lorvaria.mediation.am.db.Specification;
import org.lorvaria.mediation.am.db.adorder.AdOrderByPositionidsSpecification;
import org.lorvaria.mediation.am.db.adorder.AdOrderRepository;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;
import org.obvabex.common.XalContext;

/**
 * Singleton repository for unit strategies; also writes and removes the matching ad orders through
 * AdOrderRepository.
 */
@SuppressLint("LongLogTag")
public class AmStrategyRepository implements Repository<Map<String, UnitAdStrategy>, List<String>> {

    private static final String TAG = "Hulk.AM --> AmStrategyRepository";

    private static final boolean DEBUG = false;

    private final SQLiteDatabase writableDatabase;

    private DBLogRecord dbLogRecord;

    private static volatile AmStrategyRepository mInstance;

    public static AmStrategyRepository getInstance() {
        if (mInstance == null) {
            synchronized (AmStrategyRepository.class) {
                if (mInstance == null) {
                    mInstance = new AmStrategyRepository();
                }
            }
        }
        return mInstance;
    }

    private AmStrategyRepository() {
        writableDatabase = AdStrategyRequestSQLHelper.getInstance(XalContext.getContext()).getWritableDatabase();
        dbLogRecord = new DBLogRecord();
    }

    @Override
    public long add(Map<String, UnitAdStrategy> adStrategiesMap) {
        // Returns -1 for null or empty input; otherwise the sum of inserted row ids, not a row
        // count.
        if (adStrategiesMap == null || adStrategiesMap.size() == 0) {
            return -1;
        }
        long effects = 0;
        try {
            writableDatabase.beginTransaction();
            for (Map.Entry<String, UnitAdStrategy> entry : adStrategiesMap.entrySet()) {
                String key = entry.getKey();
                UnitAdStrategy unitAdStrategy = entry.getValue();

                // Entries with a non-positive interval or no echelons are skipped, leaving any
                // stored row for that key untouched.
                if (unitAdStrategy == null || unitAdStrategy.getInterval() <= 0 || unitAdStrategy.getAdOrdersEchelons() == null || unitAdStrategy.getAdOrdersEchelons().isEmpty()) {
                    continue;
                }

                // Ad orders are written before the strategy row, and outside this transaction's
                // rollback if a later insert fails.
                addAdOrder(unitAdStrategy);

                // Delete then insert keeps at most one row per position; the delete uses the map
                // key while the inserted row uses the strategy's own position id.
                writableDatabase.delete(AdStrategyRequestSQLHelper.TABLE_NAME_UNIT_STRATEGY, AdStrategyRequestSQLHelper.TABLE_ID_AD_POSITION + "=?", new String[]{key});
                List<ContentValues> contentValuesList = UnitAdStrategyUtil.boxingToSqlContentValues(unitAdStrategy);
                if (contentValuesList != null && contentValuesList.size() != 0) {
                    for (ContentValues contentValues : contentValuesList) {
                        try {
                            long adStrategyDBId = writableDatabase.insertOrThrow(AdStrategyRequestSQLHelper.TABLE_NAME_UNIT_STRATEGY, null, contentValues);
                            effects += adStrategyDBId;
                        } catch (Exception e) {
                            // An insert failure ends the transaction without marking success,
                            // rolling back every strategy row written so far in this call.
                            writableDatabase.endTransaction();
                            return -1;
                        }
                    }
                }
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        } catch (Exception ex) {
            if (writableDatabase.inTransaction()) {
                writableDatabase.endTransaction();
            }
        }
        return effects;
    }

    private void addAdOrder(UnitAdStrategy unitAdStrategy) {
        AdOrderRepository.getInstance().add(unitAdStrategy);
    }


    @Override
    public long remove(List<String> positionIds) {
        try {
            AdOrderRepository.getInstance().remove(positionIds);
            // Each id in positionIds is deleted separately; an exception is swallowed and returns 0.
            int effects = 0;
            for (String positionId : positionIds) {
                effects += writableDatabase.delete(AdStrategyRequestSQLHelper.TABLE_NAME_UNIT_STRATEGY, AdStrategyRequestSQLHelper.TABLE_ID_AD_POSITION + "=?", new String[]{positionId});
            }
            return effects;
        } catch (Exception ex) {
        }
        return 0;
    }

    @Override
    public long remove(Specification specification) {
        return 0;
    }

    @Override
    public long update(Specification specification) {
        return 0;
    }

    @NonNull
    @Override
    public Map<String, UnitAdStrategy> query(Specification specification) {
        // A fresh record is used here, shadowing the field.
        DBLogRecord dbLogRecord = new DBLogRecord();
        Map<String, UnitAdStrategy> unitAdStrategyMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = writableDatabase.query(specification.getTableName(), null, specification.whereClause(), specification.whereArgs(), null, null, null);
            while (cursor.moveToNext()) {
                UnitAdStrategy unitAdStrategy = UnitAdStrategyUtil.unBoxingUnitAdStrategyFromCursor(cursor);
                if (unitAdStrategy == null) {
                    continue;
                }
                String adPositionId = unitAdStrategy.getAdPositionId();

                // Orders are looked up by this row's position only.
                unitAdStrategy.addAdOrdersEchelonListAll(AdOrderRepository.getInstance()
                        .query(new AdOrderByPositionidsSpecification(new AdStrategyEvent(adPositionId)))
                        .getAdOrdersEchelons());

                unitAdStrategyMap.put(adPositionId, unitAdStrategy);
            }
        } catch (Exception e) {
            e.printStackTrace();

            AdStrategyEvent adStrategyEvent = specification.getAdStrategyEvent();
            // Failures are logged to the DB record only for events not yet expired.
            if (!adStrategyEvent.isExpired()) {
                dbLogRecord.exceptionDBRecord(adStrategyEvent, e.getClass().getName());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unitAdStrategyMap;
    }
}
