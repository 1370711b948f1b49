/*
 * Loads a paged video list for a ViewPager2, from the category endpoint when the category has an
 * id and from RepositoryImpl.recommend otherwise. init must run before queryVideos, because
 * category is lateinit and is read on every load. The page callback calls queryVideos when the
 * user lands on the last item. Each loaded page is appended to mVideoSet and the whole list is
 * posted through videoSet. loadMutex runs loads one at a time, so the page counter moves forward
 * in order.
 */
package com.dx.fmdd.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.dx.fmdd.base.BaseViewModel
import com.dx.fmdd.bean.CategoryBean
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import com.dx.fmdd.http.service
import com.dx.fmdd.http.toJSONRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * 推荐和分类之下的视频播放等公用ViewModel
 */
class VideoViewModel(application: Application) : BaseViewModel(application) {

    private lateinit var category: CategoryBean

    /**
     * Counts pages already loaded; a request asks for currentPageNo + 1, so the first request is
     * page 1.
     */
    private var currentPageNo = 0

    private val pageSize = 10

    /**
     * Held for a whole load, so a second queryVideos waits and then asks for the next page instead
     * of the same one.
     */
    private val loadMutex = Mutex()

    val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            Timber.d("position = [" + position + "], positionOffset = [" + positionOffset + "], positionOffsetPixels = [" + positionOffsetPixels + "]");
            // With 10 videos, position 9 with positionOffset above 0 means the user is dragging
            // past the final item.
            if (position == mVideoSet.size - 1) {//最后一个
                if (positionOffset > 0) {//开始滑动
                    showToast("已经到底了")
                }
            }
        }

        override fun onPageSelected(position: Int) {
            Timber.d("position = [" + position + "]")
            // The same test as position == size - 1: with 10 videos, selecting position 9 loads
            // the next page.
            if (position > mVideoSet.size - 2) {
                queryVideos()
            }
        }
    }


    private val mVideoSet = mutableListOf<VideoBean>()

    private val _videoSet = MutableLiveData<List<VideoBean>>()

    val videoSet: LiveData<List<VideoBean>>
        get() = _videoSet

    fun init(category: CategoryBean) {
        this.category = category
    }

    fun queryVideos() {
        // The work runs on the IO dispatcher, which is why results are handed over with postValue
        // rather than setValue.
        launch(Dispatchers.IO) { loadMutex.withLock {
            Timber.d("Category: $category")
            // An empty id selects the recommendation branch below.
            if (category.id.isNotEmpty()) {
                //分类
                try {
                    val params = mapOf(
                        "pageNo" to "${currentPageNo + 1}",
                        "pageSize" to "$pageSize",
                        "vedioName" to "",
                        "categoryId" to category.id
                    )
                    val requestBody = params.toJSONRequestBody()
                    val result = service.videos(requestBody)
                    if (result.data != null) {
                        mVideoSet.addAll(result.data.list)
                        // Posts the whole list built up so far, not just the new page.
                        _videoSet.postValue(mVideoSet)
                    }
                    // Advances whenever the call returns without throwing, even when data is null.
                    currentPageNo += 1
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                //推荐
                val result = RepositoryImpl.recommend(currentPageNo + 1, pageSize)
                // Any result other than Success leaves the list and the counter unchanged, so the
                // next call asks for the same page again.
                when (result) {
                    is Resource.Success -> {
                        mVideoSet.addAll(result.data)
                        _videoSet.postValue(mVideoSet)
                        currentPageNo++
                    }
                    else -> {}
                }
            }
        } }
    }
}
