/*
 * Turns an entity object into ContentValues by reflection over its table-column fields and writes
 * it to SQLite, either as a plain insert or as an update that falls back to an insert.
 * getMappedColumnAndValues is the single mapping step every write path goes through, while the
 * table name and primary-key values come from Utility. The single-object updateRecord builds its
 * WHERE clause from the primary keys; the other overloads take the caller's clause. The list
 * methods wrap their per-object writes in one transaction, which commits only if the whole
 * iteration finishes without throwing.
 */
package com.belrolio.QueryHelperUtility;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.belrolio.Constants.ExceptionCode;
import com.belrolio.Custom.WaveORMException;
import com.belrolio.Util.Utility;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InsertRecordUtility {

    /**
     * Inserts one object and leaves any existing row untouched on a key conflict
     * (CONFLICT_IGNORE). A constraint failure is rethrown as WaveORMException code 2. Any other
     * failure is printed, and the method returns 0, the initial rowId.
     */
    public static long save(SQLiteDatabase db, Object dataObject)
            throws WaveORMException {
        long rowId = 0;
        try {

            ContentValues contentValues;
            contentValues = getMappedColumnAndValues(dataObject, null);
            rowId = db.insertWithOnConflict(
                    Utility.getTableName(dataObject.getClass()), null,
                    contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLiteConstraintException uex) {
            // SQLiteConstraintException is a subclass of SQLException, so its catch must stay
            // ahead of the broader ones. Otherwise it would be printed and swallowed instead of
            // rethrown.
            throw new WaveORMException(ExceptionCode.exceptionCodeAndDescription
                    .get(2)
                    + uex.getStackTrace(), 2);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowId;
    }

    /**
     * Insert used by the update paths. Unlike the public save, a conflicting row is deleted and
     * replaced, so an object whose key already exists overwrites that row.
     */
    private static <T> long save(SQLiteDatabase db, String tableName,
                                 ContentValues contentValues) {
        return db.insertWithOnConflict(tableName, null, contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each item goes through the primary-key updateRecord, so existing rows are updated and
     * missing ones inserted. All writes share one transaction: if any item throws,
     * setTransactionSuccessful is skipped and endTransaction rolls every item back.
     */
    public static <T> void saveList(SQLiteDatabase db,
                                    Iterator<T> iteratorList) throws WaveORMException {

        db.beginTransaction();
        try {

            while (iteratorList.hasNext()) {

                Object dataObject = iteratorList.next();

                updateRecord(db, dataObject);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the row matching the object's primary keys, and inserts with replace-on-conflict
     * when no row matched or no key was found. Returns the number of updated rows when positive,
     * otherwise the id from the insert.
     */
    public static <T> long updateRecord(SQLiteDatabase db, Object newData)
            throws WaveORMException {
        int numRowAffected = 0;
        long rowId = 0;
        String whereClause = "";
        List<String> whereArgs = new ArrayList<>();

        String tableName = Utility.getTableName(newData.getClass());

        Map<String, String> primaryKeyValues = Utility
                .getPrimaryKeyNameAndValues(newData);
        if (primaryKeyValues != null) {
            // Joins one "key = ?" term per key with AND; for example, keys id=5 and code=A give
            // "id = ? AND code = ?" with args ["5", "A"]. The counter i keeps AND off the last
            // term.
            int i = 0;
            for (String primaryKey : primaryKeyValues.keySet()) {

                whereClause += primaryKey + " = ?";
                whereArgs.add(String.valueOf(primaryKeyValues.get(primaryKey)));
                if (i < primaryKeyValues.size() - 1) {
                    whereClause += " AND ";
                }
                i++;
            }
        }
        ContentValues contentValues;
        contentValues = getMappedColumnAndValues(newData, null);
        // With no primary keys the clause stays empty, so the update is skipped and numRowAffected
        // stays 0, which forces the insert below.
        if (Utility.isStringValid(whereClause))
            numRowAffected = db.update(tableName, contentValues,
                    whereClause, whereArgs.toArray(new String[0]));
        if (numRowAffected == 0) {
            rowId = save(db, tableName, contentValues);
        }
        return numRowAffected == 0 ? rowId : numRowAffected;
    }

    /**
     * Updates rows matching the caller's clause and, if none matched, inserts through the public
     * save, which ignores key conflicts instead of replacing. A positive return is either an
     * update count or a row id, and the value alone does not say which.
     */
    public static <T> long updateRecord(SQLiteDatabase db, Object newData, String whereClause, String[] whereValue)
            throws WaveORMException {
        int numRowAffected = 0;
        long rowId = 0;

        String tableName = Utility.getTableName(newData.getClass());

        ContentValues contentValues = getMappedColumnAndValues(newData, null);
        numRowAffected = db.update(tableName, contentValues,
                whereClause, whereValue);
        if (numRowAffected == 0) {
            rowId = save(db, newData);
        }
        return numRowAffected == 0 ? rowId : numRowAffected;

    }

    /**
     * Applies the same clause and arguments to every iterated object inside one transaction, so
     * all objects target the same rows. Any object that updates nothing is inserted with
     * replace-on-conflict, and when the clause fails Utility.isStringValid every object is
     * inserted.
     */
    public static <T> long updateRecord(SQLiteDatabase db,
                                        Iterator<T> newIteratorList, String whereClause, String[] whereValue) throws WaveORMException {
        long numRowAffected = 0;
        long rowId = 0;
        ContentValues contentValues;
        db.beginTransaction();
        try {
            while (newIteratorList.hasNext()) {
                Object newData = newIteratorList.next();
                String tableName = Utility.getTableName(newData.getClass());
                contentValues = getMappedColumnAndValues(newData, null);
                // Reset for each object so a previous object's count cannot suppress this one's
                // insert.
                numRowAffected = 0;
                if (Utility.isStringValid(whereClause))
                    numRowAffected = db.update(tableName, contentValues,
                            whereClause, whereValue);
                if (numRowAffected == 0) {
                    save(db, tableName, contentValues);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rowId;
    }


    /**
     * Runs the statement as given through execSQL; no arguments are bound, so values must already
     * be in the SQL text.
     */
    public static void updateRecord(SQLiteDatabase db, String sqlQuery) {
        db.execSQL(sqlQuery);
    }

    /**
     * Builds the column/value map from each field Utility.getTableColumns returns, using the field
     * name as the column name. Every caller in this file passes the object and a null class. Types
     * are matched by exact declared type, so a field declared as a subclass of a listed type falls
     * through to the String branch.
     */
    private static <T> ContentValues getMappedColumnAndValues(
            Object dataObject, Class<T> dataObjectClass)
            throws WaveORMException {
        ContentValues contentValues = new ContentValues();
        try {
            Field currentFields[];

            if (dataObject == null) {
                currentFields = Utility.getTableColumns(dataObjectClass);
            } else {
                currentFields = Utility.getTableColumns(dataObject.getClass());
            }

            for (Field field : currentFields) {
                // Needed so private fields can be read by reflection.
                field.setAccessible(true);
                Object fieldValue;

                if (dataObject == null) {
                    fieldValue = field.get(dataObjectClass);
                } else {
                    fieldValue = field.get(dataObject);
                }
                if (fieldValue != null) {

                    if (field.getType().equals(Short.class) || field.getType().equals(short.class)) {
                        contentValues.put(field.getName(), (Short) fieldValue);
                    } else if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {
                        // A primitive int holding 0 is left out of the map. An insert then lets
                        // the table supply that column, and an update leaves it unchanged; a boxed
                        // Integer 0 is still written.
                        if (field.getType().isPrimitive()) {
                            if (((Number) fieldValue).intValue() != 0) {
                                contentValues.put(
                                        field.getName(),
                                        (Integer) fieldValue);
                            }
                        } else {
                            contentValues.put(field.getName(), (Integer) fieldValue);
                        }
                    } else if (field.getType().equals(Long.class) || field.getType().equals(long.class)) {
                        contentValues.put(field.getName(),
                                (Long) fieldValue);

                    } else if (field.getType().equals(Float.class) || field.getType().equals(float.class)) {
                        contentValues.put(field.getName(),
                                (Float) fieldValue);

                    } else if (field.getType().equals(Double.class) || field.getType().equals(double.class)) {
                        contentValues.put(field.getName(),
                                (Double) fieldValue);

                    } else if (field.getType().equals(Boolean.class) || field.getType().equals(boolean.class)) {
                        contentValues.put(field.getName(),
                                (Boolean) fieldValue);

                    } else if (field.getType().equals(BigDecimal.class)) {
                        try {
                            contentValues.put(field.getName(), fieldValue.toString());
                        } catch (NullPointerException e) {
                            contentValues.putNull(field.getName());
                        }
                    } else if (Timestamp.class.equals(field.getType())) {
                        try {
                            contentValues.put(field.getName(), ((Timestamp) fieldValue).getTime());
                        } catch (NullPointerException e) {
                            contentValues.put(field.getName(), (Long) null);
                        }
                    } else if (Date.class.equals(field.getType())) {
                        try {
                            contentValues.put(field.getName(), ((Date) fieldValue).getTime());
                        } catch (NullPointerException e) {
                            contentValues.put(field.getName(), (Long) null);
                        }
                    } else if (Calendar.class.equals(field.getType())) {
                        try {
                            contentValues.put(field.getName(), ((Calendar) fieldValue).getTimeInMillis());
                        } catch (NullPointerException e) {
                            contentValues.put(field.getName(), (Long) null);
                        }
                    } else if (field.getType().equals(byte[].class)) {
                        contentValues.put(field.getName(), (byte[]) fieldValue);
                    } else if (field.getType().isEnum()) {
                        contentValues.put(field.getName(), ((Enum) fieldValue).name());
                    } else {
                        contentValues.put(field.getName(), String.valueOf(fieldValue));
                    }
                } else {
                    // A null field writes an explicit NULL, so an update clears that column
                    // instead of leaving it.
                    contentValues.putNull(field.getName());
                }
            }
        } catch (IllegalAccessException ex) {
            // An access failure is only printed; the map built so far is returned and written with
            // the remaining columns missing.
            ex.printStackTrace();
        }
        return contentValues;
    }
}
