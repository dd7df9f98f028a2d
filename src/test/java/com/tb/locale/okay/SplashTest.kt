/*
 * Checks the splash page. Its progress is partway through after 1000, a native ad is cached
 * meanwhile, and back does not leave it. After the page is covered and uncovered, a new splash
 * opens and goes on to an interstitial, and closing that shows the home page.
 */
package com.tb.locale.okay

import com.google.android.gms.ads.AdActivity
import com.tb.locale.okay.ad.AdPosition
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Test
    fun splashRunsShowsLoadingAdAndOpensHome() {
        val host = Host()
        val splash = host.launch() as FirstActivity
        host.pass(1000)
        // 1..59 means progress has started but is still short of any later stage.
        assertTrue(splash.binding.pbFirst.progress in 1..59)
        assertNotNull(AdPosition.Native.cache)
        host.back()
        assertSame(splash, host.front)
        // A notification dialog: the second resume reopens the splash.
        host.cover(true)
        host.cover(false)
        val again = host.front as FirstActivity
        assertNotSame(splash, again)
        assertTrue(splash.isFinishing)
        assertTrue(host.until { host.front is AdActivity })
        assertTrue("cc_start_1" in host.events)
        // The home page opens only after the ad is closed.
        assertFalse(host.front is MainActivity)
        host.back()
        assertTrue(host.front is MainActivity)
        assertTrue(again.isFinishing)
    }
}
