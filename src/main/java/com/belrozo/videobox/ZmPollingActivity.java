package com.belrozo.videobox;

import us.zoom.androidlib.app.ZMMeetingActivity;

/**
 * The meeting's polling screen, opened over the meeting screen (which keeps it in front while a
 * poll is open).
 */
public class ZmPollingActivity extends ZMMeetingActivity {
}
