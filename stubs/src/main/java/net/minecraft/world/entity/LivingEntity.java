// Stand-in for Minecraft's LivingEntity: health from attributes, effects, equipment, hurt/death with Forge's events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health, absorption;
    private boolean effectsDirty;
    protected boolean dead;
    public int hurtTime, f_20916_, hurtDuration, deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    public float attackAnim, oAttackAnim;
    public float xxa, yya, zza;
    protected float lastHurt;
    protected boolean jumping;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
            lastEquipment.put(slot, ItemStack.EMPTY);
        }
        this.yHeadRot = f_20885_ = getYRot();
        this.yBodyRot = f_20883_ = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
            .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }
    public static AttributeSupplier.Builder m_21183_() { return createLivingAttributes(); }

    // ---- tick ----
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        detectEquipmentUpdates();
        aiStep();
    }

    @Override
    public void m_6075_() {
        oAttackAnim = attackAnim;
        yBodyRotO = f_20884_ = f_20883_;
        yHeadRotO = f_20886_ = f_20885_;
        super.m_6075_();
        if (health > getMaxHealth()) health = getMaxHealth();
        if (hurtTime > 0 || f_20916_ > 0) hurtTime = f_20916_ = Math.max(hurtTime, f_20916_) - 1;
        if (isDeadOrDying() && !isRemoved()) tickDeath();
        tickEffects();
    }

    @Override
    protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }

    protected void m_6153_() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) remove(RemovalReason.KILLED);
    }
    protected void tickDeath() { m_6153_(); }

    public void m_8107_() {
        updateSwingTime();
        if (isUsingItem()) updateUsingItem();
        if (isEffectiveAi()) travel(new Vec3(xxa, yya, zza));
        pushEntities();
    }
    public void aiStep() { m_8107_(); }

    protected boolean isEffectiveAi() { return !level().isClientSide; }

    /** Plain travel: gravity (0.01 while falling with Slow Falling, which also resets the fall), move by motion (blocks
     * stop it), drag. */
    public void m_7023_(Vec3 input) {
        boolean slowFalling = getDeltaMovement().y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING);
        if (slowFalling) setFallDistance(0.0F);
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, slowFalling ? -0.01 : -0.08, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // Ground drag is always 0.546 here. Minecraft instead uses the slipperiness of the block
        // underfoot, and also handles water, lava and climbing, none of which this stub does.
        float drag = onGround() ? 0.546F : 0.91F;
        setDeltaMovement(v.x * drag, v.y * 0.98, v.z * drag);
    }
    public void travel(Vec3 input) { m_7023_(input); }

    private void tickEffects() {
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance inst = activeEffects.get(effect);
            if (inst != null && !inst.tick(this, () -> { })) {
                if (!level().isClientSide) {
                    activeEffects.remove(effect);
                    onEffectRemoved(inst);
                }
            }
        }
        if (effectsDirty && !level().isClientSide) { // the Invisibility effect hides the entity
            setInvisible(hasEffect(MobEffects.INVISIBILITY));
            effectsDirty = false;
        }
    }

    protected void updateSwingTime() {
        int duration = getCurrentSwingDuration();
        if (swinging) {
            swingTime++;
            if (swingTime >= duration) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = swingTime / (float) duration;
    }

    /** A swing's ticks: 6, shorter by 1 + haste's amplifier, or longer by twice 1 + mining fatigue's. */
    private int getCurrentSwingDuration() {
        if (hasEffect(MobEffects.DIG_SPEED)) return 6 - (1 + getEffect(MobEffects.DIG_SPEED).getAmplifier());
        if (hasEffect(MobEffects.DIG_SLOWDOWN)) return 6 + (1 + getEffect(MobEffects.DIG_SLOWDOWN).getAmplifier()) * 2;
        return 6;
    }

    /**
     * No LivingEquipmentChangeEvent is posted here, unlike Forge, which posts one for each slot
     * whose stack changed.
     */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.get(slot);
            ItemStack now = getItemBySlot(slot);
            if (!ItemStack.matches(last, now)) {
                if (!last.isEmpty()) attributes.removeAttributeModifiers(last.getAttributeModifiers(slot));
                if (!now.isEmpty()) attributes.addTransientAttributeModifiers(now.getAttributeModifiers(slot));
                lastEquipment.put(slot, now.copy());
            }
        }
    }
    /** Applies the attribute modifiers of the items now held or worn (done each tick; callers may force it). */
    public void refreshEquipmentModifiers() { detectEquipmentUpdates(); }

    // ---- health, damage, death ----
    public float getHealth() { return health; }
    public float m_21223_() { return getHealth(); }
    public void setHealth(float value) { health = Math.max(0.0F, Math.min(value, getMaxHealth())); }
    public void m_21153_(float value) { setHealth(value); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public final float m_21233_() { return getMaxHealth(); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    public boolean m_21224_() { return isDeadOrDying(); }
    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float f) { absorption = Math.max(0.0F, f); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    public void heal(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount > 0.0F && getHealth() > 0.0F) setHealth(getHealth() + amount);
    }
    public void m_5634_(float amount) { heal(amount); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, this stub has no shield blocking, no fire-immunity check and no hurt
        // sound.
        if (m_6673_(source) || level().isClientSide || isDeadOrDying()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (getInvulnerableTime() > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            setInvulnerableTime(20);
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = f_20916_ = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
            if (living instanceof Player player) lastHurtByPlayer = player;
        }
        markHurt();
        Entity direct = source.getDirectEntity();
        if (direct != null && direct != this) {
            double dx = direct.getX() - getX();
            double dz = direct.getZ() - getZ();
            if (dx * dx + dz * dz > 1.0E-8) knockback(0.4, dx, dz);
        }
        // No Totem of Undying is checked before death here, unlike Minecraft.
        if (isDeadOrDying()) {
            if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) die(source);
        }
        return true;
    }

    /** LivingHurtEvent, then armor and toughness, Resistance (a fifth a level) and absorption take their part,
     * unless the source bypasses them; LivingDamageEvent, then the health pays the rest. */
    protected void m_6475_(DamageSource source, float amount) {
        // Unlike Minecraft, armor items lose no durability, enchantment protection is not applied
        // and nothing is recorded in a combat tracker.
        LivingHurtEvent hurtEvent = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurtEvent)) return;
        amount = hurtEvent.getAmount();
        if (amount <= 0.0F) return;
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float armor = Mth.clamp(getArmorValue() - amount / (2.0F + toughness / 4.0F), getArmorValue() * 0.2F, 20.0F);
            amount *= 1.0F - armor / 25.0F;
        }
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            amount = Math.max(amount * (1.0F - 0.2F * (resistance.getAmplifier() + 1)), 0.0F);
        }
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        amount -= absorbed;
        LivingDamageEvent damageEvent = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damageEvent)) return;
        amount = damageEvent.getAmount();
        if (amount != 0.0F) setHealth(getHealth() - amount);
    }
    protected void actuallyHurt(DamageSource source, float amount) { m_6475_(source, amount); }

    public void m_6667_(DamageSource source) {
        // Drops come only from passing an empty list through LootModifierManager, and no
        // experience is dropped, while Minecraft rolls the entity's loot table and drops
        // experience.
        if (isRemoved() || dead) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity living) living.setLastHurtMob(this);
        setPose(Pose.DYING);
        if (level() instanceof ServerLevel server) {
            ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
            ResourceLocation table = new ResourceLocation(type.getNamespace(), "entities/" + type.getPath());
            for (ItemStack drop : LootModifierManager.apply(new ObjectArrayList<>(), new LootContext(server, table, lastHurtByPlayer))) {
                spawnAtLocation(drop);
            }
        }
    }
    public void die(DamageSource source) { m_6667_(source); }

    /** Forge's LivingFallEvent, then one damage for each block fallen past three. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Jump Boost does not shorten the fall here, unlike Minecraft, where each of its levels
        // takes one block off before damage is counted.
        int damage = Mth.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }

    /**
     * Minecraft's kill hurts the entity with the generic-kill source for Float.MAX_VALUE. This
     * stub instead zeroes health and posts LivingDeathEvent directly, skipping hurt and its
     * events.
     */
    @Override
    public void m_6074_() {
        DamageSource source = level().damageSources().genericKill();
        setHealth(0.0F);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) die(source);
    }

    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        x = event.getRatioX();
        z = event.getRatioZ();
        if (strength <= 0.0) return;
        hasImpulse = f_19812_ = true;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }
    public void m_147240_(double strength, double x, double z) { knockback(strength, x, z); }

    @Override
    public boolean m_6087_() { return !isRemoved(); }
    @Override
    public boolean m_6094_() { return isAlive() && !isSpectator(); }

    protected void m_6138_() {
        for (Entity e : level().getEntities(this, getBoundingBox(), Entity::isPushable)) push(e);
    }
    protected void pushEntities() { m_6138_(); }
    public int m_213860_() { return 0; }
    public int getExperienceReward() { return m_213860_(); }
    /**
     * Both sounds are null here, unlike Minecraft, whose defaults are the generic death and hurt
     * sounds.
     */
    @Nullable
    protected SoundEvent m_5592_() { return null; }
    @Nullable
    protected SoundEvent getDeathSound() { return m_5592_(); }
    @Nullable
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) { return m_7975_(source); }
    @Override
    public boolean canFreeze() { return !isSpectator(); }

    public MobType getMobType() { return MobType.UNDEFINED; }
    public MobType m_6336_() { return getMobType(); }
    public boolean isBaby() { return false; }
    /**
     * Always false here, unlike Minecraft, where it is true while a sleeping position is set.
     */
    public boolean isSleeping() { return false; }
    /**
     * Always false here, unlike Minecraft, which reads the entity's fall-flying flag.
     */
    public boolean isFallFlying() { return false; }
    public boolean m_142066_() { return !isInvulnerable() && canBeSeenByAnyone(); }
    public boolean canBeSeenAsEnemy() { return m_142066_(); }
    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }
    /** How much of a looker's range reaches this: while invisible 0.7 of the share of armor slots worn (at least 0.1), else all. */
    public double getVisibilityPercent(@Nullable Entity looker) {
        if (!isInvisible()) return 1.0;
        int worn = 0;
        for (ItemStack armor : getArmorSlots()) if (!armor.isEmpty()) worn++;
        return 0.7 * Math.max(0.1, worn / 4.0);
    }
    /**
     * Minecraft also refuses a player target on Peaceful difficulty, while this stub only asks
     * canBeSeenAsEnemy.
     */
    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }
    /**
     * This only compares levels. Minecraft also traces a ray between the eyes, so blocks in the
     * way hide the other entity.
     */
    public boolean hasLineOfSight(Entity other) { return other.level() == level(); }
    public boolean m_142582_(Entity other) { return hasLineOfSight(other); }
    public void setJumping(boolean b) { jumping = b; }
    /**
     * Minecraft keeps one speed field that both getSpeed and setSpeed use. Here, setSpeed writes
     * the forward input zza and getSpeed reads the movement-speed attribute, so a set value is not
     * read back.
     */
    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }
    public void setSpeed(float speed) { zza = speed; }
    public float getScale() { return 1.0F; }

    @Nullable
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    @Nullable
    public LivingEntity m_21188_() { return getLastHurtByMob(); }
    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    @Nullable
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    @Nullable
    public LivingEntity m_21214_() { return getLastHurtMob(); }
    public void setLastHurtMob(Entity mob) {
        lastHurtMob = mob instanceof LivingEntity l ? l : null;
        lastHurtMobTimestamp = tickCount;
    }
    public void m_21335_(Entity mob) { setLastHurtMob(mob); }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    @Nullable
    public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }
    @Nullable
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.getInstance(attribute); }
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return getAttribute(attribute); }
    public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }
    public double m_21133_(Attribute attribute) { return getAttributeValue(attribute); }
    public double getAttributeBaseValue(Attribute attribute) { return attributes.getBaseValue(attribute); }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance inst) { return addEffect(inst, null); }
    public boolean m_7292_(MobEffectInstance inst) { return addEffect(inst); }
    public boolean addEffect(MobEffectInstance inst, @Nullable Entity source) {
        if (!canBeAffected(inst)) return false;
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, inst);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) return false;
        MobEffectInstance old = activeEffects.get(inst.getEffect());
        if (old == null) {
            activeEffects.put(inst.getEffect(), inst);
            onEffectAdded(inst, source);
            return true;
        }
        if (old.update(inst)) {
            inst.getEffect().removeAttributeModifiers(this, attributes, old.getAmplifier());
            inst.getEffect().addAttributeModifiers(this, attributes, old.getAmplifier());
            return true;
        }
        return false;
    }
    public boolean m_147207_(MobEffectInstance inst, @Nullable Entity source) { return addEffect(inst, source); }
    public void forceAddEffect(MobEffectInstance inst, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.put(inst.getEffect(), inst);
        if (old != null) onEffectRemoved(old);
        onEffectAdded(inst, source);
    }
    /**
     * Always true here, unlike Minecraft, which refuses Regeneration and Poison for undead mobs.
     */
    public boolean canBeAffected(MobEffectInstance inst) { return true; }
    protected void onEffectAdded(MobEffectInstance inst, @Nullable Entity source) {
        effectsDirty = true;
        inst.getEffect().addAttributeModifiers(this, attributes, inst.getAmplifier());
    }
    protected void onEffectRemoved(MobEffectInstance inst) {
        effectsDirty = true;
        inst.getEffect().removeAttributeModifiers(this, attributes, inst.getAmplifier());
    }
    public boolean hasEffect(MobEffect effect) { return activeEffects.containsKey(effect); }
    public boolean m_21023_(MobEffect effect) { return hasEffect(effect); }
    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) { return activeEffects.get(effect); }
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) { return getEffect(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean removeEffect(MobEffect effect) {
        MobEffectInstance inst = activeEffects.remove(effect);
        if (inst == null) return false;
        onEffectRemoved(inst);
        return true;
    }
    public boolean m_21195_(MobEffect effect) { return removeEffect(effect); }
    @Nullable
    public MobEffectInstance removeEffectNoUpdate(@Nullable MobEffect effect) { return activeEffects.remove(effect); }
    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) removeEffect(effect);
        return true;
    }

    // ---- equipment, hands ----
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.get(slot); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return m_6844_(slot); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { m_8061_(slot, stack); }
    public Iterable<ItemStack> m_6168_() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS), getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }
    public Iterable<ItemStack> getArmorSlots() { return m_6168_(); }
    public Iterable<ItemStack> m_6167_() { return List.of(getMainHandItem(), getOffhandItem()); }
    public Iterable<ItemStack> getHandSlots() { return m_6167_(); }
    public Iterable<ItemStack> getAllSlots() {
        List<ItemStack> all = new ArrayList<>();
        getHandSlots().forEach(all::add);
        getArmorSlots().forEach(all::add);
        return all;
    }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public HumanoidArm getMainArm() { return m_5737_(); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack m_21205_() { return getMainHandItem(); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack m_21206_() { return getOffhandItem(); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return getItemInHand(hand); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { setItemInHand(hand, stack); }
    public boolean isHolding(Item item) { return getMainHandItem().is(item) || getOffhandItem().is(item); }

    /**
     * Empty here, unlike Minecraft, which broadcasts an entity event so clients show the item
     * breaking.
     */
    public void broadcastBreakEvent(EquipmentSlot slot) {}
    public void m_21166_(EquipmentSlot slot) { broadcastBreakEvent(slot); }
    public void broadcastBreakEvent(InteractionHand hand) { broadcastBreakEvent(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21190_(InteractionHand hand) { broadcastBreakEvent(hand); }
    public ItemStack getProjectile(ItemStack weapon) { return ItemStack.EMPTY; }
    public ItemStack m_6298_(ItemStack weapon) { return getProjectile(weapon); }

    public void swing(InteractionHand hand) { swing(hand, false); }
    public void m_6674_(InteractionHand hand) { swing(hand); }
    public void swing(InteractionHand hand, boolean broadcast) {
        ItemStack held = getItemInHand(hand);
        if (!held.isEmpty() && held.getItem().onEntitySwing(held, this)) return;
        if (!swinging || swingTime >= getCurrentSwingDuration() / 2 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    // ---- item use ----
    public void startUsingItem(InteractionHand hand) {
        // Forge's LivingEntityUseItemEvent.Start is not posted here, unlike Forge, where that
        // event can cancel the use or change its duration.
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration();
        usedHand = hand;
    }
    public void m_6672_(InteractionHand hand) { startUsingItem(hand); }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public boolean m_6117_() { return isUsingItem(); }
    public ItemStack getUseItem() { return useItem; }
    public ItemStack m_21211_() { return getUseItem(); }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int m_21212_() { return getUseItemRemainingTicks(); }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration() - useItemRemaining : 0; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public InteractionHand m_7655_() { return getUsedItemHand(); }
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, getUseItemRemainingTicks());
        stopUsingItem();
    }
    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }
    public void m_5810_() { stopUsingItem(); }
    protected void updateUsingItem() {
        if (!ItemStack.isSameItem(getItemInHand(usedHand), useItem)) {
            stopUsingItem();
            return;
        }
        useItem = getItemInHand(usedHand);
        useItem.onUseTick(level(), this, getUseItemRemainingTicks());
        if (--useItemRemaining <= 0 && isUsingItem()) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (useItem.isEmpty()) return;
        ItemStack result = useItem.finishUsingItem(level(), this);
        if (result != useItem) setItemInHand(usedHand, result);
        stopUsingItem();
    }
    /**
     * Always false here, unlike Minecraft, which reports true while a blocking item such as a
     * shield is in use.
     */
    public boolean isBlocking() { return false; }
    public boolean m_21254_() { return isBlocking(); }

    // ---- rotation ----
    @Override
    public float getYHeadRot() { return f_20885_; }
    @Override
    public void setYHeadRot(float f) { yHeadRot = f_20885_ = f; }
    @Override
    public void setYBodyRot(float f) { yBodyRot = f_20883_ = f; }
    public float getVisualRotationYInDegrees() { return f_20883_; }

    // ---- save ----
    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only health and the two timers are saved. Minecraft also writes absorption, attributes,
        // active effects and more.
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = f_20916_ = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
