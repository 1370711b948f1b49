/*
 * Shows the video feed as ViewPager2 pages with a row of text tabs above. queryCategory loads
 * categories on IO, always puts the "推荐" entry with an empty id first, then fills the adapter and
 * rebuilds the tabs on the main thread. Tab taps set the pager's page. The page callback enlarges
 * the matching tab, so swipes and taps keep the two in step. Visibility changes start or pause
 * video through the adapter.
 */
package com.dx.fmdd.fragment.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SizeUtils
import com.dx.fmdd.R
import com.dx.fmdd.activity.SearchActivity
import com.dx.fmdd.base.BaseFragment
import com.dx.fmdd.bean.CategoryBean
import com.dx.fmdd.custom.VideoListFragmentAdapter
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The video feed: one page per category, the recommendations (empty category id) first, with a tab row above.
 */
class HomeFragment : BaseFragment() {

    private lateinit var mAdapter: VideoListFragmentAdapter
    private lateinit var viewPager: ViewPager2
    private lateinit var layoutCategory: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        layoutCategory = root.findViewById(R.id.layout_category)
        viewPager = root.findViewById(R.id.vp_category)
        // The adapter takes the fragment itself, so its pages are child fragments tied to this
        // one.
        mAdapter = VideoListFragmentAdapter(this)
        viewPager.adapter = mAdapter
        // Tab sizes follow swipes as well as taps.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        root.findViewById<View>(R.id.btn_search).setOnClickListener {
            startActivity(Intent(context, SearchActivity::class.java))
        }
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called once the views from onCreateView exist, because the result is written into them.
        queryCategory()
    }

    /**
     * Without the category list only the recommendations are shown.
     */
    private fun queryCategory() {
        lifecycleScope.launch(Dispatchers.IO) {
            val result = RepositoryImpl.getCategory()
            // The recommendations entry is added before the request result, so there is always at
            // least one page and tab.
            val categories = mutableListOf(CategoryBean("", "推荐"))
            if (result is Resource.Success) {
                categories += result.data
            } else if (result is Resource.Failure) {
                // On failure the toast shows and the list still holds the recommendations entry.
                showToastInMain(result.message)
            }
            // Views and the adapter are only changed here, on the main thread.
            withContext(Dispatchers.Main) {
                mAdapter.submitList(categories)
                mAdapter.notifyDataSetChanged()
                showTabs(categories)
            }
        }
    }

    private fun showTabs(categories: List<CategoryBean>) {
        layoutCategory.removeAllViews()
        for ((index, category) in categories.withIndex()) {
            val tab = TextView(context)
            tab.text = category.name
            tab.setTextColor(Color.WHITE)
            val padding = SizeUtils.dp2px(10F)
            tab.setPadding(padding, padding, padding, padding)
            tab.setOnClickListener { viewPager.currentItem = index }
            layoutCategory.addView(tab)
        }
        // The current page is reapplied because the rebuilt tabs all start at the default size.
        selectTab(viewPager.currentItem)
    }

    private fun selectTab(position: Int) {
        for (i in 0 until layoutCategory.childCount) {
            (layoutCategory.getChildAt(i) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, if (i == position) 18F else 15F)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Video plays only while the home tab shows.
        if (hidden) pauseVideo() else startVideo()
    }

    fun startVideo() {
        // The guard skips the call while onCreateView has not yet created the adapter.
        if (::mAdapter.isInitialized) mAdapter.startVideo()
    }

    fun pauseVideo() {
        if (::mAdapter.isInitialized) mAdapter.pauseVideo()
    }
}
