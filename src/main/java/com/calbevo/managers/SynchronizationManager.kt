/*
 * Uploads locally stored sessions to the server one at a time. After start, the scheduler calls
 * didTick at a 30-second interval, and requestSync or notifyCallbacks can also trigger it. Each
 * tick passes the enabled, gate and busy checks, fetches a session and hands its encoding to the
 * Uploader. On success the session is marked synced, deleted unless keepLocal is set, and reported
 * to listeners and completion; then the manager ticks again so any backlog drains. On failure,
 * handleSynchronizationFailure decides whether to retry, mark or wait. The busy flag is the shared
 * state that keeps uploads from overlapping.
 */
package com.calbevo.managers

import android.util.Log
import androidx.annotation.Keep
import com.calbevo.api.UploadError
import com.calbevo.api.Uploader
import com.calbevo.models.Base64Encoder
import com.calbevo.models.SessionRecord
import com.calbevo.models.SessionStatus
import com.google.gson.Gson
import retrofit2.Response
import java.sql.Timestamp
import java.util.Date

class SynchronizationManager {
    private val TAG = "SynchronizationManager"

    /**
     * The number of seconds between scheduled didTick calls, passed to the scheduler in start.
     */
    private val intervalSeconds = 30

    private var scheduler: Scheduler? = null
    private var networkTask: Uploader? = null

    private var started = false
    /**
     * Set from synchronizeSession until the upload's outcome is handled. didTick returns early
     * while it is set, so at most one session is in flight.
     */
    private var busy = false

    /**
     * pendingSince is passed to the session query and cleared right after, so it affects only the
     * next lookup. pending lets ticks run even while enabled is false.
     */
    private var pendingSince: Date? = null
    private var pending = false

    companion object {
        private val sharedInstance = SynchronizationManager()

        fun getInstance(): SynchronizationManager {
            return sharedInstance
        }
    }

    /**
     * When false, a session that uploads successfully is deleted from local storage after it is
     * marked synced.
     */
    var keepLocal = false
    var gated = false
    var enabled = false
    var completion: (() -> Unit)? = null
    /**
     * Consulted only while gated is true.
     */
    var synchronizationAllowed: (() -> Boolean)? = null

    private var listeners = arrayListOf<SyncListener>()
    private var callbacks: ArrayList<SyncCallback> = arrayListOf()

    @Synchronized
    private fun didTick() {

        if (!enabled && !pending) return

        // A null synchronizationAllowed does not equal false, so a gated tick with no predicate
        // still goes ahead.
        if (gated) if (synchronizationAllowed?.invoke() == false) return

        if (busy) return

        // Only the first session returned is uploaded per tick. The next one is picked up by the
        // tick that follows each outcome.
        val sessions =
            SessionRecord.getLatestUnsyncedSessionsSince(1, pendingSince) ?: emptyList()
        pendingSince = null

        if (sessions.isEmpty()) return

        synchronizeSession(sessions.first())
    }

    /**
     * Returns true when the caller must not tick now, because a retry is already running or the
     * error is a connection error. Returns false to have the caller clear busy and tick.
     * An unknown or unreadable error also returns true, with busy cleared here: the session waits
     * for a later tick.
     */
    private fun handleSynchronizationFailure(
        session: SessionRecord,
        response: Response<Any?>?,
        secondAttempt: Boolean
    ): Boolean {
        if (response == null) {
            // connection error
            Log.d(TAG, "Could not synchronize. Will try again later.")
            return true
        } else {
            // http error
            val errorString = response.errorBody()?.string()
            Log.d(TAG, "failure body: $errorString")
            try {
                // Gson returns null for a null body, so reading code then throws and is handled by
                // the catch below.
                val errorResponse =
                    Gson().fromJson(errorString, ErrorResponse::class.java)
                if (errorResponse.code == UploadError.Overlapped.code) {
                    if (!secondAttempt) {
                        // Retry once with the start time shifted by 2 ms
                        Log.d(TAG, "before startTime = ${session.startDate}")
                        // Example: a start of 1000 ms becomes 1002 ms, and a null start becomes 2
                        // ms. The shifted time is persisted before the retry re-encodes the
                        // session.
                        session.startDate = Timestamp((session.startDate?.time ?: 0L) + 2)
                        Log.d(TAG, "after startTime = ${session.startDate}")
                        session.persist()
                        synchronizeSession(session, true)
                        // Returning true leaves busy set, and the retry's own upload callbacks
                        // clear it.
                        return true
                    } else {
                        Log.d(TAG, "Session does not synchronized after second attempt")
                        // The session is marked synced without being uploaded, and the false
                        // return makes the caller clear busy and tick to move on.
                        session.updateSyncStatus(SessionStatus.synced)
                    }
                } else if (errorResponse.code == UploadError.IncorrectDataFormat.code) {
                    // The return below is false, so the caller clears busy and ticks again.
                    session.updateSyncStatus(SessionStatus.unknownError)
                } else {
                    Log.d(TAG, "Error. Will try again later (quota exceeded?)")
                    busy = false
                    return true
                }
            } catch (e: Exception) {
                Log.e(TAG, "handleSynchronizationFailure: ", e)
                busy = false
                return true
            }
        }
        return false
    }


