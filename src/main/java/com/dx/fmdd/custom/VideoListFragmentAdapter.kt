/*
 * Supplies one VideoListFragment page per category to a ViewPager2. It keeps a map from category
 * to page fragment, in insertion order, that also fixes page positions. submitList brings the map
 * into line with a new category list. startVideo and pauseVideo are broadcast to every fragment
 * stored in the map.
 */
package com.dx.fmdd.custom

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dx.fmdd.bean.CategoryBean
import com.dx.fmdd.fragment.main.VideoListFragment
import timber.log.Timber

class VideoListFragmentAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {
    private val data = linkedMapOf<CategoryBean, VideoListFragment>()

    fun getList(): List<CategoryBean> {
        return data.keys.toList()
    }

    fun startVideo(){
        Timber.d("startVideo")
        data.values.forEach {
            it.startVideo()
        }
    }
    fun pauseVideo(){
        Timber.d("pauseVideo")
        data.values.forEach {
            it.pauseVideo()
        }
    }
    /**
     * Categories that are kept stay in their current order and new ones go at the end, so page
     * order follows the order of first arrival, not the order of list.
     */
    fun submitList(list: List<CategoryBean>) {
        val keys = data.keys.toList()
        (list - keys).forEach {
            // Only a placeholder: createFragment later replaces it with the instance the pager
            // really shows.
            data[it] = VideoListFragment.getInstance(it)
        }
        //移除新列表中已不存在的分类
        (keys - list).forEach {
            data.remove(it)
        }
    }

    override fun createFragment(position: Int): VideoListFragment {
        // Copies the keys on every call to index by position.
        val key = data.keys.toList()[position]
        // Storing the new instance makes startVideo and pauseVideo reach the fragment that is
        // shown.
        return VideoListFragment.getInstance(key).also { data[key] = it }
    }
    override fun getItemCount(): Int {
        return data.size
    }


}
