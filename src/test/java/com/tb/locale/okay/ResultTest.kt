/*
 * Checks the result page for both VPN outcomes. Its texts and image follow VpnHelper.hasConnected,
 * its native ad appears after time passes, and its back button returns to the home page made
 * earlier.
 */
package com.tb.locale.okay

import com.google.android.gms.ads.nativead.NativeAdView
import com.tb.locale.okay.vpn.VpnHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultTest {
    @Test
    fun resultTellsConnectOrDisconnectShowsItsAdAndGoesBack() {
        val host = Host()
        val home = host.toHome()
        host.pass(1000)
        // The flag is set before each start, because the page shows the outcome it finds when it
        // opens.
        VpnHelper.hasConnected = true
        val on = host.start(ResultActivity::class.java)
        assertEquals("Connection succeed", on.binding.tvResult.text)
        assertEquals("You are very safe right now!", on.binding.tvState.text)
        assertEquals("img_result_on", on.binding.ivResult.shown)
        // Time is passed before the ad root is checked, as the native ad is placed only after a
        // delay.
        host.pass(600)
        assertTrue(on.binding.adRoot.getChildAt(0) is NativeAdView)
        assertTrue("cc_start_5" in host.events)
        on.binding.back.performClick()
        host.pass()
        assertEquals(home, host.front)

        // The same flag, now false, gives the disconnected texts and image on a new page.
        VpnHelper.hasConnected = false
        val off = host.start(ResultActivity::class.java)
        assertEquals("Disconnection succeed", off.binding.tvResult.text)
        assertEquals("You have exposed in danger!", off.binding.tvState.text)
        assertEquals("img_result_off", off.binding.ivResult.shown)
    }
}
