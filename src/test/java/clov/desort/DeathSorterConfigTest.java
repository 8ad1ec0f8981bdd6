/*
 * Checks the config file the client mod reads at start-up: a missing file is written with
 * defaults, out-of-range values are corrected, and unparseable JSON is replaced by defaults. Each
 * test boots the mod through ModLoader.start and reads the loaded config from the
 * DeathSorterClient singleton, and the file is deleted after every test so no test sees another's
 * file.
 */
package clov.desort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.ModLoader;

class DeathSorterConfigTest {
    /**
     * The path is relative to the working directory, matching the run/config directory that
     * FabricLoader.getConfigDir gives here.
     */
    private static final Path FILE = Path.of("run/config/afterdeathconfig.json");

    @AfterEach
    void removeFile() throws Exception {
        Files.deleteIfExists(FILE);
    }

    @Test
    void missingFileIsWrittenWithDefaults() throws Exception {
        Files.deleteIfExists(FILE);
        ModLoader.start();
        assertEquals(3, DeathSorterClient.getInstance().getConfig().slotsPerTick);
        assertTrue(Files.readString(FILE).contains("\"slotsPerTick\": 3"));
    }

    @Test
    void valuesReadAreSanitized() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{\"slotsPerTick\": 10, \"clickDelayMin\": 5, \"clickDelayMax\": 3}");
        ModLoader.start();
        DeathSorterConfig config = DeathSorterClient.getInstance().getConfig();
        // Worked case: 10 slots per tick is expected back as 4, and a max delay of 3, below the
        // min of 5, is raised to 5.
        assertEquals(4, config.slotsPerTick);
        assertEquals(5, config.clickDelayMax);
    }

    @Test
    void unreadableJsonFallsBackToDefaults() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{ not json");
        ModLoader.start();
        assertEquals(3, DeathSorterClient.getInstance().getConfig().slotsPerTick);
        assertTrue(Files.readString(FILE).contains("\"slotsPerTick\": 3"));
    }
}
