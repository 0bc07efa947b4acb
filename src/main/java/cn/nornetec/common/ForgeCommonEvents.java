/*
 * Registers static Forge event handlers for the celestisynth_enhanced mod that change damage,
 * knockback, projectiles, sounds, spawns, drops and tooltips, and that add one command; most of
 * the work is handed to per-feature handler classes. Several LivingHurtEvent subscribers each
 * multiply the event amount in turn, so the final damage is the product of every matching factor,
 * and the event bus decides the order between those subscribers. Two ServerTickEvent subscribers
 * drive the tick-based handlers and the periodic projectile deflection scan. Player tick, logout
 * and entity join events feed per-player or per-entity state held in the delegated classes. The
 * only state kept in this class is the deflect tick counter and the per-player relic map keyed by
 * UUID.
 */
package cn.nornetec.common;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.projectile.StarlightStabEntity;
import cn.nornetec.entity.projectile.YongliuDropletEntity;
import cn.nornetec.item.HfMurasamaItem;
import cn.nornetec.item.KeresEnhancedItem;
import cn.nornetec.item.OmenCharmItem;
import cn.nornetec.item.bow.AmosBowItem;
import cn.nornetec.item.combat.KaleidoscopeItem;
import cn.nornetec.item.sword.DivineJusticeSpearItem;
import cn.nornetec.item.sword.GuiyaoCunzhengItem;
import cn.nornetec.item.sword.OnLeftClick;
import cn.nornetec.item.sword.PrimordialJadeSpearItem;
import cn.nornetec.item.sword.TczdgItem;
import cn.nornetec.item.sword.YongliuBladeItem;
import cn.nornetec.item.sword.YongliuTomeItem;
import cn.nornetec.registry.ModDamageTypes;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModItems;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForgeCommonEvents {

    /**
     * Whether the Iron's Spellbooks API is on the classpath. The class is looked up without
     * being initialised, so the check is safe when the mod is absent.
     */
    public static final boolean IRONS = detectIronsSpellbooks();

    /**
     * Catching Throwable rather than only ClassNotFoundException means any failure during the
     * lookup, including a linkage error, also yields false. The result is computed once, when the
     * IRONS field is initialised.
     */
    private static boolean detectIronsSpellbooks() {
        try {
            Class.forName("io.redspace.ironsspellbooks.api.registry.SpellRegistry", false,
                ForgeCommonEvents.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Ticks the Amos ice registry; called from the server tick END handler in this file. */
    private static void tickAmosIce(long serverTick) {
        AmosIce.tick(serverTick);
    }

    /** Registers an Amos icicle for tracking. */
    public static void trackAmosIcicle(Object icicle) { AmosIce.trackIcicle(icicle); }

    /** Registers an Amos decoy goat together with its owner for tracking. */
    public static void trackDecoyGoat(net.minecraft.server.level.ServerLevel level,
                                      net.minecraft.world.entity.animal.goat.Goat goat,
                                      net.minecraft.server.level.ServerPlayer owner) {
        AmosIce.trackDecoyGoat(level, goat, owner);
    }

    /** Amos frost: snowball impact hook. */
    @SubscribeEvent
    public static void onAmosSnowballImpact(net.minecraftforge.event.entity.ProjectileImpactEvent event) {
        // Both Amos hooks subscribe to the same ProjectileImpactEvent type, as does
        // onProjectileImpact further down. Each hook therefore receives every projectile impact,
        // not only snowballs or icicles.
        AmosIce.onSnowballImpact(event);
    }

    /** Amos frost: icicle impact hook. */
    @SubscribeEvent
    public static void onAmosIcicleImpact(net.minecraftforge.event.entity.ProjectileImpactEvent event) {
        AmosIce.onIcicleImpact(event);
    }

    /**
     * Raiden hits have a 20% chance to apply Electrified (300 ticks); each application raises
     * the amplifier by one, capped at 4.
     */
    @SubscribeEvent
    public static void onRaidenShockApply(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        net.minecraft.world.entity.LivingEntity target = event.getEntity();
        // Returns when the level's f_46443_ flag is set, so the roll and the effect are applied
        // only where that flag is clear.
        if (target.m_9236_().f_46443_) return;
        // Only hits whose m_7639_ entity is a RaidenShogunEntity qualify; other attackers, and
        // sources with no such entity, are skipped.
        if (!(event.getSource().m_7639_() instanceof cn.nornetec.entity.RaidenShogunEntity)) return;
        // Continues only when the roll is below 0.2, which matches the 20% chance stated above.
        if (target.m_217043_().m_188501_() >= 0.2F) return;
        net.minecraft.world.effect.MobEffectInstance cur =
            target.m_21124_(cn.nornetec.registry.ModEffects.ELECTRIFIED.get());
        // Worked example: with no current Electrified the amplifier is 0, an existing amplifier 2
        // becomes 3, and an existing 4 stays 4 because of the min. Each application builds a new
        // 300-tick instance rather than extending the old duration.
        int amp = cur == null ? 0 : Math.min(4, cur.m_19564_() + 1);
        target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
            cn.nornetec.registry.ModEffects.ELECTRIFIED.get(),
            300, amp, false, true, true));
    }

    /**
     * Runs at LOWEST priority so that Electrified is always allowed, whatever other
     * applicability handlers decided before.
     */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOWEST)
    public static void onElectrifiedApplicable(net.minecraftforge.event.entity.living.MobEffectEvent.Applicable event) {
        net.minecraft.world.effect.MobEffectInstance inst = event.getEffectInstance();
        // A null instance leaves the event result untouched.
        if (inst == null) return;
        // The effect is compared by identity with the registered object. Other effects keep
        // whatever result earlier handlers set.
        if (inst.m_19544_() == cn.nornetec.registry.ModEffects.ELECTRIFIED.get()) {
            event.setResult(net.minecraftforge.eventbus.api.Event.Result.ALLOW);
        }
    }
    /**
     * Chance per cat tame event, checked in onAnimalTame. At 0.05 it matches the 5% drop named in
     * the Meowmere tooltip.
     */
    private static final float MEOWMERE_TAME_DROP_CHANCE = 0.05F;
    /**
     * Range constant of 4.0 for the GYCZ deflect feature. The tick scan below uses its own 5.0 box
     * inflation and a squared-distance limit of 16.0, which is 4 blocks.
     */
    private static final double GYCZ_DEFLECT_RANGE = 4.0;
    /**
     * Extra ticks after gycz_anim_until during which isDeflecting still returns true. With
     * animUntil 1000, deflection holds while the game time is below 1010.
     */
    private static final long GYCZ_DEFLECT_GRACE = 10;
    /**
     * Defender-side reductions for a hurt player. Each one is a separate multiplication, so they
     * stack: while Keres is charging with a reduction of 0.3 and the max-cap flag is set, 10
     * damage becomes 10 × 0.7 × 0.85 = 5.95. The three delegate calls at the end run for every
     * hurt entity, player or not, and whatever the f_46443_ flag.
     */
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (!player.m_9236_().f_46443_) {
                if (KeresEnhancedItem.isCharging(player)) {
                    // The config value is the fraction removed: a reduction of 0.25 keeps 75% of
                    // the incoming amount.
                    float reduction = ModConfig.KERES_CHARGE_DAMAGE_REDUCTION.get().floatValue();
                    event.setAmount(event.getAmount() * (1.0f - reduction));
                }
                if (KeresMaxHealthTracker.hasMaxCap(player)) {
                    event.setAmount(event.getAmount() * 0.85f);
                }
                // Halibut Phantom：生效期间受到的伤害 ×0.7
                if (player.getPersistentData().m_128451_("halibut_phantom_until") > player.m_9236_().m_46467_()) {
                    // The stored tick is compared with the level's m_46467_ value.
                    // tickHalibutPhantom removes the key once that time is reached.
                    event.setAmount(event.getAmount() * 0.7f);
                }
                // The GYCZ check reads its timer and animation id from the NBT of the m_21205_
                // stack itself, not from player data. Both conditions must hold together.
                if (GuiyaoCunzhengItem.isGycz(player.m_21205_())) {
                    ItemStack gycz = player.m_21205_();
                    long animUntil = gycz.m_41784_().m_128454_("gycz_anim_until");
                    int animId = gycz.m_41784_().m_128451_("gycz_anim_id");
                    // 动画 6/7 播放期间伤害减半
                    if (animUntil > player.m_9236_().m_46467_() && (animId == 6 || animId == 7)) {
                        event.setAmount(event.getAmount() * 0.5f);
                    }
                }
                // 涡旋歼灭者：主手持有时，以下几类伤害减免30%
                if (cn.nornetec.item.sword.VortexVanquisherItem.isVortex(player.m_21205_())) {
                    net.minecraft.world.damagesource.DamageSource src = event.getSource();
                    // The six DamageTypes constants are checked one by one. Any match applies a
                    // single 0.7 factor, so a source matching several types is still reduced only
                    // once.
                    if (src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268565_)
                        || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268448_)
                        || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268515_)
                        || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268530_)
                        || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268440_)
                        || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268493_)) {
                        event.setAmount(event.getAmount() * 0.7f);
                    }
                }
            }
        }
        // These delegates run after the reductions above, so they see the already reduced amount.
        // They are reached for non-player entities too.
        ShardSwordHandler.onPlayerHurt(event);
        BambooFieldManager.onEntityHurt(event);
        QinchenHandler.onPlayerHurt(event);
    }

    /**
     * Attacker-side and target-side modifiers for every hurt entity, applied in a fixed sequence
     * within this one handler. Each step multiplies event.getAmount(), so later steps see earlier
     * results. Hooks such as GuiyaoCunzhengHandler.onDamage receive the amount as it stands at
     * their position, which is before the Primordial Jade, Amos, Blizzard, Kaleidoscope, Stardust,
     * Yongliu and Sea Domain factors.
     */
    @SubscribeEvent
    public static void onDamage(LivingHurtEvent event) {
        if (!event.getEntity().m_9236_().f_46443_) {
            // Petrified adds half to incoming damage, so 8 becomes 12. Because it runs first,
            // every later factor multiplies the raised value.
            if (event.getEntity().m_21023_(ModEffects.PETRIFIED.get())) {
                event.setAmount(event.getAmount() * 1.5f);
            }
        }
        if (!event.getEntity().m_9236_().f_46443_) {
            EnhancedEffects.onDamage(event);
            // The Keres bonus is dealt as a separate hit and does not change this event's amount.
            applyKeresLostHealthBonus(event);
            BambooFieldManager.onEntityDealsDamage(event);
            applyHfMurasamaOverclock(event);
            TczdgHandler.applyResolveBonus(event);
            // Every hit whose source is a server player is reported to the Tczdg handler.
            if (event.getSource().m_7639_() instanceof ServerPlayer synergyOwner) {
                TczdgHandler.onAnyAttackHit(synergyOwner, event.getEntity());
            }
            ShardSwordHandler.onDamageDealt(event);
            // Hits of the GYCZ_BLACK_HOLE type or of DamageTypes.f_268724_ are not reported to the
            // GYCZ handler, even while the item is held.
            if (event.getSource().m_7639_() instanceof ServerPlayer attacker && GuiyaoCunzhengItem.isGycz(attacker.m_21205_())) {
                if (!event.getSource().m_276093_(ModDamageTypes.GYCZ_BLACK_HOLE)
                    && !event.getSource().m_276093_(DamageTypes.f_268724_)) {
                    GuiyaoCunzhengHandler.onDamage(
                        attacker,
                        attacker.m_21205_(),
                        event.getAmount()
                    );
                }
            }
            // The Divine Justice ember needs the m_7640_ entity to be the attacker itself, so hits
            // whose m_7640_ is some other entity, such as a projectile, do not trigger it; the
            // target must also carry Scorch. The bonus is a second hit of 7% of the target's
            // m_21233_ value, for example 14 for 200, using a source built from m_269291_.
            if (event.getSource().m_7639_() instanceof Player attacker
                && DivineJusticeSpearItem.isDivineJustice(attacker.m_21205_())
                && event.getSource().m_7640_() == attacker
                && event.getEntity().m_21023_(ModEffects.SCORCH.get())) {
                float emberDamage = event.getEntity().m_21233_() * 0.07f;
                // As in applyKeresLostHealthBonus, f_19802_ is zeroed before the extra m_6469_
                // call.
                event.getEntity().f_19802_ = 0;
                event.getEntity().m_6469_(event.getEntity().m_269291_().m_269549_(), emberDamage);
            }
            // The jade buff and the air bonus stack multiplicatively: with the buff active and
            // airBonus 3, 10 damage becomes 10 × 1.5 × 1.3 = 19.5.
            if (event.getSource().m_7639_() instanceof ServerPlayer attacker
                && PrimordialJadeSpearItem.isPjws(attacker.m_21205_())
                && PrimordialJadeHandler.hasBuff(attacker, attacker.m_21205_())) {
                event.setAmount(event.getAmount() * 1.5f);
            }
            if (event.getSource().m_7639_() instanceof ServerPlayer attacker
                && PrimordialJadeSpearItem.isPjws(attacker.m_21205_())) {
                int airBonus = PrimordialJadeHandler.getAirBonus(attacker);
                if (airBonus > 0) {
                    // Each air bonus point adds 10%. A value of 0 or less leaves the amount
                    // untouched.
                    event.setAmount(event.getAmount() * (1.0f + airBonus * 0.1f));
                }
            }
            // Effect-based target factors follow the weapon factors. Flammable and Brittle run
            // before the blizzard vulnerability, so an ice-tagged hit on a Brittle,
            // blizzard-exposed target is multiplied by both.
            applyFlammableBrittleDamage(event);
            applyAmosMelt(event);
            applyBlizzardIceVulnerability(event);
            applyKaleidoscopePetMarkDamage(event);
            applyStardustMinionDamage(event);
            // Dominator Whip: Omen damage hook.
            cn.nornetec.item.combat.DominatorWhipItem.onOmenDamage(
                    event.getSource(), event.getEntity());
            // Omen Charm：玩家造成伤害时触发
            if (event.getSource().m_7639_() instanceof net.minecraft.world.entity.player.Player constelPlayer) {
                OmenCharmItem.onPlayerAttack(constelPlayer, event.getEntity());
            }
            // Discipline stacks count while a Yongliu blade is in the m_21205_ or m_21206_ stack.
            // Each stack adds 5%, so 4 stacks give ×1.2.
            if (event.getSource().m_7639_() instanceof ServerPlayer prYongliuPlayer
                    && (cn.nornetec.item.sword.YongliuBladeItem.isYongliu(prYongliuPlayer.m_21205_())
                    || cn.nornetec.item.sword.YongliuBladeItem.isYongliu(prYongliuPlayer.m_21206_()))) {
                int stacks = YongliuBladeHandler.disciplineStacks(prYongliuPlayer);
                if (stacks > 0) {
                    event.setAmount(event.getAmount() * (1.0f + 0.05f * stacks));
                }
            }
            // Sea Domain runs last, so its reduction and owner bonus apply to the fully modified
            // amount.
            applySeaDomainEffects(event);
        }
    }

    /**
     * Boosts damage from ownable entities whose m_269323_ owner is a player, using the multiplier
     * from StardustGuardianSet. Multipliers of 1.0 or below are ignored, so this step can only
     * raise damage: 1.25 turns 8 into 10.
     */
    private static void applyStardustMinionDamage(LivingHurtEvent event) {
        net.minecraft.world.entity.Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof net.minecraft.world.entity.OwnableEntity ownable) {
            net.minecraft.world.entity.LivingEntity owner = ownable.m_269323_();
            if (owner instanceof Player player) {
                float multiplier = StardustGuardianSet.getMinionDamageMultiplier(player);
                if (multiplier > 1.0f) {
                    event.setAmount(event.getAmount() * multiplier);
                }
            }
        }
    }

    // ===== 海域领域 =====
    private static void applySeaDomainEffects(LivingHurtEvent event) {
        // Two independent passes. The first reduces damage for a target inside any Sea Domain
        // found within a 32-block box, and the second raises damage when the attacking player
        // stands inside a domain they own. Each pass stops at the first matching domain, so
        // overlapping domains do not stack.
        net.minecraft.world.entity.Entity target = event.getEntity();
        net.minecraft.world.entity.Entity source = event.getSource().m_7639_();
        if (target.m_9236_().f_46443_) return;
        // 目标侧：处于海域内时按 slowPercent 减伤（领域主人及其宠物不受自己领域影响）
        for (cn.nornetec.entity.attack.SeaDomain domain :
                target.m_9236_().m_45976_(cn.nornetec.entity.attack.SeaDomain.class,
                        target.m_20191_().m_82400_(32.0))) {
            // m_20280_ is compared with the radius squared, so radius 6 accepts squared distances
            // up to 36. The domain owner and any ownable entity whose m_269323_ is that owning
            // player are excluded. For example, slowPercent 0.4 turns 10 damage into 6.
            if (target.m_20280_(domain) <= domain.getRadius() * domain.getRadius()
                    && target != domain.getOwner()
                    && !(domain.getOwner() instanceof net.minecraft.world.entity.player.Player op
                    && target instanceof net.minecraft.world.entity.OwnableEntity ot && ot.m_269323_() == op)) {
                event.setAmount(event.getAmount() * (1.0f - domain.getSlowPercent()));
                break;
            }
        }
        // 来源侧：主人在自己领域内出手 → 按 playerBonus 增伤
        if (source instanceof net.minecraft.world.entity.player.Player sp && !sp.m_9236_().f_46443_) {
            for (cn.nornetec.entity.attack.SeaDomain domain :
                    sp.m_9236_().m_45976_(cn.nornetec.entity.attack.SeaDomain.class,
                            sp.m_20191_().m_82400_(32.0))) {
                // Only domains owned by this player with a positive playerBonus count. A bonus of
                // 0.25 turns 10 into 12.5.
                if (domain.getOwner() == sp && sp.m_20280_(domain) <= domain.getRadius() * domain.getRadius()
                        && domain.getPlayerBonus() > 0f) {
                    event.setAmount(event.getAmount() * (1.0f + domain.getPlayerBonus()));
                    break;
                }
            }
        }
    }

    /**
     * Marked targets take extra damage from two groups of attackers. The first is ownable entities
     * with a player owner, plus any hit whose direct entity is a StarlightStabEntity. The second
     * is players holding a Kaleidoscope or Constellation Whip in either stack. The layer count is
     * the amplifier plus one, and each layer adds 10%, so amplifier 2 gives three layers and ×1.3.
     */
    private static void applyKaleidoscopePetMarkDamage(LivingHurtEvent event) {
        net.minecraft.world.entity.Entity source = event.getSource().m_7639_();
        net.minecraft.world.entity.Entity direct = event.getSource().m_7640_();
        boolean isPetDamage = source instanceof net.minecraft.world.entity.OwnableEntity ownable
            && ownable.m_269323_() instanceof Player;
        isPetDamage = isPetDamage || direct instanceof StarlightStabEntity;
        boolean isKaleidoscopeDamage = source instanceof Player p
            && (p.m_21205_().m_41720_() instanceof KaleidoscopeItem
                || p.m_21206_().m_41720_() instanceof KaleidoscopeItem
                || p.m_21205_().m_41720_() instanceof cn.nornetec.item.combat.ConstellationWhipItem
                || p.m_21206_().m_41720_() instanceof cn.nornetec.item.combat.ConstellationWhipItem);
        if ((isPetDamage || isKaleidoscopeDamage) && event.getEntity().m_21023_(ModEffects.MARKED.get())) {
            net.minecraft.world.effect.MobEffectInstance mark = event.getEntity().m_21124_(ModEffects.MARKED.get());
            if (mark != null) {
                float layers = mark.m_19564_() + 1;
                event.setAmount(event.getAmount() * (1.0f + layers * 0.10f));
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        net.minecraft.world.entity.LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        // Work is limited to ticks where the entity's f_19797_ counter is a multiple of 10, which
        // spreads the 32-block search over time.
        if (entity.f_19797_ % 10 != 0) return;
        // For an ownable entity with a player owner, the target is the closest living entity with
        // Marked inside a 32-block box. The search excludes the entity itself, its owner and
        // anything failing m_6084_.
        if (entity instanceof net.minecraft.world.entity.OwnableEntity ownable && ownable.m_269323_() instanceof Player player) {
            java.util.List<net.minecraft.world.entity.LivingEntity> marked = entity.m_9236_()
                .m_6443_(net.minecraft.world.entity.LivingEntity.class, entity.m_20191_().m_82400_(32.0),
                    e -> e != entity && e != player && e.m_6084_() && e.m_21023_(ModEffects.MARKED.get()));
            if (marked.isEmpty()) return;
            // Sorting by m_20280_ to this entity puts the nearest marked entity first. List.sort
            // is stable, so ties keep their query order.
            marked.sort(java.util.Comparator.comparingDouble(e -> e.m_20280_(entity)));
            net.minecraft.world.entity.LivingEntity target = marked.get(0);
            // Stardust Guardians and plain mobs are only retargeted when their current target
            // differs. Terraprisma and Stardust Dragon are forced on every pass. Ownable entities
            // that are not mobs and not one of these three types are left alone.
            if (entity instanceof cn.nornetec.entity.StardustGuardianEntity g) {
                if (g.getAttackTarget() != target) {
                    g.forceAttackTarget(target);
                }
            } else if (entity instanceof cn.nornetec.entity.TerraprismaEntity t) {
                t.forceAttackTarget(target);
            } else if (entity instanceof cn.nornetec.entity.StardustDragonEntity d) {
                d.forceAttackTarget(target);
            } else if (entity instanceof net.minecraft.world.entity.Mob mob && mob.m_5448_() != target) {
                mob.m_6710_(target);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases. Filtering to END gives each handler
        // one call per player per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;
        StardustGuardianSet.tick(player);
        cn.nornetec.item.sword.VortexVanquisherItem.clearPassiveIfUnheld(player);
        // TczdgHandler and QinchenHandler need a ServerPlayer, so they are gated by this check,
        // while the two calls above run for any Player.
        if (player instanceof ServerPlayer serverPlayer) {
            TczdgHandler.onPlayerTick(serverPlayer);
            QinchenHandler.tickPlayer(serverPlayer);
        }
    }

    /**
     * Flammable multiplies damage in the f_268745_ tag, and Brittle multiplies damage in the
     * f_268419_ tag, by amplifier + 2: amplifier 0 doubles the damage and amplifier 1 triples it.
     * A source in both tags on a target with both effects is multiplied twice, for example 5 × 2 ×
     * 3 = 30.
     */
    private static void applyFlammableBrittleDamage(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        MobEffectInstance flammable = entity.m_21124_(ModEffects.FLAMMABLE.get());
        if (flammable != null && source.m_269533_(DamageTypeTags.f_268745_)) {
            event.setAmount(event.getAmount() * (flammable.m_19564_() + 2));
        }
        MobEffectInstance brittle = entity.m_21124_(ModEffects.BRITTLE.get());
        if (brittle != null && source.m_269533_(DamageTypeTags.f_268419_)) {
            event.setAmount(event.getAmount() * (brittle.m_19564_() + 2));
        }
    }

    /**
     * Adds 20% to f_268419_-tagged damage while AmosBowItem reports the victim as blizzard-exposed
     * at the current m_46467_ time. Non-tagged sources return before the exposure lookup.
     */
    private static void applyBlizzardIceVulnerability(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (!event.getSource().m_269533_(DamageTypeTags.f_268419_)) return;
        if (AmosBowItem.isBlizzardExposed(victim, victim.m_9236_().m_46467_())) {
            event.setAmount(event.getAmount() * 1.2f);
        }
    }

    private static void applyAmosMelt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // A victim whose m_20094_ value is zero or below skips the whole check.
        if (victim.m_20094_() <= 0) return;
        // 燃烧中的目标被手持 Amos 的玩家命中：熄火并增伤
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker
                && AmosBowItem.isAmos(attacker.m_21205_())) {
            victim.m_252836_();
            event.setAmount(event.getAmount() * 1.5f);
        }
    }

    /**
     * Each hit by a player with an HfMurasamaItem in the m_21205_ stack adds one overclock layer,
     * whatever the amount or damage type. The damage amount itself is not changed here.
     */
    private static void applyHfMurasamaOverclock(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof Player player) {
            ItemStack mainHand = player.m_21205_();
            if (mainHand.m_41720_() instanceof HfMurasamaItem) {
                HfMurasamaItem.addOverclockLayer(player);
            }
        }
    }

    /**
     * Bonus damage is 1.5 times the attacker's missing health, taken as m_21233_ minus m_21223_:
     * at 20 and 12 this adds 12. It is dealt as a separate m_6469_ hit with a source from
     * m_269291_, and a player at full health adds nothing.
     */
    private static void applyKeresLostHealthBonus(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof Player player) {
            ItemStack mainHand = player.m_21205_();
            if (mainHand.m_41720_() instanceof KeresEnhancedItem) {
                float lost = player.m_21233_() - player.m_21223_();
                if (lost > 0) {
                    float bonus = lost * 1.5f;
                    LivingEntity target = event.getEntity();
                    // 清除无敌帧，使额外伤害立即生效
                    target.f_19802_ = 0;
                    target.m_6469_(target.m_269291_().m_269425_(), bonus);
                }
            }
        }
    }

    /**
     * Cancels a level sound whose ID falls under minecraft's entity.player.attack path when a
     * player holding a Tczdg in the m_21205_ stack is within squared distance 9.0, which is 3
     * blocks, of the sound. Only the players of that ServerLevel are checked, and the loop stops
     * at the first match.
     */
    @SubscribeEvent
    public static void onPlayLevelSound(net.minecraftforge.event.PlayLevelSoundEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        ResourceLocation id = soundIdOf(event);
        // Sounds with no holder or from another namespace, and events with no position, pass
        // through unchanged.
        if (!isVanillaAttackSound(id)) return;
        Vec3 at = soundPos(event);
        if (at == null) return;
        for (ServerPlayer p : serverLevel.m_6907_()) {
            if (TczdgItem.isTczdg(p.m_21205_())
                && p.m_20238_(at) <= 9.0) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Returns null when the event has no sound holder; otherwise it returns the ResourceLocation
     * taken from the held SoundEvent.
     */
    public static ResourceLocation soundIdOf(net.minecraftforge.event.PlayLevelSoundEvent event) {
        net.minecraft.core.Holder<SoundEvent> holder = event.getSound();
        return holder == null ? null : holder.m_203334_().m_11660_();
    }

    /**
     * Matches by prefix, so every ID in the minecraft namespace that starts with
     * entity.player.attack qualifies, such as entity.player.attack.sweep. A null ID yields false.
     */
    public static boolean isVanillaAttackSound(ResourceLocation id) {
        return id != null && "minecraft".equals(id.m_135827_())
            && id.m_135815_().startsWith("entity.player.attack");
    }

    /** AtPosition 声音取其位置，AtEntity 声音取实体当前位置，其余返回 null。 */
    public static Vec3 soundPos(net.minecraftforge.event.PlayLevelSoundEvent event) {
        if (event instanceof net.minecraftforge.event.PlayLevelSoundEvent.AtPosition at) return at.getPosition();
        if (event instanceof net.minecraftforge.event.PlayLevelSoundEvent.AtEntity ae) return ae.getEntity().m_20182_();
        return null;
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!event.getEntity().m_9236_().f_46443_) {
            // Each server-side death goes to EnhancedEffects; only ServerPlayer deaths also reach
            // ShardSwordHandler.
            EnhancedEffects.onDeath(event.getEntity());
            if (event.getEntity() instanceof ServerPlayer player) {
                ShardSwordHandler.onDeath(player);
            }
            // 手持破碎之剑的骷髅死亡时有 10% 的概率额外掉落一把
            if (event.getEntity() instanceof Skeleton skeleton) {
                // This roll is separate from the 0.0 equipment drop chance set in onSkeletonSpawn.
                // The dropped item is a new stack from m_7968_, not the held stack.
                if (skeleton.m_21205_().m_150930_(ModItems.SHATTERED_SWORD.get())) {
                    if (skeleton.m_217043_().m_188501_() < 0.1f) {
                        skeleton.m_19983_(ModItems.SHATTERED_SWORD.get().m_7968_());
                    }
                }
            }
        }
    }

    /**
     * Also reports every entity joining a level to FxEntityTracker, before the skeleton check.
     * Skeletons loaded from disk are excluded, so a saved skeleton is not rolled again on each
     * load.
     */
    @SubscribeEvent
    public static void onSkeletonSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        FxEntityTracker.onEntityJoin(event.getEntity());
        if (event.getEntity() instanceof Skeleton skeleton && !event.loadedFromDisk()) {
            // 骷髅生成时有 10% 的概率手持破碎之剑（不会掉落）
            if (event.getEntity().m_9236_().f_46441_.m_188501_() < 0.1f) {
                skeleton.m_8061_(EquipmentSlot.MAINHAND, ModItems.SHATTERED_SWORD.get().m_7968_());
                // A 0.0 drop chance for that slot keeps the equipped sword from dropping. onDeath
                // has its own 10% roll.
                skeleton.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
            }
        }
    }

    /**
     * For each tick of a skeleton whose m_21205_ stack is the Shattered Sword, a
     * SkeletonShootBladeGoal is added at priority 2 if none of the entries in f_21345_ wraps one.
     * The anyMatch check keeps this to one goal per skeleton, and it also covers skeletons that
     * get the sword after spawning.
     */
    @SubscribeEvent
    public static void onSkeletonTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        net.minecraft.world.entity.LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof net.minecraft.world.entity.monster.Skeleton skeleton) {
            // 手持破碎之剑但缺少射刃 AI 的骷髅补上该目标
            if (skeleton.m_21205_().m_150930_(ModItems.SHATTERED_SWORD.get())) {
                boolean hasGoal = skeleton.f_21345_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof SkeletonShootBladeGoal);
                if (!hasGoal) {
                    skeleton.f_21345_.m_25352_(2, new SkeletonShootBladeGoal(skeleton));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        // Per-player state in ShardSwordHandler and YongliuBladeItem is released by the player's
        // UUID from m_20148_.
        if (event.getEntity() instanceof ServerPlayer player) {
            ShardSwordHandler.onLogout(player.m_20148_());
            YongliuBladeItem.onLogout(player.m_20148_());
        }
    }

    /**
     * Builds /ceae pucong set <player> <amount>. The set node requires m_6761_(2), amount must be
     * a non-negative integer, and the executor passes both values to SummonSlots.set, then reports
     * the result with a second argument of true and returns 1.
     */
    @SubscribeEvent
    public static void onRegisterCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        event.getDispatcher().register(
            net.minecraft.commands.Commands.m_82127_("ceae")
                .then(net.minecraft.commands.Commands.m_82127_("pucong")
                    .then(net.minecraft.commands.Commands.m_82127_("set")
                        .requires(s -> s.m_6761_(2))
                        .then(net.minecraft.commands.Commands.m_82129_("player", net.minecraft.commands.arguments.EntityArgument.m_91466_())
                            .then(net.minecraft.commands.Commands.m_82129_("amount", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    ServerPlayer target = net.minecraft.commands.arguments.EntityArgument.m_91474_(ctx, "player");
                                    int amount = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(ctx, "amount");
                                    SummonSlots.set(target, amount);
                                    ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                        "已设置 " + target.m_7755_().getString() + " 的仆从栏位为 " + amount), true);
                                    return 1;
                                })))))
        );
    }

    @SubscribeEvent
    public static void onLeftClickEmpty(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickEmpty event) {
        // Forge fires LeftClickEmpty with no server-side counterpart, so this branch forwards it
        // through ShardNetwork, but only for an OnLeftClick item in the m_21205_ stack and only
        // when f_46443_ is set.
        if (event.getEntity().m_9236_().f_46443_ && event.getEntity().m_21205_().m_41720_() instanceof OnLeftClick) {
            ShardNetwork.sendLeftClickEmpty();
        }
    }

    /** Tczdg 动画播放期间取消普通攻击。 */
    @SubscribeEvent
    public static void onAttackEntityLock(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            net.minecraft.world.item.ItemStack stack = player.m_21205_();
            if (cn.nornetec.item.sword.TczdgItem.isTczdg(stack)) {
                // Unlike GYCZ, which keeps its timer on the stack, Tczdg keeps tczdg_anim_until in
                // the player's persistent data. A value of 0, or a time already reached, lets the
                // attack through.
                long until = player.getPersistentData().m_128454_("tczdg_anim_until");
                if (until > 0 && player.m_9236_().m_46467_() < until) event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // EnhancedEffects receives both phases; everything after this line runs only in END.
        EnhancedEffects.onServerTick(event);
        if (event.phase == TickEvent.Phase.END) {
            KeresMaxHealthTracker.tick();
            QinchenFx.tick();
            if (event.getServer() != null) {
                FxEntityTracker.tick();
                // HfMurasamaSlashScheduler and AmosIce take the server's m_129921_ counter as
                // their clock, not a level time.
                HfMurasamaSlashScheduler.tick(event.getServer().m_129921_());
                tickAmosIce(event.getServer().m_129921_());
                tickHalibutPhantom(event.getServer());
                ShardSlashEffect.tick();
                GyczSlashEffect.tick();
                // Per-player work runs for each player in the list from m_11314_, after the global
                // trackers above and before the Aquaflora and bamboo field ticks.
                for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                    ShardSwordHandler.tickPlayer(player);
                    PrimordialJadeHandler.tickPlayer(player);
                    cn.nornetec.item.combat.DominatorWhipItem.tickSwingSchedule(
                            player, player.m_21205_());
                    cn.nornetec.item.sword.NewArkOfTheCosmosItem.tickSwingChain(
                            player, player.m_21205_());
                    // Discipline ticks only while a Yongliu blade is held in either stack, whereas
                    // the tome's charge tick below runs for every player.
                    if (cn.nornetec.item.sword.YongliuBladeItem.isYongliu(player.m_21205_())
                            || cn.nornetec.item.sword.YongliuBladeItem.isYongliu(player.m_21206_())) {
                        YongliuBladeHandler.tickDiscipline(player);
                    }
                    // 溶流秘籍：服务端蓄力 tick
                    cn.nornetec.item.sword.YongliuTomeItem.tickChargeServer(player);
                }
            }
            cn.nornetec.attack.aquaflora.EnhancedAquafloraSlashFrenzyAttack.tick();
            if (event.getServer() != null) {
                // BambooFieldManager gets only the level returned by m_129783_.
                BambooFieldManager.tick(event.getServer().m_129783_());
            }
        }
    }

    /**
     * Appends grey source lines for five items, matched by identity with the registered objects;
     * Halibut also gets two usage lines. The text is literal rather than translatable, so it reads
     * the same whatever the client language.
     */
    @SubscribeEvent
    public static void onItemSourceTooltip(net.minecraftforge.event.entity.player.ItemTooltipEvent event) {
        net.minecraft.world.item.Item item = event.getItemStack().m_41720_();
        java.util.List<net.minecraft.network.chat.Component> tip = event.getToolTip();
        if (item == ModItems.MURASAMA.get()) {
            tip.add(net.minecraft.network.chat.Component.m_237113_(
                    "来源：击杀监守者有 50% 概率掉落")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        } else if (item == ModItems.EORB.get()) {
            tip.add(net.minecraft.network.chat.Component.m_237113_(
                    "来源：古城、末地城、下界要塞、猪灵堡垒、沙漠神殿的箱子中概率获得（电豌豆）")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        } else if (item == ModItems.STARDUST_SHARD.get()) {
            tip.add(net.minecraft.network.chat.Component.m_237113_(
                    "来源：末地城箱子中概率获得（小概率）")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        } else if (item == ModItems.HALIBUT.get()) {
            tip.add(net.minecraft.network.chat.Component.m_237113_(
                    "来源：钓鱼小概率获得")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
            tip.add(net.minecraft.network.chat.Component.m_237113_(
                    "长按右键持续发射箭矢（1秒一发，伤害4，使用不减速）")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
            tip.add(net.minecraft.network.chat.Component.m_237113_(
                    "快速装填每级缩短0.05s间隔（上限0.2s）；力量每级伤害+0.5")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        } else if (item == ModItems.MEOWMERE.get()) {
            tip.add(net.minecraft.network.chat.Component.m_237113_(
                    "来源：驯服猫时有 5% 概率额外掉落")
                .m_130940_(net.minecraft.ChatFormatting.GRAY));
        }
    }

    @SubscribeEvent
    public static void onAnimalTame(AnimalTameEvent event) {
        // Only cats count, and the drop is spawned with m_19983_ only when f_46443_ is clear and
        // the roll is below MEOWMERE_TAME_DROP_CHANCE.
        if (event.getAnimal() instanceof Cat cat) {
            if (cat.m_9236_().f_46443_) return;
            if (cat.m_217043_().m_188501_() < MEOWMERE_TAME_DROP_CHANCE) {
                cat.m_19983_(ModItems.MEOWMERE.get().m_7968_());
            }
        }
    }

    @SubscribeEvent
    public static void onFishCaught(ItemFishedEvent event) {
    }

    /**
     * Walks all online players on each END server tick and removes halibut_phantom_until once the
     * level's m_46467_ time reaches it. Keys that are 0 or absent are left alone.
     */
    private static void tickHalibutPhantom(net.minecraft.server.MinecraftServer server) {
        // Halibut Phantom 过期清理
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            net.minecraft.nbt.CompoundTag data = player.getPersistentData();
            if (data.m_128451_("halibut_phantom_until") > 0 &&
                player.m_9236_().m_46467_() >= data.m_128451_("halibut_phantom_until")) {
                data.m_128473_("halibut_phantom_until");
            }
        }
    }

    /**
     * Counter for onServerTickDeflect. It advances only on END ticks that have a server, and the
     * scan runs on even values, so once every second such tick.
     */
    private static int gyczDeflectTick = 0;

    /**
     * Reverses a projectile at the moment it would hit a player whose GYCZ deflect window is open,
     * and cancels the impact. This complements the periodic scan in onServerTickDeflect, which
     * reverses projectiles while they are still near the player.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        net.minecraft.world.phys.HitResult hit = event.getRayTraceResult();
        if (hit instanceof net.minecraft.world.phys.EntityHitResult entityHit
            && entityHit.m_82443_() instanceof Player player) {
            deflectIfPossible(event, player);
        }
    }

    @SubscribeEvent
    public static void onServerTickDeflect(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) return;
        // Pre-increment then modulo: values 1, 3, 5 return early and 2, 4, 6 run the scan.
        if (++gyczDeflectTick % 2 != 0) return;
        // Collect players whose GYCZ deflect window is active
        java.util.List<ServerPlayer> deflecting = new java.util.ArrayList<>();
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
            if (isDeflecting(p, p.m_21205_())) {
                deflecting.add(p);
            }
        }
        if (deflecting.isEmpty()) return;
        // The outer loop covers every level from m_129785_ and the inner loop every deflecting
        // player, so the number of queries per scan is levels × deflecting players.
        for (net.minecraft.server.level.ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : deflecting) {
                // The box is inflated by 5 blocks, but only projectiles within squared distance
                // 16.0 are reversed. A projectile 4.5 blocks away is found but skipped.
                net.minecraft.world.phys.AABB area = player.m_20191_().m_82400_(5.0);
                java.util.List<net.minecraft.world.entity.projectile.Projectile> projectiles =
                    level.m_6443_(net.minecraft.world.entity.projectile.Projectile.class, area,
                        e -> e.m_6084_() && !e.m_213877_());
                for (net.minecraft.world.entity.projectile.Projectile projectile : projectiles) {
                    // Projectiles whose m_19749_ is this player are not reflected back at them.
                    if (projectile.m_19749_() == player) continue;
                    if (projectile.m_20280_(player) <= 16.0) {
                        deflectProjectile(projectile, player);
                    }
                }
            }
        }
    }

    /**
     * Both callers pass the m_21205_ stack. A non-GYCZ stack, or one with no positive
     * gycz_anim_until, is never deflecting.
     */
    private static boolean isDeflecting(Player player, ItemStack stack) {
        if (!GuiyaoCunzhengItem.isGycz(stack)) return false;
        long animUntil = stack.m_41784_().m_128454_("gycz_anim_until");
        return animUntil > 0 && player.m_9236_().m_46467_() < animUntil + GYCZ_DEFLECT_GRACE;
    }

    private static void deflectIfPossible(ProjectileImpactEvent event, Player player) {
        if (!isDeflecting(player, player.m_21205_())) return;
        net.minecraft.world.entity.projectile.Projectile projectile = event.getProjectile();
        // Removed projectiles and the player's own projectiles are not canceled, so the impact
        // proceeds.
        if (projectile == null || projectile.m_213877_() || projectile.m_19749_() == player) return;
        event.setCanceled(true);
        deflectProjectile(projectile, player);
    }

    /**
     * Reverses the velocity with scale -1.0, passes the player to m_5602_, sets f_19812_ and
     * shifts the position by 0.2 of the old velocity. With velocity (1, 0, -2) the projectile ends
     * up moving at (-1, 0, 2) after a shift of (0.2, 0, -0.4).
     */
    private static void deflectProjectile(net.minecraft.world.entity.projectile.Projectile projectile, Player player) {
        net.minecraft.world.phys.Vec3 vel = projectile.m_20184_();
        projectile.m_20256_(vel.m_82490_(-1.0));
        projectile.m_5602_(player);
        projectile.f_19812_ = true;
        projectile.m_6034_(
            projectile.m_20185_() + vel.f_82479_ * 0.2,
            projectile.m_20186_() + vel.f_82480_ * 0.2,
            projectile.m_20189_() + vel.f_82481_ * 0.2);
    }

    /**
     * Three cases, checked in order. A Vortex holder with the f_19617_ effect cancels knockback,
     * and so does a player in Qinchen's ShiHun charge; both return at once. Otherwise, if the
     * entity from m_21188_ is a player in a GYCZ animation other than id 6, the strength is cut to
     * a quarter, so 0.4 becomes 0.1.
     */
    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // 涡旋歼灭者：主手持有且带有该效果时免疫击退
        if (event.getEntity() instanceof Player defPlayer
                && cn.nornetec.item.sword.VortexVanquisherItem.isVortex(defPlayer.m_21205_())
                && defPlayer.m_21023_(net.minecraft.world.effect.MobEffects.f_19617_)) {
            event.setCanceled(true);
            return;
        }
        // Qinchen 蓄力期间免疫击退
        if (event.getEntity() instanceof Player qcParry && QinchenHandler.isShiHunCharging(qcParry)) {
            event.setCanceled(true);
            return;
        }
        Entity attacker = event.getEntity().m_21188_();
        if (attacker instanceof Player player) {
            ItemStack stack = player.m_21205_();
            if (!GuiyaoCunzhengItem.isGycz(stack)) return;
            int animId = stack.m_41784_().m_128451_("gycz_anim_id");
            long animUntil = stack.m_41784_().m_128454_("gycz_anim_until");
            // Unlike isDeflecting, no grace ticks apply here; the window ends at gycz_anim_until.
            boolean inAnim = animUntil > player.m_9236_().m_46467_();
            if (inAnim && animId != 6) {
                event.setStrength(event.getStrength() * 0.25f);
            }
        }
    }
    /** 每玩家的溶流被动状态：[累计伤害, 上次触发的游戏时间]。 */
    private static final Map<UUID, float[]> RELIC_STATE = new ConcurrentHashMap<>();
    /**
     * Damage threshold per trigger. On a trigger, 50 is subtracted rather than the total being
     * reset, so any excess carries over.
     */
    private static final float RELIC_TRIGGER = 50f;
    /**
     * Minimum gap between triggers, in the level's m_46467_ ticks.
     */
    private static final long RELIC_INTERVAL = 300L;

    /**
     * 手持溶流武器（主手或副手）的玩家及其宠物造成的伤害累计达到 50 点时，在目标处散落水滴；
     * 两次触发至少间隔 300 tick。
     */
    @SubscribeEvent
    public static void onRelicPassive(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        Entity src = event.getSource().m_7639_();
        Player player = null;
        // For a pet, the player is its m_269323_ owner, so the weapon check below looks at the
        // owner's stacks, not the pet's.
        if (src instanceof Player direct) {
            player = direct;
        } else if (src instanceof OwnableEntity pet && pet.m_269323_() instanceof Player owner) {
            player = owner;
        }
        if (player == null) return;
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        boolean hasWeapon = main.m_41720_() instanceof YongliuTomeItem || main.m_41720_() instanceof YongliuBladeItem
            || off.m_41720_() instanceof YongliuTomeItem || off.m_41720_() instanceof YongliuBladeItem;
        if (!hasWeapon) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
        // The starting last-trigger time of -9999 lets the first crossing of the threshold pass
        // the 300-tick cooldown at any game time from 0 upward. Damage keeps accumulating during
        // the cooldown. Example: hits of 30 then 40 trigger on the second hit and leave 20.
        // Further hits during the cooldown keep adding, and each qualifying hit spawns at most one
        // scatter.
        float[] state = RELIC_STATE.computeIfAbsent(player.m_20148_(), k -> new float[]{0f, -9999f});
        state[0] += event.getAmount();
        if (state[0] >= RELIC_TRIGGER && serverLevel.m_46467_() - state[1] >= RELIC_INTERVAL) {
            Vec3 pos = event.getEntity().m_20182_();
            // Droplets are spawned 0.3 above the target's m_20182_ position, credited to the
            // player, who is the pet's owner for pet hits.
            YongliuDropletEntity.spawnScattered(serverLevel, player, pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_);
            state[0] -= RELIC_TRIGGER;
            state[1] = serverLevel.m_46467_();
        }
    }

    /**
     * All handlers are static, so the class is never instantiated.
     */
    private ForgeCommonEvents() {
    }
}
