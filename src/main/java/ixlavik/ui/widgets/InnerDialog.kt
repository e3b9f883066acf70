/*
 * A dialog drawn inside the window: a full-size box centres an elevated panel with a title,
 * content, Cancel and a confirm button.
 */
package ixlavik.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A panel inside the window; the confirm button calls [onConfirm], then [onDismiss]. */
@Composable
fun InnerDialog(
    title: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    isConfirmEnabled: Boolean,
    content: @Composable () -> Unit,
) = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    // The full-size box beneath takes the whole area, so the panel sits centred over whatever was
    // drawn before it.
    Surface(elevation = 8.dp) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(title, style = MaterialTheme.typography.h6)
            content()
            Row(Modifier.align(Alignment.End)) {
                TextButton(onDismiss) { Text("Cancel") }
                // Confirm runs onConfirm before onDismiss, so the result is handed over before the
                // dialog goes away. Cancel only dismisses, and a disabled confirm calls neither.
                Button({ onConfirm(); onDismiss() }, enabled = isConfirmEnabled) { Text(confirmText) }
            }
        }
    }
}
