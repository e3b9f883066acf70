/*
 * Starts the desktop window and its single screen. A New Fit button opens a dialog whose result
 * replaces the current fit, and the fit is shown with tabs that switch between graph panes by
 * name.
 */
package ixlavik

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.singleWindowApplication
import ixlavik.ui.NewFitDialog
import ixlavik.ui.graphs.DistanceTravelledGraphPaneLambda
import ixlavik.ui.graphs.GenericEffectGraphPaneLambda
import ixlavik.ui.graphs.LockTimeGraphPaneLambda
import ixlavik.ui.graphs.SpeedGraphPaneLambda

fun main() = singleWindowApplication(title = "Ixlavik") { IxlavikApp() }

/**
 * The insertion order of mapOf sets the tab order, and indexOf on the keys gives the selected
 * tab's position.
 */
private val graphPanes = mapOf(
    "Speed" to SpeedGraphPaneLambda,
    "Distance Travelled" to DistanceTravelledGraphPaneLambda,
    "Lock Time" to LockTimeGraphPaneLambda,
    "Generic Effect" to GenericEffectGraphPaneLambda,
)

/** New Fit, and the fit last created with a choice of its graphs. */
@Composable
fun IxlavikApp() = MaterialTheme {
    var fit by remember { mutableStateOf<FitHandle?>(null) }
    var isNewFitShown by remember { mutableStateOf(false) }
    // Holds a key of graphPanes; only those keys are ever assigned, so getValue below always finds
    // a pane.
    var graph by remember { mutableStateOf("Speed") }
    Box {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Button({ isNewFitShown = true }) { Text("New Fit") }
            fit?.let { fit ->
                Text("${fit.name} (${fit.shipType.name}) ${fit.tags.joinToString(" ") { "#$it" }}")
                TabRow(graphPanes.keys.indexOf(graph)) {
                    for (name in graphPanes.keys) Tab(name == graph, { graph = name }, text = { Text(name) })
                }
                graphPanes.getValue(graph)(fit)
            }
        }
        // Placed after the Column in the Box, so the dialog draws over the screen.
        if (isNewFitShown) {
            // Each created fit replaces the previous one, and the graph tab chosen earlier stays
            // selected.
            NewFitDialog({ isNewFitShown = false }) { shipType, name, tags -> fit = FitHandle(shipType, name, tags) }
        }
    }
}
