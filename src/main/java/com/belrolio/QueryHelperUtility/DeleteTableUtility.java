/*
 * Drops one model class's table through the shared database, naming it as Utility.getTableName
 * does; IF EXISTS means an absent table raises no error.
 */
package com.belrolio.QueryHelperUtility;

import com.belrolio.Custom.WaveORMException;
import com.belrolio.Util.Utility;
import com.belrolio.Util.WaveORMRecord;

public class DeleteTableUtility {

    /**
     * Drops the class's table. It is created again when the database is next created or upgraded.
     */
    public static <T> void deleteTable(Class<T> clazz) throws WaveORMException {
        WaveORMRecord.getSQLiteDataBase().execSQL("DROP TABLE IF EXISTS " + Utility.getTableName(clazz));
    }
}
