/*
 * Persists a unit strategy's ad orders as flat rows per ad position and rebuilds them into nested
 * echelon lists on read. add replaces all rows of one position inside a transaction, and remove
 * deletes rows by position id. query walks a cursor, turns each row into an AdOrder and slots it
 * by level and index. The shared field adOrderEchelonLists is reset by query before
 * addAdOrdersEchelonList slots any row into it. update and remove(Specification) do nothing and
 * return 0.
 */
package org.lorvaria.mediation.am.db.adorder;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.am.db.DBLogRecord;
import org.lorvaria.mediation.am.db.Repository;
import org.lorvaria.mediation.am.db.Specification;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.loader.model.AdOrderEchelon;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;
import org.obvabex.common.XalContext;

@SuppressLint("LongLogTag")
public class AdOrderRepository implements Repository<UnitAdStrategy, List<String>> {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.AM --> AdOrderRepository";

    private static volatile AdOrderRepository mInstance;
    /**
     * Opened once in the constructor through the helper singleton with the global context, and
     * reused by every operation.
     */
    private final SQLiteDatabase writableDatabase;
    private DBLogRecord dbLogRecord;
    /**
     * The outer index is echelonLevel minus 1 and the inner index is indexInEchelon minus 1; both
     * numbers are 1-based.
     */
    private List<List<AdOrderEchelon>> adOrderEchelonLists;

    private AdOrderRepository() {
        writableDatabase = AdOrderRequestSQLHelper.getInstance(XalContext.getContext()).getWritableDatabase();
        dbLogRecord = new DBLogRecord();
    }


    public static AdOrderRepository getInstance() {
        if (mInstance == null) {
            synchronized (AdOrderRepository.class) {
                if (mInstance == null) {
                    mInstance = new AdOrderRepository();
                }
            }
        }
        return mInstance;
    }

    @Override
    public long update(Specification specification) {
        return 0;
    }

    @Override
    public long add(UnitAdStrategy strategy) {
        if (strategy == null || strategy.getAdOrdersEchelons() == null || strategy.getAdOrdersEchelons().isEmpty()) {
            // A strategy with nothing to write returns -1 and leaves existing rows untouched.
            return -1L;
        }

        long insertCount = 0;
        try {
            //数据库插入或者替换采用事务操作，提高效率
            writableDatabase.beginTransaction();
            String adPositionId = strategy.getAdPositionId();
            //每次先删除该广告位所有数据
            writableDatabase.delete(AdOrderRequestSQLHelper.TABLE_NAME_UNIT_STRATEGY, AdOrderRequestSQLHelper.TABLE_ID_AD_POSITION + "=?", new String[]{adPositionId});

            List<ContentValues> contentValues = AdOrderStrategyUtil.boxingToSqlContentValues(strategy);
            if (contentValues == null || contentValues.size() == 0) {
                // Ending without setTransactionSuccessful rolls back the delete above, so the old
                // rows survive.
                writableDatabase.endTransaction();
                return -1L;
            }
            for (ContentValues values : contentValues) {
                try {
                    long id = writableDatabase.insertOrThrow(AdOrderRequestSQLHelper.TABLE_NAME_UNIT_STRATEGY, null, values);
                    // Accumulates the row ids returned by insertOrThrow into the returned total.
                    insertCount += id;
                } catch (Exception e) {
                    // One failed row aborts the whole replacement: the transaction rolls back and
                    // the method returns -1.
                    writableDatabase.endTransaction();
                    return -1;
                }
            }

            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        } catch (Exception e) {
            // Checked first because the failure may come before the transaction began or after
            // endTransaction already ran.
            if (writableDatabase.inTransaction()) {
                writableDatabase.endTransaction();
            }
            return insertCount;
        }

        return insertCount;
    }

    @Override
    public long remove(List<String> adPositionIds) {
        try {
            long deleteCount = 0;
            // 每个广告位单独删除，一条语句只有一个占位符
            for (String adPositionId : adPositionIds) {
                deleteCount += writableDatabase.delete(AdOrderRequestSQLHelper.TABLE_NAME_UNIT_STRATEGY, AdOrderRequestSQLHelper.TABLE_ID_AD_POSITION + "=?", new String[]{adPositionId});
            }
            return deleteCount;
        } catch (Exception e) {
        }
        // Any exception discards the partial count and returns 0.
        return 0;
    }

    @NonNull
    @Override
    public UnitAdStrategy query(Specification specification) {
        // Requires a non-empty id list; the result is built for the first id only, even when the
        // where clause matches several.
        UnitAdStrategy unitAdStrategy = new UnitAdStrategy(specification.getAdStrategyEvent().getAdPositionIdList().get(0));
        Cursor c = null;
        try {
            c = writableDatabase.query(specification.getTableName(), null, specification.whereClause(), specification.whereArgs(), null, null, null);
            // Reset before reading so that rows from an earlier query do not leak into this one.
            adOrderEchelonLists = null;
            while (c.moveToNext()) {
                AdOrder adOrder = AdOrderStrategyUtil.unBoxingUnitAdStrategyFromCursor(c);
                if (adOrder == null) {
                    continue;
                }
                addAdOrdersEchelonList(adOrder);
            }

            // With no usable rows, the strategy is returned without echelons rather than as null.
            if (adOrderEchelonLists != null && !adOrderEchelonLists.isEmpty()) {
                unitAdStrategy.addAdOrdersEchelonListAll(adOrderEchelonLists);
            }
        } catch (Exception e) {
            e.printStackTrace();
            specification.getAdStrategyEvent();

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return unitAdStrategy;
    }

    @Override
    public long remove(Specification specification) {
        return 0;
    }

    public void addAdOrdersEchelonList(AdOrder adOrder) {
        if (adOrder == null) {
            return;
        }
        int echelonLevel = adOrder.getEchelonLevel();
        int indexInEchelon = adOrder.getIndexInEchelon();
        if (adOrderEchelonLists == null) {
            adOrderEchelonLists = new ArrayList<>();
        }
        // Assumes rows arrive in order: a level whose number exceeds the current count is appended
        // as a new level, and likewise a new echelon within a level. For rows (1,1), (1,2), (2,1),
        // (1,1), given as level and index, this builds level 1 with two echelons and level 2 with
        // one, and the last row joins echelon (1,1).
        if (adOrderEchelonLists.size() < echelonLevel) {
            List<AdOrderEchelon> adOrderEchelons = new ArrayList<>();
            AdOrderEchelon adOrderEchelon = new AdOrderEchelon(echelonLevel, indexInEchelon);
            List<AdOrder> adOrders = new ArrayList<>();
            adOrders.add(adOrder);
            adOrderEchelon.setAdOrderList(adOrders);
            adOrderEchelons.add(adOrderEchelon);
            adOrderEchelonLists.add(adOrderEchelons);
        } else {

            List<AdOrderEchelon> adOrderEchelons = adOrderEchelonLists.get(echelonLevel - 1);
            if (adOrderEchelons.size() < indexInEchelon) {
                AdOrderEchelon adOrderEchelon = new AdOrderEchelon(echelonLevel, indexInEchelon);
                List<AdOrder> adOrders = new ArrayList<>();
                adOrders.add(adOrder);
                adOrderEchelon.setAdOrderList(adOrders);
                adOrderEchelons.add(adOrderEchelon);
            } else {
                adOrderEchelonLists.get(echelonLevel - 1).get((indexInEchelon - 1)).getAdOrderList().add(adOrder);
            }
        }
    }
}
