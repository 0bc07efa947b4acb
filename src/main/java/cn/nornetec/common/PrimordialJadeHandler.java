/*
 * Implements the server-side abilities of a spear item: a charged horizontal lunge that carries
 * the player forward and damages nearby living entities, an aerial smash that pulls the player
 * down and then deals area damage on landing, and a timed buff that strengthens the smash. The
 * spear's tag holds the three lunge charge expiries and the buff timers. The player's persistent
 * data holds the smash flag, start height, air bonus and free-lunge window. tryStartSmash only
 * sets the flag; tickPlayer must run every tick to detect landing and call smash. smash then
 * writes the air bonus that getAirBonus reads, and the free-lunge window that tryLunge reads.
 */
package cn.nornetec.common;

import cn.nornetec.client.particle.BlastwaveParticleOptions;
import cn.nornetec.item.sword.PrimordialJadeSpearItem;
import cn.nornetec.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class PrimordialJadeHandler {
    private PrimordialJadeHandler() {}

    /* ==================== 冲刺 ==================== */
    private static final long LUNGE_COOLDOWN = 100;
    /**
     * Each of the nine steps moves one block. LUNGE_RADIUS is used both to inflate the search box
     * and for the spherical distance check.
     */
    private static final int LUNGE_DISTANCE = 9;
    private static final double LUNGE_RADIUS = 3.0;
    private static final float LUNGE_DAMAGE_RATIO = 0.3f;

    public static void tryLunge(ServerPlayer player, ItemStack spear) {
        // Game-time ticks, compared against the expiry ticks stored in the tag keys below.
        long now = player.m_9236_().m_46467_();
        CompoundTag tag = spear.m_41784_();

        // 免冷却期间：不消耗冲刺次数
        CompoundTag playerData = player.getPersistentData();
        // A window opened by a smash that hit two or more targets skips the charge logic entirely,
        // so no slot is consumed.
        boolean freeLunge = playerData.m_128454_("pj_free_lunge_until") > now;

        if (!freeLunge) {
            long cd1 = tag.m_128454_("pj_cd1");
            long cd2 = tag.m_128454_("pj_cd2");
            long cd3 = tag.m_128454_("pj_cd3");
            // Each slot stores the tick at which it becomes ready again, and a missing key reads
            // as zero. The lunge is refused only when all three slots are still cooling down.
            if (cd1 > now && cd2 > now && cd3 > now) return;

            // Refills the slot with the smallest expiry, with ties going to cd1 and then cd2. For
            // example, with now=500, cd1=550, cd2=300 and cd3=0, cd1 is not smallest and 300<=0
            // fails, so cd3 becomes 600.
            if (cd1 <= cd2 && cd1 <= cd3) tag.m_128356_("pj_cd1", now + LUNGE_COOLDOWN);
            else if (cd2 <= cd3) tag.m_128356_("pj_cd2", now + LUNGE_COOLDOWN);
            else tag.m_128356_("pj_cd3", now + LUNGE_COOLDOWN);
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        Vec3 lookDir = player.m_20154_();
        // Pitch is dropped and the vector normalized, so a lunge stays level even when looking up
        // or down.
        Vec3 moveDir = new Vec3(lookDir.f_82479_, 0, lookDir.f_82481_).m_82541_();

        for (int i = 0; i < LUNGE_DISTANCE; i++) {
            // Effectively-final copy of the index for the lambda, which runs later through the
            // scheduler.
            int step = i;
            HfMurasamaSlashScheduler.schedule(player, step, () -> {
                // Runs after a delay, so the player may have died since the lunge began.
                if (!player.m_6084_()) return;
                double nx = player.m_20185_() + moveDir.f_82479_;
                double ny = player.m_20186_();
                double nz = player.m_20189_() + moveDir.f_82481_;
                // Both the feet and head blocks must be free. A blocked step neither moves,
                // damages nor spawns particles, but later steps still try from the same spot.
                if (isSolidAt(level, nx, ny, nz) || isSolidAt(level, nx, ny + 1, nz)) return;
                player.f_8906_.m_9774_(nx, ny, nz, player.m_146908_(), player.m_146909_());
                // Read at each step from the current attack attribute. For example, attack 10
                // gives 3 damage per step, up to nine hits on a target that stays in range.
                float dmg = (float) (player.m_21133_(Attributes.f_22281_) * LUNGE_DAMAGE_RATIO);
                List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(LUNGE_RADIUS), e -> e.m_6084_() && e != player);
                for (LivingEntity t : targets) {
                    // The box query is square, and this squared-distance test trims it to a sphere
                    // of radius 3.
                    if (t.m_20280_(player) <= LUNGE_RADIUS * LUNGE_RADIUS) {
                        // Clearing the invulnerability timer lets the next step damage the same
                        // target again.
                        t.f_19802_ = 0;
                        // The glow appears only when the damage call reports that damage was
                        // applied.
                        if (t.m_6469_(t.m_269291_().m_269525_(player, player), dmg)) {
                            spawnHitGlow(level, t);
                        }
                    }
                }
                level.m_8767_(ParticleTypes.f_175826_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                        2, 0.5, 0.3, 0.5, 0.0);
                level.m_8767_(ParticleTypes.f_175827_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                        2, 0.5, 0.3, 0.5, 0.0);
            });
        }
        // Plays once when the lunge is triggered, before any scheduled step has run.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12517_, SoundSource.PLAYERS, 1f, 1.2f);
    }

    private static boolean isSolidAt(ServerLevel level, double x, double y, double z) {
        // Tests the block containing the coordinate, which is why the lunge checks both y and y+1.
        return level.m_8055_(BlockPos.m_274561_(x, y, z)).m_280296_();
    }

    /* ==================== 空中下砸（自由下落 + 动画） ==================== */
    public static void tryStartSmash(ServerPlayer player, ItemStack spear) {
        // The smash requires three air blocks below the player and no fluid. See isAirBelow3.
        if (!isAirBelow3(player)) return;
        CompoundTag playerData = player.getPersistentData();
        // Prevents a second smash while one is in progress. Only tickPlayer clears this flag, on
        // landing.
        if (playerData.m_128471_("pj_smashing")) return;

        playerData.m_128379_("pj_smashing", true);
        // smash later subtracts the landing height from this value to get the air bonus.
        playerData.m_128347_("pj_smash_start_y", player.m_20186_());

        // A 20-tick effect at amplifier 4 with hidden particles and a visible icon.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20, 4, false, false, true));

        ServerLevel level = (ServerLevel) player.m_9236_();
        // 逐游戏刻下移，产生自由下落动画
        int totalTicks = 20;
        // Schedules 21 steps, indexes 0 to 20.
        for (int i = 0; i <= totalTicks; i++) {
            int step = i;
            HfMurasamaSlashScheduler.schedule(player, step, () -> {
                if (!player.m_6084_() || !playerData.m_128471_("pj_smashing")) return;
                // Once grounded, the steps stop moving the player and leave the finish to
                // tickPlayer.
                if (player.m_20096_()) return;

                // 检测下方距离，避免穿透方块
                double groundDist = 20.0;
                // Finds the first non-air block up to 10 below. groundDist is the number of air
                // blocks above it plus 0.05, so a block at dy=3 gives 2.05. If nothing is found,
                // the value stays 20.
                for (int dy = 1; dy <= 10; dy++) {
                    if (!player.m_9236_().m_8055_(BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - dy, player.m_20189_())).m_60795_()) {
                        groundDist = (double) (dy - 1) + 0.05;
                        break;
                    }
                }
                // 已贴近下方方块：直接落到表面并标记着地
                if (groundDist <= 0.25) {
                    player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_() - groundDist, player.m_20189_(),
                            player.m_146908_(), player.m_146909_());
                    // Marks the player grounded so the next tickPlayer call ends the smash.
                    player.m_6853_(true);
                    return;
                }

                // The drop grows by 0.15 per step from 0.8 and is capped 0.05 short of the ground.
                // At step 4 with groundDist 2.05, min(1.4, 2.0) moves the player down 1.4.
                double fallDist = Math.min(0.8 + step * 0.15, groundDist - 0.05);
                player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_() - fallDist, player.m_20189_(),
                        player.m_146908_(), player.m_146909_());
                level.m_8767_(ParticleTypes.f_175827_,
                        player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                        2, 0.3, 0.5, 0.3, 0.0);
                level.m_8767_(ParticleTypes.f_123796_,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        2, 0.4, 0.2, 0.4, 0.1);
            });
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12517_, SoundSource.PLAYERS, 1f, 1.4f);
    }

    public static void tickPlayer(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("pj_smashing")) return;
        // The flag is cleared before smash runs, so it fires once per landing. If the spear is no
        // longer held in the main hand, the smash ends with no effect.
        if (player.m_20096_()) {
            data.m_128379_("pj_smashing", false);
            ItemStack spear = player.m_21205_();
            if (PrimordialJadeSpearItem.isPjws(spear)) {
                smash(player, spear);
            }
        }
    }

    private static final double SMASH_RADIUS = 5.0;
    private static final int SMASH_SPEAR_COUNT = 10;
    /**
     * RGB components in the 0–1 range for the blast-wave particle.
     */
    private static final org.joml.Vector3f BLAST_WAVE_COLOR = new org.joml.Vector3f(0.16f, 0.42f, 0.38f);

    private static void smash(ServerPlayer player, ItemStack spear) {
        ServerLevel level = (ServerLevel) player.m_9236_();

        // 重置摔落距离，避免落地时受到摔落伤害
        player.f_19789_ = 0;

        boolean buff = hasBuff(player, spear);
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();

        // 记录下砸下落高度加成
        CompoundTag playerData = player.getPersistentData();
        double startY = playerData.m_128459_("pj_smash_start_y");
        // Counts whole blocks fallen and clamps to zero. Starting at 80.0 and landing at 71.6
        // gives floor(8.4) = 8.
        int airBonus = Math.max(0, (int) Math.floor(startY - player.m_20186_()));
        playerData.m_128405_("pj_air_bonus", airBonus);
        // The bonus stays readable through getAirBonus for 10 ticks after landing.
        playerData.m_128356_("pj_air_bonus_until", player.m_9236_().m_46467_() + 10);

        float atk = (float) player.m_21133_(Attributes.f_22281_);
        // An active buff doubles the hit, from one times to two times the attack attribute.
        float dmg = buff ? atk * 2.0f : atk * 1.0f;
        int hitCount = 0;

        List<LivingEntity> knockTargets = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(SMASH_RADIUS), e -> e.m_6084_() && e != player);
        for (LivingEntity t : knockTargets) {
            // Spherical radius 5 within the square box query, as in the lunge.
            if (t.m_20280_(player) <= SMASH_RADIUS * SMASH_RADIUS) {
                // Cleared so that recent lunge hits do not absorb this damage.
                t.f_19802_ = 0;
                if (t.m_6469_(t.m_269291_().m_269075_(player), dmg)) {
                    hitCount++;
                    spawnHitGlow(level, t);
                }
            }
        }

        // Hitting at least two targets opens a 60-tick window of free lunges.
        if (hitCount >= 2) {
            playerData.m_128356_("pj_free_lunge_until", player.m_9236_().m_46467_() + 60);
            level.m_6263_(null, x, y, z, SoundEvents.f_11736_, SoundSource.PLAYERS, 1f, 1.4f);
        }

        // 环状尘土爆发（各方向散射的粒子环）
        spawnDustRing(level, x, y, z);

        if (buff) {
            // 地面生成长枪
            spawnSmashSpears(level, player, x, y, z);

            // 大招爆炸：蓝绿色冲击波
            level.m_8767_(new BlastwaveParticleOptions(BLAST_WAVE_COLOR, 5.0f), x, y + 0.2, z, 1, 0.0, 0.0, 0.0, 0.0);
            // 粒子爆发（100个，水平散布3.0）
            level.m_8767_(ParticleTypes.f_123746_, x, y + 0.5, z, 100, 3.0, 0.0, 3.0, 0.0);
            level.m_6263_(null, x, y, z, SoundEvents.f_11880_, SoundSource.PLAYERS, 1.2f, 1.2f);
        }

        level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.PLAYERS, 2f, 0.6f);
    }

    /**
     * 在下砸点周围生成短暂的长枪展示实体，由 FxEntityTracker 自动清理
     */
    private static void spawnSmashSpears(ServerLevel level, ServerPlayer player, double x, double y, double z) {
        double heightLimit = y + 3.0;

        for (int i = 0; i < SMASH_SPEAR_COUNT; i++) {
            // Display entities are purely visual here and deal no damage.
            Display.ItemDisplay display = new Display.ItemDisplay(EntityType.f_268643_, level);

            // 0.5~5.0 环形区域内随机方向与距离，避开正中央下砸点
            double dist = 0.5 + level.f_46441_.m_188500_() * 4.5;
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;

            double sx = x + Math.cos(ang) * dist;
            double sz = z + Math.sin(ang) * dist;
            display.m_6034_(sx, Math.min(y, heightLimit - 1.0), sz);

            // 设置显示内容与变换
            display.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
            display.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, new ItemStack(ModItems.PRIMORDIAL_JADE.get()));

            // Uniform scale from 1 up to 2.
            float sproutScale = 1.0f + level.f_46441_.m_188501_();
            display.m_20088_().m_135381_(Display.f_268489_, new org.joml.Vector3f(sproutScale, sproutScale, sproutScale));

            float ry = level.f_46441_.m_188501_() * 360f;
            // Random yaw over the full circle, plus a pitch tilt between -10 and +10 degrees.
            float rp = (level.f_46441_.m_188501_() * 2f - 1f) * 10f;
            display.m_20088_().m_135381_(Display.f_268693_,
                    new org.joml.Quaternionf().rotateY((float) Math.toRadians(ry)).rotateX((float) Math.toRadians(rp)));
            // Raises the model by half its scale so the spear appears to stand up out of the
            // ground.
            display.m_20088_().m_135381_(Display.f_268598_,
                    new org.joml.Vector3f(0, sproutScale * 0.5f, 0));

            level.m_7967_(display);
            FxEntityTracker.track(display, 9); // 9 刻 = 0.45 秒生命周期
        }
    }

    /* ==================== BUFF ==================== */
    public static final int BUFF_DURATION = 20 * 24;
    /**
     * The cooldown starts at activation, so 120 ticks of it remain after the 480-tick buff ends.
     */
    public static final int BUFF_COOLDOWN = 20 * 30;

    public static void tryActivateBuff(ServerPlayer player, ItemStack spear) {
        long now = player.m_9236_().m_46467_();
        CompoundTag tag = spear.m_41784_();
        // Activation is rejected while pj_buff_cd is still in the future. A missing key reads as
        // zero, which allows the first use.
        if (tag.m_128454_("pj_buff_cd") > now) return;
        tag.m_128356_("pj_buff_until", now + BUFF_DURATION);
        tag.m_128356_("pj_buff_cd", now + BUFF_COOLDOWN);

        // The potion effect lasts exactly as long as the buff window stored in the tag.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, BUFF_DURATION, 4, false, true, true));

        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 1.5f, 1.0f);
        level.m_8767_(ParticleTypes.f_175827_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                30, 1.5, 1.5, 1.5, 0.1);
    }

    public static boolean hasBuff(ServerPlayer player, ItemStack spear) {
        // The buff is active while the stored expiry tick is still in the future.
        return spear.m_41784_().m_128454_("pj_buff_until") > player.m_9236_().m_46467_();
    }

    /* ==================== 空中下砸加成查询 ==================== */
    public static int getAirBonus(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Once the 10-tick window has passed, the stored bonus is zeroed and 0 is returned.
        if (data.m_128454_("pj_air_bonus_until") <= player.m_9236_().m_46467_()) {
            data.m_128405_("pj_air_bonus", 0);
            return 0;
        }
        return data.m_128451_("pj_air_bonus");
    }

    /* ==================== 空中检测 ==================== */
    /**
     * 检查玩家下方 3 格内是否全是空气（无固体方块、无水、无岩浆）
     */
    public static boolean isAirBelow3(ServerPlayer player) {
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();
        // Checks the blocks one to three below the player's position. Any solid block, water or
        // lava there rejects the smash.
        for (int dy = 1; dy <= 3; dy++) {
            BlockState bs = player.m_9236_().m_8055_(BlockPos.m_274561_(x, y - dy, z));
            if (bs.m_280296_() || bs.m_60819_().m_205070_(FluidTags.f_13131_)
                    || bs.m_60819_().m_205070_(FluidTags.f_13132_)) return false;
        }
        return true;
    }

    /* ==================== 尘土环爆炸粒子 ==================== */
    private static void spawnDustRing(ServerLevel level, double x, double y, double z) {
        BlockState groundBs = level.m_8055_(BlockPos.m_274561_(x, y - 0.1, z));
        // Falls back to a fixed default block when the block below is not solid, so the dust
        // texture always has a valid block state.
        if (!groundBs.m_280296_()) groundBs = Blocks.f_50493_.m_49966_();
        BlockParticleOption dustOpt = new BlockParticleOption(ParticleTypes.f_123794_, groundBs);
        double radius = 5.0;
        // Places 16 points 22.5 degrees apart on a ring of radius 5, matching SMASH_RADIUS.
        for (int i = 0; i < 16; i++) {
            double angle = Math.toRadians(i * 22.5);
            level.m_8767_(dustOpt,
                    x + Math.cos(angle) * radius, y + 0.1, z + Math.sin(angle) * radius,
                    3, 0.15, 0.3, 0.15, 0.0);
        }
    }

    /* ==================== 命中粒子 ==================== */
    private static void spawnHitGlow(ServerLevel level, LivingEntity target) {
        // Centred at half the target's height.
        level.m_8767_(ParticleTypes.f_175827_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0, target.m_20189_(),
                6, 0.3, 0.4, 0.3, 0.05);
    }
}
