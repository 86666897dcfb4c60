// Stand-in for Minecraft's Item (class_1792), Items (class_1802), ItemStack (class_1799), ItemEnchantments
// (class_9304), Enchantment (class_1887) and Enchantments (class_1893).
package net.minecraft

class class_1792(private val id: String, val maxDamage: Int) {
    override fun toString() = id
}

object class_1802 {
    val field_8547 = class_1792("trident", 250)
    val field_63384 = class_1792("wooden_spear", 59)
    val field_63385 = class_1792("stone_spear", 131)
    val field_63386 = class_1792("copper_spear", 190)
    val field_63387 = class_1792("iron_spear", 250)
    val field_63388 = class_1792("golden_spear", 32)
    val field_63389 = class_1792("diamond_spear", 1561)
    val field_63390 = class_1792("netherite_spear", 2031)
}

class class_1887

object class_1893 {
    val field_9118 = class_5321<class_1887>("sharpness")
    val field_9123 = class_5321<class_1887>("smite")
    val field_9112 = class_5321<class_1887>("bane_of_arthropods")
    val field_9121 = class_5321<class_1887>("knockback")
    val field_9119 = class_5321<class_1887>("unbreaking")
    val field_9106 = class_5321<class_1887>("impaling")
    val all = listOf(field_9118, field_9123, field_9112, field_9121, field_9119, field_9106)
}

class class_9304 {
    val levels = HashMap<class_5321<class_1887>, Int>()

    fun method_57536(entry: class_6880<class_1887>) = levels[entry.key] ?: 0
}

class class_1799(private val item: class_1792, var count: Int = 1) {
    var damage = 0
    private val enchantments = class_9304()

    fun method_7909() = item
    fun method_58657() = enchantments
    fun method_7964() = class_2561(item.toString())

    fun method_46651(count: Int) = class_1799(item, count).also {
        it.damage = damage
        it.enchantments.levels.putAll(enchantments.levels)
    }

    fun method_7960() = count <= 0

    fun method_7934(amount: Int) {
        count -= amount
    }

    /**
     * Adds the amount as given and ignores the world and player. Minecraft first lets Unbreaking
     * reduce the amount and skips creative players, so any Unbreaking roll seen in the tests must
     * come from the mod.
     */
    fun method_7956(amount: Int, world: class_3218, player: class_3222?, onBreak: (class_1792) -> Unit) {
        damage += amount
        if (damage >= item.maxDamage) {
            method_7934(1)
            damage = 0
            onBreak(item)
        }
    }

    /** Host side: puts an enchantment on the stack. */
    fun enchant(key: class_5321<class_1887>, level: Int) = apply { enchantments.levels[key] = level }
}
