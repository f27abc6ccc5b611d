/*
 * Builds its rows once, in the constructor, from TimeZoneUtils.getTimeZoneList. Each entry's id
 * goes into ids and its label into the adapter in the same loop, so list position n and ids.get(n)
 * describe the same zone. The view listens to its own clicks and forwards the chosen id.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.TimeZoneUtils;

/**
 * The list of time zones the app offers (GMT offset and name per row); a tap hands the zone's id
 * to the listener.
 */
public class TimeZoneListView extends ListView implements AdapterView.OnItemClickListener {

    public interface Listener {
        void onTimeZoneSelected(String timeZoneName);
    }

    /**
     * Kept parallel to the adapter's labels, index for index.
     */
    private final List<String> ids = new ArrayList<>();
    @Nullable
    private Listener listener;

    public TimeZoneListView(Context context) {
        this(context, null);
    }

    public TimeZoneListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        List<String> labels = new ArrayList<>();
        for (HashMap<String, Object> zone : TimeZoneUtils.getTimeZoneList(context)) {
            ids.add((String) zone.get(TimeZoneUtils.KEY_ID));
            // Each label is the entry's GMT value in parentheses, then a space, then its name.
            labels.add("(" + zone.get(TimeZoneUtils.KEY_GMT) + ") " + zone.get(TimeZoneUtils.KEY_NAME));
        }
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        setOnItemClickListener(this);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The value passed on is the zone id from ids, not the label; when no listener is set
            // the tap is ignored.
            listener.onTimeZoneSelected(ids.get(position));
        }
    }
}
