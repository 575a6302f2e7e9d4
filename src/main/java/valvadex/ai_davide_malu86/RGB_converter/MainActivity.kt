/*
 * Drives a single-screen colour converter: three sliders set the red, green and blue channels
 * (0–255), and each change recomputes the swatch and the HEX, CMYK and HSV readouts. There are
 * three entry paths (sliders, a six-digit hex field, and RGB text entered in the fields or a
 * dialog). All of them end by moving the sliders, whose listeners store the channel text and call
 * color(). color() is the only place that derives the other colour models. It also composes the
 * text sent by share(). A navigation drawer opens info, other-apps, app-share and settings
 * screens.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.content.res.ColorStateList
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Activity that owns every view and all colour state; it also receives navigation drawer
 * selections through the listener interface it implements.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * View references are bound in onCreate before any listener can run, so the other methods may
     * read them without null checks.
     */
    private lateinit var bColor : View
    private lateinit var slider1 : SeekBar
    private lateinit var slider2 : SeekBar
    private lateinit var slider3 : SeekBar
    private lateinit var rgbString : TextView
    private lateinit var cmykText : TextView
    private lateinit var cText : TextView
    private lateinit var mText : TextView
    private lateinit var yText : TextView
    private lateinit var kText : TextView
    private lateinit var hsvText : TextView
    private lateinit var hText : TextView
    private lateinit var sText : TextView
    private lateinit var vText : TextView
    private lateinit var bedittext : EditText
    private lateinit var gedittext : EditText
    private lateinit var redittext : EditText
    private lateinit var hexedittext : EditText
    private lateinit var bRGB : Button
    private lateinit var bHEX : Button

    /**
     * Last slider positions, used only to prefill the RGB dialog with the current colour.
     */
    private var rvalue = 0
    private var gvalue = 0
    private var bvalue = 0
    /**
     * Channels as doubles, copied from the channel strings at the start of color().
     */
    private var redInt = 0.0
    private var greenInt = 0.0
    private var blueInt = 0.0
    private var redhex = 0
    private var greenhex = 0
    private var bluehex = 0
    /**
     * Channels scaled to 0..1; shared by the CMYK and HSV steps of color().
     */
    private var red1 = 0.0
    private var green1 = 0.0
    private var blue1 = 0.0
    /**
     * Fractional CMYK components in 0..1, shown to four decimals and as rounded percentages.
     */
    private var kCMYK = 0.0
    private var cCMYK = 0.0
    private var mCMYK = 0.0
    private var yCMYK = 0.0
    private var cCMYKint = 0
    private var mCMYKint = 0
    private var yCMYKint = 0
    private var kCMYKint = 0
    /**
     * HSV intermediates: hue in degrees 0..360, saturation and value in 0..1.
     */
    private var minHsv = 0.0
    private var maxHsv = 0.0
    private var deltaHsv = 0.0
    private var hHsv = 0.0
    private var sHsv = 0.0
    private var vHsv = 0.0
    /**
     * Channel values as decimal text, written by the slider listeners; color() parses these, not
     * the slider progress, so they must be updated before color() runs.
     */
    private var redString : String = "0"
    private var greenString : String = "0"
    private var blueString : String = "0"
    /**
     * Raw text last read from the RGB dialog fields before it is passed to rgbCalc().
     */
    private var reditInt : String = "0"
    private var geditInt : String = "0"
    private var beditInt : String = "0"
    private var redhexString = "0"
    private var greenhexString = "0"
    private var bluehexString = "0"
    private var cCMYKString : String = "0"
    private var mCMYKString : String = "0"
    private var yCMYKString : String = "0"
    private var kCMYKString : String = "0"
    private var hHsvString : String = "0"
    private var sHsvString : String = "0"
    private var vHsvString : String = "0"
    /**
     * Multi-line summary of the current colour, rebuilt on each color() call and sent by share().
     */
    private var shareColor : String = ""

    /**
     * One or more hex digits; used with matches(), so the whole input must be hex.
     */
    private val HEXADECIMAL_PATTERN = Pattern.compile("\\p{XDigit}+")


    /**
     * Sets up theme, views and listeners; the order matters because color() needs every view bound
     * and the sliders need their listeners before later programmatic progress changes.
     */
    @SuppressLint("SetTextI18n", "ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_main)

            // The stored night mode is applied through AppCompatDelegate; any value other than the
            // three handled modes, including the default when the key is absent, falls back to
            // light mode.
            val sharedpreferences  : SharedPreferences = this.getSharedPreferences(
                    "AppSettingPrefs",
                    Context.MODE_PRIVATE)
            when (sharedpreferences.getInt("NightMode", -2)) {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                )
                AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES
                )
                AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO
                )
                else -> AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO
                )
            }

            bColor = findViewById<View>(R.id.colorView)
            slider1 = findViewById<View>(R.id.seekBar1) as SeekBar
            slider2 = findViewById<View>(R.id.seekBar2) as SeekBar
            slider3 = findViewById<View>(R.id.seekBar3) as SeekBar
            rgbString = findViewById<View>(R.id.textRGB_land) as TextView

            redittext = findViewById<View>(R.id.eT_R) as EditText
            gedittext = findViewById<View>(R.id.eT_G) as EditText
            bedittext = findViewById<View>(R.id.eT_B) as EditText
            hexedittext = findViewById<View>(R.id.eT_HEX) as EditText

            // Next on R and G moves focus along the fields; Done on B and HEX closes the keyboard
            // flow.
            redittext.imeOptions = EditorInfo.IME_ACTION_NEXT
            gedittext.imeOptions = EditorInfo.IME_ACTION_NEXT
            bedittext.imeOptions = EditorInfo.IME_ACTION_DONE
            hexedittext.imeOptions = EditorInfo.IME_ACTION_DONE

            bRGB = findViewById<View>(R.id.bn_RGB) as Button
            bHEX = findViewById<View>(R.id.bn_HEX) as Button

            cmykText = findViewById<View>(R.id.tW_CMYK) as TextView

            cText = findViewById<View>(R.id.tW_C) as TextView
            mText = findViewById<View>(R.id.tW_M) as TextView
            yText = findViewById<View>(R.id.tW_Y) as TextView
            kText = findViewById<View>(R.id.tW_K) as TextView

            hsvText = findViewById<View>(R.id.tW_HSV) as TextView

            hText = findViewById<View>(R.id.tW_H) as TextView
            sText = findViewById<View>(R.id.tW_S) as TextView
            vText = findViewById<View>(R.id.tW_V) as TextView

            // First render: the channel strings all start as "0", so the swatch is black and the
            // hex field shows 000000.
            color()

            val button2 = findViewById<View>(R.id.button2) as Button
            button2.visibility = View.GONE

            // Button3 stays invisible until the hex field gains focus; rgbCalc() and color() hide
            // it again.
            val buttonKey = findViewById<View>(R.id.button3) as Button
            buttonKey.visibility = View.INVISIBLE

            // Creazione Toolbar

            val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
            setSupportActionBar(toolbar)

            val drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
            val navigationView = findViewById<View>(R.id.nav_view) as NavigationView
            val actionBarDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            drawerLayout.addDrawerListener(actionBarDrawerToggle)
            actionBarDrawerToggle.syncState()
            navigationView.setNavigationItemSelectedListener(this)

            // Slider tint lists and the settings menu entry are applied only on API 21 and newer;
            // older devices keep default slider colours and the settings item is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val redColorStateList = ColorStateList.valueOf(Color.RED)
                slider1.progressTintList = redColorStateList
                slider1.thumbTintList = redColorStateList
                val greenColorStateList = ColorStateList.valueOf(Color.GREEN)
                slider2.progressTintList = greenColorStateList
                slider2.thumbTintList = greenColorStateList
                val blueColorStateList = ColorStateList.valueOf(Color.BLUE)
                slider3.progressTintList = blueColorStateList
                slider3.thumbTintList = blueColorStateList



                val navMenu : Menu = navigationView.menu
                navMenu.findItem(R.id.menu_infoTitle).isVisible = true
                navMenu.findItem(R.id.menu_settings).isVisible = true
            }
            else {
                val navMenu : Menu = navigationView.menu
                navMenu.findItem(R.id.menu_infoTitle).isVisible = true
                navMenu.findItem(R.id.menu_settings).isVisible = false
            }

            // Capture the initial positions so the dialog has values even if no slider has moved
            // yet.
            rvalue = slider1.progress
            gvalue = slider2.progress
            bvalue = slider3.progress

            // Each channel listener stores both the position and its text, then recomputes
            // everything. It also fires for programmatic setProgress calls with a changed value,
            // which is how rgbCalc(), bnHEX() and bnReset() refresh the display.
            slider1.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    rvalue = slider1.progress
                    redString = progress.toString()
                    color()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            slider2.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    gvalue = slider2.progress
                    greenString = progress.toString()
                    color()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            slider3.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    bvalue = slider3.progress
                    blueString = progress.toString()
                    color()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            // Reveals button3 while the user is editing the hex code.
            hexedittext.onFocusChangeListener =
                    OnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) {
                            val button3 = findViewById<View>(R.id.button3) as Button
                            button3.visibility = View.VISIBLE
                        }
                    }

            // Either the Done action or a physical Enter key-down submits the hex code; returning
            // true consumes the event.
            hexedittext.setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                        event.action == KeyEvent.ACTION_DOWN &&
                        event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    bnHEX()
                    true
                }
                else {
                    false
                }
            }

            bHEX.setOnClickListener { bnHEX() }
            // Reads the three channel fields as text; validation is left to rgbCalc().
            bRGB.setOnClickListener {
                rgbCalc(redittext.text.toString(), gedittext.text.toString(), bedittext.text.toString())
            }

            // Tapping the RGB readout opens a dialog prefilled with the current channels for
            // direct entry.
            rgbString.setOnClickListener {
                val adbuilder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
                val inflater = this.layoutInflater
                val v : View = inflater.inflate(R.layout.rgbdialog, null)
                val adR = v.findViewById<View>(R.id.eT_adR) as EditText
                val adG = v.findViewById<View>(R.id.eT_adG) as EditText
                val adB = v.findViewById<View>(R.id.eT_adB) as EditText
                adR.imeOptions = EditorInfo.IME_ACTION_NEXT
                adG.imeOptions = EditorInfo.IME_ACTION_NEXT
                adB.imeOptions = EditorInfo.IME_ACTION_DONE

                adR.setText(rvalue.toString())
                adG.setText(gvalue.toString())
                adB.setText(bvalue.toString())

                // On focus the cursor goes to the end of the prefilled number, so typing appends
                // to it.
                adR.onFocusChangeListener =
                        OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                adR.setSelection(adR.length())
                            }
                        }

                adG.onFocusChangeListener =
                        OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                adG.setSelection(adG.length())
                            }
                        }

                adB.onFocusChangeListener =
                        OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                adB.setSelection(adB.length())
                            }
                        }

                adbuilder.setView(v)
                // Empty handlers here are replaced after show() below. The button's default
                // handling would dismiss the dialog even on empty input.
                adbuilder.setPositiveButton(R.string.ad_bn_OK) { _, _ -> }
                adbuilder.setNeutralButton(R.string.ad_bn_cancel) { _, _ -> }
                val dialog = adbuilder.create()
                // Focus goes to R, and the keyboard is forced visible so entry can start at once.
                adR.requestFocus()
                dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                dialog.show()

                // The button is available once the dialog is shown; overriding its click listener
                // lets the dialog stay open when a field is empty.
                val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.setOnClickListener {
                    if (adR.text.toString() != ""
                            && adG.text.toString() != ""
                            && adB.text.toString() != "") {
                        reditInt = adR.text.toString()
                        geditInt = adG.text.toString()
                        beditInt = adB.text.toString()
                        rgbCalc(reditInt, geditInt, beditInt)
                        dialog.dismiss()
                    }
                    else {
                        Toast.makeText(this, R.string.rgb_null, Toast.LENGTH_SHORT).show()
                    }
                }
                val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                neutralButton.setOnClickListener { dialog.dismiss() }

                // Done on the last field submits without the empty check. rgbCalc() reports empty
                // input itself, but the dialog closes in either case.
                adB.setOnEditorActionListener { _, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            event != null &&
                            event.action == KeyEvent.ACTION_DOWN &&
                            event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        reditInt = adR.text.toString()
                        geditInt = adG.text.toString()
                        beditInt = adB.text.toString()
                        rgbCalc(reditInt, geditInt, beditInt)
                        dialog.dismiss()
                        true
                    }
                    else {
                        false
                    }
                }
            }
    }

    /**
     * Inflates the toolbar menu that holds the reset and share actions.
     */
    @SuppressLint("ResourceType")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Reset and share are handled here and anything else goes to the superclass, but the method
     * reports true for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_reset -> bnReset()
            R.id.action_share -> share()
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Sends the text last built by color() as plain text through the system chooser, with a
     * localized subject.
     */
    private fun share() {
        val generalintent = Intent()
        generalintent.action = Intent.ACTION_SEND
        generalintent.putExtra(Intent.EXTRA_TEXT, shareColor)
        generalintent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_object))
        generalintent.type = "text/plain"
        startActivity(Intent.createChooser(generalintent, resources.getString(R.string.share)))
    }

    /**
     * Validates three decimal strings and applies them. Empty input in any field gives the
     * rgb_null toast, and any value above 255 gives rgb_outrange without changing anything.
     * Otherwise it paints the swatch and moves the sliders, whose listeners run color(). For
     * example, "12","34","56" sets the sliders to 12, 34 and 56. A slider already at its value
     * fires no listener, which is why the swatch is painted directly here.
     */
    private fun rgbCalc(reditInt : String, geditInt : String, beditInt : String) {
        if (reditInt != "" && geditInt != "" && beditInt != "") {
            if (reditInt.toInt() > 255 || geditInt.toInt() > 255 || beditInt.toInt() > 255) {
                Toast.makeText(this, R.string.rgb_outrange, Toast.LENGTH_LONG).show()
            }
            else {
                bColor.setBackgroundColor(
                        Color.rgb(
                                reditInt.toInt(),
                                geditInt.toInt(),
                                beditInt.toInt()
                        )
                )
                slider1.progress = reditInt.toInt()
                slider2.progress = geditInt.toInt()
                slider3.progress = beditInt.toInt()
                hideKey()
                val buttonKey = findViewById<View>(R.id.button3) as Button
                buttonKey.visibility = View.INVISIBLE
            }
        }
        else {
            Toast.makeText(this, R.string.rgb_null, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Parses a six-digit hex code into the three sliders.
     */
    @SuppressLint("SetTextI18n")
    private fun bnHEX() {
        val redInt : String
        val greenInt : String
        val blueInt : String
        val hexInsert = (findViewById<View>(R.id.eT_HEX) as EditText).text.toString()
        when {
            // Empty input: the field is reset to an empty string and the hex_null toast is shown.
            hexInsert == "" -> {
                redInt = ""
                greenInt = ""
                blueInt = ""
                val insertHex = findViewById<View>(R.id.eT_HEX) as EditText
                insertHex.text = Editable.Factory.getInstance().newEditable(redInt + greenInt + blueInt)
                Toast.makeText(this, R.string.hex_null, Toast.LENGTH_LONG).show()
            }

            // For example, "FF8000" splits into FF, 80 and 00, giving sliders 255, 128 and 0.
            // color() is called explicitly because sliders that already hold these values would
            // not fire their listeners.
            hexInsert.length == 6 -> {
                if (isHexadecimal(hexInsert)) {
                    redInt = hexInsert.substring(0, 2)
                    slider1.progress = redInt.toInt(16)
                    greenInt = hexInsert.substring(2, 4)
                    slider2.progress = greenInt.toInt(16)
                    blueInt = hexInsert.substring( 4, 6)
                    slider3.progress = blueInt.toInt(16)
                    color()
                }

                else {
                    Toast.makeText(this, R.string.hex_invalid, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                Toast.makeText(this, R.string.hex_null, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns all channels to black. Setting the strings first keeps color() consistent. Sliders
     * already at 0 fire no listener, but the display then already reflects 0.
     */
    @SuppressLint("ShowToast")
    private fun bnReset() {
        redString = "0"
        greenString = "0"
        blueString = "0"
        slider1.progress = redString.toInt()
        slider2.progress = greenString.toInt()
        slider3.progress = blueString.toInt()
        hideKey()
        cancelFocusHEX()
    }

    /**
     * Drops focus and the cursor from the hex field while keeping it focusable by touch, so the
     * next tap can edit it again.
     */
    private fun cancelFocusHEX() {
        hexedittext.isCursorVisible = false
        hexedittext.clearFocus()
        hexedittext.isFocusableInTouchMode = true
        hexedittext.isFocusable = true
        hexedittext.isCursorVisible = true
    }

    /**
     * Recomputes every readout from the three channel strings. It is called from the slider
     * listeners, bnHEX() and once in onCreate().
     */
    @SuppressLint("SetTextI18n")
    private fun color() {

        bColor.setBackgroundColor(
                Color.rgb(
                        redString.toInt(),
                        greenString.toInt(),
                        blueString.toInt()
                )
        )

        // Stringa RGB
        rgbString.text =  "$redString, $greenString, $blueString"

        redInt = redString.toDouble()
        greenInt = greenString.toDouble()
        blueInt = blueString.toDouble()

        // (RGB => HEX)
        redhex = redString.toInt()
        greenhex = greenString.toInt()
        bluehex = blueString.toInt()

        redhexString = redhex.toString(16).uppercase(Locale.getDefault())
        if (redhexString.length == 1) {
            redhexString = "0$redhexString"
        }

        greenhexString = greenhex.toString(16).uppercase(Locale.getDefault())
        if (greenhexString.length == 1) {
            greenhexString = "0$greenhexString"
        }

        bluehexString = bluehex.toString(16).uppercase(Locale.getDefault())
        if (bluehexString.length == 1) {
            bluehexString = "0$bluehexString"
        }

        // The hex field is overwritten on every recompute, so any half-typed code there is
        // replaced.
        hexedittext.setText("$redhexString$greenhexString$bluehexString")

        // (RGB => CMYK)
        if (redInt == 0.0 && greenInt == 0.0 && blueInt == 0.0) {
            red1 = 0.0
            green1 = 0.0
            blue1 = 0.0
            kCMYK = 1.0
            cCMYK = 0.0
            mCMYK = 0.0
            yCMYK = 0.0
        }
        else {
            // K = 1 − max channel, and C, M, Y are scaled by 1 − K. For example, (255,128,0) gives
            // r=1, g≈0.502, b=0, so K=0, C=0, M≈0.498 and Y=1, shown as 0%, 50%, 100%, 0%.
            val maxChannel = 255.0
            red1 = redInt / maxChannel
            green1 = greenInt / maxChannel
            blue1 = blueInt / maxChannel
            kCMYK = 1-max(red1, max(green1, blue1))
            cCMYK = (1 - red1 - kCMYK) / (1 - kCMYK)
            mCMYK = (1 - green1 - kCMYK) / (1 - kCMYK)
            yCMYK = (1 - blue1 - kCMYK) / (1 - kCMYK)
        }

        // Variabili interne e Stringhe
        val percentage = 100.0
        kCMYKint = ( kCMYK * percentage ).roundToInt()
        cCMYKint = ( cCMYK * percentage ).roundToInt()
        mCMYKint = ( mCMYK * percentage ).roundToInt()
        yCMYKint = ( yCMYK * percentage ).roundToInt()

        kCMYKString = kCMYKint.toString()
        cCMYKString = cCMYKint.toString()
        mCMYKString = mCMYKint.toString()
        yCMYKString = yCMYKint.toString()

        // Stringa CMYK
        cText.text = String.format("%.4f", cCMYK)
        mText.text = String.format("%.4f", mCMYK)
        yText.text = String.format("%.4f", yCMYK)
        kText.text = String.format("%.4f", kCMYK)

        cmykText.text = "$cCMYKString%, $mCMYKString%, $yCMYKString%, $kCMYKString%"

        // (RGB => HSV)
        minHsv = min(min(red1, green1), blue1)
        maxHsv = max(max(red1, green1), blue1)
        vHsv = maxHsv
        deltaHsv = maxHsv - minHsv

        // Greys, including black and white, have no hue, so H and S are set to 0; this also keeps
        // delta, which is 0 here, out of the divisions below.
        if (redString.toInt() == greenString.toInt() && greenString.toInt() == blueString.toInt()) {
            sHsv = 0.0
            hHsv = 0.0
        }
        else {
            if (maxHsv != 0.0) {
                sHsv = deltaHsv/maxHsv
            }
            else {
                sHsv = 0.0
                hHsv = -1.0
            }
            // The hue sector depends on which channel is largest: red gives −1..1, green gives
            // 1..3 and blue gives 3..5, then ×60 converts to degrees. For example, (255,128,0)
            // gives 0.502 × 60 ≈ 30.1°.
            if (red1 == maxHsv) {
                hHsv = (green1 - blue1) / deltaHsv
            }
            else {
                if (green1 == maxHsv) {
                    hHsv = 2 + (blue1 - red1)/deltaHsv
                }
                else {
                    hHsv = 4 + (red1 - green1)/deltaHsv
                }
            }
            hHsv *= 60
            // Red-max colours with blue above green come out negative. For example, (255,0,128)
            // gives about −30.1°, which wraps to 329.9°.
            if (hHsv < 0) {
                hHsv += 360
            }
        }

        hText.text = String.format("%.1f", hHsv)
        sText.text = String.format("%.4f", sHsv)
        vText.text = String.format("%.4f", vHsv)

        // Stringa HSV
        hHsvString = hHsv.roundToInt().toString()
        val sHsvPercentage = sHsv * percentage
        sHsvString = String.format("%.1f", sHsvPercentage)
        val vHsvPercentage = vHsv * percentage
        vHsvString = String.format("%.1f", vHsvPercentage)
        hsvText.text = "$hHsvString°, $sHsvString%, $vHsvString%"

        // Colori per la scheda condivisione
        val strRGB = resources.getString(R.string.RGB_name)
        val strRGBColor = rgbString.text.toString()
        val strHEX = resources.getString(R.string.HEX_name)
        val strHEXsymbol = resources.getString(R.string.HEX_symbol)
        val strHEXColor = hexedittext.text.toString()
        val strCMYK = resources.getString(R.string.CMYK_name)
        val strCMYKColor = cmykText.text.toString()
        val strHSV = resources.getString(R.string.HSV_name)

        shareColor =
                "$strRGB $strRGBColor\n" +
                        "$strHEX $strHEXsymbol$strHEXColor\n" +
                        "$strCMYK $strCMYKColor\n" +
                        "$strHSV ${hsvText.text}"

        // Each recompute also hides button3, closes the keyboard and clears hex focus, so moving a
        // slider ends any hex editing.
        val buttonKey = findViewById<View>(R.id.button3) as Button
        buttonKey.visibility = View.INVISIBLE
        hideKey()
        cancelFocusHEX()
    }

    /**
     * True only when the entire input consists of hex digits, in either case.
     */
    private fun isHexadecimal(input : String) : Boolean {
        val matcher = HEXADECIMAL_PATTERN.matcher(input)
        return matcher.matches()
    }

    /**
     * Asks the input method to hide the keyboard for the windows of the four entry fields.
     */
    private fun hideKey() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((findViewById<View>(R.id.eT_R) as EditText).windowToken, 0)
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((findViewById<View>(R.id.eT_G) as EditText).windowToken, 0)
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((findViewById<View>(R.id.eT_B) as EditText).windowToken, 0)
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((findViewById<View>(R.id.eT_HEX) as EditText).windowToken, 0)
    }

    /**
     * Handles drawer selections and then closes the drawer; returns true for every item.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_info ->
                startActivity(Intent(this, InfoActivity::class.java))
            R.id.menu_otherapp ->
                startActivity(Intent(this, OtherappsActivity::class.java))
            // Shares the app itself: the subject names the app, and the body is the localized
            // message followed by a fixed second block, each ending with a blank line.
            R.id.menu_share -> {
                val intentShare = Intent(Intent.ACTION_SEND)
                intentShare.type = "text/plain"
                val shareSub = "Android App: " + resources.getString(R.string.app_name)
                intentShare.putExtra(Intent.EXTRA_SUBJECT, shareSub)

                val shareBody = resources.getString(R.string.navigation_drawer_shareMsg) + "\n\n"

                val shareURL: String =
                        "https://play.google.com/store/apps/details?id=valvadex.ai_sample_dev.RGB_converter" + "\n\n"
                intentShare.putExtra(Intent.EXTRA_TEXT, shareBody + shareURL)
                startActivity(Intent.createChooser(intentShare, resources.getString(R.string.share)))
            }
            R.id.menu_settings -> startActivity(Intent(this, SettingsActivity::class.java))
        }
        (findViewById<View>(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does it fall through to the
     * default behaviour.
     */
    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }
        else {
            super.onBackPressed()
        }
    }
}
