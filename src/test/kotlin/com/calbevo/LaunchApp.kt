package com.calbevo

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.calbevo.stubs.ApiServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start under Robolectric, its host here: `mvn -q test -Dtest=LaunchApp`.
 * Builds the manifest's launcher activity on a fresh install, follows the activities the app starts,
 * and prints the screen it reaches. `-Dlaunch.activity=<class>` starts another activity instead.
 * The server stand-in (stubs/server) runs on this machine unless -Dcalbevo.server names another.
 * Not matched by surefire's default includes, so CI does not run it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    // Retrofit answers on the main thread, as on a device
    @get:Rule val retrofitOnMainThread = com.calbevo.account.RetrofitOnMainThread()

    @Test fun launch() {
        if (System.getProperty("calbevo.server") == null) System.setProperty("calbevo.server", ApiServer(0).start())
        val a = launchApp(System.getProperty("launch.activity"))
        println("== screen: ${a.javaClass.name}")
        screenTexts(a).forEach { println("  $it") }
    }
}

/** Starts [name] (default: the manifest's launcher) and follows each activity it starts; returns the last. */
fun launchApp(name: String? = null): Activity {
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    // as the system does at process start: the manifest's content providers (Robolectric starts none)
    ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        if (ctx.contentResolver.acquireContentProviderClient(it.authority)?.close() == null)
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
    val launcher = name ?: ctx.packageManager.queryIntentActivities(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.packageName), 0
    ).first().activityInfo.name
    var activity: Activity = start(Intent().setClassName(ctx, launcher))
    while (true) {
        val next = shadowOf(activity).nextStartedActivity ?: break
        if (next.component?.packageName != ctx.packageName) break
        println("== ${activity.javaClass.simpleName} started ${next.component?.className}")
        activity = start(next)
    }
    return activity
}

private fun start(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}
