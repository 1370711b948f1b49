// Stand-in for the kotlin-android-extensions synthetic views of layout activity_publish_video: one property per view
// id, looked up on each read.
package kotlinx.android.synthetic.main.activity_publish_video

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dx.carmany.R

val Activity.tv_category: TextView get() = findViewById(R.id.tv_category)
val Activity.layout_root: View get() = findViewById(R.id.layout_root)
val Activity.et_title: EditText get() = findViewById(R.id.et_title)
val Activity.btn_publish: View get() = findViewById(R.id.btn_publish)
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val Activity.iv_photo: ImageView get() = findViewById(R.id.iv_photo)
