/*
 * Process-wide singletons: ship data loaded once, a case-insensitive name search over it, and the
 * tournament whose rules decide legality.
 */
package ixlavik

import eve.data.EveData
import eve.data.ShipType

object IxlavikContext {
    val eveData = EveData()
    val autoSuggest = AutoSuggest(eveData)
    val tournaments = Tournaments()
}

class AutoSuggest(eveData: EveData) {
    /**
     * Substring match ignoring case, so "RIF" finds "Rifter"; empty text matches every ship.
     */
    val shipTypes = { text: String -> eveData.shipTypes.filter { it.name.contains(text, ignoreCase = true) } }
}

class TournamentDescriptor(val shortName: String, val legalGroups: Set<String>)

/** The system property `ixlavik.tournament` makes the known tournament of that short name active. */
class Tournaments {
    val known = TournamentDescriptor("SFT", setOf("Frigate", "Destroyer"))
    /**
     * Null unless the system property equals the known short name, and null means no rules apply.
     * It is a var so tests can set and reset it.
     */
    var activeTournamentDescriptor = known.takeIf { it.shortName == System.getProperty("ixlavik.tournament") }
    val activeRules get() = activeTournamentDescriptor?.legalGroups
}

class FitHandle(val shipType: ShipType, val name: String, val tags: List<String>)
