/*
 * Implements the tier-5 halibut bow on top of the tier-4 class, overriding its fire interval,
 * passive, sea-domain parameters and companion settings. Each call to shootArrow spawns an
 * electrified laser arrow, spends durability and advances a shot counter stored in the bow stack's
 * tag. Every fifth shot triggers fireEchoWave, an instant area hit in front of the player. When a
 * SeaDomain owned by this player (and passing m_6084_) lies within 40 blocks, spawnTrackingArrows
 * also launches two homing arrows at the nearest harmable entity. The main arrow, echo wave and
 * tracking arrows all start from T5_DAMAGE plus half the bow's enchantment level, so they scale
 * together.
 */
package cn.nornetec.item.bow;

import cn.nornetec.entity.attack.SeaDomain;
import cn.nornetec.entity.projectile.EnhancedRainfallLaser;
import cn.nornetec.entity.projectile.HalibutArrow;
import cn.nornetec.item.combat.EsEntityUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 比目鱼之弓 Tier 5。
 * <ul>
 *   <li>被动常驻，等级 3。</li>
 *   <li>海之领域：半径 25，减速 0.25，玩家加成 0.25，持续 440t。</li>
 *   <li>每发射 5 箭，向前方释放一道扩散电波，造成基础伤害 ×3。</li>
 *   <li>领域激活期间，每发额外发射 2 支追踪箭（基础伤害 ×0.5）追击最近敌人。</li>
 * </ul>
 */
public class HalibutBowItemT5 extends HalibutBowItemT4 {
    /**
     * Shared base damage. The main arrow, echo wave and tracking arrows each add half of an
     * enchantment level read from the bow, so level 2 gives 9.
     */
    protected static final float T5_DAMAGE = 8.0f;
    protected static final int T5_INTERVAL_TICKS = 12;

    /**
     * These four values are passed unchanged to activateSeaDomain in activateSeaDomainServer.
     */
    protected static final float DOMAIN_RADIUS = 25.0f;
    protected static final float DOMAIN_SLOW = 0.25f;
    protected static final float DOMAIN_PLAYER_BONUS = 0.25f;
    protected static final int DOMAIN_DURATION = 440;

    /** 每发射 N 箭，触发一次扩散电波。 */
    protected static final int ECHO_TRIGGER = 5;
    /** 扩散电波伤害 = 基础伤害 × 3。 */
    protected static final float ECHO_DAMAGE_MULT = 3.0f;

    /** 领域激活期间，每发额外发射的追踪箭数量。 */
    protected static final int TRACKING_ARROW_COUNT = 2;
    /** 追踪箭的基础伤害倍率（相对 T5 主箭基础伤害）。 */
    protected static final float TRACKING_ARROW_DAMAGE_MULT = 0.5f;
    /** 追踪箭发射点相对视线的前后、横向、下沉偏移，以及发射延迟间隔。 */
    private static final double TRACK_MUZZLE_FORWARD = -0.2;
    private static final double TRACK_MUZZLE_SIDE = 0.65;
    private static final double TRACK_MUZZLE_DROP = 0.15;
    /**
     * Delay of the first tracking arrow. Each later arrow waits two more ticks, so the pair leaves
     * at 2 and 4 ticks.
     */
    private static final int TRACK_MUZZLE_STAGGER = 2;

    /**
     * Both keys live in the bow stack's own tag, so the shot count and pending flag follow the
     * item rather than the player.
     */
    private static final String TAG_SHOT_COUNT = "halibut_t5_shot_count";
    private static final String TAG_ECHO_PENDING = "halibut_t5_echo_pending";

    public HalibutBowItemT5(Properties properties) {
        super(properties);
    }

    @Override
    protected int getBaseIntervalTicks() {
        // Overrides the inherited interval. companionInterval doubles this value.
        return 10;
    }

    /** 被动等级 3。 */
    @Override
    public int getPassiveAmount() {
        return 3;
    }

    /** 被动为常驻效果。 */
    @Override
    public boolean hasPassive() {
        return true;
    }

