// Stand-in for Minecraft's ItemStack: item, count and NBT tag (damage and enchantments live in the tag); hooks go to the item.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null);
    public static final ItemStack f_41583_ = EMPTY;

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(@Nullable ItemLike item) { this(item, 1); }

    public static ItemStack of(CompoundTag saved) {
        Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(saved.getString("id")));
        if (item == null || item == Items.AIR) return EMPTY;
        ItemStack stack = new ItemStack(item, saved.getByte("Count"));
        if (saved.contains("tag", Tag.TAG_COMPOUND)) stack.tag = saved.getCompound("tag").copy();
        return stack;
    }

    public static ItemStack m_41712_(CompoundTag saved) { return of(saved); }

    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        out.putString("id", id == null ? "minecraft:air" : id.toString());
        out.putByte("Count", (byte) count);
        if (tag != null) out.put("tag", tag.copy());
        return out;
    }

    public CompoundTag m_41739_(CompoundTag out) { return save(out); }
    public CompoundTag serializeNBT() { return save(new CompoundTag()); }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public boolean m_41619_() { return isEmpty(); }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Item m_41720_() { return getItem(); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean m_150930_(Item other) { return is(other); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public void m_41774_(int n) { shrink(n); }
    public int getMaxStackSize() { return getItem().getMaxStackSize(); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.copy();
        return c;
    }

    public ItemStack m_41777_() { return copy(); }

    public ItemStack copyWithCount(int n) {
        ItemStack c = copy();
        if (!c.isEmpty()) c.setCount(n);
        return c;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean m_41656_(ItemStack a, ItemStack b) { return isSameItem(a, b); }
    /**
     * For two empty stacks the tags still count here, and Forge capabilities are not compared;
     * Minecraft treats any two empty stacks as matching and also checks capability compatibility.
     */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) { return isSameItem(a, b) && Objects.equals(a.tag, b.tag); }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.isEmpty() && b.isEmpty() || a.getCount() == b.getCount() && isSameItemSameTags(a, b);
    }

    // ---- tag ----

    public boolean hasTag() { return !isEmpty() && tag != null && !tag.isEmpty(); }
    public boolean m_41782_() { return hasTag(); }
    @Nullable
    public CompoundTag getTag() { return tag; }
    @Nullable
    public CompoundTag m_41783_() { return getTag(); }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41784_() { return getOrCreateTag(); }
    public void setTag(@Nullable CompoundTag tag) { this.tag = tag; }
    public void m_41751_(@Nullable CompoundTag tag) { setTag(tag); }

    @Nullable
    public CompoundTag getTagElement(String key) {
        return tag != null && tag.contains(key, Tag.TAG_COMPOUND) ? tag.getCompound(key) : null;
    }

    @Nullable
    public CompoundTag m_41737_(String key) { return getTagElement(key); }

    public CompoundTag getOrCreateTagElement(String key) {
        if (getTagElement(key) == null) getOrCreateTag().put(key, new CompoundTag());
        return tag.getCompound(key);
    }

    public CompoundTag m_41698_(String key) { return getOrCreateTagElement(key); }

    public void removeTagKey(String key) {
        if (tag == null) return;
        tag.remove(key);
        if (tag.isEmpty()) tag = null;
    }

    public void m_41749_(String key) { removeTagKey(key); }

    // ---- damage ----

    public int getDamageValue() { return tag == null ? 0 : tag.getInt("Damage"); }
    public int m_41773_() { return getDamageValue(); }
    public void setDamageValue(int damage) { getOrCreateTag().putInt("Damage", Math.max(0, damage)); }
    public int getMaxDamage() { return getItem().getMaxDamage(this); }
    public int m_41776_() { return getMaxDamage(); }

    public boolean isDamageableItem() {
        return !isEmpty() && getItem().isDamageable(this) && (tag == null || !tag.getBoolean("Unbreakable"));
    }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    /** Adds damage (no Unbreaking roll); answers whether the stack broke. */
    public boolean hurt(int amount, RandomSource random, @Nullable ServerPlayer player) {
        // The player goes unused, so no durability-changed advancement trigger fires, as it does
        // in Minecraft for a ServerPlayer.
        if (!isDamageableItem() || amount <= 0) return false;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        return damage >= getMaxDamage();
    }

    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) { return hurt(amount, random, player); }

    public <T extends LivingEntity> void hurtAndBreak(int amount, T entity, Consumer<T> onBroken) {
        if (entity.level().isClientSide() || entity instanceof Player p && p.getAbilities().instabuild) return;
        if (!isDamageableItem()) return;
        // Forge's Item.damageItem hook is not consulted before hurt, and breaking awards no
        // item-broken stat, unlike Minecraft with Forge.
        if (hurt(amount, entity.getRandom(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            shrink(1);
            setDamageValue(0);
        }
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { hurtAndBreak(amount, entity, onBroken); }

    // ---- hooks forwarded to the item ----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    /**
     * Forwards straight to the item: there is no adventure-mode place check and no item-used stat,
     * both of which Minecraft's useOn applies.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }
    public void releaseUsing(Level level, LivingEntity user, int timeLeft) { getItem().releaseUsing(this, level, user, timeLeft); }
    public ItemStack finishUsingItem(Level level, LivingEntity user) { return getItem().finishUsingItem(this, level, user); }
    public void onUseTick(Level level, LivingEntity user, int remaining) { getItem().onUseTick(level, user, this, remaining); }
    public void hurtEnemy(LivingEntity target, Player attacker) { getItem().hurtEnemy(this, target, attacker); }
    public void m_41640_(LivingEntity target, Player attacker) { hurtEnemy(target, attacker); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public int getUseDuration() { return getItem().getUseDuration(this); }
    public int m_41779_() { return getUseDuration(); }
    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }
    public boolean isFoil() { return getItem().isFoil(this); }
    public Rarity getRarity() { return getItem().getRarity(this); }

    /**
     * An AttributeModifiers list in the tag is ignored here; in Minecraft it replaces the item's
     * modifiers, and Forge then posts ItemAttributeModifierEvent.
     */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) { return getItem().getAttributeModifiers(slot, this); }

    // ---- enchantments ----

    public ListTag getEnchantmentTags() { return tag != null ? tag.getList("Enchantments", Tag.TAG_COMPOUND) : new ListTag(); }
    public boolean isEnchanted() { return tag != null && tag.contains("Enchantments", Tag.TAG_LIST) && !getEnchantmentTags().isEmpty(); }
    public boolean m_41793_() { return isEnchanted(); }

    public int getEnchantmentLevel(Enchantment enchantment) { return EnchantmentHelper.getTagEnchantmentLevel(enchantment, this); }

    public void enchant(Enchantment enchantment, int level) {
        ListTag list = getOrCreateTag().getList("Enchantments", Tag.TAG_COMPOUND);
        CompoundTag e = new CompoundTag();
        e.putString("id", String.valueOf(BuiltInRegistries.ENCHANTMENT.getKey(enchantment)));
        e.putShort("lvl", (short) level);
        list.add(e);
        getOrCreateTag().put("Enchantments", list);
    }

    // ---- names and tooltip ----

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    public Component getHoverName() {
        CompoundTag display = getTagElement("display");
        // Takes the saved name as plain text, while Minecraft parses it as a JSON text component;
        // a name stored as {"text":"Eel"} shows here with its braces and quotes.
        if (display != null && display.contains("Name", Tag.TAG_STRING)) return Component.literal(display.getString("Name"));
        return getItem().getName(this);
    }

    /** The tooltip: the name, the item's own lines, its enchantments, then what ItemTooltipEvent listeners add. */
    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        // Unlike Minecraft, the name gets no rarity colour or italics, HideFlags is ignored, and
        // advanced-tooltip lines such as durability and item id are never added.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, player == null ? null : player.level(), lines, flag);
        EnchantmentHelper.getEnchantments(this).forEach((enchantment, level) -> lines.add(enchantment.getFullname(level)));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public boolean isBarVisible() { return getItem().isBarVisible(this); }
    public int getBarWidth() { return getItem().getBarWidth(this); }
    public int getBarColor() { return getItem().getBarColor(this); }

    public boolean hasCustomHoverName() {
        CompoundTag display = getTagElement("display");
        return display != null && display.contains("Name", Tag.TAG_STRING);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
