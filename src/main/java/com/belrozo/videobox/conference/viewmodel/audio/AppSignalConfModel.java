/*
 * Handles conference UI commands about conference apps, keeps the app icons and learn-more links
 * it has received, and pushes the payloads to live data. handleUICommand lets the base class act
 * first; otherwise it dispatches on the command type, and the list-updated command reads the flag
 * from the default conference instance's app manager through updateConfAppList. showWebinarTip
 * separately decides whether to post a toast from the current user's role and the webinar flag,
 * and asks the main view model for the scene state. Two lists and one boolean are the only state
 * this instance keeps.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.lifecycle.MessageInfo;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.model.data.ConfAppResult;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;

import java.util.ArrayList;
import java.util.List;

public class AppSignalConfModel extends BaseConfModel {

    /**
     * Appended to on each ON_CONF_APP_ICON_UPDATED command that carries a ConfAppResult while its
     * live data exists; nothing in this class removes entries, and the getter returns this same
     * list.
     */
    @NonNull
    private List<ConfAppResult> confAppIcons = new ArrayList<>();
    /**
     * Filled the same way as confAppIcons, but by ON_REQUEST_CONF_APP_LEARN_MORE_LINK commands.
     */
    @NonNull
    private List<ConfAppResult> learnMoreLinks = new ArrayList<>();

    /**
     * Copy of the app manager's flag from the last updateConfAppList call that found a manager,
     * set even when the live data is missing; false until then.
     */
    private boolean confAppListUpdated;

    public AppSignalConfModel(@NonNull ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message, @Nullable T o) {
        // A true result from the base class ends dispatch before any command type here is checked.
        if (super.handleUICommand(message, o)) {
            return true;
        }
        ZmConfUICmdType confUICmdType = message.getCmdInfo().getType();
        if (confUICmdType == ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST) {
            // A payload that is not a Boolean is ignored, yet the command still counts as handled;
            // only missing live data returns false.
            if (o instanceof Boolean) {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST);
                if (liveData == null) {
                    return false;
                }
                liveData.setValue((Boolean) o);
            }
            return true;
        } else if (confUICmdType == ZmConfUICmdType.ON_CONF_APP_LIST_UPDATED) {
            // The payload is not used; the result is whatever updateConfAppList reports.
            return updateConfAppList();
        } else if (confUICmdType == ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED) {
            if (o instanceof ConfAppResult) {
                ZmLiveData<ConfAppResult> liveData = getLiveData(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED);
                // The icon is stored only when the live data exists, so the list holds exactly
                // what was published.
                if (liveData != null) {
                    confAppIcons.add((ConfAppResult) o);
                    liveData.setValue((ConfAppResult) o);
                }
            }
            return true;
        } else if (confUICmdType == ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK) {
            if (o instanceof ConfAppResult) {
                ZmLiveData<ConfAppResult> liveData = getLiveData(ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK);
                if (liveData != null) {
                    learnMoreLinks.add((ConfAppResult) o);
                    liveData.setValue((ConfAppResult) o);
                }
            }
            return true;
        }
        return false;
    }

    @NonNull
    public List<ConfAppResult> getConfAppIcons() {
        return confAppIcons;
    }

    @NonNull
    public List<ConfAppResult> getLearnMoreLinks() {
        return learnMoreLinks;
    }

    public boolean isConfAppListUpdated() {
        return confAppListUpdated;
    }

    public boolean updateConfAppList() {
        CmmConfAppMgr mgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfAppMgr();
        // Without an app manager, the method returns before touching the stored flag.
        if (mgr == null) {
            return false;
        }
        confAppListUpdated = mgr.isConfAppListUpdated();

        ZmLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.CONF_APP_LIST_UPDATED);
        if (liveData == null) {
            return false;
        }
        liveData.postValue(confAppListUpdated);
        return true;
    }

    /**
     * show the webinar Getty toast
     */
    public boolean showWebinarTip(int tip, int duration) {
        // The return value is the webinar flag alone: it stays true when no toast is posted
        // because the user is view-only and cannot talk or the live data is missing, and false
        // comes back from the null view model case only when the flag was on.
        CmmUser user = ConfInstMgr.getInstance().getBaseDefaultConfInst().getMyself();
        boolean flag = AudioHelper.isWebinarGettyOn();
        // Example: a view-only user allowed to talk passes this check, while a view-only user who
        // cannot talk gets no toast.
        if (flag && user != null && (user.isViewOnlyUserCanTalk() || !user.isViewOnlyUser())) {
            ZmLiveData<MessageInfo> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_TOAST_TIP);
            if (liveData != null) {
                ZmBaseConfViewModel viewModel = this.confViewModel;
                if (viewModel == null) {
                    WrongThreadReporter.logWarning("showWebinarGettyToast");
                    return false;
                }
                // The main model is looked up by its class name; if none is registered, the last
                // MessageInfo argument below is false.
                ConfMainViewModel model = (ConfMainViewModel) viewModel.getConfModel(ConfMainViewModel.class.getName());

                // tip is a string resource id resolved through the application, and the final flag
                // is true only when the main model reports the default main scene.
                liveData.setValue(new MessageInfo(VideoBoxApplication.getNonNullInstance().getString(tip), duration,
                        model != null && model.getSceneState().isMainDefault()));
            }
        }
        return flag;
    }


    @NonNull
    @Override
    protected String getModelName() {
        return "ZmAppSignalConfModel";
    }
}
