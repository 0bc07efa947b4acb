/*
 * Routes the tome's inputs into YongliuBladeItem and keeps its hold-to-charge beam state in
 * YongliuBladeHandler. A main-hand right click runs tryQ or tryE. Left clicks and hits both run
 * attackChain for a ServerPlayer. Charging uses two flags: onTomeChargePacket sets a per-player
 * hold flag, and tickChargeServer starts, advances and finishes the charge from that flag on each
 * call. A need-release flag, set when a charge is stopped or a beam is lost, makes beginHold
 * ignore start packets until an end packet clears it.
 */
package cn.nornetec.item.sword;

import cn.nornetec.client.renderer.item.YongliuTomeRenderer;
import cn.nornetec.common.YongliuBladeHandler;
import cn.nornetec.entity.projectile.YongliuBeamEntity;

import com.google.common.collect.ImmutableList;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * 永流剑·卷：左键或命中时触发 attackChain；右键释放技能（潜行时 tryQ，否则 tryE）；
 * 按住左键蓄力，蓄满后生成光束，松手停止。
 */
public class YongliuTomeItem extends Item implements OnLeftClick, CSWeapon {
    public YongliuTomeItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getSkillsAmount() {
        return 3;
    }

    @Override
    public int getPassiveAmount() {
        return 2;
    }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        // Returns an empty list for every attackIndex; this item's attacks run through attackChain
        // and the charge methods instead.
        return ImmutableList.of();
    }

    /**
     * Only the main-hand stack counts, so a tome held elsewhere never starts a charge, and
     * tickChargeServer aborts any charge in progress.
     */
    private static boolean holdingTome(Player player) {
        return player.m_21205_().m_41720_() instanceof YongliuTomeItem;
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The extension builds a new YongliuTomeRenderer on every getCustomRenderer call rather
        // than caching one.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return new YongliuTomeRenderer();
            }
        });
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off-hand use returns a different result from the main-hand path and casts nothing.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(stack);
        // Skills are cast only past this check, where the level can safely be cast to ServerLevel;
        // the other side returns the same result as a cast would.
        if (level.f_46443_) return InteractionResultHolder.m_19096_(stack);
        ServerLevel sl = (ServerLevel) level;
        ServerPlayer sp = (ServerPlayer) player;
        if (player.m_6144_()) {
            // 潜行 + 右键
            YongliuBladeItem.tryQ(sl, sp);
        } else {
            YongliuBladeItem.tryE(sl, sp);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void onLeftClick(Player player) {
        // Needs both a ServerPlayer and a level without f_46443_ set; any other call does nothing.
        if (player instanceof ServerPlayer sp && !player.m_9236_().f_46443_) {
            YongliuBladeItem.attackChain(sp);
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Keeps the superclass result unchanged and only adds the attackChain call, so a hit
        // drives the same chain as a left click.
        boolean r = super.m_7579_(stack, target, attacker);
        if (attacker instanceof ServerPlayer sp && !attacker.m_9236_().f_46443_) {
            YongliuBladeItem.attackChain(sp);
        }
        return r;
    }

    public static void onTomeChargePacket(ServerPlayer player, boolean start) {
        // Packets are dropped unless the tome is in the main hand; a charge left running after
        // switching items is cleared by abortIfTomeReleased instead.
        if (!holdingTome(player)) return;
        if (start) {
            beginHold(player);
        } else {
            endHold(player);
        }
    }

    private static void beginHold(ServerPlayer player) {
        if (YongliuBladeHandler.isTomeNeedRelease(player)) return; // 封印期等松
        // The hold flag is set even while a charge is running or done, but a new charge and its
        // start sound come only from the idle state, so repeated start packets never restart a
        // charge.
        YongliuBladeHandler.setTomeHold(player, true);
        if (!YongliuBladeHandler.isCharging(player) && !YongliuBladeHandler.isChargingDone(player)) {
            YongliuBladeHandler.startCharge(player);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    private static void endHold(ServerPlayer player) {
        // Any release clears the seal first. The seal is set again only if a charge or beam was
        // actually stopped, and the next start packet is then ignored until another end packet
        // arrives.
        YongliuBladeHandler.setTomeNeedRelease(player, false); // 松手解封印
        YongliuBladeHandler.setTomeHold(player, false);
        if (YongliuBladeHandler.isCharging(player) || YongliuBladeHandler.isBeamActive(player)) {
            YongliuBladeHandler.stopCharge(player);
            YongliuBeamEntity.stopFor(player.m_9236_(), player);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 2.0F, 1.0F);
            YongliuBladeHandler.setTomeNeedRelease(player, true); // 松手即封印
        }
    }

    public static void tickChargeServer(ServerPlayer player) {
        // Runs before the holding check, so a finished charge whose beam is gone is reset even
        // after the tome has left the hand.
        recoverIfBeamLost(player);
        if (!holdingTome(player)) {
            abortIfTomeReleased(player); // 换持/掉落中断蓄力
            return;
        }
        if (!YongliuBladeHandler.isCharging(player) && !YongliuBladeHandler.isChargingDone(player)) {
            // From idle, a charge starts only while the hold flag is set. It starts here without
            // the sound that beginHold plays.
            if (!YongliuBladeHandler.isTomeHold(player)) return;
            YongliuBladeHandler.startCharge(player);
        }
        advanceCharge(player);
    }

    /** 蓄力已完成但光束已不存在时停止蓄力；仍持书则需先松手才能再次蓄力。 */
    private static void recoverIfBeamLost(ServerPlayer player) {
        if (YongliuBladeHandler.isChargingDone(player) && YongliuBeamEntity.findBeam(player) == null) {
            if (holdingTome(player) && YongliuBladeHandler.isTomeHold(player)) {
                YongliuBladeHandler.setTomeNeedRelease(player, true);
            }
            YongliuBladeHandler.stopCharge(player);
        }
    }

    private static void abortIfTomeReleased(ServerPlayer player) {
        // Acts only while the hold flag is set, and leaves the flag itself unchanged.
        if (YongliuBladeHandler.isTomeHold(player)) {
            YongliuBladeHandler.stopCharge(player);
            YongliuBeamEntity.stopFor(player.m_9236_(), player);
        }
    }

    /** 蓄满的那一 tick：播放四次音效、生成光束与蓄力环；未蓄满时绘制蓄力圈。 */
    private static void advanceCharge(ServerPlayer player) {
        // Returns before tickCharge once the charge is done, so the completion effects fire only
        // on the call where tickCharge first returns true.
        if (YongliuBladeHandler.isChargingDone(player)) return;
        ServerLevel level = (ServerLevel) player.m_9236_();
        if (YongliuBladeHandler.tickCharge(player)) {
            for (int i = 0; i < 4; i++) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12214_.m_203334_(),
                        SoundSource.PLAYERS, 2.0F, 0.9F);
            }
            // Records the beam in handler state; endHold reads it through isBeamActive to stop the
            // beam on release.
            YongliuBladeHandler.markBeamActive(player);
            YongliuBeamEntity.spawn(level, player);
            YongliuBladeItem.spawnChargeRing(level, player);
            player.m_5661_(Component.m_237113_("§b蓄力完成！"), true);
        } else {
            YongliuBladeItem.spawnChargeCircle(level, player);
        }
    }

}
