// Stand-in for Minecraft's inventory screen with effects: the effect name line (the mixin's target).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffectInstance;

public abstract class EffectRenderingInventoryScreen<T> {
    /** The effect's name, and its level in numerals from II to X. */
    protected Component getEffectName(MobEffectInstance effect) {
        MutableComponent name = effect.getEffect().getDisplayName().copy();
        if (effect.getAmplifier() >= 1 && effect.getAmplifier() <= 9) {
            name.append(CommonComponents.SPACE).append(Component.translatable("enchantment.level." + (effect.getAmplifier() + 1)));
        }
        return name;
    }
}
