/*
 * Robolectric checks of the settings and info screens. A radio choice must change AppCompat's
 * default night mode at once, be stored under NightMode in AppSettingPrefs, and show as checked
 * when settings reopen. The info screen must show its texts and turn each image button into a
 * browsable VIEW intent.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingsAndInfoTest : StartedActivities() {

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty every
     * time.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppSettingPrefs", Context.MODE_PRIVATE)

    private fun openSettings() = start(SettingsActivity::class.java)

    @Test
    fun nothingSavedChecksDay() {
        assertTrue(openSettings().findViewById<RadioButton>(R.id.rB_day).isChecked)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun eachChoiceIsAppliedSavedAndCheckedAgain() {
        val choices = mapOf(R.id.rB_night to AppCompatDelegate.MODE_NIGHT_YES,
                R.id.rB_default to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, R.id.rB_day to AppCompatDelegate.MODE_NIGHT_NO)
        // mapOf keeps insertion order, so night, follow-system and day run in turn. Each round
        // uses fresh screens, so the second screen proves that the saved mode picks the button.
        for ((button, mode) in choices) {
            openSettings().findViewById<RadioButton>(button).performClick()
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
            assertEquals(mode, prefs.getInt("NightMode", -2))
            assertTrue(openSettings().findViewById<RadioButton>(button).isChecked)
        }
    }

    @Test
    fun infoShowsVersionAndYearsAndOpensTheLinks() {
        val activity = start(InfoActivity::class.java)
        assertEquals("Version: 1.0", activity.findViewById<TextView>(R.id.tV_version).text.toString())
        // The end year is read at run time, so the expected text follows the clock.
        assertEquals("2019 - " + Calendar.getInstance()[Calendar.YEAR], activity.findViewById<TextView>(R.id.tV_year).text.toString())
        val links = mapOf(R.id.blogButton to "https://blog.example", R.id.instButton to "https://www.instagram.com/sample_user",
                R.id.youtubeButton to "https://www.youtube.com/c/SampleUser")
        for ((button, link) in links) {
            activity.findViewById<ImageButton>(button).performClick()
            // nextStartedActivity removes what it returns, so each round reads the intent from its
            // own click.
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE))
            assertEquals(Uri.parse(link), view.data)
        }
    }
}
