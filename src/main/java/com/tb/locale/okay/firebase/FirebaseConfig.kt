/*
 * Reads ad and VPN settings from Firebase Remote Config, where each value is Base64-encoded JSON
 * that is decoded again on every read. On first access the object starts a fetch-and-activate, and
 * when that task completes it replaces adConfig with a fresh parse; until then adConfig holds
 * whatever values were active at load. readAdConfig and getAds share the same decoded ad JSON,
 * using its "config" and "ads" objects, while getVpnConfig parses a separate top-level array.
 * Every reader catches all failures and returns a fallback, a partial list or an empty list
 * instead of throwing.
 */
package com.tb.locale.okay.firebase

import android.util.Base64
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.tb.locale.okay.ad.AdPosition
import com.tb.locale.okay.data.AdConfig
import com.tb.locale.okay.data.AdData
import com.tb.locale.okay.data.VpnData
import org.json.JSONArray
import org.json.JSONObject

object FirebaseConfig {

    init {
        // The listener runs whether the fetch succeeds or fails, so adConfig is re-read either
        // way.
        Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener {
            adConfig = readAdConfig()
        }
    }

    /**
     * Object members initialize in source order, so this runs after the init block has started the
     * fetch; a caller that keeps the returned AdConfig will not see the later refresh.
     */
    var adConfig = readAdConfig()

    fun readAdConfig(): AdConfig {
        return try {
            // Missing keys inside "config" become 0 or false, not the fallback values below.
            // Without "show_limit", showLimit is 0. The fallback is used only when decoding
            // or parsing fails, or "config" is absent.
            JSONObject(adConfigJson()).optJSONObject("config")?.let { config ->
                AdConfig(
                    showLimit = config.optInt("show_limit"),
                    clickLimit = config.optInt("click_limit"),
                    onlyActionButton = config.optBoolean("click_action_button"),
                    intervalTime = config.optInt("interval_time"),
                    checkLoading = config.optBoolean("checkLoading"),
                    checkHome = config.optBoolean("checkHome"),
                    checkConnect = config.optBoolean("checkConnect"),
                    checkBackHome = config.optBoolean("checkBackHome"),
                    checkResult = config.optBoolean("checkResult")
                )
            }
        } catch (e: Throwable) {
            // Invalid Base64 from adConfigJson or malformed JSON ends up here, and both lead to
            // the fallback below.
            e.printStackTrace()
            null
        } ?: AdConfig(
            showLimit = 30,
            clickLimit = 5,
            onlyActionButton = true,
            intervalTime = 3000,
            checkLoading = true,
            checkHome = true,
            checkConnect = true,
            checkBackHome = true,
            checkResult = true
        )
    }


    /**
     * Entries come from the array under "ads" whose key is position.name; a missing "ads" object
     * or array gives an empty list.
     */
    fun getAds(position: AdPosition): List<AdData> {
        // On a parse failure the entries read so far are still returned
        val list = mutableListOf<AdData>()
        return try {
            JSONObject(adConfigJson()).optJSONObject("ads")?.let { ads ->
                ads.optJSONArray(position.name)?.let { jsonArray ->
                    (0 until jsonArray.length()).forEach { index ->
                        val json = jsonArray.optJSONObject(index)
                        // A missing "id" gives an empty string, and a missing "order" gives 0,
                        // which sorts before any positive order.
                        val id = json.optString("id")
                        val order = json.optInt("order")
                        list.add(AdData(id, order))
                    }
                }
            }
            // sortBy is stable, so orders [2, 1, 2] become [1, 2, 2] with the two 2s kept in array
            // order; a partial list returned from the catch skips this sort.
            if (list.size > 1) {
                list.sortBy { item -> item.order }
            }
            list
        } catch (e: Throwable) {
            e.printStackTrace()
            list
        }
    }

    fun getVpnConfig(): List<VpnData> {
        return try {
            val list = mutableListOf<VpnData>()
            JSONArray(vpnConfigJson()).let { array ->
                (0 until array.length()).forEach { index ->
                    val json = array.optJSONObject(index)
                    // A missing "port" array leaves this empty, while a non-integer element makes
                    // getInt throw, which empties the whole result.
                    val port = mutableListOf<Int>()
                    json.optJSONArray("port")?.let { jsonArray ->
                        (0 until jsonArray.length()).map { i -> jsonArray.getInt(i) }
                    }?.let { ports ->
                        port.addAll(ports)
                    }
                    // Absent string fields become empty strings, and an absent weight becomes 1.0.
                    list.add(
                        VpnData(
                            ip = json.optString("ip"),
                            country = json.optString("country"),
                            city = json.optString("city"),
                            code = json.optString("code"),
                            psw = json.optString("psw"),
                            method = json.optString("method"),
                            port = port,
                            weight = json.optDouble("weight", 1.0)
                        )
                    )
                }
            }
            list
        } catch (e: Throwable) {
            // Unlike getAds, any failure discards every entry parsed so far.
            e.printStackTrace()
            emptyList()
        }
    }

    // Remote value is Base64; falls back to the bundled default when empty
    private fun adConfigJson(): String {
        val json = Firebase.remoteConfig.getString("new_ad_config").let {
            if (it.isEmpty()) "ewogICAgImNvbmZpZyI6IHsKICAgICAgICAic2hvd19saW1pdCI6IDMwLAogICAgICAgICJjbGlja19saW1pdCI6MTAsCiAgICAgICAgImNsaWNrX2FjdGlvbl9idXR0b24iOiB0cnVlLAogICAgICAgICJpbnRlcnZhbF90aW1lIjogMzAwMCwKICAgICAgICAiY2hlY2tMb2FkaW5nIjogdHJ1ZSwKICAgICAgICAiY2hlY2tIb21lIjogdHJ1ZSwKICAgICAgICAiY2hlY2tDb25uZWN0IjogdHJ1ZSwKICAgICAgICAiY2hlY2tCYWNrSG9tZSI6IHRydWUsCiAgICAgICAgImNoZWNrUmVzdWx0IjogdHJ1ZQogICAgfSwKICAgICJhZHMiOiB7CiAgICAgICAgIkludGVyIjogWwogICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi03MzE2Mzk4MTY4Mzg0NzY2LzE3NjY2ODgyMTUiLAogICAgICAgICAgICAgICAgIm9yZGVyIjogMgogICAgICAgICAgICB9CiAgICAgICAgXSwKICAgICAgICAiTmF0aXZlIjogWwogICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi03MzE2Mzk4MTY4Mzg0NzY2LzE3OTg3NjMyMTMiLAogICAgICAgICAgICAgICAgIm9yZGVyIjogMgogICAgICAgICAgICB9CiAgICAgICAgXQogICAgfQp9" else it
        }
        // Base64.decode throws IllegalArgumentException on bad input, and the callers catch it.
        return String(Base64.decode(json, Base64.NO_WRAP), Charsets.UTF_8)
    }

    private fun vpnConfigJson(): String {
        // This key has no bundled default: an empty value decodes to an empty string, JSONArray
        // then throws, and getVpnConfig returns an empty list.
        val json = Firebase.remoteConfig.getString("vpn_config")
        return String(Base64.decode(json, Base64.NO_WRAP), Charsets.UTF_8)
    }
}
