/*
 * Defines a sword that, from the main hand on the server, either places a pillar entity in front
 * of the player or drops a meteor entity from above toward the point the player looks at, with
 * both abilities gated by one item-keyed cooldown entry. The interaction override picks the
 * ability from player.m_6144_(); each ability checks and sets the cooldown first, then spawns its
 * entity and plays sounds. Each inventory tick on the server keeps two attribute modifiers in step
 * with whether the stack is in a hand: flat armor, and an attack bonus tied to the effect the
 * pillar ability grants. clearPassiveIfUnheld removes both when no hand holds an instance of this
 * class.
 */
package cn.nornetec.item.sword;

import cn.nornetec.entity.projectile.GeoPillarEntity;
import cn.nornetec.entity.projectile.MeteorEntity;
import cn.nornetec.registry.ModSounds;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * Vortex Vanquisher.
 * <p>Right-click: Summon a Geo Pillar — 2s cooldown.</p>
 * <p>Sneak + right-click: call down a meteor — 13s cooldown.</p>
 */
public class VortexVanquisherItem extends SwordItem implements CSWeapon {

    // ─── Geo Pillar params ─────────
    private static final int GEO_CD = 40;                          // 2s

    // ─── Meteor params (13s CD, 160 debuff ticks) ─────────
    private static final int METEOR_CD = 260;                        // 13s
    /**
     * Passed unchanged to each MeteorEntity along with DEBUFF_DURATION; this class reads neither
     * value itself.
     */
    private static final double METEOR_RADIUS = 28.0;
    private static final int DEBUFF_DURATION = 160;

