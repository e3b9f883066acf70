/*
 * Reusable Compose widgets: a text field that lists suggestions until one is chosen, a
 * single-selection model with arrow-key stepping, a lazy column that highlights and tap-selects
 * rows and can shade its scrollable edges, a clickable box, and a prefix-showing visual
 * transformation. moveSelectionWithKeys and LazyColumnExtScope share one SingleItemSelectionModel:
 * the first steps it, and the second sets it on tap and reads it to highlight.
 */
package compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import compose.input.KeyShortcut
import compose.input.onKeyShortcut

/**
 * Tells onSuggestionChosen whether a row click or a shortcut key made the choice.
 */
enum class SuggestionChosenAction { Clicked, KeyShortcut }

interface AutoSuggestTextFieldProvider {
    @Composable
    fun TextField(value: String, onValueChange: (String) -> Unit, modifier: Modifier)
}

/** Lists suggestions for the text until one is chosen: by a click, or the first by [keyShortcuts]. */
@Composable
fun <T> AutoSuggestTextField(
    autoSuggestProvider: (String) -> List<T>,
    onTextModified: (String) -> Unit,
    labelProvider: (T) -> String,
    onSuggestionChosen: (T, SuggestionChosenAction) -> Unit,
    keyShortcuts: List<KeyShortcut>,
    modifier: Modifier = Modifier,
    textFieldProvider: AutoSuggestTextFieldProvider,
) {
    var text by remember { mutableStateOf("") }
    var isChosen by remember { mutableStateOf(false) }
    // Recomputed on every recomposition; it is empty once a suggestion is chosen or while the text
    // is blank, so the provider is never asked about blank text.
    val suggestions = if (isChosen || text.isBlank()) emptyList() else autoSuggestProvider(text)
    fun onChange(newText: String, chosen: Boolean) {
        text = newText
        isChosen = chosen
        onTextModified(newText)
    }
    fun choose(suggestion: T, action: SuggestionChosenAction) {
        // Writing the label as the text with chosen = true hides the list until the user types
        // again, which passes chosen = false.
        onChange(labelProvider(suggestion), true)
        onSuggestionChosen(suggestion, action)
    }
    Column(modifier) {
        textFieldProvider.TextField(
            text,
            { onChange(it, false) },
            Modifier.onKeyShortcut(if (suggestions.isEmpty()) emptyList() else keyShortcuts) {
                choose(suggestions.first(), SuggestionChosenAction.KeyShortcut)
            },
        )
        for (suggestion in suggestions) {
            Text(
                labelProvider(suggestion),
                Modifier
                    .fillMaxWidth()
                    .clickable { choose(suggestion, SuggestionChosenAction.Clicked) }
                    .padding(8.dp),
            )
        }
    }
}

/** Its [selectedIndex] never lies outside [indices]. */
class SingleItemSelectionModel(var indices: IntRange) {
    private var selected by mutableStateOf<Int?>(null)
    /**
     * The stored value is kept unclamped and reads clamp it, so with indices 0..2 a stored 5 reads
     * as 2. Reading a non-null value while indices is empty throws, since coerceIn rejects an
     * empty range.
     */
    var selectedIndex: Int?
        get() = selected?.coerceIn(indices)
        set(value) {
            selected = value
        }
}

/**
 * Keeps one model across recompositions but rewrites its indices each time, so clamping follows
 * the current item count.
 */
@Composable
fun rememberSingleItemSelectionModel(indices: IntRange) =
    remember { SingleItemSelectionModel(indices) }.also { it.indices = indices }

fun Modifier.moveSelectionWithKeys(selectionModel: SingleItemSelectionModel) = onKeyEvent {
    // Only Up and Down are handled; any other key returns false and goes on to other handlers.
    val step = mapOf(Key.DirectionUp to -1, Key.DirectionDown to 1)[it.key] ?: return@onKeyEvent false
    if (it.type == KeyEventType.KeyDown) {
        // A missing selection counts as -1, so Down selects index 0 and Up clamps to the first
        // index. With 0..2, Down from 2 gives 3, which is clamped back to 2. Key-up events change
        // nothing but are still consumed.
        selectionModel.selectedIndex = ((selectionModel.selectedIndex ?: -1) + step).coerceIn(selectionModel.indices)
    }
    true
}

/** Its rows select on a click and show highlighted while selected. */
class LazyColumnExtScope(private val scope: LazyListScope, private val selectionModel: SingleItemSelectionModel) {
    fun items(count: Int, itemContent: @Composable (Int) -> Unit) = scope.items(count) { index ->
        val isSelected = selectionModel.selectedIndex == index
        Box(
            Modifier
                .background(if (isSelected) MaterialTheme.colors.primary.copy(alpha = 0.2f) else Color.Transparent)
                .pointerInput(index) { detectTapGestures { selectionModel.selectedIndex = index } }
        ) {
            itemContent(index)
        }
    }
}

/** [showScrollShadows] shades an edge beyond which the list can scroll. */
@Composable
fun LazyColumnExt(
    listState: LazyListState,
    modifier: Modifier,
    selectionModel: SingleItemSelectionModel,
    showScrollShadows: Boolean,
    content: LazyColumnExtScope.() -> Unit,
) {
    val shade = Color.Black.copy(alpha = 0.2f)
    // Drawn after the content, so the 6 dp strips lie over the items. The top strip shows while
    // the list can scroll back, and the bottom one while it can scroll forward.
    val shadowModifier = Modifier.drawWithContent {
        drawContent()
        val shadow = Size(size.width, 6.dp.toPx())
        if (listState.canScrollBackward) drawRect(shade, size = shadow)
        if (listState.canScrollForward) drawRect(shade, Offset(0f, size.height - shadow.height), shadow)
    }
    LazyColumn(if (showScrollShadows) modifier.then(shadowModifier) else modifier, listState) {
        LazyColumnExtScope(this, selectionModel).content()
    }
}

@Composable
fun IconButton(onClick: () -> Unit, content: @Composable () -> Unit) = Box(Modifier.clickable(onClick = onClick)) {
    content()
}

/** Shows [prefix] before the text, keeping the cursor out of it. */
@Composable
fun rememberPrependPrefixTransformation(prefix: () -> String) = remember {
    // Created once by remember, but prefix() is read on each filter, so a changed prefix shows
    // without a new transformation.
    VisualTransformation { text ->
        val prefixText = prefix()
        // With prefix "ab", original offset 3 maps to 5, and transformed offsets 0 to 2 all map to
        // 0, keeping the cursor out of the prefix.
        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int) = offset + prefixText.length
            override fun transformedToOriginal(offset: Int) = (offset - prefixText.length).coerceAtLeast(0)
        }
        TransformedText(AnnotatedString(prefixText) + text, offsetMapping)
    }
}
