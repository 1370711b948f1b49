/*
 * Lists the user's collected videos page by page, with pull-to-refresh and load-more. queryVideo
 * fetches a page on the IO dispatcher and drops repeated videos on later pages. It sorts the page
 * by id, then either replaces or extends the adapter's data on the main thread. Refresh resets the
 * page counter so the list is rebuilt from page 1. Tapping a video opens VideoPlayActivity with
 * its name and URL.
 */
package com.dx.fmdd.activity

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.custom.MyVideoAdapter
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/***
 * 我的收藏
 */
class CollectionActivity : BaseActivity() {

    private val repository = RepositoryImpl

    /**
     * Counts the pages loaded successfully. The next request asks for page currentPageNo+1, and a
     * value of 0 means the result replaces the list.
     */
    private var currentPageNo = 0

    private val pageSize = 20

    private var noMore = false

    val mAdapter: MyVideoAdapter = MyVideoAdapter(::itemClick)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        showBackButton()
        setTitle("我的收藏")
        findViewById<SmartRefreshLayout>(R.id.layout_refresh).setOnLoadMoreListener{
            noMore = false
            //加载更多
            queryVideo()
        }

        // Resetting to 0 makes the next query fetch page 1 and replace the adapter data instead of
        // appending to it.
        findViewById<SmartRefreshLayout>(R.id.layout_refresh).setOnRefreshListener {
            currentPageNo = 0
            //刷新
            queryVideo()
        }
        findViewById<RecyclerView>(R.id.rv_video).adapter = mAdapter
        queryVideo()
    }

    private fun itemClick(videoBean: VideoBean){
        val intent = Intent(this, VideoPlayActivity::class.java)
        intent.putExtra("title",videoBean.name)
        intent.putExtra("videoUrl",videoBean.videoUrl)
        startActivity(intent)
    }

    private fun queryVideo(){
        lifecycleScope.launch(Dispatchers.IO) {

            // Page numbers are 1-based: with currentPageNo 0, page 1 is requested.
            when (val result = repository.collectionVideo(currentPageNo+1,10)) {
                is Resource.Success -> {
                    //去重
                    val queryAll = if (currentPageNo == 0) {
                        result.data
                    } else {
                        // Later pages skip any video whose videoUrl is already in the adapter. For
                        // example, a page-2 item already shown from page 1 is dropped.
                        result.data.filter { bean ->
                            mAdapter.data.none {
                                it.videoUrl == bean.videoUrl
                            }
                        }
                    }
                    // Sorting applies to this page only; appended items are not re-sorted together
                    // with earlier pages.
                    val ordered = queryAll.sortedBy { it.id }
                    // The check uses the count after filtering, so dropped duplicates count toward
                    // the shortfall. For example, 20 fetched minus 3 duplicates gives 17, which is
                    // below 20.
                    if(ordered.size < pageSize) {
                        noMore = true;
                    }

                    // This is captured before the increment below, because the main-thread block
                    // may run after currentPageNo has become 1.
                    val firstPage = currentPageNo == 0
                    inMain {
                        if (firstPage) {
                            mAdapter.setData(ordered.toMutableList())
                        } else {
                            mAdapter.data.addAll(ordered)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                    // The counter only advances on success, so a failed load retries the same
                    // page.
                    currentPageNo += 1
                }

                is Resource.Failure -> {
                    //失败更新
                    showToastInMain(result.message)
                }
                else -> {}
            }

            // This runs after every outcome, so the refresh or load-more indicator also stops on
            // failure.
            inMain {
                findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
            }

        }
    }
}
