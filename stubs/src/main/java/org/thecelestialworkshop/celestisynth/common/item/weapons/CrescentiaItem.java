// Stand-in for Celestisynth's CrescentiaItem: a skilled scythe of barrage and dragons.
package org.thecelestialworkshop.celestisynth.common.item.weapons;

import com.google.common.collect.ImmutableList;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.attack.cresentia.CrescentiaBarrageAttack;
import org.thecelestialworkshop.celestisynth.common.attack.cresentia.CrescentiaDragonAttack;
import org.thecelestialworkshop.celestisynth.common.item.base.SkilledSwordItem;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

public class CrescentiaItem extends SkilledSwordItem {
    public CrescentiaItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) {
        return ImmutableList.of(
                new CrescentiaBarrageAttack(player, stack),
                new CrescentiaDragonAttack(player, stack));
    }

    public int getSkillsAmount() {
        return 2;
    }

    /** Firework burst at a position: particles and the blast sound. */
    public static void createCrescentiaFirework(ItemStack stack, Level level, Player player, double x, double y, double z, boolean big) {
        ParticleUtil.sendParticles(level, ParticleTypes.f_123810_, x, y, z, big ? 60 : 20, 0.3, 0.3, 0.3);
        level.m_6263_(null, x, y, z, CSSoundEvents.IMPACT_HIT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
