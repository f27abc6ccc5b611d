/*
 * Packs the filter page's arguments into a Bundle and starts that page for a result through
 * SimpleActivity. The page class is named by a string rather than a class reference.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

/**
 * Opens the search filters page for a result to fragment: the filter page type, the session the
 * filters start from, the current filters and the class the result goes back to. The page hands
 * the chosen filters back as "filters_serializable".
 */
public class FilterLauncher {
    /**
     * Must equal MMSearchFiltersFragment's full class name in this package. Renaming or moving
     * that class breaks this launch.
     */
    static final String FILTERS_PAGE = "com.belrozo.videobox.view.mm.MMSearchFiltersFragment";

    public static void show(@NonNull Fragment fragment, int requestCode, int filtersType, @Nullable String sessionId,
                            @Nullable MMSearchFilterParams params, @Nullable String targetClassName) {
        // With no params the call does nothing, and no result will come back.
        if (params == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("filtersType", filtersType);
        args.putString("filtersSessionId", sessionId);
        args.putSerializable("filterParams", params);
        // The request code and target class travel with the arguments because the filter page
        // copies them into the result bundle it hands to returnRouteResult.
        args.putInt("route_request_code", requestCode);
        args.putString("route_target_classname", targetClassName);
        SimpleActivity.show(fragment, FILTERS_PAGE, args, requestCode);
    }
}
