/*
 * Shows the stored devices as a list and lets the user edit or delete a device and export or
 * import a backup of them. The presenter is created in onViewCreated and subscribed in onResume.
 * Its subscription then follows the hidden state through onHiddenChanged. The presenter fills and
 * changes the list through clearDevices, addDeviceItem, updateDeviceItem and removeDeviceItem.
 * Export goes from presenter.exportDevices to requestActionSaveOrSend, where the user either saves
 * the backup file through the activity or shares it through a FileProvider uri. Injection in
 * onCreateView must run before the icons are used by any dialog.
 */
package ru.sylarix.ilock.admin.mvp.scanner.devices

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.app.adapters.FastScrollIndicatorAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import java.io.File

import javax.inject.Inject

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogContract
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogFragment
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.longMessage
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

class DevicesFragment : ILockBaseFragment(), DevicesContract.View {

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var icons: ILockCommonIcons

    private lateinit var rootView: View
    /**
     * Set in onViewCreated and used by the click handlers and lifecycle callbacks, so none of them
     * may run before that point.
     */
    internal lateinit var presenter: DevicesContract.Presenter
    private lateinit var fastAdapter: FastAdapter<DeviceItem>
    private lateinit var devicesItemsAdapter: ItemAdapter<DeviceItem>

    internal val strWarning by lazy { getString(R.string.cs_warning_title) }
    internal val strAreYouSureYouWantToDelete by lazy { getString(R.string.cmaf_arsure_delete) }
    internal val strCancel by lazy { getString(R.string.cs_cancel) }
    internal val strEraseIAmSure by lazy { getString(R.string.mem_erase_i_am_sure) }
    private val strNothingToSave by lazy { getString(R.string.cmaf_nothing_to_save) }
    internal val strAreYouSureYouWantToImport by lazy { getString(R.string.cmaf_are_you_sure_you_want_to_import) }
    /**
     * The same fixed name is used as the saved file name and as the text that goes with a shared
     * file.
     */
    private val strBackupName = "ilock-devices.json"
    private val strShare by lazy { getString(R.string.sf_share) }
    private val strSave by lazy { getString(R.string.sf_save) }
    private val strSaveOrShareTitle by lazy { getString(R.string.cmaf_save_title) }
    private val strSaveOrShareMessage by lazy { getString(R.string.cmaf_save_message) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        (requireActivity().application as ILockAdminApplication).iLockUsrComponent().inject(this)
        val rootView = inflater.inflate(R.layout.frag_devices, container, false)
        this.rootView = rootView

        // Wraps fastAdapter when it is set on the RecyclerView below, which puts a fast scroll
        // indicator over the device list.
        val fastScrollIndicatorAdapter = FastScrollIndicatorAdapter<DeviceItem>()
        devicesItemsAdapter = ItemAdapter.items()
        fastAdapter = FastAdapter.with(devicesItemsAdapter)
        // Rows cannot be selected; the only row interactions are the two event hooks on the edit
        // and delete views.
        fastAdapter.withSelectable(false)


        rootView.findViewById<RecyclerView>(R.id.frag_devices_recycler).layoutManager =
                LinearLayoutManager(context)
        // With no item animator, rows change at once when they are set, added or removed.
        rootView.findViewById<RecyclerView>(R.id.frag_devices_recycler).itemAnimator = null
        rootView.findViewById<RecyclerView>(R.id.frag_devices_recycler).adapter = fastScrollIndicatorAdapter.wrap(fastAdapter)
        fastAdapter.withEventHook(object : ClickEventHook<DeviceItem>() {

            // Returns the view the hook listens on; for any other holder type it returns null, so
            // no listener is attached.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): RelativeLayout? {
                return if (viewHolder is DeviceItem.ViewHolder) {
                    viewHolder.actionEdit
                } else null
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<DeviceItem>, item: DeviceItem) {
                val adminAuthDialogFragment = AdminAuthDialogFragment()
                // The dialog gets the row's device and the flag true as bundle arguments. It is
                // shown on childFragmentManager, tagged with its class name, so it belongs to this
                // fragment.
                adminAuthDialogFragment.arguments = AdminAuthDialogContract.Parameters(item.device, true).toBundle()
                adminAuthDialogFragment.show(childFragmentManager, adminAuthDialogFragment.javaClass.canonicalName)
            }
        })

