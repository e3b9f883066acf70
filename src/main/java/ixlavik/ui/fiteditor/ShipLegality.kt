/*
 * A null rule set allows every ship; otherwise the ship's group must be in it.
 */
package ixlavik.ui.fiteditor

import eve.data.ShipType

fun isShipLegal(rules: Set<String>?, shipType: ShipType) = rules == null || shipType.group in rules
