// Stand-in for Forge's event (not served on any registry here): the server has started.
package net.minecraftforge.event.server;

/**
 * Forge's event also gives the server; this one carries nothing.
 */
public class ServerStartedEvent {
}
