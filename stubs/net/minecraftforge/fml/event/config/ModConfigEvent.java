// Stand-in for Forge's event (not served on any registry here): a mod's config file has been loaded.
package net.minecraftforge.fml.event.config;

/**
 * Forge's has Loading and Reloading subtypes and a config getter.
 */
public class ModConfigEvent {
}
