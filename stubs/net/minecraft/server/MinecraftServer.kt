// Stand-in for Minecraft's server: a tick ends by firing END_SERVER_TICK.
package net.minecraft.server

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents

class MinecraftServer {
    fun tick() {
        ServerTickEvents.END_SERVER_TICK.listeners.forEach { it.onEndTick(this) }
    }
}
