// Stand-in for the mobile ads SDK's media view: it shows the media content's image.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var mediaContent: NativeAd.MediaContent? = null
        set(value) {
            field = value
            background = value?.mainImage
        }
}
