// Stand-in for Fabric Loader's ClientModInitializer: called members only.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
