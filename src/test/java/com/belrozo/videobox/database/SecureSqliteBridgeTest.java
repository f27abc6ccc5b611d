/*
 * Tests DBCallBackUI, a singleton that opens a GDSQLiteOpenHelper per database and runs
 * SQLite-style calls on it. The prepare calls return a GDCursor carrying a result code (0 on
 * success), a message and, for queries, a cursor. The step and column calls then read rows from
 * that cursor. The tests cover bound insert and select, rollback, shared opens that close on the
 * last use, a bind that fails, and a write that waits for another thread's transaction.
 */
package com.belrozo.videobox.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The secure SQLite bridge the meeting engine calls, over the container's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class SecureSqliteBridgeTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final DBCallBackUI bridge = DBCallBackUI.getInstance();

    @Before
    public void startAuthorized() {
        // Every test begins from an app started through AppStartHelper.startAuthorized before any
        // bridge call.
        AppStartHelper.startAuthorized();
    }

    @Test
    public void storesAndReadsBackWithBoundValues() {
        GDSQLiteOpenHelper db = bridge.openDataBase("/data/engine/people.db");
        GDCursor create = bridge.sqlite3_prepare_v2(db, "create table people(id integer, name text)");
        // The bridge's message is the assertion text, so a failure prints its error.
        assertEquals(create.message, 0, create.result);
        // Values are bound as strings tagged with a type, at 1-based positions that match the
        // question marks. The leading space, the upper-case keyword and the apostrophe in the name
        // are all part of what is checked.
        GDCursor insert = bridge.sqlite3_prepare_v2_bind(db, " INSERT INTO people VALUES(?, ?)", Arrays.asList(
                new ParamItem("7", 1, ParamItem.SQLBINDPARAMTYPE_CmmInt64),
                new ParamItem("Alice O'Neil", 2, ParamItem.SQLBINDPARAMTYPE_CString)));
        assertEquals(insert.message, 0, insert.result);

        GDCursor select = bridge.sqlite3_prepare_v2_bind(db, "SELECT name FROM people WHERE id = ?",
                Arrays.asList(new ParamItem("7", 1, ParamItem.SQLBINDPARAMTYPE_CmmInt64)));
        assertEquals(0, select.result);
        assertNotNull("an upper-case SELECT returns its rows", select.cursor);
        // These are SQLite's step codes: 100 means a row is ready and 101 means done, so exactly
        // one row matches.
        assertEquals(100, bridge.sqlite3_step(select.cursor, "people.db"));
        assertEquals(1, bridge.sqlite3_column_count(select.cursor, "people.db"));
        assertEquals("Alice O'Neil", bridge.sqlite3_column_text(select.cursor, 0));
        assertEquals(101, bridge.sqlite3_step(select.cursor, "people.db"));
        select.cursor.close();
        // The file was opened once, so this close is its last use and reports true.
        assertTrue(bridge.closeDataBase(db, "/data/engine/people.db"));
    }

    @Test
    public void rollbackDiscardsAndSharedOpenClosesOnLastUse() {
        GDSQLiteOpenHelper db = bridge.openDataBase("/data/engine/calls.db");
        // A different directory with the same file name yields the same helper, so helpers are
        // keyed by file name alone.
        GDSQLiteOpenHelper again = bridge.openDataBase("/other/dir/calls.db");
        assertTrue("one helper per file name", db == again);
        bridge.sqlite3_prepare_v2(db, "create table calls(id integer)");
        assertEquals(0, bridge.sqlite3_prepare_v2(db, "BEGIN TRANSACTION").result);
        bridge.sqlite3_prepare_v2(db, "insert into calls values(1)");
        // The insert inside the rolled-back transaction is discarded, so the count below reads 0.
        assertEquals(0, bridge.sqlite3_prepare_v2(db, "ROLLBACK").result);
        GDCursor count = bridge.sqlite3_prepare_v2(db, "select count(*) from calls");
        assertEquals(100, bridge.sqlite3_step(count.cursor, "calls.db"));
        assertEquals(0, bridge.sqlite3_column_int(count.cursor, 0));
        // Asking for column 5 of a one-column row returns 0 rather than throwing.
        assertEquals("past the last column", 0, bridge.sqlite3_column_int64(count.cursor, 5));
        count.cursor.close();

        GDCursor bad = bridge.sqlite3_prepare_v2_bind(db, "insert into calls values(?)",
                Arrays.asList(new ParamItem("not a number", 1, ParamItem.SQLBINDPARAMTYPE_CmmInt32)));
        assertEquals(1, bad.result);
        assertNull(bad.cursor);

        // The file was opened twice, so the first close reports false because it is still in use,
        // and the second reports true.
        assertFalse(bridge.closeDataBase(db, "calls.db"));
        assertTrue(bridge.closeDataBase(db, "calls.db"));
    }

    @Test
    public void aWriteThatOutlastsTheWaitReportsItsResult() throws Exception {
        GDSQLiteOpenHelper db = bridge.openDataBase("/data/engine/notes.db");
        bridge.sqlite3_prepare_v2(db, "create table notes(id integer)");
        // Another engine thread holds a transaction for a second, so the insert waits for it.
        CountDownLatch begun = new CountDownLatch(1);
        // This thread holds an open transaction for a second, forcing the main thread's insert to
        // wait for the commit.
        Thread other = new Thread(() -> {
            bridge.sqlite3_prepare_v2(db, "BEGIN TRANSACTION");
            begun.countDown();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            bridge.sqlite3_prepare_v2(db, "COMMIT");
        });
        other.start();
        // Waiting on the latch makes sure BEGIN has run before the insert is issued.
        begun.await();
        GDCursor insert = bridge.sqlite3_prepare_v2(db, "insert into notes values(1)");
        // Joining makes sure COMMIT has run before the result and the row count are checked.
        other.join();
        assertEquals(insert.message, 0, insert.result);
        GDCursor count = bridge.sqlite3_prepare_v2(db, "select count(*) from notes");
        assertEquals(100, bridge.sqlite3_step(count.cursor, "notes.db"));
        // The waiting insert still landed, so exactly one row is present.
        assertEquals(1, bridge.sqlite3_column_int(count.cursor, 0));
        count.cursor.close();
        assertTrue(bridge.closeDataBase(db, "notes.db"));
    }
}
