/*
 * Drops keyboard events for blocked codes by cancelling KeyboardHandler.keyPress at its start.
 * Nothing is checked while f_91074_ or f_91073_ is null, and the code passed to KeyManager is the
 * key argument, not the scancode.
 */
package mc.off_keys.mixins;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public class KeyboardHandlerMixin {

    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void onKeyPress(long window, int key, int scancode, int action, int mods, CallbackInfo ci) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null || client.f_91073_ == null) return;

        String playerUuid = client.f_91074_.m_20148_().toString();

        // Key releases are never blocked
        if (action == 0) return;

        // Any nonzero action reaches this check. Letting releases through means a key that was
        // down when it got blocked can still be let go.
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager.isKeyDisabled(playerUuid, key)) {
            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Tecla bloqueada interceptada en keyPress: {} para jugador {}", key, playerUuid);
            }
            // The rest of keyPress never runs for this event.
            ci.cancel();
        }
    }

}
