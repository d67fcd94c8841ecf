/*
 * Tests MyDatabase. check is false on an empty database and true after two createData rows and a
 * key holding two byte arrays. Both arrays read back by the key's name. updateInfo on the row
 * created with "A" reports one changed row and changes only that row's point, while the row for
 * "B" keeps "20".
 */
package com.rallavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.rallavel.ulti.MyDatabase;

import org.junit.Test;

public class MyDatabaseTest extends AppSetup {

    @Test
    public void storedRowsAndKeysReadBackAndUpdatesChangeOnlyTheirRow() {
        MyDatabase db = new MyDatabase(app).open();
        assertFalse(db.check());
        db.createData("A", "10", "0", "1", "a@example.com", "Z1", "U1", "pz", "0");
        db.createData("B", "20", "0", "1", "b@example.com", "Z2", "U2", "pz", "0");
        db.createKey("wall", new byte[] { 1, 2 }, new byte[] { 3 });
        assertTrue(db.check());
        assertArrayEquals(new byte[] { 1, 2 }, db.getKey1("wall"));
        assertArrayEquals(new byte[] { 3 }, db.getKey2("wall"));

        // 1 is the count of updated rows: only the row created with "A" matches.
        assertEquals(1, db.updateInfo("99", "5", "A"));
        // The test reads the cursor without moving it first, so getdata must return it on the
        // first row, with rows in insertion order.
        Cursor rows = db.getdata();
        assertEquals("99", rows.getString(rows.getColumnIndex(MyDatabase.COLUMN_POINT)));
        assertEquals("a@example.com", rows.getString(rows.getColumnIndex(MyDatabase.COLUMN_PP)));
        rows.moveToNext();
        assertEquals("20", rows.getString(rows.getColumnIndex(MyDatabase.COLUMN_POINT)));
        db.close();
    }
}
