/*
 * Checks that the city lookup reads a city.db with the layout the app expects. The test builds the
 * database file in the app's database path, with names stored as GBK bytes in a blob column. It
 * then asks DBhelperCity for the cities under one province code and checks the codes and the names
 * decoded back into text.
 */
package com.sytanix.gj.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.gj.bean.AddressBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city lookup, on a city.db laid out as the app expects it (names as GBK bytes in column 2). */
@RunWith(RobolectricTestRunner.class)
public class DBhelperCityTest {

    @Test
    public void citiesOfAProvinceComeWithCodeAndName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The databases directory may not exist yet in a fresh test app, and opening the file
        // fails without it.
        context.getDatabasePath("city.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("city.db"), null);
        db.execSQL("create table city (code text, pcode text, name blob)");
        db.execSQL("insert into city values (?, ?, ?)", new Object[] { "3201", "32", "南京".getBytes("gbk") });
        db.execSQL("insert into city values (?, ?, ?)", new Object[] { "3202", "32", "无锡".getBytes("gbk") });
        db.close();

        // Both rows carry the province code "32", so both come back, in the order they were
        // inserted.
        List<AddressBean> cities = new DBhelperCity(context).getCity("32");
        assertEquals(2, cities.size());
        assertEquals("3201", cities.get(0).getArea_id());
        assertEquals("南京", cities.get(0).getArea_name());
        assertEquals("无锡", cities.get(1).getArea_name());
    }
}
