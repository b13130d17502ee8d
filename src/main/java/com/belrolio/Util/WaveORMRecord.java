/*
 * Base class that gives model objects active-record style persistence: each method delegates to
 * the insert, fetch or delete utilities, passing either this object or this.getClass(), so the
 * subclass decides the table. Most calls are bracketed by debug log lines stamped with
 * Utility.getTime. The database is taken from the shared WaveORMContext each time
 * getSQLiteDataBase is called. Methods that take an Iterator act only on the iterated objects, not
 * on this one.
 */
package com.belrolio.Util;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.belrolio.Custom.WaveORMException;
import com.belrolio.Custom.WaveORMPaginationResult;
import com.belrolio.QueryHelperUtility.DeleteRecordUtility;
import com.belrolio.QueryHelperUtility.DeleteTableUtility;
import com.belrolio.QueryHelperUtility.FetchRecordUtility;
import com.belrolio.QueryHelperUtility.InsertRecordUtility;

import java.util.Iterator;
import java.util.List;

public class WaveORMRecord<T> {

    /**
     * Not cached in a field, so each operation asks the context's helper for its writable database
     * again.
     */
    public static SQLiteDatabase getSQLiteDataBase()
            throws WaveORMException {
        return WaveORMContext.getSQLiteDBContext().getWaveORMDB()
                .getWritableDatabase();
    }

