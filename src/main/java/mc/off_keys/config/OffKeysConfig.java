/*
 * Declares the mod's common config spec and copies its values into public static fields that the
 * rest of the mod reads directly. All entries share one builder and are added in declaration
 * order. The copy happens in onLoad whenever Forge loads or reloads the file, so readers always
 * see the last loaded values rather than querying the spec.
 */
package mc.off_keys.config;

import mc.off_keys.OffKeysMod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Configuración del mod Off Keys
 */
@Mod.EventBusSubscriber(modid = OffKeysMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class OffKeysConfig {

    /**
     * Every define call below must run before SPEC is built. Static initializers run top to
     * bottom, so moving SPEC above a define would leave that entry out of the spec.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // Configuraciones generales
    private static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_MESSAGES = BUILDER
            .comment("Habilita mensajes de debug en logs")
            .define("enableDebugMessages", true);

    private static final ForgeConfigSpec.BooleanValue ALLOW_SELF_TARGET = BUILDER
            .comment("Permite que los jugadores se afecten a sí mismos")
            .define("allowSelfTarget", true);

    /**
     * Accepted range is 1 to 3600 seconds, with a default of 60. The separate maximum below ranges
     * from 1 to 86400 seconds, with a default of 3600.
     */
    private static final ForgeConfigSpec.IntValue DEFAULT_TEMP_DURATION = BUILDER
            .comment("Duración por defecto para teclas temporales (segundos)")
            .defineInRange("defaultTempDuration", 60, 1, 3600);

    private static final ForgeConfigSpec.IntValue MAX_TEMP_DURATION = BUILDER
            .comment("Duración máxima para teclas temporales (segundos)")
            .defineInRange("maxTempDuration", 3600, 1, 86400);

    private static final ForgeConfigSpec.BooleanValue PERSIST_ACROSS_SESSIONS = BUILDER
            .comment("Mantiene las teclas bloqueadas entre sesiones")
            .define("persistAcrossSessions", false);

    private static final ForgeConfigSpec.ConfigValue<String> DEFAULT_KEY_GROUP = BUILDER
            .comment("Grupo de teclas por defecto")
            .define("defaultKeyGroup", "movement");

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    // Valores cacheados
    public static boolean enableDebugMessages;
    public static boolean allowSelfTarget;
    public static int defaultTempDuration;
    public static int maxTempDuration;
    public static boolean persistAcrossSessions;
    public static String defaultKeyGroup;

    /**
     * Subscribing to the base ModConfigEvent receives both loading and reloading events on the mod
     * bus. Edits picked up by Forge therefore refresh every cached field in one pass.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        enableDebugMessages = ENABLE_DEBUG_MESSAGES.get();
        allowSelfTarget = ALLOW_SELF_TARGET.get();
        defaultTempDuration = DEFAULT_TEMP_DURATION.get();
        maxTempDuration = MAX_TEMP_DURATION.get();
        persistAcrossSessions = PERSIST_ACROSS_SESSIONS.get();
        defaultKeyGroup = DEFAULT_KEY_GROUP.get();
    }
}
