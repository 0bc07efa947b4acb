// Stand-in for Celestisynth's AquafloraSlashFrenzyAttack: a long frenzy of slashes around the player (standing, passive ready).
package org.thecelestialworkshop.celestisynth.common.attack.aquaflora;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.item.weapons.AquafloraItem;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

public class AquafloraSlashFrenzyAttack extends WeaponAttackInstance {
    public AquafloraSlashFrenzyAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 200;
    }

    public int getAttackStopTime() {
        return 120;
    }

    public boolean getCondition() {
        return getTagController().m_128471_(AquafloraItem.CHECK_PASSIVE) && !player.m_6047_();
    }

    public void tickAttack() {
        if (getTimerProgress() >= 15 && getTimerProgress() % 5 == 0) {
            CSEffectEntity.createInstance(player, null, CSVisualTypes.AQUAFLORA_DASH.get(), 0, 0.55, 0);
            hitAround(6, 0.3F, AttackHurtTypes.RAPID_NO_KB);
        }
    }

    public static void createAquafloraFirework(ItemStack stack, Level level, Player player, double x, double y, double z) {
        ParticleUtil.sendParticles(level, ParticleTypes.f_123810_, x, y, z, 20, 0.3, 0.3, 0.3);
        level.m_6263_(null, x, y, z, CSSoundEvents.IMPACT_HIT.get(), SoundSource.PLAYERS, 0.5F, 1.2F);
    }
}
