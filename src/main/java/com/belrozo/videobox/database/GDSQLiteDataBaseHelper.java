/*
 * Bridges statement calls to the imported SQLite library and reports each outcome as a GDCursor
 * whose result is 0 for success and 1 for refused access, a failed statement or a timeout, with
 * the text in message. Helpers live in a map keyed by file name. Each caller thread, told apart by
 * android.os.Process.myTid(), gets its own worker thread and lock object; a call posts a
 * FutureTask to that worker and waits on the lock, so one caller's statements run one at a time in
 * the order posted. initilize must run before openDataBase. sqlite3_step and sqlite3_column_count
 * look up the worker and lock without creating them, so a prepare or exec call must first have run
 * on the same thread.
 */
package com.belrozo.videobox.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.solmetro.gd.database.sqlite.SQLiteStatement;
import com.solmetro.gd.file.File;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Runs each statement on a HandlerThread tied to the calling thread and waits at most
 * MAX_TRY_NUMBER milliseconds for it to start; a statement that has started is waited for to the
 * end. Open helpers are shared per file name and carry a use count.
 */
public class GDSQLiteDataBaseHelper {

    /**
     * Keyed by the caller's thread id; an entry is added on that thread's first prepare or exec
     * call and reused by its later calls.
     */
    private  Map<Integer, HandlerThread> handlerThreadMap = new ConcurrentHashMap<Integer, HandlerThread>();

    /**
     * One monitor per caller thread id: the caller waits on it, and each task posted for that
     * thread notifies it when done.
     */
    private Map<Integer, Object> lockMap = new ConcurrentHashMap<Integer, Object>();

    private static final String TAG = GDSQLiteDataBaseHelper.class.getSimpleName();

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static GDSQLiteDataBaseHelper instance = new GDSQLiteDataBaseHelper();

    private static final String PREFIX_THREAD_ID = "thread_id_";

    /**
     * Keyed by file name without directories, e.g. "a.db" for "dir/a.db"; that same name is stored
     * as the helper's path, which is why map.get(helper.getPath()) finds it again.
     */
    private Map<String, GDSQLiteOpenHelper> map = new ConcurrentHashMap<String, GDSQLiteOpenHelper>();

    /**
     * Set by initilize and handed to every helper that openDataBase creates; null until then.
     */
    private Context context;

    /**
     * This is a wait time in milliseconds, not a retry count. A statement that has not started by
     * then is kept from running and reported as "busy".
     */
    private static final int MAX_TRY_NUMBER = 300;

    /**
     * SQLite's result code for a file that cannot be opened; stored on a new helper whose file is
     * missing.
     */
    private static  final int SQLITE_CANTOPEN = 14;

    private GDSQLiteDataBaseHelper() {
    }

    /**
     * Per-call handshake between a caller and the one task it posted.
     */
    class DBFlag {
        /**
         * Set to 1 by the task when it finishes and read by the caller inside the lock before
         * waiting. Because the task sets it before taking the lock to notify, a caller that still
         * reads 0 there is sure to get the notify, and one that reads 1 skips the wait.
         */
        volatile int flagDone = 0;

        /**
         * Taken by the task when it starts, or by the caller when it stops waiting for a task that
         * has not started: whichever comes first. A started statement cannot be stopped.
         */
        final AtomicBoolean started = new AtomicBoolean();
    }

