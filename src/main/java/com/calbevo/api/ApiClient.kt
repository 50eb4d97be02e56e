/*
 * Builds Retrofit proxies of CalbevoApi that attach the saved bearer token to each request.
 * createApi and createLongTimeoutApi assemble the same chain: an auth interceptor, then a logging
 * interceptor, a lenient Gson converter, and a base URL taken from the calbevo.server system
 * property when it is set. They differ only in the 30-second connect and read timeouts of the long
 * variant. Every call, including getInstance() and instance, builds a new client and proxy, so
 * nothing is shared between them.
 */
package com.calbevo.api

import com.calbevo.managers.CalbevoPreferences
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {

    private const val baseUrl = "https://service.example/"

        /**
         * Same as instance: each call returns a newly built proxy.
         */
        fun getInstance(): CalbevoApi = createApi()

        val instance: CalbevoApi
            @JvmName("instance") get() = createApi()

        fun createApi() : CalbevoApi {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

            // The auth interceptor is added before the logging one, so the logger sees the request
            // after the Authorization header is set.
            val okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())

            val gsonBuilder = GsonBuilder()
            // Lenient Gson accepts malformed JSON, such as unquoted names, instead of failing the
            // parse.
            gsonBuilder.setLenient()
            val gson = gsonBuilder.create()

            // When the system property is present it overrides the default host; Retrofit rejects
            // a base URL that does not end in a slash.
            val retrofitBuilder = Retrofit.Builder()
                    .baseUrl(System.getProperty("calbevo.server") ?: baseUrl)

            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))

            okHttpClient.addInterceptor(loggingInterceptor)

            retrofitBuilder.client(okHttpClient.build())
            val retrofit = retrofitBuilder.build()

            return retrofit.create(CalbevoApi::class.java)
        }

        /**
         * Only the timeouts differ from createApi, at 30 seconds each; PendingFileUploader uses
         * this client for session uploads.
         */
        fun createLongTimeoutApi() : CalbevoApi {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

            val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(LongTimeoutAuthInterceptor())

            val gsonBuilder = GsonBuilder()
            gsonBuilder.setLenient()
            val gson = gsonBuilder.create()

            val retrofitBuilder = Retrofit.Builder()
                    .baseUrl(System.getProperty("calbevo.server") ?: baseUrl)

            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))

            okHttpClient.addInterceptor(loggingInterceptor)

            retrofitBuilder.client(okHttpClient.build())
            val retrofit = retrofitBuilder.build()

            return retrofit.create(CalbevoApi::class.java)
        }

    class AuthInterceptor: Interceptor {

        /**
         * The token is read on every request, so a token saved after the proxy was built is still
         * picked up. With a null token the request goes out unchanged, and header() replaces any
         * Authorization value already on the request.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val token = CalbevoPreferences.instance.token

            val requestBuilder = chain.request().newBuilder()

            token?.let {
                requestBuilder.header("Authorization", "Bearer $token")
            }

            return chain.proceed(requestBuilder.build())
        }
    }

    class LongTimeoutAuthInterceptor: Interceptor {

        /**
         * Behaves the same as AuthInterceptor and is installed on the long-timeout client.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val token = CalbevoPreferences.instance.token

            val requestBuilder = chain.request().newBuilder()

            token?.let {
                requestBuilder.header("Authorization", "Bearer $token")
            }

            return chain.proceed(requestBuilder.build())
        }
    }
}
