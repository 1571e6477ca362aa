// Stand-in for Forge's event bus API (not served on any registry here).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** The listener gets each posted event of the type its lambda or method reference takes. */
    <T> void addListener(Consumer<T> listener);

    /** An object's @SubscribeEvent methods, or a class's static ones. */
    void register(Object target);

    /**
     * Forge's post returns whether the event was cancelled.
     */
    void post(Object event);
}
