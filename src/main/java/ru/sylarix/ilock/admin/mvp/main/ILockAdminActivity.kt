/*
 * Runs the admin app's single screen: a side drawer and its narrow mini drawer, joined by a
 * crossfader, sit beside a fragment container whose screens are switched by hiding and showing
 * fragments. Drawer clicks and the presenter-facing show* methods all go through navigateTo.
 * navigateTo passes loadScreen a fragment class's simple name, which is also that fragment's tag,
 * and then syncs the mini drawer selection. onCreate must build the menu list before the drawers
 * and crossfader, because later clicks, back presses and console toggling use all of them.
 * onResume and onPause pair the presenter subscription, the scanner's resumed flag and the
 * console-visibility observer. Activity results go first to permission controllers, then to a
 * pending file save, and otherwise to requestedFileLiveData.
 */
package ru.sylarix.ilock.admin.mvp.main

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethodservice.KeyboardView
import com.mikepenz.crossfader.Crossfader
import com.mikepenz.crossfader.util.UIUtils
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.MiniDrawer
import com.mikepenz.materialdrawer.interfaces.ICrossfader
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialize.MaterializeBuilder

import java.io.File
import java.util.LinkedList

import javax.inject.Inject

import net.talsaren.ikey.hkb.IKeyHexKeyboard

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.util.BleScanningUtility
import ru.sylarix.ilock.admin.device.util.ScannerViewModel
import ru.sylarix.ilock.admin.model.DeviceManagerErrorsLiveDataViewModel
import ru.sylarix.ilock.admin.model.RequestedFileLiveData
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.device.clone.ILockCloneFragment
import ru.sylarix.ilock.admin.mvp.device.console.ConsoleFragment
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUFragment
import ru.sylarix.ilock.admin.mvp.device.journal.JournalFragment
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryFragment
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsFragment
import ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStateFragment
import ru.sylarix.ilock.admin.mvp.documentation.AboutAppFragment
import ru.sylarix.ilock.admin.mvp.documentation.EulaFragment
import ru.sylarix.ilock.admin.mvp.documentation.PrivacyPolicyFragment
import ru.sylarix.ilock.admin.mvp.documentation.VisitIkeyFragment
import ru.sylarix.ilock.admin.mvp.scanner.ScannerFragment
import ru.sylarix.ilock.admin.mvp.settings.AppSettingsFragment
import ru.sylarix.ilock.admin.preference.PrivacyPolicyPreference
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData
import ru.sylarix.ilock.admin.preference.observable.ScreenOrientationLiveData
import ru.sylarix.ilock.admin.util.CrossfaderX
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher
import ru.sylarix.ilock.util.AbstractCoroutineActivityLauncherFileSaver
import ru.sylarix.ilock.util.DocWebDialogManager
import ru.sylarix.ilock.util.IActivityLauncherFileSaver
import ru.sylarix.ilock.ldata.ConnectionErrorLiveData
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry
import ru.sylarix.ilock.view.ILockKeyboardTheme

/**
 * Implements the contract's View side for ILockAdminPresenter, which is attached in onCreate and
 * subscribed only between onResume and onPause.
 */
class ILockAdminActivity : ILockOperationAbstractActivity(), ILockAdminContract.View {

    /**
     * Queried in onResume with version 1 to decide whether the privacy policy dialog must be shown
     * and confirmed.
     */
    @Inject
    lateinit var privacyPolicyPreference: PrivacyPolicyPreference

    /**
     * Read once in onCreate to fix the requested orientation; later changes are not observed by
     * this class.
     */
    @Inject
    lateinit var screenOrientationLiveData: ScreenOrientationLiveData

    /**
     * Its value decides whether the console item is in the first menu build, and it is observed
     * while resumed to add or remove that item later.
     */
    @Inject
    lateinit var extendedOptionsLiveData : ExtendedOptionsLiveData

    /**
     * Receives picked-file results from onActivityResult that no permission controller or pending
     * save consumed.
     */
    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData

    @Inject
    lateinit var bleScanningUtility: BleScanningUtility

    /**
     * This class writes its activityResumed flag on resume and pause, and its activeScreen on
     * every loadScreen call.
     */
    @Inject
    lateinit var scannerViewModel: ScannerViewModel

    /**
     * Every registered controller is handed each permission result and activity result.
     */
    @Inject
    lateinit var featurePermissionControllerRegistry: FeaturePermissionControllerRegistry

    @Inject
    lateinit var webDialogManager: DocWebDialogManager

    /**
     * Connection errors read from here are shown as a toast and then consumed.
     */
    @Inject
    lateinit var deviceErrors: DeviceManagerErrorsLiveDataViewModel

