/*
 * Damage source that keeps the spear stack so that the death message can name it. The message is
 * one of six variants, taken from a shuffled sequence that all instances share.
 */
package one.dot.dispenspear.damage

import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_6880
import net.minecraft.class_8110

class SpearDamageSource(
    type: class_6880<class_8110>,
    directEntity: class_1297?,
    causingEntity: class_1297?,
    private val spearStack: class_1799
) : class_1282(type, directEntity, causingEntity) {

    companion object {
        const val VARIANT_COUNT = 6

        // Shuffled queue of message variants, refilled once exhausted
        private var messageSequence = (0 until VARIANT_COUNT).shuffled().toMutableList()

        @Synchronized
        private fun getNextVariant(): Int {
            // The sequence is refilled with a fresh shuffle only once it is empty, so each of the
            // six variants appears once in every round of six messages.
            if (messageSequence.isEmpty()) messageSequence.addAll((0 until VARIANT_COUNT).shuffled())
            return messageSequence.removeAt(0)
        }
    }

    override fun method_5506(livingEntity: class_1309): class_2561 =
        class_2561.method_43469(
            "death.attack.dispenspear.spear_poke.${getNextVariant()}",
            livingEntity.method_5476(),
            spearStack.method_7964()
        )
}
