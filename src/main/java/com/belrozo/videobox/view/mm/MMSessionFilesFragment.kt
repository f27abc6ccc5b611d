/*
 * Shows the files, images or whiteboards of one chat session, or of one storage folder inside it,
 * in a list or grid that pages in more results when the user scrolls to the end. The fragment
 * reads the session id, mode and optional folder from its arguments in onCreateView, then passes
 * them to MMSessionFilesViewModel in onViewCreated and starts the first load. After that the
 * fragment mostly reacts: LiveData observers and a sort-type flow drive the adapter, empty and
 * error text, refresh spinner, sort label and storage-authentication banner. User actions go back
 * to the view model or open other screens, and those screens answer through onActivityResult under
 * the request codes declared here. Request ids and the clicked file id are saved to and restored
 * from the instance state under fixed keys.
 */
package com.belrozo.videobox.view.mm

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.VideoBoxApplication
import com.belrozo.videobox.fragment.BaseRouteFragment
import com.belrozo.videobox.fragment.IMSearchTabFragment
import com.belrozo.videobox.fragment.dialog.SelectSessionAndBuddyDialog2
import com.belrozo.videobox.fragment.dialog.SessionFilesDialog
import com.belrozo.videobox.im.util.IMUtils
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.ptapp.ZoomLogEventTracking
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr
import com.belrozo.videobox.ptapp.mm.ZoomFile
import com.belrozo.videobox.ptapp.mm.ZoomGroup
import com.belrozo.videobox.repository.other.Resource
import com.belrozo.videobox.support.IdentityUtil
import com.belrozo.videobox.util.DialogFactory
import com.belrozo.videobox.util.filestorage.getCommonErrorMessage
import com.belrozo.videobox.util.filestorage.getStorageTypeLabel
import com.belrozo.videobox.view.ZMSearchBar
import com.belrozo.videobox.view.adapter.SessionFileAdapter
import com.belrozo.videobox.view.mm.message.ActionMenuAdapter
import com.belrozo.videobox.view.mm.message.ActionMenuDialog
import com.belrozo.videobox.viewmodel.MMSessionFilesViewModel
import java.util.ArrayList
import java.util.Arrays
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import us.zoom.androidlib.app.ZMDialogFragment
import us.zoom.androidlib.utils.DeviceUtils
import us.zoom.androidlib.utils.StringUtils
import us.zoom.androidlib.widget.ZMToast
import us.zoom.androidlib.widget.ZMAlertDialog
import us.zoom.androidlib.widget.ZMMenuAdapter
import us.zoom.androidlib.widget.GridItemDecoration
import us.zoom.videomeetings.R

