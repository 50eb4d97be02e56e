/*
 * Drives the login screen through LoginView and sends login requests to the server with ApiClient.
 * login locks the screen first and then waits for the Retrofit callback. On success it stores the
 * token and credentials and moves to the main screen. On an HTTP error it shows the server's
 * message, and on a failure it shows generic text, in both cases unlocking the screen again.
 * Sign-up and forgotten-password actions are forwarded straight back to the view.
 */
package com.calbevo.activities.login

import com.calbevo.api.ApiClient
import com.calbevo.models.LoginRequest
import com.calbevo.models.LoginResponse
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class LoginPresenterImpl(private val view: LoginView) : LoginPresenter {

    init {
        // Registers with the view at construction, so the view can forward actions as soon as this
        // object exists.
        view.setPresenter(this)
    }

    override fun showForgotPassword() {
        view.openForgotPasswordDialog()
    }

    override fun login(username: String, password: String) {
        // Clears any earlier message and locks the controls until a callback restores them.
        view.showError("")
        view.setLoading(true)
        view.setLoginEnabled(false)

        ApiClient.getInstance().login(LoginRequest(username, password)).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.isSuccessful) {
                    // A missing body or token is saved as an empty string. On this path loading
                    // stays on and login stays disabled while control moves to the main screen.
                    view.saveToken(response.body()?.token ?: "")
                    view.saveCredentials(username, password)
                    view.navigateToMain()
                } else {
                    try {
                        // Shows the message field of the error body. For example, {"message":"Bad
                        // password"} displays Bad password. A read error throws IOException, and a
                        // body without that field or without valid JSON throws JSONException; both
                        // show the generic text.
                        val errorBodyString = response.errorBody()?.string()
                        val jsonObject = JSONObject(errorBodyString)
                        val message = jsonObject.getString("message")
                        view.showError(message)
                    } catch (e: IOException) {
                        print(e.message)
                        view.showError("Unknown error occurred")
                    } catch (e: JSONException) {
                        print(e.message)
                        view.showError("Unknown error occurred")
                    }

                    view.setLoading(false)
                    view.setLoginEnabled(true)
                }
            }

            // Transport-level failures show the generic text and unlock the controls.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                print(t.message)
                view.showError("Unknown error occurred")
                view.setLoading(false)
                view.setLoginEnabled(true)
            }
        })
    }

    /**
     * Empty, because this presenter holds no listeners or state to set up or release.
     */
    override fun start() {

    }

    override fun stop() {

    }

    override fun onSignUpClicked() {
        view.openRegistration()
    }
}
