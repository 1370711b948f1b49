/*
 * Shows VIP pay options with a single selected row, giving both price and a per-day price. The
 * adapter remembers the selected config and the holder that shows it. The first row bound while
 * nothing is selected becomes selected, and a click moves the selection. check() toggles a
 * holder's background rather than setting it, so the selection only stays right if each call is
 * matched by a call on the other holder.
 */
package com.dx.fmdd.custom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dx.fmdd.R
import com.dx.fmdd.base.adapter.BaseAdapter
import com.dx.fmdd.bean.VipPayConfig
import com.dx.fmdd.util.BaseUtil

class VipConfigAdapter : BaseAdapter<VipPayConfig, VipConfigAdapter.VipConfigViewHolder>() {
    private var holder: VipConfigViewHolder? = null
    private var selectedConfig: VipPayConfig? = null
    private var itemListener: ((VipPayConfig) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipConfigViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_vip_config, parent, false)
        return VipConfigViewHolder(view)
    }

    fun setItemCheckListener(listener: (VipPayConfig) -> Unit) {
        this.itemListener = listener
    }

    override fun onBindViewHolder(holder: VipConfigViewHolder, position: Int) {
        val config = data[position]
        holder.setVipConfig(config)
        // Only the first bind while nothing is selected auto-selects a row, and it also tells the
        // listener right away.
        if (selectedConfig == null) {
            this.selectedConfig = config
            this.holder = holder
            holder.check()
            itemListener?.invoke(config)
        }

        holder.itemView.setOnClickListener {
            this.selectedConfig = config
            // Toggles the old row off and the new one on. Clicking the row that is already
            // selected toggles the same holder twice, so it stays checked.
            this.holder?.check()
            holder.check()
            this.holder = holder
            itemListener?.invoke(config)
        }
    }

    inner class VipConfigViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvYear: TextView = itemView.findViewById(R.id.tv_year)
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        private val tvAvg: TextView = itemView.findViewById(R.id.tv_avg)
        private val layoutRoot: ConstraintLayout = itemView.findViewById(R.id.layout_root_vip)
        /**
         * Tracks the background state shown, not whether the config is the one selected.
         */
        var check = false
        fun setVipConfig(config: VipPayConfig) {
            this.tvYear.text = config.mouth + "月VIP"
            this.tvPrice.text = BaseUtil.subZeroAndDot(config.amount)
            try {
                // The month count is taken as 30 days each. For example, amount "68" and mouth
                // "12" give 68 / 360 = 0.188…, shown as "0.19". Strings that do not parse throw,
                // and tvAvg then keeps its old text.
                val avg = config.amount.toDouble() / (config.mouth.toInt() * 30)
                val format = String.format("%.2f", avg)
                this.tvAvg.text = "每天仅需$format"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun check() {
            // A checked holder gets the plain background and an unchecked one gets the checked
            // background, then the flag flips.
            if (check) {
                layoutRoot.setBackgroundResource(R.drawable.shape_vip_item)
            } else {
                layoutRoot.setBackgroundResource(R.drawable.shape_vip_item_checked)
            }
            check = !check
        }
    }

}
