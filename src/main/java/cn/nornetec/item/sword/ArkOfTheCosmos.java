/*
 * Implements a sword that keeps its combat state in the held stack's tag. A right-click parry is
 * allowed only when the float cooldown tag is 0. On the server it damages or removes things along
 * a short line in front of the player. If anything was found nearby, it also grants five power
 * charges. The server-side inventory tick lowers the cooldown by one each second, and the
 * durability bar shows it. Melee hits and left clicks fire comet volleys, gated by the item
 * cooldown and a game-time stamp in the tag. They also spend one power charge each on an area hit
 * plus a slash.
 */
package cn.nornetec.item.sword;

import cn.nornetec.client.PlayAnimationTrigger;
import cn.nornetec.entity.projectile.HfMurasamaSlash;
import cn.nornetec.entity.projectile.RMagicMissileProjectile;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ArkOfTheCosmos extends SwordItem implements OnLeftClick{
    /**
     * Number of reinforced attacks left, stored as an int; a missing tag reads as 0, meaning none.
     */
    private static final String TAG_POWER = "xw_power";
    /**
     * Parry cooldown in seconds, stored as a float; 0 means a parry is ready.
     */
    private static final String TAG_COOLDOWN = "xw_cooldown";
    /**
     * Game time in ticks before which no new comet volley may fire for this stack.
     */
    private static final String TAG_COMET_CD = "ark_comet_cd";
    /**
     * 24 ticks is 1.2 seconds between volleys at 20 ticks per second.
     */
    private static final int COMET_INTERVAL_TICKS = 24;
    public ArkOfTheCosmos(Tier tier, int rawDamage, float rawSpeed) {
        // rawSpeed is offset by the tier's m_6624_ value before SwordItem receives it.
        super(tier, rawDamage, rawSpeed + tier.m_6624_(), new Properties().m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int itemSlot, boolean isSelected) {
        // Runs only on the server and only for players, for whichever inventory slot holds the
        // stack; isSelected is not checked.
        if (!level.f_46443_ && entity instanceof Player player) {
            // The tick count modulo 20 lowers the cooldown once per second, so a cooldown of 7
            // reaches 0 after seven seconds.
            if (player.f_19797_ % 20 == 0 && getCooldown(stack) > 0) {
                setCooldown(stack, getCooldown(stack) - 1);

                // The ready sound plays only on the tick when the value lands exactly on 0.
                if (getCooldown(stack) == 0) {
                    // 冷却完成，播放一个清脆的提示音
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            ModSounds.JINGLE_BELLS.get(), player.m_5720_(), 2.0F, 1.0F);
                }
            }
        }
    }

    @Override
    public boolean m_142522_(ItemStack pStack) {
        // The bar is visible only while a parry cooldown is running, from 7 down to just above 0.
        return getCooldown(pStack) <= 7 && getCooldown(pStack) != 0L;
    }

    @Override
    public int m_142158_(ItemStack pStack) {
        // The bar fills as the cooldown drops: 7 gives width 0, 3.5 gives 6, and 1 gives 11 after
        // truncation.
        return (int) (13.0F - 13.0F * getCooldown(pStack) / 7.0F);
    }

    @Override
    public int m_142159_(ItemStack pStack) {
        // The hue comes from wall-clock time and cycles through the full spectrum every 5000 ms.
        return Color.HSBtoRGB((System.currentTimeMillis() % 5000L) / 5000.0F, 1.0F, 1.0F);
    }

    private static int getPower(ItemStack stack) {
        return stack.m_41784_().m_128451_(TAG_POWER);
    }

    private static void setPower(ItemStack stack, int value) {
        stack.m_41784_().m_128405_(TAG_POWER, value);
    }

    private static float getCooldown(ItemStack stack) {
        return stack.m_41784_().m_128457_(TAG_COOLDOWN);
    }

    private static void setCooldown(ItemStack stack, float value) {
        stack.m_41784_().m_128350_(TAG_COOLDOWN, value);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        // A parry starts only at exactly 0; when m_7500_ is true the cooldown stays 0, so parries
        // can repeat at once.
        if (getCooldown(stack) == 0){
            setCooldown(stack,pPlayer.m_7500_() ? 0 : 7);
            // Client and server both set the cooldown tag; only the client plays the animation,
            // and only the server runs the hit logic.
            if (pLevel.f_46443_ && pPlayer instanceof AbstractClientPlayer clientPlayer) {
                PlayAnimationTrigger.playAnimation(clientPlayer, "parry");
            }
            if (!pLevel.m_5776_())parry(pPlayer, stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Same parry as right-clicking air, reached when right-clicking an entity; PASS is returned
     * whether or not a parry ran.
     */
    public InteractionResult m_6880_(ItemStack pStack, Player pPlayer, LivingEntity pInteractionTarget, InteractionHand pUsedHand) {
        if (getCooldown(pStack) == 0){
            setCooldown(pStack,pPlayer.m_7500_() ? 0 : 7);
            if (pPlayer.m_9236_().f_46443_ && pPlayer instanceof AbstractClientPlayer clientPlayer) {
                PlayAnimationTrigger.playAnimation(clientPlayer, "parry");
            }
            if (!pPlayer.m_9236_().f_46443_)parry(pPlayer, pStack);
        }
        return InteractionResult.PASS;
    }

    private static void parry(Player player, ItemStack stack){
        Level level = player.m_9236_();
        // The segment starts 0.8 blocks back along the look direction from m_146892_ and runs 2.5
        // units along m_20156_.
        Vec3 dir = player.m_20154_().m_82541_();
        Vec3 startVec = dir.m_82490_(-0.8).m_82549_(player.m_146892_());
        Vec3 endVec = startVec.m_82549_(player.m_20156_().m_82490_(2.5d));
        List<Entity> entities = new ArrayList<>();
        // Living candidates exclude the player and dead entities; projectile candidates exclude
        // those owned by a player, so player missiles are never parried.
        entities.addAll(level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82369_(endVec.m_82546_(startVec)),
                (i) -> i != player && i.m_6084_()));
        entities.addAll(level.m_6443_(Projectile.class,
                player.m_20191_().m_82369_(endVec.m_82546_(startVec)), (p) -> p.m_19749_() == null || !(p.m_19749_() instanceof Player)));
        if (!entities.isEmpty()) {
            for (Entity entity : entities) {
                // A candidate counts only if the segment crosses its box after SwordUtils inflates
                // it by 1.
                HitResult hitResult = SwordUtils.checkEntityIntersecting(entity, startVec, endVec, 1f);

                if (hitResult.m_6662_() != HitResult.Type.MISS) {
                    // Players are skipped even when they intersect, so a parry never hurts them.
                    if (entity instanceof Player)continue;
                    if (entity instanceof Projectile projectile && !(projectile.m_19749_() instanceof Player)) {
                            projectile.m_146870_();
                    }
                    else if (entity instanceof LivingEntity living) {
                            living.m_6469_(player.m_269291_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_));
                    }
                }
            }
            // The success branch depends only on the candidate list being non-empty. The effect
            // lasts 40 ticks at amplifier 4, with both flags false.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 4, false, false));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.SCISSOR_GUILLOTINE_SNAP.get(), player.m_5720_(), 1.7F, 1.0F);
            Vec3 pos = player.m_20154_().m_82541_().m_82490_(0.5).m_82549_(player.m_146892_());
            if (player.m_9236_() instanceof ServerLevel serverLevel)
                serverLevel.m_8767_(ModParticles.PARRY.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            if (player instanceof ServerPlayer serverPlayerEntity) {
                serverPlayerEntity.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237115_("tooltip.item.celestisynth_enhanced.ark_of_the_cosmos.3")));
            }
            // Sets the charges to five and does not add to any charges that are left.
            setPower(stack,5);
        } else {
            // With no candidates, only this sound plays; the cooldown set by the caller still
            // applies.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.RAZORBLADE_TYPHOON.get(), player.m_5720_(), 1.0F, 1.0F);
        }
    }

    @Override
    public boolean m_7579_(ItemStack pStack, LivingEntity pTarget, LivingEntity pAttacker) {
        // The target's f_19802_ is zeroed before the base hit; useReinforcedAttack does the same
        // for every entity it damages.
        pTarget.f_19802_ = 0;
        boolean ret = super.m_7579_(pStack, pTarget, pAttacker);
        if (pAttacker instanceof ServerPlayer player) {
            // Stores the UUID of the last target in the player's persistent data; nothing in this
            // class reads it back.
            player.getPersistentData().m_128362_("xw_attack_target", pTarget.m_20148_());
            // Only the comets wait for the item cooldown; a reinforced attack is still tried on
            // every server-side hit.
            if(!player.m_36335_().m_41519_(pStack.m_41720_())){
                addComet(player);
            }
            useReinforcedAttack(player,pStack);
        }

        return ret;
    }

    @Override
    public void onLeftClick(Player player) {
        // Uses the main-hand stack. While its item is on cooldown, the method returns before both
        // the comets and the reinforced attack.
        ItemStack stack = player.m_21205_();
        if(player.m_36335_().m_41519_(stack.m_41720_()))return;
        addComet(player);
        useReinforcedAttack(player,stack);
    }

    private static void useReinforcedAttack(Player player, ItemStack stack) {
        int power = getPower(stack);
        // With no charges left, there is no area damage, slash or particle.
        if (power <= 0) return;
        setPower(stack,power - 1);
        Level level = player.m_9236_();

        // Every living non-player within 3 blocks of the player's box takes damage equal to the
        // player's attack attribute.
        AABB area = player.m_20191_().m_82400_(3.0);
        for (LivingEntity le : level.m_6443_(LivingEntity.class, area, e -> e.m_6084_() && !(e instanceof Player))) {
            le.f_19802_ = 0;
            le.m_6469_(player.m_269291_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_));
        }

        HfMurasamaSlash slash = HfMurasamaSlash.spawnArkSlash(player, 1f);
        // spawnArkSlash may return null; the ancient flag is set only when the held item is
        // ANCIENT_ARK.
        if (slash != null && stack.m_41720_() == ModItems.ANCIENT_ARK.get()) {
            slash.setAncientArkSlash(true);
        }

        if (level instanceof ServerLevel serverLevel) {
            Vec3 pos = player.m_146892_().m_82549_(player.m_20154_().m_82490_(1.0));
            serverLevel.m_8767_(ModParticles.PARRY.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private static void addComet(Player player) {
        ItemStack stack = player.m_21205_();
        // A missing tag reads as 0, so the first volley always passes; a volley fired at game time
        // 1000 blocks further volleys until time 1024.
        if (stack.m_41784_().m_128454_(TAG_COMET_CD) > player.m_9236_().m_46467_()) return;
        stack.m_41784_().m_128356_(TAG_COMET_CD, player.m_9236_().m_46467_() + COMET_INTERVAL_TICKS);

        // Each missile is moved to a random point up to 1 block sideways and 0 to 2 blocks above
        // mid-height, then aimed outward along that offset.
        for (int i = 0; i < 3; i++) {
            Vec3 start = player.m_20182_().m_82520_(0, player.m_20206_() / 2f, 0);
            RMagicMissileProjectile proj = new RMagicMissileProjectile(player.m_9236_(), player, start);
            proj.setDamage((float) player.m_21133_(Attributes.f_22281_));
            proj.m_146915_(true);
            Vec3 offset = start.m_82520_(2.0 * (Math.random() - 0.5), 2.0 * (Math.random()), 2.0 * (Math.random() - 0.5));
            proj.m_6034_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
            player.m_9236_().m_7967_(proj);
            // The direction is taken after the move, so each missile's speed equals its base
            // speed, heading away from the player's centre.
            Vec3 dir = proj.m_20182_().m_82546_(start).m_82541_();
            Vec3 velocity = dir.m_82490_(proj.getBaseSpeed());
            proj.m_146915_(true);
            proj.m_20256_(velocity);
        }
        // This item cooldown, one attack-speed interval long, is the same one that m_7579_ and
        // onLeftClick check before firing comets.
        player.m_36335_().m_41524_(player.m_21205_().m_41720_(), SwordUtils.getAttackSpeedTicks(player));
    }

    @Override
    public void m_7373_(ItemStack pStack, Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
        // The four hues are spread around a 10-second cycle at offsets of 0, 0.3333, 0.6666 and
        // 0.1. HSBtoRGB uses only the fractional part of a hue above 1.
        int color1 = java.awt.Color.HSBtoRGB((System.currentTimeMillis() % 10000) / 10000.0f, 1.0f, 1.0f);
        int color2 = java.awt.Color.HSBtoRGB(((System.currentTimeMillis() % 10000) + 3333) / 10000.0f, 1.0f, 1.0f);
        int color3 = java.awt.Color.HSBtoRGB(((System.currentTimeMillis() % 10000) + 6666) / 10000.0f, 1.0f, 1.0f);
        int color4 = java.awt.Color.HSBtoRGB(((System.currentTimeMillis() % 10000) + 1000) / 10000.0f, 1.0f, 1.0f);
        pTooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.ark_of_the_cosmos.0").m_130938_(style -> style.m_178520_(color1)));
        pTooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.ark_of_the_cosmos.1").m_130938_(style -> style.m_178520_(color2)));
        pTooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.ark_of_the_cosmos.2").m_130938_(style -> style.m_178520_(color3)));
        // Key .3 is left out because it is the action-bar message sent after a successful parry.
        pTooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.ark_of_the_cosmos.4").m_130938_(style -> style.m_178520_(color4)));
    }
}
