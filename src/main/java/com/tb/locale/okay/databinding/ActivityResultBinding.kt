/*
 * Binds activity_result. The back view, the result image, two texts and the ad frame are resolved
 * once at construction, so a missing id throws then and not later.
 */
package com.tb.locale.okay.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.doook.vpn.app.ay.R

class ActivityResultBinding(private val rootView: View) : ViewBinding {
    val back: View = rootView.findViewById(R.id.back)
    val ivResult: ImageView = rootView.findViewById(R.id.iv_result)
    val tvResult: TextView = rootView.findViewById(R.id.tv_result)
    val tvState: TextView = rootView.findViewById(R.id.tv_state)
    val adRoot: FrameLayout = rootView.findViewById(R.id.ad_root)

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates without a parent and without attaching, so the caller must make the root its
         * content.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityResultBinding(inflater.inflate(R.layout.activity_result, null, false))
    }
}
