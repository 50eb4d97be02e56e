/*
 * Holds the three questionnaire answers as state flows, with defaults of no cough, good wellbeing
 * and no dyspnoea. finish(true) stores the answers as JSON in the events' description before
 * posting, while finish(false) posts without changing it. The outcome reaches onSendResult, which
 * either calls onFormSent through finish() or sets submitError. submitError stays set until
 * onErrorAcknowledged clears it.
 */
package com.calbevo.covid19.questionnaire

import com.calbevo.api.ApiClient
import com.calbevo.models.MessageRequest
import com.calbevo.models.UserEvents
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionnaireViewModel(
    private val covid19UserEvents: UserEvents,
    private val onFormSent: () -> Unit
) {
    val coughState = MutableStateFlow(SymptomLevel.None)
    val wellBeingState = MutableStateFlow(WellbeingState.Good)
    val dyspnoeaState = MutableStateFlow(SymptomLevel.None)
    val exitDialogVisible = MutableStateFlow(false)
    val submitError = MutableStateFlow(false)

    ////////////////////////////////
    //// Api

    private fun buildJson(): String {
        // With the defaults this yields
        // {"questionnaire":{"cough":1,"wellbeing":5,"breathlessness":1}}, since each answer is
        // sent as its score.
        val questionnaireJsonObject = JSONObject()
            .put("cough", coughState.value.getScore())
            .put("wellbeing", wellBeingState.value.getScore())
            .put("breathlessness", dyspnoeaState.value.getScore())

        return JSONObject()
            .put("questionnaire", questionnaireJsonObject)
            .toString()
    }

    fun finish(withDescription: Boolean) {
        if (withDescription) {
            // This mutates the UserEvents object passed to the constructor, so the description
            // stays set on it after the call.
            covid19UserEvents.description = buildJson()
        }

        ApiClient.getInstance()
            .postUserEvents(covid19UserEvents)
            .enqueue(object : Callback<MessageRequest> {
                override fun onResponse(call: Call<MessageRequest>, response: Response<MessageRequest>) {
                    // Success requires a body whose message equals "OK"; an error status or a
                    // missing body counts as failure.
                    onSendResult(response.body()?.message == "OK")
                }

                override fun onFailure(call: Call<MessageRequest>, t: Throwable) {
                    onSendResult(false)
                }
            })
    }

    ////////////////////////////////
    //// Event

    fun finish() {
        onFormSent()
    }

    fun onErrorAcknowledged() {
        submitError.value = false
    }

    private fun onSendResult(success: Boolean) {
        if (success) finish()
        else submitError.value = true
    }
}
