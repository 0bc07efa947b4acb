/*
 * Keeps this sword's state in the stack's NBT: sparks, skill points, 毁伤 stacks, the awakened flag
 * and one shared cooldown deadline. Clamped getters and setters guard each value, and
 * QinchenHandler reads and changes them through these. The main-hand right-click splits three
 * ways. Sneaking while awakened casts 死星天裁 after a busy check and a cooldown check. Sneaking while
 * not awakened calls tryTransform. A plain right-click starts a hold whose elapsed ticks are
 * settled on release, or at full length. On the server, each inventory tick syncs the model, and
 * the model and texture ids switch on the awakened flag.
 */
package cn.nornetec.item.sword;

import cn.nornetec.client.QinchenUseHandTransform;
import cn.nornetec.common.QinchenHandler;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.thecelestialworkshop.celestisynth.api.item.CSGeoItem;
import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * 窥晨 (Qinchen)。
 *
 * 右键蓄力、松开时按蓄力 tick 数结算；潜行右键在未唤醒时尝试变身，唤醒后施放死星天裁。
 * 火种、技能点、毁伤、唤醒状态与冷却都存于物品 NBT。
 */
public class QinchenItem extends SwordItem implements CSWeapon, CSGeoItem {

    // ============ NBT keys ============
    /** 火种 0-12 */
    public static final String NBT_SPARKS = "qc_sparks";
    /** 技能点 0-12 */
    public static final String NBT_POINTS = "qc_points";
    /** 是否已唤醒 */
    public static final String NBT_AWAKEN = "qc_awaken";
    /**
     * Key names under which the tag stores hurt-window values; nothing in this class reads them.
     */
    public static final String NBT_HURT_WIN = "qc_hurt_win";
    public static final String NBT_HURT_CNT = "qc_hurt_cnt";
    /**
     * Tag key for the model-data value; the CMD_* constants below are the values meant for it.
     */
    public static final String NBT_CMD = "CustomModelData";
    /** 冷却到期的 game tick */
    public static final String NBT_CD_UNTIL = "qc_cd_until";

    // ============ 火种 ============
    public static final int SPARK_CAP = 12;
    public static final int SPARK_COST = 12;
    public static final int SPARK_GAIN_DIPI = 2;
    public static final int SPARK_BONUS_DIPI_FULL = 2;
    public static final int SPARK_REFUND = 0;

    // ============ 点 → 唤醒 ============
    public static final int POINTS_ON_AWAKEN = 12;
    /** 各技能耗点 */
    public static final int COST_XUEJI = 1;
    /**
     * Each awakened skill passes its cost into blockedReason, but the check there depends only on
     * the shared cooldown deadline.
     */
    public static final int COST_SHIHUN = 2;
    public static final int COST_SIXING = 3;

    // ============ 径浊 ============
    /** 毁伤 0-12 */
    public static final String NBT_HUISHANG = "qc_huishang";
    /**
     * Used as the clamp bound for every 毁伤 read and write, so the stored count stays within 0..12.
     */
    public static final int HUISHANG_CAP = 12;
    public static final int HUISHANG_XUEJI_END = 2;
    public static final int HUISHANG_SHIHUN_BASE = 1;
    public static final int HUISHANG_SHIHUN_EXTRA_MAX = 5;
    /** 超过此值的毁伤才放大湮星系数 */
    public static final int HUISHANG_MIN_SIXING = 4;
    /** 湮星：超过 4 后每点 +25%，最多 +150% */
    public static final int HUISHANG_DMG_PER_POINT_PCT = 25;
    /**
     * With 25% per point, the cap is reached 6 points past the threshold, at 毁伤 10; points 11 and
     * 12 add nothing more.
     */
    public static final int HUISHANG_DMG_CAP_PCT = 150;

    public static final float SHIHUN_CHARGE_DR = 0.9f;
    public static final int SHIHUN_STACK_PER_HURT_PCT = 10;
    public static final int SHIHUN_STACK_CAP_PCT = 150;
    public static final String TAG_SHIHUN_STACK = "qc_shihun_stack";

    // ============ 冷却 ============
    public static final int CD_XUEJI = 100;
    /**
     * Cooldown lengths in ticks (20 per second): 60 is 3 s and 200 is 10 s.
     */
    public static final int CD_SKILL = 60;
    public static final int CD_SIXING = 200;

