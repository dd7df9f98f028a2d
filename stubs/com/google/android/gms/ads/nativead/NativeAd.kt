// Stand-in for the mobile ads SDK's native ad: its assets are made from its ad unit id.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.AdListener

class NativeAd internal constructor(context: Context, unitId: String, internal val listener: AdListener?) {
    val headline = "Ad $unitId"
    val body = "An ad from unit $unitId"
    val callToAction = "Open"
    val icon: Image? = Image(ColorDrawable(0xFF000000.toInt() or unitId.hashCode()))
    val mediaContent: MediaContent? = MediaContent(ColorDrawable(context.getColor(android.R.color.darker_gray)))

    class Image(val drawable: Drawable?)

    class MediaContent(val mainImage: Drawable?)
}
