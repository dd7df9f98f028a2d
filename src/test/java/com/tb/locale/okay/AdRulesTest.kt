package com.tb.locale.okay

import android.os.Looper
import android.os.PowerManager
import android.widget.FrameLayout
import com.google.android.gms.ads.AdActivity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.tb.locale.okay.ad.AdPosition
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
import org.junit.Assert.assertNotNull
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
    fun newDayWithDefaultConfig() {
        remoteConfig()
        Firebase.remoteConfig.fetchAndActivate()
        putSome("last_refresh_config", "")
        putSome("last_double_click", 0L)
        FirebaseConfig.adConfig = FirebaseConfig.readAdConfig()
        AdPosition.Inter.limit()
        AdPosition.Inter.cache = null
        AdPosition.Native.cache = null
    }

    /** A screen to show ads on; the screen is dark, so no splash is put in front of it. */
    private fun screen(): ListActivity {
        shadowOf(host.app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        return host.start(ListActivity::class.java).also { host.pass() }
    }

    private fun loads() = ShadowLog.getLogsForTag("Ads").map { it.msg }

    @Test
    fun dailyLimitsResetEachDayAndDoubleClickBlocksFor48Hours() {
        putSome("ad_show_times", 30)
        assertTrue(AdPosition.Inter.limit())
        assertNull(AdPosition.Inter.requestAd())
        putSome("ad_show_times", 29)
        assertFalse(AdPosition.Inter.limit())
        putSome("ad_click_times", 10)
        assertTrue(AdPosition.Native.limit())
        putSome("last_refresh_config", "an earlier day")
        assertFalse(AdPosition.Native.limit())
        assertEquals(0, getSome<Int>("ad_show_times", -1))
        putSome("last_double_click", System.currentTimeMillis() - 47 * hour)
        assertTrue(AdPosition.Inter.limit())
        putSome("last_double_click", System.currentTimeMillis() - 49 * hour)
        assertFalse(AdPosition.Inter.limit())
    }

    @Test
    fun interstitialClickedTwiceBlocksAds() {
        val list = screen()
        AdPosition.Inter.showInter(Constant.connect, list)
        host.pass()
        val ad = host.front as AdActivity
        assertEquals(1, getSome<Int>("ad_show_times", 0))
        val page = ad.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
        page.performClick()
        assertEquals(1, getSome<Int>("ad_click_times", 0))
        assertFalse(AdPosition.Inter.limit())
        page.performClick()
        assertTrue(AdPosition.Inter.limit())
    }

    @Test
    fun cachedAdExpiresAfterIntervalTime() {
        AdPosition.Native.cache = AdCache(Any(), "unit", 1, "Native", "", System.currentTimeMillis() - 3001 * 1000L)
        assertFalse(AdPosition.Native.hasCache())
        assertNull(AdPosition.Native.cache)
        AdPosition.Native.cache = AdCache(Any(), "unit", 1, "Native", "")
        assertTrue(AdPosition.Native.hasCache())
    }

    @Test
    fun waterfallTriesUnitsByOrderRetriesOnceAndJoinsARunningLoad() {
        val config = """{"config":{"show_limit":30,"click_limit":10,"interval_time":3000},"ads":{"Inter":%s}}"""
        remoteConfig("new_ad_config" to base64(config.format("""[{"id":"unit-c","order":3},{"id":"","order":1},{"id":"unit-b","order":2}]""")))
        Firebase.remoteConfig.fetchAndActivate()
        AdPosition.Inter.cache = null
        val load = AdPosition.Inter.requestAd()
        assertSame(load, AdPosition.Inter.requestAd())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("unit-b", AdPosition.Inter.cache!!.id)
        assertEquals(listOf("load ''", "load 'unit-b'"), loads())

        remoteConfig("new_ad_config" to base64(config.format("""[{"id":"","order":1},{"id":" ","order":2}]""")))
        Firebase.remoteConfig.fetchAndActivate()
        AdPosition.Inter.cache = null
        AdPosition.Inter.requestAd()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(AdPosition.Inter.cache)
        assertEquals(listOf("load ''", "load ' '", "load ''", "load ' '"), loads().drop(2))
    }

    @Test
    fun positionsShowToReviewUsersOnlyWhereTheConfigAllows() {
        FirebaseConfig.adConfig = AdConfig(30, 10, true, 3000, checkLoading = true, checkHome = false,
            checkConnect = false, checkBackHome = true, checkResult = true)
        val list = screen()
        host.pass()
        putSome("refer_user", false)
        for (position in listOf(Constant.connect, Constant.backHome)) {
            var closed = false
            AdPosition.Inter.showInter(position, list) { closed = true }
            assertTrue(closed)
            assertSame(list, host.front)
        }
        val root = FrameLayout(list)
        AdPosition.Native.requestAd()
        host.pass()
        AdPosition.Native.showNative(Constant.home, list, root)
        assertEquals(0, root.childCount)
        AdPosition.Inter.showInter(Constant.loading, list)
        host.pass()
        assertTrue(host.front is AdActivity)
        host.back()

        putSome("refer_user", true)
        AdPosition.Native.showNative(Constant.home, list, root)
        assertEquals(1, root.childCount)
        AdPosition.Inter.requestAd()
        host.pass()
        AdPosition.Inter.showInter(Constant.backHome, list)
        host.pass()
        assertTrue(host.front is AdActivity)
        host.back()
    }
}
