/*
 * Drives a RecyclerView list of DownloadFileBean records, showing each row's name, size or
 * progress, type icon, state label and speed, and sending clicks to a VideoOperateCallback set by
 * the host. Selection lives in selectedItems and editMode. The toggle, select and delete methods
 * change that state, then call notify methods and the callback in a fixed order, so the host's
 * counter and empty-state views stay in step with the rows. Deleting removes the row from the
 * adapter, recurses through database rows stored under a directory's path, and asks
 * DownloadService to delete each file through an Intent. loadFiles matches a folder's files on
 * disk with database rows and returns them for display.
 */
package com.torromex.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.DownloadFileBean
import com.torromex.db.dao.DownloadFileBeanDao
import com.torromex.ext.getDrawableResId
import com.torromex.ext.showToast
import com.torromex.ext.formatFloat2
import com.torromex.ext.getDirectorySize
import com.torromex.ext.getFileBaseName
import com.torromex.ext.getFileExtension
import com.torromex.manager.AppPrefs
import com.torromex.manager.FileManager
import com.torromex.net.download.DownloadFileBeanState
import com.torromex.widget.dialog.CommonDialog
import net.wtking.db.util.DaoUtils
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class DownloadAdapter(mContext: Context, mDatas: List<*>) :
    CommonRecyclerAdapter<Any?>(mContext, mDatas) {

    /**
     * Used for strings, drawables and starting DownloadService; deleteItem casts it to
     * AppCompatActivity for its dialog, so it must be one whenever a .txt file is being deleted.
     */
    private val context: Context = mContext
    /**
     * Membership is checked with List.contains, so it depends on DownloadFileBean equality; the
     * checkImage state and the counts sent to the callback are all read from this list.
     */
    private var selectedItems = mutableListOf<DownloadFileBean>()
    /**
     * Decides whether bindView shows the checkImage on each row; change it only through
     * setEditMode so the rows get rebound.
     */
    private var editMode = false
    private var callback: VideoOperateCallback? = null
    /**
     * Indexed by adapter position, not by item, so a speed stays with its slot if rows move.
     */
    private var speeds = mutableListOf<Long>()

    /**
     * The range 0..1_001 is inclusive, so 1002 zero slots are created; setSpeed ignores positions
     * past the end.
     */
    init {
        // One speed slot (KB/s) per list position
        for (i in 0..1_001) speeds.add(0L)
    }

    /**
     * mInflater comes from the base adapter; the !! throws if it is still null when the first row
     * is created.
     */
    override fun onCreate(parent: ViewGroup?, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = mInflater!!.inflate(R.layout.item_file_download, parent, false)
        return ViewHolder(view)
    }
    /**
     * Every item in mDatas must be a DownloadFileBean; anything else fails this cast.
     */
    override fun onBind(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, position: Int, o: Any?) {
        bindView(holder, position, o as DownloadFileBean)
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    /**
     * Rebinds every view in the row, including click listeners, on each call, so a recycled holder
     * keeps nothing from its previous item.
     */
    fun bindView(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, position: Int, data: DownloadFileBean) {
        holder?.itemView?.findViewById<TextView>(R.id.downloadName)?.text = data.downloadName
        applyTheme(holder?.itemView)
        /**
         * Matches ".m3u8" anywhere in the path, not only as the extension.
         */
        if (data.localPath.contains(".m3u8")) {
            if (data.state == DownloadFileBeanState.DOWNLOADSUCCESS.ordinal) {
                // A finished m3u8 download is measured as a directory under the main dir named
                // after the path's base name; integer division truncates, so 5,767,168 bytes shows
                // as "5M".
                val mainDir = FileManager.getMainDir() + data.localPath.getFileBaseName()
                val dirSize = File(mainDir).getDirectorySize() / 1024 / 1024
                holder?.itemView?.findViewById<TextView>(R.id.progressText)?.text = "${dirSize}M"
            } else {
                // Guards against a zero total and caps the value at 100; for example, 512 of 2048
                // bytes gives 512*100/2048 = 25, so the text reads "25%".
                val progress = if (data.totalSize == 0L) 0 else Math.min(
                    100,
                    (data.currentSize * 100 / data.totalSize).toInt()
                )
                holder?.itemView?.findViewById<TextView>(R.id.progressText)?.text = progress.toString() + "%"
            }
        } else holder?.itemView?.findViewById<TextView>(R.id.progressText)?.text = if (!File(data.localPath).isDirectory)
            "${(((data.totalSize).toFloat() / 1024 / 1024)).formatFloat2()}M"
        else
            "${((getDirSize(File(data.localPath)).toFloat() / 1024 / 1024)).formatFloat2()}M"

        /**
         * The icon is looked up by lowercase extension, or "file" for a directory; if that lookup
         * throws, the catch picks a grouped icon: rar, video for mp4/3gp/m3u8, music for mp3, and
         * unknown otherwise.
         */
        try {
            if (File(data.localPath).isDirectory) {
                holder?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.setImageDrawable(getFileIcon("file"))
            } else
                holder?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.setImageDrawable(getFileIcon(data.localPath.getFileExtension().lowercase()))
        } catch (e: Exception) {
            if (data.localPath.getFileExtension().lowercase() == "rar") {
                holder?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.setImageDrawable(getFileIcon("rar"))
            } else if (arrayListOf("mp4", "3gp", "m3u8").contains(data.localPath.getFileExtension().lowercase())) {
                holder?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.setImageDrawable(getFileIcon("video"))
            } else if (arrayListOf("mp3").contains(data.localPath.getFileExtension().lowercase())) {
                holder?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.setImageDrawable(getFileIcon("music"))
            } else {
                holder?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.setImageDrawable(getFileIcon("unknown"))
            }
        }
        /**
         * A zero totalSize only resets progress to 0, which avoids dividing by zero, and leaves
         * the bar's visibility as it was.
         */
        if (data.totalSize == 0L) {
            holder?.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.progress = 0
        } else {
            if (data.state == DownloadFileBeanState.DOWNLOADSUCCESS.ordinal) {
                holder?.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
            } else {
                holder?.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                // Float division keeps fractions; 300 of 1200 bytes gives 0.25*100 = 25.
                holder?.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.progress = (data.currentSize.toFloat() / data.totalSize * 100).toInt()
            }
        }
        /**
         * States are compared by enum ordinal, so DownloadFileBeanState's order must match the
         * stored values; any state not listed, including DOWNLOADSUCCESS, falls to the else branch
         * that shows the creation time.
         */
        when (data.state) {
            DownloadFileBeanState.WAITTODOWNLOAD.ordinal -> {
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.visibility = View.VISIBLE
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.text =
                    context.getString(R.string.waiting)
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.setTextColor(Color.parseColor("#f0bc2c"))
                holder?.itemView?.findViewById<TextView>(R.id.downloadTime)?.visibility = View.GONE
            }
            DownloadFileBeanState.DOWNLOADING.ordinal -> {
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.visibility = View.VISIBLE
                holder?.itemView?.findViewById<TextView>(R.id.stateText)
                    ?.setTextColor(Color.parseColor("#007aff"))
                holder?.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.progressDrawable =
                    context.resources.getDrawable(R.drawable.progressbar_download_horizontal_green)
                holder?.itemView?.findViewById<TextView>(R.id.downloadTime)?.visibility = View.GONE
                // The speed is in KB/s; 1536 becomes 1536/1024 = 1.5 and shows "1.5M/s", while 800
                // shows "800Kb/s".
                if (speeds[position] >= 1024) {
                    val df1 = DecimalFormat("##0.0")
                    val sp = df1.format(speeds[position].toFloat() / 1024)
                    holder?.itemView?.findViewById<TextView>(R.id.stateText)?.text =
                        "${sp}M/s"
                } else {
                    holder?.itemView?.findViewById<TextView>(R.id.stateText)?.text =
                        "${speeds[position]}Kb/s"
                }
            }
            DownloadFileBeanState.PAUSEDOWNLOAD.ordinal -> {
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.visibility = View.VISIBLE
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.text =
                    context.getString(R.string.paused)
                holder?.itemView?.findViewById<TextView>(R.id.downloadTime)?.visibility = View.GONE
                holder?.itemView?.findViewById<TextView>(R.id.stateText)
                    ?.setTextColor(Color.parseColor("#ff6d0f"))
                holder?.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.progressDrawable =
                    context.resources.getDrawable(R.drawable.progressbar_download_horizontal)
            }
            DownloadFileBeanState.DOWNLOADFAIL.ordinal -> {
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.visibility = View.VISIBLE
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.text =
                    context.getString(R.string.downloadFail)
                holder?.itemView?.findViewById<TextView>(R.id.downloadTime)?.visibility = View.GONE
                holder?.itemView?.findViewById<TextView>(R.id.stateText)
                    ?.setTextColor(Color.parseColor("#ff6d0f"))
            }
            else -> {
                holder?.itemView?.findViewById<TextView>(R.id.stateText)?.visibility = View.GONE
                holder?.itemView?.findViewById<TextView>(R.id.downloadTime)?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(data.createTime)) {
                    // createTime must hold epoch milliseconds as text, which is how loadFiles
                    // stores a file's lastModified; text that is not a number makes toLong throw.
                    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    holder?.itemView?.findViewById<TextView>(R.id.downloadTime)?.text =
                        df.format(data.createTime.toLong())
                } else {
                    holder?.itemView?.findViewById<TextView>(R.id.downloadTime)?.text = ""
                }
            }
        }
        holder?.itemView?.findViewById<ImageView>(R.id.checkImage)?.visibility = if (editMode) View.VISIBLE else View.GONE
        /**
         * Rows are re-checked from selectedItems on every bind, so the check mark follows the data
         * rather than the recycled view.
         */
        holder?.itemView?.findViewById<ImageView>(R.id.checkImage)?.isSelected = selectedItems.contains(data)
        /**
         * Returning true consumes the long press, so the plain click listener below does not also
         * fire.
         */
        holder?.itemView?.setOnLongClickListener {
            callback?.onItemLongClick(position,data)
            return@setOnLongClickListener true
        }
        /**
         * A thumbnail tap is forwarded only for items still DOWNLOADING whose extension is m3u8;
         * other taps do nothing here.
         */
        holder?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.setOnClickListener {
            if (data.state == DownloadFileBeanState.DOWNLOADING.ordinal) {
                if (arrayListOf("m3u8").contains(
                        data.localPath.getFileExtension().lowercase()
                    )
                ) {
                    callback?.onThumbnailClick(data)
                }
            }
        }

        holder?.itemView?.findViewById<FrameLayout>(R.id.imageBox)?.setOnClickListener {
            callback?.onImageClick(data)
        }
        /**
         * Whether the item is a directory is read from disk at click time, which decides between
         * onDirClick and onItemClick.
         */
        holder?.itemView?.setOnClickListener {
            if (File(data.localPath).isDirectory) {
                callback?.onDirClick(position, data)
            } else {
                callback?.onItemClick(position, data)
            }
        }
        /**
         * Passes needTransaction = true so a second tap on the checkbox removes the item again.
         */
        holder?.itemView?.findViewById<RelativeLayout>(R.id.checkbox)?.setOnClickListener {
            toggleSelect(position, data, true)
        }
    }

    /**
     * With needTransaction false, an already selected item stays selected, so the call can only
     * add. The callback gets the new count first, then the row is rebound, then the empty-state
     * flag is sent.
     */
    fun toggleSelect(position: Int, data: DownloadFileBean, needTransaction: Boolean) {
        if (selectedItems.contains(data)) {
            if (needTransaction) {
                selectedItems.remove(data)
            }
        } else {
            selectedItems.add(data)
        }
        callback?.onSelectionCountChanged(selectedItems.size, isAllSelected())
        notifyItemChanged(position)
        callback?.onEmptyStateChanged(selectedItems.size == 0)
    }

    /**
     * Positions past the 1002 slots are dropped silently; only that row is rebound to show the new
     * speed.
     */
    fun setSpeed(position: Int, speed: Long) {
        if (position >= speeds.size) return
        speeds[position] = speed
        notifyItemChanged(position)
    }

    /**
     * The early return means onEditModeExit fires once per real exit, and repeated calls do not
     * rebind the whole list.
     */
    fun setEditMode(enabled: Boolean) {
        if (editMode == enabled) return
        editMode = enabled
        notifyDataSetChanged()
        if (!enabled) {
            callback?.onEditModeExit()
        }
    }

    /**
     * Replaces the selection with every item in mDatas; the unchecked cast relies on the list
     * holding only DownloadFileBean.
     */
    fun selectAll() {
        selectedItems.clear()
        selectedItems.addAll(mDatas as MutableList<DownloadFileBean>)
        callback?.onSelectionCountChanged(selectedItems.size, isAllSelected())
        notifyDataSetChanged()
        callback?.onEmptyStateChanged(selectedItems.size == 0)
    }

    fun deselectAll() {
        selectedItems.clear()
        callback?.onSelectionCountChanged(selectedItems.size, isAllSelected())
        notifyDataSetChanged()
        callback?.onEmptyStateChanged(selectedItems.size == 0)
    }

    /**
     * Unlike deselectAll, this does not report the count through onSelectionCountChanged.
     */
    fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
        callback?.onEmptyStateChanged(selectedItems.size == 0)
    }

    /**
     * Compares sizes only, so an empty list with nothing selected counts as all selected (0 == 0).
     */
    fun isAllSelected(): Boolean {
        return mDatas.size == selectedItems.size
    }


    /**
     * With no argument it acts on selectedItems, otherwise on the one item. If a .txt file is
     * involved, either directly or somewhere inside a directory, deletion waits for the user's
     * confirmation in a dialog.
     */
    fun deleteItem(data: DownloadFileBean? = null) {
        // The .txt check inspects the passed item, or selectedItems when none is passed.
        if (hasTextFileInList(if (data == null) selectedItems else listOf(data))) {
            // The second argument and the fixed message are passed to CommonDialog as they stand;
            // cancel only dismisses, so nothing is deleted.
            val tipDialog =
                CommonDialog(context as AppCompatActivity, true, "删除源文件会导致书架中该书籍丢失")
            tipDialog.setBtnClickCallback(object : CommonDialog.BtnClickCallback {
                override fun onConfirmBtnClick(dialog: Dialog) {
                    if (data == null)
                        deleteSelected()
                    else
                        deleteFile(data)
                    if (data == null)
                        callback?.onEmptyStateChanged(selectedItems.size == 0)
                    dialog.dismiss()
                }

                override fun onCancelBtnClick(dialog: Dialog) {
                    dialog.dismiss()
                }
            })
            tipDialog.show()
            // The confirm label is set after show() is called on the dialog.
            tipDialog.setConfirmBtnText("删除")
        } else {
            if (data == null)
                deleteSelected()
            else
                deleteFile(data)
        }
        // Runs right after the dialog is shown, before the user answers, as well as after a direct
        // delete.
        if (data == null)
            callback?.onEmptyStateChanged(selectedItems.size == 0)
    }

    /**
     * Passes selectedItems itself rather than a copy.
     */
    fun notifySelection() {
        callback?.onSelectedListChanged(selectedItems)
    }


    /**
     * For each selected item: remove the row, delete any database rows under a directory, then ask
     * DownloadService to delete it. The selection is cleared once, after the loop.
     */
    private fun deleteSelected() {
        var url = ""
        selectedItems.forEach {
            try {
                // Failures while removing the row from the adapter are swallowed, so the service
                // request still goes out.
                removeItem(it)
            } catch (e: Exception) {
            }
            if (File(it.localPath).isDirectory) {
                // Every database row is loaded and filtered in memory; each match goes through
                // deleteFile, which recurses into its own children.
                val db = DatabaseManager.serviceSession!!
                    .downloadFileBeanDao
                val beanList: MutableList<DownloadFileBean> = java.util.ArrayList<DownloadFileBean>()
                for (fileBean in db.loadAll()) {
                    // The added "/" stops sibling names matching; for "/a/b", "/a/b/x" matches but
                    // "/a/bc" does not. The length check leaves out the row for the directory
                    // itself.
                    if (fileBean.localPath.startsWith(if (it.localPath.endsWith("/")) it.localPath else it.localPath + "/")
                        && fileBean.localPath.length > it.localPath.length
                    ) {
                        beanList.add(fileBean)
                    }
                }
                beanList.forEach { file ->
                    deleteFile(file)
                }
            }
            val bundle = Bundle()
            url = ""
            // When the item has no url, the first database row with the same localPath supplies
            // it; lookup errors leave url empty.
            if (TextUtils.isEmpty(it.url)) {
                val db = DatabaseManager.serviceSession
                try {
                    val files =
                        db!!.downloadFileBeanDao.queryBuilder().where(DownloadFileBeanDao.Properties.LocalPath.eq(it.localPath)).build().list()
                    if (files != null && files.size > 0) {
                        url = files[0].url
                    }
                } catch (e: Exception) {
                }
            }
            bundle.putString("url", if (it.url == "") url else it.url)
            bundle.putString("localpath", it.localPath)
            // The service receives the url, the local path and the delete action in the Intent
            // extras.
            bundle.putInt("action", com.torromex.service.DownloadService.actionDelete)
            val intent = Intent(context, com.torromex.service.DownloadService::class.java)
            intent.putExtras(bundle)
            context.startService(intent)
            callback?.onDataChanged()
        }
        // Edit mode is left only when the list is now empty.
        selectedItems.clear()
        callback?.onSelectionCountChanged(selectedItems.size, isAllSelected())
        if (mDatas.size == 0)
            setEditMode(false)
        context.showToast(R.string.sourceFileDeleted)
        callback?.onAfterDelete()
    }

    /**
     * Deletes one item and its directory children the same way as deleteSelected. Each call,
     * including the recursive ones for children, shows the toast and fires onDataChanged and
     * onAfterDelete.
     */
    private fun deleteFile(it: DownloadFileBean) {
        try {
            removeItem(it)
        } catch (e: Exception) {
        }
        if (File(it.localPath).isDirectory) {
            val db = DatabaseManager.serviceSession!!
                .downloadFileBeanDao
            val beanList: MutableList<DownloadFileBean> = java.util.ArrayList<DownloadFileBean>()
            for (fileBean in db.loadAll()) {
                if (fileBean.localPath.startsWith(if (it.localPath.endsWith("/")) it.localPath else it.localPath + "/")
                    && fileBean.localPath.length > it.localPath.length
                ) {
                    beanList.add(fileBean)
                }
            }
            beanList.forEach { file ->
                deleteFile(file)
            }
        }
        val bundle = Bundle()
        bundle.putString("url", it.url)
        bundle.putString("localpath", it.localPath)
        bundle.putInt("action", com.torromex.service.DownloadService.actionDelete)
        val intent = Intent(context, com.torromex.service.DownloadService::class.java)
        intent.putExtras(bundle)
        context.startService(intent)
        callback?.onDataChanged()
        context.showToast(R.string.sourceFileDeleted)
        callback?.onAfterDelete()
    }

    /**
     * Checks every entry without stopping early; the ".txt" suffix test is case-sensitive, and a
     * directory is searched recursively.
     */
    private fun hasTextFileInList(list: List<DownloadFileBean>): Boolean {
        var boolean = false
        list.forEach {
            if (it.localPath.endsWith(".txt")) {
                boolean = true
            } else if (File(it.localPath).isDirectory) {
                if (hasTextFileInDir(it.localPath))
                    boolean = true
            }
        }
        return boolean
    }

    /**
     * Walks the tree depth first, testing each file name and descending into subdirectories.
     */
    private fun hasTextFileInDir(path: String): Boolean {
        var boolean = false
        val dir = File(path)
        dir.listFiles().forEach {
            if (it.absolutePath.endsWith(".txt")) {
                boolean = true
            }
            if (it.isDirectory && hasTextFileInDir(it.absolutePath))
                boolean = true
        }

        return boolean
    }


    private fun isEditMode(): Boolean {
        return editMode
    }

    /**
     * The host implements this to react to row clicks, selection changes and deletions made by the
     * adapter.
     */
    interface VideoOperateCallback {
        fun onItemLongClick(position: Int, data: DownloadFileBean)
        fun onSelectionCountChanged(count: Int, allSelected: Boolean)
        fun onItemClick(position: Int, item: DownloadFileBean)
        fun onEmptyStateChanged(isEmpty: Boolean)
        fun onEditModeExit()
        fun onDataChanged()
        fun onSelectedListChanged(list: List<DownloadFileBean>)
        fun onImageClick(item: DownloadFileBean)
        fun onThumbnailClick(data: DownloadFileBean)
        fun onDirClick(position: Int, item: DownloadFileBean)
        fun onAfterDelete()
    }


    /**
     * Chooses one of two fixed palettes from AppPrefs.instance.isFeatureOff(); both branches set
     * every value, so a recycled row never keeps the other palette.
     */
    private fun applyTheme(itemView: View?) {
        if (AppPrefs.instance.isFeatureOff()) {
            itemView?.findViewById<FrameLayout>(R.id.imageBox)?.alpha = 0.6f
            itemView?.findViewById<ImageView>(R.id.checkImage)?.alpha = 0.6f
            itemView?.findViewById<RelativeLayout>(R.id.fileRelaLayout)?.setBackgroundColor(
                Color.parseColor("#202020")
            )
            itemView?.findViewById<TextView>(R.id.downloadName)?.setTextColor(
                Color.parseColor("#666666")
            )
            itemView?.findViewById<TextView>(R.id.downloadTime)?.setTextColor(
                Color.parseColor("#666666")
            )
            itemView?.findViewById<TextView>(R.id.progressText)?.setTextColor(
                Color.parseColor("#666666")
            )
            itemView?.findViewById<TextView>(R.id.itemFileDownloadLine)?.setBackgroundColor(
                Color.parseColor("#303030")
            )
        } else {
            itemView?.findViewById<FrameLayout>(R.id.imageBox)?.alpha = 1f
            itemView?.findViewById<ImageView>(R.id.checkImage)?.alpha = 1f
            itemView?.findViewById<RelativeLayout>(R.id.fileRelaLayout)?.setBackgroundColor(
                Color.parseColor("#ffffff")
            )
            itemView?.findViewById<TextView>(R.id.downloadName)?.setTextColor(
                Color.parseColor("#343842")
            )
            itemView?.findViewById<TextView>(R.id.downloadTime)?.setTextColor(
                Color.parseColor("#343842")
            )
            itemView?.findViewById<TextView>(R.id.progressText)?.setTextColor(
                Color.parseColor("#343842")
            )
            itemView?.findViewById<TextView>(R.id.itemFileDownloadLine)?.setBackgroundColor(
                Color.parseColor("#e8e8e8")
            )
        }
    }

    /**
     * Clears without notifying or calling back, so rows keep their old check marks until they are
     * next bound.
     */
    fun clearSelected(){
        selectedItems.clear()
    }

    /**
     * Exposes the live selection list with a read-only type.
     */
    val selected: List<DownloadFileBean>
        get() = selectedItems

    fun setCallback(callback: VideoOperateCallback) {
        this.callback = callback
    }

    /**
     * Builds the resource name "icon_file_" plus the given key and resolves it through
     * getDrawableResId.
     */
    private fun getFileIcon(name: String): Drawable? {
        val iconName = "icon_file_$name"
        val resourceId = context.getDrawableResId(iconName)
        val drawable = ActivityCompat.getDrawable(context, resourceId)
        return drawable
    }

    /**
     * For a directory, returns one bean per child after refreshing its totalSize in the database;
     * for a single file, returns its existing row.
     */
    fun loadFiles(dir: File): List<DownloadFileBean> {
        var data = mutableListOf<DownloadFileBean>()
        val db = DatabaseManager.serviceSession
        if (dir.isDirectory) {
            val files = dir.listFiles()
            for (file in files) {
                var fileBean: DownloadFileBean
                if (file.isDirectory) {
                    try {
                        // list()[0] throws when no row matches, and the catch then tries the path
                        // with a trailing "/".
                        fileBean =
                            db!!.downloadFileBeanDao.queryBuilder().where(DownloadFileBeanDao.Properties.LocalPath.eq(dir.absolutePath + "/" + file.name)).build().list()[0]
                    } catch (e: Exception) {
                        try {
                            fileBean =
                                db!!.downloadFileBeanDao.queryBuilder().where(DownloadFileBeanDao.Properties.LocalPath.eq(dir.absolutePath + "/" + file.name + "/")).build().list()[0]
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A subdirectory with no row in either form is skipped and left out of
                            // the result.
                            continue
                        }
                    }
                    fileBean.totalSize = getDirSize(file)
                    DaoUtils.save(db!!.downloadFileBeanDao, fileBean)
                } else {
                    try {
                        fileBean =
                            db!!.downloadFileBeanDao.queryBuilder().where(DownloadFileBeanDao.Properties.LocalPath.eq(dir.absolutePath + "/" + file.name)).build().list()[0]
                    } catch (e: Exception) {
                        // A file with no row gets a new bean marked DOWNLOADSUCCESS; its url is a
                        // fixed prefix plus the current milliseconds, and createTime is the file's
                        // lastModified.
                        fileBean = DownloadFileBean()
                        fileBean.url = ("zjzy" + System.currentTimeMillis())
                        fileBean.downloadName = file.name
                        fileBean.localPath = dir.absolutePath + "/" + file.name
                        fileBean.state = DownloadFileBeanState.DOWNLOADSUCCESS.ordinal
                        fileBean.createTime = file.lastModified().toString()
                        fileBean.createDateTimeStamp = System.nanoTime()
                    }
                    // The size is refreshed from disk and saved on every load, for both new rows
                    // and existing ones.
                    fileBean.totalSize = file.length()
                    DaoUtils.save(db!!.downloadFileBeanDao, fileBean)
                }
                data.add(fileBean)
            }
        } else {
            // If no row matches the path, the index access throws and the exception goes to the
            // caller.
            var fileBean: DownloadFileBean = DownloadFileBean()
            fileBean = db!!.downloadFileBeanDao.queryBuilder()
                .where(DownloadFileBeanDao.Properties.LocalPath.eq(dir.absolutePath))
                .build().list()[0]
            fileBean.totalSize = dir.length()
            DaoUtils.save(db!!.downloadFileBeanDao, fileBean)
            data.add(fileBean)
        }
        return data
    }

    /**
     * Adds up file lengths recursively. If listing a directory fails, the error is logged and the
     * sum found so far is returned, so that level counts as 0 to its parent.
     */
    fun getDirSize(dir: File): Long {
        var result: Long = 0
        try {
            val fList: Array<File>
            fList = dir.listFiles()
            for (i in fList.indices) {
                if (fList[i].isDirectory) {
                    result += getDirSize(fList[i])
                } else {
                    result += fList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


}
