/*
 * Wraps GenericEffectGraphPane in the same FitHandle signature, but never reads the handle.
 */
package ixlavik.ui.graphs

import androidx.compose.runtime.Composable
import ixlavik.FitHandle

val GenericEffectGraphPaneLambda: @Composable (FitHandle) -> Unit = { GenericEffectGraphPane() }
