/*
 * Binds activity_main, which the home screen drives through it. inflate builds the layout without
 * a parent. The constructor resolves each view once: the ad frame, the server name, the icons, the
 * connect button, the state image and the server picker. Since the properties are non-null, any
 * missing id throws at construction.
 */
package com.tb.locale.okay.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.doook.vpn.app.ay.R

class ActivityMainBinding(private val rootView: View) : ViewBinding {
    val adRoot: FrameLayout = rootView.findViewById(R.id.ad_root)
    val vpnName: TextView = rootView.findViewById(R.id.vpn_name)
    val icVpn: ImageView = rootView.findViewById(R.id.ic_vpn)
    val icConing: ImageView = rootView.findViewById(R.id.ic_coning)
    val btnCon: ImageView = rootView.findViewById(R.id.btn_con)
    val ivState: ImageView = rootView.findViewById(R.id.iv_state)
    val btnSelectVpn: View = rootView.findViewById(R.id.btn_select_vpn)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
