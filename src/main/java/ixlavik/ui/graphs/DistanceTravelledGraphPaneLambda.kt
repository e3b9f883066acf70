/*
 * Wraps DistanceTravelledGraphPane as a composable function value and passes the given FitHandle
 * straight through.
 */
package ixlavik.ui.graphs

import androidx.compose.runtime.Composable
import ixlavik.FitHandle

val DistanceTravelledGraphPaneLambda: @Composable (FitHandle) -> Unit = { DistanceTravelledGraphPane(it) }
