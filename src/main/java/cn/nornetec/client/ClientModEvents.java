/*
 * Connects the client side of the mod to Forge's mod-event bus. Each static handler receives one
 * loading event and registers entries against it, and the handlers share no state. Entity types
 * get renderer factories, model layers get their mesh builders, particle types get providers, and
 * extra models are requested by resource location so they get baked. The client setup handler
 * queues item property functions and trail render types to run on the main thread. Because the
 * subscriber is limited to the client distribution, none of this runs on a dedicated server, and
 * the bus, not this class, decides when each handler fires.
 */
package cn.nornetec.client;

import cn.nornetec.client.model.CatProjectileModel;
import cn.nornetec.client.model.ElectricEelModel;
import cn.nornetec.client.model.ElectricEelWhipModel;
import cn.nornetec.client.model.RaidenRig;
import cn.nornetec.client.model.entity.CandlashModel;
import cn.nornetec.client.model.entity.ChainOfSoulsModel;
import cn.nornetec.client.model.entity.ColdsnapModel;
import cn.nornetec.client.model.entity.ConstellationModel;
import cn.nornetec.client.model.entity.KaleidoscopeModel;
import cn.nornetec.client.model.entity.LeatherWhipModel;
import cn.nornetec.client.model.entity.LeftSlashModel;
import cn.nornetec.client.model.entity.RightSlashModel;
import cn.nornetec.client.model.entity.SpinSlashModel;
import cn.nornetec.client.model.entity.TerraprismaModel;
import cn.nornetec.client.particle.BlastwaveParticle;
import cn.nornetec.client.particle.BlueGlitterParticle;
import cn.nornetec.client.particle.DiPiMoonParticle;
import cn.nornetec.client.particle.DiPiWheelParticle;
import cn.nornetec.client.particle.ElectricZapParticle;
import cn.nornetec.client.particle.ForbiddenGlintParticle;
import cn.nornetec.client.particle.GaelSmokeParticle;
import cn.nornetec.client.particle.HfSwingSlashParticle;
import cn.nornetec.client.particle.MurasamaParticle;
import cn.nornetec.client.particle.MurasamaSlashParticle;
import cn.nornetec.client.particle.MurasamaSweepParticle;
import cn.nornetec.client.particle.ParryParticle;
import cn.nornetec.client.particle.PlayerRainbowParticle;
import cn.nornetec.client.particle.PurpleCosmicParticle;
import cn.nornetec.client.particle.RainbowParticle;
import cn.nornetec.client.particle.ShardGsweepParticle;
import cn.nornetec.client.particle.ShardSweepParticle;
import cn.nornetec.client.particle.SolarisSpinSoulParticle;
import cn.nornetec.client.particle.SparkParticle;
import cn.nornetec.client.particle.SparkleParticle;
import cn.nornetec.client.particle.StarParticle;
import cn.nornetec.client.particle.StarlightParticle;
import cn.nornetec.client.particle.TerraParticle;
import cn.nornetec.client.particle.UnstableEnderParticle;
import cn.nornetec.client.particle.YellowCosmicParticle;
import cn.nornetec.client.particle.YinParticle;
import cn.nornetec.client.particle.ZapParticle;
import cn.nornetec.client.particle.effect.ESExplosionParticle;
import cn.nornetec.client.particle.effect.ExplosionShockParticle;
import cn.nornetec.client.particle.effect.GatheringTrailParticle;
import cn.nornetec.client.particle.effect.KaleidoscopeTrailParticle;
import cn.nornetec.client.particle.effect.SoulTrailParticle;
import cn.nornetec.client.particle.effect.StarfireExplosionParticle;
import cn.nornetec.client.renderer.BambooPillarRenderer;
import cn.nornetec.client.renderer.ElectricEelRenderer;
import cn.nornetec.client.renderer.ElectricEelWhipRenderer;
import cn.nornetec.client.renderer.ElectricOrbItemRenderer;
import cn.nornetec.client.renderer.EnhancedBreezeRoarSlashRenderer;
import cn.nornetec.client.renderer.EnhancedBreezeSlashRenderer;
import cn.nornetec.client.renderer.EnhancedRainfallLaserRenderer;
import cn.nornetec.client.renderer.EnhancedRainfallTurretRenderer;
import cn.nornetec.client.renderer.EnhancedSolarisEmberRenderer;
import cn.nornetec.client.renderer.HfMurasamaSlashRenderer;
import cn.nornetec.client.renderer.NoteProjectileRenderer;
import cn.nornetec.client.renderer.RCometRenderer;
import cn.nornetec.client.renderer.RMagicMissileRenderer;
import cn.nornetec.client.renderer.entity.AmosSnowballRenderer;
import cn.nornetec.client.renderer.entity.BaiGodBlackBallRenderer;
import cn.nornetec.client.renderer.entity.BaiGodSkill2Renderer;
import cn.nornetec.client.renderer.entity.CandlashRenderer;
import cn.nornetec.client.renderer.entity.CatProjectileRenderer;
import cn.nornetec.client.renderer.entity.ChainOfSoulsRenderer;
import cn.nornetec.client.renderer.entity.ColdsnapRenderer;
import cn.nornetec.client.renderer.entity.ConstellationMeteorRenderer;
import cn.nornetec.client.renderer.entity.ConstellationRenderer;
import cn.nornetec.client.renderer.entity.DeathScytheRenderer;
import cn.nornetec.client.renderer.entity.DevilsPitchforkRenderer;
import cn.nornetec.client.renderer.entity.DivineJusticeSpearRenderer;
import cn.nornetec.client.renderer.entity.DominatorOmenProjectileRenderer;
import cn.nornetec.client.renderer.entity.DominatorPhantomRenderer;
import cn.nornetec.client.renderer.entity.DominatorWhipRenderer;
import cn.nornetec.client.renderer.entity.EnergySparkRenderer;
import cn.nornetec.client.renderer.entity.FxDisplayRenderer;
import cn.nornetec.client.renderer.entity.GaelSkullRenderer;
import cn.nornetec.client.renderer.entity.GeoPillarRenderer;
import cn.nornetec.client.renderer.entity.GiantSwordRenderer;
import cn.nornetec.client.renderer.entity.HalibutArrowRenderer;
import cn.nornetec.client.renderer.entity.HalibutCompanionFishRenderer;
import cn.nornetec.client.renderer.entity.HalibutFishSwarmRenderer;
import cn.nornetec.client.renderer.entity.IceSpikeRenderer;
import cn.nornetec.client.renderer.entity.InfinityBladeRenderer;
import cn.nornetec.client.renderer.entity.KaleidoscopeRenderer;
import cn.nornetec.client.renderer.entity.LeatherWhipRenderer;
import cn.nornetec.client.renderer.entity.MiniStardustCellRenderer;
import cn.nornetec.client.renderer.entity.RaidenFlowerRenderer;
import cn.nornetec.client.renderer.entity.RaidenShogunRenderer;
import cn.nornetec.client.renderer.entity.SpinArkProjectileRenderer;
import cn.nornetec.client.renderer.entity.StardustDragonRenderer;
import cn.nornetec.client.renderer.entity.StardustGuardianRenderer;
import cn.nornetec.client.renderer.entity.StarlightStabRenderer;
import cn.nornetec.client.renderer.entity.SummonedSwordRenderer;
import cn.nornetec.client.renderer.entity.SwingSlashRenderer;
import cn.nornetec.client.renderer.entity.TearNeedleRenderer;
import cn.nornetec.client.renderer.entity.TerraprismaRenderer;
import cn.nornetec.client.renderer.entity.ThrownShatteredBladeRenderer;
import cn.nornetec.client.renderer.entity.YongliuBeamRenderer;
import cn.nornetec.client.visual.TrailVisualEffect;
import cn.nornetec.item.combat.ChainOfSoulsItem;
import cn.nornetec.item.combat.ShatteredSwordItem;
import cn.nornetec.item.combat.WhipItem;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModParticles;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * 客户端专属事件：注册渲染器 & 模型层定义。
 */
