package com.garrobex.security.mtd.datacollection;

import android.content.Context;


import com.garrobex.security.mtd.MtdAsyncTask;
import com.solmetro.gd.qkz.hbfhc;

/**
 * SensorCollectTask is an MtdAsyncTask that, in the background, asks the
 * Data Collection Manager to create its service connection and to bind the service.
 */
class SensorCollectTask extends MtdAsyncTask {

    private static final String Category = "DCSDCW";
    private Context context;
    /**
     * Creates the task.
     * @param context context handed to the Data Collection Manager
     */
    SensorCollectTask(Context context) {
        super();
        this.context = context;
    }

	@Override
	protected Object doInBackground(Object[] params) {
        hbfhc.dbjc(new Throwable(), Category, "");
        // The connection is created first so that bindBackgroundService, called next on the same background
        // thread, has it.
        DataCollectionManager.getInstance().createServiceConnection( context );
        DataCollectionManager.getInstance().bindBackgroundService( context );
        // The result is not used; onPostExecute ignores it.
        return null;
    }

    @Override
    protected void onPostExecute(Object nothing) {
        // nothing to do
    }

    @Override
    protected void onCancelled() {
        hbfhc.dbjc(Category, "");
    }
    
}
