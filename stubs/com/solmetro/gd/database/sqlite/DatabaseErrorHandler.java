// Stand-in for the secure-container SDK runtime's secure SQLite: the handler called when a
// database is found corrupt (handed on to Android's SQLite).
package com.solmetro.gd.database.sqlite;

public interface DatabaseErrorHandler extends android.database.DatabaseErrorHandler {
}
