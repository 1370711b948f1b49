/*
 * Shows one search result: reads the VideoBean that SearchActivity put under "homeVideo", logs it,
 * and places an AVideoFragment built from it into the layout container.
 */
package com.dx.fmdd.activity

import android.os.Bundle

import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.fragment.main.AVideoFragment

import timber.log.Timber

class SearchDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        super.showBackButton()
        title = "搜索结果"

        // The non-null cast requires the extra to be present.
        val homeVideo = this.intent.getSerializableExtra("homeVideo") as VideoBean
        Timber.d("Video: $homeVideo")

        supportFragmentManager.beginTransaction()
            .replace(R.id.layout_container,AVideoFragment(homeVideo))
            .commit()
    }
}
