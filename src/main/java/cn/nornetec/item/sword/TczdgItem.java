/*
 * Sword whose behaviour is handled by TczdgHandler: main-hand use, left clicks and landed hits on
 * a ServerPlayer are forwarded there. The item itself mainly stores two counters in the stack's
 * tag: charge, clamped to 0–60, and resolve, clamped to 0–40, on every read and write. The tooltip
 * shows both counters, adds a marker at full charge, and lists a damage bonus of twice the resolve
 * in percent. As a CSWeapon it reports two skills and one passive but returns no attack instances.
 */
package cn.nornetec.item.sword;

import cn.nornetec.common.TczdgHandler;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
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

public class TczdgItem extends SwordItem implements OnLeftClick, CSWeapon {

    public static final String NBT_CHARGE = "tczdg_charge";
    public static final String NBT_RESOLVE = "tczdg_resolve";
    /** 增益效果结束的游戏时间 */
    public static final String TAG_BUFF_UNTIL = "tczdg_buff_until";
    /** 是否曾处于强化状态 */
    public static final String TAG_WAS_ENCHANTED = "tczdg_was_enchanted";
    /** 动画结束时间 */
    public static final String TAG_ANIM_UNTIL = "tczdg_anim_until";

    /**
     * These caps bound both the getters and the setters, and the tooltip displays them.
     */
    public static final int CHARGE_CAP = 60;
    public static final int RESOLVE_CAP = 40;

    // 指令编号
    public static final int CMD_NORMAL = 0;
    public static final int CMD_ENCHANT = 1;
    public static final int CMD_HIDDEN = 2;

    public TczdgItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties props) {
        super(tier, attackDamage, attackSpeed, props);
    }

    public static boolean isTczdg(ItemStack stack) {
        // A null stack returns false instead of throwing.
        return stack != null && stack.m_41720_() instanceof TczdgItem;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the main hand of a ServerPlayer reaches the handler, along with the m_6144_ flag.
        // The result is m_19092_ with m_5776_. The off hand and all other cases get m_19098_.
        if (hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer sp) {
            TczdgHandler.onUse(sp, stack, player.m_6144_());
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void onLeftClick(Player player) {
        if (player instanceof ServerPlayer sp) {
            TczdgHandler.onLeftClick(sp, sp.m_21205_());
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean result = super.m_7579_(stack, target, attacker);
        // On the server, a hit also counts as a left click, so the handler receives onLeftClick
        // before onAttackHit. The superclass result is still returned.
        if (attacker instanceof ServerPlayer sp && !attacker.m_9236_().f_46443_) {
            // 命中时同时按一次左键点击处理
            TczdgHandler.onLeftClick(sp, stack);
            TczdgHandler.onAttackHit(sp, stack, target);
        }
        return result;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 1;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, world, tooltip, flag);
        int charge = getCharge(stack);
        int resolve = getResolve(stack);
        // A charge of 60 adds the ready marker, and a resolve of 15 shows +30%.
        tooltip.add(Component.m_237113_("§d充能 §f" + charge + " §7/ " + CHARGE_CAP + (charge >= CHARGE_CAP ? "   §6✦ 可发动奥义" : "")));
        tooltip.add(Component.m_237113_("§b愿力 §f" + resolve + " §7/ " + RESOLVE_CAP + "   §7大招伤害 §f+" + (resolve * 2) + "%"));
    }

    // ----- NBT 存取 -----

    public static int getCharge(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag reads as 0, and a stored value outside the range is clamped on read, so 75
        // reads as 60.
        return tag == null ? 0 : Mth.m_14045_(tag.m_128451_(NBT_CHARGE), 0, CHARGE_CAP);
    }

    public static void setCharge(ItemStack stack, int value) {
        int v = Mth.m_14045_(value, 0, CHARGE_CAP);
        // The tag is written only when the clamped value differs from the current read. Setting 0
        // on a stack with no tag therefore writes nothing.
        if (getCharge(stack) != v)
            stack.m_41784_().m_128405_(NBT_CHARGE, v);
    }

    public static int getResolve(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : Mth.m_14045_(tag.m_128451_(NBT_RESOLVE), 0, RESOLVE_CAP);
    }

    public static void setResolve(ItemStack stack, int value) {
        // This follows the same rule as setCharge with a cap of 40, so setResolve(stack, 55)
        // stores 40 unless 40 is already read.
        int v = Mth.m_14045_(value, 0, RESOLVE_CAP);
        if (getResolve(stack) != v)
            stack.m_41784_().m_128405_(NBT_RESOLVE, v);
    }

    // ----- CSWeapon -----

    @Override
    public int getSkillsAmount() {
        return 2;
    }

    @Override
    public int getPassiveAmount() {
        return 1;
    }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        // The list is empty, so this weapon supplies no WeaponAttackInstance for any attackIndex.
        return ImmutableList.of();
    }
}
