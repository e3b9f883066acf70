package eve.data

/** [mass] in kg, [agility] its inertia modifier, [maxVelocity] in m/s and [scanResolution] in mm. */
class ShipType(
    val name: String,
    val group: String,
    val mass: Double,
    val agility: Double,
    val maxVelocity: Double,
    val scanResolution: Double,
)

class EveData {
    val shipTypes = EveData::class.java.getResource("/ships.csv")!!.readText().trim().lines().drop(1).map {
        val fields = it.split(",")
        val numbers = fields.drop(2).map(String::toDouble)
        ShipType(fields[0], fields[1], numbers[0], numbers[1], numbers[2], numbers[3])
    }
    val shipTypeByName = shipTypes.associateBy { it.name }
}