    /**
     * Its currentScreenName() is the tag used to find the fragment treated as current by
     * loadScreen and onBackPressed.
     */
    internal lateinit var viewModel: ILockUserViewModel
    /**
     * Built in onCreate around a KeyboardView created in code, and handed out through getHexKB.
     */
    private lateinit var hexKeyboard: IKeyHexKeyboard
    /**
     * mainMenu, miniMenu and crossFader are assigned in createMenu and createMiniMenu; the drawer
     * click listeners read crossFader only when clicked, after it has been assigned.
     */
    private lateinit var mainMenu : com.mikepenz.materialdrawer.Drawer
    private lateinit var miniMenu : com.mikepenz.materialdrawer.MiniDrawer
    private lateinit var crossFader: CrossfaderX
    /**
     * The same list the drawer was filled with; setConsoleVisibility inserts or removes the
     * console item at CONSOLE_POSITION in it and pushes it back to the adapter, so its order must
     * match the drawer's.
     */
    private lateinit var menuItems: MutableList<IDrawerItem<*, *>>
    /**
     * Set after the privacy policy dialog is shown so later resumes do not stack a second dialog;
     * cleared again when the user accepts.
     */
    private var ppShown = false
    private lateinit var presenter: ILockAdminPresenter
    /**
     * Created on first use; started at the end of onCreate and stopped in onDestroy.
     */
    private val deviceDispatcher: DeviceEventDispatcher by lazy {
        DeviceEventDispatcher(application as ILockAdminApplication)
    }

    /**
     * Menu labels resolve lazily, on first use while the menu is built, once resources are
     * available.
     */
    private val strDevicesCat: String by lazy { getString(R.string.mm_devices_cat) }
    private val strDevicesDesc: String by lazy { getString(R.string.mm_devices_desc) }
    private val strConsoleCat: String by lazy { getString(R.string.mm_console_cat) }
    private val strConsoleDesc: String by lazy { getString(R.string.mm_console_desc) }
    private val strILockSettingsCat: String by lazy { getString(R.string.mm_ilock_settings_cat) }
    private val strILockSettingsDesc: String by lazy { getString(R.string.mm_ilock_settings_desc) }
    private val strMemoryCat: String by lazy { getString(R.string.mm_memory_cat) }
    private val strMemoryDesc: String by lazy { getString(R.string.mm_memory_desc) }
    private val strFirmwareCat: String by lazy { getString(R.string.mm_firmware_cat) }
    private val strFirmwareDesc: String by lazy { getString(R.string.mm_firmware_desc) }
    private val strSettingsCat: String by lazy { getString(R.string.mm_app_settings_cat) }
    private val strSettingsDesc: String by lazy { getString(R.string.mm_app_settings_desc) }
    private val strVisitIkeyCat: String by lazy { getString(R.string.mm_visit_ikey_cat) }
    private val strVisitIkeyDesc: String by lazy { getString(R.string.mm_visit_ikey_desc) }
    private val strEULACat: String by lazy { getString(R.string.mm_eula_cat) }
    private val strEULADesc: String by lazy { getString(R.string.mm_eula_desc) }
    private val strAboutAppCat: String by lazy { getString(R.string.mm_about_app_cat) }
    private val strAboutAppDesc: String by lazy { getString(R.string.mm_about_app_desc) }
    private val strPrivacyPolicyCat: String by lazy { getString(R.string.mm_pp_cat) }
    private val strPrivacyPolicyDesc: String by lazy { getString(R.string.mm_pp_desc) }
    private val strCloneCat: String by lazy { getString(R.string.mm_patterns_cat) }
    private val strCloneDesc: String by lazy { getString(R.string.mm_patterns_desc) }
    private val strJournalCat: String by lazy { getString(R.string.mm_journal_cat) }
    private val strJournalDesc: String by lazy { getString(R.string.mm_journal_desc) }

    /**
     * A single instance is shared by generateMainMenu and setConsoleVisibility, and its identifier
     * MAIN_MENU_CONSOLE is how the console item's presence is detected in both drawers.
     */
    private val consoleMenuItem: AbstractBadgeableDrawerItem<*> by lazy {
        PrimaryDrawerItem().withName(strConsoleCat).withDescription(strConsoleDesc)
                .withIcon(CommunityMaterial.Icon.cmd_console).withIdentifier(MAIN_MENU_CONSOLE).applyMenuTheme()
    }

