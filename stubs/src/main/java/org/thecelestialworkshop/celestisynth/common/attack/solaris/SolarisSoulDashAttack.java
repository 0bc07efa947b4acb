// Stand-in for Celestisynth's SolarisSoulDashAttack: a soul dash along the locked heading, burning what it passes (sneaking).
package org.thecelestialworkshop.celestisynth.common.attack.solaris;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class SolarisSoulDashAttack extends WeaponAttackInstance {
    public SolarisSoulDashAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 160;
    }

    public int getAttackStopTime() {
        return 60;
    }

    public boolean getCondition() {
        return player.m_6047_();
    }

    public void startUsing() {
        getTagController().m_128350_("cs.headRotLock", player.m_146908_());
        getTagController().m_128379_("cs.hasStartedSoulDash", true);
    }

    public void tickAttack() {
        if (getTimerProgress() > 23) {
            double yaw = Math.toRadians(getTagController().m_128457_("cs.headRotLock"));
            setDeltaPlayer(player, -Math.sin(yaw) * 0.5, player.m_20184_().f_82480_, Math.cos(yaw) * 0.5);
            if (getTimerProgress() % 4 == 0) {
                hitAround(3, 0.2F, AttackHurtTypes.RAPID_NO_KB);
            }
        }
    }

    public void stopUsing() {
        getTagController().m_128473_("cs.hasStartedSoulDash");
    }
}
