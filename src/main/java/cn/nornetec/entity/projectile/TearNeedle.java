/*
 * A needle fired from the player's eye. It damages the first living entity it hits other than its
 * owner with the owner's attack value, has a 50% chance to add 300 ticks of Scorch, and disappears
 * on impact. A copy restored from saved data removes itself on its first tick.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TearNeedle extends ThrowableProjectile {

    private boolean loadedFromDisk = false;

    private static final String TAG_DAMAGE = "damage";

    @Override
    public void m_8119_() {
        // Set by load, so a reloaded needle never resumes flight.
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
    }

    private float damage = 1.0F;

    public TearNeedle(EntityType<? extends TearNeedle> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public TearNeedle(Level level, Player owner, float damage) {
        super(ModEntities.TEAR_NEEDLE.get(), owner, level);
        this.damage = damage;
        this.m_20242_(true);
    }

    /**
     * Runs on the server only. The needle spawns 0.5 ahead of the eye along the look direction,
     * and its damage is the attack attribute at the moment of firing.
     */
    public static void shootNeedle(Player player) {
        if (player.m_9236_().f_46443_) return;
        float damage = (float) player.m_21133_(Attributes.f_22281_);
        TearNeedle needle = new TearNeedle(player.m_9236_(), player, damage);
        needle.m_5602_(player);
        Vec3 pos = player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.5));
        needle.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        Vec3 dir = player.m_20154_().m_82541_();
        needle.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.4f, 0.5f);
        player.m_9236_().m_7967_(needle);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.SWIFT_SLICE.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.2f, 1.2f);
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        // Damage applies only on the server, to a living target that is not the owner. The needle
        // is removed in every case, including when it touches its owner.
        if (!m_9236_().f_46443_
                && hitResult.m_82443_() instanceof LivingEntity living && living.m_6084_() && hitResult.m_82443_() != m_19749_()) {
            living.f_19802_ = 0;
            living.m_6469_(this.m_269291_().m_269425_(), damage);
            // Scorch needs the owner to resolve to a Player, and a random float below 0.5.
            if (m_19749_() instanceof Player owner
                    && f_19796_.m_188501_() < 0.5f) {
                EnhancedEffects.addScorch(living, owner, 300);
            }
        }
        this.m_146870_();
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        // After the parent's impact handling, the server removes the needle on any impact.
        super.m_6532_(hitResult);
        if (!m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // The flag is set before the parent load, so it holds even if parent loading reads nothing
        // else.
        this.loadedFromDisk = true;
        super.m_7378_(tag);
        if (tag.m_128425_(TAG_DAMAGE, 99)) damage = tag.m_128457_(TAG_DAMAGE);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_(TAG_DAMAGE, damage);
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
