/*
 * Decides which screen the app opens on and starts it. resolveStartIntent decides from stored
 * state alone: a true covid19 flag wins over a running workout, which wins over the splash screen.
 * openStartScreen always lands on a home screen. It uses the stored covid19 flag when one exists.
 * Otherwise it requests the user profile and caches its isCovid19 value in CalbevoPreferences.
 * Both paths read that same preference, so whatever sets it changes what each one opens.
 */
package com.calbevo.util

import android.content.Context
import android.content.Intent
import com.calbevo.activities.permissions.PermissionsActivity
import com.calbevo.activities.splash.SplashActivity
import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.api.ApiClient
import com.calbevo.covid19.examination.ExaminationActivity
import com.calbevo.covid19.main.Covid19MainActivity
import com.calbevo.dashboard.DashboardActivity
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.WorkoutManager
import com.calbevo.models.UserProfile
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NavigationHelper {
    /**
     * Picks the covid main screen or the dashboard, then adds flags that clear the existing task,
     * so the home screen starts as the only activity in a new task.
     */
    private fun createHomeIntent(context: Context, covidMode: Boolean) =
        (if(covidMode) Covid19MainActivity.createIntent(context) else Intent(context, DashboardActivity::class.java))
            .apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

    private fun launchHome(context: Context, covidMode: Boolean) =
        context.startActivity(createHomeIntent(context, covidMode))

    fun resolveStartIntent(context: Context): Intent {
        var mainIntent: Intent
        // covid19Flag is nullable, so comparing with true treats a null flag the same as false.
        val shouldOpenExaminationActivity = CalbevoPreferences.getInstance().covid19Flag == true
        when {
            shouldOpenExaminationActivity -> {
                mainIntent = Intent(context, ExaminationActivity::class.java)
                // Assigning flags replaces any earlier flags, unlike addFlags in the splash
                // branch; here the stack is not cleared.
                mainIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            WorkoutManager.isCounting -> {
                mainIntent =
                    WorkoutActivity.createForWorkout(context, WorkoutManager.workoutType!!)
                mainIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            else -> {
                mainIntent = Intent(context, SplashActivity::class.java)
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
        return mainIntent
    }

    /**
     * No failure callback is passed, so a failed profile request opens nothing.
     */
    fun openHome(context: Context) = openStartScreen(context)

    fun startPermissions(context: Context) = context.startActivity(PermissionsActivity.createIntent(context))

    fun openStartScreen(context: Context, failure: (() -> Unit)? = null) {
        // let returns Unit, which is non-null, so the profile request runs only when no flag has
        // been stored yet.
        CalbevoPreferences.getInstance().covid19Flag?.let { launchHome(context,it) }
            ?: ApiClient.createApi().getUserProfile()
                .enqueue(object : Callback<UserProfile> {
                    override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                        // Crashlytics only where a Firebase app is configured (not under Robolectric).
                        if (FirebaseApp.getApps(context).isNotEmpty()) FirebaseCrashlytics.getInstance()
                            .recordException(Exception("Failed profile request"))
                        failure?.invoke()
                    }

                    override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
                        response.body()?.let { profile ->
                            CalbevoPreferences.getInstance().setCovid19(profile.isCovid19)
                            launchHome(context, profile.isCovid19)
                        } ?: run {
                            if (FirebaseApp.getApps(context).isNotEmpty()) FirebaseCrashlytics.getInstance()
                                .recordException(Exception("UserProfile from request is NULL"))
                            failure?.invoke()
                        }
                    }

                })
    }
}
