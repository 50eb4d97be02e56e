/*
 * Holds the profile screen's editable name and error flag as StateFlows and sends name updates to
 * the API with Retrofit. updateProfile reports failures two ways: it sets errorState and passes
 * any message to the caller's toast callback.
 */
package com.calbevo.activities.profile

import com.calbevo.api.ApiClient
import com.calbevo.models.RequestError
import com.calbevo.models.UserProfile
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileViewModel {
    val fullName = MutableStateFlow<String?>("")
    val errorState = MutableStateFlow(false)

    private var draft = MutableStateFlow("")

    val maxLength = 50

    fun updateProfile(showToastCallback: (String) -> Unit) {
        // A null name skips the request entirely and leaves errorState unchanged.
        val name = fullName.value ?: return

        // The flag is cleared before the call, so an error from an earlier attempt does not linger
        // while the new one runs.
        errorState.value = false

        ApiClient.createApi().updateUserProfile(UserProfile(name))
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful) {
                        errorState.value = false
                    } else {
                        val type = object : TypeToken<RequestError>() {}.type

                        val gson = Gson()

                        // If the error body is not valid RequestError JSON, parsing yields null
                        // and no toast is shown, but errorState still becomes true.
                        val requestError: RequestError? = try {
                            gson.fromJson(response.errorBody()?.charStream(), type)
                        } catch (e: JsonParseException) {
                            null
                        }

                        requestError?.message?.let { showToastCallback(it) }

                        errorState.value = true
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    showToastCallback("Something went wrong")

                    errorState.value = true
                }
            })
    }
}
