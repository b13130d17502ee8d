/*
 * Reads rows from entity tables into new instances of the entity class by reflection. The query
 * methods use getColumnNames, which takes the field names from Utility.getTableColumns, as the
 * projection. They run the query on WaveORMRecord's database and hand the cursor to
 * getRecordsFromCursor. That method creates one instance per row through the no-argument
 * constructor, fills it through getValuesFromCursor, and closes the cursor. Field values are
 * converted by type name to match the storage chosen in CreateTableUtility: epoch milliseconds for
 * dates, the text "1" for true, and text for BigDecimal. The count methods use
 * DatabaseUtils.queryNumEntries.
 */
package com.belrolio.QueryHelperUtility;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.belrolio.Custom.WaveORMException;
import com.belrolio.Custom.WaveORMPaginationResult;
import com.belrolio.Util.Utility;
import com.belrolio.Util.WaveORMRecord;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FetchRecordUtility {

    /**
     * It fetches first record in database
     */
    public static <T> T getFirstRecord(Class<T> clazz)
            throws WaveORMException {
        List<T> list = null;
        Cursor c = null;
        try {
            // With a primary key, the query sorts ascending on it and keeps one row. If there are
            // several keys, the loop runs once per key and only the last result is kept.
            ArrayList<String> primaryKeys = Utility.getPrimaryKeyName(clazz);
            if (primaryKeys != null && primaryKeys.size() > 0) {
                Iterator iterator = primaryKeys.iterator();
                while (iterator.hasNext()) {
                    String primaryKeyName = (String) iterator.next();

                    c = WaveORMRecord
                            .getSQLiteDataBase()
                            .query(false, Utility.getTableName(clazz),
                                    getColumnNames(clazz), null, null, null,
                                    null, primaryKeyName + " ASC", "1");
                    list = getRecordsFromCursor(c, clazz);
                }
            } else {
                // Without a primary key there is LIMIT 1 and no ORDER BY, so the row returned is
                // whichever one SQLite reads first.
                c = WaveORMRecord
                        .getSQLiteDataBase()
                        .query(false, Utility.getTableName(clazz),
                                getColumnNames(clazz), null, null, null, null,
                                null, "1");
                list = getRecordsFromCursor(c, clazz);
            }
            // An empty table gives an empty list, so null is returned.
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * It fetches last record in database
     */
    public static <T> T getLastRecord(Class<T> clazz)
            throws WaveORMException {
        List<T> list = null;
        Cursor c = null;
        try {
            // Same as getFirstRecord, except the sort on the key is descending, so the row with
            // the highest key value comes back.
            ArrayList<String> primaryKeys = Utility.getPrimaryKeyName(clazz);
            if (primaryKeys != null && primaryKeys.size() > 0) {
                Iterator iterator = primaryKeys.iterator();
                while (iterator.hasNext()) {
                    String primaryKeyName = (String) iterator.next();
                    c = WaveORMRecord
                            .getSQLiteDataBase()
                            .query(false, Utility.getTableName(clazz),
                                    getColumnNames(clazz), null, null, null,
                                    null, primaryKeyName + " DESC", "1");
                    list = getRecordsFromCursor(c, clazz);
                }
            } else {
                c = WaveORMRecord
                        .getSQLiteDataBase()
                        .query(false, Utility.getTableName(clazz),
                                getColumnNames(clazz), null, null, null, null,
                                null, "1");
                list = getRecordsFromCursor(c, clazz);
            }
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Finds database record by primary key. If not found return's null.
     */
    public static <T> T findRecord(Class<T> clazz, String primaryKeyValue)
            throws WaveORMException {
        List<T> list = null;
        ArrayList<String> primaryKeys = Utility.getPrimaryKeyName(clazz);
        // The value is bound as a "?" argument. The method returns inside the first loop pass, so
        // only the first primary key name is ever queried. A class with no key returns null.
        if (primaryKeys != null && primaryKeys.size() > 0) {
            Iterator iterator = primaryKeys.iterator();
            while (iterator.hasNext()) {
                String primaryKeyName = (String) iterator.next();

                Cursor c = WaveORMRecord
                        .getSQLiteDataBase()
                        .query(false,
                                Utility.getTableName(clazz),
                                getColumnNames(clazz),
                                primaryKeyName + " = ? ",
                                new String[]{String.valueOf(primaryKeyValue)},
                                null, null, null, null);
                list = getRecordsFromCursor(c, clazz);
                if (list != null && list.size() > 0) {
                    return list.get(0);
                } else {
                    return null;
                }
            }

        }
        return null;
    }


    /**
     * It returns the record with the smallest value in the column passed as column arg
     *
     * @param column
     */
    public static <T> T findMinOfColumn(Class<T> clazz,
                                        String column) throws WaveORMException {
        List<T> list;
        // The column name is placed directly into ORDER BY. With ASC and LIMIT 1 the row with the
        // smallest value wins, but SQLite sorts NULLs first in ascending order, so a row holding
        // NULL comes back before any real value.
        Cursor c = WaveORMRecord.getSQLiteDataBase().query(false,
                Utility.getTableName(clazz), getColumnNames(clazz), null, null,
                null, null, column + " ASC", "1");
        list = getRecordsFromCursor(c, clazz);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * It returns the record with the largest value in the column passed as column arg
     *
     * @param column
     */
    public static <T> T findMaxOfColumn(Class<T> clazz,
                                        String column) throws WaveORMException {
        List<T> list;
        // DESC with LIMIT 1 returns the row with the largest value. SQLite puts NULLs last in
        // descending order, so they are reached only when every value is NULL.
        Cursor c = WaveORMRecord.getSQLiteDataBase().query(false,
                Utility.getTableName(clazz), getColumnNames(clazz), null, null,
                null, null, column + " DESC", "1");
        list = getRecordsFromCursor(c, clazz);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Finds database record by primary key. If not found return's null.
     */
    public static <T> T findRecord(Class<T> clazz, int primaryKeyValue)
            throws WaveORMException {
        List<T> list = null;
        ArrayList<String> primaryKeys = Utility.getPrimaryKeyName(clazz);
        if (primaryKeys != null && primaryKeys.size() > 0) {
            Iterator iterator = primaryKeys.iterator();
            while (iterator.hasNext()) {
                String primaryKeyName = (String) iterator.next();
                // The number is written into the clause text rather than bound. Example: key id
                // and the value 7 give "id = 7 ". As with the String overload, only the first key
                // name is used.
                Cursor c = WaveORMRecord
                        .getSQLiteDataBase()
                        .query(false,
                                Utility.getTableName(clazz),
                                getColumnNames(clazz),
                                primaryKeyName + " = " + primaryKeyValue + " ",
                                null, null, null, null, null);
                list = getRecordsFromCursor(c, clazz);
                if (list != null && list.size() > 0) {
                    return list.get(0);
                } else {
                    return null;
                }
            }

        }
        return null;
    }

    /**
     * Fetches list of records based on query passed. Any of argument 'selection', 'groupBy'
     * , 'having', 'orderBy', 'limit' can be null.
     */
    public static <T> List<T> fetchRecords(Class<T> clazz,
                                           String selection, String[] selectionArgs, String groupBy,
                                           String having, String orderBy, String limit)
            throws WaveORMException {
        // Each null argument is passed straight through: a null selection matches all rows, and a
        // null limit returns every match.
        Cursor c = WaveORMRecord.getSQLiteDataBase().query(false,
                Utility.getTableName(clazz), getColumnNames(clazz), selection,
                selectionArgs, groupBy, having, orderBy, limit);
        return getRecordsFromCursor(c, clazz);
    }

    /**
     * Fetches list of records by giving a start offset
     *
     * @param start
     */
    public static <T> WaveORMPaginationResult fetchRecordsWithPagination(
            Class<T> clazz, int start)
            throws WaveORMException {
        // "start,50" is SQLite's "offset,count" LIMIT form. Example: start 100 gives "100,50",
        // which returns up to rows 100–149.
        Cursor c = WaveORMRecord.getSQLiteDataBase().query(false,
                Utility.getTableName(clazz), getColumnNames(clazz), null, null,
                null, null, null, start + "," + 50);
        WaveORMPaginationResult paginationResult = new WaveORMPaginationResult();
        List<T> list = getRecordsFromCursor(c, clazz);
        paginationResult.setResultantList(list);
        // A full page moves the next offset on by 50. A short page moves it by the rows actually
        // read. Example: start 100 with 20 rows gives 120, and calling again from 120 returns an
        // empty list with the offset left at 120 unless rows were added.
        if (paginationResult.getResultantList() != null) {
            if (paginationResult.getResultantList().size() < 50) {
                paginationResult.setPaginationOffset(start + paginationResult
                        .getResultantList().size());
            } else {
                paginationResult.setPaginationOffset(start + 50);
            }
        } else {
            paginationResult.setPaginationOffset(start);
        }
        return paginationResult;
    }

    /**
     * Fetches all records from database for a class
     */
    public static <T> List<T> fetchAllRecords(Class<T> clazz)
            throws WaveORMException {
        Cursor cursor = WaveORMRecord.getSQLiteDataBase().query(false,
                Utility.getTableName(clazz), getColumnNames(clazz), null, null,
                null, null, null, null);
        return getRecordsFromCursor(cursor, clazz);
    }

    /**
     * Returns the record count based on a class
     */
    public static <T> long getCount(Class<T> clazz)
            throws WaveORMException {
        // queryNumEntries counts all rows of the class's table with SELECT COUNT(*).
        return DatabaseUtils.queryNumEntries(WaveORMRecord.getSQLiteDataBase(),
                Utility.getTableName(clazz));
    }


    /**
     * Returns the record count based on table name
     *
     * @param tableName
     */
    public static long getCount(String tableName)
            throws WaveORMException {
        return DatabaseUtils.queryNumEntries(WaveORMRecord.getSQLiteDataBase(),
                tableName);
    }

    /**
     * Returns the record count based on table and query condition
     */
    public static <T> long getCount(Class<T> clazz,
                                    String whereClause) throws WaveORMException {
        // The clause is given without the WHERE keyword, and a null clause counts every row.
        return DatabaseUtils.queryNumEntries(WaveORMRecord.getSQLiteDataBase(),
                Utility.getTableName(clazz), whereClause);
    }

    /**
     * Returns the record count based on table and query condition
     */
    public static <T> long getCount(Class<T> clazz,
                                    String selection, String[] selectionArgs) throws WaveORMException {
        // Each "?" in the selection is bound in order from selectionArgs.
        return DatabaseUtils.queryNumEntries(WaveORMRecord.getSQLiteDataBase(),
                Utility.getTableName(clazz), selection,
                selectionArgs);
    }

    /**
     * Maps every row of the cursor to a new instance of the class and closes the cursor.
     */
    public static <T> List<T> getRecordsFromCursor(Cursor c,
                                                   Class<T> clazz) throws WaveORMException {
        // An empty cursor makes moveToFirst return false, so the result is an empty list, never
        // null.
        List<T> list = new ArrayList<T>();
        try {
            if (c.moveToFirst()) {
                do {
                    T instance = null;

                    try {
                        // Each row needs a fresh instance from the class's no-argument
                        // constructor. A reflection failure is only printed, and the instance
                        // stays null.
                        instance = clazz.getDeclaredConstructor().newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    getValuesFromCursor(c, instance);
                    list.add(instance);
                } while (c.moveToNext());
            }
        } finally {
            // The cursor is closed here even when mapping throws, so callers must not read it
            // again afterwards.
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Copies the current cursor row into the fields of the object.
     */
    private static <T> void getValuesFromCursor(Cursor cursor, T ob)
            throws WaveORMException {
        // These are the same fields getColumnNames used for the projection, so each field name
        // should exist in the cursor.
        Field[] columns = Utility.getTableColumns(ob.getClass());
        int columnIndex = 0;
        try {
            for (Field field : columns) {
                // setAccessible lets private fields be written.
                field.setAccessible(true);

                Class type = field.getType();

                // The column is found by field name. getColumnIndex returns -1 when the name is
                // absent.
                columnIndex = cursor.getColumnIndex(field.getName());

                // Fields are dispatched by their type's simple name, ignoring case. A field whose
                // type matches no branch is left at its default value.
                if (type.getSimpleName().equalsIgnoreCase("long") || type.getSimpleName().equalsIgnoreCase("Long")) {
                    field.set(ob, cursor.getLong(columnIndex));
                } else if (type.getSimpleName().equalsIgnoreCase("String")) {
                    String value = cursor.getString(columnIndex);
                    // Stored text that is exactly "null" is read back as a Java null.
                    if (value != null && value.equals("null")) {
                        value = null;
                    }
                    field.set(ob, value);
                } else if (type.getSimpleName().equalsIgnoreCase("Double") || type.getSimpleName().equalsIgnoreCase("double")) {
                    field.set(ob, cursor.getDouble(columnIndex));
                } else if (type.getSimpleName().equalsIgnoreCase("Boolean")
                        || type.getSimpleName().equalsIgnoreCase("boolean")) {
                    // Only the stored text "1" reads as true; any other text, or NULL, reads as
                    // false.
                    field.set(ob, "1".equals(cursor.getString(columnIndex)) ? true
                            : false);
                } else if (type.getSimpleName().equalsIgnoreCase("Integer") || type.getSimpleName().equalsIgnoreCase("int")) {
                    field.set(ob, cursor.getInt(columnIndex));
                } else if (type.getSimpleName().equalsIgnoreCase("Float") || type.getSimpleName().equalsIgnoreCase("float")) {
                    field.set(ob, cursor.getFloat(columnIndex));
                } else if (type.getSimpleName().equalsIgnoreCase("Short") || type.getSimpleName().equalsIgnoreCase("short")) {
                    field.set(ob, cursor.getShort(columnIndex));
                } else if (type.getSimpleName().equalsIgnoreCase("BigDecimal")) {
                    String value = cursor.getString(columnIndex);
                    // A NULL or "null" value gives null; any other text is parsed. Example:
                    // "12.50" becomes a BigDecimal with scale 2.
                    field.set(ob, (value == null || value.equals("null")) ? null : new BigDecimal(value));
                } else if (type.getSimpleName().equalsIgnoreCase("Timestamp")) {
                    // Stored epoch milliseconds are wrapped in a Timestamp, and the same is done
                    // for Date and Calendar. Example: 0 gives the epoch instant.
                    field.set(ob, new Timestamp(cursor.getLong(columnIndex)));
                } else if (type.getSimpleName().equalsIgnoreCase("Date")) {
                    field.set(ob, new Date(cursor.getLong(columnIndex)));
                } else if (type.getSimpleName().equalsIgnoreCase("Calendar")) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(cursor.getLong(columnIndex));
                    field.set(ob, calendar);
                } else if (type.equals(byte[].class)) {
                    byte[] in = cursor.getBlob(columnIndex);
                    if (in == null) {
                        in = "".getBytes();
                        field.set(ob, in);
                    } else {
                        field.set(ob, in);
                    }
                } else if (Enum.class.isAssignableFrom(type)) {
                    // The stored text must equal an enum constant's name exactly. Any failure,
                    // such as a NULL or an unknown name, is printed, and the field keeps its
                    // previous value.
                    try {
                        Method valueOfMethod = field.getType()
                                .getMethod("valueOf", String.class);
                        String value = cursor.getString(columnIndex);
                        field.set(
                                ob,
                                valueOfMethod.invoke(field.getType(), value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // An IllegalAccessException ends the loop, so the fields after the failing one stay
            // unset for this row.
            e.printStackTrace();
        }
    }

    /**
     * Column names follow the order of the fields from getTableColumns and become the query
     * projection.
     */
    private static <T> String[] getColumnNames(Class<T> clazz)
            throws WaveORMException {
        Field[] columns = Utility.getTableColumns(clazz);
        String[] columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i].getName();
        }
        return columnNames;
    }


}
