package com.tb.locale.okay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import com.google.android.gms.ads.AdActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.Properties

/**
 * Plays Android's part under Robolectric: starts the activities that the app asks for in front of
 * the one that asked, closes finished ones, hands results back, goes home and back, and moves the
 * clock.
 */
class Host {
    val app = RuntimeEnvironment.getApplication() as OkayApp

    private class Entry(val controller: ActivityController<out Activity>, val request: IntentForResult, val caller: Activity?) {
        var resumed = true
        var stopped = false
    }

    private val stack = mutableListOf<Entry>()
    private var last: Activity? = null

    /** Activities asked for that the app does not hold (the VPN consent dialog). */
    val foreign = mutableListOf<IntentForResult>()

    val front: Activity? get() = stack.lastOrNull()?.controller?.get()

    /** What the analytics stand-in logged: "logEvent name params", "setUserProperty name value". */
    val analytics get() = ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).map { it.msg }

    val events get() = analytics.filter { it.startsWith("logEvent") }.map { it.split(" ")[1] }

    init {
        // Frames come only as the host moves the clock.
        ShadowChoreographer.setPaused(true)
        // The user gave the VPN consent before; a test that wants the dialog sets it again.
        ShadowVpnService.setPrepareResult(null)
    }

    fun launch(): Activity {
        open(IntentForResult(app.packageManager.getLaunchIntentForPackage(app.packageName), -1, null))
        return front!!
    }

    /** Runs the splash, closing its interstitial as a user would, until the home screen is in front. */
    fun toHome(): MainActivity {
        launch()
        return throughSplash()
    }

    fun throughSplash(): MainActivity {
        until { front is AdActivity || front is MainActivity }
        if (front is AdActivity) back()
        until { front is MainActivity }
        return front as MainActivity
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(cls: Class<T>): T {
        open(IntentForResult(Intent(app, cls), -1, null))
        return front as T
    }

    /** Lets [ms] of the app's time pass at once (by default a few frames). */
    fun pass(ms: Long = 50) {
        var left = ms
        do {
            settle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(left, 50L)))
            settle()
            left -= 50
        } while (left > 0)
    }

    /** Lets the app's time pass in step with real time (pings are real) until [done], for at most [ms]. */
    fun until(ms: Long = 20000, done: () -> Boolean): Boolean {
        var left = ms
        while (!done() && left > 0) {
            pass(50)
            Thread.sleep(50)
            left -= 50
        }
        return done()
    }

    @Suppress("DEPRECATION")
    fun back() {
        front?.onBackPressed()
        pass()
    }

    fun home() {
        stack.lastOrNull()?.let { pause(it); stop(it) }
        pass()
    }

    fun returnToApp() = cover(false)

    /** A dialog covers the front activity ([covered]) or goes away. */
    fun cover(covered: Boolean) {
        stack.last().let { if (covered) pause(it) else restart(it) }
        pass()
    }

    private fun settle() {
        do {
            val started = generateSequence { last?.let { shadowOf(it).nextStartedActivityForResult } }.toList()
            started.reversed().forEach { open(it) }
            val finished = stack.filter { it.controller.get().isFinishing }
            finished.forEach { close(it) }
            if (started.isNotEmpty() || finished.isNotEmpty()) shadowOf(Looper.getMainLooper()).idle()
        } while (started.isNotEmpty() || finished.isNotEmpty())
    }

    private fun open(request: IntentForResult) {
        val info = app.packageManager.resolveActivity(request.intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) {
            foreign += request
            return
        }
        val caller = stack.lastOrNull()
        caller?.let { pause(it) }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<out Activity>
        stack += Entry(Robolectric.buildActivity(cls, request.intent).setup(), request, caller?.controller?.get())
        last = front
        caller?.let { stop(it) }
    }

    private fun close(entry: Entry) {
        val inFront = entry === stack.last() && entry.resumed
        pause(entry)
        stack.remove(entry)
        val below = stack.lastOrNull()
        if (inFront && below != null) {
            val activity = shadowOf(entry.controller.get())
            if (entry.request.requestCode >= 0 && entry.caller === below.controller.get()) {
                shadowOf(entry.caller).receiveResult(entry.request.intent, activity.resultCode, activity.resultIntent)
            }
            restart(below)
        }
        stop(entry)
        entry.controller.destroy()
    }

    private fun pause(entry: Entry) {
        if (entry.resumed) entry.controller.pause()
        entry.resumed = false
    }

    private fun stop(entry: Entry) {
        if (!entry.stopped) entry.controller.stop()
        entry.stopped = true
    }

    private fun restart(entry: Entry) {
        if (entry.stopped) entry.controller.restart()
        if (!entry.resumed) entry.controller.resume()
        entry.stopped = false
        entry.resumed = true
    }
}

/** The name of the resource that an ImageView shows. */
val ImageView.shown: String get() = resources.getResourceEntryName(shadowOf(drawable).createdFromResId)

/** Plays the remote-config server: the key=value pairs that the stand-in will fetch. */
fun remoteConfig(vararg values: Pair<String, String>) {
    val file = File.createTempFile("remote", ".properties").apply { deleteOnExit() }
    file.writer().use { Properties().apply { putAll(values) }.store(it, null) }
    System.setProperty("remote.config", file.path)
}

fun base64(json: String): String = Base64.getEncoder().encodeToString(json.toByteArray())

/** The remote config that the start uses: two servers on loopback. */
fun shippedRemoteConfig() = System.setProperty("remote.config", "stubs/remote-config.properties")