    // ============ 流转时长 ============
    public static final int HURT_WINDOW_TICKS = 20;
    public static final int HURT_WINDOW_MAX = 2;
    /**
     * Passed as the charge amount when the hold runs its full length, instead of the actual
     * elapsed ticks.
     */
    public static final int CHARGE_TICKS = 20;
    public static final int CHARGE_MIN = 10;
    public static final int CHARGE_MIN_DIPI = 16;
    /**
     * Use duration handed to the game; chargedTicks measures elapsed time as this minus the
     * remaining ticks.
     */
    public static final int HOLD_TICKS = 72000;

    /** 松开右键时的最小蓄力 tick：唤醒后更短。 */
    public static int minCharge(ItemStack stack) {
        // An awakened stack can release after 10 ticks (0.5 s); otherwise 16 ticks (0.8 s) are
        // needed, and shorter holds are dropped in m_5551_.
        return isAwakened(stack) ? CHARGE_MIN : CHARGE_MIN_DIPI;
    }

    // ============ CustomModelData ============
    public static final int CMD_NORMAL = 0;
    public static final int CMD_NORMAL_USING = 1;
    public static final int CMD_AWAKEN = 2;
    public static final int CMD_AWAKEN_USING = 3;

    // ============ GeckoLib 模型常量 ============
    /** 未唤醒时的模型 id */
    public static final String GEO_NORMAL = "bai_e_sword";
    /** 唤醒后的模型 id */
    public static final String GEO_AWAKEN = "bai_e_sword_god";

    public QinchenItem(Tier tier, int rawDamage, float rawSpeed, Properties properties) {
        // Tier, damage, speed and properties pass straight to SwordItem.
        super(tier, rawDamage, rawSpeed, properties);
        // 登记为同步的 GeckoLib 动画对象
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    /** null 安全地判断堆栈是否为窥晨。 */
    public static boolean isQinchen(ItemStack stack) {
        // Null and empty stacks are rejected before the item type is read, so callers can pass any
        // slot's contents.
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof QinchenItem;
    }

    // ============ 右键 入口 三向分流 ============

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off-hand use does nothing and returns the stack unchanged; every skill needs the main
        // hand.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(stack);
        }

        boolean awakened = isAwakened(stack);
        // The tick is read once and compared with the absolute deadline stored under NBT_CD_UNTIL.
        long gameTime = level.m_46467_();

