/*
 * Generic RecyclerView adapter base that holds a mutable item list and the Context of the
 * RecyclerView it is attached to; subclasses create and bind rows using the inflater.
 */
package com.dx.fmdd.base.adapter

import android.content.Context
import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<DataType, ViewHolder: RecyclerView.ViewHolder> : RecyclerView.Adapter<ViewHolder>() {
    protected lateinit var context: Context
    /**
     * JvmName renames the property accessors so they do not clash with the explicit getData and
     * setData functions on the JVM.
     */
    @get:JvmName("getDataList") @set:JvmName("setDataList")
    var data: MutableList<DataType> = arrayListOf()

    fun getData(): MutableList<DataType> = data

    /**
     * Only swaps the list reference; no notify call is made here.
     */
    fun setData(data: MutableList<DataType>) {
        this.data = data
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Must run before any use of inflater, which reads the lateinit context.
        context = recyclerView.context
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    protected val inflater : LayoutInflater
        get() = LayoutInflater.from(context)
}
