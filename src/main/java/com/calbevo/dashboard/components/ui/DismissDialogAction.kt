/*
 * Invoking it or calling dismiss first sets showDialog to false, hiding the dialog, then runs the
 * onDismiss callback.
 */
package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.MutableState

internal class DismissDialogAction(
    private val showDialog: MutableState<Boolean>,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        dismiss()
    }

    fun dismiss() {
        showDialog.value = false
        onDismiss.invoke()
    }
}
