/*
 * Shows a selectable list of VPN entries, with the smart entry pinned first, and hands the choice
 * back to the caller. init fills vpnDatas from the remote config before attaching the adapter, and
 * the adapter reads that list on every bind. Tapping a row other than VpnHelper.chooseVpn stores
 * it there, sets RESULT_OK and finishes. Leaving with back goes through an interstitial ad first.
 */
package com.tb.locale.okay

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.doook.vpn.app.ay.R
import com.tb.locale.okay.ad.AdPosition
import com.tb.locale.okay.ad.Constant
import com.tb.locale.okay.ad.showInter
import com.tb.locale.okay.data.VpnData
import com.tb.locale.okay.databinding.ActivityListBinding
import com.tb.locale.okay.databinding.ItemListBinding
import com.tb.locale.okay.firebase.FirebaseConfig
import com.tb.locale.okay.firebase.FirebaseEvent
import com.tb.locale.okay.utils.setRadius
import com.tb.locale.okay.vpn.VpnHelper

class ListActivity : BaseActivity<ActivityListBinding>() {

    /**
     * Backing list for listAdapter, filled in init before the adapter is attached, so positions
     * match what the adapter reports.
     */
    private val vpnDatas = arrayListOf<VpnData>()

    private val listAdapter = object : RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(ItemListBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val data = vpnDatas[position]
            holder.itemBinding.run {
                name.setRadius(30)
                // Entries are compared by VpnHelper.name, not by identity, so any entry whose name
                // equals the chosen one shows as selected.
                if (VpnHelper.name(VpnHelper.chooseVpn) == VpnHelper.name(data)) {
                    select.setImageResource(R.mipmap.ic_selected)
                } else {
                    select.setImageResource(R.mipmap.ic_un_select)
                }
                name.text = VpnHelper.name(data)
                icon.setImageResource(VpnHelper.icon(data))
                root.setOnClickListener {
                    // Tapping the entry that is already chosen does nothing: no result is set and
                    // the screen stays open.
                    if (VpnHelper.name(VpnHelper.chooseVpn) == VpnHelper.name(data)) return@setOnClickListener
                    VpnHelper.chooseVpn = data
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

        override fun getItemCount() = vpnDatas.size
    }

    inner class VH(val itemBinding: ItemListBinding) : RecyclerView.ViewHolder(itemBinding.root)


    override fun initBinding(): ActivityListBinding {
        return ActivityListBinding.inflate(layoutInflater)
    }

    override fun init() {
        AdPosition.Inter.requestAd()
        vpnDatas.addAll(FirebaseConfig.getVpnConfig())
        // Inserted at index 0 after the configured entries are loaded, so the smart entry is
        // always the first row.
        vpnDatas.add(0, VpnHelper.smartVpn)
        binding.rvList.adapter = listAdapter
    }


    override fun onClick() {
        binding.back.setOnClickListener { onBackPressed() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        FirebaseEvent.event("cc_enter_7")
        // The cc_enter_7 event fires before any ad handling, while super.onBackPressed and
        // return_f run only inside the showInter callback, so the screen closes after the ad step.
        AdPosition.Inter.showInter(Constant.backHome, this) {
            super.onBackPressed()
            FirebaseEvent.event("return_f")
        }
    }
}
