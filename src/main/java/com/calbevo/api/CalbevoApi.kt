/*
 * Declares the server's REST endpoints as a Retrofit interface, which ApiClient turns into a
 * callable proxy. Each method returns a Call that the caller runs with enqueue or execute.
 * Date-range reads take start and end strings as query parameters, and Retrofit leaves out any
 * query parameter whose value is null. Endpoints typed Call<Any> let Gson decode the body into
 * generic maps, lists and primitives instead of a model class.
 */
package com.calbevo.api

import com.calbevo.models.EventsResponse
import com.calbevo.models.ForgetPasswordRequest
import com.calbevo.models.ForgetPasswordResponse
import com.calbevo.models.LoginRequest
import com.calbevo.models.LoginResponse
import com.calbevo.models.MessageRequest
import com.calbevo.models.RegisterRequest
import com.calbevo.models.RegisterResponse
import com.calbevo.models.UserEvents
import com.calbevo.models.UserProfile
import com.calbevo.network.responses.CaloriesResponse
import com.calbevo.network.responses.ZonesResponse
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface CalbevoApi {

    /**
     * Sends one session file as a multipart part; PendingFileUploader calls it through the
     * long-timeout client.
     */
    @Multipart
    @Headers("Authentication-Key: YOUR_AUTHENTICATION_KEY")
    @POST("api/sessions")
    fun uploadSession(@Part file: MultipartBody.Part?): Call<Any?>

    @GET("api/group/ecg")
    fun getEcgGroup(@Query("startDate") startDate: String?, @Query("endDate") endDate: String?): Call<Any>

    /**
     * Kotlin callers that omit granularity send "day", while passing null drops the parameter from
     * the query.
     */
    @GET("api/sessions/pulse")
    fun dailyPulse(@Query("startDate") startDate: String?,
                   @Query("endDate") endDate: String?,
                   @Query("granularity") granulation: String? = "day"): Call<Any>

    @GET("api/sessions/respirationRate")
    fun dailyRespirationRate(
            @Query("startDate") startDate: String?,
            @Query("endDate") endDate: String?,
            @Query("granularity") granulation: String? = "day"
    ): Call<Any>

    @GET("api/sessions/temperature")
    fun dailyTemperature(
            @Query("startDate") startDate: String?,
            @Query("endDate") endDate: String?,
            @Query("granularity") granulation: String? = "day"
    ): Call<Any>

    @GET("api/users/me")
    fun getUserProfile(): Call<UserProfile>

    @POST("api/users/me")
    fun updateUserProfile(@Body userProfile: UserProfile?): Call<Any>

    @POST("api/users")
    fun register(@Body reg: RegisterRequest?): Call<RegisterResponse>

    @POST("api/login")
    fun login(@Body loginRequest: LoginRequest?): Call<LoginResponse>

    @POST("api/forget")
    fun forgetPassword(@Body body: ForgetPasswordRequest?): Call<ForgetPasswordResponse>

    @GET("api/userevents")
    fun getUserEvents(): Call<EventsResponse>

    @GET("api/userevents/covid19trial")
    fun getCovid19Trial(): Call<EventsResponse>

    @POST("api/userevents")
    fun postUserEvents(@Body body: UserEvents?): Call<MessageRequest>

    /**
     * A null id makes Retrofit throw, because path parameters must not be null.
     */
    @DELETE("api/userevents/{id}")
    fun deleteUserEvent(@Path("id") id: String?): Call<MessageRequest>

    /**
     * The message is "OK" when the event with this id exists on the server.
     */
    @GET("api/userevents/{id}/check")
    fun checkEvent(@Path("id") id: String?): Call<MessageRequest>

    /**
     * ActivityTracker reads this for the range from its lastTimestamp to the current time.
     */
    @GET("api/sessions/hr/zones")
    fun getHeartRateZones(
            @Query("startDate") startDate: String?,
            @Query("endDate") endDate: String?
    ): Call<ZonesResponse>

    /**
     * ActivityTracker also reads this for the same range and takes caloriesBurnRate from the
     * result.
     */
    @GET("api/sessions/calories")
    fun getCaloriesSessions(
            @Query("startDate") startDate: String?,
            @Query("endDate") endDate: String?
    ): Call<CaloriesResponse>
}
