/*
 * Hosts the questionnaire screen for one set of user events. createIntent serializes the events to
 * JSON in an extra, and onCreate reads it back with Gson. onCreate then builds a view model whose
 * onFormSent callback closes the activity and renders QuestionnaireView inside the app theme.
 * Pressing back only raises the view model's exit dialog flag.
 */
package com.calbevo.covid19.questionnaire

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import com.calbevo.models.UserEvents
import com.calbevo.theme.CalbevoTheme
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val PARAM_COVID_19_USER_EVENTS = "PARAM_COVID_19_USER_EVENTS"

class QuestionnaireActivity : AppCompatActivity() {

    private lateinit var viewModel: QuestionnaireViewModel

    /**
     * A subclass of TypeToken lets Gson capture the target type at runtime.
     */
    private class UserEventsTypeToken : TypeToken<UserEvents>()

    ////////////////////////////////
    //// Activity life cycle

    override fun onBackPressed() {
        /**
         * super is not called, so back never closes the screen directly; leaving goes through the
         * dialog state.
         */
        viewModel.exitDialogVisible.value = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra must be present, as written by createIntent under the same key; a null result
        // from Gson would fail the cast.
        val userEvents = Gson().fromJson(
            intent?.getStringExtra(PARAM_COVID_19_USER_EVENTS),
            UserEventsTypeToken().type
        ) as UserEvents
        viewModel = QuestionnaireViewModel(covid19UserEvents = userEvents, onFormSent = {
            finish()
        })

        setContent {
            CalbevoTheme {
                QuestionnaireView(
                    viewModel = viewModel
                )
            }
        }
    }

    ////////////////////////////////
    //// Companion

    companion object {
        fun createIntent(context: Context, covid19UserEvents: UserEvents) =
            Intent(context, QuestionnaireActivity::class.java).putExtra(
                PARAM_COVID_19_USER_EVENTS,
                Gson().toJson(covid19UserEvents)
            )
    }
}
