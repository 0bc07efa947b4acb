/*
 * Declares every custom entity type of the mod and queues it in a single Forge DeferredRegister
 * under the "celestisynth_enhanced" namespace. Each public static final RegistryObject field is
 * the handle other code uses to reach one registered EntityType. Each lambda builds its type with
 * EntityType.Builder, starting from the entity's constructor reference and a MobCategory, and
 * passes its own registry path to m_20712_. All but three entries use MobCategory.MISC: the eel
 * uses WATER_CREATURE and the two Raiden entities use MONSTER. The order of calls matters: loading
 * the class queues the entries, ENTITY_TYPES must be attached to the mod event bus before the
 * entity registry event fires, and only after that event can any field's get() return a type.
 */
package cn.nornetec.registry;

import cn.nornetec.entity.ElectricEelWhip;
import cn.nornetec.entity.PhantomRaidenEntity;
import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.StardustDragonEntity;
import cn.nornetec.entity.StardustGuardianEntity;
import cn.nornetec.entity.TerraprismaEntity;
import cn.nornetec.entity.attack.Candlash;
import cn.nornetec.entity.attack.Coldsnap;
import cn.nornetec.entity.attack.Constellation;
import cn.nornetec.entity.attack.DominatorWhip;
import cn.nornetec.entity.attack.FrostField;
import cn.nornetec.entity.attack.HalibutCompanionFish;
import cn.nornetec.entity.attack.HalibutFishSwarm;
import cn.nornetec.entity.attack.Kaleidoscope;
import cn.nornetec.entity.attack.LeatherWhip;
import cn.nornetec.entity.attack.PermafrostCloud;
import cn.nornetec.entity.attack.SeaDomain;
import cn.nornetec.entity.fx.BaiGodBlackBallEntity;
import cn.nornetec.entity.fx.BaiGodSkill2Entity;
import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.entity.fx.RaidenFlowerEntity;
import cn.nornetec.entity.mob.ElectricEel;
import cn.nornetec.entity.mob.EnhancedRainfallTurret;
import cn.nornetec.entity.projectile.BambooPillar;
import cn.nornetec.entity.projectile.BlackHoleEntity;
import cn.nornetec.entity.projectile.CatProjectile;
import cn.nornetec.entity.projectile.ChainOfSouls;
import cn.nornetec.entity.projectile.ConstellationMeteor;
import cn.nornetec.entity.projectile.DeathScytheProjectile;
import cn.nornetec.entity.projectile.DivineJusticeSpearEntity;
import cn.nornetec.entity.projectile.DivineRainEntity;
import cn.nornetec.entity.projectile.DominatorOmenProjectile;
import cn.nornetec.entity.projectile.DominatorPhantom;
import cn.nornetec.entity.projectile.ElectricOrbEntity;
import cn.nornetec.entity.projectile.EnergySpark;
import cn.nornetec.entity.projectile.EnhancedBreezeRoarSlash;
import cn.nornetec.entity.projectile.EnhancedBreezeSlash;
import cn.nornetec.entity.projectile.EnhancedRainfallLaser;
import cn.nornetec.entity.projectile.EnhancedSolarisEmber;
import cn.nornetec.entity.projectile.EternalThunder;
import cn.nornetec.entity.projectile.GeoPillarEntity;
import cn.nornetec.entity.projectile.GhostClawProjectile;
import cn.nornetec.entity.projectile.GiantSwordEntity;
import cn.nornetec.entity.projectile.HalibutArrow;
import cn.nornetec.entity.projectile.HfMurasamaSlash;
import cn.nornetec.entity.projectile.IceSpike;
import cn.nornetec.entity.projectile.InfinityBladeEntity;
import cn.nornetec.entity.projectile.LightNeedleEntity;
import cn.nornetec.entity.projectile.MeteorEntity;
import cn.nornetec.entity.projectile.MiniStardustCellEntity;
import cn.nornetec.entity.projectile.NoteProjectile;
import cn.nornetec.entity.projectile.RComet;
import cn.nornetec.entity.projectile.RMagicMissileProjectile;
import cn.nornetec.entity.projectile.SlashWaveEntity;
import cn.nornetec.entity.projectile.SpinArkProjectile;
import cn.nornetec.entity.projectile.StarlightStabEntity;
import cn.nornetec.entity.projectile.SummonedSword;
import cn.nornetec.entity.projectile.SunderingScissors;
import cn.nornetec.entity.projectile.SwingSlash;
import cn.nornetec.entity.projectile.TearNeedle;
import cn.nornetec.entity.projectile.ThrownShatteredBlade;
import cn.nornetec.entity.projectile.YongliuBeamEntity;
import cn.nornetec.entity.projectile.YongliuCascadeEntity;
import cn.nornetec.entity.projectile.YongliuDropletEntity;
import cn.nornetec.entity.projectile.YongliuUltimateEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state, so the first access to any field runs every register call below in
 * textual order and queues the whole set at once. A name that repeats one already queued makes
 * DeferredRegister throw, and that fails class initialisation for all entries, not just the
 * duplicate.
 */
