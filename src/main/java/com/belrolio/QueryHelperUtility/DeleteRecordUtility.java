/*
 * Deletes rows from entity tables through the database handle returned by
 * WaveORMRecord.getSQLiteDataBase(). A delete can be selected by the primary key values read from
 * an object, by a where clause the caller supplies, by the attribute conditions taken from an
 * object, or by raw SQL. The list variants open a transaction on the database they are passed,
 * while each delete inside them runs on the WaveORMRecord handle. The deletes therefore join that
 * transaction only when both are the same handle.
 */
package com.belrolio.QueryHelperUtility;

import android.database.sqlite.SQLiteDatabase;

import com.belrolio.Constants.ExceptionCode;
import com.belrolio.Custom.WaveORMException;
import com.belrolio.Util.Utility;
import com.belrolio.Util.WaveORMRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeleteRecordUtility {

    public static <T> int deleteAllRecord(Class<T> clazz
    ) throws WaveORMException {
        // A null where clause removes every row of the class's table.
        return WaveORMRecord.getSQLiteDataBase().delete(
                Utility.getTableName(clazz), null, null);
    }

    /**
     * Deletes each entity of the iterator by its primary key inside a transaction.
     */
    public static <T> void deleteList(SQLiteDatabase sqLiteDatabase,
                                      Iterator<T> list) throws WaveORMException {
        // endTransaction in the finally block rolls back unless setTransactionSuccessful was
        // reached, so an exception from any single delete undoes the earlier ones.
        sqLiteDatabase.beginTransaction();
        try {
            while (list.hasNext()) {
                T entity = list.next();
                deleteRecord(entity);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }


    /**
     * Runs the given where clause against the table of each entity's class inside a transaction.
     */
    public static <T> void deleteList(SQLiteDatabase sqLiteDatabase, Iterator<T> list,
                                      String whereClause, String[] whereArgs) throws WaveORMException {
        sqLiteDatabase.beginTransaction();
        try {
            while (list.hasNext()) {
                T entity = list.next();
                Class clazz = entity.getClass();
                // The same clause and arguments run once for each element against that element's
                // class table. Example: three entities of one class run the identical delete three
                // times, and only the first pass can still find matches.
                deleteRecord(clazz, whereClause, whereArgs);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Deletes the record matching the primary key values of the object.
     */
    public static <T> int deleteRecord(Object object) throws WaveORMException {
        // The clause joins one condition per primary key with " AND ". Example: {id: "5"} gives
        // "id = ?" with the arguments ["5"]. A null key value writes the text "key = NULL" with no
        // bound argument.
        String whereClause = "";
        List<String> whereArgs = new ArrayList<String>();
        Map<String, String> map = Utility
                .getPrimaryKeyNameAndValues(object);
        if (map != null) {
            Set<String> set = map.keySet();
            int counter = 0;
            for (String key : set) {
                String value = map.get(key);
                if (value == null) {
                    whereClause += key + " = NULL";
                } else {
                    whereClause += key + " = ?";
                    whereArgs.add(value);
                }
                if (counter < map.size() - 1) {
                    whereClause += " AND ";
                }
                counter++;
            }
        }
        // When the key map is null or empty, the clause stays empty. If isStringValid rejects it,
        // nothing is deleted and 0 is returned.
        if (Utility.isStringValid(whereClause)) {
            return WaveORMRecord.getSQLiteDataBase().delete(
                    Utility.getTableName(object.getClass()), whereClause,
                    whereArgs.isEmpty() ? null
                            : whereArgs.toArray(new String[whereArgs.size()]));
        }
        return 0;
    }

    public static <T> int deleteRecord(Class<T> clazz, String whereClause,
                                       String[] whereArgs) throws WaveORMException {
        return WaveORMRecord.getSQLiteDataBase().delete(
                Utility.getTableName(clazz), whereClause, whereArgs);
    }

    public static int deleteRecord(String tableName, String whereClause,
                                   String[] whereArgs) throws WaveORMException {
        return WaveORMRecord.getSQLiteDataBase().delete(tableName, whereClause,
                whereArgs);
    }

    /**
     * execSQL runs the statement as given and reports no row count.
     */
    public static void deleteRecord(String query) throws WaveORMException {
        WaveORMRecord.getSQLiteDataBase().execSQL(query);
    }


    /**
     * Function to Delete Records based on attributes of Entity
     */
    public static <T> int delete(Object object)
            throws WaveORMException {
        String whereClause = "";
        Map<String, String> map = Utility.getWhereConditionAndValues(object);
        // An object with no conditions throws exception code 9 instead of reaching a delete with
        // an empty clause.
        if (map.size() == 0) {
            throw new WaveORMException(
                    ExceptionCode.exceptionCodeAndDescription.get(9),
                    9);
        }
        String[] selectionArgs = new String[map.size()];
        Set<String> set = map.keySet();
        int counter = 0;
        for (String key : set) {
            // Arguments fill the array in the same iteration order as the placeholders. Example:
            // {name: "a", city: "b"} gives "name =? AND city =?" with the arguments ["a", "b"].
            whereClause += key + " =?";
            if (counter < map.size() - 1) {
                whereClause += " AND ";
            }
            selectionArgs[counter] = map.get(key);
            counter++;
        }
        if (!Utility.isStringValid(whereClause)) {
            whereClause = null;
        }
        return DeleteRecordUtility.deleteRecord(
                Utility.getTableName(object.getClass()), whereClause,
                selectionArgs);
    }
}
