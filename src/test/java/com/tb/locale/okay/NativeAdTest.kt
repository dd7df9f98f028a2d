/*
 * Checks the home native ad: its texts and icon, and that only the call to action is enabled and
 * counts a click. Returning to home within ten seconds shows no new ad; after ten seconds, a new
 * one is shown and counted.
 */
package com.tb.locale.okay

import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAdView
import com.tb.locale.okay.utils.getSome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    @Test
    fun homeShowsNativeAdOncePerTenSecondsAndCountsClicks() {
        val host = Host()
        val home = host.toHome()
        // The 600 ms let the native ad load and be placed in adRoot.
        host.pass(600)
        val ad = home.binding.adRoot.getChildAt(0) as NativeAdView
        val unit = "ca-app-pub-7316398168384766/1798763213"
        // Headline and body carry the id of the unit the ad came from.
        assertEquals("Ad $unit", (ad.headlineView as TextView).text)
        assertEquals("An ad from unit $unit", (ad.bodyView as TextView).text)
        assertEquals("Open", (ad.callToActionView as TextView).text)
        assertNotNull((ad.iconView as ImageView).drawable)
        // onlyActionButton: only the call to action stays enabled.
        assertFalse(ad.headlineView!!.isEnabled || ad.bodyView!!.isEnabled || ad.iconView!!.isEnabled)
        assertTrue(ad.callToActionView!!.isEnabled)
        ad.callToActionView!!.performClick()
        assertEquals(1, getSome<Int>("ad_click_times", 0))

        val shows = getSome("ad_show_times", 0)
        // Taps the server name to open another screen, comes back, and gives home 600 ms to show
        // again.
        val reopen = {
            home.binding.vpnName.performClick()
            host.pass()
            host.back()
            host.pass(600)
        }
        reopen()
        assertEquals(shows, getSome<Int>("ad_show_times", 0))
        // The rule reads the wall clock, which the host's clock does not move.
        Thread.sleep(10000)
        reopen()
        assertEquals(shows + 1, getSome<Int>("ad_show_times", 0))
        // A new ad view replaces the old one.
        assertTrue(home.binding.adRoot.getChildAt(0) !== ad)
    }
}