public class ModEntities {
    /**
     * Entries become ids of the form celestisynth_enhanced:<name>, so "enhanced_rainfall_laser" is
     * stored as celestisynth_enhanced:enhanced_rainfall_laser. The builder lambdas are not run
     * here. Forge calls each supplier only when this register handles the entity registry event,
     * which requires ENTITY_TYPES to have been registered on the mod event bus. Reading a
     * RegistryObject before that event fails instead of returning a type.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "celestisynth_enhanced");

    // ── 四天元裁 · 获陨星罚 ──
    public static final RegistryObject<EntityType<EnhancedRainfallLaser>> ENHANCED_LASER = ENTITY_TYPES.register(
            "enhanced_rainfall_laser",
            () -> EntityType.Builder.<EnhancedRainfallLaser>m_20704_(EnhancedRainfallLaser::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("enhanced_rainfall_laser")
    );

    /**
     * Unlike the laser it shares a section with, this entry passes 64 and 3 instead of 32 and 1,
     * and it skips setShouldReceiveVelocityUpdates, so the type keeps the builder's default
     * velocity-sync behaviour. Only the fish swarm shares the value 64, which is the largest
     * passed to m_20702_ anywhere here. The pair 0.8F, 1.2F is reused by DOMINATOR_PHANTOM.
     */
    public static final RegistryObject<EntityType<EnhancedRainfallTurret>> ENHANCED_TURRET = ENTITY_TYPES.register(
            "enhanced_rainfall_turret",
            () -> EntityType.Builder.<EnhancedRainfallTurret>m_20704_(EnhancedRainfallTurret::new, MobCategory.MISC)
                    .m_20699_(0.8F, 1.2F)
                    .m_20702_(64)
                    .m_20717_(3)
                    .m_20716_()
                    .m_20712_("enhanced_rainfall_turret")
    );

