/*
 * Each enum entry is a process-wide ad slot that loads Google Mobile Ads interstitial or native
 * ads in waterfall order and keeps the winning ad in cache. requestAd checks limit(), an existing
 * cache and an in-flight job, then reads the ordered unit list from FirebaseConfig and launches a
 * coroutine on the main dispatcher. That coroutine awaits loadInter or loadNative for each unit in
 * turn. Each of these turns an SDK callback into a suspended Boolean and writes cache on success.
 * canShow and refreshShowTime share showTime to space out displays.
 */
package com.tb.locale.okay.ad

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.tb.locale.okay.OkayApp
import com.tb.locale.okay.data.AdCache
import com.tb.locale.okay.data.AdData
import com.tb.locale.okay.firebase.FirebaseConfig
import com.tb.locale.okay.utils.MyLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

enum class AdPosition(private val type: String) {
    Inter("inter"),
    Native("native");

    /**
     * Held so that repeated requestAd calls during a waterfall get back the same running Job
     * instead of starting another.
     */
    private var loadJob: Job? = null
    var cache: AdCache? = null
    private var showTime: Long = 0

    fun canShow(): Boolean {
        // The gap since refreshShowTime must be strictly more than 10000 ms: after a show at t=0,
        // this gives false at t=10000 and true at t=10001, and a fresh entry with showTime 0
        // passes.
        return System.currentTimeMillis() - showTime > 10000L
    }

    fun refreshShowTime() {
        showTime = System.currentTimeMillis()
    }

    fun requestAd(): Job? {
        // Every early exit returns null except the in-flight case.
        if (limit()) {
            MyLogger.logAd("$name 你太牛啦  把今天的广告都看超限啦 明天再来 ")
            return null
        }
        if (hasCache()) {
            MyLogger.logAd("$name 有缓存都嘛  不急用了再来")
            return null
        }
        // Returning the active job lets a caller join the load already in flight rather than
        // duplicate it.
        if (loadJob?.isActive == true) {
            MyLogger.logAd("$name 等等等等  还没加载完")
            return loadJob
        }
        val list = FirebaseConfig.getAds(this)
        if (list.isEmpty()){
            MyLogger.logAd("$name 哦豁  没有拿到广告配置 叫程序员看看去")
            return null
        }
        // Try each configured ad unit in order; if none loads, go through the list once more
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            MyLogger.logAd("$name 开始waterfall")
            var loaded = false
            for (adData in list) {
                MyLogger.logAd("$name 准备加载 ${adData.id} ${adData.order}")
                // Only the exact type string inter routes to loadInter; any other type uses
                // loadNative.
                val result = if (type == "inter") loadInter(adData) else loadNative(adData)
                if (result) {
                    loaded = true
                    break
                }
            }
            // The second pass ignores its own outcome, so a success there shows only through
            // cache.
            if (!loaded){
                MyLogger.logAd("$name waterfall本次轮询加载广告失败，重试一次")
                for (adData in list) {
                    val result = if (type == "inter") loadInter(adData) else loadNative(adData)
                    if (result) {
                        break
                    }
                }
            }
            MyLogger.logAd("$name waterfall结束")
        }
        return loadJob
    }


    private suspend fun loadInter(data: AdData): Boolean = suspendCancellableCoroutine { continuation ->
        InterstitialAd.load(
            OkayApp.instance,
            data.id,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    // cache is written before resume, so by the time the waterfall coroutine
                    // continues, the loaded ad is already available.
                    cache = AdCache(interstitialAd, data.id, data.order, "Interstitial", "")
                    MyLogger.logAd("$name Yes! 插屏广告加载成功 ${data.id} ${data.order} $interstitialAd")
                    continuation.resume(true)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    MyLogger.logAd("$name OH NO 插屏广告加载失败 ${data.id} ${data.order}  ${adError.cause} ${adError.message}")
                    continuation.resume(false)
                }
            })
    }

    private suspend fun loadNative(data: AdData): Boolean = suspendCancellableCoroutine { continuation ->
        AdLoader.Builder(OkayApp.instance, data.id)
            .forNativeAd { nativeAd: NativeAd ->
                cache = AdCache(nativeAd, data.id, data.order, "Native", "")
                MyLogger.logAd("$name Yes! 加载原生广告成功 去用吧  ${data.id} ${data.order}  $nativeAd")
                continuation.resume(true)
            }.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    MyLogger.logAd("${loadAdError.responseInfo}")
                    MyLogger.logAd("$name OH NO 加载原生广告失败，重试试 ${data.id} ${data.order}  ${loadAdError.cause} ${loadAdError.message}")
                    continuation.resume(false)
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    // The click is passed whatever screen Constant.curNative names when the click
                    // happens, not when the ad was loaded.
                    onClick(Constant.curNative)
                }
            }).build().loadAd(AdRequest.Builder().build())

    }


    companion object {

        /**
         * Skips Inter, so with these two entries only Native is preloaded.
         */
        fun preLoadAd() {
            for (value in entries) {
                if (value.name != Inter.name) {
                    value.requestAd()
                }
            }
        }
    }
}
