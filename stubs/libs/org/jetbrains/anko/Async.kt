/*
 * Stand-in for Anko's doAsync/uiThread (org.jetbrains.anko, anko-commons), which no registry here
 * serves. Own code, written from its caller in src/main/java (activities/main/content/
 * ContentPresenterImpl.kt): run a block on a background thread, and from it run a block on the main
 * thread with the receiver, if the receiver is still alive.
 */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a doAsync block runs in: a weak hold on the receiver of doAsync. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/**
 * Runs task on a background thread. An exception thrown by task is printed and does not reach the
 * caller.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

/**
 * Runs f with the receiver on the main thread (at once when already there); false when the receiver
 * has been collected, and f then doesn't run.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(receiver)
    } else {
        Handler(Looper.getMainLooper()).post { f(receiver) }
    }
    return true
}
