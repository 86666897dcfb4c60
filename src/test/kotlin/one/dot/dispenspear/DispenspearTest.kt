/*
 * Drives the mod end to end through Host and the stubs. Each test builds a fresh class_3218,
 * places mobs with Host.mob and fires a dispenser with class_2315.fire. For spear pokes it then
 * runs Host.tickPoke so that the poke's tick handler finishes. The assertions read back what the
 * stub world and items recorded: health, velocity, sounds, level events, entities, and stack
 * damage or count. Host is a single object, so the mod starts once, and its registrations,
 * listeners and the criterion's triggered list are shared by every test in the run.
 */
package one.dot.dispenspear

import net.minecraft.class_1299
import net.minecraft.class_1665
import net.minecraft.class_1685
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1893
import net.minecraft.class_2315
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_5321
import net.minecraft.class_7923
import net.minecraft.class_8113

import one.dot.dispenspear.behavior.SpearPokeBehavior
import one.dot.dispenspear.behavior.TridentDispenseBehavior

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// Only the death message test kills with a spear: the six variants are drawn from one queue for the run.
class DispenspearTest {
    /**
     * Reading Host runs its init, which starts the mod, so the behaviours and the criterion are
     * registered before any test body runs.
     */
    private val host = Host
    /**
     * This is the dispenser block. Facing east, its front block is centred at x 1.5, z 0.5, which
     * is where the tests stand their mobs.
     */
    private val origin = class_2338(0, 64, 0)
    private val east = class_2350.field_11034
    private val spears = listOf(
        class_1802.field_63384, class_1802.field_63385, class_1802.field_63386, class_1802.field_63387,
        class_1802.field_63388, class_1802.field_63389, class_1802.field_63390
    )

    private fun display(world: class_3218) = world.entities.filterIsInstance<class_8113.class_8122>().single()
    private fun thrown(world: class_3218) = world.entities.filterIsInstance<class_1685>().single()

    @Test
    fun `start registers the criterion and a behaviour for each spear and the trident`() {
        val criterion = class_7923.field_47496.method_46746(class_5321("dispenspear:spear_hit_player"))
        assertSame(Dispenspear.SPEAR_HIT_PLAYER, criterion.get().value)
        spears.forEach { assertTrue(class_2315.behaviors[it] is SpearPokeBehavior, "$it") }
        assertTrue(class_2315.behaviors[class_1802.field_8547] is TridentDispenseBehavior)
    }

    @Test
    fun `a trident is thrown and hurts what stands at the mouth, Impaling only when wet`() {
        for (wet in listOf(false, true)) {
            val world = class_3218().apply { raining = wet }
            val target = host.mob(world, host.cow, 1.5, 64.0, 0.5)
            val stack = class_1799(class_1802.field_8547).enchant(class_1893.field_9118, 3).enchant(class_1893.field_9106, 2)
            val left = class_2315.fire(world, origin, east, stack)
            // 8 + Sharpness III 2, + Impaling II 5 in the rain
            assertEquals(if (wet) 5f else 10f, target.method_6032())
            // A 0.4 push along +x, away from the dispenser.
            assertEquals(0.4, target.velocity.field_1352, 1e-9)
            assertEquals(listOf(class_3417.field_15001), world.sounds)
            // 1000 is the event that class_2347.method_10136 records; the 2000 from method_10133
            // is absent.
            assertEquals(listOf(1000), world.levelEvents)
            // The slot's stack ends empty, while the thrown trident holds its own stack carrying
            // the spent durability.
            assertEquals(0, left.count)
            val trident = thrown(world)
            // field_7572 starts at ALLOWED in the stub, so the behaviour must set it.
            assertEquals(class_1665.class_1666.field_7593, trident.field_7572)
            assertEquals(1.9, trident.velocity.field_1352, 1e-6)
            assertEquals(1, trident.stack.damage)
        }
        // One use left: the trident breaks in the dispenser and nothing is thrown or hurt.
        val world = class_3218()
        val target = host.mob(world, host.cow, 1.5, 64.0, 0.5)
        // This is 249 of 250, so one more point reaches maxDamage. method_7956 then takes the
        // count to 0 and resets damage.
        val worn = class_1799(class_1802.field_8547).apply { damage = class_1802.field_8547.maxDamage - 1 }
        assertEquals(0, class_2315.fire(world, origin, east, worn).count)
        assertEquals(20f, target.method_6032())
        assertTrue(world.entities.none { it is class_1685 })
    }

    @Test
    fun `the Unbreaking roll spares or spends durability, for a spear and a trident`() {
        // Unbreaking I spares above 0.5: seed 0 rolls 0.73 first, seed 12345 rolls 0.36.
        for ((seed, spent) in listOf(0L to 0, 12345L to 1)) {
            // Each world gets its own Random from the seed, so the spear and the trident see the
            // same first roll.
            val world = class_3218(seed)
            // This gives the poke something to hit. The trident half needs no target, because the
            // throw alone spends durability.
            host.mob(world, host.cow, 1.5, 64.0, 0.5)
            val spear = class_1799(class_1802.field_63387).enchant(class_1893.field_9119, 1)
            class_2315.fire(world, origin, east, spear)
            host.tickPoke()
            assertEquals(spent, spear.damage, "spear, seed $seed")

            val tridentWorld = class_3218(seed)
            class_2315.fire(tridentWorld, origin, east, class_1799(class_1802.field_8547).enchant(class_1893.field_9119, 1))
            assertEquals(spent, thrown(tridentWorld).stack.damage, "trident, seed $seed")
        }
    }

