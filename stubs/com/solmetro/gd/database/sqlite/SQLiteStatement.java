// Stand-in for the secure-container SDK runtime's secure SQLite: a compiled statement, handed on
// to Android's SQLite.
package com.solmetro.gd.database.sqlite;

public final class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void execute() {
        statement.execute();
    }
}
