/*
 * Shows the videos of one category in a ViewPager2, paged through by the user, and keeps the pager
 * in step with VideoViewModel. onCreateView inflates the layout and attaches the adapter.
 * onActivityCreated then hands the pager's page changes to the view model, observes its videoSet,
 * and starts the first query when a category was given. onResume queries again while nothing has
 * been shown. pauseVideo and startVideo pass playback control on to the adapter.
 */
package com.dx.fmdd.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseFragment
import com.dx.fmdd.bean.CategoryBean
import com.dx.fmdd.custom.AVideoFragmentAdapter
import com.dx.fmdd.viewmodel.VideoViewModel

class VideoListFragment : BaseFragment() {

    companion object {
        /**
         * The category is set as a property, not through fragment arguments, so only instances
         * built here carry one.
         */
        fun getInstance(category: CategoryBean): VideoListFragment {
            return VideoListFragment().apply { this.category = category }
        }
    }

    lateinit var category: CategoryBean

    private val mViewModel: VideoViewModel by viewModels()
    private lateinit var mAdapter: AVideoFragmentAdapter
    private lateinit var viewPager: ViewPager2

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_video, container, false).apply {
            viewPager = findViewById(R.id.viewpager)
            mAdapter = AVideoFragmentAdapter(this@VideoListFragment)
            viewPager.adapter = mAdapter
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewPager.registerOnPageChangeCallback(mViewModel.onPageChangeCallback)
        mViewModel.videoSet.observe(viewLifecycleOwner) {
            // New items are reported from the old size onward, e.g. 10 shown and 15 received means
            // 5 inserted at position 10.
            val posStart = mAdapter.currentList.size
            mAdapter.submitList(it)
            mAdapter.notifyItemRangeInserted(posStart, it.size - posStart)
        }
        // Without a category the view model is neither initialised nor queried here.
        if (::category.isInitialized) {
            mViewModel.init(category)
            mViewModel.queryVideos()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading again only while the adapter is empty keeps a resume from reloading videos
        // already shown.
        if (mAdapter.currentList.isEmpty())
            mViewModel.queryVideos()
    }

    /**
     * Any exception from the adapter is discarded, so callers get no signal of failure; startVideo
     * does the same.
     */
    fun pauseVideo() {
        try {
            mAdapter.pauseVideo()
        } catch (e: Exception) {
        }
    }

    fun startVideo() {
        try {
            mAdapter.startVideo()
        } catch (e: Exception) {
        }
    }
}
