/*
 * Builds a dialog that collects a ship type, a fit name and an optional list of tags, then passes
 * them to a creation callback. NewFitDialog holds the three values as remembered state.
 * ShipSelectionField reports every text edit as a ShipType looked up by exact name, or null.
 * FitTagEditor and FitTagList never mutate the tag list; they emit a new list through
 * onTagsChanged, which the dialog stores back into its state. Create is enabled only when a ship
 * is resolved and the name is not blank, and pressing Enter in the name field confirms and then
 * dismisses.
 */
package ixlavik.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import compose.input.KeyShortcut
import compose.input.onKeyShortcut
import compose.utils.focusWhenClicked
import compose.utils.requestInitialFocus
import compose.widgets.AutoSuggestTextField
import compose.widgets.AutoSuggestTextFieldProvider
import compose.widgets.IconButton
import compose.widgets.LazyColumnExt
import compose.widgets.SuggestionChosenAction
import compose.widgets.moveSelectionWithKeys
import compose.widgets.rememberPrependPrefixTransformation
import compose.widgets.rememberSingleItemSelectionModel
import eve.data.ShipType
import ixlavik.IxlavikContext
import ixlavik.ui.fiteditor.isShipLegal
import ixlavik.ui.widgets.InnerDialog
import ixlavik.utils.withIndexRemoved

@Composable
fun NewFitDialog(
    onDismiss: () -> Unit,
    createNewFit: (ShipType, String, List<String>) -> Unit
) {

    // Each value survives recomposition; tags is replaced with a new list on every change rather
    // than edited in place.
    var fitName by remember { mutableStateOf("") }
    var shipType by remember { mutableStateOf<ShipType?>(null) }
    var tags by remember { mutableStateOf(listOf<String>()) }

    // Re-evaluated whenever shipType or fitName changes; for example, a fitName of "   " is blank,
    // so the result is false and Create stays disabled.
    val canCreateNewFit = remember { derivedStateOf { shipType != null && fitName.isNotBlank() } }

    // Re-checks the guard because the Enter shortcut can reach this as well as the dialog button;
    // it does not dismiss the dialog itself.
    fun onConfirm() {
        if (!canCreateNewFit.value) return
        // Copies the delegated state into a local so it can be passed as a non-null ShipType.
        val shipTypeVal = shipType ?: return
        createNewFit(shipTypeVal, fitName, tags)
    }

    InnerDialog(
        "New Fit",
        "Create",
        onConfirm = ::onConfirm,
        onDismiss = onDismiss,
        isConfirmEnabled = canCreateNewFit.value
    ) {
        // Remembered here so the ship field's suggestion callback can move focus into the fit name
        // field.
        val fitNameFocusRequester = remember { FocusRequester() }
        Column(
            modifier = Modifier.width(280.dp),
            verticalArrangement = Arrangement.spacedBy(IxlavikTheme.spacing.small),
            horizontalAlignment = Alignment.Start
        ) {

            // Typing text that is not an exact ship name sets shipType back to null, which
            // disables Create until a full name is entered.
            ShipSelectionField(
                onShipSelected = { shipType = it },
                onSuggestedShipSelected = { fitNameFocusRequester.requestFocus() },
                label = { Text("Ship") },
                modifier = Modifier
                    .requestInitialFocus()
                    .fillMaxWidth(),
            )

            IxlavikTheme.OutlinedTextField(
                value = fitName,
                onValueChange = { fitName = it },
                modifier = Modifier
                    .onKeyShortcut(
                        KeyShortcut.anyEnter(),
                        ignoreRepeat = true,
                    ) {
                        // Enter is ignored while the form is incomplete; ignoreRepeat keeps a held
                        // key from firing this more than once.
                        if (canCreateNewFit.value) {
                            onConfirm()
                            onDismiss()
                        }
                    }
                    .focusRequester(fitNameFocusRequester)
                    .fillMaxWidth(),
                label = { Text("Fit Name") },
                singleLine = true
            )

            // The warning is only informational, because canCreateNewFit ignores legality, so an
            // illegal ship can still be created.
            shipType?.let {
                if (!isShipLegal(IxlavikContext.tournaments.activeRules, it)) {
                    val tournament = IxlavikContext.tournaments.activeTournamentDescriptor!!
                    Text(
                        text = "${it.name} is illegal in ${tournament.shortName}",
                        style = LocalTextStyle.current.copy(color = IxlavikTheme.colors.base().errorContent)
                    )
                }
            }

            // The caller's fillMaxWidth and 180.dp height come first in the modifier chain, so
            // they override FitTagEditor's own size(240.dp, 200.dp).
            FitTagEditor(
                tags = tags,
                addTagLabel = "Fit Tag (optional)",
                onTagsChanged = { tags = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
            )
        }
    }
}

@Composable
private fun ShipSelectionField(
    onShipSelected: (ShipType?) -> Unit,
    onSuggestedShipSelected: () -> Unit,
    label: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Lookup is by the full typed text, so a partial name such as a prefix yields null.
    val shipByName = IxlavikContext.eveData.shipTypeByName
    var selectedShipType by remember { mutableStateOf<ShipType?>(null) }
    // The chosen suggestion's ShipType is ignored in onSuggestionChosen; the dialog learns the
    // ship only through onTextModified.
    AutoSuggestTextField(
        autoSuggestProvider = IxlavikContext.autoSuggest.shipTypes,
        onTextModified = { shipByName[it].let { shipType ->
            selectedShipType = shipType
            // Called on every edit, including with null, so the dialog always reflects the current
            // text.
            onShipSelected(shipType)
        }},
        labelProvider = ShipType::name,
        onSuggestionChosen = { _: ShipType, _: SuggestionChosenAction ->
            onSuggestedShipSelected()
        },
        keyShortcuts = KeyShortcut.anyEnter() + KeyShortcut(Key.Tab),
        modifier = modifier,
        textFieldProvider = object : AutoSuggestTextFieldProvider {
            // Supplies the themed outlined field so the auto-suggest input looks like the other
            // fields and shows the given label.
            @Composable
            override fun TextField(
                value: String,
                onValueChange: (String) -> Unit,
                modifier: Modifier
            ) {
                IxlavikTheme.OutlinedTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = modifier,
                    label = label
                )
            }
        }
    )
}

