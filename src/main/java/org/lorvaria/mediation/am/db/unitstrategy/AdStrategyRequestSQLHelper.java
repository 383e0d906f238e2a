/*
 * Opens the local SQLite database that caches one strategy row per ad position. It defines the
 * single table's name and column names, which the specification, repository and conversion helper
 * in this package use when building queries and ContentValues. One helper is created lazily from
 * the application context. Every schema version change, up or down, drops and recreates the table,
 * so cached rows do not survive a version change.
 */
package org.lorvaria.mediation.am.db.unitstrategy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdStrategyRequestSQLHelper extends SQLiteOpenHelper {

    public static final String TABLE_AD_UNIT_CREATED_TIME_IN_MS = "createdTimeInMS";

    public static final String TABLE_AD_UNIT_INTERVAL = "interval";

    public static final String TABLE_ID_AD_POSITION = "adPositionId";

    public static final String TABLE_ID_SESSION = "sessionId";

    public static final String TABLE_NAME_UNIT_STRATEGY = "ad_l_u_s_t";

    //database
    private static final String NAME_DB = "AD_L_U_S";

    private static final String TABLE_ID_PK = "id";

    //version
    private static final int VERSION_DB = 1;

    private static final boolean DEBUG = false;

    private static String TAG = "";

    private static AdStrategyRequestSQLHelper INSTANCE = null;


    /**
     * Uses double-checked lazy creation. The application context is kept instead of the caller's
     * context, so an activity passed in is not held by the singleton.
     */
    public static AdStrategyRequestSQLHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AdStrategyRequestSQLHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdStrategyRequestSQLHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    private AdStrategyRequestSQLHelper(Context context) {
        super(context, NAME_DB, null, VERSION_DB);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Dropping first means that when onUpgrade or onDowngrade lead here, the old table and
            // its rows are discarded before the current schema is created. Any SQL failure is
            // caught and ignored.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_UNIT_STRATEGY);
            // The id column autoincrements. Position, session and creation time must be supplied
            // on every insert, while interval becomes 0 if an insert omits it.
            db.execSQL(
                    "CREATE TABLE if not exists " + TABLE_NAME_UNIT_STRATEGY + "("
                            + TABLE_ID_PK + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + TABLE_ID_AD_POSITION + " TEXT NOT NULL,"
                            + TABLE_ID_SESSION + " TEXT NOT NULL,"
                            + TABLE_AD_UNIT_CREATED_TIME_IN_MS + " INTEGER NOT NULL,"
                            + TABLE_AD_UNIT_INTERVAL + " INTEGER DEFAULT 0" + ")");
        } catch (Exception e) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades reuse the upgrade path, which rebuilds the table empty.
        onUpgrade(db, oldVersion, newVersion);
    }

}
