/*
 * Binds one item_list row with its name, icon and selection mark. inflate inflates against parent
 * without attaching, so layout params come from the parent. It then adds the row itself only when
 * attachToParent is set. With a null parent, nothing is added.
 */
package com.tb.locale.okay.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.doook.vpn.app.ay.R

class ItemListBinding(private val rootView: View) : ViewBinding {
    val name: TextView = rootView.findViewById(R.id.name)
    val icon: ImageView = rootView.findViewById(R.id.icon)
    val select: ImageView = rootView.findViewById(R.id.select)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemListBinding(inflater.inflate(R.layout.item_list, parent, false).also {
                if (attachToParent) parent?.addView(it)
            })
    }
}
