// Stand-in for Minecraft's Item (with Forge's item hooks): properties and the use/hurt/tick hooks, no behaviour of its own.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    /**
     * Both UUIDs here are name-based hashes, so they differ from the fixed UUID constants
     * Minecraft uses for the base attack modifiers; modifiers saved under one will not match the
     * other.
     */
    protected static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.nameUUIDFromBytes("base_attack_damage".getBytes(StandardCharsets.UTF_8));
    public static final UUID f_41374_ = BASE_ATTACK_DAMAGE_UUID;
    protected static final UUID BASE_ATTACK_SPEED_UUID = UUID.nameUUIDFromBytes("base_attack_speed".getBytes(StandardCharsets.UTF_8));
    public static final UUID f_41375_ = BASE_ATTACK_SPEED_UUID;

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    @Nullable
    private final FoodProperties foodProperties;
    private String descriptionId;
    private IClientItemExtensions renderProperties;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.fireResistant = properties.isFireResistant;
        this.foodProperties = properties.foodProperties;
    }

    @Override
    public Item asItem() { return this; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public ItemStack m_7968_() { return getDefaultInstance(); }

    // ---- hooks: logic under the SRG name, the Mojang name calls it ----

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isEdible()) return InteractionResultHolder.pass(stack);
        // The full-food check has no exception for invulnerable players, unlike Minecraft's
        // Player.canEat, which also lets a creative-mode player eat at 20 food.
        if (!foodProperties.canAlwaysEat() && player.getFoodData().getFoodLevel() >= 20) return InteractionResultHolder.fail(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return m_7203_(level, player, hand); }
    /** The block the player looks at within its block reach. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.getBlockReach()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return m_6225_(context); }
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft) {}
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) { m_5551_(stack, level, user, timeLeft); }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        // Only players are fed, and only nutrition and saturation change; Minecraft hands edible
        // items to LivingEntity.eat, which also plays the eating sound and applies the food's
        // effects.
        if (isEdible() && user instanceof Player player) {
            player.getFoodData().eat(foodProperties.getNutrition(), foodProperties.getSaturationModifier());
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        return stack;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) { return m_5922_(stack, level, user); }
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remaining) {}
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remaining) { m_5929_(level, user, stack, remaining); }
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return m_7579_(stack, target, attacker); }
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { m_6883_(stack, level, entity, slot, selected); }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return m_6880_(stack, player, target, hand);
    }

    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return true; }
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) { return m_6777_(state, level, pos, player); }

    public int m_8105_(ItemStack stack) {
        // Always 32 ticks for food, where Minecraft gives fast food 16.
        return isEdible() ? 32 : 0;
    }

    public int getUseDuration(ItemStack stack) { return m_8105_(stack); }
    public UseAnim m_6164_(ItemStack stack) { return isEdible() ? UseAnim.EAT : UseAnim.NONE; }
    public UseAnim getUseAnimation(ItemStack stack) { return m_6164_(stack); }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}
    public void appendHoverText(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { m_7373_(stack, level, tooltip, flag); }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) { return m_7167_(slot); }

    public boolean m_5812_(ItemStack stack) { return stack.isEnchanted(); }
    public boolean isFoil(ItemStack stack) { return m_5812_(stack); }
    public int m_6473_() { return 0; }
    public int getEnchantmentValue() { return m_6473_(); }

    public boolean m_142522_(ItemStack stack) { return stack.isDamaged(); }
    public boolean isBarVisible(ItemStack stack) { return m_142522_(stack); }

    public int m_142158_(ItemStack stack) {
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage());
    }

    public int getBarWidth(ItemStack stack) { return m_142158_(stack); }

    public int m_142159_(ItemStack stack) {
        // Blends red and green linearly, unlike Minecraft, which turns f into a hue with
        // Mth.hsvToRgb(f / 3, 1, 1): at half wear (f = 0.5) this gives 0x808000, where Minecraft
        // shows full yellow 0xFFFF00.
        float f = Math.max(0.0F, (stack.getMaxDamage() - (float) stack.getDamageValue()) / stack.getMaxDamage());
        return (Math.round((1.0F - f) * 255.0F) << 16) | (Math.round(f * 255.0F) << 8);
    }

    public int getBarColor(ItemStack stack) { return m_142159_(stack); }

    // ---- names ----

    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() { return m_5524_(); }
    public String m_5671_(ItemStack stack) { return getDescriptionId(); }
    public String getDescriptionId(ItemStack stack) { return m_5671_(stack); }
    public Component m_7626_(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }
    public Component getName(ItemStack stack) { return m_7626_(stack); }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.getPath();
    }

    // ---- properties ----

    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public boolean canBeDepleted() { return maxDamage > 0; }

    public Rarity getRarity(ItemStack stack) {
        if (!stack.isEnchanted()) return rarity;
        return rarity == Rarity.COMMON || rarity == Rarity.UNCOMMON ? Rarity.RARE : rarity == Rarity.RARE ? Rarity.EPIC : rarity;
    }

    public boolean isFireResistant() { return fireResistant; }
    public boolean isEdible() { return foodProperties != null; }
    @Nullable
    public FoodProperties getFoodProperties() { return foodProperties; }

    // ---- Forge's item extensions ----

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}
    /** The client extensions the item gives in initializeClient, asked for once (Forge sets them as the item is made). */
    public IClientItemExtensions getRenderPropertiesInternal() {
        if (renderProperties == null) {
            renderProperties = IClientItemExtensions.DEFAULT;
            initializeClient(e -> renderProperties = e);
        }
        return renderProperties;
    }
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) { return !oldStack.equals(newStack); }
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) { return enchantment.category.canEnchant(this); }
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) { return false; }
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }
    public boolean isRepairable(ItemStack stack) { return canBeDepleted(); }
    public boolean canDisableShield(ItemStack stack, ItemStack shield, LivingEntity entity, LivingEntity attacker) { return false; }
    public int getMaxDamage(ItemStack stack) { return getMaxDamage(); }
    public boolean isDamageable(ItemStack stack) { return canBeDepleted(); }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return getDefaultAttributeModifiers(slot);
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        @Nullable
        FoodProperties foodProperties;
        boolean isFireResistant;

        public Properties food(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }

        public Properties m_41489_(FoodProperties food) { return food(food); }

        public Properties stacksTo(int max) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = max;
            return this;
        }

        public Properties m_41487_(int max) { return stacksTo(max); }

        public Properties defaultDurability(int durability) { return maxDamage == 0 ? durability(durability) : this; }

        public Properties durability(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41503_(int durability) { return durability(durability); }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties m_41497_(Rarity rarity) { return rarity(rarity); }

        public Properties fireResistant() {
            this.isFireResistant = true;
            return this;
        }

        public Properties m_41486_() { return fireResistant(); }
    }
}
