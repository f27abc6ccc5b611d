package com.garrobex.security.mtd.datacollection;

import android.util.Log;

import com.garrobex.security.mtd.MtdAsyncTask;

/** Base class for any task that does the actual data collection. */
class CollectTask extends MtdAsyncTask
{
	private Collector collector;

	CollectTask(Collector collector)
	{
		this.collector = collector;
	}

	@Override
	protected Object doInBackground(Object[] objects)
	{
		// collect() must run before report() so the report carries data from this run. Both run on
		// the executor thread.
		Log.d("DCPSW", "");
		if (collector != null)
		{
			collector.collect();
			collector.report();
		}
		Log.d("DCPSW", "");
		return null;
	}

	@Override
	protected void onPostExecute(Object aVoid)
	{
		// nothing to do
	}

	@Override
	protected void onCancelled()
	{
		Log.d("DCPSW", "");
	}
}
