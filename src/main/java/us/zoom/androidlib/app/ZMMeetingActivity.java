/*
 * Meeting activities run in the same process, so their "stack" is derived by filtering the shared
 * activity stack for ZMMeetingActivity instances, in the same order. Each query rebuilds that
 * list.
 */
package us.zoom.androidlib.app;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the meeting's activities. The meeting runs in the app's process here, so "the meeting
 * process's stack" is the part of the activity stack made of meeting activities, oldest first.
 */
public class ZMMeetingActivity extends ZMActivity {

    public static int getInMeetingProcessActivityCountInStack() {
        return meetingActivities().size();
    }

    @Nullable
    public static Activity getInMeetingProcessActivityInStackAt(int index) {
        List<ZMMeetingActivity> stack = meetingActivities();
        // Out-of-range indexes give null.
        return index >= 0 && index < stack.size() ? stack.get(index) : null;
    }

    private static List<ZMMeetingActivity> meetingActivities() {
        // A fresh list on each call: it costs one pass over the shared stack, and changes to it do
        // not affect the stack.
        List<ZMMeetingActivity> result = new ArrayList<>();
        for (ZMActivity activity : sActivityStack) {
            if (activity instanceof ZMMeetingActivity) {
                result.add((ZMMeetingActivity) activity);
            }
        }
        return result;
    }

    /** A fling over the screen; true when the screen used it (none does by default). */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean isConfActivity() {
        // Makes ZMActivity.isConfUI true whenever one of these is at the front.
        return true;
    }
}
