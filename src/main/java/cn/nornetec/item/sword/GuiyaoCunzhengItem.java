/*
 * Defines a sword whose right-click, left-click and hit actions are handed to
 * GuiyaoCunzhengHandler. The item itself owns the per-stack NBT state that the handler and the
 * tooltip share: a charge value clamped to 0..200, a cooldown stored as a wall-clock millisecond
 * timestamp, and hide and animation end times stored in game ticks. A server-side inventory tick
 * refreshes the handler's low-health speed and clears expired hide and animation markers, turning
 * a hidden model back to normal. Use lasts a single tick with no use animation.
 */
package cn.nornetec.item.sword;

import cn.nornetec.common.GuiyaoCunzhengHandler;

import com.google.common.collect.ImmutableList;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * 「匦要存正之剑」。
 *
 * <p>形态通过 CustomModelData 表示：0 - 收鞘，1 - 出鞘，2 - 隐藏。
 * 右键与命中逻辑交由 GuiyaoCunzhengHandler 处理。
 */
public class GuiyaoCunzhengItem extends SwordItem implements OnLeftClick, CSWeapon {

    /**
     * Values written to the stack's CustomModelData entry; the inventory tick only ever resets
     * CMD_HIDDEN to CMD_NORMAL.
     */
    public static final int CMD_NORMAL = 0;
    public static final int CMD_DRAWN = 1;
    public static final int CMD_HIDDEN = 2;

    /** NBT key: 隐藏结束游戏时刻 */
    public static final String TAG_HIDE_UNTIL = "gycz_hide_until";
    /** NBT key: 当前形态动画结束时刻 */
    public static final String TAG_ANIM_UNTIL = "gycz_anim_until";
    /** NBT key: 当前形态动画类型 */
    public static final String TAG_ANIM_ID = "gycz_anim_id";
    /** NBT key: 冷却结束时刻（毫秒） */
    public static final String TAG_COOLDOWN = "gycz_cooldown_until";
    /** NBT key: 充能层数（0-200） */
    public static final String TAG_CHARGE = "gycz_charge";
    /** NBT key: 充能时间窗口起始 */
    public static final String TAG_CHARGE_WINDOW_START = "gycz_charge_win_start";
    /** NBT key: 当前时间窗口已获得充能 */
    public static final String TAG_CHARGE_WINDOW_GAINED = "gycz_charge_win_gained";

    /**
     * Upper bound enforced by setCharge; the tooltip treats anything above 100 as overcharge.
     */
    public static final int CHARGE_CAP = 200;

    public GuiyaoCunzhengItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    public static boolean isGycz(ItemStack stack) {
        return stack.m_41720_() instanceof GuiyaoCunzhengItem;
    }

    // ==================== 充能读写 ====================
    public static int getCharge(ItemStack stack) {
        // A stack with no charge entry reads as 0.
        return stack.m_41784_().m_128451_(TAG_CHARGE);
    }

    public static void setCharge(ItemStack stack, int charge) {
        // Clamps into 0..200, so 250 stores 200 and -5 stores 0.
        stack.m_41784_().m_128405_(TAG_CHARGE, Math.max(0, Math.min(CHARGE_CAP, charge)));
    }

    /** 设置冷却（tick），以毫秒时间戳存储 */
    public static void setCooldown(ItemStack stack, int ticks) {
        // Converts ticks at 50 ms each against the system clock, so the cooldown runs in real time
        // regardless of game ticks; 40 ticks store now + 2000 ms.
        stack.m_41784_().m_128356_(TAG_COOLDOWN, System.currentTimeMillis() + (long) ticks * 50L);
    }

    /** 当前 CD 剩余 tick 数 */
    public static int getCooldownLeft(ItemStack stack) {
        long until = stack.m_41784_().m_128454_(TAG_COOLDOWN);
        // A missing entry reads as 0, meaning no cooldown.
        if (until <= 0) return 0;
        long left = until - System.currentTimeMillis();
        if (left <= 0) {
            // Expired entries are removed on read, so this getter also changes the stack.
            stack.m_41784_().m_128473_(TAG_COOLDOWN);
            return 0;
        }
        // Rounds down: 2049 ms left returns 40, and 49 ms left returns 0 while the entry stays
        // stored.
        return (int) (left / 50L);
    }

