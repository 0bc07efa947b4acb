// Stand-in for Celestisynth's PoltergeistCosmicSteelAttack: a heavy smash at tick 20 (not sneaking); every eleventh is large, the combo counted in the stack's extras.
package org.thecelestialworkshop.celestisynth.common.attack.poltergeist;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastPoltergeistWard;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;

public class PoltergeistCosmicSteelAttack extends WeaponAttackInstance {
    public PoltergeistCosmicSteelAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 60;
    }

    public int getAttackStopTime() {
        return 20;
    }

    public boolean getCondition() {
        return !player.m_6144_();
    }

    public void tickAttack() {
        if (getTimerProgress() == 20) {
            CompoundTag extras = getTagExtras();
            boolean large = extras.m_128471_("cs.isImpactLarge");
            hitAround(large ? 6.5 : 4, large ? 1.2F * 1.4F : 1.2F, AttackHurtTypes.REGULAR);
            if (large && !level.f_46443_) {
                SkillCastPoltergeistWard ward = CSEntityTypes.POLTERGEIST_WARD.get().m_20615_(level);
                double yaw = Math.toRadians(player.m_146908_());
                ward.setOwnerUUID(player.m_20148_());
                ward.m_6034_(player.m_20185_() - Math.sin(yaw) * 3, player.m_20186_(), player.m_20189_() + Math.cos(yaw) * 3);
                level.m_7967_(ward);
            }
            int count = extras.m_128451_("cs.smashCountForPassive");
            if (large) {
                extras.m_128379_("cs.isImpactLarge", false);
                extras.m_128405_("cs.smashCountForPassive", 0);
            } else if (count < 9) {
                extras.m_128405_("cs.smashCountForPassive", count + 1);
            } else {
                extras.m_128379_("cs.isImpactLarge", true);
            }
        }
    }

    public void stopUsing() {
    }
}