        if (player.m_6144_()) {
            // Shift+右键：唤醒后施放死星天裁，否则尝试变身
            if (QinchenHandler.isBusy(player)) {
                // A busy player gets a fail result before any cooldown check or cast, so a second
                // sneak-use cannot overlap a running action.
                return InteractionResultHolder.m_19100_(stack);
            }
            if (awakened) {
                // Only the awakened cast is cooldown-gated; the transform attempt for a
                // non-awakened stack is not checked here.
                InteractionResultHolder<ItemStack> blocked = blockedReason(level, player, stack, gameTime, COST_SIXING, "死星天裁");
                if (blocked != null) return blocked;
            }
            // The client reaches no handler call but still returns a success result, so only the
            // server acts.
            if (player instanceof ServerPlayer sp) {
                if (awakened) QinchenHandler.castSiXingTianCai(sp, stack);
                else QinchenHandler.tryTransform(sp, stack);
            }
            // 客户端返回 SUCCESS，服务端返回 CONSUME
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        // 普通右键：唤醒后先检查弑魂焚诏的冷却
        if (awakened) {
            // The plain hold is gated only after awakening; before that, charging can begin with a
            // cooldown still pending.
            InteractionResultHolder<ItemStack> blocked = blockedReason(level, player, stack, gameTime, COST_SHIHUN, "弑魂焚诏");
            if (blocked != null) return blocked;
        }
        // 开始蓄力，松开时按蓄力 tick 数结算（见 m_5551_）
        player.m_6672_(hand);
        // Returning right after starting use keeps the item in use, so the charge callbacks below
        // run until release.
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * 冷却未结束时向玩家提示剩余秒数并返回 FAIL holder，否则返回 null（通过）。
     */
    private static InteractionResultHolder<ItemStack> blockedReason(Level level, Player player, ItemStack stack, long gameTime, int cost, String skill) {
        // Remaining ticks become seconds with one decimal: a deadline at tick 1100 checked at tick
        // 1040 leaves 60 ticks, shown as 3.0.
        long remain = getCooldown(stack, gameTime);
        if (remain > 0) {
            // Only the server sends the hint text, but both sides return the fail result.
            if (player instanceof ServerPlayer sp) {
                QinchenHandler.hint(sp, "§c" + skill + " 冷却中 §f" + String.format("%.1f", remain / 20.0) + " §7秒");
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        return null;
    }

    // ============ 动画 ============

    public static int chargedTicks(ItemStack stack, int remaining) {
        // remaining counts down from HOLD_TICKS, so 71985 remaining gives 15 charged ticks; values
        // above HOLD_TICKS clamp to 0.
        return Math.max(0, HOLD_TICKS - remaining);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // 72000 ticks is one hour, so in practice a hold ends by release and m_5922_ is reached
        // only after a full hour.
        return HOLD_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // No vanilla use animation is requested.
        return UseAnim.NONE;
    }

    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remaining) {
        // No side check here; onChargeTick receives the level and the elapsed ticks on whichever
        // side calls it.
        QinchenHandler.onChargeTick(level, user, stack, chargedTicks(stack, remaining));
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remaining) {
        // Settlement runs only for a server player, so the client never applies a release.
        if (!(user instanceof ServerPlayer sp)) return;
        int charged = chargedTicks(stack, remaining);
        // Short holds are discarded: a non-awakened release at 12 ticks is below 16, so nothing
        // happens and no cost is charged here.
        if (charged < minCharge(stack)) return;
        QinchenHandler.onChargeRelease(sp, stack, charged);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        // 用满时长时按满蓄力结算
        if (user instanceof ServerPlayer sp) QinchenHandler.onChargeRelease(sp, stack, CHARGE_TICKS);
        // This path passes CHARGE_TICKS with no minCharge check and returns the stack itself.
        return stack;
    }

    // ============ 状态同步 ============

    /** 服务端每 tick 同步模型。 */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity holder, int itemFilterSlot, boolean isSelected) {
        // The model sync runs only on the server; on the client this tick does nothing.
        if (level.f_46443_) return;
        // The holder is passed as a plain Entity, so syncModel gets called for any entity carrying
        // the stack in its inventory.
        QinchenHandler.syncModel(stack, holder);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack from, ItemStack to, boolean changed) {
        // The re-equip animation replays only when the item changes, not on NBT edits such as
        // spark counts or the awakened flag.
        return from.m_41720_() != to.m_41720_();
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new QinchenUseHandTransform());
    }

    // ============ CSGeoItem ============

    @Override
    public String geoIdentifier() {
        // This fixed id is the non-awakened one; the per-stack choice is made in model(stack).
        return GEO_NORMAL;
    }

    @Override
    public String model(ItemStack stack) {
        // 唤醒 → 唤醒模型; 未唤醒 → 普通模型
        return stack != null && isAwakened(stack) ? GEO_AWAKEN : GEO_NORMAL;
    }

    @Override
    public String texture(ItemStack stack) {
        // 贴图与模型同名
        return model(stack);
    }

    @Override
    public GeoAnimatable cacheItem() {
        // Returns the same instance that the constructor registered as a synced animatable.
        return this;
    }

