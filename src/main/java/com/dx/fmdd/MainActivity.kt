/*
 * Hosts a tabbed screen that switches between a home fragment, a me fragment and an add fragment
 * that slides in over them. Clicks go to switchFragment, which restyles the tabs through
 * changeSelectedTab, runs a fragment transaction, then records the current and previous flags.
 * Both flags are saved in the instance state and restored in onCreate. The add fragment is pushed
 * on the back stack and popped when leaving it. The upload button is visible only while the view
 * model holds a non-null user, and user info is refreshed on each resume.
 */
package com.dx.fmdd

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.dx.fmdd.Constants.REQUEST_LOGIN
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.UserBean
import com.dx.fmdd.fragment.main.AddFragment
import com.dx.fmdd.fragment.main.HomeFragment
import com.dx.fmdd.fragment.main.MeFragment
import com.dx.fmdd.viewmodel.MeViewModel
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), View.OnClickListener {

    private var mLastBackPressedTime: Long = 0
    // Reuses the fragment that the FragmentManager restored under tag "Home" after recreation,
    // else creates a new one; lazy, so the lookup runs once, on first use.
    private val homeFragment by lazy {
        supportFragmentManager.findFragmentByTag("Home") as? HomeFragment ?: HomeFragment()
    }
    // Same for the me fragment under tag "me"; it only enters the container on the first switch to
    // the me tab.
    private val meFragment by lazy {
        supportFragmentManager.findFragmentByTag("me") as? MeFragment ?: MeFragment()
    }
    private var mCurrentFragmentFlag: String = ""
    // Tab shown before the last switch, empty until the first one; onBackPressed returns to it
    // when leaving the add screen.
    private var mPreviousFragmentFlag: String = ""
    // Ensures switchFragment adds meFragment only once; onCreate recomputes it from the
    // FragmentManager, because restored fragments are already attached after recreation.
    private var meFragmentIsAdded = false

    private val mMeViewModel by viewModels<MeViewModel>()

    companion object {
        private const val FLAG_FRAGMENT_HOME = "home"
        private const val FLAG_FRAGMENT_ME = "me"
        private const val FLAG_FRAGMENT_ADD = "add"
        private const val KEY_CURRENT_FLAG = "current_fragment_index"
        private const val KEY_PREVIOUS_FLAG = "previous_fragment_index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fmdd_activity_main)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        hideActionBar()

        btn_upload.setOnClickListener(this)
        tab_home.setOnClickListener(this)
        tab_me.setOnClickListener(this)

        // Restores both flags after recreation, defaulting to home on a fresh start, so tab
        // styling matches the visible fragment.
        mCurrentFragmentFlag = savedInstanceState?.getString(KEY_CURRENT_FLAG) ?: FLAG_FRAGMENT_HOME
        mPreviousFragmentFlag = savedInstanceState?.getString(KEY_PREVIOUS_FLAG) ?: ""
        changeSelectedTab(mCurrentFragmentFlag)
        meFragmentIsAdded = supportFragmentManager.findFragmentByTag("me") != null
        // Only a fresh start adds the home fragment, because after recreation the FragmentManager
        // has already restored it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().run {
                add(R.id.layout_container, homeFragment, "Home")
                commit()
            }
        }

        // Ties the upload button to login state: a non-null user shows it, and null hides it.
        mMeViewModel.user.observe(this, object : Observer<UserBean?> {
            override fun onChanged(bean: UserBean?) {

                bean?.run {
                    btn_upload.visibility = View.VISIBLE
                } ?: run {
                    btn_upload.visibility = View.GONE
                }
            }

        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CURRENT_FLAG, mCurrentFragmentFlag)
        outState.putString(KEY_PREVIOUS_FLAG, mPreviousFragmentFlag)
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches the user on every resume, so the upload button follows any login or logout
        // done in another activity.
        mMeViewModel.refreshUserInfo()
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()

        // From the add screen, back returns to the previous tab instead of exiting; for example, a
        // previous flag of "home" pops AddFragment and shows home again.
        if (mCurrentFragmentFlag == FLAG_FRAGMENT_ADD) {
            switchFragment(mPreviousFragmentFlag)
        } else {
            // Exit needs two presses within 2000 ms. A first press at t=10000 stores the time and
            // shows the toast; a second at 11500 gives 1500, so the activity closes. A press at
            // 12500 would instead restart the window.
            if (currentTime - mLastBackPressedTime < 2000) {
                super.onBackPressed()
            } else {
                mLastBackPressedTime = currentTime
                showToast("再按一次返回键退出程序")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dx.carmany.R.id.tab_home -> {
                switchFragment(FLAG_FRAGMENT_HOME)
            }
            com.dx.carmany.R.id.tab_me -> {
                switchFragment(FLAG_FRAGMENT_ME)
            }
            com.dx.carmany.R.id.btn_upload -> {
                switchFragment(FLAG_FRAGMENT_ADD)
            }
        }
    }

    /**
     * 改变导航栏，tab的状态
     */
    private fun changeSelectedTab(flag: String) {
        // The selected tab gets 20sp text and its underline, and the other gets 18sp with no
        // underline. The add flag leaves both at 18sp with no underline, and an unknown flag
        // changes nothing.
        when (flag) {
            FLAG_FRAGMENT_HOME -> {
                tab_home.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                tab_me.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                tab_home_line.visibility = View.VISIBLE
                tab_me_line.visibility = View.GONE
            }
            FLAG_FRAGMENT_ME -> {
                tab_home.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                tab_me.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                tab_home_line.visibility = View.GONE
                tab_me_line.visibility = View.VISIBLE
            }
            // 按钮无状态改变
            FLAG_FRAGMENT_ADD -> {
                tab_home.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                tab_me.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                tab_home_line.visibility = View.GONE
                tab_me_line.visibility = View.GONE
            }
        }
    }

    /**
     * 切换fragment
     */
    private fun switchFragment(toFlag: String) {
        // Tapping the active tab again does nothing, so AddFragment is never stacked twice and
        // previous never equals current.
        if (mCurrentFragmentFlag == toFlag) return

        // 底部tab,发布按钮无效果
        changeSelectedTab(toFlag)

        // Leaving the add screen pops its back-stack entry, which removes AddFragment and plays
        // bottom_out.
        if (mCurrentFragmentFlag == FLAG_FRAGMENT_ADD) {
            supportFragmentManager.popBackStack()
        }

        when (toFlag) {
            FLAG_FRAGMENT_HOME -> {
                supportFragmentManager.beginTransaction().run {
                    hide(meFragment)
                    show(homeFragment)
                    // Video resumes whenever home becomes visible, matching the pause done when
                    // opening the add screen from home.
                    homeFragment.startVideo()
                    commit()
                }
            }
            FLAG_FRAGMENT_ADD -> {
                supportFragmentManager.beginTransaction().run {
                    // AddFragment is added over the current tab without hiding it, so only home's
                    // video needs pausing; coming from me pauses nothing.
                    if (mCurrentFragmentFlag == FLAG_FRAGMENT_HOME)
                        homeFragment.pauseVideo()
                    // The enter animation is bottom_in and the pop-exit animation is bottom_out;
                    // the exit and pop-enter slots are 0, so they have no animation.
                    setCustomAnimations(R.anim.bottom_in, 0, 0, R.anim.bottom_out)
                    add(R.id.layout_container, AddFragment())
                    addToBackStack(FLAG_FRAGMENT_ADD)
                    commit()
                }
            }
            FLAG_FRAGMENT_ME -> {
                supportFragmentManager.beginTransaction().run {
                    hide(homeFragment)

                    if (!meFragmentIsAdded) {
                        meFragmentIsAdded = true
                        add(R.id.layout_container, meFragment, "me")
                    }
                    show(meFragment)
                    commit()
                }
            }
        }

        // Flags are updated only after the transaction; for example, going from home to add leaves
        // previous "home" and current "add".
        mPreviousFragmentFlag = mCurrentFragmentFlag
        mCurrentFragmentFlag = toFlag
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // After a successful login, the activity replaces itself with a fresh MainActivity, so
        // fragments and flags start over. Other results go to super.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            finish()
            startActivity(Intent(this, MainActivity::class.java))
        } else super.onActivityResult(requestCode, resultCode, data)
    }
}
