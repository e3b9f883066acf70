/*
 * Formulas for ship motion, lock time and range falloff, and panes that plot them as line graphs
 * for a fit. Each pane picks an x range and units and hands a function of x to LineGraph, which
 * samples it and draws a polyline. The generic effect pane takes its optimal and falloff from two
 * fields and hides the graph while either is invalid.
 */
package ixlavik.ui.graphs

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.unit.dp
import eve.data.ShipType
import ixlavik.FitHandle
import ixlavik.ui.IxlavikTheme
import kotlin.math.asinh
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.pow

/** The time constant, in s, of the ship's acceleration. */
private fun ShipType.tau() = mass * agility / 1e6

/**
 * Exponential approach to max velocity: at t = tau it is about 63% of max, and at 5 tau, the end
 * of the plotted range, about 99.3%.
 */
fun speedAt(ship: ShipType, time: Double) = ship.maxVelocity * (1 - exp(-time / ship.tau()))

/**
 * This is the integral of speedAt from 0 to t: maxVelocity*t minus tau*maxVelocity*(1 -
 * exp(-t/tau)), and the subtracted term is tau times the current speed.
 */
fun distanceTravelledAt(ship: ShipType, time: Double) = ship.maxVelocity * time - ship.tau() * speedAt(ship, time)

/**
 * Falls as scan resolution or signature radius grows.
 */
fun lockTime(ship: ShipType, signatureRadius: Double) = 40000 / (ship.scanResolution * asinh(signatureRadius).pow(2))

/**
 * Full strength up to optimal, then 0.5 to the power of ((distance - optimal)/falloff) squared.
 * With optimal 10 and falloff 5, distance 15 gives 0.5.
 */
fun effectStrength(optimal: Double, falloff: Double, distance: Double) =
    0.5.pow((max(0.0, distance - optimal) / falloff).pow(2))

@Composable
fun SpeedGraphPane(fit: FitHandle) =
    LineGraph("Speed", 0.0..fit.shipType.tau() * 5, "s", "m/s") { speedAt(fit.shipType, it) }

@Composable
fun DistanceTravelledGraphPane(fit: FitHandle) =
    LineGraph("Distance Travelled", 0.0..fit.shipType.tau() * 5, "s", "m") { distanceTravelledAt(fit.shipType, it) }

/** Against signatures from a frigate's to a battleship's. */
@Composable
fun LockTimeGraphPane(fit: FitHandle) = LineGraph("Lock Time", 30.0..400.0, "m", "s") { lockTime(fit.shipType, it) }

@Composable
fun GenericEffectGraphPane() = Column {
    val optimal = positiveNumberField("Optimal (km)", "10")
    val falloff = positiveNumberField("Falloff (km)", "5")
    if (optimal != null && falloff != null) {
        // The x range ends three falloffs past optimal, which is 10 + 3*5 = 25 km with the initial
        // values.
        LineGraph("Generic Effect", 0.0..optimal + 3 * falloff, "km", "of full strength") {
            effectStrength(optimal, falloff, it)
        }
    }
}

/** Shows an error unless it holds a positive number, which it returns. */
@Composable
private fun positiveNumberField(label: String, initialText: String): Double? {
    var text by remember { mutableStateOf(initialText) }
    val number = text.toDoubleOrNull()?.takeIf { it > 0 }
    IxlavikTheme.OutlinedTextField(text, { text = it }, Modifier, { Text(label) }, isError = number == null)
    return number
}

/** The line of [f] over [xRange], from 0 up to its top, with the axes' ranges as text. */
@Composable
fun LineGraph(title: String, xRange: ClosedFloatingPointRange<Double>, xUnit: String, yUnit: String, f: (Double) -> Double) {
    // Takes 101 evenly spaced samples with both ends included. The largest one becomes the label's
    // top and the y scale, so it sits at the canvas top.
    val ys = List(101) { f(xRange.start + (xRange.endInclusive - xRange.start) * it / 100) }
    val top = ys.max()
    val color = MaterialTheme.colors.primary
    Column {
        Text(title, style = MaterialTheme.typography.h6)
        Text("0 to %.1f %s over %.1f to %.1f %s".format(top, yUnit, xRange.start, xRange.endInclusive, xUnit))
        Canvas(Modifier.width(480.dp).height(200.dp).border(1.dp, Color.Gray)) {
            val points = ys.mapIndexed { i, y -> Offset(size.width * i / 100, size.height * (1 - y / top).toFloat()) }
            drawPoints(points, PointMode.Polygon, color, 2f)
        }
    }
}
