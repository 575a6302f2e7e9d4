/*
 * Subclasses open screens only through start(), so every activity a test creates is recorded and
 * taken down by the shared @After step.
 */
package valvadex.ai_davide_malu86.RGB_converter

import android.app.Activity

import androidx.appcompat.app.AppCompatDelegate

import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Starts activities as Android does. After each test it destroys them and resets the default
 * night mode, which they set and which outlives a test.
 */
abstract class StartedActivities {

    private val controllers = ArrayList<ActivityController<*>>()

    protected fun <T : Activity> start(type: Class<T>): T {
        val controller = Robolectric.buildActivity(type).setup()
        controllers.add(controller)
        return controller.get()
    }

    @After
    fun tearDown() {
        // Each controller was left resumed by setup(), so it is taken down in lifecycle order
        // starting from pause.
        controllers.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}
