/*
 * Lets the user pick or record a video, choose a category and title, and publish it. onCreate
 * builds the category picker and loads categories in the background; taps on the photo area open a
 * popup that leads to choiceVideo or videoCapture. Each of these first checks runtime permissions
 * and either requests them or starts a system activity. onRequestPermissionsResult retries the
 * same call once permissions are granted, and onActivityResult stores the returned video URI.
 * publish reads videoUri, the title and categoryId, copies the video into the cache directory,
 * uploads the file, and then posts its returned address with the title and category.
 */
package com.dx.fmdd.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.view.setPadding
import androidx.lifecycle.lifecycleScope

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.CategoryBean
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import com.dx.fmdd.http.service
import com.dx.fmdd.http.toJSONRequestBody
import com.dx.fmdd.util.BaseUtil
import com.yanzhenjie.kalle.util.IOUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_publish_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PublishVideoActivity : BaseActivity(), View.OnClickListener {

    /**
     * Each flow uses its own code so onActivityResult and onRequestPermissionsResult can tell
     * capture results apart from pick results.
     */
    companion object {
        private const val REQUEST_CODE_SELECT = 1000
        private const val REQUEST_VIDEO_CAPTURE = 1001
        private const val REQUEST_CAPTURE_PERMISSION = 1002
        private const val REQUEST_SELECT_PERMISSION = 1003
    }

    private val repository = RepositoryImpl
    private lateinit var mCategoryPicker: OptionsPickerView<String>
    private var videoUri: Uri? = null
    /**
     * An empty value means no category has been chosen yet, and publish refuses to continue in
     * that case.
     */
    private var categoryId: String = ""
    /**
     * Kept in the same order as the names passed to the picker, so a picker index maps straight to
     * a CategoryBean.
     */
    private lateinit var categoryList: List<CategoryBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_video)
        showBackButton()
        mCategoryPicker = OptionsPickerBuilder(
            this,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    // options1 is the row index in the single-column picker. For example, row 2
                    // selects categoryList[2], whose id is later sent as categoryId.
                    val currentCategory = categoryList[options1]
                    categoryId = currentCategory.id
                    tv_category.text = currentCategory.name
                }
            }
        ).build<String>()
        // Categories load off the main thread, and the picker stays empty unless the repository
        // returns Resource.Success.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = repository.getCategory()
            if (result is Resource.Success) {
                categoryList = result.data
                mCategoryPicker.setPicker(result.data.map { it.name })
            }
        }
        // When the launching intent sets the photo extra to true, the record flow starts straight
        // away and skips the popup.
        if (intent.extras?.getBoolean("photo", false) == true) {
            videoCapture()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dx.carmany.R.id.user_category -> {
                mCategoryPicker.show()
            }
            com.dx.carmany.R.id.iv_photo -> {
                showShootingMenu()
            }
            R.id.btn_back -> {
                finish()
            }
            com.dx.carmany.R.id.btn_publish -> {
                publish()
            }
        }
    }

    private fun showShootingMenu() {
        // The popup takes the root layout's measured width, so it spans the screen width and is
        // anchored to the bottom edge.
        val windowWidth = layout_root.measuredWidth
        val view = layoutInflater.inflate(R.layout.view_popup_shooting, null)
        val menu = PopupWindow(view, windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        menu.isOutsideTouchable = true
        // Each action dismisses the popup after starting its flow; the cancel button only
        // dismisses it.
        view.findViewById<TextView>(R.id.btn_shooting).setOnClickListener {
            videoCapture()
            menu.dismiss()
        }
        view.findViewById<TextView>(R.id.btn_pick).setOnClickListener {
            choiceVideo()
            menu.dismiss()
        }
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            menu.dismiss()
        }
        menu.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0)
    }

    private fun publish() {
        lifecycleScope.launch(Dispatchers.IO) {
            val vUri = videoUri
            // Checks run in this order and stop at the first failure, each with its own toast:
            // video, then empty title, then title length, then category.
            if (vUri == null) {
                showToastInMain("请选择视频")
                return@launch
            }
            val title = et_title.text.toString()
            if (title.isEmpty()) {
                showToastInMain("请输入视频标题")
                return@launch
            }
            // Titles of up to 25 characters pass, so a 26-character title is rejected.
            if (title.length > 25) {
                showToastInMain("标题过长，请重新修改")
                return@launch
            }
            if (categoryId.isEmpty()) {
                showToastInMain("请选择视频分类")
                return@launch
            }
            // The button is disabled and the progress bar shown before any I/O, so a second tap
            // cannot start another upload while this one runs.
            withContext(Dispatchers.Main) {
                btn_publish.isEnabled = false
                progress_bar.visibility = View.VISIBLE
            }
            val desc = contentResolver.openFileDescriptor(vUri, "r", null)
            if (desc == null) {
                showToastInMain("无法获取视频")
                return@launch
            }
            // Copy the selected video into the cache directory so it can be uploaded as a file
            val inputStream = FileInputStream(desc.fileDescriptor)
            // cacheFileFor keeps only the last path component of the display name and resolves it
            // under cacheDir. A name that does not resolve to a file directly in that directory
            // gives null, and publishing stops.
            val file = cacheFileFor(BaseUtil.getFileName(contentResolver, vUri))
            if (file == null) {
                showToastInMain("无法获取视频")
                return@launch
            }
            val fileOS = FileOutputStream(file)
            IOUtils.write(inputStream, fileOS)
            // The upload returns the stored file's address in result.data, and that value becomes
            // vedioUrl in the request body below.
            val result = repository.uploadFile(file)
            if (result is Resource.Success) {
                val requestBody = mapOf(
                    "vedioName" to title,
                    "vedioUrl" to result.data,
                    "categoryId" to categoryId
                ).toJSONRequestBody()
                // The activity closes only when service.uploadVideo completes without throwing;
                // any exception restores the button and hides the progress bar.
                try {
                    service.uploadVideo(requestBody)
                    showToastInMain("上传成功")
                    withContext(Dispatchers.Main) {
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToastInMain("上传出错")
                    withContext(Dispatchers.Main) {
                        btn_publish.isEnabled = true
                        progress_bar.visibility = View.GONE
                    }
                }
            } else if (result is Resource.Failure) {
                showToastInMain(result.message)
                withContext(Dispatchers.Main) {
                    btn_publish.isEnabled = true
                    progress_bar.visibility = View.GONE
                }
            }
        }
    }

    private fun cacheFileFor(name: String?): File? {
        // Comparing canonical paths means both symbolic links and parent-directory segments are
        // resolved before the parent check.
        val base = cacheDir.canonicalFile
        val file = File(base, File(name ?: "").name).canonicalFile
        // For example, the name a/b.mp4 becomes b.mp4, which resolves to cacheDir/b.mp4, and its
        // parent matches, so the file is returned.
        return if (file.parentFile == base) file else null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CAPTURE_PERMISSION -> {
                // On a grant, the original request is simply called again; it re-checks
                // permissions and this time launches the activity.
                if (PermissionUtils.isGranted(*permissions)) {
                    videoCapture()
                } else {
                    showToast("请授予权限，否则无法录像")
                }
            }
            REQUEST_SELECT_PERMISSION -> {
                if (PermissionUtils.isGranted(*permissions)) {
                    choiceVideo()
                } else {
                    showToast("请授予权限，否则无法选择视频")
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Picked and recorded videos are handled the same way, and cancelled results fall through
        // to the superclass.
        if ((requestCode == REQUEST_CODE_SELECT || requestCode == REQUEST_VIDEO_CAPTURE) && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                // The URI is stored before the thumbnail is made, so it stays selected for publish
                // even when no bitmap is produced and the error toast appears.
                videoUri = uri
                val bitmap = BaseUtil.getNetVideoBitmap(this, uri)
                if (bitmap != null) {
                    // Padding is added only once a thumbnail is set.
                    iv_photo.setPadding(SizeUtils.dp2px(1F))
                    iv_photo.setImageBitmap(bitmap)
                    return
                }
            }
            showToast("获取视频出错")
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun choiceVideo() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Picking needs both storage permissions; if any is missing, all of them are requested
        // together under REQUEST_SELECT_PERMISSION.
        if (!PermissionUtils.isGranted(*permissions)) {
            requestPermissions(permissions, REQUEST_SELECT_PERMISSION)
        } else {
            val intent = Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*")
            startActivityForResult(intent, REQUEST_CODE_SELECT)
        }
    }

    private fun videoCapture() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
        // Recording also needs the camera permission, and the whole set is requested again if any
        // one is missing.
        if (!PermissionUtils.isGranted(*permissions)) {
            requestPermissions(permissions, REQUEST_CAPTURE_PERMISSION)
        } else {
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            // When no installed app can handle video capture, nothing happens and no message is
            // shown.
            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, REQUEST_VIDEO_CAPTURE)
            }
        }
    }

}
