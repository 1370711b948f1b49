/*
 * Shows video items as list rows with a thumbnail loaded off the main thread, and passes row taps
 * to a callback given by the caller. Each bind clears the row's image, cancels the holder's
 * earlier load job and starts a new one. That job first asks HttpUtil for a frame from the video
 * URL. If it gets null, it downloads the video to a file, takes a frame from that file, deletes
 * the file and shows the frame.
 */
package com.dx.fmdd.custom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dx.fmdd.R
import com.dx.fmdd.base.adapter.BaseAdapter
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.util.BaseUtil
import com.dx.fmdd.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class MyVideoAdapter(private val clickListener: (VideoBean) -> Unit) :
    BaseAdapter<VideoBean, MyVideoAdapter.MyVideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVideoViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_my_video, parent, false)
        return MyVideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyVideoViewHolder, position: Int) {
        val bean = data[position]
        holder.setVideo(context, bean)
        // The listener captures this position's bean, so rebinding a recycled holder swaps in the
        // new item.
        holder.itemView.setOnClickListener {
            clickListener.invoke(bean)
        }
    }

    class MyVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        private var loadJob: Job? = null

        fun setVideo(context: Context, video: VideoBean) {
            // Clearing the image and cancelling the old job stops a recycled row from showing, or
            // later getting, the thumbnail of the item it held before.
            imageView.setImageBitmap(null)
            loadJob?.cancel()
            loadJob = GlobalScope.launch(Dispatchers.IO) {
                Timber.d("采用方案一获取缩略图出错")
                var bitmap = HttpUtil.getNetVideoBitmap(video.videoUrl)
                withContext(Dispatchers.Main) {
                    // This runs even when bitmap is null, so the row stays blank while the
                    // download fallback runs.
                    imageView.setImageBitmap(bitmap)
                }
                if (bitmap == null) {
                    Timber.d("方案一获取缩略图出错，采用方案二")
                    //方案一没有取到缩略图，尝试方案二：下载到本地生成缩略图
                    val file = BaseUtil.download(context, video.videoUrl)
                    // If the download returns null, nothing more is done and the row stays empty.
                    if (file != null) {
                        bitmap = BaseUtil.getNetVideoBitmap(file.path)
                        //将文件删除 防止占用空间
                        file.deleteRecursively()
                        withContext(Dispatchers.Main) {
                            imageView.setImageBitmap(bitmap)
                        }
                    }

                }

            }

        }
    }

}
