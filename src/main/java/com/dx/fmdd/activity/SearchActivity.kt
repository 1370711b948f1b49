/*
 * Searches videos by the keyword typed into the search box and shows the results as a paged list
 * inside a pull-to-refresh layout. A refresh, started by pulling, the keyboard search action or
 * autoRefresh, resets paging and reloads from the first page. Load-more appends the next page
 * until a short page marks the end. Both paths run requestSearchResultList, which shares
 * currentPageNo and noMore with the listeners and hands adapter changes to the main thread.
 * Tapping a result opens SearchDetailActivity with that video.
 */
package com.dx.fmdd.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.custom.SearchResultAdapter
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchActivity : BaseActivity() , View.OnClickListener {
    private val pageSize = 20
    /**
     * Count of pages already loaded; the request asks for currentPageNo + 1, and 0 means the next
     * result replaces the list instead of being appended.
     */
    private var currentPageNo: Int = 0
    /**
     * Set once a page comes back shorter than pageSize; only a refresh clears it.
     */
    private var noMore = false
    private val mAdapter: SearchResultAdapter = SearchResultAdapter()

    /**
     * The click listener is attached when the activity object is constructed, before onCreate
     * binds the adapter; SearchDetailActivity reads the video back with getSerializableExtra under
     * the same "homeVideo" key.
     */
    init {
        mAdapter.setOnItemClickListener { videoBean: VideoBean ->
            val intent = Intent(
                this@SearchActivity,
                SearchDetailActivity::class.java
            )
            intent.putExtra("homeVideo", videoBean)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        hideActionBar()
        val rv: RecyclerView = findViewById(R.id.rv_list)
        rv.setAdapter(mAdapter)
        val editText = findViewById<EditText>(R.id.et_search)


        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any edit resets paging, so the next load, even a load-more, requests page 1 and
            // replaces the list; noMore is left as it was.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                currentPageNo = 0
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<SmartRefreshLayout>(R.id.layout_refresh)
            .setOnRefreshListener (OnRefreshListener { it: RefreshLayout ->
                if (findViewById<EditText>(R.id.et_search).getText().toString().length==0){
                    showToast("请输入搜索内容")
                    it.finishRefresh()
                    return@OnRefreshListener
                }
                currentPageNo = 0
                noMore = false
                requestSearchResultList()
            })

        findViewById<SmartRefreshLayout>(R.id.layout_refresh)
            .setOnLoadMoreListener (OnLoadMoreListener { it: RefreshLayout ->
                if (noMore) {
                    showToast("无更多视频")
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                    return@OnLoadMoreListener
                }
                requestSearchResultList()
            })
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Either the keyboard's search action or a hardware Enter key starts a refresh
                // through autoRefresh, which runs the refresh listener above; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
                    return true
                }
                return false
            }

        })
    }

    private fun requestSearchResultList() {
        lifecycleScope.launch(Dispatchers.IO) {
            // The keyword is read inside the coroutine, so the request uses the box's text at that
            // moment.
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            if (keyword.isEmpty()){
                showToastInMain("请输入搜索内容")
                return@launch
            }
            val resource = RepositoryImpl.searchVideos(keyword, currentPageNo + 1, pageSize)
            if (resource is Resource.Success) {
                var newData = resource.data
                // 防止加载页重复出现相同视频
                if (currentPageNo != 0) {
                    val originData = mAdapter.getData()
                    // 过滤掉相同的视频
                    newData = newData.filter { video ->
                        originData.none { it.videoUrl == video.videoUrl }
                    }
                }
                // 标记无更多视频
                if (newData.size < pageSize) {
                    // The check uses the filtered size: with pageSize 20, a full page of 20 in
                    // which 3 videoUrls were already shown leaves 17, so noMore becomes true.
                    noMore = true
                }

                // Captured before currentPageNo++ below, because the main-thread block may run
                // after the increment and would then take the append branch for a first page.
                val firstPage = currentPageNo == 0
                // The list is changed and the adapter notified on the main thread.
                inMain {
                    if (firstPage) {
                        mAdapter.setData(newData.toMutableList())
                    } else {
                        mAdapter.getData().addAll(newData)
                    }
                    mAdapter.notifyDataSetChanged()
                }
                // Incremented only on success, so a failed page is requested again by the next
                // load-more.
                currentPageNo++
            } else if (resource is Resource.Failure) {
                showToastInMain(resource.message)
            }
            // Both finish calls run after success or failure, so whichever of refresh or load-more
            // started the request stops its spinner.
            inMain {
                findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Cancel closes the activity; search goes through the same autoRefresh path as the
            // keyboard action.
            com.dx.carmany.R.id.btn_cancel-> {
                finish()
            }
            com.dx.carmany.R.id.btn_search-> {
                findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
            }
        }
    }
}
