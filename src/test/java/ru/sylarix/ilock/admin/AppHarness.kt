package ru.sylarix.ilock.admin

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.Drawer
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.admin.sql.DeviceMapper
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.stubs.host.AndroidHost

/**
 * Runs the app as its user would, on the Android host stand-in with the simulated lock:
 * starts it, accepts the privacy policy, connects to the lock, moves between screens by the menu.
 */
class AppHarness(
    serverFirmware: String? = "1.03",
    lockKeys: List<ByteArray> = emptyList(),
    lockNote: ByteArray = ByteArray(0),
    lockSettings: ByteArray? = null,
    lockPassword: String? = null
) {

    val host = AndroidHost(serverFirmware, lockKeys, lockNote, lockSettings, lockPassword)
    val lock get() = host.lock
    private lateinit var controller: ActivityController<ILockAdminActivity>
    val activity: ILockAdminActivity get() = controller.get()

    val app: ILockAdminApplication get() = host.app as ILockAdminApplication
    val connection: ILockConnectionLiveData
        get() = app.injector.coreComponent.provideILockConnectionLiveData()
    /** No job talks to the lock: a job started now is not refused for another one. */
    val jobsIdle: Boolean get() = !app.injector.coreComponent.provideJobManager().isBusy()

    fun start(acceptPrivacyPolicy: Boolean = true): AppHarness {
        controller = Robolectric.buildActivity(ILockAdminActivity::class.java).setup()
        host.run(300)
        if (acceptPrivacyPolicy) {
            latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            host.run(100)
        }
        return this
    }

    /** Taps the lock in the Devices list and connects with [password] in the auth dialog. */
    fun connectAdmin(password: String = "12345678", waitForSession: Boolean = true, remember: Boolean = true) {
        clickFoundLock()
        val dialog = dialogFragment()
        dialog.requireDialog().findViewById<EditText>(R.id.faapd_password).setText(password)
        if (!remember) dialog.requireDialog().findViewById<CheckBox>(R.id.faapd_save_checkbox).isChecked = false
        dialog.requireDialog().findViewById<Button>(R.id.faapd_connect_connect_button).performClick()
        if (waitForSession) {
            check(host.runUntil { connection.value?.isSecureConnectionEstablished == true }) { "no secure session" }
            host.run(200)
        }
    }

    /** Taps the first lock the Devices screen lists; waits until the scan has found it. */
    fun clickFoundLock(longClick: Boolean = false) {
        val list = activity.findViewById<RecyclerView>(R.id.fscan_results_recycler)
        check(host.runUntil { (list.adapter?.itemCount ?: 0) > 0 }) { "no lock found" }
        host.run(50)
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        if (longClick) item.performLongClick() else item.performClick()
        host.run(100)
    }

    /** Opens a screen by its menu item, as a tap on the drawer does. */
    fun open(menuItemId: Long) {
        val drawer = ILockAdminActivity::class.java.getDeclaredField("mainMenu")
            .apply { isAccessible = true }.get(activity) as Drawer
        drawer.setSelection(menuItemId, true)
        host.run(300)
    }

    /** The dialog fragment shown last, in the activity or any fragment below it. */
    fun dialogFragment(): DialogFragment =
        allFragments(activity.supportFragmentManager).filterIsInstance<DialogFragment>()
            .last { it.dialog?.isShowing == true }

    inline fun <reified F : Fragment> fragment(): F =
        allFragments(activity.supportFragmentManager).filterIsInstance<F>().first()

    fun allFragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    fun latestAlertDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    /** [view] and every view below it. */
    fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

    /** The views of the dialog shown last. */
    fun dialogViews(): List<View> = allViews(latestAlertDialog()!!.window!!.decorView)

    fun dialogTexts(): List<String> = dialogViews().filterIsInstance<TextView>().map { it.text.toString() }

    fun <V : View> view(id: Int): V = activity.findViewById(id)

    /** The devices the app has saved. */
    fun storedDevices(): List<DeviceModel> = (app.database.getMapper(DeviceModel::class.java) as DeviceMapper).findAll()

    /** The password saved with the simulated lock. */
    fun storedPassword(): String? = storedDevices().single { it.uid == lock.mac }.password

    /** Closes the activity and starts it again in the same process, as a new start of the app does. */
    fun startAgain(): AppHarness {
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(ILockAdminActivity::class.java).setup()
        host.run(300)
        return this
    }

    /** Builds the activity anew from its saved state, as a turn of the screen does. */
    fun recreate() {
        controller.recreate()
        host.run(300)
    }

    /** Leaves the activity for another one (a file picker) and comes back, running [whileAway] in between. */
    fun leaveAndReturn(whileAway: () -> Unit) {
        controller.pause()
        whileAway()
        controller.resume()
        host.run(300)
    }

    fun stop() {
        host.stop()
        controller.pause().stop().destroy()
    }
}
