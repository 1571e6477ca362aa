// Stand-in for Minecraft's ClientLevel (not served on any registry here): the world the client is in;
// the mixins only ask whether there is one.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
