// Stand-in for Minecraft's Mob: goals, target, plain navigation/move/look controls, its answer to a right click.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector, f_21345_;
    public final GoalSelector targetSelector, f_21346_;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    @Nullable private LivingEntity target;
    private boolean aggressive, noAi, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        goalSelector = f_21345_ = new GoalSelector();
        targetSelector = f_21346_ = new GoalSelector();
        lookControl = new LookControl(this);
        moveControl = new MoveControl(this);
        navigation = createNavigation(level);
        sensing = new Sensing(this);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }
    public static AttributeSupplier.Builder m_21552_() { return createMobAttributes(); }

    protected void m_8099_() {}
    protected void registerGoals() { m_8099_(); }

    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }
    protected PathNavigation createNavigation(Level level) { return m_6037_(level); }

    @Override
    public void m_8107_() {
        if (isDeadOrDying()) { // a dying mob runs no AI and has no movement input
            jumping = false;
            xxa = zza = 0.0F;
        } else if (!isNoAi() && isEffectiveAi()) {
            serverAiStep();
        }
        super.m_8107_();
    }

    protected void m_6140_() {
        sensing.tick();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }
    protected void serverAiStep() { m_6140_(); }

    @Nullable
    public LivingEntity getTarget() { return target; }
    @Nullable
    public LivingEntity m_5448_() { return getTarget(); }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
    public void m_6710_(@Nullable LivingEntity target) { setTarget(target); }
    public PathNavigation getNavigation() { return navigation; }
    public PathNavigation m_21573_() { return getNavigation(); }
    public LookControl getLookControl() { return lookControl; }
    public LookControl m_21563_() { return getLookControl(); }
    public MoveControl getMoveControl() { return moveControl; }
    public MoveControl m_21566_() { return getMoveControl(); }
    public Sensing getSensing() { return sensing; }
    public Sensing m_21574_() { return getSensing(); }
    public void setAggressive(boolean b) { aggressive = b; }
    public void m_21561_(boolean b) { setAggressive(b); }
    public boolean isAggressive() { return aggressive; }
    public void setNoAi(boolean b) { noAi = b; }
    public void m_21557_(boolean b) { setNoAi(b); }
    public boolean isNoAi() { return noAi; }
    public boolean m_21525_() { return isNoAi(); }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public void m_21530_() { setPersistenceRequired(); }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    /**
     * Snaps straight to the angles and ignores maxYRot and maxXRot, unlike the public Mob, which
     * turns by at most those limits per call.
     */
    public void lookAt(Entity e, float maxYRot, float maxXRot) {
        double dx = e.getX() - getX(), dz = e.getZ() - getZ();
        double dy = e.getEyeY() - getEyeY();
        double h = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) -(Math.atan2(dy, h) * 180.0 / Math.PI));
        setYRot((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
    }
    public void m_21391_(Entity e, float maxYRot, float maxXRot) { lookAt(e, maxYRot, maxXRot); }
    /**
     * Drop chances are not stored in this stub; the public Mob keeps one chance per equipment slot
     * and uses it when the mob dies.
     */
    public void setDropChance(EquipmentSlot slot, float chance) {}
    public void m_21409_(EquipmentSlot slot, float chance) { setDropChance(slot, chance); }
    public int getMaxHeadXRot() { return 40; }
    public int getMaxHeadYRot() { return 75; }
    /**
     * Always true in this stub, unlike the public Mob, which checks the mob's position against its
     * home restriction when one is set.
     */
    public boolean isWithinRestriction() { return true; }

    /** A living mob answers a right click with its own interaction (mobInteract), else as any entity. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        InteractionResult result = mobInteract(player, hand);
        return result.consumesAction() ? result : super.interact(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * This stub deals only the attack damage attribute; the public Mob also applies attack
     * knockback and enchantment effects.
     */
    public boolean m_7327_(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit) setLastHurtMob(target);
        return hit;
    }
    public boolean doHurtTarget(Entity target) { return m_7327_(target); }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) tag.putBoolean("NoAI", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
    }
}
