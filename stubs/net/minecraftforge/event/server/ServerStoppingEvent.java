// Stand-in for Forge's event (not served on any registry here): the server is stopping.
package net.minecraftforge.event.server;

/**
 * Forge's event also gives the server; this one carries nothing.
 */
public class ServerStoppingEvent {
}
