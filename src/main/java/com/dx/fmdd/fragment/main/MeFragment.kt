/*
 * Shows the signed-in user and routes the account entries. showUser redraws from the user LiveData
 * of MeViewModel, which is shared with the activity, and caches the bean for onClick. EventBus
 * messages ask the view model to refresh. The screen itself changes only when the LiveData emits
 * again. Registration runs from onCreateView to onDestroyView.
 */
package com.dx.fmdd.fragment.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.dx.fmdd.Constants.REQUEST_LOGIN
import com.dx.fmdd.R
import com.dx.fmdd.activity.AboutUsActivity
import com.dx.fmdd.activity.EditProfileActivity
import com.dx.fmdd.activity.IntegralDetailActivity
import com.dx.fmdd.activity.LoginActivity2
import com.dx.fmdd.activity.MyQuestionsActivity
import com.dx.fmdd.activity.PatentActivity
import com.dx.fmdd.activity.RechargeActivity
import com.dx.fmdd.activity.VipCenterActivity
import com.dx.fmdd.base.BaseFragment
import com.dx.fmdd.bean.UserBean
import com.dx.fmdd.custom.WebCircleImageView
import com.dx.fmdd.util.MessageEvent
import com.dx.fmdd.viewmodel.MeViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The user's page: profile summary and the screens of the account. Signed out, every entry but "about" and
 * "patents" leads to the login.
 */
class MeFragment : BaseFragment(), View.OnClickListener {

    /**
     * activityViewModels shares one MeViewModel with the host activity and its other fragments.
     */
    private val mMeViewModel by activityViewModels<MeViewModel>()
    /**
     * The last value seen by the observer. onClick reads it to decide between opening a screen and
     * asking for a login.
     */
    private var user: UserBean? = null
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_me, container, false)
        // Every entry uses this fragment as its listener; onClick tells them apart by id.
        for (id in arrayOf(
            R.id.btn_login, R.id.me_edit_profile, R.id.me_vip_center, R.id.me_recharge, R.id.me_integral_detail,
            R.id.me_my_questions, R.id.me_patent, R.id.me_about_us, R.id.btn_logout
        )) {
            root.findViewById<View>(id).setOnClickListener(this)
        }
        // viewLifecycleOwner stops updates once the view is destroyed, so showUser never touches
        // an old root.
        mMeViewModel.user.observe(viewLifecycleOwner) { showUser(it) }
        // Paired with unregister in onDestroyView, which keeps registration tied to the view's
        // lifetime.
        EventBus.getDefault().register(this)
        return root
    }

    private fun showUser(bean: UserBean?) {
        user = bean
        val signedIn = if (bean != null) View.VISIBLE else View.GONE
        // Login and logout buttons are shown in turn, never both.
        root.findViewById<View>(R.id.btn_login).visibility = if (bean != null) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.btn_logout).visibility = signedIn
        root.findViewById<View>(R.id.tv_integral).visibility = signedIn
        root.findViewById<View>(R.id.tv_vip_time).visibility = signedIn
        val userImg = root.findViewById<WebCircleImageView>(R.id.user_img)
        // Signed out, the header is reset here; points and VIP lines are already hidden above.
        if (bean == null) {
            root.findViewById<TextView>(R.id.tv_user_name).text = "未登录"
            root.findViewById<TextView>(R.id.tv_user_phone).text = ""
            userImg.setImageResource(R.drawable.login_before)
            return
        }
        root.findViewById<TextView>(R.id.tv_user_name).text = bean.name
        root.findViewById<TextView>(R.id.tv_user_phone).text = bean.phone
        root.findViewById<TextView>(R.id.tv_integral).text = "积分：${bean.userIntegral}"
        root.findViewById<TextView>(R.id.tv_vip_time).text =
            if (bean.vipTimeRemaining.isEmpty()) "未开通VIP" else "VIP到期：${bean.vipTimeRemaining}"
        userImg.setImageURL(bean.portraitImgUrl)
    }

    override fun onClick(v: View?) {
        val id = v?.id ?: return
        val bean = user
        // The branches run in order: about and patents come before the null check, so a signed-out
        // user still reaches them.
        when {
            id == R.id.me_about_us -> startActivity(Intent(context, AboutUsActivity::class.java))
            id == R.id.me_patent -> startActivity(Intent(context, PatentActivity::class.java))
            // MainActivity recreates itself when the login succeeds.
            bean == null -> requireActivity().startActivityForResult(Intent(context, LoginActivity2::class.java), REQUEST_LOGIN)
            id == R.id.me_edit_profile -> startActivity(Intent(context, EditProfileActivity::class.java).putExtra("user", bean))
            id == R.id.me_vip_center -> startActivity(Intent(context, VipCenterActivity::class.java))
            id == R.id.me_recharge -> startActivity(Intent(context, RechargeActivity::class.java))
            id == R.id.me_integral_detail -> startActivity(Intent(context, IntegralDetailActivity::class.java))
            id == R.id.me_my_questions -> startActivity(Intent(context, MyQuestionsActivity::class.java).putExtra("questionType", 0))
            // Logout only calls the view model; the header changes when the user LiveData emits
            // again.
            id == R.id.btn_logout -> mMeViewModel.logout()
        }
    }

    /**
     * A changed profile or an expired login shows at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Other messages, such as "publicAnswer", are ignored here.
        if (event.message == "alert" || event.message == "logout") {
            mMeViewModel.refreshUserInfo()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
