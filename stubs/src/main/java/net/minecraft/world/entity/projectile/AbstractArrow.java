// Stand-in for Minecraft's AbstractArrow: flies with gravity, hurts the first entity it crosses, sticks where it hits a block (until its physics is off).
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private static final SoundEvent ARROW_HIT = SoundEvent.createVariableRangeEvent(new ResourceLocation("entity.arrow.hit"));
    public boolean inGround, f_36703_;
    protected int inGroundTime, f_36704_;
    public Pickup pickup = Pickup.DISALLOWED, f_36705_ = Pickup.DISALLOWED;
    public int shakeTime;
    private double baseDamage = 2.0;
    private int knockback;
    private boolean critArrow, noPhysics;
    private byte pierceLevel;
    private SoundEvent soundEvent = getDefaultHitGroundSoundEvent();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
        if (shooter instanceof Player player) setPickup(player.getAbilities().instabuild ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED);
    }

    private void setPickup(Pickup p) { pickup = f_36705_ = p; }

    /** pickup is written under the SRG name by callers; that one is read. */
    public Pickup getPickup() { return f_36705_; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (shakeTime > 0) shakeTime--;
        // The stub never clears inGround when the block the arrow sits in is gone, so the arrow
        // stays put; in Minecraft it starts falling again.
        if ((inGround || f_36703_) && !isNoPhysics()) {
            inGroundTime = ++f_36704_;
            // The counter behind this 1200-tick despawn is not written by m_7380_ below, so it
            // restarts after a reload, unlike Minecraft, which saves it as "life".
            if (f_36704_ >= 1200 && !level().isClientSide) discard();
            return;
        }
        inGroundTime = f_36704_ = 0;
        Vec3 v = getDeltaMovement();
        Vec3 from = position();
        Vec3 to = from.add(v);
        HitResult hit = isNoPhysics() ? null : level().clip(new net.minecraft.world.level.ClipContext(from, to,
            net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this));
        if (hit != null && hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        while (!isRemoved()) {
            EntityHitResult entityHit = findHitEntity(from, to);
            HitResult target = entityHit != null ? entityHit : hit;
            if (target == null || target.getType() == HitResult.Type.MISS) break;
            // No list of pierced entities is kept, so pierceLevel only decides whether the loop
            // goes on; Minecraft skips entities already pierced and discards the arrow after
            // pierceLevel plus one of them.
            if (!hitWithEvent(target) || pierceLevel <= 0 || entityHit == null) break;
            from = entityHit.getLocation();
            hit = null;
            if (from.distanceToSqr(to) < 1.0E-7) break;
        }
        if (isRemoved()) return;
        v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        updateRotation();
        v = v.scale(isInWater() ? 0.6 : 0.99);
        if (!isNoGravity() && !isNoPhysics()) v = v.add(0.0, -0.05, 0.0);
        setDeltaMovement(v);
    }

    @Nullable
    protected EntityHitResult m_6351_(Vec3 from, Vec3 to) {
        return ProjectileUtil.getEntityHitResult(level(), this, from, to, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0), this::canHitEntity);
    }
    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) { return m_6351_(from, to); }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.getEntity();
        int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        if (critArrow) damage += random.nextInt(damage / 2 + 2);
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        if (owner instanceof LivingEntity living) living.setLastHurtMob(target);
        if (target.hurt(source, damage)) {
            if (target instanceof LivingEntity living) {
                if (knockback > 0) {
                    // The target's knockback resistance is not applied, unlike Minecraft, which
                    // scales this push by it.
                    Vec3 push = getDeltaMovement().multiply(1.0, 0.0, 1.0).normalize().scale(knockback * 0.6);
                    if (push.lengthSqr() > 0.0) living.push(push.x, 0.1, push.z);
                }
                doPostHurtEffects(living);
            }
            playSound(soundEvent, 1.0F, 1.2F / (random.nextFloat() * 0.2F + 0.9F));
            if (pierceLevel <= 0) discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
            yRotO = f_19859_ = f_19859_ + 180.0F;
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        Vec3 v = hit.getLocation().subtract(getX(), getY(), getZ());
        setDeltaMovement(v);
        Vec3 back = v.normalize().scale(0.05);
        setPosRaw(getX() - back.x, getY() - back.y, getZ() - back.z);
        playSound(soundEvent, 1.0F, 1.2F / (random.nextFloat() * 0.2F + 0.9F));
        inGround = f_36703_ = true;
        shakeTime = 7;
        critArrow = false;
        pierceLevel = 0;
    }

    protected void m_7761_(LivingEntity target) {}
    protected void doPostHurtEffects(LivingEntity target) { m_7761_(target); }

    protected abstract ItemStack m_7941_();
    protected ItemStack getPickupItem() { return m_7941_(); }

    protected boolean m_142470_(Player player) {
        return switch (getPickup()) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.getAbilities().instabuild;
            default -> false;
        };
    }
    protected boolean tryPickup(Player player) { return m_142470_(player); }

    @Override
    public void m_6123_(Player player) {
        if (level().isClientSide || !(inGround || f_36703_ || isNoPhysics()) || shakeTime > 0) return;
        // Minecraft first calls take on the player, which plays the pick-up animation; this stub
        // only discards.
        if (tryPickup(player)) discard();
    }

    protected SoundEvent m_7239_() { return ARROW_HIT; }
    protected SoundEvent getDefaultHitGroundSoundEvent() { return m_7239_(); }
    public void setSoundEvent(SoundEvent sound) { soundEvent = sound; }

    public void setBaseDamage(double d) { baseDamage = d; }
    public void m_36781_(double d) { setBaseDamage(d); }
    public double getBaseDamage() { return baseDamage; }
    public double m_36789_() { return getBaseDamage(); }
    public void setKnockback(int k) { knockback = k; }
    public void m_36735_(int k) { setKnockback(k); }
    public int getKnockback() { return knockback; }
    public void m_36762_(boolean b) { critArrow = b; }
    public void setCritArrow(boolean b) { m_36762_(b); }
    public boolean isCritArrow() { return critArrow; }
    public boolean m_36792_() { return isCritArrow(); }
    public void setPierceLevel(byte level) { pierceLevel = level; }
    public void m_36767_(byte level) { setPierceLevel(level); }
    public byte getPierceLevel() { return pierceLevel; }
    public void setNoPhysics(boolean b) {
        noPhysics = b;
        this.f_19794_ = b;
    }
    public void m_36790_(boolean b) { setNoPhysics(b); }
    public boolean isNoPhysics() { return noPhysics; }
    public boolean m_36797_() { return isNoPhysics(); }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.putBoolean("inGround", inGround || f_36703_);
        tag.putByte("pickup", (byte) getPickup().ordinal());
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", critArrow);
        tag.putByte("PierceLevel", pierceLevel);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inGround = f_36703_ = tag.getBoolean("inGround");
        setPickup(Pickup.values()[Mth.clamp(tag.getByte("pickup"), 0, 2)]);
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        critArrow = tag.getBoolean("crit");
        pierceLevel = tag.getByte("PierceLevel");
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;
    }
}
