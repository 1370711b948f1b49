/*
 * Lets a user request a code for a phone number and then log in with that number and code, both
 * through RepositoryImpl calls launched in lifecycleScope on the IO dispatcher. onCreateView must
 * run first, because it binds the lateinit views that the click handlers read. A successful code
 * request locks the request button for a countdown, and a successful login returns RESULT_OK to
 * the host activity and closes it.
 */
package com.dx.fmdd.fragment.login

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dx.fmdd.R
import com.dx.fmdd.activity.LoginActivity2
import com.dx.fmdd.base.BaseFragment
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginCodeFragment : BaseFragment(), View.OnClickListener {
    private val repository = RepositoryImpl
    private lateinit var phoneEt: EditText
    private lateinit var codeEt: EditText
    private lateinit var codeBtn: TextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment listens for clicks on both the code button and the login button, so a
        // single onClick serves both.
        val root = inflater.inflate(R.layout.fragment_login_code, container, false)
        phoneEt = root.findViewById(R.id.et_phone)
        codeEt = root.findViewById(R.id.et_code)
        codeBtn = root.findViewById(R.id.btn_get_code)
        codeBtn.setOnClickListener(this)
        root.findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? LoginActivity2)?.apply {
            setTitle("登录")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dx.carmany.R.id.btn_get_code -> {
                getCode()
            }
            com.dx.carmany.R.id.btn_login -> {
                login()
            }
            else -> {

            }
        }
    }

    private fun getCode() {
        lifecycleScope.launch(Dispatchers.IO) {
            val phone = phoneEt.text.toString()
            // Only the length is checked: a number with any other length than 11 gets a toast and
            // no repository call is made.
            if (phone.length != 11) {
                showToastInMain("请输入正确的手机号")
                return@launch
            }
            val result = repository.getCode(phone)
            when(result) {
                is Resource.Success -> {
                    showToastInMain("验证码发送成功")
                    // 60-second countdown before the code can be requested again
                    launch(Dispatchers.IO) {
                        var num = 60
                        withContext(Dispatchers.Main) {
                            // The button stays disabled for the whole countdown, so repeated taps
                            // cannot start overlapping requests or timers.
                            codeBtn.isEnabled = false
                        }
                        // With num starting at 60, the label shows 60 down to 1, one step per
                        // second, so the button is re-enabled after about 60 seconds.
                        while (num > 0) {
                            withContext(Dispatchers.Main) {
                                codeBtn.text = "重新发送($num)"
                            }
                            --num
                            delay(1000)
                        }
                        withContext(Dispatchers.Main) {
                            codeBtn.isEnabled = true
                            codeBtn.text = "获取验证码"
                        }
                    }
                }
                is Resource.Failure -> {
                    showToastInMain(result.message)
                }
                else -> {}
            }
        }
    }

    private fun login() {
        lifecycleScope.launch (Dispatchers.IO) {
            val phone = phoneEt.text.toString()
            val code = codeEt.text.toString()
            // Phone and code go to the repository as typed, with no local check here.
            val result = repository.loginByCode(phone, code)
            when(result) {
                is Resource.Success -> {
                    showToastInMain("登录成功")
                    // Setting the result and finishing the activity touch the UI, so they are
                    // switched to the main thread.
                    withContext(Dispatchers.Main) {
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    }
                }
                is Resource.Failure -> {
                    showToastInMain(result.message)
                }
                else -> {}
            }
        }
    }
}
