/*
 * Sets up the mod at load time. It creates one class_2135 object and registers it under
 * "dispenspear:spear_hit_player", then starts SpearAnimationManager. Next it binds one shared
 * SpearPokeBehavior to seven spear items, and a TridentDispenseBehavior to class_1802.field_8547,
 * through class_2315.method_10009. Two private helpers read enchantment levels through the world's
 * registry: one totals a trident hit value, the other spends one point of durability.
 */
package one.dot.dispenspear

import net.fabricmc.api.ModInitializer
import net.minecraft.class_1309
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2135
import net.minecraft.class_2315
import net.minecraft.class_2378
import net.minecraft.class_3218
import net.minecraft.class_7923
import net.minecraft.class_7924

import one.dot.dispenspear.behavior.SpearAnimationManager
import one.dot.dispenspear.behavior.SpearPokeBehavior
import one.dot.dispenspear.behavior.TridentDispenseBehavior

class Dispenspear : ModInitializer {
    private val SPEAR_ITEMS: List<class_1792> = listOf(
        class_1802.field_63384,
        class_1802.field_63385,
        class_1802.field_63386,
        class_1802.field_63387,
        class_1802.field_63388,
        class_1802.field_63389,
        class_1802.field_63390
    )

    companion object {
        // Only this class can assign it, and reading it before onInitialize runs throws
        // UninitializedPropertyAccessException.
        lateinit var SPEAR_HIT_PLAYER: class_2135
            private set
    }

    override fun onInitialize() {
        println("Dispenspear initializing... Loading 1.21.11 Spears.")

        // Assigned before registering, so the companion holds the very instance that goes into the
        // registry.
        SPEAR_HIT_PLAYER = class_2135()
        class_2378.method_10226(class_7923.field_47496, "dispenspear:spear_hit_player", SPEAR_HIT_PLAYER)

        // Spear animations
        SpearAnimationManager.init()

        // A single instance serves every spear, so any state it keeps is shared by all seven
        // items.
        val pokeBehavior = SpearPokeBehavior()

        for (spear in SPEAR_ITEMS) {
            class_2315.method_10009(spear, pokeBehavior)
            println("Registered behavior for spear: $spear")
        }

        // Trident Registration
        class_2315.method_10009(class_1802.field_8547, TridentDispenseBehavior())
    }

    /**
     * Starts at 8 and adds bonuses. For example, Sharpness 3 gives 8 + 0.5 + 1.5 = 10, and
     * Impaling 2 adds 5 more when method_5721 is true. An enchantment missing from the registry
     * leaves the total unchanged.
     */
    private fun calculateTridentDamage(stack: class_1799, target: class_1309, level: class_1937): Float {
        var totalDamage = 8.0f // Base trident damage (4 hearts)
        val enchantments = stack.method_58657()
        val registry = level.method_30349().method_30530(class_7924.field_41265)

        // Sharpness: +0.5 + 0.5 * level
        registry.method_46746(class_1893.field_9118).ifPresent { holder ->
            val sharpnessLevel = enchantments.method_57536(holder)
            if (sharpnessLevel > 0) totalDamage += 0.5f + (sharpnessLevel * 0.5f)
        }

        // Impaling: +2.5 per level, only against targets in water or rain
        registry.method_46746(class_1893.field_9106).ifPresent { holder ->
            val impalingLevel = enchantments.method_57536(holder)
            if (impalingLevel > 0 && target.method_5721()) {
                totalDamage += (impalingLevel * 2.5f)
            }
        }

        return totalDamage
    }

    private fun consumeTridentDurability(stack: class_1799, level: class_3218) {
        val enchantments = stack.method_58657()
        val registry = level.method_30349().method_30530(class_7924.field_41265)
        val unbreakingHolder = registry.method_46746(class_1893.field_9119)
        // With Unbreaking level n, damage applies only when the roll is at most 1/(n+1). For level
        // 2 that bound is about 0.333, so a roll of 0.5 returns early. With no holder or level 0,
        // damage always applies.
        if (unbreakingHolder.isPresent) {
            val unbreakingLevel = enchantments.method_57536(unbreakingHolder.get())
            if (unbreakingLevel > 0) {
                val chance = 1.0 / (unbreakingLevel + 1)
                if (level.field_9229.method_43058() > chance) return
            }
        }
        // Takes one point, with no entity and an empty callback.
        stack.method_7956(1, level, null) {}
    }
}
