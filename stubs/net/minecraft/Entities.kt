// Stand-in for Minecraft's entities: EntityType (class_1299), Entity (class_1297), LivingEntity (class_1309),
// ServerPlayerEntity (class_3222), Display and ItemDisplay (class_8113, class_8122), PersistentProjectile
// (class_1665) and Trident (class_1685).
package net.minecraft

import java.util.UUID
import kotlin.math.sqrt

class class_1299(private val id: String, val width: Double, val height: Double, private val tags: Set<class_6862> = emptySet()) {
    fun method_20210(tag: class_6862) = tag in tags

    override fun toString() = id

    companion object {
        val field_42456 = class_1299("item_display", 0.0, 0.0)
    }
}

open class class_1297(private val type: class_1299, val world: class_1937) {
    private val uuid = UUID.randomUUID()
    private val id = nextId++
    private val tags = HashSet<String>()
    var pos = class_243(0.0, 0.0, 0.0)
        private set
    var velocity = class_243(0.0, 0.0, 0.0)

    fun method_5667(): UUID = uuid
    fun method_5628() = id
    fun method_5752(): Set<String> = tags
    fun method_5780(tag: String) = tags.add(tag)
    fun method_5864() = type
    fun method_5476() = class_2561(type.toString())
    fun method_5721() = world.raining

    fun method_5814(x: Double, y: Double, z: Double) {
        pos = class_243(x, y, z)
    }

    fun method_31472() {
        world.entities.remove(this)
    }

    /** Host side: the entity's bounding box, standing on its position. */
    fun box() = class_238(
        pos.field_1352 - type.width / 2, pos.field_1351, pos.field_1350 - type.width / 2,
        pos.field_1352 + type.width / 2, pos.field_1351 + type.height, pos.field_1350 + type.width / 2
    )

    companion object {
        private var nextId = 0
    }
}

open class class_1309(type: class_1299, world: class_1937, var health: Float = 20f) : class_1297(type, world) {
    var field_6008 = 0
    var deathMessage: class_2561? = null
        private set

    fun method_6032() = health
    fun method_29504() = health <= 0f

    fun method_64419(source: class_1282, amount: Float): Boolean {
        // Within the cooldown this stub refuses any hit, whereas Minecraft still applies the part
        // above the last damage taken. Nothing in the stubs counts field_6008 down.
        if (method_29504() || field_6008 > 10) return false
        health = maxOf(0f, health - amount)
        field_6008 = 20
        if (method_29504()) deathMessage = source.method_5506(this)
        return true
    }

    /**
     * With x and z both zero this stub leaves velocity unchanged, whereas Minecraft picks a tiny
     * random direction instead. The vertical part is also kept, whereas Minecraft raises it for an
     * entity on the ground.
     */
    fun method_6005(strength: Double, x: Double, z: Double) {
        if (x == 0.0 && z == 0.0) return
        val length = sqrt(x * x + z * z)
        velocity = class_243(
            velocity.field_1352 / 2 - x / length * strength,
            velocity.field_1351,
            velocity.field_1350 / 2 - z / length * strength
        )
    }
}

class class_3222(world: class_1937) : class_1309(class_1299("player", 0.6, 1.8), world)

abstract class class_8113(type: class_1299, world: class_1937) : class_1297(type, world) {
    var transformation: class_4590? = null
        private set

    fun method_48849(transformation: class_4590) {
        this.transformation = transformation
    }

    // Billboard and interpolation only change how clients draw the display.
    fun method_48846(billboard: class_8104) {}
    fun method_52524(ticks: Int) {}
    fun method_52525(ticks: Int) {}

    class class_8122(type: class_1299, world: class_1937) : class_8113(type, world) {
        fun method_48897(stack: class_1799) {}
        fun method_48896(context: class_811) {}
    }
}

enum class class_8104 { field_42264 }

enum class class_811 { field_4319 }

abstract class class_1665(type: class_1299, world: class_1937) : class_1297(type, world) {
    var field_7572 = class_1666.ALLOWED

    fun method_7485(x: Double, y: Double, z: Double, power: Float, divergence: Float) {
        val dir = class_243(x, y, z).method_1029()
        velocity = class_243(dir.field_1352 * power, dir.field_1351 * power, dir.field_1350 * power)
    }

    enum class class_1666 { field_7593, ALLOWED }
}

class class_1685(world: class_1937, x: Double, y: Double, z: Double, val stack: class_1799) :
    class_1665(class_1299("trident", 0.5, 0.5), world) {
    init {
        method_5814(x, y, z)
    }
}
