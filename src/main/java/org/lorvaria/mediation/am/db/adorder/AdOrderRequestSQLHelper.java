/*
 * Owns the SQLite database that holds ad orders, one row per order, keyed by an autoincrement id
 * and filtered by ad position. One shared helper is created from the application context. A schema
 * version change in either direction rebuilds the table instead of migrating it.
 */
package org.lorvaria.mediation.am.db.adorder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdOrderRequestSQLHelper extends SQLiteOpenHelper {

    private static final boolean DEBUG = false;
    private static final int VERSION_DB = 1;
    private static final String NAME_DB = "AD_L_A_S";
    private static final String TABLE_ID_PK = "id";
    /**
     * The table is shared with AdOrderRepository, AdOrderByPositionidsSpecification and
     * AdOrderStrategyUtil through these column-name constants.
     */
    public static final String TABLE_NAME_UNIT_STRATEGY = "ad_l_a_o_t";
    public static final String TABLE_ID_AD_POSITION = "adPositionId";
    public static final String TABLE_ID_NETWORD_ID = "networkId";

    public static final String TABLE_AD_ORDER_ECHELON_LEVEL = "echelonLevel";
    public static final String TABLE_AD_ORDER_INDEX_IN_ECHELON = "indexInEchelon";
    public static final String TABLE_AD_ORDER_EXPIRED = "expiredTime";
    public static final String TABLE_AD_ORDER_SOURCE_TYPE = "sourceType";
    public static final String TABLE_AD_ORDER_CLASS_DATA = "classData";
    public static final String TABLE_AD_ORDER_CLASS_NAME = "className";
    public static final String TABLE_AD_ORDER_AD_TYPE = "adType";
    public static final String TABLE_AD_OFFER_WEIGHT = "weight";
    private static AdOrderRequestSQLHelper INSTANCE;
    private static String TAG = "";

    private AdOrderRequestSQLHelper(Context context) {
        super(context, NAME_DB, null, VERSION_DB);
    }

    /**
     * Keeps the application context rather than the caller's context, so the helper does not hold
     * an Activity.
     */
    public static AdOrderRequestSQLHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AdOrderRequestSQLHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdOrderRequestSQLHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Dropping first lets onCreate also serve as the rebuild step for upgrade and
            // downgrade, and it discards all stored rows.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_UNIT_STRATEGY);
            // The position id is the only required column; weight defaults to 0 when an insert
            // omits it.
            db.execSQL("CREATE TABLE if not exists " +
                    TABLE_NAME_UNIT_STRATEGY + "(" +
                    TABLE_ID_PK + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    TABLE_ID_AD_POSITION + " TEXT NOT NULL," +
                    TABLE_ID_NETWORD_ID + " TEXT," +
                    TABLE_AD_ORDER_ECHELON_LEVEL + " INTEGER," +
                    TABLE_AD_ORDER_INDEX_IN_ECHELON + " INTEGER," +
                    TABLE_AD_ORDER_EXPIRED + " INTEGER," +
                    TABLE_AD_ORDER_SOURCE_TYPE + " TEXT," +
                    TABLE_AD_ORDER_CLASS_DATA + " TEXT," +
                    TABLE_AD_ORDER_CLASS_NAME + " TEXT," +
                    TABLE_AD_ORDER_AD_TYPE + " TEXT," +
                    TABLE_AD_OFFER_WEIGHT + " INTEGER DEFAULT 0" + ")");

        } catch (Exception e) {
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops and recreates the table, so all stored orders are discarded.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Routed through onUpgrade so that a downgrade also rebuilds the table instead of failing.
        onUpgrade(db, oldVersion, newVersion);
    }

}
