package com.tb.locale.okay

import com.google.android.gms.ads.AdActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): runs the app as Android does, from the manifest's launcher entry through the
 * splash to the home screen, and prints what the home screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val host = Host()
        println("Started ${host.launch().javaClass.name}, the manifest's launcher activity")
        host.until { host.front is AdActivity || host.front is MainActivity }
        if (host.front is AdActivity) {
            println("Loading interstitial shown; closing it")
            host.back()
        }
        host.until { host.front is MainActivity }
        val home = host.front as MainActivity
        host.pass(1000)
        val state = home.resources.getResourceEntryName(shadowOf(home.binding.ivState.drawable).createdFromResId)
        println("Home screen: server '${home.binding.vpnName.text}', state image $state")
        println("Analytics:")
        host.analytics.forEach { println("  $it") }
    }
}
