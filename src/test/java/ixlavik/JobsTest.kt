/*
 * UI tests drive the app and the tag editor through semantics nodes, and a unit check covers
 * effectStrength. All tests share the process-wide IxlavikContext, so any change to its tournament
 * is undone after each test.
 */
@file:OptIn(ExperimentalTestApi::class)

package ixlavik

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import ixlavik.ui.FitTagEditor
import ixlavik.ui.graphs.effectStrength
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class JobsTest {
    private fun SemanticsNodeInteraction.pressEnter() = performKeyInput { pressKey(Key.Enter) }

    @AfterTest
    fun resetTournament() {
        // Without this, the tournament set in illegalShipIsNamed would stay active for later
        // tests.
        IxlavikContext.tournaments.activeTournamentDescriptor = null
    }

    @Test
    fun newFitIsCreatedAndItsGraphsShown() = runComposeUiTest {
        setContent { IxlavikApp() }
        onNodeWithText("New Fit").performClick()
        onNodeWithText("Ship").performTextInput("RIF")
        // The test expects Enter to pick the first suggestion for "RIF" and to move focus to Fit
        // Name.
        onNodeWithText("Ship").pressEnter()
        onNodeWithText("Fit Name").assertIsFocused().pressEnter()
        // Enter on an empty name must not create the fit, and Create stays disabled until a name
        // is typed.
        onNodeWithText("Create").assertIsNotEnabled()
        onNodeWithText("Fit Name").performTextInput("Brawler")
        onNodeWithText("Fit Tag (optional)").performTextInput("pvp")
        onNodeWithText("Fit Tag (optional)").pressEnter()
        onNodeWithText("Create").performClick()
        onNodeWithText("Brawler (Rifter) #pvp").assertExists()
        onNodeWithText("0 to 362.5 m/s over 0.0 to 17.1 s").assertExists()
        onNodeWithText("Distance Travelled").performClick()
        onNodeWithText("0 to 4993.4 m over 0.0 to 17.1 s").assertExists()
        onNodeWithText("Lock Time").performClick()
        onNodeWithText("0 to 3.6 s over 30.0 to 400.0 m").assertExists()
        onNodeWithText("Generic Effect").performClick()
        // The defaults 10 and 5 give the range 0 to 10 + 3*5 = 25 km, and the top is 1.0 because
        // strength is full within optimal.
        val effectRanges = onNodeWithText("0 to 1.0 of full strength over 0.0 to 25.0 km").assertExists()
        // The added "-" leaves text that is not a positive number, so the falloff is null and the
        // graph is removed.
        onNodeWithText("Falloff (km)").performTextInput("-")
        effectRanges.assertDoesNotExist()
    }

    @Test
    fun tagsAreAddedAndRemoved() = runComposeUiTest {
        var tags by mutableStateOf(listOf<String>())
        setContent { FitTagEditor(tags, "Tag", { tags = it }) }
        onNodeWithText("No tags specified").assertExists()
        for (tag in listOf("a", "b", "", "a", "c d")) {
            onNodeWithText("Tag").performTextInput(tag)
            onNodeWithText("Tag").pressEnter()
        }
        // Expected: the blank tag and the one containing a space are dropped, while the duplicate
        // "a" is kept.
        assertEquals(listOf("a", "b", "a"), tags)
        onAllNodesWithContentDescription("Delete")[2].performClick()
        assertEquals(listOf("a", "b"), tags)
        // The test expects a click to select "#a", Down to move the selection to the next tag, and
        // Delete to remove that tag.
        onNodeWithText("#a").performClick().performKeyInput {
            pressKey(Key.DirectionDown)
            pressKey(Key.Delete)
        }
        assertEquals(listOf("a"), tags)
    }

    @Test
    fun illegalShipIsNamed() = runComposeUiTest {
        IxlavikContext.tournaments.activeTournamentDescriptor = IxlavikContext.tournaments.known
        setContent { IxlavikApp() }
        onNodeWithText("New Fit").performClick()
        onNodeWithText("Ship").performTextInput("Rupture")
        onNodeWithText("Rupture is illegal in SFT").assertExists()
    }

    @Test
    fun effectIsFullWithinOptimalAndHalfAtFalloff() {
        // Distance 3 lies within optimal 10, so the exponent is 0 and strength is 1.0. Distance 15
        // is one falloff past it, giving 0.5.
        assertEquals(1.0, effectStrength(10.0, 5.0, 3.0))
        assertEquals(0.5, effectStrength(10.0, 5.0, 15.0))
    }
}
