/*
 * Runs a registration screen that sends a verification code and creates an account through the
 * repository. onCreateView binds the form fields and routes both buttons to onClick, which calls
 * getCode or register by view id. Each request runs in the fragment's lifecycleScope, and a
 * Resource.Failure shows its message as a toast. A successful getCode starts a 60-second countdown
 * on the code button, and a successful register pops the navigation back stack.
 */
package com.dx.fmdd.fragment.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dx.fmdd.R
import com.dx.fmdd.activity.LoginActivity2
import com.dx.fmdd.base.BaseFragment
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginRegisterFragment : BaseFragment(), View.OnClickListener {

    /**
     * These lateinit fields are set in onCreateView, so the click handlers may run only after the
     * view has been created.
     */
    private lateinit var phoneEt: EditText
    private lateinit var codeEt: EditText
    private lateinit var codeBtn: TextView
    private lateinit var passwordEt: EditText
    private lateinit var passwordConfirmEt: EditText

    /**
     * RepositoryImpl is used without a constructor call, so every use refers to that single
     * object.
     */
    private val repository = RepositoryImpl

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_login_register, container, false)
        phoneEt = root.findViewById(R.id.et_phone)
        codeEt = root.findViewById(R.id.et_code)
        codeBtn = root.findViewById(R.id.btn_get_code)
        passwordEt = root.findViewById(R.id.et_password)
        passwordConfirmEt = root.findViewById(R.id.et_confirm_password)
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        codeBtn.setOnClickListener(this)
        root.findViewById<Button>(R.id.btn_register)
            .setOnClickListener(this)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? LoginActivity2)?.setTitle("注册")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dx.carmany.R.id.btn_get_code -> {
                getCode()
            }

            com.dx.carmany.R.id.btn_register -> {
                register()
            }
        }
    }

    private fun register() {
        lifecycleScope.launch(Dispatchers.IO) {
            val phone = phoneEt.text.toString()
            // Only the length is checked, so any 11-character input passes this step.
            if (phone.length != 11) {
                // The toast is posted on the main thread because this coroutine runs on the IO
                // dispatcher.
                withContext(Dispatchers.Main) {
                    showToast("请输入正确的手机号")
                }
                return@launch
            }
            val code = codeEt.text.toString()
            val password = passwordEt.text.toString()
            val passwordConfirm = passwordConfirmEt.text.toString()
            // The code field is not validated, so even an empty code is sent to the repository.
            if (password != passwordConfirm) {
                showToastInMain("两次输入的密码不同")
                return@launch
            }
            val response = repository.register(phone, password, code)
            // If the result is neither Success nor Failure, nothing is shown to the user.
            if (response is Resource.Success) {
                showToastInMain("注册成功")
                withContext(Dispatchers.Main) {
                    // Navigation must run on the main thread. Popping the stack returns to the
                    // previous screen.
                    findNavController().popBackStack()
                }
            } else if (response is Resource.Failure) {
                showToastInMain(response.message)
            }
        }
    }

    private fun getCode() {
        lifecycleScope.launch {
            val phone = phoneEt.text.toString()

            val response = repository.getCode(phone)
            if (response is Resource.Success) {
                showToastInMain("验证码发送成功")
                // This countdown is a child of the outer coroutine, so it is cancelled along with
                // the fragment's lifecycleScope.
                this.launch(Dispatchers.IO) {
                    // The label counts 60, 59, down to 1, one second apart, then the button resets
                    // about 60 seconds later.
                    var count = 60
                    withContext(Dispatchers.Main) {
                        // Disabling the button blocks another code request until the countdown
                        // ends.
                        codeBtn.isEnabled = false
                    }
                    while (count > 0) {
                        withContext(Dispatchers.Main) {
                            codeBtn.text = "重新发送($count)"
                        }
                        count--
                        delay(1000)
                    }
                    withContext(Dispatchers.Main) {
                        codeBtn.isEnabled = true
                        codeBtn.text = "获取验证码"
                    }
                }
            } else if (response is Resource.Failure) {
                showToastInMain(response.message)
            }
        }

    }

}
