/*
 * Opens each documentation screen and help item through AppHarness, then checks through
 * Robolectric's WebView shadow which bundled asset page each WebView was asked to load. page()
 * builds the English address that every test expects, including under the Russian locale. The
 * in-page link to the EULA is handed to the screen's WebViewClient the same way a tap would hand
 * it over.
 */
package ru.sylarix.ilock.admin.docs

import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale
import ru.sylarix.ilock.admin.AppHarness
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.documentation.AboutAppFragment
import ru.sylarix.ilock.admin.mvp.documentation.EulaFragment
import ru.sylarix.ilock.admin.mvp.documentation.PrivacyPolicyFragment
import ru.sylarix.ilock.admin.mvp.documentation.VisitIkeyFragment
import ru.sylarix.ilock.admin.mvp.documentation.WebViewFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity

@RunWith(RobolectricTestRunner::class)
class DocumentationTest {

    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    private fun page(name: String) = "file:///android_asset/docs/ilock_admin/en/$name/index.html"

    /**
     * lastLoadedUrl is whatever was last passed to loadUrl, or null if nothing was.
     */
    private fun loadedUrl(fragment: WebViewFragment): String? = shadowOf(fragment.uiWebView).lastLoadedUrl

    @Test
    fun aboutVisitEulaAndPrivacyPolicyOpenTheirPages() {
        harness.start()

        harness.open(ILockAdminActivity.MAIN_MENU_ABOUT_APP)
        assertEquals(page("about_app"), loadedUrl(harness.fragment<AboutAppFragment>()))
        harness.open(ILockAdminActivity.MAIN_MENU_ABOUT_IKEY)
        assertEquals(page("visit_ikey"), loadedUrl(harness.fragment<VisitIkeyFragment>()))
        harness.open(ILockAdminActivity.MAIN_MENU_EULA)
        assertEquals(page("eula"), loadedUrl(harness.fragment<EulaFragment>()))
        harness.open(ILockAdminActivity.MAIN_MENU_PRIVACY_POLICY)
        assertEquals(page("privacy_policy"), loadedUrl(harness.fragment<PrivacyPolicyFragment>()))
        assertTrue(harness.fragment<PrivacyPolicyFragment>().isVisible)
    }

    @Test
    fun theEulaLinkInsideAPageOpensTheEula() {
        harness.start()
        harness.open(ILockAdminActivity.MAIN_MENU_ABOUT_APP)
        val webView = harness.fragment<AboutAppFragment>().uiWebView

        // The page's <a href="native.go.to.eula">, resolved against the page, as a tap hands it over.
        val handled = shadowOf(webView).webViewClient
            .shouldOverrideUrlLoading(webView, "file:///android_asset/docs/ilock_admin/en/about_app/native.go.to.eula")
        // Gives the screen time to switch to the EULA fragment.
        harness.host.run(300)

        assertTrue(handled)
        assertTrue(harness.fragment<EulaFragment>().isVisible)
        assertEquals(page("eula"), loadedUrl(harness.fragment<EulaFragment>()))
    }

    @Test
    fun eachScreensHelpItemOpensItsHelpPage() {
        harness.start()
        // Each entry holds a menu screen, the toolbar item id of its help entry and the help page
        // name. The Journal and Memory screens use their own item ids.
        val screens = listOf(
            Triple(ILockAdminActivity.MAIN_MENU_DEVICE_SETTINGS, R.id.help_menu, "settings"),
            Triple(ILockAdminActivity.MAIN_MENU_LOAD_MEMORY, R.id.menu_mem_help, "mem"),
            Triple(ILockAdminActivity.MAIN_MENU_PATTERNS, R.id.help_menu, "patterns"),
            Triple(ILockAdminActivity.MAIN_MENU_JOURNAL, R.id.journal_help_label, "journal"),
            Triple(ILockAdminActivity.MAIN_MENU_FIRMWARE_UPDATE, R.id.help_menu, "dfu")
        )
        for ((screen, item, helpPage) in screens) {
            harness.open(screen)
            // performIdentifierAction returns true only when the item exists and was handled; the
            // page name serves as the failure message.
            assertTrue(helpPage, harness.view<Toolbar>(R.id.ilock_toolbar).menu.performIdentifierAction(item, 0))
            harness.host.run(100)

            val dialog = harness.latestAlertDialog()!!
            assertTrue(helpPage, dialog.isShowing)
            assertEquals(page(helpPage), shadowOf(harness.dialogViews().filterIsInstance<WebView>().single()).lastLoadedUrl)
            // Closed so each screen's help opens with no dialog left over it.
            dialog.dismiss()
        }
    }

    @Test
    @Config(qualifiers = "ru")
    fun aPageWithoutATranslationOpensInEnglish() {
        // The qualifier sets the default locale to Russian, and this line guards that
        // precondition; the expected page still uses the en folder.
        assertEquals("ru", Locale.getDefault().language)
        harness.start()

        harness.open(ILockAdminActivity.MAIN_MENU_ABOUT_APP)

        assertEquals(page("about_app"), loadedUrl(harness.fragment<AboutAppFragment>()))
    }
}
