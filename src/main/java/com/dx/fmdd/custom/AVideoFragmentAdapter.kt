/*
 * Feeds a ViewPager2 with one AVideoFragment per VideoBean in currentList, and keeps a weak handle
 * to each fragment it creates. startVideo and pauseVideo use those handles to call toShow or
 * toHide on every fragment that is still alive.
 */
package com.dx.fmdd.custom

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.fragment.main.AVideoFragment
import java.lang.ref.WeakReference

class AVideoFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    var currentList: List<VideoBean> = ArrayList()
    /**
     * Weak references let fragments that the pager drops be garbage collected; entries are not
     * removed, so cleared ones are skipped by the null checks in the loops.
     */
    private val fragments = ArrayList<WeakReference<AVideoFragment>>()

    override fun getItemCount(): Int = currentList.size

    override fun createFragment(position: Int): Fragment {
        //创建视图
        val bean = currentList[position]
        val fragment = AVideoFragment(bean)
        fragments.add(WeakReference(fragment))
        return fragment
    }

    fun submitList(list: List<VideoBean>) {
        // Stores a copy, so later edits to the caller's list do not change the item count.
        this.currentList = list.toMutableList()
    }

    fun startVideo() {
        for (fd in fragments) {
            fd.get()?.toShow()
        }
    }

    fun pauseVideo() {
        for (fd in fragments) {
            fd.get()?.toHide()
        }
    }
}
