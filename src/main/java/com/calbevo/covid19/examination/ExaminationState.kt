package com.calbevo.covid19.examination

/**
 * ExaminationActivity intercepts back only in Started; in any other state, back closes the screen.
 */
enum class ExaminationState {
    // Cannot start examination
    CannotStart,
    // Can start examination
    CanStart,
    // Checking if signal quality is optimal to start examination
    CheckingQuality,
    // Bad signal quality
    BadQuality,
    /**
     * Bad signal quality and the device got disconnected.
     */
    BadQualityDeviceDisconnected,
    // Started examination
    Started,
    // Examination started but device got disconnected
    StartedButDeviceDisconnected,
    // Examination started but signal quality was bad
    StartedButLowQuality,
    // Waiting for data synchronization
    WaitingForSynchronization,
    // Asking user for report questionnaire
    AskingForQuestionnaire,
    // Examination done
    Done
}