    @Test
    fun `the display is lowered to the mouth unless the dispenser faces up or down`() {
        // The block centre is at y 64.5. An east-facing display sits 0.125 lower, while an
        // up-facing one stays at the centre.
        for ((facing, y) in listOf(east to 64.375, class_2350.field_11036 to 64.5)) {
            val world = class_3218()
            class_2315.fire(world, origin, facing, class_1799(class_1802.field_63384))
            assertEquals(y, display(world).pos.field_1351, "$facing")
            host.tickPoke()
        }
    }

    @Test
    fun `six deaths in a row give the six messages once each`() {
        val world = class_3218()
        val victims = List(6) { host.mob(world, host.cow, 1.5, 64.0, 0.5, health = 1f) }
        class_2315.fire(world, origin, east, class_1799(class_1802.field_63384))
        host.tickPoke()
        val keys = victims.map { it.deathMessage!!.key }
        // Six victims giving a set of six distinct keys means no message repeats.
        assertEquals((0..5).map { "death.attack.dispenspear.spear_poke.$it" }.toSet(), keys.toSet())
        // Host.message fills the lang entry with the arguments' names, here cow and wooden_spear.
        victims.forEach { assertTrue(host.message(it.deathMessage!!).matches(Regex("cow .*wooden_spear"))) }
    }

    @Test
    fun `a spear poke keeps the spear and pokes its display out and back, then cleans it up`() {
        val world = class_3218()
        val stack = class_1799(class_1802.field_63384)
        // The same stack comes back, so a poke neither copies nor consumes the spear.
        assertSame(stack, class_2315.fire(world, origin, east, stack))
        assertEquals(1, stack.count)
        assertEquals(listOf(class_3417.field_63221), world.sounds)
        // Neither the 1000 nor the 2000 event of class_2347 is recorded for a poke.
        assertTrue(world.levelEvents.isEmpty())
        val display = display(world)
        assertTrue("dispenspear_temp" in display.method_5752())
        host.server.tick()
        // After one tick the display is pushed out to 1.13; four ticks later it is back at 0.13.
        assertEquals(1.13f, display.transformation!!.translation.x)
        repeat(4) { host.server.tick() }
        assertEquals(0.13f, display.transformation!!.translation.x)
        repeat(4) { host.server.tick() }
        assertFalse(display in world.entities)
        // Respawning it fires ENTITY_LOAD, and the handler discards it again because no poke owns
        // it any more.
        world.method_8649(display)
        assertFalse(display in world.entities)
    }

    @Test
    fun `a poke hits what stands in front once, by spear and enchantments, with knockback and one durability`() {
        val world = class_3218()
        val zombie = host.mob(world, host.zombie, 1.5, 64.0, 0.5)
        val spider = host.mob(world, host.spider, 1.5, 64.0, 0.5)
        val cow = host.mob(world, host.cow, 1.5, 64.0, 0.5)
        // This cow stands two blocks past the front one, and its health stays at 20 below.
        val far = host.mob(world, host.cow, 3.5, 64.0, 0.5)
        val spear = class_1799(class_1802.field_63389).enchant(class_1893.field_9118, 1).enchant(class_1893.field_9123, 2)
            .enchant(class_1893.field_9112, 2).enchant(class_1893.field_9121, 1)
        class_2315.fire(world, origin, east, spear)
        host.tickPoke()
        // Diamond spear 7 + Sharpness I 1; Smite II and Bane II add 5 on undead and arthropods alone
        assertEquals(listOf(7f, 7f, 12f, 20f), listOf(zombie, spider, cow, far).map { it.method_6032() })
        assertEquals(1.0, cow.velocity.field_1352, 1e-9)
        // There is an attack sound and then a single hit sound, though three mobs were hit. This
        // diamond spear gets the generic spear sounds, while the wooden one gets its own.
        assertEquals(listOf(class_3417.field_63218, class_3417.field_63217), world.sounds)
        // The poke spends one durability in total, not one per mob hit.
        assertEquals(1, spear.damage)

        zombie.method_31472()
        spider.method_31472()
        class_2315.fire(world, origin, east, spear)
        host.tickPoke()
        // The cow loses 8 again, going from 12 to 4. The first hit set field_6008 to 20 and the
        // stubs never count it down, so for this hit to land it must be lowered to 10 or less
        // before method_64419 runs.
        assertEquals(4f, cow.method_6032())
        assertEquals(2, spear.damage)

        val above = host.mob(world, host.cow, 0.5, 65.0, 0.5)
        class_2315.fire(world, origin, class_2350.field_11036, spear)
        host.tickPoke()
        assertEquals(12f, above.method_6032())
        // A vertical poke gives no horizontal push.
        assertEquals(0.0, above.velocity.field_1352)
        assertEquals(0.0, above.velocity.field_1350)
    }

    @Test
    fun `a player hit by a poke triggers the criterion, a mob does not`() {
        val world = class_3218()
        // This is the only test in the run with a player in front, so the shared triggered list
        // holds just this one player.
        val player = class_3222(world).also { it.method_5814(1.5, 64.0, 0.5) }
        world.method_8649(player)
        host.mob(world, host.cow, 1.5, 64.0, 0.5)
        class_2315.fire(world, origin, east, class_1799(class_1802.field_63384))
        host.tickPoke()
        assertEquals(listOf(player), Dispenspear.SPEAR_HIT_PLAYER.triggered)
    }

    @Test
    fun `a tagged display entity that no poke owns is discarded on load, an untagged one stays`() {
        val world = class_3218()
        val (tagged, plain) = List(2) { class_8113.class_8122(class_1299.field_42456, world) }
        tagged.method_5780("dispenspear_temp")
        world.method_8649(tagged)
        world.method_8649(plain)
        // The load handler discarded the tagged display as it was spawned, leaving only the plain
        // one.
        assertEquals(listOf(plain), world.entities)
    }
}
