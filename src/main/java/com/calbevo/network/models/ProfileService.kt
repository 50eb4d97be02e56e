/*
 * Loads and creates the user profile through the Retrofit API from ApiClient, keeping the last
 * good profile in the shared cachedProfile and cachedAt values. fetchProfile answers from that
 * cache while it is fresh, and otherwise enqueues a request whose callback refreshes the cache
 * before calling completion. createProfile clears cachedAt first, so the next fetch goes to the
 * network. Failed responses have their error body parsed by Gson into a RequestError; fetch
 * completions receive the profile, that error and the HTTP code, which is null on cache hits and
 * network failures.
 */
package com.calbevo.network.models

import android.util.Log
import com.calbevo.api.ApiClient
import com.calbevo.models.RequestError
import com.calbevo.models.UserProfile
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileService {

    companion object ProfileActions {

        fun fetchProfile(completion: (UserProfile?, RequestError?, Int?) -> Unit) {

            // A cache hit calls completion synchronously, with no error and no HTTP code.
            if (isCacheFresh()) {
                completion(cachedProfile, null, null)
                return
            }

            val api = ApiClient.createApi()

            val call = api.getUserProfile()
            call.enqueue(FetchProfileCallback(completion))
        }

        /*
            Check if the cached profile should be used
            Return false if there is no cached profile or no cache time
            Return true while fewer seconds than the cache lifetime have passed since caching
         */
        private fun isCacheFresh(): Boolean {
            if (cachedProfile == null) return false
            if (cachedAt == null) return false

            val now = Date()
            val diff = now.time - cachedAt!!.time

            // Integer division truncates: a profile cached 19.9 s ago gives 19900 ms, then 19
            // seconds, still fresh under a lifetime of 20; at 20.4 s it gives 20 and is stale.
            val seconds = diff / 1000
            return seconds < cacheLifetime
        }

        class FetchProfileCallback(
            private val completion: (UserProfile?, RequestError?, Int?) -> Unit
        ) : Callback<UserProfile> {
            override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {

                if (response.isSuccessful) {

                    // A successful response with a null body stores null, so isCacheFresh returns
                    // false next time and the fetch goes to the network again.
                    cachedAt = Date()
                    cachedProfile = response.body()

                    completion(response.body(), null, response.code())
                    return
                }

                // Error JSON that fails to parse is logged and reported as a null error together
                // with the status code.
                try {
                    val errorType = object : TypeToken<RequestError>() {

                    }.type

                    val gson = Gson()
                    val errorBody: ResponseBody? = response.errorBody()

                    val error = gson.fromJson(
                        errorBody?.charStream(),
                        errorType
                    ) as RequestError?
                    completion(null, error, response.code())
                } catch (e: JsonSyntaxException) {
                    val message = e.message

                    if (message != null) {
                        Log.d("Error", message)
                    }
                    completion(null, null, response.code())
                    return
                }
            }

            override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                // Network or conversion failures give no profile, no error and no code.
                completion(null, null, null)
            }
        }

        /**
         * getProfile and loadProfile are aliases of fetchProfile and share its cache.
         */
        fun getProfile(completion: (UserProfile?, RequestError?, Int?) -> Unit) = fetchProfile(completion)

        fun loadProfile(completion: (UserProfile?, RequestError?, Int?) -> Unit) = fetchProfile(completion)

        fun createProfile(fullName: String, completion: (Boolean, RequestError?) -> Unit) {
            // Only the timestamp is cleared; the old profile stays in cachedProfile but
            // isCacheFresh rejects it, and this holds even if the update request fails.
            cachedAt = null
            val api = ApiClient.createApi()

            val call = api.updateUserProfile(UserProfile(fullName))
            call.enqueue(CreateProfileCallback(completion))
        }

        private class CreateProfileCallback(private val completion: (Boolean, RequestError?) -> Unit) :
            Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful) {
                    completion(true, null)
                    return
                }

                val errorType = object : TypeToken<RequestError>() {

                }.type

                val gson = Gson()
                val errorBody: ResponseBody? = response.errorBody()
                // A malformed error body yields a null error, so callers see the same (false,
                // null) as after onFailure.
                val error = try {
                    gson.fromJson(errorBody?.charStream(), errorType) as RequestError?
                } catch (e: JsonSyntaxException) {
                    null
                }
                completion(false, error)
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                completion(false, null)
            }
        }
    }
}
