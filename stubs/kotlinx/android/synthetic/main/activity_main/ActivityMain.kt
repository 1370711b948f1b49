// Stand-in for the kotlin-android-extensions synthetic views of layout activity_main (the fmdd main screen, whose
// layout file is fmdd_activity_main): one property per view id, looked up on each read.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dx.carmany.R

val Activity.btn_upload: View get() = findViewById(R.id.btn_upload)
val Activity.tab_home: TextView get() = findViewById(R.id.tab_home)
val Activity.tab_me: TextView get() = findViewById(R.id.tab_me)
val Activity.tab_home_line: View get() = findViewById(R.id.tab_home_line)
val Activity.tab_me_line: View get() = findViewById(R.id.tab_me_line)
