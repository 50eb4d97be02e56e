/*
 * Shows a caller-drawn list in a Material alert dialog while a shared boolean flow is true, plus
 * small display helpers. A click on an item runs onSelected and then closes the dialog. Closing
 * runs the optional dismiss callback and then sets the flow to false, so a caller reopens the
 * dialog by setting the flow back to true.
 */
package com.calbevo.theme

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun <T> MenuDialog(
    showMutableStateFlow: MutableStateFlow<Boolean>,
    items: List<T>,
    onDrawItem: @Composable (T, Modifier) -> Unit,
    onSelected: (T) -> Unit,
    dismiss: (() -> Unit)? = null,
    header: @Composable () -> Unit = { Divider() }
) {
    // Collecting the flow as state makes the dialog appear or vanish whenever any holder of the
    // flow writes to it.
    val show by showMutableStateFlow.collectAsState()

    if (show) {
        val closeDialog = {
            dismiss?.invoke()
            showMutableStateFlow.value = false
        }

        // Selecting an item also closes the dialog
        val selectItem = remember(onSelected, closeDialog) {
            { item: T ->
                onSelected(item)
                closeDialog()
            }
        }

        // With no buttons, back presses and outside taps reach closeDialog only through
        // onDismissRequest.
        AlertDialog(
            onDismissRequest = closeDialog,
            buttons = {},
            text = {
                Column(Modifier.fillMaxWidth()) {
                    for (index in items.indices) {
                        val item = items[index]
                        // The drawer must apply the given modifier, or the item will not respond
                        // to clicks.
                        onDrawItem(item, Modifier.clickable { selectItem(item) })
                        // Separator between items, not after the last one
                        if (index != items.size - 1) {
                            header()
                        }
                    }
                }
            },
            shape = roundedCorner
        )
    }
}

fun Activity.isDarkMode(): Boolean {
    // Only the uiMode bits under mask 0x30 are compared, so other flags in uiMode do not change
    // the result.
    return (resources.configuration.uiMode and 0x30) == 32
}

// The name the dashboard page uses.
fun Activity.isDarkTheme(): Boolean = isDarkMode()

fun dpToPx(dp: Float, context: Context): Float {
    // Scales by densityDpi over 160; for example, densityDpi 480 gives a factor of 3, so 10dp
    // becomes 30 pixels.
    return dp * (context.resources.displayMetrics.densityDpi.toFloat() / 160)
}
