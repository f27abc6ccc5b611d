package com.garrobex.security.mtd.datacollection;


import com.solmetro.gd.qkz.hbfhc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/** Collector for logs, reports them as an array of strings. */
class LogsCollector extends  PeriodicCollector
{
	private static final String [] logcatCommand = {"logcat", "-v", "threadtime", "*:V", "-b", "radio,events,main", "-d"};
	/**
	 * Index 8 is an empty slot that collect() fills with the last timestamp. These arrays are
	 * static, so every use shares that value.
	 */
	private static final String [] logcatTailCommand = {"logcat", "-v", "threadtime", "*:V", "-b", "radio,events,main", "-d", "-T", ""};
	private static final String [] crashLogcatCommand = {"logcat", "-v", "threadtime", "*:V", "-b", "system.crash", "-d"};
	private static final String [] crashLogcatTailCommand = {"logcat", "-v", "threadtime", "*:V", "-b", "system.crash", "-d", "-T", ""};

	/** Singleton instance */
	private static LogsCollector instance = null;

	private String [] logLines;
	private String [] systemLogLines;
	private String lastLogTimestamp;
	
	static LogsCollector getInstance()
	{
		if(instance == null) {
			instance = new LogsCollector();
		}
		return instance;
	}

	private LogsCollector() 
	{
		sensorId = SensorType.LOGS_SENSOR.getCode();
		logLines = new String[0];
		systemLogLines = new String[0];
		lastLogTimestamp = "";
	}

	public boolean isFilteredLine(String line)
	{
		// Lines containing either marker are dropped from the lists but still count as read.
		return line.contains("GD      : ") || line.contains("[M]") ;
	}

	@Override
	public CollectTask createTask()
	{
		 return new LogsCollectTask(this);
	}

	// Asynchronous task that actually collects the data
	private static class LogsCollectTask extends CollectTask
	{
		private LogsCollectTask(Collector ls) 
		{
			super(ls);
		}
	}

	@Override
	public void collect()
	{
		super.collect();
		hbfhc.dbjc("DCLS", "");

		String line;

		// The actual command and line array depend on whether we can reuse the previous timestamp
		// or have to collect the last one and use -T option to avoid lines duplication
		synchronized (this)
		{
			ArrayList<String> logList = new ArrayList<>();
			ArrayList<String> systemLogList = new ArrayList<>();

			// Cleared before reading, so an IOException leaves empty arrays and report() sends
			// nothing.
			String[] lines = logLines = new String[0];
			String[] systemLines = systemLogLines = new String[0];
			try
			{
				int count = 0;

				// The first run dumps the whole buffer. Later runs pass -T with the last timestamp
				// so only lines from that time on come back.
				String [] command = lastLogTimestamp.isEmpty() ? logcatCommand : logcatTailCommand;

				if(!lastLogTimestamp.isEmpty())
				{
					logcatTailCommand[8] = lastLogTimestamp;
				}

				Process process = Runtime.getRuntime().exec(command);

				String actDate = "";

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

				// Android specific format is: '09-13 10:15:46.752 ...'
				int sDate = 0;
				// A timestamp such as "09-13 10:15:46.752" is 18 characters, so it fills columns 0
				// to 17.
				int eDate = 18;

				// Read all lines from the logcat until we run out of them
				while ((line = bufferedReader.readLine()) != null)
				{
					// Skips the "--------- beginning of ..." separators that logcat prints at
					// column 0.
					if (line.indexOf("----") == sDate)
					{
						continue;
					}

					if (line.length() < eDate)
					{
						continue;
					}

					// After the loop this holds the date of the last line long enough to parse, or
					// empty if that date did not parse.
					actDate = line.substring(sDate, eDate);
					DateFormat df = new SimpleDateFormat("MM-dd kk:mm:ss.SSS", Locale.getDefault());

					try
					{
						df.parse(actDate); // Verify the date, a broken one is not kept as the last timestamp
					}
					catch (ParseException pe)
					{
						actDate = "";
					}

					count++;
					if(!isFilteredLine(line))
					{
						logList.add(line);
					}
				}

				bufferedReader.close();

				command = lastLogTimestamp.isEmpty() ? crashLogcatCommand : crashLogcatTailCommand;

				if (!lastLogTimestamp.isEmpty())
				{
					crashLogcatTailCommand[8] = lastLogTimestamp;
				}

				process = Runtime.getRuntime().exec(command);

				bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

				int systemCount = 0;

				while ((line = bufferedReader.readLine()) != null)
				{
					if (line.indexOf("----") == sDate)
					{
						continue;
					}

					if (line.length() < eDate)
					{
						continue;
					}

					// Only take a date from these lines when the main logs gave none
					if (actDate.length() == 0)
					{
						// Once set, actDate is no longer replaced, so the crash buffer supplies
						// its first date rather than its last.
						actDate = line.substring(sDate, eDate);
						DateFormat df = new SimpleDateFormat("MM-dd kk:mm:ss.SSS", Locale.getDefault());

						try
						{
							df.parse(actDate); // Verify the date, a broken one is not kept as the last timestamp
						}
						catch (ParseException pe)
						{
							actDate = "";
						}
					}

					systemCount++;
					if (!isFilteredLine(line))
					{
						systemLogList.add(line);
					}
				}

				// Save the last parsed date so that a next collect() can use it
				if ((count > 0 || systemCount > 0) && !actDate.isEmpty())
				{
					// Left unchanged when nothing was read, so the next run repeats the same -T
					// start.
					lastLogTimestamp = actDate;
				}

				bufferedReader.close();

				lines = logList.toArray(new String[logList.size()]);
				logLines = lines;

				systemLines = systemLogList.toArray(new String[systemLogList.size()]);
				systemLogLines = systemLines;
			}
			catch (IOException e)
			{
				hbfhc.dbjc("DCLS", "", e);
			}
		}
	}

	@Override
	public void report()
	{
		hbfhc.dbjc("DCLS", "");

		synchronized (this)
		{
			// Only report if some new logs has been collected
			if (logLines != null)
			{
				// Nothing is sent once the collector is no longer running, even if lines were
				// collected.
				if (logLines.length > 0 && running)
				{
					api.dbjc(lastPollTime, "logs", logLines);
					lastReportTime = lastPollTime;
				}
			}

			// Only report if some new logs has been collected
			if (systemLogLines != null)
			{
				if (systemLogLines.length > 0 && running)
				{
					api.dbjc(lastPollTime, "systemLogs", systemLogLines);
					lastReportTime = lastPollTime;
				}
			}
		}
	}
}
