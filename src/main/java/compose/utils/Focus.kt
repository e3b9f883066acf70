/*
 * Two focus modifiers. One requests focus once, when the node first enters composition. The other
 * makes a node focusable and takes focus on any press inside it. Both attach a remembered
 * FocusRequester to the node, so requests target that node.
 */
package compose.utils

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

fun Modifier.requestInitialFocus() = composed {
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so the request runs once per entry into composition and not on recomposition;
    // it runs after the requester below is attached.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    focusRequester(focusRequester)
}

/** Makes the node focusable with [interactionSource], and focuses it on a press anywhere in it. */
fun Modifier.focusWhenClicked(interactionSource: MutableInteractionSource) = composed {
    val focusRequester = remember { FocusRequester() }
    focusRequester(focusRequester)
        .focusable(interactionSource = interactionSource)
        .pointerInput(Unit) {
            awaitEachGesture {
                // The Initial pass sees the press before children do, so focus moves even when a
                // child consumes the press.
                awaitFirstDown(pass = PointerEventPass.Initial)
                focusRequester.requestFocus()
            }
        }
}
