/*
 * Adds a bow tier with one skill, the fish phantom, which tryTriggerSkill starts when m_20142_
 * holds for the player. activateFishPhantom checks a per-player cooldown kept as a game-time int
 * in the player's persistent data. If the cooldown is free, startFishPhantom applies a 40-tick
 * effect, a +30% speed modifier and an expiry tag, plays a sound and spawns a HalibutFishSwarm
 * that holds the bow. fireFishPhantom or fireFishPhantomAt later removes the modifier and the tag,
 * then deals area damage around a point. The CSWeapon methods report one skill, no passive and an
 * empty attack list.
 */
package cn.nornetec.item.bow;

import cn.nornetec.entity.attack.HalibutFishSwarm;
import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * T1 大比目鱼弓。
 *
 * 疾跑时触发：鱼形幻影（隐身 + 加速 + 鱼群实体）。
 * 鱼形幻影冷却 8s。
 */
public class HalibutBowItemT1 extends HalibutBowItem implements CSWeapon {

    /**
     * Base damage read through getBaseArrowDamage, so subclasses that override that method also
     * change the fish phantom's area damage.
     */
    protected static final float T1_DAMAGE = 5F;
    /**
     * Ticks shared by the effect, the expiry tag and the swarm's lifetime, so all three end
     * together.
     */
    protected static final int FISH_PHANTOM_DURATION = 40; // 2秒
    protected static final float FISH_PHANTOM_DAMAGE_MULT = 3.0F;
    /**
     * Compared against the game-time difference in isPhantomOnCooldown.
     */
    protected static final int FISH_PHANTOM_CD = 160; // 8秒
    /**
     * T2 uses a separate key, so the phantom and domain cooldowns run independently.
     */
    private static final String TAG_PHANTOM_CD = "halibut_t1_phantom_cd";

    /**
     * A fixed UUID lets startFishPhantom detect an existing bonus and lets fireFishPhantomAt
     * remove it by the same id.
     */
    private static final UUID MOVE_SPEED_UUID = UUID.fromString("4a1b2c3d-5e6f-4a7b-8c9d-0e1f2a3b4c5d");

    public HalibutBowItemT1(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected float getBaseArrowDamage() {
        return T1_DAMAGE;
    }

    public int getSkillsAmount() {
        return 1;
    }

    public int getPassiveAmount() {
        return 0;
    }

    public boolean hasPassive() {
        return false;
    }

    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack itemStack, int count) {
        return ImmutableList.of();
    }

    /**
     * Public entry that skips the m_20142_ test in tryTriggerSkill but still honours the cooldown.
     */
    public void activateFishPhantomServer(Level level, Player player, ItemStack stack) {
        this.activateFishPhantom(level, player, stack);
    }

