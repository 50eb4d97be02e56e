/*
 * Implements the registration form as a ButterKnife-bound fragment. It checks the email and
 * password locally, then hands valid input to its presenter. The presenter drives the form back
 * through RegisterView calls for the progress bar, the enabled state, toasts and the closing
 * dialog. onStart and onStop forward to the presenter's start and stop.
 */
package com.calbevo.activities.register

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import butterknife.BindView
import butterknife.OnClick
import com.calbevo.R
import com.calbevo.base.BaseFragment

class RegisterFragment : BaseFragment(), RegisterView {
    companion object Factory {
        fun create(): RegisterFragment = RegisterFragment()
    }

    private var presenter: RegisterPresenter? = null

    @JvmField
    @BindView(R.id.et_email)
    var etEmail: EditText? = null

    @JvmField
    @BindView(R.id.et_password)
    var etPassword: EditText? = null

    @JvmField
    @BindView(R.id.button_register)
    var btnRegister: View? = null

    @JvmField
    @BindView(R.id.login_progress_bar)
    var loginProgressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_register, container, false)

        bindViews(view)

        return view
    }

    @OnClick(R.id.layout_close)
    fun onClose() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.button_register)
    fun onRegister() {
        // The email is trimmed but the password is not, so leading or trailing spaces count as
        // password characters.
        val email = etEmail?.text.toString().trim()
        val password = etPassword?.text.toString()

        // Checks run in order and stop at the first failure, so only one toast shows. For example,
        // an invalid email with an empty password reports only the email.
        if (!isValidEmail(email)) {
            val errorMessage = getString(R.string.incorrect_email_format)

            showToast(errorMessage)

            return
        }

        if (!isPasswordFilled(password)) {
            val errorMessage = getString(R.string.error_password_required)

            showToast(errorMessage)

            return
        }

        // If no presenter has been set yet, the tap does nothing.
        presenter?.register(email, password)
    }

    override fun onStart() {
        super.onStart()

        presenter?.start()
    }

    override fun onStop() {
        super.onStop()

        presenter?.stop()
    }

    override fun setPresenter(presenter: RegisterPresenter) {
        this.presenter = presenter
    }

    override fun showToast(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    override fun setLoading(show: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the form does not shift when
        // loading toggles.
        loginProgressBar?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun setFormEnabled(enabled: Boolean) {
        etEmail?.isEnabled = enabled

        etPassword?.isEnabled = enabled

        btnRegister?.isEnabled = enabled
    }

    /**
     * The presenter calls this after a successful registration. With a message, the OK button
     * finishes the host activity; with a null message, the activity finishes at once.
     */
    override fun showErrorDialog(message: String?) {
        val ctx = context ?: return
        if (message != null) {
            AlertDialog.Builder(ctx)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok) { _, _ -> activity?.finish() }
                .show()
        } else {
            activity?.finish()
        }
    }

    private fun isValidEmail(email: String): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun isPasswordFilled(password: String?): Boolean {
        return !password.isNullOrEmpty()
    }
}
