/*
 * Shows an about screen with the app's version name, a year range ending in the current year, and
 * three image buttons that each open a fixed web page in a browser. The views are looked up once
 * in onCreate, and onResume fills them and attaches the button listeners. onResume relies on those
 * lookups, and the activity lifecycle always runs onCreate first.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.util.Calendar

class InfoActivity : AppCompatActivity() {

    private var txtVersion: TextView? = null
    private var txtYear: TextView? = null
    private var bloggerBtn: ImageButton? = null
    private var instaBtn: ImageButton? = null
    private var ytBtn: ImageButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        txtVersion = findViewById(R.id.tV_version)
        txtYear = findViewById(R.id.tV_year)
        bloggerBtn = findViewById(R.id.blogButton)
        instaBtn = findViewById(R.id.instButton)
        ytBtn = findViewById(R.id.youtubeButton)
        // Both calls use !!, so a theme without a support action bar makes onCreate throw here.
        getSupportActionBar()!!.setTitle(resources.getString(R.string.navigation_drawer_info))
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // The year is read on every resume, so the range stays current even if the screen is kept
        // open across a year change.
        val thisYear = Calendar.getInstance()[Calendar.YEAR]
        txtYear!!.text = getString(R.string.yearInit) + " - " + thisYear
        val context= applicationContext
        val pw = context.packageManager
        // This stays "---" when the package lookup throws, and the label then reads the version
        // string followed by ": ---".
        var appVers= "---"
        try {
            appVers=  pw.getPackageInfo(context.packageName, 0).versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        txtVersion!!.text = resources.getString(R.string.version)+ ": "+appVers
        // The listeners are set again on each resume, and each call replaces the previous listener
        // on the same button.
        bloggerBtn!!.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse("https://blog.example")
            startActivity(intent)
        }
        instaBtn!!.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse("https://www.instagram.com/sample_user")
            startActivity(intent)
        }
        ytBtn!!.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse("https://www.youtube.com/c/SampleUser")
            startActivity(intent)
        }

    }
    //attiva la freccia per tornare al menu principale
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Returning true reports the Up press as handled after it has been treated as a back
        // press.
        return true
    }
}
