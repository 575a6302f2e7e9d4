/*
 * Lets the user pick a day, night or system-following theme and keeps that choice in the
 * "AppSettingPrefs" preferences under "NightMode". On creation it reads the stored mode, applies
 * it through AppCompatDelegate and checks the matching radio button. Each button's click listener
 * then sets the new default mode and passes the value returned by getDefaultNightMode to nightDay,
 * which saves it. The action bar's up arrow behaves like back.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

class SettingsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; nightDay reads it, and the click listeners that call nightDay are only
     * set up after the assignment.
     */
    lateinit var appSettingPrefs: SharedPreferences
    private var rbDay: RadioButton? = null
    private var rbNight: RadioButton? = null
    private var rbDefault: RadioButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // The non-null assertion throws if the activity's theme gives no action bar.
        val actionBar = supportActionBar!!
        actionBar.title = resources.getString(R.string.navigation_drawer_setting)
        actionBar.setDisplayHomeAsUpEnabled(true)
        rbDay = findViewById(R.id.rB_day)
        rbNight = findViewById(R.id.rB_night)
        rbDefault = findViewById(R.id.rB_default)
        appSettingPrefs = getSharedPreferences("AppSettingPrefs", MODE_PRIVATE)
        val nightMode: Int = appSettingPrefs.getInt("NightMode", -2)
        when (nightMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                rbDay!!.isChecked = true
            }
            AppCompatDelegate.MODE_NIGHT_YES -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                rbNight!!.isChecked = true
            }
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                rbDefault!!.isChecked = true
            }
            // No saved or unknown preference falls back to day mode
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                rbDay!!.isChecked = true
            }
        }
        rbDay!!.setOnClickListener {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            // Reading the mode back through getDefaultNightMode means the value saved is the one
            // just applied.
            nightDay(AppCompatDelegate.getDefaultNightMode())
        }
        rbNight!!.setOnClickListener {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            nightDay(AppCompatDelegate.getDefaultNightMode())
        }
        rbDefault!!.setOnClickListener {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            nightDay(AppCompatDelegate.getDefaultNightMode())
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * apply writes in the background, so the next onCreate reads this value back from the same
     * preferences file.
     */
    private fun nightDay(nightMode: Int) {
        val editor: SharedPreferences.Editor = appSettingPrefs.edit()
        editor.putInt("NightMode", nightMode)
        editor.apply()
    }
}
