/*
 * Reports firmware update progress, completion, and failures as UpdateError values.
 */
package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
interface CalbevoUpdateDelegate {

    fun didFinishUpdate()

    fun didReceiveUpdateError(error: UpdateError)

    fun didReceiveUpdateProgress(progress: Int)

}
