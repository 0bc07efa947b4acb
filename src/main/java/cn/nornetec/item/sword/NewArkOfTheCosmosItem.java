/*
 * Implements a sword with three server-side mechanics that share per-stack NBT. First, a
 * right-click parry runs on a cooldown counted in seconds. Second, an energy counter is filled by
 * parries and drained by hits and left clicks. Third, a three-stage swing chain is throttled by
 * game time. Sneak plus right-click throws scissors instead of parrying. A parry damages living
 * non-players and discards unowned or non-player projectiles along a short segment ahead; success
 * grants an effect and 10 energy. Each hit or left click spawns four missiles, spends one energy
 * on a tear needle if any is stored, and advances the chain: stages 0 and 1 summon a sword at the
 * hit target, stage 2 spins scissors, and the pause after stage 2 is 40 ticks instead of 12. The
 * item bar shows the parry cooldown in cycling colours.
 */
package cn.nornetec.item.sword;

import cn.nornetec.client.PlayAnimationTrigger;
import cn.nornetec.entity.projectile.RMagicMissileProjectile;
import cn.nornetec.entity.projectile.SummonedSword;
import cn.nornetec.entity.projectile.SunderingScissors;
import cn.nornetec.entity.projectile.TearNeedle;
import cn.nornetec.registry.ModSounds;

import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * 新・宇宙方舟 (Arc Of The Cosmos)
 * - 右键格挡：摧毁前方非玩家投射物、伤害前方生物，成功后获得能量
 * - 左键/命中：释放四枚魔法导弹，消耗能量发射泪针，并推进三段连击
 * - Shift右键丢出实体剪刀
 */
public class NewArkOfTheCosmosItem extends SwordItem implements OnLeftClick, CSWeapon {

    /**
     * Stored energy; setEnergy keeps it at 0 or above, and this class sets no upper bound.
     */
    private static final String TAG_ENERGY = "newark_energy";
    private static final String TAG_BLOCK_CD = "newark_block_cd_v2"; // 格挡冷却（秒）
    // 挥击系统 stage：0/1 召唤剑，2 发射旋转剪刀
    private static final String TAG_SWING_STAGE = "newark_swing_stage";      // 当前阶段 0/1/2
    private static final String TAG_NEXT_SWING_TICK = "newark_next_swing_tick"; // 下一次可挥砍的 gameTime
    private static final String TAG_SWING_ACTIVE = "newark_swing_active";

    /**
     * Full parry cooldown; the inventory tick removes one unit per 20 player ticks, so 3 lasts
     * about three seconds.
     */
    private static final float BLOCK_COOLDOWN_SECONDS = 3.0F;
    private static final int SWING_INTERVAL_TICKS = 12;       // 阶段1→2→3 间隔 0.6 秒
    // 连击第 3 阶段（旋转剪刀）之后的间隔
    private static final int SWING_FINAL_INTERVAL_TICKS = 40;
    private static final float SWING_RADIUS = 4.0f;
    /**
     * Granted once per successful parry, not once per entity struck.
     */
    private static final int ENERGY_PER_BLOCK = 10;

    public NewArkOfTheCosmosItem(Tier tier, int attackDamageModifier, float attackSpeedModifier) {
        // Properties are built here, so callers cannot supply their own.
        super(tier, attackDamageModifier, attackSpeedModifier, new Item.Properties()
                .m_41497_(Rarity.EPIC)
                .m_41486_()
        );
    }

    // 格挡 CD 系统
    private static float getCooldown(ItemStack stack) {
        // A missing entry reads as 0, meaning the parry is ready.
        return stack.m_41784_().m_128457_(TAG_BLOCK_CD);
    }

