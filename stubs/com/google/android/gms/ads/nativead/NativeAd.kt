// Stand-in for the mobile ads SDK's native ad: its assets are made from its ad unit id.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.AdListener

class NativeAd internal constructor(unitId: String, internal val listener: AdListener?) {
    val headline = "Ad $unitId"
    val body = "An ad from unit $unitId"
    val callToAction = "Open"
    private val colour = 0xFF000000.toInt() or unitId.hashCode()
    val icon: Image? = Image(ColorDrawable(colour))
    val mediaContent: MediaContent? = MediaContent(ColorDrawable(colour))

    class Image(val drawable: Drawable?)

    class MediaContent(val mainImage: Drawable?)
}
