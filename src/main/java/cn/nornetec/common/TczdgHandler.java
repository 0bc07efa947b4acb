/*
 * Runs the server side of the Tczdg sword. Charge and resolve live on the item stack, while the
 * buff and animation end ticks live in the player's persistent data and are compared with the
 * level's game time. onUse spends charge on either the timed buff or the ultimate, and onLeftClick
 * fires sweeps only while the buff lasts. onAttackHit and onAnyAttackHit feed the two counters,
 * and applyResolveBonus scales the ultimate's delayed hits through the shared ultimateCaster
 * field. onPlayerTick keeps the held stack's model data in step with the state.
 */
package cn.nornetec.common;

import cn.nornetec.item.sword.TczdgItem;
import cn.nornetec.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Tczdg 的服务端逻辑。
 *
 * 持剑命中攒充能（上限 60，强化期间翻倍）；玩家任何来源的命中都攒 1 点愿力（上限 40）。
 * 潜行右键：花 20 充能进入 10 秒强化，强化期间挥剑放出前方扫斩。
 * 右键：充能满 60 发动奥义，动画期间取消普通攻击，伤害按愿力每点 +2%，之后愿力清零。
 */
public final class TczdgHandler {
    private static final int CHARGE_PER_HIT = 4;
    private static final int BUFF_COST = 20;
    /**
     * 200 ticks, shown as 10 seconds because the hint divides by 20.
     */
    private static final int BUFF_TICKS = 200;
    private static final int ANIM_TICKS = 30;
    /**
     * The ultimate's damage lands 15 ticks in, halfway through the 30-tick animation.
     */
    private static final int ULT_HIT_DELAY = 15;
    private static final double ULT_RADIUS = 6.0;
    private static final float ULT_DAMAGE = 4.0f;
    private static final int RESOLVE_BONUS_PCT = 2;
    private static final double SWEEP_RANGE = 4.0;
    /**
     * Each sweep deals 60% of the player's attack attribute.
     */
    private static final float SWEEP_DAMAGE = 0.6f;
    /**
     * Allows at most one sweep per player every 10 game ticks.
     */
    private static final int SWEEP_INTERVAL = 10;
    private static final int VIOLET = 0xB040FF;

    /** 上次扫斩的 game tick。 */
    private static final Map<UUID, Long> LAST_SWEEP = new HashMap<>();
    /** 正在结算奥义伤害的玩家，applyResolveBonus 只放大它造成的伤害。 */
    @Nullable
    private static ServerPlayer ultimateCaster;

    private TczdgHandler() {}

    /**
     * Does nothing while the ultimate animation runs. Sneaking buys the buff. Otherwise the
     * ultimate fires only at full charge, and anything less just shows progress.
     */
    public static void onUse(ServerPlayer player, ItemStack stack, boolean sneak) {
        long now = player.m_9236_().m_46467_();
        if (inAnimation(player, now)) return;
        int charge = TczdgItem.getCharge(stack);
        if (sneak) {
            if (charge < BUFF_COST) {
                hint(player, "§d充能不足 §f" + charge + " §7/ " + BUFF_COST);
                return;
            }
            TczdgItem.setCharge(stack, charge - BUFF_COST);
            CompoundTag data = player.getPersistentData();
            data.m_128356_(TczdgItem.TAG_BUFF_UNTIL, now + BUFF_TICKS);
            // This flag lets onPlayerTick announce the end of the buff once, then clear it.
            data.m_128379_(TczdgItem.TAG_WAS_ENCHANTED, true);
            burst(player, 30);
            sound(player, ModSounds.CRYSTAL_IMPACT.get());
            hint(player, "§d强化 §f" + BUFF_TICKS / 20 + " §7秒");
        } else if (charge >= TczdgItem.CHARGE_CAP) {
            ultimate(player, stack, now);
        } else {
            hint(player, "§d充能 §f" + charge + " §7/ " + TczdgItem.CHARGE_CAP);
        }
        // Refreshes the model at once rather than on the next player tick; the paths that return
        // early skip this.
        onPlayerTick(player);
    }

