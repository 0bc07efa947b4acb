/*
 * Fish mob that shocks what comes near it. After a starting delay, each server-side step collects
 * the entities in a box around it that pass TARGETING_CONDITIONS and hands each one to finalTouch.
 * finalTouch deals 1 damage, applies the ELECTRIFIED effect, plays a sound and draws a zap
 * particle from the eel's centre to the target's. m_6123_ runs the same finalTouch for a
 * ServerPlayer and on a hit also sends that player a game event packet.
 */
package cn.nornetec.entity.mob;

import cn.nornetec.client.particle.ElectricZapParticleOption;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModSounds;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ElectricEel extends AbstractFish {
    public ElectricEel(EntityType<? extends ElectricEel> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Updates left before the first shock. m_8107_ post-decrements it and never resets it, so once
     * it goes below one the scan runs on every later call.
     */
    public int electricCooldown = 20;

    @Override
    protected void m_8099_() {
        super.m_8099_();
    }

    protected SoundEvent m_5699_() {
        return SoundEvents.f_11760_;
    }

    // 目标过滤：不打自己/其他同类 & 创造/旁观
    private static final Predicate<LivingEntity> TARGET_SELECTOR = e -> {
        if (e instanceof ElectricEel) return false;
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        // For any other entity the result is just m_6084_, the same check m_8107_ repeats before
        // shocking.
        return e.m_6084_();
    };

    /**
     * Built once and shared by every eel; m_26885_ later tests a candidate with the calling eel as
     * the source.
     */
    static final TargetingConditions TARGETING_CONDITIONS = TargetingConditions.m_148353_()
            .m_26893_().m_148355_().m_26888_(TARGET_SELECTOR);

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Because this return comes before the cooldown line, a client instance or one failing
        // m_6084_ never spends the cooldown.
        if (!this.m_6084_() || this.m_9236_().f_46443_) return;

        if (electricCooldown-- > 0) return;

        // 水中略大范围，陆地窄范围
        final float area = this.m_20071_() ? 1.f : 0.3f;

        // The box comes from m_20191_ grown by area, so the reach is larger in water (1.0) than on
        // land (0.3).
        List<LivingEntity> victims = this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(area),
                e -> TARGETING_CONDITIONS.m_26885_(this, e)
        );

        for (LivingEntity victim : victims) {
            // Each victim is shocked on its own, and the boolean from finalTouch is ignored here.
            if (victim.m_6084_()) {
                finalTouch(victim);
            }
        }
    }

    /**
     * Returns whether m_6469_ accepted 1 damage from a source built from this eel. The 60-tick
     * ELECTRIFIED effect, the sound and the particle follow only on success, so a rejected hit
     * leaves no effect or visual.
     */
    public boolean finalTouch(LivingEntity target) {
        boolean hit = target.m_6469_(this.m_269291_().m_269333_(this), 1.f);
        if (hit) {
            // 给目标施加带电效果
            target.m_147207_(new MobEffectInstance(ModEffects.ELECTRIFIED.get(), 60, 0, false, false), this);

            this.m_5496_(ModSounds.ELECTRIC_EEL_RELEASE.get(), 1.f, 1.f);
            Vec3 startPos = this.m_20191_().m_82399_(); // 中心
            Vec3 endPos = target.m_20191_().m_82399_(); // 中心
            // The option carries the target centre as its end point while it is spawned once at
            // the eel centre with zero spread and speed. The ServerLevel cast holds for both
            // callers in this class, since m_8107_ returns early on the client and m_6123_ only
            // calls this for a ServerPlayer.
            ElectricZapParticleOption data = new ElectricZapParticleOption(endPos);
            ((ServerLevel) this.m_9236_()).m_8767_(data, startPos.f_82479_, startPos.f_82480_, startPos.f_82481_, 1, 0, 0, 0, 0);
        }
        return hit;
    }

    public void m_6123_(Player player) {
        if (player instanceof ServerPlayer sp) {
            // The packet with event f_132162_ and value 0 is sent only when the hit lands and
            // m_20067_ is false.
            if (finalTouch(player) && !this.m_20067_()) {
                sp.f_8906_.m_9829_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132162_, 0f));
            }
        }
    }

    public ItemStack m_28282_() {
        return new ItemStack(ModItems.ELECTRIC_EEL_BUCKET.get());
    }

    /**
     * Starts from Mob's default builder and overrides the two attributes noted beside the values.
     */
    public static AttributeSupplier.Builder m_27495_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 35.0)        // 血量
                .m_22268_(Attributes.f_22279_, 0.6);        // 移速
    }

}
