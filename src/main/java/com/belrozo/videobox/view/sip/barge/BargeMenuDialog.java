/*
 * Shows a bottom sheet that lists the monitoring endpoints of one SIP call, grouped under title
 * rows. onViewCreated creates the adapter, fills it through updateMenu and then registers a call
 * listener; each monitor-endpoint event rebuilds the whole list, and onDestroyView removes the
 * listener again. updateMenu closes the sheet when the call, its monitor info or every group is
 * missing. The context passed to newInstance is kept in a field, used to build the dialog and to
 * size the sheet, and cleared when the view is destroyed. Pausing the fragment also closes the
 * sheet.
 */
package com.belrozo.videobox.view.sip.barge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belrozo.videobox.sip.server.CallMonitorEndpoint;
import com.belrozo.videobox.sip.server.CallMonitorInfo;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.sip.util.CallDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.CollectionUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import us.zoom.androidlib.widget.recyclerview.ZMRecyclerView;
import us.zoom.androidlib.widget.recyclerview.tree.binder.BinderItem;
import us.zoom.videomeetings.R;

public class BargeMenuDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String TAG = "PbxConferenceBargeMenuDialog";

    /**
     * Used by onCreateDialog and by the tablet width check in onViewCreated; it is null after
     * onDestroyView.
     */
    private Context context;

    @NonNull
    private final String callId;

    private ZMRecyclerView menuList;
    private BargeMenuAdapter adapter;
    private View dialogView;
    private View cancelButton;

    /**
     * Instances come only from newInstance; the call id fixes which call this sheet follows for
     * its whole life.
     */
    private BargeMenuDialog(@NonNull Context context, @NonNull String callId) {
        this.context = context;
        this.callId = callId;
    }

    /**
     * The id argument of the event is not compared with callId; updateMenu always reloads the data
     * for this dialog's own call.
     */
    private final SIPCallEventListenerUI.SIPCallEventListener callListener = new SIPCallEventListenerUI.SIPCallEventListenerAdapter() {
        @Override
        public void OnCallMonitorEndpointsEvent(String id, int type, @NonNull List<CallMonitorEndpoint> monitorEndpoints, @Nullable CallMonitorInfo callMonitorInfo) {
            super.OnCallMonitorEndpointsEvent(id, type, monitorEndpoints, callMonitorInfo);
            updateMenu();
        }
    };

    /**
     * Builds at most two groups. The first has no title and holds the broker, then the current
     * endpoint. The second holds the monitors and carries a count title. Example: a broker, a
     * current endpoint and three non-null monitors give two title items, with two and three child
     * nodes.
     */
    private void updateMenu() {
        CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCallItemByCallId(callId);
        if (callItem == null) {
            dismiss();
            return;
        }
        CallMonitorInfo callMonitorInfo = callItem.getMonitorInfo();
        if (callMonitorInfo == null) {
            dismiss();
            return;
        }

        ArrayList<BinderItem> list = new ArrayList<>();

        ArrayList<BinderItem> barged = new ArrayList<>();
        CallMonitorEndpoint broker = callMonitorInfo.getBroker();
        if (broker != null) {
            // Only the broker's verified flag is computed from both verify infos; the current
            // endpoint is always marked unverified.
            barged.add(new BargeMenuNodeBinder.BargeMenuNode(broker,
                    CallDisplayHelper.isVerified(broker.getNumber(), callMonitorInfo.getVerifyInfo(), callItem.getCallVerifyInfo())));
        }
        CallMonitorEndpoint current = callMonitorInfo.getCurrentEndpoint();

        if (current != null) {
            barged.add(new BargeMenuNodeBinder.BargeMenuNode(current, false));
        }
        // Only the last endpoint added becomes POSITION_BOTTOM; the others keep the default 0,
        // POSITION_TOP. With both a broker and a current endpoint, the broker row shows a divider
        // and the current row does not.
        if (barged.size() > 0) {
            ((BargeMenuNodeBinder.BargeMenuNode)barged.get(barged.size() - 1)).setPosition(BargeMenuNodeBinder.BargeMenuNode.POSITION_BOTTOM);
            // An empty title makes the title binder hide its header group, so this group shows no
            // heading.
            list.add(new BargeMenuTitleBinder.BargeMenuTitle(barged, ""));
        }

        List<CallMonitorEndpoint> monitors = callMonitorInfo.getMonitors();
        if (!CollectionUtils.isEmpty(monitors)) {
            ArrayList<BinderItem> children = new ArrayList<>();
            for (int i = 0; i < monitors.size(); i++) {
                CallMonitorEndpoint node = monitors.get(i);
                if (node != null) {
                    BargeMenuNodeBinder.BargeMenuNode menuNode = new BargeMenuNodeBinder.BargeMenuNode(node, false);
                    if (i == monitors.size() - 1) {
                        menuNode.setPosition(BargeMenuNodeBinder.BargeMenuNode.POSITION_BOTTOM);
                    }
                    children.add(menuNode);
                }
            }
            // The count comes from children.size(), which skips null entries: three monitors with
            // one null gives a count of 2.
            list.add(new BargeMenuTitleBinder.BargeMenuTitle(children,
                    String.format(getString(R.string.zm_conf_barge_dialog_monitors_title_285616),
                            children.size())));
        }

        // With no broker, no current endpoint and no monitors, the sheet closes instead of showing
        // an empty list.
        if (list.isEmpty()) {
            dismiss();
            return;
        }

        // The adapter is created in onViewCreated before the first updateMenu call, and the
        // listener is added only after that call, so no event reaches this line before the adapter
        // exists.
        adapter.setData(list);
    }

    @Override
    public void dismiss() {
        // Outside these states the call does nothing; when it runs, dismissal allows state loss.
        if (isAdded() && !isStateSaved()) {
            try {
                super.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean isShowing() {
        // True only when the fragment is visible and its dialog both exists and is showing.
        return isVisible() && (getDialog() != null && getDialog().isShowing());
    }

    @Override
    public void onClick(View v) {
        // A tap on the outer dialog_view area or on the cancel button closes the sheet.
        if (v.getId() == R.id.dialog_view || v.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is built from the context given to newInstance, not from the host's
        // getContext().
        BottomSheetDialog dlg = new BottomSheetDialog(context, R.style.ZMDialog_Material_Transparent);
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On each show the sheet is forced fully open, skips the collapsed state and
                // cannot be dragged.
                try {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    BottomSheetBehavior<FrameLayout> bottomSheetBehavior = d.getBehavior();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetBehavior.setSkipCollapsed(true);
                    bottomSheetBehavior.setDraggable(false);

                    bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onSlide(@NonNull View view, float v) {
                            onBottomSheetSlide(view, v);
                        }

                        @Override
                        public void onStateChanged(@NonNull View view, int i) {
                            if (i == BottomSheetBehavior.STATE_HIDDEN) {
                                // A sheet that reaches the hidden state is dismissed, so no
                                // invisible dialog stays open.
                                d.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        return dlg;
    }

    /**
     * Empty hook, called for every slide of the sheet.
     */
    protected void onBottomSheetSlide(@NonNull View view, float v) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(
                R.layout.zm_dialog_conference_barge_menu, container, false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This mirrors onViewCreated: without removing the listener, later call events would run
        // updateMenu against a destroyed view.
        context = null;
        CmmSIPCallManager.getInstance().removeListener(callListener);
    }

    @Override
    public void onPause() {
        // dismiss runs before super.onPause, while the fragment state is not yet saved, because
        // dismiss does nothing once the state is saved.
        dismiss();
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialogView = view.findViewById(R.id.dialog_view);
        dialogView.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        adapter = new BargeMenuAdapter();
        menuList = view.findViewById(R.id.menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        menuList.setAdapter(adapter);

        ConstraintLayout contentLayout = view.findViewById(R.id.content_layout);
        // On large screens the sheet takes at most half of the display width
        if (DeviceUtils.isTablet(context)) {
            // Example: on a tablet with a display width of 1600 px, the content is at most 800 px
            // wide.
            contentLayout.setMaxWidth(ClickUtil.getDisplayWidth(context) / 2);
        }

        updateMenu();
        // Registering after the first fill means every later monitor-endpoint event rebuilds the
        // list from current data.
        CmmSIPCallManager.getInstance().addListener(callListener);
    }

    public void show(@Nullable FragmentManager fragmentManager) {
        // With no fragment manager, or after its state is saved, the sheet is simply not shown.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // An earlier sheet with the same tag is removed in the same transaction, so a second show
        // replaces it instead of stacking on top.
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        // The transaction goes on the back stack, so it can be popped later.
        ft.addToBackStack(null);
        try {
            show(ft, TAG);
        } catch (Exception ignored) {
        }
    }

    public static BargeMenuDialog newInstance(@NonNull Context context, @NonNull String callId) {
        return new BargeMenuDialog(context, callId);
    }
}
