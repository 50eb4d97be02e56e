package com.calbevo.older

import com.calbevo.launchApp
import com.calbevo.screenTexts
import com.calbevo.settings.signedIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExploreOlderTest {
    private fun tryOpen(name: String) {
        try {
            val a = launchApp("com.calbevo.activities.$name")
            println("EXPLORE == $name -> ${a.javaClass.name}: ${screenTexts(a)}")
        } catch (e: Throwable) {
            println("EXPLORE == $name FAILED: $e")
            e.printStackTrace(System.out)
        }
    }
    @Test fun explore() {
        signedIn()
        for (n in listOf("main.MainActivity", "help.HelpActivity", "statistics.StatisticsActivity", "vitalsview.VitalsViewActivity",
            "sessioncollection.SessionCollectionActivity", "selectecggroup.SelectEcgGroupActivity")) tryOpen(n)
    }
}
