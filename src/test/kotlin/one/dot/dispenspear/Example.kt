/*
 * Health is sampled before each firing and printed after it through report, along with the sounds,
 * level events and stack state that the stubs recorded. The first call to Host.mob is what starts
 * the mod.
 */
package one.dot.dispenspear

import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1893
import net.minecraft.class_2315
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3218

// The example: the host loads the mod, then a spear dispenser pokes a zombie and a spider, and a trident
// dispenser throws at a zombie in the rain.
fun main() {
    val origin = class_2338(0, 64, 0)
    val world = class_3218()
    val zombie = Host.mob(world, Host.zombie, 1.5, 64.0, 0.5)
    val spider = Host.mob(world, Host.spider, 1.5, 64.0, 0.5, health = 6f)
    val spear = class_1799(class_1802.field_63387).enchant(class_1893.field_9123, 2).enchant(class_1893.field_9121, 1)
    // Captured before firing, because report prints the health both before and after.
    val before = listOf(zombie, spider).map { it.method_6032() }
    class_2315.fire(world, origin, class_2350.field_11034, spear)
    Host.tickPoke()
    println("Iron spear with Smite II and Knockback I, fired east:")
    listOf(zombie, spider).forEachIndexed { i, mob -> report(mob, before[i]) }
    println("  sounds ${world.sounds}, spear durability spent ${spear.damage}")

    val rain = class_3218().apply { raining = true }
    val target = Host.mob(rain, Host.zombie, 1.5, 64.0, 0.5)
    val trident = class_1799(class_1802.field_8547).enchant(class_1893.field_9106, 2)
    class_2315.fire(rain, origin, class_2350.field_11034, trident)
    println("Trident with Impaling II, fired east in the rain:")
    // 20 is the default starting health from Host.mob.
    report(target, 20f)
    // trident.count shows what is left of the dispenser's stack after the throw.
    println("  sounds ${rain.sounds}, level events ${rain.levelEvents}, tridents left ${trident.count}")
}

/**
 * Prints one mob's line. The death clause appears only if the mob died, and its message is filled
 * from the lang file by Host.message.
 */
private fun report(mob: class_1309, before: Float) {
    val death = mob.deathMessage?.let { ", died: \"${Host.message(it)}\"" } ?: ""
    println("  ${mob.method_5864()}: health $before -> ${mob.method_6032()}, knockback x ${mob.velocity.field_1352}, z ${mob.velocity.field_1350}$death")
}