    private static void ultimate(ServerPlayer player, ItemStack stack, long now) {
        // Charge is cleared right away, but resolve is cleared only after the delayed hit, so the
        // bonus can still read it.
        TczdgItem.setCharge(stack, 0);
        player.getPersistentData().m_128356_(TczdgItem.TAG_ANIM_UNTIL, now + ANIM_TICKS);
        sound(player, ModSounds.RAZORBLADE_TYPHOON.get());
        // The captured stack is the one whose resolve is cleared afterwards, even if the player
        // has switched items.
        QinchenFx.later(ULT_HIT_DELAY, () -> {
            // Skips the hit if the player entity was removed during the delay.
            if (player.m_213877_()) return;
            Vec3 c = player.m_20182_();
            // The box reaches 6 blocks horizontally and from 2 below to 4 above the feet; the
            // filter below also trims it to a 6-block sphere around the feet.
            AABB box = new AABB(c.f_82479_ - ULT_RADIUS, c.f_82480_ - 2, c.f_82481_ - ULT_RADIUS,
                    c.f_82479_ + ULT_RADIUS, c.f_82480_ + 4, c.f_82481_ + ULT_RADIUS);
            float damage = attack(player) * ULT_DAMAGE;
            // Set before any damage so applyResolveBonus, which runs inside each hurt call, scales
            // these hits and onAnyAttackHit adds no resolve for them; finally clears it even if a
            // hurt call throws.
            ultimateCaster = player;
            try {
                for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, box,
                        e -> e != player && StabAttack.canHit(player, e) && e.m_20238_(c) <= ULT_RADIUS * ULT_RADIUS)) {
                    // Clearing the invulnerability timer lets a target that was just hurt still
                    // take this hit.
                    target.f_19802_ = 0;
                    target.m_6469_(player.m_269291_().m_269075_(player), damage);
                }
            } finally {
                ultimateCaster = null;
            }
            TczdgItem.setResolve(stack, 0);
            burst(player, 80);
        });
    }

    public static void onLeftClick(ServerPlayer player, ItemStack stack) {
        if (!TczdgItem.isTczdg(stack)) return;
        long now = player.m_9236_().m_46467_();
        if (!buffActive(player, now) || inAnimation(player, now)) return;
        Long last = LAST_SWEEP.get(player.m_20148_());
        // With SWEEP_INTERVAL 10, a click at tick 105 after a sweep at tick 100 is ignored, while
        // one at tick 110 goes through.
        if (last != null && now - last < SWEEP_INTERVAL) return;
        LAST_SWEEP.put(player.m_20148_(), now);
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        float damage = attack(player) * SWEEP_DAMAGE;
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(SWEEP_RANGE),
                e -> e != player && StabAttack.canHit(player, e) && e.m_20238_(eye) <= SWEEP_RANGE * SWEEP_RANGE
                        && e.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82526_(look) > 0.5)) {
            target.f_19802_ = 0;
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
        }
        // Particles appear 2 blocks ahead of the eye along the look vector.
        QinchenFx.burst(player.m_284548_(), QinchenFx.dust(VIOLET, 1.0f), eye.m_82549_(look.m_82490_(2.0)), 1.0f, 0.3f, 1.0f, 0.02f, 12);
        sound(player, ModSounds.SWIFT_SLICE.get());
    }

    public static void onAttackHit(ServerPlayer player, ItemStack stack, LivingEntity target) {
        // Gives 4 charge per hit, or 8 while the buff lasts.
        int gain = buffActive(player, player.m_9236_().m_46467_()) ? CHARGE_PER_HIT * 2 : CHARGE_PER_HIT;
        TczdgItem.setCharge(stack, TczdgItem.getCharge(stack) + gain);
    }

    public static void onAnyAttackHit(ServerPlayer player, LivingEntity target) {
        ItemStack stack = player.m_21205_();
        // Self-hits, hits while this player's ultimate is resolving, and hits made without the
        // sword in the main hand add no resolve.
        if (target == player || player == ultimateCaster || !TczdgItem.isTczdg(stack)) return;
        TczdgItem.setResolve(stack, TczdgItem.getResolve(stack) + 1);
    }

    public static void applyResolveBonus(LivingHurtEvent event) {
        ServerPlayer caster = ultimateCaster;
        // Only damage whose source entity is the current caster is scaled.
        if (caster == null || event.getSource().m_7639_() != caster) return;
        int resolve = TczdgItem.getResolve(caster.m_21205_());
        // Resolve is read from the caster's main hand at hit time; 25 resolve gives 1 + 25 * 2 /
        // 100 = 1.5 times the damage.
        event.setAmount(event.getAmount() * (1.0f + resolve * RESOLVE_BONUS_PCT / 100.0f));
    }

    /** 按动画/强化状态切换模型，强化到期时提示。 */
    public static void onPlayerTick(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        CompoundTag data = player.getPersistentData();
        boolean buff = buffActive(player, now);
        // The end notice fires on the first tick after expiry while the flag is still set.
        if (!buff && data.m_128471_(TczdgItem.TAG_WAS_ENCHANTED)) {
            data.m_128379_(TczdgItem.TAG_WAS_ENCHANTED, false);
            hint(player, "§7强化结束");
        }
        ItemStack stack = player.m_21205_();
        if (!TczdgItem.isTczdg(stack)) return;
        // The animation takes priority over the buff, so the model stays hidden during the
        // ultimate even while buffed.
        int cmd = inAnimation(player, now) ? TczdgItem.CMD_HIDDEN : buff ? TczdgItem.CMD_ENCHANT : TczdgItem.CMD_NORMAL;
        CompoundTag tag = stack.m_41783_();
        // Rewrites the model data only when it differs, so the stack's tag is not changed every
        // tick.
        if (tag == null || tag.m_128451_("CustomModelData") != cmd) {
            stack.m_41784_().m_128405_("CustomModelData", cmd);
        }
    }

    private static boolean buffActive(ServerPlayer player, long now) {
        // A missing key reads as 0, so a player who never buffed counts as inactive.
        return player.getPersistentData().m_128454_(TczdgItem.TAG_BUFF_UNTIL) > now;
    }

    private static boolean inAnimation(ServerPlayer player, long now) {
        return player.getPersistentData().m_128454_(TczdgItem.TAG_ANIM_UNTIL) > now;
    }

    private static float attack(ServerPlayer player) {
        return (float) player.m_21133_(Attributes.f_22281_);
    }

    private static void burst(ServerPlayer player, int count) {
        QinchenFx.burst(player.m_284548_(), QinchenFx.dust(VIOLET, 1.5f), player.m_20182_().m_82520_(0, 1, 0), 1.5f, 1.0f, 1.5f, 0.05f, count);
    }

    private static void hint(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message), true);
    }

    private static void sound(ServerPlayer player, SoundEvent sound) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
