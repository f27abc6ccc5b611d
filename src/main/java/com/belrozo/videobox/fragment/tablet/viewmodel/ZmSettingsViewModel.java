/*
 * Holds the settings screen's selected tab and three on/off switches as LiveData, so observers see
 * each change. Views observe through the getters and flip a switch by calling its toggle method.
 * Every write uses setValue, so these calls must run on the main thread.
 */
package com.belrozo.videobox.fragment.tablet.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import us.zoom.androidlib.mvvm.viewmodel.ZmBaseViewModel;

public class ZmSettingsViewModel extends ZmBaseViewModel {

    /**
     * All four values start as null until they are set or toggled.
     */
    private final MutableLiveData<Integer> selectedTab = new MutableLiveData<>();
    private final MutableLiveData<Boolean> firstSwitch = new MutableLiveData<>();
    private final MutableLiveData<Boolean> secondSwitch = new MutableLiveData<>();
    private final MutableLiveData<Boolean> thirdSwitch = new MutableLiveData<>();

    public void setSelectedTab(int i) {
        selectedTab.setValue(i);
    }

    public MutableLiveData<Boolean> getFirstSwitch() {
        return firstSwitch;
    }

    public MutableLiveData<Boolean> getSecondSwitch() {
        return secondSwitch;
    }

    public MutableLiveData<Integer> getSelectedTab() {
        return selectedTab;
    }

    public MutableLiveData<Boolean> getThirdSwitch() {
        return thirdSwitch;
    }

    public void toggleFirstSwitch() {
        Boolean value = firstSwitch.getValue();
        // A switch that is still null becomes false on its first toggle, not true; after that each
        // call inverts it, e.g. null then false then true.
        if (value == null) {
            firstSwitch.setValue(false);
            return;
        }
        firstSwitch.setValue(!value);
    }

    public void toggleSecondSwitch() {
        Boolean value = secondSwitch.getValue();
        if (value == null) {
            secondSwitch.setValue(false);
            return;
        }
        secondSwitch.setValue(!value);
    }

    public void toggleThirdSwitch() {
        Boolean value = thirdSwitch.getValue();
        if (value == null) {
            thirdSwitch.setValue(false);
            return;
        }
        thirdSwitch.setValue(!value);
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmSettingsViewModel";
    }
}