    @Override
    protected void shootArrow(Level level, Player player, ItemStack bow) {
        EnhancedRainfallLaser arrow = new EnhancedRainfallLaser(level, player);
        // The bow's enchantment level. Arrow damage becomes 8 + level × 0.5, so level 3 gives 9.5.
        float power = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
        arrow.setHalibutFired(true, T5_DAMAGE + power * 0.5f);
        // The piercing level comes from a second enchantment level on the same bow.
        arrow.setHalibutPiercingLevel(EnchantmentHelper.m_44843_(Enchantments.f_44961_, bow));
        // 主射线附带上电。
        arrow.setHalibutElectrocute(true);
        arrow.m_5602_(player);
        arrow.m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0f, 1.0f);
        level.m_7967_(arrow);
        // Pitch is 1/(r × 0.4 + 1.2) for a random r in [0, 1), which gives roughly 0.63 to 0.83.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F));
        consumeDurability(player, bow);

        CompoundTag tag = bow.m_41784_();
        // A missing key reads as 0, so the first shot stores 1, and shots 5, 10, 15 and so on set
        // the pending flag.
        int count = tag.m_128451_(TAG_SHOT_COUNT) + 1;
        tag.m_128405_(TAG_SHOT_COUNT, count);
        if (count % ECHO_TRIGGER == 0) {
            tag.m_128379_(TAG_ECHO_PENDING, true);
        }

        // 扩散电波：每第五发触发一次。
        if (tag.m_128471_(TAG_ECHO_PENDING)) {
            tag.m_128379_(TAG_ECHO_PENDING, false);
            fireEchoWave(level, player, bow);
        }

