/*
 * Sword whose hits, and whose OnLeftClick calls, fire a line attack along the player's view, and
 * whose right-click stabs and teleports to a living target. The stab target comes from a 16-block
 * ray trace, or from the directly clicked entity. Both actions check the main-hand item's cooldown
 * and set it again. The line attack sets it from SwordUtils.getAttackSpeedTicks, and the stab sets
 * 50 ticks when the target's health was above the attack value. Damage in both paths is scaled
 * from the player's attack-damage attribute.
 */
package cn.nornetec.item.sword;

import cn.nornetec.item.SculkMegaphoneItem;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * When attacking (left click): damages every living non-player entity on the line in front of the player
 * (8 blocks with the Sculk Megaphone equipped, dealing 1.3x damage, otherwise 10 blocks) and draws a line of particles.
 * When right clicking: stabs the targeted entity and teleports the player to it.
 */
public class SculkKatana extends SwordItem implements OnLeftClick {
    public SculkKatana(Tier level, int rawDamage, float rawSpeed) {
        // The speed passed up is rawSpeed plus a float read from the tier.
        super(level, rawDamage, ((float)rawSpeed + level.m_6624_()), new Properties().m_41497_(Rarity.RARE).m_41486_());
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker){
        // The parent hit is applied first, and its result is returned unchanged whether or not the
        // line attack fires.
        boolean flag = super.m_7579_(stack, target, attacker);
        if(attacker instanceof Player player){
            if(!player.m_36335_().m_41519_(stack.m_41720_())) {
                onLeftClick(player);
            }
        }
        return flag;
    }

    @Override
    public void onLeftClick(Player player) {
        // The cooldown is looked up for the main-hand item, not this stack, so a cooldown set by
        // either path blocks the line attack.
        if(player.m_36335_().m_41519_(player.m_21205_().m_41720_())) return;
        // The line attack uses half the attack attribute; with 10 attack it deals 5, or 6.5 with
        // the megaphone equipped.
        double damageAttr = 0.5 * player.m_21133_(Attributes.f_22281_);
        boolean wearingSculk = SculkMegaphoneItem.isEquipped(player);
        float range = wearingSculk ? 8f : 10f;
        double damage = wearingSculk ? 1.3 * damageAttr : damageAttr;
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20156_().m_82490_(range));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_215771_, player.m_5720_(), 0.5f, 1f);
        // Candidates come from the player's box stretched by the full look segment; the 0.4
        // intersection test then keeps only those actually on the line.
        List<Entity> entities = player.m_9236_().m_45933_(player, player.m_20191_().m_82369_(end.m_82546_(start)));
        for(Entity target : entities){
            HitResult hit = SwordUtils.checkEntityIntersecting(target, start, end, 0.4f);
            // A candidate must be hit, must not be a player, and must be living before it takes
            // damage.
            if(hit.m_6662_() != HitResult.Type.MISS && !(target instanceof Player) && target instanceof LivingEntity){
                // Reset the hurt cooldown so the hit always applies
                target.f_19802_ = 0;
                target.m_6469_(player.m_269291_().m_269285_(player), (float) damage);
            }
        }
        //Particles
        Vec3 look = player.m_20154_().m_82541_();
        // Particles start 2 blocks out and step one block at a time below range, so range 10 gives
        // 8 particles and range 8 gives 6.
        for(int i = 2; i < range; i++){
            Vec3 vec32 = look.m_82490_(i).m_82549_(player.m_146892_());
            ((ServerLevel)player.m_9236_()).m_8767_(ParticleTypes.f_235902_, vec32.f_82479_, vec32.f_82480_, vec32.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0);
        }
        // The cooldown length follows the player's attack speed, so the line attack cannot repeat
        // faster than a full swing.
        player.m_36335_().m_41524_(player.m_21205_().m_41720_(), SwordUtils.getAttackSpeedTicks(player));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player player, InteractionHand pUsedHand){
        // The client returns at once; the ray trace and stab run only on the server.
        if(pLevel.m_5776_()) return InteractionResultHolder.m_19098_(player.m_21120_(pUsedHand));
        if(player.m_36335_().m_41519_(player.m_21205_().m_41720_())) return InteractionResultHolder.m_19098_(player.m_21120_(pUsedHand));
        // The stab needs this item in the main hand; using it from the off hand does nothing.
        if (player.m_21205_().m_41720_() == this) {
            RayTraceResult rayTraceResult = RayTraceResult.rayTrace(player, 16.0, false);
            // Only an entity hit that is living qualifies; block hits and misses fall through to
            // the plain result.
            if (rayTraceResult.isEntityHit() && rayTraceResult.getEntity() instanceof LivingEntity target) {
                if(target.m_6084_()) {
                    stab(player, target, pUsedHand);
                }
            }
        }
        return InteractionResultHolder.m_19098_(player.m_21120_(pUsedHand));
    }

    @Override
    public InteractionResult m_6880_(ItemStack pStack, Player player, LivingEntity pInteractionTarget, InteractionHand pUsedHand) {
        // The clicked entity is stabbed directly, with no ray trace, under the same server and
        // cooldown conditions.
        if (!player.m_9236_().f_46443_ && !player.m_36335_().m_41519_(player.m_21205_().m_41720_())) {
            if (player.m_21205_().m_41720_() == this) {
                stab(player, pInteractionTarget, pUsedHand);
            }
        }
        // PASS is returned even after a stab.
        return InteractionResult.PASS;
    }

    /**
     * Hits the target for 1.5x attack damage and teleports the player to it; a cooldown is set
     * when the attack damage is below the target's health.
     */
    private static void stab(Player player, LivingEntity target, InteractionHand pUsedHand){
        if(!target.m_6084_()) return;
        // Health is read before the hit, and the cooldown test compares the raw attribute, not the
        // 1.5× dealt amount: with 8 attack against 10 health the stab deals 12 yet still sets the
        // 50-tick cooldown.
        double damage = player.m_21133_(Attributes.f_22281_);
        double health = target.m_21223_();
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12317_, player.m_5720_(), 1f, 1f);
        target.f_19802_ = 0;
        target.m_6469_(player.m_269291_().m_269285_(player), (float)damage * 1.5f);
        if(damage < health){
            player.m_36335_().m_41524_(player.m_21205_().m_41720_(), 50);
        }
        // Both effects last 60 ticks (3 s), with amplifiers 2 and 1.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60, 1, false, false));
        //Particles
        double distance = player.m_20270_(target);
        // Particles are placed every 0.2 blocks along the player's look direction for the distance
        // to the target, so they follow the view rather than the straight line to the target.
        for(float i = 0; i < distance; i+=0.2f){
            Vec3 vec3 = player.m_20154_().m_82541_().m_82490_(i).m_82549_(player.m_146892_());
            ((ServerLevel)player.m_9236_()).m_8767_(ParticleTypes.f_235898_, vec3.f_82479_, vec3.f_82480_, vec3.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.2);
        }
        //Change place
        SwordUtils.teleportTo(player, target.m_20183_());
        // The hand is swung after the teleport.
        player.m_6674_(pUsedHand);
    }

    @Override
    public void m_7373_(ItemStack pStack, Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
        // Two translation keys are added after the parent tooltip lines.
        pTooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.sculk_katana.0"));
        pTooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.sculk_katana.1"));
    }
}
