// Stand-in for Forge's ModConfig (not served on any registry here): a spec a mod registered, and its file
// config/<modid>-<type>.toml.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public final String modId;
    public final ForgeConfigSpec spec;
    public final Path file;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.modId = modId;
        this.spec = spec;
        this.file = Path.of("config", modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }

    public enum Type {
        /**
         * Forge also has CLIENT and SERVER.
         */
        COMMON
    }
}
