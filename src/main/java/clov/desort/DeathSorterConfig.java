/*
 * Settings stored as pretty-printed JSON in the loader's config directory. load returns the parsed
 * and sanitized file when it exists and parses to a non-null object; a missing file, a null parse
 * or any exception yields defaults, which are written back to disk. save sanitizes first, so
 * values written by save stay in range.
 */
package clov.desort;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class DeathSorterConfig {
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
   private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("afterdeathconfig.json");
   public int respawnDelayTicks = 20;
   public int slotsPerTick = 3;
   public boolean restoreArmorOffhandFirst = true;
   public int maxRetries = 3;
   public boolean debugLogging = false;
    public boolean useFuzzyNbtMatch = true;
    public int clickDelayMin = 2;
    public int clickDelayMax = 4;

   public static DeathSorterConfig load() {
      try {
         if (Files.exists(CONFIG_PATH)) {
            String json = Files.readString(CONFIG_PATH);
            // Gson creates the object through the no-argument constructor, so keys absent from the
            // file keep the defaults declared above.
            DeathSorterConfig cfg = GSON.fromJson(json, DeathSorterConfig.class);
            if (cfg != null) {
               cfg.sanitize();
               return cfg;
            }
         }
      } catch (Exception e) {
         DeathSorterClient.LOGGER.warn("Failed to read config, using defaults", e);
      }

      // Also reached after a read failure, so an unreadable file is overwritten with defaults.
      DeathSorterConfig defaults = new DeathSorterConfig();
      defaults.save();
      return defaults;
   }

   public void save() {
      this.sanitize();

      try {
         Files.createDirectories(CONFIG_PATH.getParent());
         Files.writeString(CONFIG_PATH, GSON.toJson(this));
      } catch (IOException e) {
         DeathSorterClient.LOGGER.warn("Failed to write config {}", CONFIG_PATH, e);
      }

   }

   private void sanitize() {
      this.respawnDelayTicks = Math.max(0, this.respawnDelayTicks);
      // Clamped into 2..4, e.g. 10 becomes 4 and 0 becomes 2.
      this.slotsPerTick = Math.max(2, Math.min(4, this.slotsPerTick));
      this.maxRetries = Math.max(0, this.maxRetries);
      this.clickDelayMin = Math.max(0, this.clickDelayMin);
      // Runs after min is clamped, so max ends up at least min, e.g. min 5 and max 3 give 5 and 5.
      this.clickDelayMax = Math.max(this.clickDelayMin, this.clickDelayMax);
   }
}
