package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
interface CalbevoUpdateDelegate {

    fun didFinishUpdate()

    /**
     * The error may arrive as null.
     */
    fun didReceiveUpdateError(error: UpdateError?)

    fun didReceiveUpdateProgress(progress: Int)

}
