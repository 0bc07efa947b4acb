// Stand-in for Minecraft's Player: inventory, abilities, cooldowns, food, right click on an entity, melee attack, recorded chat messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = createItemCooldowns();
    protected FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu, f_36095_;
    public AbstractContainerMenu containerMenu, f_36096_;
    private final GameProfile gameProfile;
    private final List<Component> messages = new ArrayList<>();
    protected int attackStrengthTicker;
    public int experienceLevel;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        inventoryMenu = f_36095_ = new InventoryMenu();
        containerMenu = f_36096_ = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
            .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK);
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dims) { return pose == Pose.CROUCHING ? 1.27F : 1.62F; }

    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }

    // ---- tick ----
    @Override
    public void m_8119_() {
        super.m_8119_();
        attackStrengthTicker++;
        cooldowns.tick();
        // Food is never ticked here, so there is no hunger, regeneration or starvation; Minecraft
        // ticks foodData on the server each tick.
        inventory.tick();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!isSpectator() && isAlive()) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved())) e.playerTouch(this);
        }
    }

    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (abilities.invulnerable && !source.isCreativePlayer() && amount < Float.MAX_VALUE) return false;
        return super.m_6469_(source, amount);
    }

    // ---- identity ----
    public GameProfile getGameProfile() { return gameProfile; }
    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }
    public String getScoreboardName() { return gameProfile.getName(); }
    public boolean isCreative() { return abilities.instabuild || abilities.f_35937_; }
    public boolean m_7500_() { return isCreative(); }
    @Override
    public boolean isSpectator() { return false; }
    /**
     * Always true here; Minecraft's says false for teammates when the team has friendly fire off.
     */
    public boolean canHarmPlayer(Player other) { return true; }
    public boolean m_7099_(Player other) { return canHarmPlayer(other); }
    public double getEntityReach() { return isCreative() ? 5.0 : 3.0; }
    public double getBlockReach() { return isCreative() ? 5.0 : 4.5; }
    public boolean isLocalPlayer() { return false; }

    // ---- parts ----
    public Inventory getInventory() { return inventory; }
    public Inventory m_150109_() { return getInventory(); }
    public Abilities getAbilities() { return abilities; }
    public Abilities m_150110_() { return getAbilities(); }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public ItemCooldowns m_36335_() { return getCooldowns(); }
    public FoodData getFoodData() { return foodData; }
    public FoodData m_36324_() { return getFoodData(); }
    public void causeFoodExhaustion(float f) {
        if (!abilities.invulnerable && !level().isClientSide) foodData.addExhaustion(f);
    }
    public void m_36399_(float f) { causeFoodExhaustion(f); }
    public void awardStat(Stat<?> stat) {}
    public void m_36246_(Stat<?> stat) { awardStat(stat); }
    public void awardStat(ResourceLocation stat, int amount) {}
    public void m_36222_(ResourceLocation stat, int amount) { awardStat(stat, amount); }
    public void magicCrit(Entity target) {}
    public void m_5700_(Entity target) { magicCrit(target); }
    public void crit(Entity target) {}

    // ---- messages (recorded, read back by the launcher) ----
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
    public void m_5661_(Component message, boolean actionBar) { displayClientMessage(message, actionBar); }
    @Override
    public void sendSystemMessage(Component message) { messages.add(message); }
    public List<Component> getMessages() { return messages; }

    // ---- equipment comes from the inventory ----
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.getSelectedSlot(), stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Plain ammo search for bows: an arrow item held, then in the inventory; creative players always have one. */
    @Override
    public ItemStack getProjectile(ItemStack weapon) {
        // Only bows get ammo here; Minecraft serves any ProjectileWeaponItem (crossbows take
        // fireworks too) using the weapon's own ammo predicates.
        if (!(weapon.getItem() instanceof BowItem)) return ItemStack.EMPTY;
        if (getOffhandItem().getItem() instanceof ArrowItem) return getOffhandItem();
        if (getMainHandItem().getItem() instanceof ArrowItem) return getMainHandItem();
        for (ItemStack s : inventory.items) {
            if (s.getItem() instanceof ArrowItem) return s;
        }
        return isCreative() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    // ---- right click on an entity ----
    /** The entity answers first (interact); when that does not consume the click, the held item's interaction with a
     * living entity. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // No Forge EntityInteract event is posted first and no spectator check is made, unlike
        // Minecraft with Forge.
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) return result;
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            result = stack.interactLivingEntity(this, living, hand);
            if (result.consumesAction()) return result;
        }
        return InteractionResult.PASS;
    }

    // ---- melee ----
    public float getCurrentItemAttackStrengthDelay() { return (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED)); }
    public float getAttackStrengthScale(float partial) { return Mth.clamp((attackStrengthTicker + partial) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F); }
    public float m_36403_(float partial) { return getAttackStrengthScale(partial); }
    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    public void m_36334_() { resetAttackStrengthTicker(); }

    /** Posts AttackEntityEvent, hurts the target with the attack damage attribute, then the held item's hurtEnemy;
     * the attack strength is reset at the end, as Forge does, so that the events and hurtEnemy see the charge. A hit that
     * hurts sounds strong when charged (over 0.9), else weak; one that doesn't, no damage (at the attacker, for all). */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (!target.isAttackable()) return;
        refreshEquipmentModifiers();
        float scale = getAttackStrengthScale(0.5F);
        // No enchantment bonus, critical hit, sweep, knockback or fire aspect here, unlike
        // Minecraft.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + scale * scale * 0.8F);
        if (damage > 0.0F && target.hurt(damageSources().playerAttack(this), damage)) {
            setLastHurtMob(target);
            ItemStack stack = getMainHandItem();
            if (target instanceof LivingEntity living && !stack.isEmpty()) {
                stack.hurtEnemy(living, this);
                if (stack.isEmpty()) setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            }
            causeFoodExhaustion(0.1F);
            level().playSound(null, getX(), getY(), getZ(), scale > 0.9F ? SoundEvents.PLAYER_ATTACK_STRONG
                    : SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS, 1.0F, 1.0F);
        } else {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_ATTACK_NODAMAGE, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        resetAttackStrengthTicker();
    }

    // ---- save ----
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the selected slot and XP level are saved; Minecraft also saves the inventory, food,
        // abilities and XP progress.
        tag.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        tag.putInt("XpLevel", experienceLevel);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.setSelectedSlot(tag.getInt("SelectedItemSlot"));
        experienceLevel = tag.getInt("XpLevel");
    }
}