    // ==================== 使用（右键） ====================
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The off hand never reaches the handler.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // The handler runs only on the server; a client-side call falls through to the final
        // return.
        if (player instanceof ServerPlayer sp) {
            GuiyaoCunzhengHandler.onUse(sp, stack, player.m_6144_());
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    // ==================== 左键 ====================
    @Override
    public void onLeftClick(Player player) {
        if (player instanceof ServerPlayer sp) {
            // Passes whatever stack is in the main hand at call time, not a stack tied to this
            // item.
            GuiyaoCunzhengHandler.onAttackHit(sp, sp.m_21205_());
        }
    }

    // ==================== 命中事件 ====================
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The parent hit logic runs first and its result is returned unchanged; the handler is
        // added only for server-side player attackers.
        boolean r = super.m_7579_(stack, target, attacker);
        if (attacker instanceof ServerPlayer sp && !attacker.m_9236_().f_46443_) {
            GuiyaoCunzhengHandler.onAttackHit(sp, stack);
        }
        return r;
    }

    // ==================== Item 通用标记 ====================
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** 使用时长固定为 1 tick */
    @Override
    public int m_8105_(ItemStack stack) {
        return 1;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        int ch = getCharge(stack);
        tooltip.add(Component.m_237113_("§d【红死之宴】充能: " + ch + "/" + CHARGE_CAP));
        // Overcharge is shown as the excess over 100, so 150 reads +50%; values from 1 to 100 show
        // the amount left to 100, and 0 adds no second line.
        if (ch > 100) {
            tooltip.add(Component.m_237113_("§b超充能: 伤害 +" + (ch - 100) + "%"));
        } else if (ch > 0) {
            tooltip.add(Component.m_237113_("§7剩余 " + (100 - ch) + "% 可释放【红死之宴】"));
        }
    }

    // ==================== CSWeapon 空实现 ====================
    @Override public int getSkillsAmount() { return 2; }
    @Override public int getPassiveAmount() { return 1; }
    @Override public ImmutableList<WeaponAttackInstance> getPossibleAttacks(
            Player player, ItemStack stack, int slotID) { return ImmutableList.of(); }

    // ==================== 服务端 tick（处理到期形态切换 + 低血速度） ====================
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // Client-side ticks stop here, so the speed refresh and the expiry cleanup below are
        // server-only.
        if (level.f_46443_) return;

        // 低血加速：定期刷新
        if (entity instanceof ServerPlayer sp) {
            // Runs on every inventory tick for any slot holding this item, not only while it is
            // selected.
            GuiyaoCunzhengHandler.refreshLowHpSpeed(sp);
        }

        // 隐藏到期：清除标记，并把隐藏形态恢复为 normal
        long hideUntil = stack.m_41784_().m_128454_(TAG_HIDE_UNTIL);
        // Compared against game time in ticks, unlike the millisecond cooldown; 0 means unset.
        if (hideUntil > 0 && level.m_46467_() >= hideUntil) {
            stack.m_41784_().m_128473_(TAG_HIDE_UNTIL);
            // Only a model still in the hidden form is reset, so a form changed in the meantime is
            // left alone.
            if (stack.m_41784_().m_128451_("CustomModelData") == CMD_HIDDEN) {
                stack.m_41784_().m_128405_("CustomModelData", CMD_NORMAL);
            }
        }
        long animUntil = stack.m_41784_().m_128454_(TAG_ANIM_UNTIL);
        if (animUntil > 0 && level.m_46467_() >= animUntil) {
            // Only the end marker is cleared; TAG_ANIM_ID stays on the stack.
            stack.m_41784_().m_128473_(TAG_ANIM_UNTIL);
        }
    }
}