    /**
     * Uses white icons in the full drawer and the dark primary color in the mini drawer, with
     * white on the selected mini item. It returns the receiver typed as T so callers keep the
     * concrete item type in builder chains.
     */
    private fun<T : AbstractBadgeableDrawerItem<*>> T.applyMenuTheme() : T {
        this
                .withIconColor(ContextCompat.getColor(this@ILockAdminActivity, R.color.md_white_1000))
                .withMiniIconColor(ContextCompat.getColor(this@ILockAdminActivity, R.color.colorPrimaryDark))
                .withSelectedIconColor(ContextCompat.getColor(this@ILockAdminActivity, R.color.md_white_1000))
                .withSelectedMiniColor(ContextCompat.getColor(this@ILockAdminActivity, R.color.colorPrimaryDark))
                .withSelectedMiniIconColor(ContextCompat.getColor(this@ILockAdminActivity, R.color.md_white_1000))
                .withIconTintingEnabled(true)
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so every injected field is set before fragment
        // restoration or any later step reads it.
        ILockAdminApplication.getUserComponent().inject(this)
        L.tag = "ILALA"
        super.onCreate(savedInstanceState)

        // Any stored value other than the two known constants, including null, falls back to
        // portrait.
        requestedOrientation = when(screenOrientationLiveData.value) {
            ScreenOrientationLiveData.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ScreenOrientationLiveData.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_i_lock_user)
        // Scoped to this activity, so the current screen name outlives configuration changes.
        viewModel = ViewModelProviders.of(this).get(ILockUserViewModel::class.java)

        // Null values are ignored. Each error is consumed after its toast so that LiveData does
        // not redeliver it to the observer after the activity is recreated.
        deviceErrors.deviceConnectionErrorLiveData().observe(this, Observer { error ->
            error ?: return@Observer
            // Only the wrong-password code gets its own message; every other error code shows the
            // generic connection failure.
            shortMessage(if (error.error == ConnectionErrorLiveData.ERROR_WRONG_PASSWORD) R.string.cmaf_wrong_password else R.string.cmaf_connection_failed)
            deviceErrors.consumeDeviceConnectionError()
        })

        MaterializeBuilder()
                .withActivity(this)
                .build()

        
        // Handle Toolbar
        val toolbar = findViewById<Toolbar>(R.id.ilock_toolbar)
        // Must precede the supportActionBar block below, which would otherwise see a null action
        // bar.
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            // The home indicator becomes the menu icon; a tap on it reaches onOptionsItemSelected
            // as android.R.id.home and toggles the crossfader.
            setHomeAsUpIndicator(getIcons().get().menuIcon)
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        // Handle menu
        menuItems = generateMainMenu()
        // menuItems is assigned first because createMenu fills the drawer from it and
        // setConsoleVisibility later edits the same list. createMenu also creates the mini drawer
        // and the crossfader.
        createMenu(toolbar, savedInstanceState, menuItems)

        // Setup Hex keyboard
        val theme = ILockKeyboardTheme(this)
        // The keyboard view is created in code with the theme's attributes rather than inflated,
        // then placed in the layout's container.
        val keyboardView = KeyboardView(this, theme.attributes)
        val main = findViewById<View>(R.id.ilock_main_view)
        val container = main.findViewById<RelativeLayout>(R.id.ilock_hkb_container)
        // Clears anything the layout put in the container, so the new keyboard view is its only
        // child.
        container.removeAllViews()
        val rl = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rl.addRule(RelativeLayout.CENTER_IN_PARENT)
        keyboardView.isFocusable = true
        keyboardView.isFocusableInTouchMode = true
        // Starts hidden, full width and centered in the container.
        keyboardView.visibility = View.GONE
        keyboardView.layoutParams = rl
        container.addView(keyboardView)
        // The builder ties together this host, the view and container just prepared, and the same
        // theme used for the view.
        hexKeyboard = IKeyHexKeyboard.Builder()
                .withHost(this)
                .withKeyboardView(keyboardView)
                .withContainerView(container)
                .withTheme(theme)
                .build()


        // Loading first screen
        savedInstanceState?: showScannerFragment()

        // Attach and start presenter lifecycle
        presenter = ILockAdminPresenter().attach(this)

        // Attach and start broadcast lifecycle
        deviceDispatcher.start(this)
    }

    /**
     * buildView creates the drawer without attaching it to the window; its slider is placed into
     * the crossfader by createMiniMenu.
     */
    private fun createMenu(toolbar: Toolbar, savedInstanceState: Bundle?, menuItems: List<IDrawerItem<*, *>>) {
        mainMenu = DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withFullscreen(false)
                .withTranslucentStatusBar(false)
                .withRootView(R.id.main_menu_host)
                .withOnDrawerItemClickListener(object: Drawer.OnDrawerItemClickListener {
                    // Each full-drawer click navigates by the item's identifier and then collapses
                    // an expanded crossfader, so the panel does not stay over the new screen.
                    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>): Boolean {
                        navigateTo(drawerItem.identifier)

                        // If crossfader is open - click will close it
                        if (crossFader.isCrossFaded) {
                            crossFader.crossFade()
                        }

                        // Return true to indicate we've handled this event.
                        return true
                    }
                })
                .withGenerateMiniDrawer(true)
                .withSavedInstance(savedInstanceState)
                .buildView()
                
                .apply {
                    // Items are added to the built drawer's adapter rather than through the
                    // builder; menuItems keeps the order that setConsoleVisibility relies on.
                    itemAdapter.add(menuItems)
                }

