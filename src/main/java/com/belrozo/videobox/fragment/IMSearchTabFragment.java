package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The "Search" page: full screen on phones, the base of its tablet dialog. Back closes it and
 * hands the route target and request code of its arguments to returnRouteResult.
 */
public class IMSearchTabFragment extends ZMDialogFragment implements View.OnClickListener {
    /** The tab the search opens on. */
    public enum TABTYPE {
        MESSAGES, FILES, CONTACTS, CHANNELS
    }

    @Nullable
    private View btnBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_im_search_tab_fragment, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.zm_title_im_search_tab_fragment);
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            Bundle result = new Bundle();
            Bundle args = getArguments();
            if (args != null) {
                result.putString("route_target_classname", args.getString("route_target_classname"));
                result.putInt("route_request_code", args.getInt("route_request_code"));
            }
            returnRouteResult(result);
            dismiss();
        }
    }
}
