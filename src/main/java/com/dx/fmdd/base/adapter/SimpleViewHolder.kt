/*
 * Row holder whose setText looks up a child TextView by id on each call and sets its text.
 */
package com.dx.fmdd.base.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    fun setText(id: Int, text: CharSequence){
        itemView.findViewById<TextView>(id).text = text
    }
}
