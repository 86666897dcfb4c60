package one.dot.dispenspear.behavior

import net.minecraft.class_1799
import net.minecraft.class_2315
import net.minecraft.class_2342
import net.minecraft.class_2347
import net.minecraft.class_2350

/**
 * Dispenser behavior that hands each firing to SpearAnimationManager, keeps the item in place and
 * plays no default sound or particles.
 */
class SpearPokeBehavior : class_2347() {

    override fun method_10135(source: class_2342, stack: class_1799): class_1799 {
        val level = source.comp_1967()
        val pos = source.comp_1968()
        // The poke direction comes from the dispenser block's own state, not from the item.
        val direction = source.comp_1969().method_11654(class_2315.field_10918)

        // Hand the poke over to the animation manager
        SpearAnimationManager.createPoke(level, pos, direction, stack)

        // Item remains in dispenser (no consumption)
        return stack
    }

    // Suppresses the default dispense sound
    override fun method_10136(source: class_2342) {
    }

    // Suppresses the default dispense particles
    override fun method_10133(source: class_2342, direction: class_2350) {
    }
}
