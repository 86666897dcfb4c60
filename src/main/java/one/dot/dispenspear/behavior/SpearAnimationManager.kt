/*
 * Runs the short thrust animation and melee hit of a spear fired from a dispenser. createPoke
 * builds a SpearInstance, adds it to activeSpears and spawns its display entity. The
 * END_SERVER_TICK handler installed by init then advances every active instance once per server
 * tick, and when one reports isFinished it calls cleanUp and drops it from the set. Each instance
 * steps through POKE_OUT, HOLD and POKE_IN, and damages living entities in front of the dispenser
 * only during POKE_OUT. spawnedEntityUUIDs is shared with the ENTITY_LOAD handler, so entities
 * tagged with TEMP_TAG that are not registered there are discarded when loaded.
 */
package one.dot.dispenspear.behavior

import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.PI

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1282
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1893
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3483
import net.minecraft.class_4590
import net.minecraft.class_7924
import net.minecraft.class_8104
import net.minecraft.class_8111
import net.minecraft.class_8113
import net.minecraft.class_811

import one.dot.dispenspear.Dispenspear
import one.dot.dispenspear.damage.SpearDamageSource

import org.joml.Quaternionf
import org.joml.Vector3f

object SpearAnimationManager {

    /**
     * Instances still animating; each entry is removed by the tick handler on the same tick its
     * isFinished becomes true.
     */
    private val activeSpears = ConcurrentHashMap.newKeySet<SpearInstance>()

    /**
     * Phase lengths as counted by SpearInstance.tick: damage runs on POKE_OUT ticks 1 to 3 because
     * that phase ends only when tickCount exceeds 2, HOLD ends on its first tick, and POKE_IN
     * finishes when tickCount reaches 5, so a poke lasts 9 server ticks after spawn.
     */
    private const val POKE_OUT_TICKS = 2
    private const val HOLD_TICKS = 1
    private const val POKE_IN_TICKS = 3
    /**
     * Translation along the facing at full extension, against INITIAL_RETRACT when withdrawn; both
     * are multiplied into the direction's integer components.
     */
    private const val POKE_DISTANCE = 1.13f
    private const val DISPENSER_MOUTH_Y_OFFSET = -0.125
    private const val INITIAL_RETRACT = 0.13f
    /**
     * Uniform scale applied on all three axes by createTransform.
     */
    private const val SPEAR_SCALE = 0.9f
    /**
     * Extra reach added to the one-block damage box, on the side the poke travels toward.
     */
    private const val HITBOX_EXTEND = 0.6f

    // Tag marking temporary spear display entities
    private const val TEMP_TAG = "dispenspear_temp"

    // Track UUIDs of intentionally spawned spear entities
    // This persists across chunk unloads so we can identify them when reloaded
    private val spawnedEntityUUIDs = ConcurrentHashMap.newKeySet<UUID>()

