/*
 * Binds activity_first: the progress bar is looked up once at construction, and because the
 * property is non-null, a missing id fails there and not at first use.
 */
package com.tb.locale.okay.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.doook.vpn.app.ay.R

class ActivityFirstBinding(private val rootView: View) : ViewBinding {
    val pbFirst: ProgressBar = rootView.findViewById(R.id.pb_first)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityFirstBinding(inflater.inflate(R.layout.activity_first, null, false))
    }
}
