/*
 * A process-wide singleton that init builds and getSQLiteDBContext hands out, so every ORM call
 * goes through the same WaveORMDB. Until init has run, getSQLiteDBContext throws with code 1. Both
 * static methods synchronize on the class, so a getter call sees the context that init made.
 */
package com.belrolio.Util;

import android.content.Context;

import com.belrolio.Constants.ExceptionCode;
import com.belrolio.Custom.WaveORMException;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the one open helper of the application, so every operation shares one connection.
 */
public class WaveORMContext {

    private static WaveORMContext sqliteDBContext;

    static List<Class> classes;

    private final WaveORMDB waveORMDB;

    private WaveORMContext(Context context, String dbName, int version) {
        this.waveORMDB = new WaveORMDB(context, dbName, version);
    }

    /**
     * Starts the ORM with the model classes whose tables it keeps. Call it from Application.onCreate.
     */
    public static synchronized void init(Context context, String dbName, int version, Class... classes) {
        WaveORMContext.classes = Arrays.asList(classes);
        // Calling init again replaces both the class list and the helper. The application context
        // is kept so the helper does not hold an Activity alive.
        sqliteDBContext = new WaveORMContext(context.getApplicationContext(), dbName, version);
    }

    public static synchronized WaveORMContext getSQLiteDBContext() throws WaveORMException {
        if (sqliteDBContext == null) {
            throw new WaveORMException(ExceptionCode.exceptionCodeAndDescription.get(1), 1);
        }
        return sqliteDBContext;
    }

    public WaveORMDB getWaveORMDB() {
        return waveORMDB;
    }
}
