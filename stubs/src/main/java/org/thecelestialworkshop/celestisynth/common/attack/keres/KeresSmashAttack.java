// Stand-in for Celestisynth's KeresSmashAttack: a charged smash around the player (sneaking).
package org.thecelestialworkshop.celestisynth.common.attack.keres;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.animation.player.PlayerAnimationContainer;
import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.registry.CSPlayerAnimations;

public class KeresSmashAttack extends WeaponAttackInstance {
    public KeresSmashAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public PlayerAnimationContainer getAnimation() {
        return CSPlayerAnimations.ANIM_KERES_SMASH.get();
    }

    public int getCooldown() {
        return 100;
    }

    public int getAttackStopTime() {
        return 30;
    }

    public boolean getCondition() {
        return player.m_6047_() && heldDuration < 200;
    }

    public void tickAttack() {
        if (getTimerProgress() == 15) {
            hitAround(6, 2.5F, AttackHurtTypes.REGULAR);
        }
    }
}
