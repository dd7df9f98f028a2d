package com.tb.locale.okay

import com.tb.locale.okay.firebase.FirebaseConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): runs the app as Android does, from the manifest's launcher entry through the
 * splash to the home screen, and prints what the home screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val host = Host()
        println("Launcher activity (from the manifest): ${host.launch().javaClass.name}")
        val home = host.throughSplash()
        host.pass(1000)
        println("Home screen: server '${home.binding.vpnName.text}', state image ${home.binding.ivState.shown}, " +
            "${FirebaseConfig.getVpnConfig().size} servers in the remote config")
        println("Analytics:")
        host.analytics.forEach { println("  $it") }
    }
}
