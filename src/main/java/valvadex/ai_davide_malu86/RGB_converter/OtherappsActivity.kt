/*
 * Lists three related apps with an installed or not-installed status, and on tap offers either to
 * launch the chosen app or to open its store page. checkOtherApps runs in onStart and stores the
 * status strings in three fields. onResume then reads those fields to build the list, so the
 * status shown matches the moment the screen last became visible. The store app's launch intent,
 * kept in market, decides whether a store page is opened or a warning dialog is shown instead.
 * onCreate also applies the night mode saved in shared preferences.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import java.util.ArrayList

class OtherappsActivity : AppCompatActivity() {

    /**
     * This is assigned only in onResume, and reading it earlier throws.
     */
    lateinit var listView: ListView
    /**
     * checkOtherApps fills this with one of two resource strings; it stays empty until onStart
     * runs.
     */
    private var instAppResistor= ""
    private var instAppOhm=""
    private var instAppWriteSpeak=""
    /**
     * This is null when the store app has no launch intent, and that null is the only check the
     * three app methods make before opening a store page.
     */
    private var market: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otherapps)
        // The store app is looked up only once, so if it becomes available while this screen
        // exists, the field is not refreshed.
        market = packageManager.getLaunchIntentForPackage("com.android.vending")
        getSupportActionBar()!!.setTitle(resources.getString(R.string.title_otherApp))
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true) //Enabling Up / Back navigation

        //applica il tema salvato
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val pref = getSharedPreferences(
                "AppSettingPrefs",
                MODE_PRIVATE
            )

            // Any value other than the three matched constants lands in the else branch and turns
            // night mode off, including the default -2 returned when the key is missing.
            when (pref.getInt("NightMode", -2)) {
                AppCompatDelegate.MODE_NIGHT_YES -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
                AppCompatDelegate.MODE_NIGHT_NO -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
                else -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }

        }
    }

    override  fun onStart() {
        super.onStart()
        // onStart runs before onResume, so the status fields are set by the time the list is
        // built, and coming back after installing an app refreshes them.
        checkOtherApps()
    }
    override fun onResume() {
        super.onResume()
        listView = findViewById(R.id.listView)
        val txtNameApp0 = resources.getString(R.string.app_name_resistor)
        val txtNameApp1 = resources.getString(R.string.app_name_ohm)
        val txtNameApp2 = resources.getString(R.string.app_name_writespeak)
        // The insertion order fixes the positions the click listener tests: position 0 calls
        // appResistor, 1 calls appOhm and 2 calls appWriteSpeak.
        val mList = ArrayList<Model>()
        mList.add(Model(txtNameApp0, instAppResistor, R.drawable.ic_val_res))
        mList.add(Model(txtNameApp1, instAppOhm, R.drawable.ic_ohm))
        mList.add(Model(txtNameApp2, instAppWriteSpeak, R.drawable.ic_write_speak4))
        // A new adapter is built on every resume so the rows pick up the latest status strings.
        val mAdapter = MyListAdapter(this,  R.layout.applist, mList)
        listView.adapter = mAdapter
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                if (i == 0) {
                    appResistor()
                }
                if (i == 1) {
                    appOhm()
                }
                if (i == 2) {
                    appWriteSpeak()
                }
            }

    }
    //attiva la freccia per tornare al menu principale
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    /**
     * A null launch intent means the package cannot be launched, so a dialog offers its store
     * page; otherwise a dialog offers to open the app. On the store path, Yes either shows
     * alertMarket or starts the store intent, and No only dismisses the dialog.
     */
    private fun appResistor(){
        val pk = "valvadex.ai_davide_malu86.Calcolatrice_resistenze_v13"
        val openApp = packageManager.getLaunchIntentForPackage(pk)
        if (openApp == null) {
            val adb = AlertDialog.Builder(this, R.style.MyDialogTheme)
            adb.setMessage(R.string.ad_app_uninstalled)
            // This is a market URI with the package name as its id parameter, which the store app
            // resolves to the app's page.
            val appResistor = "market://details?id=$pk"
            adb.setPositiveButton(R.string.ad_bn_yes) { dialog, which ->
                val marketApp = Intent(Intent.ACTION_VIEW)
                marketApp.data = Uri.parse(appResistor)
                if (market == null)
                {
                    alertMarket()
                } else {
                    startActivity(marketApp)
                    // finish closes this screen once the store has been launched, just as the
                    // installed branch does after opening the app.
                    finish()
                }
            }
            adb.setNegativeButton(R.string.ad_bn_no) { dialog, which -> }
            adb.show()
        } else {
            val oadb = AlertDialog.Builder(this, R.style.MyDialogTheme)
            oadb.setMessage(R.string.ad_app_installed)
            oadb.setPositiveButton(R.string.ad_bn_yes) { dialog, which ->
                startActivity(openApp)
                finish()
            }
            oadb.setNegativeButton(R.string.ad_bn_no) { dialog, which -> }
            oadb.show()
        }

    }

    /**
     * This follows the same flow as appResistor, only with a different package name.
     */
    private fun appOhm(){
        val pk = "valvadex.ai_davide_malu86.legge_ohm"
        val openApp = packageManager.getLaunchIntentForPackage(pk)
        if (openApp == null) {
            val adb = AlertDialog.Builder(this, R.style.MyDialogTheme)
            adb.setMessage(R.string.ad_app_uninstalled)
            val appOhm = "market://details?id=$pk"
            adb.setPositiveButton(R.string.ad_bn_yes) { dialog, which ->
                val marketApp = Intent(Intent.ACTION_VIEW)
                marketApp.data = Uri.parse(appOhm)
                if (market == null)
                {
                    alertMarket()
                } else {
                    startActivity(marketApp)
                    finish()
                }
            }
            adb.setNegativeButton(R.string.ad_bn_no) { dialog, which -> }
            adb.show()
        } else {
            val oadb = AlertDialog.Builder(this, R.style.MyDialogTheme)
            oadb.setMessage(R.string.ad_app_installed)
            oadb.setPositiveButton(R.string.ad_bn_yes) { dialog, which ->
                startActivity(openApp)
                finish()
            }
            oadb.setNegativeButton(R.string.ad_bn_no) { dialog, which -> }
            oadb.show()
        }

    }

    /**
     * This follows the same flow again for the third package.
     */
    private fun appWriteSpeak(){
        val pk = "valvadex.ai_davide_malu86.write_speak"
        val openApp = packageManager.getLaunchIntentForPackage(pk)
        if (openApp == null) {
            val adb = AlertDialog.Builder(this, R.style.MyDialogTheme)
            adb.setMessage(R.string.ad_app_uninstalled)
            val appWriteSpeak = "market://details?id=$pk"
            adb.setPositiveButton(R.string.ad_bn_yes) { _, _ ->
                val marketApp = Intent(Intent.ACTION_VIEW)
                marketApp.data = Uri.parse(appWriteSpeak)
                if (market == null)
                {
                    alertMarket()
                } else {
                    startActivity(marketApp)
                    finish()
                }
            }
            adb.setNegativeButton(R.string.ad_bn_no) { _, _ -> }
            adb.show()
        } else {
            val oadb = AlertDialog.Builder(this, R.style.MyDialogTheme)
            oadb.setMessage(R.string.ad_app_installed)
            oadb.setPositiveButton(R.string.ad_bn_yes) { _, _ ->
                startActivity(openApp)
                finish()
            }
            oadb.setNegativeButton(R.string.ad_bn_no) { _, _ -> }
            oadb.show()
        }
    }

    /**
     * This dialog is informational only, and its single neutral button just dismisses it.
     */
    private fun alertMarket (){
        val adb = AlertDialog.Builder(this, R.style.MyDialogTheme)
        adb.setTitle(R.string.ad_title1)
        adb.setMessage(R.string.market_uninstalled)
        adb.setNeutralButton(R.string.ad_bn_cancel) { dialog, which -> }
        adb.show()
    }

    /**
     * All three packages are tested the same way: a null launch intent picks the not-installed
     * string and anything else picks the installed string.
     */
    private fun checkOtherApps(){
        val testR = packageManager.getLaunchIntentForPackage("valvadex.ai_davide_malu86.Calcolatrice_resistenze_v13")
        val testO = packageManager.getLaunchIntentForPackage("valvadex.ai_davide_malu86.legge_ohm")
        val testW = packageManager.getLaunchIntentForPackage("valvadex.ai_davide_malu86.write_speak")

        if(testR == null) instAppResistor =resources.getString(R.string.app_notinstalled)
            else instAppResistor= resources.getString(R.string.app_installed)

        if(testO == null) instAppOhm =resources.getString(R.string.app_notinstalled)
            else instAppOhm = resources.getString(R.string.app_installed)

        if(testW == null) instAppWriteSpeak =resources.getString(R.string.app_notinstalled)
            else instAppWriteSpeak = resources.getString(R.string.app_installed)
    }
}
