/*
 * Renders a flat list of prepared rows in which each row's viewType picks what it shows: 0 is a
 * header title, 2 is a loading footer, and any other value is a folder or file from its
 * FileStorageItem. Every type shares one holder of title, detail and spinner. Binding therefore
 * first clears what the last use left, then fills this row and routes clicks and long clicks to
 * the listener.
 */
package com.belrozo.videobox.view.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.model.FileStorageItem
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.view.mm.MMZoomFile
import us.zoom.androidlib.utils.StringUtils

/**
 * The rows of a session's file list: group headers (view type 0), folders and files (1), and a
 * footer (2) that spins while a further page loads. Taps on a row go to the listener.
 */
class SessionFileAdapter(
    private val sessionId: String,
    private val isGrid: Boolean,
    private val listener: FileItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface FileItemListener {
        fun onFileClick(zoomFile: MMZoomFile)
        fun onFileLongClick(zoomFile: MMZoomFile): Boolean
        fun onFolderClick(folder: ZmFolder)
        fun onFolderLongClick(folder: ZmFolder): Boolean
    }

    class ListData {
        /**
         * One row's data: only the fields its viewType reads need to be set, and footerIsLoading
         * matters only for type 2.
         */
        data class ListItem(
            val viewType: Int,
            val item: FileStorageItem? = null,
            val headerTitle: String? = null,
            val footerIsLoading: Boolean = false
        )
    }

    private val rows = ArrayList<ListData.ListItem>()

    fun setData(data: List<ListData.ListItem>) {
        rows.clear()
        rows.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns null for a position outside the rows instead of throwing.
     */
    fun getItem(position: Int): ListData.ListItem? = rows.getOrNull(position)

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].viewType

    private class RowHolder(val view: LinearLayout, val title: TextView, val detail: TextView, val progress: ProgressBar) :
        RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // In grid mode only item rows wrap their width, so several can share a line; headers
            // and footers always span the full width.
            layoutParams = RecyclerView.LayoutParams(
                if (isGrid && viewType == 1) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val title = TextView(context)
        val detail = TextView(context)
        val progress = ProgressBar(context)
        row.addView(title)
        row.addView(detail)
        row.addView(progress)
        return RowHolder(row, title, detail, progress)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as RowHolder
        val row = rows[position]
        // A recycled holder may come from another row type, so the spinner, the detail line and
        // both click listeners are cleared before each row is filled.
        h.progress.visibility = if (row.viewType == 2 && row.footerIsLoading) android.view.View.VISIBLE else android.view.View.GONE
        h.detail.visibility = android.view.View.GONE
        h.view.setOnClickListener(null)
        h.view.setOnLongClickListener(null)
        when (row.viewType) {
            0 -> h.title.text = row.headerTitle
            2 -> h.title.text = null
            else -> {
                // An item row without a FileStorageItem gets no click listeners.
                val item = row.item ?: return
                h.title.text = item.name
                val folder = item.mmFolder
                val file = item.mmFile
                // A row counts as a folder only when isFolder is set and mmFolder is present.
                // Otherwise it is treated as a file when mmFile is present; with neither, it shows
                // only the name.
                if (item.isFolder && folder != null) {
                    h.view.setOnClickListener { listener.onFolderClick(folder) }
                    h.view.setOnLongClickListener { listener.onFolderLongClick(folder) }
                } else if (file != null) {
                    val owner = file.ownerName
                    // The owner line is shown only in list mode, and only for a non-empty name.
                    if (!isGrid && !StringUtils.isEmptyOrNull(owner)) {
                        h.detail.text = owner
                        h.detail.visibility = android.view.View.VISIBLE
                    }
                    h.view.setOnClickListener { listener.onFileClick(file) }
                    h.view.setOnLongClickListener { listener.onFileLongClick(file) }
                }
            }
        }
    }
}
