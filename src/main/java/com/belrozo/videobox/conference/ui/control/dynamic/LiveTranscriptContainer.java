/*
 * Lets an interpreter switch between two interpretation languages using two side-by-side language
 * layouts, and shows a short-lived switch tip. update reads the interpreter's language pair from
 * the default conference's interpretation manager. It fills each layout with an icon, a name and
 * an Integer tag holding the language id, then highlights the layout that matches the active
 * language. A click asks the manager to make a layout's tagged language active, and both layouts
 * are restyled only if the manager accepts. showSwitchTip shows the tip group for five seconds
 * through a posted runnable, which reset removes.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;

import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class LiveTranscriptContainer extends ViewFactoryContainer implements View.OnClickListener {
    /**
     * Group made visible by showSwitchTip and hidden again when hideTipRunnable runs.
     */
    @Nullable
    private Group switchTipGroup;
    @Nullable
    private LinearLayout languageOneLayout;
    @Nullable
    private LinearLayout languageTwoLayout;

    /**
     * Holds the manager last fetched by update; selectLanguageLayout and setLanguage fetch it
     * again instead of reading this field.
     */
    @Nullable
    private InterpretationMgr interpretationMgr;
    
    /**
     * Non-null only while a hide is pending, because the runnable clears it when it runs; reset
     * uses this to decide whether there is a callback to remove.
     */
    @Nullable
    private Runnable hideTipRunnable = null;

    public LiveTranscriptContainer(
        @NonNull ContainerViewFactory viewFactory) {
        super(viewFactory);
    }

    /**
     * A click on the selected layout targets the other layout, so tapping the active language
     * toggles to the second one. A click on an unselected layout targets that layout. For example,
     * tapping the selected first layout asks for the second layout's language.
     */
    @Override
    public void onClick(View v) {
        selectLanguageLayout(v.isSelected() ? 
            (v == languageOneLayout ? languageTwoLayout : languageOneLayout) : 
            (v == languageOneLayout ? languageOneLayout : languageTwoLayout));
    }

    /**
     * Both layouts start in the transparent, white-text unselected style. Their language content
     * and selection only arrive later, through update.
     */
    @Override
    public void bindToView(@NonNull ViewGroup view) {
        super.bindToView(view);
        switchTipGroup = view.findViewById(R.id.showSwitchTip);
        languageOneLayout = view.findViewById(R.id.showLan1);
        languageTwoLayout = view.findViewById(R.id.showLan2);
        setupLayoutStyle(languageOneLayout);
        setupLayoutStyle(languageTwoLayout);
        languageOneLayout.setOnClickListener(this);
        languageTwoLayout.setOnClickListener(this);
    }
    /**
     * Removes a pending tip hide before the base reset, so the runnable cannot run against the
     * group afterwards.
     */
    @Override
    public void reset() {
        if (hideTipRunnable != null && switchTipGroup != null) {
            switchTipGroup.removeCallbacks(hideTipRunnable);
        }
        super.reset();
    }

    /**
     * Applies the same look that setLayoutSelected uses for false, but leaves the view's selected
     * flag unchanged.
     */
    private void setupLayoutStyle(@Nullable LinearLayout layout) {
        Activity activity = getActivity();
        if (activity == null || layout == null) {
            WrongThreadReporter.logWarning("initLan");
            return;
        }

        layout.setBackgroundResource(R.drawable.zm_transparent);
        TextView tvLanguageName = layout.findViewById(R.id.showLanguageName);
        if (tvLanguageName != null) {
            tvLanguageName.setTextColor(activity.getResources().getColor(R.color.zm_v1_white));
        }
    }

    /**
     * The layout passed in becomes selected and the other one is deselected only when
     * setInterpreterActiveLan returns true. When it returns false, or no interpretation manager
     * exists, both layouts keep their current look.
     */
    private void selectLanguageLayout(@Nullable LinearLayout layout) {
        if (layout == null) {
            return;
        }
        LinearLayout selectedLayout = (layout == languageOneLayout ? languageTwoLayout : languageOneLayout);
        
        InterpretationMgr interpretationObj = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        if (interpretationObj == null) {
            return;
        }

        Object tag = layout.getTag();
        // A layout without an Integer tag falls back to language id 0; the tag is set by
        // setLanguage.
        int interpretLan = 0;
        if (tag instanceof Integer) {
            interpretLan = (int) (Integer) tag;
        }
        boolean result = interpretationObj.setInterpreterActiveLan(interpretLan);
        if (result) {
            setLayoutSelected(selectedLayout, false);
            setLayoutSelected(layout, true);
        }
    }

    /**
     * Layouts that are not visible, or that lack the name view, are left untouched, including
     * their selected flag.
     */
    private void setLayoutSelected(@Nullable LinearLayout layout, boolean isSelected) {
        if (layout == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (layout.getVisibility() != View.VISIBLE) {
            return;
        }
        TextView tvLanguageName = layout.findViewById(R.id.showLanguageName);
        if (tvLanguageName == null) {
            return;
        }
        if (isSelected) {
            layout.setBackgroundResource(R.drawable.zm_corner_bg_white_onlight);
            tvLanguageName.setTextColor(activity.getResources().getColor(R.color.zm_v1_black));
        } else {
            layout.setBackgroundResource(R.drawable.zm_transparent);
            tvLanguageName.setTextColor(activity.getResources().getColor(R.color.zm_v1_white));
        }
        layout.setSelected(isSelected);
    }


    /**
     * The layout is made visible before the manager is checked. If the manager or the language
     * details are missing, it stays visible with its previous icon, name and tag. The tag is
     * written last, only after icon and name are filled.
     */
    private void setLanguage(@Nullable LinearLayout layout, int lanId) {
        if (layout == null) {
            return;
        }
        TextView tvLanguageImg = layout.findViewById(R.id.showLanguageImg);
        TextView tvLanguageName = layout.findViewById(R.id.showLanguageName);
        if (tvLanguageImg == null || tvLanguageName == null) {
            return;
        }
        layout.setVisibility(View.VISIBLE);

        InterpretationMgr interpretationObj = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        if (interpretationObj == null) {
            return;
        }
        ConfAppProtos.CustomInterpreteLanInfo interpreteLanDetailByIntID = interpretationObj.getInterpreteLanDetailByIntID(lanId);
        if (interpreteLanDetailByIntID == null) {
            return;
        }
        interpretationObj.setIcon(tvLanguageImg, interpreteLanDetailByIntID.getIconContent());
        tvLanguageName.setText(interpreteLanDetailByIntID.getDisplayName());
        layout.setTag(lanId);
    }

    /**
     * Needs both layouts to be bound and at least two interpreter languages. With fewer, it
     * returns without changing anything, and only the first two entries of the array are used.
     */
    @Override
    public void update() {
        if (languageOneLayout == null || languageTwoLayout == null) {
            return;
        }

        this.interpretationMgr = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        if (interpretationMgr == null) {
            return;
        }
        
        int[] lans = interpretationMgr.getInterpreterLans();
        if (lans == null || lans.length < 2) {
            return;
        }
        setLanguage(languageOneLayout, lans[0]);
        setLanguage(languageTwoLayout, lans[1]);
        // When the active language matches neither id, the layout currently flagged selected is
        // passed to selectLanguageLayout. If neither is flagged, the second layout is used, and
        // the manager is asked to activate its tagged language.
        int activeLan = interpretationMgr.getInterpreterActiveLan();
        // These branches apply the selected flag together with the background and text colour
        // through setLayoutSelected.
        if (activeLan == lans[0]) {
            setLayoutSelected(languageOneLayout, true);
            setLayoutSelected(languageTwoLayout, false);
        } else if (activeLan == lans[1]) {
            setLayoutSelected(languageOneLayout, false);
            setLayoutSelected(languageTwoLayout, true);
        } else {
            LinearLayout selectedLayout = languageOneLayout.isSelected() ? languageOneLayout : languageTwoLayout;
            selectLanguageLayout(selectedLayout);
        }
    }

    /**
     * Each call creates a new runnable and stores it in hideTipRunnable, so reset can only remove
     * the one stored there.
     */
    public void showSwitchTip() {
        hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                if (switchTipGroup != null) {
                    switchTipGroup.setVisibility(View.GONE);
                }
                hideTipRunnable = null;
            }
        };
        if (switchTipGroup != null) {
            switchTipGroup.setVisibility(View.VISIBLE);
            // The delay of 5 * 1000 milliseconds keeps the tip visible for five seconds unless
            // reset removes the callback first.
            switchTipGroup.postDelayed(hideTipRunnable, 5 * 1000);
        }
        // This call refreshes the language buttons.
        update();
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicLiveTranscriptContainer";
    }
}
