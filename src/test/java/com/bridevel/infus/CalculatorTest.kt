/*
 * Drives the calculator screens through Robolectric the way a user would, then checks the shown
 * result, toasts and keyboard state. Each test gets a fresh activity from the field initialisers.
 * Both fragments can be looked up at once because the pager also creates its off-screen page. The
 * calculate helper sets the factor spinner, flushes the looper, focuses each field before typing
 * into it, and taps the button. Each test then reads the result text and its visibility.
 */
package com.bridevel.infus

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bridevel.infus.view.DripFactorFragment
import com.bridevel.infus.view.DripTimeFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val rateScreen = screen<DripFactorFragment>()
    private val result = rateScreen.findViewById<TextView>(R.id.tvHasil)

    /**
     * single() fails the test if no fragment, or more than one, of type T is attached; requireView
     * throws if its view is not yet created.
     */
    private inline fun <reified T : Fragment> screen(): View =
            activity.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    /** Types into the fields as a user does, picks the factor at [factorPosition] and taps the button. */
    private fun calculate(screen: View, volume: String, second: Int, secondValue: String, factorPosition: Int? = 1) {
        if (factorPosition != null) screen.findViewById<Spinner>(R.id.spinner).setSelection(factorPosition)
        // Lets queued main-thread work from the selection finish before the fields are typed into.
        ShadowLooper.idleMainLooper()
        for ((id, text) in listOf(R.id.etVol to volume, second to secondValue)) {
            val field = screen.findViewById<EditText>(id)
            // Focusing the field first matches real typing, so the screen sees that field as the
            // current focus when the button is tapped.
            shadowOf(activity).setCurrentFocus(field)
            field.setText(text)
        }
        screen.findViewById<View>(R.id.btnHasil).performClick()
    }

    @Test
    fun dripRateFromVolumeAndHours() {
        val keyboard = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.showSoftInput(rateScreen.findViewById(R.id.etVol), 0)

        // The keyboard shown just above must be hidden again by the calculation, as checked below.
        calculate(rateScreen, "500", R.id.etLama, "4")

        assertEquals(activity.getString(R.string.result_infusion_droprate, "41"), result.text.toString())
        assertEquals(View.VISIBLE, result.visibility)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)

        // A tap while no view holds focus still calculates.
        rateScreen.findViewById<EditText>(R.id.etLama).setText("5")
        // With no view focused, hiding the keyboard has nothing to act on, yet the result must
        // still update.
        shadowOf(activity).setCurrentFocus(null)
        rateScreen.findViewById<View>(R.id.btnHasil).performClick()
        // The same volume and factor over 5 hours instead of 4 gives the lower rate of 33.
        assertEquals(activity.getString(R.string.result_infusion_droprate, "33"), result.text.toString())
    }

    @Test
    fun dripTimeFromVolumeAndSpeed() {
        // Selecting tab 1 brings the time page on screen; its view already exists because the
        // pager builds the neighbouring page.
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val timeScreen = screen<DripTimeFragment>()

        calculate(timeScreen, "500", R.id.etKecepatan, "40")

        // A literal string is compared, so this check depends on the default English resources.
        assertEquals("4 hours 10 minutes", timeScreen.findViewById<TextView>(R.id.tvHasil).text.toString())
    }

    @Test
    fun wrongInputShowsToastAndNoResult() {
        val timeScreen = screen<DripTimeFragment>()
        // Covers an empty hours field, zero hours and zero speed; each must raise the empty-input
        // toast and produce no result.
        val cases = listOf(Triple(rateScreen, R.id.etLama, ""), Triple(rateScreen, R.id.etLama, "0"),
                Triple(timeScreen, R.id.etKecepatan, "0"))
        for ((screen, field, value) in cases) {
            // Clears earlier toasts so the latest one comes from this case alone.
            ShadowToast.reset()
            calculate(screen, "500", field, value)

            assertEquals(activity.getString(R.string.empty), ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, screen.findViewById<View>(R.id.tvHasil).visibility)
        }
    }

    @Test
    fun tapOnFactorRowOpensListAndPickSetsFactor() {
        // Tapping the factor row opens a popup list rather than the spinner's own dropdown.
        rateScreen.findViewById<View>(R.id.llFactor).performClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(list.isShowing)

        (list.contentView as ListView).performItemClick(null, 2, 2)
        // A null position leaves the spinner untouched, so the factor picked in the popup stays.
        calculate(rateScreen, "500", R.id.etLama, "4", factorPosition = null)

        // The same volume and hours that gave 41 at spinner position 1 give 125 here, which shows
        // the popup set a different factor.
        assertEquals(activity.getString(R.string.result_infusion_droprate, "125"), result.text.toString())
    }
}