    // ── 世界静默 · 秉穹高歌 ──
    public static final RegistryObject<EntityType<EnhancedBreezeSlash>> BREEZE_SLASH = ENTITY_TYPES.register(
            "enhanced_breeze_slash",
            () -> EntityType.Builder.<EnhancedBreezeSlash>m_20704_(EnhancedBreezeSlash::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("enhanced_breeze_slash")
    );

    /**
     * Every builder argument matches BREEZE_SLASH above, so the two types differ only in entity
     * class and id. As in each entry, the string given to register and the one passed to m_20712_
     * are identical. Renaming one without the other leaves them out of step. Changing the registry
     * id also changes the key that saved worlds and commands use for this entity.
     */
    public static final RegistryObject<EntityType<EnhancedBreezeRoarSlash>> BREEZE_ROAR_SLASH = ENTITY_TYPES.register(
            "enhanced_breeze_roar_slash",
            () -> EntityType.Builder.<EnhancedBreezeRoarSlash>m_20704_(EnhancedBreezeRoarSlash::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("enhanced_breeze_roar_slash")
    );

    // ── 金色荣耀 · 华兹华斯 ──
    public static final RegistryObject<EntityType<EnhancedSolarisEmber>> SOLARIS_EMBER = ENTITY_TYPES.register(
            "enhanced_solaris_ember",
            () -> EntityType.Builder.<EnhancedSolarisEmber>m_20704_(EnhancedSolarisEmber::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("enhanced_solaris_ember")
    );

    // ── 猫猫回响 ──
    public static final RegistryObject<EntityType<BambooPillar>> BAMBOO_PILLAR = ENTITY_TYPES.register(
            "bamboo_pillar",
            () -> EntityType.Builder.<BambooPillar>m_20704_(BambooPillar::new, MobCategory.MISC)
                    .m_20699_(0.9F, 2.0F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("bamboo_pillar")
    );

    /**
     * The pairing of 4 and 10 is unusual in this file. Only ELECTRIC_ORB shares the low value 4,
     * and only FROST_FIELD shares the 10 passed to m_20717_, where nearly every other entry passes
     * 1. This type also has no setShouldReceiveVelocityUpdates call, so it keeps the builder
     * default for velocity sync.
     */
    public static final RegistryObject<EntityType<NoteProjectile>> NOTE_PROJECTILE = ENTITY_TYPES.register(
            "note_projectile",
            () -> EntityType.Builder.<NoteProjectile>m_20704_(NoteProjectile::new, MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20716_()
                    .m_20712_("note_projectile")
    );

    // ── 爆芒之花 ──
    public static final RegistryObject<EntityType<HfMurasamaSlash>> HF_MURASAMA_SLASH = ENTITY_TYPES.register(
            "hf_murasama_slash",
            () -> EntityType.Builder.<HfMurasamaSlash>m_20704_(HfMurasamaSlash::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.6F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("hf_murasama_slash")
    );

    // ── 理水叠山·真晶North ──
    public static final RegistryObject<EntityType<ElectricOrbEntity>> ELECTRIC_ORB = ENTITY_TYPES.register(
            "electric_orb",
            () -> EntityType.Builder.<ElectricOrbEntity>m_20704_(ElectricOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("electric_orb")
    );

    // ── 电弧科技·重构BIOS ──
    public static final RegistryObject<EntityType<ElectricEel>> ELECTRIC_EEL = ENTITY_TYPES.register(
            "electric_eel",
            () -> EntityType.Builder.<ElectricEel>m_20704_(ElectricEel::new, MobCategory.WATER_CREATURE)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20716_()
                    .m_20712_("electric_eel")
    );

    /**
     * The pair passed to m_20699_ is 0.0F, 0.0F. The same zero pair is used by CANDLASH, COLDSNAP,
     * KALEIDOSCOPE, CONSTELLATION, LEATHER_WHIP and DOMINATOR_WHIP, so this value is shared by the
     * whole whip-style group. Any change meant to cover the group has to be repeated in each of
     * those entries.
     */
    public static final RegistryObject<EntityType<ElectricEelWhip>> ELECTRIC_EEL_WHIP = ENTITY_TYPES.register(
            "electric_eel_whip",
            () -> EntityType.Builder.<ElectricEelWhip>m_20704_(ElectricEelWhip::new, MobCategory.MISC)
                    .m_20699_(0.0F, 0.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("electric_eel_whip")
    );
    /**
     * Has no section header of its own and sits directly after the eel entries. It is one of the
     * ten entries that call setShouldReceiveVelocityUpdates(true). With that call, the server
     * keeps sending this entity's motion to tracking clients, so its client-side movement follows
     * the server rather than only local prediction.
     */
    public static final RegistryObject<EntityType<RComet>> R_COMET = ENTITY_TYPES.register(
            "r_comet",
            () -> EntityType.Builder.<RComet>m_20704_(RComet::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("r_comet")
    );

    // ── 寓所魔术改造·太空舱 ──
    public static final RegistryObject<EntityType<RMagicMissileProjectile>> R_MAGIC_MISSILE = ENTITY_TYPES.register(
            "r_magic_missile",
            () -> EntityType.Builder.<RMagicMissileProjectile>m_20704_(RMagicMissileProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("r_magic_missile")
    );

    // ── 无相剑 ──
    public static final RegistryObject<EntityType<ThrownShatteredBlade>> SHATTERED_BLADE = ENTITY_TYPES.register(
            "shattered_blade",
            () -> EntityType.Builder.<ThrownShatteredBlade>m_20704_(ThrownShatteredBlade::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(6)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("shattered_blade")
    );

    // ── 三骊的水晶 ──
    public static final RegistryObject<EntityType<EnergySpark>> ENERGY_SPARK = ENTITY_TYPES.register(
            "energy_spark",
            () -> EntityType.Builder.<EnergySpark>m_20704_(EnergySpark::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("energy_spark")
    );

    // ── 魂之锁链 ──
    public static final RegistryObject<EntityType<ChainOfSouls>> CHAIN_OF_SOULS = ENTITY_TYPES.register(
            "chain_of_souls",
            () -> EntityType.Builder.<ChainOfSouls>m_20704_(ChainOfSouls::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("chain_of_souls")
    );

    // ── 玉剑 ──
    public static final RegistryObject<EntityType<Candlash>> CANDLASH = ENTITY_TYPES.register(
            "candlash",
            () -> EntityType.Builder.<Candlash>m_20704_(Candlash::new, MobCategory.MISC)
                    .m_20699_(0.0F, 0.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("candlash")
    );

    /**
     * Uses the same builder values as CANDLASH and KALEIDOSCOPE: the zero pair, 10, 1 and
     * m_20716_. The three types therefore differ only by class and id. A settings change meant for
     * all three must be copied into each entry, because none of them reads a shared constant.
     */
    public static final RegistryObject<EntityType<Coldsnap>> COLDSNAP = ENTITY_TYPES.register(
            "coldsnap",
            () -> EntityType.Builder.<Coldsnap>m_20704_(Coldsnap::new, MobCategory.MISC)
                    .m_20699_(0.0F, 0.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("coldsnap")
    );

    /**
     * The third of the three zero-pair entries in this section. Its arguments are identical to
     * COLDSNAP, so the registered types are configured alike and any behavioural difference comes
     * only from the Kaleidoscope class passed as the constructor reference.
     */
    public static final RegistryObject<EntityType<Kaleidoscope>> KALEIDOSCOPE = ENTITY_TYPES.register(
            "kaleidoscope",
            () -> EntityType.Builder.<Kaleidoscope>m_20704_(Kaleidoscope::new, MobCategory.MISC)
                    .m_20699_(0.0F, 0.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("kaleidoscope")
    );

    // ── 缚月斩 ──
    public static final RegistryObject<EntityType<PermafrostCloud>> PERMAFROST_CLOUD = ENTITY_TYPES.register(
            "permafrost_cloud",
            () -> EntityType.Builder.<PermafrostCloud>m_20704_(PermafrostCloud::new, MobCategory.MISC)
                    .m_20699_(3.5F, 0.3F)
                    .m_20702_(10)
                    .m_20716_()
                    .m_20712_("permafrost_cloud")
    );

    // ── 星魂鞭 ──
    public static final RegistryObject<EntityType<Constellation>> CONSTELLATION = ENTITY_TYPES.register(
            "constellation",
            () -> EntityType.Builder.<Constellation>m_20704_(Constellation::new, MobCategory.MISC)
                    .m_20699_(0.0F, 0.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("constellation")
    );

    /**
     * Shares a section with CONSTELLATION but is configured differently. It uses a non-zero 0.5F
     * pair where its partner uses 0.0F, and it adds setShouldReceiveVelocityUpdates(true), so
     * clients receive its server-side motion updates. Its partner has no such call.
     */
    public static final RegistryObject<EntityType<ConstellationMeteor>> CONSTELLATION_METEOR = ENTITY_TYPES.register(
            "constellation_meteor",
            () -> EntityType.Builder.<ConstellationMeteor>m_20704_(ConstellationMeteor::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("constellation_meteor")
    );

    // ── 逆月征途 ──
    public static final RegistryObject<EntityType<LeatherWhip>> LEATHER_WHIP = ENTITY_TYPES.register(
            "leather_whip",
            () -> EntityType.Builder.<LeatherWhip>m_20704_(LeatherWhip::new, MobCategory.MISC)
                    .m_20699_(0.0F, 0.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("leather_whip")
    );
    /**
     * Passes 0.1F, 0.1F, the same small pair as HALIBUT_FISH_SWARM. It follows LEATHER_WHIP inside
     * that section, but it is a separate type with its own id, "sea_domain". Code that needs this
     * entity must go through SEA_DOMAIN, not the whip's handle.
     */
    public static final RegistryObject<EntityType<SeaDomain>> SEA_DOMAIN = ENTITY_TYPES.register(
            "sea_domain",
            () -> EntityType.Builder.<SeaDomain>m_20704_(SeaDomain::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("sea_domain")
    );

    // ── 大比目 ──
    public static final RegistryObject<EntityType<HalibutCompanionFish>> HALIBUT_COMPANION_FISH = ENTITY_TYPES.register(
            "halibut_companion_fish",
            () -> EntityType.Builder.<HalibutCompanionFish>m_20704_(HalibutCompanionFish::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("halibut_companion_fish")
    );

    /**
     * Passes 6 to m_20702_, a value shared only with SHATTERED_BLADE. The rest of the chain
     * matches its neighbours in this section: a 0.5F pair, 1, m_20716_, and the same string for id
     * and m_20712_. It has no velocity-update call.
     */
    public static final RegistryObject<EntityType<HalibutArrow>> HALIBUT_ARROW = ENTITY_TYPES.register(
            "halibut_arrow",
            () -> EntityType.Builder.<HalibutArrow>m_20704_(HalibutArrow::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(6)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("halibut_arrow")
    );

    /**
     * Combines the small 0.1F pair with 64. That 64 is the largest value passed to m_20702_ in
     * this file and matches only ENHANCED_TURRET. The other two halibut entries pass 10 and 6, so
     * this type is the odd one out within its own section.
     */
    public static final RegistryObject<EntityType<HalibutFishSwarm>> HALIBUT_FISH_SWARM = ENTITY_TYPES.register(
            "halibut_fish_swarm",
            () -> EntityType.Builder.<HalibutFishSwarm>m_20704_(HalibutFishSwarm::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("halibut_fish_swarm")
    );

    // ── 权限典范 ──
    public static final RegistryObject<EntityType<DominatorWhip>> DOMINATOR_WHIP = ENTITY_TYPES.register(
            "dominator_whip",
            () -> EntityType.Builder.<DominatorWhip>m_20704_(DominatorWhip::new, MobCategory.MISC)
                    .m_20699_(0.0F, 0.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("dominator_whip")
    );

    /**
     * The 0.8F, 1.2F pair matches ENHANCED_TURRET, but the remaining arguments follow the common
     * 10 and 1 pattern instead of the turret's 64 and 3. It registers as a MISC type like the
     * other two dominator entries.
     */
    public static final RegistryObject<EntityType<DominatorPhantom>> DOMINATOR_PHANTOM = ENTITY_TYPES.register(
            "dominator_phantom",
            () -> EntityType.Builder.<DominatorPhantom>m_20704_(DominatorPhantom::new, MobCategory.MISC)
                    .m_20699_(0.8F, 1.2F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("dominator_phantom")
    );

    /**
     * Uses 0.4F, 0.4F, the same pair as ETERNAL_THUNDER and GHOST_CLAW_PROJECTILE. Like the other
     * two entries in its section, it passes 10 and 1 and calls m_20716_ without any
     * velocity-update call.
     */
    public static final RegistryObject<EntityType<DominatorOmenProjectile>> DOMINATOR_OMEN_PROJECTILE = ENTITY_TYPES.register(
            "dominator_omen_projectile",
            () -> EntityType.Builder.<DominatorOmenProjectile>m_20704_(DominatorOmenProjectile::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("dominator_omen_projectile")
    );

    // ── 演变：泪歌 ──
    public static final RegistryObject<EntityType<TearNeedle>> TEAR_NEEDLE = ENTITY_TYPES.register(
            "tear_needle",
            () -> EntityType.Builder.<TearNeedle>m_20704_(TearNeedle::new, MobCategory.MISC)
                    .m_20699_(0.7F, 0.7F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("tear_needle")
    );

    // ── 演变：永嗣 ──
    public static final RegistryObject<EntityType<EternalThunder>> ETERNAL_THUNDER = ENTITY_TYPES.register(
            "eternal_thunder",
            () -> EntityType.Builder.<EternalThunder>m_20704_(EternalThunder::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("eternal_thunder")
    );

    // ── 演变：裁决 ──
    public static final RegistryObject<EntityType<SunderingScissors>> SUNDERING_SCISSORS = ENTITY_TYPES.register(
            "sundering_scissors",
            () -> EntityType.Builder.<SunderingScissors>m_20704_(SunderingScissors::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.6F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("sundering_scissors")
    );

    // ── 洞天福地 ──
    public static final RegistryObject<EntityType<SpinArkProjectile>> SPIN_ARK_PROJECTILE = ENTITY_TYPES.register(
            "spin_ark_projectile",
            () -> EntityType.Builder.<SpinArkProjectile>m_20704_(SpinArkProjectile::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("spin_ark_projectile")
    );

    /**
     * Passes the 2.0F, 2.0F pair, which is also used by BLACK_HOLE, BAI_GOD_BLACK_BALL,
     * BAI_GOD_SKILL2 and SLASH_WAVE. It sits with SPIN_ARK_PROJECTILE and the two entries that
     * follow, which have no header of their own.
     */
    public static final RegistryObject<EntityType<SwingSlash>> SWING_SLASH = ENTITY_TYPES.register(
            "swing_slash",
            () -> EntityType.Builder.<SwingSlash>m_20704_(SwingSlash::new, MobCategory.MISC)
                    .m_20699_(2.0F, 2.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("swing_slash")
    );

    /**
     * Passes 0.6F, 1.8F, the same pair STARDUST_GUARDIAN uses, and unlike most entries its two
     * floats differ. The remaining arguments are the common 10, 1 and m_20716_.
     */
    public static final RegistryObject<EntityType<SummonedSword>> SUMMONED_SWORD = ENTITY_TYPES.register(
            "summoned_sword",
            () -> EntityType.Builder.<SummonedSword>m_20704_(SummonedSword::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("summoned_sword")
    );

    /**
     * The fully qualified class name resolves to the same GhostClawProjectile named in the
     * imports, so it registers exactly the class that the short name would. Its id is
     * "ghost_claw_projectile", and other code reaches it only through this field.
     */
    public static final RegistryObject<EntityType<cn.nornetec.entity.projectile.GhostClawProjectile>> GHOST_CLAW_PROJECTILE = ENTITY_TYPES.register(
            "ghost_claw_projectile",
            () -> EntityType.Builder.<cn.nornetec.entity.projectile.GhostClawProjectile>m_20704_(cn.nornetec.entity.projectile.GhostClawProjectile::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("ghost_claw_projectile")
    );

    // ── 笼中天 ──
    public static final RegistryObject<EntityType<BlackHoleEntity>> BLACK_HOLE = ENTITY_TYPES.register(
            "black_hole",
            () -> EntityType.Builder.<BlackHoleEntity>m_20704_(BlackHoleEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 2.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("black_hole")
    );

    // ── 掌岳 ──
    public static final RegistryObject<EntityType<GeoPillarEntity>> GEO_PILLAR = ENTITY_TYPES.register(
            "geo_pillar",
            () -> EntityType.Builder.<GeoPillarEntity>m_20704_(GeoPillarEntity::new, MobCategory.MISC)
                    .m_20699_(GeoPillarEntity.HITBOX_WIDTH, GeoPillarEntity.HITBOX_HEIGHT)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("geo_pillar")
    );

    // ── 罔象高歌 ──
    public static final RegistryObject<EntityType<BaiGodBlackBallEntity>> BAI_GOD_BLACK_BALL = ENTITY_TYPES.register(
            "bai_god_black_ball",
            () -> EntityType.Builder.<BaiGodBlackBallEntity>m_20704_(BaiGodBlackBallEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 2.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("bai_god_black_ball")
    );

    // ── 罔象操舟 ──
    public static final RegistryObject<EntityType<BaiGodSkill2Entity>> BAI_GOD_SKILL2 = ENTITY_TYPES.register(
            "bai_god_skill2",
            () -> EntityType.Builder.<BaiGodSkill2Entity>m_20704_(BaiGodSkill2Entity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 2.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("bai_god_skill2")
    );

    // ── 触星术 ──
    public static final RegistryObject<EntityType<MeteorEntity>> METEOR = ENTITY_TYPES.register(
            "vortex_meteor",
            () -> EntityType.Builder.<MeteorEntity>m_20704_(MeteorEntity::new, MobCategory.MISC)
                    .m_20699_(3.0F, 3.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("vortex_meteor")
    );

    // ── 裁星弓 ──
    public static final RegistryObject<EntityType<DivineJusticeSpearEntity>> DIVINE_JUSTICE_SPEAR = ENTITY_TYPES.register(
            "divine_justice_spear",
            () -> EntityType.Builder.<DivineJusticeSpearEntity>m_20704_(DivineJusticeSpearEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("divine_justice_spear")
    );

    /**
     * Placed after DIVINE_JUSTICE_SPEAR under the same section header, it uses a 1.0F pair and 10.
     * The spear passes 8 instead. The four Yongliu entries that follow also have no header of
     * their own and share this section.
     */
    public static final RegistryObject<EntityType<DivineRainEntity>> DIVINE_RAIN = ENTITY_TYPES.register(
            "divine_rain",
            () -> EntityType.Builder.<DivineRainEntity>m_20704_(DivineRainEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("divine_rain")
    );

    /**
     * The first of four Yongliu entries that pass 32 and 1 with m_20716_. Beam, cascade and
     * ultimate use the same 0.5F pair, while the droplet uses 0.3F. None of the four calls
     * setShouldReceiveVelocityUpdates.
     */
    public static final RegistryObject<EntityType<YongliuBeamEntity>> YONGLIU_BEAM = ENTITY_TYPES.register(
            "yongliu_beam",
            () -> EntityType.Builder.<YongliuBeamEntity>m_20704_(YongliuBeamEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("yongliu_beam")
    );

    /**
     * Has the same builder arguments as YONGLIU_BEAM and YONGLIU_ULTIMATE. The types differ only
     * by class and id, so keeping the three aligned means editing each entry separately.
     */
    public static final RegistryObject<EntityType<YongliuCascadeEntity>> YONGLIU_CASCADE = ENTITY_TYPES.register(
            "yongliu_cascade",
            () -> EntityType.Builder.<YongliuCascadeEntity>m_20704_(YongliuCascadeEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("yongliu_cascade")
    );

    /**
     * Same configuration as the beam and cascade entries above. Its id "yongliu_ultimate" is the
     * string passed both to register and to m_20712_.
     */
    public static final RegistryObject<EntityType<YongliuUltimateEntity>> YONGLIU_ULTIMATE = ENTITY_TYPES.register(
            "yongliu_ultimate",
            () -> EntityType.Builder.<YongliuUltimateEntity>m_20704_(YongliuUltimateEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("yongliu_ultimate")
    );

    /**
     * The only Yongliu entry with a smaller pair, 0.3F, 0.3F. It otherwise keeps the 32, 1 and
     * m_20716_ calls shared with the other three Yongliu entries.
     */
    public static final RegistryObject<EntityType<YongliuDropletEntity>> YONGLIU_DROPLET = ENTITY_TYPES.register(
            "yongliu_droplet",
            () -> EntityType.Builder.<YongliuDropletEntity>m_20704_(YongliuDropletEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("yongliu_droplet")
    );

    // ── 星礼 ──
    public static final RegistryObject<EntityType<TerraprismaEntity>> TERRAPRISMA = ENTITY_TYPES.register(
            "terraprisma",
            () -> EntityType.Builder.<TerraprismaEntity>m_20704_(TerraprismaEntity::new, MobCategory.MISC)
                    .m_20699_(0.9F, 0.9F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("terraprisma")
    );

    /**
     * Uses exactly the builder arguments of TERRAPRISMA above: a 0.9F pair, 32, 1 and m_20716_.
     * Only the class and the id "stardust_dragon" set the two apart.
     */
    public static final RegistryObject<EntityType<StardustDragonEntity>> STARDUST_DRAGON = ENTITY_TYPES.register(
            "stardust_dragon",
            () -> EntityType.Builder.<StardustDragonEntity>m_20704_(StardustDragonEntity::new, MobCategory.MISC)
                    .m_20699_(0.9F, 0.9F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("stardust_dragon")
    );

    /**
     * Passes the smallest non-zero pair in the file, 0.2F, and the value 16. It shares that 16
     * with LIGHT_NEEDLE and SLASH_WAVE, and it sits between the other stardust-themed entries in
     * this section.
     */
    public static final RegistryObject<EntityType<MiniStardustCellEntity>> MINI_STARDUST_CELL = ENTITY_TYPES.register(
            "mini_stardust_cell",
            () -> EntityType.Builder.<MiniStardustCellEntity>m_20704_(MiniStardustCellEntity::new, MobCategory.MISC)
                    .m_20699_(0.2F, 0.2F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("mini_stardust_cell")
    );

    /**
     * Reuses the 0.6F, 1.8F pair from SUMMONED_SWORD, together with the 32 and 1 used by its
     * section neighbours, TERRAPRISMA and STARDUST_DRAGON.
     */
    public static final RegistryObject<EntityType<StardustGuardianEntity>> STARDUST_GUARDIAN = ENTITY_TYPES.register(
            "stardust_guardian",
            () -> EntityType.Builder.<StardustGuardianEntity>m_20704_(StardustGuardianEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("stardust_guardian")
    );

    /**
     * The only entry in its section that calls setShouldReceiveVelocityUpdates(true), which makes
     * it the last of the ten types in this file that ask the server to push motion updates to
     * clients. Its value 8 matches only DIVINE_JUSTICE_SPEAR.
     */
    public static final RegistryObject<EntityType<StarlightStabEntity>> STARLIGHT_STAB = ENTITY_TYPES.register(
            "starlight_stab",
            () -> EntityType.Builder.<StarlightStabEntity>m_20704_(StarlightStabEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20716_()
                    .m_20712_("starlight_stab")
    );

    // ── 雷电将军 ──
    public static final RegistryObject<EntityType<cn.nornetec.entity.RaidenShogunEntity>> RAIDEN_SHOGUN = ENTITY_TYPES.register(
            "raiden_shogun",
            () -> EntityType.Builder.<cn.nornetec.entity.RaidenShogunEntity>m_20704_(cn.nornetec.entity.RaidenShogunEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2F, 2.9F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_("raiden_shogun")
    );

    // ── 雷电将军 · 荣光领域 ──
    public static final RegistryObject<EntityType<LightNeedleEntity>> LIGHT_NEEDLE = ENTITY_TYPES.register(
            "light_needle",
            () -> EntityType.Builder.<LightNeedleEntity>m_20704_(LightNeedleEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("light_needle")
    );

    // ── 雷电将军 · 荣光领域 ──
    public static final RegistryObject<EntityType<SlashWaveEntity>> SLASH_WAVE = ENTITY_TYPES.register(
            "slash_wave",
            () -> EntityType.Builder.<SlashWaveEntity>m_20704_(SlashWaveEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 2.0F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("slash_wave")
    );

    // ── 雷电将军 · 荣光领域 ──
    public static final RegistryObject<EntityType<GiantSwordEntity>> GIANT_SWORD = ENTITY_TYPES.register(
            "giant_sword",
            () -> EntityType.Builder.<GiantSwordEntity>m_20704_(GiantSwordEntity::new, MobCategory.MISC)
                    .m_20699_(1.5F, 30.0F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("giant_sword")
    );

    // ── 场景展示用实体 ──
    public static final RegistryObject<EntityType<FxDisplayEntity>> FX_DISPLAY = ENTITY_TYPES.register(
            "fx_display",
            () -> EntityType.Builder.<FxDisplayEntity>m_20704_(FxDisplayEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(48)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("fx_display")
    );

    // ── 幻影雷电将军 ──
    public static final RegistryObject<EntityType<PhantomRaidenEntity>> PHANTOM_RAIDEN = ENTITY_TYPES.register(
            "phantom_raiden",
            () -> EntityType.Builder.<PhantomRaidenEntity>m_20704_(PhantomRaidenEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2F, 2.9F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_("phantom_raiden")
    );

    // ── 雷花 ──
    public static final RegistryObject<EntityType<RaidenFlowerEntity>> RAIDEN_FLOWER = ENTITY_TYPES.register(
            "raiden_flower",
            () -> EntityType.Builder.<RaidenFlowerEntity>m_20704_(RaidenFlowerEntity::new, MobCategory.MISC)
                    .m_20699_(1.4F, 1.6F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("raiden_flower")
    );

    // ── 灵畜猫猫 ──
    public static final RegistryObject<EntityType<CatProjectile>> CAT_PROJECTILE = ENTITY_TYPES.register(
            "cat_projectile",
            () -> EntityType.Builder.<CatProjectile>m_20704_(CatProjectile::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("cat_projectile")
    );

    // ── 灵畜猫猫 · 终焉猫猫 ──
    public static final RegistryObject<EntityType<DeathScytheProjectile>> DEATH_SCYTHE = ENTITY_TYPES.register(
            "death_scythe",
            () -> EntityType.Builder.<DeathScytheProjectile>m_20704_(DeathScytheProjectile::new, MobCategory.MISC)
                    .m_20699_(1.0F, 2.0F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_("death_scythe")
    );

    /**
     * Follows DEATH_SCYTHE under the same header, but unlike that entry it calls m_20716_. Among
     * the 62 entries, only DEATH_SCYTHE and the two Raiden MONSTER types leave out m_20716_.
     */
    public static final RegistryObject<EntityType<InfinityBladeEntity>> INFINITY_BLADE = ENTITY_TYPES.register(
            "infinity_blade",
            () -> EntityType.Builder.<InfinityBladeEntity>m_20704_(InfinityBladeEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("infinity_blade")
    );

    // ── 冰封鸿乾 ──
    public static final RegistryObject<EntityType<IceSpike>> ICE_SPIKE = ENTITY_TYPES.register(
            "ice_spike",
            () -> EntityType.Builder.<IceSpike>m_20704_(IceSpike::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.6F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("ice_spike")
    );

    /**
     * Closes the file with a 1.0F, 3.0F pair and passes 10 twice. It is one of only two entries,
     * along with NOTE_PROJECTILE, that give m_20717_ a value of 10 instead of 1. It shares its
     * section with ICE_SPIKE, which uses a 0.6F pair and 32.
     */
    public static final RegistryObject<EntityType<FrostField>> FROST_FIELD = ENTITY_TYPES.register(
            "frost_field",
            () -> EntityType.Builder.<FrostField>m_20704_(FrostField::new, MobCategory.MISC)
                    .m_20699_(1.0F, 3.0F)
                    .m_20702_(10)
                    .m_20717_(10)
                    .m_20716_()
                    .m_20712_("frost_field")
    );

}
