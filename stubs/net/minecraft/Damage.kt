// Stand-in for Minecraft's DamageType (class_8110), DamageTypes (class_8111), DamageSources (class_8109),
// DamageSource (class_1282) and Text (class_2561).
package net.minecraft

class class_8110

object class_8111 {
    val field_42348 = class_5321<class_8110>("generic")
    val TRIDENT = class_5321<class_8110>("trident")
}

class class_8109(private val registries: class_5455) {
    fun method_48799(trident: class_1297, owner: class_1297?) =
        class_1282(registries.method_30530(class_7924.field_42534).method_46747(class_8111.TRIDENT), trident, owner)
}

open class class_1282(val type: class_6880<class_8110>, val direct: class_1297?, val causing: class_1297?) {
    open fun method_5506(livingEntity: class_1309): class_2561 =
        class_2561.method_43469("death.attack.${type.key.id}", livingEntity.method_5476())
}

/** A translation key and its arguments; a name is a key with none. */
class class_2561(val key: String, vararg val args: Any) {
    override fun toString() = key

    companion object {
        fun method_43469(key: String, vararg args: Any) = class_2561(key, *args)
    }
}
