/*
 * Blocks mouse input by cancelling MouseHandler's onPress and onScroll at their start for the
 * current client player. Clicks go through KeyUtils.mouseButtonToCode before lookup, while
 * scrolling uses one fixed code. Both handlers return without changes while f_91074_ or f_91073_
 * is null.
 */
package mc.off_keys.mixins;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;
import mc.off_keys.utils.KeyUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseHandlerMixin {

    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void onMousePress(long window, int button, int action, int mods, CallbackInfo ci) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null || client.f_91073_ == null) return;

        String playerUuid = client.f_91074_.m_20148_().toString();

        // Only action 1 is checked; every other action value reaches onPress unchanged, so a
        // button held when it got blocked can still be released.
        if (action == 1) {
            KeyManager keyManager = KeyManager.getInstance();
            
            // The button number is mapped before lookup, so blocks have to be stored under the
            // mapped code rather than the raw button number.
            int mouseCode = KeyUtils.mouseButtonToCode(button);
            
            if (keyManager.isKeyDisabled(playerUuid, mouseCode)) {
                if (OffKeysConfig.enableDebugMessages) {
                    OffKeysMod.LOGGER.debug("Clic de mouse bloqueado: {} (código: {}) para jugador {}", button, mouseCode, playerUuid);
                }
                ci.cancel();
            }
        }
    }

    /**
     * There is no action filter here: every scroll event, horizontal or vertical, is checked
     * against the same single code.
     */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void onMouseScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null || client.f_91073_ == null) return;

        String playerUuid = client.f_91074_.m_20148_().toString();

        KeyManager keyManager = KeyManager.getInstance();
        
        // Pseudo key code that stands for the mouse wheel
        int scrollCode = 2000;
        // One code covers both axes, and it appears in no KEY_GROUPS entry, so blocking scrolling
        // takes disableKey, disableKeyTemporary or toggleKey with this code directly.
        if (keyManager.isKeyDisabled(playerUuid, scrollCode)) {
            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Scroll bloqueado para jugador {}", playerUuid);
            }
            ci.cancel();
        }
    }

}
