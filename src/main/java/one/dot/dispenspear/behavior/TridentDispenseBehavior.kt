/*
 * Defines a dispenser behaviour that throws a trident and also strikes living entities near the
 * launch point. A dispense first rolls durability loss and stops if the stack broke. It then
 * builds the trident from a one-item copy, plays the throw sound, damages and knocks back each
 * living entity in the box, spawns the trident and takes one item.
 */
package one.dot.dispenspear.behavior

import net.minecraft.class_1309
import net.minecraft.class_1665
import net.minecraft.class_1685
import net.minecraft.class_1799
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2315
import net.minecraft.class_2342
import net.minecraft.class_2347
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_7924

class TridentDispenseBehavior : class_2347() {

    override fun method_10135(source: class_2342, stack: class_1799): class_1799 {
        val direction = source.comp_1969().method_11654(class_2315.field_10918)
        // This position's three coordinates are used for the trident, the throw sound and the
        // damage box alike.
        val pos = class_2315.method_58682(source)
        val level = source.comp_1967()

        // Consume durability
        consumeTridentDurability(stack, level)
        // A trident that broke on this use is not thrown.
        if (stack.method_7960()) return stack

        // Create and launch trident
        val trident = class_1685(level, pos.method_10216(), pos.method_10214(), pos.method_10215(), stack.method_46651(1)).apply {
            field_7572 = class_1665.class_1666.field_7593
            method_7485(
                direction.method_10148().toDouble(),
                direction.method_10164().toDouble(),
                direction.method_10165().toDouble(),
                1.9f,
                6f
            )
        }

        // Play trident throw sound
        level.method_60511(null, pos.method_10216(), pos.method_10214(), pos.method_10215(),
            class_3417.field_15001, class_3419.field_15245, 1.0f, 1.0f)

        // Apply poke damage to entities around the dispense position
        val targetPos = class_243(pos.method_10216(), pos.method_10214(), pos.method_10215())
        val box = class_238.method_30048(targetPos, 1.5, 1.5, 1.5)
        // Only living entities are collected. If the list is empty, the trident is still spawned
        // and an item is still consumed.
        val entities = level.method_18467(class_1309::class.java, box)

        for (entity in entities) {
            // Damage is recomputed for each entity because the Impaling bonus depends on whether
            // that target is wet.
            val damage = calculateTridentDamage(stack, entity, level)

            // The unspawned trident is the direct source of this damage, and no causing entity is
            // given.
            entity.method_64419(level.method_48963().method_48799(trident, null), damage)

            // Apply knockback in the direction of the dispense
            val knockbackVec = class_243(direction.method_10148().toDouble(), 0.1, direction.method_10165().toDouble()).method_1029()
            // The 0.1 y term only shrinks the horizontal parts through normalization. Facing east
            // gives about (0.995, 0.0995, 0), so -0.995 and 0 are passed. Facing up or down
            // normalizes to (0, 1, 0), so both horizontal arguments are zero.
            entity.method_6005(0.4, -knockbackVec.field_1352, -knockbackVec.field_1350)
        }

        // Spawn trident entity
        level.method_8649(trident)

        // Consume one item from stack
        stack.method_7934(1)

        return stack
    }

    override fun method_10136(source: class_2342) {
        // Already played sound in method_10135()
    }

    override fun method_10133(source: class_2342, direction: class_2350) {
        // Play dispense sound (level event 1000)
        source.comp_1967().method_20290(1000, source.comp_1968(), 0)
    }

    /**
     * Starts at 8 and adds enchantment bonuses. Sharpness 3 gives 8 + 0.5 + 1.5 = 10, and Impaling
     * 2 on a wet target adds 5, for 15. A bonus is skipped if its registry entry is absent.
     */
    private fun calculateTridentDamage(stack: class_1799, target: class_1309, level: class_1937): Float {
        var damage = 8f // Base trident damage

        val enchantments = stack.method_58657()
        val registry = level.method_30349().method_30530(class_7924.field_41265)

        // Sharpness
        val sharpnessHolder = registry.method_46746(class_1893.field_9118)
        if (sharpnessHolder.isPresent) {
            val sharpnessLevel = enchantments.method_57536(sharpnessHolder.get())
            if (sharpnessLevel > 0) {
                damage += 0.5f + (sharpnessLevel * 0.5f)
            }
        }

        // Impaling (only against wet targets)
        val impalingHolder = registry.method_46746(class_1893.field_9106)
        if (impalingHolder.isPresent && target.method_5721()) {
            val impalingLevel = enchantments.method_57536(impalingHolder.get())
            if (impalingLevel > 0) {
                damage += impalingLevel * 2.5f
            }
        }

        return damage
    }

    /**
     * With no Unbreaking, each use costs one durability point. With Unbreaking, the point is
     * skipped when the random double exceeds 1/(level+1). At level 2 the chance is 1/3, so about
     * two uses in three cost nothing.
     */
    private fun consumeTridentDurability(stack: class_1799, level: class_3218) {
        val enchantments = stack.method_58657()
        val registry = level.method_30349().method_30530(class_7924.field_41265)

        val unbreakingHolder = registry.method_46746(class_1893.field_9119)
        if (unbreakingHolder.isPresent) {
            val unbreakingLevel = enchantments.method_57536(unbreakingHolder.get())

            if (unbreakingLevel > 0) {
                // Chance to consume durability shrinks with the unbreaking level
                val chance = 1.0 / (unbreakingLevel + 1)
                if (level.field_9229.method_43058() > chance) {
                    return // Durability not consumed
                }
            }
        }

        // Apply durability damage
        stack.method_7956(1, level, null) {}
    }
}
