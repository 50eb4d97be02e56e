/*
 * Runs a foreground service that keeps one ongoing notification (id 35776) up to date while the
 * Calbevo device, workouts, sync and examinations report progress. onStartCommand builds the
 * channels and a single NotificationCompat.Builder, starts the foreground state, and registers the
 * service with CalbevoSynchronizer, WorkoutManager, LocationTracker, MeasurementService and a
 * local broadcast receiver. After that, the callbacks change the title or text on the shared
 * builder and re-post it under the same id. onDestroy and onTaskRemoved undo those registrations,
 * and the started flag guards the parts that must run only once.
 */
package com.calbevo.services.measurements

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.media.RingtoneManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.calbevo.R
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoSDKManager
import com.calbevo.managers.CalbevoSynchronizer
import com.calbevo.managers.LocationTracker
import com.calbevo.managers.WorkoutManager
import com.calbevo.notifications.NotificationHelper
import com.calbevo.sdk.communication.SyncState
import com.calbevo.util.NavigationHelper
import com.calbevo.util.TimeFormatter

class CalbevoMeasurementsService : Service(), CalbevoSynchronizer.SyncProgressListener, WorkoutManager.WorkoutCallback {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, CalbevoMeasurementsService::class.java)
    }

    private var started: Boolean = false

    private var measurementSession: MeasurementService? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Bound clients get the running service object itself through this binder, so they can call
     * the public examination methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): CalbevoMeasurementsService = this@CalbevoMeasurementsService
    }


    /**
     * Listens for examination-time updates sent through LocalBroadcastManager, registered in
     * onStartCommand. It rewrites the notification text with the formatted time, or falls back to
     * the running message when the intent has no time extra.
     */
    private val examinationTimeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // While a sync is running, the notification text shows the sync estimate from
            // onSyncProgress, so time updates are dropped here rather than overwrite it.
            if (CalbevoSynchronizer.syncState == SyncState.start) {
                return
            }

            if (intent != null && intent.hasExtra("com.calbevo.BROADCAST_PARAM_EXAMINATION_TIME")) {
                // The extra is known to be present, so the default of 0 is used only when the
                // extra is not stored as an Int.
                val time = intent.getIntExtra("com.calbevo.BROADCAST_PARAM_EXAMINATION_TIME", 0)
                val formatedTime = TimeFormatter.format(time, TimeFormatter.TimeVisibility.WhenNotZero, TimeFormatter.TimeVisibility.WhenNotZero, TimeFormatter.TimeVisibility.Show, TimeFormatter.TimeStyle.ShortNames)
                notificationBuilder?.setContentText("Czas badania: " + formatedTime)
            } else {
                notificationBuilder?.setContentText(getText(R.string.calbevo_service_running))
            }

            notificationManager?.notify(35776, notificationBuilder?.build())
        }
    }

    // Posts the notification once through the sound channel if enabled, then switches back to the silent channel
    private fun updateNotification() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val isSoundAlarmEnabled = sharedPref.getBoolean(resources.getString(R.string.calbevo_was_wear_on_key), resources.getBoolean(R.bool.settings_alarm_sound_enabled_default))
        if (isSoundAlarmEnabled) {
            // setSound and setVibrate on the builder only matter below Android O; from O on, the
            // sound and vibration come from the channel, which is why the channel id is switched
            // as well.
            notificationBuilder?.setSound(alarmSoundUri)
            notificationBuilder?.setVibrate(vibrationPattern)
            notificationBuilder?.setChannelId("calbevo_channel_with_sound")
        }
        notificationManager?.notify(35776, notificationBuilder?.build())
        notificationBuilder?.setSound(null)
        notificationBuilder?.setVibrate(null)
        notificationBuilder?.setChannelId("calbevo_channel_without_sound")
    }

    private fun recordTime() {
        System.currentTimeMillis()
    }

    /**
     * The intent names no package or component, so any receiver whose filter matches the action
     * gets the activity_id extra.
     */
    fun sendActivityPerformed(activity: Int) {
        val intent = Intent()
        intent.action = "com.calbevo.api.ACTIVITY_PERFORMED"
        intent.putExtra("activity_id", activity)
        sendBroadcast(intent)
    }

    override fun onBind(intent: Intent): IBinder? = binder

    override fun onDestroy() {
        super.onDestroy()
        measurementSession?.unregister()
        measurementSession = null
        WorkoutManager.removeCallback(this)
        WorkoutManager.stopWorkout()
        WorkoutManager.unregister()
        LocationTracker.stopLocationUpdates(this@CalbevoMeasurementsService)
        // The receiver and NotificationHelper are unregistered only if onStartCommand finished
        // registering them and onTaskRemoved has not already done so.
        if (started) {
            localBroadcastManager?.unregisterReceiver(examinationTimeReceiver)
            NotificationHelper.getInstance().unregister(NotificationHelper.getInstance())
            started = false
        }
        // A newer listener may already have replaced this one, so the listener is cleared only
        // when it still points to this service.
        if (CalbevoSynchronizer.listener === this) CalbevoSynchronizer.listener = null
        removeNotification()
    }

    private fun removeNotification() {
        // stopForeground(true) removes the notification at once, but a 500 ms runnable posted just
        // before could post it again; the cancel, delayed by 1000 ms, runs after such runnables.
        handler.postDelayed({
            notificationManager?.cancel(35776)
        }, 1000)
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Repeated start commands are ignored, so registrations and channels are set up only once
        // per instance; START_NOT_STICKY keeps the system from recreating the service after it is
        // killed.
        if (started) {
            return Service.START_NOT_STICKY
        }

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        alarmSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The first matching case picks the title: disconnected gives not_connected, connected but
        // not touching gives wear_calbevo, and connected and touching gives preparing.
        val contentTitle: CharSequence = if (!CalbevoSDKManager.instance.isConnected) {
            getText(R.string.not_connected)
        } else if (!CalbevoSDKManager.instance.isTouching) {
            getText(R.string.wear_calbevo)
        } else {
            getText(R.string.preparing)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The legacy single channel is removed so that only the loud and silent channels stay
            // visible in the system settings.
            val oldChannel = "calbevo_channel"
            notificationManager?.deleteNotificationChannel(oldChannel)

            // The vibration pattern {0, 100} means no delay and then one 100 ms vibration. On O
            // and later, the channel settings are fixed once the channel is created.
            val channelWithSound = NotificationChannel("calbevo_channel_with_sound", "Calbevo loud notifications", NotificationManager.IMPORTANCE_HIGH)
            channelWithSound.vibrationPattern = vibrationPattern
            channelWithSound.setSound(alarmSoundUri, null)
            notificationManager?.createNotificationChannel(channelWithSound)

            val channelWithoutSound = NotificationChannel("calbevo_channel_without_sound", "Calbevo silent notifications", NotificationManager.IMPORTANCE_LOW)
            channelWithoutSound.setSound(null, null)
            channelWithoutSound.vibrationPattern = null
            notificationManager?.createNotificationChannel(channelWithoutSound)
        }

        // The builder starts on the silent channel; updateNotification switches to the loud one
        // only for a single post.
        val builder = NotificationCompat.Builder(this, "calbevo_channel_without_sound")
                .setContentText(getText(R.string.calbevo_service_running))
                .setContentTitle(contentTitle)
                .setSmallIcon(R.drawable.ic_calbevo)
                .setChannelId("calbevo_channel_without_sound")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, NavigationHelper.resolveStartIntent(this), PendingIntent.FLAG_IMMUTABLE))

        // Every later update changes this one builder, so a title or text set by one callback
        // stays until another callback replaces it.
        notificationBuilder = builder

        // The foreground notification uses the same id as every later notify call, so each update
        // replaces it instead of adding a new one.
        startForeground(35776, builder.build())
        recordTime()
        CalbevoSynchronizer.listener = this
        WorkoutManager.addCallback(this)
        LocationTracker.startLocationUpdates(this)
        // A stop clears WorkoutManager's location callback, so each start hands it back once.
        WorkoutManager.unregister()
        LocationTracker.addCallback(WorkoutManager)
        // setService comes before register so the shared MeasurementService instance can already
        // reach this service when its registration takes effect.
        measurementSession = MeasurementService.instance
        measurementSession?.setService(this)
        measurementSession?.register()
        NotificationHelper.getInstance().register(NotificationHelper.getInstance())
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager?.registerReceiver(examinationTimeReceiver, IntentFilter("com.calbevo.BROADCAST_EXAMINATION_TIME_UPDATE"))
        // The flag is set last, after every registration above has been made.
        started = true
        return Service.START_NOT_STICKY
    }

    fun onProgressChanged(max: Int, current: Int) {}

    fun onProgressUpdated(max: Int, current: Int) {}

    override fun onDistanceUpdated(meters: Float, locationList: List<Location>) {}

    override fun onSyncProgress(state: SyncState, estimationTimeInSeconds: Int) {
        when (state) {
            // A start with an estimate of 0 or less leaves the current text in place.
            SyncState.start -> if (estimationTimeInSeconds > 0) {
                notificationBuilder?.setContentText(CalbevoSynchronizer.getSyncEstimationText(resources))
                notificationManager?.notify(35776, notificationBuilder?.build())
            }

            SyncState.end -> {
                // The running text is posted after 500 ms instead of at once.
                handler.postDelayed({
                    notificationBuilder?.setContentText(getText(R.string.calbevo_service_running))
                    notificationManager?.notify(35776, notificationBuilder?.build())
                }, 500)
            }

            SyncState.stop -> {
                notificationBuilder?.setContentText(getText(R.string.calbevo_service_running))
                notificationManager?.notify(35776, notificationBuilder?.build())
            }

            SyncState.empty -> {
                notificationBuilder?.setContentText(getText(R.string.calbevo_service_running))
                notificationManager?.notify(35776, notificationBuilder?.build())
            }
        }
    }

    /**
     * The elapsed seconds are not shown; any tick outside a sync sets the same fixed text.
     */
    override fun onTick(seconds: Int) {
        if (CalbevoSynchronizer.syncState == SyncState.start) {
            return
        }

        val content = "Workout started"
        notificationBuilder?.let {
            it.setContentText(content)
            it.setContentIntent(PendingIntent.getActivity(this, 0, NavigationHelper.resolveStartIntent(this), PendingIntent.FLAG_IMMUTABLE))
            notificationManager?.notify(35776, it.build())
        }
    }

    override fun onFinished() {
        notificationBuilder?.let {
            it.setContentText(getText(R.string.calbevo_service_running))
            it.setContentIntent(PendingIntent.getActivity(this, 0, NavigationHelper.resolveStartIntent(this), PendingIntent.FLAG_IMMUTABLE))
            notificationManager?.notify(35776, it.build())
        }
    }

    /**
     * Removing the app task does more than onDestroy: it also disconnects the device and
     * Bluetooth. It then stops the service, and started is set to false first so the onDestroy
     * that follows does not unregister the receiver and NotificationHelper a second time.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        localBroadcastManager?.unregisterReceiver(examinationTimeReceiver)
        WorkoutManager.stopWorkout()
        WorkoutManager.removeCallback(this)
        WorkoutManager.unregister()
        LocationTracker.stopLocationUpdates(this@CalbevoMeasurementsService)
        measurementSession?.unregister()
        measurementSession?.onConnected2()
        measurementSession = null
        // The SDK manager is told about the disconnect only when it holds a device instance.
        CalbevoSDKManager.instance.calbevo?.let { CalbevoSDKManager.instance.didDisconnectCalbevo(it) }
        CalbevoBluetoothManager.getInstanceOrWarn()?.disconnect()
        NotificationHelper.getInstance().unregister(NotificationHelper.getInstance())
        started = false
        removeNotification()
        stopSelf()
    }

    /**
     * setWhen stamps the notification with the start time, and updateNotification plays the alarm
     * if the preference allows it.
     */
    fun onExaminationStarted() {
        notificationBuilder?.setContentTitle(getString(R.string.examination_in_progress))
        notificationBuilder?.setWhen(System.currentTimeMillis())
        updateNotification()
    }

    fun onExaminationPaused() {
        notificationBuilder?.setContentTitle(getString(R.string.examination_paused))
        updateNotification()
    }

    /**
     * Only the timestamp changes here, and it is posted without going through updateNotification,
     * so no sound or vibration plays.
     */
    fun onTimeUpdated() {
        notificationBuilder?.setWhen(System.currentTimeMillis())
        notificationManager?.notify(35776, notificationBuilder?.build())
        recordTime()
    }

    fun onExaminationStopped() {
        notificationBuilder?.setContentTitle(getString(R.string.examination_stopped))
        updateNotification()
    }

    /**
     * After 500 ms the notification goes back to the idle running text with the not_connected
     * title.
     */
    fun onExaminationFinished() {
        handler.postDelayed({
            notificationBuilder?.setContentText(getText(R.string.calbevo_service_running))
            notificationBuilder?.setContentTitle(getString(R.string.not_connected))
            notificationBuilder?.setWhen(System.currentTimeMillis())
            notificationManager?.notify(35776, notificationBuilder?.build())
            recordTime()
        }, 500)
    }

    /**
     * After a 500 ms delay, the wear prompt goes through updateNotification, so it can sound like
     * the examination state changes.
     */
    fun onWearCalbevoPrompt() {
        handler.postDelayed({
            notificationBuilder?.setContentTitle(getString(R.string.wear_calbevo))
            notificationBuilder?.setWhen(System.currentTimeMillis())
            updateNotification()
            recordTime()
        }, 500)
    }

    private val binder = LocalBinder()
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * This field and notificationManager stay null until onStartCommand runs, so the ?. calls make
     * any callback that arrives before start do nothing.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null

    private var alarmSoundUri: Uri? = null

    private val vibrationPattern = longArrayOf(0, 100)

    private var notificationManager: NotificationManager? = null
}
