/*
 * Makes a KeyMapping report itself as not held when its bound key's code is blocked for the
 * current client player. It runs at the start of isDown and, when KeyManager reports the code as
 * blocked, returns false in place of the normal result. While f_91074_ is null, isDown runs
 * unchanged.
 */
package mc.off_keys.mixins;

import com.mojang.blaze3d.platform.InputConstants;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(KeyMapping.class)
public class KeyMappingMixin {

    /**
     * The mapping's shadowed key field; its m_84873_ value is the code looked up in KeyManager.
     */
    @Shadow private InputConstants.Key f_90816_;

    @Inject(method = "isDown", at = @At("HEAD"), cancellable = true)
    private void onIsDown(CallbackInfoReturnable<Boolean> cir) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) return;

        // The id string from m_20148_ is the per-player key that KeyManager's maps use.
        String playerUuid = client.f_91074_.m_20148_().toString();
        KeyManager keyManager = KeyManager.getInstance();

        int keyCode = f_90816_.m_84873_();

        if (keyManager.isKeyDisabled(playerUuid, keyCode)) {
            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("KeyMapping.isDown bloqueado para tecla: {} jugador: {}", keyCode, playerUuid);
            }
            // Setting the return value cancels isDown, so the mapping reads as released even while
            // its input is held.
            cir.setReturnValue(false);
        }
    }

}
