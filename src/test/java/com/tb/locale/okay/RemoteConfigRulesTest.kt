/*
 * Checks how FirebaseConfig reads remote config when values are missing, malformed or partial. The
 * single test calls fetch repeatedly, and each group of assertions checks the values of the fetch
 * just before it.
 */
package com.tb.locale.okay

import android.os.Looper
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.tb.locale.okay.ad.AdPosition
import com.tb.locale.okay.data.AdConfig
import com.tb.locale.okay.data.AdData
import com.tb.locale.okay.data.VpnData
import com.tb.locale.okay.firebase.FirebaseConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigRulesTest {
    /**
     * Hands the pairs to remoteConfig and then activates them, so later FirebaseConfig reads use
     * them.
     */
    private fun fetch(vararg values: Pair<String, String>) {
        remoteConfig(*values)
        Firebase.remoteConfig.fetchAndActivate()
    }

    @Test
    fun bundledDefaultsAndFallbacks() {
        Host()
        fetch()
        assertEquals(AdConfig(30, 10, true, 3000, true, true, true, true, true), FirebaseConfig.readAdConfig())
        assertEquals(listOf(AdData("ca-app-pub-7316398168384766/1766688215", 2)), FirebaseConfig.getAds(AdPosition.Inter))
        assertEquals(emptyList<VpnData>(), FirebaseConfig.getVpnConfig())
        // A new_ad_config that can't be read, or has no config object, gives this fallback, whose
        // second field is 5 rather than the bundled 10; the Inter list then goes empty and does
        // not return to the bundled unit.
        val fallback = AdConfig(30, 5, true, 3000, true, true, true, true, true)
        fetch("new_ad_config" to "not base64!")
        assertEquals(fallback, FirebaseConfig.readAdConfig())
        assertEquals(emptyList<AdData>(), FirebaseConfig.getAds(AdPosition.Inter))
        fetch("new_ad_config" to base64("""{"ads":{}}"""))
        assertEquals(fallback, FirebaseConfig.readAdConfig())
        fetch("new_ad_config" to base64("""{"config":{}}"""))
        // A config object with every key missing gives zeros and false, not the fallback, so each
        // field takes its default separately.
        assertEquals(AdConfig(0, 0, false, 0, false, false, false, false, false), FirebaseConfig.readAdConfig())

        fetch("vpn_config" to base64("""[{"ip":"127.0.0.1","port":[1]},{"ip":"127.0.0.2","port":[2,"x"]}]"""))
        // One bad port ("x") in one server empties the whole list, not only that server.
        assertEquals(emptyList<VpnData>(), FirebaseConfig.getVpnConfig())
        fetch("vpn_config" to base64("""[{"ip":"127.0.0.1","port":[1]}]"""))
        // A server with no weight gets 1.0.
        assertEquals(1.0, FirebaseConfig.getVpnConfig().single().weight, 0.0)
    }
}
