/*
 * Shows the user's own videos as a paged pull-to-refresh list, plus buttons that open the publish,
 * photo-publish and collection screens and a dropdown listing categories. Refresh and load-more
 * share currentPageNo: refresh empties the adapter and resets it to 0, and queryMyVideo then asks
 * for page currentPageNo + 1. The page counter only advances after a successful fetch. Network and
 * repository calls run on Dispatchers.IO in lifecycleScope, then switch to Main to touch the
 * adapter, refresh layout and popup.
 */
package com.dx.fmdd.fragment.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.dx.fmdd.R
import com.dx.fmdd.activity.CollectionActivity
import com.dx.fmdd.activity.PublishVideoActivity
import com.dx.fmdd.activity.VideoPlayActivity
import com.dx.fmdd.base.BaseFragment
import com.dx.fmdd.custom.MyVideoAdapter
import com.dx.fmdd.db.Repository
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import com.dx.fmdd.http.getService
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class AddFragment : BaseFragment(), View.OnClickListener {
    private var mCategoryMenu: PopupWindow? = null
    /**
     * The adapter passes the tapped item to this lambda, which opens the player with that item's
     * videoUrl and a fixed title.
     */
    private val mMyVideoAdapter = MyVideoAdapter {
        startActivity(Intent(context, VideoPlayActivity::class.java).apply {
            putExtra("videoUrl", it.videoUrl)
            putExtra(
                "title",
                "我的视频"
            )
        })
    }

    private lateinit var refreshLayout: RefreshLayout

    /**
     * Counts pages already loaded, so the first request asks for page 1.
     */
    private var currentPageNo: Int = 0
    private val pageSize = 10

    private val repository: Repository = RepositoryImpl

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_add, container, false)
        root.findViewById<FrameLayout>(R.id.user_category).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.btn_upload).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.btn_photo).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tv_collection).setOnClickListener(this)

        refreshLayout = root.findViewById<SmartRefreshLayout>(R.id.layout_refresh)
        refreshLayout.apply {
            setOnRefreshListener {
                // The list is emptied before the counter is reset, so the reloaded first page is
                // not appended after stale rows.
                mMyVideoAdapter.data.clear()
                mMyVideoAdapter.notifyDataSetChanged()

                currentPageNo = 0
                queryMyVideo()
            }
            setOnLoadMoreListener {
                queryMyVideo()
            }
        }

        root.findViewById<RecyclerView>(R.id.rv_my_video).apply {
            adapter = mMyVideoAdapter
        }
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Initial load; without it the list stays empty until the user pulls to refresh.
        queryMyVideo()
    }

    override fun onClick(v: View?) {
        // The ids are compared against the com.dx.carmany resources
        when (v?.id) {
            // A null v yields a null id, which matches no branch, so v is non-null when this
            // branch runs.
            com.dx.carmany.R.id.user_category -> showCategoryMenu(v!!)
            com.dx.carmany.R.id.btn_upload -> startActivity(Intent(context, PublishVideoActivity::class.java))
            // Opens the same publish screen as btn_upload, but with the "photo" flag set.
            com.dx.carmany.R.id.btn_photo -> startActivity(Intent(context, PublishVideoActivity::class.java).apply {
                putExtra("photo", true)
            })
            com.dx.carmany.R.id.tv_collection -> startActivity(Intent(context, CollectionActivity::class.java))
        }
    }

    /**
     * The popup is built once and cached in mCategoryMenu. Later taps only show it again and do not
     * reload categories.
     */
    private fun showCategoryMenu(v: View) {
        if (mCategoryMenu == null) {
            val width = v.measuredWidth
            // The popup's view is inflated here, and category rows are added to it later on the
            // main thread.
            val root = layoutInflater.inflate(R.layout.view_popup_category_menu, null)
            PopupWindow(root, width, WindowManager.LayoutParams.WRAP_CONTENT).apply {
                isOutsideTouchable = true
                mCategoryMenu = this
                // A tap anywhere on the popup content closes it.
                root.setOnClickListener {
                    mCategoryMenu?.dismiss()
                }
            }
            // mCategoryMenu is already set at this point. If the result is not Success, nothing
            // shows on this tap, and later taps take the else branch and show the popup without
            // category rows.
            lifecycleScope.launch(Dispatchers.IO) {
                val value = repository.getCategory()
                if (value is Resource.Success) {
                    val categorys = value.data
                    withContext(Dispatchers.Main) {
                        val layoutRoot = root.findViewById<LinearLayout>(R.id.layout_root)
                        for ((index, c) in categorys.withIndex()) {
                            val tvCategory = TextView(context)
                            // Rows are numbered from 1, so the category at index 0 named "A" reads
                            // "1.A".
                            tvCategory.text = "${index + 1}." + c.name
                            tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                            tvCategory.setTextColor(Color.WHITE)
                            tvCategory.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                val margin = SizeUtils.dp2px(4F)
                                setMargins(margin, margin, margin, margin)
                            }
                            layoutRoot.addView(tvCategory)
                        }
                        // The popup is shown only after the rows are added, 16 px below the tapped
                        // view.
                        mCategoryMenu?.showAsDropDown(v, 0, 16)
                    }
                }
            }

        } else {
            mCategoryMenu?.showAsDropDown(v, 0, 16)
        }
    }

    private fun queryMyVideo() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // If data is null, the !! throws and the catch block runs, so currentPageNo is not
                // advanced.
                val listBean = getService().myVideo(currentPageNo + 1, pageSize).data!!
                val listData = listBean.list
                Timber.d("MyVideo: $listData")
                // The increment runs on the IO thread before the UI update, only after the fetch
                // has succeeded.
                currentPageNo++

                withContext(Dispatchers.Main) {
                    mMyVideoAdapter.data.addAll(listData)
                    mMyVideoAdapter.notifyDataSetChanged()

                    refreshLayout.finishLoadMore()
                    refreshLayout.finishRefresh()
                    // With pageSize 10, a page of 7 items turns off load-more. A final page of
                    // exactly 10 items needs one more request, which returns fewer items.
                    if (listData.size < pageSize) {
                        refreshLayout.setNoMoreData(true)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                withContext(Dispatchers.Main) {
                    // Both indicators are stopped so the spinner does not hang. Because
                    // currentPageNo was not changed, the next load-more requests the same page
                    // again.
                    refreshLayout.finishLoadMore(true)
                    refreshLayout.finishRefresh(true)
                }
            }
        }
    }
}