    /**
     * Called when the wait for a task has ended without its result. A task that has started
     * cannot be stopped, so it is waited for to its end; one that has not is kept from starting.
     */
    private static void waitIfStarted(DBFlag dbFlag, FutureTask task) {
        // A successful swap means the caller claimed the flag first, so the task returns at once
        // when it runs; a failed swap means the task is running or done, so get() blocks until it
        // ends. An exception from get is only printed, which leaves the result empty.
        if (!dbFlag.started.compareAndSet(false, true)) {
            try {
                task.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static GDSQLiteDataBaseHelper getInstance() {
        return instance;
    }

    public void initilize(Context context) {
        this.context = context;
    }

    /**
     * Synchronized with closeDataBase so that a count change and the map put or remove for one
     * name do not interleave.
     */
    public synchronized GDSQLiteOpenHelper openDataBase(String stringPath) {
        // Only the part after the last slash is kept, so two paths ending in the same file name
        // share one helper.
        int position = stringPath.lastIndexOf("/");
        if (position != -1) {
            stringPath = stringPath.substring(position + 1);
        }

        // A new helper starts with a use count of 1 from its constructor. When canAccessGDApi() is
        // true and the file is missing, its result becomes SQLITE_CANTOPEN; otherwise it stays 0.
        // The helper is stored either way.
        if (map.get(stringPath) == null) {
            final GDSQLiteOpenHelper sqLiteOpenHelper = new GDSQLiteOpenHelper(context,
                    stringPath, null, 1);

            if (ZMActivity.canAccessGDApi()) {
                File file = new File(stringPath);
                if (!file.exists()) {
                    sqLiteOpenHelper.setResult(SQLITE_CANTOPEN);
                }
            } else {
                sqLiteOpenHelper.setResult(0);
            }
            map.put(stringPath, sqLiteOpenHelper);
        } else {
            // Reopening resets any earlier result to 0 and adds one use: opening "a.db" twice
            // leaves a count of 2, so two closes are needed before it is really closed.
            GDSQLiteOpenHelper gdsqLiteOpenHelper = map.get(stringPath);
            gdsqLiteOpenHelper.setResult(0);
            gdsqLiteOpenHelper.increaseAomatic();
        }

        return map.get(stringPath);
    }

    public synchronized boolean closeDataBase(GDSQLiteOpenHelper sqLiteOpenHelper, String key) {
        int position = key.lastIndexOf("/");
        if (position != -1) {
            key = key.substring(position + 1);
        }
        // The name must be open, since its entry is used without a null check. Each close takes
        // one use, and only the close that reaches 0 closes the helper, removes it and returns
        // true; with a count of 2, the first close leaves 1 and returns false.
        if (map.get(key).getUsed().decrementAndGet() == 0) {
            map.get(key).close();
            map.remove(key);
            return true;
        }
        return false;
    }

    /**
     * If the task has not started within 300 ms, it is cancelled and a "busy" result with result 1
     * is returned. A task that has started is waited for, and its result is returned.
     */
    public GDCursor sqlite3_prepare_v2(GDSQLiteOpenHelper sqLiteOpenHelper, String sql, final List<ParamItem> list) {

        // Drops leading spaces so that the keyword checks in getCursor see the first word; trim
        // strips both ends, so one pass ends the loop.
        while (sql.indexOf(" ") == 0) {
            sql = sql.trim();
        }


        // Refused access is reported without posting any task.
        if (!ZMActivity.canAccessGDApi()) {
            GDCursor gdCursor1 = new GDCursor();
            gdCursor1.cursor =  null;
            gdCursor1.result = 1;
            gdCursor1.message = "not authroize";
            return gdCursor1;
        }
        final String tempSql = sql;
        // The writable database is fetched on the calling thread, before the task is posted; the
        // helper must be open, since the map entry is used without a null check.
        final SQLiteDatabase sqLiteDatabase = map.get(sqLiteOpenHelper.getPath()).getWritableDatabase();

        // Calls from the same thread id share one worker and one lock, so their statements run in
        // the order posted.
        int thread_id = android.os.Process.myTid();

        HandlerThread handlerThread =  handlerThreadMap.get(thread_id);
        if(handlerThread == null){
            handlerThread = new HandlerThread(PREFIX_THREAD_ID + thread_id);
            handlerThread.start();
            handlerThreadMap.put(thread_id, handlerThread);
        }
        Handler handler = new Handler(handlerThread.getLooper());

        if(lockMap.get(thread_id) == null){
            Object object = new Object();
            lockMap.put(thread_id,object);
        }

        final Object threadLock = lockMap.get(thread_id);
        // Single-element arrays let the anonymous task hand its result back, since captured locals
        // must be effectively final.
        final GDCursor[] gdCursors = {null};
        final DBFlag dbFlag = new DBFlag();
        FutureTask futureTask =  new FutureTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If the caller already gave up and claimed the flag, the statement is skipped and
                // gdCursors stays null.
                if (!dbFlag.started.compareAndSet(false, true)) {
                    return null;
                }
                gdCursors[0] = getCursor(sqLiteDatabase, tempSql, list);
                dbFlag.flagDone = 1;
                synchronized (threadLock) {
                    threadLock.notifyAll();
                }
                return null;
            }
        });

        // Posted before the lock is taken, so the task may finish first; the flagDone check below
        // covers that case.
        handler.post(futureTask);
        synchronized (threadLock)
        {
            try {
                if(dbFlag.flagDone == 0)
                threadLock.wait(MAX_TRY_NUMBER);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // Trace: if the worker is still busy with an earlier statement at 300 ms, the caller
        // claims the flag, the task later does nothing, and "busy" is returned. If the task began
        // at 50 ms and ends at 500 ms, the caller blocks in waitIfStarted until 500 ms and returns
        // the real result.
        if (gdCursors[0] == null) {
            waitIfStarted(dbFlag, futureTask);
        }
        if( gdCursors[0] == null)
        {
            // Cancelling removes a task that has not run yet; one the caller already claimed would
            // return at once anyway.
            futureTask.cancel(true);
            gdCursors[0] = new GDCursor();
            gdCursors[0].cursor =  null;
            gdCursors[0].result = 1;
            gdCursors[0].message = "busy";
        }


        return gdCursors[0];
    }


    public int sqlite3_step(Cursor args1, String tag) {


        int tag1 = tag.lastIndexOf("/");
        if (tag1 != -1) {
            tag = tag.substring(tag1 + 1);
        }

        int currentThreadId = android.os.Process.myTid();
        HandlerThread handlerThread2 =  handlerThreadMap.get(currentThreadId);
        Handler mHandler = new Handler(handlerThread2.getLooper());


        Object threadLock = lockMap.get(currentThreadId);
        final Cursor finalCursor1 = args1;
        // 1 remains only if the task never wrote 100 or 101, which is how a timeout is detected;
        // 100 and 101 are SQLite's row and done codes.
        final int[] step_result = {1};
        final Object finalVoid = threadLock;
        final DBFlag dbFlag = new DBFlag();

        FutureTask futureTask = new FutureTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                boolean move = finalCursor1.moveToNext();
                step_result[0] = move ? 100 : 101;
                dbFlag.flagDone = 1;
                synchronized (finalVoid) {
                    finalVoid.notifyAll();
                }
                return null;
            }
        });

