/*
 * A breakout-room join dialog that takes a room id and a master name as arguments and forwards the
 * user's choice to the breakout meeting view model. Joining calls joinBO with the id, and
 * declining calls cancelJoinBO. While its view exists, the dialog watches for room title updates
 * and passes the new titles to showRequestForBid. The observers are added in onCreateView and
 * removed in onDestroyView.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.BOMeetingModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class BoRoomDialog extends BreakoutJoinDialog {

    @NonNull
    protected ConfLiveDataImpl liveDataHolder = new ConfLiveDataImpl();

    /**
     * Nothing is shown for a null or empty id; the class name serves as the fragment tag.
     */
    public static void show(FragmentManager fragmentManager, String bid, @Nullable String masterName) {
        if (!StringUtils.isEmptyOrNull(bid)) {
            BoRoomDialog boRoomDialog = new BoRoomDialog();
            Bundle bundle = new Bundle();
            bundle.putString("boobject_bid", bid);
            bundle.putString("bo_master_name", masterName);
            boRoomDialog.setArguments(bundle);
            boRoomDialog.show(fragmentManager, BoRoomDialog.class.getName());
        }
    }

    private void observeBoRoomTitle() {
        HashMap<BOLiveDataType, Observer> observers = new HashMap<>();
        // A null list is logged as a warning and ignored instead of being passed on.
        observers.put(BOLiveDataType.BO_ROOM_TITLE_UPDATE, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                if (list == null) {
                    WrongThreadReporter.logWarning("BO_ROOM_TITLE_UPDATE");
                    return;
                }
                BoRoomDialog.this.showRequestForBid(list);
            }
        });
        // The observers are bound to this fragment's lifecycle owner and are also removed
        // explicitly in onDestroyView.
        this.liveDataHolder.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observers);
    }

    @Override
    protected void onJoinBreakout(String bid) {
        // With no view model for the activity, the join request is dropped; onNotNowClicked
        // follows the same rule for cancelling.
        BOMeetingModel boMeetingModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(), BOMeetingModel.class.getName());
        if (boMeetingModel == null) {
            return;
        }
        boMeetingModel.joinBO(bid);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // This runs on every onCreateView; onDestroyView removes the observers, so a recreated
        // view does not stack a second set.
        observeBoRoomTitle();
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        this.liveDataHolder.removeObservers();
        super.onDestroyView();
    }

    @Override
    protected void onNotNowClicked() {
        BOMeetingModel boMeetingModel = ConfViewModelProvider.getInstance().getViewModel(getActivity(), BOMeetingModel.class.getName());
        if (boMeetingModel == null) {
            return;
        }
        boMeetingModel.cancelJoinBO();
    }
}
