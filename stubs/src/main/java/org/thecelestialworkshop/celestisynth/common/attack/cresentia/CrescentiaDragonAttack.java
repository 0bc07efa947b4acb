// Stand-in for Celestisynth's CrescentiaDragonAttack: a dragon projectile launched forward (sneaking).
package org.thecelestialworkshop.celestisynth.common.attack.cresentia;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.entity.projectile.CrescentiaDragon;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;

public class CrescentiaDragonAttack extends WeaponAttackInstance {
    public CrescentiaDragonAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 200;
    }

    public int getAttackStopTime() {
        return 40;
    }

    public boolean getCondition() {
        return player.m_6047_();
    }

    public void tickAttack() {
        if (!level.f_46443_ && getTimerProgress() == 20) {
            CrescentiaDragon dragon = new CrescentiaDragon(CSEntityTypes.CRESCENTIA_DRAGON.get(), player, level);
            dragon.m_37251_(player, player.m_146909_(), player.m_146908_(), 0, 1.5F, 0);
            dragon.damage = calculateAttributeDependentDamage(player, stack, 1.0F);
            level.m_7967_(dragon);
        }
    }
}
