/*
 * Shared look for the app: spacing and colour constants, a thin wrapper over the material outlined
 * text field with fewer parameters, a focus border and the delete icon.
 */
package ixlavik.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

object IxlavikTheme {
    val spacing = Spacing
    val colors = Colors

    /**
     * Forwards each argument by name to the material field, including a null interactionSource.
     */
    @Composable
    fun OutlinedTextField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier,
        label: (@Composable () -> Unit)?,
        isError: Boolean = false,
        visualTransformation: VisualTransformation = VisualTransformation.None,
        singleLine: Boolean = false,
        interactionSource: MutableInteractionSource? = null,
    ) = androidx.compose.material.OutlinedTextField(
        value, onValueChange, modifier, label = label, isError = isError,
        visualTransformation = visualTransformation, singleLine = singleLine, interactionSource = interactionSource,
    )
}

object Spacing {
    val xxsmall = 2.dp
    val small = 4.dp
    val medium = 8.dp
    val large = 12.dp
}

object Colors {
    /**
     * Returns the object itself, so colors.base().errorContent and colors.errorContent read the
     * same value.
     */
    fun base() = this
    val errorContent = Color(0xFFC62828)
}

fun Modifier.roundedFocusBorder(interactionSource: MutableInteractionSource) = composed {
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The border is always 2 dp wide and only turns transparent when unfocused, so focusing never
    // shifts the layout.
    border(2.dp, if (isFocused) MaterialTheme.colors.primary else Color.Transparent, RoundedCornerShape(4.dp))
}

object Icons {
    /**
     * The content description "Delete" is what tests use to find these icons.
     */
    @Composable
    fun Delete(modifier: Modifier) = Image(painterResource("icons/delete.png"), "Delete", modifier)
}