    // ============ Tooltip ============

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (isAwakened(stack)) {
            // Once awakened, the tooltip shows all three counters on one line and drops the
            // transform hint.
            tooltip.add(Component.m_237113_("§6此躯即神"));
            tooltip.add(Component.m_237113_(
                    "§6火种 §f" + getSparks(stack) + " §7/ " + SPARK_CAP + " §7· 技能点 §f" + getPoints(stack) + " §7/ " + POINTS_ON_AWAKEN
                            + " §7· §c毁伤 §f" + getHuishang(stack) + " §7/ " + HUISHANG_CAP));
        } else {
            int sp = getSparks(stack);
            tooltip.add(Component.m_237113_(
                    "§6火种 §f" + sp + " §7/ " + SPARK_CAP + (sp >= SPARK_CAP ? "   §6✦ 可变身" : "")));
            tooltip.add(Component.m_237113_("§7技能点 §f" + getPoints(stack) + " §7/ " + POINTS_ON_AWAKEN
                    + " §7· §c毁伤 §f" + getHuishang(stack) + " §7/ " + HUISHANG_CAP));
        }
    }

    // ============ NBT 读写 ============

    public static boolean isAwakened(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag reads as not awakened.
        return tag != null && tag.m_128471_(NBT_AWAKEN);
    }

    public static void setAwakened(ItemStack stack, boolean v) {
        // Writing only on a change means setAwakened(false) on a tagless stack never creates a
        // tag.
        if (isAwakened(stack) != v) stack.m_41784_().m_128379_(NBT_AWAKEN, v);
    }

    public static int getSparks(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Stored values are clamped on read, so a tag holding 20 reads as 12 and a negative value
        // reads as 0.
        return tag == null ? 0 : Mth.m_14045_(tag.m_128451_(NBT_SPARKS), 0, SPARK_CAP);
    }

    public static void setSparks(ItemStack stack, int v) {
        int c = Mth.m_14045_(v, 0, SPARK_CAP);
        // The comparison uses the clamped value, so setSparks(15) stores 12, and a repeat call
        // writes nothing.
        if (getSparks(stack) != c) stack.m_41784_().m_128405_(NBT_SPARKS, c);
    }

    public static int getPoints(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Points share the awakening grant of 12 as their upper bound.
        return tag == null ? 0 : Mth.m_14045_(tag.m_128451_(NBT_POINTS), 0, POINTS_ON_AWAKEN);
    }

    public static void setPoints(ItemStack stack, int v) {
        int c = Mth.m_14045_(v, 0, POINTS_ON_AWAKEN);
        if (getPoints(stack) != c) stack.m_41784_().m_128405_(NBT_POINTS, c);
    }

    public static int getHuishang(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : Mth.m_14045_(tag.m_128451_(NBT_HUISHANG), 0, HUISHANG_CAP);
    }

    public static void setHuishang(ItemStack stack, int v) {
        int c = Mth.m_14045_(v, 0, HUISHANG_CAP);
        if (getHuishang(stack) != c) stack.m_41784_().m_128405_(NBT_HUISHANG, c);
    }

    /** +N 叠加（夹到上限 12），返回实际加上的量。 */
    public static int addHuishang(ItemStack stack, int amt) {
        // A zero or negative amount returns 0 and leaves the tag untouched.
        if (amt <= 0) return 0;
        int before = getHuishang(stack);
        setHuishang(stack, before + amt);
        // The gain is measured after clamping: 11 plus 3 stores 12 and returns 1.
        return getHuishang(stack) - before;
    }

    /**
     * 湮星系数：毁伤超过 {@value #HUISHANG_MIN_SIXING} 后每点 +25%，最多 +150%（即 ×2.5）。
     */
    public static float sixingHuishangMultiplier(int huishang) {
        // Examples: 毁伤 4 or less gives 1.0; 7 gives 3 over, so 75% and 1.75; 12 gives 8 over, so
        // 200% capped at 150% and 2.5.
        int over = huishang - HUISHANG_MIN_SIXING;
        if (over <= 0) return 1.0f;
        int pct = Math.min(over * HUISHANG_DMG_PER_POINT_PCT, HUISHANG_DMG_CAP_PCT);
        return 1.0f + pct / 100.0f;
    }

    public static long getCooldown(ItemStack stack, long gameTime) {
        CompoundTag tag = stack.m_41783_();
        // A missing key reads as 0, and a past deadline clamps to 0 instead of going negative.
        return tag == null ? 0 : Math.max(0, tag.m_128454_(NBT_CD_UNTIL) - gameTime);
    }

    public static void setCooldown(ItemStack stack, long gameTime, int cd) {
        // The new deadline overwrites any existing one, even a later one.
        stack.m_41784_().m_128356_(NBT_CD_UNTIL, gameTime + cd);
    }

    public static void clearCooldown(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Removal happens only when the key is present, and no tag is created for a tagless stack.
        if (tag != null && tag.m_128441_(NBT_CD_UNTIL)) tag.m_128473_(NBT_CD_UNTIL);
    }

    // ============ CSWeapon ============

    @Override public int getSkillsAmount() { return 4; }
    @Override public int getPassiveAmount() { return 2; }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int index) {
        // No attack instances are returned for any index.
        return ImmutableList.of();
    }
}
