/*
 * Shows a splash screen whose progress bar keeps moving while an interstitial ad loads, then shows
 * that ad and moves on to MainActivity. onStart chains progress animations and, in parallel, waits
 * for the ad request before a 600 ms closing animation calls finishLoading. Only the newest
 * animator is kept in anim, so onPause can stop it. A separate referrer request keeps retrying
 * every 5 s until ReferManager's try count reaches 4.
 */
package com.tb.locale.okay

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.tb.locale.okay.ad.AdPosition
import com.tb.locale.okay.ad.Constant
import com.tb.locale.okay.ad.showInter
import com.tb.locale.okay.databinding.ActivityFirstBinding
import com.tb.locale.okay.firebase.FirebaseEvent
import com.tb.locale.okay.refer.ReferManager
import com.tb.locale.okay.utils.MyLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class FirstActivity : BaseActivity<ActivityFirstBinding>() {
    private var anim: ObjectAnimator? = null

    /**
     * Counts onResume calls; reaching exactly 2 relaunches this screen.
     */
    private var onResumeCount = 0
    /**
     * Holds the most recent referrer coroutine so onDestroy can cancel it; each retry replaces it.
     */
    private var referJob: Job? = null
    override fun initBinding(): ActivityFirstBinding {
        return ActivityFirstBinding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        //不额外处理
    }

    override fun onStart() {
        super.onStart()
        FirebaseEvent.event("start_b")
        MyLogger.logTest("onResume ${binding.pbFirst.progress}")
        AdPosition.preLoadAd()
        // Fills to 60% in 2 s, then creeps toward full over 12.7 s so the bar never stalls while
        // the ad loads.
        startLoading(2000, false) {
            startLoading(12700, true)
        }
        lifecycleScope.launch {
            // Both children must finish, so the wait lasts at least 1.9 s; the timeout caps it at
            // 14.7 s even if the ad request hangs.
            withTimeoutOrNull(14700) {
                launch { delay(1900) }
                launch { AdPosition.Inter.requestAd()?.join() }
            }
            // Skips finishing if the screen was paused meanwhile, since onPause already reset the
            // bar.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                startLoading(600, true) {
                    finishLoading()
                }
            }
        }
        if (!ReferManager.judgeIsRequested()) {
            referRequest()
        }
    }

    override fun onResume() {
        super.onResume()
        if (++onResumeCount == 2) {
            //第二次 onResume 时可能出现通知弹窗，重新打开本页
            MyLogger.logRefer("可能出现通知弹窗")
            startActivity(Intent(this, FirstActivity::class.java))
            finish()
        }
    }

    override fun init() {
    }

    override fun onClick() {
    }

    fun referRequest() {
        // Stops once the count reaches 4; this method reads the count but never changes it.
        if (ReferManager.tryCount >= 4) {
            MyLogger.logRefer("本次进程refer已经重试3次，无法再次请求")
            return
        }
        MyLogger.logRefer("refer开始请求 已请求${ReferManager.tryCount}次")
        referJob = lifecycleScope.launch {
            // A failed request waits 5 s and launches a fresh attempt; a null result, as the 15 s
            // timeout gives, does the same below.
            val result = withTimeoutOrNull(15000) {
                if (ReferManager.request()) {
                    ReferManager.getInfo()
                } else {
                    delay(5000)
                    referRequest()
                }
            }
            if (result == null) {
                MyLogger.logRefer("refer请求超时")
                delay(5000)
                referRequest()
            }
        }
    }

    /**
     * 开始进度条动画
     */
    private fun startLoading(duration: Long, toEnd: Boolean, onEnd: (() -> Unit)? = null) {
        // A paused animator never reaches its end, so its onEnd does not fire and only the newest
        // chain goes on.
        anim?.pause()
        val animator = ObjectAnimator.ofInt(
            binding.pbFirst,
            "progress",
            binding.pbFirst.progress,
            if (toEnd) {
                binding.pbFirst.max
            } else {
                // With max 100 this targets 60.
                binding.pbFirst.max * 60 / 100
            }
        )
        animator.duration = duration
        animator.addUpdateListener {
            binding.pbFirst.progress = it.animatedValue as Int
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.start()
        anim = animator
    }

    fun finishLoading() {
        FirebaseEvent.event("cc_enter_1")
        AdPosition.Inter.showInter(Constant.loading, this) {
            // The activity finishes whatever the ad outcome; MainActivity opens only when the flag
            // allows it and the app is not in the background.
            if (OkayApp.startMain && !OkayApp.inBack()) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Listeners are removed first because cancel would otherwise call onAnimationEnd and run
        // the pending onEnd from a paused screen.
        anim?.removeAllListeners()
        anim?.cancel()
        binding.pbFirst.progress = 0
    }

    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        referJob?.cancel()
    }
}
