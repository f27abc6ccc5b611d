/*
 * Runs a file search when an editor action fires and lists the names of the files found under the
 * page's base view. search starts the request through MMFileSearchRepository and keeps the
 * returned id. The listener, registered with IMCallbackUI while the view exists, ignores any
 * response with a different id, so only the latest search fills the panel. showFiles clears the
 * panel and adds one TextView for each result the file manager can resolve. showAsActivity packs
 * the tab and session keys and opens this page in a SimpleActivity.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.repository.MMFileSearchRepository;
import com.belrozo.videobox.view.mm.MMSearchFilterParams;

import us.zoom.videomeetings.R;

/**
 * The "Search" page: full screen on phones, the base of its tablet dialog. The keyword typed is
 * searched (on the keyboard's search action) among the files of session "session_id" (the key
 * the tablet dialog also uses), and the matching files are listed by name.
 */
public class IMSearchTabFragment extends RoutePageFragment {
    /** The tab the search opens on. */
    public enum TABTYPE {
        MESSAGES, FILES, CONTACTS, CHANNELS
    }

    /** Results are asked for by relevance, in pages of this many. */
    private static final int SORT_BY_RELEVANCE = 2;
    private static final int PAGE_SIZE = 40;

    @Nullable
    private LinearLayout panelResults;
    /**
     * The id of the last search started. It is null until the first search, so no response matches
     * before then.
     */
    @Nullable
    private String searchId;

    private final IMCallbackUI.SimpleIMCallbackUIListener searchListener = new IMCallbackUI.SimpleIMCallbackUIListener() {
        @Override
        public void Indicate_SearchFileResponse(String id, int respCode, IMProtos.FileFilterSearchResults searchResult) {
            // Only a response code of 0 with a non-null result is shown; any other response leaves
            // the earlier rows on screen.
            if (id.equals(searchId) && respCode == 0 && searchResult != null) {
                showFiles(searchResult);
            }
        }
    };

    /** Opens the search page on tab (a TABTYPE ordinal), searching in session sessionId. */
    public static void showAsActivity(@androidx.annotation.Nullable androidx.fragment.app.Fragment fragment, int tab,
                                      @androidx.annotation.Nullable String sessionId) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("tab", tab);
        // "session_id" is the key that search reads back to limit the search to one session.
        args.putString("session_id", sessionId);
        com.belrozo.videobox.SimpleActivity.show(fragment, IMSearchTabFragment.class.getName(), args, 0);
    }

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_im_search_tab_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The search layout is attached inside the base page view, which is cast to ViewGroup to
        // hold it.
        inflater.inflate(R.layout.zm_im_search_tab, (ViewGroup) view, true);
        panelResults = view.findViewById(R.id.panelSearchResults);
        EditText edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Every editor action starts a search, because actionId is not checked; the typed text
            // is trimmed first.
            search(v.getText().toString().trim());
            return true;
        });
        // Added here and removed in onDestroyView, so the listener is registered for exactly as
        // long as the view exists.
        IMCallbackUI.getInstance().addListener(searchListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMCallbackUI.getInstance().removeListener(searchListener);
        // Cleared so a late response finds no panel and showFiles returns early.
        panelResults = null;
    }

    private void search(@NonNull String keyword) {
        MMSearchFilterParams params = new MMSearchFilterParams();
        Bundle args = getArguments();
        // Limits the search to the session given in the arguments; with no arguments the id is
        // null.
        params.searchInSelectedSessionId = args == null ? null : args.getString("session_id");
        // Each new search replaces searchId, so responses to earlier searches stop matching.
        searchId = new MMFileSearchRepository().searchFiles(keyword, SORT_BY_RELEVANCE, false, params, PAGE_SIZE,
                "", null, null);
    }

    private void showFiles(@NonNull IMProtos.FileFilterSearchResults results) {
        if (panelResults == null) {
            return;
        }
        panelResults.removeAllViews();
        for (IMProtos.FileFilterSearchResult result : results.getSearchResultList()) {
            // Results whose file id the content manager cannot resolve are skipped instead of
            // appearing as blank rows.
            ZoomFile file = PTApp.getInstance().getZoomFileContentMgr().getFileWithWebFileID(result.getFileId());
            if (file != null) {
                TextView row = new TextView(requireContext());
                row.setText(file.getFileName());
                panelResults.addView(row);
            }
        }
    }
}
