// Stand-in for Minecraft's dispenser: block state property (class_2769), block state (class_2680),
// BlockPointer (class_2342), DispenserBlock (class_2315), DispenserBehavior (class_2357) and
// ItemDispenserBehavior (class_2347).
package net.minecraft

class class_2769<T>(val name: String)

class class_2680(private val values: Map<class_2769<*>, Any>) {
    /**
     * An absent property throws NoSuchElementException in this stub, where Minecraft's BlockState
     * throws IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> method_11654(property: class_2769<T>): T = values.getValue(property) as T
}

class class_2342(private val world: class_3218, private val pos: class_2338, private val state: class_2680) {
    fun comp_1967() = world
    fun comp_1968() = pos
    fun comp_1969() = state
}

fun interface class_2357 {
    fun dispense(source: class_2342, stack: class_1799): class_1799
}

open class class_2347 : class_2357 {
    override fun dispense(source: class_2342, stack: class_1799): class_1799 {
        val result = method_10135(source, stack)
        method_10136(source)
        method_10133(source, source.comp_1969().method_11654(class_2315.field_10918))
        return result
    }

    // Dispenses silently; the item entity it would drop is left out here.
    open fun method_10135(source: class_2342, stack: class_1799): class_1799 {
        stack.method_7934(1)
        return stack
    }

    open fun method_10136(source: class_2342) {
        source.comp_1967().method_20290(1000, source.comp_1968(), 0)
    }

    open fun method_10133(source: class_2342, direction: class_2350) {
        source.comp_1967().method_20290(2000, source.comp_1968(), direction.ordinal)
    }
}

object class_2315 {
    val field_10918 = class_2769<class_2350>("facing")
    /**
     * Minecraft's map returns a plain item-dropping behavior for unregistered items, but this one
     * has no default, so fire throws for them.
     */
    val behaviors = HashMap<class_1792, class_2357>()

    fun method_10009(item: class_1792, behavior: class_2357) {
        behaviors[item] = behavior
    }

    fun method_58682(source: class_2342): class_243 {
        val dir = source.comp_1969().method_11654(field_10918)
        val center = class_243.method_24953(source.comp_1968())
        return class_243(
            center.field_1352 + 0.7 * dir.method_10148(),
            center.field_1351 + 0.7 * dir.method_10164(),
            center.field_1350 + 0.7 * dir.method_10165()
        )
    }

    /** Host side: fires a dispenser holding the stack; returns what stays in its slot. */
    fun fire(world: class_3218, pos: class_2338, facing: class_2350, stack: class_1799): class_1799 {
        val pointer = class_2342(world, pos, class_2680(mapOf(field_10918 to facing)))
        return behaviors.getValue(stack.method_7909()).dispense(pointer, stack)
    }
}
