/*
 * Checks the ad rules under Robolectric: daily show and click limits, the double-click block,
 * cache expiry, the unit waterfall, and which positions show with or without refer_user. Each test
 * starts with an empty remote config, a cleared day stamp and double-click time, a reloaded
 * adConfig and no cached ads. Counters are set and read directly through putSome and getSome under
 * the keys the rules use.
 */
package com.tb.locale.okay

import android.os.PowerManager
import android.widget.FrameLayout
import com.google.android.gms.ads.AdActivity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.tb.locale.okay.ad.AdPosition.Inter
import com.tb.locale.okay.ad.AdPosition.Native
import com.tb.locale.okay.ad.Constant
import com.tb.locale.okay.ad.hasCache
import com.tb.locale.okay.ad.limit
import com.tb.locale.okay.ad.showInter
import com.tb.locale.okay.ad.showNative
import com.tb.locale.okay.data.AdCache
import com.tb.locale.okay.data.AdConfig
import com.tb.locale.okay.firebase.FirebaseConfig
import com.tb.locale.okay.utils.getSome
import com.tb.locale.okay.utils.putSome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    private val host = Host()
    private val hour = 60 * 60 * 1000L

    @Before
    fun newDayWithBundledConfig() {
        // With no pairs, remoteConfig writes an empty properties file, so the fetch brings no
        // remote values.
        remoteConfig()
        Firebase.remoteConfig.fetchAndActivate()
        putSome("last_refresh_config", "")
        putSome("last_double_click", 0L)
        FirebaseConfig.adConfig = FirebaseConfig.readAdConfig()
        Inter.limit()
        // Inter and Native are shared objects, so an ad cached by one test would otherwise still
        // be there in the next.
        Inter.cache = null
        Native.cache = null
    }

    /** A screen to show ads on; the screen is dark, so no splash is put in front of it. */
    @Suppress("DEPRECATION")
    private fun screen(): ListActivity {
        shadowOf(host.app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        return host.start(ListActivity::class.java).also { host.pass() }
    }

    private fun fetchInterUnits(units: String) {
        // Only the Inter units are given, with limits of 30 shows and 10 clicks. The JSON goes
        // base64-encoded under new_ad_config.
        remoteConfig("new_ad_config" to base64("""{"config":{"show_limit":30,"click_limit":10},"ads":{"Inter":$units}}"""))
        Firebase.remoteConfig.fetchAndActivate()
    }

    @Test
    fun dailyLimitsDoubleClickBlockAndCacheExpiry() {
        // Thirty shows reach the show limit, so limit() is true and requestAd() returns null.
        // Twenty-nine is one under and passes.
        putSome("ad_show_times", 30)
        assertTrue(Inter.limit())
        assertNull(Inter.requestAd())
        putSome("ad_show_times", 29)
        assertFalse(Inter.limit())
        // The click count is one stored key, so ten clicks limit Native as well.
        putSome("ad_click_times", 10)
        assertTrue(Native.limit())
        // A stored day other than today makes limit() reset the counts: Native then passes and
        // ad_show_times reads 0.
        putSome("last_refresh_config", "an earlier day")
        assertFalse(Native.limit())
        assertEquals(0, getSome<Int>("ad_show_times", -1))
        // The double-click block holds for 48 hours: set 47 hours back it still limits, set 49
        // hours back it has lapsed.
        putSome("last_double_click", System.currentTimeMillis() - 47 * hour)
        assertTrue(Inter.limit())
        putSome("last_double_click", System.currentTimeMillis() - 49 * hour)
        assertFalse(Inter.limit())

        // A cache made 3001 seconds ago counts as expired, and hasCache() also clears it.
        Native.cache = AdCache(Any(), "unit", 1, "Native", "", System.currentTimeMillis() - 3001 * 1000L)
        assertFalse(Native.hasCache())
        assertNull(Native.cache)
        Native.cache = AdCache(Any(), "unit", 1, "Native", "")
        assertTrue(Native.hasCache())
    }

    @Test
    fun interstitialClickedTwiceBlocksAds() {
        Inter.showInter(Constant.connect, screen())
        host.pass()
        val page = host.front!!.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
        assertEquals(1, getSome<Int>("ad_show_times", 0))
        page.performClick()
        assertEquals(1, getSome<Int>("ad_click_times", 0))
        assertFalse(Inter.limit())
        // A second click on the same ad sets the block, well before click_limit is reached.
        page.performClick()
        assertTrue(Inter.limit())
    }

    @Test
    fun waterfallTriesUnitsByOrderRetriesOnceAndJoinsARunningLoad() {
        // Units are tried by order, not by list position: '' (1), unit-b (2), unit-c (3).
        fetchInterUnits("""[{"id":"unit-c","order":3},{"id":"","order":1},{"id":"unit-b","order":2}]""")
        val load = Inter.requestAd()
        // A request made while a load runs returns that same load.
        assertSame(load, Inter.requestAd())
        host.pass()
        // The load of '' fails and unit-b succeeds, so unit-c is never tried.
        assertEquals("unit-b", Inter.cache!!.id)
        fetchInterUnits("""[{"id":"","order":1},{"id":" ","order":2}]""")
        Inter.cache = null
        Inter.requestAd()
        host.pass()
        assertNull(Inter.cache)
        val loads = ShadowLog.getLogsForTag("Ads").map { it.msg }
        // Each try logs its quoted id under Ads. The failing list is run twice, and ' ' is tried
        // as given.
        assertEquals(listOf("''", "'unit-b'", "''", "' '", "''", "' '").map { "load $it" }, loads)
    }

    @Test
    fun positionsShowToReviewUsersOnlyWhereTheConfigAllows() {
        // With this config and before refer_user is set, connect and backHome skip, home shows no
        // native ad and loading shows. After refer_user is set, home and backHome show.
        FirebaseConfig.adConfig = AdConfig(30, 10, true, 3000, checkLoading = true, checkHome = false,
            checkConnect = false, checkBackHome = true, checkResult = true)
        val list = screen()
        val root = FrameLayout(list)
        // A native ad is loaded first, so an empty root means the position rule skipped it.
        Native.requestAd()
        host.pass()
        for (position in listOf(Constant.connect, Constant.backHome)) {
            var closed = false
            // A skipped show calls the close callback at once.
            Inter.showInter(position, list) { closed = true }
            assertTrue(closed)
        }
        Native.showNative(Constant.home, list, root)
        assertEquals(0, root.childCount)
        Inter.showInter(Constant.loading, list)
        host.pass()
        assertTrue(host.front is AdActivity)
        host.back()

        putSome("refer_user", true)
        Native.showNative(Constant.home, list, root)
        assertEquals(1, root.childCount)
        host.pass()
        Inter.showInter(Constant.backHome, list)
        host.pass()
        assertTrue(host.front is AdActivity)
        host.back()
    }
}
