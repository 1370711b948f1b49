/*
 * Shows a list of image URL strings, taken from BaseAdapter's getData, as rows of the item_image
 * layout. Each row loads its URL into a WebImageView, and a click on a row passes the clicked view
 * and that URL to onItemClick.
 */
package com.dx.fmdd.custom

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dx.fmdd.R
import com.dx.fmdd.base.adapter.BaseAdapter

class ImageAdapter(
    private val onItemClick: (view: View, imageURL: String) -> Unit
) : BaseAdapter<String, ImageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is found once when the holder is created, so rebinding does not repeat the
         * lookup.
         */
        private val imageView: WebImageView = itemView.findViewById(R.id.iv_image)

        fun setImagePath(
            imageURL: String
        ) {
            imageView.setImagePath(imageURL)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_image, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val imageURL = getData()[position]
        holder.setImagePath(imageURL)
        // The listener is set again on every bind, so a recycled holder reports the URL of its
        // current position.
        holder.itemView.setOnClickListener {
            onItemClick(it, imageURL)
        }
    }
}
