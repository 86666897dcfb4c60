package one.dot.dispenspear

import net.fabricmc.api.ModInitializer
import net.minecraft.class_1309
import net.minecraft.class_1665
import net.minecraft.class_1685
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2135
import net.minecraft.class_2315
import net.minecraft.class_2357
import net.minecraft.class_2378
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_7923
import net.minecraft.class_7924

import one.dot.dispenspear.behavior.SpearAnimationManager
import one.dot.dispenspear.behavior.SpearPokeBehavior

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
        lateinit var SPEAR_HIT_PLAYER: class_2135
            private set
    }

    override fun onInitialize() {
        println("Dispenspear initializing... Loading 1.21.11 Spears.")

        // The lateinit value is set only here, so reading it before onInitialize throws.
        SPEAR_HIT_PLAYER = class_2135()
        class_2378.method_10226(class_7923.field_47496, "dispenspear:spear_hit_player", SPEAR_HIT_PLAYER)

        // Spear animations
        SpearAnimationManager.init()

        val pokeBehavior = SpearPokeBehavior()

        // One behavior instance is shared by every spear item.
        for (spear in SPEAR_ITEMS) {
            class_2315.method_10009(spear, pokeBehavior)
            println("Registered behavior for spear: $spear")
        }

        // Trident Registration
        class_2315.method_10009(class_1802.field_8547, class_2357 { source, stack ->
            val dir = source.comp_1969().method_11654(class_2315.field_10918)
            val pos = class_2315.method_58682(source)
            val level = source.comp_1967()

            // Apply the durability cost before the thrown copy is made
            consumeTridentDurability(stack, level)

            val trident = class_1685(level, pos.method_10216(), pos.method_10214(), pos.method_10215(), stack.method_46651(1))

            trident.field_7572 = class_1665.class_1666.field_7593

            trident.method_7485(dir.method_10148().toDouble(), dir.method_10164().toDouble(), dir.method_10165().toDouble(), 1.9f, 6.0f)

            // Immediate Hit detection
            val spawnPos = class_243(pos.method_10216(), pos.method_10214(), pos.method_10215())
            val box = class_238.method_30048(spawnPos, 1.5, 1.5, 1.5)
            val livingEntities = level.method_18467(class_1309::class.java, box)

            for (entity in livingEntities) {
                // Damage is worked out per entity because the Impaling bonus depends on each
                // target.
                val baseDamage = calculateTridentDamage(stack, entity, level)
                entity.method_64419(
                    level.method_48963().method_48799(trident, null),
                    baseDamage
                )
                // The y part of 0.1 is dropped after normalizing, so a straight up or down facing
                // gives zero x and z and no horizontal push.
                val knockBackDir = class_243(dir.method_10148().toDouble(), 0.1, dir.method_10165().toDouble()).method_1029()
                entity.method_6005(0.4, -knockBackDir.field_1352, -knockBackDir.field_1350)
            }

            level.method_8649(trident)
            // The stack shrinks only after the trident is spawned, so the copy taken earlier
            // already holds its one item.
            stack.method_7934(1)

            stack
        })
    }

    private fun calculateTridentDamage(stack: class_1799, target: class_1309, level: class_1937): Float {
        var totalDamage = 8.0f // Base trident damage (4 hearts)
        val enchantments = stack.method_58657()
        val registry = level.method_30349().method_30530(class_7924.field_41265)

        // Sharpness: +0.5 + 0.5 * level
        registry.method_46746(class_1893.field_9118).ifPresent { holder ->
            val level = enchantments.method_57536(holder)
            // At Sharpness 3 this adds 0.5 + 1.5 = 2.0, giving 10.0 before Impaling.
            if (level > 0) totalDamage += 0.5f + (level * 0.5f)
        }

        // Impaling: +2.5 per level, only against targets in water or rain
        registry.method_46746(class_1893.field_9106).ifPresent { holder ->
            val level = enchantments.method_57536(holder)
            if (level > 0 && target.method_5721()) {
                // At Impaling 2 this adds 5.0, but only when the target check passes.
                totalDamage += (level * 2.5f)
            }
        }

        return totalDamage
    }

    private fun consumeTridentDurability(stack: class_1799, level: class_3218) {
        val enchantments = stack.method_58657()
        val registry = level.method_30349().method_30530(class_7924.field_41265)
        val unbreakingHolder = registry.method_46746(class_1893.field_9119)
        if (unbreakingHolder.isPresent) {
            val unbreakingLevel = enchantments.method_57536(unbreakingHolder.get())
            if (unbreakingLevel > 0) {
                // Unbreaking keeps the cost with chance 1/(level+1); at level 3 that is 0.25, so a
                // roll above 0.25 returns with no durability spent.
                val chance = 1.0 / (unbreakingLevel + 1)
                if (level.field_9229.method_43058() > chance) return
            }
        }
        stack.method_7956(1, level, null) {}
    }
}
