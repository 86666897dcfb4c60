package one.dot.dispenspear

import com.google.gson.Gson
import com.google.gson.JsonParser

import net.fabricmc.api.ModInitializer
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3483
import net.minecraft.server.MinecraftServer

/**
 * Plays the host for the tests and the example: loads the mod as Fabric Loader does (the class named by
 * fabric.mod.json's main entrypoint, created and started once), and shows death messages as the game does.
 */
object Host {
    val server = MinecraftServer()
    val zombie = class_1299("zombie", 0.6, 1.95, setOf(class_3483.field_46232))
    val spider = class_1299("spider", 1.4, 0.9, setOf(class_3483.field_48289))
    val cow = class_1299("cow", 0.9, 1.4)

    @Suppress("UNCHECKED_CAST")
    val lang = Gson().fromJson(read("/assets/dispenspear/lang/en_us.json"), Map::class.java) as Map<String, String>

    init {
        val meta = JsonParser.parseString(read("/fabric.mod.json")).asJsonObject
        val main = meta["entrypoints"].asJsonObject["main"].asJsonArray[0].asString
        (Class.forName(main).getDeclaredConstructor().newInstance() as ModInitializer).onInitialize()
    }

    private fun read(path: String) = Host::class.java.getResource(path)!!.readText()

    /** A poke runs its course in nine server ticks. */
    fun tickPoke() = repeat(9) { server.tick() }

    fun mob(world: class_3218, type: class_1299, x: Double, y: Double, z: Double, health: Float = 20f) =
        class_1309(type, world, health).also {
            it.method_5814(x, y, z)
            world.method_8649(it)
        }

    fun message(text: class_2561) = lang.getValue(text.key).format(*text.args.map { it.toString() }.toTypedArray())
}
