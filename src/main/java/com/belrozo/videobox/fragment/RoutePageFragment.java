/*
 * Shared base for simple route pages. onCreateView inflates a title bar, sets the subclass title
 * and wires Back. On Back, the route target class name and request code are copied from the
 * arguments into a result, passed to returnRouteResult and then the page is dismissed, in that
 * order, so the opener receives the route keys before the page goes away.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * A page that is full screen on phones and the base of its tablet dialog: a title bar whose Back
 * closes it and hands the route target and request code of its arguments to returnRouteResult.
 */
public abstract class RoutePageFragment extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Kept so that onClick can tell the Back view apart from other clicks delivered to this
     * listener.
     */
    @Nullable
    private View btnBack;

    /** The page's title. */
    @StringRes
    protected abstract int getTitleResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_route_page_fragment, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(getTitleResId());
        btnBack = view.findViewById(R.id.btnBack);
        // The fragment itself listens, so onClick must compare views.
        btnBack.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            Bundle result = new Bundle();
            // Without arguments the result bundle is sent empty, and a missing request code reads
            // as 0.
            Bundle args = getArguments();
            if (args != null) {
                result.putString("route_target_classname", args.getString("route_target_classname"));
                result.putInt("route_request_code", args.getInt("route_request_code"));
            }
            // The result is sent before dismiss so the receiver gets it while the page still
            // exists.
            returnRouteResult(result);
            dismiss();
        }
    }
}