    /**
     * Inserts this object's mapped fields and skips the insert on a key conflict. Returns the new
     * row id, or 0 when the insert failed with a non-constraint error.
     */
    @SuppressLint("LongLogTag")
    public long save() throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_SAVE", Utility.getTime());
        long rowId = InsertRecordUtility.save(getSQLiteDataBase(), this);
        WaveORMLog.d("HW ORM: AFTER_SAVE", Utility.getTime());
        return rowId;
    }


    /**
     * Ignores this object and upserts each iterated item by primary key in one transaction. The
     * lint suppression matters for tags like this one, which is longer than the 23 characters lint
     * allows for a log tag.
     */
    @SuppressLint("LongLogTag")
    public void save(Iterator<T> iteratorList) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_SAVING_LIST", Utility.getTime());
        InsertRecordUtility
                .saveList(getSQLiteDataBase(), iteratorList);
        WaveORMLog.d("HW ORM: AFTER_SAVING_LIST", Utility.getTime());
    }

    /**
     * Updates the row matching this object's primary keys, inserting with replace-on-conflict if
     * none matched. Returns the update count or the new row id.
     */
    @SuppressLint("LongLogTag")
    public long update() throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_UPDATE", Utility.getTime());
        long rowId = InsertRecordUtility
                .updateRecord(getSQLiteDataBase(), this);
        WaveORMLog.d("HW ORM: AFTER_UPDATE", Utility.getTime());
        return rowId;
    }

    /**
     * Updates rows matching where/param with this object's values; if none match, inserts this
     * object while ignoring key conflicts.
     */
    @SuppressLint("LongLogTag")
    public long update(String where, String[] param) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_UPDATE", Utility.getTime());
        long rowId = InsertRecordUtility
                .updateRecord(getSQLiteDataBase(), this, where, param);
        WaveORMLog.d("HW ORM: AFTER_UPDATE", Utility.getTime());
        return rowId;
    }


    /**
     * Passes a null where clause. The batch update only runs db.update when Utility.isStringValid
     * accepts the clause, and otherwise inserts each item with replace-on-conflict.
     */
    @SuppressLint("LongLogTag")
    public long update(Iterator<T> iteratorList) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_UPDATING_LIST", Utility.getTime());
        long rowId = InsertRecordUtility
                .updateRecord(getSQLiteDataBase(), iteratorList, null, null);
        WaveORMLog.d("HW ORM: AFTER_UPDATING_LIST", Utility.getTime());
        return rowId;
    }

    /**
     * Every item is written against the same where/param rows, so when the clause matches, each
     * later item overwrites the columns the previous one set.
     */
    @SuppressLint("LongLogTag")
    public long update(Iterator<T> iteratorList, String where, String[] param) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_UPDATING_LIST", Utility.getTime());
        long rowId = InsertRecordUtility
                .updateRecord(getSQLiteDataBase(), iteratorList, where, param);
        WaveORMLog.d("HW ORM: AFTER_UPDATING_LIST", Utility.getTime());
        return rowId;
    }

    /**
     * Deletes through DeleteRecordUtility using only the class; unlike the Iterator overloads, no
     * database handle is passed.
     */
    @SuppressLint("LongLogTag")
    public int deleteAll() throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_DELETE", Utility.getTime());
        int deletedRows = DeleteRecordUtility
                .deleteAllRecord(this.getClass());

        WaveORMLog.d("HW ORM: AFTER_DELETE", Utility.getTime());
        return deletedRows;
    }

    /**
     * Deletes the row for this object, with the matching left to DeleteRecordUtility.delete.
     */
    @SuppressLint("LongLogTag")
    public int delete() throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_DELETE_LIST", Utility.getTime());
        int deletedRows = DeleteRecordUtility.delete(this);
        WaveORMLog.d("HW ORM: AFTER_DELETE_LIST", Utility.getTime());
        return deletedRows;
    }

    @SuppressLint("LongLogTag")
    public int delete(String where, String[] param) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_DELETE_LIST", Utility.getTime());
        int deletedRows = DeleteRecordUtility.deleteRecord(this.getClass(), where, param);
        WaveORMLog.d("HW ORM: AFTER_DELETE_LIST", Utility.getTime());
        return deletedRows;
    }

    /**
     * The Iterator overloads hand the database from getSQLiteDataBase to DeleteRecordUtility along
     * with the iterated objects; this object itself is not deleted.
     */
    @SuppressLint("LongLogTag")
    public void delete(Iterator<T> iteratorList) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_DELETE_LIST", Utility.getTime());
        DeleteRecordUtility
                .deleteList(getSQLiteDataBase(), iteratorList);
        WaveORMLog.d("HW ORM: AFTER_DELETE_LIST", Utility.getTime());
    }

    @SuppressLint("LongLogTag")
    public void delete(Iterator<T> iteratorList, String where, String[] param) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_DELETE_LIST", Utility.getTime());
        DeleteRecordUtility
                .deleteList(getSQLiteDataBase(), iteratorList, where, param);
        WaveORMLog.d("HW ORM: AFTER_DELETE_LIST", Utility.getTime());
    }

    /**
     * The fetch utilities receive only this.getClass(), so these methods return new instances and
     * never fill this object; the caller must use the returned record.
     */
    @SuppressLint("LongLogTag")
    public WaveORMRecord getFirstRecord() throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FIND", Utility.getTime());
        WaveORMRecord modelObject = FetchRecordUtility.getFirstRecord(this.getClass());
        WaveORMLog.d("HW ORM: BEFORE_FIND", Utility.getTime());
        return modelObject;
    }

    @SuppressLint("LongLogTag")
    public WaveORMRecord getLastRecord() throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FIND", Utility.getTime());
        WaveORMRecord modelObject = FetchRecordUtility.getLastRecord(this.getClass());
        WaveORMLog.d("HW ORM: BEFORE_FIND", Utility.getTime());
        return modelObject;
    }

    /**
     * Two overloads take the id as a String or an int, and both go to
     * FetchRecordUtility.findRecord with this class.
     */
    @SuppressLint("LongLogTag")
    public WaveORMRecord findRecord(String strId) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FIND", Utility.getTime());
        WaveORMRecord modelObject = FetchRecordUtility.findRecord(this.getClass(), strId);
        WaveORMLog.d("HW ORM: BEFORE_FIND", Utility.getTime());
        return modelObject;
    }

    @SuppressLint("LongLogTag")
    public WaveORMRecord findRecord(int id) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FIND", Utility.getTime());
        WaveORMRecord modelObject = FetchRecordUtility.findRecord(this.getClass(), id);
        WaveORMLog.d("HW ORM: BEFORE_FIND", Utility.getTime());
        return modelObject;
    }

    /**
     * All six query parts are passed unchanged to FetchRecordUtility together with this class.
     */
    @SuppressLint("LongLogTag")
    public List<? extends WaveORMRecord> fetchRecords(String selection,
                                                      String[] selectionArgs, String groupBy, String having,
                                                      String orderBy, String limit) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FINDING_LIST", Utility.getTime());
        List<? extends WaveORMRecord> records = FetchRecordUtility.fetchRecords(this.getClass(), selection, selectionArgs, groupBy,
                having, orderBy, limit);
        WaveORMLog.d("HW ORM: AFTER_FINDING_LIST", Utility.getTime());
        return records;
    }

    /**
     * Returns a single record for the extreme value of columnName; how it is chosen is left to
     * FetchRecordUtility.
     */
    @SuppressLint("LongLogTag")
    public WaveORMRecord findMaxOfColumn(String columnName) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FINDING_LIST", Utility.getTime());
        WaveORMRecord modelObject = FetchRecordUtility.findMaxOfColumn(this.getClass(), columnName);
        WaveORMLog.d("HW ORM: AFTER_FINDING_LIST", Utility.getTime());
        return modelObject;
    }

    @SuppressLint("LongLogTag")
    public WaveORMRecord findMinOfColumn(String columnName) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FINDING_LIST", Utility.getTime());
        WaveORMRecord modelObject = FetchRecordUtility.findMinOfColumn(this.getClass(), columnName);
        WaveORMLog.d("HW ORM: AFTER_FINDING_LIST", Utility.getTime());
        return modelObject;
    }

    /**
     * start is passed straight through; page size and the contents of the result are decided in
     * FetchRecordUtility.
     */
    @SuppressLint("LongLogTag")
    public WaveORMPaginationResult fetchRecordsWithPagination(int start) throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FINDING_LIST", Utility.getTime());
        WaveORMPaginationResult page = FetchRecordUtility
                .fetchRecordsWithPagination(this.getClass(), start);
        WaveORMLog.d("HW ORM: AFTER_FINDING_LIST", Utility.getTime());
        return page;
    }

    @SuppressLint("LongLogTag")
    public List listAll() throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_FINDING_LIST", Utility.getTime());
        List queryResults = FetchRecordUtility.fetchAllRecords(this.getClass());
        WaveORMLog.d("HW ORM: AFTER_FINDING_LIST", Utility.getTime());
        return queryResults;
    }

    /**
     * The count overloads differ only in how much filtering they pass on, and they are the only
     * queries here without timing log lines.
     */
    public long getCount() throws WaveORMException {
        return FetchRecordUtility.getCount(this.getClass());
    }

    public long getCount(String selection) throws WaveORMException {
        return FetchRecordUtility.getCount(this.getClass(), selection);
    }

    public long getCount(String selection, String[] selectionArgs)
            throws WaveORMException {
        return FetchRecordUtility.getCount(this.getClass(), selection, selectionArgs);
    }


    @SuppressLint("LongLogTag")
    public void deleteTable() throws WaveORMException {
        WaveORMLog.d("HW ORM: BEFORE_DELETING_TABLE", Utility.getTime());
        DeleteTableUtility.deleteTable(this.getClass());
        WaveORMLog.d("HW ORM: AFTER_DELETING_TABLE", Utility.getTime());
    }

    /**
     * Runs each statement in order inside one transaction. A constraint violation is logged and
     * that statement skipped, so later statements still run and the rest commit. Any other
     * exception escapes before setTransactionSuccessful, so endTransaction rolls everything back;
     * an empty array commits an empty transaction.
     */
    @SuppressLint("LongLogTag")
    public void executeRawQuery(String[] query) throws WaveORMException {
        SQLiteDatabase sqliteDB = getSQLiteDataBase();
        WaveORMLog.d("WaveORM",
                "Begin Time: " + Utility.getCurrentTime());
        sqliteDB.beginTransaction();
        try {
            for (String statement : query) {
                try {
                    // The statement runs on a handle fetched again from getSQLiteDataBase rather
                    // than on sqliteDB, so it belongs to the transaction only when both calls
                    // return the same database object.
                    getSQLiteDataBase().execSQL(statement);
                } catch (SQLiteConstraintException e) {
                    WaveORMLog.printStackTrace(e);
                }
            }
            sqliteDB.setTransactionSuccessful();
        } finally {
            sqliteDB.endTransaction();
        }
        WaveORMLog.d("WaveORM",
                "End Time: " + Utility.getCurrentTime());
    }

}
