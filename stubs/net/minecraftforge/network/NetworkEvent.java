// Stand-in for Forge's NetworkEvent (not served on any registry here): the context a received message is
// handled in. The host has one thread, which is the client's, so enqueued work runs there at once.
package net.minecraftforge.network;

public class NetworkEvent {

    public static class Context {
        private boolean packetHandled;

        public void enqueueWork(Runnable work) {
            // Forge's enqueueWork returns a CompletableFuture; this returns nothing.
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
