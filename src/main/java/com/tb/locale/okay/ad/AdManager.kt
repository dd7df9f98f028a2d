/*
 * Decides whether an ad slot may show, then displays cached interstitial or native ads, keeping
 * show and click counters in stored preferences through putSome and getSome. limit combines a
 * 48-hour block with daily show and click caps from FirebaseConfig. hasCache builds on limit and
 * also discards cached ads that have grown stale. showInter and showNative each pass hasCache and
 * a per-position review gate keyed on the refer_user flag, clear cache before displaying and log a
 * start event. onShow then raises the show counter, logs a success event and calls requestAd on
 * Inter or Native to refill the cache.
 */
package com.tb.locale.okay.ad

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.doook.vpn.app.ay.R
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.tb.locale.okay.firebase.FirebaseConfig
import com.tb.locale.okay.firebase.FirebaseEvent
import com.tb.locale.okay.utils.getSome
import com.tb.locale.okay.utils.putSome
import com.tb.locale.okay.utils.MyLogger
import com.tb.locale.okay.utils.setRadius
import com.tb.locale.okay.vpn.VpnHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counters and the day stamp live under fixed keys. When never written, they read back as 0, an
 * empty string or 0L.
 */
private fun setShowTimes(times: Int) {
    putSome("ad_show_times", times)
}

private fun getShowTimes(): Int {
    return getSome("ad_show_times", 0)
}

private fun setClickTimes(times: Int) {
    putSome("ad_click_times", times)
}

private fun getClickTimes(): Int {
    return getSome("ad_click_times", 0)
}


private fun setLastRefreshConfig(time: String) {
    putSome("last_refresh_config", time)
}

private fun getLastRefreshConfig(): String {
    return getSome("last_refresh_config", "")
}

private fun setLastDoubleClick(time: Long) {
    putSome("last_double_click", time)
}

private fun getLastDoubleClick(): Long {
    return getSome("last_double_click", 0L)
}

/**
 * Returns true when the slot must not show: either the double-click block is active, or today's
 * shows or clicks have reached the remote caps. It also does the daily reset as a side effect, so
 * calling it first keeps the counters current.
 */
fun AdPosition.limit(): Boolean {
    // Ads are blocked for 48 hours after an interstitial was clicked twice
    if (System.currentTimeMillis() - getLastDoubleClick() < 1000 * 60 * 60 * 48) {
        // The block lasts 172,800,000 ms. A stored 0L means no double click was ever recorded, so
        // the difference is huge and this branch is skipped.
        MyLogger.logAd("${name} 谁叫你手快 连点两次插屏广告")
        return true
    }

    // Daily counters are reset when the stored day differs from today
    if (getLastRefreshConfig() != SimpleDateFormat(
            "yyyy-MM-DD", Locale.getDefault()
        ).format(Date())
    ) {
        setShowTimes(0)
        setClickTimes(0)
        setLastRefreshConfig(
            SimpleDateFormat(
                "yyyy-MM-DD", Locale.getDefault()
            ).format(Date())
        )
    }
    // Either cap alone is enough. For example, a clickLimit of 5 blocks ads after five clicks even
    // when shows are still under showLimit.
    return getShowTimes() >= FirebaseConfig.adConfig.showLimit || getClickTimes() >= FirebaseConfig.adConfig.clickLimit
}

/**
 * Runs once per displayed ad. Besides counting, it maps the position to its success event and
 * requests a replacement at once, so the next caller finds a fresh cache. Loading, connect and
 * backHome refill Inter, while home and result refill Native.
 */
fun AdPosition.onShow(position: String) {
    // The counter is raised before logging, so the log shows the new total, such as 3/20 after the
    // third show.
    setShowTimes(getShowTimes() + 1)
    refreshShowTime()
    MyLogger.logAd("nice！ $position 展示了广告 当前：${getShowTimes()}/${FirebaseConfig.adConfig.showLimit}")
    when (position) {
        Constant.loading -> {
            FirebaseEvent.event("cc_success_1")
            MyLogger.logAd("loading使用了一个缓存，开始缓存备用广告")
            AdPosition.Inter.requestAd()
        }

        Constant.connect -> {
            // Connect and result split their events by whether the VPN is connected at that
            // moment.
            if (VpnHelper.hasConnected) FirebaseEvent.event("cc_success_3") else FirebaseEvent.event(
                "cc_success_4"
            )
            MyLogger.logAd("connect使用了一个缓存，开始缓存备用广告")
            AdPosition.Inter.requestAd()
        }

        Constant.backHome -> {
            FirebaseEvent.event("cc_success_7")
            MyLogger.logAd("result使用了一个缓存，开始缓存备用广告")
            AdPosition.Inter.requestAd()

        }

        Constant.home -> {
            FirebaseEvent.event("cc_success_2")
            MyLogger.logAd("home使用了一个缓存，开始缓存备用广告")
            AdPosition.Native.requestAd()
        }

        Constant.result -> {
            if (VpnHelper.hasConnected) FirebaseEvent.event("cc_success_5") else FirebaseEvent.event(
                "cc_success_6"
            )
            MyLogger.logAd("result使用了一个缓存，开始缓存备用广告")
            AdPosition.Native.requestAd()
        }
    }
}

fun AdPosition.onClick(position: String) {
    setClickTimes(getClickTimes() + 1)
    MyLogger.logAd("很棒哦！ $position 点击了广告 当前：${getClickTimes()}/${FirebaseConfig.adConfig.clickLimit}")
}

/**
 * limit is checked first, so a capped slot reports no cache even when a fresh ad is stored. For
 * example, with intervalTime 3600, an ad whose createTime is more than 3,600,000 ms old is dropped
 * and cache is nulled.
 */
