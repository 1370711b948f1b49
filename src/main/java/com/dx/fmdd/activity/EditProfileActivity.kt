/*
 * Lets the user edit a profile passed in as the "user" extra, pick a sex from a picker, replace
 * the portrait by picking, cropping and uploading an image, and send the changes to the server.
 * The portrait passes through two activity results: the pick result starts the crop, and the crop
 * result uploads the file and swaps in the server path. userImgUrl is the state shared by
 * onCreate, the upload callback and saveClick, and the screen only closes after the update request
 * succeeds.
 */
package com.dx.fmdd.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dx.fmdd.Constants
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.UserBean
import com.dx.fmdd.util.FileUtils2
import com.dx.fmdd.util.HttpUtil
import com.dx.fmdd.util.MessageEvent

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_profile.*
import org.greenrobot.eventbus.EventBus

class EditProfileActivity : BaseActivity() {

    /**
     * Holds the portrait path sent on save; it starts as the bean's value and is replaced by the
     * first path the upload returns.
     */
    private var userImgUrl: String = ""

    /**
     * Request codes that tell the pick result (100) apart from the crop result (101) in
     * onActivityResult.
     */
    companion object {
        const val REQUEST_CODE_SELECT = 100
        const val REQUEST_CODE_CROP = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        hideActionBar()
        // The cast fails if the "user" extra is missing or is not a UserBean.
        val bean = intent.getSerializableExtra("user") as UserBean
        // The portrait view is only loaded when userImgUrl differs from HttpUtil.baseUrl.
        if (bean.userImgUrl!= HttpUtil.baseUrl){
            user_img.setImageURL(bean.portraitImgUrl)
        }
        userImgUrl = bean.userImgUrl
        nick_name.setText(bean.name)
        // An index outside Constants.sexString shows an empty label instead of throwing.
        tv_user_sex.text = Constants.sexString.getOrElse(bean.sex) { "" }
        et_user_info.setText(bean.userInfo)
    }

    fun selectSexClick(v: View){
        val options1Items =  listOf("男","女")
        val pvOptions = OptionsPickerBuilder(this,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int,
                                             option2: Int,
                                             options3: Int, v: View) {
                    // options1 indexes the same two-item list given to setPicker, so the label is
                    // always one of the two choices.
                    tv_user_sex.text = options1Items[options1]
                }
            }).build<String>()
        pvOptions.setPicker(options1Items)
        pvOptions.show()
    }

    fun iconClick(view: View){

        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_SELECT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SELECT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A result with no Uri is ignored, so no crop is started.
                data.data?.let {
                    cropImage(it)
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK){
            // The local file is shown at once below while the upload runs; on success the view
            // switches to the server copy, and userImgUrl keeps only the first entry of the
            // response "data" list, without baseUrl.
            val showImageFile = FileUtils2.getPortraitImage(application)
            HttpUtil.uploadImage(showImageFile,object: HttpUtil.HttpCallBackListener<Map<String, Any>>{
                override fun onSuccess(response: Map<String, Any>) {
                    user_img.setImageURL(HttpUtil.baseUrl + (response["data"] as List<String>)[0])
                    userImgUrl = (response["data"] as List<String>)[0]
                }

                override fun onError(e: Exception) {

                }
            })
            val imageUri = Uri.fromFile(showImageFile)
            user_img.setImageURI(imageUri)

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun saveClick(v:View){
        val nickName = nick_name.text.toString()
        // Maps the label to the code the server receives: the first picker choice gives "1", the
        // second "2", and anything else, such as an empty label, gives "0".
        val sex = if (tv_user_sex.text.toString() == "男") "1" else if(tv_user_sex.text.toString() == "女") "2" else "0"
        val userInfo = et_user_info.text?.toString()?:""
        // An empty name or one longer than 10 characters stops the save; 10 characters pass, 11 do
        // not.
        if (nickName.length > 10 || nickName.isEmpty()){
            showToast("昵称需在0-10之间")
            return
        }

        // baseUrl is stripped from userImgUrl so the server receives a relative path whether the
        // value came from the bean or from the upload.
        HttpUtil.sendHttpRequest(
            "/api/vedio/user/update", mapOf(
                "userName" to nickName,
                "userSex" to sex,
                "userImgUrl" to userImgUrl.replace(HttpUtil.baseUrl,""),
                "userInfo" to userInfo
            ),
            object:HttpUtil.HttpCallBackListener<Map<String, Any>>{
                override fun onSuccess(response: Map<String, Any>) {
                    showToast("修改成功")
                    // On success the caller gets RESULT_OK and EventBus subscribers get an "alert"
                    // MessageEvent before the screen closes; on error the screen stays open with
                    // no message.
                    setResult(Activity.RESULT_OK)
                    EventBus.getDefault().post(MessageEvent("alert"))
                    finish()
                }

                override fun onError(e: Exception) {
                }
            }
        )
    }

    private fun cropImage(uri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        // 裁剪图片的url
        intent.setDataAndType(uri, "image/*")
        // 是否可裁剪
        intent.putExtra("crop", "true")
        // A 1:1 ratio gives a square crop box.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // 照片输出尺寸
        intent.putExtra("outputX", 200)
        intent.putExtra("outputY", 200)
        intent.putExtra("scale", true) // 是否保留比例
        // The crop activity writes its JPEG to portrait.jpg under the app's "image" external files
        // directory; the crop result branch then uploads the file that FileUtils2.getPortraitImage
        // returns.
        intent.putExtra("output", Uri.fromFile(File(getExternalFilesDir("image"), "portrait.jpg")))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
        startActivityForResult(intent, REQUEST_CODE_CROP)

    }

    fun backClick(view: View) {
        finish()
    }

}
