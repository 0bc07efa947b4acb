// Stand-in for Celestisynth's SolarisBomb: a hovering bomb that bursts into fire damage when an enemy comes near or time runs out.
package org.thecelestialworkshop.celestisynth.common.entity.projectile;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

public class SolarisBomb extends ThrowableProjectile implements CSWeaponUtil {
    public static final int LIFESPAN = 200;

    public SolarisBomb(EntityType<? extends SolarisBomb> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public SolarisBomb(EntityType<? extends SolarisBomb> type, LivingEntity owner, Level level) {
        super(type, owner, level);
        m_20242_(true);
    }

    public static Stream<SolarisBomb> getAllBombsOwnedBy(Player player, ServerLevel level) {
        return StreamSupport.stream(level.m_8583_().spliterator(), false)
                .filter(e -> e instanceof SolarisBomb bomb && bomb.m_19749_() == player)
                .map(SolarisBomb.class::cast);
    }

    public void m_8119_() {
        m_20334_(0, 0, 0);
        super.m_8119_();
        if (m_9236_().f_46443_ || !(m_19749_() instanceof LivingEntity owner)) {
            return;
        }
        boolean enemyNear = !m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(2),
                e -> e != owner && e.m_6084_() && !owner.m_7307_(e)).isEmpty();
        if (enemyNear || f_19797_ >= LIFESPAN) {
            explode(owner);
        }
    }

    private void explode(LivingEntity owner) {
        float amount = (float) owner.m_21133_(Attributes.f_22281_) * 0.5F;
        for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(3),
                e -> e != owner && e.m_6084_() && !owner.m_7307_(e))) {
            initiateAbilityAttack(owner, target, amount, AttackHurtTypes.RAPID_NO_KB);
            target.m_20254_(3);
        }
        ParticleUtil.sendParticles(m_9236_(), ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(), 20, 0.5, 0.5, 0.5);
        m_146870_();
    }

    protected void m_8097_() {
    }
}