fun AdPosition.hasCache(): Boolean {
    if (this.limit()) {
        return false
    }
    if (cache == null) return false
    if (System.currentTimeMillis() - cache!!.createTime > FirebaseConfig.adConfig.intervalTime * 1000) {
        cache = null
        return false
    }
    return true
}

/**
 * onClose is the caller's continuation. It runs on each gate exit below and, after a show, when
 * the ad is dismissed.
 */
fun AdPosition.showInter(
    position: String,
    ac: AppCompatActivity,
    onClose: (() -> Unit)? = null
) {
    if (!hasCache()) {
        onClose?.invoke()
        return
    }
    val adConfig = FirebaseConfig.adConfig
    // Non-refer users are gated per position by remote check flags. backHome is shown only to
    // refer users, and positions not listed here skip the gate.
    val isRefer = getSome("refer_user", false)
    if (position == Constant.loading) {
        if (!isRefer && !adConfig.checkLoading) {
            onClose?.invoke()
            MyLogger.logAd("审核模式无法展示loading广告")
            return
        }
    } else if (position == Constant.connect) {
        if (!isRefer && !adConfig.checkConnect) {
            onClose?.invoke()
            MyLogger.logAd("审核模式无法展示connect广告")
            return
        }
    } else if (position == Constant.backHome) {
        if (!isRefer) {
            onClose?.invoke()
            MyLogger.logAd("审核模式无法展示backHome广告")
            return
        }
    }


    // An activity that is not resumed returns without calling onClose and leaves cache set, so the
    // same ad stays available for a later call.
    if (!ac.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        return
    }
    val ad = cache!!.ad as InterstitialAd
    // count is local to this one show, so the double-click time is stored only when a single
    // interstitial gets two or more clicks. Every click still reaches onClick.
    var count = 0
    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            count += 1
            if (count >= 2) {
                setLastDoubleClick(System.currentTimeMillis())
            }
            onClick(position)
        }

        override fun onAdImpression() {
            super.onAdImpression()
            // Show counting and the refill request happen on impression, not when show() is
            // called.
            onShow(position)
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            onClose?.invoke()
        }
    }
    // Cache is cleared before show so the same ad object cannot be handed out twice.
    cache = null
    ad.show(ac)
    when (position) {
        Constant.loading -> {
            FirebaseEvent.event("cc_start_1")
        }

        Constant.connect -> {
            if (VpnHelper.hasConnected) FirebaseEvent.event("cc_start_3") else FirebaseEvent.event(
                "cc_start_4"
            )
        }

        Constant.backHome -> {
            FirebaseEvent.event("cc_start_7")
        }


    }
}

fun AdPosition.showNative(position: String, ac: AppCompatActivity, root: FrameLayout) {
    if (!hasCache()) {
        return
    }


    // Only the Native slot at the home position consults canShow.
    if (name == AdPosition.Native.name && position == Constant.home && !canShow()) {
        return
    }
    val adConfig = FirebaseConfig.adConfig
    val isRefer = getSome("refer_user", false)
    if (position == Constant.home) {
        if (!isRefer && !adConfig.checkHome) {
            MyLogger.logAd("审核模式无法展示home广告")
            return
        }
    } else if (position == Constant.result) {
        if (!isRefer && !adConfig.checkResult) {
            MyLogger.logAd("审核模式无法展示result广告")
            return
        }
    }

    val adView =
        LayoutInflater.from(ac).inflate(R.layout.layout_ad_result, root, false) as NativeAdView
    // cache is checked again after inflation, before the forced unwrap and cast.
    if (cache == null) return
    val ad = cache!!.ad as NativeAd
    cache = null
    // When onlyActionButton is set, the icon, headline, body and media views are disabled, while
    // the call-to-action view stays enabled.
    val isShowViews = !FirebaseConfig.adConfig.onlyActionButton

    adView.setRadius(12)

    val iconView = adView.findViewById<ImageView>(R.id.ad_icon)
    iconView.setImageDrawable(ad.icon?.drawable)
    iconView.setRadius(6)
    adView.iconView = iconView
    iconView.isEnabled = isShowViews

    val titleView = adView.findViewById<TextView>(R.id.ad_headline)
    titleView.text = ad.headline
    adView.headlineView = titleView
    titleView.isEnabled = isShowViews

    val bodyView = adView.findViewById<TextView>(R.id.ad_body)
    bodyView.text = ad.body
    adView.bodyView = bodyView
    bodyView.isEnabled = isShowViews

    val ctaView = adView.findViewById<TextView>(R.id.ad_action)
    ctaView.text = ad.callToAction
    adView.callToActionView = ctaView

    // The layout may lack a media view, so it is looked up as nullable and wired only when
    // present.
    val mediaView = adView.findViewById<MediaView?>(R.id.ad_media)
    if (mediaView != null) {
        ad.mediaContent?.let {
            mediaView.mediaContent = it
        }
        adView.mediaView = mediaView
        mediaView.isEnabled = isShowViews
    }

    when (position) {
        Constant.home -> FirebaseEvent.event("cc_start_2")
        Constant.result -> if (VpnHelper.hasConnected) FirebaseEvent.event("cc_start_5") else FirebaseEvent.event(
            "cc_start_6"
        )
    }

    // Unlike the interstitial path, counting happens as soon as the view is built, not on an
    // impression callback.
    onShow(position)

    root.removeAllViews()
    root.addView(adView)
    // The asset views are registered on adView before nativeAd is assigned, as the Google Mobile
    // Ads SDK expects, and after the view is attached to root.
    adView.nativeAd = ad
}