    private static void setCooldown(ItemStack stack, float val) {
        stack.m_41784_().m_128350_(TAG_BLOCK_CD, val);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) {
            // Counts down when the player's tick count is a multiple of 20, for any slot holding
            // the item; starting at 3.0 it steps 2, 1, 0 and then stops.
            if (player.f_19797_ % 20 == 0 && getCooldown(stack) > 0) {
                setCooldown(stack, getCooldown(stack) - 1);
            }
        }
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar is visible only while the cooldown is in (0, 3]; at 0 it hides.
        return getCooldown(stack) <= BLOCK_COOLDOWN_SECONDS && getCooldown(stack) != 0;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Width grows as the cooldown falls: 3 gives 0, 2 gives 4 (13 − 8.67, truncated) and 1
        // gives 8.
        return (int) (13.0F - (13.0F * (getCooldown(stack) / BLOCK_COOLDOWN_SECONDS)));
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // The hue completes one cycle every 5000 ms of wall-clock time, at full saturation and
        // brightness.
        float r = (System.currentTimeMillis() % 5000L) / 5000F;
        return Color.HSBtoRGB(r, 1f, 1f);
    }

    public static int getEnergy(ItemStack stack) {
        return stack.m_41784_().m_128451_(TAG_ENERGY);
    }

    public static void setEnergy(ItemStack stack, int val) {
        // Negative values are stored as 0.
        stack.m_41784_().m_128405_(TAG_ENERGY, Math.max(0, val));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_( Level pLevel, Player pPlayer,  InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        // Sneaking takes precedence and ignores the parry cooldown entirely; scissors are spawned
        // only on the server.
        if (pPlayer.m_6144_()) {
            if (!pLevel.f_46443_) {
                SunderingScissors.shootScissors(pPlayer, stack);
            }
            return InteractionResultHolder.m_19092_(stack, pLevel.f_46443_);
        }

        // The cooldown is written on whichever side runs this; creative players get 0, so they can
        // parry on every use.
        if (this.getCooldown(stack) <= 0) {
            this.setCooldown(stack, pPlayer.m_7500_() ? 0 : BLOCK_COOLDOWN_SECONDS);
            if (pLevel.f_46443_ && pPlayer instanceof AbstractClientPlayer player) {
                PlayAnimationTrigger.playAnimation(player, "parry");
            }

            if (!pLevel.f_46443_) {
                parry(pPlayer, stack);
            }
        }
        // The result is the same whether or not a parry fired.
        return InteractionResultHolder.m_19098_(stack);
    }

    private static void parry(Player player, ItemStack stack) {
        Level level = player.m_9236_();
        // The segment starts 0.8 blocks behind the eye along the look direction and runs 4 blocks
        // forward from there.
        Vec3 begin = player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(-0.8));
        Vec3 end = begin.m_82549_(player.m_20156_().m_82490_(4.0));

        List<Entity> entities = new ArrayList<>();
        // Candidates are gathered from the player's box stretched along the segment vector, then
        // each one is tested against the segment itself in the loop.
        entities.addAll(level.m_6443_(LivingEntity.class, player.m_20191_().m_82369_(end.m_82546_(begin)), livingEntity -> livingEntity != player && livingEntity.m_6084_()));
        // Projectiles with no owner are included along with those owned by non-players.
        entities.addAll(level.m_6443_(Projectile.class, player.m_20191_().m_82369_(end.m_82546_(begin)), projectile -> projectile.m_19749_() == null || !(projectile.m_19749_() instanceof Player)));

        boolean parrySuccess = false;

        for (Entity e : entities) {
            HitResult hitresult = SwordUtils.checkEntityIntersecting(e, begin, end, 1);
            // Players are skipped even when they fall inside the box, so the parry never damages
            // them.
            if (hitresult.m_6662_() != HitResult.Type.MISS && !(e instanceof Player)) {
                if (e instanceof Projectile) {
                    if (!(((Projectile) e).m_19749_() instanceof Player)) {
                        e.m_146870_();
                        parrySuccess = true;
                    }
                } else if (e instanceof LivingEntity) {
                    // Invulnerability ticks are zeroed so the parry damage applies even right
                    // after another hit.
                    e.f_19802_ = 0;
                    // Damage equals the player's attack attribute, dealt as a player attack.
                    e.m_6469_(player.m_269291_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_));
                    parrySuccess = true;
                }
            }
        }

        // Any single projectile removed or entity damaged counts as success, and energy rises by
        // 10 only once per parry.
        if (parrySuccess) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 50, 4, false, false));
            setEnergy(stack, getEnergy(stack) + ENERGY_PER_BLOCK);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.SCISSOR_GUILLOTINE_SNAP.get(), SoundSource.PLAYERS, 1.7f, 1.0f);
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_5661_(Component.m_237113_("§b格挡"), true);
            }
        } else {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.SWIFT_SLICE.get(), SoundSource.PLAYERS, 1f, 1f);
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity pTarget, LivingEntity pAttacker) {
        
        // Resets the target's invulnerability timer before the parent hit logic runs.
        pTarget.f_19802_ = 0;
        
        // 调用原版的 hurtEnemy
        boolean flag = super.m_7579_(stack, pTarget, pAttacker);
        // 仅在服务端处理玩家攻击
        if (pAttacker instanceof Player p && !pAttacker.m_9236_().f_46443_) {
            // 记录命中目标 UUID
            p.getPersistentData().m_128362_("newark_attack_target", pTarget.m_20148_());
            spawnFourMissiles(p);
            
            int energy = getEnergy(stack);
            // Spends one energy per hit for one needle; with 0 energy, no needle fires.
            if (energy > 0) {
                setEnergy(stack, getEnergy(stack) - 1);
                TearNeedle.shootNeedle(p);
            }

            // 推进连击
            triggerOneSwing(p, stack, pTarget);
        }
        return flag;
    }

    @Override
    public void onLeftClick(Player player) {
        ItemStack stack = player.m_21205_();
        // Client-side calls return here without any effect.
        if (player.m_9236_().f_46443_) return;

        spawnFourMissiles(player);
        int energy = getEnergy(stack);
        if (energy > 0) {
            setEnergy(stack, getEnergy(stack) - 1);
            TearNeedle.shootNeedle(player);
        }

        // No target is passed, so at stages 0 and 1 this call does nothing and the chain does not
        // advance; only stage 2 fires from a left click.
        triggerOneSwing(player, stack, null);
    }

    private static void spawnFourMissiles(Player player) {
        // The centre sits at half the player's height above the feet.
        Vec3 center = player.m_20182_().m_82520_(0, player.m_20206_() / 2, 0); // 以玩家身体为圆心
        for (int i = 0; i < 4; i++) {
            RMagicMissileProjectile missile = new RMagicMissileProjectile(player.m_9236_(), player, center);
            missile.setDamage((float) player.m_21133_(Attributes.f_22281_));
            missile.m_146915_(true);
            // 在身体周围随机偏移生成
            Vec3 offset = center.m_82520_(2.0F * (Math.random() - 0.5F), 2.0F * (Math.random()), 2.0F * (Math.random() - 0.5F));
            missile.m_6034_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
            player.m_9236_().m_7967_(missile);
            // 速度矢量从圆心向外
            Vec3 center2 = missile.m_20182_().m_82546_(center).m_82541_();
            missile.m_20256_(center2.m_82490_(missile.getBaseSpeed()));
        }
    }

    // =========================================================================
    // 挥击系统：连续3阶段挥砍（第3阶段发射旋转剪刀投射物）
    // =========================================================================

    /**
     * 执行一次连击阶段；成功时推进阶段并记录下次可挥砍时刻。
     */
    private static void triggerOneSwing(Player player, ItemStack stack, LivingEntity primaryTarget) {
        CompoundTag tag = stack.m_41784_();
        long now = player.m_9236_().m_46467_();

        // 间隔未到则跳过；相差 100 tick 及以上的记录视为失效
        long next = tag.m_128454_(TAG_NEXT_SWING_TICK);
        // Blocks only when the next allowed tick lies 1..99 ticks ahead: at now 1000, a stored
        // 1012 blocks the swing, while 1200, 0 or any past value lets it through.
        if (next > now && (next - now) < 100) {
            return;
        }

        int stage = tag.m_128451_(TAG_SWING_STAGE);
        boolean doEffect = executeSwingStage(player, stack, stage, primaryTarget);
        if (!doEffect) {
            // 未执行任何动作，不更新阶段/nextTick
            return;
        }

        int nextStage = stage + 1;
        // Stages cycle 0 → 1 → 2 → 0.
        if (nextStage > 2) nextStage = 0; // 三阶段循环
        tag.m_128405_(TAG_SWING_STAGE, nextStage);
        // The wait after stage 2 is 40 ticks; after stage 0 or 1 it is 12.
        long interval = (stage == 2) ? SWING_FINAL_INTERVAL_TICKS : SWING_INTERVAL_TICKS;
        tag.m_128356_(TAG_NEXT_SWING_TICK, now + interval);
    }

    /**
     * 预留接口，当前为空实现。
     */
    public static void tickSwingChain(Player player, ItemStack stack) {
    }

    /**
     * 执行单阶段攻击效果；执行了动作返回 true，否则返回 false（不更新状态机）。
     *
     * 阶段 0/1：对目标召唤剑，伤害 = ATK（有能量时 ×1.5）
     * 阶段 2：发射旋转剪刀投射物
     */
    private static boolean executeSwingStage(Player player, ItemStack stack, int stage, LivingEntity primaryTarget) {
        float baseAtk = (float) player.m_21133_(Attributes.f_22281_);
        boolean hasEnergy = getEnergy(stack) > 0;
        // Energy is read after the caller has spent a point on the needle, so with 1 energy before
        // the hit, this swing sees 0 and deals plain attack damage.
        float segmentDamage = baseAtk * (hasEnergy ? 1.5f : 1.0f);

        if (stage == 2) {
            // Stage 2 fires whether or not there is a target.
            SunderingScissors.spawnSpinProjectile(player, stack);
            player.m_9236_().m_6263_(
                    null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.LOUDER_PHANTOM_PHOENIX_3.get(),
                    SoundSource.PLAYERS, 1.0f, 1.0f);
            return true;

        } else {
            if (primaryTarget != null) {
                SummonedSword.spawn(player, primaryTarget, segmentDamage);
                return true;
            }
            // 没有当前目标 → 不执行
            return false;
        }
    }

    @Override
    public int getSkillsAmount() {
        return 3;
    }

    @Override
    public int getPassiveAmount() {
        return 1;
    }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int slotID) {
        return ImmutableList.of();
    }

    @Override
    public void m_7373_(ItemStack pStack, Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        // Adds nothing beyond the parent tooltip.
        super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
    }
}
