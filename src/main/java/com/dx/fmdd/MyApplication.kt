/*
 * Sets up process-wide state at app start: it keeps the application context in the companion,
 * initializes the utility and logging libraries, empties the cache directory and registers default
 * SmartRefreshLayout header and footer creators. The companion also exposes a lazily built
 * HttpProxyCacheServer that depends on that stored context.
 */
package com.dx.fmdd

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.danikula.videocache.HttpProxyCacheServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import timber.log.Timber

open class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must run before proxy is first read, since proxy casts this context to MyApplication.
        context = this
        // utilcode's own start-up provider is not in this manifest; SPUtils and ToastUtils need the app.
        Utils.init(this)
        Timber.plant(Timber.DebugTree())
        // Runs on every launch; deleteRecursively removes the cache directory itself too, so
        // nothing cached survives a restart.
        cacheDir.deleteRecursively()
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, _: RefreshLayout ->
            ClassicsFooter(context).setDrawableSize(20f)
        }
    }

    companion object {
        @JvmStatic
        lateinit var context: Context
            private set

        @JvmStatic
        val proxy: HttpProxyCacheServer by lazy { (context as MyApplication).newProxy() }
    }

    internal fun newProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer(this)
    }
}