open class MMSessionFilesFragment : ZMDialogFragment() {
    companion object {
        /**
         * Argument and result keys; SHARE_FILE_ID_KEY is written into the bundle by
         * openFileDetails and read back from the result extras for REQUEST_OPEN_FILE.
         */
        const val SHARE_FILE_ID_KEY = "shareFileId"
        const val SESSION_ID_KEY = "sessionId"
        const val FILE_MODE_KEY = "fileMode"
        const val FILE_STORAGE_INFO_KEY = "fileStorageInfo"

        /**
         * Request codes that onActivityResult switches on; REQUEST_SELECT_SESSION is passed to the
         * share confirmation but has no branch there.
         */
        const val REQUEST_FILE_VIEWER = 3001
        const val REQUEST_OPEN_FILE = 2014
        const val REQUEST_SELECT_SESSION = 2015
        const val REQUEST_FILTER = 2016

        fun openFilesFragment(
                fragment: Fragment, sessionId: String, fileMode: Int,
                requestCode: Int, storageFolder: ZmFolder? = null
        ) {
            // A blank session id opens nothing, so no screen is ever shown without a session.
            if (sessionId.isBlank()) return
            val args = Bundle().apply {
                putString(SESSION_ID_KEY, sessionId)
                putInt(FILE_MODE_KEY, fileMode)
                storageFolder?.let {
                    putSerializable(FILE_STORAGE_INFO_KEY, storageFolder)
                }
            }

            // Tablets get a dialog built from the raw parameters; phones get a full screen
            // SimpleActivity hosting this class with the args bundle, which onCreateView later
            // reads.
            if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
                SessionFilesDialog.show(fragment.parentFragmentManager, sessionId, fileMode, storageFolder, requestCode)
                return
            }
            SimpleActivity.show(fragment, MMSessionFilesFragment::class.java.name,
                    args, requestCode, true, 1)
        }
    }

    /**
     * One decoration instance, so setupRecyclerView can remove the exact object it added when
     * switching from grid to list.
     */
    private val itemDecoration = GridItemDecoration(10, 10)

    /**
     * Holds the open sort menu so it can be dismissed before a new one is built and when the
     * fragment pauses.
     */
    private var actionMenu: ActionMenuDialog? = null

    private lateinit var viewModel: MMSessionFilesViewModel

    private lateinit var adapter: SessionFileAdapter

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var titleText: TextView
    private lateinit var sortFilterView: ConstraintLayout
    private lateinit var searchBar: ZMSearchBar
    private lateinit var loadingErrorText: TextView
    private lateinit var emptyText: TextView
    private lateinit var sortByButton: TextView
    private lateinit var filterButton: Button
    private lateinit var authenticateFileStorageLayout: ConstraintLayout
    private lateinit var authTypeText: TextView
    private lateinit var authFileStorageButton: TextView

    /**
     * Only saved and restored in this class, under "mUnshareReqId".
     */
    private var unshareRequestId: String? = null

    /**
     * Stays uninitialized when the fragment has no arguments; onCreateView checks isInitialized
     * for that case.
     */
    private lateinit var sessionId: String

    /**
     * 0 shows the sort and filter panel, 1 uses the image grid, 2 is the whiteboard title; other
     * values keep the layout's defaults.
     */
    private var fileMode: Int = 0

    /**
     * Non-null when this instance lists one folder; it hides the search bar, replaces the title
     * and changes how the folder observer continues searching.
     */
    private var storageFolder: ZmFolder? = null

    private var shareRequestId: String? = null

    /**
     * Only saved and restored in this class, under "mClickFileId".
     */
    private var clickFileId: String? = null
    /**
     * Label of the storage type that needs authentication, refreshed by the status code observer;
     * empty when no label resource is found.
     */
    private var storageAuthText = ""
    /**
     * Pages in more results only when a fling ends. The previous scroll state is kept so that
     * reaching idle directly after SCROLL_STATE_SETTLING (2) counts, while a drag released without
     * a fling (1 to 0) does not.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        private var lastState = -1
        fun getScrollState(): Int {
            return lastState
        }

        fun setScrollState(stateIdle: Int) {
            lastState = stateIdle
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Calls onRecyclerViewScrolled only on the settling-to-idle change; lastState is then
            // updated for every change, so the next event compares with this one.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastState == 2) {
                // 滚动停止
                onRecyclerViewScrolled(recyclerView)
            }
            lastState = newState
        }
    }

    /**
     * Handles the filter screen, the share target picker and the file viewer; any other request
     * code, or a non-OK or data-less result, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_FILTER ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The filter screen returns its parameters under "filters_serializable"; any
                    // other type there is ignored.
                    val filterParams = data.getSerializableExtra("filters_serializable")
                    if (filterParams is MMSearchFilterParams) {
                        // The recycler is rebuilt before the new params reach the view model: a
                        // fileType of 2 switches to the grid layout, and any other value switches
                        // to the list.
                        setupRecyclerView(filterParams.fileType == 2)
                        viewModel.setFilterParams(filterParams)
                    }
                }

            // Result of openFileDetails: the shared file id comes back from the extras and the
            // chosen target from "selectedItem"; if either is missing or empty, nothing is shared.
            REQUEST_OPEN_FILE ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val localBundle = data.extras
                    if (localBundle != null) {
                        val smallShareFileID =
                                localBundle.getString(SHARE_FILE_ID_KEY)
                        if (smallShareFileID == null || smallShareFileID.isEmpty()) {
                            return
                        }
                        // Here "selectedItem" holds a single target id, so the list passed on
                        // always has one entry.
                        val selectedItemID = data.getStringExtra("selectedItem")
                        if (selectedItemID == null || selectedItemID.isEmpty()) {
                            return
                        }
                        val arrayList = arrayListOf(selectedItemID)
                        if (arrayList.size > 0) {
                            shareFilesToSession(arrayList, smallShareFileID)
                        }
                    }
                }

            // The viewer reports what it did to a file by its web id; the result is applied to the
            // list here.
            REQUEST_FILE_VIEWER -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing "action" reads as 0, which handleFileActionResult ignores.
                    val action = data.getIntExtra("action", 0)
                    val fileWebId = data.getStringExtra("zoomFileWebId")
                    handleFileActionResult(action, fileWebId)
                }
            }
        }
    }

    /**
     * A blank or null web id is a no-op; otherwise only action 1 changes anything, by removing
     * that file from the view model's list.
     */
    private fun handleFileActionResult(action: Int, webId: String?) {
        if (webId == null || webId.isBlank()) {
            return
        }
        IdentityUtil.identity(
                when (action) {
                    1 -> viewModel.removeWebFile(webId)
                    else -> Unit
                }
        )
    }

    /**
     * Inflates the layout, binds views, and reads the arguments. The mode and the session's group
     * and room flags then choose the title and the empty-state text. When the session id is unset
     * or blank, the fragment finishes at once but still returns the inflated view.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val fragmentView: View = inflater.inflate(R.layout.zm_mm_file_content, container, false)

        sortByButton = fragmentView.requireViewById(R.id.sort_by_button)
        swipeRefreshLayout = fragmentView.requireViewById(R.id.swipeRefreshLayout)
        recyclerView = fragmentView.requireViewById(R.id.rvItems)
        titleText = fragmentView.requireViewById(R.id.txtTitle)
        searchBar = fragmentView.requireViewById(R.id.edtSearch)
        filterButton = fragmentView.requireViewById(R.id.filters_btn)
        authFileStorageButton = fragmentView.requireViewById(R.id.authFileStorageButton)
        authenticateFileStorageLayout = fragmentView.requireViewById(R.id.authenticateFileStorageLayout)
        authTypeText = fragmentView.requireViewById(R.id.authTypeTextView)
        sortFilterView = fragmentView.requireViewById(R.id.panel_listview_content_title)
        loadingErrorText = fragmentView.requireViewById(R.id.txtLoadingError)
        // The error text is HTML, parsed once here; tapping it reloads (see setupClickListeners).
        loadingErrorText.text = HtmlCompat.fromHtml(getString(R.string.zm_lbl_content_load_error), HtmlCompat.FROM_HTML_MODE_LEGACY)
        emptyText = fragmentView.requireViewById(R.id.txtEmptyView)

        // Without arguments, sessionId stays uninitialized and the check below finishes the
        // fragment.
        val arguments = this.arguments
        if (arguments != null) {
            sessionId = arguments.getString(SESSION_ID_KEY) ?: ""
            fileMode = arguments.getInt(FILE_MODE_KEY, 0)
            storageFolder = arguments.getSerializable(FILE_STORAGE_INFO_KEY) as ZmFolder?
        }
        // isChannel is true only when the messenger knows the session, the session is a group, and
        // its group is a room. For example, a group that is not a room gets the "chat" empty text,
        // not the "channel" one.
        val zoomMessenger = PTApp.getInstance().zoomMessenger
        var isChannelFile = false
        var isChannel = false
        if (zoomMessenger != null) {
            if (!StringUtils.isEmptyOrNull(sessionId)) {
                val chatSession = zoomMessenger.getSessionById(sessionId)
                isChannelFile = chatSession?.isGroup ?: false
            }
        }
        if (isChannelFile && zoomMessenger != null) {
            val group: ZoomGroup? = zoomMessenger.getGroupById(sessionId)
            isChannel = group?.isRoom ?: false
        }
        // Only mode 0 keeps the sort and filter panel; images (1) and whiteboards (2) hide it.
        when (fileMode) {
            0 -> {
                sortFilterView.visibility = View.VISIBLE
                titleText.setText(R.string.zm_mm_lbl_group_files)
                emptyText.setText(if (!isChannel) R.string.zm_lbl_session_content_no_result_for_file_in_chat_209757 else R.string.zm_lbl_session_content_no_result_for_file_in_channel_209757)
            }
            1 -> {
                sortFilterView.visibility = View.GONE
                titleText.setText(R.string.zm_mm_lbl_group_images)
                emptyText.setText(if (!isChannel) R.string.zm_lbl_session_content_no_result_for_image_in_chat_209757 else R.string.zm_lbl_session_content_no_result_for_image_in_channel_209757)
            }
            2 -> {
                sortFilterView.visibility = View.GONE
                titleText.setText(R.string.zm_mm_lbl_group_whiteboards_194181)
                emptyText.setText(if (!isChannel) R.string.zm_lbl_session_content_no_result_for_whiteboard_in_chat_209757 else R.string.zm_lbl_session_content_no_result_for_whiteboard_in_channel_209757)
            }
        }
        // Everything after this needs a non-blank session id; restoring the ids here pairs with
        // the keys written in onSaveInstanceState.
        if (this::sessionId.isInitialized && !sessionId.isBlank()) {
            if (savedInstanceState != null) {
                unshareRequestId = savedInstanceState.getString("mUnshareReqId")
                shareRequestId = savedInstanceState.getString("mShareReqId")
                clickFileId = savedInstanceState.getString("mClickFileId")
            }
            // A folder view hides search and shows the folder's name as the title, replacing the
            // mode title set above.
            if (storageFolder != null) {
                searchBar.visibility = View.GONE
            }
            storageFolder?.name?.let {
                titleText.text = it
            }
            setupClickListeners(fragmentView)
            // Tablet styling: a close button instead of back, and a white title bar with
            // primary-colored title text, as shown in the dialog from openFilesFragment.
            if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
                val btnClose: Button = fragmentView.requireViewById(R.id.btnClose)
                btnClose.visibility = View.VISIBLE
                val btnBack: ImageButton = fragmentView.requireViewById(R.id.btnBack)
                btnBack.visibility = View.GONE
                val panelTitleBar: LinearLayout = fragmentView.requireViewById(R.id.panelTitleBar)
                panelTitleBar.setBackgroundColor(resources.getColor(R.color.zm_white))
                titleText.setTextColor(resources.getColor(R.color.zm_v2_txt_primary))
            }
            return fragmentView
        }
        // Reached when the session id is blank or was never set.
        finishFragment(false)
        return fragmentView
    }


    /**
     * Closes any sort menu so it does not stay over the paused screen.
     */
    override fun onPause() {
        super.onPause()
        dismissActionMenu()
    }

    /**
     * Keys must match those read back in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mUnshareReqId", unshareRequestId)
        outState.putString("mShareReqId", shareRequestId)
        outState.putString("mClickFileId", clickFileId)
    }

    /**
     * Connects the view model to the views. Every observer uses viewLifecycleOwner, so LiveData
     * delivers nothing before the view is STARTED. That is later than the setupRecyclerView call
     * at the end, so adapter is always set before listResult uses it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Folder, mode and session id are handed to the view model before the first loadMore
        // call, so the initial request uses them.
        viewModel = ViewModelProvider(this).get(MMSessionFilesViewModel::class.java)
        // Selects the folder before the first load so that load covers that folder.
        storageFolder?.let { viewModel.selectFolder(it) }
        viewModel.setFilterMode(fileMode)
        viewModel.setSessionId(sessionId)
        viewModel.loadMore("onViewCreated", true)

        // When the view model reports a folder with a non-blank id and this instance was not
        // opened for a fixed folder, the search goes on inside it. Otherwise, a folder flagged as
        // a normal search without third-party file integration goes on with a null id. Null
        // folders are skipped.
        viewModel.getFolder().observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            if (!it.id.isBlank() && storageFolder == null) {
                viewModel.continueSearch(it.id)
            } else if (it.isZoomNormalSearchWithout3rdPartyFileIntegration == true) {
                viewModel.continueSearch(null)
            }
        }

        // The status code picks the storage label used in the authentication banner text, for
        // example "authenticate to view" followed by the label; an unknown code gives an empty
        // label.
        viewModel.getStatusCode().observe(viewLifecycleOwner) {
            val drawableRes = getStorageTypeLabel(it)
            storageAuthText = if (drawableRes == null) "" else getString(drawableRes)
            authTypeText.text = getString(R.string.zm_search_authenticate_to_view_212554, storageAuthText)
        }

        // The sort-type flow is collected only while the view is at least STARTED; collection
        // stops on stop and restarts on the next start. Each value sets the sort button's text and
        // accessibility description.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.sortType.collect {
                    IdentityUtil.identity(
                            when (it) {
                                SearchContentResultSortType.MOST_RELEVANT -> {
                                    sortByButton.text = getString(R.string.zm_lbl_search_sort_by_relevant_119637)
                                    sortByButton.contentDescription = getString(R.string.zm_lbl_search_sort_by_relevant_acc_text_212356)
                                }

                                SearchContentResultSortType.NAME_A_TO_Z -> {
                                    sortByButton.text = getString(R.string.zm_search_sort_by_alphabetical_212554)
                                    sortByButton.contentDescription = getString(R.string.zm_search_sort_by_alphabetical_acc_button_212554)
                                }

                                SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                                    sortByButton.text = getString(R.string.zm_search_sort_by_most_recently_added_212554)
                                    sortByButton.contentDescription = getString(R.string.zm_search_sort_by_most_recently_added_acc_button_212554)
                                }
                            }
                    )
                }
            }
        }

        // The message doubles as the storage authentication URL (see openFileStorageAuth): a
        // non-blank value means authentication is needed, so the banner shows.
        viewModel.getMessage().observe(viewLifecycleOwner) {
            if (it.isNullOrBlank()) {
                authenticateFileStorageLayout.visibility = View.GONE
            } else {
                authenticateFileStorageLayout.visibility = View.VISIBLE
            }
        }

        // The filter button shows how many filters are active, as text from the params themselves.
        viewModel.filterParams.observe(viewLifecycleOwner) {
            filterButton.text = it.getFiltersCountText()
        }

        // Error types with no common message resource produce no toast.
        viewModel.getErrorType().observe(viewLifecycleOwner) {
            getCommonErrorMessage(it)?.let { resId ->
                ZMToast.show(context, getString(resId), Toast.LENGTH_LONG, Gravity.CENTER)
            }
        }

        // A null busy value leaves the refresh indicator as it is.
        viewModel.busy.observe(viewLifecycleOwner) {
            if (it != null) {
                swipeRefreshLayout.isRefreshing = it
            }
        }

        // Handles the three result states. SUCCESS and LOADING both push any data into the adapter
        // and show the empty text when the data is null or empty. ERROR keeps the adapter's
        // current data and shows a toast and the tap-to-retry error text instead.
        viewModel.listResult.observe(viewLifecycleOwner) {
            IdentityUtil.identity(
                    when (it.status) {
                        Resource.Status.SUCCESS -> {
                            swipeRefreshLayout.isRefreshing = false
                            it.data?.let { data ->
                                adapter.setData(data)
                            }
                            if (it.data.isNullOrEmpty()) {
                                emptyText.visibility = View.VISIBLE
                            } else {
                                emptyText.visibility = View.GONE
                            }
                            loadingErrorText.visibility = View.GONE
                        }

                        // The empty text is hidden here so it never shows together with the error
                        // text.
                        Resource.Status.ERROR -> {
                            swipeRefreshLayout.isRefreshing = false
                            ZMToast.show(context, getString(R.string.zm_msg_error_message_unknown_error_212554), Toast.LENGTH_LONG, Gravity.CENTER)
                            loadingErrorText.visibility = View.VISIBLE
                            emptyText.visibility = View.GONE
                        }

                        // Partial data during loading is shown at once, with the spinner still on.
                        Resource.Status.LOADING -> {
                            swipeRefreshLayout.isRefreshing = true
                            it.data?.let { data ->
                                adapter.setData(data)
                            }
                            loadingErrorText.visibility = View.GONE
                            if (it.data.isNullOrEmpty()) {
                                emptyText.visibility = View.VISIBLE
                            } else {
                                emptyText.visibility = View.GONE
                            }
                        }
                    }
            )
        }
        // Builds the first adapter: a grid for images (mode 1), a list for the other modes.
        setupRecyclerView(fileMode == 1)
    }

    /**
     * Safe to call when no menu is open; the field is cleared so a dismissed menu is not reused.
     */
    private fun dismissActionMenu() {
        actionMenu?.dismiss()
        actionMenu = null
    }

    /**
     * Both back and close finish the fragment with true, while onCreateView finishes with false
     * for a missing session. The error text, swipe refresh and loadMore with true all request a
     * reload, while the end-of-list scroll uses false.
     */
    private fun setupClickListeners(contentView: View) {
        val btnBack: ImageButton = contentView.requireViewById(R.id.btnBack)
        btnBack.setOnClickListener { finishFragment(true) }

        val btnClose: Button = contentView.requireViewById(R.id.btnClose)
        btnClose.setOnClickListener { finishFragment(true) }

        loadingErrorText.setOnClickListener {
            viewModel.loadMore("on error loading click", true)
        }

        searchBar.setOnClickListener {
            onSearchBarClick()
        }

        // Passes the current sort type; showSortMenu does nothing while it is still null.
        sortByButton.setOnClickListener {
            showSortMenu(viewModel.sortType.value)
        }

        filterButton.setOnClickListener {
            onFilterButtonClick()
        }

        authFileStorageButton.setOnClickListener {
            onAuthFileStorageButtonClick()
        }

        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadMore("on refresh", true)
        }
    }

    /**
     * Opens the view model's message as a URL; nothing happens when it is blank or the fragment
     * has no context.
     */
    private fun openFileStorageAuth() {
        val authUrl = viewModel.getMessage().value
        if (authUrl.isNullOrBlank()) {
            return
        }
        if (context == null) {
            return
        }
        IMUtils.openUrl(context, authUrl)
    }

    /**
     * The grid's column count comes from the integer resource; every other item type spans the
     * full row, so headers stay full width.
     */
    private fun createLayoutManager(isGrid: Boolean = false): RecyclerView.LayoutManager {
        return if (isGrid) {
            val spanCount = resources.getInteger(R.integer.zm_content_max_images_each_line)
            GridLayoutManager(context, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Items of view type 1 take one cell, all others span the whole row
                        return if (adapter.getItemViewType(position) != 1) spanCount else 1
                    }
                }
            }

        } else LinearLayoutManager(context)
    }

    /**
     * Replaces the adapter and layout manager together, so that both agree on grid or list. It is
     * called once from onViewCreated and again when a filter result changes the file type. The
     * scroll listener is removed before it is added, so repeated calls leave one registration.
     */
    private fun setupRecyclerView(isGrid: Boolean = false) {
        val adapterSessionId = sessionId
        // Opening a file follows three routes. A file from external storage (fileStorageSource not
        // 0) opens its resolved location link, after an authentication prompt if the view model
        // holds an auth URL. A file of fileType 7 opens its integration URL as is. Every other
        // file opens the in-app viewer by web id.
        adapter = SessionFileAdapter(adapterSessionId, isGrid, object : SessionFileAdapter.FileItemListener {
            override fun onFileClick(zoomFile: MMZoomFile) {
                // While an auth URL is present, the prompt's positive button opens the same
                // resolved link that is opened directly when no URL is pending.
                if (zoomFile.fileStorageSource != 0) {
                    val authUrl = viewModel.getMessage().value
                    if (authUrl.isNullOrBlank()) {
                        openFileStorageUrl(zoomFile.locationLink, true)
                    } else {
                        // 1: Zoom cloud storage
                        val storageType = viewModel.getStatusCode().value ?: 1
                        val labelRes = getStorageTypeLabel(storageType)
                        val storageTypeLabel = if (labelRes != null) getString(labelRes) else ""
                        // The dialog title and message both name the storage type; an unknown code
                        // gives an empty name in them.
                        val dialog = ZMAlertDialog.Builder(requireContext())
                                .setTitle(getString(R.string.zm_You_need_to_authenticate_to_212554, storageTypeLabel))
                                .setMessage(getString(R.string.zm_authenticate_to_212554, storageTypeLabel))
                                .setNegativeButton(R.string.zm_btn_cancel_160917, null)
                                .setPositiveButton(R.string.zm_search_authenticate_212554) { _, _ ->
                                    openFileStorageUrl(zoomFile.locationLink, true)
                                }
                                .create()
                        dialog.show()
                        // The accessibility text can only be set after show(), once the dialog has
                        // created its buttons; the safe call covers a missing button.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.contentDescription = getString(R.string.zm_search_authenticate_link_212554)
                    }
                } else if (zoomFile.fileType == 7) {
                    // Not resolved through the view model, unlike storage links.
                    openFileStorageUrl(zoomFile.fileIntegrationUrl)
                } else {
                    openFileViewerFor(zoomFile.webID)
                }
            }

            // Folder long presses are consumed with no menu.
            override fun onFolderLongClick(folder: ZmFolder): Boolean {
                return true
            }

            override fun onFileLongClick(zoomFile: MMZoomFile): Boolean {
                showFileMenu(zoomFile)
                return true
            }

            // Opens a nested instance in mode 0 for the folder with request code 0. That instance
            // has storageFolder set, so it hides search, shows the folder name, and its folder
            // observer does not continue searching by id.
            override fun onFolderClick(folder: ZmFolder) {
                openFilesFragment(this@MMSessionFilesFragment, sessionId, 0, 0, folder)
            }
        })
        // Switching to the list removes the grid spacing; in the grid the same decoration object
        // is added.
        recyclerView.layoutManager = createLayoutManager(isGrid)
        recyclerView.adapter = adapter

        if (isGrid) recyclerView.addItemDecoration(itemDecoration)
        else recyclerView.removeItemDecoration(itemDecoration)

        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * A null or blank URL is ignored; with resolve set, the view model turns the link into the URL
     * that is actually opened.
     */
    private fun openFileStorageUrl(url: String?, resolve: Boolean = false) {
        if (url.isNullOrBlank()) {
            return
        }
        val finalUrl =
                if (resolve) {
                    viewModel.resolveUrl(url)
                } else url
        IMUtils.openUrl(activity, finalUrl)
    }

    /**
     * The viewer is opened for a result under REQUEST_FILE_VIEWER, which handleFileActionResult
     * applies; an empty web id opens nothing and logs nothing.
     */
    private fun openFileViewerFor(webId: String) {
        if (webId.isEmpty()) {
            return
        }
        MMContentFileViewerFragment.showAsActivity(this, sessionId, "", "", 0L, webId, REQUEST_FILE_VIEWER)
        trackSessionContentOpen()
    }

    /**
     * Logs the open only when the messenger and the session both exist, passing whether the
     * session is a group.
     */
    private fun trackSessionContentOpen() {
        val zoomMessenger = PTApp.getInstance().zoomMessenger
        if (zoomMessenger != null) {
            val zoomChatSession = zoomMessenger.getSessionById(sessionId)
            if (zoomChatSession != null) {
                ZoomLogEventTracking.eventTrackOpenContent(zoomChatSession.isGroup)
            }
        }
    }

    /**
     * Starts sharing a file: the user picks a target, and the result comes back under
     * REQUEST_OPEN_FILE with the file id from this bundle. Files that IMUtils says cannot be
     * downloaded are not offered.
     */
    private fun openFileDetails(file: MMZoomFile) {
        if (!IMUtils.canDownloadFileByWebId(activity, file.webID)) return
        val msg = Bundle()
        msg.putString(SHARE_FILE_ID_KEY, file.webID)
        msg.putString(SESSION_ID_KEY, sessionId)
        // A myNotesGetOption of 1 marks a notes session; a missing messenger counts as not a notes
        // session.
        val isMyNoteSession = PTApp.getInstance().zoomMessenger?.myNotesGetOption() == 1

        // Tablets show a picker dialog on the manager chosen by type 1; phones route through
        // BaseRouteFragment with the same arguments.
        if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            SelectSessionAndBuddyDialog2.showExtended(
                    getFragmentManagerByType(1),
                    MMSessionFilesFragment::class.java.name,
                    msg,
                    false,
                    false,
                    isMyNoteSession,
                    0,
                    file.isIntegrationType,
                    REQUEST_OPEN_FILE)
        } else {
            BaseRouteFragment.show(
                    this,
                    msg,
                    false,
                    false,
                    isMyNoteSession,
                    0,
                    file.isIntegrationType,
                    REQUEST_OPEN_FILE)
        }
    }

    /**
     * Search opens only when signed on and with a known session id.
     */
    private fun onSearchBarClick() {
        if (!PTApp.getInstance().isWebSignedOn) {
            return
        }
        if (sessionId.isEmpty()) {
            return
        }
        IMSearchTabFragment.showAsActivity(this, 0, sessionId)
    }

    /**
     * Sends the current filter params so the filter screen starts from them; its answer arrives
     * under REQUEST_FILTER.
     */
    private fun onFilterButtonClick() {
        FilterLauncher.show(this, REQUEST_FILTER, 0, sessionId, viewModel.filterParams.value,
                MMSessionFilesFragment::class.java.name)
    }

    private fun onAuthFileStorageButtonClick() {
        openFileStorageAuth()
    }

    /**
     * Asks for confirmation before sharing fileWebID to the listed targets from this session.
     */
    private fun shareFilesToSession(fileList: ArrayList<String>, fileWebID: String) {
        val fragmentManager = getFragmentManagerByType(1)
        ShareFileConfirmDialog.show(
                fragmentManager,
                fileList,
                fileWebID,
                sessionId,
                null,
                this@MMSessionFilesFragment,
                REQUEST_SELECT_SESSION)
    }

    /**
     * Builds a two-entry sort menu. The first entry is name A to Z when the view model allows
     * sorting by name, otherwise most relevant; the second is always most recently added. The
     * entry matching currentSortType is marked selected.
     */
    private fun showSortMenu(currentSortType: SearchContentResultSortType?) {
        if (context == null) {
            return
        }
        if (currentSortType == null) {
            return
        }
        // Each item stores its sort type's ordinal as its action; applySortOption maps it back, so
        // choosing "most recently added" gives MOST_RECENTLY_ADDED again.
        val adapter = ActionMenuAdapter<MMSortMenuItem>(context)
        val items = arrayListOf<MMSortMenuItem>()
        if (viewModel.isSortByNameEnabled()) {
            val item = MMSortMenuItem(getString(R.string.zm_search_sort_by_alphabetical_212554),
                    SearchContentResultSortType.NAME_A_TO_Z.ordinal,
                    currentSortType == SearchContentResultSortType.NAME_A_TO_Z,
                    getString(R.string.zm_search_sort_by_alphabetical_acc_selected_212554))
            items.add(item)
        } else {
            val item = MMSortMenuItem(getString(R.string.zm_lbl_search_sort_by_relevant_119637),
                    SearchContentResultSortType.MOST_RELEVANT.ordinal,
                    currentSortType == SearchContentResultSortType.MOST_RELEVANT,
                    getString(R.string.zm_lbl_search_sort_by_relevant_acc_selected_212356))
            items.add(item)
        }
        val item2 = MMSortMenuItem(getString(R.string.zm_search_sort_by_most_recently_added_212554),
                SearchContentResultSortType.MOST_RECENTLY_ADDED.ordinal,
                currentSortType == SearchContentResultSortType.MOST_RECENTLY_ADDED,
                getString(R.string.zm_search_sort_by_most_recently_added_acc_selected_212554)
        )
        items.add(item2)

        adapter.addAll(items)

        // Any menu still open is closed first, so only one sort menu exists at a time.
        dismissActionMenu()

        context?.let {
            val builder = ActionMenuDialog.newBuilder(it)
            val title = getString(R.string.zm_lbl_sort_by_119637)
            actionMenu = builder.setTitleView(DialogFactory.createTitleView(it, null, title))
                    .setAdapter(adapter, object : ActionMenuDialog.OnContextMenuListener {
                        override fun onContextMenuItemSelected(position: Int) {

                        }

                        // Only a plain click applies a sort; item selection and item actions are
                        // ignored.
                        override fun onContextMenuClick(v: View, position: Int) {
                            adapter.getItem(position)?.let {
                                applySortOption(it)
                            }
                        }

                        override fun onContextMenuItemAction(view: View?, position: Int, text: CharSequence?, action: Any?) {

                        }

                    })
                    .build()
            // Shown on the activity's fragment manager; if the activity is gone, the safe call
            // passes null.
            actionMenu?.show(activity?.supportFragmentManager)

        }
    }

    /**
     * Relies on item.action being a valid ordinal; an out-of-range value would throw from the
     * array access.
     */
    private fun applySortOption(item: MMSortMenuItem) {
        viewModel.setSortType(IdentityUtil.identity(SearchContentResultSortType.values()[item.action]))
    }

    /**
     * Action 1 deletes the file by web id, action 5 starts sharing it, and any other value does
     * nothing; these codes match the menu items built in showFileMenu.
     */
    private fun handleFileAction(action: Int, fileItem: MMZoomFile) {
        IdentityUtil.identity(
                when (action) {
                    1 -> viewModel.deleteFile(fileItem.webID)
                    5 -> openFileDetails(fileItem)
                    else -> Unit
                }
        )
    }

    /**
     * Shows a Share or Delete menu for a file on long press. Nothing is shown while the file is
     * pending and still uploading, when the content manager, the current user or the file object
     * cannot be found, when file transfer is disabled, or when no item applies.
     */
    private fun showFileMenu(fileItem: MMZoomFile) {
        if (context == null) {
            return
        }
        if (fileItem.isPending && FileTransferManager.getInstance().isUploading(fileItem.reqId)) {
            return
        }
        // Every lookup bails out through ?: return, so a missing manager, user or file shows no
        // menu.
        val zoomFileContentMgr: MMFileContentMgr =
                PTApp.getInstance().zoomFileContentMgr ?: return
        val myself = PTApp.getInstance().zoomMessenger?.myself ?: return

        // The file object is only a presence check: it is released right after lookup and not used
        // again.
        val zoomFile: ZoomFile = zoomFileContentMgr.getFileWithWebFileID(fileItem.webID)
                ?: return
        zoomFileContentMgr.destroyFileObject(zoomFile)
        // Checked after the lookup, so a known file still gets no menu when transfer is disabled.
        if (PTApp.getInstance().isFileTransferDisabled) {
            return
        }
        // Share (action 5) needs only a web id; Delete (action 1) also needs the current user to
        // own the file and the file to be stored with source 0. For example, someone else's file
        // with a web id shows only Share.
        val fileMenuAdapter = ZMMenuAdapter<MMContentFilesListView.FileMenuItem>(context, false)
        val menuItems: MutableList<MMContentFilesListView.FileMenuItem> = ArrayList()

        // If the file can be shared, add share to the menu items
        if (!fileItem.webID.isNullOrEmpty()) {
            val menuItem = MMContentFilesListView.FileMenuItem(getString(R.string.zm_btn_share), 5)
                    .also {
                        it.fileId = fileItem.webID
                    }
            menuItems.add(menuItem)
        }
        // If the file can be deleted, add delete to the menu items
        if (!fileItem.webID.isNullOrEmpty()
                && StringUtils.isSameString(myself.jid, fileItem.ownerJid)
                && fileItem.fileStorageSource == 0) {
            val menuItem = MMContentFilesListView.FileMenuItem(getString(R.string.zm_btn_delete), 1)
                    .also {
                        it.fileId = fileItem.webID
                    }
            menuItems.add(menuItem)
        }
        // No menu items, no context menu
        if (menuItems.size == 0) {
            return
        }

        // The chosen row's action goes to handleFileAction together with the file that was long
        // pressed.
        fileMenuAdapter.addAll(menuItems)
        context?.let {
            val builder = ZMAlertDialog.Builder(it)
            builder.setAdapter(
                    fileMenuAdapter
            ) { _: DialogInterface?, which: Int ->
                val item = fileMenuAdapter.getItem(which) as MMContentFilesListView.FileMenuItem
                handleFileAction(item.action, fileItem)
            }
            builder.create().show()
        }

    }

    /**
     * Asks for the next page when the last item is visible and the list does not fit on one
     * screen. With 40 items, 12 laid out and item 39 visible, loadMore runs with false. With 10
     * items all laid out, itemCount equals childCount and nothing loads.
     */
    fun onRecyclerViewScrolled(recyclerView: RecyclerView) {
        // No layout manager means nothing to measure yet.
        val layoutManager = recyclerView.layoutManager ?: return
        // GridLayoutManager is matched before the LinearLayoutManager fallback, although both
        // return the last visible position the same way.
        val lastVisiblePosition = when (layoutManager) {
            is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                // A staggered layout reports one last position per span; after sorting, the
                // largest sits at the end, for example spans at 17 and 19 give 19.
                val spanCount = layoutManager.spanCount
                val positions = IntArray(spanCount)
                layoutManager.findLastVisibleItemPositions(positions)
                Arrays.sort(positions)
                positions[spanCount - 1]
            }
            else -> (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
        // childCount > 0 skips an empty layout, and itemCount > childCount keeps a list that fits
        // on screen from paging on every fling.
        if (layoutManager.childCount > 0 && layoutManager.itemCount > layoutManager.childCount
                && lastVisiblePosition >= layoutManager.itemCount - 1) {
            viewModel.loadMore("reach end load more", false)
        }
    }
}
