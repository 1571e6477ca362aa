// Stand-in for Forge's ModLoadingContext (not served on any registry here): the mod being constructed and
// the configs it registers.
package net.minecraftforge.fml;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext current;
    private final String modId;
    private final List<ModConfig> configs;

    /** The loader makes this the current context while it constructs the mod; registered configs go to the list. */
    public ModLoadingContext(String modId, List<ModConfig> configs) {
        this.modId = modId;
        this.configs = configs;
        // The last context built stays current, unlike Forge's per-thread context.
        current = this;
    }

    public static ModLoadingContext get() {
        return current;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }
}
