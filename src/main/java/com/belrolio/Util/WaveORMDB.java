/*
 * A SQLiteOpenHelper that builds the schema from CreateTableUtility's statements on first open and
 * rebuilds it when the version changes.
 */
package com.belrolio.Util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrolio.Custom.WaveORMException;
import com.belrolio.QueryHelperUtility.CreateTableUtility;

/**
 * Opens the database and creates a table for each model class given to WaveORMContext.init.
 */
public class WaveORMDB extends SQLiteOpenHelper {

    private final Context context;

    public WaveORMDB(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            for (String query : CreateTableUtility.getSQLQueryForTableCreation(context)) {
                db.execSQL(query);
            }
        } catch (WaveORMException e) {
            // onCreate cannot throw a checked exception, so the ORM error is wrapped in the
            // unchecked SQLException, and opening the database then fails with it.
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The tables hold copies of server data, so a new version drops them and creates them anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only classes in the current list are dropped, so going from version 1 to 2 drops every
        // listed table and its rows.
        for (Class clazz : Utility.getClassesList(context)) {
            db.execSQL("DROP TABLE IF EXISTS " + Utility.getTableName(clazz));
        }
        // Recreates the just-dropped tables with the same statements a fresh install runs.
        onCreate(db);
    }
}
