/*
 * Lets the user pick a participant to hand the host role to, then assign and leave. bindToView
 * creates a SelectHostAdapter inside a QuickSearchListView. A row tap passes the chosen item to
 * LeaveConfModel.selectHost, and the assign button calls assignAndLeave. Search typing is
 * debounced: each keystroke reposts filterRunnable on the shared handler. scheduleRefresh reposts
 * refreshRunnable the same way to call update. reset and cancelPendingCallbacks clear both. Hiding
 * the container clears the search text, the selected host and the adapter state, so the next
 * opening starts fresh.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.conference.ui.adapter.SelectHostAdapter;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.view.SelectParticipantsAdapter;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.videomeetings.R;

public class LeaveAssignHostContainer extends ZmLeaveContainer2 implements View.OnClickListener {

    private final static String TAG = "ZmLeaveAssignHostPanel";

    @Nullable
    private View backButton;

    @Nullable
    private Button assignButton;

    @Nullable
    private EditText searchEdit;

    @Nullable
    private QuickSearchListView attendeesList;

    @Nullable
    private View noParticipantsTip;

    /**
     * Created only by setupAttendeesList; while it is null, update does not touch the list and
     * instead calls switchToAssignHost.
     */
    @Nullable
    private SelectParticipantsAdapter adapter;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this container; both runnables run there.
     */
    @NonNull
    private Handler handler = new Handler();

    public LeaveAssignHostContainer() {
        super();
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmLeaveAssignHostContainer";
    }

    @Override
    public void bindToView(@NonNull ViewGroup leaveContainer) {
        super.bindToView(leaveContainer);
        containerView = leaveContainer.findViewById(R.id.leaveAssignHostContainer);
        backButton = leaveContainer.findViewById(R.id.btnBack);
        assignButton = (Button) leaveContainer.findViewById(R.id.btnAssign);
        searchEdit = (EditText) leaveContainer.findViewById(R.id.edtSearch);
        attendeesList = (QuickSearchListView) leaveContainer.findViewById(R.id.attendeesListView);
        // The list is initialized and prepared before setupAttendeesList resets it and installs
        // the adapter.
        attendeesList.initialize();
        attendeesList.prepareList();
        noParticipantsTip = leaveContainer.findViewById(R.id.tipNoParticipants);
        if (searchEdit != null) {
            searchEdit.addTextChangedListener(textWatcher);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        if (assignButton != null) {
            assignButton.setOnClickListener(this);
        }

        setupAttendeesList();
    }

    @Override
    public void setContainerVisibility(int visibility) {
        super.setContainerVisibility(visibility);
        // Clearing the search text also fires textWatcher, so a filter run is queued for 300 ms
        // later, after the adapter has been reset below.
        if (visibility == View.GONE) {
            // reset EditText
            if (searchEdit != null) {
                searchEdit.setText(null);
            }

            LeaveConfModel viewModel = getLeaveViewModel();
            if (viewModel != null) {
                viewModel.setSelectedHost((SelectHostItem) null);
            } else {
                WrongThreadReporter.logWarning("setVisibility");
            }
            if (adapter != null) {
                adapter.reset();
            }
        }
    }

    @Override
    public void reset() {
        // Pending filter and refresh runnables are dropped only while attached, before the base
        // reset runs.
        if (attached) {
            handler.removeCallbacksAndMessages(null);
        }
        super.reset();
    }

    /**
     * Query participant list
     */
    @Override
    public void update() {
        LeaveConfModel viewModel = getLeaveViewModel();
        // Without an adapter, the method hands back to the view model and returns; nothing below
        // runs.
        if (adapter == null) {
            if (viewModel != null) {
                viewModel.switchToAssignHost();
            }
            return;
        } else {
            adapter.reloadAll();
            adapter.notifyDataSetChanged();
        }

        // When the reloaded adapter holds no entries at all, control goes back to the view model
        // and the search and empty-state views are left untouched.
        if (adapter.getAllCount() == 0 && viewModel != null) {
            viewModel.switchToAssignHost();
            return;
        }

        updateSearchVisibility();
        updateEmptyState();
    }

    private void updateSearchVisibility() {
        if (adapter == null) {
            return;
        }

        // Example: with 9 rows the search field shows; with 5 rows and no text it hides; with 5
        // rows while "an" is typed it stays visible, so narrowing the list does not hide the field
        // the user is typing in.
        if (adapter.getCount() > 8 || hasSearchText()) {
            if (searchEdit != null) {
                searchEdit.setVisibility(View.VISIBLE);
            }
        } else {
            if (searchEdit != null) {
                searchEdit.setVisibility(View.GONE);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(@NonNull AdapterView<?> parent, @NonNull View view, int position, long id) {
            // The row is read from attendeesList rather than the adapter, so the position given by
            // the inner ListView is resolved by the wrapper; rows that are not SelectHostItem are
            // ignored.
            Object item = getItem(position);
            if (!(item instanceof SelectHostItem)) {
                return;
            }
            SelectHostItem selectedItem = (SelectHostItem) item;
            LeaveConfModel viewModel = getLeaveViewModel();
            if (viewModel != null) {
                viewModel.selectHost(selectedItem);
            }
            // Refreshes the rows after the view model records the choice, so the list redraws with
            // the new selection.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Nullable
        private Object getItem(int position) {
            if (adapter == null || attendeesList == null) {
                return null;
            }
            return attendeesList.getItemAtPosition(position);
        }
    };

    @NonNull
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            // Applies the whole current search text as the filter, then recomputes the assign
            // button and the empty tip from the filtered count.
            String content = searchEdit.getText().toString();
            adapter.setFilter(content);
            updateEmptyState();
        }
    };

    private void updateEmptyState() {
        if (adapter == null) {
            return;
        }
        // The assign button and the no-participants tip always get opposite visibility: a count of
        // 0 shows only the tip, and any other count shows only the button.
        if (assignButton != null) {
            assignButton.setVisibility(adapter.getCount() != 0 ? View.VISIBLE : View.GONE);
        }
        if (noParticipantsTip != null && adapter != null) {
            noParticipantsTip.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    @NonNull
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removing before reposting makes typing a debounce: quickly typing "abc" runs the
            // filter once, 300 ms after the last key.
            handler.removeCallbacks(filterRunnable);
            handler.postDelayed(filterRunnable, 300 /*ms*/);
        }
    };

    /** The search field, whose keyboard the leave tip hides when it leaves this page. */
    @Nullable
    public View getInputView() {
        return searchEdit;
    }

    public void cancelPendingCallbacks() {
        // Unlike reset, this clears every pending runnable whether or not the container is
        // attached.
        handler.removeCallbacksAndMessages(null);
    }

    public void scheduleRefresh() {
        // Repeated calls within 600 ms collapse into a single update, counted from the last call.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 600 /*ms*/);
    }

    private void setupAttendeesList() {
        // With no container view there is no Context for the adapter, so adapter stays null and
        // update keeps calling switchToAssignHost.
        if (containerView == null) {
            return;
        }

        SelectHostAdapter hostAdapter = new SelectHostAdapter(containerView.getContext());

        if (attendeesList != null) {
            attendeesList.reset();
            adapter = hostAdapter;
            attendeesList.setCategoryTitle('*', null);
            attendeesList.setAdapter(hostAdapter);

            ListView listView = attendeesList.getListView();
            if (listView != null) {
                listView.setOnItemClickListener(itemClickListener);
            }

            // Quick search is turned off, so this list is filtered only through the search field.
            if (attendeesList != null && attendeesList.isQuickSearchEnabled()) {
                attendeesList.setQuickSearchEnabled(false);
            }
        }
    }

    private boolean hasSearchText() {
        return searchEdit != null && !StringUtils.isEmptyOrNull(searchEdit.getText().toString());
    }

    @Override
    public void onClick(View v) {
        LeaveConfModel viewModel = getLeaveViewModel();
        if (v == backButton) {
            // The search text is cleared before calling switchToAssignHost, which also queues a
            // filter run through the watcher.
            if (searchEdit != null && !StringUtils.isEmptyOrNull(searchEdit.getText().toString())) {
                searchEdit.setText("");
            }

            if (viewModel != null) {
                viewModel.switchToAssignHost();
            }
        } else if (v == assignButton) {
            if (viewModel != null) {
                viewModel.assignAndLeave();
            }
        }
    }
}
