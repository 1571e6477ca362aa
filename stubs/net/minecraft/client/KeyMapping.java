// Stand-in for Minecraft's KeyMapping (not served on any registry here): a binding that goes down while its
// key is held. isDown() carries the mixins injected at its head.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import host.Mixins;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class KeyMapping {
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();
    public final String name;
    /** key */
    private InputConstants.Key f_90816_;
    private boolean isDown;

    /**
     * Takes no category, unlike Minecraft's constructor.
     */
    public KeyMapping(String name, InputConstants.Key key) {
        this.name = name;
        this.f_90816_ = key;
        MAP.put(key, this);
    }

    /** The binding of this key, or null. */
    public static KeyMapping get(InputConstants.Key key) {
        return MAP.get(key);
    }

    /** A press or release of this key reached the game. */
    static void set(InputConstants.Key key, boolean down) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.isDown = down;
        }
    }

    @SuppressWarnings("unchecked")
    public boolean isDown() {
        CallbackInfo ci = Mixins.head(this, "isDown");
        return ci.isCancelled() ? ((CallbackInfoReturnable<Boolean>) ci).getReturnValue() : isDown;
    }
}
