package com.calbevo.models

/**
 * Outcome of a session upload, passed to SessionRecord.updateSyncStatus.
 */
enum class SessionStatus {
    synced,
    unknownError
}
