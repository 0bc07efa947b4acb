/*
 * Adds ward summons to another mod's cosmic steel attack by wrapping tickAttack and stopUsing. The
 * head hook caches the large-impact flag from the tag extras. The return hook reads the cycle
 * position from a release counter in the tag controller and summons at timer progress 20.
 * stopUsing increments that counter.
 */
package cn.nornetec.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.attack.poltergeist.PoltergeistCosmicSteelAttack;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastPoltergeistWard;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;

/**
 * 宇宙钢重击：大冲击在计时第 20 tick 时，按释放次数循环额外召唤 ward——
 * 第 1 次不召唤，第 2 次在身后 3 格召唤 1 个，第 3 次在左右后方（±120°）各召唤 1 个。
 */
@Mixin(value = PoltergeistCosmicSteelAttack.class, remap = false)
public abstract class PoltergeistCosmicSteelAttackMixin extends WeaponAttackInstance {

    /**
     * Key of the release counter in getTagController()'s tag; celestisynthEnhancementCountRelease
     * is its only writer here.
     */
    private static final String RELEASE_COUNT_KEY = "cs.cosmicSteelReleaseCount";

    /**
     * Set at the head of tickAttack and read at its return, so the check uses the flag as it stood
     * before that tick's body ran.
     */
    private boolean cosmicImpactLargeThisTick = false;

    protected PoltergeistCosmicSteelAttackMixin(Player player, ItemStack itemStack) {
        super(player, itemStack);
    }

    /** tickAttack 开头记录本 tick 是否为大冲击。 */
    @Inject(method = "tickAttack", at = @At("HEAD"))
    private void celestisynthEnhancementCaptureImpact(CallbackInfo ci) {
        this.cosmicImpactLargeThisTick = getTagExtras().m_128471_("cs.isImpactLarge");
    }

    /** tickAttack 结束后按释放次数召唤 ward。 */
    @Inject(method = "tickAttack", at = @At("RETURN"))
    private void celestisynthEnhancementSpawnPattern(CallbackInfo ci) {
        // Acts only on the server, on large impacts, and on the single tick where the timer reads
        // exactly 20.
        if (this.level.f_46443_ || !cosmicImpactLargeThisTick || getTimerProgress() != 20) return;
        // A counter of 0 gives n = 1 and no ward, 1 gives 2, 2 gives 3, and 3 wraps back to 1.
        int n = getTagController().m_128451_(RELEASE_COUNT_KEY) % 3 + 1;
        Player player = this.player;
        double yaw = Math.toRadians(player.m_146908_());
        // Forward vector on the ground plane from yaw. Example: yaw 0 gives (0, 1), so the single
        // ward at n = 2 lands at offset (0, -3), three blocks behind.
        double fwdX = -Math.sin(yaw), fwdZ = Math.cos(yaw);
        if (n == 2) {
            summonWardAt(player, -fwdX * 3.0, -fwdZ * 3.0);
        } else if (n == 3) {
            // Rotates forward by +120° and -120°. With yaw 0, left is about (-0.866, -0.5) and
            // right about (0.866, -0.5), giving wards near (-2.6, -1.5) and (2.6, -1.5).
            double leftX  = fwdX * Math.cos(Math.toRadians(120)) - fwdZ * Math.sin(Math.toRadians(120));
            double leftZ  = fwdX * Math.sin(Math.toRadians(120)) + fwdZ * Math.cos(Math.toRadians(120));
            double rightX = fwdX * Math.cos(Math.toRadians(-120)) - fwdZ * Math.sin(Math.toRadians(-120));
            double rightZ = fwdX * Math.sin(Math.toRadians(-120)) + fwdZ * Math.cos(Math.toRadians(-120));
            summonWardAt(player, leftX * 3.0,  leftZ * 3.0);
            summonWardAt(player, rightX * 3.0, rightZ * 3.0);
        }
    }

    private void summonWardAt(Player player, double offX, double offZ) {
        // If the entity type creates nothing, no ward is added; otherwise the ward is placed at
        // the player's height plus the horizontal offset, owned by this player.
        SkillCastPoltergeistWard ward = CSEntityTypes.POLTERGEIST_WARD.get().m_20615_(this.level);
        if (ward == null) return;
        ward.setOwnerUUID(player.m_20148_());
        ward.m_6034_(player.m_20185_() + offX, player.m_20186_(), player.m_20189_() + offZ);
        this.level.m_7967_(ward);
    }

    /** 每次释放后累加释放次数。 */
    @Inject(method = "stopUsing", at = @At("RETURN"))
    private void celestisynthEnhancementCountRelease(CallbackInfo ci) {
        CompoundTag tag = getTagController();
        // Adds one at each stopUsing return, so the next release's n follows from the new count.
        tag.m_128405_(RELEASE_COUNT_KEY, tag.m_128451_(RELEASE_COUNT_KEY) + 1);
    }
}
