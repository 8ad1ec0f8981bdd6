// Stand-in for Fabric Loader's start of a client: reads the mod's fabric.mod.json from the classpath,
// makes the game client, constructs the mod's client entrypoints and calls onInitializeClient.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

public final class ModLoader {
    private ModLoader() {
    }

    public static JsonObject modJson() throws IOException {
        try (Reader reader = new InputStreamReader(ModLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Starts a new game with the mod in it, and returns its client. */
    public static class_310 start() throws IOException, ReflectiveOperationException {
        JsonObject mod = modJson();
        ClientTickEvents.END_CLIENT_TICK.clear();
        class_310 client = new class_310();
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        return client;
    }
}
