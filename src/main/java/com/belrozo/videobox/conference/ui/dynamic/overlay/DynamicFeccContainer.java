/*
 * Sends far-end camera control commands for one remote user from a dynamic overlay panel, with the
 * target user taken from the id stored in CameraControlViewModel. Clicks and pie-view presses go
 * to handleFECCCmd on the video session. The zoom buttons use a touch listener instead: a press
 * sends a start command right away and posts a FeccRepeatTask on the handler after 300 ms, and a
 * release or cancel removes that post and sends a stop command. attachView must run before
 * setControlsVisible or any input, because it assigns the view fields and wires the listeners.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlViewModel;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.view.FeccClickListener;
import com.belrozo.videobox.view.FeccRepeatTask;
import com.belrozo.videobox.view.TipMessageHelper;
import com.belrozo.videobox.view.ZMPieView;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class DynamicFeccContainer extends DynamicContainer implements View.OnClickListener, FeccClickListener {
    private ZMPieView pieView;
    private ImageView switchButton;
    private ImageView closeButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;

    /**
     * Created on the first press and reused for later presses; it stays null until then, so
     * setFeccState checks for null.
     */
    private FeccRepeatTask repeatTask;
    @NonNull
    private Handler handler = new Handler();

    public DynamicFeccContainer(@NonNull ContainerViewFactory viewFactory) {
        super(viewFactory);
    }

    @Nullable
    private CmmUser getCurrentUser() {
        CameraControlViewModel cameraControlModel = ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), CameraControlViewModel.class.getName());
        if (cameraControlModel == null) {
            WrongThreadReporter.logWarning("onClickClose");
            return null;
        }
        long userId = cameraControlModel.getSelectedFeccUser();
        if (userId == 0L) {
            return null;
        }
        return ConfInstMgr.getInstance().getDefaultConfInst().getUserById(userId);
    }


    /**
     * Sends command 14 for the selected user, then shows the give-up tip, asks the view model to
     * refresh the FECC UI and switches the factory to the FECC panel layout. A missing activity,
     * session or user ends it before the command, so the tip and layout switch only follow a sent
     * command.
     */
    private void giveUpControl() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VideoSessionMgr session = ConfInstMgr.getVideoObj();
        if (session == null) {
            return;
        }

        CmmUser user = getCurrentUser();
        if (user == null) {
            return;
        }
        session.handleFECCCmd(14, user.getNodeId());

        String tipMessage = activity.getString(R.string.zm_fecc_msg_giveup_245134, activity.getString(R.string.zm_qa_you));
        TipMessageHelper.show(activity.getSupportFragmentManager(), "fecc_you_giveup",
                null, tipMessage, CommonConstants.TIP_DURATION);

        CameraControlViewModel cameraControlModel = ConfViewModelProvider.getInstance()
                .getViewModel(activity, CameraControlViewModel.class.getName());
        if (cameraControlModel != null) {
            cameraControlModel.refreshFeccUi();
        }
        viewFactory.setLayoutResource(R.layout.zm_dynamic_fecc_panel);
    }

    /**
     * Sends command 20 with a trailing 0 for the selected user, and does nothing without an
     * activity, a session or a selected user.
     */
    private void switchControl() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VideoSessionMgr session = ConfInstMgr.getVideoObj();
        if (session == null) {
            return;
        }

        CmmUser user = getCurrentUser();
        if (user == null) {
            return;
        }
        session.handleFECCCmd(20, user.getNodeId(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v == switchButton) {
            switchControl();
        } else if (v == closeButton) {
            giveUpControl();
        }
    }

    @Override
    public void onFeccClick(int type, int params) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VideoSessionMgr session = ConfInstMgr.getVideoObj();
        if (session == null) {
            return;
        }
        CmmUser user = getCurrentUser();
        if (user == null) {
            return;
        }
        // Types other than 1, 2 or 3 fall back to command 15, the same as type 1.
        int cmd = 15;
        if (type == 1) {
            cmd = 15;
        } else if (type == 2) {
            cmd = 16;
        } else if (type == 3) {
            cmd = 17;
        }
        // Params outside 1 to 6, including the 0 the touch listener passes for other views, fall
        // back to 128, the same as params 3.
        int direction = 128;
        if (params == 3) {
            direction = 128;
        } else if (params == 4) {
            direction = 192;
        } else if (params == 1) {
            direction = 32;
        } else if (params == 2) {
            direction = 48;
        } else if (params == 5) {
            direction = 12;
        } else if (params == 6) {
            direction = 8;
        }

        session.handleFECCCmd(cmd, user.getNodeId(), direction);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' layout space reserved.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            pieView.setVisibility(View.VISIBLE);
            zoomInButton.setVisibility(View.VISIBLE);
            zoomOutButton.setVisibility(View.VISIBLE);
        } else {
            pieView.setVisibility(View.INVISIBLE);
            zoomInButton.setVisibility(View.INVISIBLE);
            zoomOutButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void attachView(@NonNull ViewGroup view, int rootViewId) {
        super.attachView(view, rootViewId);
        pieView = view.findViewById(R.id.pieView);
        switchButton = view.findViewById(R.id.btnSwitch);
        closeButton = view.findViewById(R.id.btnClose);
        zoomInButton = view.findViewById(R.id.btnZoomIn);
        zoomOutButton = view.findViewById(R.id.btnZoomOut);

        // The pie view reports through onFeccClick and switch and close through onClick, while the
        // zoom buttons get the touch listener so a held press can repeat.
        pieView.setListener(this);
        switchButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        zoomInButton.setOnTouchListener(touchListener);
        zoomOutButton.setOnTouchListener(touchListener);
    }

    @Override
    public void update() {
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicFeccContainer";
    }

    @NonNull
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // For any other view params stays 0 and button stays null, so the drawable and sound
            // steps are skipped.
            int params = 0;
            ImageView button = null;
            if (v == zoomInButton) {
                button = zoomInButton;
                params = 5;
            } else if (v == zoomOutButton) {
                button = zoomOutButton;
                params = 6;
            }

            // Runs on every touch event, moves included, updating the direction held by an
            // existing repeat task.
            setFeccState(params);

            if (action == MotionEvent.ACTION_DOWN) {
                if (button != null) {
                    Drawable drawable = button.getDrawable();
                    if (drawable != null) {
                        // The pressed look is set by hand because this listener returns true, so
                        // the view's own touch handling never runs.
                        drawable.setState(new int[]{
                            android.R.attr.state_enabled, android.R.attr.state_focused, android.R.attr.state_pressed});
                        button.invalidate();
                    }
                }

                if (params != 0) {
                    onFeccClick(1, params);
                }

                if (repeatTask == null) {
                    repeatTask = new FeccRepeatTask();
                }
                // init runs on every press, so the reused task is rebound to the new params before
                // it is posted.
                repeatTask.init(params, handler, DynamicFeccContainer.this);
                handler.postDelayed(repeatTask, 300);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (button != null) {
                    Drawable drawable = button.getDrawable();
                    if (drawable != null) {
                        // An empty state array clears the pressed look set on ACTION_DOWN.
                        drawable.setState(new int[]{});
                        button.invalidate();
                    }
                }
                if (repeatTask != null) {
                    // Removes any pending post of the repeat task before the stop command below.
                    handler.removeCallbacks(repeatTask);
                }
                onFeccClick(3, params);

                if (button != null) {
                    button.playSoundEffect(SoundEffectConstants.CLICK);
                }
                setFeccState(0);
            }

            // Always consumes the event, so these buttons get no normal click handling.
            return true;
        }
    };

    private void setFeccState(int direction) {
        if (repeatTask != null) {
            repeatTask.setDirection(direction);
        }
    }
}
