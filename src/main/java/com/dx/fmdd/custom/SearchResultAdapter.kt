/*
 * Lists search results as rows showing only each video's name. A tap on a row passes its VideoBean
 * to the listener set through setOnItemClickListener.
 */
package com.dx.fmdd.custom

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dx.fmdd.R
import com.dx.fmdd.base.adapter.BaseAdapter
import com.dx.fmdd.base.adapter.SimpleViewHolder
import com.dx.fmdd.bean.VideoBean

class SearchResultAdapter : BaseAdapter<VideoBean, SimpleViewHolder>() {
    /**
     * Null until a listener is set, and taps before that do nothing.
     */
    private var onItemClickListener: ((VideoBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_search_result, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val item = data[position]
        holder.setText(R.id.tv_title, item.name)
        // The listener is read when the row is tapped, not when it is bound, so a listener set
        // later still reaches rows already on screen.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }

    fun setOnItemClickListener(listener: (VideoBean) -> Unit) {
        this.onItemClickListener = listener
    }

}
