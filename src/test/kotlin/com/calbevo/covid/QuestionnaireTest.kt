/*
 * Checks the questionnaire that follows an examination, against the test server. Each screen is
 * given an event with a chosen start. A start the server refuses shows the error dialog and keeps
 * the screen open. Chosen answers are sent as JSON inside the event's description, and skipping
 * through the back dialog sends the event with an empty description.
 */
package com.calbevo.covid

import androidx.test.core.app.ApplicationProvider
import com.calbevo.covid19.questionnaire.QuestionnaireActivity
import com.calbevo.dashboard.EMAIL
import com.calbevo.dashboard.click
import com.calbevo.dashboard.texts
import com.calbevo.models.UserEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The questionnaire after an examination. */
@RunWith(RobolectricTestRunner::class)
class QuestionnaireTest {
    /**
     * Only the start varies; the end and the type are the same for every screen built here.
     */
    private fun questionnaire(start: String) = open(QuestionnaireActivity::class.java, QuestionnaireActivity.createIntent(
        ApplicationProvider.getApplicationContext(), UserEvents(start, "2026-12-15T10:15:00.000Z", "covid-19-trial/short", "")))

    @Test fun answersAreSentAsTheDescriptionAnErrorShowsItsDialogSkippingSendsNone() {
        val server = covidUser()

        // the server refuses: the error dialog, the screen stays
        val refused = questionnaire("not a date")
        click("Wyślij")
        passUntil("the error") { "Wystąpił nieznany błąd" in texts() }
        click("Rozumiem")
        assertFalse("Wystąpił nieznany błąd" in texts())
        assertFalse(refused.isFinishing)

        val q = questionnaire("2026-12-15T10:00:00.000Z")
        val root = q.window.decorView
        // The defaults are Brak for cough and breathlessness and B. Dobre for wellbeing.
        assertEquals(listOf("Brak", "B. Dobre", "Brak"), texts(root).filter { it in setOf("Brak", "B. Dobre") })
        click("Brak", root); click("Intensywny")          // cough
        click("B. Dobre", root); click("Złe")             // wellbeing
        click("Brak", root); click("Umiarkowany")         // breathlessness
        assertEquals(listOf("Intensywny", "Złe", "Umiarkowany"), texts(root).filter { it in setOf("Intensywny", "Złe", "Umiarkowany") })
        click("Wyślij", root)
        passUntil("closed") { q.isFinishing }
        // The answers are sent as numbers, with the JSON escaped inside the description string.
        // Intensywny gives cough 5, Złe gives wellbeing 1 and Umiarkowany gives breathlessness 3.
        // single() also asserts that exactly one event is stored, since the refused one was not.
        assertTrue(server.getEvents(EMAIL).single(), server.getEvents(EMAIL).single()
            .contains("""{\"questionnaire\":{\"cough\":5,\"wellbeing\":1,\"breathlessness\":3}}"""))

        val skipped = questionnaire("2026-12-15T11:00:00.000Z")
        skipped.onBackPressed()
        click("Anuluj")
        // Anuluj only dismisses the dialog and keeps the screen; Pomiń closes it.
        assertFalse(skipped.isFinishing)
        skipped.onBackPressed()
        click("Pomiń")
        passUntil("closed") { skipped.isFinishing }
        // Skipping still sends the event, and it is the newest one on the server, with an empty
        // description.
        assertTrue(server.getEvents(EMAIL).last(), server.getEvents(EMAIL).last().contains("\"description\":\"\""))
    }
}
