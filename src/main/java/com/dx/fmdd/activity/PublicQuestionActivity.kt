/*
 * Collects a help request (title, how many may answer, how many answers get adopted, reward
 * points, content, optional pictures and one video), checks it, uploads the media and then
 * publishes it. The flow runs doPublicQuestion for the checks, then uploadVideo, then
 * uploadImages, then finalPublic. Those steps share state through videoUri, mSelectedImageMap,
 * videoUrl, imgsUrl and the two limit fields. finalPublic reads videoUrl and imgsUrl, so it must
 * run only after the uploads that fill them have finished.
 */
package com.dx.fmdd.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.UriUtils
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import com.dx.fmdd.util.HttpUtil
import com.xiasuhuei321.loadingdialog.view.LoadingDialog

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PublicQuestionActivity : BaseActivity(),View.OnClickListener{
    /**
     * Used both for picking a video from the gallery and for recording one with the camera, so
     * onActivityResult handles both results in a single branch.
     */
    private val REQUEST_VIDEO_CAPTURE = 1001 // 拍摄视频的请求码
    private val REQUEST_CODE_SELECT = 100
    /**
     * videoUri is set from activity results. videoUrl and imgsUrl are filled by the upload steps
     * and read by finalPublic, which leaves a field out of the request while it is empty.
     */
    var videoUri: Uri?=null
    var videoUrl = ""
    var imgsUrl = ""
    /**
     * Keyed by the content Uri so the same picture cannot be added twice; the values are the files
     * that uploadImages sends.
     */
    val mSelectedImageMap = HashMap<Uri, File>()
    //答题人数限制
    private var numberOfRespondentsLimit = -1  //1-5
    //采纳人数
    private var numberOfAdoptersLimit = -1   //1-5

    /**
     * Lazy, so the video and image upload steps share one dialog instance.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this@PublicQuestionActivity)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_question)
        showBackButton()
        setTitle("我要求助")
    }

    /**
     * The picker index starts at zero, so picking "3" gives index 2 and stores 3.
     */
    private fun acceptNumClick() {
        val options1 = listOf("1","2","3","4","5")
        val pickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1Index, options2, options3, v ->
            numberOfAdoptersLimit = options1Index + 1
            val acceptNum = findViewById<TextView>(R.id.acceptNum)
            acceptNum.text="采纳${options1[options1Index]}人"
        }).build<String>()
        pickerView.setPicker(options1)
        pickerView.show()
    }

    /**
     * Works like acceptNumClick but sets the respondent limit and its label.
     */
    private fun limitNumClick() {
        val options1 = listOf("1","2","3","4","5")
        val pickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1Index, options2, options3, v ->
            numberOfRespondentsLimit = options1Index + 1
            val limitNum = findViewById<TextView>(R.id.limitNum)
            limitNum.text="${options1[options1Index]}人答题"
        }).build<String>()
        pickerView.setPicker(options1)
        pickerView.show()
    }

    /**
     * The result comes back under REQUEST_VIDEO_CAPTURE, the same code the camera capture uses.
     */
    private fun choiceVideo() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,"video/*")
        }
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picture branch: a result without a Uri is ignored, and an already chosen Uri is rejected
        // with a toast.
        if (resultCode == RESULT_OK && null!=data &&  requestCode==REQUEST_CODE_SELECT) {
            val imageUri = data.data
            if(null == imageUri){
                return
            }
            if(mSelectedImageMap.containsKey(imageUri)){
                showToast("无需重复选择照片")
                return
            }
            // Builds a 70dp square thumbnail with a 16dp start margin and inserts it at index 0,
            // so the newest picture shows first.
            val imageView = ImageView(this)
            val params = LinearLayout.LayoutParams(SizeUtils.dp2px(70f),SizeUtils.dp2px(70f))
            params.marginStart = SizeUtils.dp2px(16f)
            imageView.layoutParams = params
            imageView.setImageURI(imageUri)
            val layout_image = findViewById<LinearLayout>(R.id.layout_image)
            layout_image.addView(imageView,0)
            // The file is resolved now so that the later upload only needs the map values.
            val file = UriUtils.uri2File(imageUri)
            mSelectedImageMap.put(imageUri,file)
        }else if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK && data != null) {
            // If the result carries no Uri, the elvis returns early and any earlier video stays.
            // Only one video is kept, so a new pick replaces the old one.
            videoUri = data.data ?: return
            findViewById<ImageView>(R.id.iv_video_image).setImageResource(R.drawable.ic_ok)
        }else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Checks run in this order, and the first failing check shows its toast and stops the publish.
     */
    fun doPublicQuestion(v:View){
        val et_title = findViewById<EditText>(R.id.et_title)
        if(et_title.text.isEmpty()){
            showToast("请输入求助标题")
            return
        }

        if(-1==numberOfRespondentsLimit){
            showToast("请选择几人答题")
            return
        }

        if(-1==numberOfAdoptersLimit){
            showToast("请选择采纳几人")
            return
        }

        val giveIntegral = findViewById<EditText>(R.id.giveIntegral)
        if(giveIntegral.text.isEmpty()){
            showToast("请输入悬赏积分")
            return
        }

        if(findViewById<EditText>(R.id.questionContent).text.isEmpty()){
            showToast("请输入具体内容")
            return
        }

        // For example, 2 respondents with 3 adopters is rejected, while equal counts are allowed.
        if(numberOfRespondentsLimit<numberOfAdoptersLimit){
            showToast("采纳人数不得大于答题人数")
            return
        }

        uploadVideo()
    }

    private fun uploadVideo() {
        // Runs on the IO dispatcher so the upload call happens off the main thread; UI work and
        // the next steps switch back through inMain.
        lifecycleScope.launch(Dispatchers.IO) {
            // With no video, this goes straight to the pictures or to publishing, and videoUrl
            // keeps whatever value it already had.
            if(null==videoUri){
                inMain {
                    if(mSelectedImageMap.size>0){
                        uploadImages()
                    }else{
                        imgsUrl=""
                        finalPublic()
                    }
                }
                return@launch
            }
            inMain {
                getDialog().setLoadingText("视频上传中...").show()
            }
            //1.上传视频
            val file = UriUtils.uri2File(videoUri)
            // Success carries the remote URL in data and Failure carries a message to show; any
            // other Resource state is ignored.
            val resource = RepositoryImpl.uploadFile(file)
            when(resource){
                is Resource.Success ->{
                    videoUrl = resource.data
                    inMain {
                        if(mSelectedImageMap.size>0){
                            uploadImages()
                        }else{
                            imgsUrl=""
                            finalPublic()
                        }
                    }
                }

                is Resource.Failure -> {
                    showToastInMain(resource.message)
                }
                else -> {}
            }
            // Reached after both success and failure, so the dialog is closed either way.
            inMain {
                getDialog().close()
            }
        }
    }

    /**
     * Called on the main thread, and HttpUtil receives all selected files in one call.
     */
    fun uploadImages(){
        if(mSelectedImageMap.size>0){
            getDialog().setLoadingText("图片上传中...").show()
            HttpUtil.uploadImage(mSelectedImageMap.values,object : HttpUtil.HttpCallBackListener<Map<String,Any>>{
                override fun onError(e: Exception) {
                    showToast("图片上传失败")
                    getDialog().close()
                }
                override fun onSuccess(response: Map<String, Any>) {
                    getDialog().close()
                    // The response's "data" entry is read as a list of URLs joined with "::", so
                    // two URLs a and b become "a::b".
                    val imgs = response["data"] as ArrayList<String>
                    imgsUrl = imgs.joinToString("::")
                    finalPublic()
                }
            })
        }else{
            finalPublic()
        }
    }

    /**
     * Every value is sent as a string, including the two limits, and the media keys are added only
     * when the uploads produced text.
     */
    fun finalPublic(){
        val requestData : MutableMap<String,String> =  HashMap()
        val et_title = findViewById<EditText>(R.id.et_title)
        requestData.put("questionTitle",et_title.text.toString())
        requestData.put("limitNum","${numberOfRespondentsLimit}")
        requestData.put("acceptNum","${numberOfAdoptersLimit}")
        val giveIntegral = findViewById<EditText>(R.id.giveIntegral)
        requestData.put("giveIntegral",giveIntegral.text.toString())
        val questionContent = findViewById<EditText>(R.id.questionContent)
        requestData.put("questionContent",questionContent.text.toString())
        if(imgsUrl.isNotEmpty()){
            requestData.put("imgsUrl",imgsUrl)
        }
        if(videoUrl.isNotEmpty()){
            requestData.put("vedioUrl",videoUrl)
        }
        HttpUtil.sendHttpRequest("/api/vedio/question/publish",
            requestData,object : HttpUtil.HttpCallBackListener<Map<String,Any>>{
                // Hands RESULT_OK back to the calling screen and closes this one.
                override fun onSuccess(response: Map<String, Any>) {
                    showToast("发布成功")
                    setResult(RESULT_OK)
                    finish()
                }

                override fun onError(e: Exception) {
                }
            })
    }

    /**
     * Dispatches clicks by view id; a null view matches no branch.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_add ->{
                selectImage()
            }
            R.id.btn_video ->{
                showShootingMenu()
            }
            com.dx.carmany.R.id.acceptNum ->{
                acceptNumClick()
            }
            com.dx.carmany.R.id.limitNum ->{
                limitNumClick()
            }
        }
    }

    private fun selectImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_SELECT)
    }

    /**
     * The popup takes the root layout's measured width and appears at the bottom of the screen;
     * touching outside it dismisses it.
     */
    private fun showShootingMenu() {
        val layout_root = findViewById<LinearLayout>(R.id.layout_root)
        val width = layout_root.measuredWidth
        val view = layoutInflater.inflate(R.layout.view_popup_shooting,null)
        val menu = PopupWindow(view,width,WindowManager.LayoutParams.WRAP_CONTENT)
        menu.isOutsideTouchable=true
        // 分别设置使用这3中工具的点击事件
        val btn_shooting = view.findViewById<TextView>(R.id.btn_shooting)
        btn_shooting.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // If camera permission is missing it is requested, and recording then continues in
                // onRequestPermissionsResult instead of here.
                if (ContextCompat.checkSelfPermission(this@PublicQuestionActivity,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION)
                }else{
                    videoCapture()
                }
                menu.dismiss()
            }

        })

        val btn_pick = view.findViewById<TextView>(R.id.btn_pick)
        btn_pick.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                choiceVideo()
                menu.dismiss()
            }

        })

        val btn_cancel = view.findViewById<TextView>(R.id.btn_cancel)
        btn_cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                menu.dismiss()
            }

        })
        menu.showAtLocation(view, Gravity.BOTTOM,0,0)
    }

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private val REQUEST_PERMISSION = 1002

    override fun onRequestPermissionsResult(requestCode: Int,permissions: Array<String>,grantResults: IntArray) {
        when (requestCode) {
            // Only the first result is checked, because only CAMERA is requested under this code.
            REQUEST_PERMISSION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                videoCapture()
            } else {
                showToast("请授予相机权限，否则无法录像")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Recording starts only if some app can handle the capture intent; otherwise nothing happens.
     * The result arrives as a picked video would.
     */
    private fun videoCapture() {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_VIDEO_CAPTURE)
        }
    }

    companion object

    /**
     * Returns the shared dialog and creates it on the first call.
     */
    fun getDialog() : LoadingDialog {
        return loadingDialog
    }
}
