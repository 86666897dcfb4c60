// Stand-in for Fabric API's Event: keeps the listeners, which the host calls in turn.
package net.fabricmc.fabric.api.event

class Event<T> {
    val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners.add(listener)
    }
}
