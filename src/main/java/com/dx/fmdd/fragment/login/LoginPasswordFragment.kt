/*
 * Password login screen that wires navigation to the code-login and register screens and keeps
 * references to the phone and password fields. The login button validates both fields inside a
 * coroutine on the IO dispatcher, then calls the repository. On success it sets an OK result and
 * finishes the host activity on the main thread; on failure it shows the returned message.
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
import androidx.navigation.fragment.findNavController
import com.dx.fmdd.R
import com.dx.fmdd.activity.LoginActivity2
import com.dx.fmdd.base.BaseFragment
import com.dx.fmdd.db.RepositoryImpl
import com.dx.fmdd.db.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginPasswordFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, and login reads them only after a button click, so they are set by
     * then.
     */
    private lateinit var etPhone: EditText
    private lateinit var etPassword: EditText

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login_pwd, container, false)
        view.findViewById<TextView>(R.id.btn_login_code).setOnClickListener {
            findNavController().navigate(R.id.action_fragment_login_password_to_fragment_login_code)
        }
        view.findViewById<TextView>(R.id.btn_register).setOnClickListener {
            findNavController().navigate(R.id.action_fragment_login_password_to_fragment_register)
        }
        view.findViewById<Button>(R.id.btn_login).setOnClickListener { login() }
        etPhone = view.findViewById(R.id.et_phone)
        etPassword = view.findViewById(R.id.et_password)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? LoginActivity2)?.setTitle("登录")
    }

    private fun login(){
        lifecycleScope.launch(Dispatchers.IO) {
            val phone = etPhone.text.toString()
            // Only the length is checked, so any 11 characters pass even if they are not digits,
            // while 10 characters fail.
            if (phone.length != 11){
                showToastInMain("请输入正确的手机号")
                return@launch
            }
            val password = etPassword.text.toString()
            // A five-character password is rejected here, before any request is made.
            if (password.length < 6){
                showToastInMain("密码错误")
                return@launch
            }
            val rs = RepositoryImpl.loginByPassword(phone,password)
            // A NoLogin result matches neither branch, so nothing is shown.
            if (rs is Resource.Success){
                showToastInMain("登录成功")
                // Setting the result and finishing the activity are switched to Main because this
                // coroutine runs on IO.
                withContext(Dispatchers.Main){
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            }else if (rs is Resource.Failure){
                showToastInMain(rs.message)
            }
        }
    }

}
