package com.garrobex.security.mtd;

import android.os.AsyncTask;

/**
 * Base {@link android.os.AsyncTask} type for MTD operations
 */
public abstract class MtdAsyncTask extends AsyncTask<Object, Void, Object> {
}
