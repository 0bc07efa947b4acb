/*
 * Damages the first live LivingEntity it strikes, on the server, by a stored damage value, and
 * discards itself on any hit. The damage comes from the owner constructor and defaults to 1.0. It
 * is written to and read from the tag, yet a loaded instance discards itself on its first update.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Projectile fired by the dominator phantom; damages the living entity it hits and then disappears.
 */
public class DominatorOmenProjectile extends ThrowableProjectile {

    /**
     * Set by m_7378_ and checked before super.m_8119_, so a loaded projectile never moves or hits.
     */
    private boolean loadedFromDisk = false;

	@Override
	public void m_8119_() {
		// If this entity was loaded from disk (persistent), despawn immediately instead of ticking.
		if (this.loadedFromDisk) {
			this.m_146870_();
			return;
		}
		super.m_8119_();
	}
    private static final String TAG_DAMAGE = "damage";
    private float damage = 1.0f;

    public DominatorOmenProjectile(EntityType<? extends DominatorOmenProjectile> type, Level level) {
        super(type, level);
		this.m_20242_(true);
    }

    public DominatorOmenProjectile(Level level, LivingEntity owner, float damage) {
        super(ModEntities.DOMINATOR_OMEN_PROJECTILE.get(), owner, level);
        this.damage = damage;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        // f_19802_ is zeroed first, as in the rain blast, so an earlier hit does not block this
        // one.
        if (!m_9236_().f_46443_ && hitResult.m_82443_() instanceof LivingEntity living && living.m_6084_()) {
            living.f_19802_ = 0;
            living.m_6469_(m_269291_().m_269425_(), this.damage);
        }
        // The discard runs on both sides, even when the hit entity is not living.
        this.m_146870_();
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        // Any other hit, such as a block, ends the projectile on the server after super's
        // handling.
        if (!m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public void m_7378_(CompoundTag compoundTag) {
        this.loadedFromDisk = true;
        super.m_7378_(compoundTag);
        // Keeps the current damage when the tag lacks a matching entry.
        if (compoundTag.m_128425_(TAG_DAMAGE, 99)) {
            this.damage = compoundTag.m_128457_(TAG_DAMAGE);
        }
    }

    @Override
    public void m_7380_(CompoundTag compoundTag) {
        super.m_7380_(compoundTag);
        compoundTag.m_128350_(TAG_DAMAGE, this.damage);
    }

    @Override
    public boolean m_142391_() {
		// Prevent persistence
        return false;
    }
}
