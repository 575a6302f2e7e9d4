/*
 * Robolectric checks of the other-apps screen. Installs are faked through the shadow package
 * manager. Each test then taps a list row and answers the dialog it opens: an installed app must
 * be launched, and a missing one must be sent to the store by a market URI. With no store, a
 * second alert must appear and nothing may start. Both successful paths also finish the screen.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class OtherappsActivityTest : StartedActivities() {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Package names of two of the listed apps; the third row is left uninstalled by every test.
     */
    private val resistor = "valvadex.ai_davide_malu86.Calcolatrice_resistenze_v13"
    private val ohm = "valvadex.ai_davide_malu86.legge_ohm"

    /** Installs a package with a launcher activity, as the package manager would see it. */
    private fun install(pkg: String) {
        // A main activity plus a MAIN/LAUNCHER filter is what getLaunchIntentForPackage looks for,
        // so the package then counts as launchable.
        val main = ComponentName(pkg, "$pkg.Main")
        val launcher = IntentFilter(Intent.ACTION_MAIN)
        launcher.addCategory(Intent.CATEGORY_LAUNCHER)
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, launcher)
    }

    private fun open() = start(OtherappsActivity::class.java)

    /**
     * Answers the row's question dialog with yes, then idles the main looper so any work posted by
     * that answer has run before the caller checks.
     */
    private fun tapYes(activity: OtherappsActivity, row: Int): AlertDialog {
        val list = activity.findViewById<ListView>(R.id.listView)
        list.performItemClick(null, row, row.toLong())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun listsTheThreeAppsWithTheirStatus() {
        install(ohm)
        val list = open().findViewById<ListView>(R.id.listView)
        // Calls getView with no view to recycle, so every row is built fresh from the adapter's
        // data.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf(R.string.app_name_resistor, R.string.app_name_ohm, R.string.app_name_writespeak).map { app.getString(it) },
                rows.map { it.findViewById<TextView>(R.id.appName).text.toString() })
        assertEquals(listOf(R.string.app_notinstalled, R.string.app_installed, R.string.app_notinstalled).map { app.getString(it) },
                rows.map { it.findViewById<TextView>(R.id.appStatus).text.toString() })
    }

    @Test
    fun installedAppIsOpened() {
        install(ohm)
        val activity = open()
        tapYes(activity, 1)
        assertEquals(ComponentName(ohm, "$ohm.Main"), shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingAppIsOfferedFromTheStore() {
        // Only the store's package is installed, so row 0 is missing and the yes must become a
        // market VIEW intent for its package.
        install("com.android.vending")
        val activity = open()
        tapYes(activity, 0)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=$resistor"), store.data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAStoreAnAlertSaysSo() {
        val activity = open()
        val question = tapYes(activity, 2)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert !== question && alert.isShowing)
        assertEquals(app.getString(R.string.market_uninstalled), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