/**
 * A text field adds tags and a list below shows them. Duplicates are not filtered, so entering an
 * existing tag appends a second copy.
 */
@Composable
fun FitTagEditor(
    tags: List<String>,
    addTagLabel: String,
    onTagsChanged: (List<String>) -> Unit,
    requestFocus: Boolean = false,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.size(240.dp, 200.dp),
        verticalArrangement = Arrangement.spacedBy(IxlavikTheme.spacing.medium)
    ) {
        // Holds the tag being typed; it is cleared only after a successful add.
        var inputText by remember { mutableStateOf("") }
        // The "#" prefix is visual only and shown only while focused; the stored tag text never
        // contains it.
        val prependHashTag = rememberPrependPrefixTransformation { "#" }
        val tagNameInteractionSource = remember { MutableInteractionSource() }
        val isFocused by tagNameInteractionSource.collectIsFocusedAsState()
        IxlavikTheme.OutlinedTextField(
            value = inputText,
            onValueChange = { inputText = it },
            modifier = Modifier.fillMaxWidth()
                .padding(bottom = 8.dp)
                .then(
                    if (requestFocus)
                        Modifier.requestInitialFocus()
                    else
                        Modifier
                )
                .onKeyShortcut(
                    KeyShortcut.anyEnter(),
                    ignoreRepeat = true,
                ) {
                    // Empty input is ignored and text with whitespace is rejected. For example,
                    // "pvp" adds "pvp" and clears the field, while "solo pvp" is kept in place
                    // with the error state shown.
                    if (inputText.isNotEmpty() && isInputTagValid(inputText)) {
                        onTagsChanged(tags + inputText)
                        inputText = ""
                    }
                },
            isError = !isInputTagValid(inputText),
            visualTransformation = if (isFocused) prependHashTag else VisualTransformation.None,
            singleLine = true,
            interactionSource = tagNameInteractionSource,
            label = { Text(addTagLabel) },
        )

        // weight(1f) gives the list all the height left in the Column after the input field.
        FitTagList(
            tags,
            onTagsChanged,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        )
    }
}

