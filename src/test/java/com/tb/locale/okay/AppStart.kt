package com.tb.locale.okay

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
        val home = host.toHome()
        println("Started from the manifest's launcher activity: ${host.events.take(5)}")
        host.pass(1000)
        val state = home.resources.getResourceEntryName(shadowOf(home.binding.ivState.drawable).createdFromResId)
        println("Home screen: server '${home.binding.vpnName.text}', state image $state")
        println("Analytics:")
        host.analytics.forEach { println("  $it") }
    }
}