    protected void activateFishPhantom(Level level, Player player, ItemStack stack) {
        // On cooldown the method returns before changing anything, and the stored time is not
        // refreshed.
        if (isPhantomOnCooldown(player)) {
            if (player instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("§7鱼形幻影冷却中"), true);
            }
            return;
        }
        startFishPhantom(level, player, stack);
        // The cooldown is stamped only after the phantom has started, so only a successful
        // activation restarts the 160-tick wait.
        setPhantomCooldown(player);
        if (player instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237113_("§b鱼形幻影！"), true);
        }
    }

    /**
     * T1 has no domain skill; T2 overrides this.
     */
    public void activateSeaDomainServer(Level level, Player player, ItemStack stack) {
        // no-op
    }

    @Override
    protected boolean shouldTriggerSkill(Player player) {
        // T1 reacts only to m_20142_; T2 widens this test.
        return player.m_20142_();
    }

    @Override
    protected void tryTriggerSkill(Level level, Player player, ItemStack stack) {
        if (player.m_20142_()) {
            this.activateFishPhantom(level, player, stack);
        }
    }

    // ==================== 鱼形幻影 ====================

    /**
     * 开始鱼形幻影：给玩家加隐身 + 加速效果 + 标记数据，
     * 并生成一个鱼群实体。
     */
    private void startFishPhantom(Level level, Player player, ItemStack stack) {
        // 1. 给隐身效果
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, FISH_PHANTOM_DURATION, 0, false, false));

        // 2. 给移动速度加成 (+30%)
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        // The lookup by MOVE_SPEED_UUID keeps one modifier at most, so reactivating before a fire
        // does not stack the bonus. With MULTIPLY_TOTAL and 0.30, a final speed of 0.10 becomes
        // 0.13.
        if (speed != null && speed.m_22111_(MOVE_SPEED_UUID) == null) {
            speed.m_22118_(new AttributeModifier(
                    MOVE_SPEED_UUID,
                    "halibut_phantom_speed",
                    0.30,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }

        // 3. 标记 NBT
        player.getPersistentData().m_128405_("halibut_phantom_until",
                (int) (level.m_46467_() + FISH_PHANTOM_DURATION));

        // 4. 播放音效
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12277_, SoundSource.PLAYERS, 1.0F, 1.0F);

        // 5. 生成鱼群实体
        if (!level.f_46443_) {
            // Created only when level.f_46443_ is false. The swarm gets the same duration and the
            // stack from m_41777_.
            HalibutFishSwarm swarm =
                    new HalibutFishSwarm(
                            ModEntities.HALIBUT_FISH_SWARM.get(), level);
            swarm.init(player, FISH_PHANTOM_DURATION);
            swarm.attachWeapon(stack.m_41777_());
            level.m_7967_(swarm);
        }
    }

    /**
     * 在玩家位置引爆幻影鱼群。
     */
    public void fireFishPhantom(Level level, Player player, ItemStack stack) {
        // Uses the player's own m_20182_ as the blast centre.
        fireFishPhantomAt(level, player, stack, player.m_20182_());
    }

    /**
     * 在指定位置引爆幻影鱼群。
     */
    public void fireFishPhantomAt(Level level, Player player, ItemStack stack, Vec3 center) {
        // 移除加速 modifier
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(MOVE_SPEED_UUID);
        }
        // 清除 NBT（隐身效果自然到期）
        player.getPersistentData().m_128473_("halibut_phantom_until");

        // 在指定位置对周围敌人造成伤害
        float baseDmg = getBaseArrowDamage() + EnchantmentHelper
                .m_44843_(Enchantments.f_44988_, stack) * 0.5F;
        // Example: with enchantment level 0 the damage is 5 × 3 = 15 per target. With level 2 it
        // is (5 + 1) × 3 = 18.
        float dotPerHit = baseDmg * FISH_PHANTOM_DAMAGE_MULT;

        // AOE 范围 3 格
        AABB aabb = new AABB(
                center.f_82479_ - 3, center.f_82480_ - 3, center.f_82481_ - 3,
                center.f_82479_ + 3, center.f_82480_ + 3, center.f_82481_ + 3);
        // The box is a 6-block cube, so targets in its corners can be about 5.2 blocks from the
        // centre. The filter drops the player and any entity EsEntityUtil.shouldHarm rejects.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, aabb,
                e -> e.m_6084_() && e.m_6087_() && e != player && EsEntityUtil.shouldHarm(player, e));
        for (LivingEntity target : targets) {
            // 立即造成一次伤害
            target.f_19802_ = 0;
            target.m_6469_(target.m_269291_().m_269425_(), dotPerHit);
        }
        // 每 4 tick 播放音效
        if (level.m_46467_() % 4 == 0) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_12277_, SoundSource.PLAYERS, 0.6F, 1.2F);
        }
    }

    // ==================== 鱼形幻影冷却 ====================

    private static boolean isPhantomOnCooldown(Player player) {
        // A stored 0 is treated as never used, so a cooldown stamped at game time 0 would not
        // block.
        int last = player.getPersistentData().m_128451_(TAG_PHANTOM_CD);
        if (last == 0) return false;
        long now = player.m_9236_().m_46467_();
        // Example: stamped at 1000, the check is still blocked at 1159 (159 < 160) and ready at
        // 1160.
        return (now - last) < FISH_PHANTOM_CD;
    }

    private static void setPhantomCooldown(Player player) {
        // The game time is narrowed to int before storing; the read in isPhantomOnCooldown uses
        // the same int.
        player.getPersistentData().m_128405_(TAG_PHANTOM_CD, (int) player.m_9236_().m_46467_());
    }
}
