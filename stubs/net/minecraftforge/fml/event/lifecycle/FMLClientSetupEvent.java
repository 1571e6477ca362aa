// Stand-in for Forge's event (not served on any registry here): client setup, after common setup.
package net.minecraftforge.fml.event.lifecycle;

/**
 * Unlike Forge's, this has no enqueueWork.
 */
public class FMLClientSetupEvent {
}
