// Stand-in for Forge's event (not served on any registry here): common setup, after the configs load.
package net.minecraftforge.fml.event.lifecycle;

/**
 * Unlike Forge's, this has no enqueueWork.
 */
public class FMLCommonSetupEvent {
}