        // Must run after the build, because the mini drawer comes from mainMenu.miniDrawer, which
        // withGenerateMiniDrawer(true) makes available.
        createMiniMenu(savedInstanceState)
    }

    /**
     * Configures the generated mini drawer, adds a chevron toggle item, and builds the crossfader
     * that swaps between the full drawer (300dp) and the mini drawer (48dp) beside the fragment
     * container.
     */
    private fun createMiniMenu(savedInstanceState: Bundle?) {
        // Handle mini menu
        miniMenu = mainMenu.miniDrawer.apply {
            // Enable background for the selected mini drawer item
            withEnableSelectedMiniDrawerItemBackground(true)

            // Toggle for crossfader
            withArbitraryPrimaryItem(arrayOf(MiniDrawer.ArbitraryPrimaryItem(MiniDrawer.ArbitraryPrimaryItem.ALIGNMENT_END, 0,
                    PrimaryDrawerItem()
                            .withIcon(CommunityMaterial.Icon.cmd_chevron_triple_right)
                            .withIdentifier(MiniDrawer.MIN_FAKE_ID + 5)
                            .applyMenuTheme().withIconTintingEnabled(true))))

            // Handle on mini drawer item clicks
            withOnMiniDrawerItemOnClickListener(object: OnClickListener<IDrawerItem<*, *>>{
                override fun onClick(v: View?, adapter: IAdapter<IDrawerItem<*, *>>?, item: IDrawerItem<*, *>, position: Int): Boolean {
                    // The chevron added above as an arbitrary primary item is recognised as a fake
                    // item and only toggles the crossfader; any other item is mirrored as a
                    // selection in the full drawer and refreshed in the mini drawer.
                    if (MiniDrawer.ArbitraryPrimaryItem.isFakeItem(item)) {
                        crossFader.crossFade()
                    } else {
                        mainMenu.setSelection(item.identifier)
                        miniMenu.updateItem(item.identifier)
                    }

                    // Returning false leaves the click unconsumed, so the mini drawer's own
                    // handling still runs.
                    return false
                }
            })
        }

        // Setup Crossfader
        val width = UIUtils.convertDpToPixel(300F, this).toInt()
        val mw = UIUtils.convertDpToPixel(48F, this).toInt()
        // The fragment container is the crossfader's content; the first pane is the full drawer's
        // slider, the second the mini drawer built here.
        crossFader = CrossfaderX().withContent(findViewById(R.id.ilock_admin_fragment_container))
                .withFirst(mainMenu.slider, width)
                .withSecond(miniMenu.build(this), mw)
                .withSavedInstance(savedInstanceState)
                .build()
                
        // The wrapper lets the mini drawer toggle and query this crossfader through the
        // ICrossfader interface.
        miniMenu.withCrossFader(ILockAdminActivity.CrossfadeWrapper(crossFader))
        crossFader.crossFadeSlidingPaneLayout.setShadowResourceLeft(R.drawable.material_drawer_shadow_left)
    }

    override fun onResume() {
        super.onResume()
        // Stays true only between this call and the matching reset in onPause.
        scannerViewModel.activityResumed.value = true

        // The dialog's accept button records confirmation for version 1 and clears ppShown; until
        // then ppShown keeps each resume from opening another dialog.
        if(privacyPolicyPreference.shouldShowPP(1) && !ppShown) {
            webDialogManager.showWebViewDialog(this, "privacy_policy", false, DialogInterface.OnClickListener { di, _ ->
                privacyPolicyPreference.setPPConfirmed(1)
                ppShown = false
                di.dismiss()
            }, getString(R.string.wv_privacy_policy_accept_and_continue)
            )
            ppShown = true

        }



        // Added on every resume and removed in onPause, so one observer exists at a time. LiveData
        // hands it the current value on attach, which re-syncs the console item on each resume;
        // null counts as hidden.
        extendedOptionsLiveData.observe(this, Observer { showConsole ->
            setConsoleVisibility(showConsole ?: false)
        })

        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribes the presenter before the resumed flag is cleared and the console observer
        // is removed, mirroring onResume in reverse.
        presenter.unsubscribe()
        scannerViewModel.activityResumed.value = false
        extendedOptionsLiveData.removeObservers(this)
        super.onPause()
    }

    /**
     * Adds nothing beyond the superclass handling.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

    }

    /**
     * An expanded crossfader takes the first back press and collapses. Otherwise back handling is
     * delegated to the fragment whose tag equals the view model's current screen name.
     */
    override fun onBackPressed() {
        if (crossFader.isCrossFaded) {
            crossFader.crossFade()
        } else {
            val fragment = supportFragmentManager.findFragmentByTag(viewModel.currentScreenName())
            (fragment as ILockBaseFragment).onBackPressed()
        }
    }

    /**
     * Stops the dispatcher started at the end of onCreate.
     */
    public override fun onDestroy() {
        super.onDestroy()
        deviceDispatcher.stop(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_stab, menu)
        return true
    }

    /**
     * Only the home button is handled here, by toggling the crossfader and returning true; every
     * other item goes to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when(menuItem.itemId) {
            android.R.id.home -> crossFader.switchMenu()
            else -> return super.onOptionsItemSelected(menuItem)
        }
        return true

    }

    /**
     * Maps a menu identifier to a fragment class simple name for loadScreen. The mini drawer then
     * selects the item if it is primary, else clears selection with -1. For example,
     * MAIN_MENU_EULA (8) loads EulaFragment and, since 8 is not primary, clears the mini
     * selection. An unknown identifier loads nothing but still clears it.
     */
    private fun navigateTo(drawerItemId : Long) {

        when(drawerItemId) {
            MAIN_MENU_DEVICE_EXPLORER -> loadScreen(ScannerFragment::class.java.simpleName)
            MAIN_MENU_FIRMWARE_UPDATE -> loadScreen(DFUFragment::class.java.simpleName)
            MAIN_MENU_CONSOLE -> loadScreen(ConsoleFragment::class.java.simpleName)
            MAIN_MENU_LOAD_MEMORY -> loadScreen(ILockMemoryFragment::class.java.simpleName)
            MAIN_MENU_DEVICE_SETTINGS -> loadScreen(ILockSettingsFragment::class.java.simpleName)
            MAIN_MENU_EULA -> loadScreen(EulaFragment::class.java.simpleName)
            MAIN_MENU_ABOUT_IKEY -> loadScreen(VisitIkeyFragment::class.java.simpleName)
            MAIN_MENU_ABOUT_APP -> loadScreen(AboutAppFragment::class.java.simpleName)
            MAIN_MENU_PRIVACY_POLICY -> loadScreen(PrivacyPolicyFragment::class.java.simpleName)
            MAIN_MENU_APPLICATION_SETTINGS -> loadScreen(AppSettingsFragment::class.java.simpleName)
            MAIN_MENU_PATTERNS -> loadScreen(ILockCloneFragment::class.java.simpleName)
            MAIN_MENU_JOURNAL -> loadScreen(JournalFragment::class.java.simpleName)
            SETTINGS_SHOW_STATE -> loadScreen(ILockStateFragment::class.java.simpleName)
        }
        if(!isPrimaryMenuItem(drawerItemId)) {
            miniMenu.setSelection(-1)
        } else {
            miniMenu.setSelection(drawerItemId)
        }
    }

    /**
     * The console item, when present, is at index 1 right after the device explorer item, which is
     * the index CONSOLE_POSITION assumes. It is only included when the stored flag is exactly
     * true; false or null omit it.
     */
    private fun generateMainMenu() : MutableList<IDrawerItem<*, *>> {
        val menu : MutableList<IDrawerItem<*, *>> = LinkedList()

        menu.add(PrimaryDrawerItem().withName(strDevicesCat).withDescription(strDevicesDesc)
                .withIcon(CommunityMaterial.Icon2.cmd_wifi_strength_2_lock).withIdentifier(MAIN_MENU_DEVICE_EXPLORER).applyMenuTheme())
        if(extendedOptionsLiveData.value == true) {
            menu.add(consoleMenuItem)
        }
        menu.add(PrimaryDrawerItem().withName(strILockSettingsCat).withDescription(strILockSettingsDesc)
                .withIcon(FontAwesome.Icon.faw_cogs).withIdentifier(MAIN_MENU_DEVICE_SETTINGS).applyMenuTheme())
        menu.add(PrimaryDrawerItem().withName(strMemoryCat).withDescription(strMemoryDesc)
                .withIcon(CommunityMaterial.Icon2.cmd_memory).withIdentifier(MAIN_MENU_LOAD_MEMORY).applyMenuTheme())
        menu.add(PrimaryDrawerItem().withName(strCloneCat).withDescription(strCloneDesc)
                .withIcon(CommunityMaterial.Icon.cmd_content_copy).withIdentifier(MAIN_MENU_PATTERNS).applyMenuTheme())
        menu.add(PrimaryDrawerItem().withName(strJournalCat).withDescription(strJournalDesc)
                .withIcon(CommunityMaterial.Icon2.cmd_notebook_outline).withIdentifier(MAIN_MENU_JOURNAL).applyMenuTheme())
        menu.add(PrimaryDrawerItem().withName(strFirmwareCat).withDescription(strFirmwareDesc)
                .withIcon(CommunityMaterial.Icon2.cmd_lock_reset).withIdentifier(MAIN_MENU_FIRMWARE_UPDATE).applyMenuTheme())

        // Dividers separate device screens, app settings, and the information and legal entries.
        menu.add(DividerDrawerItem())
        // The application settings entry is a secondary drawer item, yet its identifier is in
        // primaryMenuItems, so it stays selected in the mini drawer.
        menu.add(SecondaryDrawerItem().withName(strSettingsCat).withDescription(strSettingsDesc)
                .withIcon(CommunityMaterial.Icon.cmd_cellphone_settings).withIdentifier(MAIN_MENU_APPLICATION_SETTINGS).applyMenuTheme())

        menu.add(DividerDrawerItem())
        menu.add(SecondaryDrawerItem().withName(strAboutAppCat).withDescription(strAboutAppDesc)
                .withIcon(CommunityMaterial.Icon2.cmd_information).withIdentifier(MAIN_MENU_ABOUT_APP).applyMenuTheme())
        menu.add(SecondaryDrawerItem().withName(strVisitIkeyCat).withDescription(strVisitIkeyDesc)
                .withIcon(CommunityMaterial.Icon2.cmd_information).withIdentifier(MAIN_MENU_ABOUT_IKEY).applyMenuTheme())

        menu.add(SecondaryDrawerItem().withName(strEULACat).withDescription(strEULADesc)
                .withIcon(FontAwesome.Icon.faw_copyright1).withIdentifier(MAIN_MENU_EULA).applyMenuTheme())
        menu.add(SecondaryDrawerItem().withName(strPrivacyPolicyCat).withDescription(strPrivacyPolicyDesc)
                .withIcon(FontAwesome.Icon.faw_copyright1).withIdentifier(MAIN_MENU_PRIVACY_POLICY).applyMenuTheme())


        return menu
    }

    /**
     * Does nothing when there is no support action bar.
     */
    private fun setTitle(title : String) {
        supportActionBar?.title = title
    }

    /**
     * exits application
     */
    fun exit() {
        // Calls the superclass back handling directly, skipping the crossfader and fragment
        // delegation of the overridden onBackPressed.
        super.onBackPressed()
    }


    /**
     * Every registered controller sees each result after the superclass has handled it, whichever
     * controller made the request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        featurePermissionControllerRegistry.controllers().forEach {
            it.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        }
    }

    /**
     * Dispatch order: permission controllers first, then a pending file save with a matching
     * request code, then any returned data Uri is published through requestedFileLiveData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each controller's onActivityResult is called before the OR, so all controllers run even
        // after one reports that it used the result.
        var sessionIsUsed = false
        featurePermissionControllerRegistry.controllers().forEach {
            val controllerIsUsed = it.onActivityResult(requestCode, resultCode, data)
            sessionIsUsed = sessionIsUsed || controllerIsUsed
        }

        // Result already consumed by a permission controller
        if(sessionIsUsed) {
        } else if(resultCode == Activity.RESULT_OK){
            if(data != null) {
                // A pending saver claims the result only when its request code matches. It saves
                // to the returned destination and returns early so the same result is not also
                // published as a requested file.
                saveOperationImpl?.also { sOI ->
                    if(sOI.requestCode() == requestCode) {
                        saveOperationImpl?.saveFileAt(data, this)
                        return
                    }
                }
                // Only OK results that carry a Uri are published, wrapped with their request code
                // so observers can tell which request they answer.
                if (data.data != null) {
                    requestedFileLiveData.value = RequestedFileLiveData.RequestedFile(requestCode, data)
                }
            }
        }
    }

    /**
     * Exposes the keyboard built in onCreate.
     */
    override fun getHexKB() = hexKeyboard

    @Suppress("unused")
    override fun provideFragmentTitle() : String {
        return getString(R.string.app_name)
    }

    /**
     * Holds the most recent saver started by saveFile; a newer save replaces it, and
     * onActivityResult matches results to it by request code.
     */
    private var saveOperationImpl : IActivityLauncherFileSaver? = null

    /**
     * Internal so other code in the module can reuse these file-saving messages.
     */
    internal val strSavingFile: String by lazy { getString(R.string.sf_saving) }
    internal val strFileSaved: String by lazy { getString(R.string.sf_saved) }
    internal val strFailedToSaveFile: String by lazy { getString(R.string.sf_failed_to_save) }
    internal val strFileSaveAborted: String by lazy { getString(R.string.sf_aborted) }

    internal fun saveFileMessage(msg: String?, fallback: String?) {
        // Messages arriving while the activity is not resumed are dropped. The text used is msg
        // unless it is null or empty, then fallback, then an empty string.
        if(lifecycle.currentState == Lifecycle.State.RESUMED) {
            // For example, msg "" and fallback "Saved" shows "Saved", while msg null and fallback
            // null shows an empty toast.
            shortMessage(msg?.ifEmpty { null } ?: (fallback ?: ""))
        }
    }

    /**
     * The request details are passed both as separate arguments and bundled into Parameters,
     * together with L. After the save intent is launched the saver is remembered, so the returning
     * result can be routed to it in onActivityResult.
     */
    override fun saveFile(fileToSave: File, requestCode: Int, filename: String?, mimeType: String?, savingInProcessMessage: String?, successfullySavedMessage: String?, failedToSaveMessage: String?, abortedByUserMessage: String?) {
        ILockAdminFileSaver(this,
                fileToSave, requestCode, filename, mimeType, savingInProcessMessage, successfullySavedMessage, failedToSaveMessage, abortedByUserMessage,
                AbstractCoroutineActivityLauncherFileSaver.Parameters(fileToSave, requestCode, filename, mimeType, savingInProcessMessage,
                        successfullySavedMessage, failedToSaveMessage, abortedByUserMessage), L
        ).apply {
            launchSaveIntentRequest(this@ILockAdminActivity)
            saveOperationImpl = this
        }

    }

    /**
     * Idempotent: the console item is added only when the drawer lacks an item with
     * MAIN_MENU_CONSOLE and removed only when one exists. Both drawers are updated together, so
     * showing twice does not insert two items.
     */
    private fun setConsoleVisibility(isVisible: Boolean) {
        synchronized(this@ILockAdminActivity) {
            if (isVisible) {

                if (mainMenu.getDrawerItem(MAIN_MENU_CONSOLE) == null) {
                    // Inserted at index 1 in the shared menu list, then the whole list is reset on
                    // the adapter and a full refresh is requested.
                    menuItems.add(CONSOLE_POSITION, consoleMenuItem)
                    mainMenu.itemAdapter.set(menuItems)
                    mainMenu.adapter.notifyAdapterDataSetChanged()

                    // The mini drawer list is rebuilt from its adapter's current items, with a
                    // mini item generated from the same console item inserted at the same index.
                    val miniListOfItems = LinkedList<IDrawerItem<*, *>>()
                    miniListOfItems.addAll(miniMenu.itemAdapter.adapterItems)
                    miniListOfItems.add(CONSOLE_POSITION, mainMenu.miniDrawer.generateMiniDrawerItem(consoleMenuItem))
                    miniMenu.itemAdapter.set(miniListOfItems)
                    miniMenu.adapter.notifyAdapterDataSetChanged()
                }

            } else {
                if (mainMenu.getDrawerItem(MAIN_MENU_CONSOLE) != null) {
                    // Main drawer removal is by index, so it relies on the console item sitting at
                    // CONSOLE_POSITION as generateMainMenu and the add branch place it.
                    menuItems.removeAt(CONSOLE_POSITION)
                    mainMenu.itemAdapter.set(menuItems)
                    mainMenu.adapter.notifyAdapterDataSetChanged()

                    val miniListOfItems = LinkedList<IDrawerItem<*, *>>()
                    miniListOfItems.addAll(miniMenu.itemAdapter.adapterItems)

                    // Mini drawer removal filters by identifier instead of index, dropping every
                    // item whose identifier is MAIN_MENU_CONSOLE.
                    val iterator = miniListOfItems.iterator()
                    while(iterator.hasNext()) {
                        val item = iterator.next()
                        if(item.identifier == MAIN_MENU_CONSOLE) {
                            iterator.remove()
                        }
                    }

                    miniMenu.itemAdapter.set(miniListOfItems)
                    miniMenu.adapter.notifyAdapterDataSetChanged()
                }
            }
        }
    }

    /**
     * Falls back to the red alert icon when no icon is given. The positive button runs the action
     * through ActionClickListener, and the dialog is shown with the app's dialog background.
     */
    override fun showActionDialog(title: String, msg: String, action: Runnable, icon: Drawable?) {
        AlertDialog.Builder(this).apply {

            setIcon(icon ?: getIcons().get().alertRedIcon)
            .setTitle(title)
            .setCancelable(true)
            .setMessage(msg)
            .setPositiveButton(strOk, ActionClickListener(action))
            .setNegativeButton(strCancel, ActionDialogDismissListener)
        }.create().showWithBG(R.drawable.ikey_dialog_background)
    }

    /**
     * Has a single positive button and no action to run; it always uses the red alert icon.
     */
    override fun showErrorDialog(title: String, msg: String) {
        AlertDialog.Builder(this).apply {
            setIcon(getIcons().get().alertRedIcon)
            .setTitle(title)
            .setCancelable(true)
            .setMessage(msg)
            .setPositiveButton(strOk, ErrorDialogDismissListener)
        }.create().showWithBG(R.drawable.ikey_dialog_background)
    }

    /**
     * Tells the scanner view model which screen is active (SCANNER, DFU or NONE), then switches
     * fragments. Fragment tags are class simple names, the same strings navigateTo passes here.
     */
    private fun loadScreen(screenClassName: String, args: Bundle? = null) {

        scannerViewModel.apply {
            activeScreen.value = when (screenClassName) {
                ScannerFragment::class.java.simpleName -> ScannerViewModel.ActiveScreen.SCANNER
                DFUFragment::class.java.simpleName -> ScannerViewModel.ActiveScreen.DFU
                else -> ScannerViewModel.ActiveScreen.NONE
            }
        }

        val curPickedMenuFragment = supportFragmentManager.findFragmentByTag(
            viewModel.currentScreenName()
        )
        // No fragment is found under the current screen name, as on the first load, so the new
        // fragment is added without hiding anything and FirstScreenLoadedRunnable runs once the
        // transaction commits.
        if (curPickedMenuFragment == null) {
            // getFragment returns null for an unknown name, in which case nothing is added.
            val fragment = getFragment(screenClassName)
            fragment?.let {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.ilock_admin_fragment_container, fragment, fragment::class.java.simpleName)
                    .runOnCommit(FirstScreenLoadedRunnable(fragment, this@ILockAdminActivity, args))
                    .commit()
            }
        } else {
            // A fragment already tagged with the target name is reused; otherwise a new one is
            // created and must be added rather than shown.
            val fragment = supportFragmentManager.findFragmentByTag(screenClassName)
            val forFragmentLoading =
                if (fragment == null) getFragment(screenClassName) else fragment as ILockBaseFragment

            // Reselecting the current screen's class starts no transaction and only passes
            // non-null args to it. A different screen hides the current one and adds or shows the
            // target. For example, going from the scanner to DFU for the first time adds a new
            // DFUFragment tagged "DFUFragment", and ScreenSwitchedRunnable gets false for already
            // existing.
            forFragmentLoading?.let { loading ->
                if (loading.javaClass == curPickedMenuFragment.javaClass) {
                    args?.also {
                        loading.onNewArgumentsReceived(args)
                    }
                } else {
                    supportFragmentManager
                        .beginTransaction()
                        .hide(curPickedMenuFragment)
                        .apply {
                            if (fragment == null) {
                                add(
                                    R.id.ilock_admin_fragment_container,
                                    loading as Fragment,
                                    loading::class.java.simpleName
                                )
                            } else {
                                show(loading as Fragment)
                            }
                        }
                        .runOnCommit(
                            ScreenSwitchedRunnable(
                                loading,
                                this@ILockAdminActivity,
                                curPickedMenuFragment,
                                args,
                                fragment != null
                            )
                        )
                        .commit()
                }
            }
        }
    }

    /**
     * Adapts a [Crossfader] to the [ICrossfader] interface used by the mini drawer.
     */
    class CrossfadeWrapper(private val mCrossfader: Crossfader<*>) : ICrossfader {

        /**
         * Toggles between the full drawer and the mini drawer.
         */
        override fun crossfade() {
            mCrossfader.crossFade()
        }

        override fun isCrossfaded(): Boolean {
            return mCrossfader.isCrossFaded
        }
    }

    /**
     * Returns the fragment already registered under the tag if there is one, cast to the class
     * that name belongs to, else a new instance. Names outside the list give null.
     */
    private fun getFragment(className: String): ILockBaseFragment? {
        val fragment = supportFragmentManager.findFragmentByTag(className)
        return when(className) {
            ScannerFragment::class.java.simpleName -> (fragment as ScannerFragment?) ?: ScannerFragment()
            DFUFragment::class.java.simpleName -> (fragment as DFUFragment?) ?: DFUFragment()
            ConsoleFragment::class.java.simpleName -> (fragment as ConsoleFragment?) ?: ConsoleFragment()
            ILockMemoryFragment::class.java.simpleName -> (fragment as ILockMemoryFragment?) ?: ILockMemoryFragment()
            ILockSettingsFragment::class.java.simpleName -> (fragment as ILockSettingsFragment?) ?: ILockSettingsFragment()
            AppSettingsFragment::class.java.simpleName -> (fragment as AppSettingsFragment?) ?: AppSettingsFragment()
            PrivacyPolicyFragment::class.java.simpleName -> (fragment as PrivacyPolicyFragment?) ?: PrivacyPolicyFragment()
            EulaFragment::class.java.simpleName -> (fragment as EulaFragment?) ?: EulaFragment()
            AboutAppFragment::class.java.simpleName -> (fragment as AboutAppFragment?) ?: AboutAppFragment()
            VisitIkeyFragment::class.java.simpleName -> (fragment as VisitIkeyFragment?) ?: VisitIkeyFragment()
            ILockCloneFragment::class.java.simpleName -> (fragment as ILockCloneFragment?) ?: ILockCloneFragment()
            JournalFragment::class.java.simpleName -> (fragment as JournalFragment?) ?: JournalFragment()
            ILockStateFragment::class.java.simpleName -> (fragment as ILockStateFragment?) ?: ILockStateFragment()
            else -> null
        }
    }

    /**
     * The window background is set before show; with no window the dialog is shown without it.
     */
    private fun Dialog.showWithBG(res : Int) : Dialog {
        window?.setBackgroundDrawableResource(res)
        show()
        return this
    }

    /**
     * The activity ignores arguments; only fragments act on them.
     */
    override fun onNewArgumentsReceived(args: Bundle) {
        return
    }

    override fun activity(): ILockAdminActivity {
        return this
    }

    override fun getILockApplication() = application as ILockAdminApplication

    /**
     * Every show* method goes through navigateTo, so the mini drawer selection stays in step with
     * presenter-driven navigation as well as drawer clicks.
     */
    override fun showScannerFragment() {
        navigateTo(MAIN_MENU_DEVICE_EXPLORER)
    }

    override fun showDFUFragment() {
        navigateTo(MAIN_MENU_FIRMWARE_UPDATE)
    }

    override fun showIlockSettingsFragment() {
        navigateTo(MAIN_MENU_DEVICE_SETTINGS)
    }

    override fun showSettingsFragment() {
        navigateTo(MAIN_MENU_APPLICATION_SETTINGS)
    }

    override fun showAboutAppFragment() {
        navigateTo(MAIN_MENU_ABOUT_APP)
    }

    override fun showPatternsFragment() {
        navigateTo(MAIN_MENU_PATTERNS)
    }

    override fun showAboutIkeyFragment() {
        navigateTo(MAIN_MENU_ABOUT_IKEY)
    }

    /**
     * SETTINGS_SHOW_STATE is not in primaryMenuItems, so showing the state screen clears the mini
     * drawer selection.
     */
    override fun showStateFragment() {
        navigateTo(SETTINGS_SHOW_STATE)
    }

    override fun showEULAFragment() {
        navigateTo(MAIN_MENU_EULA)
    }

    /**
     * Identifiers shared by the drawer items, navigateTo and the mini drawer's primary set.
     */
    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        const val MAIN_MENU_DEVICE_EXPLORER = 1L
        const val MAIN_MENU_CONSOLE = 2L
        const val MAIN_MENU_DEVICE_SETTINGS = 3L
        const val MAIN_MENU_LOAD_MEMORY = 4L
        const val MAIN_MENU_FIRMWARE_UPDATE = 5L
        const val MAIN_MENU_APPLICATION_SETTINGS = 6L
        const val MAIN_MENU_ABOUT_IKEY = 7L
        const val MAIN_MENU_EULA = 8L
        const val MAIN_MENU_ABOUT_APP = 9L
        const val MAIN_MENU_PRIVACY_POLICY = 10L
        const val MAIN_MENU_PATTERNS = 11L
        const val MAIN_MENU_JOURNAL = 12L
        /**
         * No item built in generateMainMenu uses this identifier, so the state screen is reached
         * only through navigateTo, for example from showStateFragment.
         */
        const val SETTINGS_SHOW_STATE = 0x65L

        // Items that are shown selected in the mini drawer
        private val primaryMenuItems = arrayOf(MAIN_MENU_DEVICE_EXPLORER, MAIN_MENU_CONSOLE, MAIN_MENU_DEVICE_SETTINGS, MAIN_MENU_LOAD_MEMORY,
                MAIN_MENU_FIRMWARE_UPDATE, MAIN_MENU_PATTERNS, MAIN_MENU_JOURNAL, MAIN_MENU_APPLICATION_SETTINGS)

        /**
         * Must equal the index generateMainMenu gives the console item: 1, right after the device
         * explorer item at 0.
         */
        const val CONSOLE_POSITION = 1

        /**
         * Linear membership test over the array; for example, 6 (application settings) gives true
         * and 9 (about app) gives false.
         */
        fun isPrimaryMenuItem(menuItemId : Long) : Boolean = menuItemId in primaryMenuItems

    }
}
