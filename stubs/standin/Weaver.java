// Build step of the stand-in host, not part of the mod: has the real Mixin library apply the mixin
// configs that fabric.mod.json names to their target classes, over the class files in the folder given.
package standin;

import com.google.gson.JsonElement;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Weaver {
    private Weaver() {
    }

    public static void main(String[] args) throws Exception {
        Path classes = Path.of(args[0]);
        System.setProperty("mixin.service", MixinHost.class.getName());
        MixinBootstrap.init();
        for (JsonElement config : ModLoader.modJson().getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinEnvironment environment = MixinEnvironment.getCurrentEnvironment();
        IMixinTransformer transformer = MixinHost.transformerFactory.createTransformer();
        // Asking about any class selects and prepares the configs, which then know their targets;
        // selecting takes them out of Mixins.getConfigs().
        List<Config> configs = new ArrayList<>(Mixins.getConfigs());
        transformer.couldTransformClass(environment, Weaver.class.getName());
        for (Config config : configs) {
            for (String target : config.getConfig().getTargets()) {
                Path file = classes.resolve(target.replace('.', '/') + ".class");
                byte[] bytes = Files.readAllBytes(file);
                // A class already woven by an earlier build holds merged methods.
                if (new String(bytes, StandardCharsets.ISO_8859_1).contains("MixinMerged")) {
                    continue;
                }
                Files.write(file, transformer.transformClass(environment, target, bytes));
                System.out.println("Wove " + config.getName() + " into " + target);
            }
        }
    }
}
