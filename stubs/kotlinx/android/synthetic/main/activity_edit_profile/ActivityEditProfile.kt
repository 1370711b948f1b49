// Stand-in for the kotlin-android-extensions synthetic views of layout activity_edit_profile: one property per view
// id, looked up on each read.
package kotlinx.android.synthetic.main.activity_edit_profile

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.dx.carmany.R
import com.dx.fmdd.custom.WebCircleImageView

val Activity.user_img: WebCircleImageView get() = findViewById(R.id.user_img)
val Activity.nick_name: EditText get() = findViewById(R.id.nick_name)
val Activity.tv_user_sex: TextView get() = findViewById(R.id.tv_user_sex)
val Activity.et_user_info: EditText get() = findViewById(R.id.et_user_info)
