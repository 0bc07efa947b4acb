// Stand-in for Celestisynth's CSEntityTypes: its entity types, registered under "celestisynth".
package org.thecelestialworkshop.celestisynth.common.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.entity.mob.Veilguard;
import org.thecelestialworkshop.celestisynth.common.entity.mob.misc.RainfallTurret;
import org.thecelestialworkshop.celestisynth.common.entity.projectile.CrescentiaDragon;
import org.thecelestialworkshop.celestisynth.common.entity.projectile.SolarisBomb;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastBreezebreakerTornado;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastPoltergeistWard;

public class CSEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "celestisynth");

    public static final RegistryObject<EntityType<CSEffectEntity>> CS_EFFECT = ENTITY_TYPES.register("cs_effect",
            () -> EntityType.Builder.<CSEffectEntity>m_20704_(CSEffectEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("cs_effect"));
    public static final RegistryObject<EntityType<CrescentiaDragon>> CRESCENTIA_DRAGON = ENTITY_TYPES.register("crescentia_dragon",
            () -> EntityType.Builder.<CrescentiaDragon>m_20704_(CrescentiaDragon::new, MobCategory.MISC).m_20699_(1F, 1F).m_20712_("crescentia_dragon"));
    public static final RegistryObject<EntityType<SolarisBomb>> SOLARIS_BOMB = ENTITY_TYPES.register("solaris_bomb",
            () -> EntityType.Builder.<SolarisBomb>m_20704_(SolarisBomb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("solaris_bomb"));
    public static final RegistryObject<EntityType<SkillCastBreezebreakerTornado>> BREEZEBREAKER_TORNADO = ENTITY_TYPES.register("breezebreaker_tornado",
            () -> EntityType.Builder.<SkillCastBreezebreakerTornado>m_20704_(SkillCastBreezebreakerTornado::new, MobCategory.MISC).m_20699_(1F, 1F).m_20712_("breezebreaker_tornado"));
    public static final RegistryObject<EntityType<SkillCastFrostboundIceCast>> FROSTBOUND_ICE_CAST = ENTITY_TYPES.register("frostbound_ice_cast",
            () -> EntityType.Builder.<SkillCastFrostboundIceCast>m_20704_(SkillCastFrostboundIceCast::new, MobCategory.MISC).m_20699_(1F, 1F).m_20712_("frostbound_ice_cast"));
    public static final RegistryObject<EntityType<SkillCastPoltergeistWard>> POLTERGEIST_WARD = ENTITY_TYPES.register("poltergeist_ward",
            () -> EntityType.Builder.<SkillCastPoltergeistWard>m_20704_(SkillCastPoltergeistWard::new, MobCategory.MISC).m_20699_(1F, 1F).m_20712_("poltergeist_ward"));
    public static final RegistryObject<EntityType<RainfallTurret>> RAINFALL_TURRET = ENTITY_TYPES.register("rainfall_turret",
            () -> EntityType.Builder.<RainfallTurret>m_20704_(RainfallTurret::new, MobCategory.MISC).m_20699_(0.8F, 1.2F).m_20712_("rainfall_turret"));
    public static final RegistryObject<EntityType<Veilguard>> VEILGUARD = ENTITY_TYPES.register("veilguard",
            () -> EntityType.Builder.<Veilguard>m_20704_(Veilguard::new, MobCategory.MONSTER).m_20699_(1.2F, 3.2F).m_20712_("veilguard"));
}
