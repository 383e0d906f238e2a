/*
 * Holds what one SQL-style repository call needs: a where clause with its ? arguments, the table
 * name, the values an update writes and the AdStrategyEvent the call belongs to.
 */
package org.lorvaria.mediation.am.db;

import android.content.ContentValues;

import org.lorvaria.mediation.am.AdStrategyEvent;

/**
 * Which rows of which table a repository call touches, and the values an update writes.
 */
public interface Specification {

    String whereClause();

    String[] whereArgs();

    String getTableName();

    ContentValues getContentValues();

    AdStrategyEvent getAdStrategyEvent();
}
