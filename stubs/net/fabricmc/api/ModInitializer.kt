// Stand-in for Fabric Loader's ModInitializer: the entry point that the loader creates and starts.
package net.fabricmc.api

interface ModInitializer {
    fun onInitialize()
}
