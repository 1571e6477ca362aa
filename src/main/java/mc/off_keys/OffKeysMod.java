/*
 * Wires the mod into Forge at load time. The constructor registers the common config spec, hooks
 * the two setup phases on the mod bus, and puts command registration and the data manager's server
 * lifecycle handlers on the game bus. Common setup then starts networking and the data manager,
 * while client setup only writes a log line.
 */
package mc.off_keys;

import com.mojang.logging.LogUtils;

import mc.off_keys.commands.OffKeyCommand;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.data.KeyDataManager;
import mc.off_keys.network.NetworkHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod principal para deshabilitar teclas en el cliente - Off Keys
 */
@Mod(OffKeysMod.MOD_ID)
public class OffKeysMod {

    public static final String MOD_ID = "off_keys";
    public static final String MOD_NAME = "Off Keys";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Forge calls this once while loading the mod, before either setup phase, so the config spec
     * and all listeners are in place when those phases fire.
     */
    public OffKeysMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registrar configuración
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, OffKeysConfig.SPEC);

        // Registrar eventos
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        // Registrar eventos del juego (KeyDataManager usa manejadores estáticos)
        MinecraftForge.EVENT_BUS.register(this);
        // Registering the instance subscribes its non-static @SubscribeEvent methods, such as
        // onRegisterCommands. Registering a class subscribes only its static ones, which is why
        // KeyDataManager is passed as a class.
        MinecraftForge.EVENT_BUS.register(KeyDataManager.class);

        LOGGER.info("Off Keys Mod cargado - Creado por Dev Ejemplo y Equipo Ejemplo");
    }

    /**
     * Fires on both physical client and dedicated server. After KeyDataManager.init returns, the
     * data folder path is set and the cleanup timer is running.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // Inicializar sistemas comunes
        NetworkHandler.init();
        KeyDataManager.init();
        LOGGER.info("Off Keys Mod - Configuración común completada");
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        LOGGER.info("Off Keys Mod - Configuración cliente completada");
    }

    /**
     * Forge fires this each time commands are (re)built, for example at server start and on
     * reload, so OffKeyCommand.register can run more than once per session.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        LOGGER.debug("Registrando comandos de Off Keys");
        OffKeyCommand.register(event.getDispatcher());
    }
}
