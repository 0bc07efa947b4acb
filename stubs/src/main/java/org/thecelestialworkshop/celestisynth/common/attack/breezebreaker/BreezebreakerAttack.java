// Stand-in for Celestisynth's BreezebreakerAttack: Breezebreaker skills share combo points; 15 casts grant a 10 s half-cooldown buff.
package org.thecelestialworkshop.celestisynth.common.attack.breezebreaker;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.animation.player.PlayerAnimationContainer;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.registry.CSPlayerAnimations;

public abstract class BreezebreakerAttack extends WeaponAttackInstance {
    public BreezebreakerAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public PlayerAnimationContainer getAnimation() {
        return CSPlayerAnimations.ANIM_BREEZEBREAKER_NORMAL_SINGLE.get();
    }

    public void stopUsing() {
        addComboPoint();
    }

    public void addComboPoint() {
        CompoundTag extras = getTagExtras();
        int points = extras.m_128451_("cs.comboPoints") + 1;
        if (points >= 15) {
            points = 0;
            extras.m_128356_("cs.buffEnd", level.m_46467_() + 200);
        }
        extras.m_128405_("cs.comboPoints", points);
    }

    public int buffStateModified(int cooldown) {
        return level.m_46467_() < getTagExtras().m_128454_("cs.buffEnd") ? cooldown / 2 : cooldown;
    }
}
