/*
 * Negative-button handler for the stop dialog; its empty body leaves AlertDialog's default
 * dismissal.
 */
package com.calbevo.activities.statistics.content

import android.content.DialogInterface

internal object StopDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // dismiss
    }
}
