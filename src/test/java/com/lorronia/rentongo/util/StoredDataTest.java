/*
 * Writes rows the way the app does, through CommonUtil, storeCities or raw ContentValues, then
 * reads them back with listAll or the pagination call and checks what each table holds.
 * Robolectric supplies a working SQLite database, which WaveORMRecord.getSQLiteDataBase exposes
 * for raw inserts and transaction checks. storeCities empties the city table before its batch
 * update, so two calls in a row show replacement and not merging. Several tests read index 0 or
 * exact counts, so they expect their tables to start each test empty.
 */
package com.lorronia.rentongo.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belrolio.Custom.WaveORMArrayList;
import com.belrolio.Custom.WaveORMPaginationResult;
import com.belrolio.Util.WaveORMRecord;
import com.google.gson.Gson;
import com.lorronia.rentongo.model.CityListRes;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.RidesModel;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.model.WalletHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The local tables as the app writes and reads them, on the database RentOnGoApplication opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {

    /** As ApiCallAsyncTask stores the fetched cities: deleteAll, then a WaveORMArrayList update. */
    private static void storeCities(String json) throws Exception {
        // Gson's fromJson on a String parses leniently, which is why the test JSON can use
        // unquoted keys and single-quoted values.
        final CityListRes cityListRes = new Gson().fromJson(json, CityListRes.class);
        // Deleting first is what drops cities missing from the new payload; it also means a
        // failing update below leaves the table empty, which aFailedWriteOfManyEndsItsTransaction
        // checks.
        new ServiceProvidedCity().deleteAll();
        // The double-brace block is an anonymous subclass filled in its initializer; a null entry
        // in the payload reaches update and makes it throw NullPointerException.
        new WaveORMArrayList<ServiceProvidedCity>() {{
            addAll(cityListRes.getPayload());
        }}.update();
    }

    @Test
    public void fetchedCitiesReplaceTheStoredOnes() throws Exception {
        // Ids 1 and 2 are stored first so that the second call can show id 2 gone and id 1 renamed
        // from Old to Goa.
        storeCities("{statusMessage:true,payload:[{cityId:1,cityName:'Old'},{cityId:2,cityName:'Gone'}]}");
        storeCities("{statusMessage:true,payload:[{cityId:3,cityName:'Pune',picUrl:'p.png',commute:true},"
                + "{cityId:1,cityName:'Goa',commute:false}]}");

        // The row order of listAll isn't relied on; the two cities are picked by id below.
        ArrayList<ServiceProvidedCity> cities = (ArrayList<ServiceProvidedCity>) new ServiceProvidedCity().listAll();
        assertEquals(2, cities.size());
        ServiceProvidedCity pune = cities.get(0).getCityId() == 3 ? cities.get(0) : cities.get(1);
        ServiceProvidedCity goa = cities.get(0).getCityId() == 1 ? cities.get(0) : cities.get(1);
        assertEquals("Pune", pune.getCityName());
        assertEquals("p.png", pune.getPicUrl());
        assertTrue(pune.isCommute());
        assertEquals("Goa", goa.getCityName());
        assertFalse(goa.isCommute());
    }

    @Test
    public void savingACustomerReplacesTheStoredOne() throws Exception {
        CustomerDetail first = new CustomerDetail();
        first.setMobileNum("9000000001");
        first.setName("First");
        // saveCustomerDetail keeps a single row: after the second call only Second's number, name,
        // id 42 and wallet 150.5 remain.
        CommonUtil.saveCustomerDetail(first);
        CustomerDetail second = new CustomerDetail();
        second.setMobileNum("9000000002");
        second.setName("Second");
        second.setCustomerId(42);
        second.setRemainingWalletAmmount(150.5);
        CommonUtil.saveCustomerDetail(second);

        List<CustomerDetail> stored = new CustomerDetail().listAll();
        assertEquals(1, stored.size());
        assertEquals("9000000002", stored.get(0).getMobileNum());
        assertEquals("Second", stored.get(0).getName());
        assertEquals(42, stored.get(0).getCustomerId());
        assertEquals(150.5, stored.get(0).getRemainingWalletAmmount(), 0);
    }

    @Test
    public void logoutDeletesLeaveTheUserTablesEmpty() throws Exception {
        CustomerDetail customer = new CustomerDetail();
        customer.setMobileNum("9000000001");
        CommonUtil.saveCustomerDetail(customer);
        // Even an empty payload leaves one RidesModel row, as the count check below expects.
        CommonUtil.saveRidesDetail("{\"payload\":[]}");
        final WalletHistory credit = new WalletHistory();
        credit.setOrderId(7);
        final WalletHistory debit = new WalletHistory();
        // Both entries share orderId 7 and both are kept, so update adds two rows rather than
        // merging them by order id.
        debit.setOrderId(7);
        new WaveORMArrayList<WalletHistory>() {{
            add(credit);
            add(debit);
        }}.update();
        assertEquals(1, new CustomerDetail().listAll().size());
        assertEquals(1, new RidesModel().listAll().size());
        assertEquals(2, new WalletHistory().listAll().size());

        // As ProfileFragment logs out.
        new CustomerDetail().deleteAll();
        new RidesModel().deleteAll();
        new WalletHistory().deleteAll();

        assertTrue(new CustomerDetail().listAll().isEmpty());
        assertTrue(new RidesModel().listAll().isEmpty());
        assertTrue(new WalletHistory().listAll().isEmpty());
    }

    @Test
    public void storedCitiesArePagedOnFromWhereAPageEnds() throws Exception {
        storeCities("{statusMessage:true,payload:[{cityId:1,cityName:'Goa'},{cityId:2,cityName:'Pune'},"
                + "{cityId:3,cityName:'Delhi'}]}");

        // With three rows, starting at 1 returns the last two, and the reported offset 3 is where
        // the next page would start.
        WaveORMPaginationResult page = new ServiceProvidedCity().fetchRecordsWithPagination(1);
        assertEquals(2, page.getResultantList().size());
        assertEquals(3, page.getPaginationOffset());
    }

    @Test
    public void aCityRowWithoutItsCommuteFlagReadsAsNoCommute() throws Exception {
        ContentValues goa = new ContentValues();
        // Only cityId and cityName are set, so the commute column gets no value, and reading it
        // must give false rather than fail.
        goa.put("cityId", 1);
        goa.put("cityName", "Goa");
        WaveORMRecord.getSQLiteDataBase().insert("ServiceProvidedCity", null, goa);

        ServiceProvidedCity stored = (ServiceProvidedCity) new ServiceProvidedCity().listAll().get(0);
        assertEquals("Goa", stored.getCityName());
        assertFalse(stored.isCommute());
    }

    @Test
    public void aFailedWriteOfManyEndsItsTransaction() throws Exception {
        SQLiteDatabase db = WaveORMRecord.getSQLiteDataBase();
        ServiceProvidedCity city = new ServiceProvidedCity();
        // Arrays.asList accepts the null element; reaching it while iterating is what makes save
        // and delete throw NullPointerException.
        List<ServiceProvidedCity> withEmptyEntry = Arrays.asList(city, null);

        assertThrows(NullPointerException.class,
                () -> storeCities("{statusMessage:true,payload:[{cityId:1,cityName:'Goa'},null]}"));
        // Each failure is followed by inTransaction, so a throw partway through a batch must not
        // leave the database inside a transaction that later writes would join.
        assertFalse(db.inTransaction());
        assertTrue(city.listAll().isEmpty());
        assertThrows(NullPointerException.class, () -> city.save(withEmptyEntry.iterator()));
        assertFalse(db.inTransaction());
        assertThrows(NullPointerException.class, () -> city.delete(withEmptyEntry.iterator()));
        assertFalse(db.inTransaction());
        // This where clause and the raw DELETE below are expected to fail in SQLite itself,
        // checking that a SQL error also ends the transaction, not only a null.
        assertThrows(SQLiteException.class,
                () -> city.delete(withEmptyEntry.iterator(), "cityCode = ?", new String[]{"1"}));
        assertFalse(db.inTransaction());
        assertThrows(SQLiteException.class, () -> city.executeRawQuery(new String[]{"DELETE FROM City"}));
        assertFalse(db.inTransaction());
    }
}