        // 领域激活期间：发射 2 支追踪箭向最近敌人追击。
        if (!level.m_6443_(SeaDomain.class, player.m_20191_().m_82400_(40.0),
                d -> d.m_6084_() && d.getOwner() == player).isEmpty()) {
            spawnTrackingArrows(level, player, bow);
        }
        syncCompanionFish(level, player);
    }

    /**
     * 第五发触发：沿视线方向向前 8 格的区域内瞬间结算伤害（基础伤害 ×3），
     * 命中目标有 10% 概率上电。
     */
    private void fireEchoWave(Level level, Player player, ItemStack bow) {
        // Same base as the main arrow. With enchantment level 2 this is 9, tripled to 27 for every
        // entity hit.
        float baseDamage = T5_DAMAGE + EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow) * 0.5f;
        float damage = baseDamage * ECHO_DAMAGE_MULT;
        Vec3 look = player.m_20154_();
        Vec3 origin = player.m_146892_();
        // 沿视线延伸 8 格，两侧各放宽 2 格。
        double reach = 8.0;
        double width = 2.0;
        // Particles are only sent from the server: eight markers at 1, 2, up to 8 blocks along the
        // look vector.
        if (level instanceof ServerLevel serverLevel) {
            for (int i = 1; i <= 8; i++) {
                Vec3 step = origin.m_82549_(look.m_82490_(reach * (i / 8.0)));
                serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235902_,
                        step.f_82479_, step.f_82480_, step.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // The hit box is the player's box stretched 8 blocks along the look vector and then grown
        // 2 blocks on every side. It stays axis-aligned, so a diagonal look covers more area than
        // a narrow beam would.
        AABB beam = player.m_20191_().m_82363_(
                look.f_82479_ * reach, look.f_82480_ * reach, look.f_82481_ * reach)
                .m_82400_(width);
        // The shooter is excluded, and every target must also pass EsEntityUtil.shouldHarm.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, beam,
                e -> e.m_6084_() && e.m_6087_() && e != player && EsEntityUtil.shouldHarm(player, e));
        // Every target in the box takes the full tripled damage, with no falloff and no cap on how
        // many are hit.
        for (LivingEntity t : targets) {
            t.f_19802_ = 0;
            t.m_6469_(t.m_269291_().m_269425_(), damage);
            // 10% 概率上电。
            if (level.f_46441_.m_188501_() < 0.1F) {
                EnhancedRainfallLaser.applyHalibutElectrify(t);
            }
        }
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215771_, SoundSource.PLAYERS, 3.0F, 1.0F);
    }

    /**
     * 领域期间每发发射 2 支追踪箭，从视线两侧发射，
     * 两支箭的起飞延迟错开；向最近敌人追击。
     */
    private void spawnTrackingArrows(Level level, Player player, ItemStack bow) {
        // The closest candidate in a 24-block grown box wins. If there is no candidate, no
        // tracking arrows spawn at all.
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(24.0),
                e -> e.m_6084_() && e.m_6087_() && e != player && EsEntityUtil.shouldHarm(player, e));
        LivingEntity target = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : nearby) {
            double d = e.m_20280_(player);
            if (d < bestDist) {
                bestDist = d;
                target = e;
            }
        }
        if (target == null) {
            return;
        }
        // Half of the main-arrow base, so 9 becomes 4.5.
        float trackDamage = (T5_DAMAGE + EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow) * 0.5f)
                * TRACKING_ARROW_DAMAGE_MULT;
        // 视线方向及其水平垂直方向，用于计算两侧发射点。
        Vec3 look = player.m_20154_();
        // (-z, 0, x) is horizontal and perpendicular to the look vector. Looking straight up or
        // down makes it nearly zero, so a fixed x-axis fallback avoids normalising a zero vector.
        Vec3 side = new Vec3(-look.f_82481_, 0.0, look.f_82479_);
        side = side.m_82556_() > 1.0E-6 ? side.m_82541_() : new Vec3(1.0, 0.0, 0.0);
        Vec3 eye = player.m_146892_();
        for (int i = 0; i < TRACKING_ARROW_COUNT; i++) {
            // i = 0 goes to one side and i = 1 to the other. Any index above 1 would take the same
            // side as i = 1.
            double s = (i == 0 ? -TRACK_MUZZLE_SIDE : TRACK_MUZZLE_SIDE);
            // 发射点：视线略后方、左右两侧，并略低于视线。
            Vec3 muzzle = eye.m_82549_(look.m_82490_(TRACK_MUZZLE_FORWARD))
                    .m_82549_(side.m_82490_(s))
                    .m_82520_(0.0, -TRACK_MUZZLE_DROP, 0.0);
            HalibutArrow tracking = new HalibutArrow(level, player, bow);
            tracking.m_36781_(trackDamage);
            // Gives delays of 2 ticks and 4 ticks, so the two arrows leave one after the other.
            tracking.setDelayTicks(TRACK_MUZZLE_STAGGER + i * 2);
            tracking.setHoming(true);
            tracking.setElectrify(true);
            tracking.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
            // 朝向与初速度都用「发射点→目标中心」方向。
            Vec3 aim = target.m_20182_().m_82520_(0.0, target.m_20206_() / 2.0F, 0.0).m_82546_(muzzle);
            // Aims at the target's mid-height. If the muzzle coincides with that point, the arrow
            // falls back to the look vector. The initial velocity is this direction scaled by 3.
            Vec3 dir = aim.m_82556_() > 1.0E-6 ? aim.m_82541_() : look;
            tracking.aimAt(dir);
            tracking.m_20256_(dir.m_82490_(3.0));
            level.m_7967_(tracking);
            // 发射点粒子特效。
            if (level instanceof ServerLevel sl) {
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123769_,
                        muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 8, 0.12, 0.12, 0.12, 0.15);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123772_,
                        muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 5, 0.1, 0.1, 0.1, 0.02);
            }
            // 低音量起飞音效。
            level.m_6263_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                    SoundEvents.f_12520_, SoundSource.PLAYERS, 0.45F, 1.7F);
        }
    }

    @Override
    public void activateSeaDomainServer(Level level, Player player, ItemStack stack) {
        activateSeaDomain(level, player, DOMAIN_RADIUS, DOMAIN_SLOW, DOMAIN_PLAYER_BONUS, DOMAIN_DURATION);
    }

    @Override
    public int companionCount() { return 4; }

    @Override
    public float companionDamage() { return 6.0F; }

    /**
     * 10 × 2.0 = 20 ticks.
     */
    @Override
    public int companionInterval() { return (int) (getBaseIntervalTicks() * 2.0); }

    @Override
    public boolean companionLaser() { return true; }
}
