package com.calbevo.dashboard.components.ui

import androidx.compose.runtime.t0

internal class DismissDialogAction(
    private val showDialog: t0<Boolean>,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        dismiss();
    }

    fun dismiss() {
        // The dialog is hidden before onDismiss runs, so it stays closed even if the callback
        // throws.
        showDialog.setValue(false);
        onDismiss.invoke();
    }
}
