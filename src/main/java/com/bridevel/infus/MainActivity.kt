/*
 * Shows the two infusion calculators as pages of a swipeable pager under a tab strip, and adds an
 * options menu whose one handled item opens the app's store page. onCreate inflates the layout and
 * gives the pager an adapter that builds the drip-rate fragment for page 0 and the drip-time
 * fragment for page 1. It then links the tab layout to the pager, so the tabs take their titles
 * from the adapter.
 */
package com.bridevel.infus

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bridevel.infus.settings.AppUtils
import com.bridevel.infus.view.DripFactorFragment
import com.bridevel.infus.view.DripTimeFragment
import com.google.android.material.tabs.TabLayout

/** Shows the drip-rate and the drip-time calculators as two tabs, the drip rate first. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = CalculatorPagerAdapter()
        // The tab layout builds its tabs from the adapter's page titles.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.rateApp) {
            AppUtils.openPlayStore(this)
            return true
        }
        // Any other item, such as Up navigation, gets the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * With this behaviour only the page on screen is resumed; the neighbouring page's fragment is
     * created but held below resumed until it is selected.
     */
    private inner class CalculatorPagerAdapter :
            FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = 2

        /**
         * getCount limits positions to 0 and 1, so any position other than 0 means the time
         * calculator.
         */
        override fun getItem(position: Int): Fragment =
                if (position == 0) DripFactorFragment() else DripTimeFragment()

        override fun getPageTitle(position: Int): CharSequence =
                getString(if (position == 0) R.string.tab_drip_rate else R.string.tab_drip_time)
    }
}