@Composable
private fun FitTagList(
    tags: List<String>,
    onTagsChanged: (List<String>) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(contentAlignment = Alignment.TopStart, modifier = modifier) {
        // Created outside the empty check so the scroll state persists when the list becomes empty
        // and then fills again.
        val listState = rememberLazyListState()
        if (tags.isEmpty()) {
            Text("No tags specified", Modifier.align(Alignment.Center))
        } else {
            // The selection is bounded by the current tag indices, so it cannot refer to a
            // position past the end of the list.
            val itemSelectionModel =
                rememberSingleItemSelectionModel(indices = tags.indices)
            val tagListInteractionSource = remember { MutableInteractionSource() }
            LazyColumnExt(
                listState = listState,
                modifier = Modifier
                    .fillMaxSize()
                    .roundedFocusBorder(tagListInteractionSource)
                    .focusWhenClicked(interactionSource = tagListInteractionSource)
                    .moveSelectionWithKeys(itemSelectionModel)
                    .onKeyShortcut(KeyShortcut.deleteItem) {
                        // The delete shortcut removes only the selected tag and does nothing when
                        // nothing is selected.
                        itemSelectionModel.selectedIndex?.let {
                            onTagsChanged(tags.withIndexRemoved(it))
                        }
                    },
                selectionModel = itemSelectionModel,
                showScrollShadows = true
            ) {

                // Items are keyed by position, so each delete button removes its own index from
                // the list as it stands at that composition.
                items(tags.size) { index ->
                    val tag = tags[index]
                    FitTag(tag) {
                        onTagsChanged(tags.withIndexRemoved(index))
                    }
                }
            }
            // Runs on first composition and whenever the tag count changes, whether by adding or
            // removing. Tags are non-empty in this branch, so tags.size - 1 is at least 0.
            LaunchedEffect(tags.size) {
                listState.animateScrollToItem(tags.size - 1)
            }
        }
    }
}

@Composable
internal fun FitTag(
    text: String,
    onDelete: () -> Unit
) {
    // The end padding is reduced by the icon's own padding so the visible icon edge lines up with
    // the large spacing on the start side.
    val iconPadding = IxlavikTheme.spacing.xxsmall
    Row(
        modifier = Modifier.padding(
            start = IxlavikTheme.spacing.large,
            end = IxlavikTheme.spacing.large - iconPadding
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) with one ellipsized line keeps long tags from pushing the delete button out
        // of the row.
        Text(
            text = "#$text",
            modifier = Modifier
                .weight(1f)
                .padding(vertical = IxlavikTheme.spacing.small),
            overflow = TextOverflow.Ellipsis,
            softWrap = true,
            maxLines = 1
        )

        Spacer(modifier = Modifier.width(IxlavikTheme.spacing.medium))
        IconButton(onClick = onDelete) {
            Icons.Delete(Modifier.padding(iconPadding).size(16.dp))
        }
    }
}

/**
 * Returns false if any character is whitespace. An empty string returns true, so callers must
 * check emptiness separately; for example, "a b" is false and "" is true.
 */
private fun isInputTagValid(inputText: String): Boolean {
    for (char in inputText) {
        if (char.isWhitespace()) {
            return false
        }
    }
    return true
}
