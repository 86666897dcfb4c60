// Stand-in for Fabric API's server lifecycle events: the server tick and entity load.
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1297
import net.minecraft.class_3218
import net.minecraft.server.MinecraftServer

object ServerTickEvents {
    val END_SERVER_TICK = Event<EndTick>()

    fun interface EndTick {
        fun onEndTick(server: MinecraftServer)
    }
}

object ServerEntityEvents {
    val ENTITY_LOAD = Event<Load>()

    fun interface Load {
        fun onLoad(entity: class_1297, world: class_3218)
    }
}
