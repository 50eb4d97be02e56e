/*
 * Walks through the examination screen with a simulated wearable, an oximeter object and the test
 * server. The main test first opens the screen through the notification route. For the Short type
 * it then checks the help items, pairs both devices, fits the cannula, runs the signal-quality
 * check and the countdown, handles a lost oximeter, and shortens the countdown to reach sync and
 * the questionnaire offer. It reads the screen's view model by reflection to watch the heart rate
 * and set the remaining seconds. The second test shows that a newly opened screen knows the
 * cannula state already reported.
 */
package com.calbevo.covid

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.calbevo.covid19.examination.ExaminationActivity
import com.calbevo.covid19.examination.ExaminationViewModel
import com.calbevo.covid19.instruction.InstructionType
import com.calbevo.covid19.questionnaire.QuestionnaireActivity
import com.calbevo.dashboard.click
import com.calbevo.dashboard.texts
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.managers.PulsoxManager
import com.calbevo.models.ExaminationType
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.stubs.CalbevoDevice
import com.calbevo.stubs.OximeterStandIn
import com.calbevo.util.NavigationHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The examination with the wearable, the oximeter and the nasal cannula. */
@RunWith(RobolectricTestRunner::class)
class ExaminationTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @After fun away() {
        PulsoxManager.disconnect()
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        passUntil("disconnected") { !CalbevoManager.getInstance().isConnected }
    }

    @Test fun pairTheDevicesCheckQualityCountDownSyncAndAskForTheQuestionnaire() {
        covidUser()
        // from the measurement notification: no type given
        CalbevoPreferences.getInstance().setCovid19(true)
        // With the study flag set, resolveStartIntent targets this screen without a type, and the
        // screen shows the Short examination.
        val fromNotification = open(ExaminationActivity::class.java, NavigationHelper.resolveStartIntent(app))
        assertTrue(texts().toString(), "Badanie Krótkie" in texts())
        fromNotification.finish()

        val a = open(ExaminationActivity::class.java, ExaminationActivity.createIntent(app, ExaminationType.Short))
        val root = a.window.decorView
        // viewModel is read by reflection, so renaming that field breaks the test here.
        val vm = ExaminationActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(a) as ExaminationViewModel
        // Before anything is paired, the screen shows the full 15:00 countdown and one prompt per
        // device.
        assertTrue(texts().toString(), texts().containsAll(listOf("15:00", "Włącz i połącz urządzenie", "Włącz i nałóż na palec pulsoksymetr", "Nałóż kaniulę")))

        // help: three items, each opening its instruction
        for ((item, type) in listOf("Łączenie z pulsoksymetrem" to InstructionType.Pulsox, "Parowanie z Aidlabem" to InstructionType.Aidmed,
                "Nakładanie kaniuli" to InstructionType.NasalCannula)) {
            click("Pomoc", root); click(item)
            // The enum name is what travels in the extra. After an item is chosen, the help list
            // must no longer be shown.
            assertEquals(type.name, started(a)!!.getStringExtra("PARAM_INSTRUCTION_TYPE"))
            assertTrue(item !in texts())
        }

        // the wearable: paired from its card, then put on
        val device = pairAndWearTheWearable(root)

        // the oximeter: paired from its card; a reading marks it on the finger
        val oximeter = OximeterStandIn()
        oximeter.advertise()
        click("Sparuj", root)
        // Waits for the heart rate of 97 that the oximeter object reports.
        passUntil("the oximeter's reading") { vm.heartRate.value == 97 }

        // the nasal cannula: its wear state comes with the wearable's pressure packets
        device.wearCannula(0)
        // With 0 the cannula counts as worn and its prompt leaves the screen; the second test
        // shows that 3 brings the prompt back.
        passUntil("ready") { "Nałóż kaniulę" !in texts() }

        click("Rozpocznij", root)
        assertTrue("Sprawdzanie jakości sygnałów" in texts())
        // The quality check may take up to 25 seconds of real time before the countdown and the
        // Przerwij button appear.
        passUntil("the start", seconds = 25) { "Przerwij" in texts() && "Sprawdzanie jakości sygnałów" !in texts() }
        // Starting the examination also starts the measurements service.
        assertEquals(CalbevoMeasurementsService::class.java.name, shadowOf(a.application).nextStartedService.component!!.className)
        // Two seconds after 15:00 the countdown reads 14:58.
        passUntil("the countdown") { "14:58" in texts() }

        // a lost oximeter shows its dialog
        oximeter.dropLink()
        passUntil("the lost oximeter") { "Prawdopodobnie utracono połączenie z pulsoksymetrem." in texts() }
        click("Rozumiem")

        // the end of the countdown: sync, then the questionnaire offer
        vm.remainingSeconds.value = 2
        passUntil("the questionnaire offer", seconds = 15) { "Czy chcesz wypełnić ankietę?" in texts() }
        click("Wypełnij")
        val q = started(a)!!
        assertEquals(QuestionnaireActivity::class.java.name, q.component!!.className)
        // The questionnaire receives the examination's events, which include the
        // covid-19-trial/short type.
        assertTrue(q.getStringExtra("PARAM_COVID_19_USER_EVENTS")!!.contains("covid-19-trial/short"))
    }

    /**
     * Used by both tests: starts the scan from the card, picks the device by its address in the
     * list, and waits until the card reports it worn.
     */
    private fun pairAndWearTheWearable(root: View): CalbevoDevice {
        click("Sparuj", root)
        val device = CalbevoDevice()
        device.advertise()
        passUntil("the scan list") { device.address in texts() }
        click(device.address)
        passUntil("the wearable's card") { "Nałóż urządzenie" in texts() }
        // The worn label is awaited only after the device is put on and starts streaming.
        device.wear(0)
        device.stream()
        passUntil("worn") { "Urządzenie nałożone" in texts() }
        return device
    }

    @Test fun aScreenOpenedWithTheWearableOnAndTheCannulaOffAsksForTheCannula() {
        covidUser()
        val first = open(ExaminationActivity::class.java, ExaminationActivity.createIntent(app, ExaminationType.Short))
        val device = pairAndWearTheWearable(first.window.decorView)
        device.wearCannula(0)
        passUntil("the cannula on") { "Nałóż kaniulę" !in texts(first.window.decorView) }
        device.wearCannula(3)   // detached
        passUntil("the cannula off") { "Nałóż kaniulę" in texts(first.window.decorView) }

        // A second screen opened later must show the cannula prompt at once, from the state the
        // first screen already received.
        val again = open(ExaminationActivity::class.java, ExaminationActivity.createIntent(app, ExaminationType.Short))
        assertTrue(texts(again.window.decorView).toString(), "Nałóż kaniulę" in texts(again.window.decorView))
    }
}