    /**
     * Installs both server handlers. Call it once, since every call registers another listener on
     * each event, and without it no instance ever advances.
     */
    fun init() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            activeSpears.removeIf { spear ->
                spear.tick()
                // tick runs before this check, so the tick that sets isFinished is also the one
                // that cleans up and removes the instance.
                if (spear.isFinished) {
                    spear.cleanUp()
                    true
                } else {
                    false
                }
            }
        }

        // Discard leftover temporary spears that are no longer tracked
        ServerEntityEvents.ENTITY_LOAD.register { entity, _ ->
            if (entity.method_5752().contains(TEMP_TAG) &&
                !spawnedEntityUUIDs.contains(entity.method_5667())
            ) {
                // spawnedEntityUUIDs lives only in memory, so after a restart it is empty and
                // every loaded entity carrying TEMP_TAG is discarded here.
                entity.method_31472()
            }
        }
    }

    /**
     * Creates a dispenser poke at the given position.
     */
    fun createPoke(
        level: class_3218,
        pos: class_2338,
        direction: class_2350,
        stack: class_1799
    ) {
        // spawn is what sets displayEntity; until it has, tick only increments tickCount and
        // returns.
        val instance = SpearInstance(level, pos, direction, stack)
        activeSpears.add(instance)
        instance.spawn()
    }

    /**
     * Registers an entity UUID as intentionally spawned by Dispenspear.
     * Called when a spear display entity is spawned.
     */
    internal fun registerSpawnedEntity(uuid: UUID) {
        spawnedEntityUUIDs.add(uuid)
    }

    /**
     * Unregisters an entity UUID when spear animation finishes.
     * Called when cleaning up spear instance.
     */
    internal fun unregisterSpawnedEntity(uuid: UUID) {
        spawnedEntityUUIDs.remove(uuid)
    }

    /**
     * Fixed damage per spear item before enchantment bonuses; any item not listed gets 5.0.
     */
    private fun getSpearBaseDamage(stack: class_1799): Float {
        return when (stack.method_7909()) {
            class_1802.field_63384 -> 4.50f
            class_1802.field_63385 -> 5.50f
            class_1802.field_63386 -> 5.00f
            class_1802.field_63387 -> 6.00f
            class_1802.field_63388 -> 4.50f
            class_1802.field_63389 -> 7.00f
            class_1802.field_63390 -> 8.00f
            else -> 5.00f
        }
    }

    /**
     * Picks which of the two attack and hit sound pairs is played.
     */
    private fun isWoodenSpear(stack: class_1799): Boolean {
        // Check by item type for vanilla wooden spear
        return stack.method_7909() == class_1802.field_63384
    }

    /**
     * One dispenser poke. It owns one display entity, the ids of entities it has already hurt, and
     * once-only flags for durability and the hit sound.
     */
    private class SpearInstance(
        private val level: class_3218,
        private val originPos: class_2338,
        private val direction: class_2350,
        private val stack: class_1799
    ) {
        private var tickCount = 0
        /**
         * Set by tick once POKE_IN has run its course; the tick handler then calls cleanUp.
         */
        var isFinished = false
            private set
        var displayEntity: class_8113.class_8122? = null
            private set

        private enum class Phase {
            POKE_OUT, HOLD, POKE_IN
        }

        private var phase = Phase.POKE_OUT
        /**
         * Ids are added only when a hit actually lowered health or method_29504 returned true, so
         * a target that took nothing is tried again on the next POKE_OUT tick.
         */
        private val damagedEntities = LinkedHashSet<Int>() // Entity ids already hit by this poke

        private var durabilityConsumed = false
        private var hitSoundPlayed = false

        // Pre-calculate offsets
        private val dirVec = class_243(direction.method_10148().toDouble(), direction.method_10164().toDouble(), direction.method_10165().toDouble())

        /**
         * For a direction with components (1,0,0) this is (0.13,0,0) and pokeOffset is (1.13,0,0);
         * the spear moves between the two.
         */
        private val initialOffset = Vector3f(
            direction.method_10148() * INITIAL_RETRACT,
            direction.method_10164() * INITIAL_RETRACT,
            direction.method_10165() * INITIAL_RETRACT
        )

        private val pokeOffset = Vector3f(
            direction.method_10148() * POKE_DISTANCE,
            direction.method_10164() * POKE_DISTANCE,
            direction.method_10165() * POKE_DISTANCE
        )

        // Calculate rotation once
        private val rotation: Quaternionf by lazy { getRotationForDirection(direction) }

        /**
         * Builds and configures the display entity retracted at the dispenser, adds it to the
         * level, then plays the attack sound.
         */
        fun spawn() {
            val entity = class_8113.class_8122(class_1299.field_42456, level)
            entity.method_48897(stack)
            entity.method_5780(TEMP_TAG)  // Mark as temporary
            entity.method_48896(class_811.field_4319)
            entity.method_48846(class_8104.field_42264)

            val center = class_243.method_24953(originPos)
            // Lowers the spawn point by 0.125 unless the dispenser faces up or down.
            val yOffset = if (direction.method_10166() != class_2350.class_2351.field_11052) DISPENSER_MOUTH_Y_OFFSET else 0.0
            entity.method_5814(center.field_1352, center.field_1351 + yOffset, center.field_1350)

            // Initial Transform: Retracted
            entity.method_48849(createTransform(initialOffset))

            // Update client instantly
            entity.method_52524(0)

            // The UUID is registered before method_8649 adds the entity to the level, so if the
            // ENTITY_LOAD handler runs for it, it finds the UUID and keeps the entity.
            registerSpawnedEntity(entity.method_5667())
            level.method_8649(entity)
            displayEntity = entity

            playAttackSound()
        }

        /**
         * Combines a translation with the shared per-direction rotation, SPEAR_SCALE on every axis
         * and an identity second quaternion.
         */
        private fun createTransform(translation: Vector3f): class_4590 {
            return class_4590(translation, rotation, Vector3f(SPEAR_SCALE, SPEAR_SCALE, SPEAR_SCALE), Quaternionf())
        }

        /**
         * Played once from spawn at the dispenser's own centre, using the wooden-spear sound when
         * isWoodenSpear holds.
         */
        private fun playAttackSound() {
            val center = class_243.method_24953(originPos)
            level.method_60511(
                null,
                center.field_1352, center.field_1351, center.field_1350,
                if (isWoodenSpear(stack)) class_3417.field_63221
                else class_3417.field_63218,
                class_3419.field_15245,
                1.0f,
                1.0f
            )
        }

        /**
         * Guarded by hitSoundPlayed, so several targets hit in one poke, whether in one tick or
         * across ticks, produce a single sound one block in front.
         */
        private fun playHitSound() {
            if (hitSoundPlayed) return
            hitSoundPlayed = true

            // Play one block in front of dispenser
            val soundPos = originPos.method_10093(direction)
            val center = class_243.method_24953(soundPos)
            level.method_60511(
                null,
                center.field_1352, center.field_1351, center.field_1350,
                if (isWoodenSpear(stack)) class_3417.field_63220
                else class_3417.field_63217,
                class_3419.field_15245,
                1.0f,
                1.0f
            )
        }

        /**
         * Advances the phase machine by one step. tickCount is incremented first and reset to 0 on
         * each phase change, so every phase sees 1 on its first tick.
         */
        fun tick() {
            tickCount++
            val entity = displayEntity ?: return

            when (phase) {
                Phase.POKE_OUT -> {
                    // On the first tick only, method_52524 is set to the phase length and
                    // method_52525 to 0 before the extended transform is applied; later POKE_OUT
                    // ticks only deal damage.
                    if (tickCount == 1) {
                        entity.method_52524(POKE_OUT_TICKS)
                        entity.method_52525(0)
                        entity.method_48849(createTransform(pokeOffset))
                    }

                    // Runs on every POKE_OUT tick, including the one that switches to HOLD, giving
                    // three damage attempts per poke.
                    doDamage()

                    if (tickCount > POKE_OUT_TICKS) {
                        phase = Phase.HOLD
                        tickCount = 0
                    }
                }
                Phase.HOLD -> {
                    if (tickCount >= HOLD_TICKS) {
                        phase = Phase.POKE_IN
                        tickCount = 0
                    }
                }
                Phase.POKE_IN -> {
                    // Mirrors POKE_OUT with POKE_IN_TICKS and initialOffset. Finishing waits one
                    // tick past POKE_IN_TICKS, until tickCount is 5.
                    if (tickCount == 1) {
                        entity.method_52524(POKE_IN_TICKS)
                        entity.method_52525(0)
                        entity.method_48849(createTransform(initialOffset))
                    }

                    if (tickCount > POKE_IN_TICKS + 1) {
                        isFinished = true
                    }
                }
            }
        }

        /**
         * Hurts each living entity in the box whose id is not yet in damagedEntities. For each
         * confirmed hit it plays the hit sound, fires the criterion for players, consumes
         * durability once per poke and applies knockback.
         */
        private fun doDamage() {
            // Calculate Hitbox
            val frontPos = originPos.method_10093(direction)
            val center = class_243.method_24953(frontPos)
            val base = 0.5

            // The box is the unit cube around the centre of the block in front, stretched by
            // HITBOX_EXTEND on the poke's side. For field_11034, x spans from centre - 0.5 to
            // centre + 1.1. The when is exhaustive over the six directions.
            val damageBox = when (direction) {
                class_2350.field_11034 -> class_238(center.field_1352 - base, center.field_1351 - base, center.field_1350 - base, center.field_1352 + base + HITBOX_EXTEND, center.field_1351 + base, center.field_1350 + base)
                class_2350.field_11039 -> class_238(center.field_1352 - base - HITBOX_EXTEND, center.field_1351 - base, center.field_1350 - base, center.field_1352 + base, center.field_1351 + base, center.field_1350 + base)
                class_2350.field_11035 -> class_238(center.field_1352 - base, center.field_1351 - base, center.field_1350 - base, center.field_1352 + base, center.field_1351 + base, center.field_1350 + base + HITBOX_EXTEND)
                class_2350.field_11043 -> class_238(center.field_1352 - base, center.field_1351 - base, center.field_1350 - base - HITBOX_EXTEND, center.field_1352 + base, center.field_1351 + base, center.field_1350 + base)
                class_2350.field_11036 -> class_238(center.field_1352 - base, center.field_1351 - base, center.field_1350 - base, center.field_1352 + base, center.field_1351 + base + HITBOX_EXTEND, center.field_1350 + base)
                class_2350.field_11033 -> class_238(center.field_1352 - base, center.field_1351 - base - HITBOX_EXTEND, center.field_1350 - base, center.field_1352 + base, center.field_1351 + base, center.field_1350 + base)
            }

            // Find Targets
            val targets = level.method_18467(class_1309::class.java, damageBox).filter { !damagedEntities.contains(it.method_5628()) }

            for (target in targets) {
                // Damage calculation
                val damage = calculateDamage(target)

                // Apply Damage
                val healthBefore = target.method_6032()
                // Hack: Allow multiple poke-hits
                target.field_6008 = 0
                target.method_64419(createDamageSource(), damage)

                // Check Hit
                if (target.method_6032() < healthBefore || target.method_29504()) {
                    damagedEntities.add(target.method_5628())
                    playHitSound()

                    // Trigger the criterion for players hit by a dispensed spear
                    if (target is class_3222) {
                        Dispenspear.SPEAR_HIT_PLAYER.method_9141(target)
                    }
                    // Update durability
                    if (!durabilityConsumed) {
                        // durabilityConsumed limits the stack to one durability roll per poke,
                        // even when several targets are hit.
                        consumeDurability()
                        durabilityConsumed = true
                    }

                    // Knockback logic
                    var knockbackStrength = 0.5
                    // Knockback starts at 0.5 and gains 0.5 per enchantment level, so level 2
                    // gives 1.5.
                    val registry = level.method_30349().method_30530(class_7924.field_41265)
                    val knockback = registry.method_46746(class_1893.field_9121)
                    knockback.ifPresent { knockbackHolder ->
                        val knockbackLevel = stack.method_58657().method_57536(knockbackHolder)
                        if (knockbackLevel > 0) {
                            knockbackStrength += knockbackLevel * 0.5
                        }
                    }

                    // The negated direction goes into method_6005; for the two vertical directions
                    // both x and z are 0.
                    target.method_6005(knockbackStrength, -dirVec.field_1352, -dirVec.field_1350)
                }
            }
        }

        /**
         * A new source is built for each target from the registry entry field_42348, passing the
         * display entity and the stack to SpearDamageSource.
         */
        private fun createDamageSource(): class_1282 {
            val registry = level.method_30349().method_30530(class_7924.field_42534)
            val damageType = registry.method_46747(class_8111.field_42348)
            return SpearDamageSource(damageType, displayEntity, null, stack)
        }

        /**
         * Adds enchantment bonuses to the item's base. For example, base 5.0 with level 3
         * sharpness gives 5.0 + 0.5 + 1.5 = 7.0, and level 2 smite on a target with field_46232
         * adds 5.0 more. A registry lookup that comes back empty adds nothing.
         */
        private fun calculateDamage(target: class_1309): Float {
            var damage = getSpearBaseDamage(stack)

            val enchantments = stack.method_58657()
            val registry = level.method_30349().method_30530(class_7924.field_41265)

            // Sharpness (Base 0.5 + 0.5 * lvl)
            val sharpness = registry.method_46746(class_1893.field_9118)
            sharpness.ifPresent { holder ->
                val lvl = enchantments.method_57536(holder)
                if (lvl > 0) {
                    damage += 0.5f + lvl * 0.5f
                }
            }

            // Smite on undead
            if (target.method_5864().method_20210(class_3483.field_46232)) {
                val smite = registry.method_46746(class_1893.field_9123)
                smite.ifPresent { holder ->
                    val lvl = enchantments.method_57536(holder)
                    if (lvl > 0) {
                        damage += lvl * 2.5f
                    }
                }
            }

            // Bane of Arthropods
            if (target.method_5864().method_20210(class_3483.field_48289)) {
                val bane = registry.method_46746(class_1893.field_9112)
                bane.ifPresent { holder ->
                    val lvl = enchantments.method_57536(holder)
                    if (lvl > 0) {
                        damage += lvl * 2.5f
                    }
                }
            }

            return damage
        }

        /**
         * With lvl 3 the threshold is 1/(3 + 1) = 0.25, so method_7956 is reached only on rolls at
         * or below 0.25. Without the enchantment, every call applies it with amount 1.
         */
        private fun consumeDurability() {
            // Unbreaking roll: above 1/(level + 1) the durability damage below is skipped.
            val registry = level.method_30349().method_30530(class_7924.field_41265)
            val unbreaking = registry.method_46746(class_1893.field_9119)
            unbreaking.orElse(null)?.let { holder ->
                val lvl = stack.method_58657().method_57536(holder)
                if (lvl > 0) {
                    if (level.field_9229.method_43058() > (1.0 / (lvl + 1.0))) {
                        return
                    }
                }
            }

            // Apply damage
            stack.method_7956(1, level, null) {}
        }

        /**
         * Unregisters the UUID before discarding the entity. If spawn never set displayEntity,
         * nothing happens.
         */
        fun cleanUp() {
            displayEntity?.let {
                unregisterSpawnedEntity(it.method_5667())
                it.method_31472()
            }
        }

        /**
         * One fixed quaternion per direction for the spear's pose. The when covers all six values,
         * so no default branch is needed.
         */
        private fun getRotationForDirection(dir: class_2350): Quaternionf {
            return when (dir) {
                class_2350.field_11034 -> Quaternionf().rotationZ(-(PI / 4).toFloat())
                class_2350.field_11039 -> Quaternionf().rotationZ((PI * 3 / 4).toFloat())
                class_2350.field_11035 -> Quaternionf().rotateY(-(PI / 2).toFloat()).rotateZ(-(PI / 4).toFloat())
                class_2350.field_11043 -> Quaternionf().rotateY((PI / 2).toFloat()).rotateZ(-(PI / 4).toFloat())
                class_2350.field_11036 -> Quaternionf().rotationZ((PI / 4).toFloat())
                class_2350.field_11033 -> Quaternionf().rotationZ(-(PI * 3 / 4).toFloat())
            }
        }
    }
}
