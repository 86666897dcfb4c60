// Stand-in for Minecraft's World (class_1937), ServerWorld (class_3218), Random (class_5819), SoundEvent
// (class_3414), SoundEvents (class_3417) and SoundCategory (class_3419). The world keeps its entities and
// records the sounds and level events played, so the host can read what happened.
package net.minecraft

import java.util.Random

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents

open class class_1937(seed: Long) {
    var field_9229 = class_5819(seed)
    private val registries = class_5455()
    val entities = mutableListOf<class_1297>()
    var raining = false

    fun method_30349() = registries
}

class class_3218(seed: Long = 0) : class_1937(seed) {
    val sounds = mutableListOf<class_3414>()
    val levelEvents = mutableListOf<Int>()

    fun method_8649(entity: class_1297): Boolean {
        entities.add(entity)
        ServerEntityEvents.ENTITY_LOAD.listeners.forEach { it.onLoad(entity, this) }
        return true
    }

    fun <T : class_1297> method_18467(type: Class<T>, box: class_238): List<T> =
        entities.filter { type.isInstance(it) && it.box().intersects(box) }.map(type::cast)

    fun method_60511(
        except: class_1297?, x: Double, y: Double, z: Double,
        sound: class_3414, category: class_3419, volume: Float, pitch: Float
    ) {
        // Only records the sound and ignores position, category, volume, pitch and the excluded
        // entity, whereas Minecraft plays the sound to nearby players.
        sounds.add(sound)
    }

    fun method_20290(event: Int, pos: class_2338, data: Int) {
        levelEvents.add(event)
    }

    fun method_48963() = class_8109(method_30349())
}

class class_5819(seed: Long) {
    private val random = Random(seed)

    fun method_43058() = random.nextDouble()
}

class class_3414(private val id: String) {
    override fun toString() = id
}

object class_3417 {
    val field_63217 = class_3414("spear.hit")
    val field_63218 = class_3414("spear.attack")
    val field_63220 = class_3414("wooden_spear.hit")
    val field_63221 = class_3414("wooden_spear.attack")
    val field_15001 = class_3414("trident.throw")
}

enum class class_3419 { field_15245 }
