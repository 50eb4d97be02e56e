/*
 * A dialog that asks for an email address and requests a password reset from the server. Pressing
 * the positive button checks the trimmed email with EmailValidator and, only if it passes, sends a
 * ForgetPasswordRequest through ApiClient. While the call runs both buttons are disabled, and
 * every callback enables them again. A successful response shows a confirmation toast and closes
 * the dialog; any other outcome shows an error toast and keeps the dialog open for another try.
 */
package com.calbevo.activities.login

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import com.calbevo.R
import com.calbevo.api.ApiClient
import com.calbevo.models.ForgetPasswordRequest
import com.calbevo.models.ForgetPasswordResponse
import com.calbevo.util.EmailValidator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPasswordDialog(context: Context) : Dialog(context) {

    init {
        // Setting a transparent window background leaves only the layout's own drawing visible,
        // and the width is stretched to the screen once the content is set.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dilaog_forget_password)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.b_negative).setOnClickListener { cancel() }
        // A request starts only for a valid email; otherwise validateEmail has already shown a
        // toast and nothing is sent.
        findViewById<View>(R.id.b_positive).setOnClickListener { if (validateEmail()) {
            requestPasswordReset()
        } }
    }

    private fun getTrimmedEmail(): String {
        val emailEditText = findViewById<EditText>(R.id.et_email)
        return emailEditText.text.toString().trim()
    }

    private fun validateEmail(): Boolean {
        val isEmailValid = EmailValidator.isValid(getTrimmedEmail())

        if (!isEmailValid) {
            Toast.makeText(context, R.string.invalid_email, Toast.LENGTH_LONG).show()
        }

        return isEmailValid
    }

    private fun requestPasswordReset() {
        setLoading(true)

        val forgetPasswordRequest = ForgetPasswordRequest(
                email = getTrimmedEmail()
        )

        // Retrofit runs the call off the main thread and delivers both callbacks on the Android
        // main thread, so the callbacks can touch views and show toasts directly.
        ApiClient.getInstance().forgetPassword(forgetPasswordRequest).enqueue(object : Callback<ForgetPasswordResponse> {
            override fun onResponse(call: Call<ForgetPasswordResponse>, response: Response<ForgetPasswordResponse>) {
                setLoading(false)
                // Any status outside 200–299 counts as failure, and the response body is never
                // read.
                if (!response.isSuccessful) {
                    Toast.makeText(context, R.string.unknown_error_occurred, Toast.LENGTH_SHORT).show()
                    return
                }
                Toast.makeText(context, R.string.reset_password_email_sent, Toast.LENGTH_SHORT).show()
                dismiss()
            }

            // Network or conversion errors end up here; only an error toast is shown and the
            // dialog stays open.
            override fun onFailure(call: Call<ForgetPasswordResponse>, t: Throwable) {
                setLoading(false)
                Toast.makeText(context, R.string.unknown_error_occurred, Toast.LENGTH_SHORT).show()
            }
        })
    }

    // Buttons stay disabled while a request is running
    private fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.b_negative).isEnabled = !loading
        findViewById<View>(R.id.b_positive).isEnabled = !loading
    }
}
