/*
 * An ArrayList that can write itself: update passes its own iterator and the shared database to
 * InsertRecordUtility.updateRecord, with the last two arguments null.
 */
package com.belrolio.Custom;

import com.belrolio.QueryHelperUtility.InsertRecordUtility;
import com.belrolio.Util.WaveORMRecord;

import java.util.ArrayList;

/**
 * A list of records that writes its items, each to the table of its own class.
 */
public class WaveORMArrayList<T> extends ArrayList<T> {

    /**
     * Inserts or replaces every item in one transaction, as WaveORMRecord.update(Iterator) does.
     */
    public long update() throws WaveORMException {
        return InsertRecordUtility.updateRecord(WaveORMRecord.getSQLiteDataBase(), iterator(), null, null);
    }
}