        mHandler.post(futureTask);
        synchronized (threadLock) {
            try {
                if (dbFlag.flagDone == 0)
                    threadLock.wait(MAX_TRY_NUMBER);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // This task has no started flag: cancel stops it only if it has not begun, and a move
        // still running after the wait is not waited for.
        if (step_result[0] == 1) {
            futureTask.cancel(true);
        }
        return step_result[0];
    }

    public int sqlite3_column_count(Cursor args1, String tag) {

        int tag1 = tag.lastIndexOf("/");
        if (tag1 != -1) {
            tag = tag.substring(tag1 + 1);
        }


        int currentThreadId = android.os.Process.myTid();
        HandlerThread handlerThread2 =  handlerThreadMap.get(currentThreadId);
        Handler mHandler = new Handler(handlerThread2.getLooper());


        Object threadLock = lockMap.get(currentThreadId);
        final Cursor finalCursor1 = args1;
        // 0 doubles as the timeout marker, so a cursor that really has no columns also triggers
        // the cancel, which has no effect on a task that has already run.
        final int[] columnCount = {0};
        final Object finalVoid = threadLock;
        final DBFlag dbFlag = new DBFlag();

        FutureTask futureTask = new FutureTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                columnCount[0] = finalCursor1.getColumnCount();
                dbFlag.flagDone = 1;
                synchronized (finalVoid) {
                    finalVoid.notifyAll();
                }
                return null;
            }
        });

        mHandler.post(futureTask);
        synchronized (threadLock) {
            try {
                if (dbFlag.flagDone == 0)
                    threadLock.wait(MAX_TRY_NUMBER);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (columnCount[0] == 0) {
            futureTask.cancel(true);
        }
        return columnCount[0];
    }

    /**
     * Runs sql with value bound as a blob to parameter 1 and returns result 0 with "success", or 1
     * with the exception's message; the wait, the started flag and the busy result work as in
     * sqlite3_prepare_v2.
     */
    public GDCursor sqlite3_exec_blob(GDSQLiteOpenHelper sqLiteOpenHelper, String sql, byte[] value) {
        while (sql.indexOf(" ") == 0) {
            sql = sql.trim();
        }
        GDCursor gdCursor1;
        if (!ZMActivity.canAccessGDApi()) {
            gdCursor1 = new GDCursor();
            gdCursor1.cursor =  null;
            gdCursor1.result = 1;
            gdCursor1.message = "not authroize";
            return gdCursor1;
        }
        final String tempSql = sql;
        final SQLiteDatabase sqLiteDatabase = map.get(sqLiteOpenHelper.getPath()).getWritableDatabase();

        int currentThreadId = android.os.Process.myTid();
        HandlerThread handlerThread2 =  handlerThreadMap.get(currentThreadId);
        if(handlerThread2 == null){
            handlerThread2 = new HandlerThread(PREFIX_THREAD_ID + currentThreadId);
            handlerThread2.start();
            handlerThreadMap.put(currentThreadId, handlerThread2);
        }

        Handler mHandler = new Handler(handlerThread2.getLooper());

        Object threadLock = null;

        if(lockMap.get(currentThreadId) == null){
            threadLock = new Object();
            lockMap.put(currentThreadId,threadLock);
        }
        threadLock = lockMap.get(currentThreadId);
        final GDCursor[] cursor = {null};
        final Object finalVoid = threadLock;

        final DBFlag dbFlag = new DBFlag();

        FutureTask task = new FutureTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Same claim as in sqlite3_prepare_v2: a task the caller gave up on does not
                // execute.
                if (!dbFlag.started.compareAndSet(false, true)) {
                    return null;
                }
                try {
                    SQLiteStatement statement = sqLiteDatabase.compileStatement(tempSql);
                    statement.bindBlob(1, value);
                    statement.execute();
                    cursor[0] = new GDCursor();
                    cursor[0].cursor = null;
                    cursor[0].result = 0;
                    cursor[0].message = "success";
                } catch (Exception e) {


                    cursor[0] = new GDCursor();
                    cursor[0].cursor = null;
                    cursor[0].result = 1;
                    cursor[0].message = e.getMessage();
                } finally {
                    // The finally signals the caller on failure too, so a statement error is
                    // reported at once instead of after the full wait.
                    dbFlag.flagDone = 1;
                    synchronized (finalVoid) {
                        finalVoid.notifyAll();
                    }
                }
                return null;
            }
        });

        mHandler.post(task);
        synchronized (threadLock)
        {
            try {
                if(dbFlag.flagDone == 0)
                    threadLock.wait(MAX_TRY_NUMBER);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (cursor[0] == null) {
            waitIfStarted(dbFlag, task);
        }
        if (cursor[0] == null) {
            task.cancel(true);
            cursor[0] = new GDCursor();
            cursor[0].cursor = null;
            cursor[0].result = 1;
            cursor[0].message = "busy";
        }
        return cursor[0];
    }


    /**
     * Like sqlite3_exec_blob, but binds each string in value, as its bytes in the platform's
     * default charset, to placeholders 1 to value.length: {"a", "b"} binds "a" to 1 and "b" to 2.
     */
    public GDCursor sqlite3_exec_blob2(GDSQLiteOpenHelper sqLiteOpenHelper, String sql, String[] value) {
        while (sql.indexOf(" ") == 0) {
            sql = sql.trim();
        }
        GDCursor gdCursor1;
        if (!ZMActivity.canAccessGDApi()) {
            gdCursor1 = new GDCursor();
            gdCursor1.cursor =  null;
            gdCursor1.result = 1;
            gdCursor1.message = "not authroize";
            return gdCursor1;
        }
        final String tempSql = sql;
        final SQLiteDatabase sqLiteDatabase = map.get(sqLiteOpenHelper.getPath()).getWritableDatabase();

        int currentThreadId = android.os.Process.myTid();
        HandlerThread handlerThread2 =  handlerThreadMap.get(currentThreadId);
        if(handlerThread2 == null){
            handlerThread2 = new HandlerThread(PREFIX_THREAD_ID + currentThreadId);
            handlerThread2.start();
            handlerThreadMap.put(currentThreadId, handlerThread2);
        }

        Handler mHandler = new Handler(handlerThread2.getLooper());

        Object threadLock = null;

        if(lockMap.get(currentThreadId) == null){
            threadLock = new Object();
            lockMap.put(currentThreadId,threadLock);
        }
        threadLock = lockMap.get(currentThreadId);
        final GDCursor[] cursor = {null};

        final Object finalVoid = threadLock;

        final DBFlag dbFlag = new DBFlag();

        FutureTask task = new FutureTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                if (!dbFlag.started.compareAndSet(false, true)) {
                    return null;
                }
                try {
                    SQLiteStatement statement = sqLiteDatabase.compileStatement(tempSql);
                    // A null element throws inside the try and is reported as result 1.
                    for (int i = 0; i < value.length; i++) {
                        statement.bindBlob(i + 1, value[i].getBytes());
                    }
                    statement.execute();
                    cursor[0] = new GDCursor();
                    cursor[0].cursor = null;
                    cursor[0].result = 0;
                    cursor[0].message = "success";
                } catch (Exception e) {


                    cursor[0] = new GDCursor();
                    cursor[0].cursor = null;
                    cursor[0].result = 1;
                    cursor[0].message = e.getMessage();
                } finally {
                    dbFlag.flagDone = 1;
                    synchronized (finalVoid) {
                        finalVoid.notifyAll();
                    }
                }

                return null;
            }
        });

        mHandler.post(task);


        synchronized (threadLock) {

            try {
                if (dbFlag.flagDone == 0)
                    threadLock.wait(MAX_TRY_NUMBER);

            } catch (InterruptedException e) {

                e.printStackTrace();
            }

        }

        if (cursor[0] == null) {
            waitIfStarted(dbFlag, task);
        }
        if (cursor[0] == null) {
            task.cancel(true);
            cursor[0] = new GDCursor();
            cursor[0].cursor = null;
            cursor[0].result = 1;
            cursor[0].message = "busy";
        }

        return cursor[0];
    }


    /**
     * Runs on the worker thread and turns one statement into a GDCursor; any exception, whether
     * from SQL or from parsing a parameter, becomes result 1 with its message.
     */
    private GDCursor getCursor(SQLiteDatabase sqLiteDatabase, String tempSql, List<ParamItem> list) {
        GDCursor gdCursor = null;
        // Access is checked again at run time, which may come after the caller's own check.
        if (!ZMActivity.canAccessGDApi()) {
            GDCursor gdCursor1 = new GDCursor();
            gdCursor1.cursor = null;
            gdCursor1.result = 1;
            gdCursor1.message = "not authroize";
            return gdCursor1;
        }
        try {
            // enable  WAL for sqlite
            if (tempSql.toLowerCase().startsWith("pragma")
                    && tempSql.contains("journal_mode")
                    ) {
                if (!sqLiteDatabase.isWriteAheadLoggingEnabled()) {
                    sqLiteDatabase.enableWriteAheadLogging();
                }

                GDCursor gdCursor1 = new GDCursor();
                gdCursor1.cursor = null;
                gdCursor1.result = 0;
                gdCursor1.message = "success";
                return gdCursor1;
            }


            // The keyword is matched in any case; the statement itself, literals included, runs
            // as given.
            String keyword = tempSql.toLowerCase();
            // Transaction words are handled through the database API instead of being sent as SQL;
            // "roll" also matches "rollback".
            if (keyword.startsWith("begin") || keyword.startsWith("commit") || keyword.startsWith("roll")) {
                if (keyword.startsWith("begin")) {

                    // A begin inside an open transaction is ignored and still reports success, so
                    // begins do not nest.
                    if (!sqLiteDatabase.inTransaction()) {
                        sqLiteDatabase.beginTransaction();
                    }

                    GDCursor gdCursor1 = new GDCursor();
                    gdCursor1.cursor = null;
                    gdCursor1.result = 0;
                    gdCursor1.message = "success";
                    return gdCursor1;
                } else if (keyword.startsWith("commit")) {
                    try {
                        // Marks the transaction successful, then ends it. If that throws, the
                        // transaction is still ended so it does not stay open, and success is
                        // reported either way.
                        if (sqLiteDatabase.inTransaction()) {
                            sqLiteDatabase.setTransactionSuccessful();
                            sqLiteDatabase.endTransaction();
                        }
                    } catch (Exception e) {
                        if (sqLiteDatabase.inTransaction()) {
                            sqLiteDatabase.endTransaction();
                        }
                    }
                    GDCursor gdCursor1 = new GDCursor();
                    gdCursor1.cursor = null;
                    gdCursor1.result = 0;
                    gdCursor1.message = "success";
                    return gdCursor1;
                } else if (keyword.startsWith("roll")) {
                    // Ends the transaction without setTransactionSuccessful, unlike the commit
                    // branch.
                    if (sqLiteDatabase.inTransaction()) {

                        sqLiteDatabase.endTransaction();
                    }
                    GDCursor gdCursor1 = new GDCursor();
                    gdCursor1.cursor = null;
                    gdCursor1.result = 0;
                    gdCursor1.message = "success";
                    return gdCursor1;
                }
            } else if (keyword.startsWith("select")) {
                // Select parameters go to rawQuery as strings placed by their 1-based index,
                // whatever their type: items ("x", index 2) and ("7", index 1) give args {"7",
                // "x"}. An index above the list size is skipped and leaves a null slot.
                String[] args = null;
                if (list != null && !list.isEmpty()) {
                    int size = list.size();
                    args = new String[size];
                    for (ParamItem item : list) {
                        if (item.index <= size) {
                            args[item.index - 1] = item.value;
                        }
                    }
                }
                // The cursor is handed back open; its rows are then read through sqlite3_step and
                // the column readers.
                Cursor cursor = sqLiteDatabase.rawQuery(tempSql, args);

                GDCursor gdCursor1 = new GDCursor();
                gdCursor1.cursor = cursor;
                gdCursor1.result = 0;
                gdCursor1.message = "success";
                return gdCursor1;
            } else {
                // With parameters, the statement is compiled and bound by index. CString items
                // bind as text and every other type is parsed as a long, so "12" binds as 12 and
                // "abc" throws into the catch below.
                if (list != null && !list.isEmpty()) {
                    SQLiteStatement sqlCompiled = sqLiteDatabase.compileStatement(tempSql);
                    if (sqlCompiled != null) {
                        for (ParamItem item : list) {
                            if (item.type == ParamItem.SQLBINDPARAMTYPE_CString) {
                                sqlCompiled.bindString(item.index, item.value);
                            } else {
                                long value = Long.parseLong(item.value);
                                sqlCompiled.bindLong(item.index, value);
                            }
                        }
                        sqlCompiled.execute();
                    }
                } else {
                    sqLiteDatabase.execSQL(tempSql);
                }

                GDCursor gdCursor1 = new GDCursor();
                gdCursor1.cursor = null;
                gdCursor1.result = 0;
                gdCursor1.message = "success";
                return gdCursor1;
            }
        } catch (Exception e) {
            gdCursor = new GDCursor();
            gdCursor.cursor =  null;
            gdCursor.result = 1;
            gdCursor.message = e.getMessage();
        }
        return gdCursor;
    }
}
