/*
 * Checks the activity's start-up layout and its menu with Robolectric. The first test confirms
 * that both pages' fragments exist from the start but only the current one is resumed. It then
 * switches tabs and confirms that the pager moves and the resumed fragment swaps. The second test
 * clicks the rate item and inspects the intent the activity starts.
 */
package com.bridevel.infus

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.bridevel.infus.view.DripFactorFragment
import com.bridevel.infus.view.DripTimeFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun opensOnDripRateWithDripTimeOneTabAway() {
        val fragments = activity.supportFragmentManager.fragments
        val rate = fragments.filterIsInstance<DripFactorFragment>().single()
        val time = fragments.filterIsInstance<DripTimeFragment>().single()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Confirms an app bar exists to host the options menu.
        assertNotNull(activity.supportActionBar)
        assertEquals(activity.getString(R.string.tab_drip_rate), tabs.getTabAt(0)!!.text)
        assertTrue(rate.isResumed)
        assertFalse(time.isResumed)

        tabs.getTabAt(1)!!.select()
        // Runs the queued pager and fragment work so the resume states have changed before they
        // are checked.
        ShadowLooper.idleMainLooper()

        assertEquals(1, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        assertTrue(time.isResumed)
        assertFalse(rate.isResumed)
    }

    @Test
    fun rateMenuItemOpensStorePage() {
        // True only because onOptionsItemSelected reports the rate item as handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.rateApp))

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The store page must open as a web address for this app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.bridevel.infus", intent.dataString)
    }
}
