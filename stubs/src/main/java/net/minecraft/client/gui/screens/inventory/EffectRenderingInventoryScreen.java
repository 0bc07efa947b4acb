// Stand-in for Minecraft's inventory screen with effects: the effect name line (the mixin's target).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

public abstract class EffectRenderingInventoryScreen<T> {
    protected Component getEffectName(MobEffectInstance effect) {
        return Component.m_237113_(String.valueOf(effect.m_19544_()));
    }
}
