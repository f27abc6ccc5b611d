package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;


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
		hbfhc.dbjc("DCPSW", "");
		if (collector != null)
		{
			collector.collect();
			collector.report();
		}
		hbfhc.dbjc("DCPSW", "");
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
		hbfhc.dbjc("DCPSW", "");
	}
}
