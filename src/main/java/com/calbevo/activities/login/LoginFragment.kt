/*
 * Renders the login form and forwards taps to LoginPresenter, which drives the form back through
 * the LoginView methods. A login tap first requires network access, then local validation of email
 * and password, and only then reaches presenter.login with the field texts. The presenter sets
 * loading, error and enabled state. The login button's enabled flag also gates the keyboard Done
 * action and the register button, so both are inert while login is disabled. saveToken and
 * saveCredentials write into CalbevoPreferences.
 */
package com.calbevo.activities.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import butterknife.BindView
import com.calbevo.R
import com.calbevo.base.BaseFragment
import com.calbevo.activities.register.RegisterActivity
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.util.EmailValidator
import com.calbevo.util.NavigationHelper
import com.calbevo.util.NetworkUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class LoginFragment : BaseFragment(), LoginView {

    @JvmField
    @BindView(R.id.login_button)
    var loginButton: AppCompatButton? = null

    @JvmField
    @BindView(R.id.forgot_password_button)
    var forgotPasswordButton: View? = null

    @JvmField
    @BindView(R.id.register_button)
    var registerButton: View? = null

    @JvmField
    @BindView(R.id.view_loading)
    var viewLoading: View? = null

    @JvmField
    @BindView(R.id.username_input)
    var usernameInput: TextInputLayout? = null

    @JvmField
    @BindView(R.id.password_input)
    var passwordInput: TextInputLayout? = null

    @JvmField
    @BindView(R.id.username_input_et)
    var usernameInputEditText: TextInputEditText? = null

    @JvmField
    @BindView(R.id.password_input_et)
    var passwordInputEditText: TextInputEditText? = null

    @JvmField
    @BindView(R.id.error_message)
    var errorMessage: TextView? = null

    @JvmField
    @BindView(R.id.login_progress_bar)
    var loginProgressBar: ProgressBar? = null

    private var presenter: LoginPresenter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_login, container, false)
        bindViews(rootView)

        // Done on the password keyboard acts as a login tap. Returning false leaves the event
        // unconsumed, so the keyboard's default handling still runs.
        passwordInputEditText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (loginButton?.isEnabled == true) {
                    loginButton?.performClick()
                }
            }
            false
        }

        registerButton?.setOnClickListener {
            if (loginButton?.isEnabled == true) {
                presenter?.onSignUpClicked()
            }
        }

        forgotPasswordButton?.setOnClickListener { presenter?.showForgotPassword() }

        loginButton?.setOnClickListener {
            // The network check runs before validation, so an offline tap shows only a toast and
            // no field errors.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
            } else if (validateInput()) {
                presenter?.login(usernameInputEditText?.text.toString(), passwordInputEditText?.text.toString())
            }
        }

        // The listeners above are already attached. The remaining setup needs a non-null activity
        // for its colour lookups.
        val context = activity ?: return null

        loginProgressBar?.progressDrawable?.setColorFilter(
            ContextCompat.getColor(context, R.color.greyScalingBlackColor),
            android.graphics.PorterDuff.Mode.SRC_IN
        )

        // A colour state list lets the tint follow the button's enabled state, which
        // setLoginEnabled sets.
        loginButton?.backgroundTintList = this.context?.resources?.getColorStateList(R.drawable.disable_color_state_list)

        return rootView
    }

    /**
     * Checks both fields on every call so each field shows its own error, after clearing errors
     * from the previous attempt. An empty password with a filled username still runs the
     * EmailValidator check, so both errors can show at once and the result is false.
     */
    private fun validateInput(): Boolean {
        val password = passwordInputEditText?.text.toString()
        val username = usernameInputEditText?.text.toString()

        var isValid = true
        passwordInput?.isErrorEnabled = false
        usernameInput?.isErrorEnabled = false

        if (password.isEmpty()) {
            isValid = false
            passwordInput?.error = getString(R.string.error_password_empty)
            passwordInput?.isErrorEnabled = true
        }

        // An empty username gets the empty-field message, and only non-empty text is passed to
        // EmailValidator.
        if (username.isEmpty()) {
            isValid = false
            usernameInput?.error = getString(R.string.error_email_empty)
            usernameInput?.isErrorEnabled = true
        } else if (!EmailValidator.isValid(username)) {
            isValid = false
            usernameInput?.error = getString(R.string.invalid_email)
            usernameInput?.isErrorEnabled = true
        }

        return isValid
    }

    override fun setPresenter(presenter: LoginPresenter) {
        this.presenter = presenter
    }

    /**
     * The progress bar and the viewLoading overlay follow the same flag. INVISIBLE keeps their
     * space in the layout.
     */
    override fun setLoading(isVisible: Boolean) {
        if (isVisible) {
            loginProgressBar?.visibility = View.VISIBLE

        } else {
            loginProgressBar?.visibility = View.INVISIBLE
        }
        viewLoading?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun showError(message: String) {
        errorMessage?.text = message
        errorMessage?.visibility = View.VISIBLE
    }

    override fun saveToken(token: String) {
        CalbevoPreferences.getInstance().token = token
    }

    /**
     * Stores the username as the preferences email.
     */
    override fun saveCredentials(username: String, password: String) {
        CalbevoPreferences.getInstance().email = username
    }

    /**
     * Disabling also blocks Done and register through the isEnabled checks above, and it switches
     * the button text to the inactive colour. The text colour is skipped when the fragment has no
     * context.
     */
    override fun setLoginEnabled(enabled: Boolean) {
        usernameInputEditText?.isEnabled = enabled
        passwordInput?.isEnabled = enabled
        loginButton?.isEnabled = enabled

        val context = context ?: return

        if (enabled) {
            loginButton?.setTextColor(ContextCompat.getColor(context, R.color.white_color))
        } else {
            loginButton?.setTextColor(ContextCompat.getColor(context, R.color.editTextLoginInactiveColor))
        }
    }

    override fun navigateToMain() {
        NavigationHelper.openHome(requireContext())
    }

    override fun openRegistration() {
        startActivity(Intent(activity, RegisterActivity::class.java))
    }

    /**
     * The dialog needs a context, so nothing is shown when the fragment is detached.
     */
    override fun openForgotPasswordDialog() {
        val context = context
        if (context != null) {
            ForgetPasswordDialog(context).show()
        }
    }

    /**
     * The presenter's start and stop follow the fragment's resume and pause.
     */
    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    override fun onPause() {
        super.onPause()
        presenter?.stop()
    }

    companion object FACTORY {
        fun create() = LoginFragment()
    }
}
