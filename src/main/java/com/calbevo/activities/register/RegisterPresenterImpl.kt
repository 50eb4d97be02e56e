/*
 * Sends the registration request through ApiClient and turns each outcome into calls on
 * RegisterView. While the request runs, the form is disabled and the progress bar is shown.
 * Failures restore both and show a toast. Success hands the server's message to showErrorDialog,
 * which closes the screen, so the form is not re-enabled on that path.
 */
package com.calbevo.activities.register

import com.calbevo.api.ApiClient
import com.calbevo.models.RegisterRequest
import com.calbevo.models.RegisterResponse
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterPresenterImpl(val view: RegisterView) : RegisterPresenter {
    init {
        // The presenter registers itself with its view, so the view can call back into it.
        view.setPresenter(this)
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun register(email: String, password: String) {
        view.setLoading(true)

        view.setFormEnabled(false)

        val body = RegisterRequest(email, password)

        ApiClient.getInstance().register(body).enqueue(object : Callback<RegisterResponse> {
            override fun onResponse(call: Call<RegisterResponse>, response: Response<RegisterResponse>) {
                if (response.isSuccessful) {
                    // Success passes the body's message, which may be null, to the dialog that
                    // ends the activity.
                    view.showErrorDialog(response.body()?.message)
                } else {
                    try {
                        val errorBody = response.errorBody()?.string()
                        // The error body is read as JSON and its "message" field is shown. For
                        // example, {"message":"Email taken"} produces the toast "Email taken".
                        view.showToast(JSONObject(errorBody).getString("message"))
                    } catch (e: IOException) {
                        System.out.print(e.message)

                        view.showToast("Unknown error occurred")
                    } catch (e: JSONException) {
                        System.out.print(e.message)

                        view.showToast("Unknown error occurred")
                    }

                    // These resets sit after the try, so they run whether or not the error body
                    // could be parsed.
                    view.setLoading(false)

                    view.setFormEnabled(true)
                }
            }

            override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
                System.out.print(t.message)

                view.showToast("Unknown error occurred")

                view.setLoading(false)

                view.setFormEnabled(true)
            }
        })
    }
}