    public VortexVanquisherItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Uses instanceof, so a stack of any subclass also counts; clearPassiveIfUnheld relies on this
     * for both hands.
     */
    public static boolean isVortex(ItemStack stack) {
        return stack.m_41720_() instanceof VortexVanquisherItem;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The off hand gets a pass result with the stack untouched, so only the main hand can fire
        // either ability.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(stack);

        // The ServerPlayer pattern doubles as the side check: on the client the method falls
        // through to the pass result at the end, leaving entity spawning to the server.
        if (player instanceof ServerPlayer sp) {
            // Server-side triggers primary. Without sneak — pillar. With sneak — meteor.
            if (player.m_6144_()) tryMeteor(sp, stack);
            else tryGeoPillar(sp, stack);
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return super.m_7579_(stack, target, attacker);
    }

    private static void tryGeoPillar(ServerPlayer player, ItemStack stack) {
        // The cooldown entry is keyed by the item, not the stack, and tryMeteor checks the same
        // key, so a pillar cast blocks the meteor for 40 ticks and a meteor cast blocks the pillar
        // for 260.
        if (player.m_36335_().m_41519_(stack.m_41720_())) return;
        player.m_36335_().m_41524_(stack.m_41720_(), GEO_CD);

        ServerLevel level = (ServerLevel) player.m_9236_();

        // Aura cap: existing own pillars. If owner has ≥3, remove the oldest.
        List<GeoPillarEntity> mine = level.m_6443_(GeoPillarEntity.class,
                player.m_20191_().m_82400_(64.0),
                e -> e.m_6084_() && player.m_20148_().equals(e.getOwnerUuid()));
        // Each pass removes the match with the largest f_19797_, keeping the first one found on
        // ties, until at most two remain, so the new pillar makes three; with four nearby, two are
        // discarded. Pillars more than 64 blocks beyond the player's box are not found and not
        // counted.
        while (mine.size() >= 3) {
            GeoPillarEntity oldest = mine.get(0);
            for (GeoPillarEntity p : mine) {
                if (p.f_19797_ > oldest.f_19797_) oldest = p;
            }
            oldest.m_146870_();
            // The list is a snapshot, so dropping the entity from it is what lets the while loop
            // end; m_146870_ alone leaves the list unchanged.
            mine.remove(oldest);
        }

        // Position: pillar's *center* sits SUMMON_DISTANCE in front of the player along horizontal-flat facing.
        Vec3 look = player.m_20154_();
        // Dropping the y component keeps the pillar at the player's feet level whatever the pitch.
        // A near-vertical look leaves a squared horizontal length below 1e-6, so the direction is
        // rebuilt from yaw alone. After normalizing, a look of (0.3, -0.9, 0.3) becomes about
        // (0.707, 0, 0.707), and a distance of 2 moves about 1.41 blocks along both x and z.
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (flat.m_82556_() < 1.0E-6) flat = Vec3.m_82498_(0.0F, player.m_146908_());
        flat = flat.m_82541_();

        // Try the desired position; if occupied (e.g. player walking into a wall), backtrack toward the
        // player from SUMMON_DISTANCE down to ~1 block until we find an empty spot. If none works, fall
        // back to a 1-block-forward position.
        Vec3 pos = null;
        double[] candidates = {GeoPillarEntity.SUMMON_DISTANCE, 2.0, 1.5, 1.0};
        for (double dist : candidates) {
            Vec3 candidate = new Vec3(
                    player.m_20185_() + flat.f_82479_ * dist,
                    player.m_20186_(),
                    player.m_20189_() + flat.f_82481_ * dist);
            // The box is centered half its height above the candidate, so its bottom sits at the
            // player's feet and its size matches the pillar's hitbox; candidates are tried from
            // SUMMON_DISTANCE inward and the first one m_45772_ accepts wins.
            AABB box = AABB.m_165882_(
                    candidate.m_82520_(0.0, GeoPillarEntity.HITBOX_HEIGHT / 2.0, 0.0),
                    GeoPillarEntity.HITBOX_WIDTH,
                    GeoPillarEntity.HITBOX_HEIGHT,
                    GeoPillarEntity.HITBOX_WIDTH);
            if (level.m_45772_(box)) {
                pos = candidate;
                break;
            }
        }
        if (pos == null) {
            // Last-ditch: one block straight ahead, ignoring collisions.
            pos = new Vec3(
                    player.m_20185_() + flat.f_82479_,
                    player.m_20186_(),
                    player.m_20189_() + flat.f_82481_);
        }

        // The owner UUID stored here is what the cap filter above compares with getOwnerUuid, so
        // later casts by the same player find this pillar.
        GeoPillarEntity pillar = new GeoPillarEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_20148_());
        level.m_7967_(pillar);

        // Absorption + flavor SFX
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 4, false, false, true));
        // The f_19617_ effect given just above, 600 ticks at amplifier 4, is the same one the
        // inventory tick checks, so a pillar cast switches on the attack bonus while the effect
        // lasts and the sword stays in a hand.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11700_, SoundSource.PLAYERS, 1.0F, 1.2F);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12599_, SoundSource.BLOCKS, 1.0F, 2.0F);
    }

    private static void tryMeteor(ServerPlayer player, ItemStack stack) {
        if (player.m_36335_().m_41519_(stack.m_41720_())) return;
        player.m_36335_().m_41524_(stack.m_41720_(), METEOR_CD);

        ServerLevel level = (ServerLevel) player.m_9236_();

        // Cast direction: look-angle → target point ~30 blocks away (or nearest solid block)
        Vec3 look = player.m_20154_();
        Vec3 origin = player.m_146892_();
        // This 30-block point is only the default: the scan below replaces it with the first probe
        // whose block state fails m_60795_, stepping one block at a time up to 200, so a wall 12
        // blocks ahead makes the target 12 blocks ahead while open air keeps the 30-block point.
        Vec3 target = origin.m_82549_(look.m_82490_(30.0));
        // Resolve to nearest solid block along path (best-effort)
        for (int i = 1; i <= 200; i++) {
            Vec3 probe = origin.m_82549_(look.m_82490_(i));
            if (!level.m_8055_(BlockPos.m_274446_(probe)).m_60795_()) {
                target = new Vec3(probe.f_82479_, probe.f_82480_, probe.f_82481_);
                break;
            }
        }

        // Spawn start 30 blocks above the caster's eyes, slightly behind along the look direction
        Vec3 spawn = origin.m_82520_(0.0, 30.0, 0.0).m_82549_(look.m_82490_(-3.0));
        // Looking level along +x with eyes at y 70, the meteor starts 3 blocks back on x at y 100
        // and is aimed at the resolved target.
        MeteorEntity meteor = new MeteorEntity(level, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_,
                target.f_82479_, target.f_82480_, target.f_82481_, player, METEOR_RADIUS, DEBUFF_DURATION);
        level.m_7967_(meteor);

        // Black cloud
        level.m_8767_(new DustParticleOptions(
                        new Vector3f(0.0F, 0.0F, 0.0F), 15.0F),
                player.m_20185_(), player.m_20186_() + 15.0, player.m_20189_(),
                400, 30.0, 5.0, 30.0, 0.0);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.VORTEX_DISLODGE.get(),
                SoundSource.PLAYERS, 3.0F, 0.8F);
    }

    // ──────── Passive: Fortitude + Rock Armor ────────

    private static final UUID FORTITUDE_ATK_UUID =
            UUID.fromString("c1a2b3d4-5e6f-4a8b-9c0d-1e2f3a4b5c6d");
    /**
     * Fixed UUIDs let each call find, replace or remove the same modifiers; all Vortex stacks
     * share them, so a player carries at most one of each.
     */
    private static final UUID ROCK_ARMOR_UUID =
            UUID.fromString("d1a2b3d4-5e6f-4a8b-9c0d-1e2f3a4b5c6d");

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // Returns when level.f_46443_ is set and for holders that are not players.
        if (level.f_46443_ || !(entity instanceof Player player)) return;
        // Held is tested by reference against both hand stacks, so this exact stack must be in a
        // hand, not merely an equal one.
        boolean held = player.m_21205_() == stack || player.m_21206_() == stack;

        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) {
            // The armor modifier is added only when missing, so repeated ticks don't stack it, and
            // removed by UUID on any tick where this stack is not in a hand.
            if (held && armorAttr.m_22111_(ROCK_ARMOR_UUID) == null) {
                armorAttr.m_22118_(new AttributeModifier(ROCK_ARMOR_UUID,
                        "gycz_rock_armor", 10.0, AttributeModifier.Operation.ADDITION));
            } else if (!held) {
                armorAttr.m_22120_(ROCK_ARMOR_UUID);
            }
        }

        AttributeInstance attr = player.m_21051_(Attributes.f_22281_);
        if (attr == null) return;

        boolean hasAbsorption = held && player.m_21023_(MobEffects.f_19617_);

        if (hasAbsorption) {
            // Total armor is read after the rock armor step, so the +10 is included: with 10 base
            // armor the total is 20 and the bonus is 2.0 attack. Because a modifier's amount is
            // fixed when built, an existing one is removed and re-added each tick to follow armor
            // changes.
            double armor = player.m_21133_(Attributes.f_22284_);
            double bonus = armor * 0.10;
            if (attr.m_22111_(FORTITUDE_ATK_UUID) == null) {
                attr.m_22118_(new AttributeModifier(FORTITUDE_ATK_UUID,
                        "gycz_fortitude_atk", bonus, AttributeModifier.Operation.ADDITION));
            } else {
                attr.m_22120_(FORTITUDE_ATK_UUID);
                attr.m_22118_(new AttributeModifier(FORTITUDE_ATK_UUID,
                        "gycz_fortitude_atk", bonus, AttributeModifier.Operation.ADDITION));
            }
        } else if (attr.m_22111_(FORTITUDE_ATK_UUID) != null) {
            // Losing the effect or the hand removes the bonus; when it is already absent nothing
            // is done.
            attr.m_22120_(FORTITUDE_ATK_UUID);
        }

    }

    /** Takes the passive's modifiers off once neither hand holds a Vortex; a dropped or stored one ticks no more. */
    public static void clearPassiveIfUnheld(Player player) {
        // Hands are checked by class, so any Vortex in either hand keeps both modifiers, leaving
        // them to that stack's own tick.
        if (isVortex(player.m_21205_()) || isVortex(player.m_21206_())) return;
        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) armorAttr.m_22120_(ROCK_ARMOR_UUID);
        AttributeInstance attr = player.m_21051_(Attributes.f_22281_);
        if (attr != null) attr.m_22120_(FORTITUDE_ATK_UUID);
    }

    // ──────── CelestiSynth CSWeapon implementation ────────

    @Override public int getSkillsAmount() { return 2; }
    @Override public int getPassiveAmount() { return 2; }
    /**
     * No CelestiSynth attack instances are offered for any index; both abilities run only through
     * the interaction override.
     */
    @Override public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        return ImmutableList.of();
    }
}
