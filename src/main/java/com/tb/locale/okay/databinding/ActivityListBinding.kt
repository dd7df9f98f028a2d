/*
 * Binds activity_list. The back view and the list are resolved once at construction. inflate
 * passes no parent, so the root's own layout_ attributes are not applied when it is inflated.
 */
package com.tb.locale.okay.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.doook.vpn.app.ay.R

class ActivityListBinding(private val rootView: View) : ViewBinding {
    val back: View = rootView.findViewById(R.id.back)
    val rvList: RecyclerView = rootView.findViewById(R.id.rv_list)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityListBinding(inflater.inflate(R.layout.activity_list, null, false))
    }
}
