/*
 * Application entry point that sets up activity tracking and analytics only in the app's main
 * process, while shadowsocks Core is initialised in every process. The lifecycle callbacks share
 * the companion counters: startedAcNum rises in onActivityStarted and falls in onActivityStopped.
 * Crossing zero drives cold or hot start events, the redirect to FirstActivity and the cancelling
 * of VPN jobs. activitys holds every activity that has resumed and is not yet destroyed.
 */
package com.tb.locale.okay

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.os.Process
import com.github.shadowsocks.Core
import com.google.android.gms.ads.AdActivity
import com.tb.locale.okay.firebase.FirebaseEvent
import com.tb.locale.okay.vpn.VpnHelper

class OkayApp : Application() {
    companion object {
        lateinit var instance: OkayApp
        var activitys = arrayListOf<Activity>()
        /**
         * True until the first move to foreground, then false, so every later return is logged as
         * a hot start.
         */
        private var coldStart = true
        var startMain = false
        private var startedAcNum = 0 // number of started activities
        /**
         * Counts activities between onStart and onStop, so this is also true before any activity
         * has started.
         */
        fun inBack(): Boolean {
            return startedAcNum <= 0
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (isMainProcess()) {
            initActivitiesLifeManager()
            FirebaseEvent.init(this)
        }
        Core.init(this, MainActivity::class)
    }


    private fun isMainProcess(): Boolean {
        var isMainProcess = false
        try {
            // A null processName makes this false, and any exception also leaves the default of
            // false.
            isMainProcess = packageName == processName()
        } catch (e: Exception) {
        }
        return isMainProcess
    }

    private fun processName(): String? {
        val mActivityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null, and the loop finds this process by matching its pid.
        val mRunningProcess = mActivityManager.runningAppProcesses ?: return null
        for (amProcess in mRunningProcess) {
            if (amProcess.pid == Process.myPid()) return amProcess.processName
        }
        return null
    }

    private fun initActivitiesLifeManager() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                // Only the zero to one transition, the app coming to the foreground, runs this
                // block.
                if (startedAcNum == 0) {
                    // A pending auto-cancel job started when the app went to the background is
                    // stopped on return.
                    if (VpnHelper.autoCancelJob?.isActive == true) {
                        VpnHelper.autoCancelJob?.cancel()
                    }
                    if (coldStart) {
                        coldStart = false
                        FirebaseEvent.event("start_c")
                        FirebaseEvent.event("coldApp_f")
                    } else {
                        FirebaseEvent.event("start_d")
                        FirebaseEvent.event("hotApp_f")
                    }
                    val isHome = activity is FirstActivity
                    // Coming back to the foreground on any screen other than FirstActivity, with
                    // the screen interactive, opens FirstActivity on top. startMain records
                    // whether the entry screen was FirstActivity itself.
                    if (!isHome && screenOn()) {
                        activity.startActivity(Intent(activity, FirstActivity::class.java))
                    }
                    startMain = isHome
                }
                startedAcNum++
            }

            override fun onActivityResumed(activity: Activity) {
                if (!activitys.contains(activity)) {
                    activitys.add(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                startedAcNum--
                if (activity is AdActivity) {
                    activity.finish()
                }
                // The last started activity has stopped, so the app is in the background: the
                // connect job is cancelled and autoCancel is handed this activity.
                if (startedAcNum == 0) {
                    VpnHelper.conJob?.cancel()
                    VpnHelper.autoCancel(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activitys.contains(activity)) {
                    activitys.remove(activity)
                }
            }
        })
    }

    private fun screenOn(): Boolean {
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isInteractive
    }
}
