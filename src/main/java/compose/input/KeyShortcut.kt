package compose.input

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import java.util.concurrent.atomic.AtomicBoolean

class KeyShortcut(val key: Key) {
    companion object {
        fun anyEnter() = listOf(KeyShortcut(Key.Enter), KeyShortcut(Key.NumPadEnter))
        val deleteItem = listOf(KeyShortcut(Key.Delete), KeyShortcut(Key.Backspace))
    }
}

/**
 * Runs [action] when one of [shortcuts] goes down, before a focused text field can take the key.
 * With [ignoreRepeat] a held key acts once.
 */
fun Modifier.onKeyShortcut(
    shortcuts: List<KeyShortcut>,
    ignoreRepeat: Boolean = false,
    action: () -> Unit,
): Modifier = composed {
    val isDown = remember { AtomicBoolean() }
    onPreviewKeyEvent { event ->
        if (shortcuts.none { it.key == event.key }) return@onPreviewKeyEvent false
        val wasDown = isDown.getAndSet(event.type == KeyEventType.KeyDown)
        if (isDown.get() && !(ignoreRepeat && wasDown)) action()
        true
    }
}
