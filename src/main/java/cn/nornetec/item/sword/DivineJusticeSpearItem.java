/*
 * Implements a charged throw for a spear. Using the item only starts holding it. On release, the
 * server turns the hold time into a 0..1 charge fraction, scales damage and launch speed by that
 * fraction, and spawns a DivineJusticeSpearEntity that carries a copy of the stack. Sneaking at
 * release switches to the 40-tick cap, larger multipliers and two rain hits. Each throw costs one
 * durability point and starts a 20-tick item cooldown, which the use handler checks before
 * allowing another charge.
 */
package cn.nornetec.item.sword;

import cn.nornetec.entity.projectile.DivineJusticeSpearEntity;
import cn.nornetec.item.EnhancedWeaponStats;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * 审判神矛 —— 右键蓄力投掷。
 *
 *   - 普通蓄力上限 20 tick；Shift 蓄力上限 40 tick，伤害与速度更高，神雨等级为 2。
 *   - 投出物为独立的 DivineJusticeSpearEntity，携带物品副本、伤害与神雨等级。
 *
 * 属性：攻击力 9，攻速 1.4。
 */
public class DivineJusticeSpearItem extends TridentItem implements CSWeapon {

    /** 蓄力上限（普通蓄力） */
    private static final int CHARGE_MAX_NORMAL = 20;
    /** 蓄力上限（Shift 蓄力） */
    private static final int CHARGE_MAX_SHIFT = 40;
    /** 发射冷却（tick） */
    private static final int COOLDOWN = 20;

    public DivineJusticeSpearItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Matches by item class, so any stack whose item is this class or a subclass counts.
     */
    public static boolean isDivineJustice(ItemStack stack) {
        return stack.m_41720_() instanceof DivineJusticeSpearItem;
    }

    /**
     * 属性面板：攻击力 9，攻速 1.4
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main-hand slot gets the custom panel; every other slot falls back to the
        // parent's modifiers.
        if (slot == EquipmentSlot.MAINHAND) {
            return EnhancedWeaponStats.panel(9.0, 1.4);
        }
        return super.m_7167_(slot);
    }

    // 覆写以消除 TridentItem 的原版"右键立即投掷"行为
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Refuses when damage is within one point of max durability, so the throw's one-point cost
        // never consumes the last point; with max 250, damage 249 is refused.
        if (stack.m_41773_() >= stack.m_41776_() - 1) {
            return InteractionResultHolder.m_19100_(stack);
        } else if (player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResultHolder.m_19098_(stack);
        } else {
            // Only begins holding; the throw itself happens in the release handler below.
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
    }

    // ---------- CSWeapon 空实现 ----------
    @Override public int getSkillsAmount() { return 2; }
    @Override public int getPassiveAmount() { return 1; }
    @Override public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int slotID) {
        return ImmutableList.of();
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        // Only a server-side player can throw; any other holder, or a client-side call, releases
        // with no effect.
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) return;

        // Held ticks equal the use duration minus the remaining count passed in; for a duration of
        // 72000, a remaining count of 71985 gives 15.
        int heldTicks = this.m_8105_(stack) - timeCharged;
        boolean shift = player.m_6144_();
        int maxCharge = shift ? CHARGE_MAX_SHIFT : CHARGE_MAX_NORMAL;
        // Clamps at the cap: 15 held ticks gives 0.75 normally and 0.375 when sneaking, and
        // anything past the cap counts as full.
        float charge = Math.min(heldTicks, maxCharge) / (float) maxCharge;

        // Reads the player's attack attribute, which includes this item's main-hand panel while
        // held.
        float baseAtk = (float) player.m_21133_(Attributes.f_22281_);
        float damage;
        float v;
        // Worked numbers with attack 9: a sneaking full charge gives 9 × 3.0 = 27 damage at speed
        // 6.5, a normal full charge gives 9 × 1.5 = 13.5 at speed 5.0, and a zero charge still
        // launches at 2.5.
        if (shift) {
            damage = baseAtk * (1.5f + 1.5f * charge);
            v = 2.5f + 4.0f * charge;
        } else {
            damage = baseAtk * (0.8f + 0.7f * charge);
            v = 2.5f + 2.5f * charge;
        }

        // Durability is spent on the held stack before it is copied, so the thrown copy already
        // carries the new damage; the callback broadcasts a break for the hand in use.
        stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));

        int rainHits = shift ? 2 : 1;
        DivineJusticeSpearEntity spear = new DivineJusticeSpearEntity(
            level, player, stack.m_41777_(), damage, rainHits);
        // Aims along the player's pitch and yaw with speed v and an inaccuracy of 1.
        spear.m_37251_(player, player.m_146909_(), player.m_146908_(), 0, v, 1f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0f, 1.0f);
        serverLevel.m_7967_(spear);

        // The cooldown is keyed by item type, so every stack of this spear is blocked for 20
        // ticks, and the use handler reads that block.
        player.m_36335_().m_41524_(stack.m_41720_(), COOLDOWN);
    }
}
