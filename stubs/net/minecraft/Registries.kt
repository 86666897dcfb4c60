// Stand-in for Minecraft's registries: RegistryKey (class_5321), RegistryEntry (class_6880), Registry
// (class_2378), DynamicRegistryManager (class_5455), RegistryKeys (class_7924), Registries (class_7923),
// TagKey (class_6862), EntityTypeTags (class_3483), and the TickCriterion (class_2135) registered in them.
package net.minecraft

import java.util.Optional

data class class_5321<T>(val id: String)

data class class_6880<T>(val key: class_5321<T>, val value: T)

class class_2378<T> {
    private val entries = LinkedHashMap<class_5321<T>, class_6880<T>>()

    fun method_46746(key: class_5321<T>): Optional<class_6880<T>> = Optional.ofNullable(entries[key])

    fun method_46747(key: class_5321<T>): class_6880<T> = entries[key] ?: throw IllegalStateException("Missing $key")

    companion object {
        // A key registered twice quietly replaces the first entry here, whereas Minecraft's
        // registries throw on a duplicate key.
        fun <T> method_10226(registry: class_2378<T>, id: String, value: T): T {
            val key = class_5321<T>(id)
            registry.entries[key] = class_6880(key, value)
            return value
        }
    }
}

/** The world's data-driven registries: every enchantment and damage type the mod asks for. */
class class_5455 {
    private val registries = mapOf<class_5321<*>, class_2378<*>>(
        class_7924.field_41265 to class_2378<class_1887>().also { registry ->
            class_1893.all.forEach { class_2378.method_10226(registry, it.id, class_1887()) }
        },
        class_7924.field_42534 to class_2378<class_8110>().also { registry ->
            listOf(class_8111.field_42348, class_8111.TRIDENT).forEach { class_2378.method_10226(registry, it.id, class_8110()) }
        }
    )

    @Suppress("UNCHECKED_CAST")
    fun <T> method_30530(key: class_5321<class_2378<T>>): class_2378<T> = registries.getValue(key) as class_2378<T>
}

object class_7924 {
    val field_41265 = class_5321<class_2378<class_1887>>("enchantment")
    val field_42534 = class_5321<class_2378<class_8110>>("damage_type")
}

object class_7923 {
    val field_47496 = class_2378<class_2135>()
}

data class class_6862(val id: String)

object class_3483 {
    val field_46232 = class_6862("undead")
    val field_48289 = class_6862("arthropod")
}

class class_2135 {
    val triggered = mutableListOf<class_3222>()

    /**
     * Only records the player, whereas Minecraft grants the criterion to that player's matching
     * advancements.
     */
    fun method_9141(player: class_3222) {
        triggered.add(player)
    }
}