    @Keep
    data class ErrorResponse(
        var message: String? = "",
        var code: Int = 0
    )

    private fun onSessionSynchronized(session: SessionRecord) {
        session.updateSyncStatus(SessionStatus.synced)
        // if the user decided to keep samples stored on the local device
        if (!keepLocal) session.delete()

        /**
         * busy must be cleared before the didTick at the end. Otherwise that tick would stop at
         * the busy check and the backlog would wait for the scheduler.
         */
        busy = false

        synchronized(listeners) {
            for (listener in listeners) {
                listener.onSynchronized()
            }
        }
        invokeCompletion()

        /**
         * Ticks right away so that remaining sessions upload back to back instead of one per
         * scheduled interval.
         */
        didTick()
    }

    private fun invokeCompletion() {
        completion?.invoke()
    }

    private fun synchronizeSession(session: SessionRecord, secondAttempt: Boolean = false) {
        busy = true

        Log.d(TAG, "synchronize session with id = ${session.sessionId}")
        Log.d(TAG, "synchronize session with startTime = ${session.startDate}")

        // A null encoding deletes the session below, so a record that cannot be encoded is dropped
        // rather than retried.
        val encodedSession = session.encodeSession(Base64Encoder())

        if (encodedSession != null) {
            // networkTask is null until start runs, and until then no upload is made.
            networkTask?.upload(
                encodedSession,
                {
                    Log.d(TAG, "synchronize: onSessionSynchronized")
                    onSessionSynchronized(session)
                },
                { response: Response<Any?>? ->
                    Log.d(TAG, "synchronize: response != null ${response != null}")
                    if (response != null) {
                        //error handling
                        val failureReaction = handleSynchronizationFailure(
                            session = session, response = response, secondAttempt = secondAttempt
                        )

                        Log.d(TAG, "synchronize: next tick? ${!failureReaction}")

                        if (!failureReaction) {
                            busy = false
                            didTick()
                        }
                    } else {
                        // A failure with no response, such as a connection error, clears busy
                        // without ticking, so the session waits for a later scheduled tick.
                        busy = false
                    }
                }
            )
        } else {
            Log.w(TAG, "synchronize: cant encode this session!")
            session.delete()
            busy = false
            didTick()
        }
    }

    interface SyncCallback {
        fun onTick()
    }

    interface SyncListener {
        fun onSynchronized()
    }

    fun addListener(callback: SyncListener) {
        // Guarded by the list's own monitor, the same one onSessionSynchronized holds while
        // iterating.
        synchronized(listeners) {
            listeners.add(callback)
        }
    }

    fun addCallback(callback: SyncCallback) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    fun start(
        scheduler: Scheduler,
        networkTask: Uploader
    ) {
        // Later calls are ignored, even if they pass a different scheduler or uploader.
        if (started) return

        started = true

        this.scheduler = scheduler
        this.networkTask = networkTask
        this.scheduler?.schedule(intervalSeconds, ::didTick)
    }

    /**
     * Runs each SyncCallback's onTick and then ticks at once, outside the scheduler's interval.
     */
    fun notifyCallbacks() {
        synchronized(callbacks) {
            for (listener in callbacks) {
                listener.onTick()
            }
        }
        requestSync()
    }

    fun removeListener(callback: SyncListener) {
        synchronized(listeners) {
            listeners.remove(callback)
        }
    }

    fun removeCallback(callback: SyncCallback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

    fun requestSync() {
        didTick()
    }

}