        fastAdapter.withEventHook(object : ClickEventHook<DeviceItem>() {

            override fun onBind(viewHolder: RecyclerView.ViewHolder): RelativeLayout? {
                return if (viewHolder is DeviceItem.ViewHolder) {
                    viewHolder.actionDelete
                } else null
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<DeviceItem>, item: DeviceItem) {
                // The row is deleted only after confirmation. The presenter then gets the device
                // and the adapter position captured at click time.
                requireActivity().showAlertDialog(strWarning, icons.alertIcon, true,
                        strAreYouSureYouWantToDelete, R.drawable.ikey_dialog_background,
                        strEraseIAmSure, { dialog, btn -> presenter.deleteDevice(item.device, position); dialog.dismiss() }
                        , null, strCancel, { dialog, btn -> dialog.dismiss() }
                )
            }
        })

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = DevicesPresenter().attach(this)
        // Import also needs confirmation, with the same warning dialog and confirm label as
        // delete.
        rootView.findViewById<Button>(R.id.frag_devices_backup_load_from_mem_btn).setOnClickListener {
            requireActivity().showAlertDialog(strWarning, icons.alertIcon, true,
                    strAreYouSureYouWantToImport, R.drawable.ikey_dialog_background,
                    strEraseIAmSure, { dialog, btn -> presenter.requestImport(); dialog.dismiss() }
                    , null, strCancel,
                    { dialog, btn -> dialog.dismiss() }
            )
        }
        rootView.findViewById<Button>(R.id.frag_devices_backup_save_to_mem_btn).setOnClickListener {
            // The empty check uses the number of rows shown, not stored data, so an empty list
            // gives a message instead of an export.
            if (devicesItemsAdapter.itemList.size() == 0) {
                longMessage(activity, strNothingToSave)
            } else {
                presenter.exportDevices()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Copies the real hidden state so that resumed() and the guard in onHiddenChanged start
        // from the current state.
        hidden = isHidden
        presenter.subscribe()
    }

    /**
     * Starts as true; onResume, which subscribes, sets it to the fragment's own state, and the
     * scanner screen passes its hidden state on through onHiddenChanged.
     */
    private var hidden = true

    override fun onHiddenChanged(hidden: Boolean) {
        // Skips repeated notifications. For example, after onResume sets hidden to false, a later
        // onHiddenChanged(false) returns here, so subscribe is not called a second time.
        if (this.hidden == hidden) {
            return
        }
        this.hidden = hidden
        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    override fun clearDevices() {
        devicesItemsAdapter.clear()
        fastAdapter.notifyAdapterDataSetChanged()
    }

    /**
     * True only while the fragment is both shown and resumed.
     */
    override fun resumed(): Boolean {
        return !hidden && isResumed
    }

    override fun updateDeviceItem(position: Int, deviceItem: DeviceItem) {
        // Replaces the row at that position and refreshes only that row.
        devicesItemsAdapter.set(position, deviceItem)
        fastAdapter.notifyAdapterItemChanged(position)
    }

    override fun removeDeviceItem(position: Int) {
        // Posted to the UI thread so callers on other threads can remove rows. Nothing happens
        // once the fragment has no activity. The item adapter notifies the removal itself.
        activity?.runOnUiThread {
            devicesItemsAdapter.remove(position)
        }
    }

    override fun addDeviceItem(model: DeviceModel) {
        val position: Int = devicesItemsAdapter.itemList.size()
        // Throws if getILockApplication() returns null.
        val item = DeviceItem(getILockApplication()!!)
        item.device = model
        // New devices go to the top of the list.
        devicesItemsAdapter.add(0, item)
        fastAdapter.notifyAdapterItemInserted(position)
        // Refreshes every row after the insert notice, and the RecyclerView is then invalidated to
        // redraw it.
        fastAdapter.notifyAdapterDataSetChanged()
        rootView.findViewById<RecyclerView>(R.id.frag_devices_recycler).invalidate()
    }

    override fun removeInternalFragments() {
        /*
        Nothing to do
         */
    }

    override fun onBackPressed() {
        /*
        Nothing to do
         */
    }

    /**
     * Offers three choices for the exported file: save, cancel or share. Nothing happens if
     * activity() returns null.
     */
    override fun requestActionSaveOrSend(file: File) {

        activity()?.let {
            it.showAlertDialog(
                strSaveOrShareTitle,
                icons.alertIcon,
                false,
                strSaveOrShareMessage,
                R.drawable.ikey_dialog_background,
                strSave,
                { dialog, _ ->
                    // 101012 is the request code of the backup save
                    saveFile(file, 101012, strBackupName)
                    dialog.dismiss()
                },
                null,
                strCancel,
                { dialog, _ -> dialog.dismiss() },
                null,
                strShare,
                { dialog, _ ->
                    activity?.let { activity ->
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        // Grants the receiving app read access to the content uri, because the
                        // file is exposed through FileProvider rather than by path.
                        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        shareIntent.type = "*/*"
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws.
                        val uriForFile = FileProvider.getUriForFile(activity, "ru.sylarix.ilock.admin.provider", file)
                        // The backup name is sent as the text, and the file itself goes in the
                        // stream extra.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, strBackupName)
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
                        activity.startActivity(shareIntent)
                    }
                    dialog.dismiss()
                })

        }

    }

    override fun saveFile(
        fileToSave: File,
        requestCode: Int,
        filename: String?,
        mimeType: String?,
        savingInProcessMessage: String?,
        successfullySavedMessage: String?,
        failedToSaveMessage: String?,
        abortedByUserMessage: String?) {
        // The activity does the actual save, given the request code and the optional mime type and
        // messages; nothing happens when activity() returns null.
        activity()?.saveFile(fileToSave, requestCode, filename, mimeType, savingInProcessMessage,
                successfullySavedMessage, failedToSaveMessage, abortedByUserMessage)
    }
}
