/*
 * Robolectric checks of the main converter screen, each on a fresh MainActivity from start().
 * Colour input arrives three ways: the seek bars, the hex field with its button or Done key, and
 * the RGB dialog or RGB fields. Every result is read back through the same four readouts, in RGB,
 * HEX, CMYK, HSV order, plus the swatch colour. Further tests drive the toolbar menu, the drawer,
 * Back and the saved night mode.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : StartedActivities() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.readouts() = listOf(text(R.id.textRGB_land), text(R.id.eT_HEX), text(R.id.tW_CMYK), text(R.id.tW_HSV))

    /**
     * Assumes the swatch background is a plain ColorDrawable; any other drawable makes the cast
     * throw ClassCastException.
     */
    private fun Activity.colour() = (findViewById<View>(R.id.colorView).background as ColorDrawable).color

    /**
     * Sets the bars in red, green, blue order. The readouts update through each bar's change
     * callback, which SeekBar fires only when the progress really changes.
     */
    private fun Activity.slide(red: Int, green: Int, blue: Int) {
        findViewById<SeekBar>(R.id.seekBar1).progress = red
        findViewById<SeekBar>(R.id.seekBar2).progress = green
        findViewById<SeekBar>(R.id.seekBar3).progress = blue
    }

    private fun Activity.sliders() = listOf(R.id.seekBar1, R.id.seekBar2, R.id.seekBar3).map { findViewById<SeekBar>(it).progress }

    private fun Activity.typeHex(hex: String) = findViewById<EditText>(R.id.eT_HEX).setText(hex)

    /**
     * Takes the next started activity, which must be a chooser, and unwraps the intent carried in
     * EXTRA_INTENT. Each call uses up one started intent.
     */
    private fun Activity.chooserTarget(): Intent {
        val chooser = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun toast(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun startsBlack() {
        val activity = start(MainActivity::class.java)
        // Black has K at 100%. C, M and Y are expected as 0%, although the usual formula (1 -
        // channel - K) / (1 - K) would divide by zero here.
        assertEquals(listOf("0, 0, 0", "000000", "0%, 0%, 0%, 100%", "0°, 0.0%, 0.0%"), activity.readouts())
        assertEquals(0xFF000000.toInt(), activity.colour())
    }

    @Test
    fun slidersRepaintAndFillEveryReadout() {
        val activity = start(MainActivity::class.java)
        activity.slide(255, 0, 0)
        assertEquals(listOf("255, 0, 0", "FF0000", "0%, 100%, 100%, 0%", "0°, 100.0%, 100.0%"), activity.readouts())
        assertEquals(0xFFFF0000.toInt(), activity.colour())
        // These are the four-decimal fractions behind the percent readouts. For pure red, max = 1,
        // so K = 0, C = (1 - 1 - 0) / 1 = 0, and M = Y = 1.
        assertEquals(listOf("0.0000", "1.0000", "1.0000", "0.0000"),
                listOf(R.id.tW_C, R.id.tW_M, R.id.tW_Y, R.id.tW_K).map { activity.text(it) })
        assertEquals(listOf("0.0", "1.0000", "1.0000"), listOf(R.id.tW_H, R.id.tW_S, R.id.tW_V).map { activity.text(it) })
    }

    @Test
    fun hueTakesTheSectorOfTheLargestChannel() {
        val activity = start(MainActivity::class.java)
        activity.slide(0, 0, 255)
        assertEquals("240°, 100.0%, 100.0%", activity.text(R.id.tW_HSV))
        activity.slide(0, 255, 0)
        assertEquals("120°, 100.0%, 100.0%", activity.text(R.id.tW_HSV))
        // Red is the largest channel and green the smallest, so H = 60 × (G - B) / (max - min) =
        // 60 × -128/255 ≈ -30.1. Adding 360 gives ≈ 329.9, which is expected to round to 330.
        activity.slide(255, 0, 128)
        assertEquals("330°, 100.0%, 100.0%", activity.text(R.id.tW_HSV))
        // A grey has max = min, so hue and saturation are 0. V = 10/255 ≈ 3.9% and K = 1 - 10/255
        // ≈ 96%.
        activity.slide(10, 10, 10)
        assertEquals(listOf("10, 10, 10", "0A0A0A", "0%, 0%, 0%, 96%", "0°, 0.0%, 3.9%"), activity.readouts())
    }

    @Test
    fun hexButtonAndDoneSetSlidersAndReadouts() {
        val activity = start(MainActivity::class.java)
        // Green is the largest channel, so H = 120 + 60 × (B - R) / 255 = 120 + 30.1 ≈ 150. Y = 1
        // - 128/255 ≈ 50%.
        activity.typeHex("00ff80")
        activity.findViewById<Button>(R.id.bn_HEX).performClick()
        assertEquals(listOf(0, 255, 128), activity.sliders())
        assertEquals(listOf("0, 255, 128", "00FF80", "100%, 0%, 50%, 0%", "150°, 100.0%, 100.0%"), activity.readouts())

        activity.typeHex("102030")
        // The Done editor action reaches the same apply step as the button: hex 10, 20, 30 give
        // 16, 32, 48.
        activity.findViewById<EditText>(R.id.eT_HEX).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf(16, 32, 48), activity.sliders())
        assertEquals("16, 32, 48", activity.text(R.id.textRGB_land))
    }

    @Test
    fun hexErrorsToastAndKeepTheColour() {
        val activity = start(MainActivity::class.java)
        activity.slide(1, 2, 3)
        // Empty and four-digit input both give hex_null, and six digits containing a non-hex digit
        // give hex_invalid. After each one the colour must still be 1, 2, 3.
        for ((input, message) in listOf("" to R.string.hex_null, "12AB" to R.string.hex_null, "12AB0G" to R.string.hex_invalid)) {
            activity.typeHex(input)
            activity.findViewById<Button>(R.id.bn_HEX).performClick()
            assertEquals(toast(message), ShadowToast.getTextOfLatestToast())
            assertEquals(listOf(1, 2, 3), activity.sliders())
            assertEquals("1, 2, 3", activity.text(R.id.textRGB_land))
        }
    }

    private fun openRgbDialog(activity: Activity): AlertDialog {
        activity.findViewById<TextView>(R.id.textRGB_land).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.type(red: String, green: String, blue: String) {
        findViewById<EditText>(R.id.eT_adR)!!.setText(red)
        findViewById<EditText>(R.id.eT_adG)!!.setText(green)
        findViewById<EditText>(R.id.eT_adB)!!.setText(blue)
    }

    @Test
    fun rgbDialogIsPrefilledAndOkOrDoneApplies() {
        val activity = start(MainActivity::class.java)
        activity.slide(7, 8, 9)
        var dialog = openRgbDialog(activity)
        assertEquals(listOf("7", "8", "9"), listOf(R.id.eT_adR, R.id.eT_adG, R.id.eT_adB).map { dialog.findViewById<EditText>(it)!!.text.toString() })
        dialog.type("255", "255", "0")
        // The positive button applies and dismisses. Yellow gives K = 0, Y = 100% and H = 60 × (G
        // - B) / 255 = 60.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("255, 255, 0", "FFFF00", "0%, 0%, 100%, 0%", "60°, 100.0%, 100.0%"), activity.readouts())

        dialog = openRgbDialog(activity)
        dialog.type("0", "0", "128")
        dialog.findViewById<EditText>(R.id.eT_adB)!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(dialog.isShowing)
        assertEquals(listOf(0, 0, 128), activity.sliders())
    }

    @Test
    fun rgbDialogErrorsAndCancel() {
        val activity = start(MainActivity::class.java)
        activity.slide(1, 2, 3)
        var dialog = openRgbDialog(activity)
        dialog.type("10", "", "10")
        // An empty field gives rgb_null and leaves the dialog open, so the same dialog is reused
        // for the out-of-range case.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(toast(R.string.rgb_null), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.type("10", "256", "10")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(toast(R.string.rgb_outrange), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1, 2, 3), activity.sliders())

        dialog = openRgbDialog(activity)
        dialog.type("9", "9", "9")
        // The neutral button cancels: the dialog closes and the typed 9, 9, 9 is dropped.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("1, 2, 3", activity.text(R.id.textRGB_land))
    }

    @Test
    fun rgbFieldsApplyThroughTheRgbButton() {
        val activity = start(MainActivity::class.java)
        val fields = listOf(R.id.eT_R, R.id.eT_G, R.id.eT_B).map { activity.findViewById<EditText>(it) }
        val button = activity.findViewById<Button>(R.id.bn_RGB)
        listOf("12", "34", "56").forEachIndexed { i, value -> fields[i].setText(value) }
        button.performClick()
        assertEquals(listOf(12, 34, 56), activity.sliders())
        // Worked example with max = 56 and min = 12: V = 56/255 ≈ 22.0%, S = (56 - 12)/56 ≈ 78.6%,
        // H = 240 + 60 × (12 - 34)/44 = 210. K = 1 - 56/255 ≈ 78%, C = (1 - 12/255 - K)/(1 - K) ≈
        // 79%, M ≈ 39%.
        assertEquals(listOf("12, 34, 56", "0C2238", "79%, 39%, 0%, 78%", "210°, 78.6%, 22.0%"), activity.readouts())

        // 300 is above 255 and gives rgb_outrange, and an empty field gives rgb_null. Neither
        // changes the bars set by the first click.
        fields[2].setText("300")
        button.performClick()
        assertEquals(toast(R.string.rgb_outrange), ShadowToast.getTextOfLatestToast())
        fields[2].setText("")
        button.performClick()
        assertEquals(toast(R.string.rgb_null), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(12, 34, 56), activity.sliders())
    }

    /**
     * Idles first so posted work runs, including AppCompat filling the toolbar menu; without it
     * the item may not yet be there.
     */
    private fun Activity.optionsMenu(id: Int) {
        ShadowLooper.idleMainLooper()
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    }

    @Test
    fun resetGoesBackToBlack() {
        val activity = start(MainActivity::class.java)
        activity.slide(200, 100, 50)
        activity.optionsMenu(R.id.action_reset)
        assertEquals(listOf(0, 0, 0), activity.sliders())
        assertEquals(listOf("0, 0, 0", "000000", "0%, 0%, 0%, 100%", "0°, 0.0%, 0.0%"), activity.readouts())
    }

    @Test
    fun shareColourSendsEveryReadout() {
        val activity = start(MainActivity::class.java)
        activity.slide(255, 0, 0)
        activity.optionsMenu(R.id.action_share)
        val send = activity.chooserTarget()
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("RGB: 255, 0, 0\nHEX: #FF0000\nCMYK: 0%, 100%, 100%, 0%\nHSV: 0°, 100.0%, 100.0%",
                send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun drawerOpensTheScreensSharesAndClosesOnBack() {
        val activity = start(MainActivity::class.java)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val screens = mapOf(R.id.menu_info to InfoActivity::class.java, R.id.menu_otherapp to OtherappsActivity::class.java,
                R.id.menu_settings to SettingsActivity::class.java)
        for ((item, screen) in screens) {
            // Opening without animation leaves the drawer fully open at once, before the item is
            // tapped.
            drawer.openDrawer(GravityCompat.START, false)
            menu.performIdentifierAction(item, 0)
            // nextStartedActivity removes the intent it returns, so each round sees only the
            // screen its own item started.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        menu.performIdentifierAction(R.id.menu_share, 0)
        val send = activity.chooserTarget()
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id="))

        drawer.openDrawer(GravityCompat.START, false)
        ShadowLooper.idleMainLooper()
        // With the drawer open, the first Back is expected to close it rather than leave the
        // screen.
        activity.onBackPressed()
        // The drawer slides shut as it is drawn, frame by frame.
        val frame = Canvas(Bitmap.createBitmap(drawer.width, drawer.height, Bitmap.Config.ARGB_8888))
        // Thirty rounds of 20 ms give 600 ms of looper time, with a draw after each so the slide
        // can advance and finish.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            activity.window.decorView.draw(frame)
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savedNightModeIsAppliedAtStart() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppSettingPrefs", Context.MODE_PRIVATE)
        start(MainActivity::class.java)
        // With nothing saved, day mode is expected, not the follow-system default that tearDown
        // restores.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        // commit() writes synchronously, so the value is stored before the next activity reads it
        // at start.
        prefs.edit().putInt("NightMode", AppCompatDelegate.MODE_NIGHT_YES).commit()
        val activity = start(MainActivity::class.java)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }
}
