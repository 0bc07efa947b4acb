// Stand-in for Celestisynth's PoltergeistCosmicSteelAttack: a heavy smash at tick 20, large when started sprinting or airborne (standing).
package org.thecelestialworkshop.celestisynth.common.attack.poltergeist;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class PoltergeistCosmicSteelAttack extends WeaponAttackInstance {
    public PoltergeistCosmicSteelAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 60;
    }

    public int getAttackStopTime() {
        return 30;
    }

    public boolean getCondition() {
        return !player.m_6047_();
    }

    public void startUsing() {
        getTagExtras().m_128379_("cs.isImpactLarge", player.m_20142_() || !player.m_20096_());
    }

    public void tickAttack() {
        if (getTimerProgress() == 20) {
            boolean large = getTagExtras().m_128471_("cs.isImpactLarge");
            hitAround(large ? 6 : 4, large ? 2.0F : 1.2F, AttackHurtTypes.REGULAR);
        }
    }

    public void stopUsing() {
        getTagExtras().m_128473_("cs.isImpactLarge");
    }
}