@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * Forge calls this once to map each entity type to a renderer factory. Each `::new` is a
     * constructor reference that later receives the renderer context when the renderers are built,
     * so nothing is constructed at this point. Every entity type the client may see needs some
     * entry here, which is why the types that should draw nothing still get NoopRenderer instead
     * of being left out. The order of these calls matters only if a type were registered twice.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // PHANTOM_RAIDEN and RAIDEN_SHOGUN, further down, are both mapped to RaidenShogunRenderer,
        // so any change to that renderer class affects how both entity types are drawn.
        event.registerEntityRenderer(ModEntities.PHANTOM_RAIDEN.get(), RaidenShogunRenderer::new);
        event.registerEntityRenderer(ModEntities.ENHANCED_LASER.get(), EnhancedRainfallLaserRenderer::new);
        event.registerEntityRenderer(ModEntities.ENHANCED_TURRET.get(), EnhancedRainfallTurretRenderer::new);
        event.registerEntityRenderer(ModEntities.BREEZE_SLASH.get(), EnhancedBreezeSlashRenderer::new);
        event.registerEntityRenderer(ModEntities.BREEZE_ROAR_SLASH.get(), EnhancedBreezeRoarSlashRenderer::new);
        event.registerEntityRenderer(ModEntities.SOLARIS_EMBER.get(), EnhancedSolarisEmberRenderer::new);
        event.registerEntityRenderer(ModEntities.BAMBOO_PILLAR.get(), BambooPillarRenderer::new);
        event.registerEntityRenderer(ModEntities.NOTE_PROJECTILE.get(), NoteProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.HF_MURASAMA_SLASH.get(), HfMurasamaSlashRenderer::new);
        event.registerEntityRenderer(ModEntities.ELECTRIC_ORB.get(), ElectricOrbItemRenderer::new);
        event.registerEntityRenderer(ModEntities.ELECTRIC_EEL.get(), ElectricEelRenderer::new);
        event.registerEntityRenderer(ModEntities.ELECTRIC_EEL_WHIP.get(), ElectricEelWhipRenderer::new);
        event.registerEntityRenderer(ModEntities.R_COMET.get(), RCometRenderer::new);
        event.registerEntityRenderer(ModEntities.R_MAGIC_MISSILE.get(), RMagicMissileRenderer::new);
        event.registerEntityRenderer(ModEntities.SHATTERED_BLADE.get(), ThrownShatteredBladeRenderer::new);
        event.registerEntityRenderer(ModEntities.CAT_PROJECTILE.get(), CatProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.DEATH_SCYTHE.get(), DeathScytheRenderer::new);
        event.registerEntityRenderer(ModEntities.INFINITY_BLADE.get(), InfinityBladeRenderer::new);
        event.registerEntityRenderer(ModEntities.ENERGY_SPARK.get(), EnergySparkRenderer::new);
        event.registerEntityRenderer(ModEntities.CHAIN_OF_SOULS.get(), ChainOfSoulsRenderer::new);
        event.registerEntityRenderer(ModEntities.CANDLASH.get(), CandlashRenderer::new);
        event.registerEntityRenderer(ModEntities.COLDSNAP.get(), ColdsnapRenderer::new);
        // NoopRenderer draws nothing, so PERMAFROST_CLOUD can exist in the world with no model of
        // its own. The same applies to every other type below that is mapped to NoopRenderer.
        event.registerEntityRenderer(ModEntities.PERMAFROST_CLOUD.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.ICE_SPIKE.get(), IceSpikeRenderer::new);
        event.registerEntityRenderer(ModEntities.FROST_FIELD.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.KALEIDOSCOPE.get(), KaleidoscopeRenderer::new);
        event.registerEntityRenderer(ModEntities.CONSTELLATION.get(), ConstellationRenderer::new);
        event.registerEntityRenderer(ModEntities.CONSTELLATION_METEOR.get(), ConstellationMeteorRenderer::new);
        event.registerEntityRenderer(ModEntities.LEATHER_WHIP.get(), LeatherWhipRenderer::new);
        // SEA_DOMAIN is given NoopRenderer like the permafrost cloud and frost field above, so
        // none of these three has a drawn entity body on the client.
        event.registerEntityRenderer(ModEntities.SEA_DOMAIN.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.HALIBUT_COMPANION_FISH.get(), HalibutCompanionFishRenderer::new);
        event.registerEntityRenderer(ModEntities.HALIBUT_ARROW.get(), HalibutArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.HALIBUT_FISH_SWARM.get(), HalibutFishSwarmRenderer::new);
        event.registerEntityRenderer(ModEntities.DOMINATOR_WHIP.get(), DominatorWhipRenderer::new);
        event.registerEntityRenderer(ModEntities.DOMINATOR_PHANTOM.get(), DominatorPhantomRenderer::new);
        event.registerEntityRenderer(ModEntities.DOMINATOR_OMEN_PROJECTILE.get(), DominatorOmenProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.TEAR_NEEDLE.get(), TearNeedleRenderer::new);
        event.registerEntityRenderer(ModEntities.ETERNAL_THUNDER.get(), GaelSkullRenderer::new);
        // sundering_scissors 飞行渲染器
        event.registerEntityRenderer(ModEntities.SUNDERING_SCISSORS.get(), DevilsPitchforkRenderer::new);
        event.registerEntityRenderer(ModEntities.SPIN_ARK_PROJECTILE.get(), SpinArkProjectileRenderer::new);
        // 芙芙 实体渲染器注册
        event.registerEntityRenderer(ModEntities.SWING_SLASH.get(), SwingSlashRenderer::new);
        event.registerEntityRenderer(ModEntities.SUMMONED_SWORD.get(), SummonedSwordRenderer::new);
        // 小D 实体渲染器注册
        event.registerEntityRenderer(ModEntities.GHOST_CLAW_PROJECTILE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK_HOLE.get(), NoopRenderer::new);
        // 勇流 遗器渲染器注册
        event.registerEntityRenderer(ModEntities.YONGLIU_BEAM.get(), YongliuBeamRenderer::new);
        // Of the four Yongliu entity types, only YONGLIU_BEAM gets a drawing renderer. The
        // cascade, ultimate and droplet types all fall back to NoopRenderer.
        event.registerEntityRenderer(ModEntities.YONGLIU_CASCADE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.YONGLIU_ULTIMATE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.YONGLIU_DROPLET.get(), NoopRenderer::new);
        // 摩拉克斯 岩柱渲染器
        event.registerEntityRenderer(ModEntities.GEO_PILLAR.get(), GeoPillarRenderer::new);
        // 白神 黑球渲染器
        event.registerEntityRenderer(ModEntities.BAI_GOD_BLACK_BALL.get(), BaiGodBlackBallRenderer::new);
        // 白神 技能2 实体渲染器
        event.registerEntityRenderer(ModEntities.BAI_GOD_SKILL2.get(), BaiGodSkill2Renderer::new);
        // 泰拉瑞亚 碎晶渲染器
        event.registerEntityRenderer(ModEntities.TERRAPRISMA.get(), TerraprismaRenderer::new);
        // 泰拉瑞亚 星尘召唤物渲染器
        event.registerEntityRenderer(ModEntities.STARDUST_DRAGON.get(), StardustDragonRenderer::new);
        event.registerEntityRenderer(ModEntities.MINI_STARDUST_CELL.get(), MiniStardustCellRenderer::new);
        event.registerEntityRenderer(ModEntities.STARDUST_GUARDIAN.get(), StardustGuardianRenderer::new);
        event.registerEntityRenderer(ModEntities.STARLIGHT_STAB.get(), StarlightStabRenderer::new);
        // This is the second type mapped to RaidenShogunRenderer, alongside PHANTOM_RAIDEN at the
        // top of the method.
        event.registerEntityRenderer(ModEntities.RAIDEN_SHOGUN.get(), RaidenShogunRenderer::new);

        event.registerEntityRenderer(ModEntities.GIANT_SWORD.get(), GiantSwordRenderer::new);
        // 雷神
        event.registerEntityRenderer(ModEntities.FX_DISPLAY.get(), FxDisplayRenderer::new);
        event.registerEntityRenderer(ModEntities.RAIDEN_FLOWER.get(), RaidenFlowerRenderer::new);
        // 隐形实体使用 NoopRenderer
        event.registerEntityRenderer(ModEntities.LIGHT_NEEDLE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.SLASH_WAVE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.METEOR.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.DIVINE_JUSTICE_SPEAR.get(), DivineJusticeSpearRenderer::new);
        event.registerEntityRenderer(ModEntities.DIVINE_RAIN.get(), NoopRenderer::new);
        // This type comes from the vanilla EntityType class rather than ModEntities. Registering
        // it here puts AmosSnowballRenderer in that type's slot of the renderer map, so every
        // entity of that type is drawn with this renderer, including ones this mod did not spawn.
        event.registerEntityRenderer(EntityType.f_20477_, AmosSnowballRenderer::new);
    }

    /**
     * Pairs each model layer location with a static builder that returns that layer's mesh and
     * texture size. The builders are called when model layers are baked, and a renderer can only
     * bake a location that was registered here. Moving a model to a new LAYER_LOCATION, or adding
     * a model whose renderer bakes a layer, therefore needs a matching line in this method.
     */
    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ElectricEelModel.LAYER_LOCATION, ElectricEelModel::createBodyLayer);
        event.registerLayerDefinition(ElectricEelWhipModel.LAYER_LOCATION, ElectricEelWhipModel::createBodyLayer);
        // RComet and RMagicMissile keep their layer location and mesh builder as statics on the
        // renderer class itself, not on a separate model class as the other entries do.
        event.registerLayerDefinition(RCometRenderer.MODEL_LAYER_LOCATION, RCometRenderer::createBodyLayer);
        event.registerLayerDefinition(RMagicMissileRenderer.MODEL_LAYER_LOCATION, RMagicMissileRenderer::createBodyLayer);
        event.registerLayerDefinition(CandlashModel.LAYER_LOCATION, CandlashModel::createBodyLayer);
        event.registerLayerDefinition(ColdsnapModel.LAYER_LOCATION, ColdsnapModel::createBodyLayer);
        event.registerLayerDefinition(ChainOfSoulsModel.LAYER_LOCATION, ChainOfSoulsModel::createBodyLayer);
        event.registerLayerDefinition(KaleidoscopeModel.LAYER_LOCATION, KaleidoscopeModel::createBodyLayer);
        event.registerLayerDefinition(ConstellationModel.LAYER_LOCATION, ConstellationModel::createBodyLayer);
        event.registerLayerDefinition(LeatherWhipModel.LAYER_LOCATION, LeatherWhipModel::createBodyLayer);
        event.registerLayerDefinition(LeftSlashModel.LAYER_LOCATION, LeftSlashModel::createBodyLayer);
        event.registerLayerDefinition(RightSlashModel.LAYER_LOCATION, RightSlashModel::createBodyLayer);
        event.registerLayerDefinition(SpinSlashModel.LAYER_LOCATION, SpinSlashModel::createBodyLayer);
        event.registerLayerDefinition(TerraprismaModel.LAYER_LOCATION, TerraprismaModel::createBodyLayer);
        event.registerLayerDefinition(CatProjectileModel.LAYER_LOCATION, CatProjectileModel::createBodyLayer);
    }

    /**
     * FMLClientSetupEvent is dispatched while mods load in parallel. enqueueWork defers the lambda
     * to the main thread, which keeps the ItemProperties registrations and trail render type
     * registrations from touching shared maps concurrently with other mods.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Each ItemProperties.register call binds a property name to a function of (stack, level,
        // entity, seed) that returns a float. Item model overrides compare that float against
        // their predicate values to choose a model variant.
        event.enqueueWork(() -> {
            // 断刃之剑自定义模型属性：无刃 vs 有刃
            ItemProperties.register(ModItems.SHATTERED_SWORD.get(), new ResourceLocation("celestisynth_enhanced", "no_blade"),
                (stack, level, entity, seed) -> ShatteredSwordItem.hasBlade(stack) ? 0f : 1f);
            // 鞭子展开伸缩属性：检测 findActiveWhip()
            ItemProperties.register(ModItems.CANDLASH.get(), new ResourceLocation("celestisynth_enhanced", "extended"),
                (stack, level, entity, seed) -> entity instanceof Player p
                    && p.m_21205_() == stack
                    && WhipItem.findActiveWhip(p) != null ? 1f : 0f);
            // The Player pattern binds p only when entity is a Player, so a null or non-player
            // entity short-circuits to 0. Next, stack must be the very object returned by
            // p.m_21205_(), since == compares references and not item equality. Last,
            // findActiveWhip(p) must return non-null. For example, if a player holds this COLDSNAP
            // stack and findActiveWhip finds something, the result is 1f and the extended model is
            // used. If either condition fails, the result is 0f. findActiveWhip receives only the
            // player, so the result does not depend on which whip item is being rendered.
            ItemProperties.register(ModItems.COLDSNAP.get(), new ResourceLocation("celestisynth_enhanced", "extended"),
                (stack, level, entity, seed) -> entity instanceof Player p
                    && p.m_21205_() == stack
                    && WhipItem.findActiveWhip(p) != null ? 1f : 0f);
            // KALEIDOSCOPE reuses the same "extended" rule as CANDLASH and COLDSNAP, with the same
            // reference check on the stack and the same player-only whip lookup.
            ItemProperties.register(ModItems.KALEIDOSCOPE.get(), new ResourceLocation("celestisynth_enhanced", "extended"),
                (stack, level, entity, seed) -> entity instanceof Player p
                    && p.m_21205_() == stack
                    && WhipItem.findActiveWhip(p) != null ? 1f : 0f);
            // 奴役未来之鞭：检测 findActiveWhip()
            ItemProperties.register(ModItems.DOMINATOR_WHIP.get(), new ResourceLocation("celestisynth_enhanced", "extended"),
                (stack, level, entity, seed) -> entity instanceof Player p
                    && p.m_21205_() == stack
                    && WhipItem.findActiveWhip(p) != null ? 1f : 0f);
            // The predicate lambda is written out separately for each of the six whip items:
            // CANDLASH, COLDSNAP, KALEIDOSCOPE, DOMINATOR_WHIP, CONSTELLATION and LEATHER_WHIP.
            // Changing the extension rule means editing every copy, or the items will disagree.
            ItemProperties.register(ModItems.CONSTELLATION.get(), new ResourceLocation("celestisynth_enhanced", "extended"),
                (stack, level, entity, seed) -> entity instanceof Player p
                    && p.m_21205_() == stack
                    && WhipItem.findActiveWhip(p) != null ? 1f : 0f);
            // LEATHER_WHIP is the last of the six whips that go through WhipItem.findActiveWhip.
            // The chain entry below keeps the property name but uses a different lookup.
            ItemProperties.register(ModItems.LEATHER_WHIP.get(), new ResourceLocation("celestisynth_enhanced", "extended"),
                (stack, level, entity, seed) -> entity instanceof Player p
                    && p.m_21205_() == stack
                    && WhipItem.findActiveWhip(p) != null ? 1f : 0f);
            // CHAIN_OF_SOULS keeps the shared "extended" property name and the same Player and
            // reference checks. It asks ChainOfSoulsItem.findActiveChain for an active chain
            // instead of the whip lookup, so it does not depend on any whip state.
            ItemProperties.register(ModItems.CHAIN_OF_SOULS.get(), new ResourceLocation("celestisynth_enhanced", "extended"),
                (stack, level, entity, seed) -> entity instanceof Player p
                    && p.m_21205_() == stack
                    && ChainOfSoulsItem.findActiveChain(p) != null ? 1f : 0f);
            // 亚姆斯弓蓄力属性
            ItemProperties.register(ModItems.AMOS_BOW.get(), new ResourceLocation("pull"), (stack, level, entity, seed) -> {
                // The entity can be null, for example when the stack is drawn without a holder.
                // Returning 0 first keeps the method calls on entity below from being made on
                // null.
                if (entity == null) return 0f;
                // The comparison is by reference, so the pull value is non-zero only while this
                // exact stack object is the one m_21211_ returns.
                if (entity.m_21211_() != stack) return 0f;
                // The float cast applies to the integer difference, which is then divided by 20f.
                // For example, if m_41779_ gives 72000 and m_21212_ gives 71990, the difference is
                // 10 and the result is 0.5. A difference of 20 gives 1.0 and a difference of 30
                // gives 1.5, because no upper clamp is applied here.
                return (float)(stack.m_41779_() - entity.m_21212_()) / 20f;
            });
            // "pull" and "pulling" have no namespace, so they resolve in the minecraft namespace,
            // matching the property names vanilla bow model overrides use. This function returns 1
            // only when entity is non-null, m_6117_() is true and the stack under m_21211_ is this
            // same object.
            ItemProperties.register(ModItems.AMOS_BOW.get(), new ResourceLocation("pulling"), (stack, level, entity, seed) -> {
                return entity != null && entity.m_6117_() && entity.m_21211_() == stack ? 1f : 0f;
            });
            // 轨迹拖尾渲染类型注册
            TrailVisualEffect.registerTrailRenderType(ModEntities.ENERGY_SPARK.get(),
                    EsRenderType.entityTranslucentAdditiveGlow(TrailVisualEffect.TRAIL_TEXTURE));
            // Each trail registration maps an entity type to an additive glow translucent render
            // type built over the same TRAIL_TEXTURE. All three share one texture and differ only
            // in the entity type key. Staying inside enqueueWork keeps them on the main thread
            // with the property registrations.
            TrailVisualEffect.registerTrailRenderType(ModEntities.CONSTELLATION_METEOR.get(),
                    EsRenderType.entityTranslucentAdditiveGlow(TrailVisualEffect.TRAIL_TEXTURE));
            // 泰拉瑞亚 碎晶拖尾
            TrailVisualEffect.registerTrailRenderType(ModEntities.TERRAPRISMA.get(),
                    EsRenderType.entityTranslucentAdditiveGlow(TrailVisualEffect.TRAIL_TEXTURE));

        });
    }

    /**
     * registerSpriteSet hands the provider constructor a sprite set loaded from that particle
     * type's description file, so each of those types needs a matching description.
     * registerSpecial takes a ready factory instance with no sprite set, which suits the rainbow
     * particles below that do not read sprites from such a file.
     */
    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.STAR.get(), StarParticle.Provider::new);
        event.registerSpriteSet(ModParticles.STARLIGHT.get(), StarlightParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SPARKLE.get(), SparkleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.PURPLE_COSMIC.get(), PurpleCosmicParticle.Provider::new);
        event.registerSpriteSet(ModParticles.TERRA.get(), TerraParticle.Provider::new);
        event.registerSpriteSet(ModParticles.YELLOW_COSMIC.get(), YellowCosmicParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ZAP.get(), ZapParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BLUE_GLITTER.get(), BlueGlitterParticle.Provider::new);
        event.registerSpriteSet(ModParticles.YIN.get(), YinParticle.Provider::new);
        // MURASAMA_A, MURASAMA_B and MURASAMA_C share MurasamaParticle.Provider. Each type still
        // receives the sprite set from its own description, so they share behaviour and can differ
        // in the images they draw.
        event.registerSpriteSet(ModParticles.MURASAMA_A.get(), MurasamaParticle.Provider::new);
        event.registerSpriteSet(ModParticles.MURASAMA_B.get(), MurasamaParticle.Provider::new);
        event.registerSpriteSet(ModParticles.MURASAMA_C.get(), MurasamaParticle.Provider::new);
        event.registerSpriteSet(ModParticles.MURASAMA_SLASH.get(), MurasamaSlashParticle.MurasamaSlashParticleProvider::new);
        event.registerSpriteSet(ModParticles.MURASAMA_SWEEP.get(), MurasamaSweepParticle.Provider::new);
        event.registerSpriteSet(ModParticles.HF_MEOWRASAMA_SLASH.get(), HfSwingSlashParticle.HfSwingSlashParticleProvider::new);
        event.registerSpriteSet(ModParticles.SHARD_SWEEP.get(), ShardSweepParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SHARD_G_SWEEP.get(), ShardGsweepParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ELECTRIC_ZAP.get(), ElectricZapParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SPARK.get(), SparkParticle.Provider::new);
        // meowmere 彩虹粒子
        event.registerSpecial(ModParticles.MEOWMERE_RAINBOW.get(), new RainbowParticle.Factory());
        event.registerSpecial(ModParticles.MEOWMERE_PLAYER_RAINBOW.get(), new PlayerRainbowParticle.Factory());
        // 招架粒子
        event.registerSpriteSet(ModParticles.PARRY.get(), ParryParticle.Provider::new);
        event.registerSpriteSet(ModParticles.UNSTABLE_ENDER.get(), UnstableEnderParticle.Provider::new);
        event.registerSpriteSet(ModParticles.GAEL_SMOKE.get(), GaelSmokeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.FORBIDDEN_GLINT.get(), ForbiddenGlintParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SOLARIS_SPIN_SOUL.get(), SolarisSpinSoulParticle.SolarisSpinSoulParticleProvider::new);
        event.registerSpriteSet(ModParticles.BLASTWAVE.get(), BlastwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.DIPI_MOON.get(), DiPiMoonParticle.Provider::new);
        event.registerSpriteSet(ModParticles.DIPI_WHEEL.get(), DiPiWheelParticle.Provider::new);
        // Effect Sprite pack 粒子：爆炸/冲击波
        event.registerSpriteSet(ModParticles.EXPLOSION.get(), ESExplosionParticle.Provider::new);
        // EXPLOSION and BLAST use the same ESExplosionParticle provider, so they differ only
        // through their own sprite sets.
        event.registerSpriteSet(ModParticles.BLAST.get(), ESExplosionParticle.Provider::new);
        event.registerSpriteSet(ModParticles.EXPLOSION_SHOCK.get(), ExplosionShockParticle.Provider::new);
        // 聚集痕迹粒子：能量吸入
        event.registerSpriteSet(ModParticles.GATHERING_ENERGY.get(), GatheringTrailParticle.Provider::new);
        // 灵魂聚集粒子
        event.registerSpriteSet(ModParticles.GATHERING_SOUL.get(), GatheringTrailParticle.Provider::new);
        // GATHERING_ENERGY and GATHERING_SOUL above both go through
        // GatheringTrailParticle.Provider. Any difference between them comes from their sprite
        // sets or spawn parameters, not the provider class.
        event.registerSpriteSet(ModParticles.SOUL_TRAIL.get(), SoulTrailParticle.Provider::new);
        event.registerSpriteSet(ModParticles.CANDLASH_TRAIL.get(), StarfireExplosionParticle.Provider::new);
        event.registerSpriteSet(ModParticles.STARFIRE_EXPLOSION.get(), StarfireExplosionParticle.Provider::new);
        event.registerSpriteSet(ModParticles.KALEIDOSCOPE_TRAIL.get(), KaleidoscopeTrailParticle.Provider::new);
    }

    /**
     * Models requested here are loaded and baked with the rest even though no item or block
     * references them. Renderers can then fetch them from the model manager with an identical
     * ModelResourceLocation. The "inventory" variant makes the path resolve as an item model, so
     * "servant/stardust_cell" reads the item model at servant/stardust_cell under the mod
     * namespace. A misspelled path here or in a renderer leaves that renderer without the model it
     * expects.
     */
    @SubscribeEvent
    public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // The 2d and 3d Yongliu tome models are both registered so that either can be looked up at
        // render time, whichever one the code that uses them chooses.
        event.register(new ModelResourceLocation("celestisynth_enhanced", "yongliu_tome_2d", "inventory"));
        event.register(new ModelResourceLocation("celestisynth_enhanced", "yongliu_tome_3d", "inventory"));

        // The four Stardust dragon segment models, one head and three body variants, are
        // registered one by one. A renderer picks among them by these exact paths.
        event.register(new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_dragon_head", "inventory"));
        event.register(new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_dragon_body1", "inventory"));
        event.register(new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_dragon_body2", "inventory"));
        event.register(new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_dragon_body3", "inventory"));
        // 雷神 RaidenRig 骨骼模型
        for (ModelResourceLocation mrl : RaidenRig.BONE_MODELS) event.register(mrl);
        // 雷神 FX模型
        for (String fx : new String[]{"dj","eyzy","eyzy_attack","star_eye","jgc","fs","fs1","qsfj_circle","qsfj_circle1","zj","light_beam","fx_boom","fx_arc","fx_impact","fx_slice","wyhz_slash","wyhz_slash_v","wyhz_blade_v","wyhz_blade_h","zj_white","wxyd","orb_charge"}) {
            // Each of the 22 names is appended to "servant/raiden_fx/", so "fx_boom" becomes the
            // fx_boom model at servant/raiden_fx/fx_boom with variant inventory. Adding an effect
            // model means adding its name to the array above and making the lookup that uses it
            // build the same string.
            event.register(new ModelResourceLocation("celestisynth_enhanced", "servant/raiden_fx/" + fx, "inventory"));
        }
        // 云骧·龙自定义模型
        event.register(new ModelResourceLocation("celestisynth_enhanced", "tczdg_wq", "inventory"));
        // Both the tczdg and tczdg_wq models are registered, so either path can be resolved from
        // the model manager at render time.
        event.register(new ModelResourceLocation("celestisynth_enhanced", "tczdg", "inventory"));
        // 泰拉瑞亚：星尘细胞 3D 模型
        event.register(new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_cell", "inventory"));
    }
}
